package com.hp.parmgr.util;

import java.util.ArrayList;

/**
 * Getconf is a class that runs the getconf command on hp-ux to determine 
 * certain system parameters.  Currently it only has the ability to determine
 * the CS_MACHINE_IDENT or CS_PARTITION_IDENT, so that we can tell if
 * we are running on an nPar model or not.  You construct the object
 * passing in the key value (CS_MACHINE_IDENT or CS_PARTITION_IDENT)
 * Once constructed, you can call get value to get the result.  However, you
 * should generally use the static method isNpartition.
 */
public class Getconf extends CommandParser {
    public final static String CS_MACHINE_IDENT = "CS_MACHINE_IDENT";
    public final static String CS_PARTITION_IDENT = "CS_PARTITION_IDENT";
    
    private final static String GETCONF_COMMAND = "/usr/bin/getconf";

    private static volatile boolean checkedPartition = false;
    private static boolean isNpartition = false;
    
    /**
     * Construct. Just build the command.
     * @param key : key must be one of CS_MACHINE_IDENT or CS_PARTITION_IDENT
     */
    public Getconf(String key) {
        // The superclass gets the bare path, and setCommand below replaces the command with the
        // full argument list.
        super(GETCONF_COMMAND);
        
        // Always two entries: the getconf path followed by the requested key.
        ArrayList cmdArray = new ArrayList(2); // fixed # entries.
        cmdArray.add(GETCONF_COMMAND);
        cmdArray.add(key);
        
        setCommand(cmdArray);
    }

    protected Object parseLine(String line) {
        return line;
    }

    /**
     * Get the value of the key that was passed into the constructor.
     * Returns an empty string on failure.
     */
    public String getValue() throws CommandException {
        try {
            updateCache();
            
            // Only the first output line is used; any later lines are ignored.
            Object[] objs = getObjects();
            if (objs.length > 0)
                return objs[0].toString();
        } catch (ParseException e) {
            //continue
        }
        
        // Reached on a parse failure or on empty output. A CommandException is not caught here and
        // passes to the caller.
        return "";
    }

    /**
     * checkedPartition is set only after both lookups succeed, so a CommandException leaves it
     * false and the next call runs getconf again.
     */
    private synchronized static void initIsNpartition() {
        if (checkedPartition)
            return;
        
        Getconf getconfMCH = new Getconf(CS_MACHINE_IDENT);
        Getconf getconfPAR = new Getconf(CS_PARTITION_IDENT);
        
        try {
            String pident = getconfPAR.getValue();
            String ident = getconfMCH.getValue();
            
            // If both lookups return "", the idents compare equal and the system is reported as
            // not an nPartition.
            isNpartition = !(pident.equals(ident));
            checkedPartition = true;
        } catch (CommandException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the partition ident differs from the machine ident,
     * i.e. this is an nPartition.
     * 
     * @return boolean If this is an nPar or not.
     */
    public static boolean isNpartition() {
        // This check runs without the lock. initIsNpartition checks again once it holds the lock.
        if (!checkedPartition)
            initIsNpartition();
        
        return isNpartition;
    }

}
