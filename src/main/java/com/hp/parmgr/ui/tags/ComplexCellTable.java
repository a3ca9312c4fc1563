/*
 * Supplies the four columns of a cell table for the complex: hardware location, connected chassis,
 * status and assigned partition. Each row object is a CellSlot, and its global ID is used to find
 * the cell and the partition through inherited helpers.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.HWPartition;

public class ComplexCellTable extends CellTable
{
  protected String[] getHeaderLabels()
  {
    return new String[] {
      getResourceString("ComplexDetails.HardwareLocation"),
      getResourceString("ComplexDetails.ConnectedTo"),
      getResourceString("ComplexDetails.Status"),
      getResourceString("ComplexDetails.Partition")
    };
  }

  protected String[] getRowDataFields(Object obj) {
    CellSlot cellSlot = (CellSlot) obj;
    Cell cell = getDiscovery().getCell(cellSlot.getGlobalID());
    String connectedTo;
    String status;

    // Three outcomes: with no cell model both columns show N/A; an error cell shows Unknown plus a
    // lock or read error, depending on whether it has a lock owner; otherwise the real connection
    // and status are shown.
    if (cell != null) {
      if (cell.isErrorObject()) {
        connectedTo = getResourceString("ComplexDetails.Unknown");

        if (cell.getLockOwner() != null)
          status = getResourceString("ErrorObject.LockError");
        else
          status = getResourceString("ErrorObject.ReadError");
      } else {
        connectedTo  = getConnectedChassisLabel(cell);
        status       = cell.getStatusString();
      }
    } else { // No cell model for this slot
      connectedTo = getResourceString("ComplexDetails.NA");
      status      = getResourceString("ComplexDetails.NA");
    }

    return new String[] {
      cellSlot.getLongLabel(),
      connectedTo,
      status,
      getAssignedPartitionName(cellSlot.getGlobalID())
    };
  }

  private String getAssignedPartitionName(int cellID)
  {
    HWPartition partition;
    // N/A stays when no partition is assigned; an error partition offers only its label, not its
    // name.
    String partitionName = getResourceString("ComplexDetails.NA");

    partition = getAssignedHWPartition(cellID);
    if (partition != null) {
      if (partition.isErrorObject())
        partitionName = partition.getLabel();
      else
        partitionName = partition.getName();
    }

    return partitionName;
  }
}
