package com.talrabex.insight.core.util;

/**
 * Constants shared by the program's parts.
 */
public class CoreConstants
{
	/** Extensions of the files that media creation copies as misc files. */
	public static final String[] DEFAULT_MISC_FILE_EXTS = {".pdf", ".txt", ".doc", ".rtf"};
}
