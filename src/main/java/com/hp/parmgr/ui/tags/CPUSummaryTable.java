/*
 * Writes a small HTML table of CPU counts summed over a list of cells: OK, optionally active and
 * inactive, deconfigured and maximum. Each row holds an image, a label and a count. doEndTag adds
 * up the counts over cells that are not error objects, then calls renderTableRow once per row,
 * passing a position that chooses the CSS class suffix. cells and res must be set before doEndTag
 * runs.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.CPU;
import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.NParComponent;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A class for creating WG/CPU summary tables in an HTML
 * page from lists.
 */
public class CPUSummaryTable extends BodyTagSupport {

    private static final int FIRST = 0;
    private static final int MIDDLE = 1;
    private static final int LAST = 2;
    /**
     * CSS class suffixes indexed by FIRST, MIDDLE and LAST. Only LAST changes the class, to its
     * -last variant.
     */
    private static final String[] POSITIONLABEL =
        { " ", " ", "-last" };
    private List cells;
    private boolean active = false;
    private boolean inactive = false;
    private String urlBase = "/parmgr";
    private ResourceBundle res;

    /**
     * Set the list of cells.
     */
    public void setCells(List cells) {
        this.cells = cells;
    }


    /**
     * Set the showActive attribute. Determines whether
     * the 'Active' row is shown.
     */
    public void setShowActive(boolean active) {
        this.active = active;
    }


    /**
     * Set the showInactive attribute. Determines whether
     * the 'Inactive' row is shown.
     */
    public void setShowInactive(boolean inactive) {
        this.inactive = inactive;
    }


    /**
     * Set the URL base for the Parallel Partition
     * Manager web application.
     */
    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }


    /**
     * Set the <code>ResourceBundle</code> to be used to
     * retrieve localized output text strings.
     */
    public void setResources(ResourceBundle res) {
        this.res = res;
    }


    /**
     * Render the CPUSummaryTable HTML tags on the JSP page context.
     */
    public int doEndTag() throws JspException {

        try {
            JspWriter out = pageContext.getOut();

            int maxCPUs = 0;
            int okCPUs = 0;
            int deconfiguredCPUs = 0;
            int activeCPUs = 0;
            int inactiveCPUs = 0;
            boolean atLeastOneGoodCell = false;
            boolean atLeastOneOldCell = false;
            
            // An empty list counts as readable, so every row prints 0. A non-empty list made only
            // of error cells prints the unknown text in every row.
            if (cells.size() != 0) {
                for (ListIterator iter = cells.listIterator(); iter.hasNext();) {
                    Cell cell = (Cell) iter.next();
                    if(! cell.isErrorObject() ){
                        atLeastOneGoodCell = true;
                        // Cells below INACTIVE status still add to the counts, but they trigger
                        // the missing-information note under the table.
                        if(cell.getStatus() < NParComponent.INACTIVE){
                            atLeastOneOldCell = true;
                        }

                        // Deconfigured CPUs are counted one by one from the CPU array, while OK
                        // counts come from the cell's own total.
                        CPU[] CPUs = cell.getCPUs();
                        for (int i = 0; i < CPUs.length; i++) {
                            // status 2 is a deconfigured CPU
                            if (CPUs[i].getStatus() == CPU.DECONFIGURED) {
                                ++deconfiguredCPUs;
                            }
                        }
                        // The maximum is module slots times CPUs per module, e.g. 4 * 2 = 8.
                        okCPUs += cell.getCPUCountOK();
                        // The OK CPUs of active (status 5) and inactive (status 4) cells.
                        if (cell.getStatus() == NParComponent.ACTIVE) {
                            activeCPUs += cell.getCPUCountOK();
                        } else if (cell.getStatus() == NParComponent.INACTIVE) {
                            inactiveCPUs += cell.getCPUCountOK();
                        }
                        maxCPUs += cell.getCPUModuleSlotCount() *
                            cell.getCPUCountPerModule();

                    }
                }
            } else {
                atLeastOneGoodCell = true;
            }

            // CPUs Section
            out.println("<TABLE cellspacing=\"2\" cellpadding=\"0\" border=\"0\">");
            out.println("<caption class=\"prop-table-caption\">");
            out.println(res.getString("SummaryTable.CPUs.label"));
            out.println("</caption>");


            // Row order is fixed: OK first, then the optional active and inactive rows, then
            // deconfigured, with the maximum as the last row.
            renderTableRow(out, "Ok", okCPUs, FIRST, atLeastOneGoodCell);
            if (this.active) {
                renderTableRow(out, "Active", activeCPUs,
                    MIDDLE, atLeastOneGoodCell);
            }
            if (this.inactive) {
                renderTableRow(out, "Inactive", inactiveCPUs,
                    MIDDLE, atLeastOneGoodCell);
            }
            renderTableRow(out, "Deconfigured", deconfiguredCPUs,
                MIDDLE, atLeastOneGoodCell);
            renderTableRow(out, "Max", maxCPUs, LAST, atLeastOneGoodCell);
            // The note spans all three columns of the table.
            if (atLeastOneOldCell) {
                out.println("<tr><td colspan=3 class='parmgr-small-text'>");
                out.println(res.getString("General.missingCPUInfo"));
                out.println("</td></tr>");
            }
            out.println("</TABLE>");

            return EVAL_PAGE;
        } catch (IOException e) {
            throw new JspException(e.getMessage());
        }
    }

    /**
     * statusName selects the bundle keys SummaryTable.<name>.image and SummaryTable.<name>.label,
     * so every name used needs both keys. The image is loaded from urlBase/images/.
     */
    private void renderTableRow(JspWriter out, String statusName,
                                int count, int position,
                                boolean atLeastOneGoodCell)
        throws IOException {

        String countString;
        // With no readable cell, the count is replaced by the localized unknown text.
        if(atLeastOneGoodCell){
            countString = Integer.toString(count);
        }else{
            countString = res.getString("SummaryTable.Unknown.field");
        }
        out.println("<TR>");
        out.println("<TD class=\"prop-table-header" +
            POSITIONLABEL[position] + "\">");
        out.println("<IMG SRC=\"");
        out.println(urlBase + "/" + "images" + "/");
        out.println(res.getString("SummaryTable." + statusName + ".image"));
        out.println("\" border=\"0\" >");
        out.println("</TD>");
        out.println("<TD class=\"prop-table-header" + POSITIONLABEL[position] +
            "\">");
        out.println(res.getString("SummaryTable." + statusName + ".label"));
        out.println("</TD>");
        out.println("<TD align=\"right\" class=\"prop-table-data" +
            POSITIONLABEL[position] + "\">");
        out.println(countString);
        out.println("</TD></TR>");
    }

}
