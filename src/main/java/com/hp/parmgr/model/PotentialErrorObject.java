/*
 * Adds error and lock details to a device, all read as optional, so a missing property gives null
 * or 0 without an assertion. isErrorObject is true exactly when ErrorMsg is present. The lockable
 * label lives in this object, not the instance.
 */
package com.hp.parmgr.model;

import org.ralraria.wbem.cim.CIMInstance;

public abstract class PotentialErrorObject extends LogicalDevice implements LockableObject
{
	private String lockableLabel = null;

	protected PotentialErrorObject(CIMInstance instance)
	{
		super(instance);
	}

	public String getLockableLabel()
	{
		return lockableLabel;
	}

	public void setLockableLabel(String label)
	{
		lockableLabel = label;
	}

	public int getErrorCode()
	{
		return getIntegerProperty("ErrorCode", true);
	}

	public String getErrorMessage()
	{
		return getStringProperty("ErrorMsg", true);
	}

	public String getLockOwner()
	{
		return getStringProperty("LockOwner", true);
	}

	public String getLockTime()
	{
		return getStringProperty("LockTime", true);
	}

	public boolean isErrorObject()
	{
		return getErrorMessage() != null;
	}
}
