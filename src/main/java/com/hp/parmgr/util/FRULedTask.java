package com.hp.parmgr.util;

import com.hp.parmgr.model.Cabinet;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.IOChassisSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A FRULedTask is a Task for running /usr/sbin/fruled, to turn on/off LEDs for
 * cabinets, chassis, and cells.
 */
public class FRULedTask 
    extends ParCommandTask {

    /**
     * Private so that instances come only from the factories. doWBEMorIPMIargs sees the complete
     * FRU argument list before it is stored.
     */
    private FRULedTask(ArrayList command, LoginCredentials loginCredentials) {
        super();

        setLoginCredentials(loginCredentials);
        doWBEMorIPMIargs(command);
        setCommand(command);
    }

    private static final String FRULED_COMMAND = "/usr/sbin/fruled";


    /**
     * Create a Task for turning off all chassis lights.
     */
    public static FRULedTask getAllChassisLedsOffTask(LoginCredentials loginCredentials) {
        ArrayList command = new ArrayList(2);

        command.add(FRULED_COMMAND);
        // Produces fruled -I with no location argument.
        command.add("-I");

        return new FRULedTask(command, loginCredentials);
    }

    /**
     * Create a Task for turning off all cell board lights.
     */
    public static FRULedTask getAllCellLedsOffTask(LoginCredentials loginCredentials) {
        ArrayList command = new ArrayList(2);

        command.add(FRULED_COMMAND);
        // Produces fruled -C with no cell argument.
        command.add("-C");

        return new FRULedTask(command, loginCredentials);
    }

    /**
     * Create a Task for turning on or off the specified cab/bldr LEDs.
     *
     * @param bldrs A List containing Cabinet objects that
     * you wish to set the LED on.
     *
     * @param on true for on, false for off;
     */
    public static FRULedTask getCabinetLEDTask(List bldrs,
                                               boolean on,
                                               LoginCredentials loginCredentials) {
        ArrayList command = new ArrayList(16);

        command.add(FRULED_COMMAND);
        // Example: cabinets with IDs 0 and 1 and on=true give fruled -o -b 0 -b 1. An empty list
        // leaves only the power flag.
        command.add(FRUTaskUtil.getPowerArg(on));

        for (Iterator it = bldrs.iterator(); it.hasNext(); ) {
            Cabinet bldr = (Cabinet) it.next();
            command.add("-b");
            command.add(Integer.toString(bldr.getID()));
        }

        return new FRULedTask(command, loginCredentials);
    }

    /**
     * Create a Task for turning on or off the specified cab/cell LED.
     *
     * @param cell Cell object that you wish to turn the LED on.
     * @param cabinet true to add the cabinet flag (-B)
     * @param on true for on, false for off;
     */
    public static FRULedTask getCellLedTask(CellSlot cell,
                                            boolean cabinet,
                                            boolean on,
                                            LoginCredentials loginCredentials) {
        ArrayList command = new ArrayList(8);
        command.add(FRULED_COMMAND);
        command.add(FRUTaskUtil.getPowerArg(on));
        // When requested, -B goes before the cell arguments, for example fruled -o -B -c 5.
        addCabinetArg(command, cabinet);
        FRUTaskUtil.doCellArgs(command, cell);

        return new FRULedTask(command, loginCredentials);
    }

    /**
     * Create a Task for turning on or off the specified cab/chassis LED.
     *
     * @param chassis IOChassisSlot object that you wish to turn the LED on.
     * @param cabinet true to add the cabinet flag (-B)
     * @param on true for on, false for off;
     */
    public static FRULedTask getIOChassisLEDTask(IOChassisSlot chassis,
                                                 boolean cabinet,
                                                 boolean on,
                                                 LoginCredentials loginCredentials) {
        ArrayList command = new ArrayList(8);
        command.add(FRULED_COMMAND);
        command.add(FRUTaskUtil.getPowerArg(on));
        addCabinetArg(command, cabinet);
        // Example: cabinet 0, bay 1, slot 3 with on=false and cabinet=true gives fruled -f -B -i
        // 0/1/3.
        FRUTaskUtil.doChassisArgs(command, chassis);

        return new FRULedTask(command, loginCredentials);
    }


    // adds the -B flag to the command list if cabinetLed is true
    private static void addCabinetArg(ArrayList command, boolean cabinetLed) {
        if (cabinetLed)
            command.add("-B");
    }
}
