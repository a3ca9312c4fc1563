/*
 * Stand-in for the management server's default credential of a protocol.
 */
package com.hp.mx.nodesecurity;

public class MxDefaultCredential extends MxCredential {

  public MxDefaultCredential(String username, String password) {
    super(username, password);
  }
}
