/*
 * Builds a JPopupMenu from the node's child views in child order: separators, nested menus (each
 * built through buildMenuTree) and menu choice items, with the background taken from "bgcolor".
 * isConstructed lets doLayout build the tree only when createUIComponent has not already done so.
 * The popup's enabled state follows its children: it is enabled when at least one child menu or
 * menu choice is enabled.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;

import javax.swing.JPopupMenu;

public class PopupViewAdapter extends SwingViewAdapter
{
    protected boolean isConstructed = false;

    public PopupViewAdapter(UINode uiNode)
    {
        super(uiNode);
    }

    public void createUIComponent() throws InsightWizardException
    {
        setJComponent(new JPopupMenu());
        buildPopupTree();
        isConstructed = true;

        getJPopupMenu().setBackground(InsightWizardUtils.decodeColor(getAttribute("bgcolor")));
        setEnabledState();
    }

    public JPopupMenu getJPopupMenu()
    {
        return (JPopupMenu)getJComponent();
    }

    public void doLayout() throws InsightWizardException
    {
        if(!isConstructed)
        {
            buildPopupTree();
            isConstructed = true;
        }
    }

    /**
     * Unlike MenuViewAdapter, no action listener is passed down to the children here.
     */
    private void buildPopupTree() throws InsightWizardException
    {
        BaseViewAdapter[] children = getUINode().getChildBaseViews();
        for(int i = 0; i < children.length; i++)
        {
            if(children[i] instanceof SeparatorViewAdapter)
                getJPopupMenu().addSeparator();
            else if(children[i] instanceof MenuViewAdapter)
            {
                MenuViewAdapter menuView = (MenuViewAdapter)children[i];
                menuView.buildMenuTree();
                getJPopupMenu().add(menuView.getJMenu());
            }
            else if(children[i] instanceof MenuChoiceViewAdapter)
            {
                MenuChoiceViewAdapter menuChoiceView = (MenuChoiceViewAdapter)children[i];
                getJPopupMenu().add(menuChoiceView.getJMenuItem());
            }
        }
    }

    /**
     * Stops at the first enabled menu or choice; separators and other children are skipped, so a
     * popup with none of those is disabled. Example: a separator, a disabled choice and an enabled
     * menu give an enabled popup.
     */
    private void setEnabledState()
    {
        boolean isEnabled = false;
        BaseViewAdapter[] children = getUINode().getChildBaseViews();
        for(int i = 0; i < children.length && !isEnabled; i++)
        {
            if(children[i] instanceof MenuViewAdapter)
                isEnabled = ((MenuViewAdapter)children[i]).getJMenu().isEnabled();
            else if(children[i] instanceof MenuChoiceViewAdapter)
                isEnabled = ((MenuChoiceViewAdapter)children[i]).getJMenuItem().isEnabled();
        }

        if(isEnabled)
            super.setEnabled();
        else
            super.setDisabled();
    }

    /**
     * setEnabled and setDisabled both recompute the state from the children, so the result does
     * not depend on which one was called.
     */
    public void setEnabled()
    {
        setEnabledState();
    }

    public void setDisabled()
    {
        setEnabledState();
    }
}
