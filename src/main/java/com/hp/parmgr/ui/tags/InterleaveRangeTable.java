/*
 * JSP tag that shows the memory interleave ranges of one partition as an HTML table, or a
 * localized message when the partition is not active or has no ranges. Each range spans as many
 * rows as it has cells: the first row carries the range ID with a rowspan, every row shows a cell
 * and its interleave amount, and the last row shows the range size. A final row adds up the sizes
 * of all ranges. Cell names can be rendered as links to a cell page or to a popup, depending on
 * two flags.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.InterleaveRange;
import com.hp.parmgr.model.NParComponent;

import java.io.IOException;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class InterleaveRangeTable extends BodyTagSupport {

    /**
     * Reloaded from the Discovery on every doEndTag for the current parID and holds
     * InterleaveRange values.
     */
    private Map ranges = null;
    private Discovery discovery = null;
    private String urlBase = "/parmgr"; //the base url where all images are
    private ResourceBundle res     = null;
    /**
     * Passed as given to the Discovery lookups for status and ranges.
     */
    private int parID = Discovery.INVALID_PARTITION_ID;
    private boolean showLinks = true;
    private boolean isLinkPopUp = false;
    private double totalMemory = 0;
    private double totalInterleave = 0;

    private static final int RANGE_NUM_COL = 0;
    private static final int LOCATION_COL = 1;
    private static final int AMOUNT_COL = 3;
    private static final int TOTAL_COL = 4;

    public InterleaveRangeTable () {
        super ();
    }


    public void setDiscovery (Discovery discovery) {
        this.discovery = discovery;
    }

    public void setUrlBase (String urlBase) {
        this.urlBase = urlBase;
    }

    public void setParID (int parID) {
        this.parID = parID;
    }

    public void setShowLinks (boolean showLinks) {
        this.showLinks = showLinks;
    }

    public void setIsLinkPopUp(boolean b) {
        this.isLinkPopUp = b;
    }

    public void setResources (ResourceBundle res) {
        this.res = res;
    }

    public int doEndTag ()
    throws JspException {
        JspWriter out;
        int state;
        String msg;

        try {
            out = this.pageContext.getOut ();

            // Ranges are fetched whatever the state but are only used for an active partition.
            state = discovery.getPartitionStatus(parID);
            ranges = discovery.getInterleaveRangesForPartition(parID);

            // interleave data is only shown for a partition in state 5 (active)
            if (state == NParComponent.ACTIVE) {
                if (ranges.size() > 0) {
                    renderTable (out);
                }else {
                    msg = res.getString("interleave.noRanges.msg");
                    out.println (msg);
                }
            } else {
                msg = res.getString("interleave.noInfo.msg");
                out.println (msg);
            }

        }
        catch (IOException e) {
            throw new JspException (e.getMessage ());
        }

        return EVAL_PAGE;
    }

    private void renderTable (JspWriter writer) throws IOException {

        writer.println ("<Table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        writer.println ("<caption class='prop-table-caption'>");
        writer.print (res.getString ("interleave.table.label"));
        writer.print ("</caption>");

        this.renderHeaderRow (writer);

        Integer cell_num;
        InterleaveRange range;
        double range_sum = 0; //used for the total row
        double amount = 0; // for one cell
        int current_row = 1;
        int number_of_rows_for_range;
        boolean first_in_range = true;
        boolean last_in_range = false;
        String cell_name;

        // foreach range -> each cell in the range -> render the row
        double totalrangeSize = 0.0;
        int rangeNum = 1;
        int locationNum = 0;
        writer.println("<TBODY>");
        // Rows follow the iteration order of the ranges map and of each range's cell map, so the
        // table order depends on the map types the model returns.
        for (Object r : this.ranges.values()) {
            range = (InterleaveRange)r;
            Map cellMap = range.getCells();
            // The cell count becomes the rowspan of the range ID cell, so it must equal the number
            // of rows rendered for that range.
            number_of_rows_for_range = cellMap.size();
            current_row = 1;
            first_in_range = true;
            last_in_range = false;
            for (Object o : cellMap.keySet()) {
                cell_num = ((Integer)o).intValue();
                // Cell maps are keyed by Integer cell ID with Double amounts; other types fail
                // with ClassCastException.
                amount = ((Double)cellMap.get(cell_num)).doubleValue();
                
                cell_name = discovery.getCellSlot(cell_num).getLongLabel();
                
                // For a range with two cells, row 1 has first_in_range true and row 2 has
                // last_in_range true; a single-cell range sets both on its only row.
                if(current_row == number_of_rows_for_range) {
                    last_in_range = true;
                }

                // render the row
                this.renderTableRow (writer, range.getID(), number_of_rows_for_range, cell_num,
                    cell_name, amount,
                    range.getSize(),
                    first_in_range, last_in_range);

                // set flags
                first_in_range = false;
                current_row++;
            }
            // Sums range sizes, not cell amounts, e.g. ranges of 2.0 and 4.0 give a total of 6.0.
            range_sum += range.getSize();
        }

        this.renderTotalRow (writer, range_sum);

        writer.println("</TBODY>");

        writer.println ("</Table>");

    }

    private void renderHeaderRow (JspWriter writer) throws IOException {
        String [] cols = {
            "field.InterleaveRange.label",
            "field.CellLocation.label",
            "field.InterleaveAmount.label",
            "field.TotalPerRange.label"};
		int i;

        writer.println ("<THEAD>");
        writer.println ("<TR>");

        for (i=0; i<cols.length; i++) {
            writer.println ("<TD class=\"mxtable-header\">");
            writer.print (res.getString (cols[i]));
            writer.println ("</TD>");
        }

        writer.println ("</TR>");
        writer.println ("</THEAD>");
    }

    private void renderTotalRow (JspWriter writer, double rangesAmount) throws IOException {
        writer.println ("<TR>");
        // Two empty cells keep the label and the sum under the amount and total-per-range columns.
        writer.println ("<TD>&nbsp;</TD>");
        writer.println ("<TD>&nbsp;</TD>");
        writer.println ("<TD class=\"total-row-content\">"
                + res.getString ("total.row.header") + "</TD>");
        writer.println ("<TD class=\"total-row-content\">"
                + rangesAmount + "</TD>");
        writer.println ("</TR>");
    }

    private void renderTableRow (
            JspWriter writer, int range_id,
            int cell_span, int cell_id,
            String cell_name, double amount,
            double rangeAmount, boolean first_in_range,
            boolean last_in_range)
    throws IOException {

        writer.println ("<TR>");

        // Later rows of the range omit this cell, so each of them writes three cells beside the
        // spanned ID cell.
        if (first_in_range) {//first in range needs the span
            writer.println ("<TD class=\"mxtable-content\" " + "rowspan=\"" + cell_span + "\" >"
                    +  range_id + "</TD>");
        }

        writer.println ("<TD class=\"mxtable-content\">");

        //render the cell entry
        if (showLinks) {
            // The popup link calls a JavaScript openWindow function that the page must define; the
            // other link opens cell.jsp in the parent frame.
            if (isLinkPopUp){
                //popup version
                writer.print ("<a class='link' href=\"javascript:openWindow('cell_properties.jsp?globalID="
                        + cell_id + "')\" >");
            } else {
                //page view
                writer.print ("<a class='link' target='_parent' href=\"cell.jsp?globalID="
                    + cell_id + "\" >");
            }
            writer.print("&raquo; " + cell_name + "</a>");
        } else {
            writer.print(cell_name);
        }

        writer.println ("</TD>");

        writer.println ("<TD class=\"mxtable-content-align-right\">" + amount + "</TD>");

        writer.print ("<TD class=\"mxtable-content-align-right\">");
        // Only the last row of a range shows the range size, so it appears once beside the range's
        // final cell.
        if (last_in_range) {
            writer.print(rangeAmount);
        } else {
            writer.print("&nbsp;");//hold the column open
        }
        writer.println ("</TD>");
        writer.println ("</TR>");
    }

}
