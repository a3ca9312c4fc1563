/*
 * Base for partition components that adds required slot and status reads to the inherited error
 * and lock properties. The status constants are ComponentStatus codes, which getStatusString
 * passes to WbemData with the CIM class name.
 */
package com.hp.parmgr.model;

import org.ralraria.wbem.cim.CIMInstance;

public abstract class NParComponent extends PotentialErrorObject
{
	public static final String OBJECT_PATH = "HP_NParComponent";
	public static final int UNKNOWN = 0;
	public static final int OTHER = 1;
	public static final int POWERED_OFF = 2;
	public static final int POWERING_ON = 3;
	public static final int INACTIVE = 4;
	public static final int ACTIVE = 5;

	public NParComponent(CIMInstance instance)
	{
		super(instance);
	}

	public int getSlotID()
	{
		return getIntegerProperty("SlotID");
	}

	public int getStatus()
	{
		return getIntegerProperty("ComponentStatus");
	}

	public String getStatusString()
	{
		return WbemData.getPropertyString("HP_NParComponent", "ComponentStatus", getStatus());
	}
}
