package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.NParComponent;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/*
 * CellSummaryTable is a tag library which receives a cell list 
 * and generates a summary table of cell counts by status.
 */
public class CellSummaryTable extends BodyTagSupport {
  /**
   * These are indexes into POSITIONLABEL; only LAST adds the "-last" suffix to the CSS class.
   */
  private static final int FIRST = 0;
  private static final int MIDDLE = 1;
  private static final int LAST = 2;
  private static final String [] POSITIONLABEL = 
                                { " ", " ", "-last" };
  


  /**
   * Set the List of cells.
   */
  public void setCells(List list) {
    this.cells = list;
  }
  
  /**
   * Set the resources to be used by this instance to the specified 
   * ResourceBundle.
   */
  public void setResources(ResourceBundle resources) {
    this.res = resources;
  }
  
  /**
   * urlBase is the relative base URL you prepend to the relative URL
   * you'd use for an image to get a usable URL.
   * No trailing slash is expected.
   */
  public void setUrlBase(String base) {
    this.urlBase = base;
  }

  public void setNumCellSlots(int num) {
    this.numCellSlots = num;
  }

  /**
   * Execute this tag, writing data to the output stream.
   */
  public int doEndTag() throws JspException 
  {
    try {
      // get the output stream
      JspWriter writer = pageContext.getOut();
      int activeCells = 0;
      int inactiveCells = 0;
      int poweringOnCells = 0;
      int poweredOffCells = 0;
      // availableKnown stays false when every cell is an error object, and the status rows then
      // show the Unknown text.
      boolean availableKnown = false;

      // An empty list shows the status counts as known zeros rather than Unknown.
      if (cells.size() != 0) {
        ListIterator iter = cells.listIterator();
        while (iter.hasNext()) {
          Cell c = (Cell) iter.next();
          // Error cells are skipped in the status counts but still counted in the Present row.
          if (!c.isErrorObject()) {
            availableKnown = true;

            switch (c.getStatus()) {
              case NParComponent.POWERED_OFF: // powered off
                poweredOffCells++;
                break;
              case NParComponent.POWERING_ON: // powering on
                poweringOnCells++;
                break;
              case NParComponent.INACTIVE: // inactive
                inactiveCells++;
                break;
              case NParComponent.ACTIVE: // active
                activeCells++;
                break;
              default: 
                // Any status other than 2 to 5 throws AssertionError, which is not an IOException
                // and so is not turned into a JspException below.
                throw new AssertionError(c.getStatus());
            }
          }
        }
      } else {
        // no cells
        availableKnown = true;
      }

      // start table
      writer.println("<TABLE cellspacing=\"2\" cellpadding=\"0\" border=\"0\">");
      writer.println("<caption class=\"prop-table-caption\">");
      writer.println(res.getString("SummaryTable.Cells.label"));
      writer.println("</caption>");
      renderTableRow(writer, "Active", 
                     activeCells, FIRST, availableKnown);
      renderTableRow(writer, "Inactive", 
                     inactiveCells, MIDDLE, availableKnown);
      renderTableRow(writer, "PoweringOn", 
                     poweringOnCells, MIDDLE, availableKnown);
      renderTableRow(writer, "PoweredOff", 
                     poweredOffCells, MIDDLE, availableKnown);

      // Present and Absent are always known; Absent equals numCellSlots minus the list size, so
      // with 16 slots and 10 cells it is 6.
      renderTableRow(writer, "Present", this.cells.size(), MIDDLE, true);
      renderTableRow(writer, "Absent", 
                     (numCellSlots - this.cells.size()), LAST, true);
      writer.println("</TABLE>");

    } catch (IOException e) {
      // this probably just means your browser is whining
      // because somebody navigated off a page before
      // it finished rendering.
      throw new JspException(e.getMessage());
    }
   
    // Continue processing this page.
    return EVAL_PAGE;
  }
 


  /**
   * statusName picks the resource keys SummaryTable.<statusName>.image and .label; count holds
   * the count to show.
   */
  private void renderTableRow(JspWriter writer,
                                String statusName,
                                int count, 
                                int position,
                                boolean knownFlag) 
                                throws java.io.IOException {
    String field;

    if (knownFlag) {
      field = Integer.toString(count);
    } else {
      field = res.getString("SummaryTable.Unknown.field"); 
    } 
    // create the common links and statements
    writer.println("<TR>");

    // write image
    writer.println("<TD class=\"prop-table-header" 
                   + POSITIONLABEL[position] 
                   + "\">");
    // The src value is written over several println calls, so newlines end up inside the attribute
    // value.
    writer.println("<IMG SRC=\"");
    writer.println(urlBase + "/"
                   + "images" + "/");
    writer.println(res.getString("SummaryTable." + statusName + ".image"));                   
    writer.println("\" border=\"0\" >");
    writer.println("</TD>");

    // write name

    writer.println("<TD class=\"prop-table-header" 
                   + POSITIONLABEL[position] 
                   + "\">");
    writer.println(res.getString("SummaryTable." + statusName + ".label"));
    writer.println("</TD>");

    // write data
    writer.println("<TD class=\"prop-table-data" 
                   + POSITIONLABEL[position] 
                   + "\">");                   
    writer.println(field);

    writer.println("</TD></TR>");
  }

  private List cells;
  private int numCellSlots;
  private String urlBase = "/parmgr";
  private ResourceBundle res;

}
