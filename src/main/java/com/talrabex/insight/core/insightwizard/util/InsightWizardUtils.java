package com.talrabex.insight.core.insightwizard.util;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Borders, colours and bean method calls for wizard controls.
 */
public class InsightWizardUtils
{
	/**
	 * The border of a style name: "etched", "lowered", "raised", "line"; "none" or any other
	 * name gives no border (null).
	 */
	public static Border getBorderStyle(String style)
	{
		// Names are compared case-sensitively, so "Etched" gives no border.
		if ("etched".equals(style))
			return BorderFactory.createEtchedBorder();
		if ("lowered".equals(style))
			return BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		if ("raised".equals(style))
			return BorderFactory.createBevelBorder(BevelBorder.RAISED);
		// A one-pixel gray line.
		if ("line".equals(style))
			return BorderFactory.createLineBorder(Color.gray);
		return null;
	}

	/**
	 * The border of a style name with empty space inside it.
	 * @param insets "top,left,bottom,right" in pixels
	 */
	public static Border getBorderStyle(String style, String insets)
	{
		// Exactly four integers are read, and extra fields are ignored. "4, 8,4,8" gives top 4,
		// left 8, bottom 4, right 8. Fewer than four fields throws ArrayIndexOutOfBoundsException,
		// and a non-number throws NumberFormatException.
		String[] sides = insets.split(",");
		Border space = BorderFactory.createEmptyBorder(Integer.parseInt(sides[0].trim()), Integer.parseInt(sides[1].trim()),
			Integer.parseInt(sides[2].trim()), Integer.parseInt(sides[3].trim()));
		Border border = getBorderStyle(style);
		// The style border is on the outside and the empty space inside it.
		return (border == null) ? space : BorderFactory.createCompoundBorder(border, space);
	}

	public static Border getTitledBorder(String title)
	{
		return BorderFactory.createTitledBorder(title);
	}

	/**
	 * A colour from its name (a java.awt.Color constant such as "white" or "darkGray") or its
	 * number ("#RRGGBB", "0xRRGGBB"); null for null.
	 */
	public static Color decodeColor(String color)
	{
		if (color == null)
			return null;
		try
		{
			// getField matches the public Color constants case-sensitively; both "white" and
			// "WHITE" exist.
			Field named = Color.class.getField(color);
			return (Color)named.get(null);
		}
		catch (Exception notNamed)
		{
			// Any name that is not a constant is parsed as a number, so "#FF8000" gives red 255,
			// green 128, blue 0. An unparseable value throws NumberFormatException rather than
			// returning null.
			return Color.decode(color);
		}
	}

	/** The first child element of the given name, or null. */
	public static ParserTreeElement findChild(ParserTreeElement element, String qName)
	{
		for (Object child : element.getChildren())
		{
			// Only direct children are searched, and the first match in document order wins.
			if (((ParserTreeElement)child).getQName().equals(qName))
				return (ParserTreeElement)child;
		}
		return null;
	}

	/**
	 * The bean that an element's method is called on: that of the node its "target" attribute
	 * names, or of the given node when it names none.
	 */
	public static BaseModelAdapter getTargetBean(UINode node, ParserTreeElement element) throws InsightWizardException
	{
		String target = element.searchAttributeList("target");
		UINode targetNode = (target != null) ? node.searchParent(target) : node;
		// An unmatched target throws instead of falling back to the given node.
		if (targetNode == null)
			throw new InsightWizardException(new IllegalArgumentException("No node " + target + " for " + element.getQName()));
		return targetNode.getBaseModelAdapter();
	}

	/**
	 * Finds the public method that an element's "method" attribute names on a bean.
	 */
	public static Method locateMethod(BaseModelAdapter target, ParserTreeElement element) throws InsightWizardException
	{
		String name = element.searchAttributeList("method");
		if (target == null)
			throw new InsightWizardException(new IllegalArgumentException("No bean for method " + name));
		// Overloads are not told apart by their parameters, and getMethods returns methods in no
		// particular order, so with several methods of one name, which is taken is not fixed.
		for (Method method : target.getClass().getMethods())
		{
			if (method.getName().equals(name))
				return method;
		}
		throw new InsightWizardException(new NoSuchMethodException(target.getClass().getName() + "." + name));
	}

	/**
	 * Calls a bean method.
	 * @param element the element that configured the call
	 * @param passParameters whether the parameters are passed; a method without parameters is
	 * always called without them
	 * @return what the method returns
	 */
	public static Object invokeMethod(ParserTreeElement element, boolean passParameters, BaseModelAdapter target,
		Method method, Object[] parameters) throws InsightWizardException
	{
		try
		{
			// The parameters must match the method's count and types; otherwise invoke throws
			// IllegalArgumentException, which is wrapped.
			Object[] arguments = (passParameters && method.getParameterCount() > 0) ? parameters : new Object[0];
			return method.invoke(target, arguments);
		}
		catch (InvocationTargetException ex)
		{
			// The cause is unwrapped so that callers see the bean's own exception.
			throw new InsightWizardException(ex.getCause());
		}
		catch (Exception ex)
		{
			throw new InsightWizardException(ex);
		}
	}
}
