/*
 * Stand-in for the WBEM client library's CIMInstance: a class name and its properties in order.
 */
package org.ralraria.wbem.cim;

import java.util.Vector;

public class CIMInstance {

  private String className;
  private Vector properties = new Vector();

  public CIMInstance(String className) {
    this.className = className;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  /** The properties, as CIMProperty objects. */
  public Vector getProperties() {
    return properties;
  }

  /** The named property, or null if the instance has none. */
  public CIMProperty getProperty(String name) {
    for (int i = 0; i < properties.size(); i++) {
      CIMProperty p = (CIMProperty) properties.get(i);
      if (p.getName().equalsIgnoreCase(name)) {
        return p;
      }
    }
    return null;
  }

  /** Sets the named property, replacing one of that name. */
  public void setProperty(String name, CIMValue value) {
    CIMProperty old = getProperty(name);
    CIMProperty p = new CIMProperty(name, value);
    if (old == null) {
      properties.add(p);
    } else {
      properties.set(properties.indexOf(old), p);
    }
  }

  public String toString() {
    return className + properties;
  }
}
