<%-- Power a cell on or off: cell_power.jsp?power=on|off. CheckCellPower picks the cell (the
     one selected, else the page's own) and refuses what cannot be done; RunCellPower runs
     frupower. After a power-on, wait.jsp waits for the cell (WaitForCellToPowerOn). --%><%
  String pageID = "cellPower";
  boolean viewPage = false;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%@ include file="action.jspf" %><%@ page
  import="com.hp.parmgr.ui.CheckCellPower,
          com.hp.parmgr.ui.RunCellPower,
          com.hp.parmgr.util.WaitForCellToPowerOn"
%><%
  String power = request.getParameter("power") == null ? "" : request.getParameter("power");
  // on a chassis page the cell is the chassis' cell, as the menu takes it
  if (parmgrSession.getImplicitCellID() == -1 && parmgrSession.getImplicitChassisID() != -1) {
    com.hp.parmgr.model.IOChassis pageChassis = discovery.getChassis(parmgrSession.getImplicitChassisID());
    if (pageChassis != null && !pageChassis.isErrorObject() && pageChassis.isConnected()) {
      parmgrSession.setImplicitCellID(pageChassis.getConnectedCellID());
    }
  }
  String okLabel = tagsBundle.getString("Page.ok.label");
  CheckCellPower check = CheckCellPower.check(parmgrSession, power, returnURL, okLabel);
  if (!confirmed) {
%>
<h3><%= check.title() %></h3>
<p class="parmgr-regular-text"><%= check.message() %></p>
<form method="post" action="cell_power.jsp?power=<%= power %>">
<input class="button" type="submit" value="<%= okLabel %>">
<input class="button" type="button" value="<%= tagsBundle.getString("Page.action.cancel") %>"
    onclick="window.location.href='<%= returnURL %>'">
</form>
<%
  } else {
    RunCellPower run = RunCellPower.run(parmgrSession, power, "com.hp.parmgr.ui.PowerCell", returnURL,
        check.cellId());
    // the cell and its I/O chassis changed
    discovery.clearCellCache();
    discovery.clearChassisCache();
    String nextURL = returnURL;
    if (run.isPowerOn()) {
      WaitForCellToPowerOn wait = new WaitForCellToPowerOn(discovery,
          ResourceBundle.getBundle("com.hp.parmgr.util.WaitMessages", parmgrSession.getLocale()),
          check.cellId());
      wait.setForwardURL(returnURL);
      parmgrSession.setWaitBean(wait);
      nextURL = "wait.jsp";
    }
%>
<h3><%= run.title() %></h3>
<p class="parmgr-regular-text"><%= run.message() %></p>
<input class="button" type="button" value="<%= okLabel %>" onclick="window.location.href='<%= nextURL %>'">
<%
  }
%>
<%@ include file="footer.jspf" %>
