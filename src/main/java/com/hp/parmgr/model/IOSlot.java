/*
 * Immutable record of one PCI slot. IOChassis.getIOSlots creates it and passes a null card for
 * unpopulated slots.
 */
package com.hp.parmgr.model;

public class IOSlot {

	private String label;
	private boolean populated;
	private IOCard card;

	protected IOSlot(String label, boolean populated, IOCard card) {
	this.label = label;
	this.populated = populated;
	this.card = card;
  }

  public String getLabel() {return label;}
  public boolean isPopulated() {return populated;}

  public IOCard getCard() {return card;}

}
