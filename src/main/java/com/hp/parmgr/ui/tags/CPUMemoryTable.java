/*
 * Supplies header labels and, for each CellSlot row object, five strings in the same order:
 * location, CPU counts, DIMM counts, memory counts and the actual amount, for the inherited
 * HTMLObjectTable.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.NParComponent;
import com.hp.parmgr.util.CellBean;

/**
 * A class for creating WG Memory/CPU tables in an HTML page.
 */
public class CPUMemoryTable extends HTMLObjectTable {

    /**
    * Return header labels.
    */
    protected String[] getHeaderLabels() {
        return new String[] {
            getResourceString("ComplexDetails.HardwareLocation"),  // 0
            getResourceString("ComplexDetails.CPUOkDeconfigMax"), // 1
            getResourceString("ComplexDetails.DIMMOkDeconfigMax"), // 2
            getResourceString("ComplexDetails.MemoryOkDeconfig"),   // 3
            getResourceString("ComplexDetails.CLMAmount")  // 4
        };
    }


    /**
    * Return row data fields.
    */
    protected String[] getRowDataFields(Object object) {

        // Row objects must be CellSlot instances; anything else fails this cast.
        CellSlot slot = (CellSlot) object;

        // Get the associated WG, if it is present
        Cell cell = getDiscovery().getCell(slot.getGlobalID());

        String locationStr = slot.getLongLabel();
        String cpuTotals;
        String dimmTotals;
        String memTotals;
        String goodMemory;
        String unknown = getResourceString("ComplexDetails.Unknown");
        // There are four outcomes. An empty slot gives N/A everywhere, and an error cell gives
        // unknown everywhere. A cell below INACTIVE status shows only its CPU maximum, and any
        // other cell reads its counts through a CellBean.
        if (cell != null) {
            if (cell.isErrorObject()) {
                cpuTotals = unknown;
                dimmTotals = unknown;
                memTotals = unknown;
                goodMemory = unknown;
            } else {


                CellBean wgCell = new CellBean(cell, slot);
                if (cell.getStatus() < NParComponent.INACTIVE) {
                    // The maximum is module slots times CPUs per module, so 4 slots of 2 CPUs give
                    // a CPU column of unknown / unknown / 8.
                    int max = cell.getCPUModuleSlotCount() *
                        cell.getCPUCountPerModule();
                    cpuTotals = unknown + " / " + unknown + " / " + max;
                    dimmTotals = unknown;
                    memTotals = unknown;
                    goodMemory = unknown;
                } else {
                    cpuTotals = wgCell.getCPUsOkDeconfigMax();
                    dimmTotals = wgCell.getDIMMsOkDeconfigMax();
                    memTotals = wgCell.getMemoryOkDeconfig();
                    // The last column is the cell's actual amount as a GB string.
                    goodMemory = cell.getActualGNIMemoryStringGB();
                }
            }
        } else {
            // Cell is not installed, set the fields to N/A
            cpuTotals = getResourceString("ComplexDetails.NA");
            dimmTotals = getResourceString("ComplexDetails.NA");
            memTotals = getResourceString("ComplexDetails.NA");
            goodMemory = getResourceString("ComplexDetails.NA");
        }

        return new String[] { locationStr, cpuTotals, dimmTotals, memTotals, goodMemory };
    }



}
