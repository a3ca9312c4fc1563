/*
 * Stand-in for the WBEM client library's CIMValue. Values read from a server are text, or a
 * Vector of text for an array.
 */
package org.ralraria.wbem.cim;

public class CIMValue {

  private Object value;

  public CIMValue(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  /** The plain value text. */
  public String toString() {
    return String.valueOf(value);
  }
}
