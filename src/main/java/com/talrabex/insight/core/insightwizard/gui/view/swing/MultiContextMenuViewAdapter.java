/*
 * Base for list-like views that can show two context menus, one for a click on an item and one for
 * a click elsewhere. createUIComponent sorts the child popup views, keeping the one whose element
 * name is "itemmenu" as the item menu and handing the others to the superclass, and then lets the
 * subclass set up its events. associateContextMenu attaches a mouse listener to the popup
 * component. On the platform's popup trigger, that listener asks the subclass which item lies
 * under the pointer and shows the matching menu.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.ListElement;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

public abstract class MultiContextMenuViewAdapter extends SwingViewAdapter
{
    protected PopupViewAdapter itemMenu;

    public MultiContextMenuViewAdapter(UINode uiNode)
    {
        super(uiNode);
    }

    /**
     * Every child is cast to SwingViewAdapter, so a child of any other type throws
     * ClassCastException here. The popups are registered before setupEventSupport, so both menu
     * fields are already set when it runs.
     */
    public void createUIComponent() throws InsightWizardException
    {
        BaseViewAdapter[] children = getChildBaseViews();
        for(int i = 0; i < children.length; i++)
        {
            SwingViewAdapter view = (SwingViewAdapter)children[i];
            if(view instanceof PopupViewAdapter)
                addPopupMenu((PopupViewAdapter)view);
        }
        setupEventSupport();
    }

    protected abstract void setupEventSupport() throws InsightWizardException;

    public abstract List getSelectedElements();

    /**
     * Only an element named exactly "itemmenu" becomes the item menu, and if several are present
     * the last one wins. Any other popup goes to the superclass version.
     */
    protected void addPopupMenu(PopupViewAdapter popupMenu)
    {
        if(popupMenu.getUINode().getParserTreeElement().getQName().equals("itemmenu"))
            this.itemMenu = popupMenu;
        else super.addPopupMenu(popupMenu);
    }

    /**
     * Returns null when the event is not over an item, and showPopup then uses the general popup.
     */
    protected abstract ListElement getSelectedItem(MouseEvent evt);

    protected void associateContextMenu()
    {
        // With neither menu present, no mouse listener is attached.
        if(popupMenu == null && itemMenu == null) return;
        getPopupComponent(uiNode).addMouseListener(
                                    new MouseAdapter()
                                    {
                                        // Both press and release are checked because Swing reports
                                        // isPopupTrigger on press on some platforms and on release
                                        // on others.
                                        public void mousePressed(MouseEvent evt)
                                        {
                                            showPopup(evt);
                                        }

                                        public void mouseReleased(MouseEvent evt)
                                        {
                                            showPopup(evt);
                                        }

                                        private void showPopup(MouseEvent evt)
                                        {
                                            if(evt.isPopupTrigger())
                                            {
                                                Component componentInvoker = evt.getComponent();
                                                // If the pointer is over an item and an item menu
                                                // exists, only the item menu is considered; when
                                                // that menu is disabled nothing shows, not even the
                                                // general popup. Otherwise the general popup shows
                                                // if it exists and is enabled. Menus open at the
                                                // event's coordinates, relative to the component
                                                // that received the event.
                                                if(getSelectedItem(evt) != null && itemMenu != null)
                                                {
                                                    if(itemMenu.getJPopupMenu().isEnabled())
                                                        itemMenu.getJPopupMenu()
                                                                .show(componentInvoker, evt.getX(),
                                                                      evt.getY());
                                                }
                                                else
                                                {
                                                    if(popupMenu != null
                                                       && popupMenu.getJPopupMenu().isEnabled())
                                                        popupMenu.getJPopupMenu()
                                                                 .show(componentInvoker, evt.getX(),
                                                                       evt.getY());
                                                }
                                            }
                                        }
                                    });
    }
}
