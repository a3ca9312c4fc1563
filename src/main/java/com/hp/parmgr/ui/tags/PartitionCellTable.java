package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.HWPartition;

/**
 * Class that renders a cell table used in partition configuration
 *
 */
public class PartitionCellTable extends CellTable {

    /**
     * Returns an array of strings to be used as header labels
     * @see CellTable#getHeaderLabels()
     */
    protected String[] getHeaderLabels() {

        // labels that need to be i18n'ed
        return new String[] {
            getResourceString("ComplexDetails.HardwareLocation"),   // Hardware Location
            getResourceString("ComplexDetails.ConnectedTo"),        // Connected To
            getResourceString("ComplexDetails.Status"),             // Status
            getResourceString("ComplexDetails.Usage"),              // Usage
            getResourceString("ComplexDetails.CanBeCoreCell"),      // Can be core cell
            getResourceString("ComplexDetails.UseOnNextBoot"),      // Use on next boot
            getResourceString("ComplexDetails.FailureUsage"),       // Failure Usage
            getResourceString("ComplexDetails.CoreCellChoice")      // Core cell choice
        };
    }

    /**
     * Method that returns the data from the object passed in.
     * @see com.hp.parmgr.ui.tags.CellTable#getRowDataFields(Object)
     *
     */
    protected String[] getRowDataFields(Object object) {

        CellSlot cellSlot = (CellSlot) object;

        // first get the actual cell
        int id = cellSlot.getGlobalID();
        // A null cell means the slot is empty, and every column except the hardware location then
        // shows N/A.
        Cell cell = getDiscovery().getCell(id);

        // now get the hw partition
        HWPartition hwPar = getAssignedHWPartition(id);

        // Every slot in this table must belong to a partition: hwPar is used below whenever the
        // slot holds a cell, and only the assert checks it first.
        assert hwPar != null;

        String connectedTo;
        String usage;
        String canBeCoreCell;
        String status;
        String useOnNextBoot;
        String failureUsage;
        String coreCellChoice;

        if (cell != null) {
            // there is an actual cell in this slot
            if (cell.isErrorObject()) {
                // An error cell has no readable data. Status tells a lock error from a read error
                // by whether a lock owner is recorded.
                connectedTo = getResourceString("ComplexDetails.Unknown");
                usage = getResourceString("ComplexDetails.Unknown");
                canBeCoreCell = getResourceString("ComplexDetails.Unknown");
                if (cell.getLockOwner() != null) {
                    // lock error
                    status = getResourceString("ErrorObject.LockError");
                }
                else {
                    status = getResourceString("ErrorObject.ReadError");
                }
            }
            else {
                // normal cell object
                connectedTo = getConnectedChassisLabel(cell);
                usage = cell.getActualUsageString();
                canBeCoreCell =
                        cell.isCoreCellCapable() ? getResourceString("ComplexDetails.Yes") :
                            getResourceString("ComplexDetails.No");
                status = cell.getStatusString();
            }

            // The partition columns are read per cell ID only when the slot holds a cell. An
            // unreadable partition makes them Unknown even when the cell itself is fine.
            if (hwPar.isErrorObject()) {
                // partition could not be read, values are unknown
                useOnNextBoot = getResourceString("ComplexDetails.Unknown");
                failureUsage = getResourceString("ComplexDetails.Unknown");
                coreCellChoice = getResourceString("ComplexDetails.Unknown");
            }
            else {
                useOnNextBoot = hwPar.getCellUseOnNextBoot(id) ?
                        getResourceString("ComplexDetails.Yes") :
                            getResourceString("ComplexDetails.No");
                failureUsage = hwPar.getFailureUsageString(id);
                coreCellChoice = hwPar.getCoreCellChoiceString(id);
            }
        }
        else {
            // not valid, show the slot has no cell in it
            connectedTo = getResourceString("ComplexDetails.NA");
            usage = getResourceString("ComplexDetails.NA");
            canBeCoreCell = getResourceString("ComplexDetails.NA");
            useOnNextBoot = getResourceString("ComplexDetails.NA");
            failureUsage = getResourceString("ComplexDetails.NA");
            coreCellChoice = getResourceString("ComplexDetails.NA");
            status = getResourceString("ComplexDetails.NA");
        }

        // The order must match getHeaderLabels() exactly, eight columns. Reordering either array
        // puts values under the wrong headers.
        return new String[] {
            cellSlot.getLongLabel(),
            connectedTo,
            status,
            usage,
            canBeCoreCell,
            useOnNextBoot,
            failureUsage,
            coreCellChoice
        };
    }
}
