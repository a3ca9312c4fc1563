/*
 * Stand-in for the management server's managed node: its name, host name, IP addresses and
 * hardware attributes.
 */
package com.hp.mx.nodemanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MxNode {

  private String name;
  private String hostName;
  private List ipAddresses;
  private Map hwAttributes = new TreeMap();

  public MxNode(String name, String hostName, List ipAddresses) {
    this.name = name;
    this.hostName = hostName;
    this.ipAddresses = new ArrayList(ipAddresses);
  }

  public String getNameString() {
    return name;
  }

  public String getHostName() {
    return hostName;
  }

  public String getIPAddress(int index) {
    return (String) ipAddresses.get(index);
  }

  /** A copy of the node's addresses; setIPAddressList stores a changed list. */
  public List getIPAddressList() {
    return new ArrayList(ipAddresses);
  }

  public void setIPAddressList(List ipAddresses) {
    this.ipAddresses = new ArrayList(ipAddresses);
  }

  /** @throws MxInvalidNodeNameException if the node has no name to store the attribute under */
  public void setHWAttribute(String attribute, String value) throws MxInvalidNodeNameException {
    if (name == null || name.trim().length() == 0) {
      throw new MxInvalidNodeNameException("invalid node name: '" + name + "'");
    }
    hwAttributes.put(attribute, value);
  }

  public Map getHWAttributes() {
    return hwAttributes;
  }
}
