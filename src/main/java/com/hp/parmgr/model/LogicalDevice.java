/*
 * Wraps one CIM instance and reads its named properties as strings, ints, longs, floats, booleans
 * or arrays of these, for subclasses that expose typed getters. Every reader goes through
 * getProperty, which yields null when either the instance or the property is missing. Required
 * reads then fail an assertion and otherwise fall back to null, 0 or false. The instance may be
 * given at construction or later through setInstance, and is read afresh on each call.
 */
package com.hp.parmgr.model;

import java.util.Locale;
import java.util.Vector;

import org.ralraria.wbem.cim.CIMInstance;
import org.ralraria.wbem.cim.CIMProperty;
import org.ralraria.wbem.cim.CIMValue;

public class LogicalDevice
{
	/**
	 * Values for the optional flag of the single-value readers: REQUIRED (false) makes a missing
	 * property fail an assertion, and OPTIONAL (true) lets it return null or 0 quietly.
	 */
	public static final boolean REQUIRED = false;
	public static final boolean OPTIONAL = true;
	private Locale locale;
	private CIMInstance instance;

	protected LogicalDevice(CIMInstance cimInstance)
	{
		instance = cimInstance;
	}

	protected LogicalDevice()
	{
	}

	protected void setInstance(CIMInstance cimInstance)
	{
		instance = cimInstance;
	}

	protected CIMInstance getInstance()
	{
		return instance;
	}

	/**
	 * A null locale means the JVM default, looked up on each call so that later changes to the
	 * default are seen.
	 */
	protected Locale getLocale()
	{
		if(locale == null)
		{
			return Locale.getDefault();
		}
		else
		{
			return locale;
		}
	}

	protected void setLocale(Locale newLocale)
	{
		locale = newLocale;
	}

	/**
	 * Expects the property value to be a Vector whose elements are copied into a new String array,
	 * so a non-String element makes copyInto throw ArrayStoreException.
	 */
	protected String[] getStringProperties(String name)
	{
		CIMValue value = getProperty(name);
		if(value == null)
		{
			// Assertions run only with -ea; without it a missing property simply returns null.
			assert false;
			return null;
		}
		Vector vector = (Vector)value.getValue();
		String values[] = new String[vector.size()];
		vector.copyInto(values);
		return values;
	}

	protected String getStringProperty(String name, int index)
	{
		String values[] = getStringProperties(name);
		if(values == null)
		{
			return null;
		}
		else
		{
			// An index outside the array throws ArrayIndexOutOfBoundsException, and the whole
			// array is rebuilt on each call.
			return values[index];
		}
	}

	protected String getStringProperty(String name)
	{
		// The literal false selects the boolean overload, so this reads the property as required,
		// not as element 0.
		return getStringProperty(name, false);
	}

	// optional: when false, a missing property is treated as an assertion failure
	protected String getStringProperty(String name, boolean optional)
	{
		CIMValue value = getProperty(name);
		if(value == null)
		{
			assert optional;
			return null;
		}
		else
		{
			return value.toString();
		}
	}

	protected int[] getIntegerProperties(String name)
	{
		CIMValue value = getProperty(name);
		if(value == null)
		{
			assert false;
			return null;
		}
		Vector vector = (Vector)value.getValue();
		int values[] = new int[vector.size()];
		for(int i = 0; i < vector.size(); i++)
		{
			// Numeric elements are narrowed with intValue; any other element is parsed from its
			// text, so the string "42" gives 42, while non-numeric text throws
			// NumberFormatException.
			try
			{
				values[i] = ((Number)vector.get(i)).intValue();
			}
			catch(ClassCastException e)
			{
				Object element = vector.get(i);
				values[i] = (new Integer(element.toString())).intValue();
			}
		}
		return values;
	}

	protected int getIntegerProperty(String name, int index)
	{
		int values[] = getIntegerProperties(name);
		if(values == null)
		{
			assert false;
			return 0;
		}
		else
		{
			return values[index];
		}
	}

	protected int getIntegerProperty(String name)
	{
		return getIntegerProperty(name, false);
	}

	protected int getIntegerProperty(String name, boolean optional)
	{
		CIMValue value = getProperty(name);
		if(value == null)
		{
			assert optional;
			return 0;
		}
		else
		{
			// The value's text is parsed as a decimal int, and text that is not such a number
			// throws NumberFormatException.
			return Integer.parseInt(value.toString());
		}
	}

	protected boolean[] getBooleanProperties(String name)
	{
		CIMValue value = getProperty(name);
		if(value == null)
		{
			assert false;
			return null;
		}
		Vector vector = (Vector)value.getValue();
		boolean values[] = new boolean[vector.size()];
		for(int i = 0; i < vector.size(); i++)
		{
			try
			{
				values[i] = ((Boolean)vector.get(i)).booleanValue();
			}
			catch(ClassCastException e)
			{
				Object element = vector.get(i);
				// Parsing gives true only for "true" in any letter case, so "TRUE" gives true and
				// "yes" or "1" gives false.
				values[i] = (new Boolean(element.toString())).booleanValue();
			}
		}
		return values;
	}

	protected boolean getBooleanProperty(String name, int index)
	{
		boolean values[] = getBooleanProperties(name);
		if(values == null)
		{
			assert false;
			return false;
		}
		else
		{
			return values[index];
		}
	}

	protected boolean getBooleanProperty(String name)
	{
		CIMValue value = getProperty(name);
		if(value == null)
		{
			assert false;
			return false;
		}
		else
		{
			return (new Boolean(value.toString())).booleanValue();
		}
	}

	protected long[] getLongProperties(String name)
	{
		CIMValue value = getProperty(name);
		if(value == null)
		{
			assert false;
			return null;
		}
		Vector vector = (Vector)value.getValue();
		long values[] = new long[vector.size()];
		for(int i = 0; i < vector.size(); i++)
		{
			try
			{
				values[i] = ((Number)vector.get(i)).longValue();
			}
			catch(ClassCastException e)
			{
				Object element = vector.get(i);
				values[i] = (new Long(element.toString())).longValue();
			}
		}
		return values;
	}

	protected long getLongProperty(String name, int index)
	{
		long values[] = getLongProperties(name);
		if(values == null)
		{
			assert false;
			return 0L;
		}
		else
		{
			return values[index];
		}
	}

	protected long getLongProperty(String name)
	{
		CIMValue value = getProperty(name);
		if(value == null)
		{
			assert false;
			return 0L;
		}
		else
		{
			return Long.parseLong(value.toString());
		}
	}

	protected float getFloatProperty(String name)
	{
		CIMValue value = getProperty(name);
		if(value == null)
		{
			assert false;
			return 0.0F;
		}
		else
		{
			return Float.parseFloat(value.toString());
		}
	}

	/**
	 * Lets callers test for a property before reading it, without setting off the typed readers'
	 * assertions.
	 */
	protected boolean isPropertyDefined(String name)
	{
		return getProperty(name) != null;
	}

	// Returns null when there is no instance or the instance lacks the property.
	private CIMValue getProperty(String name)
	{
		if(instance == null)
		{
			return null;
		}
		CIMProperty property = instance.getProperty(name);
		if(property == null)
		{
			return null;
		}
		else
		{
			return property.getValue();
		}
	}

}
