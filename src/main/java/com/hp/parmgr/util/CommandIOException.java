package com.hp.parmgr.util;

import java.io.IOException;

/**
 * Indicates that there was an error communicating with the command I/O streams.
 */
public class CommandIOException extends CommandException {
    /** The original exception */
    private IOException ioException;

    /**
     * Both call sites in this package pass the IOException's own message. The exception itself is
     * kept for getIOException.
     */
    public CommandIOException(String msg, IOException ioEx) {
        super(msg);
        ioException = ioEx;
    }

    /** Get the original exception that describes the problem in more detail */
    public IOException getIOException() {
        return ioException;
    }
}
