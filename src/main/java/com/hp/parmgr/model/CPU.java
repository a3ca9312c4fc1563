/*
 * Immutable record of one CPU slot, filled by Cell.getCPUs from the cell's CPU property arrays.
 * Its status code is turned into display text through the HP_NParCell CPUStatus mapping in
 * WbemData.
 */
package com.hp.parmgr.model;

public class CPU
{
    private boolean populated;
    private int status;
    private int label;
    private int moduleNumber;


    public static final int UNKNOWN       = 0;
    public static final int OTHER         = 1;
    public static final int DECONFIGURED  = 2;
    public static final int OK            = 3;

    /**
     * The module number comes before the label here. Cell.getCPUs passes the slot index as the
     * label.
     */
    public CPU(boolean populated, int status, int moduleNumber, int label)
    {
        this.populated = populated;
        this.status = status;
        this.moduleNumber = moduleNumber;
        this.label = label;
    }

    public boolean isPopulated()
    {
        return populated;
    }

    public int getStatus()
    {
        return status;
    }


    public String getStatusString()
    {
        return WbemData.getPropertyString("HP_NParCell", "CPUStatus", getStatus());
    }

    public int getModuleNumber()
    {
        return moduleNumber;
    }

    public int getLabel()
    {
        return label;
    }
}
