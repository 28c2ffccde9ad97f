package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * MenuBarController provides GUI functionality for a menubar.
 *
 */
public class MenuBarController
    extends BaseMenuController
{
    /**
     * Constructor for MenuBarController.
     * @param theUINode
     */
    public MenuBarController(UINode theUINode)
    {
        // Item registration and enabling come from BaseMenuController.
        super(theUINode);
    }
}
