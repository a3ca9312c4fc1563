package com.hp.parmgr.ui;

/**
** String constants for values of cell power.
**/

public class CellPower {

public static final String POWER_ON = "on";
public static final String POWER_OFF = "off";
/**
 * -1 means no cell was selected or implied; CheckCellPower rejects it with "no.valid.cell".
 */
public static final int INVALID_ID = -1;

}
