/*
 * Stand-in for the WBEM client library's CIMNameSpace: the server's URL and the namespace name.
 */
package org.ralraria.wbem.cim;

import java.net.MalformedURLException;
import java.net.URL;

public class CIMNameSpace {

  private URL hostURL;
  private String nameSpace;

  public CIMNameSpace(String hostURL, String nameSpace) throws CIMException {
    try {
      this.hostURL = new URL(hostURL);
    } catch (MalformedURLException e) {
      throw new CIMException("CIM_ERR_INVALID_PARAMETER", e.getMessage());
    }
    this.nameSpace = nameSpace;
  }

  public URL getHostURL() {
    return hostURL;
  }

  public String getProtocol() {
    return hostURL.getProtocol();
  }

  public String getHost() {
    return hostURL.getHost();
  }

  public String getNameSpace() {
    return nameSpace;
  }
}
