package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.MenuChoice;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * MenuChoiceController provides GUI functionality for menu choices.  See InsightWizardConsts.MENU_CHOICE for
 * configuration details and examples.
 */
public class MenuChoiceController
    extends DefaultController
    implements MenuChoice
{

    public MenuChoiceController(UINode theUINode)
    {
        super(theUINode);
    }

    /**
     * Enabling goes to the peer view, which must implement MenuChoice; this class does not extend
     * EnabledObjectController.
     */
    public void setEnabled(boolean isEnabled)
    {
        MenuChoice peer = (MenuChoice)getPeerView();
        peer.setEnabled(isEnabled);
    }

}
