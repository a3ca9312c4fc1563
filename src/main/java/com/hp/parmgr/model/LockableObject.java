package com.hp.parmgr.model;

import com.hp.parmgr.util.LoginCredentials;
import com.hp.parmgr.util.ParunlockTask;

/**
 * Contract for items that can hold a lock. It supplies the task that breaks the lock, a display
 * label, lock owner and time, and error details.
 */
public interface LockableObject{
	public ParunlockTask getBreakLockCmd(LoginCredentials credentials);
	public String getLockableLabel();
	public void setLockableLabel(String label);
	public int getErrorCode();
	public String getErrorMessage();
	public String getLockOwner();
	public String getLockTime();
	public boolean isErrorObject();
}
