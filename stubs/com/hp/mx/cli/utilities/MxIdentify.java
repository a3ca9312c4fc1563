/*
 * Stand-in for the management server's identification plug-in interface: the server hands each
 * node to identify to a plug-in such as PartitionCollector.
 */
package com.hp.mx.cli.utilities;

public interface MxIdentify {

  void setCallback(MxIdentifyCallback callback);

  void identifyNode(MxQueueNode node);
}
