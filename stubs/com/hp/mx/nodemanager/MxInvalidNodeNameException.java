/*
 * Stand-in for the management server's error for a node whose name is not valid.
 */
package com.hp.mx.nodemanager;

public class MxInvalidNodeNameException extends Exception {

  public MxInvalidNodeNameException(String msg) {
    super(msg);
  }
}
