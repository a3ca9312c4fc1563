package com.hp.parmgr.model;

import java.text.NumberFormat;
import java.util.Locale;

public class DIMM
{
    private boolean populated;
    private String label;
    private int type;
    private int size;
    private int status;
    private Locale locale;
    
    // A Cell can have multiple DIMMs. For each DIMM, there is a property 
    // attribute called DIMMStatus which could have either one of the values 
    // as listed below.
    
    public static final int UNKNOWN_DIMM_STATUS  = 0;
    public static final int OTHER_DIMM_STATUS    = 1;
    public static final int SWDECONFIG           = 2;
    public static final int HWDECONFIG           = 3;
    public static final int UNSUPPORTED_TYPE     = 4;
    public static final int TYPE_MISMATCH        = 5;
    public static final int FAILED               = 6;
    /**
     * FAILED is counted by Cell.getDIMMFailedCount, and SWDECONFIG through TYPE_MISMATCH by
     * Cell.getDIMMDeconfigCount.
     */
    public static final int DIMM_OK              = 7;
    
    /**
     * A float, so MB-to-GB divisions keep fractions: 512 MB gives 0.5.
     */
    public static final float MB_IN_GB = 1024;
    
    // The parent class Cell retrieves this information off the HP_NParCell
    protected DIMM(boolean populated, String slotLabel, int type, int size, int status,
                Locale locale)
    {
        this.populated = populated;
        // Cell.getEchelonSize parses this slot label as hex.
        this.label = slotLabel;
        this.type = type;
        this.size = size;
        this.status = status;
        this.locale = locale;
    }

    public boolean isPopulated()
    {
        return populated;
    }

    public String getSlotLabel()
    {
        return label;
    }

    public int getType()
    {
        return type;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public String getStatusString()
    {        
        return WbemData.getPropertyString(Cell.OBJECT_PATH, "DIMMStatus", getStatus());
    }

    public int getSize()
    {
        return size;
    }
    
    public float getSizeInGB()
    {
        return getSize() / MB_IN_GB;
    }
    
    public String getSizeStringInGB()
    {
        NumberFormat nf = getMemoryNumberFormat(locale);
        return nf.format(getSizeInGB());
    }

    /**
     * Returns a new formatter on each call. For example, 2 gives "2.0", 0.125 gives "0.12", and
     * 1.5 gives "1,5" in a German locale.
     */
    public static NumberFormat getMemoryNumberFormat(Locale locale)
    {
        // ---- GB with at least one and at most two decimal places ----
        NumberFormat nf = NumberFormat.getInstance(locale);

        nf.setMinimumIntegerDigits(1);
        // The minimum of one decimal makes whole sizes such as 2 GB show as "2.0".
        nf.setMinimumFractionDigits(1);
        nf.setMaximumFractionDigits(2);

        return nf;
    }

}
