/*
 * Stand-in support: reads and writes the data file of the WBEM server stand-in (a small subset of
 * MOF, see stubs/complexes.mof): "#pragma namespace", "class A : B;" and "instance of" blocks.
 * The server stand-in serves it; the device command stand-ins edit the runtime copy with it.
 * Values: integers as Integer (Long when too big), reals as Double, booleans as Boolean, strings
 * as String, arrays as Vector of those, NULL as a null value.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMProperty;
import org.ralraria.wbem.cim.CIMValue;

public class Mof {

  /** Namespace name to the Vector of its CIMInstances, in file order. */
  public LinkedHashMap namespaces = new LinkedHashMap();

  /** Class name to its superclass name, from the class declarations. */
  public LinkedHashMap superclasses = new LinkedHashMap();

  private String text;
  private int pos;
  private int line;
  private String fileName;

  public static Mof load(File file) throws IOException {
    Mof mof = new Mof();
    mof.fileName = file.getPath();
    mof.text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    mof.pos = 0;
    mof.line = 1;
    mof.parse();
    mof.text = null;
    return mof;
  }

  /** The instances of a namespace (a new empty Vector if it has none yet). */
  public Vector instances(String namespace) {
    Vector v = (Vector) namespaces.get(namespace);
    if (v == null) {
      v = new Vector();
      namespaces.put(namespace, v);
    }
    return v;
  }

  /** True if cls is base or one of its subclasses (class names ignore case). */
  public boolean isA(String cls, String base) {
    for (String c = cls; c != null; c = superclassOf(c)) {
      if (c.equalsIgnoreCase(base)) {
        return true;
      }
    }
    return false;
  }

  private String superclassOf(String cls) {
    for (Iterator i = superclasses.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      if (((String) e.getKey()).equalsIgnoreCase(cls)) {
        return (String) e.getValue();
      }
    }
    return null;
  }

  /**
   * The instances of a namespace whose class is className or a subclass of it, and whose
   * properties have the given values (name to value; values compared as text, a null value matches
   * a NULL or absent property). keys may be null.
   */
  public Vector find(String namespace, String className, Map keys) {
    Vector found = new Vector();
    Vector all = (Vector) namespaces.get(namespace);
    for (int i = 0; all != null && i < all.size(); i++) {
      CIMInstance inst = (CIMInstance) all.get(i);
      if (isA(inst.getClassName(), className) && matches(inst, keys)) {
        found.add(inst);
      }
    }
    return found;
  }

  /** The first instance found with one key property of the given value, or null. */
  public CIMInstance findOne(String namespace, String className, String key, Object value) {
    Map keys = new LinkedHashMap();
    keys.put(key, value);
    Vector found = find(namespace, className, keys);
    return found.isEmpty() ? null : (CIMInstance) found.get(0);
  }

  public static boolean matches(CIMInstance inst, Map keys) {
    if (keys == null) {
      return true;
    }
    for (Iterator i = keys.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      Object have = get(inst, (String) e.getKey());
      Object want = e.getValue();
      if (have == null ? want != null : want == null || !have.toString().equals(want.toString())) {
        return false;
      }
    }
    return true;
  }

  /** The value of a property (Integer, Long, Double, Boolean, String, Vector), or null. */
  public static Object get(CIMInstance inst, String name) {
    CIMProperty p = inst.getProperty(name);
    return p == null || p.getValue() == null ? null : p.getValue().getValue();
  }

  /** Sets a property; a null value makes it NULL. */
  public static void set(CIMInstance inst, String name, Object value) {
    inst.setProperty(name, value == null ? null : new CIMValue(value));
  }

  /**
   * Writes the data to the file atomically (a temporary file in the same folder, then a rename);
   * the new file's modification time is always later than the old one's, so a reader that watches
   * it sees the change even within the same second.
   */
  public void save(File file) throws IOException {
    StringBuffer sb = new StringBuffer("// Written by standin.Mof\n\n");
    for (Iterator i = superclasses.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      sb.append("class ").append(e.getKey());
      if (e.getValue() != null) {
        sb.append(" : ").append(e.getValue());
      }
      sb.append(";\n");
    }
    for (Iterator i = namespaces.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      sb.append("\n#pragma namespace (").append(quote((String) e.getKey())).append(")\n");
      Vector v = (Vector) e.getValue();
      for (int j = 0; j < v.size(); j++) {
        CIMInstance inst = (CIMInstance) v.get(j);
        sb.append("\ninstance of ").append(inst.getClassName()).append("\n{\n");
        Vector props = inst.getProperties();
        for (int k = 0; k < props.size(); k++) {
          CIMProperty p = (CIMProperty) props.get(k);
          sb.append("    ").append(p.getName()).append(" = ")
              .append(format(p.getValue() == null ? null : p.getValue().getValue()))
              .append(";\n");
        }
        sb.append("};\n");
      }
    }
    File dir = file.getAbsoluteFile().getParentFile();
    File tmp = File.createTempFile(file.getName(), ".tmp", dir);
    try {
      Writer w = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8);
      w.write(sb.toString());
      w.close();
      if (file.exists()) {
        Files.setPosixFilePermissions(tmp.toPath(), Files.getPosixFilePermissions(file.toPath()));
      }
      if (file.exists() && tmp.lastModified() <= file.lastModified()) {
        tmp.setLastModified(file.lastModified() + 1000);
      }
      Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
          StandardCopyOption.ATOMIC_MOVE);
    } finally {
      tmp.delete();
    }
  }

  private static String format(Object value) {
    if (value == null) {
      return "NULL";
    }
    if (value instanceof Vector) {
      Vector v = (Vector) value;
      StringBuffer sb = new StringBuffer("{");
      for (int i = 0; i < v.size(); i++) {
        sb.append(i == 0 ? "" : ", ").append(format(v.get(i)));
      }
      return sb.append('}').toString();
    }
    if (value instanceof String) {
      return quote((String) value);
    }
    return value.toString();
  }

  private static String quote(String s) {
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  // ---- reader ----

  private void parse() throws IOException {
    String namespace = "root/cimv2";
    for (String word = word(); word != null; word = word()) {
      if (word.equals("#pragma")) {
        expectWord("namespace");
        expect('(');
        namespace = string();
        expect(')');
      } else if (word.equals("class")) {
        String cls = name();
        String sup = null;
        if (peek() == ':') {
          pos++;
          sup = name();
        }
        // Unlike MOF, a class declaration has no body here, so "class A : B { ... };" fails with
        // "';' expected".
        expect(';');
        superclasses.put(cls, sup);
      } else if (word.equals("instance")) {
        expectWord("of");
        CIMInstance inst = new CIMInstance(name());
        expect('{');
        while (peek() != '}') {
          String property = name();
          expect('=');
          Object value = value();
          set(inst, property, value);
          expect(';');
        }
        pos++;
        expect(';');
        instances(namespace).add(inst);
      } else {
        throw error("unexpected \"" + word + "\"");
      }
    }
  }

  private Object value() throws IOException {
    char c = peek();
    if (c == '"') {
      return string();
    }
    if (c == '{') {
      pos++;
      Vector v = new Vector();
      while (peek() != '}') {
        if (!v.isEmpty()) {
          expect(',');
        }
        v.add(value());
      }
      pos++;
      return v;
    }
    String w = word();
    if (w == null) {
      throw error("value expected");
    }
    if (w.equalsIgnoreCase("NULL")) {
      return null;
    }
    if (w.equalsIgnoreCase("true") || w.equalsIgnoreCase("false")) {
      return Boolean.valueOf(w);
    }
    try {
      if (w.indexOf('.') >= 0 || w.indexOf('e') >= 0 || w.indexOf('E') >= 0) {
        return Double.valueOf(w);
      }
      long n = Long.parseLong(w);
      return n == (int) n ? (Object) Integer.valueOf((int) n) : (Object) Long.valueOf(n);
    } catch (NumberFormatException e) {
      throw error("bad value \"" + w + "\"");
    }
  }

  /** Skips blanks and // comments; the next character, or 0 at the end. */
  private char peek() {
    while (pos < text.length()) {
      char c = text.charAt(pos);
      if (c == '\n') {
        line++;
        pos++;
      } else if (Character.isWhitespace(c)) {
        pos++;
      } else if (text.startsWith("//", pos)) {
        while (pos < text.length() && text.charAt(pos) != '\n') {
          pos++;
        }
      } else {
        return c;
      }
    }
    return 0;
  }

  /** The next word (letters, digits, _ # . + -), or null at the end of the file. */
  private String word() throws IOException {
    if (peek() == 0) {
      return null;
    }
    int start = pos;
    while (pos < text.length()) {
      char c = text.charAt(pos);
      if (!Character.isLetterOrDigit(c) && "_#.+-".indexOf(c) < 0) {
        break;
      }
      pos++;
    }
    if (pos == start) {
      throw error("unexpected '" + text.charAt(pos) + "'");
    }
    return text.substring(start, pos);
  }

  private String name() throws IOException {
    String w = word();
    if (w == null) {
      throw error("name expected");
    }
    return w;
  }

  private String string() throws IOException {
    expect('"');
    StringBuffer sb = new StringBuffer();
    while (pos < text.length() && text.charAt(pos) != '"') {
      char c = text.charAt(pos++);
      // A backslash keeps the next character as it is, so \n reads as the letter n rather than the
      // newline MOF gives it. quote() escapes only \ and ", so files written by save() read back
      // unchanged.
      if (c == '\\' && pos < text.length()) {
        c = text.charAt(pos++);
      }
      if (c == '\n') {
        throw error("unterminated string");
      }
      sb.append(c);
    }
    expect('"');
    return sb.toString();
  }

  private void expect(char c) throws IOException {
    if (peek() != c) {
      throw error("'" + c + "' expected");
    }
    pos++;
  }

  private void expectWord(String w) throws IOException {
    if (!w.equals(word())) {
      throw error("\"" + w + "\" expected");
    }
  }

  private IOException error(String msg) {
    return new IOException(fileName + ":" + line + ": " + msg);
  }
}
