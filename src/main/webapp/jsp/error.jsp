<%-- Error page of every page (errorPage of header.jspf, and web.xml for the rest). It shows a
     ParmgrThrowable (DialogException, DiscoveryError, UnauthorizedUserException, ...): title,
     message, image, OK to its go-to URL, help. A LockedObjectError lists the locked objects and
     links to break_lock.jsp?showLocks=ok; the error is kept in the session as "lockedObjectError".
     It does not include header.jspf, whose errorPage is this page. --%><%@ page
  contentType="text/html; charset=UTF-8" isErrorPage="true"
  import="java.util.*,
          com.hp.parmgr.model.DiscoveryError,
          com.hp.parmgr.model.LockableObject,
          com.hp.parmgr.model.LockedObjectError,
          com.hp.parmgr.ui.ParmgrSession,
          com.hp.parmgr.util.ParmgrThrowable"
%><%
  Throwable t = exception;
  while (t != null && !(t instanceof ParmgrThrowable) && !(t instanceof LockedObjectError)) {
    if (t instanceof ServletException && ((ServletException) t).getRootCause() != null) {
      t = ((ServletException) t).getRootCause();
    } else {
      t = t.getCause();
    }
  }
  if (t == null) {
    t = exception;
  }
  ParmgrSession parmgrSession = (ParmgrSession) session.getAttribute("parmgrSession");
  if (parmgrSession == null) {
    parmgrSession = new ParmgrSession();
    session.setAttribute("parmgrSession", parmgrSession);
  }
  parmgrSession.setLocale(request.getLocale());
  parmgrSession.setPageID("error");
  Locale locale = parmgrSession.getLocale();
  ResourceBundle tagsBundle = ResourceBundle.getBundle("com.hp.parmgr.ui.tags.tags", locale);
  String fromURL = parmgrSession.getFromURL() == null ? "complex.jsp" : parmgrSession.getFromURL();

  String title = tagsBundle.getString("ErrorMsg.InternalError");
  String message = t == null ? "" : t.toString();
  String image = "../images/status_critical_lg_lt.gif";
  String gotoURL = fromURL;
  String helpURL = null;
  boolean details = t != null;
  List lockedObjects = null;
  if (t instanceof ParmgrThrowable) {
    ParmgrThrowable error = (ParmgrThrowable) t;
    error.setLocale(locale);
    title = error.getTitle();
    message = error.getDisplayMessage();
    if (error.getImage() != null) {
      image = error.getImage();
    }
    // a failed connection goes back to the connect page
    gotoURL = error.displayOKButton() ?
        error.getGotoURL(t instanceof DiscoveryError ? "connect.jsp" : fromURL) : null;
    // the help of an error is a help id like the page ids (help.properties)
    helpURL = error.hasHelp() ? parmgrSession.getHelpURL(error.getHelp()) : null;
    details = error.displayDetails();
  } else if (t instanceof LockedObjectError) {
    session.setAttribute("lockedObjectError", t);
    lockedObjects = ((LockedObjectError) t).getLockedObjects();
    title = tagsBundle.getString("Page.error.locked.title");
    message = tagsBundle.getString("Page.error.locked.text");
    details = false;
  }
%><html>
<head>
<title><%= tagsBundle.getString("Page.title") %></title>
<base href="<%= request.getContextPath() %>/jsp/">
<link rel="stylesheet" type="text/css" href="../parmgr.css">
<script language="JavaScript" src="../parmgr.js"></script>
</head>
<body>
<table border="0" cellspacing="0" cellpadding="8">
<tr>
<td valign="top"><img src="<%= image %>"></td>
<td valign="top">
<p class="errHeading"><%= title %></p>
<div class="errText"><%= message %></div>
<%
  if (lockedObjects != null) {
%><table class="item-list">
<%
    for (Iterator i = lockedObjects.iterator(); i.hasNext(); ) {
      LockableObject locked = (LockableObject) i.next();
%><tr><td class="item-list-row-align-left"><%= locked.getLockableLabel() %></td>
<td class="item-list-row-align-left"><%= locked.getLockOwner() %></td>
<td class="item-list-row-align-left"><%= locked.getLockTime() %></td></tr>
<%
    }
%></table>
<p><a class="link" href="break_lock.jsp?showLocks=ok">&raquo; <%= tagsBundle.getString("Page.error.breakLock") %></a></p>
<%
  }
  if (details) {
%><p class="parmgr-small-text"><%= tagsBundle.getString("Page.error.details") %>
<%
    for (Throwable cause = t; cause != null; cause = cause.getCause()) {
%><br><%= cause.toString().replaceAll("&", "&amp;").replaceAll("<", "&lt;") %>
<%
    }
%></p>
<%
  }
%><p>
<%
  if (gotoURL != null) {
%><input class="button" type="button" value="<%= tagsBundle.getString("Page.ok.label") %>"
    onclick="window.location.href='<%= gotoURL %>'">
<%
  }
  if (helpURL != null) {
%><input class="button" type="button" value="<%= tagsBundle.getString("Help.button.label") %>"
    onclick="showHelp('<%= helpURL %>')">
<%
  }
%></p>
</td>
</tr>
</table>
</body>
</html>
