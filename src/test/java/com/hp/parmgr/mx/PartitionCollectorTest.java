/*
 * Tests that PartitionCollector.identifyNode writes partition data into a node's hardware
 * attributes and address list, read from the WBEM server that StandIns starts. Each test wraps a
 * fresh MxNode in an MxQueueNode, passes it through identify, and then inspects the node's
 * attribute map and IP address list. One test edits the runtime data and restores it in a finally
 * block. Another points the mx.credentials property at an empty file and then reads the written
 * log.
 */
package com.hp.parmgr.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hp.mx.cli.utilities.MxQueueNode;
import com.hp.mx.nodemanager.MxNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Mof;
import standin.StandIns;

/** The management server hands a node to the plug-in, which tags it with its partition. */
public class PartitionCollectorTest {

  /**
   * The server starts once for the class, and reset restores the shipped data, so the first test
   * starts from a known complex.
   */
  @BeforeClass
  public static void server() throws Exception {
    StandIns.start();
    StandIns.reset();
  }

  @After
  public void defaultCredentials() {
    // Clearing the property after every test keeps the empty credentials file of one test from
    // affecting the others.
    System.clearProperty("mx.credentials");
  }

  private MxQueueNode identify(MxQueueNode node) {
    PartitionCollector collector = new PartitionCollector();
    // A new collector with a null callback is used on each call, so results are read only from the
    // node passed in; the same node is returned so calls can be chained.
    collector.setCallback(null);
    collector.identifyNode(node);
    return node;
  }

  @Test
  public void tagsTheNodeWithItsLocalPartition() {
    MxQueueNode node = new MxQueueNode(new MxNode("localhost", "localhost", new ArrayList()));
    identify(node);
    Object container = node.getMxNode().getHWAttributes().get("Container");
    // Running identify a second time on the same node checks that the Container is unchanged and
    // that the address list still holds one entry, not two.
    identify(node);

    MxNode mxNode = node.getMxNode();
    Map attributes = mxNode.getHWAttributes();
    assertEquals("Partition", attributes.get("DeviceType"));
    assertEquals("nPar", attributes.get("DeviceSubType"));
    assertEquals("0", attributes.get("nPartitionID"));
    // the container is the complex's, the same each time
    assertNotNull(container);
    assertEquals(container, attributes.get("Container"));
    // the local partition's admin address joins the node's addresses once
    assertEquals(Arrays.asList(new String[] {"127.0.0.1"}), mxNode.getIPAddressList());
  }

  @Test
  public void aComplexWithoutTheNodesPartitionSetsNothing() throws Exception {
    Mof mof = Mof.load(StandIns.RUNTIME);
    // Partition 0 is marked as not local, so nothing in the complex matches the node and the
    // collector must leave the map empty.
    Mof.set(mof.findOne("root/cimv2/npar", "HP_NParPartition", "PartitionID", Integer.valueOf(0)),
        "IsLocalPartition", Boolean.FALSE);
    mof.save(StandIns.RUNTIME);
    try {
      MxQueueNode node = identify(new MxQueueNode(new MxNode("localhost", "localhost", new ArrayList())));
      assertTrue(node.getMxNode().getHWAttributes().isEmpty());
    } finally {
      // The reset sits in finally so the edited file is restored even when the assertion fails,
      // since later tests read the same file.
      StandIns.reset();
    }
  }

  @Test
  public void withoutCredentialsLogsTheErrorAndSetsNothing() throws Exception {
    File none = File.createTempFile("credentials", ".txt");
    none.deleteOnExit();
    System.setProperty("mx.credentials", none.getPath());

    // The node name differs from its host, so the log line below can be matched on the name.
    MxQueueNode node = identify(new MxQueueNode(new MxNode("node1", "localhost", new ArrayList())));

    assertTrue(node.getMxNode().getHWAttributes().isEmpty());
    assertTrue(node.getMxNode().getIPAddressList().isEmpty());
    String log = new String(Files.readAllBytes(Paths.get("/var/sam/log/samlog")));
    assertTrue(log.contains("No WBEM credentials for node node1: There are no default WBEM"));
  }
}
