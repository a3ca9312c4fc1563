/*
 * Typed view of one operating system instance, exposing its name, type, user and process counts,
 * uptime and memory figures. Every getter reads a required property, so an absent one fails an
 * assertion or, with assertions off, yields null or 0. Counts come back as int and sizes and
 * uptime as long, each parsed from the value's text on every call, so non-numeric text throws
 * NumberFormatException. The OSType constants name some codes that getType can return.
 */
package com.hp.parmgr.model;

import org.ralraria.wbem.cim.CIMInstance;

public class OperatingSystem extends LogicalDevice
{
	public static final String OBJECT_PATH = "PG_OperatingSystem";
	public static final int UNKNOWN_OS = 0;
	public static final int OTHER_OS = 1;
	public static final int HPUX = 8;
	public static final int LINUX = 36;
	public static final int WINDOWS_2000 = 58;

	protected OperatingSystem(CIMInstance instance)
	{
		super(instance);
	}

	public String getFullyQualifiedDomainName()
	{
		return getStringProperty("CSName");
	}

	public String getName()
	{
		return getStringProperty("Name");
	}

	/**
	 * Status is returned as the raw property string rather than as a numeric code.
	 */
	public String getStatus()
	{
		return getStringProperty("Status");
	}

	public int getType()
	{
		return getIntegerProperty("OSType");
	}

	public int getNumberOfUsers()
	{
		return getIntegerProperty("NumberOfUsers");
	}

	public int getNumberOfProcesses()
	{
		return getIntegerProperty("NumberOfProcesses");
	}

	public int getMaxNumberOfProcesses()
	{
		return getIntegerProperty("MaxNumberOfProcesses");
	}

	public int getMaxProcessesPerUser()
	{
		return getIntegerProperty("MaxProcessesPerUser");
	}

	public long getSystemUpTime()
	{
		return getLongProperty("SystemUpTime");
	}

	public String getVersion()
	{
		return getStringProperty("Version");
	}

	/**
	 * Joins name and version with one space, so name N and version V give "N V"; StringBuffer
	 * appends a missing part as the text "null".
	 */
	public String getNameAndVersion()
	{
		return (new StringBuffer()).append(getName()).append(" ").append(getVersion()).toString();
	}

	public int getCurrentTimeZone()
	{
		return getIntegerProperty("CurrentTimeZone");
	}

	public int getNumberOfLicensedUsers()
	{
		return getIntegerProperty("NumberOfLicensedUsers");
	}

	public long getTotalSwapSpaceSize()
	{
		return getLongProperty("TotalSwapSpaceSize");
	}

	public long getTotalVirtualMemorySize()
	{
		return getLongProperty("TotalVirtualMemorySize");
	}

	public long getFreeVirtualMemory()
	{
		return getLongProperty("FreeVirtualMemory");
	}

	public long getFreePhysicalMemory()
	{
		return getLongProperty("FreePhysicalMemory");
	}

	public long getTotalVisibleMemorySize()
	{
		return getLongProperty("TotalVisibleMemorySize");
	}

	public long getSizeStoredInPagingFiles()
	{
		return getLongProperty("SizeStoredInPagingFiles");
	}

	public long getFreeSpaceInPagingFiles()
	{
		return getLongProperty("FreeSpaceInPagingFiles");
	}

	public long getMaxProcessMemorySize()
	{
		return getLongProperty("MaxProcessMemorySize");
	}

	public boolean isDistributed()
	{
		return getBooleanProperty("Distributed");
	}

	public String getOperatingSystemCapability()
	{
		return getStringProperty("OperatingSystemCapability");
	}
}
