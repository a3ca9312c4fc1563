/*
 * Base for command tasks that may need host and login options and an answer to a password prompt.
 * A subclass sets the credentials, then calls doWBEMorIPMIargs on its argument list before handing
 * it over as the command. start then launches the process and, if a password was picked up, waits
 * for the matching prompt in the process output and writes the password to the process input. The
 * username and password fields carry state from argument building to start, so the arguments must
 * be built first.
 */
package com.hp.parmgr.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * base class for tasks which directly execute commands utilizing WBEM or IPMI
 * extends LoggedCommandExecutor
 * implements Task
 */
public abstract class ParCommandTask extends LoggedCommandExecutor
                                     implements Task {
  
  private static final String HOST_OPTION   = "-h";
  private static final String IPMIPW_OPTION = "-g";
  private static final String WBEM_OPTION   = "-u";
  /**
   * These texts must match the command's output exactly; the WBEM prompt has the username and ":
   * " appended.
   */
  private static final String WBEM_PASSWORD_PROMPT =
                              "Please enter the password for user ";
  private static final String IPMI_PASSWORD_PROMPT =
                              "Please enter the IPMI password:  ";
  /**
   * The interval is in milliseconds, so a wait with no output gives up after 10 × 500 ms = 5 s;
   * the count restarts whenever output arrives.
   */
  private static final int PW_POLL_INTERVAL = 500;
  private static final int PW_POLL_ATTEMPTS = 10;
  
  private LoginCredentials loginCredentials = null;
  /**
   * When null, start skips prompt handling; only doWBEMorIPMIargs sets it.
   */
  private String password = null;
  /**
   * When non-null, the WBEM prompt is expected; when null, the IPMI prompt is expected.
   */
  private String username = null;
  
  /** Sets the login credentials to be used for the commands.
   * @param credentials the login credentials
   */
  protected void setLoginCredentials(LoginCredentials credentials)
  {
    // Null credentials leave the user unchanged and make doWBEMorIPMIargs add nothing.
    loginCredentials = credentials;
    if (loginCredentials != null)
      setUser(loginCredentials.getServerUsername());
  }
  
  
  protected ArrayList getSecureCommand()
  {
    return getCommandArray();
  }

  
  protected void doWBEMorIPMIargs(final ArrayList argList)
  {
    if (loginCredentials == null)
      return;
    // An IPMI host wins over a WBEM host; "-g" is added with no value, because the password is
    // given at the prompt instead.
    if ((loginCredentials.getIPMIHost()) != null)
    {
      argList.add(HOST_OPTION);
      argList.add(loginCredentials.getIPMIHost());
      argList.add(IPMIPW_OPTION);
      password = loginCredentials.getIPMIPassword();
    }
    else if ((loginCredentials.getWBEMHost()) != null)
    {
      boolean wbemHostIsLocalHost = false;
        
      try
      {
        // Resolved addresses are compared; a WBEM host equal to the local host gets no options and
        // no password, so no prompt is awaited.
        InetAddress localhost = InetAddress.getLocalHost();
        InetAddress wbemhost = InetAddress.getByName(
                                            loginCredentials.getWBEMHost());
        wbemHostIsLocalHost = wbemhost.equals(localhost);
      }
      catch (UnknownHostException n)
      {
        // An unresolvable host is treated as remote.
      }
      if (!wbemHostIsLocalHost)
      {
        argList.add(HOST_OPTION);
        argList.add(loginCredentials.getWBEMHost());
        argList.add(WBEM_OPTION);
        // Add a trailing colon onto the username when passing
        // it to the command.
        username = loginCredentials.getWBEMUsername();
        password = loginCredentials.getWBEMPassword();
        // The user name goes out with a colon, so a user "op" is passed as "op:".
        argList.add(username + ":");
      }
    }
  }
  
  
  protected Process start() throws CommandIOException {
    Process proc = super.start();
    // The prompt is handled before the process is returned, so callers read the output only after
    // the password exchange.
    if (password != null)
    {
      try
      {
        handlePasswordPrompt(proc);
      }
      catch (IOException e)
      {
        // Timeouts and interrupts while waiting both reach the caller as a CommandIOException.
        throw new CommandIOException(e.getMessage(), e);
      }
    }
    return proc;
  }
  
  private void handlePasswordPrompt(Process proc) throws IOException
  {
    String passwordPrompt = null;
    int pollAttempts = 0;
    boolean passwordPromptFound = false;
    OutputStreamWriter writer = null;
    if (username != null)
      passwordPrompt = WBEM_PASSWORD_PROMPT + username + ":  ";
    else
      passwordPrompt = IPMI_PASSWORD_PROMPT;
    try {
      InputStreamReader reader =
                      new InputStreamReader(proc.getInputStream());
      char cbuf[] = new char[1024];
      StringBuffer output = new StringBuffer();
      while (!passwordPromptFound)
      {
        pollAttempts = 0;
        // Each poll sleeps while no output is ready; after PW_POLL_ATTEMPTS empty polls the
        // process is destroyed.
        while (!reader.ready())
        {
          if (pollAttempts < PW_POLL_ATTEMPTS) 
          {
            pollAttempts++;
            try
            {
              Thread.sleep(PW_POLL_INTERVAL);
            }
            catch (InterruptedException e)
            {
              // The caller cancels the task: the command is stopped and the interrupt kept.
              proc.destroy();
              Thread.currentThread().interrupt();
              throw new InterruptedIOException(
                "interrupted while waiting for password prompt");
            }
          }
          else
          {
            proc.destroy();
            throw new IOException(
              "timeout while waiting for password prompt");
          }
        }
        // The output read so far is searched, so a prompt split across two chunks is found.
        int count = reader.read(cbuf, 0, 1024);
        output.append(cbuf, 0, count);
        if (output.indexOf(passwordPrompt) != -1)
        {
          passwordPromptFound = true;
          writer =
            new OutputStreamWriter(proc.getOutputStream());
          // The length includes the newline, so both the password and its line end are sent.
          writer.write(password + "\n", 0, password.length() + 1);
          writer.flush();
        }
      }
    } finally {
      // Closing in finally closes the process input after the password, and also when reading
      // fails.
      if (writer != null)
        writer.close();
    }
  }
  

}
