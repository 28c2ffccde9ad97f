package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * HelpPaneController provides GUI functionality for a help pane.  See
 * InsightWizardConsts.HELP_PANE for configuration details and examples.
 *
 */
public class HelpPaneController
    extends HTMLPaneController
{
    /**
     * Behaves exactly as HTMLPaneController; text is set and read the same way.
     */
    public HelpPaneController(UINode theUINode)
    {
        super(theUINode);
    }
}
