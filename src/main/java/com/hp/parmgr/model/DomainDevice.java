/*
 * Immutable per-slot record for a power or cooling domain, created by Domain.getDomainDevices from
 * the matching entries of its four per-slot array properties.
 */
package com.hp.parmgr.model;

public class DomainDevice {

  private boolean present;
  private boolean failed;
  private String shortLabel;
  private String longLabel;

  protected DomainDevice(boolean present, boolean failed,
			 String shortLabel, String longLabel) {
    this.present = present;
    this.failed = failed;
    this.shortLabel = shortLabel;
    this.longLabel = longLabel;
  }

  public boolean isPresent() { return this.present; }
  public boolean isFailed() { return this.failed; }

  public String getShortLabel() { return this.shortLabel; }
  public String getLongLabel() { return this.longLabel; }
}
