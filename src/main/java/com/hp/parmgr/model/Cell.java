package com.hp.parmgr.model;

import com.hp.parmgr.util.LoginCredentials;
import com.hp.parmgr.util.ParunlockTask;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.ralraria.wbem.cim.CIMInstance;

/**
 * Cell is a class that contains the information for
 * a Cell.
 */
public class Cell extends NParComponent
{
    public static final String OBJECT_PATH = "HP_NParCell";

    public static final int UNKNOWN             = 0;
    public static final int OTHER               = 1;
    public static final int NONE                = 2;
    public static final int BASE                = 3;
    public static final int BASE_NO_INTERLEAVE  = 4;
    public static final int FLOATING            = 5;
    public static final int DISABLED            = 6;

    /**
     * CellArchitecture values; getCPUTypeString compares against PA.
     */
    public static final int UNKNOWN_ARCH = 0;
    public static final int OTHER_ARCH   = 1;
    public static final int PA           = 2;
    public static final int IA           = 3;

    /**
     * Both arrays are built on first use and then cached for the life of this object.
     */
    private DIMM[] dimms = null;
    private CPU[] cpus = null;

    private String resourceBundle = "com.hp.parmgr.ui.Parmgr";
    public static final int CORE_CHOICE_NONE = 0;


    protected Cell(CIMInstance cell)
    {
        super(cell);
    }

    public int getGlobalID()
    {
        return getIntegerProperty("SlotID");
    }

    public int getDIMMSlotCount()
    {
        return getIntegerProperty("DIMMSlotCount");
    }

    public int getDIMMFailedCount()
    {
        // Counts only FAILED. The deconfigured statuses are counted by getDIMMDeconfigCount, so
        // the two counts never overlap.
        int fcount = 0;
        DIMM[] dimms = this.getDimms();
        for(int i=0; i < dimms.length; i++) {
            int dimmStatus = dimms[i].getStatus();
            if(dimmStatus ==  DIMM.FAILED) {
                fcount++;
            }
        }
        return fcount;
    }
    /*******************************************************************
     * Returns the number of deconfigured DIMMs
     * @return int - number of DIMMs
     *****************************************************************/
    public int getDIMMDeconfigCount()
    {
        int dconfigCount = 0;
        DIMM[] dimms = this.getDimms();
        for(int i=0; i < dimms.length; i++) {
            int dimmStatus = dimms[i].getStatus();
            // These four statuses count as deconfigured; FAILED, DIMM_OK, UNKNOWN and OTHER do
            // not.
            if(dimmStatus == DIMM.SWDECONFIG ||
               dimmStatus == DIMM.HWDECONFIG ||
               dimmStatus == DIMM.UNSUPPORTED_TYPE ||
               dimmStatus == DIMM.TYPE_MISMATCH) {
                dconfigCount++;
            }
        }
        return dconfigCount;
    }

    public long getTotalMemoryInstalled()
    {
        return getLongProperty("TotalMemoryInstalled");
    }

    public float getTotalMemoryInstalledInGB ()
    {
	// The property is in MB. Dividing by the float 1024 keeps fractions, so 3584 MB gives 3.5 GB.
	return getTotalMemoryInstalled() / DIMM.MB_IN_GB;
    }

    public String getTotalMemoryInstalledStringInGB()
    {
        // Formats with one or two decimals in the cell's locale, so 3.5 becomes "3.5" in English.
        NumberFormat nf = DIMM.getMemoryNumberFormat(getLocale());
        return nf.format(getTotalMemoryInstalledInGB());
    }

    public long getTotalMemoryOK()
    {
        return getLongProperty("TotalMemoryOK");
    }
    public float getTotalMemoryOKInGB ()
    {
	return getTotalMemoryOK() / DIMM.MB_IN_GB;
    }

    public String getTotalMemoryOKStringInGB()
    {
        NumberFormat nf = DIMM.getMemoryNumberFormat(getLocale());
        return nf.format(getTotalMemoryOKInGB());
    }
    /*******************************************************************
     * Returns the number of Deconfigured Memory in MB
     * @return long Value of deconfigured memory in MB
     *******************************************************************/
    public long getTotalMemoryDeconfig()
    {
        // Derived rather than read: 8192 MB installed minus 6144 MB OK gives 2048 MB, shown as 2.0
        // GB. The result is negative if TotalMemoryOK exceeds TotalMemoryInstalled.
        return ( getTotalMemoryInstalled() - getTotalMemoryOK() );
    }
    public float getTotalMemoryDeconfigInGB ()
    {
	return getTotalMemoryDeconfig() / DIMM.MB_IN_GB;
    }

    public String getTotalMemoryDeconfigStringInGB()
    {
        NumberFormat nf = DIMM.getMemoryNumberFormat(getLocale());
        return nf.format(getTotalMemoryDeconfigInGB());
    }
    /**
     * Returns the array of DIMM objects, one per DIMM slot.
     * @return DIMM[] - array of DIMM objects
     */
    public DIMM[] getDimms()
    {
        // Cached after the first call, so the same DIMM objects come back and later changes to the
        // instance are not seen.
        if(dimms != null)
            return dimms;

        int dimmSlotCount = getDIMMSlotCount();
        dimms = new DIMM[dimmSlotCount];

        // Parallel arrays indexed by slot. Each must hold at least DIMMSlotCount entries, or the
        // loop throws ArrayIndexOutOfBoundsException.
        boolean[] slotPopulated = getBooleanProperties("DIMMSlotPopulated");
        int[] type = getIntegerProperties("DIMMType");
        int[] size = getIntegerProperties("DIMMSize");
	String[] slotLabel = getStringProperties("DIMMLabel");
	int[] status = getIntegerProperties("DIMMStatus");

        for(int i = 0; i < dimmSlotCount; i++) {
            dimms[i] = new DIMM(slotPopulated[i], slotLabel[i], type[i], size[i], status[i], getLocale());
        }
        return this.dimms;
    }

    public int getCPUCountPerModule()
    {
        return getIntegerProperty("CPUCountPerModule");
    }

    public int getMaxCPUCount()
    {
        return getIntegerProperty("MaxCPUCount");
    }

    public int getCPUCount()
    {
        return getIntegerProperty("CPUCount");
    }

    public int getCPUModuleSlotCount()
    {
        return getIntegerProperty("CPUModuleSlotCount");
    }

    public int getCPUCountOK()
    {
        return getIntegerProperty("CPUCountOK");
    }

    /**
     * Counts DECONFIGURED only over the slots sampled by getCPUs, not over every CPUStatus entry.
     */
    public int getCPUDeconfigCount()
    {
        int decCount = 0;
        CPU[] cpus = getCPUs();
	for(int i=0; i < cpus.length; i++) {
            if(cpus[i].getStatus() == CPU.DECONFIGURED) {
                decCount++;
            }
        }

        return decCount;
    }

    public int getCPUClockDomain()
    {
        return getIntegerProperty("CPUClockDomain");
    }

    public long getCPUSpeed() {
        return getLongProperty("CPUSpeed");
    }

    public CPU[] getCPUs()
    {
        if(cpus != null)
            return cpus;

	// the CPU property arrays hold MaxCPUCount entries; take every
	// divisor-th entry to get one per CPU slot
	int cpuSlots = getCPUModuleSlotCount() * getCPUCountPerModule();
	// MaxCPUCount 8 with 2 module slots of 2 CPUs gives 4 slots and a divisor of 2, so entries 0,
	// 2, 4 and 6 are used. If either count is zero, the division throws ArithmeticException.
	int divisor = getMaxCPUCount() / cpuSlots;

	cpus = new CPU[cpuSlots];
	boolean[] slotPopulated = getBooleanProperties("CPUSlotPopulated");
	int[] status = getIntegerProperties("CPUStatus");

        int[] moduleNumber = getIntegerProperties("CPUModuleNumber");

	for (int i = 0; i < cpuSlots; i++) {
	    // The slot index i becomes the CPU label, not the sampled entry index.
	    cpus[i] = new CPU(slotPopulated[(i * divisor)], status[(i * divisor)], moduleNumber[(i * divisor)], i);
	}
	return cpus;
    }

    /*****************************************************************
     * Returns true if Cell has any failed or deconfigured device.
     * @return boolean True if cell has any failed or deconfigured device
     ****************************************************************/
    public boolean hasFailedOrDeconfiguredDevices()
    {
        boolean deconfigd = false;
        // Device counts are evaluated only for cells with status 4 or above that are not error
        // objects. Otherwise the result is false and no DIMM or CPU data is read.
        if(((getStatus() >= INACTIVE) && !isErrorObject()) && 
           ((getCPUDeconfigCount() > 0) 
            || (getDIMMDeconfigCount() > 0)
            || (getDIMMFailedCount() > 0)
            || (isConnectedToIOChassis() && !isREOInitialized()))) {
            deconfigd = true;
        }
        return deconfigd;
    }

    public int getCellArchitecture()
    {
        return getIntegerProperty("CellArchitecture");
    }

    public String getCellArchitectureString()
    {
        return WbemData.getPropertyString(OBJECT_PATH, "CellArchitecture" , getCellArchitecture());
    }

    public int getIODCVersion() {
	return getIntegerProperty("IODCVersion");
    }

    public String getCPUTypeString() 
    {
      ResourceBundle res = ResourceBundle.getBundle(resourceBundle, getLocale());
      // Only a status above 4 with PA architecture gives a hex code, e.g. IODCVersion 640 gives
      // "0x280". Every other case shows the localized unknown string.
      if (getStatus() > INACTIVE) {
        if (getCellArchitecture() == PA) {
           return "0x" + Integer.toHexString(getIODCVersion());
        }
        else {
          return  res.getString("unknown.string");
        }
      }
      else {
        return  res.getString("unknown.string");
      }
    }

    public String getCellCompatibilityLabelString()
    {
	return getStringProperty("CompatibilityLabel");
    }

    /***********************************************************************
     * Get the actual usage of this Cell
     * @return int - The actual usage of this Cell
     ***********************************************************************/
    public int getActualUsage()
    {
        return getIntegerProperty("CellUsage");
    }

    /***********************************************************************
     * Get the actual usage of this Cell in String representation
     * @return String - The actual usage of this Cell
     ***********************************************************************/
    public String getActualUsageString()
    {
        return WbemData.getPropertyString(OBJECT_PATH, "CellUsage" , getActualUsage());
    }

    public int getFirmwareMajorNumber() {
	return getIntegerProperty("FirmwareMajorNumber");
    }

    public int getFirmwareMinorNumber() {
	return getIntegerProperty("FirmwareMinorNumber");
    }

    public String getFirmwareRevision() {
	String revisionString = getStringProperty("FirmwareRevision");
	// A missing revision is shown as "?" rather than null.
	if (revisionString == null) {
	    revisionString = "?";
	}
	return revisionString;
    }

    public int getCellComplexType() {
	return getIntegerProperty("CellComplexType");

    }

    public int getCellBoardType() {
	return getIntegerProperty("CellBoardType");
    }

    public int getCPUModuleType() {
	return getIntegerProperty("CPUModuleType");
    }


    public int getCPUFrequencyType() {
	return getIntegerProperty("CPUFrequencyType");
    }

    /****************************************************************
     * Indicates if this Cell is connected to an I/O Chassis.
     * @return boolean True if cell is connected to I/O Chassis
     ***************************************************************/
    public boolean isConnectedToIOChassis()
    {
        return getBooleanProperty("ConnectedToIOChassis");
    }
    
    /****************************************************************
     * Determines if this Cell can be configured to be core 
     * I/O capable: it must be connected to an I/O Chassis and
     * have core I/O.
     * @return          Returns true if Cell is a Core Cell Capable cell,
     *                  otherwise false
     ***************************************************************/
    public boolean isCoreCellCapable()
    {
        return (isConnectedToIOChassis() && hasCoreIO());
    }
    
    /****************************************************************
     * Returns the ID of the I/O Chassis this Cell is connected to.
     * @return int  the connected I/O Chassis ID
     ***************************************************************/
    public int getConnectedIOChassisID()
    {
        return getIntegerProperty("ConnectedIOChassisID");
    }
    
    /*********************************************************************
     * Returns true if the Cell's I/O Chassis has been initialized by REO.
     * @return boolean True if Cell's I/O Chassis has been initialized by REO
     ********************************************************************/
    public boolean isREOInitialized()
    {
        return getBooleanProperty("REOInitialized");
    }

    public boolean hasCoreIO()
    {
        return getBooleanProperty("HasCoreIO");
    }
    /****************************************************************
     * Returns the actual GNI memory of this Cell.
     * @return int  <.. in MB ..>
     ***************************************************************/
    public int getActualGNIMemory()
    {
        return getIntegerProperty("ActualGNIMemory");
    }
    public String getActualGNIMemoryStringGB()
    {
        NumberFormat nf = DIMM.getMemoryNumberFormat(getLocale());
        // MB_IN_GB is a float, so this divides in floating point: 1536 MB gives 1.5.
        return nf.format(getActualGNIMemory() / DIMM.MB_IN_GB);
    }
    
    /****************************************************************
     * Returns the maximum supported interleave count of this Cell.
     * @return int  the maximum interleave count
     ***************************************************************/
    public int getMaxInterleaveCount()
    {
        return getIntegerProperty("MaxInterleaveCount");
    }
    
    /****************************************************************
     * Returns the interleave count of this Cell.
     * @return int   the interleave count
     ***************************************************************/
    public int getInterleaveCount()
    {
        return getIntegerProperty("InterleaveCount");
    }
    /***************************************************************
     * Returns an integer array of contribution values. 
     * Each value corresponds to the GNI index with the same array 
     * index.
     * @return An integer array of contribution values.
     **************************************************************/
     public int[] getInterleaveContribution()
     {
        return getIntegerProperties("InterleaveContribution");
     }
     
     /*****************************************************************
     * Get the number of DIMMs installed in this Cell.
     * Any slot whose status is other than OTHER_DIMM_STATUS is included 
     * @return              Returns the number of DIMMs installed
     *****************************************************************/
     public int getInstalledDIMMsCount()
     {
         DIMM dimms[] = getDimms();
         int installed = 0;
         for(int i=0; i < dimms.length; i++) {
             // Any status other than OTHER_DIMM_STATUS counts, including UNKNOWN_DIMM_STATUS.
             if(dimms[i].getStatus() != DIMM.OTHER_DIMM_STATUS) installed++;
         }
         return installed;
     }
     
     /**
      * Get the DIMM echelon size.
      * NOTE: This value is determined by looking at the DIMM Slot Label.
      * @return int The echelon size. The value will be
      * either 2 or 4.
      */
      public int getEchelonSize()
      {
          DIMM[] dimms = getDimms();
          
          // One flag per hex digit 0x0-0xF, used to count the distinct low digits across all DIMM
          // labels.
          boolean[] slots = new boolean[16];
          Arrays.fill(slots, false);
          
          for(int i=0; i < dimms.length; i++) {
              try {
                  String slotLabel = dimms[i].getSlotLabel();
                  // Labels are read as hex, so "1A" is 0x1A; the mask below keeps only its low
                  // digit, 0xA.
                  int digit = Integer.parseInt(slotLabel, 16);
                  
                  // ~0xFFFFFFF0 equals 0x0000000F.
                  digit = digit &  ~0xFFFFFFF0;

                  // The digit must be in the range 0x0 - 0xF
                  if(0 <= digit & digit < 16)
                      slots[digit] = true;
              } catch(NumberFormatException nfe) {
                  // Labels that are not hex are skipped; with assertions enabled they throw
                  // AssertionError instead.
                  assert(false);
              }
          }
                  
          int count = 0;
          for(int i=0; i < slots.length; i++) {
              if(slots[i]) count++;
          }

          // Exactly two distinct low digits gives 2; any other count, including 0 or 3, gives 4.
          if(count == 2) return count;

          return 4;
      }

     public ParunlockTask getBreakLockCmd(LoginCredentials credentials)
     {
        return (ParunlockTask.getBreakCellLockTask(getGlobalID(), credentials));
     }
}
