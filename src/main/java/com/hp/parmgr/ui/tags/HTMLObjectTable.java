/*
 * Abstract JSP tag base that, when its end tag is reached, writes a list of model objects as an
 * HTML table with one header row and one body row per object. Subclasses supply the header labels
 * and turn each object into an array of cell strings, while the base class adds the table, thead
 * and tbody markup and the per-column opening td tags. The column count is taken from the header
 * labels and shared through a field with the cell-tag, row and empty-row methods, so the header
 * has to be rendered before any of those run.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Discovery;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public abstract class HTMLObjectTable extends BodyTagSupport {


    // some static constants for html tags
    // -----------------------------------

    protected final static String TABLE_START = "<table class=\"item-list\" width=\"100%\">";

    protected final static String THEAD_START = "<thead>";
    protected final static String THEAD_END = "</thead>";

    protected final static String TBODY_START = "<tbody>";
    protected final static String TBODY_END = "</tbody>";

    protected final static String TABLE_END = "</table>";

    protected final static String TD_HEADER_START = "<td class=\"item-list-header-row\">";
    /**
     * Opening td tag left without its closing bracket so that attributes, such as the colspan of
     * the empty-table row, can be appended before it is closed.
     */
    protected final static String TD_START_BEGIN = "<td class=\"item-list-row\"";
    protected final static String TD_START = "<td class=\"item-list-row\">";
    protected final static String TD_END = "</td>";

    protected final static String TR_START = "<tr>";
    protected final static String TR_END = "</tr>";

    protected final static String TH_START = "<th>";
    protected final static String TH_END = "</th>";

    // member variables
    // -----------------------

    private List        objects;
    private ResourceBundle res;
    private Discovery   discovery;
    /**
     * Set by renderHeader from the number of header labels and stays zero until the header has
     * been rendered.
     */
    private int         numHeaderColumns;
    /**
     * Per-column opening td tags for body rows, fetched once per table before the first row and
     * indexed by column position in renderRow.
     */
    private String[]    cellStartTags;

    // setters and getters
    // -------------------------
    public void setObjects (List objects) {
        this.objects = objects;
    }

    public void setResources(ResourceBundle res) {
        this.res = res;
    }

    protected String getResourceString (String key) {
        return this.res.getString(key);
    }

    protected Locale getLocale () {
        return this.res.getLocale ();
    }

    public void setDiscovery (Discovery discovery) {
        this.discovery = discovery;
    }

    protected Discovery getDiscovery () {
        return this.discovery;
    }

    // method to be implemented by the concrete classes
    // ---------------------------------------------------
    protected abstract String [] getHeaderLabels ();
    protected abstract String [] getRowDataFields (Object object);

    // to override in concrete classes to specify attributes in the
    // td opening tags
    // ----------------------------------------------------------------
    protected String [] getCellStartTags () {
        // By default every body column gets the plain row cell tag; the length follows
        // numHeaderColumns, so this is only meaningful after renderHeader.
        String [] tags = new String[this.numHeaderColumns];
        for (int i=0; i<this.numHeaderColumns; i++) {
            tags[i] = TD_START;
        }
        return tags;
    }

    protected String [] getHeaderCellStartTags () {
        String [] tags = new String[this.numHeaderColumns];
        for (int i=0; i<this.numHeaderColumns; i++) {
            tags[i] = TD_HEADER_START;
        }
        return tags;
    }

    // rendering methods
    // -----------------------------
    public int doEndTag() throws JspException {

       JspWriter out;
       ListIterator it;

       try {
            out = this.pageContext.getOut ();
            it = objects.listIterator ();

            // Order matters: renderHeader sets numHeaderColumns, which getCellStartTags and
            // renderEmptyRow both read afterwards.
            renderStartTable (out);

            renderHeader (out);
            renderHeadEndBodyStart (out);

            if (objects.size () > 0) {
                // Fetched once for the whole table and only when there are rows, so an override
                // runs once per render, not once per row.
                this.cellStartTags = getCellStartTags ();

                while (it.hasNext ()) {
                    renderRow (out, it.next ());
                }
            }
            else {
                // An empty list still yields a complete table whose single body row spans all
                // header columns and shows the localized empty-table message.
                renderEmptyRow (out);
            }

            renderFooter (out);

       }
       catch (IOException e) {
            // Only the message of the IOException is carried into the JspException.
            throw new JspException (e.getMessage ());
       }

       return EVAL_PAGE;
    }

    protected void renderHeader (JspWriter writer) throws IOException {
        writer.println (TR_START);

        String [] labels = getHeaderLabels ();
        // Three labels make numHeaderColumns 3, so the header cell tags fetched next and the body
        // cell tags fetched later both have three entries.
        this.numHeaderColumns = labels.length;
        String [] tags = getHeaderCellStartTags ();

        // render the labels
        for (int i=0; i< labels.length; i++) {
            writer.print (tags [i]);
            writer.print (labels[i]);
            writer.println (TD_END);
        }

        writer.println (TR_END);

    }

    protected void renderRow (JspWriter writer, Object current) throws IOException {
        String [] data;

        data = getRowDataFields (current);
        // Each object must yield exactly one field per header column, because cellStartTags is
        // indexed by data position; the assert checks this only when assertions are enabled.
        assert (data.length == this.numHeaderColumns);

        writer.println (TR_START);

        // render each data field
        for (int i=0; i< data.length; i++) {
            writer.print(this.cellStartTags[i]);
            writer.print(data[i]);
            writer.println(TD_END);
        }

        writer.println(TR_END);
    }

    protected void renderEmptyRow (JspWriter writer) throws IOException {
        writer.println (TR_START);

        writer.print (TD_START_BEGIN);
        writer.print (" colspan=\"");
        // With three header columns this writes colspan="3", so the message cell spans the full
        // table width.
        writer.print (this.numHeaderColumns);
        writer.println ("\">");
        writer.println (getResourceString("ComplexDetails.EmptyTableMessage"));
        writer.println (TD_END);

        writer.println (TR_END);
    }

    protected void renderHeadEndBodyStart (JspWriter writer) throws IOException {
        writer.println (THEAD_END);
        writer.println (TBODY_START);
    }

    protected void renderStartTable (JspWriter writer) throws IOException {
        writer.println (TABLE_START);
        writer.println (THEAD_START);
    }

    protected void renderFooter (JspWriter writer) throws IOException {
        writer.println (TBODY_END);
        writer.println (TABLE_END);
    }


}
