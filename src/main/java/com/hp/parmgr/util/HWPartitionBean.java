package com.hp.parmgr.util;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.IOChassisSlot;
import com.hp.parmgr.model.NParComponent;
import com.hp.parmgr.ui.ParmgrSession;
import com.hp.parmgr.ui.SelectionManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

/**
 * The <code>HWPartitionBean</code> is used to hold modify and
 * create-newpar data. It has getter and setter methods to access
 * the data values.
 */

public class HWPartitionBean {

    public static final int SET_NAME = 1;
    public static final int SELECT_CELLS = 2;
    public static final int CELL_OPTS = 3;
    public static final int CONFIG_MEM = 4;
    public static final int BOOT_OPTS = 5;
    public static final int SUMMARY = 6;
    public static final int FINISH = 7;
    public static final int FINISH_NOTES = 8;
    public static final int FINISH_CHANGES = 9;
    public static final int FINISH_HA = 10;
    public static final int INVALID_PARTITION_ID = -1;
    private String name;
    private boolean bootToBch;

    /**
     * A map of cells that should be configured in the requested
     * partition.
     * The key value (an <code>Integer</code> object) is the
     * global cell ID.
     */
    private TreeMap cells; // map onto CellBean's

    /**
     * Used to access any new "discovery" information needed to
     * perform a modify operation.
     */
    private Discovery discovery;

    /**
     * The total amount of interleaved memory of the base cells.
     */
    private double totalInterleavedMemory;

    /**
     * Saves all of the cell checkboxes that are selected. These
     * cell checkboxes may include cells that should not be in
     * the requested partition.
     */
    private SelectionManager selectedCells;

    /**
     * The current partition or null if we are creating a partition
     * from scratch.
     */
    private HWPartition partition;

    /**
     * The step that brought the user to changes.jsp.
     */
    private int prevChangePage;

    /**
     * The step that brought the user to finish.jsp.
     */
    private int prevFinishPage;

    /**
     * The user may come from many places in the UI for modify
     * and create-newpar. We store the "comeFromURL"
     * information, so we can always navigate back to the last
     * location if needed.
     */
    private String fromURL;

    /**
     * The <code>ResourceBundle</code> used to look up
     * localized strings.
     */
    private ResourceBundle bundle;

    /**
     * The <code>ResourceBundle</code> used to look up
     * localized error strings.
     */
    private ResourceBundle errBundle;

    /**
     * The <code>ResourceBundle</code> used to look up
     * localized wait strings.
     */
    private ResourceBundle waitBundle;

    /**
     * The resource file used by Parmgr.
     */
    private String errResource = "com.hp.parmgr.ui.Parmgr";

    /**
     * The resource file used for wait messages.
     */
    private String waitResource = "com.hp.parmgr.util.WaitMessages";

    /**
     * The command used to modify this bean's partition.
     * If this bean is creating a new partition, then
     * this will be null.
     */
    private HWPartitionModifyTask parModify;

    /**
     * The command used to create this bean's partition.
     * If this bean is modifying a partition, then this
     * will be null.
     */
    private HWPartitionCreateTask parCreate;

    /**
     * The powered off cells assigned to the target partition.
     * This list contains <code>CellBean</code> objects.
     */
    private List poweredOffCells;

    /**
     * The cells in self test assigned to the target partition.
     * This list contains <code>CellBean</code> objects.
     */
    private List selfTestCells;

    /**
     * The powered off chassis connected to cells in the target
     * partition. This list contains <code>IOChassis</code>
     * objects.
     */
    private List poweredOffChassis;

    /**
     * The maximum number of core cell choices.
     */
    public static final int MAX_CORE_CELLS = 4;

    /**
     * Constructor for an empty bean.
     */
    public HWPartitionBean() {
        cells = new TreeMap();
        poweredOffCells  = new ArrayList(1);
        selfTestCells    = new ArrayList(1);
        poweredOffChassis = new ArrayList(1);
        reset();
    }

    /**
     * Resets the state of everything and starts with a new
     * complex configuration.
     */
    public void reset() {
        this.name = "";
        this.bootToBch = false;
        cells.clear();
        poweredOffCells.clear();
        selfTestCells.clear();
        poweredOffChassis.clear();
        this.totalInterleavedMemory = 0;
        // reset leaves discovery, waitBundle and the previous-page steps unchanged; only wizard
        // data and bundles are cleared.
        this.selectedCells = null;
        this.partition = null;
        this.fromURL   = "complex.jsp";
        this.bundle    = null;
        this.errBundle = null;
        this.parModify = null;
        this.parCreate = null;
    }

    /**
     * After powering on cells, they need to be refreshed so that
     * all of their "new" in-memory information can be used
     * by this class.
     */
    public void refreshCells() {
        // The complex is loaded before the cached cells are cleared and reloaded.
        discovery.getComplex();
        // The same source list rule as setUpWait, so the cells refreshed are the cells waited on.
        List sourceList = isPoweredOffCells() ? poweredOffCells : selfTestCells;
        Iterator iter = sourceList.iterator();
        while (iter.hasNext()) {
            CellBean b = (CellBean) iter.next();
            int globalID = b.getGlobalID();
            // All caches are cleared first, and only then is each cell re-read, so every bean gets
            // freshly discovered data.
            discovery.clearCachedCell(globalID);
        }
        iter = sourceList.iterator();
        while (iter.hasNext()) {
            CellBean b = (CellBean) iter.next();
            int globalID = b.getGlobalID();
            b.setCell(discovery.getCell(globalID));
            // Putting the refreshed bean back in the map makes later validation see the new cell
            // status.
            cells.put(new Integer(globalID), b);
        }
    }

    /**
     * After powering on IOChassis, they need to be refreshed, so that
     * all of their "new" in-memory information can be used
     * by this class.
     */
    public void refreshChassis() {
        Iterator iter = poweredOffChassis.iterator();
        while (iter.hasNext()) {
            IOChassis c = (IOChassis) iter.next();
            // Only the cache is cleared; the chassis objects in this list are not replaced, so
            // later lookups must go through discovery.
            discovery.clearCachedChassis(c.getSlotID());
        }
    }

    /**
     * Returns the next URL to jump to as a page
     * forward.
     *
     * @return The next <code>String</code> URL.
     * @see com.hp.parmgr.util.HWPartitionBean#setFromURL
     * @see com.hp.parmgr.util.HWPartitionBean#getFromURL
     */
    public String getToURL() {
        // Valid only in a modify operation; in a create operation partition is null and this
        // throws.
        return "partition.jsp?partition=" +
               partition.getID();
    }

    /**
     * Sets the "come from" URL.
     *
     * @param fromURL The "come from" URL.
     * @see com.hp.parmgr.util.HWPartitionBean#getToURL
     * @see com.hp.parmgr.util.HWPartitionBean#getFromURL
     */
    public void setFromURL(String fromURL) {
        this.fromURL = fromURL;
    }

    /**
     * Returns the "come from" URL.
     *
     * @return The "come from" URL.
     * @see com.hp.parmgr.util.HWPartitionBean#setFromURL
     */
    public String getFromURL() {
        return fromURL;
    }

    /**
     * Sets the message resource bundle which should be used
     * when looking up static strings in the modify and
     * create-newpar operations.
     *
     * @param bundle The <code>ResourceBundle</code>.
     * @see com.hp.parmgr.util.HWPartitionBean#getMessageBundle
     * @see com.hp.parmgr.util.HWPartitionBean#getErrBundle
     */
    public void setBundle(ResourceBundle bundle) {
        this.bundle = bundle;
        // The error and wait bundles follow the message bundle's locale, so all three must be set
        // together here.
        this.errBundle = ResourceBundle.getBundle(
                             errResource, bundle.getLocale());
        this.waitBundle = ResourceBundle.getBundle(
                              waitResource, bundle.getLocale());
    }

    /**
     * Returns the message resource bundle used when looking up static
     * strings in the modify and create-newpar operations.
     *
     * @return The <code>ResourceBundle</code>.
     * @see com.hp.parmgr.util.HWPartitionBean#setBundle
     */
    public ResourceBundle getMessageBundle() {
        return bundle;
    }

    /**
     * Returns the error message resource bundle which should be
     * used when looking up any static strings.
     *
     * @return The <code>ResourceBundle</code> that holds
     *         all of the error messages.
     * @see com.hp.parmgr.util.HWPartitionBean#setBundle
     */
    public ResourceBundle getErrBundle() {
        return errBundle;
    }

    /**
     * Sets the create command, which is used to create a new
     * partition. If this is performing a modify
     * operation, then this is null.
     *
     * @param c The <code>HWPartitionCreateTask</code>
     *          command object used to create a new partition.
     * @see com.hp.parmgr.util.HWPartitionBean#getParcreateCmd
     * @see com.hp.parmgr.util.HWPartitionBean#setParmodifyCmd
     * @see com.hp.parmgr.util.HWPartitionBean#getParmodifyCmd
     */
    public void setParcreateCmd(HWPartitionCreateTask c) {
        this.parCreate = c;
    }

    /**
     * Returns the create command or null if the bean is
     * performing a modify operation.
     *
     * @return The <code>HWPartitionCreateTask</code>
     *         command object used to create a new partition.
     * @see com.hp.parmgr.util.HWPartitionBean#setParcreateCmd
     * @see com.hp.parmgr.util.HWPartitionBean#setParmodifyCmd
     * @see com.hp.parmgr.util.HWPartitionBean#getParmodifyCmd
     */
    public HWPartitionCreateTask getParcreateCmd() {
        return parCreate;
    }

    /**
     * Sets the modify command, which is used to modify a
     * partition.
     *
     * @param c The <code>HWPartitionModifyTask</code>
     *          command object used to modify a partition.
     * @see com.hp.parmgr.util.HWPartitionBean#getParmodifyCmd
     * @see com.hp.parmgr.util.HWPartitionBean#setParcreateCmd
     * @see com.hp.parmgr.util.HWPartitionBean#getParcreateCmd
     */
    public void setParmodifyCmd(HWPartitionModifyTask c) {
        this.parModify = c;
    }

    /**
     * Returns the modify command, which is used to modify a
     * partition.
     *
     * @return The <code>HWPartitionModifyTask</code> command
     *         object used to modify a partition.
     * @see com.hp.parmgr.util.HWPartitionBean#setParmodifyCmd
     * @see com.hp.parmgr.util.HWPartitionBean#setParcreateCmd
     * @see com.hp.parmgr.util.HWPartitionBean#getParcreateCmd
     */
    public HWPartitionModifyTask getParmodifyCmd() {
        return parModify;
    }

    /**
     * Returns the number of cells that should be added to the
     * new configuration.
     *
     * @return The number of cells left in the partition.
     */
    public int getNumberOfCells() {
        return cells.size();
    }

    /**
     * Returns the previous step that brought the user into
     * changes.jsp.
     *
     * @return The previous step that put the
     *         user in changes.jsp.
     * @see com.hp.parmgr.util.HWPartitionBean#setPrevChangePage
     */
    public int getPrevChangePage() {
        return prevChangePage;
    }

    /**
     * Sets the previous step that brought the user into
     * changes.jsp.
     *
     * @param prevChangePage The previous page that brought
     *                       the user into changes.jsp.
     * @see com.hp.parmgr.util.HWPartitionBean#getPrevChangePage
     */
    public void setPrevChangePage(int prevChangePage) {
        this.prevChangePage = prevChangePage;
    }

    /**
     * Returns the previous step that brought the user into
     * finish.jsp.
     *
     * @return The previous step that put the
     *         user in finish.jsp.
     * @see com.hp.parmgr.util.HWPartitionBean#setPrevFinishPage
     */
    public int getPrevFinishPage() {
        return prevFinishPage;
    }

    /**
     * Sets the previous step that brought the user to
     * finish.jsp.
     *
     * @param prevFinishPage The previous page that brought
     *                       the user into finish.jsp.
     * @see com.hp.parmgr.util.HWPartitionBean#getPrevFinishPage
     */
    public void setPrevFinishPage(int prevFinishPage) {
        this.prevFinishPage = prevFinishPage;
    }

    /**
     * Returns <code>true</code> if this is an IPF partition.
     * The architecture of the first cell in the list decides.
     *
     * @return <code>true</code> if this is an IPF partition.
     */
    public boolean isIPFPartition() {
        // These first-cell accessors throw when no cells are selected, because firstKey fails on
        // an empty map; the lowest global ID decides.
        Integer index = (Integer) cells.firstKey();
        CellBean c = (CellBean) cells.get(index);
        // Architecture code 3 is treated as IPF.
        return c.getCell().getCellArchitecture() == Cell.IA;
    }

    /**
     * Returns the complex interleave setting.
     *
     * @return The complex interleave setting.
     */
    public double getMinInterleave() {
        // In a create operation the invalid ID is passed, so the complex applies its default for a
        // new partition.
        int parID = partition == null ? INVALID_PARTITION_ID : partition.getID();
        return discovery.getComplex().getMinInterleaveMemoryPerPartitionGB(parID);
    }

    /**
     * Returns the minimum amount of memory the OS requires
     * for interleaved memory, based on the architecture of the
     * first cell and the total bootable memory.
     *
     * @return Amount of memory <code>0</code> or more in GB.
     */
    public double getMinOSInterleave() {
        Integer index = (Integer) cells.firstKey();
        CellBean c = (CellBean) cells.get(index);
        return ProblemChecker.getOSRequiredInterleavedMemoryGB(
                   c.getCell().getCellArchitecture(),
                   getTotalBootableMemoryForPar());
    }

    /**
     * Returns the cell firmware revision of the first cell
     * in the partition.
     *
     * @return The cell firmware revision.
     */
    public String getFirmwareRevision() {
        Integer index = (Integer) cells.firstKey();
        CellBean c = (CellBean) cells.get(index);
        return c.getCell().getFirmwareRevision();
    }

    /**
     * Returns the cell architecture of the first cell
     * in the partition.
     *
     * @return The cell architecture string.
     */
    public String getCellArchitectureString() {
        Integer index = (Integer) cells.firstKey();
        CellBean c = (CellBean) cells.get(index);
        return c.getCell().getCellArchitectureString();
    }

    /**
     * Returns the string label indicating the cell
     * compatibility of the first cell assigned to this partition.
     *
     * @return The cell compatibility.
     */
    public String getCellCompatibilityLabelString() {
        Integer index = (Integer) cells.firstKey();
        CellBean c = (CellBean) cells.get(index);
        return c.getCell().getCellCompatibilityLabelString();
    }

    /**
     * Returns the number of I/O chassis that will be connected to
     * this partition.
     *
     * @return The number of I/O chassis connected to this
     *         partition.
     */
    public int getNumberOfIOChassis() {
        int numIOChassis = 0;
        Iterator iter = cells.values().iterator();
        while (iter.hasNext()) {
            CellBean c = (CellBean) iter.next();
            // Counts cells that have a chassis, not distinct chassis; two cells sharing one
            // chassis count twice.
            if(c.isConnectedToIOChassis())
                numIOChassis++;
        }
        return numIOChassis;
    }

    /**
     * Sets the discovery object, which is used to return any new information
     * needed during a modify or create-newpar operation.
     *
     * @param discovery The global <code>Discovery</code> object that
     *                  can be used to construct a <code>CellBean</code>.
     * @param checked The current status of the cell checkboxes as
     *                determined when the first modify screen
     *                was brought up.
     * @see com.hp.parmgr.util.HWPartitionBean#setPartition
     */
    public void setDiscovery(Discovery discovery, SelectionManager checked) {
        this.discovery = discovery;
        if (checked != null) {
            // A copy is kept so later checkbox changes in the wizard do not affect the caller's
            // selection.
            selectedCells = (SelectionManager) checked.clone();
        } else {
            selectedCells = new SelectionManager();
        }
    }

    /**
     * Sets the partition and populates the cell list with cell configuration
     * information obtained from discovery. A cell of the partition whose
     * checkbox is already selected is only deselected; otherwise it is
     * selected and added to the cell list.
     *
     * @param parID The partition ID.
     * @see com.hp.parmgr.util.HWPartitionBean#setDiscovery
     */
    public void setPartition(int parID) {
        Set newCells = new TreeSet();

        partition = discovery.getPartition(parID);
        Complex globalComplex = discovery.getComplex();
        name = partition.getName();

        List partitionSlots = discovery.getCellSlotsInPartition(parID);
        Iterator slotIter = partitionSlots.iterator();
        while (slotIter.hasNext()) {
            CellSlot slot = (CellSlot) slotIter.next();
            String id = SelectionManager.getID(slot);
            // Toggle: a partition cell already checked is unchecked; an unchecked one is checked
            // and loaded, so the checkbox state marks which partition cells are added to the cell
            // map.
            if (selectedCells.isSelected(id)) {
                selectedCells.removeSelection(id);
            } else {
                selectedCells.addSelection(id);
                newCells.add(new Integer(slot.getID()));
            }
        } // end while

        // Only the cells that were newly checked are loaded, each built with this partition and
        // complex.
        addCells(newCells, partition, globalComplex);
        // The stored total is computed after the cells are loaded, so it reflects their CLM
        // amounts.
        totalInterleavedMemory = getTotalInterleavedMemoryForPar();

    } // end setPartition()

    /**
     * Returns the long partition label of the partition being
     * modified.
     *
     * @return The partition long label.
     */
    public String getPartitionLongLabel() {
        return partition.getLongLabel();
    }

    /**
     * Returns the current partition object.
     *
     * @return The current partition object (<code>null</code> if this is
     *         a create-newpar operation).
     */
    public HWPartition getPartition() {
        return partition;
    }

    /**
     * Returns the selected cell checkboxes.
     *
     * @return The selected cell checkboxes.
     */
    public SelectionManager getSelectedCellCheckboxes() {
        return selectedCells;
    }

    /**
     * Returns a string of the currently selected
     * checkboxes for cells that should be in the
     * requested partition.
     * This is a comma-separated list.
     *
     * @return A string containing the checked cell checkbox
     *    information.
     */
    public String getSelectedCellsList() {
        // initial capacity: 152 characters of IDs, 19 commas, 26 more
        StringBuffer selectedCellsList = new StringBuffer(152 + 19 + 26);
        Set selectedIDs = selectedCells.getSelectedCells();
        if (selectedIDs.size() > 0) {
            Iterator iter = selectedIDs.iterator();
            while (iter.hasNext()) {
                Integer i = (Integer) iter.next();
                // Each entry is "check_cell" followed by the ID, with no comma after the last, for
                // example "check_cell0,check_cell2".
                selectedCellsList.append("check_cell" + i);
                if (iter.hasNext()) {
                    selectedCellsList.append(",");
                }
            }
        }
        return selectedCellsList.toString();
    }

    /**
     * Processes the list of cell IDs separated
     * by comma. If no cells have been added yet, all
     * listed cells are added and the first core-capable
     * ones get default core choices. Otherwise cells are
     * added or removed so that the cell map matches the list.
     *
     * @param list The list of cells separated by commas.
     */
    public void updateCells(String list) {
        int count;
        // This is a live view of the map's keys, so it reflects the cells map as it changes.
        Set existingCells = cells.keySet();
        // The request list fully replaces the earlier checkbox state; tokens that are absent
        // become unchecked.
        selectedCells.deselectAllCheckboxes();
        StringTokenizer st = new StringTokenizer(list, ",");
        while (st.hasMoreTokens()) {
            selectedCells.addSelection(st.nextToken());
        } // while list
        TreeSet newList = selectedCells.getSelectedCells();
        // On the first selection all cells are loaded and default core choices are assigned; later
        // selections only apply the difference, so existing cell settings are kept.
        if (existingCells.isEmpty()) {
            addCells(newList); // newlist is a "selectedCells" list
            // The user may click the next button without choosing
            // any core cell choices, so we need to set the choices
            // internally.
            count = 1;
            // Core choices 1 to MAX_CORE_CELLS go to the first core-capable cells in ascending
            // global ID order; with six capable cells, cells five and six get no choice.
            Iterator iter = cells.values().iterator();
            while (iter.hasNext()) {
                CellBean cell = (CellBean) iter.next();
                if (cell.canBeCore()) {
                    // set the choice
                    cell.setCoreChoice(Integer.toString(count++));
                }
                // The check runs after every cell, so the loop stops as soon as the fourth choice
                // is handed out.
                if (count > MAX_CORE_CELLS) {
                    break;
                }
            }
            // reset the memory
            totalInterleavedMemory = getTotalMemFromBaseCells();
        } else if (!existingCells.equals(newList)) {
            // Cells added and removed are worked out against the old keys before the map changes;
            // added cells are re-read from discovery.
            Set removed = setDifference(existingCells, newList);
            Set added   = setDifference(newList, existingCells);
            addCells(added);
            removeCells(removed);
        }
    } // end updateCells()

    /**
     * Extracts information from the given request to set the
     * new values of the partition and its cell attributes for
     * the given wizard step.
     *
     * @param stateID     one of SET_NAME, SELECT_CELLS, CELL_OPTS, CONFIG_MEM,
     *                    BOOT_OPTS and FINISH_NOTES; for BOOT_OPTS and
     *                    FINISH_NOTES only the partition's boot-to-bch
     *                    information is updated.
     * @param httpRequest request that contains the new cell attribute
     *                    values
     */
    public void updateState(int stateID, HttpServletRequest httpRequest) {
        switch (stateID) {
            case SET_NAME :
                this.name = httpRequest.getParameter("parName");
                break;
            case SELECT_CELLS :
                String list = httpRequest.getParameter("selectedCells");

                /*
                 * Without a list in the request, fall back to the
                 * current selection.
                 */
                if (list == null) {
                    // The current selection becomes a list like "check_cell3,check_cell5", the
                    // same form the page posts.
                    list = this.getSelectedCellsList();
                }
                updateCells(list);
                break;
            case CELL_OPTS : {
                Iterator it = cells.values().iterator();
                while (it.hasNext()) {
                    CellBean c = (CellBean)it.next();
                    int id = c.getGlobalID();
                    c.setFailureUsage(httpRequest.getParameter(
                                          "failureUsage" + id));
                    String cellTypeParm = "cellType" + id;
                    String typeOnLoadStr = httpRequest.getParameter(cellTypeParm);
                    // get the type of cell on load
                    int originalType = c.getType();
                    // set the type of cell on this load
                    c.setType(typeOnLoadStr);
                    // CLM is reset only when the type actually changes, so amounts set on the
                    // memory page survive a resubmit with the same type.
                    if (originalType != c.getType()) {
                        // cell type 5 gets all of its memory as cell local memory
                        if (c.getType() == Cell.FLOATING) {
                            // Fraction 8 is the highest fraction value; together with the full OK
                            // memory as the amount, a type 5 cell keeps all of its memory local.
                            c.setCLMFraction(CellBean.CLM_FRACTION_DENOMINATOR);
                            c.setCLMAmount(c.getTotalMemoryOKInGB());
                        } else {
                            c.setCLMFraction(0);
                            c.setCLMAmount(0.0);
                        }
                    }
                    String useOnNextBootStr = "useOnNextBoot" + id;
                    String useOnNextBootVal = httpRequest.getParameter(useOnNextBootStr);
                    c.setUseOnNextBoot(useOnNextBootVal);

                    // only cells that can be core have a core choice
                    if (c.canBeCore()) {
                        String choice = httpRequest.getParameter("coreCellChoice" + id);
                        c.setCoreChoice(choice);
                    }
                }
            }
            break;
            case CONFIG_MEM :
                // While error cells are shown the memory form is not applied, so earlier CLM
                // values stay in place.
                if (httpRequest.getParameter("haveErrorCells") != null) {
                    return;
                }
                int clmFraction = 0;
                double clmAmount = 0.0;
                Iterator values = cells.values().iterator();
                while (values.hasNext()) {
                    CellBean cell = (CellBean) values.next();
                    Cell realCell = cell.getCell();
                    if (realCell == null) {
                        continue;
                    }
                    if (cell.isErrorObject()) {
                        continue;
                    }
                    // only base cells (type 3) are configured here
                    if (!(cell.getType() == Cell.BASE)) {
                        continue;
                    }
                    // Cells with status below 4 get no memory fields on the page, so their
                    // parameters are not read.
                    if (realCell.getStatus() < NParComponent.INACTIVE) {
                        continue;
                    }
                    int id = cell.getGlobalID();
                    // A missing or non-numeric fraction parameter makes parseInt throw, so the
                    // page must post one for every configurable base cell.
                    clmFraction = Integer.parseInt(httpRequest.getParameter("clmFraction" + id));
                    String clmAmountParam = "clmAmount" + id;
                    // fractions up to 8 are used as is, larger values mean an explicit amount
                    if (clmFraction <= CellBean.CLM_FRACTION_DENOMINATOR) {
                        cell.setUseFraction(true);
                        clmAmount = 0;
                    } else {
                        cell.setUseFraction(false);
                        clmAmount = Double.parseDouble(httpRequest.getParameter(clmAmountParam));
                    }
                    cell.setCLMFraction(clmFraction);
                    cell.setCLMAmount(clmAmount);
                }
                break;
            case BOOT_OPTS :
            case FINISH_NOTES :
                String bootOpt = httpRequest.getParameter("autoboot_on");
                // Anything other than the exact string "true", including a missing parameter,
                // turns boot-to-BCH off.
                bootToBch = (bootOpt != null && bootOpt.equals("true"));
                // Only a modify applies the setting directly to its task; a create keeps it in
                // this bean.
                if (parModify != null) {
                    parModify.doBootToBch(bootToBch);
                }
                break;
            default :
                break;
        } // end switch
    }

    /**
     * Returns the partition name .
     *
     * @return The name of this partition
     */public String getName() {
        return this.name;
    }

    /**
     * Returns boolean indicate whether to boot to bch or not.
     *
     * @return boot to Bch setting.
     */
    public boolean getBootToBch() {
        return this.bootToBch;
    }

    /**
     * Sets boolean indicate whether to boot to bch or not.
     *
     * @param bootToBch boot to Bch setting.
     */
    public void setBootToBch(boolean bootToBch) {
        this.bootToBch = bootToBch;
    }

    /**
     * Adds the set of cell IDs to the map of cells for
     * the requested partition.
     * <p>
     * This method is called when the user changes his
     * mind and wants to select new cells for the
     * partition after clicking the next button. If this
     * is the case, then we need to re-read information from
     * discovery for the updated list of cells.
     *
     *
     * @param newCells The <code>Set</code> of <code>Integer</code>
     *                 objects representing newly inserted cell IDs.
     */
    public void addCells(Set newCells) {
        Iterator iter = newCells.iterator();
        while (iter.hasNext()) {
            int id = ((Integer) iter.next()).intValue();
            Cell cell = discovery.getCell(id);
            CellSlot slot = discovery.getCellSlot(id);
            CellBean c;
            // Cells of the partition being modified are built from partition data, so their
            // current settings are kept; all other cells are built from raw discovery data.
            if (partition != null && discovery.isCellInPartition(id, partition.getID())) {
                c = new CellBean(id, partition, discovery.getComplex(), discovery);
            } else {
                c = new CellBean(cell, slot);
            }
            cells.put(new Integer(id), c);
        }
    }

    /**
     * Adds a set of newly requested cells. This method takes an additional
     * set of parameters that are used in the CellBean constructor, reusing
     * the given complex and partition information.
     *
     * @param newCells The <code>Set</code> of <code>Integer</code>
     *                 objects representing newly inserted cell IDs.
     * @param par The partition object that contains
     *                   assorted partition-related information.
     * @param complex The complex object that contains complex-related
     * 				  information.
     */
    public void addCells(Set newCells, HWPartition par, Complex complex) {
        Iterator iter = newCells.iterator();
        while (iter.hasNext()) {
            int id = ((Integer) iter.next()).intValue();
            // The discovery lookup happens before the bean is built; the returned cell is not
            // used.
            discovery.getCell(id);
            cells.put(new Integer(id), new CellBean(id, par, complex, discovery));
        }
    }

    /**
     * Removes the set of cells by using their global IDs. This
     * method assumes all the cells are correctly specified in the
     * <code>Set</code>.
     *
     * @param removeCells The <code>Set</code> of <code>Integer</code>
     *                    objects representing removed cell IDs.
     */
    public void removeCells(Set removeCells) {
        Iterator keyIter = removeCells.iterator();
        while (keyIter.hasNext()) {
            Integer key = (Integer) keyIter.next();
            // IDs that are not in the map are ignored.
            cells.remove(key);
        } // end while
    } // end removeCells()

    /**
     * Returns the total memory found in the base cells
     * of this bean.
     *
     * @return The total amount of memory found in the <b>base</b>
     *         cells in the given map.
     */
    public double getTotalMemFromBaseCells() {
        double totalMem = 0;
        Iterator iter = cells.values().iterator();
        while (iter.hasNext()) {
            CellBean c = (CellBean)iter.next();
            // Only type 3 cells add memory, and CLM is not subtracted.
            if (c.getType() == Cell.BASE) {
                totalMem += c.getTotalMemoryOKInGB();
            }
        }
        return totalMem;
    }

    /**
     * Returns the list cells that should be in the resulting
     * partition.
     *
     * @return An array of cells to be in the partition that is
     *         being created.
     */
    public Cell[] getCells() {
        Cell[] cellList = new Cell[cells.size()];
        int index = 0;
        Iterator iter = cells.values().iterator();
        while (iter.hasNext()) {
            CellBean cellBean = (CellBean) iter.next();
            cellList[index++] = cellBean.getCell();
        }
        return cellList;
    }

    /**
     * Returns the map of cell bean objects being
     * considered to be in the partition. This method simply gives access
     * to the Map of cells that this bean has.
     *
     * @return The map of cells that is utilized by this bean
     *         during a modify or create-newpar operation.
     */
    public TreeMap getCellBeans() {
        return cells;
    }

    /**
     * Returns the chassis that are connected to the cells
     * of this bean.
     *
     * @return The Map of IOChassis objects that are connected
     *         to the cells given by the user.
     */
    public TreeMap getIOChassis() {
        TreeMap chassisMap = new TreeMap();
        // use the cells referenced in this bean
        Iterator iter = cells.values().iterator();
        while (iter.hasNext()) {
            CellBean c = (CellBean) iter.next();
            // Keyed by chassis ID, so two cells on one chassis give a single entry.
            if (c.isConnectedToIOChassis()) {
                int id = c.getConnectedIOChassisID();
                IOChassisSlot s = discovery.getChassisSlot(id);
                int cabinetID = s.getCabinetID();
                int bay       = s.getIOBayNumber();
                int slot      = s.getSlotNumber();
                chassisMap.put(new Integer(id), discovery.getChassis(cabinetID, bay, slot));
            }
        }
        return chassisMap;
    }

    /**
     * Returns the number of cells that are going
     * to be considered for core cell choices.
     *
     * @return The number of cells that can be considered
     *         for core cell choices.
     */
    public int getNumCoreChoices() {
        int numChoices = 0;
        Iterator values = cells.values().iterator();
        while (values.hasNext()) {
            CellBean cell = (CellBean) values.next();
            if (cell.canBeCore()) {
                numChoices++;
            }
        }
        return numChoices;
    }

    /**
     * Returns a readable listing of all the cells that
     * have a particular error condition, with a description
     * of what the error is.
     *
     * @param cell The <code>Cell</code> the other cells are compared with.
     * @param cellsWithError The IDs that have the given error.
     * @param cellsCount The number of cells that have the given error.
     * @param resourceName the prefix of the error message used for lookup,
     *                     the following is appended: ".newCell.error.str",
     *                     ".existingCell.error.str" and ".label".
     * @param isExistingPartitionCell <code>true</code> if the compared
     *                                cell already belongs to the partition.
     * @return Description of error condition.
     */
    private String generateErrorMessage(Cell cell, int[] cellsWithError,
                                        int cellsCount,
                                        String resourceName,
                                        boolean isExistingPartitionCell) {
        StringBuffer errorMessage = new StringBuffer();
        MessageFormat format = null;
        Object args[] = null;
        if (!isExistingPartitionCell) {
            errorMessage.append(bundle.getString(
                                    resourceName+".newCell.error.str"));
        } else {
            format = new MessageFormat(bundle.getString(
                                           resourceName+".existingCell.error.str"));
            args = new Object[] {cell.getCellCompatibilityLabelString()};
            // Firmware messages show revisions rather than compatibility labels, in both the
            // header and each cell line.
            if (resourceName.equals("firmwareRevIncompatible")) {
                args[0] = cell.getFirmwareRevision();
            }
            errorMessage.append(format.format(args));
        }
        // Each line names one listed cell and shows its compatibility label, or its firmware
        // revision for the firmware message, so the user can compare it with the reference value.
        for (int i = 0 ; i < cellsCount ; ++i) {
            Cell c = discovery.getCell(cellsWithError[i]);
            CellSlot s = discovery.getCellSlot(cellsWithError[i]);
            format = new MessageFormat("{0} - {1}: {2}\n");
            args = new Object[] {
                       s.getLongLabel(),
                       bundle.getString(resourceName+".label"),
                       c.getCellCompatibilityLabelString()
                   };
            if (resourceName.equals("firmwareRevIncompatible")) {
                args[2] = c.getFirmwareRevision();
            }
            errorMessage.append(format.format(args));
        }
        // One header followed by one line per listed cell, each ending in a newline.
        return errorMessage.toString();
    }

    /**
     * Returns a message indicating which cells are incompatible
     * with eachother.  In other words, two or more cells
     * that are assigned to this partition are incompatible
     * with eachother.
     *
     * @return The has any incompatible cells message. If the
     *         cells are compatible, then an empty string
     *         is returned.
     */
    private String checkCellCompatibility() {
        Cell me = null;
        Cell c = null;
        boolean alreadyPartitioned = false;
        boolean assignedCell = false;
        boolean bad_board_type = false;
        boolean bad_cell_mode  = false;
        boolean bad_cell_speed = false;
        boolean bad_firmware = false;
        int numCellsWithError = 0;
        StringBuffer errorMessage = new StringBuffer();
        // Holds at most 16 IDs; each cell bean that is neither skipped nor in the partition may
        // add one entry, so more than 16 such beans would overflow this array.
        int[] cellsWithError = new int[16];
        int partitionID = partition == null ?
                          INVALID_PARTITION_ID : partition.getID();
        Set selectedIDs = selectedCells.getSelectedCells();
        if (selectedIDs.size() > 0) {
            Iterator iter = selectedIDs.iterator();
            while (iter.hasNext()) {
                Integer globalID = (Integer) iter.next();
                me = discovery.getCell(globalID);
                if (me == null ||
                        me.isErrorObject() ||
                        me.getStatus() < NParComponent.INACTIVE) {
                    continue;
                }
                // Modify case: the reference cell is a selected, usable cell already in the
                // partition, and the partition's own cells are then not compared against it.
                if (partitionID != INVALID_PARTITION_ID &&
                        discovery.isCellInPartition(globalID, partitionID)) {
                    // just pick up any cell enabled that is assigned
                    // to this partition ...
                    alreadyPartitioned = true;
                    c = me;
                    break;
                }
            }
        }
        // Create case, or no usable partition cell selected: the first selected cell with status 4
        // or higher becomes the reference cell instead.
        if (!alreadyPartitioned && selectedIDs.size() > 0) {
            Iterator iter = selectedIDs.iterator();
            while (iter.hasNext()) {
                Integer globalID = (Integer) iter.next();
                c = discovery.getCell(globalID);
                if (c == null ||
                        c.isErrorObject() ||
                        c.getStatus() < NParComponent.INACTIVE) {
                    continue;
                }
                assignedCell = true;
                break; // we found one
            }
        }
        // Without any reference cell there is nothing to compare against, so the powered-on error
        // replaces every other compatibility message.
        if (!alreadyPartitioned && !assignedCell) {
            return bundle.getString("noPoweredOnCells.error.str");
        }
        Iterator iter2 = cells.values().iterator();
        while (iter2.hasNext()) {
            CellBean cellBean = (CellBean) iter2.next();
            me = cellBean.getCell();
            if (me == null ||
                    me.isErrorObject() ||
                    me.getStatus() < NParComponent.INACTIVE) {
                continue;
            }
            // Cells already in the partition are the baseline in the modify case, so only newly
            // added cells are compared.
            if (alreadyPartitioned) {
                if (discovery.isCellInPartition(cellBean.getGlobalID(), partitionID)) {
                    continue;
                }
            }
            // Comparator results 1 and 2 are reported as board mismatches, 3 as CPU module, 4 as
            // CPU frequency and 5 and 6 as firmware; any other result adds the cell only in the
            // create case, so create messages list every compared cell.
            switch (CellCompatibilityComparator.getCellCompatibility(me, c)) {
                case CellCompatibilityComparator.INCOMPATIBLE_COMPLEX:
                case CellCompatibilityComparator.INCOMPATIBLE_CELLBOARD: {
                    cellsWithError[numCellsWithError++] = cellBean.getGlobalID();
                    bad_board_type = true;
                    break;
                }
                case CellCompatibilityComparator.INCOMPATIBLE_CPU: {
                    cellsWithError[numCellsWithError++] = cellBean.getGlobalID();
                    bad_cell_mode  = true;
                    break;
                }
                case CellCompatibilityComparator.INCOMPATIBLE_FREQ: {
                    cellsWithError[numCellsWithError++] = cellBean.getGlobalID();
                    bad_cell_speed = true;
                    break;
                }
                case CellCompatibilityComparator.INCOMPATIBLE_FIRMWARE:
                case CellCompatibilityComparator.INCOMPATIBLE_IODC: {
                    cellsWithError[numCellsWithError++] = cellBean.getGlobalID();
                    bad_firmware = true;
                    break;
                }
                default:
                    if (!alreadyPartitioned) {
                        // we need to print all of the cell errors
                        cellsWithError[numCellsWithError++] = cellBean.getGlobalID();
                    }
                    break;
            } // end switch
        } // end while iterator
        // Every message section lists the same cellsWithError array, so a cell with one fault also
        // appears under the other faults that were found.
        if (bad_firmware) {
            errorMessage.append(generateErrorMessage(c, cellsWithError,
                                numCellsWithError, "firmwareRevIncompatible", alreadyPartitioned));
        }
        if (bad_board_type) {
            errorMessage.append(generateErrorMessage(c, cellsWithError,
                                numCellsWithError, "cellBoardIncompatible", alreadyPartitioned));
        }
        if (bad_cell_mode) {
            errorMessage.append(generateErrorMessage(c, cellsWithError,
                                numCellsWithError, "cpuModuleIncompatible", alreadyPartitioned));
        }
        if (bad_cell_speed) {
            errorMessage.append(generateErrorMessage(c, cellsWithError,
                                numCellsWithError, "cpuFrequencyIncompatible", alreadyPartitioned));
        }
        if (errorMessage.length() > 0) {
            return errorMessage.toString();
        }
        return "";
    }

    /**
     * Returns <code>true</code> if there are powered off cells in this
     * partition bean.
     *
     * @return <code>true</code> if there is at least one powered
     *         off cells.
     */
    public boolean isPoweredOffCells() {
        return poweredOffCells.size() > 0;
    }

    /**
     * Returns <code>true</code> if at least one of this bean's cells is
     * in self test.
     *
     * @return <code>true</code> if at least one of this bean's cells
     *         is in self test.
     */
    public boolean isSelfTestCells() {
        return selfTestCells.size() > 0;
    }

    /**
     * Returns <code>true</code> if at least one of this bean's chassis
     * is powered off.
     *
     * @return <code>true</code> if at least one of this bean's chassis
     *         is powered off.
     */
    public boolean isPoweredOffChassis() {
        return poweredOffChassis.size() > 0;
    }

    /**
     * Powers on the cells that need to be powered on before creating or
     * modifying this partition.
     *
     * @param creds the credential object to perform the power on.
     * @exception CommandFailedException if the operation fails.
     * @exception CommandIOException if there's an internal communications failure.
     */
    public void powerOnCells(LoginCredentials creds)
    throws CommandIOException, CommandFailedException {
        List cellSlots = new ArrayList(1);
        Iterator iter = poweredOffCells.iterator();
        while (iter.hasNext()) {
            CellBean c = (CellBean) iter.next();
            cellSlots.add(discovery.getCellSlot(c.getGlobalID()));
        }
        // The refresh runs only when the power task returns normally; if it throws, the cached
        // cell data is left unchanged.
        FRUPowerTask.getCellPowerTask(cellSlots, true, creds).run();
        // After power on, we need to do a "refresh" on the
        // cells that were turned on.
        refreshCells();
    }

    /**
     * Powers on the I/O chassis that need to be powered on before
     * creating or modifying this partition.
     *
     * @param creds the credential object to perform the power on.
     * @exception CommandFailedException if the operation fails.
     * @exception CommandIOException if there's an internal communications failure.
     */
    public void powerOnChassis(LoginCredentials creds)
    throws CommandIOException, CommandFailedException {
        List chassisSlots = new ArrayList(1);
        Iterator iter = poweredOffChassis.iterator();
        while (iter.hasNext()) {
            IOChassis c = (IOChassis) iter.next();
            chassisSlots.add(discovery.getChassisSlot(c.getSlotID()));
        }
        // As with cells, the chassis cache is cleared only after a successful power-on.
        FRUPowerTask.getIOChassisPowerTask(chassisSlots, true, creds).run();
        // After power on, we need to do a "refresh" on the
        // chassis that were turned on.
        refreshChassis();
    }

    /**
     * Sets up the wait bean to show wait status for turning on the
     * necessary cells.
     *
     * @param s the session bean
     * @param createPartition <code>true</code> if we're creating a partition,
     *        <code>false</code> otherwise.
     */
    public void setUpWait(ParmgrSession s, boolean createPartition) {
        List cellIDs = new ArrayList(1);
        // Powered-off cells take precedence; self-test cells are waited on only when none are
        // powered off, matching the order in validateCellSelection.
        List sourceList = isPoweredOffCells() ? poweredOffCells : selfTestCells;
        Iterator iter = sourceList.iterator();
        while (iter.hasNext()) {
            CellBean c = (CellBean) iter.next();
            cellIDs.add(new Integer(c.getGlobalID()));
        }
        WaitForCellToPowerOn waitBean
        = new WaitForCellToPowerOn(discovery, waitBundle, cellIDs);
        waitBean.resetStartTime();
        if (createPartition) {
            // Both forward URLs return to step 2 with the compatibility flag already set.
            waitBean.setForwardURL("create_npar.jsp?stepNumber=2&cellCompatibility=ok");
        } else {
            waitBean.setForwardURL("modify_npar.jsp?stepNumber=2&cellCompatibility=ok");
        }
        s.setWaitBean(waitBean);
    }

    /**
     * Returns a message explaining why the cell selection is invalid,
     * or it returns an empty string if the cells in the
     * partition bean are valid.
     *
     * @return A message as to why the cells cannot
     *         be valid and used to perform create-newpar or
     *         modify command, or the message is empty if cells are valid.
     * @see #checkPoweredOffCells()
     * @see #checkSelfTest()
     * @see #checkAtLeastOneViableCore()
     * @see #checkCellCompatibility()
     * @see #checkPoweredOffChassis()
     */public String validateCellSelection() {
        StringBuffer invalids = new StringBuffer();
        String noCellsAssigned = bundle.getString("noCellsAssigned.error.str");
        // An empty map returns early, because the compatibility checks below need at least one
        // cell.
        if (cells.isEmpty()) {
            return noCellsAssigned;
        }
        // powered off cells and cells in self test stop further checks
        invalids.append(checkPoweredOffCells());
        // Powered-off cells cannot be compared yet, so the power-on prompt is the only message
        // returned.
        if (poweredOffCells.size() > 0) return invalids.toString();
        invalids.append(checkSelfTest());
        if (selfTestCells.size() > 0) return invalids.toString();
        // Core, compatibility and chassis messages are joined together so the user sees all of
        // them at once.
        invalids.append(checkAtLeastOneViableCore());
        invalids.append(checkCellCompatibility());
        invalids.append(checkPoweredOffChassis());
        if (poweredOffChassis.size() > 0) return invalids.toString();
        return invalids.toString();
    }

    /**
     * Returns a message if the core cell choices are invalid,
     * or it returns an empty string if the core cells in the
     * partition bean (modify or create-newpar) are valid.
     *
     * @return A message as to why the core cells cannot
     *         be valid and used to perform create-newpar or
     *         modify command, or the message is empty if cells are valid.
     */
    public String validateCoreCellChoices() {
        StringBuffer invalids = new StringBuffer();
        if (!cells.isEmpty()) {
            Iterator values = cells.values().iterator();
            // The extra slot means choiceMade[MAX_CORE_CELLS] is always false, so the loop below
            // never reads past the end.
            boolean choiceMade[] = new boolean[MAX_CORE_CELLS+1];
            while (values.hasNext()) {
                CellBean cell = (CellBean) values.next();
                int option = cell.getCoreChoice();
                // 0 means no core choice
                if (option != Cell.CORE_CHOICE_NONE) {
                    // Choices run from 1 to MAX_CORE_CELLS; a value outside that range would index
                    // outside choiceMade.
                    choiceMade[option-1] = true; // choices are numbered from 1
                }
            }
            // every choice needs the choice before it
            for (int c = 1; c < MAX_CORE_CELLS+1; c++) {
                if (choiceMade[c] && !choiceMade[c-1]) {
                    invalids.append(bundle.getString("modify.onOK.coreChoices.message"));
                    break;
                }
            }
        }
        return invalids.toString();
    }

    /**
     * Returns a message indicating those cells that have been selected
     * but are in self test. The list of these cells is kept
     * for the wait page.
     *
     * @return The self test cells message.
     */
    private String checkSelfTest() {
        StringBuffer selfTestMsg = new StringBuffer();
        selfTestMsg.append(bundle.getString("selfTestCells.confirm.str"));
        selfTestMsg.append("<p>");
        // Cleared on every run, so the list only holds cells in self test during the latest
        // validation.
        selfTestCells.clear();
        Iterator iter = cells.values().iterator();
        while (iter.hasNext()) {
            CellBean c = (CellBean) iter.next();
            Cell cell = c.getCell();
            CellSlot slot = discovery.getCellSlot(c.getGlobalID());
            if (cell != null &&
                    !c.isErrorObject() &&
                    cell.getStatus() == NParComponent.POWERING_ON) {
                selfTestMsg.append(slot.getLongLabel()).append("<br>");
                selfTestCells.add(c);
            }
        }
        if (selfTestCells.size() > 0) {
            return selfTestMsg.toString();
        }
        return "";
    }

    /**
     * Returns an empty string if there is a viable free
     * core cell, otherwise, a message is returned telling
     * the user that he needs to go back and free up
     * a new core cell.
     *
     * @return An empty message if there is at least one
     *         viable free core cell, otherwise a  string
     *         telling the user that he needs to go back, and
     *         free up one more core cell.
     */
    public String checkAtLeastOneFreeViableCore() {
        String couldNotFindViableFreeCore = bundle.getString("noViableFreeCore.error.str");
        Complex complex = discovery.getComplex();
        Iterator iter = discovery.getCellSlots().iterator();
        while (iter.hasNext()) {
            CellSlot globalSlot = (CellSlot) iter.next();
            int globalID = globalSlot.getID();
            Cell globalCell = discovery.getCell(globalID);
            // cell type 4 marks a free cell
            if (complex.getCellType(globalID) == Complex.FREE &&
                    globalSlot.isPopulated() &&
                    globalCell != null &&
                    !globalCell.isErrorObject()) {
                if (globalCell.isCoreCellCapable()) {
                    return ""; // at least one core cell found ..
                }
            }
        }
        return couldNotFindViableFreeCore;
    }

    /**
     * Returns a message indicating which selected cells that were
     * not originally in the partition are in the error state.
     *
     * @return A new errors message indicating which userSelectedCells are in
     *         the Error state.
     */
    public String checkForNewErrorCells() {
        // get the original cells that the partition once had
        List existingCells = new ArrayList(16);
        // In a create operation no partition exists, so every selected error cell counts as new.
        if (partition != null) {
            int id = partition.getID();
            Iterator it = discovery.getCellSlotsInPartition(id).iterator();
            while (it.hasNext()) {
                CellSlot sl = (CellSlot)it.next();
                existingCells.add(new Integer(sl.getID()));
            }
        }
        boolean haveNewErrorCells = false;
        StringBuffer newErrorCellsMessage = new StringBuffer();
        Set list = selectedCells.getSelectedCells();
        if (list.size() > 0) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                Integer id = (Integer) iter.next();
                int cellID = id.intValue();
                Cell cell = discovery.getCell(cellID);
                // Error cells that were already in the partition are not reported, only newly
                // added ones.
                if (cell != null &&
                        !existingCells.contains(id) &&
                        cell.isErrorObject()) {
                    // The separator goes before every label except the first, giving "A; B; C".
                    if (haveNewErrorCells) {
                        newErrorCellsMessage.append("; ");
                    }
                    haveNewErrorCells = true;
                    newErrorCellsMessage.append(discovery.getCellSlot(cellID).getLongLabel());
                }
            }
        }
        if (haveNewErrorCells) {
            String statusMessage = bundle.getString("addErrorCells.error.fmt");
            MessageFormat format = new MessageFormat(statusMessage);
            Object[] args = new Object[1];
            args[0] = newErrorCellsMessage.toString();
            statusMessage = format.format(args);
            return statusMessage;
        }
        return "";
    } // end checkForNewErrorCells()

    /**
     * Returns a message indicating which cells are listed as
     * being in the error state that are selected.
     *
     * @return A new errors message indicating which selectedCell are in
     *         Error state.
     */
    public String checkForAnyErrorCells() {
        boolean haveErrorCells = false;
        Set list = selectedCells.getSelectedCells();
        StringBuffer errorCellsMessage = new StringBuffer();
        if (list.size() > 0) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                Integer id = (Integer) iter.next();
                int cellID = id.intValue();
                Cell cell = discovery.getCell(cellID);
                if (cell != null && cell.isErrorObject()) {
                    // Joined the same way as the new-error list, with "; " between labels.
                    if (haveErrorCells) {
                        errorCellsMessage.append("; ");
                    }
                    haveErrorCells = true;
                    errorCellsMessage.append(discovery.getCellSlot(cellID).getLongLabel());
                }
            }
        }
        if (haveErrorCells) {
            String statusMessage = bundle.getString("memErrorCells.error.fmt");
            MessageFormat format = new MessageFormat(statusMessage);
            Object[] args = new Object[1];
            args[0] = errorCellsMessage.toString();
            statusMessage = format.format(args);
            return statusMessage;
        }
        return "";
    } // end checkForAnyErrorCells()

    /**
     * If the user has selected at least one cell that can be core
     * or is an error object, then return an empty message.
     * Otherwise, return a string indicating that the partition
     * needs at least one viable core cell.
     *
     * @return A message saying that we don't have
     *         a viable core cell for the partition.
     */
    private String checkAtLeastOneViableCore() {
        String noViableCore = bundle.getString("noViableCore.error.str") + "\n";
        Iterator iter = cells.values().iterator();
        while (iter.hasNext()) {
            CellBean c = (CellBean) iter.next();
            // An error cell counts as passing here, so error cells are reported by the error-cell
            // checks instead.
            if (c.isErrorObject() || c.canBeCore()) {
                return "";
            }
        }
        return noViableCore;
    }

    /**
     * Returns a message indicating which cells are turned off
     * that the user has currently selected.
     *
     * @return The powered off cells message. If there are no powered
     *         off cells, then an empty string is returned.
     */
    private String checkPoweredOffCells() {
        StringBuffer poweredOffCellsMessage = new StringBuffer();
        poweredOffCellsMessage.append(bundle.getString("powerOnCells.confirm.str"));
        poweredOffCellsMessage.append("<p>");
        // Cleared on every run so the power-on list matches the current selection exactly.
        poweredOffCells.clear();
        Iterator iter = cells.values().iterator();
        while (iter.hasNext()) {
            CellBean cellBean = (CellBean) iter.next();
            CellSlot slot = discovery.getCellSlot(cellBean.getGlobalID());
            Cell c = cellBean.getCell();
            // status 2: powered off
            if (c != null &&
                    !c.isErrorObject() &&
                    c.getStatus() == NParComponent.POWERED_OFF) {
                poweredOffCellsMessage.append(slot.getLongLabel());
                poweredOffCellsMessage.append("<br>");
                poweredOffCells.add(cellBean);
            }
        }
        if (poweredOffCells.size() > 0) {
            return poweredOffCellsMessage.toString();
        }
        return "";
    }

    /**
     * Returns a message indicating which chassis connected to
     * core-capable cells are turned off.
     *
     * @return The powered off chassis message. If there are no powered
     *         off chassis, then an empty string is returned.
     */
    private String checkPoweredOffChassis() {
        StringBuffer poweredOffChassisMessage = new StringBuffer();
        poweredOffChassisMessage.append(bundle.getString("powerOnChassis.confirm.str"));
        poweredOffChassisMessage.append("<p>");
        poweredOffChassis.clear();
        Iterator iter = cells.values().iterator();
        while (iter.hasNext()) {
            CellBean cellBean = (CellBean) iter.next();
            discovery.getCellSlot(cellBean.getGlobalID());
            // Only core-capable cells need their chassis checked.
            if (cellBean.canBeCore()) {
                // then evaluate whether the chassis attached to
                // the cell is off
                IOChassisSlot cSlot = discovery.getChassisSlot(cellBean.getCell().getConnectedIOChassisID());
                IOChassis chassis = discovery.getChassis(cSlot);
                // Status 2 is treated as powered off, the same as for cells.
                if (!chassis.isErrorObject() &&
                        chassis.getStatus() == NParComponent.POWERED_OFF) {
                    poweredOffChassisMessage.append(cSlot.getLongLabel());
                    poweredOffChassisMessage.append("<br>");
                    poweredOffChassis.add(chassis);
                }
            }
        }
        if (poweredOffChassis.size() > 0) {
            return poweredOffChassisMessage.toString();
        }
        return "";
    }

    /**
     * This method is used to get the difference between <code>first</code>
     * and <code>second</code>.  The result is a set of elements that
     * are in <code>first</code> but not in <code>second</code>.
     *
     * @param first the set to subtract from.
     * @param second the set to subtract.
     * @return The difference between these two sets.
     */
    private Set setDifference(Set first, Set second) {
        Set results = new TreeSet();
        Iterator iter = first.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (!second.contains(o)) {
                results.add(o);
            }
        }
        // Returns an independent sorted copy, so callers never share state with the first set.
        return new TreeSet(results);
    }

    /**
     * Returns the total amount of memory of the cells
     * that will be used on the next boot.
     *
     * @return The total amount of memory available from cells
     *         that are assigned to partition. 0 if no cells are assigned.
     */
    public double getTotalBootableMemoryForPar() {
        double totalMem = 0;
        Iterator values = cells.values().iterator();
        while (values.hasNext()) {
            CellBean cell = (CellBean) values.next();
            // Only cells marked for use on the next boot count; CLM is not subtracted here.
            if (cell.getUseOnNextBoot()) {
                totalMem += cell.getTotalMemoryOKInGB();
            }
        }
        return totalMem;
    }

    /**
     * Returns the total amount of memory that will be
     * interleaved and bootable in the partition, that is the
     * memory minus the CLM amount of the base cells used
     * on the next boot.
     *
     * @return The total amount of memory that was interleaved from cells
     *         that are in partition and will be booted. 0 if no cells in partition.
     */
    public double getTotalBootableInterleavedMemoryForPar() {
        double totalAmount = 0;
        Iterator values = cells.values().iterator();
        while (values.hasNext()) {
            CellBean cell = (CellBean) values.next();
            if (cell.getType() == Cell.BASE &&
                    cell.getUseOnNextBoot()) { // only base cells
                // Interleaved memory is the cell's OK memory minus its CLM amount; for example 32
                // GB with 8 GB CLM adds 24 GB.
                totalAmount += (cell.getTotalMemoryOKInGB()-cell.getCLMAmount());
            }
        }
        return totalAmount;
    }

    /**
     * Returns the total amount of memory that was configured by taking
     * into account the CLM amounts of the base cells.
     *
     *
     * @return The total amount of memory that was chosen to be interleaved
     *         by the user for the partition (minus its CLM amount), whether
     *         it is bootable or not.
     */
    public double getTotalInterleavedMemoryForPar() {
        double totalAmount = 0;
        Iterator values = cells.values().iterator();
        while (values.hasNext()) {
            CellBean cell = (CellBean) values.next();
            // Unlike the bootable total, base cells count whether or not they are used on the next
            // boot.
            if (cell.getType() == Cell.BASE) {
                totalAmount += (cell.getTotalMemoryOKInGB()-cell.getCLMAmount());
            }
        }
        return totalAmount;
    }

} // end class HWPartitionBean
