<%-- Create a partition: the partition wizard (npar_wizard.jspf), create_npar.jsp?stepNumber=N. --%><%
  String pageID = "createNpar";
  boolean viewPage = false;
  boolean needsConnection = true;
  boolean create = true;
%><%@ include file="header.jspf" %><%@ include file="npar_wizard.jspf" %><%@ include file="footer.jspf" %>
