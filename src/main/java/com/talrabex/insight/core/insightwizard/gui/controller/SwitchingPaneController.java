package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.SwitchingPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * SwitchingPaneController provides GUI functionality for a pane of buttons that shows one subset
 * of them at a time: the buttons whose "subset" is the pane's selector (attribute "selector").
 */
public class SwitchingPaneController
    extends PaneController
    implements SwitchingPane
{
    public SwitchingPaneController(UINode uiNode) throws InsightWizardException
    {
        super(uiNode);
    }

    public String getSelector()
    {
        // The view must implement SwitchingPane itself; the state is not kept in this controller.
        return ((SwitchingPane)getPeerView()).getSelector();
    }

    public void setSelector(String selector)
    {
        ((SwitchingPane)getPeerView()).setSelector(selector);
    }
}
