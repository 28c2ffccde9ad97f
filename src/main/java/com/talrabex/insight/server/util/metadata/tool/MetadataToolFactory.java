package com.talrabex.insight.server.util.metadata.tool;

import java.io.File;

/**
 * Makes the metadata tool: exiftool.
 */
public class MetadataToolFactory
{
	/** The exiftool program found on the PATH. */
	public static MetadataTool getMetadataTool()
	{
		// Nothing is checked here; a missing exiftool shows only as an IOException on the first
		// run.
		return new MetadataTool("exiftool");
	}

	/**
	 * The metadata program of the given name in the given directory.
	 * @return null when there is no such program
	 */
	public static MetadataTool getMetadataTool(String installDir, String toolName)
	{
		// A null toolName means exiftool. canExecute is false for a missing file as well, so that
		// case also gives null.
		File program = new File(installDir, (toolName != null) ? toolName : "exiftool");
		return program.canExecute() ? new MetadataTool(program.getPath()) : null;
	}
}
