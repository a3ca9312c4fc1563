/*
 * Concrete HTMLObjectTable that renders one row per I/O chassis slot in five columns: location,
 * connected cell, status, populated and empty PCI slot counts, and whether core I/O is present.
 * Each row looks up the chassis for its slot through the Discovery given to the tag.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.IOChassisSlot;

public class IOTable extends HTMLObjectTable {


    public IOTable () {
        super ();
    }


    // abstract methods implementation
    // ----------------------------------

    protected String [] getHeaderLabels () {

        String [] labels = {
            getResourceString("ComplexDetails.HardwareLocation"),
            getResourceString("ComplexDetails.ConnectedTo"),
            getResourceString("ComplexDetails.Status"),
            getResourceString("ComplexDetails.IOSlotsFullEmpty"),
            getResourceString("ComplexDetails.CoreIOYesNo")
        };

        return labels;
    }

    protected String [] getRowDataFields (Object current) {
        IOChassisSlot cs;
        IOChassis chassis;
        Discovery d;
        String [] data = new String [5];
        String unknown, status;
        String ioSummary;
        String coreIO;
        String connectedTo;


        cs = (IOChassisSlot) current;
        d = getDiscovery ();
        // A null chassis means nothing is known for the slot, and every column except the location
        // then shows the not-applicable text.
        chassis = d.getChassis(cs);
        
        // Defaults for the error and no-slot-data cases, which leave the columns they do not set
        // at the unknown text.
        unknown = getResourceString ("ComplexDetails.Unknown");
        status = unknown;
        ioSummary = unknown;
        coreIO = unknown;
        connectedTo = unknown;
            
        if (chassis != null){
        	
        	// An error chassis shows a lock error when a lock owner is set and a read error
        	// otherwise.
        	if (chassis.isErrorObject()) {
        		// view chassis in error only if you can't get status
        		if (null != chassis.getLockOwner()) {
        			status = getResourceString ("ErrorObject.LockError");
        		} else {
                	status = getResourceString ("ErrorObject.ReadError");
                }
        	} else {
	            status = chassis.getStatusString();
	   
	            if (chassis.isIOSlotDataAvailable()) {
	                // For example, 3 populated and 9 empty PCI slots give "3 / 9".
	                ioSummary = new StringBuffer ()
	                    .append(chassis.getPopulatedPCISlotCount()).append (" / ")
	                    .append(chassis.getEmptyPCISlotCount()).toString();
	                coreIO = chassis.hasCoreIO() ?
	                   getResourceString ("ComplexDetails.Yes") :
	                   getResourceString ("ComplexDetails.No");
	            } 
	     
	            if (chassis.isConnected()) {
	                // The Discovery must hold a cell slot for the connected cell ID, since its
	                // long label is read directly.
	                connectedTo = d.getCellSlot(chassis.getConnectedCellID()).getLongLabel();
	            } else {
	            	connectedTo = getResourceString ("ComplexDetails.NA");
	            }
        	} 
        } else {
        	status = getResourceString ("ComplexDetails.NA");
            ioSummary = getResourceString ("ComplexDetails.NA");
            coreIO = getResourceString ("ComplexDetails.NA");
            connectedTo = getResourceString ("ComplexDetails.NA");
        }
        // The order of these entries must match the order of getHeaderLabels.
        data [0] = cs.getLongLabel ();
        data [1] = connectedTo;
        data [2] = status;
        data [3] = ioSummary;
        data [4] = coreIO;

        return data;
    }


}
