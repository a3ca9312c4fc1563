package com.hp.parmgr.util;

import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;

import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Return a warning for create Npar with CLM if OS doesn't support CLM and
 * for modifyParinfo with CLM if OS doesn't support CLM but cell has CLM on.
 */
public class ClmWarning {

    /**
     * Returns the warning wrapped in a paragraph, or an empty string when no warning applies. A
     * negative parID means a new nPar and always produces the create warning.
     */
    public static String printCLMWarnings(Discovery discovery,
                                          int parID, boolean addWarning,
                                          Locale locale) {
        String warning = null;

        ResourceBundle rb = ResourceBundle.getBundle(
            "com.hp.parmgr.util.ClmWarning", locale);

        if (parID < 0) {    // creating a new nPar
            warning = rb.getString("clm.CreateNPar.warning");
        } else {    // it's a modifyParinfo for an existing nPar
            boolean doesNparUseCLM = false;
            int osSupport = HWPartition.OS_GNI_SUPPORT_UNKNOWN;

            // If the lookup returns an error object, osSupport stays 0 and the CLM check is
            // skipped. A warning then appears only when addWarning is set, and it uses the OS
            // text.
            HWPartition nPar = discovery.getPartition(parID);
            if (!nPar.isErrorObject()) {
                doesNparUseCLM = doesNparUseCLM(parID, discovery);
                osSupport = nPar.osSupportsGNI();
            }
            if (doesNparUseCLM || addWarning) {
                // A value of 1 gives no warning and 2 gives the no-support text. Any other value,
                // including the default 0, gives the OS warning.
                switch (osSupport) {
                    case HWPartition.OS_GNI_SUPPORT_YES:

                        // OS supports CLM: no warning

                        break;

                    case HWPartition.OS_GNI_SUPPORT_NO:

                        warning = rb.getString("clm.noCLMSupport.warning");
                        break;

                    default:

                        warning = rb.getString("clm.OS.warning");
                        break;
                } // switch
            } // hasCLM
        } // existing nPar

        if (warning != null) {
            return "<p class='parmgr-regular-text'>" + warning + "</p>";
        }

        return "";
    }

    // end printCLMWarning

    /**
     *  input: partition ID and discovery object
     *  returns true if at least one cell with CLM enabled
     */
    private static boolean doesNparUseCLM(int ownerPartition,
                                          Discovery discovery) {
        Complex complex = discovery.getComplex();

        // Returns true at the first cell in the partition with a GNI count above zero. An empty
        // partition gives false.
        Iterator it = discovery.getCellSlotsInPartition(ownerPartition).iterator();
        while (it.hasNext()) {
            if (complex.getGNIPerCell(((CellSlot)it.next()).getGlobalID()) > 0) {
                return true;
            }
        }
        return false;
    }

    // end doesNparUseCLM

} // ClmWarning
