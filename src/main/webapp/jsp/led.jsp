<%-- LEDs: led.jsp?led=cell|chassis|cabinet&state=on|off, led=allCells|allChassis&state=off.
     A cell or chassis LED is that of the page's own cell or chassis (on a chassis page the
     chassis' cell, on a cell page the cell's chassis), else of the selected ones, optionally with
     the cabinet's LED (-B); the cabinets are chosen in the form. FRULedTask builds the fruled
     commands; the page then shows the LEDs as the complex reports them. --%><%
  String pageID = "led";
  boolean viewPage = false;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%@ include file="action.jspf" %><%@ page
  import="com.hp.parmgr.model.Cabinet,
          com.hp.parmgr.model.Cell,
          com.hp.parmgr.model.CellSlot,
          com.hp.parmgr.model.IOChassis,
          com.hp.parmgr.model.IOChassisSlot,
          com.hp.parmgr.util.FRULedTask"
%><%
  String led = request.getParameter("led");
  String onOff = request.getParameter("state");
  boolean on = "on".equals(onOff);
  boolean allOff = ("allCells".equals(led) || "allChassis".equals(led)) && "off".equals(onOff);
  if (!allOff && !(("cell".equals(led) || "chassis".equals(led) || "cabinet".equals(led))
      && (on || "off".equals(onOff)))) {
    throw dialog(tagsBundle.getString("Page.led.badUrl"), returnURL);
  }
  int pageCell = parmgrSession.getImplicitCellID();
  int pageChassis = parmgrSession.getImplicitChassisID();
  if (pageCell == -1 && pageChassis != -1) {
    IOChassis chassis = discovery.getChassis(pageChassis);
    if (chassis != null && !chassis.isErrorObject() && chassis.isConnected()) {
      pageCell = chassis.getConnectedCellID();
    }
  } else if (pageCell != -1 && pageChassis == -1) {
    Cell cell = discovery.getCell(pageCell);
    if (cell != null && !cell.isErrorObject() && cell.isConnectedToIOChassis()) {
      pageChassis = cell.getConnectedIOChassisID();
    }
  }
  // the targets: { label, CellSlot, IOChassisSlot or Cabinet }
  List targets = new ArrayList();
  if ("cell".equals(led)) {
    Collection ids = pageCell != -1 ? Collections.singleton(new Integer(pageCell)) : selection.getSelectedCells();
    for (Iterator i = ids.iterator(); i.hasNext(); ) {
      CellSlot slot = discovery.getCellSlot(((Integer) i.next()).intValue());
      targets.add(new Object[] {slot.getLongLabel(), slot});
    }
  } else if ("chassis".equals(led)) {
    Collection ids = pageChassis != -1 ? Collections.singleton(new Integer(pageChassis)) : selection.getSelectedChassis();
    for (Iterator i = ids.iterator(); i.hasNext(); ) {
      IOChassisSlot slot = discovery.getChassisSlot(((Integer) i.next()).intValue());
      targets.add(new Object[] {slot.getLongLabel(), slot});
    }
  } else if ("cabinet".equals(led) && confirmed) {
    String[] ids = request.getParameterValues("cabinet");
    for (int i = 0; ids != null && i < ids.length; i++) {
      Cabinet cabinet = discovery.getCabinet(Integer.parseInt(ids[i]));
      targets.add(new Object[] {cabinet.getLabel(), cabinet});
    }
  }
  if (!allOff && targets.isEmpty() && (confirmed || !"cabinet".equals(led))) {
    throw dialog(tagsBundle.getString("Page.led.no." + led), returnURL);
  }
  String title = tagsBundle.getString(!allOff ? "Page.menu." + led + "Led" + (on ? "On" : "Off")
      : "allCells".equals(led) ? "Page.menu.allCellLedsOff" : "Page.menu.allChassisLedsOff");
  String okLabel = tagsBundle.getString("Page.ok.label");
%>
<h3><%= title %></h3>
<%
  if (!confirmed) {
%><form method="post" action="led.jsp?led=<%= led %>&amp;state=<%= onOff %>">
<p class="parmgr-regular-text"><%= tagsBundle.getString(allOff ? "Page.led." + led + ".confirm" : "Page.led.confirm." + onOff) %></p>
<%
    if ("cabinet".equals(led)) {
      // the page's cabinet is proposed, or all of them
      int pageCabinet = pageCell != -1 ? discovery.getCellSlot(pageCell).getCabinetID()
          : pageChassis != -1 ? discovery.getChassisSlot(pageChassis).getCabinetID() : -1;
      for (Iterator i = discovery.getCabinets().iterator(); i.hasNext(); ) {
        Cabinet cabinet = (Cabinet) i.next();
%><input type="checkbox" name="cabinet" value="<%= cabinet.getID() %>" id="cabinet<%= cabinet.getID() %>"<%=
    pageCabinet == -1 || pageCabinet == cabinet.getID() ? " checked" : "" %>>
<label for="cabinet<%= cabinet.getID() %>"><%= cabinet.getLabel() %></label><br>
<%
      }
    } else {
      for (Iterator i = targets.iterator(); i.hasNext(); ) {
%><span class="parmgr-regular-text"><%= ((Object[]) i.next())[0] %></span><br>
<%
      }
      if (!allOff) {
%><p><input type="checkbox" name="cabinetToo" value="true" id="cabinetToo">
<label for="cabinetToo"><%= tagsBundle.getString("Page.led.cabinetToo") %></label></p>
<%
      }
    }
%><p><input class="button" type="submit" value="<%= okLabel %>">
<input class="button" type="button" value="<%= tagsBundle.getString("Page.action.cancel") %>"
    onclick="window.location.href='<%= returnURL %>'"></p>
</form>
<%
  } else {
    boolean cabinetToo = request.getParameter("cabinetToo") != null;
    List tasks = new ArrayList();
    if (allOff) {
      tasks.add("allCells".equals(led) ? FRULedTask.getAllCellLedsOffTask(parmgrSession.getLoginCredentials())
          : FRULedTask.getAllChassisLedsOffTask(parmgrSession.getLoginCredentials()));
    } else if ("cabinet".equals(led)) {
      List cabinets = new ArrayList();
      for (Iterator i = targets.iterator(); i.hasNext(); ) {
        cabinets.add(((Object[]) i.next())[1]);
      }
      tasks.add(FRULedTask.getCabinetLEDTask(cabinets, on, parmgrSession.getLoginCredentials()));
    } else {
      for (Iterator i = targets.iterator(); i.hasNext(); ) {
        Object slot = ((Object[]) i.next())[1];
        tasks.add("cell".equals(led)
            ? FRULedTask.getCellLedTask((CellSlot) slot, cabinetToo, on, parmgrSession.getLoginCredentials())
            : FRULedTask.getIOChassisLEDTask((IOChassisSlot) slot, cabinetToo, on, parmgrSession.getLoginCredentials()));
      }
    }
    // the LEDs are properties of the slots and cabinets
    if ("cell".equals(led) || "allCells".equals(led)) {
      discovery.clearCellSlotCache();
    } else if (!"cabinet".equals(led)) {
      discovery.clearChassisSlotCache();
    }
    if ("cabinet".equals(led) || cabinetToo) {
      discovery.clearCabinetCache();
    }
    for (Iterator i = tasks.iterator(); i.hasNext(); ) {
      runTask((FRULedTask) i.next(), returnURL);
    }
    if (allOff) {
%><p class="parmgr-regular-text"><%= tagsBundle.getString("Page.led." + led + ".done") %></p>
<%
    } else {
%><p class="parmgr-regular-text"><%= tagsBundle.getString("Page.led.done") %></p>
<table class="item-list" cellspacing="0" cellpadding="2">
<tr><td class="item-list-header-row"><%= tagsBundle.getString("Page.led.object") %></td>
<td class="item-list-header-row"><%= tagsBundle.getString("Page.led.state") %></td></tr>
<%
      // read back from the complex
      for (Iterator i = targets.iterator(); i.hasNext(); ) {
        Object[] target = (Object[]) i.next();
        String ledState;
        if (target[1] instanceof CellSlot) {
          ledState = discovery.getCellSlot(((CellSlot) target[1]).getID()).getLEDStateString();
        } else if (target[1] instanceof IOChassisSlot) {
          ledState = discovery.getChassisSlot(((IOChassisSlot) target[1]).getID()).getLEDStateString();
        } else {
          ledState = discovery.getCabinet(((Cabinet) target[1]).getID()).getLEDStateString();
        }
%><tr><td class="item-list-row-align-left"><%= target[0] %></td>
<td class="item-list-row-align-left"><%= ledState %></td></tr>
<%
      }
%></table>
<%
    }
%><p><input class="button" type="button" value="<%= okLabel %>" onclick="window.location.href='<%= returnURL %>'"></p>
<%
  }
%>
<%@ include file="footer.jspf" %>
