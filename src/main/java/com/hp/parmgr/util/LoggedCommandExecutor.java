package com.hp.parmgr.util;

import java.util.ArrayList;

/**
 * LoggedCommandExecutor has a constructor that takes a command
 * to be executed and then provides two methods; start() and finish()
 * which accomplish executing the command.
 */
public class LoggedCommandExecutor extends CommandExecutor {

  //--Constructors-----------------------------------------------------------------------------------------------------

  /**
   * Create a new LoggedCommandExecutor
   * @param command - full command that this object is executing, including any arguments.
   */
  protected LoggedCommandExecutor(String command) {
    super(command);
  } //LoggedCommandExecutor

  /**
   * Create a new LoggedCommandExecutor
   * @param cmdArray - full command that this object is executing, as an array of Strings, including any arguments.
   */
  protected LoggedCommandExecutor(ArrayList cmdArray) {
    super(cmdArray);
  } /* LoggedCommandExecutor */

  /**
   * Create a new LoggedCommandExecutor
   * @param cmdArray - full command that this object is executing, as an array of Strings, including any arguments.
   */
  protected LoggedCommandExecutor(String[] cmdArray) {
    super(cmdArray);
  } /* LoggedCommandExecutor */

  protected LoggedCommandExecutor() {
    super();
  }

  //--Accessing Methods: Other-----------------------------------------------------------------------------------------

  /**
   * Start execution of a command.
   * Clients of this class are encouraged to call this method in a try/catch/finally block.
   * In this case an equal number of calls can be made to finish under like circumstances.
   * @return Process the Process associated with the command
   * @throws CommandIOException when there is a system I/O problem.
   * @see #finish()
   */
  protected Process start() throws CommandIOException {
    // The command line is logged at detail level before it starts, so a failed start still leaves
    // the command in the log.
    Log.detail(getCommand());
    try {
      return super.start();
    } catch (CommandIOException e) {
      // The error is logged and the same exception is rethrown, so callers see exactly what the
      // superclass threw.
      Log.error(e.getMessage());
      throw e;
    }
  } /* start */

  /**
   * Finish execution of a command.
   * Clients of this class are encouraged to call this method in a finally block following
   * start(). In this case an equal number of calls can be made to finish under like circumstances.
   * @throws CommandFailedException when the command fails.
   * @see #start()
   */
  protected void finish() throws CommandFailedException {
    try {
      super.finish();
    } catch (CommandFailedException e) {
      // A failure is logged at error level and rethrown unchanged; a successful finish logs
      // nothing.
      Log.error(e.getMessage());
      throw e;
    }
  } /* finish */

} /* LoggedCommandExecutor */
