<%-- One cell. --%><%
  int globalID = Integer.parseInt(request.getParameter("globalID"));
  String pageID = "cell";
  boolean viewPage = true;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%
  parmgrSession.setImplicitCellID(globalID);
%><%@ include file="cell_body.jspf" %><%
  parmgrSession.setImplicitPartitionID(cellPartitionID);
%>
<%@ include file="footer.jspf" %>
