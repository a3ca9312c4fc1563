/*
 * Stand-in for the WBEM client library's XMLParse: reads a CIM-XML document into an XMLNode tree,
 * with the JDK's SAX parser.
 */
package org.ralraria.wbemcmd.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParse {

  private InputStream in;

  public XMLParse(InputStream in) {
    this.in = in;
  }

  /** The document's root element, or null for an empty stream. */
  public XMLNode parse() throws IOException {
    PushbackInputStream input = new PushbackInputStream(in);
    int first = input.read();
    if (first < 0) {
      return null;
    }
    input.unread(first);
    final Stack open = new Stack();
    final XMLNode[] root = new XMLNode[1];
    DefaultHandler handler = new DefaultHandler() {
      public void startElement(String uri, String local, String qName, Attributes attrs) {
        XMLNode node = new XMLNode(qName);
        for (int i = 0; i < attrs.getLength(); i++) {
          node.setAttribute(attrs.getQName(i), attrs.getValue(i));
        }
        if (open.isEmpty()) {
          root[0] = node;
        } else {
          ((XMLNode) open.peek()).addChild(node);
        }
        open.push(node);
      }

      public void endElement(String uri, String local, String qName) {
        open.pop();
      }

      public void characters(char[] ch, int start, int length) {
        if (!open.isEmpty()) {
          ((XMLNode) open.peek()).addText(new String(ch, start, length));
        }
      }
    };
    try {
      SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
    } catch (SAXException e) {
      throw new IOException("Bad CIM-XML: " + e.getMessage());
    } catch (ParserConfigurationException e) {
      throw new IOException(e.getMessage());
    }
    return root[0];
  }
}
