package com.hp.parmgr.util;

import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.IOChassisSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class containing some static utility methods for Task classes that
 * call /usr/sbin/fruled and /usr/sbin/frupower.
 *
 */
public class FRUTaskUtil { 

    public static final String getPowerArg(boolean on) {
        // This flag is shared by fruled and frupower.
        return on ? "-o" : "-f";
    }

    /**
     * Iterate a list of CellSlot objects.  For each Cell in the List,
     * add its ID to the command list, prepended with the -c flag.
     *
     * this method appends to the input parameter ArrayList
     *
     * @param command
     */
    public static final void doCellArgs(ArrayList command, List cells) {
        // Arguments are appended in list order; an empty list adds nothing.
        for (Iterator it = cells.iterator(); it.hasNext(); ) {
            CellSlot cell = (CellSlot) it.next();
            doCellArgs(command, cell);
        }
    }

    /**
     * Add the ID of the cell to the command list, prepended with the -c flag,
     *
     * this method appends to the input parameter ArrayList
     *
     * @param command
     */
    public static final void doCellArgs(ArrayList command, CellSlot cell) {
        command.add("-c");
        // Uses the global cell ID, for example -c 7.
        command.add(Integer.toString(cell.getGlobalID()));
    }

    /**
     * Iterate a list of IOChassisSlot objects.  For each chassis, add
     * its location to the command list, prepended with the -i flag.
     *
     * this method appends to the input parameter ArrayList
     *
     * @param command
     */
    public static final void doChassisArgs(ArrayList command, List chassis) {

        // Arguments are appended in list order; an empty list adds nothing.
        for (Iterator it = chassis.iterator(); it.hasNext(); ) {
            IOChassisSlot target = (IOChassisSlot) it.next();
            doChassisArgs(command, target);
        }
    }

    /**
     * Add the location (cabinet/bay/slot) of the chassis to the command
     * list, prepended with the -i flag.
     *
     * this method appends to the input parameter ArrayList
     *
     * @param command
     */
    public static final void doChassisArgs(ArrayList command, IOChassisSlot chassis) {
        command.add("-i");
        // Example: cabinet 1, bay 0, slot 2 gives -i 1/0/2.
        command.add(new StringBuffer()
                    .append( Integer.toString(chassis.getCabinetID()) )
                    .append("/")
                    .append(chassis.getIOBayNumber())
                    .append("/")
                    .append(chassis.getSlotNumber())
                    .toString() );
    }
}
