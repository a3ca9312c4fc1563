package com.hp.parmgr.util;

/**
 * An exception that is thrown when a command cannot be started or fails
 * to complete. Subclasses provide more precise information about the type of
 * error.
 */
public class CommandException extends ParmgrException {
    /**
     * Setting the bundle and image here gives every subclass the same internal-error title and
     * critical icon.
     */
    public CommandException(String msg) {
	super(msg);        
        setBundleName("com.hp.parmgr.ui.tags.tags");
        setImage("../images/status_critical_lg_lt.gif");
   }    

    public String getTitle() {
        return getLocalizedString("ErrorMsg.InternalError");
    }


    public boolean displayDetails() {
        return true;
    }

}
