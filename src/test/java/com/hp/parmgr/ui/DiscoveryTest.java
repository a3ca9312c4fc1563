package com.hp.parmgr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.DiscoveryError;
import com.hp.parmgr.model.LockedObjectError;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ralraria.wbem.cim.CIMInstance;

import standin.Mof;
import standin.StandIns;

/** Discovering a complex through ParmgrSession.getDiscovery, from the WBEM server stand-in. */
public class DiscoveryTest {

  private ParmgrSession session = new ParmgrSession();

  @BeforeClass
  public static void startServer() throws Exception {
    StandIns.start();
  }

  @Before
  public void resetData() throws Exception {
    StandIns.reset();
  }

  @AfterClass
  public static void leaveShippedData() throws Exception {
    StandIns.reset();
  }

  @After
  public void disconnect() {
    session.disconnect();
  }

  @Test
  public void httpsWithUserAndPassword() {
    session.setWBEMCredentials("localhost", "admin", "admin-pw");
    Discovery d = session.getDiscovery();
    assertEquals("sdlab", d.getComplex().getName());
    assertEquals(1, d.getCabinets().size());
    assertEquals(2, d.getComplexType());
    assertEquals(2, d.getPartitions().size());
    assertEquals("webserver", d.getPartition(1).getName());
    assertEquals(7, d.getCells().size());
    assertEquals(4, d.getAllChassis().size());
    assertTrue(session.userAuthorizedToMakeChanges());

    ParmgrSession viewer = new ParmgrSession();
    viewer.setWBEMCredentials("localhost", "viewer", "viewer-pw");
    try {
      assertEquals("sdlab", viewer.getDiscovery().getComplex().getName());
      assertFalse(viewer.userAuthorizedToMakeChanges());
    } finally {
      viewer.disconnect();
    }
  }

  @Test
  public void thisHostThroughWbemexec() {
    session.setServerUser("root");
    session.setWBEMCredentialsLocal();
    Discovery d = session.getDiscovery();
    assertEquals("sdlab", d.getComplex().getName());
    assertEquals(7, d.getCells().size());
    assertEquals("dbserver", d.getPartition(0).getName());
    assertFalse(d.isRemoteComplex());
  }

  @Test
  public void remoteComplexesBehindServiceProcessors() {
    session.setWBEMCredentials("localhost", "admin", "admin-pw");
    session.setIPMICredentials("sp-keystone", "ks-secret");
    Discovery d = session.getDiscovery();
    assertTrue(d.isRemoteComplex());
    assertEquals("keystone1", d.getComplex().getName());
    assertEquals(4, d.getComplexType());
    assertEquals("ks-app", d.getPartition(1).getName());
    session.disconnect();

    session.setServerUser("root");
    session.setWBEMCredentialsLocal();
    session.setIPMICredentials("sp-matterhorn", "mh-secret");
    d = session.getDiscovery();
    assertEquals("matterhorn1", d.getComplex().getName());
    assertEquals(5, d.getComplexType());
    assertEquals(4, d.getCells().size());
  }

  @Test
  public void wrongPasswordIsAnInvalidUser() {
    session.setWBEMCredentials("localhost", "admin", "wrong");
    try {
      session.getDiscovery();
      fail();
    } catch (DiscoveryError e) {
      assertTrue(e.isAccessDeniedError());
      e.setLocale(Locale.ENGLISH);
      assertEquals(ResourceBundle.getBundle("com.hp.parmgr.ui.tags.tags", Locale.ENGLISH)
          .getString("ErrorMsg.InvalidUserOrPwd"), e.getDisplayMessage());
    }
  }

  @Test
  public void wrongServiceProcessorPasswordIsRefused() {
    session.setWBEMCredentials("localhost", "admin", "admin-pw");
    session.setIPMICredentials("sp-keystone", "wrong");
    try {
      session.getDiscovery();
      fail();
    } catch (DiscoveryError e) {
      assertTrue(e.getMessage(),
          e.getMessage().contains("Invalid password for the service processor at sp-keystone"));
    }
  }

  @Test
  public void lockedCellGivesLockedObjectError() throws Exception {
    Mof mof = Mof.load(StandIns.RUNTIME);
    CIMInstance cell = mof.findOne("root/cimv2/npar", "HP_NParCell", "SlotID", "3");
    Mof.set(cell, "ErrorMsg", "The cell is locked.");
    Mof.set(cell, "LockOwner", "parmodify on sdlab-par1");
    Mof.set(cell, "LockTime", "00000001021500.000000:000");
    mof.save(StandIns.RUNTIME);

    session.setWBEMCredentials("localhost", "admin", "admin-pw");
    Discovery d = session.getDiscovery();
    try {
      d.getCells();
      fail();
    } catch (LockedObjectError e) {
      assertEquals(1, e.getLockedObjects().size());
      Cell locked = (Cell) e.getLockedObjects().get(0);
      assertEquals(3, locked.getGlobalID());
      assertEquals("parmodify on sdlab-par1", locked.getLockOwner());
    }
  }
}
