package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cabinet;
import com.hp.parmgr.model.CellSlot;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.IOChassisSlot;
import com.hp.parmgr.ui.SelectionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspWriter;

public class KeystoneRenderer
    extends CabinetRenderer
{
    /** Constant for number of columns per cabinet. */
    private static final int COLUMNS_PER_CABINET  = 9;
    /** Constant for the width of a connection column (image) */
    private static final int CON_WIDTH  = 12;
    /** The height of line segments for cells */
    private static final int CON_HEIGHT1 = 14;
    /** The height of line segments for spacer rows */
    private static final int CON_HEIGHT2 = 8;
    /** The width of a label column */
    private static final int LABEL_WIDTH = 12;
    /** A number of rows of cells. */
    private static final int NUM_CELL_ROWS = 4;
    /** The width of chassis columns */
    private static final int CHASSIS_COLSPAN = 1;
    /** The height of chassis rows */
    private static final int CHASSIS_ROWSPAN = 6;

    /** a right border column */
    private static final String BORDER_COL = 
        "<TD width=\"4\"></TD>";

    /** Connection points for cells */
    private static final ConnectionPoint[] CELL_CONNECTION = {
        new ConnectionPoint(0, 0, ConnectionRenderer.LEFT),
        new ConnectionPoint(0, 2, ConnectionRenderer.LEFT),
        new ConnectionPoint(0, 4, ConnectionRenderer.LEFT),
        new ConnectionPoint(0, 6, ConnectionRenderer.LEFT) };

    /** Connection points for chassis */
    private static final ConnectionPoint[] CHASSIS_CONNECTION = {
        new ConnectionPoint(3, 0, ConnectionRenderer.RIGHT),
        new ConnectionPoint(3, 6, ConnectionRenderer.RIGHT) };

    private static int cols[] = { 
        CON_WIDTH, CON_WIDTH, CON_WIDTH, CON_WIDTH };
    private static int rows[] = { 
        CON_HEIGHT1, CON_HEIGHT2, 
        CON_HEIGHT1, CON_HEIGHT2, 
        CON_HEIGHT1, CON_HEIGHT2, 
        CON_HEIGHT1, CON_HEIGHT2, };
    private static int ioxrows[] = { 
        CON_HEIGHT1, CON_HEIGHT2, 
        CON_HEIGHT1, CON_HEIGHT2, 
        CON_HEIGHT1, CON_HEIGHT2, 
        CON_HEIGHT1, CON_HEIGHT1, 
        CON_HEIGHT1, CON_HEIGHT1,
        CON_HEIGHT2, 
        CON_HEIGHT1, CON_HEIGHT2, 
        CON_HEIGHT1, CON_HEIGHT2, 
        CON_HEIGHT1, CON_HEIGHT2 };

    /**
     * Creates a <code>KeystoneRenderer</code> object.
     *
     * @param discovery a <code>Discovery</code> value
     * @param urlBase a <code>String</code> value
     * @param resources a <code>ResourceBundle</code> value
     * @param selectedCheckboxes a <code>SelectionManager</code> value
     * @param selectChassis a <code>boolean</code> value
     */
    public KeystoneRenderer(Discovery discovery, String urlBase, 
                            ResourceBundle resources, 
                            SelectionManager selectedCheckboxes,
                            boolean selectChassis) 
    {
        super(discovery, urlBase, resources, selectedCheckboxes, selectChassis);
    }

    /**
     * Core method to render topology
     *
     * @param writer a <code>JspWriter</code> to output topology
     * @exception IOException if an error occurs
     */
    public void render(JspWriter writer) throws IOException
    {
        // The result is not checked for null, so a complex made up only of type 6 cabinets fails
        // with a NullPointerException at getID().
        Cabinet computeCabinet = getComputeCabinet();
        List cellSlots = getDiscovery().getCellSlotsInCabinet(
                                             computeCabinet.getID());
        List chassisSlots = getDiscovery().getChassisSlotsInCabinet(
                                             computeCabinet.getID());

        // Exactly four cell positions are filled. A slot getCellSlot does not return stays null,
        // and renderCellImage prints it as a blank two-column cell.
        CellSlot[] cell = new CellSlot[NUM_CELL_ROWS];
        for (int i = 0; i < cell.length; i++) {
            cell[i] = getCellSlot(cellSlots, i);
        }
        
        // The chassis array keeps the discovery order, and getConnections uses each index i to
        // pick CHASSIS_CONNECTION[i]. Only two entries exist, so a cabinet with more than two
        // chassis slots throws ArrayIndexOutOfBoundsException.
        IOChassisSlot[] chassis = (IOChassisSlot[])chassisSlots.toArray(
            new IOChassisSlot[chassisSlots.size()]);
        List connections = getConnections(chassis, 0);

        int[] rows_ = rows;
        IOChassisSlot[] ioxchassis = null;
        Cabinet ioxCabinet = getIOXCabinet();
        if (ioxCabinet != null) {  // IO expansion cabinet
            // ioxrows has 17 entries, one for each routed row: 8 compute rows, the separator row
            // and 8 expansion rows. Changing the number of rows in either section requires
            // changing this array as well.
            rows_ = ioxrows;
            List ioxchassisSlots = getDiscovery().getChassisSlotsInCabinet(
                                      ioxCabinet.getID());
            ioxchassis = (IOChassisSlot[])ioxchassisSlots.toArray(
                            new IOChassisSlot[ioxchassisSlots.size()]);
            // The offset is rows.length+1, which is 9, because the expansion section starts after
            // the eight compute rows and the white separator row at index 8. It must match the
            // first expansion cell row, 2*NUM_CELL_ROWS+1.
            List ioxconnections = getConnections(ioxchassis, rows.length+1);
            connections.addAll(ioxconnections);
        }

        // The column widths are the same for both layouts, and only the row heights switch when an
        // expansion cabinet is present. Routing must finish before any row is printed, because
        // render(sb, row) reads the routed result.
        ConnectionRenderer conRenderer = new ConnectionRenderer(cols, rows_, 
                                                                null);
        conRenderer.route(connections);

        // outline table
        writer.print("<TABLE cellSpacing=0 cellPadding=0 border=0>\n");
        writer.print("  <TBODY>\n");
        writer.print("  <TR><TH>");
        writer.print(computeCabinet.getLabel());
        writer.print("</TH></TR>");
        writer.print("<TR><TD>\n"); 
        writer.print("<TABLE class=\"cabinet\" bgcolor=\"");
        writer.print(Util.getOption("Cabinet.color"));
        writer.print("\" cellSpacing=0 cellPadding=0 border=0>\n");
        writer.print("  <TBODY>\n");

        // labels for cells, connections, chassis
        renderLabelRow(writer);
        // a row for each cell plus interleaved routing rows        

        for (int i = 0; i < NUM_CELL_ROWS; i++) {
            renderCellRow(writer, i*2, cell[i], conRenderer, 
                          chassis, 0, false);
            renderSpacerRow(writer, i*2+1, conRenderer, 0, null, false);
        }

        if (ioxCabinet != null) {

            int colOffset = COLUMNS_PER_CABINET; 
            // Start Row.. makes it clear that a new cabinet has started
            renderSpacerRow(writer, NUM_CELL_ROWS*2, conRenderer, 
                            0, "white", false);
            // Row indices run from 9 to 16, with cell rows at odd k and spacer rows at k+1. This
            // keeps them aligned with the ioxrows heights and the connection offset. The i loop
            // starts at NUM_CELL_ROWS only to produce k = 2*i+1.
            for (int i = NUM_CELL_ROWS; i < NUM_CELL_ROWS*2; i++) {
                int k = 2*i+1;
                // Note: no cell at this row
                renderCellRow(writer, k, null, conRenderer,
                               ioxchassis, colOffset, true);
                renderSpacerRow(writer, k+1, conRenderer, colOffset, 
                    null, true);
            }
        }

        writer.print("  </TBODY>\n");
        writer.print("</TABLE>\n");
        writer.print("<!-- end of cabinet table -->\n");
        writer.print("</TD></TR>\n");

        if (ioxCabinet != null) {
            writer.print("  <TR><TH>");
            writer.print(ioxCabinet.getLabel());
            writer.print("</TH></TR>");
        }
        writer.print("</TBODY>\n");
        writer.print("</TABLE>\n");
    }
    
    /**
     * Connections are built only for chassis that exist, are not error objects and report a
     * connected cell. Unconnected chassis contribute nothing, so the result may be empty.
     */
    private List getConnections(IOChassisSlot[] chassisSlots, int row) {
        List result = new ArrayList(2);
        
        for (int i = 0; i < chassisSlots.length; i++) {
            IOChassisSlot slot = chassisSlots[i];
            IOChassis chassis = getDiscovery().getChassis(slot);
            
            if ((chassis != null) && !chassis.isErrorObject())
            {
                if (chassis.isConnected()) {
                    // The connected cell ID is used directly as an index into CELL_CONNECTION, so
                    // it must be in the range 0..3. Any other value throws
                    // ArrayIndexOutOfBoundsException.
                    ConnectionPoint p1 = CELL_CONNECTION[
                        chassis.getConnectedCellID()];

                    // Copies the chassis point shifted down by row. An offset of 0 places it in
                    // the compute cabinet, and rows.length+1 (9) places it in the expansion
                    // cabinet section below.
                    ConnectionPoint p2 = new ConnectionPoint( 
                        CHASSIS_CONNECTION[i], 0, row);
                    result.add(new Connection(p1, p2));
                }
            }
        }
        return result;
    }

    /** 
     * Render row of labels for cells, connections and chassis 
     *
     * @param writer a <code>JspWriter</code> to output content
     */
    private void renderLabelRow(JspWriter writer) throws IOException {
        writer.print("  <TR><TD></TD><TD class=\"cabinet-label2\">");
        writer.print(getResources().getString(
                         "Cabinet.Keystone.Cells.label"));
        // Leaves one empty cell spanning the connection columns (4), so the chassis heading sits
        // above the chassis boxes.
        writer.print("</TD><TD colspan=\"");
        writer.print(Integer.toString(cols.length));
        writer.print("\">&nbsp;</TD>");
        // remaining chassis column headings
        writer.print("<TD class=\"cabinet-label2\" colspan=\"3\">");
        writer.print(getResources().getString(
                         "Cabinet.Keystone.Chassis.label"));
        writer.print("</TD>");
        writer.print(BORDER_COL);
        writer.print("\n  </TR>\n");
        
    }

    /**
     * Render a row with cells/chassis.
     *
     * @param writer a <code>JspWriter</code> to output content
     * @param row an <code>int</code>, row number
     * @param cellSlot a <code>CellSlot</code> to render
     * @param conRenderer a <code>ConnectionRenderer</code> value
     * @param chassis an <code>IOChassisSlot[]</code> array of chassis slots
     * @param chassisOffset an <code>int</code> - row at which the chassis
     *                      are rendered
     * @param empty a <code>boolean</code> - true to render a blank cell area
     * @exception IOException if an error occurs
     */
    private void renderCellRow(JspWriter writer, int row, CellSlot cellSlot, 
                               ConnectionRenderer conRenderer, 
                               IOChassisSlot[] chassis, int chassisOffset,
                               boolean empty) 
        throws IOException 
    {
        writer.print("  <TR>\n");

        if (!empty) {
            renderCellImage(writer, cellSlot);
        } else {
            writer.print("    <TD bgcolor=\"");
            writer.print("white");
            writer.print("\" colspan=\"2\"></TD>\n");
        }

        // render cell connection
        StringBuffer sb = new StringBuffer();
        conRenderer.render(sb, row);
        writer.print(sb.toString());

        // Every chassis box is printed in one row with rowspan 6 (CHASSIS_ROWSPAN). Rows below it
        // until chassisOffset+6 therefore print no chassis cells, because the rowspan already
        // covers them.
        if (row == chassisOffset) {
            for (int i = 0; i < chassis.length; i++) {
                IOChassisSlot chassisSlot = chassis[i];

                if (i > 0) {
                    // column between chassis
                    writer.print("    <TD width=\"2\"></TD>\n");
                }

                renderAChassis(writer, chassisSlot, "Keystone", 
                    CHASSIS_COLSPAN, CHASSIS_ROWSPAN, true);
            }
        } else {
            // Row chassisOffset+6 is the first row below the chassis boxes. There, three cells
            // draw the line to the second (bottom) chassis, or a blank span of 3 keeps the column
            // count equal.
            if (row == chassisOffset + CHASSIS_ROWSPAN) { // show connection to bottom chassis
                IOChassis chassis1 = (chassis.length > 1)
                    ? getDiscovery().getChassis(chassis[1])
                    : null;

                if ((chassis.length > 1) &&
                     (chassis1 != null) && 
                     !chassis1.isErrorObject() && 
                     chassis1.isConnected()) 
                {
                    // Two horizontal fills followed by a 'J' piece of CON_WIDTH pixels fill the
                    // three chassis columns in this row, leading the line into the bottom chassis.
                    writer.print(getChassisConnectionTD('-', 0));
                    writer.print(getChassisConnectionTD('-', 0));
                    writer.print(getChassisConnectionTD('J', CON_WIDTH));
                } else {
                    writer.print("    <TD colspan=\"3\">&nbsp;</TD>\n");
                }
            }
        }

        writer.print("    ");
        writer.print(BORDER_COL);
        writer.print("\n  </TR>");
    }

    /** 
     * Render a row of empty cells only
     *
     * @param writer a <code>JspWriter</code> to output content
     * @param row an <code>int</code> number index
     * @param conRenderer a <code>ConnectionRenderer</code> value
     * @param chassisOffset an <code>int</code> - row at which the chassis
     *                      are rendered
     * @param bgcolor a <code>String</code> - optional color for table row
     * @param empty a <code>boolean</code> - true to render a blank cell area
     * @exception IOException if an error occurs
     */
    private void renderSpacerRow(JspWriter writer, int row, 
                                 ConnectionRenderer conRenderer, 
                                 int chassisOffset, 
                                 String bgcolor, boolean empty) 
        throws IOException 
    {
        writer.print("  <TR");
        if (bgcolor != null) {
            writer.print(" bgcolor=\"");
            writer.print(bgcolor);
            writer.print("\"");
        }
        writer.print(">\n");
  
        writer.print("    <TD");
        if (empty) {
            writer.print(" bgcolor=\"");
            writer.print("white");
            writer.print("\"");
        }
        writer.print(" colspan=\"2\"></TD>\n");
        // render cell connection
        StringBuffer sb = new StringBuffer();
        conRenderer.render(sb, row);
        writer.print(sb.toString());

        // blank table columns used when following routed cell connections
        // (chassis box HAS been rendered)
        if (row > (CHASSIS_ROWSPAN + chassisOffset)) {
            writer.print("    <TD colspan=\"3\">&nbsp;</TD>\n");
        }

        writer.print("    ");
        writer.print(BORDER_COL);
        writer.print("\n  </TR>");
    }

    /**
     * Render an active cell.
     *
     * @param writer a <code>JspWriter</code> to output content
     * @param cellSlot a <code>CellSlot</code> to render
     * @exception IOException if an error occurs
     */
    private void renderCellImage(JspWriter writer, CellSlot cellSlot) 
        throws IOException 
    {
        if (cellSlot == null) {
            writer.print("    <TD colspan=\"2\">&nbsp;</TD>\n");
            return;
        }

        writer.print("    <TD align=\"center\" valign=\"middle\" width=\"");
        writer.print(Integer.toString(LABEL_WIDTH));
        writer.print("\">");
        writer.print(Integer.toString(cellSlot.getID()));
        writer.print("</TD>\n");

        HWPartition hwp = getPartition(cellSlot);
        PartitionBackgroundKey bgKey = getBackgroundKey();
        writer.print("    <TD valign=\"center\" ");
        // An unpopulated slot is drawn disabled only when no partition claims it. A slot assigned
        // to a partition keeps that partition's background even when it is empty.
        if (!cellSlot.isPopulated() && hwp == null) {
            // empty slot not assigned to any partition
            writer.print(" background=\"");
            writer.print(getImageDir());
            writer.print("disabled.gif\"");
        } else {
            writer.print(bgKey.getHTMLBackground(
                hwp != null ? hwp.getID() : AVAILABLE));
        }
        writer.print(">");
        
        // If a button is needed, render it first
        String key = SelectionManager.getID(cellSlot);
        Checkbox cb = getCheckbox();
        cb.setId(key);        
        cb.setSelected(getSelectedCheckboxes().isSelected(key)); 
        // Only checkboxes that are enabled are recorded as visible, so the selection manager
        // tracks only cells the user can act on.
        cb.setEnabled(isCurrentCell(cellSlot));

        cb.render(writer);
        if (cb.isEnabled()) {
            getSelectedCheckboxes().addVisibleCheckbox(key);   
        }
 
        writer.print(makeCellLink(hwp, cellSlot));
        writer.print(cellStatusImage(cellSlot));
        writer.print(cellImage(cellSlot, "Keystone"));
        writer.print(partitionImage(hwp));

        // Closes the anchor that makeCellLink is expected to open. The two must stay paired so the
        // HTML stays well formed.
        writer.print("</a>");
        writer.print("</TD>\n");
    }
    
    /** 
     * Retrieve the compute cabinet in this complex.
     *
     * @return a <code>Cabinet</code> object if found, else null
     */
    protected Cabinet getComputeCabinet() {
        // Returns the first cabinet whose type is not 6, so if there are several, discovery order
        // decides which one is used.
        List cabinets = getDiscovery().getCabinets();
        Iterator ic = cabinets.iterator();

        while (ic.hasNext()) {
            Cabinet cabinet = (Cabinet)ic.next();
            // Still need to assume that every object is a Cabinet
            // (type 6 is an IO expansion cabinet)
            if (cabinet.getType() != Cabinet.IOEXPANSION) {
               return cabinet;
            }
        }
        return null;
    }

    /** 
     * Retrieve the IO expansion cabinet for this complex.
     *
     * @return an IOX <code>Cabinet</code> value or null if none exists
     */
    protected Cabinet getIOXCabinet() {
        // Returns only the first type 6 cabinet, so any further expansion cabinets are not
        // rendered.
        List cabinets = getDiscovery().getCabinets();
        Iterator ic = cabinets.iterator();

        while (ic.hasNext()) {
            Cabinet cabinet = (Cabinet)ic.next();
            // Still need to assume that every object is a Cabinet
            // (type 6 is an IO expansion cabinet)
            if (cabinet.getType() == Cabinet.IOEXPANSION) {
               return cabinet;
            }
        }
        return null;
    }

    /**
     * Return a table element for the connection symbol.
     *
     * @param type a <code>char</code> representing the symbol
     * @param width an <code>int</code> image width
     * @return a <code>String</code> to output
     */
    private String getChassisConnectionTD(char type, int width) {
        String td = null;

        // Any symbol other than a zero-width '-' is drawn as a sized image. A zero-width '-'
        // becomes a background fill so the horizontal line stretches to the width of the cell.
        if ((type != '-') || (width != 0)) {
            td = "    <TD valign=\"left\">";
            td = td + "<IMG width=\""+width+"\" src=\"" 
                    + getImageDir() + ConnectionRenderer.getImage(type)
                    + "\">";
            td = td + "</TD>\n";

        } else {
            // a horizontal fill background
            td = "    <TD background=\"" + getImageDir() 
                    + ConnectionRenderer.getImage(type)
                    + "\"></TD>\n";
        }
        return td;
    }
}
