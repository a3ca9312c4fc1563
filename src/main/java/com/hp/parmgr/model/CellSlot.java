package com.hp.parmgr.model;

import org.ralraria.wbem.cim.CIMInstance;

/**
 * NOTE: OBJECT_PATH is set as protected (this way it can be accessed by
 * derived classes while still hidden from other external classes).
 */
public class CellSlot extends NParSlot
{
    protected static final String OBJECT_PATH = "HP_NParCellSlot";

    public CellSlot(CIMInstance cellSlot)
    {
        super(cellSlot);
    }

    public int getGlobalID()
    {
        // Exposes the slot ID under getGlobalID, the same method name Cell uses.
        return getID();
    }

}
