/*
 * Stand-in for the management server's queue entry of a node waiting to be identified.
 */
package com.hp.mx.cli.utilities;

import com.hp.mx.nodemanager.MxNode;

public class MxQueueNode {

  private MxNode node;

  public MxQueueNode(MxNode node) {
    this.node = node;
  }

  public MxNode getMxNode() {
    return node;
  }

  public void setMxNode(MxNode node) {
    this.node = node;
  }
}
