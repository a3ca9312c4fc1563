/*
 * Renders a JSP body tag that writes an HTML table of CLM settings, one row per cell, followed by
 * a total row and a row totalling only the cells used on next boot. doEndTag resets the six
 * running totals, then picks one of two renderTable overloads: a supplied list of CellBean
 * summaries, or the populated slots of one partition read through the Discovery and its Complex.
 * Both overloads feed renderTableRow, which writes a row and adds that cell's memory, requested
 * and actual amounts to the totals the two total rows print afterwards, so every row must be
 * written before the totals. When renderInputs is set, base cells with memory get a ratio select
 * and an amount text box instead of plain text. When renderActual is set, an actual-amount column
 * is added to the header, the rows and the totals alike.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.NParComponent;
import com.hp.parmgr.util.CellBean;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A class for creating a CLM TABLE in an HTML page.
 */
public class CLMTable extends BodyTagSupport {

    /**
     * When non-null, doEndTag builds the rows from these CellBean entries instead of walking the
     * partition's slots.
     */
    private List cells = null;
    private Discovery discovery = null;
    private Complex complex = null;
    private String urlBase = "/parmgr";
    private ResourceBundle res = null;
    private boolean renderInputs = false;
    private boolean renderActual = false;
    private boolean isLinkPopUp = false;
    private boolean showLinks = true;
    /**
     * Partition whose slots and next-boot flags are read on the complex path; it is not used when
     * cells is set.
     */
    private int parID = Discovery.INVALID_PARTITION_ID;
    /**
     * Running totals in GB. doEndTag resets them, renderTableRow adds to them and the two total
     * rows print them; the bootable ones count only cells flagged for use on next boot.
     */
    private double totalMemory = 0f;
    private double totalRequested = 0f;
    private double totalActual = 0f;
    private double  totalBootableMemory = 0f;
    private double  totalBootableRequested = 0f;
    private double  totalBootableActual = 0f;
    private boolean atLeastOneGoodCell = false;    

    private static final int LOCATION_COL = 0;
    private static final int TYPE_COL = 1;
    private static final int TOTAL_COL = 2;
    private static final int ACTUAL_COL = 3;
    private static final int CLM_COL = 4;
    private static final int INT_COL = 5;
    /**
     * Set while a table is rendered whenever a cell cannot be read, then checked by doEndTag to
     * append a note under the table.
     */
    private boolean isUnreadableCell = false;
	
    /**
    * Set the list of cells.
    * @param list  <code>List</code> object
    */
    public void setCells(List list) {
        cells = list;
    }
    
    /**
    * Set the showLinks attribute.
    * @param showLinks true to show links in TABLE
    */
    public void setShowLinks(boolean showLinks) {
        this.showLinks = showLinks;                                    
    }

    /**
    * Set the isLinkPopUp attribute.
    * @param isLinkPopUp true to pop-up links in TABLE
    */
    public void setIsLinkPopUp(boolean isLinkPopUp) {
        this.isLinkPopUp = isLinkPopUp;                                    
    }
    

    /**
    * Set the Discovery object.
    * @param discovery <code>Discovery</code> object
    */
    public void setDiscovery(Discovery discovery) {
        this.discovery = discovery;
        // The complex is taken from the discovery. The discovery must be set before doEndTag on
        // either path, because renderTableRow looks up every cell through it.
        complex = discovery.getComplex();
    }


    /**
    * Set the renderInputs attribute. When true, input fields
    * for the requested CLM are rendered for base cells.
    * @param renderInputs "true" to render input fields
    */
    public void setRenderInputs(boolean renderInputs) {
        this.renderInputs = renderInputs;
    }


    /**
    * Set the renderActual attribute. When true, actual CLM
    * amount column will be displayed.
    * @param renderActual "true" to add column for actual CLM
    *  amount
    */
    public void setRenderActual(boolean renderActual) {
        this.renderActual = renderActual;
    }


    /**
    * Set the URL base for the Parallel Partition Manager web
    * application.
    * @param urlBase  Root URL address for Partition Manager
    */
    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    /**
    * Set the ID of Partition involved.
    * @param parID  Partition ID
    */
    public void setParID(int parID) {
        this.parID = parID;
    }


    /**
    * Set the <code>ResourceBundle</code> to be used to
    * retrieve localized output text strings.
    * @param res <code>ResourceBundle</code> for
    *  retrieving localized output text strings
    */
    public void setResources(ResourceBundle res) {
        this.res = res;
    }


    /**
    * Render the CLMTable HTML tags on the JSP page context.
    */
    public int doEndTag() throws JspException {
        // Reset first so that a reused tag instance does not carry sums from an earlier render
        // into this table's totals.
        totalRequested = 0f;
        totalActual = 0f;
        totalMemory = 0f;
        totalBootableRequested = 0f;
        totalBootableActual = 0f;
        totalBootableMemory = 0f;

        try {
            JspWriter out = pageContext.getOut();
            // A cell list takes precedence; otherwise the complex set by setDiscovery is used
            // together with parID.
            if (cells != null) {
                //Called with summary info
                renderTable(out, cells);
            } else {
                //Called with a Complex
                renderTable(out, complex);
            }
            // The flag is only valid after renderTable has run, because both overloads reset it
            // before scanning their cells.
            if(isUnreadableCell){
                out.println("<br class='parmgr-regular-text'>");
                out.print(res.getString("clm.text.unreadableCell"));
                out.print("</br>");
            }
            return EVAL_PAGE;
        } catch (IOException e) {
            // Only the message of the IOException is kept, because doEndTag may throw only
            // JspException.
            throw new JspException(e.getMessage());
        }
    }


    private double convertToGB(int memory) {
        // Divides by 1024, so 2048 gives 2.0 and 1536 gives 1.5.
        return ((double)memory / 1024);
    }

	
    /**
    * Render the CLMTABLE HTML on the JSP page context,
    * computing the requested CLM of each cell from the complex.
    */
    private void renderTable(JspWriter out, Complex complex)
    throws IOException {

        boolean  fractional;
        int clmFraction = 0;
        double clmRequested = 0f;
		int cellType;
        int cellID;
        CellSlot slot;
        com.hp.parmgr.model.Cell currCell;
        // setParID must have been called with a partition the discovery can return. The partition
        // object supplies each cell's next-boot flag below.
        List cellSlots = discovery.getCellSlotsInPartition(parID);
        HWPartition partition =  discovery.getPartition(parID);

        // Both flags are reset per render. The unreadable flag is the field that doEndTag reads
        // later, and the good-cell flag is a local passed to the total rows.
        isUnreadableCell = false;
        boolean atLeastOneGoodCell = false;

        out.println("<Table id=\"CLMDisplayTable\" name=\"CLMDisplayTable\""
        + "border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        out.println("<caption class='prop-table-caption'>");
        out.print(res.getString("clm.table.label"));
        out.print("</caption>");
        renderHeaderRow(out);
        out.println("<TBODY>");
        Iterator iter = cellSlots.iterator();
		while(iter.hasNext()) {
            slot = (CellSlot)iter.next();
            // Empty slots get no row and add nothing to the totals.
            if (slot.isPopulated()) {
                cellID = slot.getID();
                // The spec type chooses the mode. Types 2 and 5, and any unlisted type, request a
                // fraction in eighths of the cell's good memory. Type 4 requests a fixed amount of
                // half the per-cell value, so a per-cell value of 6 gives 3.0.
                switch(complex.getGNISpecType(cellID)){
                    case 2:
                        fractional = true;
                        // Type 2 uses the CellBean denominator as its count of eighths.
                        clmFraction = CellBean.CLM_FRACTION_DENOMINATOR;
                        break;
                    case 5:
                        fractional = true;
                        clmFraction = complex.getGNIPerCell(cellID);
                        break;
                    case 4:
                        fractional = false;
                        clmRequested = complex.getGNIPerCell(cellID) * 0.5;
                        break;
                    default:
                        fractional = true;
                        // Unlisted types use zero eighths, so their requested amount works out to
                        // 0.
                        clmFraction = 0;
                }
                currCell = discovery.getCell(cellID);
                if(currCell != null && ! currCell.isErrorObject()){
                    if(fractional == true){
                        // The request is in eighths of good memory: a fraction of 4 on a 16 GB
                        // cell gives 4 * 16 / 8 = 8.0.
                        clmRequested = (((double)clmFraction * (currCell.getTotalMemoryOKInGB()))/8);
                    }
                    atLeastOneGoodCell = true;
                }else{
                    isUnreadableCell = true;
                    // Eighths of an unreadable cell's memory, which counts as 0.
                    if (fractional) {
                        clmRequested = 0;
                    }
                }
                // renderTableRow shows type 3 as a base cell and any other value as floating.
                cellType = complex.getCellType(cellID);

                boolean nextBoot = partition.getCellUseOnNextBoot(cellID);                        
                // Besides writing the row, this call adds the cell's amounts to the running
                // totals.
                renderTableRow(out, cellID, cellType, fractional, clmFraction, clmRequested, nextBoot);
            }
        }
        // With no readable cell, both total rows print the unknown text instead of numbers.
        renderTotalRow(out, atLeastOneGoodCell);
        renderBootableTotalRow(out, atLeastOneGoodCell);
        out.println("</TBODY>");
        out.println("</Table>");
    }
	    
	    
    private void renderTable(JspWriter out, List cells) throws IOException {

        // Each CellBean already carries its mode, fraction, amount and next-boot flag, so no
        // spec-type lookup happens here and parID is not read.
        int clmFraction = 0;
        double clmRequested = 0f;
        int gniPerCell = 0;
        
        out.println("<Table id=\"CLMInputTable\" name=\"CLMInputTable\""
        + "border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        out.println("<caption class='prop-table-caption'>");
        out.print(res.getString("clm.table.label"));
        out.print("</caption>");

        renderHeaderRow(out);
        out.println("<TBODY>");
        CellBean cell;
        boolean atLeastOneGoodCell = false;
        isUnreadableCell = false;

        for (Iterator iter = cells.iterator(); iter.hasNext();) {
            cell = (CellBean) iter.next();
            Cell modelCell = cell.getCell();
            // A bean without a model cell counts as good. Only a cell marked as an error object
            // sets the unreadable flag.
            if ((modelCell != null) && (modelCell.isErrorObject())) {
                isUnreadableCell = true;
            }else{
                atLeastOneGoodCell = true;
            }
            renderTableRow(out, cell.getGlobalID(), cell.getType(),
                    cell.getUseFraction(), cell.getCLMFraction(), cell.getCLMAmount(),
                    cell.getUseOnNextBoot());
        }
        renderTotalRow(out, atLeastOneGoodCell);
        renderBootableTotalRow(out, atLeastOneGoodCell);
        out.println("</TBODY>");
        out.println("</Table>");
    }


    private void renderHeaderRow(JspWriter out) throws IOException {

    // There are seven keys: location, type, next boot, total memory, actual, requested and
    // interleave. The rows and total rows write their cells in this same order.
    final String[] headerKeys = { "field.HardwareLocation.label", // 0
        "field.CellType.no.asterisk.label",    
        "field.UseOnNextBoot.label",  
        "field.TotalGoodMemory.label",  
        "field.ActualCLMAmount.label",
        "field.RequestedCLM.label",
        "field.RequestedInterleave.label" };

        out.println("<THEAD>");
        out.println("<TR>");
        // First render all table column headers
        for (int i = 0; i < headerKeys.length; i++) {
            // Header index 4 is left out unless renderActual is set. The row and total renderers
            // add their optional column under the same flag.
            if (renderActual || i != 4) {
                String headerKey = headerKeys[i];
                String headerName = res.getString(headerKey);
                out.println("<TD class=\"mxtable-header\">");
                out.print(headerName);
                out.println("</TD>");
            }

        }
        out.println("</TR>");
        out.println("</THEAD>");
    }


    /**
     * Writes the row of overall totals. A blank cell plus a label spanning two columns fill the
     * first three columns, so the numbers sit under the memory, actual, requested and interleave
     * headers.
     */
    private void renderTotalRow(JspWriter out, boolean atLeastOneGoodCell)
    throws IOException {

        String totalReqStr;
        String totalActualStr;
        String totalMemStr;
        String interleaveStr;
 
        String unknown = res.getString("field.unknown.string");
        // One readable cell is enough to print numeric totals.
        if(atLeastOneGoodCell){
            totalReqStr = Double.toString(totalRequested);
            totalActualStr = Double.toString(totalActual);
            totalMemStr = Double.toString(totalMemory);
            // Interleave is the memory left after the request: a total of 24.0 with 8.0 requested
            // prints 16.0.
            interleaveStr = Double.toString(totalMemory-totalRequested);
        }else{
            totalReqStr = unknown;
            totalActualStr = unknown;
            totalMemStr = unknown;
            interleaveStr = unknown;
        }
        out.println("<TR>");
        out.println("<TD>&nbsp;</TD>");
        out.println("<TD colspan=\"2\" class=\"total-row-content\">" +
            res.getString("total.row.header") + "</TD>");
        out.println("<TD class=\"total-row-content-align-center\" id='totalMemory'>" +
                     totalMemStr + "</TD>");
        if (renderActual) {
            out.println("<TD class=\"total-row-content-align-center\" id=\"totalActual\">" +
                totalActualStr + "</TD>");
        }
        out.println("<TD class=\"total-row-content-align-center\" id=\"totalCLM\">" +
            totalReqStr + "</TD>");
        out.println("<TD class=\"total-row-content-align-center\" id='totalInterleave'>" +
                     interleaveStr + "</TD>");
        out.println("</TR>");
    }

    /**
     * Uses the same layout as renderTotalRow, but prints the totals of next-boot cells under their
     * own element ids.
     */
    private void renderBootableTotalRow(JspWriter out, boolean atLeastOneGoodCell)
    throws IOException {

        String totalReqStr;
        String totalActualStr;
        String totalMemStr;
        String interleaveStr;
 
        String unknown = res.getString("field.unknown.string");
        if(atLeastOneGoodCell){
            totalReqStr = Double.toString(totalBootableRequested);
            totalActualStr = Double.toString(totalBootableActual);
            totalMemStr = Double.toString(totalBootableMemory);
            interleaveStr = Double.toString(totalBootableMemory-totalBootableRequested);
        }else{
            totalReqStr = unknown;
            totalActualStr = unknown;
            totalMemStr = unknown;
            interleaveStr = unknown;
        }
        out.println("<TR>");
        out.println("<TD>&nbsp;</TD>");
        out.println("<TD colspan=\"2\" class=\"total-row-content\">" +
            res.getString("bootabletotal.row.header") + "</TD>");
        out.println("<TD class=\"total-row-content-align-center\" id='totalBootableMemory'>" +
                     totalMemStr + "</TD>");
        if (renderActual) {
            out.println("<TD class=\"total-row-content-align-center\" id=\"totalBootableActual\">" +
                totalActualStr + "</TD>");
        }
        out.println("<TD class=\"total-row-content-align-center\" id=\"totalBootableCLM\">" +
            totalReqStr + "</TD>");
        out.println("<TD class=\"total-row-content-align-center\" id='totalBootableInterleave'>" +
                     interleaveStr + "</TD>");
        out.println("</TR>");
    }
	    
    private void renderTableRow(JspWriter out, int cellID, int type,
            boolean fractional, int clmFraction, double clmRequested, boolean nextBoot) throws IOException {
        double cellMemoryTotal;
        boolean isErrorCell = false;
        double cellActual = 0f;
        // The cell is looked up through the discovery even on the list path, so the discovery must
        // know every cell id passed in.
        com.hp.parmgr.model.Cell currCell = discovery.getCell(cellID);
        String unknown = res.getString("field.unknown.string");
        if(currCell != null && currCell.isErrorObject())
            isErrorCell = true;

        // A missing or error cell counts as 0 GB. That adds nothing to the memory totals and also
        // suppresses the inputs for that cell.
        if(currCell != null && isErrorCell == false){
            cellMemoryTotal = currCell.getTotalMemoryOKInGB();
        }
        else
            cellMemoryTotal = 0.0;   
   
        out.println("<TR>");
        // getCellSlot must return a slot for this id, since its long label becomes the location
        // text.
        CellSlot slot = discovery.getCellSlot(cellID);


        out.println("<TD class=\"mxtable-content\">");
        // The label becomes a link to the cell page, opened either in a pop-up through openWindow
        // or in the parent frame.
        if(showLinks){
            if(isLinkPopUp){
                out.print("<a class='link' href=\"javascript:openWindow('"
                + "cell_properties.jsp?globalID=" + cellID + "')\" >");
            }else{
                out.print("<a class='link' target='_parent' href=\"cell.jsp?globalID=" + cellID
                  + "\" >");
            }
            out.print("&raquo; " + slot.getLongLabel() + "</a>");
        }else{
            out.print(slot.getLongLabel());
        }
        out.println("</TD>");

        out.print("<TD class=\"mxtable-content\">");
        // type 3 is a base cell
        if (type == 3) {
            out.print(res.getString("cell.usage.base"));
        }
        else {
            out.print(res.getString("cell.usage.floating"));
        }
        out.println("</TD>");

        out.print("<TD class=\"mxtable-content\">");
        if (nextBoot) {
            out.print(res.getString("field.YES.label"));
        }
        else {
            out.print("<font class=\"parmgr-warning-text\">");
            out.print(res.getString("field.NO.label"));
            out.print("</font>");
        }
        out.println("</TD>");

        out.println("<TD align=center class=\"mxtable-content\">");
        // Cells left out of the next boot are drawn in warning style.
        if (nextBoot != true)
            out.print("<font class=\"parmgr-warning-text\">");
        out.print("<span id=\"cellTotal" + cellID + "\">");
        // Memory is printed only for a cell whose status is at least INACTIVE; otherwise the
        // unknown text appears. cellMemoryTotal is still added to the totals below in either case.
        if (isErrorCell != true && currCell != null && currCell.getStatus() >= NParComponent.INACTIVE) {
            out.print(cellMemoryTotal);
        } else {
            out.print(unknown);
        }
        out.println("</span>");
        if (nextBoot != true)
            out.print("</font>");

        out.println("</TD>");

        if (renderActual) {
            out.println("<TD align=center class=\"mxtable-content\">");
            if(isErrorCell != true && currCell!= null ){
                // The actual totals grow only here, so they stay at 0 when renderActual is off.
                cellActual = convertToGB(currCell.getActualGNIMemory());
                out.println(cellActual);
                if(nextBoot) {totalBootableActual += cellActual;}
                totalActual += cellActual;
            }else{
                out.println(unknown);
            }
            out.println("</TD>");
        }
        if(this.renderInputs == true && isErrorCell != true && currCell != null){
            out.println("<TD class=\"mxtable-content\">");
        }else{
            out.println("<TD class=\"mxtable-content-align-right\">");
        }
        // Ratio and amount share the requested column. Depending on the mode, this is a select
        // plus a text box, or a single plain value.
        renderRatioCell(out, fractional, cellID, clmFraction, cellMemoryTotal, type);
        renderAmountCell(out, cellID, fractional, clmRequested, cellMemoryTotal,
                type);
        out.println("</TD>");
        out.println("<TD align=center class=\"mxtable-content\" id=\"cellInterleave"+cellID+"\">");
        if(isErrorCell != true && currCell != null && currCell.getStatus() >= NParComponent.INACTIVE){
            // Interleave for this row: 16.0 GB of good memory with 8.0 requested prints 8.0.
            out.print(cellMemoryTotal - clmRequested);
        }else{
            out.println(unknown);
        }
            
        out.println("</TD>");
        out.println("</TR>");
        // Bootable totals take the same amounts as the overall totals, but only for cells used on
        // next boot.
        if(nextBoot == true){
            totalBootableMemory += cellMemoryTotal;
            totalBootableRequested += clmRequested;
        }
        totalMemory += cellMemoryTotal;
        totalRequested += clmRequested;
    }

    /**
     * The amount is editable only when renderInputs is on, the cell is a base cell (type 3) and it
     * has nonzero memory. Without inputs, a fixed amount prints as a number and a fractional one
     * prints nothing here, because renderRatioCell shows it.
     */
    private void renderAmountCell(JspWriter out, int cellID, boolean fractional,
            double clmRequested, double cellMemoryTotal, int type)
            throws IOException {
        if (renderInputs == true && type == 3
                && cellMemoryTotal != 0) {
            out.println(res.getString("clm.fixed.label"));
            out.println("<input class=\"decimal-content\" type=\"text\" ");
            out.print("id=\"clmAmount" + cellID + "\" size=\"4\" ");
            out.print("name=\"clmAmount" + cellID + "\" ");
            // On change, the box calls the page's validateMemAmount with this cell's memory, then
            // updatePerCellAmount with the cell id.
            out.print("onChange=\"validateMemAmount(" + cellMemoryTotal + ", this, 0); "
                    + "updatePerCellAmount(this, '" + cellID + "');\" ");
            if (fractional == true) {
                // In fractional mode the box starts at the N/A string, so the amount only takes
                // effect once the user types one.
                out.print("value=\"" + res.getString("cell.NA.string")
                        + "\">");
            } else {
                out.print("value=\"" + clmRequested + "\">");
            }
        } else if (fractional != true) {
            out.print(clmRequested);
        }
    }

    private void renderRatioCell(JspWriter out, boolean fractional,
            int cellID, int clmFraction, double cellMemoryTotal, int type)
            throws IOException {
        // Indexes 0 to 8 line up with the count of eighths used as clmFraction in renderTable. The
        // last entry is the N/A label, and each option value is its index.
        final String[] ratioKeys = { "CLMRatio.0.str", // 0
                "CLMRatio.1.str", "CLMRatio.2.str", "CLMRatio.3.str",
                "CLMRatio.4.str", "CLMRatio.5.str", "CLMRatio.6.str",
                "CLMRatio.7.str", "CLMRatio.8.str", "cell.NA.string" };

        if (renderInputs == true && type == 3
                && cellMemoryTotal != 0) {
            int ratio;
            if (fractional == true)
                ratio = clmFraction;
            else
                ratio = ratioKeys.length - 1; // default value;
            out.println(res.getString("clm.fraction.label"));
            out.print("<select size=\"1\" id=\"clmFraction" + cellID
                    + "\" " + "name=\"clmFraction" + cellID + "\" "
                    + "onChange=\"updatePerCellFraction(this, '" + cellID
                    + "')\">");

            // A 2 GB cell offers only 0, 2, 4, 6, 8 and N/A. If its preselected ratio is odd, no
            // option is marked selected.
            for (int i = 0; i < ratioKeys.length; i++) {
                if ((cellMemoryTotal < 4.0
                        && i != 1 && i != 3 && i != 5 && i != 7)
                        || (cellMemoryTotal >= 4.0)) {
                    // odd ratios are only offered when the cell
                    // has 4 GB or more
                    if (ratio == i) {
                        out.println("<option selected value=" + i + ">");
                    } else {
                        out.println("<option value=" + i + ">");
                    }
                    out.print(res.getString(ratioKeys[i]));
                    out.println("</option>");
                }
            }
            out.println("</select>");
            out.print("<br>");
        } else if (fractional == true) {
            // clmFraction must be between 0 and 9 here, because it indexes ratioKeys directly.
            out.print(res.getString(ratioKeys[clmFraction]));
        }
    }
}
