/*
 * Draws an HTML table that shows the cabinets of a partitioned server, with cell boards carrying
 * selection checkboxes, I/O chassis images, and lines from each connected chassis to its cell.
 * render orders the cabinets, then renderCabinets writes the rows from top to bottom: cell labels,
 * cell images or IOX top chassis, the connection grid, back chassis, a connector strip, front
 * chassis, a separator row and cabinet labels. Every row gives each cabinet COLUMNS_PER_CABINET
 * table columns, so a cabinet's first column is its array index times 18. The connections list is
 * filled first by renderCells and then by renderConnectionsAndChassis, which draws it all at once.
 */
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

/*
    Attempt to render a virtual model of the system.
 */
public class SuperdomeRenderer extends CabinetRenderer
{
    /**
     * Cell slots are numbered 0 to 7 in each cabinet; the slot number also indexes
     * CELL_CONNECTION.
     */
    private static final int NUM_CELLS_IN_CABINET = 8;
    /**
     * After every fourth cell (slots 3 and 7) a GROUP_GAP column is written instead of a CELL_GAP
     * column.
     */
    private static final int CELL_GROUP = 4;
    /**
     * A chassis row is the label column, 7 chassis columns, a connector, 7 chassis columns, a
     * connector and a white column: 1+7+1+7+1+1 = 18 = COLUMNS_PER_CABINET. This puts the
     * connectors at columns 8 and 16.
     */
    private static final int CHASSIS_COLSPAN = 7;
    private static final int CHASSIS_ROWSPAN = 1;
    /**
     * Pixel height of the connector strip row between the back and front chassis rows.
     */
    private static final int CON_HEIGHT = 8;
    private static final int CELL_WIDTH = 12;
    private static final int CELL_GAP = 2;
    private static final int GROUP_GAP = 8;
    /**
     * Every row writer must produce exactly this many columns per cabinet, or the grid and the
     * image rows stop lining up.
     */
    private static final int COLUMNS_PER_CABINET = 18;
    /**
     * Slot n sits in column 1 + 2n of the cell rows (label column, then a cell column and a gap
     * column per slot), so slots 0 to 7 map to columns 1, 3, …, 15 on grid row 0. Each point is
     * relative to its cabinet's first column.
     */
    private static final ConnectionPoint CELL_CONNECTION[] = new ConnectionPoint[] {
        new ConnectionPoint(1, 0, ConnectionRenderer.TOP), new ConnectionPoint(3, 0, ConnectionRenderer.TOP), 
        new ConnectionPoint(5, 0, ConnectionRenderer.TOP), new ConnectionPoint(7, 0, ConnectionRenderer.TOP),
        new ConnectionPoint(9, 0, ConnectionRenderer.TOP), new ConnectionPoint(11, 0, ConnectionRenderer.TOP), 
        new ConnectionPoint(13, 0, ConnectionRenderer.TOP), new ConnectionPoint(15, 0, ConnectionRenderer.TOP) 
    };

    /**
     * Entries 0 and 1 are the front chassis connector columns 8 and 16 on row 9, the last of the
     * ten grid rows. Entries 2 and 3 use the column spans 1–7 and 9–15 of the back chassis.
     * Entries 4 and 5 use the same spans on row 0 for IOX top chassis. Each entry is offset by the
     * cabinet's base column where it is used.
     */
    private static final ConnectionPoint CHASSIS_CONNECTION[] = new ConnectionPoint[] {
        new ConnectionPoint(8, 9, ConnectionRenderer.BOTTOM), // Front left
        new ConnectionPoint(16, 9, ConnectionRenderer.BOTTOM), // Front right

        new ConnectionPoint(1, 7, 9, 9, ConnectionRenderer.BOTTOM), // Back left
        new ConnectionPoint(9, 15, 9, 9, ConnectionRenderer.BOTTOM), // Back right

        new ConnectionPoint(1, 7, 0, 0, ConnectionRenderer.TOP), // Top left
        new ConnectionPoint(9, 15, 0, 0, ConnectionRenderer.TOP) // Top right
    };

    /**
     * Pixel widths of the 18 columns of one cabinet, copied once per cabinet into the connection
     * grid's widths. Entries 8 and 16 also size the connector images in the chassis rows.
     */
    private static int[] cols = {8, 12, 2, 12, 2, 12, 2, 12, 12, 12, 2, 12, 2, 12, 2, 12, 12, 4};
    /**
     * Ten grid rows of 8 pixels each, shared by every cabinet.
     */
    private static int[] rows = {8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
    /**
     * Only column 17 gets a colour ("white"), matching the white column that ends every cabinet in
     * the other rows.
     */
    private static String[] conColors = {null, null, null, null,
                                         null, null, null, null,
                                         null, null, null, null,
                                         null, null, null, null,
                                         null, "white"};

    /**
     * Created in renderConnectionsAndChassis from all cabinets' widths and colours, then used
     * there for both the grid and the connector strip.
     */
    private ConnectionRenderer connectionRenderer;

    public SuperdomeRenderer(Discovery discovery, String urlBase, ResourceBundle resources, SelectionManager selectedCheckboxes, boolean selectChassis)
    {
        super(discovery, urlBase, resources, selectedCheckboxes, selectChassis);
    }

    // Render the cabinets.  :)
    public void render(JspWriter pw) throws IOException
    {
        // Sorts the cabinets into compute and IOX lists, then rebuilds one array. With two or more
        // IOX cabinets the first goes leftmost and the rest go after the compute cabinets.
        // Example: [C0, X8, C1, X9] becomes [X8, C0, C1, X9], while [C0, X8, C1] becomes [C0, C1,
        // X8].
        List cabinets = getDiscovery().getCabinets();

        ArrayList compute = new ArrayList(2);
        ArrayList iox = new ArrayList(2);
        Cabinet cabinet;
        for (Iterator it = cabinets.iterator(); it.hasNext(); )
            {
                cabinet = (Cabinet)it.next();
                // Type 6 is an IOX cabinet.
                if (cabinet.getType() == Cabinet.IOEXPANSION)
                    iox.add(cabinet);
                else
                    compute.add(cabinet);
            }

        // Every cabinet is placed exactly once, so this array is filled completely.
        Cabinet[] iox_first = new Cabinet[cabinets.size()];
        int i = 0;
        int first = 0;

        // More than 1 IOX cabinet.  Need one on the left in the rack.
        if (iox.size() > 1)
            {
                // first moves to 1 so the trailing loop does not place this cabinet a second time.
                iox_first[i++] = (Cabinet)iox.get(first++);
            }
                
        for (int j = 0; j < compute.size(); j++)
            iox_first[i++] = (Cabinet)compute.get(j);

        // Add remaining iox cabinets (if any).
        for (int j = first; j < iox.size(); j++)
            iox_first[i++] = (Cabinet)iox.get(j);

        renderCabinets(pw, iox_first);
    }

    /**
     * Writes the whole cabinet table inside one TABLE element whose background colour comes from
     * the "Cabinet.color" option.
     */
    private void renderCabinets(JspWriter pw, Cabinet cabinets[]) throws IOException
    {
        pw.print("<TABLE class=\"cabinet\" bgcolor=\"");
        pw.print(Util.getOption("Cabinet.color"));
        pw.print("\" cellSpacing=0 cellPadding=0 border=0>\n");
        pw.print("  <TBODY>\n");

        // The capacity is only an initial size; the list collects Connection objects for the grid.
        ArrayList connections = new ArrayList(NUM_CELLS_IN_CABINET); 
        // Must run before renderConnectionsAndChassis, because IOX top chassis connections are
        // added here and drawn there.
        renderCells(pw, cabinets, connections);
        renderConnectionsAndChassis(pw, cabinets, connections);

        // Separate cabinet columns.
        pw.print("  <TR>");
        // Each cabinet gets a 17-column blank plus the white 18th column, keeping the columns
        // aligned with the rows above.
        for (int i = 0; i < cabinets.length; i++)
            {
                pw.print("<TD colspan=\"");
                pw.print(Integer.toString(COLUMNS_PER_CABINET - 1));
                pw.print("\">&nbsp;</TD>");
                pw.print("    <TD bgcolor=\"white\"></TD>");
            }

        pw.println("</TR>");

        // Cabinet IDs.
        pw.print("  <TR>");
        for (int i = 0; i < cabinets.length; i++)
            {
                pw.print("<TD class=\"cabinet-label\" bgColor=\"white\" colspan=\"");
                pw.print(Integer.toString(COLUMNS_PER_CABINET - 1));
                pw.print("\">");
                // The cabinet label is written into the HTML unchanged.
                pw.print(cabinets[i].getLabel());
                pw.print("</TD>");
                pw.print("    <TD bgcolor=\"white\"></TD>");
            }
        pw.print("</TR>\n</TBODY>\n</TABLE>\n");
        pw.print("<!-- end of cabinet table -->\n");
    }

    private void renderCells(JspWriter pw, Cabinet cabinets[],
                             ArrayList connections) throws IOException
    {
        // Entries for IOX cabinets stay null; the second loop reads cell_slot[i] only for compute
        // cabinets, at the same index i.
        CellSlot cell_slot[][] = new CellSlot[cabinets.length][];

        pw.print("  <!-- cell rows -->\n");
        pw.print("  <TR>\n");

        // Go through cabinets and show cell labels, checkboxes, etc.
        for (int i = 0; i < cabinets.length; i++)
            {   
                Cabinet cabinet = cabinets[i];

                // IOX cabinets have no cells, so their label row is an 18-column blank.
                if (cabinet.getType() == Cabinet.IOEXPANSION)
                    {
                        renderIOXCellLabelRow(pw);
                    }
                else
                    cell_slot[i] = renderComputeCellLabelRow(pw, cabinet);
            }
        pw.print("  </TR>\n");

        pw.print("  <TR>\n");

        // Again, cycling through cabinets, either render a compute cabinet's
        // cells or the iox cabinet's top chassis card cage.
        for (int i = 0; i < cabinets.length; i++)
            {
                // In the image row an IOX cabinet shows its top chassis instead of cells, and that
                // call also appends its connections.
                if (cabinets[i].getType() == Cabinet.IOEXPANSION)
                    renderIOXTopChassisRow(pw, cabinets, i, connections);
                else
                    renderComputeCellImageRow(pw, cell_slot[i]);
            }

        pw.print("  </TR>\n");
    }

    /**
     * Returns the cabinet's slots indexed by slot number 0 to 7, null where getCellSlot finds
     * none. It writes a label and checkbox for each slot that is present and blanks for the
     * others.
     */
    private CellSlot[] renderComputeCellLabelRow(JspWriter pw, Cabinet cabinet) throws IOException
    {
        List cell_slots = getDiscovery().getCellSlotsInCabinet(cabinet.getID());
        CellSlot[] cell_slot = new CellSlot[NUM_CELLS_IN_CABINET];

        for (int i = 0; i < NUM_CELLS_IN_CABINET; i++)
            {
                cell_slot[i] = getCellSlot(cell_slots, i);
            }

        // First column is blank and numbers start in second.
        pw.print("    <TD>&nbsp;</TD>\n");
                
        for (int i = 0; i < NUM_CELLS_IN_CABINET; i++)
            {
                // CELL checkbox.
                CellSlot cell = cell_slot[i];
                        
                if (cell != null)
                    {
                        pw.print("    <TD align=center>");
                        pw.print(Integer.toString(i));
                        pw.print("<br>\n");

                        // The checkbox id comes from SelectionManager.getID. Its checked state is
                        // read from the selection manager, and it is enabled only when
                        // isCurrentCell(cell) is true.
                        SelectionManager selmgr = getSelectedCheckboxes();
                        String id = SelectionManager.getID(cell);
                        Checkbox checkbox = getCheckbox();
                        checkbox.setId(id);
                        checkbox.setSelected(selmgr.isSelected(id));
                        checkbox.setEnabled(isCurrentCell(cell));
                        checkbox.render(pw);

                        // Only enabled checkboxes are registered as visible with the selection
                        // manager.
                        if (checkbox.isEnabled())
                            selmgr.addVisibleCheckbox(id);

                        pw.print("</TD>\n");
                    }
                else
                    pw.print("    <TD>&nbsp;</TD>\n");

                // Example: i = 0 gives 1 % 4 != 0, so a CELL_GAP column; i = 3 gives 4 % 4 == 0,
                // so a GROUP_GAP column. The eight cell and gap pairs fill columns 1 to 16.
                if (((i + 1) % CELL_GROUP) != 0)
                    pw.print("    <TD width=" + CELL_GAP + "></TD>\n");
                else
                    pw.print("    <TD width=" + GROUP_GAP +" align=\"center\">&nbsp;</TD>\n");
            }
        // Column 17, the white edge of the cabinet.
        pw.print("    <TD bgcolor=\"white\"></TD>");
        return cell_slot;
    }

    /**
     * The blank TD spans 17 columns and the white TD is the 18th, matching a compute cabinet's
     * label row.
     */
    private void renderIOXCellLabelRow(JspWriter pw) throws IOException
    {
        pw.print("    <TD colspan=\"");
        pw.print(Integer.toString(COLUMNS_PER_CABINET - 1));
        pw.print("\">&nbsp;</TD>\n");
        pw.print("    <TD bgcolor=\"white\"></TD>");
    }

    private void renderComputeCellImageRow(JspWriter pw, CellSlot[] cellSlot) throws IOException
    {
        // The 'cell' label.
        pw.print("    <TD>");
        // The label is written vertically, one character per line, so "Cell" becomes
        // C<BR>e<BR>l<BR>l.
        char[] chars = getResources().getString("Cabinet.Cell.row.label").toCharArray();

        for (int i = 0; i < chars.length; i++)
            {
                if (i != 0)
                    pw.print("<BR>");
                pw.print(chars[i]);
            }
        pw.print("</TD>\n");

        // As in the label row, each slot takes a cell column followed by an empty gap column.
        for (int i = 0; i < NUM_CELLS_IN_CABINET; i++)
            {
                CellSlot cell = cellSlot[i];

                if (cell != null)
                    {
                        HWPartition part = getPartition(cell);
                        PartitionBackgroundKey key = getBackgroundKey();

                        pw.print("    <TD valign=\"top\" ");
                        // Populated cells and cells in a partition get the partition background,
                        // with -1 passed when there is no partition. Empty, unassigned slots get
                        // the disabled.gif background.
                        if (cell.isPopulated() || part != null)
                            pw.print(key.getHTMLBackground(part != null ? part.getID() : -1));
                        else {
                            pw.print(" background=\"");
                            pw.print(getImageDir());
                            pw.print("disabled.gif\"");
                        }

                        pw.print(">\n");

                        pw.print("<center>\n");

                        pw.print("        ");
                        pw.println(makeCellLink(part, cell));

                        pw.print("        ");
                        pw.print(cellStatusImage(cell));
                        pw.print("<br>\n");
                        pw.print("        ");
                        pw.print(cellImage(cell, "Superdome"));
                        pw.print("<br>\n");
                        pw.print("        ");
                        pw.print(partitionImage(part));
                        pw.print("\n      </center>\n");
                        pw.print("        </a>\n");

                        pw.print("    </TD>\n");
                    }
                else
                    pw.print("    <TD width=" + CELL_WIDTH + ">&nbsp;</TD>\n");

                pw.print("    <TD></TD>\n");
            }
        pw.print("    <TD bgcolor=\"white\"></TD>");
    }
    
    /**
     * Looks up the top chassis positions, where 2 is the first argument here, against 0 for front
     * and 1 for back. For each populated slot whose chassis is connected and not an error object,
     * it links the connected cell's point to CHASSIS_CONNECTION[4] or [5], offset by this
     * cabinet's columns. It then draws the row with IOX images.
     */
    private void renderIOXTopChassisRow(JspWriter pw, Cabinet cabinets[], int index,
                                        ArrayList connections) throws IOException
    {
        Cabinet cabinet = cabinets[index];
        List chassis_slots = getDiscovery().getChassisSlotsInCabinet(cabinet.getID());
        IOChassisSlot top_left = getIOChassisSlot(chassis_slots, cabinet.getID(), 2, 1);
        IOChassisSlot top_right = getIOChassisSlot(chassis_slots, cabinet.getID(), 2, 3);

        IOChassis chassis;
        // Example: the cabinet at index 2 starts at column 36.
        int column_offset = index * COLUMNS_PER_CABINET;

        if (top_left != null && top_left.isPopulated())
            {
                // getChassis is called here only for a non-null, populated slot.
                chassis = getDiscovery().getChassis(top_left);
                if (chassis.isErrorObject() == false && chassis.isConnected())
                    {
                        int cell_id = chassis.getConnectedCellID();
                        ConnectionPoint p = getCellPoint(cabinets, cell_id);

                        connections.add(new Connection(p, 
                                                       new ConnectionPoint(CHASSIS_CONNECTION[4],
                                                                           column_offset, 0)));
                    }
            }

        if (top_right != null && top_right.isPopulated())
            {
                chassis = getDiscovery().getChassis(top_right);
                if (chassis.isErrorObject() == false && chassis.isConnected())
                    {
                        int cell_id = chassis.getConnectedCellID();
                        ConnectionPoint p = getCellPoint(cabinets, cell_id);

                        connections.add(new Connection(p, 
                                                       new ConnectionPoint(CHASSIS_CONNECTION[5],
                                                                           column_offset, 0)));
                    }
            }
        // No label and no connector glyphs in this row; IOEXPANSION selects the IOX chassis
        // images.
        renderChassisRow(pw, "", top_left, top_right, ' ', ' ', Cabinet.IOEXPANSION);
    }

    /**
     * First gathers each cabinet's front and back slots and chassis, adds their connections and
     * builds the grid widths and colours. It then draws the grid with every connection collected
     * so far, followed by the back chassis row, the connector strip and the front chassis row.
     */
    private void renderConnectionsAndChassis(JspWriter pw, Cabinet cabinets[],
                                             ArrayList connections) throws IOException
    {
        Cabinet cabinet;
        IOChassisSlot front_slot[][] = new IOChassisSlot[cabinets.length][];
        IOChassisSlot back_slot[][] = new IOChassisSlot[cabinets.length][];

        IOChassis front_chassis[][] = new IOChassis[cabinets.length][];
        IOChassis back_chassis[][] = new IOChassis[cabinets.length][];
        // One entry per table column across all cabinets, filled per cabinet by the arraycopy
        // calls.
        int widths[] = new int[cabinets.length * COLUMNS_PER_CABINET];
        String colors[] = new String[cabinets.length * COLUMNS_PER_CABINET];

        for (int i=0; i < cabinets.length; i++)
            {
                cabinet = cabinets[i];
                List chassis_slots = getDiscovery().getChassisSlotsInCabinet(cabinet.getID());
                // Front chassis.
                front_slot[i] = new IOChassisSlot[2];
                // The front row uses position 1 on the left and position 3 on the right.
                IOChassisSlot c_0_left = getIOChassisSlot(chassis_slots, cabinet.getID(), 0, 1);
                IOChassisSlot c_0_right = getIOChassisSlot(chassis_slots, cabinet.getID(), 0, 3);
                front_slot[i][0] = c_0_left;
                front_slot[i][1] = c_0_right;

                front_chassis[i] = new IOChassis[2];
                // The later null and error checks cover whatever getChassis returns for these
                // slots.
                front_chassis[i][0] = getDiscovery().getChassis(c_0_left);
                front_chassis[i][1] = getDiscovery().getChassis(c_0_right);

                // Back chassis.
                back_slot[i] = new IOChassisSlot[2];
                IOChassisSlot c_1_left;
                IOChassisSlot c_1_right;

                // IOX cabinets keep position 1 on the left of the back row; compute cabinets swap,
                // showing position 3 on the left and position 1 on the right.
                if (cabinet.getType() == Cabinet.IOEXPANSION)
                    {
                        c_1_left = getIOChassisSlot(chassis_slots, cabinet.getID(), 1, 1);
                        c_1_right = getIOChassisSlot(chassis_slots, cabinet.getID(), 1, 3);
                    }
                else
                    {
                        c_1_left = getIOChassisSlot(chassis_slots, cabinet.getID(), 1, 3);
                        c_1_right = getIOChassisSlot(chassis_slots, cabinet.getID(), 1, 1);
                    }
                back_slot[i][0] = c_1_left;
                back_slot[i][1] = c_1_right;
                
                back_chassis[i] = new IOChassis[2];
                back_chassis[i][0] = getDiscovery().getChassis(c_1_left);
                back_chassis[i][1] = getDiscovery().getChassis(c_1_right);

                // First table column of this cabinet, for example 18 for the cabinet at index 1.
                int base = i * COLUMNS_PER_CABINET;
                
                // Connect front and back chassis to panel.
                addConnection(connections, cabinets, CHASSIS_CONNECTION[0],
                              front_chassis[i][0], base, 0);
                addConnection(connections, cabinets, CHASSIS_CONNECTION[1],
                              front_chassis[i][1], base, 0);
                addConnection(connections, cabinets, CHASSIS_CONNECTION[2],
                              back_chassis[i][0], base, 0);
                addConnection(connections, cabinets, CHASSIS_CONNECTION[3],
                              back_chassis[i][1], base, 0);
                // Repeats the one-cabinet column pattern at this cabinet's base.
                System.arraycopy(cols, 0, widths, base, COLUMNS_PER_CABINET);
                System.arraycopy(conColors, 0, colors, base, COLUMNS_PER_CABINET);
            }

        // The grid is built only after the loop, so it includes the front, back and IOX top
        // connections from all cabinets.
        connectionRenderer = new ConnectionRenderer(widths, rows, colors);
        StringBuffer sb = new StringBuffer();

        connectionRenderer.render(sb, connections);
        pw.print(sb.toString());

        pw.print("<!-- BACK chassis row -->\n");
        pw.print("  <TR>");
        // Connector glyphs for the left and right connector columns of the current cabinet.
        char lc, rc;

        for (int i = 0; i < cabinets.length; i++)
            {
                cabinet = cabinets[i];
                // IOX cabinets get no row label.
                String back = (cabinet.getType() ==
                               Cabinet.IOEXPANSION ? "" : getResources().getString("Cabinet.Chassis.row.back.label"));
                // Draw connections.
                if (front_chassis[i][0] == null ||
                    front_chassis[i][0].isErrorObject() ||
                    front_chassis[i][0].isConnected() == false)
                    lc = ' ';
                else
                    lc = '|';

                if (front_chassis[i][1] == null ||
                    front_chassis[i][1].isErrorObject() ||
                    front_chassis[i][1].isConnected() == false)
                    rc = ' ';
                else
                    rc = '|';

                renderChassisRow(pw, back, back_slot[i][0], back_slot[i][1],
                                 lc, rc, cabinet.getType());
            }

        // I/O cards back.
        pw.print("  </TR>\n");

        // One character per table column across all cabinets. It stays a space except '|' at
        // column 8 or 16 of a cabinet whose front chassis is connected; for example, cabinet 1's
        // left front chassis sets index 26.
        char[] connection_data = new char[(cabinets.length * COLUMNS_PER_CABINET)];

        for (int i = 0; i < connection_data.length; i++)
            connection_data[i] = ' ';

        for (int i = 0; i < cabinets.length; i++)
            {
                int ibase = i * COLUMNS_PER_CABINET;
                    
                if (front_chassis[i][0] != null &&
                    front_chassis[i][0].isErrorObject() == false &&
                    front_chassis[i][0].isConnected())
                    connection_data[8 + ibase] = '|';
                if (front_chassis[i][1] != null && 
                    front_chassis[i][1].isErrorObject() == false &&
                    front_chassis[i][1].isConnected())
                    connection_data[16 + ibase] = '|';
            }

        sb = new StringBuffer();
        // Draws that character row as a strip CON_HEIGHT pixels high, using the same widths and
        // colours as the grid.
        connectionRenderer.render(connection_data, widths, CON_HEIGHT, colors, sb);
        pw.print("  <TR>");
        pw.print(sb.toString());
        pw.print("  </TR>");

        pw.print("<!-- FRONT chassis row -->\n");
        pw.print("  <TR>\n");

        for (int i = 0; i < cabinets.length; i++)
            {
                // The front row uses 'J' where the back row used '|', with the same test.
                if (front_chassis[i][0] == null ||
                    front_chassis[i][0].isErrorObject() ||
                    front_chassis[i][0].isConnected() == false)
                    lc = ' ';
                else
                    lc = 'J';

                if (front_chassis[i][1] == null || 
                    front_chassis[i][1].isErrorObject() ||
                    front_chassis[i][1].isConnected() == false)
                    rc = ' ';
                else
                    rc = 'J';

                cabinet = cabinets[i];

                renderChassisRow(pw, (cabinet.getType() == Cabinet.IOEXPANSION ?
                                      "" : getResources().getString("Cabinet.Chassis.row.front.label")),
                                 front_slot[i][0], front_slot[i][1], 
                                 lc, rc, cabinet.getType());
            }
        pw.print("\n  </TR>\n");

    }

    /**
     * Writes the 18 columns of one cabinet's chassis row: a vertical label, left chassis, left
     * connector, right chassis, right connector and the white column. IOX cabinets get the
     * SDIOXLeft and SDIOXRight images and the IOX flag for renderAChassis.
     */
    private void renderChassisRow(JspWriter pw, 
                                  String leftLabel,
                                  IOChassisSlot left, IOChassisSlot right,
                                  char leftc, char rightc, int cabinet_type) throws IOException
    {
        boolean is_iox = false;
        String left_image = "Superdome";
        String right_image = "Superdome";

        if (cabinet_type == Cabinet.IOEXPANSION)
            {
                left_image = "SDIOXLeft";
                right_image = "SDIOXRight";
                is_iox = true;
            }

        pw.print("    <TD>");

        char chars[] = leftLabel.toCharArray();
        for (int i = 0; i < chars.length; i++)
            {
                if (i != 0)
                    pw.print("<BR>");
                pw.print(chars[i]);
            }
        pw.print("    </TD>");

        renderAChassis(pw, left, left_image, CHASSIS_COLSPAN, CHASSIS_ROWSPAN, is_iox);

        pw.print(getChassisConnectionTD(leftc, cols[8]));

        renderAChassis(pw, right, right_image, CHASSIS_COLSPAN, CHASSIS_ROWSPAN, is_iox);

        pw.print(getChassisConnectionTD(rightc, cols[16]));

        pw.print("    <TD bgcolor=\"white\"></TD>");
    }

    /**
     * For '|' the image is a TD background, so it tiles over the full cell height and joins the
     * strip above. Any other glyph is a single top-aligned image of the given width.
     */
    private String getChassisConnectionTD(char fill, int width)
    {
        String html;

        if (fill == '|')
            {
                html = "    <TD background=\"" + getImageDir() + ConnectionRenderer.getImage(fill) + "\"></TD>\n";
            }
        else
            {
                html = "    <TD valign=\"top\">" + "<IMG width=\"" + width + "\" src=\"" +
                    getImageDir() + ConnectionRenderer.getImage(fill) + "\">" + "</TD>\n";
            }

        return html;
    }

    /**
     * Finds the cabinet holding the given cell slot among those being drawn, and offsets that
     * slot's CELL_CONNECTION point by the cabinet's index times 18. Example: slot 5 in cabinets[1]
     * is column 11 offset by 18. The slot number must be 0 to 7. Returns null when the cabinet is
     * not in the array.
     */
    private ConnectionPoint getCellPoint(Cabinet cabinets[], int cell_slot_id)
    {
        CellSlot cell_slot = getDiscovery().getCellSlot(cell_slot_id);
        int slot_number = cell_slot.getNumber();
        int cabinet_id = cell_slot.getCabinetID();

        // Iterate through all cabinets to find this cell.
        for (int i = 0; i < cabinets.length; i++)
            {
                if (cabinets[i].getID() == cabinet_id)
                    {
                        return new ConnectionPoint(CELL_CONNECTION[slot_number],
                                                   i * COLUMNS_PER_CABINET, 0);
                    }
            }

        return null;
    }

    /**
     * jbase is the column offset and ibase the row offset applied to defaultPoint; every call here
     * passes 0 for ibase.
     */
    private void addConnection(List connections, Cabinet cabinets[], 
                               ConnectionPoint defaultPoint, IOChassis chassis,
                               int jbase, int ibase)
    {
        if (chassis != null && chassis.isErrorObject() == false && chassis.isConnected())
            {
                int cell_id = chassis.getConnectedCellID();
                ConnectionPoint p = getCellPoint(cabinets, cell_id);
                connections.add(new Connection(p, new ConnectionPoint(defaultPoint, jbase, ibase)));
            }
    }
}
