package com.hp.parmgr.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base class for all ParMgr Exceptions.
 */
public abstract class ParmgrException 
  extends java.lang.Exception
  implements ParmgrThrowable {
  
  /**
   * This is the checked counterpart of ParmgrError, with the same fields and defaults, so callers
   * must catch or declare it. Every field stays null until set.
   */
  private String gotoURL = null;
  private String helpPage = null;
  private Locale locale = null;
  private String bundleName = null;
  private String imagePath = null;
  
  /**
   * Constructor, providing a developer-defined message.
   */
  public ParmgrException(String msg) {
    super(msg);
  }
  
  /**
   * Display the detailed text.
   * 
   * @see com.hp.parmgr.util.ParmgrThrowable#getDisplayMessage()
   */
  public String getDisplayMessage() {
    return super.getMessage();
  }
  
  /**
   * Set the Locale to use when retrieving the translated title
   * 
   * @see com.hp.parmgr.util.ParmgrThrowable#setLocale(java.util.Locale)
   */
  public void setLocale(Locale locale) {
	this.locale = locale; 
  }

  /**
   * Set the bundle name used when localizing the title.
   * 
   * @see com.hp.parmgr.util.ParmgrThrowable#setBundleName(java.lang.String)
   */
  public void setBundleName(String bundleName) {
	this.bundleName = bundleName;
  }
  
  /**
   * Get text for this object from the current Locale. 
   * 
   * @param key the given key
   * @return the current value
   */
  public String getLocalizedString(String key) {
    // bundleName and locale must be set first. With assertions off, a null name or locale makes
    // getBundle throw NullPointerException. A key that is not in the bundle makes getString throw
    // MissingResourceException.
    assert(bundleName != null && locale != null);
    return ResourceBundle.getBundle(bundleName, locale).getString(key);
  }
    
  /**
   * Extending classes implement this method to provide information about
   * the underlying error.
   *  
   * @see com.hp.parmgr.util.ParmgrThrowable#getTitle()
   */
  public abstract String getTitle();
  
  /**
   * Get the image related to the specific error conditions.
   * 
   * @see com.hp.parmgr.util.ParmgrThrowable#getImage()
   */
  public String getImage() {
    return this.imagePath;
  }
  
  /**
   * Sets the image path for this object
   * 
   * @param image the image path.
   */
  public void setImage(String image){
    this.imagePath = image;
  }
  
  /**
   * Get the URL target of the OK button (where the web page goes next).
   * 
   * @see com.hp.parmgr.util.ParmgrThrowable#getGotoURL()
   */
  public String getGotoURL(String defaultURL) {
    // An unset gotoURL yields the caller's default, so the OK target is whatever the caller passes
    // until setGotoURL is called.
    if ( this.gotoURL == null )
      return defaultURL;
    return this.gotoURL;
  }
  
  /**
   * Get the target URL for the next web page to display on OK OR HELP (depending
   * on user's choice).
   * 
   * @see com.hp.parmgr.util.ParmgrThrowable#getGotoURL()
   */
  public String getGotoURL() {
    return this.gotoURL;
  }

  /**
   * Set the gotoURL for this error object for the response to an OK request.
   * 
   * @see com.hp.parmgr.util.ParmgrThrowable#setGotoURL(java.lang.String)
   */
  public void setGotoURL(String url) {
	this.gotoURL = url;
  }

  /**
   * Get the help URL, if any, related to this error.
   *
   * @see com.hp.parmgr.util.ParmgrThrowable#getHelp()
   */
  public String getHelp() {
	return this.helpPage;
  }
  
  /**
   * Set the help page for this object
   * 
   * @param url reference to the location of the help page
   * @see com.hp.parmgr.util.ParmgrThrowable#setHelp(java.lang.String)
   */
  public void setHelp(String url) {
    this.helpPage = url;
  }

  /**
   * Whether to display a Help button on the error display.
   * 
   * @see com.hp.parmgr.util.ParmgrThrowable#hasHelp()
   */
  public boolean hasHelp() {
	return (this.helpPage != null);
  }
  
  /**
   * Whether to display an OK message to continue from the error.
   * 
   * @see com.hp.parmgr.util.ParmgrThrowable#displayOKButton
   */
  public boolean displayOKButton(){
    // These defaults show the OK button and hide details; a subclass can override either.
    return true;
  }
  
  /**
   * Whether to display details (for developer debugging).
   * 
   * @see com.hp.parmgr.util.ParmgrThrowable#displayDetails
   */
  public boolean displayDetails(){
    return false;
  }

}
