/*
 * Writes an HTML table that summarises DIMM state across a list of cells: counts and memory
 * amounts for good, deconfigured and failed DIMMs, the slot maximum, and optional requested and
 * actual CLM rows. The setters configure the tag before doEndTag runs. The resource bundle must be
 * set, because its locale selects the number format and every label, image name and message is
 * read from it. doEndTag walks the cells once to build the totals, then calls renderTableRow for
 * each row and gives the final visible row a distinct style suffix.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.DIMM;
import com.hp.parmgr.model.NParComponent;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class MemorySummaryTable extends BodyTagSupport {
  private static final int FIRST = 0;
  private static final int MIDDLE = 1;
  private static final int LAST = 2;

  private static final String DASH = "-";

  /**
   * Indexed by FIRST, MIDDLE or LAST and appended to each cell's CSS class, so only the row
   * rendered with LAST gets the "-last" class variants.
   */
  private static final String POSITIONLABEL[] = { " ", " ", "-last"};

  private List cells;
  private boolean showRequestedCLM = false;
  private boolean showActualCLM = false;

  /**
   * Shown as given in the RequestedCLM row; it is not derived from the cells.
   */
  private double requestedClmAmount = 0;
  private String urlBase = "/parmgr";

  private ResourceBundle res;

  public MemorySummaryTable() {
  }

  public void setCells(List cells) {
    this.cells = cells;
  }

  public void setRequestedClmAmount(double amount) {
    this.requestedClmAmount = amount;
  }

  public void setShowRequestedCLM(boolean showRequestedCLM) {
    this.showRequestedCLM = showRequestedCLM;
  }

  public void setShowActualCLM(boolean showActualCLM) {
    this.showActualCLM = showActualCLM;
  }

  public void setUrlBase(String urlBase) {
    this.urlBase = urlBase;
  }

  public void setResources(ResourceBundle res) {
    this.res = res;
  }

  public int doEndTag() throws JspException {
    try {
      JspWriter out = pageContext.getOut();

      int ok = 0;
      float okMem = 0;
      int max = 0;
      int deconfigured = 0;
      float deconfiguredMem = 0;
      int failed = 0;
      float failedMem = 0;
      int actualCLM = 0;

      NumberFormat nf = DIMM.getMemoryNumberFormat(res.getLocale());

      boolean clmAvailable = false;
      boolean partialData = false;
      boolean fullData = false;

      Cell cell;
      DIMM [] dimms;

      int position;

      // An empty list still counts as full data, so every row shows zero counts and amounts rather
      // than the unknown text.
      if (cells.size() != 0) {
          for (ListIterator ci = cells.listIterator(); ci.hasNext(); ) {
            cell = (Cell) ci.next();

            // Error cells add nothing; if every cell is an error object, fullData stays false and
            // all rows show the unknown text.
            if (cell.isErrorObject()) {
              continue;
            }

            fullData = true;

            // A counted cell whose status is below INACTIVE sets partialData, which adds a
            // missing-information note under the table.
            if (cell.getStatus() < NParComponent.INACTIVE) {
                partialData = true;
            }

            dimms = cell.getDimms();

            for (int i = 0; i < dimms.length; i++) {
              // The four deconfiguration statuses share one count and total, and failed DIMMs have
              // their own. OK DIMMs are only counted, because the OK amount comes from the cell
              // total below, and OTHER_DIMM_STATUS is ignored. Any other status throws
              // AssertionError, which doEndTag does not catch.
              switch (dimms[i].getStatus()) {
                case DIMM.OTHER_DIMM_STATUS:
                  break;

                case DIMM.SWDECONFIG:
                  deconfigured++;
                  deconfiguredMem += dimms[i].getSizeInGB();
                  break;

                case DIMM.HWDECONFIG:
                  deconfigured++;
                  deconfiguredMem += dimms[i].getSizeInGB();
                  break;

                case DIMM.UNSUPPORTED_TYPE:
                  deconfigured++;
                  deconfiguredMem += dimms[i].getSizeInGB();
                  break;

                case DIMM.TYPE_MISMATCH:
                  deconfigured++;
                  deconfiguredMem += dimms[i].getSizeInGB();
                  break;

                case DIMM.FAILED:
                  failed++;
                  failedMem += dimms[i].getSizeInGB();
                  break;

                case DIMM.DIMM_OK:
                  ok++;
                  break;

                default:
                  throw new AssertionError("bad DIMM status: " + dimms[i].getStatus());
              }
            }

            // The Max row shows the sum of slot counts over the counted cells, with a dash for its
            // amount.
            max += cell.getDIMMSlotCount();
            okMem += cell.getTotalMemoryOKInGB();

            if (showActualCLM) {
              // The compound assignment truncates into the int total, so a value of 3072 adds 3.
              // clmAvailable becomes true once any counted cell is ACTIVE; otherwise the ActualCLM
              // amount is shown as a dash.
              actualCLM += (cell.getActualGNIMemory()) / 1024;

              if (cell.getStatus() == NParComponent.ACTIVE)
                clmAvailable = true;
            }
        }
      } else {
          fullData = true;
      }

      // begin render

      out.println("<TABLE cellspacing=\"2\" cellpadding=\"0\" border=\"0\">");

      out.println("<caption class=\"prop-table-caption\">");
      out.println(res.getString("SummaryTable.Memory.label"));
      out.println("</caption>");

      out.println("<TR><TD class=\"prop-table-header\" colspan=2\">&nbsp;</TD>");

      out.println("<TD class=\"prop-table-header\">");
      out.println(res.getString("SummaryTable.DIMMs.label"));
      out.println("</TD>");

      out.println("<TD class=\"prop-table-header\">");
      out.println(res.getString("SummaryTable.Amount.label"));
      out.println("</TD></TR>");

      renderTableRow(out, "Ok", String.valueOf(ok), nf.format(okMem), FIRST, fullData);
      renderTableRow(out, "Deconfigured", String.valueOf(deconfigured), nf.format(deconfiguredMem),
        MIDDLE, fullData);
      renderTableRow(out, "Failed", String.valueOf(failed), nf.format(failedMem),
        MIDDLE, fullData);

      // Each optional row moves the LAST marker down: with requested CLM shown and actual hidden,
      // Max is MIDDLE and RequestedCLM is LAST, while ActualCLM, when shown, is always LAST.
      if (showRequestedCLM || showActualCLM) {
        position = MIDDLE;
      } else {
        position = LAST;
      }

      renderTableRow(out, "Max", String.valueOf(max), DASH, position, fullData);

      if (showActualCLM)
        position = MIDDLE;
      else
        position = LAST;

      if (showRequestedCLM)
        renderTableRow(out, "RequestedCLM", DASH, nf.format(requestedClmAmount), position, fullData);

      if (showActualCLM) {
        if (clmAvailable) {
          renderTableRow(out, "ActualCLM", DASH, nf.format(actualCLM), LAST, fullData);
        } else {
          renderTableRow(out, "ActualCLM", DASH, DASH, LAST, fullData);
        }
      }

      if (partialData) {
          out.println("<tr><td colspan=4 class='parmgr-small-text'>");
          out.println(res.getString("General.missingMemoryInfo"));
          out.println("</td></tr>");
      }

      out.println("</TABLE>");

      return EVAL_PAGE;

    } catch (IOException e) {
      throw new JspException(e.getMessage());
    }
  }

  /**
   * Writes the icon, label, count and amount cells of one row, using the keys
   * SummaryTable.<key>.image and SummaryTable.<key>.label; when fullData is false both numbers are
   * replaced by the same unknown string.
   */
  private void renderTableRow(JspWriter out,
    String key, String count, String amount, int position,
    boolean fullData) throws IOException {

    String displayCount;
    String displayAmount;

    if (fullData) {
      displayCount = count;
      displayAmount = amount;
    } else {
      displayCount = res.getString("SummaryTable.Unknown.field");
      displayAmount = displayCount;
    }

    out.println("<TR>");

    out.println("<TD class=\"prop-table-header" + POSITIONLABEL[position] + "\">");
    out.println("<IMG SRC=\"");
    out.println(new StringBuffer().append(urlBase).append("/").append("images").append("/").toString());
    out.println(res.getString("SummaryTable." + key + ".image"));
    out.println("\" border=\"0\" >");
    out.println("</TD>");

    out.println("<TD class=\"prop-table-header" + POSITIONLABEL[position] + "\">");
    out.println(res.getString("SummaryTable." + key + ".label"));
    out.println("</TD>");

    out.println("<TD align=\"right\" class=\"prop-table-data" + POSITIONLABEL[position] + "\">");
    out.println(displayCount);
    out.println("</TD>");

    out.println("<TD align=\"right\" class=\"prop-table-data" + POSITIONLABEL[position] + "\">");
    out.println(displayAmount);
    out.println("</TD></TR>");
  }
}
