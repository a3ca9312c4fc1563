package com.hp.parmgr.util;

import java.util.Locale;

/**
 * Interface for all ParMgr error objects.
 */
public interface ParmgrThrowable {
  
  /**
   * This method returns the standard detail message.
   * 
   * @return String this is the detailed message for the object
   */
  public String getDisplayMessage();
  
  /**
   * Set the Locale object to use when retrieving the translated title
   * and detailed text.
   */
  public void setLocale(Locale locale);

  /**
   * Set the bundle name used when retrieving translated title and
   * detailed text.
   */
  public void setBundleName(String bundleName);
  
  /**
   * Get text for this object from the current Locale.
   * 
   * @param key to be loaded
   * @return String value of the key
   */
  public String getLocalizedString(String key);
   
  /**
   * This method returns the standard title for display before details.
   * 
   * @return String the title
   */
  public String getTitle();
  
  /**
   * Get the picture related to the specific error conditions.
   * 
   * @return String imagePath
   */
  public String getImage();
  
  /**
   * Sets the image path for this object
   * 
   * @param image the image path.
   */
  public void setImage(String image);
  
  /**
   * Get the URL target of the OK button (where the web page goes next).
   * 
   * @param defaultURL the url to use when none is set
   * @return String the url
   */
  public String getGotoURL(String defaultURL);
  
  /**
   * Get the target URL for the next web page to display on OK OR HELP (depending
   * on user's choice).
   * 
   * @return String the url
   */
  public String getGotoURL();

  /**
   * Set the gotoURL for this error object for the response to an OK request.
   * 
   * @param url sets the goto location
   */
  public void setGotoURL(String url);

  /**
   * Get the help URL, if any, related to this error.
   * 
   * @return String the help url
   */
  public String getHelp();

  /**
   * Set the help for this error.
   * 
   * @param url of source help
   */
  public void setHelp(String url);
  
  /**
   * Whether to display a Help button on the error display.
   * 
   * @return boolean true if there is a help page
   */
  public boolean hasHelp();
  
  /**
   * Whether to display an OK message to continue from the error.
   * 
   * @return boolean true if the OK button is shown
   */
  public boolean displayOKButton();

  /**
   * Whether to display details (for developer debugging).
   * 
   * @return boolean true if details are shown
   */
  public boolean displayDetails();
}
