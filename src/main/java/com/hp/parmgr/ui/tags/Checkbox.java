/*
 * Writes a clickable checkbox image, either as a JSP tag of its own or when another tag such as
 * ChassisInfo calls render directly. An enabled box shows check.gif or uncheck.gif and calls
 * toggleCheck with its id on click, while a disabled one shows uncheck_disabled.gif. The setters
 * fix the state before each render.
 */
package com.hp.parmgr.ui.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class Checkbox extends BodyTagSupport
{
  private String id = null;
  private boolean selected = false;
  private boolean enabled = true;
  private String urlBase = "/parmgr";

  public void setId(String id)
  {
    this.id = id;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public void setUrlBase(String urlBase)
  {
    this.urlBase = urlBase;
  }

  public int doEndTag() throws JspException
  {
    try {
      render(pageContext.getOut());
    } catch (IOException e) {
      throw new JspException(e.getMessage());
    }
    return EVAL_PAGE;
  }

  public void render(JspWriter writer) throws IOException
  {
      writer.print("<img id=\"");
      writer.print(id);
      writer.print("\" src=\"");
      writer.print(urlBase);
      writer.print("/");
      writer.print("images");
      writer.print("/");

      if (enabled) {
          writer.print(selected ? "check.gif" : "uncheck.gif");
          writer.print("\" onClick=\"toggleCheck('");
          writer.print(id);
          writer.print("'); return false\"");
      } else {
          // No onClick handler is written here, so a disabled box cannot be toggled from the page.
          writer.print("uncheck_disabled.gif\"");
      }

      writer.print(">");
  }
}
