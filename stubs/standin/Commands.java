/*
 * Stand-in for the partition and FRU commands /usr/sbin/{parcreate,parmodify,parremove,cplxmodify,
 * frupower,fruled,parunlock} and for /opt/mx/bin/mxnodesecurity (stubs/install puts a wrapper at
 * each path that runs "standin.Commands <tool> <arguments>"). The commands take the arguments the
 * console's tasks build, ask for the password of a remote login (-h host -u user: or -h host -g),
 * and apply their effect to the WBEM server stand-in's runtime data /var/opt/standin/complexes.mof,
 * so the console sees it on its next read. On a refusal: a message on stderr and a non-zero exit
 * (2 for usage errors, 1 otherwise). mxnodesecurity lists /opt/standin/credentials.txt.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMInstance;

public class Commands {

  static final File DATA = new File(CimServer.DATA);
  static final String CREDENTIALS = "/opt/standin/credentials.txt";
  /** The complex of this host (no -h). */
  static final String LOCAL = "root/cimv2/npar";
  static final String LOGIN = "h:u:g";
  static final String LOGIN_USAGE = " [-h host {-u user: | -g}]";
  static final String CELL_ARG = "cell:[base|floating]:[y|n]:[ri][:clm]";

  /** Tool, its options (':' after one that takes a value), the options that may repeat, usage. */
  static final String[][] TOOLS = {
    {"parcreate", "P:c:r:B", "cr",
        "parcreate [-P name] -c " + CELL_ARG + " ... [-r cell] ... [-B]"},
    {"parmodify", "p:P:a:d:m:r:B", "admr", "parmodify -p partition [-P name] [-a " + CELL_ARG
        + "] ... [-d cell] ... [-m " + CELL_ARG + "] ... [-r cell] ... [-B]"},
    {"parremove", "p:F", "", "parremove -p partition [-F]"},
    {"cplxmodify", "N:", "", "cplxmodify -N name"},
    {"frupower", "ofc:i:", "ci", "frupower {-o | -f} {-c cell | -i cabinet/bay/chassis} ..."},
    {"fruled", "ofBICb:c:i:", "bci", "fruled {-I | -C | {-o | -f} -b cabinet ... | {-o | -f} [-B]"
        + " {-c cell | -i cabinet/bay/chassis} ...}"},
    {"parunlock", "c:sp:", "", "parunlock {-c cell | -s | -p partition}"},
    {"mxnodesecurity", "lp:", "", "mxnodesecurity -l -p wbem"}};

  /** A refusal: the message for stderr and the exit status. */
  static class Refused extends Exception {
    int status;

    Refused(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  /** A cell argument of -c (parcreate), -a and -m; empty fields are null. */
  static class CellArg {
    int id;
    String type;
    String use;
    Integer perCell;
    Integer specType;
  }

  private String tool;
  private String[] entry;
  /** The options in command line order: {letter, value or null}. */
  private List opts = new ArrayList();
  private Mof mof;
  /** The namespace of the complex to change. */
  private String ns = LOCAL;

  public static void main(String[] args) {
    String tool = args.length > 0 ? args[0] : "standin.Commands";
    try {
      if (args.length == 0) {
        throw new Refused(2, "usage: standin.Commands tool [arguments]");
      }
      new Commands(tool).run(Arrays.copyOfRange(args, 1, args.length));
    } catch (Refused e) {
      System.err.println(tool + ": " + e.getMessage());
      System.exit(e.status);
    } catch (IOException e) {
      System.err.println(tool + ": " + e.getMessage());
      System.exit(1);
    }
    System.exit(0);
  }

  Commands(String tool) throws Refused {
    this.tool = tool;
    for (int i = 0; i < TOOLS.length; i++) {
      if (TOOLS[i][0].equals(tool)) {
        entry = TOOLS[i];
      }
    }
    if (entry == null) {
      throw new Refused(2, "unknown tool");
    }
  }

  void run(String[] args) throws Refused, IOException {
    if (tool.equals("mxnodesecurity")) {
      parse(args, entry[1]);
      if (!has('l') || !"wbem".equals(value('p'))) {
        throw usage();
      }
      mxnodesecurity();
      return;
    }
    parse(args, entry[1] + LOGIN);
    checkUsage();
    login();
    if (tool.equals("parcreate")) {
      parcreate();
    } else if (tool.equals("parmodify")) {
      parmodify();
    } else if (tool.equals("parremove")) {
      parremove();
    } else if (tool.equals("cplxmodify")) {
      if (value('N').trim().isEmpty()) {
        throw new Refused(1, "the complex name must not be empty");
      }
      Mof.set(complex(), "ComplexName", value('N'));
    } else if (tool.equals("frupower")) {
      frupower();
    } else if (tool.equals("fruled")) {
      fruled();
    } else {
      parunlock();
    }
    mof.save(DATA);
  }

  // ---- command line ----

  private Refused usage() {
    String login = tool.equals("mxnodesecurity") ? "" : LOGIN_USAGE;
    return new Refused(2, "usage: " + entry[3] + login);
  }

  private void parse(String[] args, String spec) throws Refused {
    for (int i = 0; i < args.length; i++) {
      String a = args[i];
      boolean option = a.length() == 2 && a.charAt(0) == '-' && a.charAt(1) != ':';
      int at = option ? spec.indexOf(a.charAt(1)) : -1;
      if (at < 0 || has(a.charAt(1)) && entry[2].indexOf(a.charAt(1)) < 0) {
        throw usage();
      }
      String value = null;
      if (at + 1 < spec.length() && spec.charAt(at + 1) == ':') {
        if (++i == args.length) {
          throw usage();
        }
        value = args[i];
      }
      opts.add(new String[] {a.substring(1), value});
    }
  }

  private boolean has(char c) {
    return count(c) > 0;
  }

  private int count(char c) {
    int n = 0;
    for (int i = 0; i < opts.size(); i++) {
      if (((String[]) opts.get(i))[0].charAt(0) == c) {
        n++;
      }
    }
    return n;
  }

  /** The values of an option, in command line order. */
  private List values(char c) {
    List v = new ArrayList();
    for (int i = 0; i < opts.size(); i++) {
      String[] o = (String[]) opts.get(i);
      if (o[0].charAt(0) == c && o[1] != null) {
        v.add(o[1]);
      }
    }
    return v;
  }

  private String value(char c) {
    List v = values(c);
    return v.isEmpty() ? null : (String) v.get(0);
  }

  /** Checks the combination of options and the form of their values. */
  private void checkUsage() throws Refused {
    int own = opts.size() - count('h') - count('u') - count('g');
    boolean ok;
    if (tool.equals("parcreate")) {
      ok = has('c');
    } else if (tool.equals("parmodify")) {
      ok = has('p') && own > 1;
    } else if (tool.equals("parremove")) {
      ok = has('p');
    } else if (tool.equals("cplxmodify")) {
      ok = has('N');
    } else if (tool.equals("frupower")) {
      ok = has('o') != has('f') && (has('c') || has('i'));
    } else if (tool.equals("fruled")) {
      ok = has('I') || has('C') ? own == 1
          : has('o') != has('f') && (has('b') || has('c') || has('i'))
          && (!has('B') || has('c') || has('i'));
    } else {
      ok = own == 1;
    }
    String user = value('u');
    ok = ok && (has('h') ? has('u') != has('g') : !has('u') && !has('g'))
        && (user == null || user.length() > 1 && user.endsWith(":"));
    if (!ok) {
      throw usage();
    }
    for (int i = 0; i < opts.size(); i++) {
      String[] o = (String[]) opts.get(i);
      char c = o[0].charAt(0);
      if (c == 'i') {
        chassisKey(o[1]);
      } else if (c == 'a' || c == 'm' || c == 'c' && tool.equals("parcreate")) {
        cellArg(o[1]);
      } else if ("bcdpr".indexOf(c) >= 0) {
        number(o[1]);
      }
    }
  }

  private int number(String s) throws Refused {
    if (!s.matches("[0-9]{1,6}")) {
      throw new Refused(2, "not a number: " + s + "\nusage: " + entry[3] + LOGIN_USAGE);
    }
    return Integer.parseInt(s);
  }

  /** The I/O chassis key of cabinet/bay/chassis. */
  private int chassisKey(String s) throws Refused {
    String[] f = s.split("/", -1);
    if (f.length != 3) {
      throw new Refused(2, "bad I/O chassis location: " + s + " (cabinet/bay/chassis)");
    }
    return (number(f[0]) << 16) | (number(f[1]) << 8) | number(f[2]);
  }

  private CellArg cellArg(String s) throws Refused {
    String[] f = s.split(":", -1);
    if (f.length != 4 && f.length != 5 || !f[1].matches("|base|floating") || !f[2].matches("|y|n")
        || !f[3].matches("|ri")) {
      throw new Refused(2, "bad cell argument: " + s + " (" + CELL_ARG + ")");
    }
    CellArg a = new CellArg();
    a.id = number(f[0]);
    a.type = f[1].equals("") ? null : f[1];
    a.use = f[2].equals("") ? null : f[2];
    if (f.length == 5) {
      // CLM: a fraction of the cell's memory in eighths ("25%") or an amount in 0.5 GB blocks
      boolean percent = f[4].endsWith("%");
      double n;
      try {
        n = Double.parseDouble(percent ? f[4].substring(0, f[4].length() - 1) : f[4]);
      } catch (NumberFormatException e) {
        throw new Refused(2, "bad CLM value: " + f[4]);
      }
      n = percent ? n * 8 / 100 : n * 2;
      if (n < 0 || n != Math.rint(n) || percent && n > 8) {
        throw new Refused(2, "bad CLM value: " + f[4] + " (a multiple of 12.5% or of 0.5 GB)");
      }
      a.perCell = Integer.valueOf((int) n);
      a.specType = Integer.valueOf(percent ? 5 : 4);
    }
    return a;
  }

  // ---- login ----

  /**
   * Reads the data; with -h asks for the password (one line on stdin) and checks it: -u against
   * the users of the WBEM server stand-in (who must be allowed to modify), -g against the service
   * processor at that address, whose complex is then the one to change.
   */
  private void login() throws Refused, IOException {
    String host = value('h');
    String user = value('u');
    String password = null;
    if (host != null) {
      if (user != null) {
        user = user.substring(0, user.length() - 1);
        System.out.print("Please enter the password for user " + user + ":  ");
      } else {
        System.out.print("Please enter the IPMI password:  ");
      }
      System.out.flush();
      password = new BufferedReader(new InputStreamReader(System.in)).readLine();
      if (password == null) {
        throw new Refused(1, "no password given");
      }
    }
    mof = Mof.load(DATA);
    if (user != null) {
      CIMInstance account = mof.findOne(CimServer.CONFIG, "StandIn_User", "Name", user);
      if (account == null || !password.equals(Mof.get(account, "Password"))) {
        throw new Refused(1, "cannot log in to the WBEM server on " + host
            + ": invalid user name or password");
      }
      if (!Boolean.TRUE.equals(Mof.get(account, "CanModify"))) {
        throw new Refused(1, "user " + user + " is not authorized to modify the complex");
      }
    } else if (host != null) {
      CIMInstance sp = mof.findOne(CimServer.CONFIG, "StandIn_ServiceProcessor", "Address", host);
      if (sp == null) {
        throw new Refused(1, "no service processor answers at " + host);
      }
      if (!password.equals(Mof.get(sp, "Password"))) {
        throw new Refused(1, "invalid IPMI password for the service processor at " + host);
      }
      ns = (String) Mof.get(sp, "Namespace");
    }
  }

  // ---- data ----

  private CIMInstance complex() throws Refused {
    CIMInstance c = mof.findOne(ns, "HP_NParComplex", "ProfileID", "0");
    if (c == null) {
      throw new Refused(1, "cannot read the complex");
    }
    return c;
  }

  private CIMInstance find(String cls, String key, Object value, String label) throws Refused {
    CIMInstance inst = mof.findOne(ns, cls, key, value);
    if (inst == null) {
      throw new Refused(1, "no " + label + " in the complex");
    }
    return inst;
  }

  private CIMInstance cell(int id) throws Refused {
    return find("HP_NParCell", "SlotID", Integer.valueOf(id), "cell " + id);
  }

  private CIMInstance partition(int id) throws Refused {
    return find("HP_NParPartition", "PartitionID", Integer.valueOf(id), "partition " + id);
  }

  private static int intAt(CIMInstance inst, String name, int i) {
    return ((Number) ((Vector) Mof.get(inst, name)).get(i)).intValue();
  }

  private static void setAt(CIMInstance inst, String name, int i, Object value) {
    Vector v = new Vector((Vector) Mof.get(inst, name));
    v.set(i, value);
    Mof.set(inst, name, v);
  }

  private static int status(CIMInstance inst) {
    return ((Number) Mof.get(inst, "ComponentStatus")).intValue();
  }

  /** The I/O chassis a cell is connected to, or null. */
  private CIMInstance chassisOf(CIMInstance cell) {
    return Boolean.TRUE.equals(Mof.get(cell, "ConnectedToIOChassis")) ? mof.findOne(ns,
        "HP_NParIOChassis", "SlotID", Mof.get(cell, "ConnectedIOChassisID")) : null;
  }

  /** The cells assigned to a partition, in ID order. */
  private static List cellsOf(CIMInstance complex, int pid) {
    List cells = new ArrayList();
    Vector assignments = (Vector) Mof.get(complex, "CellAssignments");
    for (int i = 0; i < assignments.size(); i++) {
      if (((Number) assignments.get(i)).intValue() == pid) {
        cells.add(Integer.valueOf(i));
      }
    }
    return cells;
  }

  // ---- partitions ----

  private void parcreate() throws Refused {
    // The -B option is accepted here but never read, so the new partition's cells are not booted,
    // unlike HP's parcreate, where -B boots the newly created partition.
    CIMInstance complex = complex();
    int pid = 0;
    while (mof.findOne(ns, "HP_NParPartition", "PartitionID", Integer.valueOf(pid)) != null) {
      pid++;
    }
    if (pid >= ((Number) Mof.get(complex, "MaxPartitionsSupported")).intValue()) {
      throw new Refused(1, "the complex has no free partition number");
    }
    int slots = ((Vector) Mof.get(complex, "CellType")).size();
    Vector use = new Vector();
    Vector failure = new Vector();
    for (int i = 0; i < slots; i++) {
      use.add(Boolean.FALSE);
      failure.add(Integer.valueOf(0));
    }
    CIMInstance par = new CIMInstance("HP_NParPartition");
    Mof.set(par, "PartitionID", Integer.valueOf(pid));
    Mof.set(par, "PartitionIsDefined", Boolean.TRUE);
    Mof.set(par, "PartitionType", Integer.valueOf(0));
    Mof.set(par, "PartitionLabel", "Partition " + pid);
    name(par, value('P') == null ? "" : value('P'));
    Mof.set(par, "SequenceNumber", Integer.valueOf(1));
    Mof.set(par, "CellUseOnNextBoot", use);
    Mof.set(par, "FailureUsage", failure);
    Mof.set(par, "CoreCellID", Integer.valueOf(0));
    Mof.set(par, "MaxSizeCoreCellChoices", Integer.valueOf(4));
    Mof.set(par, "CoreCellChoices", new Vector());
    Mof.set(par, "PrimaryBootPath", "");
    Mof.set(par, "AlternateBootPath", "");
    Mof.set(par, "HAAlternateBootPath", "");
    Mof.set(par, "AdminIPAddress", "");
    Mof.set(par, "IsLocalPartition", Boolean.FALSE);
    Mof.set(par, "OSSupportsGNI", Integer.valueOf(0));
    Mof.set(par, "OSSupportsCellOLA", Integer.valueOf(0));
    Mof.set(par, "OSSupportsCellOLD", Integer.valueOf(0));
    List cells = values('c');
    for (int i = 0; i < cells.size(); i++) {
      addCell(complex, par, pid, cellArg((String) cells.get(i)));
    }
    finishPartition(complex, par, pid);
    Vector all = mof.instances(ns);
    int at = all.size();
    for (int i = 0; i < all.size(); i++) {
      if (mof.isA(((CIMInstance) all.get(i)).getClassName(), "HP_NParPartition")) {
        at = i + 1;
      }
    }
    all.add(at, par);
  }

  private void parmodify() throws Refused {
    // The -B option is accepted here but never read, so nothing is booted after the change, unlike
    // HP's parmodify, where -B boots the partition after the modification when it is inactive.
    int pid = number(value('p'));
    CIMInstance par = partition(pid);
    CIMInstance complex = complex();
    List removed = values('d');
    for (int i = 0; i < removed.size(); i++) {
      int id = number((String) removed.get(i));
      if (!cellsOf(complex, pid).contains(Integer.valueOf(id))) {
        throw new Refused(1, "cell " + id + " is not assigned to partition " + pid);
      }
      freeCell(complex, par, id);
    }
    List added = values('a');
    for (int i = 0; i < added.size(); i++) {
      addCell(complex, par, pid, cellArg((String) added.get(i)));
    }
    List modified = values('m');
    for (int i = 0; i < modified.size(); i++) {
      CellArg a = cellArg((String) modified.get(i));
      if (!cellsOf(complex, pid).contains(Integer.valueOf(a.id))) {
        throw new Refused(1, "cell " + a.id + " is not assigned to partition " + pid);
      }
      if (a.type != null) {
        setAt(complex, "CellType", a.id, Integer.valueOf(a.type.equals("base") ? 3 : 2));
        if (a.type.equals("floating")) {
          setAt(complex, "GNIPerCell", a.id, Integer.valueOf(0));
          setAt(complex, "GNISpecType", a.id, Integer.valueOf(0));
        }
      }
      if (a.use != null) {
        setAt(par, "CellUseOnNextBoot", a.id, Boolean.valueOf(a.use.equals("y")));
      }
      if (a.perCell != null) {
        setAt(complex, "GNIPerCell", a.id, a.perCell);
        setAt(complex, "GNISpecType", a.id, a.specType);
      }
    }
    if (cellsOf(complex, pid).isEmpty()) {
      throw new Refused(1, "partition " + pid + " would have no cells left; use parremove");
    }
    finishPartition(complex, par, pid);
    if (value('P') != null) {
      name(par, value('P'));
    }
  }

  private void parremove() throws Refused {
    int pid = number(value('p'));
    CIMInstance par = partition(pid);
    CIMInstance complex = complex();
    List cells = cellsOf(complex, pid);
    for (int i = 0; i < cells.size(); i++) {
      int id = ((Integer) cells.get(i)).intValue();
      CIMInstance cell = cell(id);
      // -F: the partition's active cells and their I/O chassis stop, powered on (inactive)
      if (status(cell) == 5) {
        if (!has('F')) {
          throw new Refused(1, "partition " + pid + " is active; shut it down first or use -F");
        }
        Mof.set(cell, "ComponentStatus", Integer.valueOf(4));
      }
      CIMInstance chassis = chassisOf(cell);
      if (chassis != null && status(chassis) == 5) {
        Mof.set(chassis, "ComponentStatus", Integer.valueOf(4));
      }
      freeCell(complex, par, id);
    }
    mof.instances(ns).remove(par);
  }

  /** Assigns a free cell to the partition as -c or -a asks. */
  private void addCell(CIMInstance complex, CIMInstance par, int pid, CellArg a) throws Refused {
    cell(a.id);
    if (intAt(complex, "CellType", a.id) != 4) {
      throw new Refused(1, "cell " + a.id + " is not free (it is assigned to partition "
          + intAt(complex, "CellAssignments", a.id) + ")");
    }
    boolean floating = "floating".equals(a.type);
    setAt(complex, "CellType", a.id, Integer.valueOf(floating ? 2 : 3));
    setAt(complex, "CellAssignments", a.id, Integer.valueOf(pid));
    setAt(complex, "GNIPerCell", a.id, a.perCell != null ? a.perCell : Integer.valueOf(0));
    setAt(complex, "GNISpecType", a.id,
        a.specType != null ? a.specType : Integer.valueOf(floating ? 0 : 5));
    setAt(par, "CellUseOnNextBoot", a.id, Boolean.valueOf(!"n".equals(a.use)));
    setAt(par, "FailureUsage", a.id, Integer.valueOf(2));
  }

  /** Makes a cell free and clears the partition's entries for it. */
  private void freeCell(CIMInstance complex, CIMInstance par, int id) {
    setAt(complex, "CellType", id, Integer.valueOf(4));
    setAt(complex, "CellAssignments", id, Integer.valueOf(-1));
    setAt(complex, "GNIPerCell", id, Integer.valueOf(0));
    setAt(complex, "GNISpecType", id, Integer.valueOf(0));
    setAt(par, "CellUseOnNextBoot", id, Boolean.FALSE);
    setAt(par, "FailureUsage", id, Integer.valueOf(0));
  }

  /**
   * The partition type from its cells' architecture (which must agree) and the core cell
   * choices: those of -r (cells of the partition), else the old ones still assigned.
   */
  private void finishPartition(CIMInstance complex, CIMInstance par, int pid) throws Refused {
    List cells = cellsOf(complex, pid);
    Object arch = null;
    for (int i = 0; i < cells.size(); i++) {
      Object a = Mof.get(cell(((Integer) cells.get(i)).intValue()), "CellArchitecture");
      if (arch != null && !arch.equals(a)) {
        throw new Refused(1, "the cells of a partition must have the same architecture");
      }
      arch = a;
    }
    Mof.set(par, "PartitionType", arch);
    Vector choices = new Vector();
    List r = values('r');
    for (int i = 0; i < r.size(); i++) {
      Integer id = Integer.valueOf(number((String) r.get(i)));
      if (!cells.contains(id)) {
        throw new Refused(1, "core cell choice " + id + " is not a cell of partition " + pid);
      }
      choices.add(id);
    }
    Vector old = (Vector) Mof.get(par, "CoreCellChoices");
    for (int i = 0; r.isEmpty() && i < old.size(); i++) {
      if (cells.contains(old.get(i))) {
        choices.add(old.get(i));
      }
    }
    Mof.set(par, "CoreCellChoices", choices);
    Mof.set(par, "CoreCellID", choices.isEmpty() ? cells.get(0) : choices.get(0));
  }

  private static void name(CIMInstance par, String name) {
    Mof.set(par, "PartitionName", name);
    String label = (String) Mof.get(par, "PartitionLabel");
    Mof.set(par, "PartitionNameLabel", name.equals("") ? label : label + " (" + name + ")");
  }

  // ---- FRUs ----

  /** Cells carry their connected I/O chassis: both go off, or on (inactive: not booted). */
  private void frupower() throws Refused {
    boolean on = has('o');
    List cells = values('c');
    for (int i = 0; i < cells.size(); i++) {
      CIMInstance cell = cell(number((String) cells.get(i)));
      power(cell, on, "cell " + cells.get(i));
      CIMInstance chassis = chassisOf(cell);
      if (chassis != null && (on ? status(chassis) == 2 : status(chassis) != 5)) {
        Mof.set(chassis, "ComponentStatus", Integer.valueOf(on ? 4 : 2));
      }
    }
    List chassis = values('i');
    for (int i = 0; i < chassis.size(); i++) {
      String loc = (String) chassis.get(i);
      String label = "I/O chassis " + loc;
      power(find("HP_NParIOChassis", "SlotID", Integer.valueOf(chassisKey(loc)), label), on, label);
    }
  }

  private void power(CIMInstance component, boolean on, String label) throws Refused {
    if (!on && status(component) == 5) {
      throw new Refused(1, label + " is active and cannot be powered off");
    }
    if (!on || status(component) == 2) {
      Mof.set(component, "ComponentStatus", Integer.valueOf(on ? 4 : 2));
    }
  }

  /** Slot LEDs: 4 flashing, 5 off; cabinet LEDs: 4 flashing, 3 steady; 2 means no LED. */
  private void fruled() throws Refused {
    if (has('C') || has('I')) {
      Vector slots = mof.find(ns, has('C') ? "HP_NParCellSlot" : "HP_NParIOChassisSlot", null);
      for (int i = 0; i < slots.size(); i++) {
        CIMInstance slot = (CIMInstance) slots.get(i);
        if (!Integer.valueOf(2).equals(Mof.get(slot, "LEDState"))) {
          Mof.set(slot, "LEDState", Integer.valueOf(5));
        }
      }
      return;
    }
    boolean on = has('o');
    Integer slotState = Integer.valueOf(on ? 4 : 5);
    Integer cabinetState = Integer.valueOf(on ? 4 : 3);
    List cabinets = values('b');
    for (int i = 0; i < cabinets.size(); i++) {
      String cab = (String) cabinets.get(i);
      Integer id = Integer.valueOf(number(cab));
      led(find("HP_NParCabinet", "ID", id, "cabinet " + cab), cabinetState, "cabinet " + cab);
    }
    List slots = new ArrayList();
    List cells = values('c');
    for (int i = 0; i < cells.size(); i++) {
      slots.add(find("HP_NParCellSlot", "ID", Integer.valueOf(number((String) cells.get(i))),
          "cell slot " + cells.get(i)));
    }
    List chassis = values('i');
    for (int i = 0; i < chassis.size(); i++) {
      String loc = (String) chassis.get(i);
      slots.add(find("HP_NParIOChassisSlot", "ID", Integer.valueOf(chassisKey(loc)),
          "I/O chassis slot " + loc));
    }
    for (int i = 0; i < slots.size(); i++) {
      CIMInstance slot = (CIMInstance) slots.get(i);
      led(slot, slotState, (String) Mof.get(slot, "LongLabel"));
      if (has('B')) {
        Object cab = Mof.get(slot, "CabinetID");
        led(find("HP_NParCabinet", "ID", cab, "cabinet " + cab), cabinetState, "cabinet " + cab);
      }
    }
  }

  private static void led(CIMInstance inst, Integer state, String label) throws Refused {
    if (Integer.valueOf(2).equals(Mof.get(inst, "LEDState"))) {
      throw new Refused(1, label + " has no LED that can be set");
    }
    Mof.set(inst, "LEDState", state);
  }

  // ---- locks ----

  /** -c also unlocks the cell's I/O chassis: the console breaks a chassis lock through its cell. */
  private void parunlock() throws Refused {
    if (has('c')) {
      int id = number(value('c'));
      unlock(cell(id));
      Vector chassis = mof.find(ns, "HP_NParIOChassis", null);
      for (int i = 0; i < chassis.size(); i++) {
        CIMInstance c = (CIMInstance) chassis.get(i);
        if (Integer.valueOf(id).equals(Mof.get(c, "ConnectedCellID"))) {
          unlock(c);
        }
      }
    } else if (has('p')) {
      unlock(partition(number(value('p'))));
    } else {
      Vector complexes = mof.find(ns, "HP_NParComplex", null);
      for (int i = 0; i < complexes.size(); i++) {
        unlock((CIMInstance) complexes.get(i));
      }
    }
  }

  private static void unlock(CIMInstance inst) {
    if (Mof.get(inst, "LockOwner") == null) {
      return;
    }
    String[] names = {"ErrorMsg", "ErrorCode", "LockOwner", "LockTime"};
    for (int i = 0; i < names.length; i++) {
      inst.getProperties().remove(inst.getProperty(names[i]));
    }
  }

  // ---- mxnodesecurity ----

  private void mxnodesecurity() throws IOException {
    List lines = Files.readAllLines(new File(CREDENTIALS).toPath(), StandardCharsets.UTF_8);
    StringBuffer out = new StringBuffer("TARGET PROTOCOL USER PASSWORD\n");
    for (int i = 0; i < lines.size(); i++) {
      String[] f = ((String) lines.get(i)).trim().split("\\s+");
      if (f.length == 4 && !f[0].startsWith("#") && f[1].equals("wbem")) {
        out.append(f[0]).append(' ').append(f[1]).append(' ').append(f[2]).append(' ')
            .append(f[3]).append('\n');
      }
    }
    System.out.print(out);
  }
}
