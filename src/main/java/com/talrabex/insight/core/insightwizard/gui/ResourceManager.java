package com.talrabex.insight.core.insightwizard.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wizard's dictionary and display texts, from InsightWizard.properties on the class path.
 */
public class ResourceManager
{
	/**
	 * "${}" and nested references do not match and stay as written.
	 */
	private static final Pattern MACRO = Pattern.compile("\\$\\{([^}]+)\\}");

	private Properties entries = new Properties();

	ResourceManager(String resource)
	{
		// A missing resource leaves the dictionary empty. Every lookup then returns null.
		try (InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(resource))
		{
			if (in != null)
				entries.load(in);
		}
		catch (IOException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/** The entry of a key, or null. */
	public String getDictionaryEntry(String key)
	{
		return entries.getProperty(key);
	}

	/**
	 * Replaces each "${key}" with the dictionary entry of the key; unknown keys stay as they are.
	 * @return the text, or null for null
	 */
	public String resolveMacroReferences(String text)
	{
		if (text == null)
			return null;
		Matcher matcher = MACRO.matcher(text);
		StringBuffer resolved = new StringBuffer();
		while (matcher.find())
		{
			String entry = getDictionaryEntry(matcher.group(1));
			// quoteReplacement keeps a "$" or "\" in an entry literal. Example: "Hi ${who}" with
			// who=Ann gives "Hi Ann".
			matcher.appendReplacement(resolved, Matcher.quoteReplacement(entry != null ? entry : matcher.group()));
		}
		matcher.appendTail(resolved);
		return resolved.toString();
	}
}
