/*
 * Builds a pane whose back and next buttons sit right-aligned in a flow layout, with labels taken
 * from the "backtext" and "nexttext" attributes and resolved through getDisplayText. A click moves
 * the wizard's navigation map one step forward or back. The buttons array stays null until
 * createUIComponent runs, so the enable methods need that call first.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.NavigationPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.FlowLayout;
import java.util.Arrays;

import javax.swing.JButton;

/**
 * The "back" and "next" buttons that move the wizard through its steps (texts from the
 * attributes "backtext" and "nexttext").
 */
public class NavigationPaneViewAdapter extends PaneViewAdapter implements NavigationPane
{
	private JButton[] buttons;

	public NavigationPaneViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void createUIComponent() throws InsightWizardException
	{
		super.createUIComponent();
		JButton back = new JButton(getDisplayText(getAttribute("backtext", "< Back")));
		// setNavigationItemsEnabled matches on this name, so passing {"back"} affects only this
		// button.
		back.setName("back");
		back.addActionListener(e -> move(false));
		JButton next = new JButton(getDisplayText(getAttribute("nexttext", "Next >")));
		next.setName("next");
		next.addActionListener(e -> move(true));
		buttons = new JButton[] {back, next};
		getLayoutComponent().setLayout(new FlowLayout(FlowLayout.RIGHT));
		getLayoutComponent().add(back);
		getLayoutComponent().add(next);
	}

	private void move(boolean forward)
	{
		try
		{
			if (forward)
				getUINode().getUIManager().getWizard().getNavigationMap().next();
			else
				getUINode().getUIManager().getWizard().getNavigationMap().back();
		}
		catch (InsightWizardException ex)
		{
			// A navigation failure is logged here rather than thrown out of the action listener.
			logException(ex);
		}
	}

	public JButton[] getButtons()
	{
		return buttons;
	}

	public void setNavigationEnabled(boolean navigationEnabled)
	{
		for (JButton button : buttons)
			button.setEnabled(navigationEnabled);
	}

	public void setNavigationItemsEnabled(String[] itemNames, boolean navigationEnabled)
	{
		for (JButton button : buttons)
		{
			// Names must match exactly, and buttons not listed keep their current state.
			if (Arrays.asList(itemNames).contains(button.getName()))
				button.setEnabled(navigationEnabled);
		}
	}
}
