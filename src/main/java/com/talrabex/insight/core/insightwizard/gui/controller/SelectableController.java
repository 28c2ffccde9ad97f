package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.CheckBox;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * SelectableController provides GUI functionality for a control that is selected or not; the
 * state lives in the peer view, which must implement CheckBox.
 */
public class SelectableController
    extends EnabledObjectController
{
    public SelectableController(UINode uiNode)
    {
        super(uiNode);
    }

    public boolean isSelected()
    {
        // The node's view must implement CheckBox, or the cast fails.
        return ((CheckBox)getPeerView()).isSelected();
    }

    public void setSelected(boolean selected)
    {
        ((CheckBox)getPeerView()).setSelected(selected);
    }
}
