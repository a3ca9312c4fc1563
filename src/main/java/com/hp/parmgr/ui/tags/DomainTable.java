/*
 * Lists domains as rows of cabinet ID, domain type label, HA redundancy state and ok/failed/max
 * component counts, in the same order as the four header labels.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Domain;

public class DomainTable extends HTMLObjectTable {

    protected String[] getHeaderLabels() {
        
        return new String[] {
                getResourceString("ComplexDetails.CabinetID"),
                getResourceString("ComplexDetails.DomainType"),
                getResourceString("ComplexDetails.HAStatus"),
                getResourceString("ComplexDetails.ComponentsOkFailedMax")
        };
    }
    
    protected String[] getRowDataFields(Object object) {

        Domain domain = (Domain)object;
        
        // The cabinet ID is converted to text because every row field must be a String.
        String cabinetIDString = Integer.toString(domain.getCabinetID());
        
        return new String[] {
                cabinetIDString,
                domain.getLabel(),
                domain.getRedundancyStateString(),
                domain.getOkFailedMaxCounts()    
        };
    }

}
