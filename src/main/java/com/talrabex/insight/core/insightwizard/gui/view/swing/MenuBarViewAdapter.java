/*
 * Backs the node with a JMenuBar whose menus come from the node's child views, each of which must
 * be a MenuViewAdapter. The first doLayout builds the menu tree once and passes the action
 * listener, if one was set before that, to every menu. Activation re-enables the bar and every
 * menu.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.event.ActionListener;

import javax.swing.JMenuBar;


public class MenuBarViewAdapter extends SwingViewAdapter
{
	protected ActionListener listener;
	/**
	 * Guards doLayout so that the menus are built and added only once.
	 */
	protected boolean isConstructed = false;

	public MenuBarViewAdapter(UINode aNode)
	{
		super(aNode);
	}

	public void createUIComponent()
		throws InsightWizardException
	{
		setJComponent(new JMenuBar());
	}

	public void onActivate(IWEventBase controllerEv)
		throws InsightWizardException
	{
		super.onActivate(controllerEv);

		setEnabled();
	}

	public JMenuBar getJMenuBar() {
		return (JMenuBar)getJComponent();
	}

	public void setActionListener(ActionListener aListener)
	{
		listener = aListener;
	}

	public void doLayout()
		throws InsightWizardException
	{
		if (isConstructed)
			return;

		buildMenuTree();
		isConstructed = true;
	}

	private void buildMenuTree()
		throws InsightWizardException
	{
		UINode mNode = getUINode();
		BaseViewAdapter[] menus = mNode.getChildBaseViews();

		for (int i = 0; i < menus.length; i++) {
			// A child view of any other type makes this cast throw ClassCastException.
			MenuViewAdapter menu = (MenuViewAdapter)menus[i];

			if (listener != null) {
				menu.setActionListener(listener);
			}

			menu.buildMenuTree();
			getJMenuBar().add(menu.getJMenu());
		}
	}

	public void setEnabled() {
		// The bar is enabled before each child menu's setEnabled runs.
		getJMenuBar().setEnabled(true);

		BaseViewAdapter[] menus = getUINode().getChildBaseViews();

		for (int i = 0; i < menus.length; i++) {
			( (MenuViewAdapter) menus[i]).setEnabled();
		}
	}
}
