<%-- Name the complex: a form with the new name; NameComplex runs cplxmodify. The result is
     shown after a redirect (name_complex.jsp?done=true), so that the page title already has the
     new name. --%><%
  String pageID = "nameComplex";
  boolean viewPage = false;
  boolean needsConnection = true;
%><%@ include file="header.jspf" %><%@ include file="action.jspf" %><%@ page
  import="com.hp.parmgr.ui.NameComplex"
%><%
  if (confirmed) {
    String result = NameComplex.run(parmgrSession, returnURL, request.getParameter("complexName"));
    discovery.clearComplexProfileCache();
    session.setAttribute("nameComplexResult", result);
    response.sendRedirect(urlBase + "/jsp/name_complex.jsp?done=true");
    return;
  }
  String result = (String) session.getAttribute("nameComplexResult");
  session.removeAttribute("nameComplexResult");
  String okLabel = tagsBundle.getString("Page.ok.label");
%>
<h3><%= tagsBundle.getString("Page.menu.name") %></h3>
<%
  if (request.getParameter("done") != null && result != null) {
%><p class="parmgr-regular-text"><%= result %></p>
<input class="button" type="button" value="<%= okLabel %>" onclick="window.location.href='<%= returnURL %>'">
<%
  } else {
%><form method="post" action="name_complex.jsp">
<p class="parmgr-regular-text"><label for="complexName"><%= tagsBundle.getString("Page.nameComplex.name") %></label>
<input type="text" name="complexName" id="complexName" size="30"
    value="<%= discovery.getComplex().getName().replaceAll("&", "&amp;").replaceAll("\"", "&quot;") %>"></p>
<p><input class="button" type="submit" value="<%= okLabel %>">
<input class="button" type="button" value="<%= tagsBundle.getString("Page.action.cancel") %>"
    onclick="window.location.href='<%= returnURL %>'"></p>
</form>
<%
  }
%>
<%@ include file="footer.jspf" %>
