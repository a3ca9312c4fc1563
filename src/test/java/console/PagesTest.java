/*
 * Reads the display pages of the shipped complex through an admin session and checks their
 * content. Two tests serve edited data: serve rewrites the runtime file from the shipped copy with
 * one text replacement, a new session connects to see the edit, and the data is reset in finally.
 * The helpers count and total extract numbers from the HTML for the assertions.
 */
package console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.parmgr.ui.ParmgrSession;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import standin.StandIns;

/** The pages of the Superdome complex: partition, cell, chassis, log,
 * problems, menu and selection, help and session time-out. */
public class PagesTest {

  private Console console;

  @Before
  public void connect() throws Exception {
    // Each test gets a new admin session on freshly reset data.
    console = Console.asAdmin();
  }

  @Test
  public void partitionAndAvailableResources() throws Exception {
    String html = console.get("partition.jsp?partition=0");
    assertTrue(html.contains("<h3>Partition 0 (dbserver)</h3>"));
    assertTrue(html.contains("0/0/0/0/2/0.6.0"));
    assertTrue(html.contains("&raquo; cab0,cell2</a>"));
    // the CLM table has one header for each of its 7 columns
    String clm = html.substring(html.indexOf("CLMDisplayTable"), html.indexOf("</THEAD>", html.indexOf("CLMDisplayTable")));
    assertEquals(7, count(clm, "mxtable-header"));
    assertTrue(clm.contains("Actual CLM (GB)") && clm.contains("Good Memory (GB)"));
    assertTrue(html.contains("Interleaved Memory"));
    int at = html.indexOf("id=\"totalCLM\">");
    // The total CLM shown for the unedited data is kept, to be compared after cell 1 is made
    // unreadable.
    String totalCLM = html.substring(at, html.indexOf("</TD>", at));
    // partition 1's host is reached over HTTPS with the credentials that mxnodesecurity lists
    assertTrue(console.get("partition.jsp?partition=1").contains("Linux 2.6.32"));

    // Partition -1 is the page of resources that belong to no partition.
    html = console.get("partition.jsp?partition=-1");
    assertTrue(html.contains("<h3>Available resources</h3>"));
    assertTrue(html.contains("cab0,cell4"));
    assertTrue(html.contains("cab0,bay1,chassis3"));

    // an unreadable cell after cell 0 requests no CLM of its own
    serve("    SlotID = 1;\n", "    SlotID = 1;\n    ErrorMsg = \"unreadable\";\n");
    try {
      // A new session connects after the edit, so the partition page is built from the edited
      // data.
      Console fresh = new Console();
      fresh.connect("admin", "admin-pw", null, null);
      html = fresh.get("partition.jsp?partition=0");
      // The total CLM must be unchanged: the unreadable cell adds nothing of its own.
      assertTrue(html.contains(totalCLM + "</TD>"));
    } finally {
      StandIns.reset();
    }
  }

  @Test
  public void cellAndItsPopUp() throws Exception {
    String html = console.get("cell.jsp?globalID=3");
    assertTrue(html.contains("<h3>Cell cab0,cell3</h3>"));
    assertTrue(html.contains("Partition 1 (webserver)"));
    assertTrue(html.contains("chassis.jsp?cab=0&amp;bay=0&amp;chassis=3"));
    assertTrue(html.contains("Failed"));
    assertTrue(html.contains("Actions"));
    html = console.get("cell_properties.jsp?globalID=3");
    assertTrue(html.contains("<h3>Cell cab0,cell3</h3>"));
    // The pop-up shows the same cell without the Actions menu.
    assertFalse(html.contains("Actions"));
  }

  @Test
  public void chassisAndItsPopUp() throws Exception {
    String html = console.get("chassis.jsp?cab=0&bay=0&chassis=1");
    assertTrue(html.contains("<h3>I/O chassis cab0,bay0,chassis1</h3>"));
    assertTrue(html.contains("Dual-channel Ultra320 SCSI adapter"));
    assertTrue(html.contains("cell.jsp?globalID=0"));
    // only a slot with a card can be checked
    assertTrue(html.contains("check_io_slot0-0-1-0\" src=\"/parmgr/images/uncheck_disabled.gif\""));
    // Slot 0 has no card, so its checkbox uses the disabled image; slot 1 has a card and can be
    // checked.
    assertTrue(html.contains("check_io_slot0-0-1-1\" src=\"/parmgr/images/uncheck.gif\""));
    html = console.get("chassis_properties.jsp?cab=0&bay=1&chassis=3");
    assertTrue(html.contains("2 Gb Fibre Channel host bus adapter"));
  }

  @Test
  public void logShowsTheEntriesOfThisRun() throws Exception {
    // total reads the entry count from the summary line of the log page; it is 0 if that line is
    // missing.
    int before = total(console.get("log.jsp?pageNumber=-1"));
    // Connecting in another session must add entries that this session's log page shows.
    new Console().connect("admin", "admin-pw", "sp-matterhorn", "mh-secret");
    String html = console.get("log.jsp?pageNumber=-1");
    assertTrue(total(html) > before);
    assertTrue(html.contains("Connected to complex matterhorn1."));
    // Page 0 lists entries starting at 1.
    assertTrue(console.get("log.jsp?pageNumber=0").contains("Entries 1 to "));
  }

  @Test
  public void problems() throws Exception {
    String html = console.get("problems.jsp");
    assertTrue(html.contains("have failed units: <br>Cabinet 0 Cabinet Cooling"));
    assertTrue(html.contains("failed or deconfigured CPUs or memory: <br>cab0,cell1"));
    assertFalse(html.contains("No problems were found."));
  }

  @Test
  public void menuFollowsTheSelection() throws Exception {
    String modify = "<a class=\"link\" href=\"modify_npar.jsp?stepNumber=1\">Modify partition</a>";
    String html = console.get("complex.jsp");
    assertFalse(html.contains(modify));
    assertTrue(html.contains("title=\"No partition is selected.\">Modify partition"));
    html = console.get("complex.jsp?toggle=check_partition0");
    assertTrue(html.contains("check_partition0\" src=\"/parmgr/images/check.gif\""));
    assertTrue(html.contains(modify));
    // Toggling the same checkbox a second time deselects the partition, and the link disappears
    // again.
    assertFalse(console.get("complex.jsp?toggle=check_partition0").contains(modify));
    // on a cell page the cell is the implicit target
    html = console.get("cell.jsp?globalID=2");
    assertTrue(html.contains("href=\"cell_power.jsp?power=on\""));
    // Cell 2 is powered off, so power on is a link while power off is disabled and its title gives
    // the reason.
    assertTrue(html.contains("title=\"The cell is already powered off.\">Power off cell"));
  }

  @Test
  public void helpAndSessionTimeOut() throws Exception {
    String html = console.get("complex.jsp");
    assertTrue(html.contains("showHelp('/parmgr/jsp/help.jsp?topic=complex')"));
    assertTrue(html.contains("sessionTimeOutWarning()"));
    assertTrue(console.get("help.jsp?topic=cimserverNotHttpsMsg").contains("accepts HTTPS connections"));
    // every page's help topic has its text
    Properties help = new Properties();
    help.load(ParmgrSession.class.getResourceAsStream("help.properties"));
    // Every value in help.properties except base names a help topic, and each one must have help
    // text; the topic is the assertion message.
    help.remove("base");
    for (Iterator i = help.values().iterator(); i.hasNext(); ) {
      String topic = (String) i.next();
      assertFalse(topic, console.get("help.jsp?topic=" + topic).contains("There is no help text"));
    }
  }

  @Test
  public void lockedCellGivesTheLocksError() throws Exception {
    // Cell 3 gets ErrorMsg, LockOwner and LockTime, so connecting ends on the locks error with a
    // link to break_lock.jsp.
    serve("    SlotID = 3;\n", "    SlotID = 3;\n    ErrorMsg = \"locked\";\n"
        + "    LockOwner = \"parmodify\";\n    LockTime = \"00000001021500.000000:000\";\n");
    try {
      String html = new Console().connect("admin", "admin-pw", null, null);
      assertTrue(html.contains("These objects are locked by another task:"));
      assertTrue(html.contains("cab0,cell3</td>"));
      assertTrue(html.contains("href=\"break_lock.jsp?showLocks=ok\""));
    } finally {
      StandIns.reset();
    }
  }

  /** Serves the shipped data with the first from replaced by to. */
  private static void serve(String from, String to) throws Exception {
    // Always starts from the shipped copy, so edits from earlier calls do not accumulate.
    // replaceFirst treats from as a regular expression and to as a replacement string.
    String data = new String(Files.readAllBytes(StandIns.SHIPPED.toPath()), "UTF-8");
    File tmp = new File(StandIns.RUNTIME.getParentFile(), "edited.tmp");
    Files.write(tmp.toPath(), data.replaceFirst(from, to).getBytes("UTF-8"));
    // The new file's modification time is set one second after the old file's, so it is later than
    // the old one even on coarse timestamps. The file is written in the same directory and then
    // moved over the runtime file.
    tmp.setLastModified(StandIns.RUNTIME.lastModified() + 1000);
    Files.move(tmp.toPath(), StandIns.RUNTIME.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  private static int count(String text, String part) {
    int n = 0;
    // The search resumes one character after each match, so overlapping matches are counted: "aa"
    // occurs twice in "aaa".
    for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
      n++;
    }
    return n;
  }

  private static int total(String logPage) {
    Matcher m = Pattern.compile("Entries \\d+ to \\d+ of (\\d+)").matcher(logPage);
    // Gives 0 when the page has no "Entries x to y of n" line.
    return m.find() ? Integer.parseInt(m.group(1)) : 0;
  }
}
