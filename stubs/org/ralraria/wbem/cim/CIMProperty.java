/*
 * Stand-in for the WBEM client library's CIMProperty: a name and a value (null for NULL).
 */
package org.ralraria.wbem.cim;

public class CIMProperty {

  private String name;
  private CIMValue value;

  public CIMProperty(String name, CIMValue value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public CIMValue getValue() {
    return value;
  }

  public String toString() {
    return name + "=" + value;
  }
}
