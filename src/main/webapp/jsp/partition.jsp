<%-- One partition, or with partition=-1 the free ("available") resources. --%><%
  int parID = Integer.parseInt(request.getParameter("partition"));
  String pageID = parID == -1 ? "partitionAvailable" : "partition";
  boolean viewPage = true;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%
  parmgrSession.setImplicitPartitionID(parID);
  com.hp.parmgr.model.HWPartition partition = parID == -1 ? null : discovery.getPartition(parID);
  List cellSlots = discovery.getCellSlotsInPartition(parID);
  List cells = new ArrayList();
  double requestedCLM = 0;
  for (Iterator i = cellSlots.iterator(); i.hasNext(); ) {
    com.hp.parmgr.model.CellSlot slot = (com.hp.parmgr.model.CellSlot) i.next();
    if (slot.isPopulated()) {
      cells.add(discovery.getCell(slot.getGlobalID()));
      requestedCLM += discovery.getRequestedCLMForCellInGB(slot.getGlobalID());
    }
  }
  List chassisSlots = discovery.getChassisSlotsInPartition(parID);
  List chassis = new ArrayList();
  for (Iterator i = chassisSlots.iterator(); i.hasNext(); ) {
    chassis.add(discovery.getChassis((com.hp.parmgr.model.IOChassisSlot) i.next()));
  }
%>
<%
  if (partition == null) {
%><h3><%= tagsBundle.getString("Page.partition.available.title") %></h3><%
  } else {
    parmgrSession.initPartitionInfo();
    com.hp.parmgr.model.OperatingSystem os = parmgrSession.getOperatingSystem(partition);
    String unknown = tagsBundle.getString("Page.partition.osUnknown");
%><h3><%= java.text.MessageFormat.format(tagsBundle.getString("Page.partition.title.fmt"),
    new Object[] {partition.getLongLabel()}) %></h3>
<table border="0" cellspacing="2" cellpadding="0">
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.partition.id") %></td>
<td class="prop-table-data"><%= partition.getID() %></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.partition.name") %></td>
<td class="prop-table-data"><%= partition.getName() %></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.partition.type") %></td>
<td class="prop-table-data"><%= partition.getTypeString() %></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.partition.status") %></td>
<td class="prop-table-data"><%= discovery.getPartitionStatusString(parID) %></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.partition.primaryBoot") %></td>
<td class="prop-table-data"><%= partition.getPrimaryBootPath() %></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.partition.alternateBoot") %></td>
<td class="prop-table-data"><%= partition.getAlternateBootPath() %></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.partition.haBoot") %></td>
<td class="prop-table-data"><%= partition.getHAAlternateBootPath() %></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.partition.address") %></td>
<td class="prop-table-data"><%= partition.getAdminIPAddress() %></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.partition.os") %></td>
<td class="prop-table-data"><%= os == null ? unknown : os.getName() + " " + os.getVersion() %></td></tr>
<tr><td class="prop-table-header-last"><%= tagsBundle.getString("Page.partition.osHost") %></td>
<td class="prop-table-data-last"><%= os == null ? unknown : os.getFullyQualifiedDomainName() %></td></tr>
</table>
<%
  }
%>
<br>
<parmgr:cabinetTag discovery="<%= discovery %>" resources="<%= tagsBundle %>" urlBase="<%= urlBase %>"
    selectedCheckboxes="<%= selection %>" parID="<%= String.valueOf(parID) %>"/>
<br>
<table border="0" cellspacing="0" cellpadding="8">
<tr>
<td valign="top"><parmgr:cellSummaryTable cells="<%= cells %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>" numCellSlots="<%= cellSlots.size() %>"/></td>
<td valign="top"><parmgr:cpuSummaryTable cells="<%= cells %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>"/></td>
<td valign="top"><parmgr:memorySummaryTable cells="<%= cells %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>" showRequestedCLM="<%= partition != null %>"
    requestedClmAmount="<%= requestedCLM %>" showActualCLM="<%= partition != null %>"/></td>
<td valign="top"><parmgr:ioSummaryTable ioChassisList="<%= chassis %>"
    numIOChassisSlots="<%= chassisSlots.size() %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>" showPresentAbsentChassis="false"/></td>
</tr>
</table>
<p class="prop-table-caption"><%= tagsBundle.getString("Page.partition.cells") %></p>
<table border="0" cellspacing="0" cellpadding="4"><tr>
<%
  for (Iterator i = cellSlots.iterator(); i.hasNext(); ) {
%><td valign="top"><parmgr:cellInfo discovery="<%= discovery %>"
    slot="<%= (com.hp.parmgr.model.CellSlot) i.next() %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>" selectedCheckboxes="<%= selection %>" showCheckboxes="true"
    showCPUs="true" showDimms="false" showPartition="false" links="true"/></td>
<%
  }
%></tr></table>
<%
  if (partition == null) {
%><parmgr:complexCellTable objects="<%= cellSlots %>" resources="<%= tagsBundle %>"
    discovery="<%= discovery %>"/><%
  } else {
%><parmgr:partitionCellTable objects="<%= cellSlots %>" resources="<%= tagsBundle %>"
    discovery="<%= discovery %>"/><%
  }
%>
<p class="prop-table-caption"><%= tagsBundle.getString("Page.partition.chassis") %></p>
<table border="0" cellspacing="0" cellpadding="4"><tr>
<%
  for (Iterator i = chassisSlots.iterator(); i.hasNext(); ) {
%><td valign="top"><parmgr:chassisInfo discovery="<%= discovery %>"
    slot="<%= (com.hp.parmgr.model.IOChassisSlot) i.next() %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>" selectedCheckboxes="<%= selection %>" showCheckboxes="true"
    showSlots="false" showPartition="false" links="true"/></td>
<%
  }
%></tr></table>
<parmgr:ioTable objects="<%= chassisSlots %>" resources="<%= tagsBundle %>" discovery="<%= discovery %>"/>
<%
  if (partition != null) {
%>
<br>
<parmgr:clmTable discovery="<%= discovery %>" parID="<%= parID %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>" renderActual="true" showLinks="true"/>
<br>
<parmgr:interleaveRangeTable discovery="<%= discovery %>" parID="<%= parID %>"
    resources="<%= tagsBundle %>" urlBase="<%= urlBase %>" showLinks="true"/>
<%
  }
%>
<%@ include file="footer.jspf" %>
