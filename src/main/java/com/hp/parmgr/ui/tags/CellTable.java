package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.HWPartition;

/**
 * Tag extension which renders a table of cells.
 */
public abstract class CellTable extends HTMLObjectTable {

  /**
   * Return a string suitable for display in a table to indicate 
   * what chassis a cell is connected to.
   * @param cell the cell object to query
   * @return the label of the connected chassis, or a "not applicable"
   *         or "unknown" text
   */
  protected String getConnectedChassisLabel(Cell cell) {
    String label;
    if (!cell.isErrorObject()) {
      if (cell.isConnectedToIOChassis()) {
        int ioSlot = cell.getConnectedIOChassisID();
        // The connected chassis is looked up by the ID the cell reports, and its long label is
        // used.
        label = getDiscovery().getChassisSlot(ioSlot).getLongLabel();
      } else {
        label = getResourceString("ComplexDetails.NA");
      }
    } else {
      label = getResourceString("ComplexDetails.Unknown");
    }
    return label;
  }

  /** 
   * Return the Assigned HWPartition object for the given cell
   * by the global ID of the cell. Return null if unassigned.
   * @param cellSlotID the global ID
   * @return the HWPartition object, or null
   */
  protected HWPartition getAssignedHWPartition(int cellSlotID) {
    Complex complex = getDiscovery().getComplex();
    HWPartition assignedHWP = null;
    
    // cell type 4 means the cell is unassigned
    if (complex.getCellType(cellSlotID) != Complex.FREE) {
      // get assigned hard partition
      int cellAssignment = complex.getCellAssignment(cellSlotID);
      // Whatever getPartition returns is passed on unchanged, which may be an error object rather
      // than null.
      assignedHWP = getDiscovery().getPartition(cellAssignment);
    }
    return assignedHWP;
    
  }

  /**
   * Return an array of column headers for the table.
   * @return String [] of header labels
   */
  protected abstract String [] getHeaderLabels();
  
  /**
   * Return an array of fields to write out for each row object,
   * in the order of the columns given by getHeaderLabels().
   * @param obj the object to display
   * @return String [] of data fields
   */
  protected abstract String [] getRowDataFields(Object obj);
  
}
