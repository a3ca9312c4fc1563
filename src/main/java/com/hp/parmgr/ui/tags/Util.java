package com.hp.parmgr.ui.tags;

import java.util.ResourceBundle;

import javax.servlet.jsp.PageContext;

public class Util
{
    // Base URL and directory of the image files.
    public static final String URL_BASE = "/parmgr";
    public static final String IMAGE_DIR = "images";

    // Name used to find/bundling resources..
    public static final String RESOURCES = "com.hp.parmgr.ui.tags.tags";
    // Name of the page attribute holding the resources.
    public static final String RESOURCE_ATTRIBUTE = "parmgrTagResources";

    private static final String OPTIONS = "com.hp.parmgr.ui.options";
    private static ResourceBundle options;
    /**
     * The bundle is loaded on the first call and reused afterwards. A missing key throws
     * MissingResourceException.
     */
    public static String getOption(String key)
    {
        if (options == null)
            options = ResourceBundle.getBundle(OPTIONS);
        return options.getString(key);
    }

    /**
     * Returns null when pc is null or when no bundle is stored under RESOURCE_ATTRIBUTE.
     */
    public static ResourceBundle getResources(PageContext pc)
    {
        ResourceBundle b = null;
        if (pc != null)
            {
                b = (ResourceBundle)pc.getAttribute(RESOURCE_ATTRIBUTE); 
            }
        return b;
    }
}
