package com.hp.parmgr.util;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.NParComponent;

import java.util.Comparator;

/**
 * Returns a sort order for two Cell objects so that different cell types
 * are put into separate groups. Also used to determine in a Cell is
 * compatible with another Cell.
 *
 * When Cells are in states that do not allow us to read the version numbers
 * from the PDC, compare versiona only if the status of both cells is at
 * least 4.
 *
 * Uses the iCO_Version (major and minor firmware version) and I/O Dependent Code (IODC)
 * to determine compatibility.
 *
 */

public class CellCompatibilityComparator
    implements Comparator {

    /**
     * A CPU module type equal to this value marks a prototype cell. getCellCompatibility lets a
     * prototype match any module type, but compare orders it like any other value.
     */
    private static final int PROTOTYPE = 90;

    public static final int COMPATIBLE             = 0;
    public static final int INCOMPATIBLE_COMPLEX   = 1;
    public static final int INCOMPATIBLE_CELLBOARD = 2;
    public static final int INCOMPATIBLE_CPU       = 3;
    public static final int INCOMPATIBLE_FREQ      = 4;
    public static final int INCOMPATIBLE_FIRMWARE  = 5;
    public static final int INCOMPATIBLE_IODC      = 6;

    /**
     * Compare two cell objects, Return a sort order for putting the cells into
     * groups.  This comparator sorts all versions of the same cellboard
     * type together, but it does not group similar cellboard types
     * together.  It's assumed that this comparator, and others like it, will
     * be used by an EquivalenceGroupGenerator class to break the set
     * into separate groups.
     *
     * @see EquivalenceGroupGenerator
     * @return effectively, compare on cpu type, cpu frequency, and version
     */
    public int compare(Object obj1, Object obj2) {
        Cell c1 = (Cell) obj1;
        Cell c2 = (Cell) obj2;
        int i;

        // Firmware and IODC versions are compared only when both statuses are at least 4.
        // Otherwise those fields are ignored, so cells that differ only in them sort as equal.
        boolean stateAcceptable = c1.getStatus() >= NParComponent.INACTIVE &&
                                  c2.getStatus() >= NParComponent.INACTIVE;

        // The first differing field decides the result, checked in the same order as
        // getCellCompatibility. Differences are returned directly, which assumes the type values
        // are small enough that subtraction cannot overflow int.
        if ((i = c1.getCellComplexType() - c2.getCellComplexType()) != 0)
            return i;       // Not the same type of complex, don't compare anything else

        if ((i = c1.getCellBoardType() - c2.getCellBoardType()) != 0)
            return i;       // Not the same type of cellboard, don't compare anything else

        if (stateAcceptable) {
            if ((i = c1.getFirmwareMajorNumber() - c2.getFirmwareMajorNumber()) != 0)
                return i;

            if ((i = c1.getFirmwareMinorNumber() - c2.getFirmwareMinorNumber()) != 0)
                return i;
        }

        if ((i = c1.getCPUFrequencyType() - c2.getCPUFrequencyType()) != 0)
            return i;

        if ((i = c1.getCPUModuleType() - c2.getCPUModuleType()) != 0)
            return i;

        if (stateAcceptable) {
            if ((i = c1.getIODCVersion() - c2.getIODCVersion()) != 0)
                return i;
        }

        return 0;       // they match
    }

    public static boolean isCellPrototype(Cell cell) {
        return cell.getCPUModuleType() == PROTOTYPE;
    }

    /**
     * Determine if two cells are compatible.
     *
     * Differs from compare in that cells are considered compatible on
     * CPU Type if either cell is a prototype cell.
     */
    public static int getCellCompatibility(Cell c1, Cell c2) {
        // This uses the same gating as compare: if either status is below 4, firmware and IODC are
        // not checked.
        boolean stateAcceptable = c1.getStatus() >= NParComponent.INACTIVE &&
                                  c2.getStatus() >= NParComponent.INACTIVE;

        // Checks run in a fixed order and only the first mismatch is reported. For example, cells
        // differing in both board type and frequency yield INCOMPATIBLE_CELLBOARD.
        if (c1.getCellComplexType() != c2.getCellComplexType())
            return INCOMPATIBLE_COMPLEX;

        if (c1.getCellBoardType() != c2.getCellBoardType())
            return INCOMPATIBLE_CELLBOARD;

        if (stateAcceptable) {
            if (c1.getFirmwareMajorNumber() != c2.getFirmwareMajorNumber())
                return INCOMPATIBLE_FIRMWARE;

            if (c1.getFirmwareMinorNumber() != c2.getFirmwareMinorNumber())
                return INCOMPATIBLE_FIRMWARE;
        }

        if (c1.getCPUFrequencyType() != c2.getCPUFrequencyType())
            return INCOMPATIBLE_FREQ;

        {
            int m1 = c1.getCPUModuleType();
            int m2 = c2.getCPUModuleType();
            // If either cell is a prototype, the module-type check is skipped. compare makes no
            // such exception, so compatible cells may still land in different groups.
            if ((m1 != PROTOTYPE) && (m2 != PROTOTYPE) && (m1 != m2))
                return INCOMPATIBLE_CPU;
        }

        if (stateAcceptable) {
            if (c1.getIODCVersion() != c2.getIODCVersion())
                return INCOMPATIBLE_IODC;
        }

        return COMPATIBLE;
    }
}
