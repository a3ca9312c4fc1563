package com.hp.parmgr.util;

/**
 * Indicates that a command completed, but it completed with a error.
 */
public class CommandFailedException extends CommandException {
    /**
     * finish supplies either the stderr text or an exit-code message.
     */
    public CommandFailedException(String msg) {
	super(msg);
    }

}
