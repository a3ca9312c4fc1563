/*
 * Runs the action pages of the web console against the shipped complex and checks their effects
 * both in the returned HTML and in the runtime data file. Each test opens an admin session through
 * Console.asAdmin and resets the data afterwards. Pages such as cell_power.jsp act on the object
 * of the page visited before them, so each action is preceded by a selecting GET. A GET of an
 * action page shows its confirmation, and a POST carries the action out. The helpers setInt,
 * ledState and lockCell3 load, edit or read the runtime data to simulate hardware changes and
 * locks.
 */
package console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ralraria.wbem.cim.CIMInstance;

import standin.Mof;
import standin.StandIns;

/** The action pages on the Superdome complex: cell power and the wait page, I/O chassis
 * power, LEDs, the complex name, deleting a partition, locks. */
public class ActionsTest {

  /**
   * The namespace that every helper below searches for instances.
   */
  private static final String NS = "root/cimv2/npar";
  /**
   * The opening tag of a property value cell; assertions append the expected status text and the
   * closing tag.
   */
  private static final String STATUS = "<td class=\"prop-table-data\">";

  private Console console;

  @Before
  public void connect() throws Exception {
    console = Console.asAdmin();
  }

  @After
  public void reset() throws Exception {
    // The reset runs after every test, because each one powers, renames, deletes or locks
    // something in the shared data.
    StandIns.reset();
  }

  @Test
  public void cellPowerOffAndOnThroughTheWaitPage() throws Exception {
    // Visiting the cell page makes cell 5 the target; cell_power.jsp itself takes no cell id.
    console.get("cell.jsp?globalID=5");
    assertTrue(console.get("cell_power.jsp?power=off").contains("Click OK to power off cell 5 in cabinet 0."));
    assertTrue(console.post("cell_power.jsp?power=off").contains("Cell 5 in cabinet 0 is powered off."));
    assertTrue(console.get("cell.jsp?globalID=5").contains(STATUS + "Powered off</td>"));

    assertTrue(console.get("cell_power.jsp?power=on").contains("Click OK to power on cell 5 in cabinet 0."));
    String html = console.post("cell_power.jsp?power=on");
    assertTrue(html.contains("Cell 5 in cabinet 0 is powering on."));
    // A powering-on cell sends the browser on to wait.jsp instead of ending on a result page.
    assertTrue(html.contains("window.location.href='wait.jsp'"));
    // the cell takes its time
    setInt("HP_NParCell", "SlotID", 5, "ComponentStatus", 3);
    html = console.get("wait.jsp");
    assertTrue(html.contains("Cell 5 in cabinet 0: powering on"));
    assertTrue(html.contains("confirm('Stop waiting?"));
    setInt("HP_NParCell", "SlotID", 5, "ComponentStatus", 4);
    html = console.get("wait.jsp");
    assertTrue(html.contains("<h3>Cell cab0,cell5</h3>"));
    assertTrue(html.contains(STATUS + "Inactive</td>"));
  }

  @Test
  public void chassisPowerGoesThroughItsCell() throws Exception {
    console.get("chassis.jsp?cab=0&bay=1&chassis=1");
    // The chassis in bay 1 belongs to cell 4. Because that cell is inactive, the confirmation
    // warns that the cell will be powered off as well.
    assertTrue(console.get("chassis_power.jsp?power=off").contains("The cell cab0,cell4 connected to"
        + " the I/O chassis cab0,bay1,chassis1 is inactive. The cell will be powered off"));
    assertTrue(console.post("chassis_power.jsp?power=off").contains("are powered off."));
    assertTrue(console.get("chassis.jsp?cab=0&bay=1&chassis=1").contains(STATUS + "Powered off</td>"));

    // Powering the chassis back on goes through the wait page, which ends on the chassis page;
    // cell 4 returns to Inactive along with it.
    console.post("chassis_power.jsp?power=on");
    String html = console.get("wait.jsp");
    assertTrue(html.contains("<h3>I/O chassis cab0,bay1,chassis1</h3>"));
    assertTrue(html.contains(STATUS + "Inactive</td>"));
    assertTrue(console.get("cell.jsp?globalID=4").contains(STATUS + "Inactive</td>"));

    // a chassis that is off while its cell is on: the cell goes off and on again
    setInt("HP_NParIOChassis", "SlotID", 257, "ComponentStatus", 2);
    console.get("chassis.jsp?cab=0&bay=1&chassis=1");
    assertTrue(console.get("chassis_power.jsp?power=on").contains("The cell will be powered off and on again"));
    console.post("chassis_power.jsp?power=on");
    assertTrue(console.get("wait.jsp").contains(STATUS + "Inactive</td>"));

    // an active chassis with an active cell cannot be powered off
    console.get("chassis.jsp?cab=0&bay=0&chassis=1");
    html = console.get("chassis_power.jsp?power=off");
    assertTrue(html.contains("Shut down the partition before you power off the chassis."));
    // The refusal's dialog leads back to the chassis page that was selected.
    assertTrue(html.contains("window.location.href='chassis.jsp?cab=0&bay=0&chassis=1'"));
  }

  @Test
  public void leds() throws Exception {
    // Toggling the checkbox selects cell 4 on the complex page, and led=cell then acts on the
    // checked cells.
    console.get("complex.jsp?toggle=check_cell4");
    assertTrue(console.get("led.jsp?led=cell&state=on").contains("cab0,cell4</span>"));
    // cabinetToo=true also turns on the cabinet LED, which the next line reads back from the data
    // as 4.
    String html = console.post("led.jsp?led=cell&state=on", "cabinetToo", "true");
    assertTrue(html.contains("cab0,cell4</td>\n<td class=\"item-list-row-align-left\">Flashing</td>"));
    assertEquals(4, ledState("HP_NParCabinet", "ID", 0));

    console.get("chassis.jsp?cab=0&bay=0&chassis=3");
    html = console.post("led.jsp?led=chassis&state=on");
    assertTrue(html.contains("cab0,bay0,chassis3</td>\n<td class=\"item-list-row-align-left\">Flashing</td>"));
    assertEquals(4, ledState("HP_NParIOChassisSlot", "ID", 3));

    console.get("complex.jsp");
    // For the cabinet LED, the confirmation page carries a cabinet field holding 0; the POST sends
    // that field back.
    assertTrue(console.get("led.jsp?led=cabinet&state=off").contains("name=\"cabinet\" value=\"0\""));
    html = console.post("led.jsp?led=cabinet&state=off", "cabinet", "0");
    assertTrue(html.contains("Cabinet 0</td>\n<td class=\"item-list-row-align-left\">Steady</td>"));
    assertTrue(console.post("led.jsp?led=allCells&state=off").contains("All cell LEDs are turned off."));
    // After the all-cells and all-chassis requests, the slots read back as 5, the value that the
    // off requests leave.
    assertEquals(5, ledState("HP_NParCellSlot", "ID", 4));
    console.post("led.jsp?led=allChassis&state=off");
    assertEquals(5, ledState("HP_NParIOChassisSlot", "ID", 3));

    // For all cells, only off is accepted; asking to turn all cell LEDs on is refused as not
    // valid.
    assertTrue(console.get("led.jsp?led=allCells&state=on").contains("The LED request is not valid"));
  }

  @Test
  public void nameTheComplex() throws Exception {
    console.get("complex.jsp");
    // The rename form opens filled with the current name.
    assertTrue(console.get("name_complex.jsp").contains("value=\"sdlab\""));
    // a blank name is refused: the error dialog leads back, and the name stays
    String html = console.post("name_complex.jsp", "complexName", " ");
    assertTrue(html.contains("<p class=\"errHeading\">Error</p>"));
    assertTrue(html.contains("window.location.href='complex.jsp'"));
    assertTrue(console.get("complex.jsp").contains("<h3>Complex sdlab</h3>"));
    html = console.post("name_complex.jsp", "complexName", "lab2");
    // The result page quotes the command that was run, with the new name as its argument.
    assertTrue(html.contains("The complex was renamed with the command: /usr/sbin/cplxmodify -N lab2"));
    assertTrue(html.contains("Complex lab2"));
    assertTrue(console.get("complex.jsp").contains("<h3>Complex lab2</h3>"));
  }

  @Test
  public void deleteAnActivePartitionOnlyWithForce() throws Exception {
    console.get("partition.jsp?partition=1");
    String html = console.get("remove_npar.jsp");
    assertTrue(html.contains("Partition 1 (webserver) will be deleted"));
    // without -F parremove refuses an active partition: its error dialog leads back
    html = console.post("remove_npar.jsp");
    assertTrue(html.contains("<p class=\"errHeading\">Error</p>"));
    assertTrue(html.contains("window.location.href='partition.jsp?partition=1'"));
    assertTrue(console.get("partition.jsp?partition=1").contains("<h3>Partition 1 (webserver)</h3>"));
    // The force field adds -F to parremove, as the next assertion shows.
    html = console.post("remove_npar.jsp", "force", "true");
    assertTrue(html.contains("/usr/sbin/parremove -p 1 -F"));
    html = console.get("complex.jsp");
    assertFalse(html.contains("webserver"));
    html = console.get("cell.jsp?globalID=3");
    // Once its partition is deleted, cell 3 is shown as Available and Inactive.
    assertTrue(html.contains(STATUS + "Available</td>") && html.contains(STATUS + "Inactive</td>"));
  }

  @Test
  public void breakALockedCell() throws Exception {
    // The lock is written before a new session connects, so connecting lands on the lock page
    // instead of the complex page.
    lockCell3();
    Console locked = new Console();
    assertTrue(locked.connect("admin", "admin-pw", null, null).contains("break_lock.jsp?showLocks=ok"));
    String html = locked.get("break_lock.jsp?showLocks=ok");
    assertTrue(html.contains("cab0,cell3, locked by parmodify on sdlab-par1 for 1 day 2 hours 15 minutes 0 seconds"));
    // The field named after the cell chooses force for that lock; ok=OK submits the form.
    html = locked.post("break_lock.jsp", "cab0.cell3", "force", "ok", "OK");
    assertTrue(html.contains("All selected locks were broken."));
    // Breaking the lock leaves cell 3 Active, its state in the shipped data.
    assertTrue(locked.get("cell.jsp?globalID=3").contains(STATUS + "Active</td>"));
    assertTrue(locked.get("break_lock.jsp?showLocks=ok").contains("No locked objects are left."));
  }

  @Test
  public void waitForALockedCell() throws Exception {
    lockCell3();
    Console locked = new Console();
    locked.connect("admin", "admin-pw", null, null);
    locked.get("break_lock.jsp?showLocks=ok");
    String html = locked.post("break_lock.jsp", "cab0.cell3", "wait", "ok", "OK");
    // Choosing wait sends the browser to the wait page with location.replace.
    assertTrue(html.contains("window.location.replace('wait.jsp')"));
    html = locked.get("wait.jsp");
    assertTrue(html.contains("Still locked:"));
    assertTrue(html.contains("cab0,cell3, locked by parmodify"));
    // The reset removes the lock, so the next wait page ends on the complex page.
    StandIns.reset();
    html = locked.get("wait.jsp");
    assertTrue(html.contains("<h3>Complex sdlab</h3>"));
  }

  @Test
  public void aReadOnlyUserCannotAct() throws Exception {
    Console viewer = new Console();
    viewer.connect("viewer", "viewer-pw", null, null);
    viewer.get("cell.jsp?globalID=2");
    String[] pages = {"cell_power.jsp?power=on", "chassis_power.jsp?power=on", "led.jsp?led=cell&state=on",
        "name_complex.jsp", "remove_npar.jsp", "break_lock.jsp?showLocks=ok"};
    for (int i = 0; i < pages.length; i++) {
      // Every action page, even a confirmation reached by GET, must answer a viewer with the
      // refusal; the page name is the assertion message.
      assertTrue(pages[i], viewer.get(pages[i]).contains("You are not allowed to make changes to this complex."));
    }
  }

  @Test
  public void aBadPowerValueIsRefused() throws Exception {
    console.get("cell.jsp?globalID=2");
    String html = console.get("cell_power.jsp?power=up");
    assertTrue(html.contains("The power request is not valid: it must say on or off."));
    assertTrue(html.contains("window.location.href='cell.jsp?globalID=2'"));
    // An empty power value is refused the same way as a word other than on or off.
    assertTrue(console.get("chassis_power.jsp?power=").contains("The power request is not valid"));
  }

  /**
   * Loads the whole runtime file, sets one property on the instance whose key equals id, and saves
   * the file. Each call rewrites the file, so changes accumulate until the next reset.
   */
  private static void setInt(String cls, String key, int id, String name, int value) throws Exception {
    Mof mof = Mof.load(StandIns.RUNTIME);
    Mof.set(mof.findOne(NS, cls, key, Integer.valueOf(id)), name, Integer.valueOf(value));
    mof.save(StandIns.RUNTIME);
  }

  /**
   * Reads LEDState from the saved file, not from the console, so it shows what the command wrote.
   * The cast to Number accepts whichever integer type the data holds.
   */
  private static int ledState(String cls, String key, int id) throws Exception {
    CIMInstance inst = Mof.load(StandIns.RUNTIME).findOne(NS, cls, key, Integer.valueOf(id));
    return ((Number) Mof.get(inst, "LEDState")).intValue();
  }

  /** Cell 3 locked for 1 day, 2 hours and 15 minutes (LockTime is a CIM interval). */
  private static void lockCell3() throws Exception {
    Mof mof = Mof.load(StandIns.RUNTIME);
    CIMInstance cell = mof.findOne(NS, "HP_NParCell", "SlotID", Integer.valueOf(3));
    // ErrorMsg, LockOwner and LockTime together make the console treat the cell as locked and give
    // the lock page its owner and duration text.
    Mof.set(cell, "ErrorMsg", "The cell is locked.");
    Mof.set(cell, "LockOwner", "parmodify on sdlab-par1");
    Mof.set(cell, "LockTime", "00000001021500.000000:000");
    mof.save(StandIns.RUNTIME);
  }
}
