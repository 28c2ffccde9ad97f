package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * DragPaneController provides GUI functionality for a drag pane.  See
 * InsightWizardConsts.DRAG_PANE for configuration details and examples.
 */
public class DragPaneController
    extends PaneController
{

    /**
     * Behaves exactly as PaneController.
     */
    public DragPaneController(UINode uiNode)
    {
        super(uiNode);
    }

}
