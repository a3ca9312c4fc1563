package org.ralraria.wbem.client;

import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMNameSpace;
import org.ralraria.wbemcmd.cimom.WbemExecCIMOMHandle;

/**
 * Client whose requests run through a local wbemexec process instead of a network connection.
 */
public class LocalCIMClient extends CIMClient {

  /**
   * @param ns the <code>CIMNameSpace</code> to use
   * @param user user to run local commands as; null or root runs them directly (no su)
   * @throws CIMException
   */
  public LocalCIMClient(CIMNameSpace ns, String user)
      throws CIMException {
    // The user goes to the handle below, which replaces ch once super returns, so requests use
    // wbemexec.
    super(ns, user,""); // Pass an empty string as password to CIMClient's constructor
    ch = new WbemExecCIMOMHandle(ns, user);
  }

}
