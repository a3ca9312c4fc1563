/*
 * Read-only view of one power or cooling domain held in a CIM instance. Scalar getters read named
 * properties, and the *String getters turn numeric codes into text through WbemData using this
 * class's object path. getDomainDevices combines four parallel per-slot array properties into one
 * DomainDevice per slot and caches the result.
 */
package com.hp.parmgr.model;

import org.ralraria.wbem.cim.CIMInstance;

public class Domain extends LogicalDevice {

	public static final String OBJECT_PATH = "HP_NParPowerCoolingDomain";


	/**
	 * The type, subtype and redundancy-state groups each use 0 for unknown and 1 for other.
	 */
	public final static int UNKNOWN_TYPE = 0;
	public final static int OTHER_TYPE = 1;
	public final static int POWER = 2;
	public final static int COOLING = 3;

	public final static int UNKNOWN_SUBTYPE = 0;
	public final static int OTHER_SUBTYPE = 1;
	public final static int CABINET = 2;
	public final static int IO = 3;
	public final static int BACKPLANE = 4;

	public static final int UNKNOWN_RS = 0;
	public static final int OTHER_RS = 1;
	public static final int N_PLUS = 2;
	public static final int N = 3;
	public static final int N_MINUS = 4;
	public static final int HOUSEKEEPING_ONLY = 5;
	public static final int NOT_APPLICABLE = 6;

	/**
	 * Filled on the first getDomainDevices call and reused afterwards, so later changes to the
	 * instance are not reflected.
	 */
	private DomainDevice[] devices = null;

	protected Domain(CIMInstance instance) {
		super(instance);
	}

	public int getID() {
	  return getIntegerProperty("ID");
	}

	public int getCabinetID() {
	  return getIntegerProperty("CabinetID");
	}

	public int getDomainNumber() {
	  return getIntegerProperty("DomainNumber");
	}

	public int getDomainType() {
	  return getIntegerProperty("DomainType");
	}

	public String getDomainTypeString() {
	  return WbemData.getPropertyString(OBJECT_PATH, "DomainType",
					    getDomainType());
	}

	public int getSubType() {
	  return getIntegerProperty("DomainSubtype");
	}

	public String getSubTypeString() {
	  return WbemData.getPropertyString(OBJECT_PATH, "DomainSubtype",
					    getSubType());
	}

	/**
	 * Subtype text, then a space, then type text, so the subtype comes first in the label.
	 */
	public String getLabel() {
	  return new StringBuffer().append(getSubTypeString()).append(" ").
	    append(getDomainTypeString()).toString();
	}

	public int getSlotCount() {
	  return getIntegerProperty("SlotCount");
	}

	public int getUnitCount() {
	  return getIntegerProperty("UnitCount");
	}

	public int getFailedCount() {
	  return getIntegerProperty("FailedCount");
	}

	/**
	 * Produces unit, failed and slot counts separated by " / ". For example, 4 units, 1 failed and
	 * 6 slots give "4 / 1 / 6".
	 */
	public String getOkFailedMaxCounts() {
	  StringBuffer buffer = new StringBuffer();
	  buffer.append(getUnitCount());
	  buffer.append(" / ");
	  buffer.append(getFailedCount());
	  buffer.append(" / ");
	  buffer.append(getSlotCount());
	  return buffer.toString();
	}

	public int getRedundancyState() {
	  return getIntegerProperty("RedundancyState");
	}

	public String getRedundancyStateString() {
	  return WbemData.getPropertyString(OBJECT_PATH, "RedundancyState",
					    getRedundancyState());
	}

	public String getUnitTypeLabel() {
	  return getStringProperty("UnitTypeLabel");
	}

	/**
	 * Builds one device per slot, where SlotCount decides how many. Each of the four array
	 * properties must hold at least SlotCount entries, because entry i of each array describes
	 * slot i. A slot count of zero yields an empty array.
	 */
	public DomainDevice[] getDomainDevices() {
	  if (devices != null) return devices;

	  int slotCount = getSlotCount();
	  devices = new DomainDevice[slotCount];

	  boolean unitPresentBools[] = getBooleanProperties("UnitPresent");
	  boolean unitFailedBools[] = getBooleanProperties("UnitFailed");
	  String shortUnitLabels[] = getStringProperties("ShortUnitLabel");
	  String longUnitLabels[] = getStringProperties("LongUnitLabel");
	  for (int i = 0; i < slotCount; i++) {
	    devices[i] = new DomainDevice(unitPresentBools[i], unitFailedBools[i],
						   shortUnitLabels[i], longUnitLabels[i]);
	  }

	  return devices;
	}
}
