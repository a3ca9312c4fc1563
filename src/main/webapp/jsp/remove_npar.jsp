<%-- Delete a partition: the page's partition (of a partition or cell page, or the cell of
     a chassis page), else the one selected. HWPartitionRemoveTask runs parremove, with -F when
     the form asks for force; its cells become free. OK then leads to the complex. --%><%
  String pageID = "removePartition";
  boolean viewPage = false;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%@ include file="action.jspf" %><%@ page
  import="com.hp.parmgr.model.HWPartition,
          com.hp.parmgr.model.IOChassis,
          com.hp.parmgr.util.HWPartitionRemoveTask"
%><%
  int parID = parmgrSession.getImplicitPartitionID();
  if (parID == -1 && parmgrSession.getImplicitChassisID() != -1) {
    IOChassis chassis = discovery.getChassis(parmgrSession.getImplicitChassisID());
    if (chassis != null && !chassis.isErrorObject() && chassis.isConnected()) {
      parID = discovery.getComplex().getCellAssignment(chassis.getConnectedCellID());
    }
  }
  TreeSet selectedPartitions = selection.getSelectedPartitions();
  if (parID == -1 && selectedPartitions.size() == 1) {
    parID = ((Integer) selectedPartitions.first()).intValue();
  }
  HWPartition partition = parID == -1 ? null : discovery.getPartition(parID);
  if (partition == null) {
    throw dialog(tagsBundle.getString("Page.removePartition.noPartition"), returnURL);
  }
  String okLabel = tagsBundle.getString("Page.ok.label");
%>
<h3><%= tagsBundle.getString("Page.menu.delete") %></h3>
<%
  if (!confirmed) {
%><form method="post" action="remove_npar.jsp">
<p class="parmgr-regular-text"><%= java.text.MessageFormat.format(
    tagsBundle.getString("Page.removePartition.confirm.fmt"),
    new Object[] {partition.getLongLabel(), discovery.getPartitionStatusString(parID)}) %></p>
<p><input type="checkbox" name="force" value="true" id="force">
<label for="force"><%= tagsBundle.getString("Page.removePartition.force") %></label></p>
<p><input class="button" type="submit" value="<%= okLabel %>">
<input class="button" type="button" value="<%= tagsBundle.getString("Page.action.cancel") %>"
    onclick="window.location.href='<%= returnURL %>'"></p>
</form>
<%
  } else {
    HWPartitionRemoveTask task = new HWPartitionRemoveTask(parID,
        request.getParameter("force") != null, parmgrSession.getLoginCredentials());
    // the partition goes, the complex profile holds the cell assignments, and -F stops its cells
    discovery.clearPartitionCache();
    discovery.clearComplexProfileCache();
    discovery.clearCellCache();
    discovery.clearChassisCache();
    runTask(task, returnURL);
    selection.removeSelection(SelectionManager.getPartitionCheckboxID(parID));
    parmgrSession.removeUsernamePassword(parID);
%><p class="parmgr-regular-text"><%= java.text.MessageFormat.format(
    tagsBundle.getString("Page.removePartition.done.fmt"),
    new Object[] {partition.getLongLabel(), task.getCommand()}) %></p>
<input class="button" type="button" value="<%= okLabel %>" onclick="window.location.href='complex.jsp'">
<%
  }
%>
<%@ include file="footer.jspf" %>
