package com.talrabex.insight.core.util;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an XML document element by element: the header first, then each element on its own
 * line, indented by its depth.
 */
public class XMLWriter implements XMLConstants
{
	private Writer writer;
	private String indent;
	/**
	 * Holds the names of the open elements, innermost first. Its size is the indent depth of the
	 * next line written.
	 */
	private Deque<String> openElements = new ArrayDeque<String>();

	/**
	 * Starts a document.
	 * @param writer where the document goes; the caller closes it
	 * @param docTypeElement the root element named in a DOCTYPE line, or null for none
	 * @param dtdFileName the DTD file (in the dtd directory) that the DOCTYPE line names
	 * @param indent the indent of one level of depth
	 */
	public XMLWriter(Writer writer, String docTypeElement, String dtdFileName, String indent) throws IOException
	{
		this.writer = writer;
		this.indent = indent;
		// The header is written at once, so the writer must be ready when this object is made.
		writer.write(XML_HEADER_TAG + NEW_LINE);
		if (docTypeElement != null)
			writer.write(START_TAG + DOCTYPE_ELEMENT + " " + docTypeElement + " " + SYSTEM_ELEMENT + " \""
				+ DTD_FILE_DIRECTORY_NAME + "/" + dtdFileName + "\"" + CLOSE_TAG + NEW_LINE);
	}

	/** Opens an element. */
	public void appendElement(String name) throws IOException
	{
		appendElement(name, null, null, null, false);
	}

	/**
	 * Writes an element with attributes.
	 * @param text the element's text, when it is closed at once
	 * @param close whether the element is closed at once; otherwise it stays open
	 */
	public void appendElement(String name, String[] attributeNames, String[] attributeValues, String text, boolean close) throws IOException
	{
		StringBuilder line = new StringBuilder(START_TAG).append(name);
		// attributeValues must be at least as long as attributeNames. A null attributeNames writes
		// no attributes.
		for (int i = 0; attributeNames != null && i < attributeNames.length; i++)
			line.append(' ').append(attributeNames[i]).append("=\"").append(escape(attributeValues[i])).append('"');
		line.append(CLOSE_TAG);
		// A closed element takes one line, <name a="v">text</name>. A null text gives an empty
		// element.
		if (close)
			line.append(text == null ? "" : escape(text)).append(CLOSE_TAG_OPEN).append(name).append(CLOSE_TAG);
		// The line is written before the push, so an opened element sits at its parent's depth and
		// its children one level deeper.
		writeLine(line.toString());
		if (!close)
			openElements.push(name);
	}

	/** Writes an element holding the given text. */
	public void appendAndCloseElement(String name, String text) throws IOException
	{
		appendElement(name, null, null, text, true);
	}

	/** Writes an element holding the given number. */
	public void appendAndCloseElement(String name, int value) throws IOException
	{
		appendAndCloseElement(name, String.valueOf(value));
	}

	/** Closes the innermost open element, the one named. */
	public void closeElement(String name) throws IOException
	{
		// Popping before writing lines the closing tag up with its opening tag. The name is not
		// compared with the open one, and an empty stack throws NoSuchElementException.
		openElements.pop();
		writeLine(CLOSE_TAG_OPEN + name + CLOSE_TAG);
	}

	public void flush() throws IOException
	{
		writer.flush();
	}

	private void writeLine(String line) throws IOException
	{
		for (int i = 0; i < openElements.size(); i++)
			writer.write(indent);
		writer.write(line + NEW_LINE);
	}

	private static String escape(String text)
	{
		// & is replaced first; otherwise the & of each entity would be escaped again. Example:
		// a<"b" gives a&lt;&quot;b&quot;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
