package com.hp.parmgr.util;

import com.hp.parmgr.model.Cell;

import java.util.Comparator;

/**
 * Returns a sort order for two Cell objects so that different complex types
 * are put into separate groups.
 *
 */


public class CellComplexComparator
    implements Comparator {

    /**
     * Compare two cell objects by their complex type
     */
    public int compare(Object obj1, Object obj2) {
        Cell c1 = (Cell) obj1;
        Cell c2 = (Cell) obj2;

        // Only the complex type is compared. Cells that differ in anything else sort as equal and
        // fall into one group.
        if ((c1.getCellComplexType() - c2.getCellComplexType()) != 0)
            return c1.getCellComplexType() - c2.getCellComplexType();

        return 0;       // they match
    }
}
