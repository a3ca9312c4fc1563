/*
 * Turns each domain device into a three-column row: hardware location, whether the device is
 * present, and its status. All cell text except the location comes from resource strings, so the
 * row is localized.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.DomainDevice;

public class DomainDetailTable extends HTMLObjectTable {

    protected String[] getHeaderLabels() {
        
        return new String[] {
                getResourceString("ComplexDetails.HardwareLocation"),
                getResourceString("ComplexDetails.Present"),
                getResourceString("ComplexDetails.Status")
        };
    }
    
    protected String[] getRowDataFields(Object object) {

        String presentString;
        String statusString;
        
        DomainDevice device = (DomainDevice)object;
        // Status is only judged for a present device, which shows Failed or Ok; an absent device
        // shows No for presence and NA for status.
        if ( device.isPresent() ) {
            presentString = getResourceString("ComplexDetails.Yes");
            if ( device.isFailed() ) {
                statusString = getResourceString("SummaryTable.Failed.label");
            } else {
                statusString = getResourceString("SummaryTable.Ok.label");
            }
        } else {
            presentString = getResourceString("ComplexDetails.No");
            statusString = getResourceString("ComplexDetails.NA");
        }
        
        return new String[] {
                device.getLongLabel(),
                presentString,
                statusString
        };
        
    }

}
