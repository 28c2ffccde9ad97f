package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * ButtonGroupController provides GUI functionality for switching pane button
 * groups.  See InsightWizardConsts.BUTTON_GROUP for configuration details and
 * examples.
 */
public class ButtonGroupController
    extends SwitchingPaneController
{
    /**
     * Behaves exactly as SwitchingPaneController; the constructor only passes on the node and any
     * InsightWizardException.
     */
    public ButtonGroupController(UINode node)
        throws InsightWizardException
    {
        super(node);
    }
}
