/*
 * Keeps one volatile Properties reference that setProps swaps whole, diffing old against new over
 * the union of their keys and calling each listener once with only its matching changes. Listeners
 * sit in a CopyOnWriteArrayList, so one registered during a notification pass is allowed and only
 * told of later changes.
 */
package com.elralix.launcher.serverprops;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Holds the server properties and tells the listeners whose key pattern matches a changed key.
 */
public class ServerPropertyHolder
{
	/** A property whose value changed; a removed property has a null newValue. */
	public static class Change
	{
		public final String key;
		public final String newValue;

		public Change(String key, String newValue)
		{
			this.key = key;
			this.newValue = newValue;
		}
	}

	public interface ChangeListener
	{
		public void propertiesChanged(List<Change> propertyChanges);
	}

	private static class Registration
	{
		final Pattern pattern;
		final ChangeListener listener;

		Registration(Pattern pattern, ChangeListener listener)
		{
			this.pattern = pattern;
			this.listener = listener;
		}
	}

	private static volatile Properties props = new Properties();
	private static final List<Registration> listeners = new CopyOnWriteArrayList<Registration>();

	public static Properties getProps()
	{
		// Returns the held object itself, not a copy.
		return props;
	}

	public static String getProperty(String key, String defaultValue)
	{
		return props.getProperty(key, defaultValue);
	}

	/** Listens for changes of the properties whose keys match the regular expression. */
	public static void addPropertyChangeListener(String keyRegex, ChangeListener listener)
	{
		// Compiled once; a bad regex throws PatternSyntaxException here. matches() needs the whole
		// key, so "db\\..*" matches "db.url" but not "x.db.url".
		listeners.add(new Registration(Pattern.compile(keyRegex), listener));
	}

	/** Replaces the server properties and tells each listener the changes that match its pattern. */
	public static synchronized void setProps(Properties newProps)
	{
		Properties oldProps = props;
		// Swapped before notifying, so listeners calling getProps see the new values.
		props = newProps;
		// The union catches removals: old {a=1, b=2}, new {a=1, c=3} gives changes b=null and c=3,
		// with a unchanged.
		Set<String> keys = new HashSet<String>(oldProps.stringPropertyNames());
		keys.addAll(newProps.stringPropertyNames());
		for (Registration registration : listeners)
		{
			List<Change> changes = new ArrayList<Change>();
			for (String key : keys)
			{
				String newValue = newProps.getProperty(key);
				// Objects.equals treats a null on either side as a value, so additions and
				// removals count as changes.
				if (registration.pattern.matcher(key).matches() && !java.util.Objects.equals(oldProps.getProperty(key), newValue))
				{
					changes.add(new Change(key, newValue));
				}
			}
			// Listeners run on the calling thread under the class lock; an exception from one
			// leaves setProps, the later listeners untold and the new props already in place.
			if (!changes.isEmpty()) registration.listener.propertiesChanged(changes);
		}
	}
}
