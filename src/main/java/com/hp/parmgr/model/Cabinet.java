/*
 * Wraps one HP_NParCabinet CIM instance. Each getter reads a named property through the inherited
 * LogicalDevice helpers on every call, so values are not cached. The one exception is the service
 * processor array, which is built once and then reused. The integer constants mirror the schema
 * value maps, and the matching text comes from WbemData, keyed by OBJECT_PATH and the property
 * name.
 */
package com.hp.parmgr.model;

import org.ralraria.wbem.cim.CIMInstance;

public class Cabinet extends LogicalDevice
{
    public static final String OBJECT_PATH = "HP_NParCabinet";

    /* 
     * The following are defined in the WBEM schema as follows:
     *
     *  ConstantEnumeration 1=Other {
     *       "2=Superdome",
     *       "3=DomeLite",
     *       "4=Keystone",
     *       "5=MatterHorn",
     *       "6=IOExpansion" }
     *  ValueMap { "0", "1", "2", "3", "4", "5", "6" }
     *
     *  ConstantEnumeration 1=Other {
     *     "2=Unsupported",
     *     "3=Steady",
     *     "4=Flashing" }
     *  ValueMap { "0", "1", "2", "3", "4" }
     *
     */
    public static final int UNKNOWN_CAB  = 0;
    /**
     * These codes are the values getType can return from the CabinetType property.
     */
    public static final int OTHER_CAB    = 1;
    public static final int SUPERDOME    = 2;
    public static final int DOMELITE     = 3;
    public static final int KEYSTONE     = 4;
    public static final int MATTERHORN   = 5;
    public static final int IOEXPANSION  = 6;

    /**
     * These codes are the values getLEDState can return. Zero means unknown.
     */
    public static final int UNKNOWN_LED_STATE       = 0;
    public static final int OTHER_LED_STATE         = 1;
    public static final int UNSUPPORTED_LED_STATE   = 2;
    public static final int STEADY_LED_STATE        = 3;
    public static final int FLASHING_LED_STATE      = 4;

    /**
     * Stays null until the first getServiceProcessors call completes. After that, the same array
     * is returned each time.
     */
    private ServiceProcessor[] serviceProcessors = null;

    public Cabinet(CIMInstance cabinet)
    {
        super(cabinet);
    }

    public int getID()
    {
        return getIntegerProperty("ID");
    }
    public int getCellSlotCount()
    {
        return getIntegerProperty("CellSlotCount");
    }
    public int getIOBaySlotCount()
    {
        return getIntegerProperty("IOBaySlotCount");
    }
    public int getIOChassisSlotCount()
    {
      assert(false); //there should be no iochassis slots
      return getIntegerProperty("IOChassisSlotCount");
    }
    public int getType()
    {
        return getIntegerProperty("CabinetType");
    }
    public String getTypeString()
    {
        // The display text is found from the object path, the property name and the numeric code.
        // An unmapped code therefore depends on what WbemData returns for it.
        return WbemData.getPropertyString(OBJECT_PATH, "CabinetType" , getType());
    }
    public String getTypeLabel()
    {
        return getStringProperty("CabinetTypeLabel");
    }
    public String getLabel()
    {
        return getStringProperty("Label");
    }
    public String getServiceProcessorLongLabel()
    {
        return getStringProperty("ServiceProcessorLongLabel");
    }
    public String getServiceProcessorShortLabel()
    {
        return getStringProperty("ServiceProcessorShortLabel");
    }
    public int getServiceProcessorCount()
    {
        return getIntegerProperty("ServiceProcessorCount");
    }
    public ServiceProcessor[] getServiceProcessors()
    {
        if(serviceProcessors != null)
            return serviceProcessors;

        // The declared ServiceProcessorCount sets the array size, not the lengths of the property
        // arrays. A count of zero yields an empty array, which is still cached.
        int count = getServiceProcessorCount();
        // Cached only once complete, so a failure part way leaves nothing half filled.
        ServiceProcessor[] built = new ServiceProcessor[count];
	String[] locations = getStringProperties("ServiceProcessorLocation");
        int[] status = getIntegerProperties("ServiceProcessorStatus");
        // Entry i pairs location[i] with status[i]. Both property arrays need at least count
        // entries, or the loop throws and nothing is cached.
        for(int i=0; i < count; i++) {
            built[i] = new ServiceProcessor(locations[i], status[i]);
        }
        serviceProcessors = built;
        return serviceProcessors;
    }
    public boolean isPairedCabinet()
    {
        return getBooleanProperty("IsPairedCabinet");
    }
    public int getLEDState() {
        return getIntegerProperty("LEDState");
    }
    public String getLEDStateString() {
        return WbemData.getPropertyString(OBJECT_PATH, "LEDState" , getLEDState());
    }
}
