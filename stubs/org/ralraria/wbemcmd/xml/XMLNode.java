/*
 * Stand-in for the WBEM client library's XMLNode: one element of a parsed CIM-XML document.
 */
package org.ralraria.wbemcmd.xml;

import java.util.HashMap;
import java.util.Vector;

public class XMLNode {

  private String name;
  private HashMap attributes = new HashMap();
  private Vector children = new Vector();
  private StringBuffer text = new StringBuffer();

  public XMLNode(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** The attribute's value, or null. */
  public String getAttribute(String attr) {
    return (String) attributes.get(attr);
  }

  public void setAttribute(String attr, String value) {
    attributes.put(attr, value);
  }

  /** The child elements, in document order. */
  public Vector getChildren() {
    return children;
  }

  /** The first child element of that name, or null. */
  public XMLNode getChild(String childName) {
    for (int i = 0; i < children.size(); i++) {
      XMLNode child = (XMLNode) children.get(i);
      if (child.getName().equals(childName)) {
        return child;
      }
    }
    return null;
  }

  /** The text directly inside this element. */
  public String getText() {
    return text.toString();
  }

  void addChild(XMLNode child) {
    children.add(child);
  }

  void addText(String s) {
    text.append(s);
  }
}
