/*
 * Wraps the HP_NParComplex CIM instance and reads complex-wide properties on demand through
 * inherited Profile helpers. Per-cell values such as cell type, assignment and GNI settings are
 * read with a cell ID that selects the entry in the matching array property. Manufacturer, product
 * name and serial number prefer the OEM value and fall back to the creator value. The Provider
 * given at construction is kept only so that cancelPendingProfile can invoke the
 * CancelPendingProfile method with the MP password.
 */
package com.hp.parmgr.model;

import com.hp.parmgr.util.LoginCredentials;
import com.hp.parmgr.util.ParunlockTask;

import java.util.Vector;

import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMObjectPath;
import org.ralraria.wbem.cim.CIMProperty;
import org.ralraria.wbem.cim.CIMValue;

/**
 * Complex is a class wrapper for the cim instance HP_NParComplex and
 * contains all of the Complex information.
 */
public class Complex extends Profile
{
    protected static final String OBJECT_PATH = "HP_NParComplex";
    /**
     * These are ProfileID key values. cancelPendingProfile keys its object path on ACTIVE.
     */
    public static final int ACTIVE  = 0;
    public static final int PENDING = 1;

    public static final int UNKNOWN  = 0;
    public static final int OTHER    = 1;
    public static final int FLOATING = 2;
    public static final int BASE     = 3;
    public static final int FREE     = 4;

    /*************************************************************************
     * Smallest minimum interleave in GB
     *************************************************************************/
    public static final double SMALLEST_MIN_INTERLEAVE_GB = 0.5;

    /**
     * Provider to specific system in which we have chosen to work.
     */
    private Provider provider;

    /**
     * A null provider is accepted here but fails later, when cancelPendingProfile calls it.
     */
    protected Complex(CIMInstance complex, Provider provider)
    {
        super(complex);

        this.provider = provider;
    }

    public int getProfileID()
    {
        return getIntegerProperty("ProfileID");
    }

    public String getProfileIDString()
    {
        return WbemData.getPropertyString(OBJECT_PATH, "ProfileID", getProfileID());
    }

    public int getMajorRevisionNumber()
    {
        return getIntegerProperty("MajorRevisionNumber");
    }

    public int getMinorRevisionNumber()
    {
        return getIntegerProperty("MinorRevisionNumber");
    }

    public String getRevisionString()
    {
        return getStringProperty("RevisionString");
    }

    public String getModelString()
    {
        return getStringProperty("ModelString");
    }

    public String getName()
    {
        return getStringProperty("ComplexName");
    }

    public String getOriginalProductNumber()
    {
        return getStringProperty("OriginalProductOrderNumber");
    }

    public String getCurrentProductNumber()
    {
        return getStringProperty("CurrentProductOrderNumber");
    }

    /**
     * Gets the Complex manufacturer.
     */
    public String getManufacturer()
    {
        String oemManufacturer;

        // Only null triggers the fallback. An empty OEM string is returned as it is, unlike in
        // getSerialNumber.
        if (null == (oemManufacturer = getOEMManufacturer()))
        {
            return getCreatorManufacturer();
        }
        return oemManufacturer;
    }

    public String getCreatorManufacturer()
    {
        return getStringProperty("CreatorManufacturer");
    }

    public String getOEMManufacturer()
    {
        return getStringProperty("OEMManufacturer");
    }

    /**
     * Gets the Complex product name.
     */
    public String getProductName()
    {
        String oemProductName;

        // Same rule as getManufacturer: a null OEM product name falls back to the creator product
        // name, and an empty one does not.
        if (null == (oemProductName = getOEMProductName()))
        {
            return getCreatorProductName();
        }
        return oemProductName;
    }

    public String getCreatorProductName()
    {
        return getStringProperty("CreatorProductName");
    }

    public String getOEMProductName()
    {
        return getStringProperty("OEMProductName");
    }

    /**
     * Gets the Complex serial number.
     */
    public String getSerialNumber()
    {
        String oemSerialNumber;

        // Here an empty OEM serial number also falls back. For example, OEM "" with creator "X123"
        // returns "X123", while OEM "S9" returns "S9".
        if ((null == (oemSerialNumber = getOEMSerialNumber())) || oemSerialNumber.equals(""))
        {
            return getCreatorSerialNumber();
        }
        return oemSerialNumber;
    }

    public String getCreatorSerialNumber()
    {
        return getStringProperty("CreatorSerialNumber");
    }

    public String getOEMSerialNumber()
    {
        return getStringProperty("OEMSerialNumber");
    }

    public int getCellType(int cellID)
    {
        // The cellID chooses which entry of the CellType property is read. It is not a cell object
        // lookup.
        return getIntegerProperty("CellType", cellID);
    }

    public String getCellTypeString(int cellID)
    {
        // The numeric type from getCellType is mapped to display text under the HP_NParComplex
        // CellType entry.
        return WbemData.getPropertyString(OBJECT_PATH, "CellType", getCellType(cellID));
    }

    public int getCellAssignment(int cellID)
    {
        return getIntegerProperty("CellAssignments", cellID);
    }

    public int[] getCellAssignment() {
	// Returns the whole CellAssignments array. The int overload returns a single cell's entry.
	return getIntegerProperties("CellAssignments");
    }

    public int getGNIPerCell(int cellID)
    {
        return getIntegerProperty("GNIPerCell", cellID);
    }

    public int getGNISpecType(int cellID)
    {
        return getIntegerProperty("GNISpecType", cellID);
    }

    /**
     * Minimum memory that must be interleaved to this partition.
     * <br>
     * Always returns SMALLEST_MIN_INTERLEAVE_GB as an estimate.
     */
    public double getMinInterleaveMemoryPerPartitionGB(int partitionID)
    {
        // The partitionID is ignored. Every partition gets the fixed 0.5 GB estimate.
        return SMALLEST_MIN_INTERLEAVE_GB;
    }

    public String getDiagnosticLicenseID()
    {
        return getStringProperty("DiagnosticLicenseID");
    }

    public int getMaxPartitionsSupported() {
	return getIntegerProperty("MaxPartitionsSupported");
    }

    public boolean isInterpartitionSecurityEnabled() {
	return getBooleanProperty("InterpartitionSecurityEnabled");
    }

    public boolean getUserCanModify() {
	return getBooleanProperty("UserCanModify");
    }

    public ParunlockTask getBreakLockCmd(LoginCredentials credentials)
    {
        return (ParunlockTask.getBreakComplexLockTask(credentials));
    }

    public int[] getAffectedCells() {
	return getIntegerProperties("AffectedCells");
    }

    public int[] getRebootPartitions() {
	// Despite the method name, this reads the BootPartitions property.
	return getIntegerProperties("BootPartitions");
    }

    public void cancelPendingProfile()
    {
        Vector inputParams = new Vector();
        // Passed to the call but never read afterwards, so any method output is dropped.
        Vector outputParams = new Vector();

        CIMObjectPath prof = new CIMObjectPath(OBJECT_PATH);
        // The key value is ACTIVE in string form, so the path names profile "0".
        prof.addKey("ProfileID", new CIMValue(Integer.toString(ACTIVE)));

        // The MP password is fetched from the provider on each call and sent as the MpPassword
        // input parameter.
        inputParams
                .add(new CIMProperty("MpPassword", new CIMValue(provider.mpPassword())));
        provider.invokeMethod(prof, "CancelPendingProfile", inputParams, outputParams);
    }


}
