<%-- Connect to a complex: a remote WBEM server over HTTPS with user and password, or the
     WBEM server of this host (wbemexec); optionally a complex behind a service processor
     reached through that server; disconnect. --%><%
  String pageID = "connect";
  boolean viewPage = false;
  boolean needsConnection = false;
%><%@ include file="header.jspf" %><%
  if (request.getParameter("disconnect") != null) {
    parmgrSession.disconnect();
    response.sendRedirect(urlBase + "/jsp/connect.jsp");
    return;
  }
  if ("POST".equals(request.getMethod())) {
    String host = request.getParameter("host");
    String spAddress = request.getParameter("spAddress");
    parmgrSession.disconnect();
    if ("local".equals(request.getParameter("target"))) {
      parmgrSession.setWBEMCredentialsLocal();
    } else {
      parmgrSession.setWBEMCredentials(host, request.getParameter("user"),
          request.getParameter("password"));
    }
    if (spAddress != null && !spAddress.equals("")) {
      parmgrSession.setIPMICredentials(spAddress, request.getParameter("spPassword"));
    } else {
      parmgrSession.setIPMICredentials(null, null);
    }
    try {
      parmgrSession.getDiscovery();
    } catch (Error e) {
      // getDiscovery keeps a discovery whose first read failed: drop it
      parmgrSession.disconnect();
      throw e;
    }
    response.sendRedirect(urlBase + "/jsp/complex.jsp");
    return;
  }
  boolean local = com.hp.parmgr.util.Getconf.isNpartition();
  String host = parmgrSession.getWBEMHost() == null ? "" : parmgrSession.getWBEMHost();
  String user = parmgrSession.getWBEMUsername() == null ? "" : parmgrSession.getWBEMUsername();
  String spAddress = parmgrSession.getIPMIHost() == null ? "" : parmgrSession.getIPMIHost();
%>
<h3><%= tagsBundle.getString("Page.connect.title") %></h3>
<p class="parmgr-regular-text"><%
  if (discovery != null) {
%><%= java.text.MessageFormat.format(tagsBundle.getString("Page.connect.connected.fmt"),
      new Object[] {discovery.getComplex().getName()}) %><%
  } else {
%><%= tagsBundle.getString("Page.connect.notConnected") %><%
  }
%></p>
<form method="post" action="connect.jsp">
<table border="0" cellspacing="2" cellpadding="2">
<caption class="prop-table-caption"><%= tagsBundle.getString("Page.connect.wbem") %></caption>
<tr>
<td colspan="2"><input type="radio" name="target" value="remote" id="remote"<%= local ? "" : " checked" %>>
<label for="remote"><%= tagsBundle.getString("Page.connect.remote") %></label></td>
</tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.connect.host") %></td>
<td><input type="text" name="host" size="30" value="<%= host %>"></td></tr>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.connect.user") %></td>
<td><input type="text" name="user" size="30" value="<%= user %>"></td></tr>
<tr><td class="prop-table-header-last"><%= tagsBundle.getString("Page.connect.password") %></td>
<td><input type="password" name="password" size="30"></td></tr>
<tr>
<td colspan="2"><input type="radio" name="target" value="local" id="local"<%= local ? " checked" : "" %>>
<label for="local"><%= tagsBundle.getString("Page.connect.local") %></label></td>
</tr>
</table>
<br>
<table border="0" cellspacing="2" cellpadding="2">
<caption class="prop-table-caption"><%= tagsBundle.getString("Page.connect.sp") %></caption>
<tr><td class="prop-table-header"><%= tagsBundle.getString("Page.connect.spAddress") %></td>
<td><input type="text" name="spAddress" size="30" value="<%= spAddress %>"></td></tr>
<tr><td class="prop-table-header-last"><%= tagsBundle.getString("Page.connect.spPassword") %></td>
<td><input type="password" name="spPassword" size="30"></td></tr>
</table>
<br>
<input class="button" type="submit" value="<%= tagsBundle.getString("Page.connect.button") %>">
</form>
<%@ include file="footer.jspf" %>
