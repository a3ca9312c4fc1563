<%-- Power an I/O chassis on or off: chassis_power.jsp?power=on|off, for the page's chassis
     or the one selected. IOChassisPowerUtil.canPower says how: the chassis alone, its cell, or
     its cell off and on again; after powering the cell on, wait.jsp waits for it. --%><%
  String pageID = "chassisPower";
  boolean viewPage = false;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%@ include file="action.jspf" %><%@ page
  import="com.hp.parmgr.util.IOChassisPowerUtil,
          com.hp.parmgr.util.WaitForCellToPowerOn"
%><%
  String power = request.getParameter("power");
  if (!"on".equals(power) && !"off".equals(power)) {
    throw new DialogException(ResourceBundle.getBundle("com.hp.parmgr.ui.PowerCell",
        parmgrSession.getLocale()).getString("bad.url"), returnURL, "com.hp.parmgr.ui.PowerCell");
  }
  int chassisID = parmgrSession.getImplicitChassisID();
  TreeSet selectedChassis = selection.getSelectedChassis();
  if (chassisID == -1 && selectedChassis.size() == 1) {
    chassisID = ((Integer) selectedChassis.first()).intValue();
  }
  if (chassisID == -1) {
    throw dialog(tagsBundle.getString("Page.chassisPower.noChassis"), returnURL);
  }
  IOChassisPowerUtil chassisPower = new IOChassisPowerUtil();
  int how = chassisPower.canPower(power.equals("on"), chassisID, discovery, tagsBundle,
      parmgrSession.getLoginCredentials());
  if (how == IOChassisPowerUtil.CANT_POWER) {
    throw dialog(chassisPower.getMsg(), returnURL);
  }
  String okLabel = tagsBundle.getString("Page.ok.label");
%>
<h3><%= tagsBundle.getString(power.equals("on") ? "Page.menu.chassisPowerOn" : "Page.menu.chassisPowerOff") %></h3>
<%
  if (how == IOChassisPowerUtil.NO_OP) {
%><p class="parmgr-regular-text"><%= chassisPower.getMsg() %></p>
<input class="button" type="button" value="<%= okLabel %>" onclick="window.location.href='<%= returnURL %>'">
<%
  } else if (!confirmed) {
%><p class="parmgr-regular-text"><%= chassisPower.getMsg() %></p>
<form method="post" action="chassis_power.jsp?power=<%= power %>">
<input class="button" type="submit" value="<%= okLabel %>">
<input class="button" type="button" value="<%= tagsBundle.getString("Page.action.cancel") %>"
    onclick="window.location.href='<%= returnURL %>'">
</form>
<%
  } else {
    // cleared first: a cell cycle may fail after the cell went off
    discovery.clearCellCache();
    discovery.clearChassisCache();
    if (chassisPower.getCellOffCommand() != null) {
      runTask(chassisPower.getCellOffCommand(), returnURL);
    }
    if (chassisPower.getCellCommand() != null) {
      runTask(chassisPower.getCellCommand(), returnURL);
    }
    if (chassisPower.getChassisCommand() != null) {
      runTask(chassisPower.getChassisCommand(), returnURL);
    }
    String nextURL = returnURL;
    if (chassisPower.waitForCell()) {
      WaitForCellToPowerOn wait = new WaitForCellToPowerOn(discovery,
          ResourceBundle.getBundle("com.hp.parmgr.util.WaitMessages", parmgrSession.getLocale()),
          chassisPower.getWaitForCellID());
      wait.setForwardURL(returnURL);
      parmgrSession.setWaitBean(wait);
      nextURL = "wait.jsp";
    }
%><p class="parmgr-regular-text"><%= chassisPower.getSuccessMsg() %></p>
<input class="button" type="button" value="<%= okLabel %>" onclick="window.location.href='<%= nextURL %>'">
<%
  }
%>
<%@ include file="footer.jspf" %>
