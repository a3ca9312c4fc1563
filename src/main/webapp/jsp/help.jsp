<%-- The help page that help.properties points at: shows the topic (and its text where the tags
     bundle has one, as for the help ids of the errors). --%><%
  String pageID = "help";
  boolean viewPage = false;
  boolean needsConnection = false;
%><%@ include file="header.jspf" %><%
  String topic = request.getParameter("topic") == null ? "" : request.getParameter("topic");
  String topicText = topic.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
%>
<h3><%= java.text.MessageFormat.format(tagsBundle.getString("Page.help.title.fmt"), new Object[] {topicText}) %></h3>
<p class="parmgr-regular-text"><%= tagsBundle.containsKey(topic) ? tagsBundle.getString(topic) : tagsBundle.getString("Page.help.noText") %></p>
<%@ include file="footer.jspf" %>
