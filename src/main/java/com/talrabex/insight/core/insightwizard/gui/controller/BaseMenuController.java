package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.view.swing.MenuChoiceViewAdapter;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import java.util.Hashtable;

/**
 * BaseMenuController is the base class for menu bar & menu system controllers.
 * It provides the ability to register menu items with their controlling menu.
 */
public class BaseMenuController
    extends DefaultController
{
    /**
     * Maps each element id to its menu item node. Registering a second item with the same id
     * replaces the first.
     */
    Hashtable itemTable = new Hashtable();

    /**
     * Constructor for BaseMenuController.
     * @param theUINode
     */
    public BaseMenuController(UINode theUINode)
    {
        super(theUINode);
    }

    public void enableMenuItem(String id, boolean enable)
    {
        // Unknown ids are ignored. A registered item's view adapter must be a
        // MenuChoiceViewAdapter or the cast throws.
        UINode node = (UINode)itemTable.get(id);
        if (node != null)
            ((MenuChoiceViewAdapter)node.getBaseViewAdapter()).setEnabled(enable);
    }

    public void registerMenuItem(UINode menuItem)
    {
        ParserTreeElement element = menuItem.getParserTreeElement();
        String elementId = element.getElementId();
        // A null element id throws NullPointerException here, since Hashtable rejects null keys.
        itemTable.put(elementId, menuItem);
    }
}
