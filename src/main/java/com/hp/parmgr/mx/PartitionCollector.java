package com.hp.parmgr.mx;

import com.hp.mx.cli.utilities.MxIdentify;
import com.hp.mx.cli.utilities.MxIdentifyCallback;
import com.hp.mx.cli.utilities.MxQueueNode;
import com.hp.mx.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.nodemanager.MxNode;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxDefaultCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.parmgr.model.DiscoveryError;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.Provider;
import com.hp.parmgr.model.WbemData;
import com.hp.parmgr.util.Log;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

/**
 * Collects partition data about the node and stores it as hardware attributes
 * of the node.
 * <p>
 * Stores the admin partition IP address as a secondary IP address.
 */

public class PartitionCollector implements MxIdentify {

  // Attribute names and values
  private static final String DEVICE_TYPE_ATTR = "DeviceType";
  private static final String DEVICE_SUBTYPE_ATTR = "DeviceSubType";
  private static final String CONTAINER_ATTR = "Container";
  private static final String PARTITION_ID_ATTR = "nPartitionID";
  private static final String PARTITION_VALUE = "Partition";
  private static final String NPARTITION_VALUE = "nPar";

  // Miscellaneous
  private static final String PROTOCOL = "wbem";
  private static final String EMPTY_IP_ADDRESS = "0.0.0.0";

  // Instance variables
  private ResourceBundle bundle;
  private MxIdentifyCallback callback;
  private String username;
  private String password;

  /**
   * Constructor.
   */

  public PartitionCollector() {
    bundle = ResourceBundle.getBundle("com.hp.parmgr.util.LogMessages", Log.getLocale());
  } // constructor


  /**
   * sets the Call back object for the identification task.
   * 
   * @param callback MxIdentifyCallback
   */

  public void setCallback(MxIdentifyCallback callback) {
    this.callback = callback;
  } // setCallback()

  /**
   * Identifies the node specified by the <code>MxQueueNode</code> object.
   * 
   * @param mxQueueNode MxQueueNode
   */

  public void identifyNode(MxQueueNode mxQueueNode) {

    List partitions;
    WbemData wbemData;
    Provider provider;
    HWPartition partition;
    MessageFormat form;
    MxNode mxNode = mxQueueNode.getMxNode();
    String nodeName = mxNode.getNameString();
    String address;

    // Get the address.
    address = mxNode.getHostName();
    // An empty host name falls back to the node's first IP address, so the credential lookup and
    // the WBEM provider below both use the same address string.
    if (address.equals("")) {
      address = mxNode.getIPAddress(0);
    }

    // Start logging on this node
    form = new MessageFormat(bundle.getString("PartitionCollector.identifyNodeStart.log"));
    // These args are reused for the closing summary message, so both the start and end messages
    // take the node name as argument {0}.
    Object[] args = {nodeName};
    Log.summary(form.format(args));

    // Get credentials for this node so we can connect to the node.
    try {
      // This fills the username and password fields. If it fails, the error is logged and echoed
      // to standard error, and the node gets no partition attributes.
      getCredentials(mxNode, address);
    } catch (Exception e) {
      form = new MessageFormat(bundle.getString("PartitionCollector.noNodeCredentials.log"));
      Object[] msgArguments = {nodeName, e.getMessage()};
      String message = form.format(msgArguments);
      Log.error(message);
      System.err.println(message);
      return;
    }

    // Retrieve partition information.
    try {
      provider = new Provider(address, username, password);
      wbemData = new WbemData(provider);
      partitions = wbemData.getPartitions();
    } catch (DiscoveryError e) {
      // A DiscoveryError ends identification of this node after logging, and nothing is written to
      // the node.
      String message = e.getMessage();
      form = new MessageFormat(bundle.getString("PartitionCollector.wbemDataError.log"));
      Object[] msgArguments = {nodeName, message};
      Log.error(form.format(msgArguments));
      return;
    }

    // Get the local partition.
    partition = null;
    for (Iterator iter = partitions.iterator(); iter.hasNext();) {
      partition = (HWPartition ) iter.next();
      if (partition.isLocalPartition()) {
       break;
     }
    }
    if (partition == null || !partition.isLocalPartition()) {
      // The node is no partition of this complex: it gets no partition attributes.
      form = new MessageFormat(bundle.getString("PartitionCollector.wbemDataError.log"));
      Object[] msgArguments = {nodeName, bundle.getString("PartitionCollector.noLocalPartition.msg")};
      Log.error(form.format(msgArguments));
      return;
    }

    // Set partition-related hardware attributes.
    setPartitionAttributes(mxQueueNode, partition, wbemData.getComplex().getSerialNumber());

    // Finish logging on this node
    form = new MessageFormat(bundle.getString("PartitionCollector.identifyNodeEnd.log"));
    // This reuses the args built for the start message.
    Log.summary(form.format(args));

  } // identifyNode()

  /**
   * Gets the username and password required for communicating with the
   * node.
   * 
   * @param mxNode MxNode
   * @param address String
   * 
   * @exception Exception if no default credentials are available
   */

  private void getCredentials(MxNode mxNode, String address) throws Exception {

    // Node-specific "wbem" credentials for this address win over the default "wbem" credential.
    // The result goes into instance fields, so every identifyNode call overwrites the credentials
    // left from the previous node.
    MxNodeAccessControllerFactory nacFactory;
    MxNodeAccessController nac;
    MxDefaultCredential defaultCred;
    MxCredential nodeCred;

    // Get the default node access controller.
    nacFactory = new MxNodeAccessControllerFactory();
    nac = nacFactory.getNodeAccessController();

    // First try to get node-specific credentials.
    nodeCred = nac.getNodeCredential(address, PROTOCOL);
    if (nodeCred != null) {
      username = nodeCred.getUsername();
      password = nodeCred.getPassword();
      Log.detail(MessageFormat.format(bundle.getString("PartitionCollector.nodeCredentials.log"), 
                                           username, address));
    } else {
      defaultCred = nac.getNodeCredential(PROTOCOL);
      if (defaultCred == null) {
        // This is reached only when neither a node-specific nor a default credential exists. The
        // message becomes the exception text that identifyNode logs.
        throw new Exception(bundle.getString("PartitionCollector.noDefaultCredentials.msg"));
      }
      username = defaultCred.getUsername();
      password = defaultCred.getPassword();
      Log.detail(MessageFormat.format(bundle.getString("PartitionCollector.defaultCredentials.log"), 
                                           username, address));
    }
  } // getCredentials()

  /**
   * Set partition-related hardware attributes on the MxQueueNode. Also, stores
   * the administration LAN address as a secondary IP address (if it differs
   * from the primary or other secondary IP addresses).
   * 
   * @param mxQueueNode MxQueueNode
   * @param partition HWPartition
   * @param complexSerialNumber serial number of the partition's complex
   */

  private void setPartitionAttributes(MxQueueNode mxQueueNode,
                                      HWPartition partition, String complexSerialNumber) {

    MxNode mxNode = mxQueueNode.getMxNode();
    List ipAddresses = mxNode.getIPAddressList();

    // If the admin lan address is not empty, and not a duplicate, add it
    // to the list of secondary IP addresses.
    String adminLanIP = partition.getAdminIPAddress();
    if ((adminLanIP != null) && !adminLanIP.equals(EMPTY_IP_ADDRESS)) {
      // The admin address is compared as a string against the node's existing address list, so an
      // address already present as primary or secondary is not added twice.
      if (!ipAddresses.contains(adminLanIP)) {
        ipAddresses.add(adminLanIP);
        // The list is written back to the node and the node is stored on the queue entry again, so
        // the new address travels with the queued node.
        mxNode.setIPAddressList(ipAddresses);
        mxQueueNode.setMxNode(mxNode);
      }
    }

    // Set hardware attributes.
    // Partitions of one complex share its container: a GUID made from the complex serial number.
    UUID guid = UUID.nameUUIDFromBytes(complexSerialNumber.getBytes());
    setNodeHWAttribute(mxQueueNode, DEVICE_TYPE_ATTR, PARTITION_VALUE);
    setNodeHWAttribute(mxQueueNode, DEVICE_SUBTYPE_ATTR, NPARTITION_VALUE);
    // The partition ID is stored as a decimal string; for example, ID 3 becomes "3".
    setNodeHWAttribute(mxQueueNode, PARTITION_ID_ATTR, Integer.toString(partition.getID()));
    setNodeHWAttribute(mxQueueNode, CONTAINER_ATTR, guid.toString());

  } // setPartitionAttributes()

  /**
   * Set the hardware attribute on the specified <code>MxQueueNode</code>
   * 
   * @param mxQueueNode MxQueueNode
   * @param name String
   * @param value String
   */

  private void setNodeHWAttribute(MxQueueNode mxQueueNode, String name,
                                  String value) {
    // Each attribute is set on its own. An invalid-node-name failure is only logged as a warning,
    // so the remaining attributes are still attempted.
    try {
      MxNode mxNode = mxQueueNode.getMxNode();
      mxNode.setHWAttribute(name, value);
      mxQueueNode.setMxNode(mxNode);
    } catch (MxInvalidNodeNameException e) {
      String message = bundle.getString("PartitionCollector.hwAttributeWarning.log");
      // The warning is the bundle text followed directly by the exception message, with no
      // separator added.
      Log.warning(message + e.getMessage());
    }
  } // setNodeHWAttribute()

} // class PartitionCollector
