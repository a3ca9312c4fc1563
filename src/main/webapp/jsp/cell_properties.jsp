<%-- One cell, in a pop-up window. --%><%
  int globalID = Integer.parseInt(request.getParameter("globalID"));
  String pageID = "cellProperties";
  boolean viewPage = false;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %>
<%@ include file="cell_body.jspf" %>
<%@ include file="footer.jspf" %>
