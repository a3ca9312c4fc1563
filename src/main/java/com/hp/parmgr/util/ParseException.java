package com.hp.parmgr.util;

/**
 * This is the exception to be thrown when any text parsing errors are
 * encountered at run-time.
 */

public class ParseException extends CommandException {

  /** Constructs an instance of <code>ParseException</code>
   * with the specified detail message.
   * 
   * @param msg the detail message.
   */
  public ParseException(String msg) {
    // The message passes unchanged to CommandException, and no other state is added.
    super(msg);
  }
}
