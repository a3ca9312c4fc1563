package com.hp.parmgr.ui;

import javax.servlet.http.HttpSession;

/** Utility class to assist with HTTP session timeout notification to client.
 */
public class SessionTimeOut {

    /* milliseconds per minute */
    private static final int MINUTE = 60 * 1000;

    /** Create javascript for warning at appropriate point before timeout (5 minutes default).
     * @param session the HTTP session
     * @return String containing javascript for the header
     */
    public static final String javascript(HttpSession session)
    {
        session.getLastAccessedTime();
        // The interval is in seconds and is converted to milliseconds.
        long maxInactiveInterval = session.getMaxInactiveInterval() * 1000;
        // A session that never times out needs no warning.
        if (maxInactiveInterval <= 0) {
            return "";
        }
        long warningTime;
        long warnMinutes;
        // With 30 minutes (1,800,000 ms), the warning fires at 1,500,000 ms, 5 minutes before
        // timeout.
        if (maxInactiveInterval >= (15 * MINUTE)) {
            warningTime = maxInactiveInterval - (5 * MINUTE);
            warnMinutes = 5;
        } else {
            // Shorter sessions are warned at five-sixths of the interval. For 12 minutes (720,000
            // ms), the warning fires at 600,000 ms and reports 2 minutes.
            warningTime = (maxInactiveInterval * 5)/6;
            warnMinutes = (maxInactiveInterval * 1)/(6 * MINUTE);
        }
        return createJavascript(warningTime, warnMinutes);
    }

    /** Create the javascript page for alerting the user to timeout warnings.
     *  It defines a global function sessionTimeOutWarning, which window.setTimeout
     *  calls when the warning time is reached.
     * @param milliseconds
     * @param minutes
     * @return String containing javascript for the given amount of time
     */
    static final String createJavascript(long milliseconds, long minutes)
    {
        StringBuffer alert = new StringBuffer();
        alert.append("<script language=\"Javascript\">\n");

        alert.append("function sessionTimeOutWarning()\n");
        alert.append("{\n");
        alert.append("theDate = new Date();\n");
        // The expected timeout is the time of the alert plus the warning minutes.
        alert.append("theDate.setTime(theDate.getTime()+("); alert.append(minutes); alert.append("*60000));\n"); // millisecs per minute
        alert.append("var dateLocaleString = theDate.getHours() + \":\"");
        alert.append("+ theDate.getMinutes() + \":\"");
        alert.append("+ theDate.getSeconds();\n");
        alert.append("alert(\"This session may time out in as little as ");  alert.append(minutes); 
                alert.append(" minutes (at \" + dateLocaleString +\") if parmgr\\n");
        alert.append(" remains inactive.  Refreshing this page will keep");
                alert.append(" your session active.\");");
        alert.append("}\n");

        // The timer starts when the page loads, so each page load restarts it.
        alert.append("window.setTimeout(\"sessionTimeOutWarning()\", "); alert.append(milliseconds); alert.append(");\n");
        alert.append("</script>\n");
        return alert.toString();
    }
}
