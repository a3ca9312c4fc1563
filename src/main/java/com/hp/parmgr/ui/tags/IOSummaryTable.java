/*
 * JSP tag that summarizes a list of I/O chassis as two side-by-side tables of counts, one for
 * chassis (total, active, inactive, powered off and optionally present and absent) and one for I/O
 * slots and card types. doEndTag walks the chassis once to accumulate the counts, skipping chassis
 * marked as error objects, then writes the outer table and hands each line to renderTableRow. The
 * atLeastOneGoodChassis flag is set during that walk and read by renderTableRow, so doEndTag
 * resets it before the loop.
 */
package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.NParComponent;

import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class IOSummaryTable extends BodyTagSupport {

    /**
     * Indexes into POSITIONLABEL: FIRST and MIDDLE both map to a single space and LAST to "-last",
     * so only a row rendered with LAST gets the -last CSS class variant.
     */
    private static final int FIRST = 0;
    private static final int MIDDLE = 1;
    private static final int LAST = 2;


    //css class suffix for the first, middle and last row
    private static final String[] POSITIONLABEL = {" ", " ", "-last"};

    private static final int NUM_SLOTS_IN_CHASSIS = 12;

    /**
     * Shown as the total chassis count and used to derive the absent count; it is not checked
     * against the list size.
     */
    private int        numChassisSlots;   //total number of I/O chassis slots
    private List       ioChassisList = null;
    private String     urlBase = "/parmgr"; //the base url where all images are
    private ResourceBundle res     = null;
    /**
     * Written by doEndTag and read by renderTableRow; when false, every count in both tables is
     * replaced by the unknown text.
     */
    private boolean    atLeastOneGoodChassis = false;
    private boolean    showPresentAbsentChassis = true;
    
    public IOSummaryTable () {
        super ();
    }


    public void setIoChassisList (List ioChassisList) {
        this.ioChassisList = ioChassisList;
    }

    public void setNumIOChassisSlots (int numChassisSlots) {
        this.numChassisSlots = numChassisSlots;
    }

    public void setUrlBase (String urlBase) {
        this.urlBase = urlBase;
    }

    public void setResources (ResourceBundle res) {
        this.res = res;
    }

    public void setShowPresentAbsentChassis (boolean showPresentAbsentChassis) {
        this.showPresentAbsentChassis = showPresentAbsentChassis;
    }

    public int doEndTag ()
    throws JspException {
        JspWriter out;

        try {
            out = this.pageContext.getOut ();

            int active = 0;
            int inactive = 0;
            int poweredOff = 0;
            // Reset here since the field otherwise keeps its value from an earlier call on this
            // instance.
            atLeastOneGoodChassis = false;
            int presentChassis = this.ioChassisList.size();
            // Error chassis still count as present because the list size includes them, e.g. 4
            // slots and 3 listed chassis give 1 absent.
            int absentChassis = this.numChassisSlots - presentChassis;
            int totalIOSlots = 0;
            int occupiedIOSlots = 0;
            int emptyIOSlots = 0;
            int massStorageCards = 0;
            int networkCards = 0;
            int otherCards = 0;
            int chassisStatus;



            // With an empty list the flag is set true so the tables show zero counts; with a
            // non-empty list in which every chassis is an error object it stays false and the
            // unknown text is shown.
            if (this.ioChassisList.size() != 0) {

                for (Object o : this.ioChassisList) {

                    IOChassis ioChassis = (IOChassis)o;

                	//sometimes we can't get data for entire partition.
                	if(!ioChassis.isErrorObject()) {
                		atLeastOneGoodChassis = true;
                		
                		// status codes: 5 active, 4 inactive, 2 powered off
                		chassisStatus = ioChassis.getStatus();
                		// A status other than these three adds to no counter, so active plus
                		// inactive plus powered off can be less than the number of good chassis.
                		if (NParComponent.ACTIVE == chassisStatus) {
	                        active++;
	                    } else if (NParComponent.INACTIVE == chassisStatus) {
                            inactive++;
                        } else if (NParComponent.POWERED_OFF == chassisStatus) {
                            poweredOff++;
                        }
	
	                    totalIOSlots += ioChassis.getPCISlotCount();
	                    occupiedIOSlots += ioChassis.getPopulatedPCISlotCount();
	                    massStorageCards += ioChassis.getNumMassStorageCards();
	                    networkCards += ioChassis.getNumNetworkingCards();
	                    otherCards += ioChassis.getNumOtherCards();
                	}
                }

                // Derived rather than summed, e.g. 24 total and 17 occupied slots give 7 empty.
                emptyIOSlots = totalIOSlots - occupiedIOSlots;
            } else {
            	//don't draw the unknown values
            	atLeastOneGoodChassis = true;
            }

            out.println ("<TABLE cellspacing=\"2\" cellpadding=\"0\" border=\"0\">");
            out.println ("<TR>");

            out.println ("<TD valign=\"top\">");
            out.println ("<TABLE cellspacing=\"2\" cellpadding=\"0\" border=\"0\">");
            out.println ("<TR><TD class=\"prop-table-caption\" colspan=\"3\">");
            out.println (this.res.getString ("SummaryTable.IOChassis.label"));
            out.println ("</TD></TR>");
            // The chassis total comes from the configured slot count, not the list, while the
            // status rows count only chassis that are not error objects.
            renderTableRow (out, "TotalIOChassis", this.numChassisSlots, FIRST);
            renderTableRow (out, "Active", active, MIDDLE);
            renderTableRow (out, "Inactive", inactive, MIDDLE);
            renderTableRow (out, "PoweredOff", poweredOff, MIDDLE);
            // Absent is the closing row only when these two rows are shown; otherwise the block
            // ends on PoweredOff with the middle style.
            if (this.showPresentAbsentChassis){
	            renderTableRow (out, "Present", presentChassis, MIDDLE);
	            renderTableRow (out, "Absent", absentChassis, LAST);
            }
            out.println ("</TABLE>");
            out.println ("</TD>");

            out.println ("<TD valign=\"top\">");
            out.println ("<TABLE cellspacing=\"2\" cellpadding=\"0\" border=\"0\">");
            out.println ("<TR><TD class=\"prop-table-caption\" colspan=\"3\">");
            out.println (this.res.getString ("SummaryTable.IOSlot.label"));
            out.println ("</TD></TR>");
            renderTableRow (out, "TotalIOSlots", totalIOSlots, FIRST);
            renderTableRow (out, "EmptyIOSlots", emptyIOSlots, MIDDLE);
            renderTableRow (out, "OccupiedIOSlots", occupiedIOSlots, MIDDLE);
            renderTableRow (out, "MassStorageCards", massStorageCards, MIDDLE);
            renderTableRow (out, "NetworkCards", networkCards, MIDDLE);
            renderTableRow (out, "OtherCards", otherCards, LAST);
            out.println ("</TABLE>");
            out.println ("</TD>");

            out.println ("</TR>");
            out.println ("</TABLE>");
        }
        catch (IOException e) {
            throw new JspException (e.getMessage ());
        }

        return EVAL_PAGE;
    }

    /**
     * Writes one row with an icon, a localized label and a count. The resource keys are
     * "SummaryTable." + rowName + ".image" and ".label", and a missing key throws
     * MissingResourceException. If no chassis had usable data, the count is replaced by the
     * localized unknown text.
     */
    private void renderTableRow (
        JspWriter writer, String rowName, int count, int pos)
    throws IOException {
    	String field;
    	if(this.atLeastOneGoodChassis) {
    		field = Integer.toString (count);
    	} else {
    		field = this.res.getString ("SummaryTable.Unknown.field");
    	}

        writer.println ("<TR>");

        writer.print ("<TD class=\"prop-table-header");
        // Produces class prop-table-header followed by a space for first and middle rows, and
        // prop-table-header-last for the last row.
        writer.print (POSITIONLABEL[pos]);
        writer.println ("\">");
        // With the default urlBase the icon path is "/parmgr/images/" followed by the image name
        // read from the bundle.
        writer.print ("<IMG SRC=\"");
        writer.print (this.urlBase);
        writer.print ("/");
        writer.print ("images");
        writer.print ("/");
        writer.println (this.res.getString ("SummaryTable." + rowName + ".image"));
        writer.println ("\" border=\"0\" >");
        writer.println ("</TD>");

        writer.print ("<TD class=\"prop-table-header");
        writer.print (POSITIONLABEL[pos]);
        writer.println ("\">");
        writer.println (this.res.getString ("SummaryTable." + rowName + ".label"));
        writer.println ("</TD>");

        writer.print ("<TD align=\"right\" class=\"prop-table-data");
        writer.print (POSITIONLABEL[pos]);
        writer.println ("\">");
        writer.println (field);
        writer.println ("</TD>");

        writer.println ("</TR>");
    }

}
