/*
 * Example that does the management server's part for the PartitionCollector plug-in (the server
 * itself is not in this project): it builds the queued node of the host named on the command line,
 * hands it to the plug-in and prints what the plug-in stored on it.
 *
 *   java -cp target/classes example.IdentifyNode localhost
 */
package example;

import com.hp.mx.cli.utilities.MxIdentifyCallback;
import com.hp.mx.cli.utilities.MxQueueNode;
import com.hp.mx.nodemanager.MxNode;
import com.hp.parmgr.mx.PartitionCollector;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class IdentifyNode {

  public static void main(String[] args) throws Exception {
    List addresses = new ArrayList();
    addresses.add(InetAddress.getByName(args[0]).getHostAddress());
    MxQueueNode queued = new MxQueueNode(new MxNode(args[0], args[0], addresses));

    PartitionCollector collector = new PartitionCollector();
    collector.setCallback(new MxIdentifyCallback() { });
    collector.identifyNode(queued);

    MxNode node = queued.getMxNode();
    System.out.println("IP addresses: " + node.getIPAddressList());
    System.out.println("Hardware attributes: " + node.getHWAttributes());
  }
}
