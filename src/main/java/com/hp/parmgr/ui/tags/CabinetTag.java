package com.hp.parmgr.ui.tags;

import com.hp.parmgr.model.Cabinet;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.ui.SelectionManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class CabinetTag extends BodyTagSupport {

  // tag attributes
  private Discovery discovery;
  /**
   * Used when the page sets no urlBase; image and link paths are built from it.
   */
  private String urlBase = "/parmgr"; // default
  private ResourceBundle res;
  private String parID = null;
  private SelectionManager selectedCheckboxes;
  private boolean selectChassis = true;
  private boolean hideEmptyFreeSlots = false;
  private boolean isLinkPopUp =  false;

  public void setDiscovery(Discovery discovery) {
    this.discovery = discovery;
  }

  public void setUrlBase(String urlBase) {
    this.urlBase = urlBase;
  }

  public void setResources(ResourceBundle res) {
    this.res = res;
  }

  public void setIsLinkPopUp(boolean  ip) {
    isLinkPopUp = ip;
  }

  public void setParID(String parID) {
    this.parID = parID;
  }

  public void setSelectedCheckboxes(SelectionManager manager) {
    selectedCheckboxes = manager;
  }

  public void setSelectChassis(String v) {
    // Only the exact string "false" turns selection off. "False" or any other value turns it on,
    // and a null value throws NullPointerException.
    if ( v.equals("false") ) {
      selectChassis = false;
    } else {
      selectChassis = true;
    }
  }

  public void setHideEmptyFreeSlots(String v) {
    // Same rule as setSelectChassis.
    if ( v.equals("false") ) {
      hideEmptyFreeSlots = false;
    } else {
      hideEmptyFreeSlots = true;
    }
  }

  public int doEndTag() throws JspException {
    try {
      JspWriter out = pageContext.getOut();
      // A fresh renderer is built on every call, so per-renderer caches never outlive one
      // rendering.
      CabinetRenderer renderer = chooseRenderer();

      PartitionBackgroundKey key;
      if (parID != null) {
        // A non-numeric parID throws NumberFormatException, which leaves doEndTag without being
        // wrapped in JspException.
        key = new SinglePartitionBackgroundKey(Integer.parseInt(parID),
                    urlBase);
      } else {
        key = new PartitionBackgroundKey(urlBase);
      }
      // The key must be set before render, since isCurrentCell, isCurrentChassis and
      // renderAChassis dereference it.
      renderer.setBackgroundKey(key);

      // Tell the renderer whether links open a pop-up window. "Cell" hrefs
      // are done very differently.
      renderer.setIsLinkPopUp(isLinkPopUp);

      // Tell the renderer whether or not to show free slots that are not
      // populated.
      renderer.setHideEmptyFreeSlots(hideEmptyFreeSlots);

      // And tell renderer to do what it does.
      renderer.render(out);
    } catch (IOException e) {
      // Only the message of the IOException is carried over.
      throw new JspException(e.getMessage());
    }
    return EVAL_PAGE;
  }

  /**
   * Chooses the renderer from the type of the first cabinet whose type is
   * known: Superdome for types 2 and 3, Keystone for type 4, Matterhorn for
   * type 5.  If none of these are present, it picks the generic renderer.
   */
  private CabinetRenderer chooseRenderer() {
    // The first cabinet of type 2, 3, 4 or 5 decides the renderer for the whole complex; cabinets
    // of other types are skipped.
    for (Iterator i = discovery.getCabinets().iterator(); i.hasNext() ;) {
      Cabinet c = (Cabinet) i.next();
      switch (c.getType()) {
        case Cabinet.DOMELITE:
          return new SuperdomeRenderer(discovery, urlBase,
            res, selectedCheckboxes, selectChassis);
        case Cabinet.SUPERDOME:
          return new SuperdomeRenderer(discovery, urlBase,
            res, selectedCheckboxes, selectChassis);
        case Cabinet.MATTERHORN:
          return new MatterhornRenderer(discovery, urlBase,
            res, selectedCheckboxes, selectChassis);
        case Cabinet.KEYSTONE:
          return new KeystoneRenderer(discovery, urlBase,
            res, selectedCheckboxes, selectChassis);
        default:
          // Do nothing for these cabinet types.
      }
    }
    // Reached when no cabinet type is recognized, including when the cabinet list is empty.
    return new CabinetRenderer(discovery, urlBase,
      res, selectedCheckboxes, selectChassis);
  }
}
