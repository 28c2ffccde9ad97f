/*
 * List pane controller that keeps no list state: the full element list and the selection are read
 * and written on the node's base view adapter, cast to ListPane on every call.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.ListPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.util.List;

/**
 * A ListPaneController handles List content management as well as default
 * Default controller functions.
 */
public class ListPaneController
    extends DefaultController
    implements ListPane
{

    /**
     * Constructor for a ListPane
     */
    public ListPaneController(UINode theUINode)
    {
        super(theUINode);
    }

    public List getElements()
    {
        // Uses uiNode.getBaseViewAdapter directly rather than getPeerView; the adapter must
        // implement ListPane or the cast throws.
        ListPane theListPane =  (ListPane)uiNode.getBaseViewAdapter();
        return theListPane.getElements();
    }

    public List getSelectedElements()
    {
        ListPane theListPane =  (ListPane)uiNode.getBaseViewAdapter();
        return theListPane.getSelectedElements();
    }

    public void selectElements(List iObjectValue)
    {
        ListPane theListPane =  (ListPane)uiNode.getBaseViewAdapter();
        theListPane.selectElements(iObjectValue);
    }

    public void setElements(List iObjectValue)
    {
        ListPane theListPane =  (ListPane)uiNode.getBaseViewAdapter();
        theListPane.setElements(iObjectValue);
    }

}
