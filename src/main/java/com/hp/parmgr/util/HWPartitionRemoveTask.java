/*
 * Builds a parremove command for one partition: -p with its number, -F when the force flag is set,
 * then the parent's WBEM or IPMI arguments, all registered through setCommand.
 */
package com.hp.parmgr.util;

import java.util.ArrayList;

public class HWPartitionRemoveTask extends ParCommandTask {
    private final static String PARREMOVE_COMMAND = "/usr/sbin/parremove";

    public HWPartitionRemoveTask(int partitionId,boolean allForceFlag,LoginCredentials credentials) {
        super();
        setLoginCredentials(credentials);
        
        ArrayList parremoveCmdArray;        // array version of the command for execution
        
        // Construct commands for execution
        parremoveCmdArray = new ArrayList(4);
        parremoveCmdArray.add(PARREMOVE_COMMAND);
        parremoveCmdArray.add("-p");
        parremoveCmdArray.add(Integer.toString(partitionId));
        // Without the flag, the command carries only the partition number and connection
        // arguments.
        if (allForceFlag) {
            parremoveCmdArray.add("-F");
        }
        // WBEM or IPMI args
        doWBEMorIPMIargs(parremoveCmdArray);
        
        setCommand(parremoveCmdArray);
    }
}
