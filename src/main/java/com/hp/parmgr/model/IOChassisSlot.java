package com.hp.parmgr.model;

import org.ralraria.wbem.cim.CIMInstance;

/*	An I/O Chassis Slot is a physical entity that contains an I/O Chassis
	*/

public class IOChassisSlot extends NParSlot {

    protected static final String OBJECT_PATH = "HP_NParIOChassisSlot";

    public IOChassisSlot(CIMInstance instance) {
	super(instance);
    }

    /**
     * Slot number within an IO bay. Together with the cabinet ID and IOBayNumber, it identifies
     * the slot.
     */
    public int getSlotNumber() {
	return getIntegerProperty("Number");
    }

    public int getIOBayNumber() {
        return getIntegerProperty("IOBayNumber");
    }

}
