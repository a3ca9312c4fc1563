package com.hp.parmgr.model;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Source of the complex's cabinets, slots, cells, chassis, partitions and domains. Every list is a
 * raw List, so callers cast each element to the type named in the getter's comment.
 */
public abstract class Discovery {

	/**
	 * Marks "no partition", as opposed to a real partition ID.
	 */
	public static final int INVALID_PARTITION_ID = -1;
	private Locale locale;
	
	/**
		* Indicates whether the local host belongs to this Complex.
		* @return true if the local host is in this Complex.
		*/
	public abstract boolean thereIsALocalPartition();
	
	/**
		* Returns the Complex profile.
		* @return the Complex profile.
		*/
	public abstract Complex getComplex();
	
	/**
	 * Returns the Complex pending profile.
	 * @return the Complex pending profile.
	 */
	public abstract Complex getPendingComplex();
		
	/**
		* Returns a List of Cabinets in this complex.
		* @return List of Cabinets.
		*/
	public abstract List getCabinets();
	
	/**
	 * Returns the specified Cabinet.
	 * @return the specified Cabinet.
	 */
	public abstract Cabinet getCabinet(int cabinetID);
	    
	/**
	 * Returns a List of Chassis Slots in this complex.
	 * @return List of Chassis Slots.
	 */
	public abstract List getChassisSlots();
	
	/**
	 * Returns a List of Chassis Slots in this cabinet.
	 */
	public abstract List getChassisSlotsInCabinet(int cabinetID);
	
	/**
		* Returns a List of Chassis Slots assigned to a partition.
		*/
	public abstract List getChassisSlotsInPartition(int partitionID);
	
	/**
		 * Returns the slot associated with this IO Chasssis.
		 * @param cabinetID the cabinet containing the IO Chassis.
		 * @param ioBayNumber the bay number within the cabinet.
		 * @param slotNumber is either 0 or 1.
		 * @return The slot associated with this IO Chasssis.
	 */
	public abstract IOChassisSlot getChassisSlot(int cabinetID, int ioBayNumber, int slotNumber);
	
	/**
	 * Looks the slot up by its single chassis slot ID instead of the cabinet, bay and slot triple.
	 */
	public abstract IOChassisSlot getChassisSlot(int chassisSlotID);
  
	/**
		* Returns the specified IOChassis.
		* @param cabinetID the cabinet containing the IO Chassis.
		* @param ioBayNumber the bay number within the cabinet.
		* @param slotNumber is either 0 or 1.     
		* @return the specified IOChassis.
		*/
	public abstract IOChassis getChassis(int cabinetID, int ioBayNumber, int slotNumber);
	
	/**
	* Returns the specified IOChassis.
	* @param slot the chassis slot containing the IO Chassis.
	* @return the specified IOChassis.
	*/
	public abstract IOChassis getChassis(IOChassisSlot slot);
	    
	public abstract IOChassis getChassis(int chassisID);
	    
	/**
		* Returns a List of I/O Chassis in this complex.
		* @return List of IOChassis.
		*/
	public abstract List getAllChassis();
		
	/**
		* Returns a List of Partitions in the complex.
		* @return List of Partitions.
		*/
	public abstract List getPartitions();
    
	/**
		* Returns the specified Partition.
		* @param ID Identifier of the partition to return.
		* @return The specified partition profile object, or null if it does
		* not exist.
		*/
	public abstract HWPartition getPartition(int ID);
	
	
	/**
		* Does a partition with the specified ID exist?
		* @param ID the partition ID to check.
		* @return True if it exists, false otherwise.
		*/
	public abstract boolean partitionExists(int ID);
		
	/**
		* Returns a List of Cell Slots.
		* @return List of Cell Slots.
		*/
	public abstract List getCellSlots();
	
	
	/**
		* Returns a List of Cell Slots  in the specified cabinet.
		*/
	public abstract List getCellSlotsInCabinet(int cabinetID);
	
	
	/**
		* Returns a List of Cell Slots  in a specific partition.
		*/
	public abstract List getCellSlotsInPartition(int partitionID);
		
	public abstract CellSlot getCellSlot(int cellSlotNumber);
	
	/**
	 * Returns the cell with the given global cell ID.
	 */
	public abstract Cell getCell(int globalID);
	
	/**
	 * Returns a Listof cells.
	 * @return List of Cells in the complex.
	 */
	public abstract List getCells();
    
	/**
		* Returns a List of Domains in the cabinet.
		* @return List of Domains in the cabinet.
		*/
	public abstract List getDomains(int cabinetID);
	/** 
		* Returns a List of the Domains in the Complex.
		* @return List of the Domain in the Complex.
		*/
	public abstract List getDomains();    
	/**
	 * The clear* methods each drop one group of cached data, or one entry of it, in an
	 * implementation.
	 */
	public abstract void clearCache();
	public abstract void clearComplexProfileCache();
	public abstract void clearPendingProfileCache();
	public abstract void clearPartitionCache();
	public abstract void clearCachedPartition(int partitionID);
	public abstract void clearCabinetCache();
	public abstract void clearCellCache();
	public abstract void clearCachedCell(int cellID);
	public abstract void clearCellSlotCache();
	public abstract void clearChassisCache();
	public abstract void clearCachedChassis(int cabinetID, int ioBayNumber, int slot);
	public abstract void clearCachedChassis(int chassisID);
	public abstract void clearChassisSlotCache();
	public abstract void clearDomainCache();
    
	/**
	 * This class always answers true; subclasses may override it.
	 */
	public boolean isCached() {
		return true;
	}
    
	public abstract String getLastUpdateTime();
	
	/**
	 * Falls back to the JVM default while no locale is set, so the result is never null.
	 */
	public Locale getLocale() {
		if(locale == null) {
			return Locale.getDefault();
		}else{
		return locale;
		}
	}
	
	/**
	 * Passing null brings back the default-locale fallback.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public abstract int  getPartitionStatus(int partitionID);
	public abstract String getPartitionStatusString(int partitionID);
	
	public abstract Map getInterleaveRangesForPartition(int partitionID);
	public abstract double getRequestedCLMForCellInGB(int cellGlobalID);
	
	public abstract int getComplexType();
	public abstract boolean isRemoteComplex();
	public abstract boolean isChassisLEDPresent();
	public abstract boolean isCellInPartition(int cellGlobalId, int partitionId);
}
