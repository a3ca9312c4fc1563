package com.hp.parmgr.model;

import com.hp.parmgr.util.LoginCredentials;
import com.hp.parmgr.util.ParunlockTask;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.ralraria.wbem.cim.CIMInstance;

/**
 * Read-only view of one hardware partition held in a CIM instance. Several array properties are
 * indexed by cell ID, and core-cell choices are ranked by position. The partition's operating
 * system is fetched once over a Provider, either a local connection or a remote one to the given
 * host, and then cached for later calls.
 */
public class HWPartition extends Profile {

  protected static final String OBJECT_PATH = "HP_NParPartition";

  public static final int UNKNOWN = 0;
  public static final int OTHER = 1;
  public static final int PA_RISC = 2;
  public static final int IPF = 3;
  public static final int INVALID_CORE_CELL_ID = 0xFF;

  /**
   * Failure-usage codes begin at 2, leaving 0 and 1 unnamed here.
   */
  public static final int NORMAL_FAILURE_USAGE = 2;
  public static final int NO_INTERLEAVE_FAILURE_USAGE = 3;
  public static final int FLOATING_FAILURE_USAGE = 4;
  public static final int DECONFIGURE_FAILURE_USAGE = 5;

  public static final int OS_CELL_OLA_SUPPORT_YES = 1;
  public static final int OS_CELL_OLA_SUPPORT_NO = 2;
  public static final int OS_CELL_OLA_SUPPORT_UNKNOWN = 0;

  public static final int OS_CELL_OLD_SUPPORT_YES = 1;
  public static final int OS_CELL_OLD_SUPPORT_NO = 2;
  public static final int OS_CELL_OLD_SUPPORT_UNKNOWN = 0;

  public static final int OS_GNI_SUPPORT_YES = 1;
  public static final int OS_GNI_SUPPORT_NO = 2;
  public static final int OS_GNI_SUPPORT_UNKNOWN = 0;

  /**
   * Base name of the bundle that getCoreCellChoiceString loads, in this partition's locale, on
   * every call.
   */
  private String resourceBundle = "com.hp.parmgr.ui.Parmgr";

  /**
   * Null until first fetched by getOperatingSystem with a provider or with credentials; nothing
   * shown here resets it.
   */
  private OperatingSystem operatingSystem;

  protected HWPartition(CIMInstance instance) {
    super(instance);
  }

  public boolean isDefined() {
    return getBooleanProperty("PartitionIsDefined");
  }

  public int getID() {
    return getIntegerProperty("PartitionID");
  }

  public int getType() {
    return getIntegerProperty("PartitionType");
  }

  public String getTypeString() {
    return WbemData.getPropertyString(OBJECT_PATH, "PartitionType",
				      getType());
  }

  public String getLabel() {
    return getStringProperty("PartitionLabel");
  }

  public String getLongLabel() {
    return getStringProperty("PartitionNameLabel");
  }

  public String getName() {
    return getStringProperty("PartitionName");
  }

  public boolean[] getCellUseOnNextBoot() {
    return getBooleanProperties("CellUseOnNextBoot");
  }

  public int getCoreCellID() {
    return getIntegerProperty("CoreCellID");
  }

  /**
   * The cell ID is used directly as the array index, so it must be below the array length or an
   * ArrayIndexOutOfBoundsException is thrown.
   */
  public boolean getCellUseOnNextBoot(int cellID) {
    return getBooleanProperties("CellUseOnNextBoot")[cellID];
  }

  public int getMaxSizeCoreCellChoices() {
    return getIntegerProperty("MaxSizeCoreCellChoices");
  }
  
  public int[] getCoreCellChoices() {
    return getIntegerProperties("CoreCellChoices");
  }

  /**
   * Returns the 1-based position of the cell in the choice list, with the first match winning. For
   * example, choices {5, 2, 7} and cell 2 give 2. A cell that is not listed gives
   * Cell.CORE_CHOICE_NONE.
   */
  public int getCoreCellChoice(int cellID) {
    int[] coreCellChoices = getCoreCellChoices();
    for (int i = 0; i < coreCellChoices.length; i++) {
      if (coreCellChoices[i] == cellID) return i + 1;
    }
    return Cell.CORE_CHOICE_NONE;
  }

  public String getCoreCellChoiceString(int cellID) {
    ResourceBundle bundle = ResourceBundle.getBundle(resourceBundle, getLocale());
    // Positions 1 to 4 get ordinal texts. Any other value from getCoreCellChoice, such as a fifth
    // choice, falls through to na.string.
    switch (getCoreCellChoice(cellID)) {
      case 1:
        return bundle.getString("partition.firstCoreCell");
      case 2:
        return bundle.getString("partition.secondCoreCell");
      case 3:
        return bundle.getString("partition.thirdCoreCell");
      case 4:
        return bundle.getString("partition.fourthCoreCell");
    }
    return bundle.getString("na.string");
  }

  public int[] getFailureUsage() {
    return getIntegerProperties("FailureUsage");
  }

  /**
   * Indexed by cell ID, with the same bounds rule as getCellUseOnNextBoot.
   */
  public int getFailureUsage(int cellID) {
    int[] failureUsage = getFailureUsage();
    return failureUsage[cellID];
  }

  public String getFailureUsageString(int cellID) {
    int[] failureUsage = getFailureUsage();
    return WbemData.getPropertyString(OBJECT_PATH, "FailureUsage",
				      failureUsage[cellID]);
  }

  public String getPrimaryBootPath() {
    return getStringProperty("PrimaryBootPath");
  }

  public String getAlternateBootPath() {
    return getStringProperty("AlternateBootPath");
  }

  public String getHAAlternateBootPath() {
    return getStringProperty("HAAlternateBootPath");
  }

  public String getAdminIPAddress() {
    return getStringProperty("AdminIPAddress", true);
  }

	public boolean isLocalPartition() {
		return getBooleanProperty("IsLocalPartition");
}

  /**
   * Indicates whether this partition is able to support Global Network
   * Interfaces.
   * @return OS_GNI_SUPPORT_YES, OS_GNI_SUPPORT_NO or OS_GNI_SUPPORT_UNKNOWN.
   */
  public int osSupportsGNI() {
	 return getIntegerProperty("OSSupportsGNI");
  }
	

  /**
   * Indicates whether the operating system supports Online Addition of CPU/Memory
	 * @return OS_CELL_OLA_SUPPORT_YES, OS_CELL_OLA_SUPPORT_NO or OS_CELL_OLA_SUPPORT_UNKNOWN.
   */
  public int osSupportsCellOLA() {
		return getIntegerProperty("OSSupportsCellOLA");
  }
 
  
	/**
	 * This method will check if OS on this partition supports CELL OLD.
	 * @return OS_CELL_OLD_SUPPORT_YES, OS_CELL_OLD_SUPPORT_NO or OS_CELL_OLD_SUPPORT_UNKNOWN.
	 */
  
	public int osSupportsCellOLD() {
		return getIntegerProperty("OSSupportsCellOLD");
	}
	
  /**
   * Once a value is cached, the arguments are ignored. The connection is local, given only the
   * username, when this is the local partition and the hostname resolves to this host. Otherwise
   * it is remote with the full credentials. The provider is closed in finally even when the fetch
   * throws.
   */
  public synchronized OperatingSystem getOperatingSystem(
	String hostname, String username, String password) {
	if (operatingSystem == null) {
	  Provider provider;
	  if (isLocalPartition() && isHostLocal(hostname)) {
		provider = new Provider(username, "root/cimv2");
	  } else {
		provider = new Provider(hostname, "root/cimv2",
								username, password);
	  }
	  try {
		getOperatingSystem(provider);
	  } finally {
		provider.close();
	  }
	}
	return operatingSystem;
  }

  /**
   * Uses the caller's provider without closing it, so the caller keeps ownership. It fetches only
   * while nothing is cached.
   */
  public OperatingSystem getOperatingSystem(Provider provider) {
	if (operatingSystem == null) {
	  updateOperatingSystemData(provider);
	}
	return operatingSystem;
  }

  /**
   * Never fetches, so it returns null until one of the other overloads has succeeded.
   */
  public synchronized OperatingSystem getOperatingSystem() {
	return operatingSystem;
  }
  
  
/**
 * Builds the unlock task from this partition's ID.
 */
public ParunlockTask getBreakLockCmd(LoginCredentials credentials){
	return ParunlockTask.getBreakGroupCLockTask(getID(), credentials);
}
  

  /**
   * Takes the first PG_OperatingSystem instance. An empty enumeration makes nextElement throw, and
   * the assert, checked only when assertions are enabled, expects exactly one instance.
   */
  private void updateOperatingSystemData(Provider provider) {
	Enumeration osInstances = null;
	osInstances = provider.enumerateInstances("PG_OperatingSystem");
	CIMInstance osInstance = (CIMInstance) osInstances.nextElement();
	operatingSystem = new OperatingSystem(osInstance);

	assert osInstances.hasMoreElements() == false;
  }


  /**
   * Compares the resolved address with InetAddress.getLocalHost(). A name that cannot be resolved
   * counts as not local.
   */
  private static boolean isHostLocal(String hostname) {
	boolean local = false;
	try {
		InetAddress localhost = InetAddress.getLocalHost();
		InetAddress address = InetAddress.getByName(hostname);
		local = address.equals(localhost);
	} catch (UnknownHostException e) {
		local = false;
	}
	return local;
  }

}
