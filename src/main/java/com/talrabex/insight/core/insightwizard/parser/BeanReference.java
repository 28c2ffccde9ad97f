package com.talrabex.insight.core.insightwizard.parser;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.lang.reflect.Method;

/**
 * A reference "${property}" to a property of the bean of a node (or of its nearest ancestor
 * with a bean), read through the bean's getter.
 */
public class BeanReference
{
	private String property;

	/**
	 * @param reference "${property}"
	 */
	public BeanReference(String reference)
	{
		// Strips "${" and an optional "}" and then trims, so "${ userName }" gives "userName".
		property = reference.substring(2, reference.endsWith("}") ? reference.length() - 1 : reference.length()).trim();
	}

	/** The value of the property on the node's bean. */
	public Object get(UINode node) throws Exception
	{
		Object bean = node.getBaseModelAdapter();
		// An empty property, as in "${}", makes charAt throw StringIndexOutOfBoundsException.
		String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		Method getter;
		try
		{
			// getX wins over isX; isX is tried only when getX is missing, and
			// NoSuchMethodException propagates if neither exists.
			getter = bean.getClass().getMethod("get" + suffix);
		}
		catch (NoSuchMethodException ex)
		{
			getter = bean.getClass().getMethod("is" + suffix);
		}
		return getter.invoke(bean);
	}
}
