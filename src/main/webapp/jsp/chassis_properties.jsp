<%-- One I/O chassis, in a pop-up window. --%><%
  String pageID = "chassisProperties";
  boolean viewPage = false;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %>
<%@ include file="chassis_body.jspf" %>
<%@ include file="footer.jspf" %>
