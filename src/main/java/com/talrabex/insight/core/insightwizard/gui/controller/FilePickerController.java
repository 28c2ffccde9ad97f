/*
 * Button controller for file selection; the chosen files and the allowed file suffixes are held by
 * the peer view, and both methods cast that view to FilePicker and forward to it.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.FilePicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.io.File;

/**
 * FilePickerController provides GUI functionality for file selection buttons.
 * See InsightWizardConsts.FILE_PICKER for configuration details and examples.
 */
public class FilePickerController
    extends ButtonController
    implements FilePicker
{

    public FilePickerController(UINode node)
    {
        super(node);
    }

    public File[] getFiles()
    {
        FilePicker peer = (FilePicker)getPeerView();
        return peer.getFiles();
    }

    public void setFileSuffixes(String[] suffixes)
    {
        FilePicker peer = (FilePicker)getPeerView();
        peer.setFileSuffixes(suffixes);
    }

}
