/*
 * Tracks which checkboxes a user has ticked, so selections survive moving between pages. Each
 * selectable object is keyed by a type prefix followed by its ID, built by the static getID
 * helpers. addSelection and removeSelection keep per-type counters in step with the selected map,
 * and the accessors turn selected keys back into sorted sets of IDs. A second map records which
 * checkboxes are currently shown and is cleared separately from the selection.
 */
package com.hp.parmgr.ui;

import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.IOChassisSlot;
import com.hp.parmgr.model.IOSlot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SelectionManager implements Cloneable {

    /** Store hashtable of selected objects -- used to preserve selections across pages */
    private HashMap selectedCheckboxes = new HashMap();
    
    /** Store hashtable of visible checkboxes -- used to keep selected objects correct */
    private HashMap visibleCheckboxes = new HashMap();
    
    /**
     * Only addSelection, removeSelection and deselectAllCheckboxes change these counters. A key
     * with none of the four prefixes stays in the map and is counted by getNumSelectedObjects but
     * by none of these.
     */
    private int numSelectedCells = 0;
    private int numSelectedChassis = 0;
    private int numSelectedPartitions = 0;
    private int numSelectedIOSlots = 0;

    /**
     * None of the four prefixes begins another, so each key matches at most one branch in
     * addSelection and removeSelection whatever the test order.
     */
    public static final String CELL_PREFIX = "check_cell";
    public static final String CHASSIS_PREFIX = "check_chassis";
    public static final String PARTITION_PREFIX = "check_partition";
    public static final String IO_SLOT_PREFIX = "check_io_slot";

    // Construct a selectable object ID
    public static String getID(CellSlot cell) {
        // A cell whose global ID prints as 7 gets check_cell7; getCellCheckboxID builds the same
        // key from an int, and getSelectedCells parses it back.
        return new StringBuffer().append( SelectionManager.CELL_PREFIX ).append( cell.getGlobalID() ).toString();
    }
    public static String getID(IOChassisSlot chassis) {
        return new StringBuffer().append( SelectionManager.CHASSIS_PREFIX ).append( chassis.getID() ).toString();
    }
    public static String getID(IOSlot ioSlot) {
        // Uses the slot's label, and getSelectedIOSlots returns these suffixes as strings rather
        // than integers.
        return new StringBuffer().append( SelectionManager.IO_SLOT_PREFIX ).append( ioSlot.getLabel() ).toString();
    }
    // Construct checkboxID from localIoSlotID
    public static String getIOSlotCheckboxID(String localIoSlotID){
        return new StringBuffer().append( SelectionManager.IO_SLOT_PREFIX ).append( localIoSlotID ).toString();
    }
    // Construct checkboxID from CellID
    public static String getCellCheckboxID(int cellID){
        return new StringBuffer().append( SelectionManager.CELL_PREFIX ).append( cellID ).toString();
    }
    // Construct checkboxID from partitionID
    public static String getPartitionCheckboxID(int partitionID){
        return new StringBuffer().append( SelectionManager.PARTITION_PREFIX ).append( partitionID ).toString();
    }
    
    /**
     * Both maps are returned live; changing the selected map through this reference does not
     * update the per-type counters.
     */
    public Map getVisibleCheckboxes() { return visibleCheckboxes; }
        
    public Map getSelectedObjects() { return selectedCheckboxes; }
    
    /**
     * super.clone copies the counters and the map references; the selected map is then cloned so
     * selection changes on the copy leave the original alone, while the visible map stays shared
     * by both.
     */
    public Object clone() {
        try {
            SelectionManager clonedSM = (SelectionManager)super.clone();
            clonedSM.selectedCheckboxes = (HashMap)selectedCheckboxes.clone();
            return clonedSM;
        } 
        catch (CloneNotSupportedException e){
            // this shouldn't happen
            return null;
        }
    }

    
    public void addSelection( String checkboxID ) {
        
        // The isSelected guard means adding the same key twice leaves the counter unchanged.
        if( !isSelected( checkboxID ) ){
            selectedCheckboxes.put(checkboxID,"true");
            if( checkboxID.startsWith( SelectionManager.PARTITION_PREFIX ) ){
            numSelectedPartitions++;
            }
            else if( checkboxID.startsWith( SelectionManager.CELL_PREFIX ) ){
            numSelectedCells++;
            }
            else if( checkboxID.startsWith( SelectionManager.CHASSIS_PREFIX ) ){
            numSelectedChassis++;
            }
            else if( checkboxID.startsWith( SelectionManager.IO_SLOT_PREFIX ) ){
            numSelectedIOSlots++;
            }
        }
        
    }
    public void removeSelection( String checkboxID ) {

        // Removing a key that is not selected does nothing, so counters never drop for absent
        // keys.
        if( isSelected( checkboxID ) ){
            selectedCheckboxes.remove( checkboxID );
            if( checkboxID.startsWith( SelectionManager.PARTITION_PREFIX ) ){
            numSelectedPartitions--;
            }
            else if( checkboxID.startsWith( SelectionManager.CELL_PREFIX ) ){
            numSelectedCells--;
            }
            else if( checkboxID.startsWith( SelectionManager.CHASSIS_PREFIX ) ){
            numSelectedChassis--;
            }
            else if( checkboxID.startsWith( SelectionManager.IO_SLOT_PREFIX ) ){
            numSelectedIOSlots--;
            }
        }
        
    }
    
    public void addVisibleCheckbox( String key ){ visibleCheckboxes.put( key, "true"); }
    
    public boolean isSelected( String key ) { return selectedCheckboxes.containsKey( key ); }

    // ----------------------------------
    // Selection accessors
    // ----------------------------------

    // Generate a TreeSet out of the sorted 'check_cell*' ids
    public TreeSet getSelectedCells(){
        // Strips the prefix and parses the rest as an integer, e.g. check_cell12 gives 12; the
        // TreeSet then orders numerically, so 2 comes before 12. A non-numeric suffix makes new
        // Integer throw NumberFormatException.
        Set selectedBoxes = selectedCheckboxes.keySet();
        Iterator it = selectedBoxes.iterator();
        TreeSet sortedCells = new TreeSet();
        while( it.hasNext() ){
        String id = (String)it.next();
            if( id.startsWith( SelectionManager.CELL_PREFIX ) ){
                String sCellID = id.substring( SelectionManager.CELL_PREFIX.length(), id.length() );
                sortedCells.add( new Integer( sCellID ) );
            }
        }
        return sortedCells;
    }  
    
    // Generate a TreeSet out of the sorted 'check_partition*' ids
    public TreeSet getSelectedPartitions(){
        // Same parsing and numeric ordering as getSelectedCells, applied to partition keys.
        Set selectedBoxes = selectedCheckboxes.keySet();
        Iterator it = selectedBoxes.iterator();
        TreeSet sortedPartitions = new TreeSet();
        while( it.hasNext() ){
        String id = (String)it.next();
            if( id.startsWith( SelectionManager.PARTITION_PREFIX ) ){
                String sPartitionID = id.substring( SelectionManager.PARTITION_PREFIX.length(), id.length() );
                sortedPartitions.add( new Integer( sPartitionID ) );
            }
        }
        return sortedPartitions;
    }

    // Generate a TreeSet out of the sorted 'check_chassis*' ids
    public TreeSet getSelectedChassis(){
        // Same parsing and numeric ordering as getSelectedCells, applied to chassis keys.
        Set selectedBoxes = selectedCheckboxes.keySet();
        Iterator it = selectedBoxes.iterator();
        TreeSet sortedChassis = new TreeSet();
        while( it.hasNext() ){
        String id = (String)it.next();
            if( id.startsWith( SelectionManager.CHASSIS_PREFIX ) ){
                String sChassisID = id.substring( SelectionManager.CHASSIS_PREFIX.length(), id.length() );
                sortedChassis.add( new Integer( sChassisID ) );
            }
        }
        return sortedChassis;
    }
    
    // Generate a TreeSet out of the sorted 'check_io_slot*' ids
    // *** Note: Sorted alphabetically, not numerically! ***
    public TreeSet getSelectedIOSlots(){
        Set selectedBoxes = selectedCheckboxes.keySet();
        Iterator it = selectedBoxes.iterator();
        TreeSet sortedIOSlots = new TreeSet();
        while( it.hasNext() ){
        String id = (String)it.next();
            if( id.startsWith( SelectionManager.IO_SLOT_PREFIX ) ){
                String sIOSlotID = id.substring( SelectionManager.IO_SLOT_PREFIX.length(), id.length() );
                // Kept as strings, so suffixes 10 and 2 sort with 10 first.
                sortedIOSlots.add( new String( sIOSlotID ) );
            }
        }
        return sortedIOSlots;
    }
    
    public int getNumSelectedCells() { return numSelectedCells; } 
    public int getNumSelectedChassis() { return numSelectedChassis; } 
    public int getNumSelectedIOSlots() { return numSelectedIOSlots; }
    public int getNumSelectedPartitions() { return numSelectedPartitions; }
    /**
     * Counts every key in the map, including any without a known prefix.
     */
    public int getNumSelectedObjects() { return selectedCheckboxes.size(); }

    // ----------------------------------
    // Selection manipulation
    // ----------------------------------

    // Mark no containers as selected
    public void deselectAllCheckboxes() { 
        // Counters are reset together with the map so they stay consistent; the visible checkbox
        // map is left untouched.
        selectedCheckboxes.clear(); 
        numSelectedCells = 0; 
        numSelectedChassis = 0; 
        numSelectedPartitions = 0; 
        numSelectedIOSlots = 0; 
    }
  
    // Clear visible checkbox tracking 
    public void resetVisibleCheckboxes(){ visibleCheckboxes.clear(); }
}
