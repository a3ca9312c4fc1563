/*
 * Stand-in for the management server's stored credential of a node for one protocol.
 */
package com.hp.mx.nodesecurity;

public class MxCredential {

  private String username;
  private String password;

  public MxCredential(String username, String password) {
    this.username = username;
    this.password = password;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }
}
