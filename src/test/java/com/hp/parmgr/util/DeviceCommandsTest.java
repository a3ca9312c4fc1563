/*
 * Tests the command tasks that change the complex through a remote login, the credential lookups
 * of ParmgrSession, and the process helpers beneath them. Each test gets its own session, reset
 * data and admin WBEM credentials, and the session is disconnected afterwards. Results are checked
 * by reading the complex again through reconnect, which disconnects and rediscovers.
 */
package com.hp.parmgr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.ui.ParmgrSession;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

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

  /**
   * JUnit makes a new instance for each test, so each test gets a new session.
   */
  private ParmgrSession session = new ParmgrSession();

  @BeforeClass
  public static void startServer() throws Exception {
    StandIns.start();
  }

  @Before
  public void resetData() throws Exception {
    StandIns.reset();
    // Credentials are set after the reset so the session's lookups see them on the restored data.
    session.setWBEMCredentials("localhost", "admin", "admin-pw");
  }

  @After
  public void disconnect() {
    session.disconnect();
  }

  @AfterClass
  public static void leaveShippedData() throws Exception {
    // Restores the shipped data so classes that run later do not see the renamed complex.
    StandIns.reset();
  }

  /** A fresh discovery of the session's complex. */
  private Discovery reconnect() {
    session.disconnect();
    // Disconnecting first makes getDiscovery read the complex again, so the values the commands
    // wrote are what gets asserted.
    return session.getDiscovery();
  }

  @Test
  public void remoteLoginsAnswerThePasswordPrompt() throws Exception {
    // With IPMI credentials set, the cabinet LED command targets the service processor through -h
    // and -g, as the next assertion checks.
    session.setIPMICredentials("sp-keystone", "ks-secret");
    FRULedTask leds = FRULedTask.getCabinetLEDTask(session.getDiscovery().getCabinets(), true,
        session.getLoginCredentials());
    assertTrue(leds.getCommand(), leds.getCommand().endsWith(" -b 0 -h sp-keystone -g"));
    leds.run();
    assertEquals(4, reconnect().getCabinet(0).getLEDState());

    LoginCredentials wrong = new LoginCredentials(null, "localhost", "admin", "admin-pw",
        "sp-keystone", "wrong");
    try {
      // The wrong IPMI password must make run throw; if it returns normally, fail() ends the test.
      FRULedTask.getAllCellLedsOffTask(wrong).run();
      fail();
    } catch (CommandFailedException e) {
      // the tool refused the password that was written at its prompt
    }

    // ::1 is this machine, but ParCommandTask compares it with the IPv4 local address: -u path
    LoginCredentials remote = new LoginCredentials(null, "::1", "admin", "admin-pw", null, null);
    ComplexModifyTask rename = new ComplexModifyTask("sdlab 3", remote);
    // The user is followed only by a colon: the password is not on the command line.
    assertTrue(rename.getCommand(), rename.getCommand().endsWith(" -h ::1 -u admin:"));
    rename.run();
    // The IPMI credentials are cleared before rediscovery so that it uses only the WBEM login.
    session.setIPMICredentials(null, null);
    assertEquals("sdlab 3", reconnect().getComplex().getName());
  }

  @Test
  public void mxnodesecurityGivesAHostsAndTheDefaultCredentials() throws Exception {
    LoginCredentials local = session.getUsernamePassword("localhost");
    assertEquals("admin", local.getWBEMUsername());
    assertEquals("admin-pw", local.getWBEMPassword());
    // Both lookups must return the same object: the local host name has no entry of its own and
    // falls back to the @default1 entry.
    assertSame(session.getUsernamePassword("@default1"),
        session.getUsernamePassword(InetAddress.getLocalHost().getHostName()));
    assertNull(session.getUsernamePassword("sd-par1"));
  }

  /**
   * Each stream gets 100000 bytes, more than a pipe buffer usually holds. If the two streams were
   * not drained at the same time, the child would block, and the timeout turns that hang into a
   * failure.
   */
  @Test(timeout = 30000)
  public void outputLongerThanAPipeAndAPromptSplitAcrossReads() throws Exception {
    CommandExecutor both = new CommandExecutor(new String[] {"sh", "-c",
        "yes | head -c 100000; yes | head -c 100000 >&2"});
    both.run();
    assertEquals(100000, both.getStdout().length());
    assertEquals(100000, both.getStderr().length());

    // 1010 characters, then the prompt, across the first read's 1024
    ParCommandTask task = new ParCommandTask() { };
    task.setLoginCredentials(new LoginCredentials(null, "localhost", "admin", "admin-pw",
        "sp-keystone", "ks-secret"));
    ArrayList command = new ArrayList(Arrays.asList(new String[] {"sh", "-c",
        "printf '%1010s' x; printf 'Please enter the IPMI password:  '; read pw; echo $pw"}));
    // Adds the login arguments to the list, which then becomes the task's command.
    task.doWBEMorIPMIargs(command);
    task.setCommand(command);
    task.run();
    // Only the echoed password may reach stdout: the 1010 characters of padding and the prompt,
    // split across reads, are not kept.
    assertEquals("ks-secret\n", task.getStdout());
  }

  @Test
  public void aParserRunAfterAFailedOneKeepsOnlyItsOwnLines() throws Exception {
    // The nanoTime suffix makes a name that does not yet exist, so the first run's test -e exits
    // non-zero after printing a and b.
    File done = new File(System.getProperty("java.io.tmpdir"), "parser-" + System.nanoTime());
    CommandParser lines = new CommandParser(new String[] {"sh", "-c",
        "echo a; echo b; test -e " + done}) {
      protected Object parseLine(String line) {
        return line;
      }
    };
    try {
      lines.updateCache();
      fail();
    } catch (CommandFailedException e) {
      // the command failed after its two lines
    }
    // Once the file exists, the same command succeeds on its second run.
    done.createNewFile();
    done.deleteOnExit();
    lines.updateCache();
    // The result must be a, b and not a, b, a, b: lines from the failed run must not survive into
    // the cache.
    assertEquals(Arrays.asList(new Object[] {"a", "b"}), Arrays.asList(lines.getObjects()));
  }
}
