/*
 * Total size of one memory interleave range, plus the cells that feed it.
 */
package com.hp.parmgr.model;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class InterleaveRange {
	
	private Map cells;
	private double size = 0.0;
	private int id;
	
	/**
	 * Error cells are skipped. Each other cell's contribution at index id is divided by 1024 and
	 * added to size, but only positive amounts enter the map, which is ordered by global cell ID.
	 * For example, 2048 and 512 give a size of 2.5.
	 */
	public InterleaveRange(List cellsList, int id)
	{
		cells  = new TreeMap();
		this.id = id;
		Iterator iter = cellsList.iterator();
		while (iter.hasNext())
		{
			Cell cell = (Cell) iter.next();
			int cellId = cell.getGlobalID();
			if (cell.isErrorObject()) continue;
			double amount = cell.getInterleaveContribution()[id] / 1024.0;
			if (amount > 0) this.cells.put(new Integer(cellId), new Double(amount));
			this.size += amount;
		}
	}
	
	public double getSize()
	{
		return this.size;
	}
	
	public int getID()
	{
		return this.id;
	}
	
	public Map getCells()
	{
		return this.cells;
	}
}
