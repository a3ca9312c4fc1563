package com.hp.parmgr.util;

import com.hp.parmgr.model.Cabinet;
import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.Domain;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.IOChassisSlot;
import com.hp.parmgr.model.NParComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a class for checking configurations for various problems or "events".
 */

public class ProblemChecker {

	public static final int UNKNOWN = 0;
	public static final int YES     = 1;
	public static final int NO      = 2;

	private Discovery discovery;

	private ArrayList okCells;
	private ArrayList errorCells;     // cells with errors and not locked
	private ArrayList lockedCells;    // locked cells with errors

	private ArrayList okChassis;
	private ArrayList errorChassis;   // chassis with errors and not locked
	private ArrayList lockedChassis;  // locked chassis with errors

	private ArrayList okPartitions;
	private ArrayList errorPartitions;    // partitions with errors and not locked
	private ArrayList lockedPartitions;   // locked partitions with errors

	private static final double OS_REQUIRED_ILM_BASE = 1.5;
	private static final double OS_REQUIRED_ILM_FRACTION = 32.0;
	
	// formatting
	private static final String SEPARATOR = ";&nbsp;&nbsp; ";

	// need to always add <br> in HTML jsp
	private static final String LINE_BREAK = "<br>";

	private static final String BLANK = " ";


	/**
	 * Get a list of the cell slots in a given partition slot.
	 */
	private List getCellSlotsInPar(int slotID) {
		List l = new ArrayList();
	
		// The assignment array is indexed by cell slot ID and holds a partition slot. Slots
		// without a CellSlot object are skipped.
		int[] assignments = discovery.getComplex().getCellAssignment();
		for (int i=0; i<assignments.length; i++) {
			if (assignments[i] == slotID) {
				CellSlot cslot = discovery.getCellSlot(i);
				if (cslot != null) {
					l.add(cslot);
				}
			}
		}
		return l;
	}

	/**
	 * Get a list of cells in a given partition slot.
	 */
	private List getCellsInPar(int slotID) {

		List l = new ArrayList();

		// This keeps only populated slots that have a discovered cell, in slot order.
		for (Iterator i = getCellSlotsInPar(slotID).iterator(); i.hasNext(); ) {
			CellSlot cslot = (CellSlot) i.next();
			if (cslot.isPopulated()) {
				Cell c = discovery.getCell(cslot.getID());
				if (c != null) {
					l.add(c );
				}
			}
		}

		return l;			
	}
	
	/**
	 * Cell type 2 and spec type 2 (the whole cell) always count as requesting. Spec types 4 and 5
	 * count only with a positive GNI count, and any other spec type never counts.
	 */
	private boolean isCLMRequested(int cellSlotID) {
		Complex complex = discovery.getComplex();
		int gniRequested = complex.getGNIPerCell(cellSlotID);
		int gniType = complex.getGNISpecType(cellSlotID);
		int cellType = complex.getCellType(cellSlotID);
		
		if (cellType == Complex.FLOATING)
			return true;							
		
		boolean isCLMRequested = false;
		switch(gniType) {
			case 2:
				isCLMRequested = true;
				break;
			case 4:					
			case 5: 
				isCLMRequested = gniRequested > 0;
				break;
			default:
				// do nothing;
		}
		return isCLMRequested;
	}

	/**
	 * Format a list of strings as cells, chargroups, etc for display in HTML or text.
	 */
	public static String getFormattedLabels(String[] labels, int estLineLength, int numPerLine) {

		// safety check
		if (labels.length == 0)
			return "";
		
		// The capacity is only an estimate, and the buffer grows as needed. Non-empty output
		// always begins with a line break.
		StringBuffer sb = new StringBuffer(labels.length*estLineLength);
		sb.append(LINE_BREAK);
		
		// adding labels each followed by a separator, except last one
		for (int i=0, j=1; i<labels.length; i++, j++) {
			sb.append(labels[i]);
			// not last one
			if (i < labels.length-1)
				// every numPerLine add line break instead of normal sep
				sb.append( ((j % numPerLine ) == 0) ? LINE_BREAK : SEPARATOR);
		}
		return sb.toString();
	}

	/**
	 * Format a list of cells as cells, chargroups, etc for display in HTML or text.
	 */
	public String getCellLabels(List list) {

		String[] labels = new String[list.size()];
		int i = 0;
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			Cell cell = (Cell) it.next();
			int slotID = cell.getSlotID();
			CellSlot cellSlot = discovery.getCellSlot(slotID);
			// Every cell's slot must resolve to a CellSlot, otherwise this throws
			// NullPointerException.
			labels[i++] = cellSlot.getLongLabel();
		}

		return getFormattedLabels(labels, 20, 8);
	}


	/**
	 * Format a list of chassis as cells, chargroups, etc for display in HTML or text.
	 */
	public String getChassisLabels(List list) {

		String[] labels = new String[list.size()];
		int i = 0;
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			IOChassis chassis = (IOChassis) it.next();
			int slotID = chassis.getSlotID();
			IOChassisSlot chassisSlot = discovery.getChassisSlot(slotID);
			labels[i++] = chassisSlot.getLongLabel();
		}

		return getFormattedLabels(labels, 30, 4);
	}
	
	/**
	 * Format a list of chassis slots as vacant cells, chargroups, etc for display in HTML or text.
	 */
	public String getChassisSlotLabels(List list) {

		String[] labels = new String[list.size()];
		int i = 0;
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			IOChassisSlot chassisSlot = (IOChassisSlot) it.next();
			labels[i++] = chassisSlot.getLongLabel();
		}
		return getFormattedLabels(labels, 30, 4);
	}

	/**
	 * Format a list of cabinets as cells, chargroups, etc for display in HTML or text.
	 */
	public String getCabinetLabels(List list) {

		String[] labels = new String[list.size()];
		int i = 0;
		for (Iterator it=list.iterator(); it.hasNext(); ) {
			Cabinet cabinet = (Cabinet) it.next();
			labels[i++] = cabinet.getLabel();
		}

		return getFormattedLabels(labels, 10, 8);
	}

	/**
	 * Format a list of partitions as cells, chargroups, etc for display in HTML or text.
	 */
	public String getPartitionLabels(List list) {

		String[] labels = new String[list.size()];
		int i = 0;
		for (Iterator it=list.iterator(); it.hasNext(); ) {
			HWPartition par = (HWPartition) it.next();
			labels[i++] = par.getLabel();
		}

		return getFormattedLabels(labels, 10, 8);
	}

	/**
	 * Format a list of long partition names, with each name on a new line.
	 */
	public String getPartitionLongLabels(List list) {

		String[] labels = new String[list.size()];
		int i = 0;
		for (Iterator it=list.iterator(); it.hasNext(); ) {
			HWPartition par = (HWPartition) it.next();
			labels[i++] = par.getLongLabel();
		}
		return ProblemChecker.getFormattedLabels(labels, 70, 1);
	}

	/**
	 * Format a list of domains as cells, chargroups, etc for display in HTML or text.
	 */
	public String getDomainLabels(List list) {

		String[] labels = new String[list.size()];
		int i = 0;
		for (Iterator it=list.iterator(); it.hasNext(); ) {
			Domain domain = (Domain) it.next();
			// The domain's cabinet must be found, otherwise this throws NullPointerException.
			Cabinet cabinet = discovery.getCabinet(domain.getCabinetID());
			labels[i++] = new StringBuffer().append(cabinet.getLabel()).append(" ").append(domain.getLabel()).toString();
		}
		return getFormattedLabels(labels, 24, 5);
	}


	public ProblemChecker(Discovery discovery) {

		this.discovery = discovery;

		// Cache some attributes of the system.
		Complex complex = discovery.getComplex();
		List cabList = discovery.getCabinets();
		List cellSlotList = discovery.getCellSlots();

		List chassisSlotList = discovery.getChassisSlots();
		List domainList = discovery.getDomains();
		
		// Separate cells into three groups: those without errors,
		// those with errors and not locked, and locked ones with errors.
		okCells = new ArrayList();
		errorCells = new ArrayList();
		lockedCells = new ArrayList();
		List allCellComponentsList = discovery.getCells();
		// A null list from discovery leaves the groups empty.
		if (allCellComponentsList != null) {
			for (Iterator i=allCellComponentsList.iterator(); i.hasNext(); ) {
				Cell c = (Cell) i.next();
				// A cell with errors goes to the locked list when it has any lock owner, otherwise
				// to errorCells.
				if (! c.isErrorObject())
					okCells.add(c);
				else { 
					if (c.getLockOwner() == null)
						errorCells.add(c);
					else
						lockedCells.add(c);
				}
			}
		}

		// Separate chassis into three groups: connected chassis with errors
		// (not locked or locked) and all others.
		okChassis = new ArrayList();
		errorChassis = new ArrayList();
		lockedChassis = new ArrayList();
		List allChassis = discovery.getAllChassis();
		if (allChassis != null) {
			for (Iterator it = allChassis.iterator(); it.hasNext(); ) {
				IOChassis chassis = (IOChassis) it.next();
				// Unlike cells and partitions, a chassis with errors that is not connected counts
				// as ok.
				if (chassis.isErrorObject() && chassis.isConnected()) {
					if (chassis.getLockOwner() == null)
						errorChassis.add(chassis);
					else
						lockedChassis.add(chassis);
				}
				else
					okChassis.add(chassis);
			}
		}

		// Separate partitions into three groups: those without errors,
		// those with errors and not locked, and locked ones with errors.
		okPartitions = new ArrayList();
		errorPartitions = new ArrayList();
		lockedPartitions = new ArrayList();
		List partitionList = discovery.getPartitions();
		if (partitionList != null) {
			for (Iterator it=partitionList.iterator(); it.hasNext(); ) {
				HWPartition partition = (HWPartition) it.next();
				if (! partition.isErrorObject())
					okPartitions.add(partition);
				else { 
					if (partition.getLockOwner() == null)
						errorPartitions.add(partition);
					else
						lockedPartitions.add(partition);
				}
			}
		}
	}


	private ProblemChecker() {}


	/**
	 * These getters return the internal lists themselves, so changes made by callers alter this
	 * checker's state.
	 */
	public List getErrorCells() {
		return errorCells;
	}


	public List getErrorChassis() {
		return errorChassis;
	}


	public List getErrorPartitions() {
		return errorPartitions;
	}


	public List getLockedCells() {
		return lockedCells;
	}


	public List getLockedChassis() {
		return lockedChassis;
	}


	public List getLockedPartitions() {
		return lockedPartitions;
	}


	// Partition Compatibility

	// Groups the given cells into groups of mutually compatible cells.
	public static List getPartitionCompatibilityGroups(List cells) {
		CellCompatibilityComparator cellComparator = new CellCompatibilityComparator();
		return EquivalenceGroupGenerator.getGroups(cells, cellComparator);
	}


	// Groups the ok cells that have a compatibility label into compatibility groups.
	public List getCellCompatibilityGroups() {
		ArrayList compatCells = new ArrayList();
		for (Iterator i = okCells.iterator(); i.hasNext(); ) {
			Cell cell = (Cell) i.next();
			String compatString = cell.getCellCompatibilityLabelString();
			// Cells with a null or empty compatibility label are never grouped.
			if (compatString != null && compatString.length() > 0)
				compatCells.add(cell);
		}
		return getPartitionCompatibilityGroups(compatCells);
	}

	// Groups complexes by complex compatibility 
	public List getComplexCompatibilityGroups() {
		CellComplexComparator complexComparator = new CellComplexComparator();
		return EquivalenceGroupGenerator.getGroups(okCells,complexComparator);
	}

	public void getPartitionsWithInadequateInterleavedMemory(List nparsWithInadequateInterleavedMemory) {
	
		// The caller's list is cleared first. Partitions whose result is UNKNOWN are not added.
		nparsWithInadequateInterleavedMemory.clear();

		for (Iterator i=okPartitions.iterator(); i.hasNext(); ) {
			HWPartition partition = (HWPartition) i.next();
			
			if (meetsMinZI(partition) == NO) {
				nparsWithInadequateInterleavedMemory.add(partition);
			}
		}
	}

	/**
	 * Get a list of all partitions that do not have sufficient interleaved memory
	 * to run an OS. Also return a list of NPARS whose interleaved memory
	 * cannot be verified.
	 */
	public void getPartitionsWithInadequateInterleavedMemoryForOS(List nparsWithInadequateILMForOS, List unknownNpars) {
	
		// Both caller lists are cleared before filling.
		nparsWithInadequateILMForOS.clear();
		unknownNpars.clear();

		for (Iterator i=okPartitions.iterator(); i.hasNext(); ) {
			HWPartition partition = (HWPartition) i.next();
			
			int status = meetsMinZIForOS(partition);
			if (status == NO) {
				nparsWithInadequateILMForOS.add(partition);
			} else if (status == UNKNOWN) {
				unknownNpars.add(partition);
			}
		}
	}

	/**
	 * Get the min ILM that the OS requires to run on a given npar.
 	 * ilmReqd = 1.5 + (npar_memory_GB / 32.0), rounded up to the next 0.5 GB,
 	 * for partition type 2; 0 for all other types.
	 */
	public static double getOSRequiredInterleavedMemoryGB( int partitionType, double totalMemGB) {
		double requiredILM = 0.0;

		if (partitionType == HWPartition.PA_RISC) {
			requiredILM = OS_REQUIRED_ILM_BASE + (totalMemGB/OS_REQUIRED_ILM_FRACTION);
		}
		
		// Rounds up to a multiple of 0.5. For example, 70 GB gives 1.5 + 2.1875 = 3.6875, doubled
		// 7.375, ceiling 8, result 4.0. 64 GB gives exactly 3.5.
		return Math.ceil(requiredILM*2.0)/2.0;
	}
	
	/**
	 * Return YES if the partition has enough interleaved memory, NO if not,
	 * and UNKNOWN if a cell set to boot cannot be examined.
	 */
	public int meetsMinZI(HWPartition partition) {
		return meetsMinZI(partition, false);
	}

	/**
	 * Return YES if the partition has enough interleaved memory, NO if not,
	 * and UNKNOWN if a cell set to boot cannot be examined.
	 * If isForOSCheck is set, the amount the OS requires is used as minimum,
	 * otherwise the complex's minimum interleaved memory per partition.
	 */
	private int meetsMinZI(HWPartition partition, boolean isForOSCheck) {
		// The first loop stops at the first next-boot cell that requests CLM. If no such cell
		// exists, the result is YES without looking at memory at all. cellOMB is indexed by cell
		// slot ID.
		int status = YES, partID;
		
		partID = partition.getID();
		// Work with cellUseOnNextBoot for this partition
		boolean[] cellOMB = partition.getCellUseOnNextBoot();
		Complex complex = discovery.getComplex();
		
		// only check for gni usage for those cells which are
		// set to be used on next boot.
		List cellsInPar = getCellsInPar(partID);
		boolean clmRequested = false;
		for (Iterator i = cellsInPar.iterator(); !clmRequested && i.hasNext();) {
			Cell tmpCell = (Cell)i.next();
			int slotID = tmpCell.getSlotID();
			if (cellOMB[slotID])
				clmRequested = isCLMRequested(slotID);
		}
		
		if (!clmRequested) {
			// no cell in the npar is requesting GNI
			// no alerts
			return YES;
		}
			
		double totalOKMemGB = 0.0;
		double clmMemGB = 0.0;
		boolean zeroMemoryCellsPresent = false;
			
		for (Iterator i = cellsInPar.iterator(); i.hasNext();) {
			Cell cell = (Cell) i.next();
			int slotID = cell.getSlotID();
			// only cells set to be used on next boot are examined
			if (cellOMB[slotID]) {
				// Cells in error or with status below 4 add no memory and set
				// zeroMemoryCellsPresent, which can turn NO into UNKNOWN.
				if (cell.isErrorObject() || cell.getStatus() < NParComponent.INACTIVE) {
					// the memory of this cell cannot be counted
					zeroMemoryCellsPresent = true;
					continue;
				}
				double cellMem = cell.getTotalMemoryOKInGB();
				// Only cell type 3 adds to clmMemGB, less its requested CLM. totalOKMemGB includes
				// every counted cell, so the OS requirement uses memory of all counted cells.
				if (complex.getCellType(slotID) == Complex.BASE)
					clmMemGB += (cellMem - discovery.getRequestedCLMForCellInGB(slotID));
				totalOKMemGB += cellMem;
			}
		}
		
		// The OS check returns YES for a zero requirement even when some cells could not be
		// counted. Otherwise any uncounted cell yields UNKNOWN, even if clmMemGB already suffices.
		if (isForOSCheck) {
			double requiredZIForOSGB = getOSRequiredInterleavedMemoryGB(partition.getType(), totalOKMemGB);
			if (requiredZIForOSGB == 0.0)
				return YES;
			else if (zeroMemoryCellsPresent)
				return UNKNOWN;
			else status = (clmMemGB >= requiredZIForOSGB) ? YES : NO;
		} else {
			// In this branch a sufficient clmMemGB gives YES despite uncounted cells. Only a
			// shortfall becomes UNKNOWN when uncounted cells exist.
			if (clmMemGB >= complex.getMinInterleaveMemoryPerPartitionGB(partID)) {
				status = YES;
			} else {
				if (zeroMemoryCellsPresent)
					status = UNKNOWN;
				else status = NO;
			}
		}
		return status;		
	}

	
	public int meetsMinZIForOS(HWPartition partition) {
		// Type 3 partitions pass without examining cells. Since the requirement is 0 for every
		// type other than 2, only type 2 can yield NO or UNKNOWN here.
		if (partition.getType() == HWPartition.IPF)
			return YES;
		
		return meetsMinZI(partition, true);
	}
	
	
	/**
	 * Collect partitions whose OS is not reported to support GNI but that have
	 * active cells with GNI memory. Partitions for which osSupportsGNI() is NO
	 * go into the second list, all others into the first one.
	 */
	public void getNParsWithWastedCLM(List nparsWithWastedCLM, List npsWithUntestableGNI) {

		Complex complex = discovery.getComplex();
		
		nparsWithWastedCLM.clear();
		npsWithUntestableGNI.clear();

		for (Iterator i=okPartitions.iterator(); i.hasNext(); ) {
			HWPartition partition = (HWPartition) i.next();
			
			int osSupportsGNI = partition.osSupportsGNI();
			if (osSupportsGNI == YES)
				continue;
			
			for (Iterator j=getCellsInPar(partition.getID()).iterator(); j.hasNext(); ) {
				Cell cell = (Cell) j.next();
				// The break adds each partition at most once. Any osSupportsGNI value other than
				// YES or NO goes to the first list.
				if (cell.getStatus() == NParComponent.ACTIVE && (cell.getActualGNIMemory() > 0)) {
					if (osSupportsGNI == NO) 
						npsWithUntestableGNI.add(partition);
					else 
						nparsWithWastedCLM.add(partition);
					break;
				}
			}
		}
	}

	
	/**
	 * Return a list of all partitions containing empty cell slots
	 * that are configured to boot in this npar.
	 */
	public List getNParsWithEmptyCellSlotsSetToBoot() {

		List nparsWithMissingCells = new ArrayList();

		for (Iterator i=okPartitions.iterator(); i.hasNext(); ) {
			HWPartition partition = (HWPartition) i.next();
				
			for (Iterator j=getCellSlotsInPar(partition.getID()).iterator(); j.hasNext(); ) {
				CellSlot cellSlot = (CellSlot) j.next();
				// getCellUseOnNextBoot is indexed by cell slot ID.
				if (! cellSlot.isPopulated() && (partition.getCellUseOnNextBoot()[cellSlot.getID()])) {
					nparsWithMissingCells.add(partition);
					break;
				}
			}
		}
		return nparsWithMissingCells;
	}


	/**
	 * Return a list of partitions that have active cells as well as inactive
	 * cells that are set to be usable upon next boot.
	 */
	public List getNParsWithInactiveCellsSetToBoot() {

		List nparsWithInactiveCells = new ArrayList();

		for (Iterator i=okPartitions.iterator(); i.hasNext(); ) {
			HWPartition partition = (HWPartition) i.next();
			int partNo = partition.getID();
			boolean haveActiveCells = false,
					haveOMBInactiveCells = false;
			
			for (Iterator j=getCellsInPar(partNo).iterator(); j.hasNext(); ) {
				Cell cell = (Cell) j.next();
				// Error cells are ignored. Status 5 cells set haveActiveCells and are never
				// checked for next-boot use, and a partition is listed only when both flags hold.
				if (cell.isErrorObject())
					continue;
				if (cell.getStatus() == NParComponent.ACTIVE) {
					haveActiveCells = true;
					continue;
				}
							
				int cellSlotID = cell.getSlotID();						
				if (partition.getCellUseOnNextBoot()[cellSlotID]) {
					haveOMBInactiveCells = true;
				}
			}
		
			if (haveActiveCells && haveOMBInactiveCells) {
				nparsWithInactiveCells.add(partition);
			}
		}
		return nparsWithInactiveCells;
	}


	/**
	 * Return a list of domains that are not redundant.
	 */
	public List getNonredundantDomains() {

		List domains = discovery.getDomains();

		List nonRedundantDomainsList = new ArrayList();

		Iterator di = domains.iterator();
		while (di.hasNext()) {
			Domain domain = (Domain)di.next();
			int redundancyState = domain.getRedundancyState();

			// Only redundancy states 0, 1 and 4 are reported. Any other value is left out.
			switch (redundancyState) {
				case Domain.UNKNOWN_RS:
				case Domain.OTHER_RS:
				case Domain.N_MINUS:

					nonRedundantDomainsList.add(domain);
					break;
				default:
					break;

			}
		}

		return nonRedundantDomainsList;
	}


	/**
	 * Returns are list of Cells that have inoperative CPU or DIMM components.
	 */
	public List getCellsWithInoperativeComponents() {

		List cellsWithInoperativeComponents = new ArrayList();

		for (Iterator i=okCells.iterator(); i.hasNext(); ) {
			Cell cell = (Cell) i.next();
			// Cells with status below 4 are skipped. A cell is reported when its CPU count exceeds
			// its OK count, or when any DIMM is failed or deconfigured.
			if (cell.getStatus() < NParComponent.INACTIVE) 
				continue;
			
			int inoperativeCPUs = cell.getCPUCount() - cell.getCPUCountOK();
			int inoperativeDIMMs = cell.getDIMMFailedCount() + cell.getDIMMDeconfigCount();

			if ((inoperativeCPUs > 0) || (inoperativeDIMMs > 0))
				cellsWithInoperativeComponents.add(cell);
		}
		return cellsWithInoperativeComponents;
	}


	/**
	 * Finds cells connected to chassis but without REO initialized.
	 */
	public List getCellsWithUninitializedREO() {

		List cellsWithREOUninitialized = new ArrayList();

		for (Iterator i=okCells.iterator(); i.hasNext(); ) {
			Cell cell = (Cell) i.next();
			if ((cell.getStatus() >= NParComponent.INACTIVE) 
					&& cell.isConnectedToIOChassis()
					&& !cell.isREOInitialized()) {
				cellsWithREOUninitialized.add(cell);
			}
		}
		return cellsWithREOUninitialized;
	}


	public List getDomainsWithFailedUnits() {
	
		List domainsWithFailedUnits = new ArrayList();

		Iterator iter = discovery.getDomains().iterator();
		while (iter.hasNext()) {
			Domain domain = (Domain) iter.next();
			if (domain.getFailedCount() > 0) {
				domainsWithFailedUnits.add(domain);
			}
		}
		return domainsWithFailedUnits;
	}


	/**
	 * Get a list of cells that are cabled to an unknown chassis, either due
	 * to its absence or due to cabinet id not found.
	 */
	public List getCellsConnectedToUnknownChassis() {

		List list = new ArrayList();

        for (Iterator i = okCells.iterator(); i.hasNext() ; ) {
            Cell cell = (Cell) i.next();
            if (cell.isConnectedToIOChassis()) {
            	int chasID = cell.getConnectedIOChassisID();
            	IOChassis chas = discovery.getChassis(chasID);
            	// A cell is reported when its chassis is unknown or the chassis slot's cabinet is
            	// not found. A known chassis must have a slot, otherwise this throws
            	// NullPointerException.
            	if (chas == null) {
	            	list.add(cell);
	            } else {
                    IOChassisSlot chasSlot = discovery.getChassisSlot(chasID);
                    if (discovery.getCabinet(chasSlot.getCabinetID()) == null) {
		            	list.add(cell);
		            }
            	}
            }
        }

		return list;
	}

}
