package com.hp.parmgr.util;

import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.IOChassisSlot;

import java.util.StringTokenizer;

public class IOSlotUtil {

    public static final int INVALID_PARTITION_ID = -1;

    /**
     * Returns the partition ID of the partition to which this IO slot's chassis is assigned. 
     * @param complex the complex used to determine the partition ID.
     * @return this slot's partition ID. 
     *   IOSlotUtil.INVALID_PARTITION_ID is returned if the slot is not assigned to a partition, 
     *   if the IO chassis is not connected or if the IO chassis is an error object. 
     * @see Discovery#getChassis(int, int, int)
     */     
    public static final int getParIDForIOSlot(Discovery disc, Complex complex, String ioChassisSlotLabel) {
        
        // The label must start with three integers separated by '-'; for example "0-1-3" looks up
        // chassis (0, 1, 3). Fewer tokens throw NoSuchElementException and non-numeric ones throw
        // NumberFormatException. Empty tokens are skipped, extra ones are ignored, and no token
        // can be negative.
        StringTokenizer ioChassisSlotTok = new StringTokenizer(ioChassisSlotLabel, "-");
        IOChassis ioChassis = disc.getChassis(
            Integer.parseInt(ioChassisSlotTok.nextToken()), 
            Integer.parseInt(ioChassisSlotTok.nextToken()), 
            Integer.parseInt(ioChassisSlotTok.nextToken()));
             
        if (!ioChassis.isErrorObject() && ioChassis.isConnected()) {
            int connectedCellID = ioChassis.getConnectedCellID();
            // A connected chassis on cell type 4 still yields INVALID_PARTITION_ID.
            if (complex.getCellType(connectedCellID) == Complex.FREE) {
                return INVALID_PARTITION_ID;
            } else {
                return complex.getCellAssignment(connectedCellID);                    
            } //else
        } //if
        return INVALID_PARTITION_ID;
     } //getParIDForIOSlot
    
     public static final IOChassisSlot getChassisSlotForIOSlot(Discovery disc, String ioChassisSlotLabel) {
         
        // The same label rules apply as in getParIDForIOSlot.
        StringTokenizer ioChassisSlotToks = new StringTokenizer(ioChassisSlotLabel, "-");
        return disc.getChassisSlot(
                Integer.parseInt(ioChassisSlotToks.nextToken()),
                Integer.parseInt(ioChassisSlotToks.nextToken()),
                Integer.parseInt(ioChassisSlotToks.nextToken()));
     } //getChassisSlotForIOSlot
    
} //IOSlotUtil
