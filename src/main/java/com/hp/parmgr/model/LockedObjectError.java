package com.hp.parmgr.model;

import java.util.List;

/**
 * Unchecked Error holding the locked members. The list reference is stored as passed, not copied.
 */
public class LockedObjectError extends Error{
	
	private List lockedObjects; 
	
	public LockedObjectError(List lockedMembers){
		super("One or more locking errors occurred.");
		lockedObjects  = lockedMembers;
	}
	
	public List getLockedObjects(){
		return lockedObjects;
	}
}
