package com.hp.parmgr.util;

import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.IOChassisSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * A FRUPowerTask is a Task for running /usr/sbin/frupower, to power on/off
 * Cells, IO Chasses, and other FRUs.
 */
public class FRUPowerTask 
    extends ParCommandTask {

    /**
     * Private, so instances come only from the static factories below.
     */
    private FRUPowerTask(ArrayList command, LoginCredentials loginCredentials) {
        super();

        setLoginCredentials(loginCredentials);
        doWBEMorIPMIargs(command);
        setCommand(command);
    }

    private static final String FRUPOWER_COMMAND = "/usr/sbin/frupower";

    /**
     * Create a Task for turning on or off the cell.  One cell at a time.
     *
     * @param cell CellSlot object that you wish to power on or off.
     * @param on true for on, false for off
     */
    public static FRUPowerTask getCellPowerTask(CellSlot cell, 
                                                boolean on, 
                                                LoginCredentials loginCredentials) {
        ArrayList command = new ArrayList(8);
        command.add(FRUPOWER_COMMAND);
        command.add(FRUTaskUtil.getPowerArg(on));
        // Example: a cell with global ID 4 and on=true gives frupower -o -c 4.
        FRUTaskUtil.doCellArgs(command, cell);

        return new FRUPowerTask(command, loginCredentials);
    }

    /**
     * Create a Task for turning on or off the cells in the List.
     *
     * @param cells CellSlot objects that you wish to power on or off.
     * @param on true for on, false for off
     */
    public static FRUPowerTask getCellPowerTask(List cells,
                                                boolean on,
                                                LoginCredentials loginCredentials) {
        ArrayList command = new ArrayList(35);
        command.add(FRUPOWER_COMMAND);
        command.add(FRUTaskUtil.getPowerArg(on));
        // Each cell adds its own -c pair; for example, IDs 2 and 3 with on=false give frupower -f
        // -c 2 -c 3. An empty list leaves only the power flag.
        FRUTaskUtil.doCellArgs(command, cells);

        return new FRUPowerTask(command, loginCredentials);
    }

    /**
     * Create a Task for turning on or off the chassis.  One chassis at
     * a time.
     *
     * @param chassis IOChassisSlot object that you wish to power on or off.
     * @param on true for on, false for off
     */
    public static FRUPowerTask getIOChassisPowerTask(IOChassisSlot chassis,
                                                     boolean on,
                                                     LoginCredentials loginCredentials) {
        ArrayList command = new ArrayList(8);
        command.add(FRUPOWER_COMMAND);
        command.add(FRUTaskUtil.getPowerArg(on));
        FRUTaskUtil.doChassisArgs(command, chassis);
        return new FRUPowerTask(command, loginCredentials);
    }

    /**
     * Create a Task for turning on or off the chassis in the List.
     *
     * @param slots IOChassisSlot objects that you wish to power on or off.
     * @param on true for on, false for off
     */
    public static FRUPowerTask getIOChassisPowerTask(List slots,
                                                     boolean on,
                                                     LoginCredentials loginCredentials) {
        ArrayList command = new ArrayList(16);
        command.add(FRUPOWER_COMMAND);
        command.add(FRUTaskUtil.getPowerArg(on));

        // Each slot adds its own -i pair in list order, for example -i 0/1/3 -i 1/0/2.
        FRUTaskUtil.doChassisArgs(command, slots);

        return new FRUPowerTask(command, loginCredentials);
    }
}
