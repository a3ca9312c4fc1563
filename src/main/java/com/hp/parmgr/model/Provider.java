package com.hp.parmgr.model;

import com.hp.parmgr.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMException;
import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMNameSpace;
import org.ralraria.wbem.cim.CIMObjectPath;
import org.ralraria.wbem.cim.CIMValue;
import org.ralraria.wbem.client.CIMClient;
import org.ralraria.wbem.client.LocalCIMClient;

/** Connection to a WBEM/CIM server used for nPar discovery and operations.
 */
public class Provider
{

   /**
    * Set as JVM-wide system properties by connect() and connectLocal(), so they affect every CIM
    * client in the process and not only this one.
    */
   private static final String CIM_PROPERTY_TAG = "org.ralraria.wbem.cimom.properties";
   private static final String CIM_PROPERTY_FILE_LOCATION = "/opt/hpwebadmin/webapps/parmgr/WEB-INF/lib/cim.properties"; 
   private static final String JAVA_TRUST_STORE = "javax.net.ssl.trustStore";
   private static final String JAVA_TRUST_STORE_LOCATION = "/etc/opt/mx/config/security/certificates";
   
   protected static final String DEFAULT_CIM_NAMESPACE = "root/cimv2";
   protected static final String NPAR_NAMESPACE = "root/cimv2/npar";
   protected static final String PG_INTER_OP_NAMESPACE = "root/PG_InterOp";
   protected static final String PROVIDER_MODULE = "PG_ProviderModule";
   private static final String PROVIDER_MODULE_KEY = "NAME";
   private static final String PROVIDER_MODULE_VALUE = "HP_NParProviderModule";
   private static final String PROVIDER_MODULE_STATE = "OperationalStatus";
   private static final int PROVIDER_MODULE_STATE_OK = 2;
   
   /**
    * Passed to every getInstance and enumerateInstances call. With all three false, the server
    * returns inherited properties but no qualifiers or class origin.
    */
   private static final boolean LOCAL_ONLY = false;
   private static final boolean INCLUDE_QUALIFIERS = false;
   private static final boolean INCLUDE_CLASS_ORIGIN = false;

   // Delay for creating namespaces
   private static final int CREATE_NS_TIMEOUT = 300000;  // 5 min
   private static final int NORMAL_TIMEOUT = 60000;      // 1 min

   /**
    * 5988 and 5989 are the standard WBEM ports for HTTP and HTTPS. getPort() and getUrl() choose
    * between them by usingSSL.
    */
   private static final int PORT = 5988;
   private static final int SSL_PORT = 5989;

   private String providerProperties;
   private CIMClient cimClient;
   private boolean usingSSL; // true by default when connect() works
   private String resourceBundle = "com.hp.parmgr.ui.Parmgr";

   // These should all be gettable.  
   private String wbemHost;
   private String namespace;
   private String wbemUser;
   private String wbemPassword;

   // -- Locale used for messages and dates; system default if not set
   private Locale locale;
   
   // -- when provider last got something from agent
   private Date lastUpdate;
   
   /**
    * Set only for a Provider bound to a remote MP's namespace. close() uses its address to delete
    * the matching HP_NParRemoteComplex instance.
    */
   private RemoteComplex mp = null;
   
   // -- flag if connection was made to local host
   private boolean isLocal = false;


   /** Default constructor, which grabs the provider.config.
    * 
    */
   public Provider()
   {
       providerProperties = System.getProperty("provider.config");
       if (providerProperties == null)
       {
          // -- if no provider.config is used, default to 
          // -- usual behaviour for javaw clients
          try
          {
             wbemHost = InetAddress.getLocalHost().getHostName();
             namespace = NPAR_NAMESPACE;
             wbemUser = "other";
             wbemPassword = "guest";
          }
          catch (UnknownHostException uhe)
          {
             throw new DiscoveryError("Unable to get hostname of local system",
                   uhe);
          }
       }
       else
       {
          try
          {
             // provider.config holds a ResourceBundle base name, not a file path. All four keys
             // must be present, or construction fails with a DiscoveryError.
             ResourceBundle rb = ResourceBundle
                   .getBundle(providerProperties);
             wbemHost = rb.getString("host");
             namespace = rb.getString("namespace");
             wbemUser = rb.getString("user");
             wbemPassword = rb.getString("password");
          }
          catch (MissingResourceException mre)
          {
             throw new DiscoveryError("ResourceBundle error class = "
                   + mre.getClassName() + " key = " + mre.getKey() + "."
                   + mre.getMessage(), mre);
          }
       }
       // Both branches connect over SSL, even when the host is the local system.
       this.connect();
   }

   /**
    * Constructor for local connections. 
    * 
    * @param wbemUser string containing the name of the current WBEM user. 
    */
   public Provider(String wbemUser)
   {
      this(wbemUser, NPAR_NAMESPACE);
   }

   /**
    * Constructor for local connections to a namespace. 
    * 
    * @param wbemUser string containing the name of the current WBEM user.
    * @param namespace string the namespace to connnect to on the system.  
    */
   public Provider(String wbemUser, String namespace)
   {
      try
      {
         wbemHost = InetAddress.getLocalHost().getHostName();
         this.namespace = namespace;
         this.wbemUser = wbemUser;
         // connectLocal() passes only the user name, so this empty password is never sent to the
         // server.
         wbemPassword = "";
      }
      catch (UnknownHostException uhe)
      {
         throw new DiscoveryError("Unable to get hostname of local system",
               uhe);
      }
      connectLocal();
   }

   /**
    * Constructor for local connections to a remote MP. 
    * 
    * @param wbemUser string containing the name of the current WBEM user.
    * @param mp RemoteComplex object for remote MP.  
    */
   public Provider(String wbemUser, RemoteComplex mp)
   {
      try
      {
         wbemHost = InetAddress.getLocalHost().getHostName();
         namespace = mp.getNamespaceName();
         this.wbemUser = wbemUser;
         wbemPassword = "";
         // Stored before connectLocal(), so the connection's namespace and this field refer to the
         // same MP.
         this.mp = mp;
      }
      catch (UnknownHostException uhe)
      {
         throw new DiscoveryError("Unable to get hostname of local system",
               uhe);
      }
      connectLocal();
   }


   /** Constructor for jsp/servlet container clients.  
    * 
    * @param wbemHost string containing the WBEM host to connection to
    * @param mp RemoteComplex object for remote MP
    * @param wbemUser string containing the name of the WBEM user
    * @param wbemPassword string containing the password of the WBEM user
    */
   public Provider(String wbemHost, RemoteComplex mp, String wbemUser, 
         String wbemPassword)
   {
      // mp.getNamespaceName() runs before this object is built, so it queries through the Provider
      // that created mp. mp is stored only after connect() succeeds.
      this(wbemHost, mp.getNamespaceName(), wbemUser, wbemPassword);
      this.mp = mp;
   }

   
   public Provider(String wbemHost, String namespace, String wbemUser,
         String wbemPassword)
   {
      this.wbemHost = wbemHost;
      this.namespace = namespace;
      this.wbemUser = wbemUser;
      this.wbemPassword = wbemPassword;
      this.connect();
   }
   
   public Provider(String wbemHost, String wbemUser, String wbemPassword)
   {
      this(wbemHost, NPAR_NAMESPACE, wbemUser, wbemPassword);
   }
   

   /**
    * Creates an HP_NParRemoteComplex instance for the given MP and returns
    * a Provider connected to its namespace.
    * 
    * @param address String of the MP used for creating the subnamespace and
    *           Provider to connect to.
    * @param mpPassword MP password
    * @return a provider for a created IPMI namespace.
    */
   public Provider createIPMIProvider(String address, String mpPassword)
   {
      RemoteComplex mp = null;
      try
      {
         // The current timeout is saved so it can be restored on both the success path and the
         // DiscoveryError path below.
         int savedTimeout = cimClient.getTimeout();

         // Creating the instance makes the server build an IPMI subnamespace, which can take far
         // longer than NORMAL_TIMEOUT. 300000 ms is 5 minutes.
         cimClient.setTimeout(CREATE_NS_TIMEOUT);
         try
         {
            mp = new RemoteComplex(address, mpPassword, this);
            
            CIMObjectPath cop = new CIMObjectPath(RemoteComplex.OBJECT_PATH, getNamespace());
            cop.addKey(RemoteComplex.ADDRESS_PROPERTY, new CIMValue(address));
            // The instance is created in this provider's namespace and keyed by the MP address.
            // close() on the returned Provider deletes it using the same key.
            createInstance(cop, mp.getInstance());

         }
         catch (DiscoveryError de)
         {
            cimClient.setTimeout(savedTimeout);
            throw de; // pass this along
         }

         cimClient.setTimeout(savedTimeout);
      }
      catch (CIMException ce)
      {
         // createInstance already turns its own failures into DiscoveryError, so this handler
         // reports a failure of the timeout calls.
         ResourceBundle rb = ResourceBundle.getBundle(resourceBundle,
               getLocale());
         String msg = rb.getString("discovery.settimeout.error") + ce.toString();
         throw new DiscoveryError(msg, ce);
      }


      // The new Provider connects the same way this one did, either local or with host and
      // password. Its namespace is the one the server reports for mp.
      if (isLocal)
         return new Provider(wbemUser, mp);
      else
         return new Provider(wbemHost, mp, wbemUser, wbemPassword);
   }


   /** Get the host the provider is running on.  
    *  
    * @return a string containing the host 
    */
   public String getHost()
   {
      return wbemHost;
   }


   /** Get the port the provider is running over.  
    *  
    * @return the port number 
    */
   public int getPort()
   {
      if (usingSSL)
         return SSL_PORT;
      else
         return PORT;
   }
   
   
   /** returns if the provider is using SSL or not
    * @return boolean; true if SSL is being used, false otherwise.
    */
   public boolean isUsingSSL()
   {
      return usingSSL;     
   }


   /** Returns the URL of the complex's host the provider is running on.  
    *  Saves the callers from having to call getHost() and concat themselves.  
    * @return a string containing the host's URL 
    */
   public String getUrl()
   {
      if (usingSSL)
         return getSSLUrl();
      else
         return getNonSSLUrl();
   }
   
   
   private String getSSLUrl()
   {
      StringBuffer url = new StringBuffer("https://");
      url.append(wbemHost);
      url.append(":");
      url.append(Integer.toString(SSL_PORT));
      return url.toString();
   }
   
   
   private String getNonSSLUrl()
   {
      StringBuffer url = new StringBuffer("http://");
      url.append(wbemHost);
      url.append(":");
      url.append(Integer.toString(PORT));
      return url.toString();
   }


   /** Get the namespace this provider connects to.  
    * 
    * @return a string containing the namespace
    */
   public String getNamespace()
   {
      return namespace;
   }


   /** Get the user this provider connects as.  
    * 
    * @return a string containing the provider user id 
    */
   public String getUser()
   {
      return wbemUser;
   }


   /** Get the password of the provider user.
    *  
    * @return a string containing the provider user's password 
    */ 
   public String getPassword()
   {
      return wbemPassword;
   }
   


   /**
    * Fetch information for ALL instances of 'className'
    * 
    * @param className the CIM class to enumerate
    * @return an Enumeration of CIMInstances
    */
   public Enumeration enumerateInstances(String className)
   {
      // Note that Localization needs to be supported since locale may not be
      // US_ENGLISH as default. We do that with the ResourceBundle, Locale,
      // and a MessageFormat instance.
      CIMObjectPath cop = new CIMObjectPath(className, getNamespace());
      try
      {
         // deepInheritance is true, so instances of subclasses of className are included.
         Enumeration instances = cimClient.enumerateInstances(cop, true, //deepInheritance,
               LOCAL_ONLY, INCLUDE_QUALIFIERS, INCLUDE_CLASS_ORIGIN, null // propertyList
         );
         // Runs only after a successful call, so failed requests never set the update time.
         setLastUpdateTime();
         return instances;
      }
      catch (CIMException ce)
      {
         CIMNameSpace cns = cimClient.getNameSpace();
         ResourceBundle rb = ResourceBundle.getBundle(resourceBundle,
               getLocale());
         MessageFormat mf = new MessageFormat(rb
               .getString("discovery.enuminstance.error.fmt"));
         Object[] objs = { cns.getHostURL(), cns.getNameSpace(), className };
         String msg = mf.format(objs) + ce.toString();
         throw new DiscoveryError(msg, ce);
      }
   }

   /**
    * Creates the given instance under the given path. 
    * 
    * @param path CIMObjectPath for the instance
    * @param instance CIMInstance to create from
    * @return a CIMObjectPath of the newly created instance
    * @exception throws a DiscoveryError if the createInstance() call failed.
    */
   public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance)
   {
      try
      {
         return cimClient.createInstance(path, instance);
      }
      catch (CIMException ce)
      {
         CIMNameSpace cns = cimClient.getNameSpace();
         ResourceBundle rb = ResourceBundle.getBundle(resourceBundle,
               getLocale());
         MessageFormat mf = new MessageFormat(rb
               .getString("discovery.createinstance.error.fmt"));
         Object[] objs = { cns.getHostURL(), cns.getNameSpace(), path.getObjectName() };
         String msg = mf.format(objs) + ce.toString();          
         throw new DiscoveryError(msg, ce);
      }
   }
   

   /**
    * Fetch the instance of 'className' identified by a single key.
    * 
    * @param className the CIM class
    * @param key the key property name
    * @param cimValue the key value
    * @return the CIMInstance
    */
   public CIMInstance getInstance(String className, String key,
         CIMValue cimValue)
   {
      CIMObjectPath cop = new CIMObjectPath(className, getNamespace());
      cop.addKey(key, cimValue);
      return getInstance(cop);
   }
   
   /**
    * Fetch the instance of 'className' identified by a single key,
    * or null if it does not exist.
    * 
    * @param className the CIM class
    * @param key the key property name
    * @param cimValue the key value
    * @return the CIMInstance, or null if not found
    */
   public CIMInstance getOptionalInstance(String className, String key,
         CIMValue cimValue)
   {
      CIMObjectPath cop = new CIMObjectPath(className, getNamespace());
      cop.addKey(key, cimValue);
      return getOptionalInstance(cop);
   }
   /**
    * Fetch the instance of 'className' identified by the given keys.
    * 
    * @param className the CIM class
    * @param keys map of key property names to CIMValues
    * @return the CIMInstance
    */
   public CIMInstance getInstance(String className, HashMap keys)
   {
      CIMObjectPath cop = new CIMObjectPath(className, getNamespace());
      // Every entry becomes a key of the path. Keys must be Strings and values CIMValues, or a
      // ClassCastException is thrown. An empty map yields a path with no keys.
      Iterator iter = keys.keySet().iterator();
      while (iter.hasNext())
      {
         String key = (String) iter.next();
         cop.addKey(key, (CIMValue) keys.get(key)); 
      }
      return getInstance(cop);
   }

      
   /**
    * Fetch the instance from 'oh'. Note that 'method -> getObjectHandle()' for
    * a class will give you the least qualified 'oh'.
    * 
    * @param oh
    * @return CIMInstance for 'oh'
    */
   public CIMInstance getInstance(CIMObjectPath oh)
   {
      try
      {
         CIMInstance inst = cimClient.getInstance(oh, LOCAL_ONLY,
               INCLUDE_QUALIFIERS, INCLUDE_CLASS_ORIGIN, null // propertyList
         );     
         setLastUpdateTime();
         return inst;
      }
      catch (CIMException ce)
      {
         CIMNameSpace cns = cimClient.getNameSpace();
         ResourceBundle rb = ResourceBundle.getBundle(resourceBundle,
               getLocale());
         MessageFormat mf = new MessageFormat(rb
               .getString("discovery.getinstance.error.fmt"));
         Object[] objs = { cns.getHostURL(), cns.getNameSpace(),
               oh.getObjectName(), oh.getKeys().toString() };
         String msg = mf.format(objs) + ce.toString();
         throw new DiscoveryError(msg, ce);
      }
   }
   
   
   
   /**
    * Delete the instance at 'oh'.
    * Throws a DiscoveryError if the delete failed.
    * 
    * @param oh
    */
      
   public void deleteInstance(CIMObjectPath oh)
   {
      try
      {
         cimClient.deleteInstance(oh);     
      }
      catch (CIMException ce)
      {
         CIMNameSpace cns = cimClient.getNameSpace();
         ResourceBundle rb = ResourceBundle.getBundle(resourceBundle,
               getLocale());
         MessageFormat mf = new MessageFormat(rb
               .getString("discovery.deleteinstance.error.fmt"));
         Object[] objs = { cns.getHostURL(), cns.getNameSpace(),
               oh.getObjectName(), oh.getKeys().toString() };
         String msg = mf.format(objs) + ce.toString();
         throw new DiscoveryError(msg, ce);
      }
   }
   
   
   /**
    * Fetch the instance from 'oh'. Note that 'method -> getObjectHandle()' for
    * a class will give you the least qualified 'oh'.
    * This version does not throw an exception if non-existant, it just
    * returns null.
    * 
    * @param oh
    * @return CIMInstance for 'oh'
    */
   public CIMInstance getOptionalInstance(CIMObjectPath oh)
   {
      try
      {
         CIMInstance inst = cimClient.getInstance(oh, LOCAL_ONLY,
               INCLUDE_QUALIFIERS, INCLUDE_CLASS_ORIGIN, null // propertyList
         );   
         setLastUpdateTime();
         return inst;
      }
      catch (CIMException ce)
      {
         // Only a missing instance maps to null. Every other CIM error is still raised as a
         // DiscoveryError.
         if (ce.getID().equals("CIM_ERR_NOT_FOUND") == true)
            return null;
         else
         {
            CIMNameSpace cns = cimClient.getNameSpace();
            ResourceBundle rb = ResourceBundle.getBundle(resourceBundle,
                  getLocale());
            MessageFormat mf = new MessageFormat(rb
                  .getString("discovery.getinstance.error.fmt"));
            Object[] objs = { cns.getHostURL(), cns.getNameSpace(),
                  oh.getObjectName(), oh.getKeys().toString() };
            String msg = mf.format(objs) + ce.toString();
            throw new DiscoveryError(msg, ce);
         }
      }
   }

   /**
    * The provider will default to the system locale
    * 
    * @return the current locale
    */
   public Locale getLocale()
   {
      // Read on every call, so a null locale follows later changes to the JVM default.
      if (locale == null) {
         return Locale.getDefault();
      }
      
      return locale;
   }


   /**
    * Set the current Locale. Used to format strings and dates.
    * 
    * @param locale codeset to assign
    */
   public void setLocale(Locale locale)
   {
      this.locale = locale;
   }

   /** Returns the time of the last response from the agent in a
    * readable format for the current locale.
    * 
    * @return the formatted date, or null if nothing was received yet.
    * 
    */
   public String getLastUpdateTime()
   {
      try
      {
         Locale loc = getLocale();
         DateFormat dtf = DateFormat.getDateTimeInstance(
               DateFormat.FULL, DateFormat.LONG, loc);
         // DateFormat.format(null) throws NullPointerException, and the handler below turns that
         // into the null return used when no update is recorded.
         return dtf.format(lastUpdate);
      }
      catch (NullPointerException npe)
      {
         // no update recorded yet
         return null;
      }
   }
   
   
   public void clearLastUpdateTime()
   {
      lastUpdate = null;
   }


   /**
    * Invokes a CIM method on the agent
    * 
    * @param oh handle representing the CIM method's class and namespace
    * @param methodName the name of the method to invoke
    * @param in parameters to the method
    * @param out returned parameters from the method
    * @return the value returned from the method. If the method does not return
    *         a typed value, the value will be null.
    */
   public CIMValue invokeMethod(CIMObjectPath oh, String methodName, Vector in,
         Vector out)
   {
      try
      {
         // Set the namespace for the object path to this provider's namespace.
         oh.setNameSpace(getNamespace());  
         // oh is changed in place, so the caller's path keeps this provider's namespace after the
         // call.
         return cimClient.invokeMethod(oh, methodName, in, out);
      }
      catch (CIMException ce)
      {
         CIMNameSpace cns = cimClient.getNameSpace();
         ResourceBundle rb = ResourceBundle.getBundle(resourceBundle,
               getLocale());
         MessageFormat mf = new MessageFormat(rb
               .getString("discovery.invokemethod.error.fmt"));
         // in and out are both included in the message, so both are expected to be non-null
         // Vectors.
         Object[] objs = { cns.getHostURL(), cns.getNameSpace(), oh.toString(),
               methodName, in.toString(), out.toString() };
         String msg = mf.format(objs) + ce.toString();
         throw new DiscoveryError(msg, ce);
      }
   }

   
   /** 
    * Simple test to determine if this provider is connected to a remote
    * complex, i.e. to a namespace other than the nPar namespace.
    */
   public boolean isRemoteComplex()
   {
      // A Provider built from a provider.config namespace other than root/cimv2/npar also counts
      // as remote here.
      return (! namespace.equals(NPAR_NAMESPACE));
   }
   
   
   /** Returns the MP password of the remote complex this provider
    * connects to, or an empty string if there is none.
    */ 
   public String mpPassword()
   {
      // Package-private. It returns the password given when mp was created, not the instance's
      // Password property.
      if (mp == null)
         return "";  

      else
         return mp.mpPassword();
   }
   
   /** 
    * Close the connection to the complex
    */
   public void close()
   {
      // If it is a remote complex, then delete its corresponding
      // instance so that it does not persist in the system.
      
      if (this.isRemoteComplex())
      {
         // mp is null when the remote namespace came from a namespace string, not a RemoteComplex.
         // In that case there is no instance to delete.
         if ( mp != null)
         {
            if (cimClient != null)
            {
               // The instance lives in the namespace of the Provider that created it, not in
               // the MP's subnamespace this Provider is bound to.
               CIMObjectPath cop = new CIMObjectPath(
                     RemoteComplex.OBJECT_PATH, mp.provider().getNamespace());
               cop.addKey(RemoteComplex.ADDRESS_PROPERTY, new CIMValue(mp.getAddress()));
               try 
               {
                  // A failed delete is ignored so that the client below is still closed.
                  deleteInstance(cop);
               }
               catch (DiscoveryError de)
               {
                  // ignored
               }
            }
         }
      }

      try
      {
         if(cimClient != null) // may happen if an exception was thrown before created.
            cimClient.close();
      }
      catch (CIMException ce)
      {
         ResourceBundle rb = ResourceBundle.getBundle(resourceBundle,
               getLocale());
         Log.error(rb.getString("discovery.close.error") + " " + ce.toString());
      }
   }   
   

   /*
    *   private methods for various things from ctors
    */

   private void connect()
   {
      // These properties must be set before the CIMClient is constructed so that it reads this
      // configuration file and trust store.
      System.setProperty(CIM_PROPERTY_TAG, CIM_PROPERTY_FILE_LOCATION);
      System.setProperty(JAVA_TRUST_STORE, JAVA_TRUST_STORE_LOCATION);
      
      try
      {
         // Set before the client is created, so the flag stays true if construction then fails and
         // a DiscoveryError is thrown.
         usingSSL = true;
         CIMNameSpace ns = new CIMNameSpace(getSSLUrl(), getNamespace());
         cimClient = new CIMClient(ns, getUser(), getPassword());
         cimClient.setTimeout(NORMAL_TIMEOUT);
      }
      catch (CIMException ce)
      {
         ResourceBundle rb = ResourceBundle.getBundle(resourceBundle,
               getLocale());
         String msg = rb.getString("discovery.cim.error") + ce.toString();
         throw new DiscoveryError(msg, ce);
      }
   }


   private void connectLocal()
   {
      System.setProperty(CIM_PROPERTY_TAG, CIM_PROPERTY_FILE_LOCATION);

      try
      {
         // A local connection always uses plain HTTP on localhost:5988, whatever wbemHost holds.
         CIMNameSpace ns = new CIMNameSpace("http://localhost:5988", getNamespace());
         cimClient = new LocalCIMClient(ns, getUser());
         cimClient.setTimeout(NORMAL_TIMEOUT);
         // Set only after the client exists, so a failed local connect leaves isLocal false.
         usingSSL = false;
         isLocal = true;
      }
      catch (CIMException ce)
      {
         ResourceBundle rb = ResourceBundle.getBundle(resourceBundle,
               getLocale());
         String msg = rb.getString("discovery.cim.error") + ce.toString();
         throw new DiscoveryError(msg, ce);
      }
   }


    
   private void setLastUpdateTime()
   {
      // Only the first successful response is recorded. Later calls leave it unchanged until
      // clearLastUpdateTime() resets it to null.
      if (lastUpdate == null)
         lastUpdate = new Date();   
   }

}
