<%-- The console log /var/sam/log/samlog, page by page. --%><%
  String pageID = "log";
  boolean viewPage = false;
  boolean needsConnection = false;
%><%@ include file="header.jspf" %><%
  int pageNumber = request.getParameter("pageNumber") == null ? -1 :
      Integer.parseInt(request.getParameter("pageNumber"));
%>
<h3><%= tagsBundle.getString("Page.log.title") %></h3>
<parmgr:logViewer resources="<%= tagsBundle %>" urlBase="<%= urlBase %>" pageNumber="<%= pageNumber %>"
    helpURL="<%= parmgrSession.getHelpURL() %>"/>
<%@ include file="footer.jspf" %>
