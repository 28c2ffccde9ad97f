package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * MenuController provides GUI functionality for a menu.
 *
 */
public class MenuController
    extends DefaultController
{
	
    /**
     * Only default controller behaviour; item registration is on BaseMenuController, not here.
     */
    public MenuController(UINode theUINode)
    {
        super(theUINode);
    }

}
