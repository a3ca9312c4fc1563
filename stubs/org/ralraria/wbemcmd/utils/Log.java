/*
 * Stand-in for the WBEM client library's debug log: writes to standard error.
 */
package org.ralraria.wbemcmd.utils;

public class Log {

  public static void println(String s) {
    System.err.println(s);
  }
}
