package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.ui.SelectionManager;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * This class is the TagLib implementation of a partition key.
 *
 */
public class PartitionKey extends BodyTagSupport {

    /**
     * The always present "available" virtual partition
     */
    public final static int AVAILABLE = -1;

    /**
     * The # of partitions displayed per row
     */
    protected final static int PARS_PER_ROW = 3;

    /** maximum # of total partitions we can have at one time */
    private static final int MAX_PARTITIONS = 16;

    /** prefix of the option names holding the partition icons */
    private static final String OPTION_NAME = "PartitionKey.";

    /**
     * Defines the URL we use to connect to the partition page,
     * where the {0} is replaced with the partition #
     */
    private static MessageFormat parURLFormat =
            new MessageFormat(Util.getOption("Partition.url"));


    /**
     * The maximum length of the partition name we use
     */
    private static final int MAX_PARTITION_NAME_LENGTH = 20;

    /** Actual uri's of the pre-defined partition gifs */
    private static String[] partitionIcons = new String[MAX_PARTITIONS + 1];
    static {
        // populate out partition icons from the constants;

        partitionIcons[0] = Util.getOption(OPTION_NAME + "available.icon");

        for (int i = 0; i < MAX_PARTITIONS; i++) {
            // Index 0 holds the AVAILABLE icon and partition i is stored at i + 1, so IDs -1 to 15
            // map to indexes 0 to 16.
            partitionIcons[i + 1] = Util.getOption(OPTION_NAME + i + ".icon");
        }
    }

    /**
     * Returns the URI for the actual image used for the icon
     */
    public String getIcon(int partitionID) {
        // Uses this tag's urlBase, "/parmgr" by default, giving "/parmgr/images/" followed by the
        // icon option value.
        return getIcon(urlBase, partitionID);
    }

    /**
     * Method used to get to the icons from other classes
     */
    public static String getIcon(String baseURL, int partitionID) {
        StringBuffer sb = new StringBuffer();
        sb.append(baseURL).append("/").append("images").append("/");
        // The ID is shifted by one to match the table, so AVAILABLE (-1) reads index 0 and
        // partition 0 reads index 1. Any ID outside -1 to 15 throws
        // ArrayIndexOutOfBoundsException.
        sb.append(partitionIcons[partitionID + 1]);
        return sb.toString();
    }

    /** list of partitions we dealing with */
    private List partitions;

    /** flag that says we should be creating has check boxes on top of the icon */
    private boolean showCheckboxes = true;

    /** flag that says we should display the partition available virtual partition */
    private boolean showAvailable = true;

    /** flag that says we should make the lables links */
    private boolean links = true;

    /** the base URL of where the content and images URI's are*/
    private String urlBase = "/parmgr";

    /** holds a bundle with the labels */
    private ResourceBundle res;

    /** thie icheckbox we'll use when rending the partitions */
    private Checkbox checkbox = new Checkbox();

    /** holds the current context of list selected partitions */
    private SelectionManager selectedCheckboxes;

    /** set the partitions */
    public void setPartitions(List list) {
        partitions = list;
    }

    /**
     * Allows the control whether we display the check boxes
     */
    public void setShowCheckboxes(boolean flag) {
        showCheckboxes = flag;
    }

    /**
     * Allows the control whether we display the AVAILABLE partition
     */
    public void setShowAvailable(boolean flag) {
        showAvailable = flag;
    }

    /**
     * Set's the flag that says we should make the labels links or not
     */
    public void setLinks(boolean flag) {
        links = flag;
    }

    /** set the base URL to use */
    public void setUrlBase(String base) {
        urlBase = base;
    }

    /**
     * Attaches the resource bundle to the control
     */
    public void setResources(ResourceBundle bundle) {
        res = bundle;
    }

    /**
     * Sets the selection manager holding the selected and visible checkboxes
     */
    public void setSelectedCheckboxes(SelectionManager checks) {
        selectedCheckboxes = checks;
    }

    /** print out the key and then finish */
    public int doEndTag() throws JspException {
        // print out the partition key
        try {

            // partitions and res must be set before the tag ends. selectedCheckboxes is also
            // needed when checkboxes are shown.
            JspWriter out = pageContext.getOut();

            // build the partition key
            out.println("<table class='partitionkey-outer' border='0' cellpadding='0' cellspacing='1'>");
            out.print("<tr><td class='partitionkey-header'>");
            out.print(res.getString("PartitionKey.Partitions.label"));
            out.println("</td>");

            // populate all of the partitions we've been given
            int numberToRender = partitions.size();
            for (int i = 0; i < numberToRender; i++) {
                // A new row starts every PARS_PER_ROW partitions, so i = 3 opens the second row.
                // The leading spacer cell keeps later rows aligned under the cells after the
                // header cell.
                if (i % PARS_PER_ROW == 0  && i != 0) {
                    out.println("</tr><tr><td>&nbsp;</td>");
                }

                HWPartition partition = (HWPartition) partitions.get(i);
                // An error object has no usable name, so its label serves as both the display text
                // and the tooltip.
                if (partition.isErrorObject()) {
                    // show the locked partition name if it's lock error
                    renderPartition(out, partition.getID(), partition.getLabel(), showCheckboxes, partition.getLabel());
                }
                else {
                    renderPartition(out, partition.getID(), partition.getName(), showCheckboxes, partition.getLongLabel());
                }

            }

            // if partitions is a multiple of PARS_PER_ROW, put in available on a new row.
            if (numberToRender % PARS_PER_ROW == 0  && numberToRender != 0) {
                // With 6 partitions both rows are full, so AVAILABLE starts a third row. The break
                // is written even when showAvailable is false, leaving a row with only the spacer
                // cell.
                out.println("</tr><tr><td>&nbsp;</td>");
            }

            if (showAvailable) {
                // the partition with the name available
                String availableLabel = res.getString("PartitionKey.Available.label");
                // AVAILABLE never gets a checkbox.
                renderPartition(out, AVAILABLE, availableLabel, false, availableLabel);
            }

            // finish with the </table> and let the world know we're ok's
            out.println("</tr></table>");

            // we're done
            return EVAL_PAGE;
        }
        catch (IOException e) {
            throw new JspException(e.getMessage());
        }
    }

    /**
     * renders the actual information
     */
    private void renderPartition(JspWriter out, int id, String label, boolean showCheckbox, String toolTipLabel)
            throws IOException {
        // create the background key
        PartitionBackgroundKey partitionKey =
                new PartitionBackgroundKey(urlBase);

        // Generate the resource URL.
        String parurl = parURLFormat.format(new Object[] {new Integer(id)});

        out.print("<td width=10>&nbsp;</td>");
        out.print("<td class=\"");
        out.print(id == AVAILABLE ? "partitionkey-available" : "partitionkey-partition");
        out.print("\" ");
        out.print(partitionKey.getHTMLBackground(id));
        out.print(">");

        if (showCheckbox) {
            // One Checkbox instance is shared by all partitions. Its ID and selected state are
            // reset here on every call, before it is rendered.
            String checkID =
                SelectionManager.getPartitionCheckboxID(id);

            // create the checkbox
            checkbox.setId(checkID);

            // mark the correct state (checked) of this partition
            checkbox.setSelected(selectedCheckboxes.isSelected(checkID));
            checkbox.render(out);

            // determine if we should add this to the visible list
            if (checkbox.isEnabled()) {
                // Only enabled checkboxes are registered as visible with the selection manager.
                selectedCheckboxes.addVisibleCheckbox(checkID);
            }
        }

        out.print("&nbsp;");
        if (links) {
            out.print("<a class=\"link\" href=\"");
            out.print(parurl);
            out.print("\" target=\"_parent\"");
            out.print(" title=\"");
            // The tooltip goes inside a double-quoted attribute, so quotes in the label must be
            // escaped.
            out.print(escapeHtml(toolTipLabel));
            out.print("\">");
        }
        out.print("<img src=\"");
        out.print(getIcon(id));
        out.print("\" border=\"0\">");
        out.println("&nbsp;");
        if (links) {
            out.print("&raquo;");
        }

        // show the correct amount of the name
        if (label.length() > MAX_PARTITION_NAME_LENGTH) {
            // Truncation happens before escaping, so an entity is never cut in half. A
            // 25-character name becomes its first 20 characters plus "...", 23 in all.
            out.print(
                escapeHtml(new String(label.substring(0, MAX_PARTITION_NAME_LENGTH)  + "...")));

        }
        else {
            out.print(escapeHtml(label));
        }
        if (links) {
            out.print("</a>");
        }
        out.println("</td>");
    }

    /**
     * Encodes text for output in HTML content and attribute values
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        // These five characters are escaped so the result fits both element text and quoted
        // attribute values. A null becomes an empty string.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
