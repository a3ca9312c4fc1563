package com.hp.parmgr.model;

import com.hp.npar.mof.PropertyStrings;
import com.hp.parmgr.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMValue;

/**
 A container for Wbem discovery data.
 When an individual getXxx method in this class is called, one of the 
 following will occur:
 <ol>
 <li>If there is cached data for Xxx, this will be returned.
 <li>If there is no cached data for Xxx, the data will be gathered from
     the WBEM provider, cached, and returned.
 </ol>
 To clear cached data, call the clearXxxCache method.
 
 @see Complex
 @see Cabinet
 @see HWPartition
 @see Cell
 @see Domain
 */
public class WbemData extends Discovery
{
	/** The active complex profile. */
	private Complex					activeComplex;
	
	/** The pending complex profile. */
	private Complex					pendingComplex;
	
	/**
	 A container of {@link Cabinet} objects, keyed by cabinet ID. <p>
	 
	 @invariant {@link Cabinet} objects are returned in order of cabinet ID.
	 */
	private TreeMap					cabinets;
	
	/** A list of {@link Domain} objects. */
	private ArrayList				domains;
	
	/** A list of {@link CellSlot} objects. */
	private ArrayList				cellSlots;
	
	/**
	 A container of {@link IOChassisSlot} objects, keyed by slot ID. <p>
	 
	 @invariant {@link IOChassisSlot} objects are returned
	 in order of slot ID.
	 */
	private TreeMap					ioChassisSlots;
	
	/** threshold of new cleared partitions. */
	public final static int 		CLEARED_PARTITION_THRESHOLD = 4;
	/**
	 A container of {@link HWPartition} objects, keyed by partition ID. <p>
	 
	 @invariant {@link HWPartition} objects are returned in order of partition ID.
	 */
	private TreeMap					partitions;
	
	/** A set of partitions removed from cache */ 
	private HashSet					clearedPartitions;
	
	/** threshold of new cleared cells. */
	public final static int 		CLEARED_CELL_THRESHOLD = 2;
	/**
	 A container of {@link Cell} objects, keyed by cell ID. <p>
	 
	 @invariant {@link Cell} objects are returned in order of cell ID.
	 */
	private TreeMap					cells;
	
	/** A set of cells removed from cache */ 
	private HashSet					clearedCells;
	
	/** threshold of new cleared chassis */
	public final static int 		CLEARED_CHASSIS_THRESHOLD = 2;
	
	/**
	 A container of {@link IOChassis} objects, keyed by chassis slot ID. <p>
	 
	 @invariant {@link IOChassis} objects are returned 
	 in order of chassis slot ID.
	 */
	private TreeMap					ioChassisInChassisSlots;
	
	/** A set of chassis removed from cache */ 
	private HashSet					clearedChassis;
	
	private Provider                provider;
	private ResourceBundle          bundle;
	
	/**
	 Create an empty WbemData object.
	 */
	public WbemData(Provider provider)
	{
		bundle = ResourceBundle.getBundle("com.hp.parmgr.util.LogMessages",
			Log.getLocale());

		this.provider = provider;
	}
		
    /** 
     Check if there is a local partition.
     @return true if there is a local partition, false otherwise:
     */
	public boolean thereIsALocalPartition()
	{
		return (!provider.isRemoteComplex());
	}
	
	// Extern methods which fetch/return data from/to WBEM /////////////////////

	/** Get the active complex instance. */
	public synchronized Complex getComplex()
	{   
		if (activeComplex!=null)
		{
			return activeComplex;
		}
		else
		{   
			CIMInstance instanceCIM; 
			// Profile 0 is the active complex and must exist. The pending complex uses profile 1
			// and may be absent.
			instanceCIM = provider.getInstance("HP_NParComplex",
                                             "ProfileID",
                                             new CIMValue(new Integer(Complex.ACTIVE)));
			
			activeComplex = new Complex(instanceCIM, provider);  
			  
			List complexInError = null;
			// The lock is checked before the general error check, so a locked complex surfaces as
			// LockedObjectError rather than ComplexReadError. In both cases activeComplex stays
			// cached and the same error is thrown on every later call until the cache is cleared.
			if (hasLockError(activeComplex, bundle.getString(
				"WbemData.complexLockLabel")))
			{
				complexInError = new ArrayList(1);
				complexInError.add(activeComplex);
			}
			if (complexInError != null)
			{
				throw new LockedObjectError(complexInError);
			}

			if (activeComplex.isErrorObject())
			{
				throw new ComplexReadError(activeComplex);
			}
			else
			{
				return activeComplex;
			}	
		}
	}

	 public synchronized Complex getPendingComplex()
	 {
		 if (pendingComplex != null)
		 {
			 return pendingComplex;
		 }
		 else
		 {
			 CIMInstance instanceCIM;
			 instanceCIM = provider.getOptionalInstance("HP_NParComplex",
				"ProfileID",
				new CIMValue(new Integer(Complex.PENDING)));
			 if (instanceCIM != null)
			 {
			   pendingComplex = new Complex(instanceCIM, provider);			   
			 }
			 else
			 {
				 pendingComplex = null;
			 }
			 // pendingComplex not available
			 // means the same as pendingComplex == null
			 if ((pendingComplex != null) &&
			 	(pendingComplex.getErrorCode()==17))
			 {
				 pendingComplex = null;
			 }
			 if (pendingComplex != null)
			 {   
				 if (hasLockError(pendingComplex, bundle.getString(
					 "WbemData.pendingComplexLockLabel")))
				 {
					List complexInError = new ArrayList(1);
					complexInError.add(pendingComplex);
					throw new LockedObjectError(complexInError);
				 }
			 }			 
			 // A null result is not cached as "absent": the next call queries the provider again.
			 return pendingComplex;
		 }
	 }
	
	/** Get all cabinets, in order of ID. */
	public synchronized List getCabinets()
	{
		updateCabinetData();
		
		return new ArrayList(cabinets.values());
	}

	/** Get the cabinet with a specified ID. */
	public synchronized Cabinet	getCabinet(int cabinetID)
	{
		updateCabinetData();
  
		return (Cabinet) cabinets.get(new Integer(cabinetID));
	}

	/** Get all I/O chassis slots, in order of ID (cab, bay, slot). */
	public synchronized List getChassisSlots()
	{
		updateChassisSlotData();
		
		return new ArrayList(ioChassisSlots.values());
	}
	
	/** Get the I/O chassis slot with a specified (cabinetID, bayNumber, slotID). */
	public synchronized IOChassisSlot getChassisSlot(int cabinetID, int bayNumber, int slotID)
	{
		updateChassisSlotData();
		
		Integer   key = getChassisKey(cabinetID, bayNumber, slotID);
		
		return (IOChassisSlot) this.ioChassisSlots.get(key);
	}
	
	/** Get the I/O chassis slot with a specified ID. */
	public synchronized IOChassisSlot getChassisSlot(int chassisSlotID)
	{
		updateChassisSlotData();
		
		return (IOChassisSlot) this.ioChassisSlots.get(new Integer(chassisSlotID));		
	}
	
	/**
	 Get all I/O chassis slots in the specified cabinet, in order of ID. 
	 @param cabinetID ID of cabinet in which the slot is located.
	 @return All chassis slots in the specified cabinet, in order of ID.
	 */
	public synchronized List getChassisSlotsInCabinet(int cabinetID)
	{
		List					chassisSlots;
		
		chassisSlots = getChassisSlots();
		List					chassisSlotsInCabinet = new ArrayList(12);
		
		for (Iterator i = chassisSlots.iterator(); i.hasNext(); )
		{
			IOChassisSlot ioChassisSlot = (IOChassisSlot) i.next();
			
			if (ioChassisSlot.getCabinetID() == cabinetID)
			{
				chassisSlotsInCabinet.add(ioChassisSlot);
			}
		}
		
		return chassisSlotsInCabinet;
	}
	
	/**
	 Get all I/O chassis slots in the specified partition, in order of ID. 
	 Additionally, this function will find I/O chassis which have no
	 cell connection at all, if partition ID == -1.
	 @param partitionID ID of partition in which the slot is located.
	 @return All chassis slots in the specified partition, in order of ID.
	 */
	public synchronized List getChassisSlotsInPartition(int partitionID)
	{
		List					cellSlotsInPSP, chassisSlots;
		chassisSlots = new ArrayList(20);
		HashSet					cellInError = new HashSet();
		
		cellSlotsInPSP = getCellSlotsInPartition(partitionID);
		
		for (Iterator i = cellSlotsInPSP.iterator(); i.hasNext(); )
		{
			CellSlot	cellSlot = (CellSlot) i.next();
			Cell 		cell = getCell(cellSlot.getID());
			if (cell != null)
        	{
                if (cell.isErrorObject())
                {
                	cellInError.add(new Integer(cellSlot.getID()));
                	continue;
                }
				if (cell.isConnectedToIOChassis())
				{
					int ioChassisSlotID = cell.getConnectedIOChassisID();
					IOChassisSlot ioChassisSlot = getChassisSlot(ioChassisSlotID);
					chassisSlots.add(ioChassisSlot);
				}				
			}
		}

		// Chassis whose cell could not be read are found through the chassis side, by matching the
		// cell ID they report. Partition -1 additionally collects chassis with no cell connection.
		if (cellInError.size() != 0 || partitionID == INVALID_PARTITION_ID)
		{
			List allChassis = getAllChassis();
			for (Iterator i = allChassis.iterator(); i.hasNext(); )
			{
				IOChassis chassis = (IOChassis) i.next();
				if (chassis.isErrorObject())
				{
					continue;
				}
				boolean connected = chassis.isConnected();
				// The error-cell set is only non-empty for the partition being scanned, so chassis
				// of other partitions are not pulled in.
				if (connected && cellInError.contains(new Integer(chassis.getConnectedCellID())))
				{
					IOChassisSlot ioChassisSlot = getChassisSlot(chassis.getSlotID());
					chassisSlots.add(ioChassisSlot);
				}
				else
				{
					if (!connected && partitionID == INVALID_PARTITION_ID)
					{
						chassisSlots.add(getChassisSlot(chassis.getSlotID()));
					}
				}
			}
		}
		
		return chassisSlots;
	}
	
	/**
     Get the I/O chassis with a specified I/O chassis slot
     (cabinetID, bayNumber, slotID).
 	 @param cabinetID the cabinet ID.
 	 @param bayNumber the bay number.
 	 @param slotID the slot ID.
 	*/
 	public synchronized IOChassis	getChassis(int cabinetID, 
  						int bayNumber, int slotID)
	{
		Integer key = getChassisKey(cabinetID, bayNumber, slotID);
		updateChassisData(key);
		
		return (IOChassis) ioChassisInChassisSlots.get(key);
	}
	
	/** 
	 Get the I/O Chassis with a specified I/O chassis slot, 
	 using the I/O chassis slot as a key to the chassis.
	 @param ioChassisSlot the iochassis slot.
	 */
	public synchronized IOChassis	getChassis(IOChassisSlot ioChassisSlot)
	{
		if (ioChassisSlot == null)
		{
			return null;
		}
		else
		{
			Integer key = getChassisKey(ioChassisSlot); 
			updateChassisData(key);
			
			return (IOChassis) ioChassisInChassisSlots.get(key);
		}
	}
	
	/** 
	 Get the I/O Chassis with the specified slotID.
	 @param slotID - also: this is (cab, bay, chassisslot)
	 */
	public synchronized IOChassis getChassis(int slotID)
	{
		Integer key = new Integer(slotID);
		updateChassisData(key);
		
		return (IOChassis) ioChassisInChassisSlots.get(key);
	}
	
	/** Get all I/O chassis OF TYPE IO CHASSIS, in order of ID (cab, bay, slot). */
	public synchronized List getAllChassis()
	{
		updateChassisData();

		ArrayList allChassis = new ArrayList(20);
		
		for (Iterator i = ioChassisInChassisSlots.values().iterator(); i.hasNext(); )
		{
			allChassis.add(i.next());
		}
		
		return allChassis;
	}
	
	/** Get all hardware partitions, in order of ID. */
	public synchronized List getPartitions()
	{
		updatePartitionData();
		
		return new ArrayList(partitions.values());
	}

	/** Get the partition with a specific hardware partition ID. */
	public synchronized HWPartition getPartition(int hardwarePartitionID)
	{
		updatePartitionData(hardwarePartitionID);
		
		return (HWPartition) partitions.get(new Integer(hardwarePartitionID));
	}
  
	  public synchronized boolean partitionExists(int hardwarePartitionID)
	  {

		  Integer key = new Integer(hardwarePartitionID);
		  CIMInstance partitionCIM = provider.getInstance("HP_NParPartition",
			"PartitionID",
			  new CIMValue(key));
		  // Always makes a fresh provider query and leaves the partition cache untouched.
		  return (new HWPartition(partitionCIM)).isDefined();
	  }
	
	/** Get all cell slots, in increasing global cell slot ID order. */
	public synchronized List getCellSlots()
	{
		// The returned list is the cache itself, not a copy. Callers that modify it change the
		// cached data until clearCellSlotCache is called.
		if (cellSlots != null)
		{
			return cellSlots; 	// cached value
		}
		cellSlots = new ArrayList(16);
	
		for (Enumeration e = provider.enumerateInstances("HP_NParCellSlot");
			e.hasMoreElements();)
		{
			CIMInstance instance = (CIMInstance) e.nextElement();
			CellSlot cellSlot = new CellSlot(instance);
			cellSlots.add(cellSlot); 
		} 
		
		return cellSlots;
	}
	   
	/** Get the cell slot with a given ID. */
	public CellSlot	getCellSlot(int cellSlotID)
	{
		List cellSlotList = getCellSlots();
		
		try
		{
			// Try to guess the correct index
			CellSlot cellSlot = (CellSlot) cellSlotList.get(cellSlotID);
			if (cellSlot.getID() == cellSlotID)
			{
				return cellSlot;
			}
		}
		catch (IndexOutOfBoundsException idxoob)
		{
		}
		
		// Try (expensive) linear search
		for (Iterator i = cellSlotList.iterator(); i.hasNext();)
		{
		 	CellSlot cellSlot = (CellSlot) i.next();
		 	if (cellSlot.getID() == cellSlotID)
		 	{
		 		return cellSlot; // found the correct cell slot
		 	}
		}
		// Should never get here
		return null;
	}
	   
	/** 
	 Get all cell slots which are located in a given cabinet, 
	 in increasing global cell slot ID order. 
	 @param cabinetID ID of cabinet in which the slot is located; 
	 */
	public List	getCellSlotsInCabinet(int cabinetID)
	{
		List					cellSlots;
		
		cellSlots = getCellSlots();
		List					cellSlotsInCabinet = new ArrayList(8);
		
		for (Iterator i = cellSlots.iterator(); i.hasNext(); )
		{
			CellSlot cellSlot = (CellSlot) i.next();
			if (cellSlot.getCabinetID() == cabinetID)
			{   
				cellSlotsInCabinet.add(cellSlot);
			}
		}
		
		return cellSlotsInCabinet;
	}

	/** 
	 Get all cell slots which belong to a given hardware partition,
	 in increasing global cell slot ID order. 
	 @param partitionID ID of the hardware partition to which the cells belong;
	 */
	public List	getCellSlotsInPartition(int partitionID)
	{
 		List cellSlots = getCellSlots();	// list of all cell slots
 		
 		List cellSlotsInPartition = new ArrayList(16); // list we will return 
														// if correct partition.ID

		for (Iterator i = cellSlots.iterator(); i.hasNext();)
		{
		 	CellSlot cellSlot = (CellSlot) i.next();
		 	
			if (isCellInPartition(cellSlot.getID(), partitionID))
			{
				cellSlotsInPartition.add(cellSlot);
			}
	 	}
		return cellSlotsInPartition;
	}
  
	/** Get all cells, in increasing cell ID order. */
	public synchronized List getCells()
	{
		updateCellData();
		
		return new ArrayList(cells.values());
	}
	
	/** Get the cell with a specified global ID. */
	public synchronized Cell getCell(int globalID)
	{
		updateCellData(globalID);
		
		return (Cell) cells.get(new Integer(globalID));
	}
	
	/** Get all power and cooling domains, in increasing domain ID order. */
	public synchronized List getDomains()
	{
		if (domains != null)
		{
			// As with cell slots, the cached list itself is returned.
			return domains; 	// This is a cached list of domains.
		}
		domains = new ArrayList(16);
		
		for (Enumeration e = provider.enumerateInstances(
				  "HP_NParPowerCoolingDomain"); e.hasMoreElements();)
		{
		  CIMInstance instance = (CIMInstance) e.nextElement();
			Domain domain = new Domain(instance);
			domains.add(domain);
		}
		return domains;
	}
	
	/**
	 Get all power and cooling domains with a specified cabinet ID, 
	 in increasing domain ID order. 
	 @param cabinetID The cabinet ID.
	 */
	public List	getDomains(int cabinetID)
	{
		List						domains;
		
		domains = getDomains();
		List						domainsInCabinet = 
										new ArrayList(16);
		
		for (Iterator i = domains.iterator(); i.hasNext(); )
		{
			Domain domain = (Domain) i.next();
			if (domain.getCabinetID() == cabinetID)
			{
				domainsInCabinet.add(domain);
			}
		}
		return domainsInCabinet;
	}
	
	/**
	 * Return the time when the wbem data was last updated.
	 * @return the time when the wbem data was last 
	 * updated.
	 */
	public String getLastUpdateTime()
	{
		return provider.getLastUpdateTime();
	}

	/// Methods which clear cached data ///////////////////////////////////////

	/** 
	 Is any cached data present? 
	 @return true if any data has been cached for this object.
	 */
	public synchronized boolean	isCached()
	{
		// Reports true only when every listed cache is built. The pending complex and domains are
		// not part of the check.
		if (activeComplex == null || cabinets == null || 
				  partitions == null || cells == null || cellSlots == null || 
				  ioChassisSlots == null || ioChassisInChassisSlots == null )
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/** Clear all cached data owned by this object. */
	public synchronized void clearCache()
	{
		// The dirty sets are not reset here. The next full build ignores stale entries, but they
		// stay in the sets and are refetched later.
		activeComplex 			= null;
		pendingComplex			= null;
		cabinets 				= null;
		domains 				= null;
		partitions 				= null;
		cells 					= null;
		cellSlots               = null;
		ioChassisSlots 			= null;
		ioChassisInChassisSlots = null;
		
		provider.clearLastUpdateTime();
	}
	
	/** Clear the profile cache. */
	public synchronized void	clearComplexProfileCache()
	{
		activeComplex = null;
	}
	
	/** Clear the pending profile cache. */
	public synchronized void	clearPendingProfileCache()
	{
		pendingComplex = null;
	}
	
	/** Clear the hardware partition cache. */
	public synchronized void clearPartitionCache()
	{
		this.partitions = null;
	}
	
	/** Clear the cabinet cache. */
	public synchronized void clearCabinetCache()
	{
		this.cabinets = null;
	}
	
	/** Clear the cell cache. */
	public synchronized void  clearCellCache()
	{
		this.cells = null;
	}
	
	/** Clear the Cell Slot Cache. */
	public synchronized void clearCellSlotCache()
	{
		this.cellSlots = null;
	}
	
	/** Clear the I/O chassis cache. */
	public synchronized void  clearChassisCache()
	{
		this.ioChassisInChassisSlots = null;
	}
	
	/** Clear the I/O chassis slot cache. */
	public synchronized void  clearChassisSlotCache()
	{
		this.ioChassisSlots = null;
	}
	
	/** Clear the domain cache. */
	public synchronized void  clearDomainCache()
	{
		this.domains = null;
	}
	
	/**
	 Clear a specific partition from the cache. <p>
	 
	 @param partitionToClear	ID of the partition which is to be removed.
	 @see #clearCachedCell
	 @see #clearCachedChassis
	 */
	public synchronized void clearCachedPartition(int partitionToClear)
	{
		// With no cache there is nothing stale to mark, so the call has no effect.
		if (partitions != null)
		{
			if (clearedPartitions == null)
			{
				clearedPartitions = new HashSet();
			}
			clearedPartitions.add(new Integer(partitionToClear));
			// Clearing one more partition than the threshold allows (five distinct IDs with a
			// threshold of 4) drops the whole cache. The next access then enumerates every
			// partition again instead of fetching each one singly. Repeating an ID does not grow
			// the set.
			if (clearedPartitions.size() > WbemData.CLEARED_PARTITION_THRESHOLD)
			{
				// complete cache should be cleared
				partitions = null;
				clearedPartitions = null;
			}
		}
	}
	
	/** 
	 Clear a specific cell from the cache. <p>
	 
	 @param cellToClear		Global ID of the cell to be removed.
	 @see #clearedPartitions
	 @see #clearCachedChassis
	 */
	public synchronized void clearCachedCell(int cellToClear)
	{
		if (cells != null)
		{
			if (clearedCells == null)
			{
				clearedCells = new HashSet();
			}
			clearedCells.add(new Integer(cellToClear));
			// Three distinct cleared cells (threshold 2) drop the whole cell cache.
			if (clearedCells.size() > WbemData.CLEARED_CELL_THRESHOLD)
			{
				// complete cache should be cleared
				cells = null;
				clearedCells = null;
			}
		}
	}
	
	/**
	 Clear a specific chassis with the specified I/O chassis slot.
 	 @param cabinetID The cabinet ID.
 	 @param bayNumber the bay number.
 	 @param slotID the slot ID.
	 @see #clearedPartitions
	 @see #clearedCells
	*/
	public synchronized void clearCachedChassis(int cabinetID,
  						int bayNumber, int slotID)
	{
		clearCachedChassis(getChassisKey(cabinetID, bayNumber, slotID));
	}
  
	/** Clear a specific chassis by slot ID. */
	public synchronized void clearCachedChassis(int slotID)
	{
		clearCachedChassis(new Integer(slotID));
	}
  
	/////////////// CALCULATED PROPERTIES ////////
	public int getPartitionStatus(int partitionID)
	{
		// Partition status is derived from the status of the cells in the partition.
		// If all are FAILED, the partition is FAILED.
		// If at least one cell in the partition is OK, mark the partition OK
		// if there are no cells in the partition, mark the partition UNKNOWN
		int partitionStatus = NParComponent.INACTIVE;
		boolean allUnknown = true;
		List cellSlots = getCellSlotsInPartition(partitionID);
		for (ListIterator i = cellSlots.listIterator(); i.hasNext();)
		{
			CellSlot cellSlot = (CellSlot) i.next();
			if (cellSlot.isPopulated())
			{
				Cell cell = getCell(cellSlot.getGlobalID());
				// getCell returns null if the slot's global ID is not in the cell cache, which
				// would fail at this point.
				if (!cell.isErrorObject())
				{
					allUnknown = false;
					if (cell.getStatus() == NParComponent.ACTIVE)
					{
						partitionStatus = NParComponent.ACTIVE;
					}
				}
			}
		}
		if (allUnknown)
		{
			partitionStatus = NParComponent.UNKNOWN;
		}
		return partitionStatus;
	}
  
 	public String getPartitionStatusString(int partitionID)
 	{
  		int partStatus = getPartitionStatus(partitionID);
  		return getPropertyString("HP_NParComponent", "ComponentStatus", partStatus);
 	}
 
 	/** 
 	 Get the interleave ranges for a given hardware partition. <p>
 
 	 Interleave range data is derived from Cell data. The number and size
 	 of the interleave ranges depend on the CELLS which are in the partition
 	 and which are in OK status; the values therefore 
 	 cannot easily be derived from only partition properties.
	 
	 @param partID The hardware partition ID.
	 @return A keyed list of objects representing the interleave ranges or null if 
 	 there are no OK cells in the partition.
 	*/
 	public synchronized Map getInterleaveRangesForPartition(int partID)
 	{
		// Only partitions with at least one cell in status 5 get ranges. This is also what keeps
		// firstCell non-null below when assertions are off.
		if (getPartitionStatus(partID) != NParComponent.ACTIVE)
		{
  			return null;
		}
	   
		Map intrRanges = new TreeMap();
	 
		List cellSlots = getCellSlotsInPartition(partID);
		List cells = new Vector();
		Cell firstCell = null;
		for (Iterator i = cellSlots.iterator(); i.hasNext();)
		{
			CellSlot cellSlot = (CellSlot) i.next();
			if (cellSlot.isPopulated())
			{
				Cell cell = getCell(cellSlot.getGlobalID());
				if (!cell.isErrorObject() && cell.getStatus() == NParComponent.ACTIVE)
				{
					cells.add(cell);
					if (firstCell == null)
					{
						firstCell = cell;
					}
				}
			}
		}
		assert (firstCell != null);
 		// The range count comes from the lowest-numbered OK cell, and every OK cell is passed to
 		// each range.
 		int intrCount = firstCell.getInterleaveCount();
 
		for (int i = 0; i < intrCount; i++)
		{
			intrRanges.put(new Integer(i), new InterleaveRange(cells, i));
		}
		return intrRanges;
 	}
  
 	/**
 	 Get the CLM (in GB) needed by a given cell. <p>
 	 
 	 CLM is calculated based on the cell's memory size and the GNI ratio factor
 	 for partition.
 	 
 	 @param cellID ID of cell which must be CLM'd.
 	 @return The required CLM.
 	*/
 	public double  getRequestedCLMForCellInGB(int cellID)
 	{
 		double		clm = 0.0;
 	
 		Complex complex = getComplex();
 		Cell cell = getCell(cellID);

 		// A missing or unreadable cell counts as 0 GB, so types 5 and 2 yield 0.
 		float memory = cell == null || cell.isErrorObject() ? 0.0f : cell.getTotalMemoryOKInGB();
 		
		int gni = complex.getGNIPerCell(cellID);
		int type = complex.getGNISpecType(cellID);
		// Spec type 5 scales memory by gni/8. For example gni 2 and 16 GB give 4.0 GB. Type 2 uses
		// all OK memory. Type 4 uses integer division, so gni 3 gives 1.0, not 1.5. Any other type
		// gives 0.
		switch (type)
		{
			case 5:
				clm = gni * memory / 8.0f;
				break;
			case 2:
				clm = memory;
				break;
			case 4:
				clm = gni / 2;
				break;
			default:
				break;
		}
 		return clm;
 	}
  
 	// get type of complex from the first cabinet whose type is neither 0 nor 6
 	public int getComplexType()   //  this looks in the cabinet obj array
 	{
 		// get an array of CIM cab objs
 		List cabs = getCabinets();
 		int complexType = Cabinet.UNKNOWN_CAB;
 		for (Iterator i = cabs.iterator(); i.hasNext();)
 		{
 			int cabModel = ((Cabinet) i.next()).getType();
 			// Types 0 and 6 are skipped. The first other type in cabinet ID order wins, and 0 is
 			// returned if none is found.
 			if (!(cabModel == Cabinet.UNKNOWN_CAB) && !(cabModel == Cabinet.IOEXPANSION)) 
 				{ 
 					complexType = cabModel; 
 					return complexType; 
 				}
 		}
 		return complexType;
 	}
 
 	public boolean isRemoteComplex()   
 	{
 		return provider.isRemoteComplex();
 	}

 	public boolean isChassisLEDPresent()
 	{
 		// Slot (0,0,1) is used as the probe. If that slot is not cached, this call fails.
 		IOChassisSlot iocSlot = getChassisSlot(0,0,1);
 		return (iocSlot.getLEDState() != NParSlot.UNSUPPORTED);
 	}

 	///////////////  Utility methods
 	public boolean isCellInPartition(int cellID, int partitionID)
 	{
 		Complex complex = getComplex();
 		
 		boolean inPartition = false;
 		// If we are looking for NO partition, then return 
 		// true if this cell has a type of "stand-alone"(4)
 		if (partitionID == INVALID_PARTITION_ID)
 		{ 
    
 			if (complex.getCellType(cellID) == Complex.FREE)
 			{
 				inPartition = true;
 			} 
 		}
 		else
 		{
 			if (complex.getCellType(cellID) == Complex.FREE)
 			{
 				inPartition = false;
 			}
 			else if (complex.getCellAssignment(cellID) == partitionID)
 			{
 				inPartition = true;
 			}
 		}
	   	return inPartition;
 	}

	/**
	 Get a human-readable string corresponding to a property value.
	 @param classname The CIM class name that contains the property.
	 @param propname  The name of the property whose value is to be determined.
	 @param value  The property value whose string is to be returned.
	 @return A human-readable string corresponding to the property value.
	 */
	protected static String getPropertyString(
			String classname, String propname, int value)
	{
	  try
	  {
		return PropertyStrings.get(classname, propname, value);
	  }
	  catch (MissingResourceException e)
	  {
		Log.verbose(e.getMessage());
		// A missing string is logged and yields an empty string, so callers always get a non-null
		// result.
		return "";
	  }
	}
  
		// /////////////////// private methods  ////////////////////

	/** 
	 Generate a cabinet, bay, slot key. 
 	 @param ioChassisSlot Where the chassis resides.
 	 @return A cabinet, bay, slot key.
	 */
	private Integer	getChassisKey(IOChassisSlot ioChassisSlot)
	{
		return getChassisKey(
					 ioChassisSlot.getCabinetID(),
					 ioChassisSlot.getIOBayNumber(),
					 ioChassisSlot.getID());
	 }
	
	private Integer getChassisKey(IOChassis obj)
	{
	  return new Integer(obj.getSlotID());
	}
	 /**
 	 Generate a cabinet, bay, slot key. 
 	 @param cabinetID ID of the cabinet.
 	 @param bayNumber The bay number.
 	 @param slotID The slot ID.
	 @return A cabinet, bay, slot key.
 	 @see #getChassisSlot
 	 @see #getChassis
	 */
	private Integer	getChassisKey(int cabinetID, int bayNumber, int slotID)
	{
		// Packs cabinet, bay and slot into one int: cabinet in bits 16 and up, bay in bits 8-15,
		// slot in the low byte. Example: cabinet 1, bay 2, slot 3 gives 0x10203 = 66051. Bay and
		// slot must stay below 256 or they overlap the next field.
		int key = cabinetID << 16;
		key |= (bayNumber << 8);
		key |= slotID;
		Integer 	chassisKey = new Integer(key);
		
		return chassisKey;
	}

	/**
	 Clear a specific chassis. <p>
 	 @param chassisSlotToClear The chassis to be removed.
	 @see #clearedPartitions
	 @see #clearedCells
	*/
	private synchronized void clearCachedChassis(Integer chassisSlotToClear)
	{
		if (ioChassisInChassisSlots != null)
		{
			if (clearedChassis == null)
			{
				clearedChassis = new HashSet();
			}
			clearedChassis.add(chassisSlotToClear);
			// Three distinct cleared chassis keys (threshold 2) drop the whole chassis cache.
			if (clearedChassis.size() > WbemData.CLEARED_CHASSIS_THRESHOLD)
			{
				// complete cache should be cleared
				ioChassisInChassisSlots = null;
				clearedChassis = null;
			}
		}
	}

	/**
	 Update cabinet cache. <p>
	 
	 If doesn't exist,
	 all cabinet data is gathered and cabinet cache created.	 
	 */
	private synchronized void updateCabinetData()
	{
		if (cabinets != null)
		{
			return;
		}
		
		// Build the cabinets container.
		cabinets = new TreeMap();
		CIMInstance instance;
		
		for (Enumeration e = provider.enumerateInstances("HP_NParCabinet");
				 e.hasMoreElements();)
		{
			instance = (CIMInstance) e.nextElement();
			Cabinet cabinet = new Cabinet(instance);
			cabinets.put(new Integer(cabinet.getID()), cabinet);
		}
	}
  
	/**
	 Update partition cache. <p>
	 
	 If doesn't exist,
	 all partition data is gathered and partition cached created.
	 */
	private synchronized void updatePartitionData()
	{
      	// A cache that is present but has entries in clearedPartitions is refreshed one entry at a
      	// time. The whole set is enumerated again only when the cache is null.
      	if (partitions != null)
	   {
	      if (clearedPartitions == null)
		  {
	   		return;
	      }
		  // update existing partitions in cache
		  for (Iterator i = clearedPartitions.iterator(); i.hasNext();)
		  {
		  	Integer partitionID = (Integer) i.next();
		  	updateOnePartition(partitionID.intValue());
		  }
		  // The dirty set is reset only after every refresh succeeds. If a provider call throws,
		  // the IDs stay listed and are retried on the next access.
		  clearedPartitions = null;
	   }
	   else
	   {
			partitions = new TreeMap();
			CIMInstance instance;
         
			for (Enumeration e = provider.enumerateInstances("HP_NParPartition");
         	e.hasMoreElements();)
	   	{
	   		instance = (CIMInstance) e.nextElement();
			  	HWPartition partition = new HWPartition(instance);
			  	partitions.put(new Integer(partition.getID()), partition);
			}
		}
		// handle locked partitions
		handleLockedPartitions();
	}

	// update a specific partition in partition cache
	private synchronized void updatePartitionData(int partitionIDOfInterest)
	{
      	if (partitions == null)
		{
		    updatePartitionData();
		    return;
		}
		if (clearedPartitions == null)
		{
			// everything is up-to-date
			return;
		}
		// update relevant partition in cache
      	Integer key = new Integer(partitionIDOfInterest);
      	if (clearedPartitions.contains(key))
		{
			updateOnePartition(partitionIDOfInterest);
			// When the requested ID is the only dirty entry, the set is dropped rather than
			// emptied. Later calls then take the "everything is up-to-date" shortcut.
			if (clearedPartitions.size() == 1)
			{
			  	// this was the last dirty object -> kill set to save memory
			  	clearedPartitions = null;
			}
			else
			{
				clearedPartitions.remove(key);
			}
			handleLockedPartitions();
     	}
	}

	// update a particular partition instance
	private synchronized void updateOnePartition(int partitionIDOfInterest)
	{
		Integer key = new Integer(partitionIDOfInterest);
	    CIMInstance partCIM = provider.getInstance("HP_NParPartition",
	    	"PartitionID", new CIMValue(key));
	    HWPartition partition = new HWPartition(partCIM);
	    assert
	      key.intValue() == partition.getID();
	    // The old entry is removed first, so the put under the reported ID cannot leave a stale
	    // entry when the two IDs differ. That case only happens with assertions disabled.
	    partitions.remove(key);
	    partitions.put(new Integer(partition.getID()), partition);
	}

	private void handleLockedPartitions()
	{
		List partitionsInError = new ArrayList(16);
		for (Iterator i = partitions.values().iterator(); i.hasNext();)
		{
			HWPartition partition = (HWPartition) i.next();
			if (hasLockError(partition, partition.getLabel()))
			{
				partitionsInError.add(partition);
			}
		}
		if (partitionsInError.size() != 0)
		{
			throw new LockedObjectError(partitionsInError);
		}
	}

	/**
	 Update cell cache. <p>
	 
	 If doesn't exist, all cell data is gathered and cell cache created.
	 */
	private synchronized void updateCellData()
	{
		if (cells != null)
		{
	   	if (clearedCells == null)
	   	{
    	 		return;
	   	}
	   	// update existing cells in cache
	   	synchronized(this)
	   	{
			for (Iterator i = clearedCells.iterator(); i.hasNext();)
			{
				Integer cellID = (Integer) i.next();
				updateOneCell(cellID.intValue());
			}
      	clearedCells = null;
	   	}
		}
		else
		{
			cells = new TreeMap();
			CIMInstance instance;
         
			for (Enumeration e = provider.enumerateInstances("HP_NParCell");
	    			e.hasMoreElements(); )
	   	{
	   		instance = (CIMInstance) e.nextElement();
				Cell cell = new Cell(instance);
		  		cells.put(new Integer(cell.getGlobalID()), cell);
			}
		}
		handleLockedCells();
	}

	// update a specific cell in partition cache
	private synchronized void updateCellData(int cellIDOfInterest)
	{
		if (cells == null)
		{
		    // first time, build everything
	        // update all cells!
		    updateCellData();
		    return;
		}
		if (clearedCells == null)
	   	{
    	 	// everything is up-to-date
    	 	return;
	   	}
		// update relevant cell in cache
      	Integer key = new Integer(cellIDOfInterest);
      	if (clearedCells.contains(key))
		{
			updateOneCell(cellIDOfInterest);
			if (clearedCells.size() == 1)
			{
	   			// this was the last dirty object -> kill set to save memory
	   			clearedCells = null;
	    	}
			else
			{
				clearedCells.remove(key);
			}
			handleLockedCells();
	   	}
	}

	// update a particular cell object
	private synchronized void updateOneCell(int cellIDOfInterest)
	{
		Integer key = new Integer(cellIDOfInterest);
	  	CIMInstance cellCIM = provider.getInstance("HP_NParCell",
	    	"SlotID", new CIMValue(key));
	  	Cell cell = new Cell(cellCIM);
	  	assert
		  		key.intValue() == cell.getGlobalID();
		    cells.remove(key);
	    	cells.put(new Integer(cell.getGlobalID()), cell);
	}
	
	private void handleLockedCells()
	{
		List cellsInError = new ArrayList(16);
		for (Iterator i = cells.values().iterator(); i.hasNext();)
		{
			Cell cell = (Cell) i.next();
			// The lock label comes from the cell slot matching the cell's slot ID. Cells are keyed
			// by global ID, so this relies on a slot existing for that ID, or getLongLabel fails
			// on null.
			if (hasLockError(cell, getCellSlot(cell.getSlotID()).getLongLabel()))
			{
				cellsInError.add(cell);
			}
		}
		if (cellsInError.size() != 0)
		{
			throw new LockedObjectError(cellsInError);
		}
	}

	/**
	 Update I/O chassis slot cache. <p>
	 
	 If doesn't exist,
	 all I/O chassis slot data is gathered and the I/O chassis slot cache created.
	 */
	private synchronized void updateChassisSlotData()
	{
		if (ioChassisSlots != null)
		{
			return;	// We've already been built
		}
		ioChassisSlots = new TreeMap();
		CIMInstance instance;
         
      Enumeration e = provider.enumerateInstances("HP_NParIOChassisSlot");
      // getComplexType reads the cabinet cache, so building the slot cache also builds the cabinet
      // cache.
      int complexType = getComplexType();
      while (e.hasMoreElements())
      {
			instance = (CIMInstance) e.nextElement();
			IOChassisSlot ioChassisSlot = new IOChassisSlot(instance);
			if (complexType == Cabinet.SUPERDOME ||
				complexType == Cabinet.DOMELITE)
			{
				// For complex types 2 and 3 only odd slot numbers are cached. Lookups of an
				// even-numbered slot return null for these types.
				if (ioChassisSlot.getSlotNumber() % 2 == 0)
				{
					continue;	// even-numbered slots are skipped for these complex types
				}
			}
			// Slots are keyed by the packed cabinet/bay/slot value, so the TreeMap orders them by
			// cabinet, then bay, then slot.
			Integer key = getChassisKey(ioChassisSlot);
			ioChassisSlots.put(key, ioChassisSlot);
		}
	}
	
	/**
	 Update I/O chassis cache. 
	 
	 If doesn't exist,
	 all I/O chassis data is gathered and the I/O chassis cache created.
	 */
	private synchronized void updateChassisData()
	{
		if (ioChassisInChassisSlots != null)
		{
			if (clearedChassis == null)
			{
				return;
			}
			// update existing ioChassis in cache
			for (Iterator i = clearedChassis.iterator(); i.hasNext();)
			{
				Integer chassisKey = (Integer) i.next();
				updateOneChassis(chassisKey);
			}
			clearedChassis = null;
		}
		else
		{
			ioChassisInChassisSlots = new TreeMap();
			CIMInstance instance;
			  
			for (Enumeration e = provider.enumerateInstances("HP_NParIOChassis");
			  e.hasMoreElements();)
			{
				instance = (CIMInstance) e.nextElement();
				IOChassis ioChassis = new IOChassis(instance);
				// Chassis are keyed by their slot ID as reported, with no packing here. Lookups
				// through getChassisKey(cabinet, bay, slot) only match when that slot ID holds the
				// same packed value.
				Integer key = getChassisKey(ioChassis);
				ioChassisInChassisSlots.put(key, ioChassis);
			}
		}
		handleLockedChassis();
	}
  
	/**
	 Update a specific I/O chassis in the I/O chassis cache. <p>
	 
	 If the cache doesn't exist, all I/O chassis data is gathered.
	 @param chassisKey Key of the I/O chassis of interest.
	 */
	private synchronized void updateChassisData(Integer chassisKey)
	{
		if (this.ioChassisInChassisSlots == null)
		{
			updateChassisData();
			return;
		}
		if (clearedChassis == null)
		{
			return;
		}
		if (clearedChassis.contains(chassisKey))
		{
			updateOneChassis(chassisKey);
			if (clearedChassis.size() == 1)
			{
				// this is the last dirty object
				clearedChassis = null;
			}
			else
			{
				clearedChassis.remove(chassisKey);
			}
			handleLockedChassis();
		}
	}

	// update a particular chassis object
	private synchronized void updateOneChassis(Integer chassisKey)
	{
		CIMInstance ioChassisCIM = provider.getInstance("HP_NParIOChassis",
				"SlotID", new CIMValue(chassisKey));
		IOChassis ioChassis = new IOChassis(ioChassisCIM);
		assert
			(chassisKey.intValue() == getChassisKey(ioChassis).intValue());

		ioChassisInChassisSlots.remove(chassisKey);
		ioChassisInChassisSlots.put(getChassisKey(ioChassis), ioChassis);
	}

	private void handleLockedChassis()
	{
		List chassisInError = new ArrayList(14);
		for (Iterator i = ioChassisInChassisSlots.values().iterator(); i.hasNext();)
		{
			IOChassis chassis = (IOChassis) i.next();
			// Each chassis needs a matching chassis slot for its label. A chassis in a skipped
			// even-numbered slot, or one with an unpacked slot ID, gets a null slot here.
			if (hasLockError(chassis, getChassisSlot(chassis.getSlotID()).getLongLabel()))
			{
				chassisInError.add(chassis);
			}
		}
		if (chassisInError.size() != 0)
		{
			throw new LockedObjectError(chassisInError);
		}
	}

	/**
	 * Only error objects can count as locked. A lock owner turns the read error into a lock that
	 * the caller throws. Without an owner the error is only logged, and the object stays in the
	 * cache marked as an error object.
	 */
	private boolean hasLockError(LockableObject object, String label)
	{
		if (object == null)
		{
			return false;
		}
		if (object.isErrorObject())
		{
			// The label is set before the lock check so that a thrown LockedObjectError carries a
			// readable name for each object.
			object.setLockableLabel(label);
			if (object.getLockOwner() != null)
			{
				Object[] args = new Object[3];
				args[0] = label;
				args[1] = object.getLockTime();
				args[2] = object.getLockOwner();
				Log.error(new MessageFormat(
					bundle.getString("WbemData.locked.log")).format(args));
				return true;
			}
			Object[] args = new Object[3];
			args[0] = label;
			args[1] = Integer.toString(object.getErrorCode());
			args[2] = object.getErrorMessage();
			Log.error(new MessageFormat(
				bundle.getString("WbemData.readError.log")).format(args));
		}
		return false;
	}
}
