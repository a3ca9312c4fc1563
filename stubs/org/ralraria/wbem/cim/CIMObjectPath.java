/*
 * Stand-in for the WBEM client library's CIMObjectPath: a class name, a namespace and key values.
 */
package org.ralraria.wbem.cim;

import java.util.Vector;

public class CIMObjectPath {

  private String objectName;
  private String nameSpace;
  private Vector keys = new Vector();

  public CIMObjectPath(String objectName) {
    this(objectName, null);
  }

  public CIMObjectPath(String objectName, String nameSpace) {
    this.objectName = objectName;
    this.nameSpace = nameSpace;
  }

  public String getObjectName() {
    return objectName;
  }

  public String getNameSpace() {
    return nameSpace;
  }

  public void setNameSpace(String nameSpace) {
    this.nameSpace = nameSpace;
  }

  public void addKey(String name, CIMValue value) {
    keys.add(new CIMProperty(name, value));
  }

  /** The keys, as CIMProperty objects. */
  public Vector getKeys() {
    return keys;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    if (nameSpace != null) {
      sb.append(nameSpace).append(':');
    }
    sb.append(objectName);
    for (int i = 0; i < keys.size(); i++) {
      CIMProperty key = (CIMProperty) keys.get(i);
      sb.append(i == 0 ? '.' : ',').append(key.getName()).append("=\"")
          .append(key.getValue()).append('"');
    }
    return sb.toString();
  }
}
