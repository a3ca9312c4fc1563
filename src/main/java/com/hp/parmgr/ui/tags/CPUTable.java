package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.CPU;

/**
 * A class for creating CPU tables in an HTML page.
 */
public class CPUTable extends HTMLObjectTable {

    /**
    * Return header labels.
    */
    protected String[] getHeaderLabels() {
        return new String[] {
            getResourceString("ComplexDetails.CPU"), // 0
            getResourceString("SummaryTable.Present.label"),  // 1
            getResourceString("ComplexDetails.Status") // 2
        };
    }


    /**
    * Return row data fields.
    */
    protected String[] getRowDataFields(Object object) {
        // The three fields must stay in the order of getHeaderLabels.
        CPU cpu = (CPU)object;

        String cpuNum = Integer.toString(cpu.getLabel());

        String status;
        String present;

        // An empty slot has no status to read, so it shows No and the NA string.
        if (cpu.isPopulated()) {
            // A populated CPU
            present = getResourceString("ComplexDetails.Yes");
            status = cpu.getStatusString();
        } else {
            // Empty CPU slot
            present = getResourceString("ComplexDetails.No");
            status = getResourceString("ComplexDetails.NA");
        }

        return new String[] { cpuNum, present, status };
    }
}
