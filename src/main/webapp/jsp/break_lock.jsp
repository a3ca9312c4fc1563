<%-- Locked objects: break_lock.jsp?showLocks=ok lists the objects of the LockedObjectError
     that error.jsp kept in the session, with one radio per lock (break or wait). BreakLockUtil
     does the rest on the POST: it breaks the locks chosen (parunlock), and for the others sets
     up a WaitForLock for wait.jsp, which then returns to the view page. --%><%
  String pageID = "breakLock";
  boolean viewPage = false;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%@ include file="action.jspf" %><%@ page
  import="com.hp.parmgr.model.LockedObjectError,
          com.hp.parmgr.util.BreakLockUtil"
%><%
  LockedObjectError lockError = (LockedObjectError) session.getAttribute("lockedObjectError");
  // BreakLockUtil drops the broken locks from this list
  List locked = lockError == null ? new ArrayList() : lockError.getLockedObjects();
  ResourceBundle lockBundle = ResourceBundle.getBundle("com.hp.parmgr.ui.BreakProfileLock",
      parmgrSession.getLocale());
%>
<h3><%= tagsBundle.getString("Page.breakLock.title") %></h3>
<%
  if (locked.isEmpty()) {
%><p class="parmgr-regular-text"><%= tagsBundle.getString("Page.breakLock.none") %></p>
<input class="button" type="button" value="<%= tagsBundle.getString("Page.ok.label") %>"
    onclick="window.location.href='<%= returnURL %>'">
<%
  } else {
    BreakLockUtil breakLock = new BreakLockUtil();
    breakLock.setDiscovery(discovery);
    breakLock.setBundle(lockBundle);
    breakLock.setOut(out);
    breakLock.setFromURL(returnURL);
    breakLock.setLockedObjects(locked);
    if (confirmed && request.getParameter("cancel") != null) {
      breakLock.doCancel();
    } else if (confirmed) {
      breakLock.processRequest(request);
      breakLock.doBreakAndOrWait(parmgrSession);
    } else {
%><p class="parmgr-regular-text"><%= breakLock.getConfirmMessage() %></p>
<form method="post" action="break_lock.jsp">
<%
      breakLock.printLockedObjectsTable();
%><p><input class="button" type="submit" name="ok" value="<%= lockBundle.getString("button.ok.str") %>">
<input class="button" type="submit" name="cancel" value="<%= lockBundle.getString("button.cancel.str") %>"></p>
</form>
<%
    }
  }
%>
<%@ include file="footer.jspf" %>
