/*
 * Pane controller that turns navigation on or off, either as a whole or for named items, by
 * casting the peer view to NavigationPane and forwarding the call; the enabled state lives in the
 * view.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.NavigationPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * A NavigationPaneController handles enabling and disabling to navigation
 * elements as well as default controller functions.
 */
public class NavigationPaneController
    extends PaneController
    implements NavigationPane
{
    /**
     * Constructor for NavigationPaneController
     */
    public NavigationPaneController(UINode theUINode)
    {
        super(theUINode);
    }

    public void setNavigationEnabled(boolean navigationEnabled)
    {
        NavigationPane peer = (NavigationPane)getPeerView();
        peer.setNavigationEnabled(navigationEnabled);
    }

    /**
     * Passes one flag for all the given item names; matching names to items is left to the view.
     */
    public void setNavigationItemsEnabled(String[] itemNames, boolean navigationEnabled)
    {
		NavigationPane npPeer = (NavigationPane)getPeerView();
		npPeer.setNavigationItemsEnabled(itemNames, navigationEnabled);
	}
}
