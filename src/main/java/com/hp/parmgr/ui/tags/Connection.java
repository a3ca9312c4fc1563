/*
 * Pairs a begin and an end ConnectionPoint for one connection, storing both references as given.
 */
package com.hp.parmgr.ui.tags;

public class Connection {
  private ConnectionPoint begin;
  private ConnectionPoint end;

  public Connection(ConnectionPoint begin, ConnectionPoint end)
  {
    this.begin = begin;
    this.end   = end;
  }

  public ConnectionPoint getBegin() { return begin; }
  public ConnectionPoint getEnd()   { return end; }
}
