package com.hp.parmgr.ui;

import com.hp.parmgr.util.Log;
import com.hp.parmgr.util.ParmgrException;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * UnauthorizedUserException to be thrown whenever unathorized user tries to 
 * display an unathorized operation page.
 */

public class UnauthorizedUserException extends ParmgrException {
    
    /** Construct the UnauthorizedUserException object with default contents.
     * @param gotoUrl URL to go to from the error page
     * @param locale Locale to use to generate the error message.
     */
    public UnauthorizedUserException(String gotoUrl, Locale locale) {
        // The user-facing message uses the caller's locale, while the log entry uses the Log
        // locale.
        super(ResourceBundle.getBundle("com.hp.parmgr.ui.Parmgr", locale).getString("error.authorization"));
        // Log the error
        ResourceBundle logResBundle = ResourceBundle.getBundle("com.hp.parmgr.ui.Parmgr", 
                com.hp.parmgr.util.Log.getLocale());
        Log.error(logResBundle.getString("error.authorization.log"));
        
               // The locale used by the error page.
               setLocale(locale);
        // Set resource bundle name
        setBundleName("com.hp.parmgr.ui.tags.tags");
        // Set image name for picture displayed on the left of the page.
        setImage("../images/status_critical_lg_lt.gif");
        // Set default Go to URL
        if( gotoUrl != null ) setGotoURL(gotoUrl);
        else setGotoURL("complex.jsp?selection=HARDWARE");
        // Set help node
        setHelp("unauthorizedUserHelp");
    }

    /** Return the default title for this exception.
     * @return String default localized title for this exception.
     */
    public String getTitle() {
        return getLocalizedString("ErrorMsg.ParmgrError");
    }
}
