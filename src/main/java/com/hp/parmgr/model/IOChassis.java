package com.hp.parmgr.model;

import com.hp.parmgr.util.LoginCredentials;
import com.hp.parmgr.util.ParunlockTask;

import org.ralraria.wbem.cim.CIMInstance;

/*	An I/O Chassis can be connected or not connected to a cell
	I/O chassis types: ATHENA PCI-X and ATHENA PCI-Express
	An I/O Chassis is populated with card slots or it can have Core I/O but no I/O card slots.
	*/

public class IOChassis extends NParComponent {

  protected final static String OBJECT_PATH = "HP_NParIOChassis";

  private IOSlot[] ioSlots = null;

  /**
   * Valid only after getIOSlots has run, which is why each count getter calls it first.
   */
  private int numMassStorageCards;
  private int numNetworkCards;
  private int numOtherCards;

  protected IOChassis(CIMInstance instance) {
	super(instance);
  }


  /**
   * Breaking the lock targets the connected cell, not the chassis.
   */
  public ParunlockTask getBreakLockCmd(LoginCredentials credentials){
	return ParunlockTask.getBreakCellLockTask(getConnectedCellID(), credentials);
  }
  
  
  public boolean isConnected() {
	return getBooleanProperty("Connected");
  }

  /** @return the ID of the Cell to which this I/O Chassis is connected.
  */
  public int getConnectedCellID() {
	return getIntegerProperty("ConnectedCellID");
  }

  /**
   * Slot details exist only when PCISlotCount is defined.
   */
  public boolean isIOSlotDataAvailable() {
	return isPropertyDefined("PCISlotCount");
  }

  /**
   * Identifies whether or not this I/O Chassis has built-in Core I/O
   * @return true if this I/O Chassis has Core I/O, and false otherwise
   */
  public boolean hasCoreIO() {
	return getBooleanProperty("HasCoreIO");
  }

  /**
   * Returns the total number of PCI slots on this I/O Chassis.
   */
  public int getPCISlotCount() {
	return getIntegerProperty("PCISlotCount");
  }

  /**
   * Returns the number of populated PCI slots on this I/O Chassis.
   */
  public int getPopulatedPCISlotCount() {
	return getIntegerProperty("PopulatedPCISlotCount");
  }

  /**
   * Built once and cached. The counters are reset and filled in the same pass, so repeated calls
   * never double count. Short arrays read as 0, false or "".
   */
  public IOSlot[] getIOSlots() {
	if (ioSlots != null) return ioSlots;
	int numSlots = getPCISlotCount();
	ioSlots = new IOSlot[numSlots];
	numMassStorageCards = 0;
	numNetworkCards = 0;
	numOtherCards = 0;
	String slotLabels[] = getStringProperties("PCISlotLabel");
	boolean slotPopulated[] = getBooleanProperties("PCISlotPopulated");
	int vendorIDs[] = getIntegerProperties("PCICardVendorID");
	int deviceIDs[] = getIntegerProperties("PCICardDeviceID");
	int classes[] = getIntegerProperties("PCICardClass");
	String labels[] = getStringProperties("PCICardLabel");
	for (int i = 0; i < numSlots; i++) {
	  IOCard card = null;
	  boolean populated = getArrayValue(slotPopulated, i);
	  // Unpopulated slots get a null card and are not counted.
	  if (populated) {
		card = new IOCard(getArrayValue(vendorIDs, i), getArrayValue(deviceIDs, i),
		  getArrayValue(classes, i), getArrayValue(labels, i));
		switch (card.getCardClassType()) {
		  case IOCard.MASS_STORAGE_CARD:
			numMassStorageCards++;
			break;
		  case IOCard.NETWORK_CARD:
			numNetworkCards++;
			break;
		  default:
			numOtherCards++;
		}
	  }
	  ioSlots[i] = new IOSlot(getArrayValue(slotLabels, i), populated, card);
	}
	return ioSlots;
  }

  /**
   * Returns the number of empty PCI slots on this I/O Chassis.
   */
  public int getEmptyPCISlotCount() {
	// Uses the reported counts, which are independent of the PCISlotPopulated flags.
	return getPCISlotCount() - getPopulatedPCISlotCount();
  }

  /**
   * Returns the number of Mass Storage I/O cards.
   */
  public int getNumMassStorageCards() {
	getIOSlots();
	return numMassStorageCards;
  }

  public int getNumNetworkingCards() {
	getIOSlots();
	return numNetworkCards;
  }

  public int getNumOtherCards() {
	getIOSlots();
	return numOtherCards;
  }

  /* These methods are called by getIOSlots() to deal with the possibility of
  ** the array being too short.
  */

  private int getArrayValue(int[] array, int index) {
	int value = 0;
	try {
	  value = array[index];
	} catch (ArrayIndexOutOfBoundsException ignore) {}
	return value;
  }

  private boolean getArrayValue(boolean[] array, int index) {
	boolean value = false;
	try {
	  value = array[index];
	} catch (ArrayIndexOutOfBoundsException ignore) {}
	return value;
  }

  private String getArrayValue(String[] array, int index) {
	String value = "";
	try {
	  value = array[index];
	} catch (ArrayIndexOutOfBoundsException ignore) {}
	return value;
  }
}
