package com.hp.parmgr.ui;

import com.hp.parmgr.model.Complex;
import com.hp.parmgr.model.Discovery;
import com.hp.parmgr.model.DiscoveryError;
import com.hp.parmgr.model.HWPartition;
import com.hp.parmgr.model.LockedObjectError;
import com.hp.parmgr.model.OperatingSystem;
import com.hp.parmgr.model.Provider;
import com.hp.parmgr.model.WbemData;
import com.hp.parmgr.util.CommandException;
import com.hp.parmgr.util.Log;
import com.hp.parmgr.util.LoginCredentials;
import com.hp.parmgr.util.Menu;
import com.hp.parmgr.util.WBEMCredentialsTask;
import com.hp.parmgr.util.WaitBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.jsp.JspException;

/**
 * There is one instance of this per session.
 * It maintains references to global data objects used by parmgr.
 */
public class ParmgrSession implements HttpSessionBindingListener {

    /**
     * The file touched by touchSession on each refresh.
     */
    private static final String SESSIONFILE =
            "/var/opt/hpwebadmin/parmgr/session";

    private Locale locale;
    private Discovery discovery = null;
    private Provider provider = null;
    private String serverUser = null;
    private String wbemHost = null;
    private String wbemUsername = null;
    private String wbemPassword = null;
    private String ipmiHost = null;
    private String ipmiPassword = null;
    private boolean connectLocal = false;
    private boolean changesAuthorized = false;
    private boolean checkPending = true;
    private boolean autoRunACH = true;
    private boolean cachedPartitionData = false;
    private Thread initParThread = null;
    
    private SelectionManager selectedCheckboxes;
    private String menuCascadeState = "";
    
    private boolean showLoginPage = false;
    
    // ID of the current page, used to look up its help URL
    private String pageID;
    // URL used to reach the current page, either explicit or implicit
    private String fromURL;
    
    // help URLs
    private Properties helpProperties;
    
    // The ids of selected objects
    private int implicitPartitionID = Discovery.INVALID_PARTITION_ID;
    private int implicitCellID = CellPower.INVALID_ID;
    private int implicitChassisID = Menu.INVALID_CHASSIS_ID;
    
    private WaitBean wait = null;

    
    /**
     * Maps a partition number, boxed as an Integer, to LoginCredentials.
     */
    private HashMap nParUsernamePassword = new HashMap();
    private WBEMCredentialsTask wbemCredentialsTask;
    
    private ResourceBundle bundle =
            ResourceBundle.getBundle("com.hp.parmgr.ui.Parmgr", Log.getLocale());

    public ParmgrSession() {
        selectedCheckboxes = new SelectionManager();
    }

    /**
     * Returns the Discovery object, creating it from the current credentials
     * on first use.
     */
    public Discovery getDiscovery() {
        if (discovery == null) {
            synchronized (this) {
                // Another request of this session may have made it while this one waited.
                if (discovery != null) {
                    return discovery;
                }
                // A remote provider is used unless local connection was forced, and then only when
                // the host is not this machine or the WBEM user differs from the server login
                // user. Otherwise the local provider takes the username alone. A null or empty
                // host or username falls back to the default provider.
                if (wbemHost != null && !wbemHost.equals("") && wbemUsername != null && !wbemUsername.equals("")) {
                    if (!connectLocal && (!isHostLocal(wbemHost) || !wbemUsername.equals(serverUser))) {
                        provider = new Provider(wbemHost, wbemUsername, wbemPassword);
                    } else {
                        provider = new Provider(wbemUsername);
                    }
                } else {
                    provider = new Provider();
                }
                // The IPMI provider wraps the WBEM one only when both host and password are set.
                // This is the same test isRemote uses.
                if (ipmiHost != null && ipmiPassword != null) {
                    provider = provider.createIPMIProvider(ipmiHost, ipmiPassword);
                }

                discovery = new WbemData(provider);
                discovery.setLocale(getLocale());
                // This must follow the assignment of discovery: getUserAuthorization returns false
                // while discovery is null.
                changesAuthorized = getUserAuthorization();
                Log.detail(new MessageFormat(bundle.getString("parmgrSession.startParmgr.log")).format(
                        new Object[]{discovery.getComplex().getName()}));
            } // end synchronized
        }
        return discovery;
    }

    /**
     * Returns true if the current user is authorized to make configuration changes, false
     * if he is confined to browsing.
     * @return true if user can expect to be able to make configuration changes
     */
    public boolean userAuthorizedToMakeChanges() {
        return changesAuthorized;
    }
    
    public void setShowLoginPage(boolean showLoginPage) {
        this.showLoginPage = showLoginPage;
    }
    
    public boolean getShowLoginPage() {
        return showLoginPage; 
    }

    /** 
     * Disconnect the current session (closes the provider, removes references, etc)
     */
    public synchronized void disconnect() {
        // Per-connection state is reset only when a discovery existed. The provider is closed
        // independently, even without a discovery.
        if (discovery != null) {
            discovery = null;
            resetState();
        }
        if (provider != null) {
            provider.close();
            provider = null;
        }
    }

    private void resetState() {
        checkPending = true;
        autoRunACH = true;
        selectedCheckboxes = new SelectionManager();
        implicitPartitionID = Discovery.INVALID_PARTITION_ID;
        implicitCellID = CellPower.INVALID_ID;
        implicitChassisID = Menu.INVALID_CHASSIS_ID;
        cachedPartitionData = false;
    }

    /**
     * Sets the credentials for connecting to the local host.
     */
    public synchronized void setWBEMCredentialsLocal() {
        try {
            setWBEMCredentials(InetAddress.getLocalHost().getHostName(), serverUser, "");
            // This must come after setWBEMCredentials, because that method always resets
            // connectLocal to false.
            connectLocal = true;
        } catch (UnknownHostException e) {
            throw new DiscoveryError(bundle.getString("login.localhost.err"), e);
        }
    }

    /**
     * Sets the WBEM credentials; disconnects if they differ from the current ones.
     */
    public synchronized void setWBEMCredentials(String wbemHost, String wbemUsername, String wbemPassword) {
        // A change counts only while connected, and only for a field that was previously non-null.
        // A new null replacing an old value does count, because equals(null) is false.
        boolean changed = isConnected() &&
                (((this.wbemHost != null) && (!this.wbemHost.equals(wbemHost))) ||
                ((this.wbemUsername != null) && (!this.wbemUsername.equals(wbemUsername))) ||
                ((this.wbemPassword != null) && (!this.wbemPassword.equals(wbemPassword))));
        this.wbemHost = wbemHost;
        this.wbemUsername = wbemUsername;
        this.wbemPassword = wbemPassword;
        connectLocal = false;

        // The fields already hold the new values here, so the next getDiscovery builds its
        // provider from them.
        if (changed) {
            disconnect();
        }
    }

    /**
     * *Be careful*: may return null ...
     */
    public String getWBEMHost() {
        return wbemHost;
    }

    public String getWBEMUsername() {
        return wbemUsername;
    }

    public String getWBEMPassword() {
        return wbemPassword;
    }

    /**
     * Sets the IPMI credentials; disconnects if they differ from the current ones.
     */
    public synchronized void setIPMICredentials(String ipmiHost, String ipmiPassword) {
        boolean changed = isConnected() &&
                (((this.ipmiHost != null) && (!this.ipmiHost.equals(ipmiHost))) ||
                ((this.ipmiPassword != null) && (!this.ipmiPassword.equals(ipmiPassword))));
        this.ipmiHost = ipmiHost;
        this.ipmiPassword = ipmiPassword;

        if (changed) {
            disconnect();
        }
    }

    public String getIPMIHost() {
        return ipmiHost;
    }

    public String getIPMIPassword() {
        return ipmiPassword;
    }

    /**
     * Sets the application server login user name.
     */
    public void setServerUser(String serverUser) {
        this.serverUser = serverUser;
    }

    /**
     * returns the known credentials used to access the complex
     */
    public LoginCredentials getLoginCredentials() {
        return new LoginCredentials(serverUser, wbemHost, wbemUsername, wbemPassword, ipmiHost, ipmiPassword);
    }

    /**
     * associates a password with a given partition 
     */
    public void addUsernamePassword(int nPartition, LoginCredentials creds) {
        nParUsernamePassword.put(new Integer(nPartition), creds);
    }
    
    /**
     * remove a password from a given partition 
     */
    public void removeUsernamePassword(int nPartition) {
        nParUsernamePassword.remove(new Integer(nPartition));
    }
    
    /**
     * gets the Username and Password for a given partition 
     */
    public LoginCredentials getUsernamePassword(int nPartition) {
        LoginCredentials creds = null;
        creds = (LoginCredentials) nParUsernamePassword.get(
            new Integer(nPartition));
        // Lookup order: credentials stored for this partition, then the session credentials for a
        // local partition, then the credentials cache keyed by the host name resolved from the
        // admin IP. An empty admin IP yields null.
        if (creds == null) {
            try {
                HWPartition par;
                par = discovery.getPartition(nPartition);
                if (par.isErrorObject() == false) {
                    // Check if it is a local partition
                    if (par.isLocalPartition()) {
                        creds = getLoginCredentials();
                    // Otherwise check if we can access the admin IP
                    } else if (par.getAdminIPAddress().equals("") == false) {
                        creds = getUsernamePassword(
                            InetAddress.getByName(par.getAdminIPAddress()).
                                getHostName());
                    }    
                }
            } catch (NullPointerException npe) {
                // Fall through with creds == null
            } catch (UnknownHostException e) {
                // Fall through with creds == null
            }
        }
        return (creds);
    }
    
    /**
     * Returns the username and password for a given host 
     */
    public synchronized LoginCredentials getUsernamePassword(String hostname) {
        LoginCredentials creds = null;
        // The cache is loaded only once. If updateCache fails, the task still stays assigned, so
        // later calls query it without reloading.
        if (wbemCredentialsTask == null) {
            wbemCredentialsTask = new WBEMCredentialsTask();
            try {
                wbemCredentialsTask.updateCache();
            } catch (CommandException ce) {
                return (creds);
            }
        }
        creds = wbemCredentialsTask.get(hostname);
        return (creds);
    }
    
    /**
     * Returns the operating system of a partition, querying it with the known
     * credentials if it is not already cached.
     */
    public OperatingSystem getOperatingSystem(HWPartition partition) {
        OperatingSystem os = null;
        LoginCredentials creds = null;
        
        if ((partition == null) || (partition.isErrorObject())) {
            return (os);
        }
        
        // An operating system already known to the partition is returned without any query.
        os = partition.getOperatingSystem();
        if (os != null) {
            return (os);
        }
        
        creds = getUsernamePassword(partition.getID());
        if (creds == null) {
            try {
                String address = partition.getAdminIPAddress();
                if (address.equals("") == false) {
                    String hostname = InetAddress.getByName(address).getHostName();
                    // The host is changed on the clone rather than on the session's own
                    // credentials. The remaining WBEM fields are reused for the partition's host.
                    creds = (LoginCredentials)getLoginCredentials().clone();
                    creds.setWBEMHost(hostname);
                }
            } catch (NullPointerException npe) {
                // Fall through with creds == null
            } catch (UnknownHostException e) {
                // Fall through with creds == null
            }
        }
        if (creds != null) {
            // A failed query leaves os null, so a later call tries again.
            try {
                os = partition.getOperatingSystem(creds.getWBEMHost(), creds.getWBEMUsername(), creds.getWBEMPassword());
            } catch (DiscoveryError e) {
                // fall through with os == null
            }
        }
        
        return (os);
    }

    /**
     * Refresh the session file.
     */
    public void touchSession() {
        File f = new File(SESSIONFILE);
        Date date = new Date();
        try {
            // createNewFile does nothing when the file exists, so the timestamp is set explicitly.
            // Failures are ignored.
            f.createNewFile();
            f.setLastModified(date.getTime());
        } catch (IOException e) {
        // Ignore if we can't touch it
        }
    }

    /**
     * Retrives the list of objects which are still selected.
     */
    public SelectionManager getSelectedCheckboxes() {
        return selectedCheckboxes;
    }

    /**
     * sets the ID of the current page, used to look up its help URL.
     * @param pageID the ID of the current page
     */
    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public String getPageID() {
        return pageID;
    }

    public void setFromURL(String fromURL) {
        this.fromURL = fromURL;
    }

    public String getFromURL() {
        return (fromURL);
    }

    /**
     * Register the parition ID of the current selection
     */
    public void setImplicitPartitionID(int implicitPartitionID) {
        this.implicitPartitionID = implicitPartitionID;
    }

    public int getImplicitPartitionID() {
        return implicitPartitionID;
    }

    /**
     * Register the cell ID of the current selection
     */
    public void setImplicitCellID(int implicitCellID) {
        this.implicitCellID = implicitCellID;
    }

    public int getImplicitCellID() {
        return implicitCellID;
    }

    /**
     * Register the chassis ID of the current selection
     */
    public void setImplicitChassisID(int implicitChassisID) {
        this.implicitChassisID = implicitChassisID;
    }

    public int getImplicitChassisID() {
        return implicitChassisID;
    }

    /**
     * Sets the cascade state of the main menu.
     */
    public void setMenuCascadeState(String menuCascadeState) {
        this.menuCascadeState = menuCascadeState;
    }

    public String getMenuCascadeState() {
        return menuCascadeState;
    }

    /**
     * loads help URL from properties file
     */
    public String getHelpURL() throws JspException {
        return getHelpURL(pageID);
    }

    public String getHelpURL(String page) throws JspException {
        // help.properties is read once per session. If the resource is missing, the properties
        // stay empty.
        if (helpProperties == null) {
            // read all known help URLs
            try {
                InputStream propertyStream =
                        ParmgrSession.class.getResourceAsStream("help.properties");
                helpProperties = new Properties();
                if (propertyStream != null) {
                    helpProperties.load(propertyStream);
                    propertyStream.close();
                }
            } catch (IOException e) {
                throw new JspException(e.getMessage());
            }
        }
        // A missing key is appended as the text "null". For example, if "base" is absent, the
        // result starts with "null".
        return new StringBuffer().append(helpProperties.getProperty("base")).
                append(helpProperties.getProperty(page)).toString();
    }

    public Locale getLocale() {
        // With no locale set, the JVM default is used, and the field stays null.
        if (locale == null) {
            return Locale.getDefault();
        }
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /* Allow class to safely indicate if it is connected or not
     */
    public synchronized boolean isConnected() {
        return discovery != null;
    }

    public WaitBean getWaitBean() {
        return (wait);
    }

    public void setWaitBean(WaitBean waitBean) {
        wait = waitBean;
    }

    public boolean isSuperUser() {
        // Only the exact username "root" counts. A null username gives false.
        return "root".equals(wbemUsername);
    }

    public boolean isRemote() {
        return (ipmiHost != null) && (ipmiPassword != null);
    }

    // Get user topology modification authorization
    private boolean getUserAuthorization() {
        if (discovery == null) return false;
        Complex complex = discovery.getComplex();
        if (complex == null) return false;
        return complex.getUserCanModify();
    }

    public void valueBound(HttpSessionBindingEvent event) {
        Log.detail(bundle.getString("parmgrSession.parmgrInit.log"));
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        Log.detail(bundle.getString("parmgrSession.parmgrCleanup.log"));
        // The provider is closed when the object leaves the HTTP session, including when the
        // session expires.
        disconnect();
    }

    /**
     * compares hostname to local host
     */
    private boolean isHostLocal(String hostname) {
        boolean result = false;
        try {
            InetAddress localHostAddress = InetAddress.getLocalHost();
            result = InetAddress.getByName(hostname).equals(localHostAddress);
        } catch (UnknownHostException e) {
            result = false;
        }
        return result;
    }

    public boolean getCheckPending() {
        return checkPending;
    }
    
    public void setCheckPending(boolean checkPending) {
        this.checkPending = checkPending;
    }
    
    public boolean getRunACH() {
        return autoRunACH;
    }
    
    public void setRunACH(boolean autoRunACH) {
        this.autoRunACH = autoRunACH;
    }

    public synchronized void initPartitionInfo() {
        // This runs at most once per connection: resetState clears cachedPartitionData on
        // disconnect. The flag is set even if the thread later fails.
        if ((discovery != null) && (cachedPartitionData == false)) {
            initParThread = new Thread("Gather Partition Info") {
                private boolean quit = false;

                public void run() {
                    try {
                        Iterator i = discovery.getPartitions().iterator();
                        while (i.hasNext() && (quit == false)) {
                            // Each call caches the partition's operating system, so later pages
                            // avoid the query.
                            getOperatingSystem((HWPartition)i.next());
                        }
                    } catch (LockedObjectError loe) {
                        // If a partition is locked, the partition cache is dropped rather than
                        // left partly filled.
                        discovery.clearPartitionCache();
                    } catch (Exception e) {
                        Log.error("Failed to cache partition data: "+e); 
                    }
                    initParThread = null;
                }

                public void quit() {
                    quit = true;
                }
            };
            initParThread.start();
            cachedPartitionData = true;
        }
    }
}
