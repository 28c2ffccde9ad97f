package com.talrabex.insight.core.insightwizard.gui.iface;

import java.io.File;

/** A button that picks files. */
public interface FilePicker
{
	/** The files chosen last, or an empty array. */
	public File[] getFiles();

	/** The suffixes ("jpg", "png") of the files offered; null or empty offers all. */
	public void setFileSuffixes(String[] suffixes);
}
