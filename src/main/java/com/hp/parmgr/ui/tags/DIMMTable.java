/*
 * Builds HTML table rows that each show two DIMMs side by side. Each DIMM gets three cells (slot
 * label, size in GB and status), with a spacer cell between the pair. The seven header labels, the
 * seven row fields and NUM_HEADER_LABELS line up column for column, so adding or removing a column
 * means changing all three together. When there are no rows, renderEmptyRow writes a single
 * message cell spanning every column.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.DIMM;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspWriter;

public class DIMMTable extends HTMLObjectTable {
        
    /**
     * Must equal the number of header labels and row fields; renderEmptyRow uses it as the colspan
     * so the empty-table message spans the full width.
     */
    protected static final int NUM_HEADER_LABELS = 7;
    
    protected String[] getHeaderLabels() {
        
        return new String[] {
                getResourceString("ComplexDetails.DimmLabel"),
                getResourceString("ComplexDetails.SizeGB"),
                getResourceString("ComplexDetails.Status"),
                "&nbsp;",
                getResourceString("ComplexDetails.DimmLabel"),
                getResourceString("ComplexDetails.SizeGB"),
                getResourceString("ComplexDetails.Status")
        };
    }
    
    protected String[] getRowDataFields(Object object) {

        // The object must be a List holding at least two DIMMs; only the first two are shown, and
        // a shorter list throws IndexOutOfBoundsException.
        List dimms = (List)object;
        DIMM first = (DIMM) dimms.get(0);
        DIMM second = (DIMM) dimms.get(1);
        
        String statusString1, sizeString1;
        
        // An unpopulated slot still shows its slot label, but its size and status both show the NA
        // resource string.
        if ( first.isPopulated() ) {
            statusString1 = first.getStatusString();
            sizeString1 = first.getSizeStringInGB();
        } else {
            statusString1 = getResourceString("ComplexDetails.NA");
            sizeString1 = getResourceString("ComplexDetails.NA");
        }
        
        String statusString2, sizeString2;        
        if ( second.isPopulated() ) {
            statusString2 = second.getStatusString();
            sizeString2 = second.getSizeStringInGB();
        } else {
            statusString2 = getResourceString("ComplexDetails.NA");
            sizeString2 = getResourceString("ComplexDetails.NA");
        }

        
        // The "&nbsp;" cell fills the spacer column between the two DIMMs, keeping seven fields in
        // step with the headers.
        return new String[] {
                first.getSlotLabel(),
                sizeString1,
                statusString1,    
                "&nbsp;",
                second.getSlotLabel(),
                sizeString2,
                statusString2    
        };
        
    }
    
    protected void renderEmptyRow(JspWriter writer) throws IOException {
        writer.println("<tr>");

        writer.print("<td class=\"item-list-row\"");
        writer.print(" colspan=\"");
        writer.print(NUM_HEADER_LABELS);
        writer.println("\">");
        
        writer.println(getResourceString("ComplexDetails.EmptyMemoryTableMessage"));
        writer.println("</td>");
        writer.println("</tr>");
    }

}
