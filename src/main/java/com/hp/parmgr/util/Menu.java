/*
 * Works out, for one page view, a state code for each menu item category, either ENABLED or a
 * reason the item is disabled. The constructor keeps the selection manager, the page id, the
 * partition, cell and chassis implied by the page, and the discovery data.
 * getMenuitemCategoryStates reads the page kind from the page id prefix and counts the visible
 * selected checkboxes by kind. It then derives facts about the selected cells from the complex and
 * runs one if/else chain per category, in which the first matching test sets the reason.
 * Categories that no test disables stay ENABLED.
 */
package com.hp.parmgr.util;

import com.hp.parmgr.model.Cabinet;
import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.IOChassisSlot;
import com.hp.parmgr.model.NParComponent;
import com.hp.parmgr.ui.SelectionManager;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Each instance holds the inputs for one computation; getMenuitemCategoryStates overwrites
 * globalCellNumber on an I/O chassis page whose chassis is connected, so a second call on the same
 * instance starts from the connected cell rather than the constructor's value.
 */
public class Menu{

    /**
     * Gives both the selected and the visible checkbox maps; their keys are names such as
     * "check_cell" followed by a cell number.
     */
    private SelectionManager selectedCheckboxes;
    /**
     * Only the prefix matters: "complex", "partition" and "cell" select those page kinds, and any
     * other id is treated as an I/O chassis page.
     */
    private String           pageID;
    /**
     * Partition shown on the page, or INVALID_PARTITION_ID; it drives the Remove membership test
     * and the Modify/Delete test on partition pages.
     */
    private int              parID;
    /**
     * Cell shown on a cell page, or INVALID_CELL_ID; on a connected chassis page it is replaced by
     * the chassis's cell, and it is the implied cell for cell power on/off.
     */
    private int              globalCellNumber;
    /**
     * Chassis shown on a chassis page; it is also the default target for chassis power on/off when
     * no chassis checkbox is picked.
     */
    private int              implicitChassisID;
    private Discovery        discovery;

    /**
     * Shared -1 sentinels that a caller passes to the constructor when the page implies no
     * partition, cell or chassis.
     */
    public static final int  INVALID_PARTITION_ID = -1;
    public static final int  INVALID_CELL_ID      = -1;
    public static final int  INVALID_CHASSIS_ID   = -1;

    /**
     * Indexes into the returned state array, one per menu item category.
     */
    private static final int ALWAYS_ENABLED         = 0;
    private static final int CREATE_NPAR            = 1;
    private static final int ASSIGN_CELLS           = 2;
    private static final int REMOVE_CELLS           = 3;
    private static final int MOD_DEL_NPAR           = 4;
    private static final int CREATE_VPAR            = 5;
    private static final int GEN_VPAR               = 6;
    private static final int VIEW_VPAR_LOG          = 7;
    private static final int CELL_LED               = 8;
    private static final int CHASSIS_LED            = 9;
    private static final int CHASSIS_POWER_ON       = 10;
    private static final int CHASSIS_POWER_OFF      = 11;
    private static final int EMPTY_IO_SLOT          = 12;
    private static final int OCCUPIED_IO_SLOT       = 13;
    private static final int ANY_IO_SLOT            = 14;
    private static final int CELL_POWER_ON          = 15;
    private static final int CELL_POWER_OFF         = 16;

    /**
     * Length of the state array; it must stay one above the highest category index (16), or that
     * category would fall outside the array.
     */
    private static final int MENUITEM_CATEGORY_COUNT= 17;

    // Defined states for menu items.
    private static final int ENABLED = 0;
    /**
     * Each nonzero value is a reason returned in place of ENABLED; the returned array carries only
     * these numbers, so renumbering them changes what every reader of the array sees.
     */
    private static final int DISABLED_NO_FREE_CELLS = 1;
    private static final int DISABLED_ASSIGNED_CELLS_SELECTED = 2;
    private static final int DISABLED_NO_PARTITION_SELECTED = 3;
    private static final int DISABLED_TOO_MANY_PARTITIONS_SELECTED = 4;
    private static final int DISABLED_NOT_FREE_CELL = 5;
    private static final int DISABLED_CELLS_NOT_IN_NPAR = 6;
    private static final int DISABLED_CELL_NOT_IN_NPAR = 7;
    private static final int DISABLED_NO_CELL_SELECTED = 8;
    private static final int DISABLED_NO_CHASSIS_SELECTED = 9;
    private static final int DISABLED_CELL_ACTIVE = 10;
    private static final int DISABLED_NO_IO_SLOT_SELECTED = 11;
    private static final int DISABLED_TOO_MANY_IO_SLOTS_SELECTED = 12;
    private static final int DISABLED_FREE_CELL_SELECTED = 13;
    private static final int DISABLED_CELL_NOT_CONNECTED = 14;
    private static final int DISABLED_VIEWING_AVAILABLE_RESOURCES = 15;
    private static final int DISABLED_TOO_MANY_CHASSIS_SELECTED = 16;
    private static final int DISABLED_CHASSIS_ALREADY_ON = 17;
    private static final int DISABLED_CHASSIS_ALREADY_OFF = 18;
    private static final int DISABLED_CHASSIS_ACTIVE = 19;
    private static final int DISABLED_UNKNOWN_CHASSIS_STATE = 20;
    private static final int DISABLED_TOO_MANY_CELLS_SELECTED = 21;
    private static final int DISABLED_CELL_ALREADY_ON = 22;
    private static final int DISABLED_CELL_ALREADY_OFF = 23;
    private static final int DISABLED_UNKNOWN_CELL_STATE = 24;
    private static final int DISABLED_IO_SLOT_NOT_IN_NPAR = 25;
    private static final int DISABLED_EMPTY_CELL_SLOT = 26;
    private static final int DISABLED_EMPTY_CHASSIS_SLOT = 27;
    private static final int DISABLED_ERROR_OBJECT = 28;
    private static final int DISABLED_CHASSIS_HAS_NO_LED = 29;
    private static final int DISABLED_CELLS_IN_DIFFERENT_NPARS = 30;

    /**
     * Page kinds, chosen only from the pageID prefix.
     */
    private static final int COMPLEX   = 0;
    private static final int PARTITION = 1;
    private static final int CELL      = 2;
    private static final int IO_CHASSIS = 3;

    /**
     * Matched with startsWith in the order complex, partition, cell.
     */
    private static final String COMPLEX_SCOPE_PREFIX   = "complex";
    private static final String PARTITION_SCOPE_PREFIX = "partition";
    private static final String CELL_SCOPE_PREFIX      = "cell";

    /**
     * Stores the references without checks; discovery must be non-null, since
     * getMenuitemCategoryStates calls it before any test.
     */
    public Menu(SelectionManager selector,
                String page,
                int          partitionID,
                int          cellID,
                int          chassisID,
                Discovery    discovery){

        this.selectedCheckboxes   = selector;
        this.pageID               = page;
        this.parID                = partitionID;
        this.globalCellNumber     = cellID;
        this.implicitChassisID    = chassisID;
        this.discovery            = discovery;

    }

    /**
     * Returns an array of MENUITEM_CATEGORY_COUNT states indexed by the category constants,
     * rebuilt from the current selection on each call.
     */
    public int[] getMenuitemCategoryStates(){

        int[] menuitemCategoryStates = new int[MENUITEM_CATEGORY_COUNT];

        int     pageType            = COMPLEX;
        String  firstCheckbox       = null;
        int     firstCellNumber     = INVALID_CELL_ID;
        int     firstPartitionNumber= INVALID_PARTITION_ID;
        boolean cellIsConnected     = false;
        int     cellErrorFlag       = 0;
        boolean iocIsConnected      = false;
        int     iocErrorFlag        = 0;
        // Starts at the implied chassis, so a chassis page with no chassis checkbox still tests
        // the power state of its own chassis.
        int     firstChassisID      = implicitChassisID;
        String  firstIOSlotName     = "";
        int     cellSelectionCount  = 0;
        int     partitionSelectionCount = 0;
        int     chassisSelectionCount = 0;
        int     ioSlotSelectionCount = 0;
        Complex cplx = discovery.getComplex();
        boolean oneOrMoreCellsType4 = false;
        // Stays true when no cell is selected, so an empty selection never trips the "assigned
        // cells selected" tests.
        boolean allCellsType4       = true;
        boolean type4CellAvailable  = false;
        // Stays true unless parID is a real partition, so the Remove membership test only applies
        // on pages that have one.
        boolean allCellSelectionsInCurrentPartition = true;
        int     firstCellAssignment = INVALID_PARTITION_ID;
        boolean allCellSelectionsInSameNonZeroPartition = true;
        int     cellType            = Complex.UNKNOWN;
        Cell    cell                = null;
        IOChassis ioc               = null;

        // We need to get two things:  the collection of selected checkboxes
        // and the list of currently-visible checkboxes.  Together they will
        // enable us to tell whether the selected checkboxes are also currently
        // visible.

        Map selectedCheckboxesMap  = selectedCheckboxes.getSelectedObjects();
        // Selected checkboxes that are not currently visible are ignored, so a selection left over
        // from a hidden view does not change any state.
        Map visibleCheckboxesMap   = selectedCheckboxes.getVisibleCheckboxes();

        // Sorted ascending, so first() yields the lowest selected cell; for selections 5 and 2,
        // first() is 2.
        TreeSet orderedFirstCellIDs = new TreeSet();

        // Initialize every category.
        for (int i = 0; i < MENUITEM_CATEGORY_COUNT; i++){
            menuitemCategoryStates[i] = ENABLED;
        }

        // The page kind also decides which facts are loaded: a cell page reads its own cell, and
        // any unmatched prefix reads the implied chassis.
        if (pageID.startsWith(COMPLEX_SCOPE_PREFIX)){
            pageType = COMPLEX;
        }else if (pageID.startsWith(PARTITION_SCOPE_PREFIX)){
            pageType = PARTITION;
        }else if (pageID.startsWith(CELL_SCOPE_PREFIX)){
            pageType = CELL;
            cellType = cplx.getCellType(globalCellNumber);
            cell = discovery.getCell(globalCellNumber);
            // An error cell is marked and counted as unconnected; the mark later disables Assign
            // with DISABLED_ERROR_OBJECT.
            if (cell.isErrorObject()){
                cellErrorFlag = 1;
                cellIsConnected = false;
            }else{
                cellIsConnected = cell.isConnectedToIOChassis();
            }
        }else{
            pageType = IO_CHASSIS;
            // The chassis is found through its slot; when it is not connected, cellType stays
            // UNKNOWN and globalCellNumber keeps its constructor value.
            IOChassisSlot chassisSlot = discovery.getChassisSlot(implicitChassisID);
            ioc = discovery.getChassis(chassisSlot);
            if (ioc.isErrorObject()){
                iocErrorFlag = 1;
                iocIsConnected = false;
            }else{
                iocIsConnected = ioc.isConnected();
            }
            if (iocIsConnected){
                globalCellNumber = ioc.getConnectedCellID();
                cellType = cplx.getCellType(globalCellNumber);
            }
        }

        // Every visible selected checkbox is classified by name prefix and counted; for chassis
        // and I/O slots the value kept is that of the last one the loop reaches.
        for (Iterator iter = selectedCheckboxesMap.keySet().iterator();
             iter.hasNext();){

            firstCheckbox = (String)iter.next();

            // Only examine this checkbox if it is currently visible.
            if (visibleCheckboxesMap.containsKey(firstCheckbox)){

                if (firstCheckbox.startsWith("check_cell")){
                    // The digits after the prefix are the cell number, so "check_cell12" gives 12;
                    // a non-numeric suffix makes parseInt throw NumberFormatException.
                    firstCellNumber = Integer.parseInt(firstCheckbox.substring(
                                              "check_cell".length(),
                                              firstCheckbox.length()));
                    orderedFirstCellIDs.add(new Integer(firstCellNumber));
                    cellSelectionCount++;
                }else if (firstCheckbox.startsWith("check_partition")){
                    // The partition number is parsed only on complex pages, but the count is kept
                    // on every page kind.
                    if (pageType == COMPLEX){
                        firstPartitionNumber = Integer.parseInt(firstCheckbox.substring(
                                                   "check_partition".length(),
                                                   firstCheckbox.length()));
                    }
                    partitionSelectionCount++;
                }else if (firstCheckbox.startsWith("check_chassis")){
                    // With several chassis selected this holds whichever came last; the power
                    // tests disable themselves for more than one only on complex and partition
                    // pages.
                    firstChassisID = Integer.parseInt(firstCheckbox.substring(
                                         "check_chassis".length(),
                                         firstCheckbox.length()));
                    chassisSelectionCount++;
                }else if (firstCheckbox.startsWith("check_io_slot")){
                    // The slot name is kept as text and later handed to IOSlotUtil to find its
                    // partition.
                    firstIOSlotName = firstCheckbox.substring(
                                          "check_io_slot".length(),
                                          firstCheckbox.length());
                    ioSlotSelectionCount++;
                }
            }
        }

        // Find out whether any of the selected cells are of type 4.
        allCellsType4 = true;
        // One pass sets both flags: with cells 1 FREE and 3 assigned, allCellsType4 becomes false
        // and oneOrMoreCellsType4 becomes true.
        for (Iterator iter = orderedFirstCellIDs.iterator();
             iter.hasNext();){
            int cellID = ((Integer)iter.next()).intValue();
            if (cplx.getCellType(cellID) != Complex.FREE){
                allCellsType4 = false;
            }else{
                oneOrMoreCellsType4 = true;
            }
        }

        // Find out whether any type 4 cells are available.
        type4CellAvailable = false;
        // The complex-wide scan runs only when no selected cell is FREE, and it stops at the first
        // FREE slot found.
        if (!oneOrMoreCellsType4){
            for (Iterator iterator = discovery.getCellSlots().iterator(); iterator.hasNext();){
                CellSlot slot = (CellSlot)iterator.next();
                int cellID = slot.getID();
                if (cplx.getCellType(cellID) == Complex.FREE){
                    type4CellAvailable = true;
                    break;
                }
            }
        }else{
            type4CellAvailable = true;
        }

        // Find out whether all cell selections are for cells assigned to the
        // current partition.
        if (parID != INVALID_PARTITION_ID){
            // The loop stops at the first selected cell assigned elsewhere; with no real parID it
            // is skipped and the flag stays true.
            for (Iterator iterator = orderedFirstCellIDs.iterator();
                 iterator.hasNext();){
                int cellID = ((Integer)iterator.next()).intValue();
                if (cplx.getCellAssignment(cellID) != parID){
                    allCellSelectionsInCurrentPartition = false;
                    break;
                }
            }
        }

        // Find out whether all assigned cell selections are assigned to the
        // same partition.
        allCellSelectionsInSameNonZeroPartition = true;
        // Unassigned cells are skipped; for assignments -1, 2, 2, 3 the first remembered partition
        // is 2, the next 2 matches, and 3 clears the flag.
        for (Iterator iterator = orderedFirstCellIDs.iterator();
             iterator.hasNext();){
            int cellID = ((Integer)iterator.next()).intValue();
            int cellAssignment = cplx.getCellAssignment(cellID);
            if (firstCellAssignment == INVALID_PARTITION_ID){
                // Don't do any tests for an unassigned cell.  Remember only
                // assigned-cell assignments.
                if (cellAssignment != INVALID_PARTITION_ID){
                    firstCellAssignment = cellAssignment;
                }
            }else{
                if (cellAssignment != INVALID_PARTITION_ID){
                    if (firstCellAssignment != cellAssignment){
                        allCellSelectionsInSameNonZeroPartition = false;
                        break;
                    }
                }
            }
        }

        // Determine Partition Menu states.

        // Set the Create menuitem state.
        if ((cellSelectionCount == 0) && !type4CellAvailable){
            // With no selection, Create needs some FREE cell in the complex; with a selection,
            // every selected cell must be FREE.
            menuitemCategoryStates[CREATE_NPAR] = DISABLED_NO_FREE_CELLS;
        }else if ((cellSelectionCount > 0) && !allCellsType4){
            menuitemCategoryStates[CREATE_NPAR] = DISABLED_ASSIGNED_CELLS_SELECTED;
        }

        // Set the Assign menuitem state.
        if (((pageType == CELL) && cellErrorFlag != 0) ||
            ((pageType == IO_CHASSIS) && iocErrorFlag != 0)){
            // The order of the Assign tests fixes the reason shown: error object, then the page's
            // own cell not FREE, then no cell, then assigned cells selected, then several
            // partitions.
            menuitemCategoryStates[ASSIGN_CELLS] = DISABLED_ERROR_OBJECT;
        }else if (((pageType == CELL) ||
                   ((pageType == IO_CHASSIS) && iocIsConnected)) &&
                  (cellType != Complex.FREE)){
            menuitemCategoryStates[ASSIGN_CELLS] = DISABLED_NOT_FREE_CELL;
        }else if ((((pageType == COMPLEX) || (pageType == PARTITION)) && (cellSelectionCount == 0)) ||
                  ((pageType == IO_CHASSIS) && !iocIsConnected)){
            // An unconnected chassis has no cell to act on, so it is reported as no cell selected.
            menuitemCategoryStates[ASSIGN_CELLS] = DISABLED_NO_CELL_SELECTED;
        }else if (!allCellsType4){
            menuitemCategoryStates[ASSIGN_CELLS] = DISABLED_ASSIGNED_CELLS_SELECTED;
        }else if ((pageType == COMPLEX) && (partitionSelectionCount > 1)){
            menuitemCategoryStates[ASSIGN_CELLS] = DISABLED_TOO_MANY_PARTITIONS_SELECTED;
        }

        // Set the Remove menuitem state.
        if (((pageType == CELL) ||
             ((pageType == IO_CHASSIS) && iocIsConnected)) &&
            (cellType == Complex.FREE)){
            // Remove is refused for a page whose own cell is FREE before any selection is looked
            // at.
            menuitemCategoryStates[REMOVE_CELLS] = DISABLED_CELL_NOT_IN_NPAR;
        }else if ((((pageType == COMPLEX) || (pageType == PARTITION)) && (cellSelectionCount == 0)) ||
                  ((pageType == IO_CHASSIS) && !iocIsConnected)){
            menuitemCategoryStates[REMOVE_CELLS] = DISABLED_NO_CELL_SELECTED;
        }else if (oneOrMoreCellsType4){
            // Any FREE cell in the selection blocks Remove before the partition-membership tests
            // run.
            menuitemCategoryStates[REMOVE_CELLS] = DISABLED_FREE_CELL_SELECTED;
        }else if ((cellSelectionCount > 0) && !allCellSelectionsInCurrentPartition){
            menuitemCategoryStates[REMOVE_CELLS] = DISABLED_CELLS_NOT_IN_NPAR;
        }else if ((cellSelectionCount > 0) && !allCellSelectionsInSameNonZeroPartition){
            // Mixed assigned partitions block Remove even when no partition is shown, because that
            // flag ignores parID.
            menuitemCategoryStates[REMOVE_CELLS] = DISABLED_CELLS_IN_DIFFERENT_NPARS;
        }else if ((pageType == COMPLEX) && (partitionSelectionCount > 1)){
            menuitemCategoryStates[REMOVE_CELLS] = DISABLED_TOO_MANY_PARTITIONS_SELECTED;
        }

        // Set Modify/Delete state.
        if ((pageType == COMPLEX) &&
             (partitionSelectionCount == 0)){
            // On complex pages Modify/Delete needs exactly one partition checkbox; on partition
            // pages it needs a real parID instead.
            menuitemCategoryStates[MOD_DEL_NPAR] = DISABLED_NO_PARTITION_SELECTED;
        }else if ((pageType == PARTITION) && (parID == INVALID_PARTITION_ID)){
            menuitemCategoryStates[MOD_DEL_NPAR] = DISABLED_NO_PARTITION_SELECTED;
        }else if ((pageType == COMPLEX) && (partitionSelectionCount > 1)){
            menuitemCategoryStates[MOD_DEL_NPAR] = DISABLED_TOO_MANY_PARTITIONS_SELECTED;
        }else if ((pageType == CELL) && (cellType == Complex.FREE)){
            menuitemCategoryStates[MOD_DEL_NPAR] = DISABLED_CELL_NOT_IN_NPAR;
        }else if ((pageType == IO_CHASSIS) &&
                  (!iocIsConnected ||
                   (iocIsConnected && (cellType == Complex.FREE)))){
            // Here the condition reduces to "not connected, or connected to a FREE cell".
            menuitemCategoryStates[MOD_DEL_NPAR] = DISABLED_CELL_NOT_IN_NPAR;
        }

        // Set the cell LED menuitem state.
        if ((((pageType == COMPLEX) || (pageType == PARTITION)) && (cellSelectionCount == 0)) ||
            ((pageType == IO_CHASSIS) && !iocIsConnected)){
            // On a cell page neither test matches, so the cell LED item stays enabled there.
            menuitemCategoryStates[CELL_LED] = DISABLED_NO_CELL_SELECTED;
        }else if (((pageType == COMPLEX) || (pageType == PARTITION)) &&
                  (cellSelectionCount > 1)){
            menuitemCategoryStates[CELL_LED] = DISABLED_TOO_MANY_CELLS_SELECTED;
        }

        // Determine state for the multiselectability of the cell-power-on operation.
        if (((pageType == COMPLEX)|| (pageType == PARTITION)) &&
             (cellSelectionCount > 1)){
            // On complex and partition pages exactly one selected cell is needed; on cell and
            // chassis pages the implied cell is preferred, and the lowest selected cell is used
            // otherwise.
            menuitemCategoryStates[CELL_POWER_ON] = DISABLED_TOO_MANY_CELLS_SELECTED;
        }else if (((pageType == COMPLEX)|| (pageType == PARTITION)) &&
                  (cellSelectionCount == 0)){
            menuitemCategoryStates[CELL_POWER_ON] = DISABLED_NO_CELL_SELECTED;
        }else if ((cellSelectionCount == 0) && (globalCellNumber == INVALID_CELL_ID)){
            menuitemCategoryStates[CELL_POWER_ON] = DISABLED_NO_CELL_SELECTED;
        }else{
            int cellID = globalCellNumber;
            if (cellID == INVALID_CELL_ID){
                // first() cannot throw here: reaching this branch with an invalid globalCellNumber
                // requires cellSelectionCount above zero.
                cellID = ((Integer)orderedFirstCellIDs.first()).intValue();
            }
            // A null cell means the slot is empty and gives DISABLED_EMPTY_CELL_SLOT.
            cell = discovery.getCell(cellID);
            if (cell != null){
                if (cell.isErrorObject()){
                    menuitemCategoryStates[CELL_POWER_ON] = DISABLED_ERROR_OBJECT;
                }else{
                    int status = cell.getStatus();
                    // Only status 2 leaves power-on enabled; 3 and 4 report already on, 5 active,
                    // and any other value reports an unknown state.
                    if ((status == NParComponent.POWERING_ON) ||
                        (status == NParComponent.INACTIVE)){
                        menuitemCategoryStates[CELL_POWER_ON] = DISABLED_CELL_ALREADY_ON;
                    }else if (status == NParComponent.ACTIVE){
                        menuitemCategoryStates[CELL_POWER_ON] = DISABLED_CELL_ACTIVE;
                    }else if (status != NParComponent.POWERED_OFF){
                        menuitemCategoryStates[CELL_POWER_ON] = DISABLED_UNKNOWN_CELL_STATE;
                    }
                }
            }else{
                menuitemCategoryStates[CELL_POWER_ON] = DISABLED_EMPTY_CELL_SLOT;
            }
        }

        // Determine state for the multiselectability of the cell-power-off operation.
        if (((pageType == COMPLEX)|| (pageType == PARTITION)) &&
             (cellSelectionCount > 1)){
            menuitemCategoryStates[CELL_POWER_OFF] = DISABLED_TOO_MANY_CELLS_SELECTED;
        }else if (((pageType == COMPLEX)|| (pageType == PARTITION)) &&
                  (cellSelectionCount == 0)){
            menuitemCategoryStates[CELL_POWER_OFF] = DISABLED_NO_CELL_SELECTED;
        }else if ((cellSelectionCount == 0) && (globalCellNumber == INVALID_CELL_ID)){
            menuitemCategoryStates[CELL_POWER_OFF] = DISABLED_NO_CELL_SELECTED;
        }else{
            int cellID = globalCellNumber;
            if (cellID == INVALID_CELL_ID){
                cellID = ((Integer)orderedFirstCellIDs.first()).intValue();
            }
            // Power off mirrors power on: it stays enabled only for POWERING_ON or INACTIVE, and
            // POWERED_OFF, ACTIVE and unknown values each give their own reason.
            cell = discovery.getCell(cellID);
            if (cell != null){
                if (cell.isErrorObject()){
                    menuitemCategoryStates[CELL_POWER_OFF] = DISABLED_ERROR_OBJECT;
                }else{
                    int status = cell.getStatus();
                    if (status == NParComponent.POWERED_OFF){
                        menuitemCategoryStates[CELL_POWER_OFF] = DISABLED_CELL_ALREADY_OFF;
                    }else if (status == NParComponent.ACTIVE){
                        menuitemCategoryStates[CELL_POWER_OFF] = DISABLED_CELL_ACTIVE;
                    }else if ((status != NParComponent.POWERING_ON) &&
                              (status != NParComponent.INACTIVE)){
                        menuitemCategoryStates[CELL_POWER_OFF] = DISABLED_UNKNOWN_CELL_STATE;
                    }
                }
            }else{
                menuitemCategoryStates[CELL_POWER_OFF] = DISABLED_EMPTY_CELL_SLOT;
            }
        }

        // Determine Power Menu states.

        // Set state for the chassis LED menuitem.
        if (discovery.getComplexType() == Cabinet.KEYSTONE ||
            discovery.getComplexType() == Cabinet.MATTERHORN) {
            menuitemCategoryStates[CHASSIS_LED] = DISABLED_CHASSIS_HAS_NO_LED;
        }else if ((pageType == COMPLEX || pageType == PARTITION) &&
                  (chassisSelectionCount == 0)){
            menuitemCategoryStates[CHASSIS_LED] = DISABLED_NO_CHASSIS_SELECTED;
        }else if ((pageType == COMPLEX || pageType == PARTITION) &&
                  (chassisSelectionCount > 1)){
            menuitemCategoryStates[CHASSIS_LED] = DISABLED_TOO_MANY_CHASSIS_SELECTED;
        }else if ((pageType == CELL) && !cellIsConnected){
            // On a cell page the LED needs a connected chassis, while a chassis page always keeps
            // the item enabled.
            menuitemCategoryStates[CHASSIS_LED] = DISABLED_CELL_NOT_CONNECTED;
        }

        // Determine state for the multiselectability of the power-on operation.
        if (((pageType == COMPLEX)|| (pageType == PARTITION)) &&
             (chassisSelectionCount > 1)){
            // The chassis tested is the last visible selected chassis, or the implied chassis when
            // none is selected.
            menuitemCategoryStates[CHASSIS_POWER_ON] = DISABLED_TOO_MANY_CHASSIS_SELECTED;
        }else if (((pageType == COMPLEX)|| (pageType == PARTITION)) &&
                  (chassisSelectionCount == 0)){
            menuitemCategoryStates[CHASSIS_POWER_ON] = DISABLED_NO_CHASSIS_SELECTED;
        }else if ((chassisSelectionCount == 0) && (firstChassisID == INVALID_CHASSIS_ID)){
            // On a cell page with no chassis selected, this fires unless the constructor was given
            // a chassis ID.
            menuitemCategoryStates[CHASSIS_POWER_ON] = DISABLED_NO_CHASSIS_SELECTED;
        }else{
            // We do a value-based test below for power-on status of the chosen
            // (selected or implicit) chassis.
            ioc = discovery.getChassis(discovery.getChassisSlot(firstChassisID));
            if (ioc != null){
                if (ioc.isErrorObject()){
                    menuitemCategoryStates[CHASSIS_POWER_ON] = DISABLED_ERROR_OBJECT;
                }else{
                    // Power on stays enabled only when the chassis reports POWERED_OFF.
                    int status = ioc.getStatus();
                    if ((status == NParComponent.POWERING_ON) ||
                        (status == NParComponent.INACTIVE)){
                        menuitemCategoryStates[CHASSIS_POWER_ON] = DISABLED_CHASSIS_ALREADY_ON;
                    }else if (status == NParComponent.ACTIVE){
                        menuitemCategoryStates[CHASSIS_POWER_ON] = DISABLED_CHASSIS_ACTIVE;
                    }else if (status != NParComponent.POWERED_OFF){
                        menuitemCategoryStates[CHASSIS_POWER_ON] = DISABLED_UNKNOWN_CHASSIS_STATE;
                    }
                }
            }else{
                menuitemCategoryStates[CHASSIS_POWER_ON] = DISABLED_EMPTY_CHASSIS_SLOT;
            }
        }

        // Determine state for the multiselectability of the power-off operation.
        if (((pageType == COMPLEX) || (pageType ==PARTITION)) &&
             (chassisSelectionCount > 1)){
            menuitemCategoryStates[CHASSIS_POWER_OFF] = DISABLED_TOO_MANY_CHASSIS_SELECTED;
        }else if (((pageType == COMPLEX)|| (pageType == PARTITION)) &&
                  (chassisSelectionCount == 0)){
            menuitemCategoryStates[CHASSIS_POWER_OFF] = DISABLED_NO_CHASSIS_SELECTED;
        }else if ((chassisSelectionCount == 0) && (firstChassisID == INVALID_CHASSIS_ID)){
            menuitemCategoryStates[CHASSIS_POWER_OFF] = DISABLED_NO_CHASSIS_SELECTED;
        }else{
            // We do a value-based test below for power-off status of the chosen
            // (selected or implicit) chassis.
            ioc = discovery.getChassis(discovery.getChassisSlot(firstChassisID));
            if (ioc != null){
                if (ioc.isErrorObject()){
                    menuitemCategoryStates[CHASSIS_POWER_OFF] = DISABLED_ERROR_OBJECT;
                }else{
                    int status = ioc.getStatus();
                    // Power off stays enabled only for POWERING_ON or INACTIVE.
                    if (status == NParComponent.POWERED_OFF){
                        menuitemCategoryStates[CHASSIS_POWER_OFF] = DISABLED_CHASSIS_ALREADY_OFF;
                    }else if (status == NParComponent.ACTIVE){
                        menuitemCategoryStates[CHASSIS_POWER_OFF] = DISABLED_CHASSIS_ACTIVE;
                    }else if ((status != NParComponent.POWERING_ON) &&
                              (status != NParComponent.INACTIVE)){
                        menuitemCategoryStates[CHASSIS_POWER_OFF] = DISABLED_UNKNOWN_CHASSIS_STATE;
                    }
                }
            }else{
                menuitemCategoryStates[CHASSIS_POWER_OFF] = DISABLED_EMPTY_CHASSIS_SLOT;
            }
        }

        // Determine state for I/O slot menuitems.
        if (ioSlotSelectionCount == 0){
            // All three I/O slot categories share one state, so they are enabled or disabled
            // together.
            menuitemCategoryStates[EMPTY_IO_SLOT] = DISABLED_NO_IO_SLOT_SELECTED;
            menuitemCategoryStates[OCCUPIED_IO_SLOT] = DISABLED_NO_IO_SLOT_SELECTED;
            menuitemCategoryStates[ANY_IO_SLOT] = DISABLED_NO_IO_SLOT_SELECTED;
        }else if (ioSlotSelectionCount > 1){
            menuitemCategoryStates[EMPTY_IO_SLOT] = DISABLED_TOO_MANY_IO_SLOTS_SELECTED;
            menuitemCategoryStates[OCCUPIED_IO_SLOT] = DISABLED_TOO_MANY_IO_SLOTS_SELECTED;
            menuitemCategoryStates[ANY_IO_SLOT] = DISABLED_TOO_MANY_IO_SLOTS_SELECTED;
        }else{
            // Exactly one slot is selected here; a slot that belongs to no partition disables all
            // three categories.
            int ioSlotParID = IOSlotUtil.getParIDForIOSlot(discovery, cplx, firstIOSlotName);
            if (ioSlotParID == INVALID_PARTITION_ID){
                menuitemCategoryStates[EMPTY_IO_SLOT] = DISABLED_IO_SLOT_NOT_IN_NPAR;
                menuitemCategoryStates[OCCUPIED_IO_SLOT] = DISABLED_IO_SLOT_NOT_IN_NPAR;
                menuitemCategoryStates[ANY_IO_SLOT] = DISABLED_IO_SLOT_NOT_IN_NPAR;
            }
        }

        // The caller receives a new array on every call.
        return(menuitemCategoryStates);

    }

}
