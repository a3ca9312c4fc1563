<%-- One I/O chassis. --%><%
  String pageID = "chassis";
  boolean viewPage = true;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %>
<%@ include file="chassis_body.jspf" %><%
  parmgrSession.setImplicitChassisID(chassisSlot.getID());
%>
<%@ include file="footer.jspf" %>
