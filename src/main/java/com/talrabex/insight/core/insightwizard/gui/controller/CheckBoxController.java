package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.CheckBox;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * CheckBoxController provides GUI functionality for a checkbox.  See
 * InsightWizardConsts.CHECKBOX for configuration details and examples.
 */
public class CheckBoxController
    extends SelectableController
    implements CheckBox
{
    /**
     * Constructor for CheckBoxController.
     * @param theUINode
     */
    public CheckBoxController(UINode theUINode)
    {
        // All checkbox state handling is inherited from SelectableController; this class only adds
        // the CheckBox type.
        super(theUINode);
    }
}
