package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.IOChassisSlot;
import com.hp.parmgr.model.NParComponent;
import com.hp.parmgr.ui.SelectionManager;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspWriter;

/**
 * This is a basic complex renderer class that is designed to be subclassed.
 * The CabinetTag tag chooses one of these to do its work.  This class uses
 * an HTML table to emit a generic representation of a Complex.
 */
public class CabinetRenderer {

  // A few good pieces of HTML for cabinet renderers
  protected static final String GAP_COLOR = "white";
  /**
   * An empty table cell painted in GAP_COLOR, for filling gaps in cabinet layouts.
   */
  protected static final String GAP_COL = "    <TD bgcolor=\"" + GAP_COLOR + 
    "\"></TD>";

  /**
   * Partition ID used wherever a slot belongs to no partition. It is passed to the background key
   * and to PartitionKey.getIcon in place of a real ID.
   */
  protected static final int AVAILABLE = -1;

  private Discovery discovery;
  private ResourceBundle resources;
  private String imageUrlBase;
  private String urlBase;
  private PartitionBackgroundKey key;
  private SelectionManager selectedCheckboxes;
  private boolean selectChassis;
  private boolean hideEmptyFreeSlots = false;
  private boolean isLinkPopUp =  false;
  private MessageFormat chassisAltTextFormat;
  private Checkbox checkbox;

  /**
   * constructor. Allocates the Checkbox object that is used when rendering
   * I/O Chassis.
   */
  public CabinetRenderer(Discovery discovery, String urlBase,
                         ResourceBundle resources,
                         SelectionManager selectedCheckboxes,
                         boolean selectChassis) {
    this.discovery = discovery;
    this.urlBase = urlBase;
    // With urlBase "/parmgr" this gives "/parmgr/images/". Image file names from the bundle are
    // appended directly, so a leading slash in them would double up.
    this.imageUrlBase = urlBase + "/" + "images" + "/";
    this.resources = resources;
    // This one Checkbox is reused for every chassis this renderer draws. renderAChassis resets its
    // id, selection and enabled state before each use, so none of them may be skipped.
    this.checkbox = new Checkbox();
    this.checkbox.setUrlBase(urlBase);
    this.selectedCheckboxes = selectedCheckboxes;
    this.selectChassis = selectChassis;
  }

  public void setIsLinkPopUp(boolean  ip) {
    isLinkPopUp = ip;
  }

  public void setHideEmptyFreeSlots(boolean v) {
    hideEmptyFreeSlots = v;
  }

  /**
   * setBackgroundKey method called by the CabinetTag
   */
  public void setBackgroundKey(PartitionBackgroundKey key) {
    this.key = key;
  }

  public PartitionBackgroundKey getBackgroundKey() {
    return key;
  }

  public Discovery getDiscovery() {
    return discovery;
  }

  protected String getImageDir() {
    return imageUrlBase;
  }

  protected ResourceBundle getResources() {
    return resources;
  }

  protected Checkbox getCheckbox() {
    return checkbox;
  }

  protected SelectionManager getSelectedCheckboxes() {
    return selectedCheckboxes;
  }

  protected boolean getSelectChassis() {
    return selectChassis;
  }

  /**
   * Renders the complex.  This base version only prints a notice that the
   * complex type is not known; derived classes provide the real content.
   */
  public void render(JspWriter out) throws java.io.IOException {
    // Fallback when CabinetTag finds no cabinet of a known type; subclasses override this.
    out.println("<I>Don't know how to display this complex type.</I>");
  }


  /**
   * Utility method that looks up a CellSlot in a particular List of CellSlots.
   * Return null if the CellSlot isn't found.
   */
  protected CellSlot getCellSlot(List slots, int number) {
    // Matches on the slot number within this list only; the first match wins.
    for (Iterator i = slots.iterator(); i.hasNext() ;) {
      CellSlot slot = (CellSlot) i.next();
      if (slot.getNumber() == number) {
        return slot;
      }
    }
    return null;
  }

  /**
   * Utility method that determines if a CellSlot is in the current
   * partition.
   */
  protected boolean isCurrentCell(CellSlot slot) {
    HWPartition p = getPartition(slot);
    // An empty slot outside every partition counts as not current when hideEmptyFreeSlots is set,
    // whatever the key would say. Populated free slots still go to the key as AVAILABLE.
    if (p == null && !slot.isPopulated() && hideEmptyFreeSlots) {
      return false;
    } else {
      return key.isCurrentPartition
        (p == null ? AVAILABLE : p.getID());
    }
  }

  /**
   * Utility method that determines if an IOChassisSlot is in the current
   * partition.
   */
  protected boolean isCurrentChassis(IOChassisSlot slot) {
    HWPartition p = getPartition(slot);
    return key.isCurrentPartition(p == null ? AVAILABLE : p.getID());
  }

  /**
   * Utility method that renders a single overlay icon showing Cell status.
   * The name of this method is misleading!  Really, a Cell can have many
   * status icons, one for each device.  But, most callers simply want the
   * overall icon for the cell as a whole, so this method can return just one
   * HTML img tag.
   */
  protected String cellStatusImage(CellSlot slot) {
    String statusKey;
    // Precedence is error object first, then any failed or deconfigured device, then the cell's
    // own status; a status of 3 reads "Cell.status.3.image". A null or empty slot gets the
    // notpopulated image.
    if (slot != null && slot.isPopulated()) {
      int gid = slot.getGlobalID();
      Cell cell = discovery.getCell(gid);
      if (cell.isErrorObject()) {
	statusKey = "Cell.status.error";
      } else if (cell.hasFailedOrDeconfiguredDevices()) {
	statusKey = "Cell.status.minor";
      } else {
	statusKey = "Cell.status." + cell.getStatus();
      }
    } else {
      statusKey = "Cell.status.notpopulated";
    }

    return new StringBuffer().
      append (
        "<img border=0 src=\"").
      append (getImageDir()).
      append (getResources().getString(statusKey + ".image")).
      append("\">").
      toString();
  }

  /**
   * Utility method that returns the image tag for a single Cell, using the
   * absent variant of the image when the slot is not populated.
   */
  protected String cellImage(CellSlot slot, String variant) {
    String key;
    // For variant "v" the key is "Cell.v.image", or "Cell.v.absent.image" when the slot is empty.
    if (slot.isPopulated()) {
      key = "Cell." + variant + ".image";
    } else {
      key = "Cell." + variant + ".absent.image";
    }
    return
      "<img hspace=2 vspace=2 border=0 src=\"" +
      getImageDir() + getResources().getString(key) + "\">";
  }

  protected String partitionImage(HWPartition p) {
    // A null partition shows the icon for AVAILABLE.
    int pid = p != null ? p.getID() : AVAILABLE;
    return "<img border=0 src=\"" +
      PartitionKey.getIcon(urlBase, pid) + "\">";
  }

  /**
   * Utility method that will make the sequence to get a hyperlink for a
   * particular cell.  It's pretty important that all renderers use the same
   * properties to get this consistent, that's why it's factored out.
   * This supplies the leading A tag; the caller does its own terminating
   * A tag.
   */
  protected String makeCellLink(HWPartition p, CellSlot slot) {
    String alttext;
    String href;
    if (slot.isPopulated()) {
      int gid = slot.getGlobalID();
      Cell cell = discovery.getCell(gid);
      String statusKey;
      // Same precedence as cellStatusImage, but here the status feeds a ".label" key for the
      // tooltip.
      if (cell.isErrorObject()) {
        statusKey = "error";
      } else {
        statusKey = 
          cell.hasFailedOrDeconfiguredDevices() ? "minor" : 
          Integer.toString(cell.getStatus());
      }
      String statusLabel = getResources ().getString
        ("Cell.status." + statusKey + ".label");
      if (p != null) {
        // An error partition uses a three-argument pattern with its label in {2}. A normal
        // partition adds its name, which moves the label to {3}. Free cells use a two-argument
        // pattern.
        if (p.isErrorObject()) {
          alttext = new MessageFormat(getResources().getString(
            "Cell.image.error.partition.text")).format(
              new Object[] {
                slot.getLongLabel(),
                statusLabel,
                p.getLabel()
              });
        } else {
          alttext = new MessageFormat(getResources().getString(
            "Cell.image.text")).format(
              new Object[] {
                slot.getLongLabel(),
                statusLabel,
                p.getName(),
                p.getLabel()
              });
        }
      } else {
        alttext = new MessageFormat(getResources().getString(
          "Cell.image.available.text")).format(
            new Object[] {
              slot.getLongLabel(),
              statusLabel
            });
      }

      // The actual href is a configurable option, formatted with the
      // cell's global ID.

      Object[] formatArgs = new Object[] {
        new Integer(slot.getGlobalID()),
      };

      // A plain {0} in the configured pattern formats the Integer with the locale's grouping, so a
      // global ID of 1234 would appear as "1,234".
      if (isLinkPopUp) {
        // URL is to a ParMgr pop-up window
        MessageFormat formatter = new MessageFormat(
          Util.getOption("CellPopUp.url"));
        // The pop-up variant wraps the formatted URL in a javascript: call to openWindow; the
        // other variant opens the page in the parent frame.
        href = " href=\"javascript:openWindow('" +
          formatter.format(formatArgs) + "')\" ";
      } else {
        // URL is to an arbitrary page to go to
        MessageFormat formatter = new MessageFormat(
          Util.getOption("Cell.url"));
        href = " href=\"" + 
          formatter.format(formatArgs) + "\" target=\"_parent\"";
      }
    } else {
      alttext = getResources().getString("Cell.absent.text"); 
      // An empty slot yields an anchor with a title but no href, so the caller's closing A tag
      // still pairs with it.
      href = "";
    }

    return new StringBuffer().
      append("<a class=\"link\"").
      append(href).
      append(" title=\"").
      append(alttext).
      append("\">").
      toString();
  }

  /**
   * Method used to lookup an IOChassisSlot in a list, by the slot's coordinates.
   */
  protected IOChassisSlot getIOChassisSlot(List ioChassisSlots, int cabinetID, int bayNumber, int slotNumber) {
    for (Iterator chassisSlots = ioChassisSlots.iterator();
         chassisSlots.hasNext(); ) {
      IOChassisSlot chassisSlot = (IOChassisSlot) chassisSlots.next();
      // All three coordinates must match, so a slot in another cabinet with the same bay and slot
      // numbers is skipped.
      if (chassisSlot.getCabinetID()    == cabinetID    &&
          chassisSlot.getIOBayNumber()  == bayNumber    &&
          chassisSlot.getSlotNumber()   == slotNumber) {
        return chassisSlot;
      }
    }
    return null;
  }

  /**
   * Utility method that returns the partition that a cell slot belongs to.
   * Returns null if the cell slot is not currently associated to a partition.
   */
  protected HWPartition getPartition(CellSlot cell) {
    // Every lookup scans each partition's cell list, so cost grows with partitions times cells.
    // Matching relies on the list's contains, i.e. CellSlot equality, and the first partition
    // found wins.
    for (Iterator i = discovery.getPartitions().iterator(); i.hasNext() ;) {
      HWPartition p = (HWPartition) i.next();
      List cells = discovery.getCellSlotsInPartition(p.getID());
      if (cells.contains(cell)) return p;
    }
    return null;
  }

  /**
   * Utility method that returns the partition that a chassis slot belongs to.
   * Returns null if the chassis slot is not currently associated to a
   * partition.
   */
  protected HWPartition getPartition(IOChassisSlot slot) {
    for (Iterator i = discovery.getPartitions().iterator(); i.hasNext() ;) {
      HWPartition p = (HWPartition) i.next();
      List slots = discovery.getChassisSlotsInPartition(p.getID());
      if (slots.contains(slot)) return p;
    }
    return null;
  }

  /**
   * Utility method that renders a single I/O Chassis in a standard fashion:
   * a table cell with the selection checkbox, the bay/slot label, the
   * partition icon and the status image, linked to the chassis page when
   * the slot is populated.
   */
  protected void renderAChassis(JspWriter out,
                                IOChassisSlot slot,
                                String imageVariant,
                                int colspan, int rowspan,
                                boolean showBayNumbers)
      throws IOException {

    // A null slot is treated as empty: no checkbox, an empty label, the disabled background and
    // the absent image.
    boolean populated = slot != null ? slot.isPopulated() : false;
    HWPartition p = getPartition(slot);

    out.print("    <TD valign=\"top\"");
    if (populated) {
      // This is the PartitionBackgroundKey field. A local String named key declared further down
      // hides it for the rest of the method.
      out.print(key.getHTMLBackground(p != null ? p.getID() : AVAILABLE));
    } else {
      out.print(" background=\"");
      out.print(getImageDir());
      out.print("disabled.gif\"");
    }
    out.print(" colSpan=\"");
    out.print(Integer.toString(colspan));
    out.print("\" rowSpan=\"");
    out.print(Integer.toString(rowspan));
    out.print("\">\n");

    out.print("      <table class=\"cabinet\" border=0 cellspacing=0 cellpadding=0 width=\"100%\">\n");
    out.print("        <tr>\n");

    // Render the selection checkbox for this Chassis.
    out.print("          <td align=left>");

    String chassisName;
    if (slot != null) {
      String id = SelectionManager.getID(slot);
      checkbox.setId(id);
      checkbox.setSelected(selectedCheckboxes.isSelected(id));
      // The checkbox is enabled only for a chassis in the current partition and only when chassis
      // selection is allowed. Only enabled boxes are registered as visible.
      checkbox.setEnabled(isCurrentChassis(slot) && getSelectChassis());
      checkbox.render(out);
      if ( checkbox.isEnabled() ) {
        selectedCheckboxes.addVisibleCheckbox(id);
      }

      // Limit the Name to the bay/slot location ("2/5", etc).
      chassisName = new StringBuffer().
        append(slot.getIOBayNumber()).
        append("/").
        append(slot.getSlotNumber()).
        toString();
    } else {
      chassisName="";
    }

    out.print("</td>\n");
    out.print
      ("          <td align=\"middle\"><FONT color=\"black\">");

    // chassisName is either the label to go above the image (showBayNumbers)
    // or the slot number to go below the image (!showBayNumbers).
    if (showBayNumbers) {
      // With showBayNumbers the bay/slot name, such as "2/5", sits above the image. Otherwise a
      // fixed label goes there, and the name goes below after Cabinet.Chassis.label.2.
      out.print(chassisName);
    } else {
      out.print
        (getResources().getString("Cabinet.Chassis.label.1"));
    }

    out.print("          </FONT></td>\n");
    out.print("          <td align=\"right\">");

    if (populated) {
      out.print(partitionImage(p));
    } else {
      out.print("&nbsp;");
    }

    out.print("          </td>\n");
    out.print("        </tr>\n");
    out.print("      </table>\n");
    out.print("      <div align=\"center\">\n");

    // chassisName (a label under the image) when !showBayNumbers
    if (!showBayNumbers) {
      out.print("        <FONT color=\"black\">");
      out.print
        (getResources().getString("Cabinet.Chassis.label.2"));
      out.print(" ");
      out.print(chassisName);
      out.print("</FONT><br>\n");
    }

    // Render the image icon that represents this Chassis
    String key = "Cabinet.Chassis."+imageVariant+".absent.image";
    if (populated) {
      // Popup html or Href the the Chassis.
      out.print( "<a class=\"link\"" );
      if (isLinkPopUp) {
        // The chassis parameter comes from getNumber, while the "2/5" label uses getSlotNumber.
        StringBuffer link = new StringBuffer().
          append("chassis_properties.jsp").
          append("?cab=").append(slot.getCabinetID()).
          append("&bay=").append(slot.getIOBayNumber()).
          append("&chassis=").append(slot.getNumber());
        out.print(" href=\"javascript:openWindow('");
        out.print(link.toString());
        out.print("')");
      } else {
        out.print(" target=\"_parent\"");
        out.print(" href=\"");
        StringBuffer link = new StringBuffer().
          append("chassis.jsp").
          append("?cab=").append(slot.getCabinetID()).
          append("&bay=").append(slot.getIOBayNumber()).
          append("&chassis=").append(slot.getNumber());
        out.print(link.toString());
      }
      out.print("\"");

      // Also, add the alt text for the whole link here.
      out.print(" title=\"");
      out.print(makeChassisAltText(slot));
      out.print("\">");

      // Get image associated with status of Chassis.
      int status = NParComponent.UNKNOWN;
      // An error chassis keeps status 0, so its image key reads
      // "Cabinet.Chassis.<variant>.0.image".
      IOChassis chassis = discovery.getChassis( slot );
      if ( ! chassis.isErrorObject() ) {
        status = chassis.getStatus();
      }

      key = "Cabinet.Chassis."+imageVariant+"."+status+".image";
    }
    out.print("<img border=0 hspace=\"2\" vspace=\"2\" src=\"");
    out.print(getImageDir());
    out.print(getResources().getString(key));
    out.print("\"><br>\n");

    out.print("</div>\n");
    // Closes the anchor, which is opened only for populated slots.
    if (populated) {
      // Popup html or Href for the chassis.
      out.print("</A>");
    }
    out.print("    </TD>\n");
  }

  protected String makeChassisAltText(IOChassisSlot slot) {
    // The alt text for a chassis.
    if (chassisAltTextFormat == null) {
      // Built once per renderer and then reused. CabinetTag creates a new renderer for each
      // doEndTag, and the bundle is fixed at construction.
      chassisAltTextFormat =
        new MessageFormat(getResources().getString(
          "Cabinet.Chassis.image.text"));
    }

    // Chassis status key.
    String key;
    if (slot.isPopulated()) {
      IOChassis chassis = discovery.getChassis(slot);
      if (chassis.isErrorObject()) {
        key = "Chassis.status.error.label";
      } else {
        key = "Chassis.status." + chassis.getStatus() + ".label";
      }
    } else {
      key = "Cabinet.Chassis.absent.text";
    }

    // Put the slot label and the status label together in the alt text.
    Object[] params = new Object[] {
      slot.getLongLabel(),
      getResources().getString(key)
    };
    return chassisAltTextFormat.format(params);
  }
}
