package com.hp.parmgr.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * CommandExecutor can execute native commands.
 *
 * Call setUser to run the command through 'su&nbsp;user&nbsp;-c'.
 * After creating the CommandExecutor, call setCommand with an array.
 * Use start() to run command:
 * <pre>
 * CommandExecutor ce = new CommandExecutor("/bin/sh");
 * Process proc = ce.start();
 * ...
 * ce.finish();
 * </pre>
 *
 * After finish, you may recall getStdout() and getStderr()
 *
 * Use run() to spawn a command and wait for it to finish:
 * <pre>
 * try {
 *     CommandExecutor ce = new CommandExecutor("/bin/sh");
 *     ce.run();
 * } catch (CommandException ex) {
 * }
 * </pre>
 */
public class CommandExecutor
{
    /**
     * Holds the program path at index 0, followed by its arguments. Constructors and setCommand
     * copy the caller's elements into this list, so later changes to the caller's list do not
     * reach it.
     */
    private ArrayList command;
    private Process proc;
    private String stdoutText;
    private String stderrText;
    private Thread stderrReader;
    private IOException stderrFailure;
    private int exitValue;
    private String user;
    /**
     * Zero means the program path is used unchanged; see padCommand.
     */
    private int commandPadding = 0;

    private static final String SU_CMD     = "/usr/bin/su";
    private static final String SU_CMD_ARG = "-c";
    /**
     * Used for display only: a backslash continuation, a newline, then a four-space indent. The
     * HTML form does the same with entities and a line break.
     */
    private static final String INDENT_STR = " \\\n    ";
    private static final String HTML_INDENT_STR = "&nbsp;\\<br>\n&nbsp;&nbsp;&nbsp;&nbsp;";

    /**
     * Create CommandExecutor with no command; call setCommand before running it.
     */
    protected CommandExecutor()
    {
        command = new ArrayList(16);
        proc = null;
        user = null;
    }

    /**
     * Create CommandExecutor with a command.
     *
     * @param cmd Program to run
     */
    protected CommandExecutor(String cmd)
    {
        command = new ArrayList(16);
        command.add(cmd);
        proc = null;
        user = null;
    }

    /**
     * Create CommandExecutor with a command and commands arguments.
     *
     * @param cmd A ArrayList containing program to run and it's arguments
     */
    protected CommandExecutor(ArrayList cmd)
    {
        command = new ArrayList(16);
        for (int i=0, L=cmd.size(); i<L; i++) {
            command.add(cmd.get(i));
        }
        proc = null;
        user = null;
    }


    /**
     * Create CommandExecutor with a command and commands arguments.
     *
     * @param cmd A StringArray containing program to run and it's arguments
     */
    protected CommandExecutor(String[] cmd)
    {
        command = new ArrayList(16);
        for (int i=0; i<cmd.length; i++) {
            command.add(cmd[i]);
        }
        proc = null;
        user = null;
    }

    /**
     * Set the command to run, overriding any previously set command.
     * The parameters to the command are passed as a ArrayList of Strings.
     *
     * @param cmd The command and arguments to run
     */
    public void setCommand(ArrayList cmd) {
        command.clear();
        for (int i=0, L=cmd.size(); i<L; i++) {
            command.add(cmd.get(i));
        }
    }

    /**
     * Get the command that CommandExecutor is running
     *
     * @return The array of commands that CommandExecutor is running
     */
    public String getCommand()
    {
        StringBuffer sb = new StringBuffer();
        // These quotes only wrap elements containing spaces, and only for display. They are not
        // the quoting used when the command runs.
        for (Iterator i = getSecureCommand().iterator(); i.hasNext(); ) {
            sb.append(addQuotes((String) i.next()));
            if (i.hasNext())
                sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change the command that start will
     * run.
     */
    public ArrayList getCommandArray() {
        return command;
    }

    public String getFormattedCommand()
    {
        return buildFormattedCommand(INDENT_STR);
    }

    public String getHTMLFormattedCommand()
    {
        return buildFormattedCommand(HTML_INDENT_STR);
    }


    /**
     * Run the command. Contrary to naming convention, this
     * does not start a thread on the command, it starts the Process,
     * and waits for it to finish.
     *
     * @exception CommandIOException If there is a problem reading IO
     */
    public void run()
        throws CommandIOException, CommandFailedException
    {
        // Blocks until the process exits. stdout, stderr and the exit value are set only after
        // this returns.
        start();
        finish();
    }

    /**
     * Return stdout text, if available
     *
     * @return Text string or null
     */
    public String getStdout()
    {
        return stdoutText;
    }

    /**
     * Return stderr text, if available
     *
     * @return Text string or null
     */
    public String getStderr()
    {
        return stderrText;
    }

    /**
     * @return process exit value
     */
    public int getExitValue()
    {
        return exitValue;
    }

    /**
     * To run the command as a different user, call this method
     * with the user name. You can call setUser -after- you set the command string.
     */
    public void setUser(String u)
    {
        // The user is read only when start builds the exec arguments, so calling this before or
        // after setCommand gives the same result.
        user = u;
    }


    private String makeArg(String arg) {
        String a = arg;
        // Example: the argument it's becomes 'it'\''s'.
        if (needToSwitchUser()) {
            // When su executes a command, the argument string is parsed by
            // the shell, so each argument is enclosed in single quotes
            // (embedded single quotes escaped) to be passed through as one
            // literal argument.
            a = new StringBuffer().append("'").append(a.replace("'", "'\\''")).append("'").toString();
        }
        return a;
    }

    /**
     * With no user, or with root, the command is executed directly and su is not used.
     */
    private boolean needToSwitchUser(){
        return (user != null && !user.equals("root"));
    }

    private String [] getExecArgs() {

        String []execArgs;

        // Example: ["/bin/ls", "a b"] run as user u becomes /usr/bin/su u -c "/bin/ls 'a b'". The
        // program path is padded but not quoted.
        if (needToSwitchUser()) {
            //  StringArray here is arguments to runTime.exec
            StringBuffer sb = new StringBuffer();
            boolean isFirst = true;
            for (Iterator i = command.iterator(); i.hasNext(); ) {
                if (isFirst) {
                    isFirst = false;
                    sb.append(padCommand(i.next().toString()));
                } else {
                    sb.append( makeArg(i.next().toString()) );
                }
                if (i.hasNext())
                    sb.append(" ");
            }

            execArgs = new String[4];
            execArgs[0] = SU_CMD;
            execArgs[1] = user;
            execArgs[2] = SU_CMD_ARG;
            execArgs[3] = sb.toString();

        } else {

            // Without su, each element is its own exec argument, so no shell quoting is applied.
            // The command must hold at least the program, because index 0 is read.
            execArgs = new String[command.size()];
            command.toArray(execArgs);
            // pad the command if necessary
            execArgs[0] = padCommand(execArgs[0]);

        }
        return execArgs;

    }

    /**
     * Start the process for a command.
     *
     * @return Reference to the Process object that you are using for the command
     * @exception CommandIOException Reports i/o exceptions caught
     */
    protected Process start()
        throws CommandIOException
    {

        try {
            proc = Runtime.getRuntime().exec(getExecArgs());
        } catch (IOException io) {
            throw new CommandIOException(io.getMessage(), io);
        }
        // stderr is read on its own thread from the start, so a command that fills that pipe is
        // never left blocked while its stdout is read.
        final InputStream stderr = proc.getErrorStream();
        stderrFailure = null;
        stderrReader = new Thread() {
            public void run() {
                try {
                    stderrText = convertStreamToString(stderr);
                } catch (IOException ioe) {
                    stderrFailure = ioe;
                }
            }
        };
        stderrReader.start();
        return proc;
    }

    /**
     * Call this to make a command wait for process to finish executing and do a cleanup.
     *
     * @exception CommandFailedException lets you know that something went wrong
     */
    protected void finish()
        throws CommandFailedException
    {
        // stdout is read to its end before the wait, so a command that fills that pipe can
        // still exit.
        try {
            stdoutText = convertStreamToString(proc.getInputStream());
        } catch (IOException ioe) {
            throw new InternalError("IOException caught while reading stdout from \"" +
                                     getCommand() + "\"", ioe);
        }

        try {
            // Interruption and stream-read failures become InternalError. They therefore never
            // reach callers as a CommandException.
            proc.waitFor();
            stderrReader.join();
        } catch (InterruptedException e) {
            throw new InternalError("InterruptedException caught while executing \"" +
                                    getCommand() + "\"", e);
        }

        if (stderrFailure != null) {
            throw new InternalError("IOException caught while reading stderr from \"" +
                                     getCommand() + "\"", stderrFailure);
        }

        // stdout and stderr are stored before this check, so the getters still return them after a
        // CommandFailedException. When stderr is empty, the exception message carries the exit
        // code instead.
        exitValue = proc.exitValue();
        if (exitValue != 0) {
            if (stderrText.length() == 0)
                throw new CommandFailedException("Proc exited with " + exitValue + "; there was no output to stderr");
            else
                throw new CommandFailedException(stderrText);
        }

    }

    /**
     * Search inString for spaces, if any found, add quotes to the string
     *
     * @param inString The string to check for spaces.
     */
    protected String addQuotes(String inString)
    {
        StringBuffer quotedString = new StringBuffer();
        boolean needQuotes;

        // Only a space triggers quoting; tabs and embedded quotes are left as they are. For
        // example, a b becomes "a b".
        needQuotes = inString.indexOf(' ') >= 0;

        // Build the return string, delimited with quotes if it contains a space.
        if (needQuotes)
            quotedString.append("\"");

        quotedString.append(inString);

        if (needQuotes)
            quotedString.append("\"");

        return (quotedString.toString());
    }

    /**
     * Convert InputStream to string.
     *
     * @param in Input stream to convert to string
     * @return String representation of what was passed in
     */
    protected String convertStreamToString(InputStream in)
        throws IOException
    {
        BufferedReader reader = null;
        String line = null;
        // Every line, including the last, is followed by "\n". Non-empty output therefore always
        // ends with a newline, and empty output gives "".
        StringBuffer result = new StringBuffer(256);

        try {
            reader = new BufferedReader(new InputStreamReader(in));
            line = reader.readLine();
            while (line != null) {
                result.append(line);
                result.append("\n");
                line = reader.readLine();
            }
        } finally {
            if (reader != null)
                reader.close();
        }

        return result.toString();

    }

    /**
     * Returns the command and arguments as shown by getCommand and the
     * formatted variants.
     */
    protected ArrayList getSecureCommand()
    {
        // Subclasses may override this to change what is displayed. getExecArgs always reads the
        // command field, so an override does not change what runs.
        return command;
    }


    protected void setCommandPadding(int x) {
        commandPadding = x;
    }

    /**
     * Prefixes the command path with "./" segments, half the padding count
     * rounded up, placed after any leading slash.
     */
    private String padCommand(String command) {
        // Example: a padding of 3 gives (3+1)/2 = 2 segments, turning /usr/sbin/x into
        // /././usr/sbin/x. A padding of 4 also gives 2.
        if (commandPadding == 0) {
            return command;
        }

        int padding;
        if ((commandPadding % 2) != 0) {
            padding = (commandPadding + 1)/2;
        } else {
            padding = commandPadding / 2;
        }


        StringBuffer sb = new StringBuffer(command.length() + padding);
        int start = 0;
        // The command must be non-empty, because charAt(0) is read here.
        if (command.charAt(0) == '/') {
            sb.append("/");
            start = 1;
        }
        for (int i=0; i<padding; i++) {
            sb.append("./");
        }
        sb.append(command.substring(start));

        return sb.toString();
    }

    /**
     * Used by subclasses wishing to write a more readable command.
     * The first two elements are written on the first line, followed by the
     * third one unless it begins with '-'. Each further element starts a new
     * line; an element that follows it is put on the same line if it does not
     * begin with '-' or if it contains a space.
     *
     * @param indentString Whatever you want to add to the beginning of each line 
     * @return A formatted string representing the command and arguments.
     */
    protected String buildFormattedCommand(String indentString) {
        ArrayList cmdArray = getSecureCommand();
        int L = cmdArray.size();
        // Commands of up to three elements are returned on one line by getCommand.
        if (L == 0)
            return "";
        else if (L <= 3)
            return getCommand();

        int currentToken = 2;
        StringBuffer b = new StringBuffer((String) cmdArray.get(0));
        b.append(" ");
        b.append((String) cmdArray.get(1));

        // Special case for valueless flags, e.g.
        // /path/to/command -foo -bar something
        assert(!((String)cmdArray.get(2)).equals(""));
        // Element 2 must be non-empty, because charAt(0) is read even when assertions are
        // disabled.
        if ( ((String)cmdArray.get(2)).charAt(0) != '-' ) {
            b.append(" ");
            b.append(addQuotes( (String) cmdArray.get(2) ));
            currentToken++;
        }

        for ( int i=currentToken; i<L; i++ ) {
            b.append( indentString );
            b.append( addQuotes( (String) cmdArray.get(i) ) );
            if (i+1 < L) {
                assert(!((String)cmdArray.get(i+1)).equals(""));
                // Example: cmd -a -b x -c -d becomes the lines "cmd -a", "-b x", "-c" and "-d".
                if (((String)cmdArray.get(i+1)).charAt(0) != '-' ||
                    ((String)cmdArray.get(i+1)).indexOf(' ') >= 0 ) {
                    b.append(" ");
                    b.append(addQuotes( (String) cmdArray.get(i+1) ));
                    i++;
                }
            }
        }

        return b.toString();
    }

    protected Process getProcess() {
        return proc;
    }

    /**
     * The setters let subclasses that handle the process themselves record results for the
     * getters.
     */
    protected void setExitValue(int val) {
        exitValue = val;
    }

    protected void setStdoutText(String out) {
        stdoutText = out;
    }

    protected void setStderrText(String err) {
        stderrText = err;
    }

}
