/*
 * Holds a service processor's location and integer status, fixed at construction with no setters,
 * and renders the status as text through WbemData's lookup for the HP_NParCabinet
 * ServiceProcessorStatus property.
 */
package com.hp.parmgr.model;

/** Location and status of a service processor.
 * 
 */
public class ServiceProcessor
{
   /**
    * Status codes the status field may hold; getStatusString passes the number unchanged to that
    * property lookup.
    */
   public static final int UNKNOWN = 0;
   public static final int OTHER = 1;
   public static final int ACTIVE = 2;
   public static final int BACKUP = 3;
   
   // Constructor fields
   private String location;
   private int status;

   protected ServiceProcessor(String location, int status)
   {
      this.location = location;
      this.status = status;  
   }
   
   
   public String getLocation()
   {
      return location;
   }


   public int getStatus()
   {
      return status;
   }
   
   public String getStatusString()
   {
      return WbemData.getPropertyString("HP_NParCabinet", "ServiceProcessorStatus", getStatus());
   }
   
}
