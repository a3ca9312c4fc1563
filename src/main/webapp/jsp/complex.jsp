<%-- The complex: partition key, cabinet picture, summary and detail tables. --%><%
  String pageID = "complex";
  boolean viewPage = true;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%
  com.hp.parmgr.model.Complex complex = discovery.getComplex();
  List cells = discovery.getCells();
%>
<h3><%= java.text.MessageFormat.format(tagsBundle.getString("Page.complex.title.fmt"),
    new Object[] {complex.getName()}) %></h3>
<table border="0" cellspacing="2" cellpadding="0">
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.complex.name") %></td>
<td class="prop-table-data"><%= complex.getName() %></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.complex.product") %></td>
<td class="prop-table-data"><%= complex.getProductName() %></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.complex.model") %></td>
<td class="prop-table-data"><%= complex.getModelString() %></td></tr>
<tr><td class="prop-table-header-last"><%= tagsBundle.getString("Page.complex.serial") %></td>
<td class="prop-table-data-last"><%= complex.getSerialNumber() %></td></tr>
</table>
<br>
<parmgr:partitionKey partitions="<%= discovery.getPartitions() %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>" selectedCheckboxes="<%= selection %>"
    showCheckboxes="true" showAvailable="true" links="true"/>
<br>
<parmgr:cabinetTag discovery="<%= discovery %>" resources="<%= tagsBundle %>" urlBase="<%= urlBase %>"
    selectedCheckboxes="<%= selection %>"/>
<br>
<table border="0" cellspacing="0" cellpadding="8">
<caption class="prop-table-caption"><%= tagsBundle.getString("Page.complex.summary") %></caption>
<tr>
<td valign="top"><parmgr:cellSummaryTable cells="<%= cells %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>" numCellSlots="<%= discovery.getCellSlots().size() %>"/></td>
<td valign="top"><parmgr:cpuSummaryTable cells="<%= cells %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>"/></td>
<td valign="top"><parmgr:memorySummaryTable cells="<%= cells %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>" showActualCLM="true"/></td>
<td valign="top"><parmgr:ioSummaryTable ioChassisList="<%= discovery.getAllChassis() %>"
    numIOChassisSlots="<%= discovery.getChassisSlots().size() %>" resources="<%= tagsBundle %>"
    urlBase="<%= urlBase %>"/></td>
</tr>
</table>
<p class="prop-table-caption"><%= tagsBundle.getString("Page.complex.cabinets") %></p>
<parmgr:cabinetTable objects="<%= discovery.getCabinets() %>" domains="<%= discovery.getDomains() %>"
    resources="<%= tagsBundle %>" discovery="<%= discovery %>"/>
<p class="prop-table-caption"><%= tagsBundle.getString("Page.complex.domains") %></p>
<parmgr:domainTable objects="<%= discovery.getDomains() %>" resources="<%= tagsBundle %>"
    discovery="<%= discovery %>"/>
<%
  for (Iterator i = discovery.getDomains().iterator(); i.hasNext(); ) {
    com.hp.parmgr.model.Domain domain = (com.hp.parmgr.model.Domain) i.next();
%>
<p class="parmgr-regular-text"><%= discovery.getCabinet(domain.getCabinetID()).getLabel() %> <%= domain.getLabel() %></p>
<parmgr:domainDetailTable objects="<%= Arrays.asList(domain.getDomainDevices()) %>"
    resources="<%= tagsBundle %>" discovery="<%= discovery %>"/>
<%
  }
%>
<p class="prop-table-caption"><%= tagsBundle.getString("Page.complex.cells") %></p>
<parmgr:complexCellTable objects="<%= discovery.getCellSlots() %>" resources="<%= tagsBundle %>"
    discovery="<%= discovery %>"/>
<p class="prop-table-caption"><%= tagsBundle.getString("Page.complex.cpuMemory") %></p>
<parmgr:cpuMemoryTable objects="<%= discovery.getCellSlots() %>" resources="<%= tagsBundle %>"
    discovery="<%= discovery %>"/>
<p class="prop-table-caption"><%= tagsBundle.getString("Page.complex.chassis") %></p>
<parmgr:ioTable objects="<%= discovery.getChassisSlots() %>" resources="<%= tagsBundle %>"
    discovery="<%= discovery %>"/>
<%@ include file="footer.jspf" %>
