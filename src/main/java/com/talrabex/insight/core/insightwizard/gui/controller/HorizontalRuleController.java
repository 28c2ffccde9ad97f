package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * HorizontalRuleController provides GUI functionality for a horizontal rule.
 */

public class HorizontalRuleController
    extends DefaultController
{
    /**
     * Only default controller behaviour; the rule has no state of its own.
     */
    public HorizontalRuleController(UINode theUINode)
    {
        super(theUINode);
    }
}
