/*
 * Builds a cplxmodify command line that passes the given complex name after -N, for the inherited
 * ParCommandTask machinery to run.
 */
package com.hp.parmgr.util;

import java.util.ArrayList;

public class ComplexModifyTask extends ParCommandTask {

    private static final String CPLXMODIFY_COMMAND = "/usr/sbin/cplxmodify";

    public ComplexModifyTask(String complexName, LoginCredentials lc) {
        super();

        setLoginCredentials(lc);

        ArrayList command = new ArrayList(4);
        command.add(CPLXMODIFY_COMMAND);
        command.add("-N");
        command.add(complexName);

        // Extra arguments go in before setCommand, which in CommandExecutor copies the list's
        // current elements, so later additions would not reach the command.
        doWBEMorIPMIargs(command);
        setCommand(command);
    }
}
