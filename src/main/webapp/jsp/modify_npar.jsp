<%-- Modify a partition: name, cells (add and remove), cell options, memory, boot; the
     partition wizard (npar_wizard.jspf), modify_npar.jsp?stepNumber=N. --%><%
  String pageID = "modifyNpar";
  boolean viewPage = false;
  boolean needsConnection = true;
  boolean create = false;
%><%@ include file="header.jspf" %><%@ include file="npar_wizard.jspf" %><%@ include file="footer.jspf" %>
