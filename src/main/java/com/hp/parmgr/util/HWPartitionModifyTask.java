/*
 * Compares a partition's current settings with the requested ones and builds one parmodify command
 * from the differences. Alongside it, the code builds an HTML list that describes each change for
 * display. The constructor runs its steps in a fixed order: -p, name, cells, core cells, then WBEM
 * or IPMI arguments and setCommand. Each step appends both to the argument list and to the shared
 * changes buffer, and the cell step also sets flags the caller reads later. The argument list is
 * kept so that doBootToBch can add or drop -B afterwards and register the command again.
 */
package com.hp.parmgr.util;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.NParComponent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Reuses the parent's formatting helpers for cell strings, type and boot flags, CLM text and core
 * choices, but calls its no-argument constructor, so none of the parent's parcreate building runs.
 */
public class HWPartitionModifyTask extends HWPartitionCreateTask {
    private final static String PARMODIFY_COMMAND = "/usr/sbin/parmodify";
    
    /**
     * Collects HTML items from every diff step; it is wrapped in a ul element only when non-empty,
     * so getChanges returns an empty string when nothing differs.
     */
    private StringBuffer changes = new StringBuffer();
    
    /**
     * These four flags are set only while the constructor compares cells; later calls to
     * doBootToBch leave them unchanged.
     */
    private boolean userAddedCells = false;
    private boolean userRemovedCells = false;
    private boolean userRemovedActiveCells = false;
    private boolean userChangedCLM = false;
    
    /**
     * Kept after construction so doBootToBch can edit the same list and pass it to setCommand
     * again.
     */
    private ArrayList parmodifyArray;
    
    private ResourceBundle bundle;

    public HWPartitionModifyTask(HWPartitionBean oldPartition, HWPartitionBean newPartition, LoginCredentials credentials) {
        super();
        setLoginCredentials(credentials);
        // The bundle must be set before the diff steps below, because each change description is
        // formatted from its keys.
        bundle = newPartition.getMessageBundle();
        
        // Build parmodify command
        parmodifyArray= new ArrayList(16);
        parmodifyArray.add(PARMODIFY_COMMAND);
        
        // -p partition_id
        int partitionId = oldPartition.getPartition().getID();
        // The partition is addressed by the old bean's ID; the new bean's ID is not read.
        parmodifyArray.add("-p");
        parmodifyArray.add(Integer.toString(partitionId));

        doPartitionName(parmodifyArray, oldPartition, newPartition);

        doCellArgs(parmodifyArray, oldPartition, newPartition);

        // [ -r core_cpu ] ...
        doCoreCellArgs(parmodifyArray, oldPartition, newPartition);

        // Format changes into a bulleted list
        if (changes.length() > 0) {
            // Items appear in call order: name, then added, removed and modified cells, then core
            // cells.
            changes.insert(0, "<ul>\n");
            changes.append("</ul>\n");
        }

        // WBEM or IPMI args
        doWBEMorIPMIargs(parmodifyArray);

        setCommand(parmodifyArray);
    }

    /**
     * Adds or removes -B on the already built command.
     * 
     * @param newBootState whether -B should be present
     */
    public void doBootToBch(boolean newBootState) {
        final String opt = "-B";
        
        // -B is appended after the WBEM or IPMI arguments, and the contains checks make repeated
        // calls with the same state change nothing.
        if (newBootState) {
            // make sure it's added
            if (!parmodifyArray.contains(opt)) {
                // add it.
                parmodifyArray.add(opt);
                setCommand(parmodifyArray);
            }
        } else {
            // make sure it gets removed
            if (parmodifyArray.contains(opt)) {
                // remove it
                int index = parmodifyArray.indexOf(opt);
                // Only the first matching element is removed, and setCommand runs again so the
                // stored command reflects the edit.
                parmodifyArray.remove(index);
                setCommand(parmodifyArray);
            }
        }
    }
    
    /**
     * Modify the partition name.
     * 
     * @param command command array to append to
     * @param oldPartition current partition data
     * @param newPartition requested partition data
     */
    private void doPartitionName(ArrayList command, HWPartitionBean oldPartition, HWPartitionBean newPartition) {
        // -P partition_name
        String oldName;
        // A null name on either side counts as empty. So two null names add nothing, while
        // clearing a named partition sends -P with an empty string.
        if (oldPartition.getName() != null) {
            oldName = oldPartition.getName();
        } else {
            oldName = "";
        }
        String newName;
        if (newPartition.getName() != null) {
            newName = newPartition.getName();
        } else {
            newName = "";
        }
        
        if (!newName.equals(oldName)) {
            addPartitionName(command, newName);

            changes.append("<li>");
            MessageFormat fmt = 
                new MessageFormat(bundle.getString("modify.changes.name.fmt"));
            Object[] changeValues = {newName};
            changes.append(fmt.format(changeValues));
            changes.append("\n</li>");
        }
    }
    
    private void doCellArgs(ArrayList command, HWPartitionBean oldPartition, HWPartitionBean newPartition) {
        Map newCellMap = newPartition.getCellBeans();
        Map oldCellMap = oldPartition.getCellBeans();
        StringBuffer addChanges = new StringBuffer();
        StringBuffer removeChanges = new StringBuffer();
        StringBuffer modifyChanges = new StringBuffer();
        MessageFormat fmt;
        Iterator oldCIter = oldCellMap.values().iterator();
        
        // First pass: an old cell whose bean is not among the new map's values is removed. The
        // test rests on CellBean equality, not on the map key.
        while (oldCIter.hasNext()) {
            CellBean oldCellBean = (CellBean) oldCIter.next();
            
            if (!newCellMap.containsValue(oldCellBean)) {
                String globalCellIDStr = 
                    Integer.toString(oldCellBean.getGlobalID());
                // -d global_cell_number
                command.add("-d");
                command.add(globalCellIDStr);
                
                // Remove Changes
                removeChanges.append("<li>");
                String cellLongLabel = oldCellBean.getLongLabel();
                removeChanges.append(cellLongLabel);
                removeChanges.append("</li>\n");

                userRemovedCells = true;
                
                Cell cell = oldCellBean.getCell();
                // Null cells and error objects never raise the active-removal flag, though they
                // are still removed and counted in userRemovedCells.
                if (cell != null && !cell.isErrorObject()) {
                    if (cell.getStatus() == NParComponent.ACTIVE) {
                        // we are taking away active cells
                        userRemovedActiveCells = true;
                    }
                }
            }
        }
        // format remove changes into a bulleted list
        if (removeChanges.length() > 0) {
            // Removed cells become one nested list item headed by the removeCells text, with one
            // inner item per cell label.
            removeChanges.insert(0, "<li>" + bundle.getString("modify.changes.removeCells") + "\n<ul>\n");
            removeChanges.append("</ul></li>\n");
        }
        
        
        Iterator newCIter = newCellMap.values().iterator();
        
        while (newCIter.hasNext()) {
            CellBean newCellBean = (CellBean) newCIter.next();
            
            // Second pass: each new cell is looked up in the old map by its Integer global ID, so
            // that map must be keyed this way; a miss means the cell is added.
            CellBean oldCellBean = 
                (CellBean) 
                    oldCellMap.get(new Integer(newCellBean.getGlobalID()));
            
            if (oldCellBean == null) {
                // Added cells use the same field layout as parcreate's -c argument, including CLM
                // text for base cells.
                String addCellStr = 
                    getCellArgumentString(newCellBean, newPartition);
                // -a  global_cell_number:cell_type:use_on_next_boot:clm_fraction
                command.add("-a");
                command.add(addCellStr);
                
                // add change
                addChanges.append("<li>");
                addChanges.append(newCellBean.getLongLabel());
                addChanges.append("</li>\n");
                
                userAddedCells = true;
                
                continue;
            } else {
                // boolean representing whether an -m arg was added
                boolean addedArg = false;

                // we now know which -m arg to add.
                // -m global_cell_number:cell_type:use_on_next_boot:clm_fraction
                StringBuffer mArg = new StringBuffer(Integer.toString(newCellBean.getGlobalID()));
                String cellLongLabel = newCellBean.getLongLabel();
                // First colon
                mArg.append(":");
                
                // Check for change in cell type
                if (newCellBean.getType() != oldCellBean.getType()) {
                    String newCellType = getCellTypeString(newCellBean);
                    addedArg = true;
                    mArg.append(newCellType);

                    // Format change
                    modifyChanges.append("<li>");
                    fmt = new MessageFormat(
                        bundle.getString("modify.changes.type.fmt"));
                    Object changeValues[] = {cellLongLabel, newCellType};
                    modifyChanges.append(fmt.format(changeValues));
                    modifyChanges.append("</li>");
                }
                
                // Second colon
                mArg.append(":");
                
                // Check for change in use on next boot
                if (newCellBean.getUseOnNextBoot() != oldCellBean.getUseOnNextBoot()) {
                    addedArg = true;
                    mArg.append(getUseOnNextBootString(newCellBean));

                    // Format change
                    String newUseOnNextBoot = new Boolean(newCellBean.getUseOnNextBoot()).toString();
                    
                    modifyChanges.append("<li>");
                    fmt = new MessageFormat(
                        bundle.getString("modify.changes.uonb.fmt"));
                    Object changeValues[] = { cellLongLabel, newUseOnNextBoot };
                    modifyChanges.append(fmt.format(changeValues));
                    modifyChanges.append("</li>");
                }
                // Third colon
                mArg.append(":");
                
                // Check for change in CLM for base cells
                if (newCellBean.getType() == Cell.BASE) {
                    // Only base cells are checked, and only a differing CLM amount counts; the
                    // text written follows the new bean's fraction-or-amount choice. For example,
                    // fraction index 2 gives :25%, so the argument becomes 3::::25%.
                    if (newCellBean.getCLMAmount() != oldCellBean.getCLMAmount()) {
                        userChangedCLM = true;
                        String newClmAmountPlusColon = 
                            getCLMStringForModify(newCellBean, newCellBean.getUseFraction());
                        mArg.append(newClmAmountPlusColon);
                        addedArg = true;
                        
                        modifyChanges.append("<li>");
                        fmt = new MessageFormat(
                            bundle.getString("modify.changes.clm.fmt"));
                        // lop off the colon at the beginning
                        Object changeValues[] = { cellLongLabel, 
                                newClmAmountPlusColon.substring(1) };
                        modifyChanges.append(fmt.format(changeValues));
                        modifyChanges.append("</li>");
                    }
                }
                
                // When no field changed, no -m is emitted, so an unchanged cell contributes
                // nothing to the command.
                if (addedArg) {
                    command.add("-m");
                    command.add(mArg.toString());
                }
            }
            
        }
        
        // Format add changes into a bulleted list
        if (addChanges.length() > 0) {
            addChanges.insert(0, "<li>" + bundle.getString("modify.changes.addCells") + "\n<ul>\n");
            addChanges.append("</ul></li>\n");
        }
        
        // Stuff all the changes together
        changes.append(addChanges);
        changes.append(removeChanges);
        changes.append(modifyChanges);
    }
    
    
    private void doCoreCellArgs(ArrayList command, HWPartitionBean oldPartition, HWPartitionBean newPartition) {
    
        // Both maps are keyed by core choice with global IDs as values, so equality fails if
        // either the choice numbers or the chosen cells differ.
        TreeMap newCoreChoicesMap = getCoreChoicesMap(newPartition);
        TreeMap oldCoreChoicesMap = getCoreChoicesMap(oldPartition);
        
        if (!newCoreChoicesMap.equals(oldCoreChoicesMap)) {
            TreeMap cellMap = newPartition.getCellBeans();
            // TreeMap values come in ascending choice order. For example, choice 1 on cell 4 and
            // choice 2 on cell 0 yield -r 4 -r 0.
            Iterator iter = newCoreChoicesMap.values().iterator();
            StringBuffer cellsStr = new StringBuffer();
            MessageFormat fmt = new MessageFormat(bundle.getString("modify.changes.coreCells.fmt"));
            boolean firstIteration = true;
            
            // If the old partition had core choices and the new one has none, the maps differ but
            // this loop adds no -r, and the change item lists no cells.
            while (iter.hasNext()) {
                Integer globalCellId = (Integer)iter.next();
                command.add("-r");
                command.add(globalCellId.toString());
                if (!firstIteration)
                    cellsStr.append("; ");
                firstIteration = false;
                // The lookup uses the global ID from getCoreChoicesMap, which came from a bean in
                // this same map, so it expects the map to be keyed by Integer global ID.
                CellBean cellBean = (CellBean)cellMap.get(globalCellId);
                cellsStr.append(cellBean.getLongLabel());
            }
            
            Object[] args = new Object[1];
            args[0] = cellsStr;
            changes.append("<li>" + fmt.format(args) + "</li>");
        }
    }
    
 
    /**
     * Returns an HTML string representing the changes that will be made
     * to a partition when it is modified.  If no changes occurred, the return
     * is an empty string.
     * 
     * @return HTML list of changes
     */
    public String getChanges() {
        return changes.toString();
    }

    /**
     * These getters report the diff computed in the constructor; their values are fixed once it
     * returns.
     */
    public boolean getUserAddedCells() {
        return userAddedCells;
    }
    
    public boolean getUserRemovedCells() {
        return userRemovedCells;
    }
    
    public boolean getUserRemovedActiveCells() {
        return userRemovedActiveCells;
    }
    
    public boolean getUserChangedCLM() {
        return userChangedCLM;
    }
    
    private String getCLMStringForModify(
        CellBean cellBean, boolean useFraction) {
            
        String retVal = getCLMString(cellBean, useFraction);
        // The -m argument uses empty fields for unchanged values, so a CLM lowered to zero is
        // written as :0 rather than left blank.
        if (retVal.equals(""))  
            retVal = ":0";
            
        return retVal;
    }
}
