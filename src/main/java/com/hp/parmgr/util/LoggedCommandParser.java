package com.hp.parmgr.util;

import java.util.ArrayList;

/**
 * LoggedCommandParser has a constructor that takes a command
 * to be executed, and then provides two methods; start() and finish()
 * which start and stop the parsing of the run on the command.
 */
public abstract class LoggedCommandParser extends CommandParser {

  //--Constructors-----------------------------------------------------------------------------------------------------

  /**
   * Create a new LoggedCommandParser
   * @param command String representing full command that this object is parsing, including any arguments.
   */
  protected LoggedCommandParser(String command) {
    super(command);
  } //LoggedCommandParser

  /**
   * Create a new LoggedCommandParser
   * @param cmdArray list containing the command that this object is parsing, including any arguments.
   */
  protected LoggedCommandParser(ArrayList cmdArray) {
    super(cmdArray);
  } /* LoggedCommandParser */

  /**
   * Create a new LoggedCommandParser
   * @param cmdArray String Array containing the command that this object is parsing, including any arguments.
   */
  protected LoggedCommandParser(String[] cmdArray) {
    super(cmdArray);
  } /* LoggedCommandParser */

  //--Accessing Methods: Other-----------------------------------------------------------------------------------------

  /**
   * Start processing the output of a command.
   * Clients of this class are encouraged to call this method in a try/catch/finally block.
   * In this case an equal number of calls can be made to finish under like circumstances.
   * @return Process the Process associated with the command
   * @throws CommandIOException when there is a problem parsing the output of the command,
   * that problem being the cause of this exception.
   * @see #finish()
   */
  protected Process start() throws CommandIOException {
    // Unlike LoggedCommandExecutor, the command line is not logged here. Only a failed start is
    // logged, at error level, and the exception is rethrown unchanged.
    try {
      return super.start();
    } catch (CommandIOException e) {
      Log.error(e.getMessage());
      throw e;
    }
  } /* start */

  /**
   * Complete processing the output of a command.
   * Clients of this class are encouraged to call this method in a finally block following
   * start(). In this case an equal number of calls can be made to finish under like circumstances.
   * @throws CommandFailedException when the parsing of the output of a command is unable to complete.
   * @see #start()
   */
  protected void finish() throws CommandFailedException {
    try {
      // A failed finish is logged and rethrown unchanged, so callers' try/finally handling works
      // as it does with CommandParser.
      super.finish();
    } catch (CommandFailedException e) {
      Log.error(e.getMessage());
      throw e;
    }
  } /* finish */

} /* LoggedCommandParser */
