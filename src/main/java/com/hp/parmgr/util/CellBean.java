/*
 * Holds the wizard's per-cell settings for one cell of a hardware partition profile: its ID and
 * label, base or floating type, core choice, use-on-next-boot flag, failure usage and requested
 * CLM memory. The CLM request is stored either as eighths of the cell's OK memory or as an
 * absolute count of 0.5 blocks. One constructor takes a Cell and slot and sets defaults; the other
 * reads the settings back from a profile, complex and discovery. Display getters build "ok /
 * deconfig / max" strings and fall back to zeros when no Cell is attached. Ordering, equality and
 * hashing all use only the global ID, so beans sort and match by cell.
 */
package com.hp.parmgr.util;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.DIMM;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.NParComponent;

public class CellBean implements Comparable {

    // CLM fractions are given in eighths of the cell's memory
    public final static int CLM_FRACTION_DENOMINATOR = 8;
    
    /**
     * Size of one absolute CLM block in the units getCLMAmount returns; for example, 6 blocks give
     * 6 × 0.5 = 3.0.
     */
    public final static double  CLM_ABSOLUTE_BLOCKSIZE = 0.5;
    
    private Cell cell;  /* may be null if a placeholder bean for an error object */
    private int cellID; 
    private String longLabel;
    private int coreChoice;
    private int cellType;
    private boolean useOnNextBoot;
    private int failureUsage;
    /**
     * clmFraction is read only when useFraction is true; otherwise clmAmount is the stored
     * request.
     */
    private int clmFraction;
    private boolean useFraction;
    private double clmAmount;
    
    /**
     * Starts a base cell with no core choice and no CLM, used on next boot with normal failure
     * usage. newCell is dereferenced at once, so it must not be null. When assertions are on, a
     * non-error cell must not be active.
     */
    public CellBean(Cell newCell, CellSlot cellSlot) {
        cell = newCell;
        cellID = cell.getGlobalID();
        longLabel = cellSlot.getLongLabel();
        cellType = Cell.BASE;
        coreChoice = Cell.CORE_CHOICE_NONE;
        clmAmount = 0;
        clmFraction = 0;
        useFraction = false;
        if (!isErrorObject()) {
            assert(! (cell.getStatus() == NParComponent.ACTIVE));
        }
        useOnNextBoot = true;
        failureUsage = HWPartition.NORMAL_FAILURE_USAGE;
    }
    
    /**
     * Rebuilds a bean from an existing profile. The cell is looked up first because
     * getTotalMemoryOKInGB reads it for floating cells; a missing cell makes that call return 0.
     */
    public CellBean(int id, HWPartition profile, Complex complex, Discovery discovery) {
        clmAmount = 0;
        cell = discovery.getCell(id); // may be null if error object
        cellID = id;
        longLabel = discovery.getCellSlot(cellID).getLongLabel();
        cellType = complex.getCellType(id);
        // The complex reports a floating cell as 2; the wizard uses 5, with all its memory local.
        if (cellType == Complex.FLOATING) {
            cellType = Cell.FLOATING;
            // A floating cell requests all of its OK memory: the fraction is 8/8 and clmAmount
            // gets the full OK total. useFraction stays false, so getCLMAmount returns that stored
            // total.
            clmFraction = CLM_FRACTION_DENOMINATOR;
            clmAmount = getTotalMemoryOKInGB();
        }
        useOnNextBoot = profile.getCellUseOnNextBoot(id);
        failureUsage = profile.getFailureUsage(id);
        coreChoice = profile.getCoreCellChoice(id);
        // fill in CLM requested amount, either as a fraction of the cell's
        // memory or as a number of absolute blocks
        if (cellType == Cell.BASE) {
          // The GNI spec type chooses the CLM mode: 2 requests the whole cell as a fraction, 3 and
          // 4 use absolute blocks, and 5 treats the block count as eighths.
          int numOfCLMBlocks = complex.getGNIPerCell(id);
          switch (complex.getGNISpecType(id)) {
            case 2:
              useFraction = true;
              clmFraction = CellBean.CLM_FRACTION_DENOMINATOR;
              break;
            case 3:
              useFraction = false;
              clmAmount = ((double) numOfCLMBlocks) * CellBean.CLM_ABSOLUTE_BLOCKSIZE;
              break;
            case 4:
              useFraction = false;
              clmAmount =  ((double) numOfCLMBlocks) * CellBean.CLM_ABSOLUTE_BLOCKSIZE;
              break;
            case 5:
              useFraction = true;
              clmFraction = numOfCLMBlocks;
              break;
            default:
              clmAmount = 0;
              break;
          }
          // The amount is recomputed from the block count. In fraction mode, 3 eighths of 16 GB OK
          // gives 3 × 16 / 8 = 6.0. In absolute mode, 3 blocks give 1.5.
          if (useFraction) {
            // With no cell, or an error cell, there is no memory to take a fraction of, so the
            // request is 0.
            if ((isErrorObject()) || (this.cell == null)) {
              this.clmAmount = 0;
            } else {
              this.clmAmount = (((double) numOfCLMBlocks) * this.cell.getTotalMemoryOKInGB()) / CellBean.CLM_FRACTION_DENOMINATOR;
            }
          } else {
              this.clmAmount = ((double) numOfCLMBlocks) * CellBean.CLM_ABSOLUTE_BLOCKSIZE;
          }
        }
    }
    
    public int getGlobalID() {
        return cellID;
    }

    public Cell getCell() {
        // may be null if an error object
        return cell;
    }
    
    public void setCell(Cell cellRef) {
        cell = cellRef;
    }
    
    /**
     * The value comes from a form string; Integer.parseInt throws NumberFormatException if it is
     * not numeric.
     */
    public void setCoreChoice(String newCoreChoice) {
        coreChoice = Integer.parseInt(newCoreChoice);
        assert((coreChoice == Cell.CORE_CHOICE_NONE)||(((1 <= coreChoice) && ((coreChoice <= HWPartitionBean.MAX_CORE_CELLS))))); // BAD parameter passing code
    }
    
    public String getLongLabel() {
        return longLabel;
    }

    public int getCoreChoice() {
        return coreChoice;
    }
    
    public double getTotalMemoryOKInGB() {
        if (cell != null) {
            return cell.getTotalMemoryOKInGB();
        } else {
            return 0;
        }
    }

    
    /**
     * Deconfigured CPUs are the total count minus the OK count, and the maximum is module slots
     * times CPUs per module. For example, 3 OK out of 4 installed with 2 × 2 slots gives "3 / 1 /
     * 4".
     */
    public String getCPUsOkDeconfigMax() {
        int okCount = 0;
        int deconfigCount = 0;
        int maxCount = 0;

        if (cell != null) {
            okCount = cell.getCPUCountOK();
            maxCount = cell.getCPUModuleSlotCount() * cell.getCPUCountPerModule();
            deconfigCount = cell.getCPUCount() - okCount;
        }
        return new StringBuffer().append(okCount)
                        .append(" / ")
                        .append(deconfigCount)
                        .append(" / ")
                        .append(maxCount).toString();        
    }
    
    public String getDIMMsOkDeconfigMax() {
        int okCount = 0;
        int deconfigCount = 0;
        int maxCount = 0;

        if (cell != null) {
            maxCount = cell.getDIMMSlotCount();
            DIMM[] dimms = cell.getDimms();
            
            // Only the first getDIMMSlotCount entries are checked. An unpopulated slot adds to the
            // maximum but to neither the OK nor the deconfigured count.
            for (int curDimm = 0; curDimm < maxCount; curDimm++) {
              if (dimms[curDimm].isPopulated()) {
                  if (dimms[curDimm].getStatus() == DIMM.DIMM_OK) {
                      okCount++;
                  } else {
                      deconfigCount++;
                  }
              }
            }
        }
        
        return new StringBuffer().append(okCount)
                    .append(" / ")
                    .append(deconfigCount)
                    .append(" / ")
                    .append(maxCount).toString();
    }

    public String getMemoryOkDeconfig() {
        if (cell != null) {
            return new StringBuffer().append(cell.getTotalMemoryOKStringInGB())
                        .append(" / ")
                        .append(cell.getTotalMemoryDeconfigStringInGB()).toString();
        }
        return "0/0";
    }
    
   public boolean isConnectedToIOChassis() {
        if (cell != null) {
            return cell.isConnectedToIOChassis();
        } else {
            return false;
        }
   }
    
    /**
     * returns the ID of the I/O chassis that the cell is connected to
     */
   public int getConnectedIOChassisID() {
       // Dereferences cell directly, so call this only when a Cell is attached, for example after
       // isConnectedToIOChassis returns true.
       return cell.getConnectedIOChassisID();
   }
   
   public boolean canBeCore() {
       // The && short-circuits: isConnectedToIOChassis is false for a null cell, so hasCoreIO is
       // reached only when a cell exists.
       return (isConnectedToIOChassis() && cell.hasCoreIO());
   }
   
    public void setType(String newType) {
        cellType = Integer.parseInt(newType);
        assert((cellType == Cell.BASE)||(cellType == Cell.FLOATING)); // BAD parameter passing code
    }

    public int getType() {
        return cellType;
    }
   
   public void setUseOnNextBoot(String newUseOnNextBoot) {
       // Only the exact string "true" sets the flag; "TRUE" or any other value clears it, and null
       // throws NullPointerException.
       useOnNextBoot = newUseOnNextBoot.equals("true");
   }

   public boolean getUseOnNextBoot() {
       return useOnNextBoot;
   }
   
   public void setFailureUsage(String newFailureUsage) {
       failureUsage = Integer.parseInt(newFailureUsage);
       assert((failureUsage == HWPartition.NORMAL_FAILURE_USAGE)
          ||(failureUsage == HWPartition.NO_INTERLEAVE_FAILURE_USAGE)
          ||(failureUsage == HWPartition.FLOATING_FAILURE_USAGE)
          ||(failureUsage == HWPartition.DECONFIGURE_FAILURE_USAGE)
          ); // BAD parameter passing code
   }
   
   public int getFailureUsage() {
       return failureUsage;
   }

   public void setUseFraction(boolean newUseFraction) {
       useFraction = newUseFraction;
   }
   
   public boolean getUseFraction() {
      return useFraction;
   }
   
  /**
   * Set the absolute CLM amount currently requested.
   */    
   public void setCLMAmount(double newCLMAmount) {
       clmAmount = newCLMAmount;
   }

  /**
   * Convert the values that are needed based upon the current state of CellBean (e.g. what values
   * are active), and then return this value out.
   */    
   public double getCLMAmount() {
       // Fraction mode recomputes from the cell's current OK memory on each call, so 2 eighths of
       // 16 GB gives 4.0. Absolute mode returns the stored amount. With no cell the result is 0 in
       // either mode.
       if (cell != null) {
           if (useFraction) {
               return (cell.getTotalMemoryOKInGB() * this.clmFraction) / CellBean.CLM_FRACTION_DENOMINATOR;
           } else {
               return this.clmAmount;
           }
       } else {
           return 0; 
       }
   }
    
    public void setCLMFraction(int newCLMFraction) {
        // The fraction must lie between 0 and 8 eighths; this is checked only when assertions are
        // enabled.
        assert(( 0 <= newCLMFraction)
                 && (newCLMFraction <= CellBean.CLM_FRACTION_DENOMINATOR));
        
        clmFraction = newCLMFraction;
    }
    
    public int getCLMFraction() {
        return clmFraction;
     }
     
    public boolean isErrorObject() {
        // A bean with no Cell attached is reported as not being an error object.
        if (cell != null) {
            return cell.isErrorObject();
        } else {
            return false;
        }
    }
    
    /**
     * satisfy comparable interface by comparing on global ID
     *
     * @throws NullPointerException if o is null
     */
    public int compareTo(Object o) {
        if (o == null) {
            throw new NullPointerException();
        }
        CellBean cellBean = (CellBean) o;
        
        if (getGlobalID() == cellBean.getGlobalID()) {
            return 0;
        } else {
            // Orders beans by ascending global ID; for example, ID 2 compared with ID 5 gives -1.
            return (getGlobalID() < cellBean.getGlobalID()?-1:1);
        }
            
        
    }
    
    /**
     * implement equals by relying upon globalID for uniqueness.
     * cannot use obj.compareTo as if o = null, is defined as false, not NullPointerException
     * @return false if object o is null, else result of ID check
     */
    
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            // The cast means that comparing with a non-CellBean throws ClassCastException instead
            // of returning false.
            return (getGlobalID() == ((CellBean) o).getGlobalID());
        }
    }
    
    public int hashCode() {
        // Using the global ID as the hash keeps equal beans in the same bucket, matching equals.
        return getGlobalID();
    }

}
