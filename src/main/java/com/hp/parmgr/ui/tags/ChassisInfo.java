/*
 * Renders one IO chassis slot as HTML when the JSP tag ends, using attributes set through the
 * setters beforehand. With showSlots set, a name row (renderChassisName) sits above a detailed box
 * of IO slots (renderChassisBox); otherwise a compact view without slots (renderSlotlessChassis)
 * is written. Each path derives the partition number from the connected cell's type and assignment
 * in the Discovery's Complex, falling back to AVAILABLE. One shared Checkbox is reset and rendered
 * for every checkbox, and the SelectionManager supplies IDs, selection state and a record of each
 * enabled checkbox. Static helpers map a chassis's state to resource keys for status images and
 * text.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.IOCard;
import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.IOChassisSlot;
import com.hp.parmgr.model.IOSlot;
import com.hp.parmgr.ui.SelectionManager;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Code to render a label and box showing a single IO Chassis.
 *
 */
public class ChassisInfo extends BodyTagSupport
{
  private Discovery discovery;
  private IOChassisSlot slot;
  /**
   * Supplies the ID for the chassis checkbox and each slot checkbox, says whether it is selected,
   * and is told about every enabled checkbox written.
   */
  private SelectionManager selectedCheckboxes;
  /**
   * Prefix for every image path, written as urlBase followed by /images/ and the image name; it is
   * also passed to the partition icon and background helpers.
   */
  private String urlBase = "/parmgr";
  /**
   * Must be set before the tag ends, since every label and image name comes from it; a missing key
   * makes getString throw MissingResourceException, except for the card-class image lookup where
   * it is caught.
   */
  private ResourceBundle res;
  private boolean showCheckboxes = true;
  private boolean showPartition = false;
  private boolean showSlots = true;
  private boolean links = true;
  /**
   * One instance serves every checkbox this tag writes, so id, selected and enabled are set again
   * before each render rather than carried over.
   */
  private Checkbox checkbox = new Checkbox();

  private static final int NUM_IOSLOTS_DEFAULT = 12;

  /**
   * The partition number used when the chassis is not assigned to a
   * partition.
   */
  private static final int AVAILABLE = -1;

  /**
   * Allow for reuse of tag
   */
  public void setDiscovery(Discovery discovery)
  {
    this.discovery = discovery;
  }

  /**
   * Allow for reuse of tag
   */
  public void setSlot(IOChassisSlot slot)
  {
    this.slot = slot;
  }

  public void setSelectedCheckboxes(SelectionManager selectedCheckboxes)
  {
    this.selectedCheckboxes = selectedCheckboxes;
  }

  public void setShowCheckboxes(boolean showCheckboxes)
  {
    this.showCheckboxes = showCheckboxes;
  }
  
  public void setShowPartition(boolean showPartition)
  {
    this.showPartition = showPartition;
  }

  public void setShowSlots(boolean showSlots)
  {
    this.showSlots = showSlots;
  }

  public void setLinks(boolean links)
  {
    this.links = links;
  }

  public void setUrlBase(String urlBase)
  {
    this.urlBase = urlBase;
  }

  public void setResources(ResourceBundle res)
  {
    this.res = res;
  }

  /**
   * Output is written only at the end of the tag and any body is ignored; an IOException becomes a
   * JspException carrying just its message, and EVAL_PAGE lets the rest of the page run.
   */
  public int doEndTag() throws JspException
  {
    try {
      JspWriter out = pageContext.getOut();

      // With slots shown, the name row sits above the detailed box in a one-column table,
      // bracketed by HTML comments that name the slot.
      if (showSlots) {
        out.println("<!-- start of " + slot.getLongLabel() + " -->");
        out.println("<TABLE cellspacing=\"0\" cellpadding=\"0\" border=\"0\">");
        out.println("  <TR>");
        out.println("    <TD align=\"left\">");
        renderChassisName(out);
        out.println("    </TD>");
        out.println("  </TR>");
        out.println("  <TR>");
        out.println("    <TD>");
        renderChassisBox(out);
        out.println("    </TD>");
        out.println("  </TR>");
        out.println("</TABLE>");
        out.println("<!-- end of " + slot.getLongLabel() + " -->");
      } else {
        renderSlotlessChassis(out);
      }
    } catch (IOException e) {
      throw new JspException(e.getMessage());
    }
    return EVAL_PAGE;
  }

  /**
   * Writes the chassis heading: an optional partition icon, then the slot's long label inside a
   * link to chassis.jsp when the slot is populated and links is on, otherwise inside a plain
   * styled anchor.
   */
  private void renderChassisName(JspWriter writer) throws IOException {
    // Partition widget
    if (showPartition) {
      Complex complex = discovery.getComplex();
  
      // These defaults stay unless a populated, readable, connected chassis reaches a cell of base
      // or floating type; any other case shows the AVAILABLE icon with the available status text.
      String statusString = res.getString("Chassis.status.available.label");
      int partitionNumber = AVAILABLE;
      if (slot.isPopulated()) {
        IOChassis chassis = discovery.getChassis(slot);
        if (!chassis.isErrorObject() && chassis.isConnected()) {
          // Only cell types 3 and 2 carry a partition assignment
          int cellType = 
            complex.getCellType(chassis.getConnectedCellID());
          if (cellType == Complex.BASE || cellType == Complex.FLOATING) {
            partitionNumber = 
              complex.getCellAssignment(chassis.getConnectedCellID());
            HWPartition partition = discovery.getPartition(partitionNumber);
            // An error partition only offers its short label, so that is used for the alt text in
            // place of the long label.
            if (partition.isErrorObject())
              statusString = partition.getLabel();
            else
              statusString = partition.getLongLabel();
          }
        }
      }
      writer.print("<IMG SRC=\"");
      writer.print(PartitionKey.getIcon(urlBase, partitionNumber));
      writer.print("\" alt=\""); 
      // The status text sits inside a quoted attribute, so it is escaped.
      writer.print(escapeHtml(statusString));
      writer.println("\">");
    }
    // Example: cabinet 0, bay 1, chassis 3 give the link chassis.jsp?cab=0&bay=1&chassis=3, opened
    // in the parent frame.
    if (slot.isPopulated() && links) {
      // Used for links to the IO Chassis page
      String link = 
        "chassis.jsp?cab=" + slot.getCabinetID() + "&bay=" + 
        slot.getIOBayNumber() + "&chassis=" + slot.getNumber();
      String linkTarget = "_parent";
      writer.print("<A class=\"link\" href=\"");
      writer.print(link);
      writer.print("\"");
      // The target is a fixed non-empty value here, so the attribute is written every time this
      // branch runs.
      if (!linkTarget.equals("")) {
        writer.print(" target=\"");
        writer.print(linkTarget);
        writer.print("\"");
      }
      writer.print(">");
      // The » marker appears only in the linked case, just before the label.
      writer.println("&raquo;");
    } else {
      writer.print("<A class=\"parmgr-regular-text\">");
    }

    writer.print(slot.getLongLabel());
    // Both branches open an anchor, so this one closing tag matches either.
    writer.println("</A>");
  }

  /**
   * Renders the following sort of box to the given JspWriter.
   * <pre>
   *                    +------------+
   *                    |  Rendered  |
   *                    |            |
   *                    |            |
   *                    |            |
   *                    |    here    |
   *                    +------------+
   * </pre>
   */
  private void renderChassisBox(JspWriter writer) throws IOException {
    // Render Partition widget, when specified
    // Get partition number of the cell holder connected to the chassis
    int partitionNumber = AVAILABLE;
    // chassis stays null for an unpopulated slot; each later branch tests isPopulated first, so it
    // is only dereferenced once set.
    IOChassis chassis = null;
    // The class changes to cell-border only when a partition number is found, so the wrapper style
    // and the partition background change together.
    String backgroundClass = "cell-border-available";
    if (slot.isPopulated()) {
      chassis = discovery.getChassis(slot);
      if (!chassis.isErrorObject() && chassis.isConnected()) {
        Complex complex = discovery.getComplex();
        // Only cell types 3 and 2 carry a partition assignment
        int cellType = 
          complex.getCellType(chassis.getConnectedCellID());
        // Same derivation as in renderChassisName, but the partition's label is not looked up
        // because this box shows no status text.
        if (cellType == Complex.BASE || cellType == Complex.FLOATING) {
          partitionNumber = complex.getCellAssignment(chassis.getConnectedCellID());
          backgroundClass = "cell-border";
        }
      }
    }

    // The optional wrapper carries the partition background and is closed at the end of the method
    // under the same flag, so both checks must stay in step.
    if (showPartition) {
      PartitionBackgroundKey partitionKey = new PartitionBackgroundKey(urlBase);
      writer.print("<table cellspacing=0 cellpadding=\"3\" class=\"");
      writer.print(backgroundClass);
      writer.print("\"");
      writer.print(partitionKey.getHTMLBackground(partitionNumber));
      writer.println(">");
      writer.println("<TR>");
      writer.println("<TD>");
    }
    // A table the user can see.
    writer.print("<TABLE");
    // Check to see whether this is a missing IO Chassis
    if (!slot.isPopulated()) {
      // render the chassis's absence
      String imageName = res.getString("Cabinet.Chassis.Superdome.absent.image");

      // An empty slot shows the absent-chassis image over the disabled background image.
      writer.print(" class=\"chassis-empty\" background=\"");
      writer.print(urlBase);
      writer.print("/");
      writer.print("images");
      writer.print("/disabled.gif\"");
      writer.println( " cellspacing=\"4\" cellpadding=\"0\">");
      writer.println("<tr><td>");
      writer.print("<img src=\"");
      writer.print(urlBase);
      writer.print("/");
      writer.print("images");
      writer.print("/");
      writer.print(imageName);
      writer.println("\" border=\"0\">");
      writer.println("</td></tr>");
    } else if (!chassis.isErrorObject()) {
      // Render a populated IO Chassis
      writer.print(" class=\"chassis\"");
      writer.println( " cellspacing=\"2\" cellpadding=\"0\">");

      // Top of this IO Chassis
      writer.println("        <TR>");
      // The chassis-level checkbox ID is taken from the slot, not from the chassis object.
      String id = selectedCheckboxes.getID(slot);
      writer.print("          <TD valign=\"top\">");
      if (showCheckboxes) {
        checkbox.setId(id);
        checkbox.setSelected(selectedCheckboxes.isSelected(id));
        // The slot is populated in this branch, so this checkbox is enabled and recorded as
        // visible whenever checkboxes are shown.
        checkbox.setEnabled(slot.isPopulated());
        checkbox.render(writer);
        if (checkbox.isEnabled()) {
          selectedCheckboxes.addVisibleCheckbox(id);
        }
      }
      writer.println("</TD>");
      IOSlot[] slots = chassis.getIOSlots();
      // One numbered header cell per IO slot, counting from 0; the array length decides how many,
      // so the header matches the slot cells in the next row.
      for (int i = 0; i < slots.length; i++) {
        writer.println("          <TD class=\"slot-label\">");
        writer.println(Integer.toString(i));
        writer.println("</TD>");
      }
      writer.print("          <TD align=\"right\">");
      writer.print(
        chassisStatusImage(chassis));
      writer.println("</TD>");
      writer.println("        </TR>");

      // Bottom of this IO Chassis
      writer.println("        <TR valign=\"top\">");
      writer.println("          <TD>&nbsp;</TD>");
      // Each slot cell holds a checkbox, then two stacked images: the empty or card-present image,
      // and below it a card-class image that is blank unless a class-specific one is found.
      for (int i = 0; i < slots.length; i++) {
        IOSlot slotObj = slots[i];
        String tdClass = null; // will be slot or slot-empty
        // Default second image; replaced only for a populated slot whose card class is above
        // OTHER_CARD and has its own resource key.
        String imageType = res.getString("IOSlot.card.blank.image");
        String imageClass; // will be card image, or empty
        String label;
        if (slotObj == null || !slotObj.isPopulated()) {
          tdClass = "slot-empty";
          imageClass = res.getString("IOSlot.empty.image");
          label = res.getString("IOSlot.empty.label");
        } else {
          IOCard card = slotObj.getCard();
          tdClass = "slot";
          imageClass =
            res.getString("IOSlot.cardClassType.0.image");
          int cardClassType = card.getCardClassType();
          // Example: a card class of 4, if above OTHER_CARD, looks up
          // IOSlot.cardClassType.4.image; if that key is missing the exception is swallowed and
          // the blank image stays.
          if (cardClassType > IOCard.OTHER_CARD) {
            try {
              imageType =
                res.getString("IOSlot.cardClassType." +
                              cardClassType +
                              ".image");
            } catch (MissingResourceException mre) { }
          }
          label = card.getLabel();
        }
        writer.println("<TD class=\"" + tdClass + "\">");
        // id is reused for the slot's checkbox now that the chassis checkbox has been written.
        id = selectedCheckboxes.getID(slotObj);
        // An empty slot's checkbox is disabled.
        if (showCheckboxes) {
          checkbox.setId(id);
          checkbox.setSelected(selectedCheckboxes.isSelected(id));
          // Only populated slots get an enabled checkbox, so only they are recorded as visible.
          checkbox.setEnabled(slotObj.isPopulated());
          checkbox.render(writer);
          if (checkbox.isEnabled()) {
            selectedCheckboxes.addVisibleCheckbox(id);
          }
        }
        writer.println("<BR>");
        // Slot images link to cat.jsp only when the chassis belongs to a partition and links is
        // on; the closing tag below uses the same test so the anchor stays balanced.
        if (partitionNumber != AVAILABLE && links) {
          // Surround image with link to perform an action on the slot
          writer.print("<a class=\"link\" target=\"pdwebWindow\" ");
          writer.print("href=\"cat.jsp?slot=");
          writer.print(slotObj.getLabel());
          writer.print("&actionID=ATTSLOT\" title=\"");
          writer.print(slotObj.getLabel());
          writer.print(":  ");
          // The card or empty-slot label is escaped because it goes into the title attribute.
          writer.print(escapeHtml(label));
          writer.print("\">"); 
        } 
        writer.print("<img src=\"");
        writer.print(urlBase);
        writer.print("/");
        writer.print("images");
        writer.print("/");
        writer.print(imageClass);
        writer.print("\" border=\"0\">");
        writer.println("<BR>");
        writer.print("<img src=\"");
        writer.print(urlBase);
        writer.print("/");
        writer.print("images");
        writer.print("/");
        writer.print(imageType);
          writer.print("\" border=\"0\">");
        if (partitionNumber != AVAILABLE && links) {
          writer.print("</a>"); 
        } // end image link
        writer.println("</TD>");
      }
      // This trailing blank cell lines up with the status-image cell of the header row, keeping
      // both rows the same width.
      writer.println("          <TD>&nbsp;</TD>");
      writer.println("        </TR>");
    } else {
      // Render the error image for a chassis that could not be read
      String imageName = res.getString(
        "Cabinet.Chassis.Superdome.0.image");
      // A chassis read as an error object keeps the chassis class but shows the image under
      // Cabinet.Chassis.Superdome.0.image, the same key chassisImage uses for error objects, over
      // the disabled background.
      writer.print(" class=\"chassis\" background=\"");
      writer.print(urlBase);
      writer.print("/");
      writer.print("images");
      writer.print("/disabled.gif\"");
      writer.println( " cellspacing=\"4\" cellpadding=\"0\">");
      writer.println("<tr><td>");
      writer.print("<img src=\"");
      writer.print(urlBase);
      writer.print("/");
      writer.print("images");
      writer.print("/");
      writer.print(imageName);
      writer.println("\" border=\"0\">");
      writer.println("</td></tr>");
    }

    // Bottom of Chassis Table, populated or not
    writer.println("      </TABLE>");
    // Close the partition wrapper
    if (showPartition) {
      writer.println("</TD>"); 
      writer.println("</TR>"); 
      writer.println("</TABLE>"); 
    }
  }

  /**
   * Writes the compact view without IO slots: a header row with the chassis checkbox and optional
   * partition icon, a centred label row, and a chassis image linked to chassis.jsp when populated
   * and links is on.
   */
  private void renderSlotlessChassis(JspWriter writer) throws IOException 
  {
      IOChassis chassis = null;
      // chassis stays null for an empty slot, and chassisImage then picks the not-populated image.
      if (slot.isPopulated()) {
          chassis = discovery.getChassis(slot);
      }
      // Render Partition widget, when specified
      // Get partition number of the cell holder connected to the chassis
      int partitionNumber = AVAILABLE;
      // Unlike the other two paths, the partition lookup here runs only when showPartition is set,
      // because the number and status text are used only by the wrapper and the icon.
      String statusString = res.getString("Chassis.status.available.label");
      if (showPartition) {
          PartitionBackgroundKey partitionKey = new PartitionBackgroundKey(urlBase);
          
          Complex complex = discovery.getComplex();
          String backgroundClass = "cell-border-available";
          // The null check does the work of the isPopulated test used in the other methods.
          if (chassis != null && !chassis.isErrorObject() && chassis.isConnected()) {
              // Only cell types 3 and 2 carry a partition assignment
              int cellType = 
                  complex.getCellType(chassis.getConnectedCellID());
              if (cellType == Complex.BASE || cellType == Complex.FLOATING) {
                  partitionNumber = 
                      complex.getCellAssignment(chassis.getConnectedCellID());
                  backgroundClass = "cell-border";    
                  HWPartition partition = discovery.getPartition(partitionNumber);
                  if (partition.isErrorObject())
                      statusString = partition.getLabel();
                  else
                      statusString = partition.getLongLabel();
              }
          }
          writer.print("<table cellspacing=0 cellpadding=\"3\" class=\"");
          writer.print(backgroundClass);
          writer.print("\"");
          writer.print(partitionKey.getHTMLBackground(partitionNumber));
          writer.println(">");
          writer.println("<TR>");
          writer.println("<TD>");
    }       

    writer.println("<table class=\"chassis\" cellspacing=2 cellpadding=0>");
    writer.println("<tr>");
    String id = selectedCheckboxes.getID(slot);
    writer.print("<td align=\"left\">");
    if (showCheckboxes) {
      checkbox.setId(id);
      checkbox.setSelected(selectedCheckboxes.isSelected(id));
      // Enabled only for a populated slot, so an empty chassis shows a disabled checkbox and is
      // not recorded as visible.
      checkbox.setEnabled(slot.isPopulated());
      checkbox.render(writer);
      if (checkbox.isEnabled()) {
        selectedCheckboxes.addVisibleCheckbox(id);
      }
    }
    writer.println("</td>");
    writer.print("<td align=\"right\">");
    if (showPartition) {
        writer.print("<IMG SRC=\"");
        writer.print(PartitionKey.getIcon(urlBase, partitionNumber));
        writer.print("\" alt=\""); 
        writer.print(escapeHtml(statusString));
        writer.print("\">");              
    }
    writer.println("</td>");
    writer.println("</tr>");
    
    writer.println("<tr>");
    writer.println("<td class=\"chassis-label\" align=\"center\" colspan=\"2\">");
    writer.print(slot.getLongLabel()); 
    writer.print("</td>");
    writer.println("</tr>");

    writer.println("<tr>");
    writer.println("<td align=\"center\" colspan=\"2\">");
    // The anchor opened here is closed after the image under the same condition.
    if (slot.isPopulated() && links) {
      // Used for links to the IO Chassis page
      String link = 
        "chassis.jsp?cab=" + slot.getCabinetID() + "&bay=" + 
        slot.getIOBayNumber() + "&chassis=" + slot.getNumber();
      String linkTarget = "_parent";
      writer.print("    <A class=\"link\" href=\"");
      writer.print(link);
      writer.print("\"");
      if (!linkTarget.equals("")) {
        writer.print(" target=\"");
        writer.print(linkTarget);
        writer.print("\"");
      }
      writer.print(">");
    }

    writer.println(chassisImage(chassis));

    if (slot.isPopulated() && links)
      writer.print("</A>");

    writer.println("</td>");
    writer.println("</tr></table>");

    if (showPartition) {
        writer.println("</TD>");
        writer.println("</TR>");
        writer.println("</TABLE>");
    }      
  }

  /**
   * Instance shortcut that fills in this tag's slot, resources and URL base.
   */
  private String chassisStatusImage(IOChassis chassis) {
    return chassisStatusImage(slot, chassis, res, urlBase);
  }

  /**
   * Builds an img element from the chassis status resources, with alt text made of the slot's long
   * label, a dash and the status label; it is static, so it needs no tag instance.
   */
  public static String chassisStatusImage(IOChassisSlot slot,
                                          IOChassis chassis,
                                          ResourceBundle res,
                                          String urlBase)
  {
    String resBase = chassisStatusResourceName(chassis);
    return "<img border=0 src=\"" + urlBase + "/" + "images" + "/" +
      res.getString(resBase + ".image") +
      "\" alt=\"" +
      slot.getLongLabel() + " - " +
      chassisStatusText(chassis, res) + "\">";
  }

  public static String chassisStatusText(IOChassis chassis,
                                         ResourceBundle res)
  {
    String resBase = chassisStatusResourceName(chassis);
    return res.getString(resBase + ".label");
  }

  /**
   * Maps chassis state to a resource key prefix: null gives notpopulated, an error object gives
   * error, otherwise the status value is appended, so status 2 gives Chassis.status.2; callers add
   * .image or .label.
   */
  private static String chassisStatusResourceName(IOChassis chassis)
  {
    String resBase = null;
    if (chassis == null) {
      resBase = "Chassis.status.notpopulated";
    } else if (chassis.isErrorObject()) {
      resBase = "Chassis.status.error";
    } else {
      resBase = "Chassis.status." + chassis.getStatus();
    }
    return resBase;
  }

  /**
   * Returns null for null. Quotes are escaped as well as angle brackets and ampersands, so the
   * text cannot end a quoted attribute. For example, a"<b becomes a&quot;&lt;b.
   */
  private static String escapeHtml(String s)
  {
    if (s == null)
      return null;
    // The input length is only the starting capacity; each escaped character grows the buffer as
    // needed.
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<':  buf.append("&lt;"); break;
        case '>':  buf.append("&gt;"); break;
        case '&':  buf.append("&amp;"); break;
        case '"':  buf.append("&quot;"); break;
        // Single quotes become a numeric reference, so the text cannot end a single-quoted
        // attribute either.
        case '\'': buf.append("&#39;"); break;
        default:   buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * Picks chassis artwork rather than status icons, choosing image and label keys separately: a
   * null chassis uses the slotless not-populated image with the shared not-populated label, and an
   * error object uses the Superdome 0 image with the error label.
   */
  private String chassisImage(IOChassis chassis)
  {
    String imageBase = null;
    String labelBase = null;
    if (chassis == null) {
      imageBase = "SlotlessChassis.status.notpopulated";
      labelBase = "Chassis.status.notpopulated";
    } else if (chassis.isErrorObject()) {
      imageBase = "Cabinet.Chassis.Superdome.0";
      labelBase = "Chassis.status.error";
    } else {
      imageBase = "Cabinet.Chassis.Superdome." + chassis.getStatus();
      labelBase = "Chassis.status." + chassis.getStatus();
    }
    return "<img border=0 src=\"" + urlBase + "/" + "images" + "/" +
      res.getString(imageBase + ".image") +
      "\" alt=\"" +
      slot.getLongLabel() + " - " +
      res.getString(labelBase + ".label") + "\" >";
  }
}
