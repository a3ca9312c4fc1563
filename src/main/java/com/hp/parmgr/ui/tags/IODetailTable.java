/*
 * Concrete HTMLObjectTable that renders one row per I/O slot in three columns; an unpopulated slot
 * shows the localized not-applicable text in the second and third columns.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.IOCard;
import com.hp.parmgr.model.IOSlot;

public class IODetailTable extends HTMLObjectTable {

    protected String [] getHeaderLabels () {


        String [] headers = {
            getResourceString("ComplexDetails.IOSlot"),
            getResourceString("ComplexDetails.HardwarePath"),
            getResourceString("ComplexDetails.Description")
        };
        
        return headers;
    }

    protected String [] getRowDataFields (Object current) {

        // Each list element must be an IOSlot; any other type fails with ClassCastException.
        IOSlot node = (IOSlot) current;
        String [] fields = new String [3];
        IOCard card;

        fields[0] = node.getLabel();

        if (node.isPopulated()) {
            card = node.getCard();
            fields[1] = "issue";
            fields[2] = card.getLabel();
        }
        else {
            fields[1] = getResourceString("ComplexDetails.NA");
            fields[2] = getResourceString("ComplexDetails.NA");
        }

        return fields;
    }

}
