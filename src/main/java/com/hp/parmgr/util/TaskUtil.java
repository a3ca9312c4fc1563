/*
 * Writes an operation-failed block to a JSP page: an icon, a localized heading and the escaped
 * detail text.
 */
package com.hp.parmgr.util;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspWriter;

public class TaskUtil {

	public static void displayError(String detail, ResourceBundle text, JspWriter out)
		throws IOException
	{
		String failedIcon = "/parmgr/images/failed.gif";
		out.println("<img src='"+failedIcon+"'>");
		out.print("<font class='errHeading'>");
		out.print(text.getString("error.operationFailed.title.str"));
		out.println("</font>");

		out.print("<p class='errText'>");
		out.print(escapeHtml(detail));
		out.println("</p>");
		
		return;
	}

	/**
	 * Replaces the five HTML-special characters with entities so the detail shows literally, e.g.
	 * a<b becomes a&lt;b; null input returns null.
	 */
	static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
