package com.hp.parmgr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.LockableObject;
import com.hp.parmgr.model.LockedObjectError;
import com.hp.parmgr.ui.CheckCellPower;
import com.hp.parmgr.ui.NameComplex;
import com.hp.parmgr.ui.ParmgrSession;
import com.hp.parmgr.ui.RunCellPower;

import java.net.InetAddress;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralraria.wbem.cim.CIMInstance;

import standin.Mof;
import standin.StandIns;

/**
 * The tasks that run the partition and FRU commands, built as the console builds them, and what
 * discovery reads afterwards.
 */
public class DeviceCommandsTest {

  private static final String POWER_BUNDLE = "com.hp.parmgr.ui.PowerCell";

  private ParmgrSession session = new ParmgrSession();

  @BeforeClass
  public static void startServer() throws Exception {
    StandIns.start();
  }

  @Before
  public void resetData() throws Exception {
    StandIns.reset();
    session.setWBEMCredentials("localhost", "admin", "admin-pw");
  }

  @After
  public void disconnect() {
    session.disconnect();
  }

  @AfterClass
  public static void leaveShippedData() throws Exception {
    StandIns.reset();
  }

  /** A fresh discovery of the session's complex. */
  private Discovery reconnect() {
    session.disconnect();
    return session.getDiscovery();
  }

  @Test
  public void cplxmodifyRenamesTheComplex() throws Exception {
    NameComplex.run(session, "complex.jsp", "sdlab 2");
    assertEquals("sdlab 2", reconnect().getComplex().getName());
  }

  @Test
  public void frupowerPowersACellAndItsChassisOffAndOn() throws Exception {
    session.setImplicitCellID(4);
    CheckCellPower.check(session, "off", "cell.jsp?globalID=4", "cell 4");
    RunCellPower.run(session, "off", POWER_BUNDLE, "cell.jsp?globalID=4", 4);
    Discovery d = reconnect();
    assertEquals(2, d.getCell(4).getStatus());
    assertEquals(2, d.getChassis(0, 1, 1).getStatus());

    session.setImplicitCellID(4);
    CheckCellPower.check(session, "on", "cell.jsp?globalID=4", "cell 4");
    RunCellPower.run(session, "on", POWER_BUNDLE, "cell.jsp?globalID=4", 4);
    d = reconnect();
    assertEquals(4, d.getCell(4).getStatus());
    assertEquals(4, d.getChassis(0, 1, 1).getStatus());
  }

  @Test
  public void parremoveRemovesAPartitionAndFreesItsCells() throws Exception {
    new HWPartitionRemoveTask(1, false, session.getLoginCredentials()).run();
    Discovery d = reconnect();
    assertEquals(1, d.getPartitions().size());
    assertNull(d.getPartition(1));
    assertEquals(4, d.getComplex().getCellType(3));
    assertEquals(-1, d.getComplex().getCellAssignment(3));
  }

  @Test
  public void parunlockBreaksACellLock() throws Exception {
    Mof mof = Mof.load(StandIns.RUNTIME);
    CIMInstance cell = mof.findOne("root/cimv2/npar", "HP_NParCell", "SlotID", "3");
    Mof.set(cell, "ErrorMsg", "The cell is locked.");
    Mof.set(cell, "LockOwner", "parmodify on sdlab-par1");
    Mof.set(cell, "LockTime", "00000001021500.000000:000");
    mof.save(StandIns.RUNTIME);

    LockableObject locked = null;
    try {
      session.getDiscovery().getCells();
      fail();
    } catch (LockedObjectError e) {
      locked = (LockableObject) e.getLockedObjects().get(0);
    }
    locked.getBreakLockCmd(session.getLoginCredentials()).run();
    Cell unlocked = reconnect().getCell(3);
    assertFalse(unlocked.isErrorObject());
    assertNull(unlocked.getLockOwner());
  }

  @Test
  public void remoteLoginsAnswerThePasswordPrompt() throws Exception {
    session.setIPMICredentials("sp-keystone", "ks-secret");
    FRULedTask leds = FRULedTask.getCabinetLEDTask(session.getDiscovery().getCabinets(), true,
        session.getLoginCredentials());
    assertTrue(leds.getCommand(), leds.getCommand().endsWith(" -b 0 -h sp-keystone -g"));
    leds.run();
    assertEquals(4, reconnect().getCabinet(0).getLEDState());

    LoginCredentials wrong = new LoginCredentials(null, "localhost", "admin", "admin-pw",
        "sp-keystone", "wrong");
    try {
      FRULedTask.getAllCellLedsOffTask(wrong).run();
      fail();
    } catch (CommandFailedException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("invalid IPMI password"));
    }

    // ::1 is this machine, but ParCommandTask compares it with the IPv4 local address: -u path
    LoginCredentials remote = new LoginCredentials(null, "::1", "admin", "admin-pw", null, null);
    ComplexModifyTask rename = new ComplexModifyTask("sdlab 3", remote);
    assertTrue(rename.getCommand(), rename.getCommand().endsWith(" -h ::1 -u admin:"));
    rename.run();
    session.setIPMICredentials(null, null);
    assertEquals("sdlab 3", reconnect().getComplex().getName());
  }

  @Test
  public void aRefusedArgumentFailsWithTheToolsStderr() throws Exception {
    HWPartitionRemoveTask task = new HWPartitionRemoveTask(5, false, session.getLoginCredentials());
    try {
      task.run();
      fail();
    } catch (CommandFailedException e) {
      assertEquals("parremove: no partition 5 in the complex\n", e.getMessage());
      assertEquals(e.getMessage(), task.getStderr());
    }
  }

  @Test
  public void mxnodesecurityGivesAHostsAndTheDefaultCredentials() throws Exception {
    LoginCredentials local = session.getUsernamePassword("localhost");
    assertEquals("admin", local.getWBEMUsername());
    assertEquals("admin-pw", local.getWBEMPassword());
    assertSame(session.getUsernamePassword("@default1"),
        session.getUsernamePassword(InetAddress.getLocalHost().getHostName()));
    assertNull(session.getUsernamePassword("sd-par1"));
  }
}
