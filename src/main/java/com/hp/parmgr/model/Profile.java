/*
 * Base for partition profiles that adds a required SequenceNumber read to the inherited error and
 * lock properties.
 */
package com.hp.parmgr.model;

import org.ralraria.wbem.cim.CIMInstance;

public abstract class Profile extends PotentialErrorObject
{
	protected static final String OBJECT_PATH = "HP_NParProfile";

	protected Profile(CIMInstance instance)
	{
		super(instance);
	}

	public int getSequenceNumber()
	{
		return getIntegerProperty("SequenceNumber");
	}
}
