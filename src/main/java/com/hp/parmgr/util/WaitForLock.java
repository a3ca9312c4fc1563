/*
 * Polls a set of locked objects until every one is released, and reports the progress as an HTML
 * message for a wait page. Each call to isWaitComplete refreshes every object still in the locks
 * list through BreakLockUtil: a released object moves to the unlocked list, and one still held is
 * swapped for the object carried by the LockedObjectError. The message then lists both groups with
 * the elapsed time. The forward target switches between the caller's URL and the break-lock page,
 * depending on whether anything is still held.
 */
package com.hp.parmgr.util;

import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.LockableObject;
import com.hp.parmgr.model.LockedObjectError;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class WaitForLock extends WaitBean {
  
  private final static int WAIT_INTERVAL_FOR_LOCK = 3;
  
  private final static String PAGE_ID = "waitForLock";
  
  /**
   * Objects still locked after the latest poll; an entry is replaced in place by the fresher
   * object from each failed refresh.
   */
  private List locks;
  
  private Discovery discovery;
  
  /** message to display to the user */
  private StringBuffer mesg;
  
  private String forwardURL = null;  
  /**
   * Forward target used while at least one object stays locked.
   */
  private String cancelURL = "break_lock.jsp?showLocks=ok";
  /**
   * Caller's destination, kept apart from forwardURL because each poll overwrites forwardURL.
   */
  private String successURL = null;
  
  /**
   * Milliseconds since startTime, measured at the latest poll and read by formatInterval.
   */
  private long timePassed = 0;
  private long startTime;
  
  /** whether to assume a break lock failure */
  private boolean assumeFailure = false;
  
  private ResourceBundle res;
  
  /**
   * Grows across polls, so an object released on an earlier poll is still listed as done on later
   * ones.
   */
  private List unlocked = null;
  private int lockType = 0;

  /** constructor
  */
  public WaitForLock(Discovery discovery, ResourceBundle res, List lockedObjects, int lockType) {
    this.lockType = lockType;
    // Copied so that removing entries here leaves the caller's list untouched.
    locks = new ArrayList(lockedObjects);
    unlocked = new ArrayList();
    this.discovery = discovery;
    this.res = res;
    startTime = System.currentTimeMillis();
    
  }
  
  /** resets the start time
  */
  public void resetStartTime() {
    startTime = System.currentTimeMillis();
  }
  
  /**
   * Returns true only when no object is still locked, which includes an empty list; each call
   * rebuilds mesg from scratch.
   */
  public boolean isWaitComplete() {
    boolean status = true;
    mesg = new StringBuffer();
    
    // a released object is removed from the list, so the index only advances past still locked ones
    for (int i = 0; i < locks.size();) {
      LockableObject temp = (LockableObject) locks.get(i);
      try {
        BreakLockUtil.refreshObject(temp, lockType, discovery);
        locks.remove(i);
        unlocked.add(temp);
      } catch (LockedObjectError e) {
        status = false;
        // The refreshed lock state replaces the old entry, but it keeps the old label so the
        // display stays the same across polls.
        LockableObject back = (LockableObject) e.getLockedObjects().get(0);
        back.setLockableLabel(temp.getLockableLabel());
        locks.remove(i);
        locks.add(i, back);
        // The index only advances here because the success branch shrinks the list instead.
        i++;
      }
    }
    
    timePassed = (System.currentTimeMillis() - startTime);
    
    if (!locks.isEmpty()) {
      StringBuffer msg = new StringBuffer(res.getString("WaitForLock.waiting.str"));
      msg.append(generateTable(locks, true));
      mesg.append(msg + "<br>&nbsp;<br>");
      Log.detail(res.getString("WaitForLock.waiting.str") + " " + getListLabels(locks));
    }
    
    if (!unlocked.isEmpty()) {
      StringBuffer msg = new StringBuffer(res.getString("WaitForLock.done.str"));
      msg.append(generateTable(unlocked, false));
      mesg.append(msg + "<br>&nbsp;<br>");
      Log.detail(res.getString("WaitForLock.done.str") + " " + getListLabels(unlocked));
    }
    
    // On success the caller's URL from setForwardURL is used; if it was never set, forwardURL
    // becomes null.
    if (status) {
      forwardURL = successURL;
      mesg.append("<br>&nbsp;<br>");
      mesg.append(res.getString("WaitForLock.complete.str")); 
      Log.summary(res.getString("WaitForLock.complete.log"));   
    } else {
      forwardURL = cancelURL;
      
      mesg.append(res.getString("WaitForLock.time.label") + " ");      
      mesg.append(formatInterval());
    }
    
    return status;
  }
  
  /**
   * mesg is only created in isWaitComplete, so at least one poll must happen before this is
   * called.
   */
  public String getMessage() { return mesg.toString(); }
    
    public boolean isInteractive() {
    return true;
  }
  
  public boolean isOptional() {
    return false;
  }
  
  public boolean interactiveAfterFailure() { return true; }
  
  public boolean assumeFailure() { return assumeFailure; }
  
  public void setForwardURL(String forwardURL) {
    this.forwardURL = forwardURL;
    // Also remembered as successURL, so the value survives the poll that resets forwardURL to
    // cancelURL.
    successURL= forwardURL;
  }
  
  public String getForwardURL() { return forwardURL; }
  
  public boolean isForwarding() { return true;}
  
  public int getRefreshTime() { return WAIT_INTERVAL_FOR_LOCK; }
  
  public String getCancelConfirmMesg() {
    return res.getString("Wait.cancel.generic");
  }
  
  public String getPageID() { return PAGE_ID; }
  
  /**
   * When locked is true, entries get the locale-formatted label; otherwise the plain
   * lockable label is used.
   */
  private StringBuffer generateTable(List list, boolean locked) {
    StringBuffer table = new StringBuffer("<table border=0>\n");
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
          LockableObject temp = (LockableObject) iter.next();
          table.append("<tr><td class='parmgr-regular-text'>");
          if (locked) {
            table.append(BreakLockUtil.formatDisplayLockLabel(temp, res.getLocale()));
          } else table.append(temp.getLockableLabel());
          table.append("</td></tr>\n");
        }
    table.append("</table>\n");
    
    return table;
  }
  
  private String getListLabels(List list) {
    StringBuffer str = new StringBuffer();
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      str.append(((LockableObject) iter.next()).getLockableLabel());
      if (iter.hasNext()) str.append(", ");
    }
    return str.toString();
  }
  
  /** formats the long time interval into a readable string
  */
  private String formatInterval() {
    long tmpTime = timePassed;
    
    // Worked example: 90061000 ms gives 1 day, leaving 3661000, then 1 hour leaving 61000, then 1
    // minute and 1 second, so the arguments are {1, 1, 1, 1}.
    int days = (int)((tmpTime) / (1000 * 3600 * 24)); 
    tmpTime -= (days * (1000L * 3600 * 24));
    
    int hours = (int)((tmpTime) / (1000 * 3600)); 
    tmpTime -= (hours * (1000 * 3600));
    
    int minutes = (int)((tmpTime) / (1000 * 60)); 
    tmpTime -= (minutes * (1000 * 60));
    
    int seconds =  (int) ((tmpTime) / (1000));
    
    Object[] args = new Object[] {new Integer(days), new Integer(hours), new Integer(minutes), new Integer(seconds)};
    
    // The bundle pattern receives days, hours, minutes and seconds as arguments 0 to 3.
    MessageFormat fmt = new MessageFormat(res.getString("WaitForLock.interval.fmt"));
    return fmt.format(args);
  }
}
