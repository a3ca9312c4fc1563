package com.hp.parmgr.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base class for all ParMgr Errors.
 */
public abstract class ParmgrError 
  extends java.lang.Error
  implements ParmgrThrowable {
  
  /**
   * This class extends Error, so it is unchecked and need not be declared. Every field starts null
   * until its setter is called, so hasHelp reports false and getGotoURL(String) returns its
   * argument.
   */
  private String gotoURL = null;
  private String helpPage = null;
  private Locale locale = null;
  private String bundleName = null;
  private String imagePath = null;
  
  /**
   * Constructor, providing a developer-defined message.
   */
  public ParmgrError(String msg) {
    super(msg);
  }
  
  /**
   * Display the detailed text.
   * @see com.hp.parmgr.util.ParmgrThrowable#getDisplayMessage()
   */
  public String getDisplayMessage() {
    return super.getMessage();
  }
  
  /**
   * Set the Locale to use when retrieving the translated title.
   * @see com.hp.parmgr.util.ParmgrThrowable#setLocale(java.util.Locale)
   */
  public void setLocale(Locale locale) {
	this.locale = locale; 
  }

  /**
   * Set the bundle name used when localizing the title.
   * @see com.hp.parmgr.util.ParmgrThrowable#setBundleName(java.lang.String)
   */
  public void setBundleName(String bundleName) {
	this.bundleName = bundleName;
  }
  
  /**
   * Get text for this object from the current Locale.
   * @param key the given key
   * @return the current value
   */
  public String getLocalizedString(String key) {
    // setLocale and setBundleName must both be called first. The assert runs only when assertions
    // are enabled; otherwise getBundle throws NullPointerException for a null name or locale.
    // getString throws MissingResourceException for an absent key.
    assert(this.bundleName != null && this.locale != null);
    return ResourceBundle.getBundle(this.bundleName, this.locale).
             getString(key);
  }
    
  /**
   * Extending classes implement this method to provide information about
   * the underlying error. 
   * @see com.hp.parmgr.util.ParmgrThrowable#getTitle()
   */
  public abstract String getTitle();
  
  /**
   * Get the image related to the specific error conditions.
   * @see com.hp.parmgr.util.ParmgrThrowable#getImage()
   */
  public String getImage() {
    return this.imagePath;
  }
  
  /* (non-Javadoc)
   * @see com.hp.parmgr.util.ParmgrThrowable#setImage(java.lang.String)
   */
  public void setImage(String image){
    this.imagePath = image;
  }

  /**
   * Get the URL target of the OK button (where the webpage goes next).
   * @see com.hp.parmgr.util.ParmgrThrowable#getGotoURL()
   */
  public String getGotoURL(String defaultURL) {
    if ( this.gotoURL == null )
      return defaultURL;
    return this.gotoURL;
  }
  
  /**
   * Get the target URL for the next web page to display on OK OR HELP (depending
   * on user's choice).
   * @see com.hp.parmgr.util.ParmgrThrowable#getGotoURL()
   */
  public String getGotoURL() {
    return this.gotoURL;
  }

  /**
   * Set the gotoURL for this error object for the response to an OK request.
   * @see com.hp.parmgr.util.ParmgrThrowable#setGotoURL(java.lang.String)
   */
  public void setGotoURL(String url) {
	this.gotoURL = url;
  }

  /**
   * Get the help URL, if any, related to this error.
   * @see com.hp.parmgr.util.ParmgrThrowable#getHelp()
   */
  public String getHelp() {
	return this.helpPage;
  }

  /**
   * Set the help page link related to this error.
   * @see com.hp.parmgr.util.ParmgrThrowable#setHelp(java.lang.String)
   */
  public void setHelp(String url) {
	this.helpPage = url;
  }
  
  /**
   * Whether to display a Help button on the error display.
   * @see com.hp.parmgr.util.ParmgrThrowable#hasHelp()
   */
  public boolean hasHelp() {
	return (this.helpPage != null);
  }

  /**
   * Whether to display an OK message to continue from the error.
   * @see com.hp.parmgr.util.ParmgrThrowable#displayOKButton
   */
  public boolean displayOKButton(){
    // These defaults show the OK button and hide details; a subclass can override either.
    return true;
  }
  
  /**
   * Whether to display details (for developer debugging).
   * @see com.hp.parmgr.util.ParmgrThrowable#displayDetails
   */
  public boolean displayDetails(){
    return false;
  }

}
