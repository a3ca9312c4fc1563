/*
 * Typed view of one slot instance: identity, number, cabinet, labels, populated flag and LED
 * state, each read as a required property on every call. The LED constants are LEDState codes,
 * which getLEDStateString passes to WbemData under the class name HP_NParSlot.
 */
package com.hp.parmgr.model;

import org.ralraria.wbem.cim.CIMInstance;

public class NParSlot extends LogicalDevice
{
	public static final String OBJECT_PATH = "HP_NParSlot";
	public static final int UNKNOWN = 0;
	public static final int OTHER = 1;
	public static final int UNSUPPORTED = 2;
	public static final int STEADY = 3;
	public static final int FLASHING = 4;
	public static final int OFF = 5;

	protected NParSlot(CIMInstance instance)
	{
		super(instance);
	}

	public int getID()
	{
		return getIntegerProperty("ID");
	}

	public int getNumber()
	{
		return getIntegerProperty("Number");
	}

	public int getCabinetID()
	{
		return getIntegerProperty("CabinetID");
	}

	public String getShortLabel()
	{
		return getStringProperty("ShortLabel");
	}

	public String getLongLabel()
	{
		return getStringProperty("LongLabel");
	}

	public boolean isPopulated()
	{
		return getBooleanProperty("Populated");
	}

	public int getLEDState()
	{
		return getIntegerProperty("LEDState");
	}

	public String getLEDStateString()
	{
		return WbemData.getPropertyString("HP_NParSlot", "LEDState", getLEDState());
	}

	public int flashLED(boolean flash)
	{
		return 0;
	}

	public boolean equals(Object object)
	{
		return getID() == ((NParSlot)object).getID();
	}

	/**
	 * Hashes on the same ID that equals compares, so slots that are equal share a hash code.
	 */
	public int hashCode()
	{
		return getID();
	}
}
