package com.hp.parmgr.model;

import java.util.Vector;

import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMObjectPath;
import org.ralraria.wbem.cim.CIMValue;

public class RemoteComplex extends LogicalDevice
{

   public static final String OBJECT_PATH = "HP_NParRemoteComplex";
   public static final String ADDRESS_PROPERTY = "Address";
   private static final String PASSWORD_PROPERTY = "Password";
   
   private static final String NAMESPACE_NAME_METHOD = "NameSpaceName";

   /**
    * Used by getNamespaceName() to invoke the server method, so it must be connected to the
    * namespace holding this instance.
    */
   private Provider provider;  // The provider from which this RemoteComplex
                               // instance was obtained. 
   private String namespaceName = null;
   /**
    * Kept separately from the Password property. Provider.mpPassword() reads this field.
    */
   private String mpPassword = "";
   
   /**
    * Construct a RemoteComplex using the given instance.
    * @param ci is the CIM HP_NParRemoteComplex instance
    * @param prov is the Provider used to get the instance.
    */
   protected RemoteComplex(CIMInstance ci, Provider prov)
   {
      super(ci);
      provider = prov;
   }
   
   
   /** creates a new HP_NParRemoteComplex object.
    * 
    * @param address
    * @param mpPassword
    * @param p
    */
   protected RemoteComplex(String address, String mpPassword, Provider p)
   {
      // The instance is built only in memory here. It exists on the server only after
      // Provider.createInstance is called with it.
      this.mpPassword = mpPassword;
      CIMInstance inst = new CIMInstance(OBJECT_PATH);
      inst.setProperty(ADDRESS_PROPERTY, new CIMValue(address));
      inst.setProperty(PASSWORD_PROPERTY, new CIMValue(mpPassword));
      inst.setClassName(OBJECT_PATH);
      
      super.setInstance(inst);
      provider = p;
   }


   /* 
    * Returns the "Address" property for the instance.
    * @return the address
    */
   public String getAddress()
   {
      return getStringProperty(ADDRESS_PROPERTY);
   }
   
   public String getPassword()
   {
      return getStringProperty(PASSWORD_PROPERTY);
   }
   
   

   public String getNamespaceName()
   {
      // fetched once from the provider and cached
      if (namespaceName == null)
      {
         Vector in = new Vector();
         Vector out = new Vector();
         CIMObjectPath oh = new CIMObjectPath(OBJECT_PATH);
         // The path carries no namespace. Provider.invokeMethod sets it to the provider's own
         // namespace.
         oh.addKey(ADDRESS_PROPERTY, new CIMValue(getStringProperty(ADDRESS_PROPERTY)));
         CIMValue returnVal = provider.invokeMethod(oh, NAMESPACE_NAME_METHOD, in, out);
         // Cached after the first call, so later calls make no server round trip.
         namespaceName = returnVal.getValue().toString();
      }
      return namespaceName;
   }
   
   String mpPassword()
   {
      return mpPassword;
   }

   Provider provider()
   {
      return provider;
   }
}
