package com.talrabex.insight.server;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Small helpers shared by the server and client code.
 */
public class InsightUtilities
{
	/**
	 * Gets the stack trace of a throwable as text.
	 *
	 * @param t the throwable
	 * @return the printed stack trace
	 */
	public static String getStackTrace(Throwable t)
	{
		StringWriter writer = new StringWriter();
		// A PrintWriter over a StringWriter needs no closing. The printed trace includes the chain
		// of causes.
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
