package com.hp.parmgr.model;

/* This structure contains information about an I/O card: its PCI vendor
identifier, PCI device identifier, PCI class code and a label describing it.
*/

public class IOCard {

  private int vendorID;
  private int deviceID;
  private int cardClass;
  private String label;

  /**
   * Categories returned by getCardClassType. They are not PCI class codes.
   */
  public static final int OTHER_CARD = 0;
  public static final int MASS_STORAGE_CARD = 1;
  public static final int NETWORK_CARD = 2;

  protected IOCard(int vendorID, int deviceID,
		int cardClass, String label) {
	this.vendorID = vendorID;
	this.deviceID = deviceID;
	this.cardClass = cardClass;
	this.label = label;
  }

  public int getVendorID() {
	return vendorID;
  }

  public int getDeviceID() {
	return deviceID;
  }

  public int getCardClass() {
	return cardClass;
  }

  /**
   * cardClass is a 24-bit PCI class code: base class in bits 16-23, subclass in bits 8-15, and the
   * interface byte is ignored. For example, 0x010600 and 0x0C0400 give mass storage, 0x020000
   * gives network, and 0x0C0300 gives other.
   */
  public int getCardClassType() {

	//Base Class & Sub Class
	int baseClassIdMask = 0xff << 16;
	int baseSubClassIdMask = 0xffff << 8;

	//Mass Storage :
	// Base Class = 01 - No Specified Subclass
	// Base Class = 0C & Sub Class = 04 - Fibre Channel
	int baseMassStorage = 0x01 << 16;
	int massStorageFibreChannel = (0x0c << 16) | (0x04 << 8);
	//Network:
	//Base Class = 02
	int baseNetwork = 0x02 << 16;

	//Check for Mass Storage
	if ((baseClassIdMask & cardClass) == baseMassStorage
		|| (baseSubClassIdMask & cardClass) == (massStorageFibreChannel)) {
		return MASS_STORAGE_CARD;
	}

	//Check for Network
	if ((baseClassIdMask & cardClass) == baseNetwork) {
		return NETWORK_CARD;
	}

 	return OTHER_CARD;
  }

  public String getLabel() {
	return label;
  }

}
