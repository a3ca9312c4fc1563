/*
 * Stand-in for the WBEM client library's global settings, read from system properties.
 */
package org.ralraria.wbemcfg;

public class GlobalConfig {

  /** Logs CIM-XML transport problems. */
  public static boolean DEBUG_XML = Boolean.getBoolean("wbem.debugXML");

  /** Yields the thread between writing a request and reading its reply. */
  public static boolean forceYield = Boolean.getBoolean("wbem.forceYield");
}
