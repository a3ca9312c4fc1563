/*
 * Stand-in for the management server's globally unique identifier: a random UUID.
 */
package com.hp.mx.object;

import java.util.UUID;

public class MxGUID {

  private String guid;

  private MxGUID(String guid) {
    this.guid = guid;
  }

  public static MxGUID getNewInstance() {
    return new MxGUID(UUID.randomUUID().toString());
  }

  public String toString() {
    return guid;
  }
}
