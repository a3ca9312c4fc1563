package com.hp.parmgr.ui;

import com.hp.parmgr.util.ParmgrException;

/**
 * A <code>ParmgrException</code> representing an error that should be displayed
 * in a dialog window.
 */

public class DialogException extends ParmgrException {

  /**
   * This holds a resource key, not display text; getTitle passes it to getLocalizedString.
   */
  private String title = "title.error";

  /**
   * Constructs a ParmgrException and sets the localized error message, the
   * localized URL and the localized bundle name.
   * 
   * @param errMsg Error message.
   * @param localizedReturnToURL The localized URL the user should navigate to next.
   * @param bundleName The name of the resource bundle for localizing strings.
   */

  public DialogException(String errMsg, String localizedReturnToURL,
      String bundleName) {
    super(errMsg);
    setGotoURL(localizedReturnToURL);
    setBundleName(bundleName);
  }
  
  
  /**
   * Gets the localized title for the dialog.
   * @return String The localized title
   */
  public String getTitle() {
    return getLocalizedString(title);
  }
  
  /**
   * Sets the resource bundle key for the title. If this method is not called, the default
   * is "title.error".
   * @param title The resource bundle key for this dialog's title.
   */
  public void setTitle(String title) {
    this.title = title;
  }

} // class DialogException
