package com.talrabex.insight.server;

/**
 * Debug output for the whole program.
 */
public class Debug
{
	/**
	 * Prints a debug message to standard output.
	 *
	 * @param msg what to output
	 * @param level the debug level of the message
	 */
	public static void debugOut(String msg, int level)
	{
		// Every level prints alike, to standard output.
		System.out.println(msg);
	}
}
