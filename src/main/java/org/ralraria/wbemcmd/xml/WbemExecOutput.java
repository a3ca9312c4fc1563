package org.ralraria.wbemcmd.xml;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbemcfg.GlobalConfig;
import org.ralraria.wbemcmd.utils.Log;

/** This class uses wbemexec to implement the CIMOMhandle. */

public class WbemExecOutput implements HTTPOutput {

  private final static String WBEMEXEC_COMMAND = "/opt/wbem/bin/wbemexec";
  private final static String WBEMEXEC_TIMEOUT_ARG= "-t";
  private final static int DEFAULT_TIMEOUT = 20000;
  private final static String SU_CMD = "/usr/bin/su";
  private final static String SU_CMD_ARG = "-c";

  private String[] command;

  private int port;

  private String hostName;

  private String authToken = null;

  private String lastMethod;

  private String lastObjectPath;

  private StringBuffer message = new StringBuffer(1024);
  private String user;
  private int timeout;

  private BufferedWriter out = null;
  private InputStream reader = null;
  private InputStream stderrStream = null;

  private Process proc = null;

  private String protocol = "http";

  /**
   * Each request spawns a fresh process built from this command array.
   */
  public WbemExecOutput(String user) {
    this.user = user;
    timeout = DEFAULT_TIMEOUT;
    // The timeout is baked into the argument strings, so the array must be rebuilt whenever the
    // timeout changes.
    command = createWbemExecCommand(user, timeout);
  }

  /**
   * Sets the host and port numbers for this output handler.  This should be
   * called before any other method.
   *
   * @param hostName      the host name
   * @param aPort         the port number
   */
  public void setHostAndPort(String hostName, int aPort) {
    port = aPort;
    this.hostName = hostName;
  }

  /**
   * Sets the host and port number, as well as the desired protocol
   * (http, https, etc.) for this output handler.  This should be called
   * before any other method.
   *
   * @param name the name of the protocol
   * @param hostName the host name
   * @param aPort the port number
   */
  public void setHostURL(String name, String hostName, int aPort) {
    protocol = name;
    port = aPort;
    this.hostName = hostName;
  }

  /**
   * Sets wbemexec timeout in milliseconds
   * @param t timeout in milliseconds
   */
  public void setTimeout(int t) {
    timeout = t;
    // Rebuilt because the timeout is an argument string; e.g. 30000 gives "-t", "30000".
    command = createWbemExecCommand(user, timeout);
  }

  /**
   * Returns current wbemexec timeout
   * @return timeout in milliseconds
   */
  public int getTimeout() {
    return timeout;
  }

  /**
   * Authenticates the username and password with the CIMOM server.
   * Note:  The WbemExec implementation of authenticate does nothing.
   *
   * @param username        a valid user name
   * @param password        a valid password
   */
  public void authenticate(String username, String password) {
  }

  /**
   * Close the output - this closes underlying handle.
   */
  public void close() throws CIMException {
    // Streams are closed before the process is destroyed; the fields are cleared even on failure,
    // so the next request starts a new process.
    try {
      if (out != null) {
        out.close();
      }
      if (reader != null) {
        reader.close();
      }
      if (stderrStream != null) {
        stderrStream.close();
      }
      if (proc != null) {
        proc.destroy();
      }
    }
    catch (IOException e) {
      Log.println("Failed to close the connection: " + e);
      throw new CIMException("CIM_ERR_FAILED", e.getMessage());
    } finally {
      out = null;
      reader = null;
      proc = null;
    }

  }

  /**
   * Opens wbemexec process, gets its IO streams.
   * @return Writer to wbemexec STDIN
   * @throws CIMException
   */
  private Writer getWriter()
      throws CIMException {
    try {
      // A null writer means no process is running; one process serves exactly one request.
      if (out == null) {
        proc = Runtime.getRuntime().exec(command);
        reader = new BufferedInputStream(proc.getInputStream());
        out = new BufferedWriter(new OutputStreamWriter(proc.getOutputStream()));
        stderrStream = new BufferedInputStream(proc.getErrorStream());
      }
      return out;
    } catch (IOException e) {
      if (GlobalConfig.DEBUG_XML) {
        Log.println("IO exception: " + e.getMessage());
      }
      throw new CIMException("CIMCLIENT_ERR_CONNECTION_FAILED", e.getMessage());
    } catch (Exception e) {
      if (GlobalConfig.DEBUG_XML) {
        Log.println("Exception: " + e.getMessage());
      }
      throw new CIMException("CIMCLIENT_ERR_CONNECTION_FAILED", e.getMessage());
    }
  }

  /**
   * Store the method name for later processing.
   *
   * @param method        the CIM method to execute
   */
  public void setMethod(String method) throws CIMException {
    lastMethod = method;
  }

  /**
   * Store the object path for later processing.
   *
   * @param objectpath        the CIM objectpath to execute
   */
  public void setObjectPath(String objectpath) throws CIMException {
    lastObjectPath = objectpath;
  }

  /**
   * Sends the cimxml to the external wbemexec and gets response
   *
   * @param cimxml            the XML to send
   */
  public XMLNode sendRequest(String cimxml) throws CIMException {
    return sendRequest(cimxml, false);
  }

  /**
   * Sends the cimxml to the external wbemexec and gets response
   *
   * @param cimxml            the XML to send
   * @param isMethodReq       true if method request
   */
  private synchronized XMLNode
      sendRequest(String cimxml, boolean isMethodReq) throws CIMException {
    // Synchronized because the shared message buffer and the process fields hold one request at a
    // time.
    getWriter(); // Open pipe connection
    if (cimxml != null) {
      println(cimxml);
    }
    // Closes the MESSAGE and CIM elements that makeHeader opened.
    println("</MESSAGE></CIM>");
    XMLNode response = null;
    try {
      out.write(message.toString());
      out.flush();
      // Closing stdin signals end of input, which wbemexec needs before it writes its reply.
      out.close();
      out = null;
      if (GlobalConfig.forceYield) {
        Thread.yield();
      }
      // The reply is parsed before the exit code is checked, so a nonzero exit discards the parsed
      // response.
      response = parseRequest(reader);
      message.delete(0, message.length());

      // Close STDOUT before waiting for process
      reader.close();
      // Stdout is already closed, so waitFor only waits for the process to exit.
      proc.waitFor();
      int exitValue = proc.exitValue();
      if (exitValue != 0) {
        String msg;
        // Stderr text is preferred as the error message; if stderr is empty, the message is e.g.
        // "wbemexec returned 1".
        String errMsg = convertStreamToString(stderrStream);
        if (errMsg != null && errMsg.length() > 0) {
          msg = errMsg;
        } else {
          msg = "wbemexec returned " + exitValue;
        }
        Log.println(msg);
        out = null;
        reader = null;
        stderrStream = null;
        throw new CIMException("CIMCLIENT_ERR_CONNECTION_FAILED", msg);
      }
      stderrStream.close();
    } catch (InterruptedException e) {
      Log.println("Failed to read the response, exception: " + e);
      throw new CIMException("CIM_ERR_FAILED", e.getMessage());
    } catch (IOException e) {
      Log.println("Failed to read the response, exception: " + e);
      throw new CIMException("CIM_ERR_FAILED", e.getMessage());
    }
    finally {
      // Runs on every path, so the next request always spawns a new process and never inherits
      // partial XML in the buffer. A process left after a failure is stopped, which also closes
      // its streams.
      if (proc != null) {
        proc.destroy();
      }
      out = null;
      reader = null;
      stderrStream = null;
      proc = null;
      message.delete(0, message.length());
    }
    return response;
  }

  /**
   * Write a string to the output handler.
   *
   * @param s             the String to write
   */
  public synchronized void println(String s) throws CIMException {
    // The buffer accumulates until sendRequest writes it out in one piece and clears it.
    message.append(s);
    message.append("\n");
  }

  /**
   * Writes an XML header to the output handler.
   *
   * @param id                 the header ID
   */
  public void makeHeader(String id) throws CIMException {
    println(HTTPWriter.XML_CIM_HEADER1);
    println(HTTPWriter.XML_CIM_HEADER2);
      // The id is inserted into the attribute as given, without escaping.
      println("<MESSAGE ID=\"" + id + "\" PROTOCOLVERSION=\"1.0\">");
  }

  /**
   * An empty string means no features are available.
   */
  public String getFeatures() throws CIMException {
    // No features are reported
    return "";
  }

  /**
   *	Parse request from the external process.
   *	@param rd to reader with data
   *	@returns XMLNode object.
   */
  private XMLNode parseRequest(InputStream rd) throws IOException {
    XMLParse parser = new XMLParse(rd);
    return parser.parse();
  }

  /**
   * Reads to end of stream, appends "\n" after every line, and closes the stream; empty input
   * yields "".
   */
  protected String convertStreamToString(InputStream is)
      throws IOException {
    StringBuffer sb = new StringBuffer(256);
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(is));
      String line = reader.readLine();
      while (line != null) {
        sb.append(line);
        sb.append("\n");
        line = reader.readLine();
      }
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
    return sb.toString();
  }

  private static String[] createWbemExecCommand(String user, int timeout) {
    String[] command;
    // A null user or "root" runs wbemexec directly; any other user goes through su, whose -c
    // takes the whole command line, e.g. {su, bob, -c, "wbemexec -t 20000"}.
    if (user != null && !user.equals("root")) {
      command = new String[4];
      command[0] = SU_CMD;
      command[1] = user;
      command[2] = SU_CMD_ARG;
      command[3] = WBEMEXEC_COMMAND + " " + WBEMEXEC_TIMEOUT_ARG + " " + timeout;
    } else {
      command = new String[3];
      command[0] = WBEMEXEC_COMMAND;
      command[1] = WBEMEXEC_TIMEOUT_ARG;
      command[2] = Integer.toString(timeout);
    }
    return command;
  }
}
