package com.hp.parmgr.util;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.DIMM;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.NParComponent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * HaChecks is a class that checks cells for HA compliance.
 *
 */
public class HaChecks {

    public final static int MIN_CORE_CELLS = 2;
    public final static int MIN_DIMM_GROUPS = 2;
    public final static int MIN_CPU_MODULES = 2;

    private Discovery discovery;
    private ResourceBundle resources;
    /**
     * Never reset. Once any getHaChecks call finds a warning, this stays true for the life of the
     * object.
     */
    private boolean haveWarnings = false;
    private String successString;
    private String warningString;

    // Fields to hold parts of HTML table.
    private String tableTag = "<table class=\"item-list\">";
    private String endTableTag = "</table>";
    private String rowTag = "<tr>";
    private String endRowTag = "</tr>";
    private String columnHeaderTag = "<td class=\"item-list-header-row\">";
    private String columnTag = "<td class=\"prop-table-data\">";
    private String endColumnTag = "</td>";
    private String startListTag = "<ul>";
    private String listItemTag = "<li>";
    private String endListItemTag = "</li>";
    private String endListTag = "</ul>";
    private String breakTag = "<br>";

    /**
     * Both result strings are loaded once here and reused in every row.
     */
    public HaChecks(Discovery disc, Locale locale){
        discovery = disc;

        // Initialize generic messages for creating strings
        resources =
            ResourceBundle.getBundle(
                    "com.hp.parmgr.ui.HaChecks", locale);

        successString = resources.getString("hacheck.Success.result");
        warningString = resources.getString("hacheck.Warning.result");
    }

    /**
     * Get whether the HA check generated any warning messages.
     * @return boolean Whether there were warning messages.
     */
    public boolean hasWarnings() {
        return haveWarnings;
    }

    /**
     * Create a list of strings that represent an HTML table
     * of HA compliance warnings and successes to display.
     * @return list of strings representing an HTML table of results.
     */
    public List getHaChecks(Cell[] cells) {
        List htmlList = new ArrayList();

        htmlList.add(tableTag);

        // Create table header
        htmlList.add(rowTag);

        htmlList.add(columnHeaderTag +
                resources.getString("field.HaCheck.label") + endColumnTag);

        htmlList.add(columnHeaderTag +
                resources.getString("field.Result.label") + endColumnTag);

        htmlList.add(endRowTag);

        // Add DIMM, core cell and CPU warning or success messages
        htmlList = getDIMMResults(htmlList, cells);
        htmlList = getCoreCellResults(htmlList, cells);
        htmlList = getCPUResults(htmlList, cells);

        htmlList.add(endTableTag);

        // Added when any non-error cell has a status of 2 or 3.
        if(!hasInfoForAllNonErrorCells(cells)){
            String infoNote =
                resources.getString("hacheck.InactiveCells.note");
            htmlList.add(breakTag);
            htmlList.add(infoNote);
        }

        htmlList = addErrorCells(htmlList, cells);

        // Add intro statement as the first record.
        htmlList.add(0, resources.getString("hacheck.Summary.intro"));
        return htmlList;
    }

    /**
     * Get number of cells capable of running core processes.
     * @param cells array of cell objects
     * @return int number of cells capable of running core processes.
     */
    private int getCoreCellCapableCount(Cell[] cells) {
        int coreCells = 0;
        // For example, 1 core-capable cell is below MIN_CORE_CELLS and produces a warning.
        for (int i = 0; i < cells.length; i++) {
            Cell cell = cells[i];
            if (cell != null && !cell.isErrorObject()) {
                if (cell.isCoreCellCapable())
                    coreCells++;
            }
        }
        return coreCells;
    }
    
    /**
     * Check that a cell has at least MIN_DIMM_GROUPS usable DIMM groups.
     * @param cell cell to check
     * @return boolean There are enough DIMMS
     */
    private boolean hasMinOKDIMMGroups(Cell cell) {
        // A null cell or an error object counts as passing.
        if (cell != null && !cell.isErrorObject()) {
            DIMM[] dimms = cell.getDimms();
            int okDimms = 0;
            for (int j = 0; j < dimms.length; j++) {
                // Only populated DIMMs with a status of 7 are counted.
                if (dimms[j].isPopulated() &&
                    dimms[j].getStatus() == DIMM.DIMM_OK)
                    okDimms++;
            }

            // Calculate the number of usable DIMM groups by
            // dividing by the echelon size
            if (okDimms/cell.getEchelonSize() < MIN_DIMM_GROUPS) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Check that there are enough CPUs in each cell to
     * utilize 2 CPU modules.
     * @param cell cell to check
     * @return boolean There are enough CPUs
     */
    private boolean hasMinCPUs(Cell cell) {
        if (cell != null && !cell.isErrorObject()) {
            int cpus = cell.getCPUCountOK();
            int cpusPerModule = cell.getCPUCountPerModule();
            // Clamped to 1 so the division cannot be by zero.
            if (cpusPerModule < 1)
                cpusPerModule = 1;
            // For example, 3 good CPUs at 2 per module gives 1 module, which is below
            // MIN_CPU_MODULES.
            int cpuModules = cpus/cpusPerModule;

            if (cpuModules < MIN_CPU_MODULES) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Check to see if cabinet information delivers enough information
     * to test all cells.
     * @param cells array of cell objects
     * @return boolean Whether cabinet has enough information
     */
    private boolean hasInfoForAllNonErrorCells(Cell[] cells) {
        for (int i = 0; i < cells.length; i++) {
            Cell cell = cells[i];
            if (cell != null && !cell.isErrorObject()) {
                int cellStatus = cell.getStatus();
                if (cellStatus == NParComponent.POWERED_OFF ||
                        cellStatus == NParComponent.POWERING_ON) {
                    return false;
                }
            }
        }
        return true;
    }

    private List getDIMMResults(List htmlList, Cell[] cells) {

        boolean dimmWarnings = false;

        htmlList.add(rowTag);
        htmlList.add(columnTag);

        for (int i = 0; i < cells.length; i++) {

            if(cells[i] != null && !cells[i].isErrorObject()) {
                if (!hasMinOKDIMMGroups(cells[i])) {
                    // Set warning flag.
                    this.haveWarnings = true;

                    // Add beginning of list of warning cells to warning message
                    if (!dimmWarnings) {
                        // The header and <ul> are added once, before the first failing cell. The
                        // list is closed after the loop.
                        dimmWarnings = true;
                        htmlList.add(resources.getString("dimm.Warning.message"));
                        htmlList.add(startListTag);
                    }

                    // Get DIMM warning message
                    String dimmWarning = resources.getString("dimm.Warning.report");
                    // getCellSlot must return a slot for every checked cell's global ID, or the
                    // label lookup throws.
                    CellSlot cellSlot = discovery.getCellSlot(cells[i].getGlobalID());

                    Object[] args = { cellSlot.getLongLabel() };
                    String message = MessageFormat.format(dimmWarning, args);

                    htmlList.add(listItemTag + message + endListItemTag);
                }
            }
        }

        if (dimmWarnings) {
            htmlList.add(endListTag);
        }

        // The cell gets either the closed warning list or the success message, never both.
        if (!dimmWarnings) {
            String dimmHaSuccess = resources.getString("dimm.Success.message");
            htmlList.add(dimmHaSuccess);
        }

        htmlList.add(endColumnTag);
        htmlList.add(columnTag);

        // Add warning icon column
        if (dimmWarnings) {
            htmlList.add(warningString);
        } else {
            htmlList.add(successString);
        }

        htmlList.add(endColumnTag);
        htmlList.add(endRowTag);

        return htmlList;
    }

    
    private List getCoreCellResults(List htmlList, Cell[] cells) {

        htmlList.add(rowTag);

        htmlList.add(columnTag);

        int coreCells = getCoreCellCapableCount(cells);
        if (coreCells >= MIN_CORE_CELLS) {
            String coreCellHaSuccess =
                resources.getString("coreCell.Success.message");

            Object[] args = { new Integer(coreCells) };
            String coreMessage = MessageFormat.format(coreCellHaSuccess, args);

            htmlList.add(coreMessage);
            htmlList.add(endColumnTag);

            htmlList.add(columnTag);
            htmlList.add(successString);

            htmlList.add(endColumnTag);
            htmlList.add(endRowTag);

        } else {
            // A shortfall adds no per-cell list, only the single warning message.
            haveWarnings = true;

            String coreWarning =
                resources.getString("coreCell.Warning.message");
            htmlList.add(coreWarning);
            htmlList.add(endColumnTag);

            htmlList.add(columnTag);
            htmlList.add(warningString);

            htmlList.add(endColumnTag);
            htmlList.add(endRowTag);
        }

        return htmlList;
    }

    private List getCPUResults(List htmlList, Cell[] cells) {
        
        boolean cpuWarnings = false;
        
        htmlList.add(rowTag);
        htmlList.add(columnTag);
        
        for (int i = 0; i < cells.length; i++) {

            if(cells[i] != null && !cells[i].isErrorObject()) {
                if (!hasMinCPUs(cells[i])) {

                    // Set warning flag.
                    this.haveWarnings = true;

                    // Add beginning of list of warning cells to warning message
                    if (!cpuWarnings) {
                        cpuWarnings = true;
                        htmlList.add(resources.getString("cpu.Warning.message"));
                        htmlList.add(startListTag);
                    }

                    // Get CPU warning message
                    String cpuWarning = resources.getString("cpu.Warning.report");
                    CellSlot cellSlot = discovery.getCellSlot(cells[i].getGlobalID());

                    int cpuCount = cells[i].getCPUCountOK();
                    int cpusPerModule = cells[i].getCPUCountPerModule();
                    if (cpusPerModule < 1)
                        cpusPerModule = 1;
                    // Repeats the hasMinCPUs arithmetic so that the message shows the module count
                    // that failed.
                    int cpuModules = cpuCount/cpusPerModule;
                    
                    Object[] args = { cellSlot.getLongLabel(), new Integer(cpuModules) };
                    String message = MessageFormat.format(cpuWarning, args);

                    htmlList.add(listItemTag + message + endListItemTag);
                }
            }
        }

        if (cpuWarnings) {
            htmlList.add(endListTag);
        }

        if (!cpuWarnings) {
            String cpuHaSuccess = resources.getString("cpu.Success.message");
            htmlList.add(cpuHaSuccess);
        }
        
        htmlList.add(endColumnTag);
        htmlList.add(columnTag);

        // Add warning icon column
        if (cpuWarnings) {
            htmlList.add(warningString);
        } else {
            htmlList.add(successString);
        }

        htmlList.add(endColumnTag);
        htmlList.add(endRowTag);

        return htmlList;
    }

    /**
     * Error cells are listed after the table and after any inactive-cell note.
     */
    private List addErrorCells(List htmlList, Cell[] cells) {
        boolean containsErrorCells = false;

        // Create composite bulleted sentence string
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null && cells[i].isErrorObject()) {
                if (!containsErrorCells) {
                    htmlList.add(breakTag);
                    
                    htmlList.add(resources.getString("hacheck.ErrorCells.note"));
                    htmlList.add(startListTag);
                    containsErrorCells = true;
                }
                CellSlot cellSlot = discovery.getCellSlot(cells[i].getGlobalID());
                htmlList.add(listItemTag + cellSlot.getLongLabel() + endListItemTag);
            }
        }

        if (containsErrorCells) {
            htmlList.add(endListTag);
        }

        return htmlList;
    }
}
