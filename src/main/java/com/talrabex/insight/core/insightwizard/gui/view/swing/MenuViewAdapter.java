/*
 * Wraps a JMenu for a UI node and fills it from the node's child views: separators become menu
 * separators, nested menu views are built recursively and added as submenus, and choice views add
 * their menu items. The first action listener on this menu is handed to each nested menu and
 * choice before it is added, so a listener set at the top reaches the whole tree.
 * createUIComponent must run first, because every other method reaches the JMenu through getJMenu.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.event.ActionListener;

import javax.swing.JMenu;

public class MenuViewAdapter extends SwingViewAdapter
{
    public MenuViewAdapter(UINode uiNode)
    {
        super(uiNode);
    }

    public void createUIComponent() throws InsightWizardException
    {
        setJComponent(new JMenu(getDisplayText()));
    }

    /**
     * Package-private so that PopupViewAdapter can add this menu to its popup after building it.
     */
    JMenu getJMenu()
    {
        return (JMenu)getJComponent();
    }

    public void setActionListener(ActionListener listener)
    {
        getJMenu().addActionListener(listener);
    }

    /**
     * Children are added in the node's child order, so menu order follows that order. The listener
     * is read from this menu before each child is built, so it must be set through
     * setActionListener before this call to reach the children. With no listener, children are
     * added without one.
     */
    void buildMenuTree() throws InsightWizardException
    {
        ActionListener[] actionListeners;
        BaseViewAdapter[] children = getUINode().getChildBaseViews();
        for(int i = 0; i < children.length; i++)
        {
            if(children[i] instanceof SeparatorViewAdapter)
                getJMenu().addSeparator();
            else if(children[i] instanceof MenuViewAdapter)
            {
                MenuViewAdapter menuView = (MenuViewAdapter)children[i];
                actionListeners = getJMenu().getActionListeners();
                if(actionListeners != null && actionListeners.length > 0)
                    menuView.setActionListener(actionListeners[0]);
                menuView.buildMenuTree();
                getJMenu().add(menuView.getJMenu());
            }
            else if(children[i] instanceof MenuChoiceViewAdapter)
            {
                MenuChoiceViewAdapter menuChoiceView = (MenuChoiceViewAdapter)children[i];
                actionListeners = getJMenu().getActionListeners();
                if(actionListeners != null && actionListeners.length > 0)
                    menuChoiceView.setActionListener(actionListeners[0]);
                getJMenu().add(menuChoiceView.getJMenuItem());
            }
        }
        setEnabledState();
    }

    public void onActivate(IWEventBase base) throws InsightWizardException
    {
        super.onActivate(base);

        // Only the first character of "accel" becomes the mnemonic, so "File" gives 'F'; a missing
        // attribute leaves the mnemonic unchanged.
        String chars = getAttribute("accel");
        if(chars != null) getJMenu().setMnemonic(chars.toCharArray()[0]);
        setEnabledState();
    }

    private void setEnabledState()
    {
        getJMenu().setEnabled(true);
    }

    public void setEnabled()
    {
        setEnabledState();
    }

    public void setDisabled()
    {
        setEnabledState();
    }
}
