package com.hp.parmgr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.ui.ParmgrSession;

import java.net.InetAddress;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;

/**
 * The tasks that run the partition and FRU commands with a remote login, built as the console
 * builds them, and the stored credentials they come from.
 */
public class DeviceCommandsTest {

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
      // the tool refused the password that was written at its prompt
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
  public void mxnodesecurityGivesAHostsAndTheDefaultCredentials() throws Exception {
    LoginCredentials local = session.getUsernamePassword("localhost");
    assertEquals("admin", local.getWBEMUsername());
    assertEquals("admin-pw", local.getWBEMPassword());
    assertSame(session.getUsernamePassword("@default1"),
        session.getUsernamePassword(InetAddress.getLocalHost().getHostName()));
    assertNull(session.getUsernamePassword("sd-par1"));
  }
}
