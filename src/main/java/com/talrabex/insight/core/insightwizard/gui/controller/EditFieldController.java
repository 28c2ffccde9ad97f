package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * EditFieldController provides GUI functionality for an edit field.  See
 * InsightWizardConsts.EDIT_FIELD for configuration details and examples.
 */
public class EditFieldController
    extends TextFieldController
{
    /**
     * Behaves exactly as TextFieldController; ChoiceFieldController builds on it.
     */
    public EditFieldController(UINode theUINode)
    {
        super(theUINode);
    }
}
