package com.talrabex.insight.core.insightwizard.parser;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One element of a wizard description: its name, attributes and child elements.
 */
public class ParserTreeElement
{
	private String qName;
	/**
	 * Keeps the attributes in the order the parser reports them. XML allows no duplicate names, so
	 * none are overwritten.
	 */
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	/**
	 * Holds only ParserTreeElement objects.
	 */
	private List children = new ArrayList();

	public ParserTreeElement(String qName)
	{
		this.qName = qName;
	}

	/**
	 * Reads a wizard description.
	 * @param xml the XML document
	 * @return its root element
	 */
	public static ParserTreeElement read(InputStream xml) throws InsightWizardException
	{
		try
		{
			// The default factory is not namespace aware, so tag names keep any prefix. Any parse
			// or read failure is wrapped.
			return new ParserTreeElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement());
		}
		catch (Exception ex)
		{
			throw new InsightWizardException(ex);
		}
	}

	private ParserTreeElement(Element element)
	{
		this(element.getTagName());
		NamedNodeMap attributeNodes = element.getAttributes();
		for (int i = 0; i < attributeNodes.getLength(); i++)
			attributes.put(attributeNodes.item(i).getNodeName(), attributeNodes.item(i).getNodeValue());
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			// Text, comments and processing instructions are dropped, and recursion depth equals
			// the element nesting depth.
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				children.add(new ParserTreeElement((Element)nodes.item(i)));
		}
	}

	public String getQName()
	{
		return qName;
	}

	/** The "id" attribute, or null. */
	public String getElementId()
	{
		return searchAttributeList("id");
	}

	/** The child elements, in document order. */
	public List getChildren()
	{
		return children;
	}

	/** The value of an attribute, or null when the element has none of that name. */
	public String searchAttributeList(String name)
	{
		return attributes.get(name);
	}

	/** The value of an attribute, or the given default when the element has none of that name. */
	public String searchAttributeList(String name, String defaultValue)
	{
		String value = attributes.get(name);
		// An attribute present with an empty value gives that empty value, not the default.
		return (value != null) ? value : defaultValue;
	}
}
