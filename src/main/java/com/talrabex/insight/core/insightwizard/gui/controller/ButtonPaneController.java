package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * ButtonPaneController provides GUI functionality for switching pane button
 * groups.  See InsightWizardConsts.BUTTON_PANE for configuration details and
 * examples.
 */
public class ButtonPaneController
    extends SwitchingPaneController
{
    /**
     * Behaves exactly as SwitchingPaneController; the constructor only passes on the node and any
     * InsightWizardException.
     */
    public ButtonPaneController(UINode node)
        throws InsightWizardException
    {
        super(node);
    }
}
