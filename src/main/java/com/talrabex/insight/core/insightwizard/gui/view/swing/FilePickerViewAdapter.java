/*
 * Extends the button so that pressing it opens a multi-select open dialog, filtered by the
 * suffixes when any are set. Only an approved choice stores the files and fires the action event,
 * so a cancel keeps the files chosen before.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.FilePicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A button that, when pressed, lets the user choose files (of its suffixes, attribute
 * "suffixes" separated by commas), then fires its "action" event.
 */
public class FilePickerViewAdapter extends ButtonViewAdapter implements FilePicker
{
	private String[] suffixes = null;
	private File[] files = new File[0];

	public FilePickerViewAdapter(UINode uiNode)
	{
		super(uiNode);
		// The suffixes are split on commas as written, so "jpg, png" keeps the space before "png".
		if (getAttribute("suffixes") != null)
			suffixes = getAttribute("suffixes").split(",");
	}

	protected void pressed()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		if (suffixes != null && suffixes.length > 0)
			chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", suffixes), suffixes));
		if (chooser.showOpenDialog(getJComponent()) == JFileChooser.APPROVE_OPTION)
		{
			files = chooser.getSelectedFiles();
			super.pressed();
		}
	}

	public File[] getFiles()
	{
		return files;
	}

	public void setFileSuffixes(String[] suffixes)
	{
		this.suffixes = suffixes;
	}
}
