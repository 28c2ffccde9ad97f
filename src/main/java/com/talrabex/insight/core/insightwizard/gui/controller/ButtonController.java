package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Button;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * A simple button implementation. See <code>InsightWizardConstants.BUTTON</code> for a
 * description of button attributes and configurations.
 */
public class ButtonController
    extends AbstractButtonController
    implements Button
{
    /**
     * Constructor for ButtonController.
     * @param node
     */
    public ButtonController(UINode node)
    {
        // Adds nothing to AbstractButtonController; subset handling and enabling come from the
        // parent.
        super(node);
    }
}
