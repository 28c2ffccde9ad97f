/*
 * Drop pane controller that forwards drop-target setup, flavors, drag actions and drop types to
 * the peer view, and hands dropped data to the peer model. Its state lives in the view and the
 * model; the no-argument setup does nothing and getDropTarget always returns null.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.DropPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.view.swing.DropPaneViewAdapter;

/**
 * DropPaneController provides GUI functionality for a drop pane.  See
 * InsightWizardConsts.DROP_PANE for configuration details and examples.
 */
public class DropPaneController
    extends PaneController
    implements DropPane
{
    public DropPaneController(UINode uiNode)
    {
        super(uiNode);
    }

    /**
     * Casts to the Swing DropPaneViewAdapter rather than the DropPane interface, so the peer view
     * must be that concrete class.
     */
    public void setupDropTarget(UINode dragSource)
    {
        ((DropPaneViewAdapter) getPeerView()).setupDropTarget(dragSource);
    }

    public void setupDropTarget()
    {
    }

    public BaseModelAdapter getDropTarget()
    {
        return null;
    }

    public TransferableFlavor[] getTransferableFlavors()
    {
        return ((DropPane) getPeerView()).getTransferableFlavors();
    }

    public void setTransferableFlavors(TransferableFlavor flavors[])
    {
        ((DropPane) getPeerView()).setTransferableFlavors(flavors);
    }

    public int[] getDragActions()
    {
        return ((DropPane) getPeerView()).getDragActions();
    }

    public void setDragActions(int[] actions)
    {
        ((DropPane) getPeerView()).setDragActions(actions);
    }

    public void setDropTypes(Class[] types)
    {
        ((DropPane) getPeerView()).setDropTypes(types);
    }

    /**
     * Unlike the other calls, dropped data goes to the peer model, which must implement DropPane.
     */
    public void processDrops(Object data)
    {
        ((DropPane) getPeerModel()).processDrops(data);
    }
}
