package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.CPU;
import com.hp.parmgr.model.Cabinet;
import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.DIMM;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.NParComponent;
import com.hp.parmgr.ui.SelectionManager;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * CellInfo generates the table for cell information.
 */
public class CellInfo extends BodyTagSupport {
  
  // This is Superdome-specific stuff
  private static final int NUM_CPU_SOCKETS_DEFAULT = 4;
  /**
   * Two sockets per row; the first label row spans this many columns so it lines up with the
   * socket grid.
   */
  private static final int SOCKETS_PER_ROW = 2;
  private static final int NUM_DIMM_SOCKETS_SUPERDOME_DEFAULT = 32;
  private static final int NUM_DIMM_SOCKETS_OTHER_DEFAULT = 16;
  private static final int DIMMS_PER_ROW = 2;
  /**
   * Placeholder CPUs for a cell that is not ready use one CPU per socket, so socket i maps
   * straight to cpus[i].
   */
  private static final int CPUS_PER_SOCKET_DEFAULT = 1;
  
  /**
   * Marks a cell not assigned to any partition, matching the -1 that the renderers use for
   * assignmentNum.
   */
  private static final int AVAILABLE = -1;
  
  /**
   * Set the discovery data structure.
   * @param discovery the Discovery object
   */
  public void setDiscovery(Discovery discovery) {
    this.discovery = discovery;
  }

  /**
   * Set the cell slot data for this instance.
   */
  public void setSlot(CellSlot slot) {
    this.slot = slot;
  }

  /**
   * urlBase is the relative base URL you prepend to the relative URL
   * you'd use for an image to get a usable URL.
   * No trailing slash is expected.
   */
  public void setUrlBase(String base) {
    this.urlBase = base;
  }
  
  /**
   * Set the resources to be used by this instance to the specified 
   * ResourceBundle.
   */
  public void setResources(ResourceBundle resources) {
    this.res = resources;
  }
  
  /**
   * Set the SelectionManager instance that keeps track of the checkboxes
   * that are selected for setting or removing.
   */
  public void setSelectedCheckboxes(SelectionManager mgr) {
    this.selectedCheckboxes = mgr;
  }

  /**
   * Set whether the pane corresponding to this tag
   * will have checkboxes for selecting/removing objects.
   */
  public void setShowCheckboxes(boolean show) {
    this.showCheckboxes = show;
  }
  
  /**
   * Set whether the pane corresponding to this tag
   * will show the DIMMs. If false, cells will not display the DIMM table.
   */
  public void setShowDimms(boolean show) {
    this.showDimms = show;
  }
  
  /**
   * Set whether partition info will be displayed.
   */
  public void setShowPartition(boolean show) {
    this.showPartition = show;
  }

  /**
   * Set whether the inner table for showing CPUs 
   * will be rendered. If showCPUs is false, then only the 
   * cell board will be shown.
   */
  public void setShowCPUs(boolean show) {
    this.showCPUs = show;
  }
  
  /**
   * Set whether the cell label and board are rendered as links.
   */
  public void setLinks(boolean show) {
    this.links = show;
  }
  
  /**
   * Execute this tag, writing data to the output stream.
   * Note that the web browser does not care that you write five bytes
   * or 50,000 bytes, the browser builds one large window around all
   * the html you generate, and draws it when it's done.
   * This means you can print out as many table rows, etc. as you like
   * as logically separate blocks, and have it come out, at least approximately,
   * correct. So I print the checkbox table, then the CPU table, and the DIMM 
   * table, from different methods, and it all renders properly.
   */
  public int doEndTag() throws JspException 
  {
    try {
      // get the output stream
      JspWriter writer = pageContext.getOut();
      
      // The opening and closing HTML comments carry the cell's global ID, so one cell's markup can
      // be found in page source.
      writer.println("<!-- start of cell " + slot.getGlobalID() + " -->");

      // render the label (and partition icon/background color)
      writer.println("<TABLE cellspacing=\"0\" cellpadding=\"0\" border=\"0\">");
      writer.println("  <TR>");
      writer.println("    <TD align=\"left\">");
      renderCellName(writer);
      writer.println("    </TD>");
      writer.println("  </TR>");
      writer.println("  <TR>");
      writer.println("    <TD>");

      // create an outer table if partition display was requested
      // here we can put the partition info and background color
      if (showPartition) {
        // This opens a table, a row and a cell that stay open until the matching close after the
        // board is drawn; both steps depend on showPartition, so they must stay in step.
        renderOuterPartitionTable(writer);
      }

      // When this is true, the full box with CPUs (and DIMMs if showDimms is set) is drawn;
      // otherwise only the board image is shown.
      if (showCPUs == true) {
        renderCellBox(writer);
      } else {
        // show the cell board drawing only
        renderCellBoardOnly(writer);
      }

      // finish outer partition table if it was requested
      if (showPartition) {
        // Closes the table, row and cell opened by renderOuterPartitionTable; skipping this with
        // showPartition set would leave the markup unbalanced.
        writer.println("</TD>");
        writer.println("</TR>");
        writer.println("</TABLE>");
      }

      writer.println("    </TD>");
      writer.println("  </TR>");
      writer.println("</TABLE>");
      
      writer.println("<!-- end of cell " + slot.getGlobalID() + " -->");
      
    } catch (IOException io) {
      // this probably just means your browser is whining
      // because somebody navigated off a page before
      // it finished rendering.
      throw new JspException(io.getMessage());
    }
    
    // Continue processing this page.
    return EVAL_PAGE;
  }

  /**
   * Render the cell name - maybe plus the partition number.
   */
  private void renderCellName(JspWriter writer) throws IOException {

    // put partition icon next to cell name
    if (showPartition) { 
      Complex complex = discovery.getComplex();
      int cellNum = slot.getGlobalID();
      int assignmentNum = AVAILABLE;
      String partID = null;
      
      // Only types 2 and 3 are treated as assigned; any other value keeps assignmentNum at -1 and
      // uses the "available" text.
      int assignmentType = complex.getCellType(cellNum);

      // cell types 2 and 3 mean the cell is assigned to a partition
      if ((assignmentType == Complex.FLOATING) 
          || (assignmentType == Complex.BASE)) {
        assignmentNum = complex.getCellAssignment(cellNum);
        HWPartition part = discovery.getPartition(assignmentNum);
        // An error partition may not be able to give its long label, so the short label is used
        // instead.
        if (part.isErrorObject()) {
          partID = part.getLabel();
        } else {
          partID = part.getLongLabel();
        }
      } else {
        partID = res.getString("Cell.status.available.label");
      }
      // assignmentNum stays -1 for an unassigned cell, so PartitionKey gets -1 and chooses the
      // icon for that case.
      writer.println("<IMG SRC=\"" 
                     + PartitionKey.getIcon(this.urlBase, assignmentNum) 
                     + "\" alt=\"" + partID + "\">");     
    }
    
    // render label
    String openAnchor = null;
    String cellID = slot.getLongLabel();
    // Only populated slots get a link; empty slots are drawn as plain text inside an anchor with
    // no href.
    if(links && slot.isPopulated()) {
      // The Cell.url option is a MessageFormat pattern whose {0} is filled with the slot's global
      // ID.
      MessageFormat format = new MessageFormat(Util.getOption("Cell.url"));
      Object [] parameters = new Object[1];
      // A boxed Integer is used so that MessageFormat formats it as a number; large IDs may be
      // shown with grouping, for example 1,234.
      parameters[0] = new Integer(slot.getGlobalID());
      StringBuffer sb = new StringBuffer();
      sb.append(" href=\"");
      sb.append(format.format(parameters));
      sb.append("\"");
      openAnchor = sb.toString();
      writer.print("    <A class=\"link\"");
      writer.print(openAnchor);
      writer.print(" target=\"_parent\">");
      writer.println("&raquo;");
    } else {
      writer.print("    <A class=\"parmgr-regular-text\">");     
    }
    writer.print(cellID);
    writer.println("</A>");
  }

  /**
   * Render outer partition table tag which carries the 
   * partition background.
   */
  private void renderOuterPartitionTable(JspWriter writer) throws IOException {
    int cellNum = slot.getGlobalID();
    int assignmentNum = AVAILABLE;
    PartitionBackgroundKey partKeyObj = new PartitionBackgroundKey(this.urlBase);
    Complex complex = discovery.getComplex();
    String cssClassName;

    // Same assignment rule as renderCellName: only types 2 and 3 count as assigned.
    int assignmentType = complex.getCellType(cellNum);
    
    // cell types 2 and 3 mean the cell is assigned to a partition
    if ((assignmentType == Complex.FLOATING) 
          || (assignmentType == Complex.BASE)) {
      assignmentNum = complex.getCellAssignment(cellNum);    
    }

    // An unassigned cell (assignmentNum -1) gets the "available" border class and a background
    // picked with -1.
    if (assignmentNum == AVAILABLE) {
      cssClassName = "cell-border-available";
    } else {
      cssClassName = "cell-border"; 
    }
    
    // The tag stays open so the background attribute can be added before the closing '>'.
    writer.print("<table cellspacing=0 cellpadding=\"3\" class=\"" 
        + cssClassName + "\"");
    writer.print(partKeyObj.getHTMLBackground(assignmentNum));
    writer.println(">");
      
    writer.println("<TR>");
    // The TR and TD opened here are closed by doEndTag after the cell content.
    writer.println("<TD>");   
  }

  /**
   * Render the CellTable, which is a box with an X or Y, a pile of CPUs,
   * and maybe a disabled image in the background if nothing is
   * populated in it. 
   */
  private void renderCellBox(JspWriter writer) throws IOException {
      writer.print("<TABLE");
      // An empty slot gets the disabled.gif background under urlBase/images, so the box looks
      // greyed out.
      if (slot.isPopulated()) {
        writer.print(" class=\"cell\" ");
      } else {
        writer.print(" class=\"cell-empty\" background=\"");
        writer.print(this.urlBase);
        writer.print("/");
        writer.print("images");
        writer.print("/disabled.gif\"");
      }
      writer.println(" cellspacing=\"2\" cellpadding=\"0\">");
      writer.println("<TR>");
      writer.println("<TD>");   // need a table inside this table
      writer.println("<TABLE border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
      writer.println("        <TR valign=\"top\">");
      writer.print("          <TD valign=\"top\">");
      
      // render checkbox if needed
      if (showCheckboxes) {
        // register this object with the checkbox
        String id = SelectionManager.getID(slot);
        // A single Checkbox instance is reused, so its id and selected state must be set before
        // every render.
        checkbox.setId(id);
        checkbox.setSelected(selectedCheckboxes.isSelected(id));
        checkbox.render(writer);
        // Only enabled checkboxes are registered as visible, so disabled ones are never counted
        // among the selectable items.
        if (checkbox.isEnabled()) {
          selectedCheckboxes.addVisibleCheckbox(id);
        }
      }
      writer.println("</TD>");
      
      // CPUs and status image
      writer.println("          <TD>");
      writer.println("<!-- start CPU table -->");
      renderCPUs(writer);
      writer.println("<!-- end CPU table -->");
      writer.println("</TD>");
      writer.print("          <TD valign=\"top\" align=\"right\">");
      writer.print(cellStatusImage(slot));
      writer.println("</TD>");
      writer.println("        </TR>");

      if (showDimms) {
        // DIMMS across the bottom spanning all columns of arrangement
        writer.println("        <TR><TD colspan=\"3\">");
        writer.println("<!-- start DIMMS table-->");
        renderDIMMs(writer);
        writer.println("<!-- end DIMMS table-->");
        writer.println("        </TD></TR>");
      }
      writer.println("      </TABLE>");
      writer.println("</TD></TR></TABLE>"); 
  }


  /**
   * Draws the cell as one board image with its status icon, optionally linked, and no CPU or DIMM
   * detail.
   */
  private void renderCellBoardOnly(JspWriter writer) throws java.io.IOException {

    writer.print("<TABLE");
    if (slot.isPopulated()) {
      writer.print (" class=\"cell\" ");
    } else {
      writer.print(" class=\"cell-empty\" background=\"");
      writer.print(this.urlBase);
      writer.print("/");
      writer.print("images");
      writer.print("/disabled.gif\"");
    }

    writer.println(" cellspacing=\"2\" cellpadding=\"0\">");

    // status image
    writer.println("<TR>");
    writer.println("<TD align=\"center\">");
    writer.print(cellStatusImage(slot));
    writer.println("<BR>");

    if (links) {
      // start of href
      String openAnchor = null;
      MessageFormat format = new MessageFormat(Util.getOption("Cell.url"));
      Object [] parameters = new Object[1];
      parameters[0] = new Integer(slot.getGlobalID());
      StringBuffer sb = new StringBuffer();
      sb.append(" href=\"");
      sb.append(format.format(parameters));
      sb.append("\"");
      openAnchor = sb.toString();

      writer.print("<A class=\"link\"");
      writer.print(openAnchor);
      writer.print(" target=\"_parent\">");
    }

    // image
    writer.print("<img hspace=\"2\" vspace=\"2\" border=\"0\" src=\"");
    writer.print(this.urlBase);
    writer.print("/");
    writer.print("images");
    writer.print("/");
    if (slot.isPopulated()) {
      // The board image names come from the resource bundle, so the keys Cell.Superdome.image and
      // Cell.Superdome.absent.image must exist.
      writer.print(res.getString("Cell.Superdome.image"));
    } else {
      writer.print(res.getString("Cell.Superdome.absent.image"));
    }
    writer.println("\">");

    if (links) {
      writer.print("</A>");
    }


    writer.println("</TD></TR></TABLE>");
  }

  /**
   * Render the CPU table for the cell in this slot.
   */
  private void renderCPUs(JspWriter writer) throws IOException {
    Cell cell = null; 
    int cellStatus = NParComponent.UNKNOWN;
    // An empty slot leaves cellStatus at 0, so it always gets the made-up socket layout.
    int cpuSockets = NUM_CPU_SOCKETS_DEFAULT;
    int cpusPerSocket = CPUS_PER_SOCKET_DEFAULT;
    CPU [] cpus = null;
    int numSocketsPerRow = SOCKETS_PER_ROW;

    if (slot.isPopulated()) {
      cell = discovery.getCell(slot.getGlobalID());
      /*
       * If we can't get status for whatever reason,
       * say the cell is offline.
       */
      if (cell.isErrorObject()) {
        // An error object is treated as status 0, which sends it into the placeholder branch
        // below.
        cellStatus = NParComponent.UNKNOWN;
      } else {
        cellStatus = cell.getStatus();
      }
    }

    /*
     * If the cell is not looking ready (status below 4), make up some
     * bogus CPU data so we can display the right number of CPU boxes.
     */
    if (cellStatus < NParComponent.INACTIVE) {
      cpuSockets = NUM_CPU_SOCKETS_DEFAULT;
      cpusPerSocket = CPUS_PER_SOCKET_DEFAULT;
      // Make up some bogus data - it's not like a partition
      // on an unbooted complex is meaningful.
      cpus = new CPU [cpuSockets];
      for(int i = 0; i < cpuSockets; i++) {
        // cellLabel, trayLabel, socketLabel doesn't matter if it's not populated
        cpus[i] = new CPU(false, 0, i, i);
      }
    } else {
      cpuSockets = cell.getCPUModuleSlotCount();
      cpusPerSocket =  cell.getCPUCountPerModule();
      cpus = cell.getCPUs();
    }

    // create outer table which draws no border - used for arrangement
    writer.println("            <TABLE cellspacing=\"4\" cellpadding=\"4\" border=\"0\" align=\"center\">");

    // first row holds CPU label or "empty" text
    writer.println("              <TR>");
    writer.print("                <TD class=\"cell-internal-label\" colspan=\"");
    writer.print(Integer.toString(numSocketsPerRow));
    writer.print("\">");
    if (slot.isPopulated()) {
      writer.println(res.getString("CPU.label"));
    } else {
      writer.print(res.getString("Cell.absent.text"));
    }
    writer.println("</TD>");
    writer.println("              </TR>");

    // now render the sockets 
    for (int i = 0; i < cpuSockets; i++) {
      // A new row starts every numSocketsPerRow sockets; with 4 sockets this gives rows at i=0 and
      // i=2.
      if (i % numSocketsPerRow == 0) {
        // starting a new row
        if (i > 0) {
          writer.println("              </TR>"); // end current row
        }
        writer.println("              <TR>"); // start new row
      }

      // index of the first CPU in this socket

      int firstCPUIdx = i * cpusPerSocket;
      // Whether the socket counts as populated, and which status icon it shows, depends only on
      // its first CPU.
      if (cpus[firstCPUIdx].isPopulated()) {
        writer.print("                <TD class=\"cpu\">");
        // now print the CPU number(s)
        for (int j = 0; j < cpusPerSocket; j++) {
          if (j > 0) {
            writer.print(",");
          }
          writer.print(Integer.toString(cpus[firstCPUIdx + j].getLabel()));
        }
        writer.print("&nbsp;");
        // This shows the status of the socket's first CPU only, even when several labels are
        // listed.
        writer.print(cpuStatusImage(cpus[firstCPUIdx]));
      } else {
        if (slot.isPopulated()) {
          writer.print("<TD class=\"cpu-empty\">&nbsp;");
        } else {
          writer.print("<TD class=\"cpu-empty\" background=\"");
          writer.print(this.urlBase);
          writer.print("/");
          writer.print("images");
          writer.print("/disabled.gif\">&nbsp;");
        }
      }
      writer.println("</TD>");
    }

    // finish off last row of inner sockets table
    writer.println("              </TR>");

    // and inner table itself
    writer.println("            </TABLE>");
  }

 /**
  * Render the DIMM table for the cell board in this tray.
  */
  private void renderDIMMs(JspWriter writer) throws IOException {
    
    DIMM [] dimms = null;
    int numDIMMSockets = 0;

    if (slot.isPopulated()) {
      Cell cell = discovery.getCell(slot.getGlobalID());
      // The getStatus call is skipped for error objects, thanks to the short-circuit ||.
      if (cell.isErrorObject() || cell.getStatus() < NParComponent.INACTIVE) {
        /*
         * If cell is not in a state where it can return
         * an array of memory modules, we won't get            
         * real memory modules.
         * Make up the right number of empty "DIMM" slots for
         * the appropriate type of chassis we're on.
         */
        numDIMMSockets = this.getDefaultNumDIMMSockets();
        // The array is left all null on purpose; the loop below draws null entries as blank
        // placeholder slots.
        dimms = new DIMM [numDIMMSockets];
      } else {
        dimms = cell.getDimms();
      }
    } else {
      numDIMMSockets = this.getDefaultNumDIMMSockets();
      dimms = new DIMM [numDIMMSockets];
    }


    // Now write out the DIMMs

    // create outer table which draws no border - used for arrangement
    writer.println("            <TABLE cellspacing=\"2\" cellpadding=\"0\" border=\"0\" align=\"center\">");

    // first row holds DIMM label or "empty" text
    writer.println("              <TR>");

    writer.print("                <TD class=\"cell-internal-label\" colspan=\"");
    
    // Each DIMM takes two columns, label and data, so 2 DIMMs per row give a span of 4.
    int fields = (DIMMS_PER_ROW * 2);
    writer.print(Integer.toString(fields));
    writer.print("\">");
    if (slot.isPopulated()) {
      writer.println(res.getString("DIMM.label"));
    } else {
      // if cell not populated at all (and DIMM table shown), don't try to make up text
      writer.println("&nbsp;");
    }      
    writer.println("</TD>");
    writer.println("              </TR>");

    // now render the DIMMS
    for (int i = 0; i < dimms.length; i++) {
      if (i % DIMMS_PER_ROW == 0) {
        // starting a new row
        if (i > 0) {
          writer.println("              </TR>"); // end current row
        }
        writer.println("              <TR>"); // start new row
      }

      // info the DIMM data
      DIMM dimm = dimms[i];

      // label type of DIMM
      writer.print("                <TD class=\"dimm-label\">");
      // Null entries come from the placeholder arrays made above.
      if (dimm != null) {
        writer.print(dimm.getSlotLabel());
      } else {
        // if DIMM is null, we don't print anything for the label
        writer.print("&nbsp;&nbsp;");
      }
      writer.println("</TD>");

      // A null or unpopulated DIMM in a populated slot gets the empty style; in an absent slot it
      // gets the disabled background.
      if (dimm == null || !dimm.isPopulated()) {
        if (slot.isPopulated()) {
          writer.println("<TD class=\"dimm-empty\">");
          if (dimm != null) {
            writer.print(res.getString("DIMM.empty.label"));
          } else {
            // minimal row - nothing to print
            writer.print("&nbsp;");
          }
          writer.println("</TD>");
        } else {
          writer.print("<TD class=\"dimm-empty\" background=\"");
          writer.print(this.urlBase);
          writer.print("/");
          writer.print("images");
          writer.print("/disabled.gif\">&nbsp;");
          writer.println("</TD>");
        }
      } else {
        // spit out DIMM data and status image
        writer.print("<TD class=\"dimm\">");
        writer.print(dimm.getSizeStringInGB());
        writer.print("&nbsp;");  
        writer.print(this.dimmStatusImage(dimm));
        writer.println("</TD>");
      }
    }

    // finish off last row of inner sockets table
    writer.println("              </TR>");

    // and inner table itself
    writer.println("            </TABLE>");
  }
 
  /**
   * Builds an img tag whose image and alt text come from the key Cell.status.<x>, where x is
   * notpopulated, error, minor or the numeric status.
   */
  private String cellStatusImage(CellSlot s) {
    String statstring;

    if (s == null || !s.isPopulated()) {
      // empty or absent slot
      statstring = "notpopulated";
    } else {
      Cell c = discovery.getCell(s.getGlobalID());
      if (c.isErrorObject()) {
        statstring = "error"; // used for all error cases from now on
      } else if (c.hasFailedOrDeconfiguredDevices()) {
        statstring = "minor";
      } else {
        statstring = Integer.toString(c.getStatus());
      }
    }
    StringBuffer sb = new StringBuffer("Cell.status.");
    sb.append(statstring);
    String key = sb.toString();
    StringBuffer returnBuf = new StringBuffer("<img border=0 src=\"");
    returnBuf.append(urlBase);
    returnBuf.append("/");
    returnBuf.append("images");
    returnBuf.append("/");
    String statusImage = res.getString(key + ".image");
    returnBuf.append(statusImage);
    returnBuf.append("\"");
    returnBuf.append("alt=\"");
    // s.getLongLabel() is called even when s is null, although the branch above allows a null
    // slot.
    returnBuf.append(s.getLongLabel());
    returnBuf.append(" - ");
    returnBuf.append(res.getString(key + ".label"));
    returnBuf.append("\">");
    return returnBuf.toString(); 
  }
  
  private String cpuStatusImage (CPU s) {
    StringBuffer sb = new StringBuffer("CPU.status.");
    sb.append(s.getStatus());
    String key = sb.toString();
    String statusImage = res.getString(key + ".image");
    // If no image is set up for a CPU status, nothing is drawn for it.
    if (statusImage == null || statusImage.equals("")) {
      return "";
    } else {
      StringBuffer returnBuf = new StringBuffer("<img border=0 src=\"");
      returnBuf.append(urlBase);
      returnBuf.append("/");
      returnBuf.append("images");
      returnBuf.append("/");
      returnBuf.append(statusImage);
      returnBuf.append("\" ");
      returnBuf.append("alt=\" cpu ");
      // add cpu label here
      returnBuf.append(s.getLabel());
      returnBuf.append(" - ");
      returnBuf.append(res.getString(key + ".label"));
      returnBuf.append("\">");
      return returnBuf.toString(); 
    } 
  }

  /**
   * Same pattern as cpuStatusImage, using keys of the form DIMM.status.<n>.
   */
  private String dimmStatusImage (DIMM s) {
    StringBuffer sb = new StringBuffer("DIMM.status.");
    sb.append(s.getStatus());
    String key = sb.toString();
    String statusImage = res.getString(key + ".image");
    if (statusImage == null || statusImage.equals("")) {
      // nothing to print
      return "";
    } else {
      StringBuffer returnBuf = new StringBuffer("<img border=0 src=\"");
      returnBuf.append(urlBase);
      returnBuf.append("/");
      returnBuf.append("images");
      returnBuf.append("/");
      returnBuf.append(statusImage);
      returnBuf.append("\" ");
      returnBuf.append("alt=\"dimm ");
      // add dimm label here
      returnBuf.append(s.getSlotLabel());
      returnBuf.append(" - ");
      returnBuf.append(res.getString(key + ".label"));
      returnBuf.append("\">");
      return returnBuf.toString(); 
    }
  }

  /**
   * Return the default number of DIMMS depending on the type of the chassis
   * this cell lives on.
   */
 private int getDefaultNumDIMMSockets() {
    int cabinetNum = slot.getCabinetID();
    Cabinet cabinet = discovery.getCabinet(cabinetNum);
    int cabinetType = cabinet.getType();
    cabinetType = cabinet.getType();
    int dimmCount = NUM_DIMM_SOCKETS_OTHER_DEFAULT;
    // Cabinet types 2 and 3 use the 32-socket default; every other type uses 16.
    switch (cabinetType) {
      case Cabinet.SUPERDOME:
      case Cabinet.DOMELITE:
        dimmCount = NUM_DIMM_SOCKETS_SUPERDOME_DEFAULT; // number of DIMMs
        break;
      case Cabinet.KEYSTONE:
      case Cabinet.MATTERHORN:
      default:
        dimmCount = NUM_DIMM_SOCKETS_OTHER_DEFAULT; // number of DIMMs
        break;      
    }
    return dimmCount;
  }

  // Instance variables
  private Discovery discovery;
  private CellSlot slot;
  
  private SelectionManager selectedCheckboxes;
  /**
   * This default is used when setUrlBase is never called; image paths are built as urlBase +
   * "/images/...".
   */
  private String urlBase = "/parmgr"; // initial default
  private ResourceBundle res;
  private boolean showCheckboxes = true;
  private boolean showDimms = false;
  private boolean showPartition = false;
  private boolean showCPUs = false;
  private boolean links = true;
  /**
   * The tag instance may be reused between invocations, so this checkbox is reset for each render
   * through setId and setSelected.
   */
  private Checkbox checkbox = new Checkbox();
}
