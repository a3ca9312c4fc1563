<%-- Wait page (power, locks and the wizards): drives the session's WaitBean (WaitForCellToPowerOn,
     WaitForLock, WaitForProfile). Each visit polls the bean once: when the wait is complete and
     the bean forwards, the page goes on to getForwardURL(); otherwise it shows getMessage() and
     comes back every getRefreshTime() seconds. Cancel (after getCancelConfirmMesg()) and OK after
     a failed wait leave the wait for getForwardURL(), which WaitForLock points at the lock list
     while a lock remains. Without a wait the page goes back to the last view page. --%><%
  com.hp.parmgr.ui.ParmgrSession waitSession =
    (com.hp.parmgr.ui.ParmgrSession) session.getAttribute("parmgrSession");
  com.hp.parmgr.util.WaitBean wait = waitSession == null ? null : waitSession.getWaitBean();
  String pageID = wait == null ? "wait" : wait.getPageID();
  boolean viewPage = false;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%
  String returnURL = parmgrSession.getFromURL() == null ? "complex.jsp" : parmgrSession.getFromURL();
  if (wait == null) {
    response.sendRedirect(urlBase + "/jsp/" + returnURL);
    return;
  }
  if (request.getParameter("cancel") != null) {
    parmgrSession.setWaitBean(null);
    response.sendRedirect(urlBase + "/jsp/" + (wait.getForwardURL() == null ? returnURL : wait.getForwardURL()));
    return;
  }
  boolean complete = wait.isWaitComplete();
  String forwardURL = wait.getForwardURL() == null ? returnURL : wait.getForwardURL();
  if (complete && wait.isForwarding()) {
    parmgrSession.setWaitBean(null);
    response.sendRedirect(urlBase + "/jsp/" + forwardURL);
    return;
  }
  boolean failed = !complete && wait.assumeFailure() && wait.interactiveAfterFailure();
  if (!complete && !failed) {
    response.setHeader("Refresh", wait.getRefreshTime() + "; URL=" + urlBase + "/jsp/wait.jsp");
  }
  String cancelMessage = wait.getCancelConfirmMesg().replaceAll("\\\\", "\\\\\\\\")
    .replaceAll("'", "\\\\'").replaceAll("\"", "&quot;");
%>
<h3><%= tagsBundle.getString("Page.wait.title") %></h3>
<div class="parmgr-regular-text"><%= wait.getMessage() %></div>
<p>
<%
  if (complete || failed) {
%><input class="button" type="button" value="<%= tagsBundle.getString("Page.ok.label") %>"
    onclick="window.location.replace('wait.jsp?cancel=true')">
<%
  } else if (wait.isInteractive()) {
%><input class="button" type="button" value="<%= tagsBundle.getString("Page.wait.cancel") %>"
    onclick="if (confirm('<%= cancelMessage %>')) window.location.replace('wait.jsp?cancel=true')">
<%
  }
%></p>
<%@ include file="footer.jspf" %>
