package com.hp.parmgr.util;

import com.hp.parmgr.model.Cell;
import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.IOChassis;
import com.hp.parmgr.model.LockableObject;
import com.hp.parmgr.model.LockedObjectError;
import com.hp.parmgr.ui.ParmgrSession;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * This class provides common display and manipulation classes used by break_lock.jsp 
 * and the tasks that it fronts.
 *
 */
public class BreakLockUtil {
    // various object labels used in the UI
    public final static int CELL = 0;
    public final static int CHASSIS = 1;
    public final static int HWPARTITION = 2;
    public final static int COMPLEX = 3;
    private int lockType; // which of the four objects is currently being worked with

    /**
     * break_lock.jsp is based upon forms. Each row of the breakLock table is controlled by a
     * radio button with the two choices FORCE or WAIT. Those are the two parameters tested for
     * by attempting to obtain the named parameter in an HTMLServletRequest.
     */
    public final static String FORCE = "force";
    public final static String WAIT = "wait";

    // common objects used by the UI
    private List lockedObjects = null; // list of all the items that are currently locked and from which the user will choose which locks to break and which to wait on
    private List breakLocks = null; // list of requests to break locks on objects
    private List waitLocks = null; // list of requests to wait for locked objects to free up
    private Discovery discovery;
    private JspWriter out; // page output
    private ResourceBundle bundle;
    private String fromURL;
    private String errorResource = "com.hp.parmgr.ui.Parmgr";
    private String waitResource = "com.hp.parmgr.util.WaitMessages";
    private static String lockResource = "com.hp.parmgr.ui.BreakProfileLock";
    private ResourceBundle errBundle;
    private ResourceBundle waitBundle;

    /**
     * constructor -- set everything to good starting values
     */
    public BreakLockUtil() {
        reset();     
    }

    /**
     * reset the interim values (typically things that change from one user interaction to another)
     * to known values. This does *not* set everything, as this bean may be used more than once on
     * a given page
     */
    public void reset() {
        lockedObjects = null;
        breakLocks = new ArrayList();
        waitLocks = new ArrayList();
        out = null;
        discovery = null;
        fromURL = "complex.jsp"; // default  "from" page
    }

    /**
     * returns the object label type (e.g. CELL, CHASSIS) this bean is currently working with
     */
    public int getLockType() {
        return lockType;
    }

    /**
     * provides an easy and consistent way to transform a LockableObject class into 
     * an object label type
     */
    public static int getLockType(LockableObject lockedObject) {
        int rc = -1;
        if (lockedObject instanceof Cell) {
            rc = CELL;
        } else if (lockedObject instanceof IOChassis) {
            rc = CHASSIS;
        } else if (lockedObject instanceof Complex) {
            rc = COMPLEX;
        } else if (lockedObject instanceof HWPartition) {
            rc = HWPARTITION;
        } else {
            assert(false); // shouldn't fall to this case
        }
        return rc;
    }

    /**
     * Set the list of locked objects that this instance of breakLockBean will work with.
     * Use reset() first to ensure the bean is in a good state
     * @param newLockedObjects contains the list (usually most recently populated from discovery)
     *                         of locked objects from which it will create the breakLock table
     */
    public void setLockedObjects(List newLockedObjects) {
        lockedObjects = newLockedObjects;
        // The whole list is assumed to hold one kind of object, so the type of element 0 decides
        // the label rules for every row; an empty list throws here, and discovery and bundle must
        // already be set because labelling reads them.
        lockType = getLockType((LockableObject) lockedObjects.get(0));
        // Labels are assigned before the table is printed because the radio-button names and
        // processRequest both derive from them.
        for (Iterator iter = lockedObjects.iterator(); iter.hasNext();) {
            setLockableLabel((LockableObject) iter.next());
        }
    }

    /**
     * access for the current Discovery, as lock owners and other bits of data need to be
     * pulled from it when needed. The assumption that this Discovery is completely up to date
     * is in use.
     */
    public void setDiscovery(Discovery newDiscovery) {
        discovery = newDiscovery;
    }

    public void setOut(JspWriter out) {
        this.out = out;
    }

    public void setBundle(ResourceBundle newBundle) {
        bundle = newBundle;
        errBundle = ResourceBundle.getBundle(errorResource, bundle.getLocale());
    } 

    public void setFromURL(String newFromURL) {
        fromURL = newFromURL;
    } 

    public String getFromURL() {
        return fromURL;
    } 

    /**
     * returns the confirm message that matches the object the lock list is related to.
     * @return a string containing the higher level "are you sure you want to perform this operation?"
     * message that matches the type of object in the lock list. Returns null if the lock type
     * is unknown.
     */
    public String getConfirmMessage() {
        String rc = null;
        switch(lockType) {
            case CELL:
                rc = bundle.getString("breakLock.intro.Cells");
                break;
            case CHASSIS:
                rc = bundle.getString("breakLock.intro.Chassis");
                break;
            case HWPARTITION:
                rc = bundle.getString("breakLock.intro.GrpC");
                break;
            case COMPLEX:
                rc = bundle.getString("breakLock.intro.GrpA");
                break;
            default:
                assert(false); // shouldn't fall to this case
        }
        return rc;
    }

    /**
    * print out the breakLock table for selection to break or wait on the given list of locked objects
    * @throws IOException 
    */
    public void printLockedObjectsTable() throws IOException {
        out.println("<table>");
        // append table headers
        printLockedObjectsTableHeader();
        // append table body
        out.println("<tbody>");
        for (Iterator iter = lockedObjects.iterator(); iter.hasNext();) {
            printLockedObjectsRow((LockableObject) iter.next());
        }
        out.println("</tbody>");
        out.println("</table>");
    }


    /**
     * reads the current HttpServletRequest to determine which locks have been marked as forced or waited
     * @param request the current Http request object
     */
    public void processRequest(HttpServletRequest request) {
        assert(lockedObjects != null); // shouldn't be null
        // reset the lists to empty, as we are reprocessing a form
        waitLocks.clear();
        breakLocks.clear();
        // locks the user chose to break go into breakLocks,
        // everything else goes into waitLocks
        for (Iterator iter = lockedObjects.iterator(); iter.hasNext();) {
            LockableObject obj = (LockableObject) iter.next();
            // Every locked object must have a posted radio value for its label; a missing
            // parameter gives null and this call throws. Two objects whose labels map to the same
            // input name share one radio group and get the same choice.
            if (request.getParameter(getHTMLFormInputLabel(obj.getLockableLabel())).equals(FORCE)) {
                breakLocks.add(obj);
            } else {
                waitLocks.add(obj);
            }
        }
    }

   /**
     * Return if there are locks that will be broken. Typically checked to determine if breaking
     * locks requires additional waiting on locks to be freed.
     */
    public boolean isBreak() {
        return (breakLocks.size() > 0);
    }

   /**
     * check whether there are locks that will wait. Typically if there
     * are no locks waiting to free up the system has enough info to
     * forward on to the desired user task.
     */
    public boolean isWait() {
        return (waitLocks.size() > 0);
    }

    /**
     * walks through the breakLocks, breaking any that are found. If there are waitLocks, it sets
     * up the wait bean in the session and tells the user that there are waits.
     * 
     * If no waits, it will just break locks and display success or failure.
     * 
     * @param session - the current sessions ParmgrSession
     * @throws IOException if writing to the page fails
     */
    public void doBreakAndOrWait(ParmgrSession session) throws IOException {
        boolean isFailure = false;
        // are there only locks to be waited on?
        if (this.isWait() && !this.isBreak()) {
            // wait only
            this.setUpWait(session);
            out.println("<BODY onLoad=\"window.location.replace('wait.jsp')\">");
            return;
        }

        out.println("<BODY>");
        if (this.isBreak()) {
            // get through break of locks
            isFailure = this.doBreak(session.getLoginCredentials());
        }

        if (isFailure) {
            out.println("<form action='break_lock.jsp'>");
            // build up failure string and return
            out.println("<p>");
            out.println(bundle.getString("breakLock.failure.str"));
            Log.summary(bundle.getString("breakLock.failure.log"));
            out.println("</p>");
            out.println("<input class='button' name='showLocks' type='submit' value='"
                    + bundle.getString("button.ok.str") + "' />");
            out.println("</form>");
        } else if (this.isWait()) {
            // locks still must be waited on; set up the wait before the page is refreshed
            this.setUpWait(session);
            out.println("<p>");
            out.println(bundle.getString("breakLock.success.goToWait.str"));
            out.println("</p>");
            Log.summary(bundle.getString("breakLock.success.log"));
            out.println("<input class='button' name='ok' type='button' value='"
                    + bundle.getString("button.ok.str") + "' "
                    + "onClick='window.location.replace(\"wait.jsp\")' "
                    + "/>");
            out.println("<form action='break_lock.jsp'>");
            out.println("<input class='button' name='showLocks' type='submit' value='"
                    + bundle.getString("button.cancel.str") + "' />");
            out.println("</form>");
        }
        else {
            // breaks succeeded, no waits. We are done
            out.println("<p>");
            out.println(bundle.getString("breakLock.success.finish.str"));
            out.println("</p>");
            Log.summary(bundle.getString("breakLock.success.log"));
            out.println("<input class='button' name='ok' type='button' value='"
                    + bundle.getString("button.ok.str") + "' "
                    + "onClick='window.location.replace(\""
                    + escapeScriptString(fromURL) + "\")' "
                    + "/>");
        }
    }


    
    /**
     * break all the locks detailed in breakLocks list.
     * @param credentials needed by breakLockCommand to be able to do the login phase
     * @throws IOException if writing to the page fails
     * @return true if breaking all locks failed
     */
    public boolean doBreak(LoginCredentials credentials) throws IOException {
        // Starts as failure and flips on the first successful break, so an empty breakLocks list
        // also reports failure.
        boolean rc = true; // assume locks failed to be broken until there are successes
        // One shared array is refilled for each message format in the loop.
        Object[] params = new Object[1];
   
        assert(breakLocks != null); // breakLocks must be set to do anything here
        // walk through breakLocks, breaking one at a time
        for (Iterator iter = breakLocks.iterator(); iter.hasNext();) {
            LockableObject obj = (LockableObject) iter.next();
            try {
                params[0] = obj.getLockableLabel();
                MessageFormat form = new MessageFormat(bundle.getString("breakLock.inProgress.fmt"));
                out.println(form.format(params));
                out.print("<br>");
                Log.detail(form.format(params));
                ParunlockTask breakLockCmd = obj.getBreakLockCmd(credentials);
                out.print("<br><code>");
                out.println(breakLockCmd.getHTMLFormattedCommand());
                out.print("</br></code>");
                breakLockCmd.run();
                // this succeeded, as we got here without an exception
                // error free. However, the cached version of things won't
                // reflect to up to date state, so we need to refresh
                // the discovery 
                refreshObject(obj, lockType, discovery);                
                rc = false;
                out.println(bundle.getString("breakLock.success.str"));
                out.print("<br>");
                Log.detail(bundle.getString("breakLock.success.str"));
                // the broken lock is no longer in lockedObjects
                lockedObjects.remove(obj);
            } catch (CommandIOException e) {
                // couldn't even connect to the SP to attempt break command...
                params[0] = e.getMessage();
                MessageFormat form = new MessageFormat(errBundle.getString("error.ioError.format"));
                String errStr = form.format(params);
                TaskUtil.displayError(errStr, errBundle, out);
                Log.error(errStr);
            } catch (CommandFailedException e) {
                String errStr = e.getMessage();
                TaskUtil.displayError(errStr, errBundle, out);
                Log.error(errStr);
            } catch (LockedObjectError e) {
                // replace the failed item in lockedObjects with the newly reported lock,
                // which is stored in the exception's list as element 0
                String errStr = e.toString();
                TaskUtil.displayError(errStr, errBundle, out);
                Log.error(errStr);
                // The exception's first locked object takes the place of the failed one so that a
                // redisplayed table still shows it.
                LockableObject newLock = (LockableObject) e.getLockedObjects().get(0);
                lockedObjects.remove(obj);
                // relabel the new lock to be the same for proper display
                newLock.setLockableLabel(obj.getLockableLabel());
                lockedObjects.add(newLock);
            }
        } // end: for (Iterator.....)
        // clear the attempted breakLocks, regardless of whether success or not
        breakLocks.clear();
        return rc;
    }


    
    /**
     * sets up an instance of WaitForLock for the wait locks and stores it
     * in the session for later use when the wait page renders.
     *
     * @param session the current HttpSessions sessionBean
     */
    public void setUpWait(ParmgrSession session) {
        Log.summary(bundle.getString("breakLock.wait.log"));
        assert(waitLocks != null);
        // prepare to load up the session's wait bean
        waitBundle = ResourceBundle.getBundle(waitResource, bundle.getLocale());
        // waitLocks is passed by reference, so the wait bean sees later changes to this list until
        // reset or processRequest replaces its contents.
        WaitForLock breakLockWaitBean = new WaitForLock(discovery, waitBundle, waitLocks, getLockType());
        breakLockWaitBean.setForwardURL(fromURL);
        // The wait timer starts here, at setup time, not when the wait page first renders.
        breakLockWaitBean.resetStartTime();
        session.setWaitBean(breakLockWaitBean);
    }


    /**
     * cancel was hit. Basically, do a replace back to the fromURL.
     * @throws IOException if writing to the page fails
     */
    public void doCancel() throws IOException {
        Log.summary(bundle.getString("breakLock.cancel.log"));
        // location.replace keeps the break-lock page out of history so Back does not resubmit it.
        out.println("<BODY onLoad=\"window.location.replace('"
                        + escapeScriptString(fromURL) + "')\">");
    }

    /**
     * static helper function to encapsulate the cases required to get the particular
     * affected lockable object refreshed: the cached version in discovery is cleared
     * and then fetched again.
     * 
     * @param lockObject the object whose cached version you want to have refreshed with another attempt to query
     * the SP
     * @param objectType matches BreakLockUtils label types of the same name
     * @param discovery the discovery in which the objects lock should be refreshed. This routine assumes that
     * discovery isn't null
     * @throws LockedObjectError if the object is still locked. There is no attempt to catch here.
     */
    public static void refreshObject(LockableObject lockObject, int objectType, Discovery discovery)
          throws LockedObjectError {
      int id;

      // The cached entry is cleared first so the following get queries again instead of returning
      // the stale locked copy; the get may throw LockedObjectError.
      switch(objectType) {
          case CELL:
              id = ((Cell) lockObject).getGlobalID();
              discovery.clearCachedCell(id);
 	          discovery.getCell(id);
              break;
          case CHASSIS:
              id = ((IOChassis) lockObject).getSlotID();
              discovery.clearCachedChassis(id);
 	          discovery.getChassis(id);
              break;
          case HWPARTITION:
              id = ((HWPartition) lockObject).getID();
              discovery.clearCachedPartition(id);
 	          discovery.getPartition(id);
              break;
	          case COMPLEX:
	          	  // A complex has one profile, so no id is needed.
	          	  discovery.clearComplexProfileCache();
	          	  discovery.getComplex();
	          	  break;
          default:
              assert(false); // shouldn't fall to this case
      }
    }

    /**
     * formats a very human readable lock duration amount with days, hours, minutes and seconds
     * units filled out in a human readable way. The locale is used to fill in the duration
     * units in the active locale's form
     * @param lockableObject the locked object
     * @param locale the current user's locale
     * 
     * @return a very human readable lock duration (e.g. elapsed time from lock start to now)
     */
    public static String formatLockInterval(LockableObject lockableObject, Locale locale) {
        return formatLockInterval(lockableObject, ResourceBundle.getBundle(lockResource, locale));
    }

    /**
     * does the dirty work of formatting a very human readable lock duration
     * @see formatLockInterval(LockableObject, Locale) which refactors out all but the bundle extraction
     */
    public static String formatLockInterval(LockableObject lockObject, ResourceBundle lockBundle) {
        // lock time is 8 digits of days followed by 2 digits each of hours, minutes and seconds
        String lockInfo = lockObject.getLockTime();
        int days = Integer.parseInt(lockInfo.substring(0, 8));
        int hours = Integer.parseInt(lockInfo.substring(8, 10));
        int minutes = Integer.parseInt(lockInfo.substring(10, 12));
        int seconds = Integer.parseInt(lockInfo.substring(12, 14));
        // depending on the individual nonzero elements, seconds may only be important, whereas
        // other times hours and minutes are important)
        String daysString = null;
        String hoursString = null;
        String minutesString = null;
        String secondsString = null;
        MessageFormat format = new MessageFormat (""); 
        // Unused slots stay as empty strings, so patterns with fewer placeholders still format.
        Object[] params = {"","","",""}; 

        // start with the big elements, most significant, and fill in until all needed elements are in place
        if (days > 0) {
            params[0] = (new Integer(days)).toString();
            if (days == 1) {
                format.applyPattern(lockBundle.getString("breakLock.lockInterval.day"));
            } else {
                format.applyPattern(lockBundle.getString("breakLock.lockInterval.days"));
            }
            daysString = format.format(params);
        }
        // A zero hour still prints once days are shown, so "2 days 0 hours" keeps every smaller
        // unit in place.
        if (hours == 1) {
            params[0] = (new Integer(hours)).toString();
            format.applyPattern(lockBundle.getString("breakLock.lockInterval.hour"));
            hoursString = format.format(params);
        } else if ((hours > 0) || (days != 0)) {
            params[0] = (new Integer(hours)).toString();
            format.applyPattern(lockBundle.getString("breakLock.lockInterval.hours"));
            hoursString = format.format(params);
        }
        if (minutes == 1) {
            params[0] = (new Integer(minutes)).toString();
            format.applyPattern(lockBundle.getString("breakLock.lockInterval.minute"));
            minutesString = format.format(params);
        } else if ((minutes > 0) || (days != 0) || (hours != 0)) {
            params[0] = (new Integer(minutes)).toString();
            format.applyPattern(lockBundle.getString("breakLock.lockInterval.minutes"));
            minutesString = format.format(params);
        }
        // Seconds are always formatted, even when zero, since every final pattern ends with them.
        params[0] = (new Integer(seconds)).toString();
        if (seconds == 1) {
            format.applyPattern(lockBundle.getString("breakLock.lockInterval.second"));                
        } else {
            format.applyPattern(lockBundle.getString("breakLock.lockInterval.seconds"));
        }
        secondsString = format.format(params);


        // concat the end total string
        if (daysString != null) {
            params[0] = daysString;
            params[1] = hoursString;
            params[2] = minutesString;
            params[3] = secondsString;
            format.applyPattern(lockBundle.getString("breakLock.lockInterval.ddhhmmss"));
        } else if (hoursString != null) {
            params[0] = hoursString;
            params[1] = minutesString;
            params[2] = secondsString;
            format.applyPattern(lockBundle.getString("breakLock.lockInterval.hhmmss"));
        } else if (minutesString != null) {
            params[0] = minutesString;
            params[1] = secondsString;
            format.applyPattern(lockBundle.getString("breakLock.lockInterval.mmss"));            
        } else {
            // less than a minute has elapsed
            params[0] = secondsString;
            format.applyPattern(lockBundle.getString("breakLock.lockInterval.ss"));
        }

        return format.format(params);
    }

    /**
     * formats a specific Locale sensitive lock label for display
     * @param lockObject the locked object
     * @param locale the current user's locale
     * 
     * @return a very human readable lock label
     */
    public static String formatDisplayLockLabel(LockableObject lockObject, Locale locale) {
        return formatDisplayLockLabel(lockObject, ResourceBundle.getBundle(lockResource, locale));
    }

    /**
     * does the dirty work of formatting a very human readable lock label
     * @see formatDisplayLockLabel(LockableObject, Locale) formatDisplayLockLabel(LockableObject, Locale) 
     *        which refactors out all but the bundle extraction
     */
    public static String formatDisplayLockLabel(LockableObject lockObject, ResourceBundle lockBundle) {
        Object[] params = (new String[3]);
        // label, owner and lock duration
        params[0] = new String(lockObject.getLockableLabel());
        // A null owner throws here, because the String copy constructor rejects null.
        params[1] = new String(lockObject.getLockOwner());
        params[2] = new String(formatLockInterval(lockObject, lockBundle));
        MessageFormat format = new MessageFormat (lockBundle.getString("breakLock.lockDisplay.fmt"));
        return format.format(params);
    }

    /**
     * sets the display label in a lockable object according to the current lock type.
     * @param lockedObject one of the objects that implements lockable
     */
    public void setLockableLabel(LockableObject lockedObject) {
        int id;

        switch(lockType) {
            case CELL:
                id = ((Cell) lockedObject).getGlobalID();
                // Cell and chassis labels come from their slot in discovery, which must be set and
                // must know that id.
                lockedObject.setLockableLabel(discovery.getCellSlot(id).getLongLabel());
                break;
            case CHASSIS:
                id = ((IOChassis) lockedObject).getSlotID();
                lockedObject.setLockableLabel(discovery.getChassisSlot(id).getLongLabel());
                break;
            case HWPARTITION:
                lockedObject.setLockableLabel(((HWPartition) lockedObject).getLabel());
                break;
            case COMPLEX:
                // Every complex gets the same fixed label from the bundle.
                lockedObject.setLockableLabel(bundle.getString("breakLock.grpA.label"));
                break;
            default:
                assert(false); // Lockable wasn't caught in getLockType()?
        }
    }

    private void printLockedObjectsTableHeader() throws IOException {
        out.println("<thead>");
        out.println("<tr>");
        out.println("<td class='mxtable-header'>" + bundle.getString("breakLockOption.breakHeader") + "</td>");
        out.println("<td class='mxtable-header'>" + bundle.getString("breakLockOption.waitHeader") + "</td>");
        out.println("<td class='mxtable-header-last'>" + bundle.getString("breakLockOption.lockedObjectHeader") + "</td>");
        out.println("</tr>");
        out.println("</thead>");
    }
    
    private void printLockedObjectsRow(LockableObject lockedObject) throws IOException {
        String objectLabel = TaskUtil.escapeHtml(getHTMLFormInputLabel(lockedObject.getLockableLabel()));
        out.println("<tr>");
        //break choice
        out.println("<td class='mxtable-content'>");
        out.println("<input type='radio' name='" + objectLabel + "' "
                    + "value='" + FORCE + "' />");
        out.println("</td>");
        // wait choice, wait is default action
        out.println("<td class='mxtable-content'>");
        // WAIT is checked by default, so a submit with no user choice breaks nothing.
        out.println("<input type='radio' name='" + objectLabel + "' "
                    + "value='" + WAIT + "' checked/>");
        out.println("</td>");
        //object description
        out.println("<td class='mxtable-content'>");
        out.println(TaskUtil.escapeHtml(formatDisplayLockLabel(lockedObject, bundle)));
        out.println("</td>");
        out.println("</tr>");
    }

    private String getHTMLFormInputLabel(String objectLabel) {
        // Spaces and commas are swapped so the label can serve as a form input name; labels that
        // differ only in those characters collide.
        String rc = objectLabel.replace(' ', '-');
        rc = rc.replace(',', '.');
        return rc;
    }

    /**
     * encodes a value for use inside a quoted JavaScript string that is itself
     * placed in an HTML attribute
     */
    private static String escapeScriptString(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "./?=_-:,;#%+~".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int pad = hex.length(); pad < 4; pad++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
