package com.hp.parmgr.util;

import com.hp.parmgr.model.Cell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class HWPartitionCreateTask extends ParCommandTask {
    private final static String PARCREATE_COMMAND = "/usr/sbin/parcreate";
    /**
     * Indexed by getCLMFraction() in eighths, so the index must be 0 to 8. For example, 4 gives
     * "50%", and 9 throws ArrayIndexOutOfBoundsException.
     */
    protected final static String[] CLM_FRAC = { 
        "0%", "12.5%", "25%", "37.5%", "50%", "62.5%", "75%", "87.5%", "100%"
    };

    public HWPartitionCreateTask(HWPartitionBean bean,LoginCredentials credentials ) {
        super();
        setLoginCredentials(credentials);
        
        // Build parcreate command
        ArrayList parcreateArray= new ArrayList(16);
        parcreateArray.add(PARCREATE_COMMAND);

        String partName = bean.getName();
        // A null or empty name adds no -P option.
        if (partName != null && !partName.equals(""))
            addPartitionName(parcreateArray, partName);

        // Argument order is -P, then one -c per cell, then -r, then -B, then the WBEM or IPMI
        // args.
        doCellArgs(parcreateArray, bean);

        // [ -r core_cpu ] ...
        doCoreCellArgs(parcreateArray, bean);

        // [ -B ]
        doBootToBch(parcreateArray, bean);

        // WBEM or IPMI args
        doWBEMorIPMIargs(parcreateArray);

        setCommand(parcreateArray);
    }

    /**
     * For subclasses that build their own command.
     */
    protected HWPartitionCreateTask() {
    }

    /**
     * Add Partition Name Template Method Pattern hook.
     * 
     * @param command command array to append to.
     * @param partName name of partition to add.
     */
    protected void addPartitionName(ArrayList command, String partName) {
        command.add("-P");
        command.add(partName);
    }

    private void doCellArgs(ArrayList command, HWPartitionBean bean) {
        Iterator cellIterator = bean.getCellBeans().values().iterator();

        // [ -c cell_args ] ...
        while (cellIterator.hasNext()) {
            CellBean cellBean = (CellBean) cellIterator.next();
            command.add("-c");
            command.add(getCellArgumentString(cellBean, bean));
        }
    }

    /**
     * Builds "id:type:uonb:". For example, floating cell 5 not used on next boot gives
     * "5:floating:n:". For base cells, the getCLMString result is appended after the trailing
     * colon.
     */
    protected String getCellArgumentString(CellBean cellBean, HWPartitionBean bean) {
        StringBuffer buf = new StringBuffer();
        // global_cell_number
        buf.append(Integer.toString(cellBean.getGlobalID()));
        buf.append(":");

        // cell_type (base | floating )
        buf.append(getCellTypeString(cellBean));
        buf.append(":");

        // use_on_next_boot (y | n)
        buf.append(getUseOnNextBootString(cellBean));
        buf.append(":");

        // Type 3 is the same value that getCellTypeString labels "base".
        if (cellBean.getType() == Cell.BASE) {

            // Base cells use fractions or amounts.
            buf.append(getCLMString(cellBean,cellBean.getUseFraction()));
        }

        return buf.toString();
    }

    protected String getCellTypeString(CellBean cell) {
        return cell.getType() == Cell.BASE ? "base" : "floating";
    }

    protected String getUseOnNextBootString(CellBean cell) {
        return cell.getUseOnNextBoot() ? "y" : "n";
    }

    protected String getCLMString(
        CellBean cellBean, boolean useFraction) {
            
        // A zero fraction or zero amount adds nothing. A nonzero value comes back with a leading
        // colon, for example amount 1.5 gives ":1.5".
        String retVal = "";   // default to empty string
        if (useFraction) {
            
            // check for fraction
            if (cellBean.getCLMFraction() != 0)
                retVal = ":" + CLM_FRAC[cellBean.getCLMFraction()];
            
        } else {
            
            // check for amount
            if (cellBean.getCLMAmount() != 0)
                retVal = ":" + Double.toString(cellBean.getCLMAmount());
        }
        return retVal;
    }
    
    
    /**
     * Required Core Cells Template Method Pattern hook.
     * 
     * @param command command array to append to
     * @param bean partition data
     */
    protected void doCoreCellArgs(ArrayList command, HWPartitionBean bean) {
        // For each core cell add an arg.
        Iterator iter = getCoreChoicesMap(bean).values().iterator();
        
        while (iter.hasNext()) {
            command.add("-r");
            command.add(((Integer)iter.next()).toString());
        }
    }

    /**
     * A Cell Map where the key is the cell choice and the value is the global cell id. 
     * Only useful for deterministically choosing your core cells.
     * 
     * @param bean partition data
     * @return map of core choice to global cell id
     */
    protected TreeMap getCoreChoicesMap(HWPartitionBean bean) {
        // Because this is a TreeMap, the -r args come out in ascending choice order. Choice 0
        // means the cell is not a core choice.
        TreeMap coreChoices = new TreeMap();
        Iterator cIter = bean.getCellBeans().values().iterator();

        while (cIter.hasNext()) {
            CellBean cellBean = (CellBean) cIter.next();
            int choice = cellBean.getCoreChoice();
            
            if (choice != Cell.CORE_CHOICE_NONE){
                Integer cellChoice = new Integer(choice);
                // Duplicate choices are caught only when assertions are enabled. Otherwise the
                // later cell overwrites the earlier one.
                assert !coreChoices.containsKey(cellChoice);
                coreChoices.put(cellChoice, new Integer(cellBean.getGlobalID()));
            }
        }
        
        return coreChoices;
    }

    /**
     * Boot to BCH Template Method Pattern hook.
     * 
     * @param command command array to concatenate 
     * @param bean partition data
     */
    protected void doBootToBch(ArrayList command, HWPartitionBean bean) {
        if (bean.getBootToBch())
            command.add("-B");
    }
}
