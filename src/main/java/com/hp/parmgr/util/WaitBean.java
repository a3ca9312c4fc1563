package com.hp.parmgr.util;

/** This class (not an interface) describes how a Wait Page works.
*/
public abstract class WaitBean {
  /** is the awaited operation done? */
  public abstract boolean isWaitComplete();
  public abstract String getMessage();
  public abstract boolean isInteractive();
  public abstract boolean isOptional();
  public abstract boolean interactiveAfterFailure();
  public abstract boolean assumeFailure();
  public abstract String getForwardURL();
  public abstract boolean isForwarding();
  public abstract int getRefreshTime();
  public abstract String getCancelConfirmMesg();
  public abstract String getPageID();

  /** Generates an HTML status bar indicating the amount of time passed before the call.
   * @param startTime the time when it all began
   * @param estimatedTime the amount of time in seconds that the operation is expected to take
   * @return an HTML String rendering the time information
   */  
  public static String getStatusBar(long startTime,int estimatedTime) {
    StringBuffer str=new StringBuffer();
    str.append("<table width=\"200\" border=1 cellspacing=0 cellpadding=0><tr>");
    // Percent of the estimate used: elapsed ms / 10 / estimatedTime equals elapsed seconds * 100 /
    // estimatedTime. For example, 36000 ms against 360 s gives 10, plus 1 so the bar is never
    // empty, giving 11. An estimatedTime of zero throws ArithmeticException.
    long tm=(System.currentTimeMillis()-startTime)/10/estimatedTime+1L;
    // Past the estimate the bar is capped at a full blue cell with no white remainder.
    if (tm>99L)
      str.append("<td width=\"100%\" bgcolor=\"blue\">&nbsp;</td>");
    else {
      str.append("<td width=\""+tm+"%\" bgcolor=\"blue\">&nbsp;</td>");
      str.append("<td bgcolor=\"white\">&nbsp;</td>");
    }
    str.append("</tr></table>");

    return str.toString();
  }
}
