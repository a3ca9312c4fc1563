package org.ralraria.wbemcmd.cimom;

import org.ralraria.wbem.cim.CIMNameSpace;
import org.ralraria.wbemcmd.xml.WbemExecOutput;

/**
 * WbemExecCIMOMHandle is CIMOMHandle which returns
 * the output from the wbemexec command invocation.
 */

public class WbemExecCIMOMHandle extends CIMOMHandleXML {

  /**
   * Creates a wbemexec CIM object manager handle.
   *
   * @param ns the <code>CIMNameSpace</code> to use
   * @param user user to run wbemexec as; null or root runs it directly
   */
  public WbemExecCIMOMHandle(CIMNameSpace ns, String user) {
    // The output handler is assigned only after the superclass constructor has run.
    super(ns);
    output = new WbemExecOutput(user);
    // The port comes from the namespace's host URL, along with its protocol and host.
    output.setHostURL(ns.getProtocol(), ns.getHost(), ns.getHostURL().getPort());
  }
}
