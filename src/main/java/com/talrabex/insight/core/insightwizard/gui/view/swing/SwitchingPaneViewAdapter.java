package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.SwitchingPane;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * A pane of buttons (button group, button pane) that shows the buttons of its selector's subset
 * (attribute "selector") and those that have no subset.
 */
public class SwitchingPaneViewAdapter extends PaneViewAdapter implements SwitchingPane
{
	private String selector;

	public SwitchingPaneViewAdapter(UINode uiNode)
	{
		super(uiNode);
		// Read once here; setSelector later replaces it.
		selector = getAttribute("selector");
	}

	public void doLayout()
	{
		// Applied at layout time, when the child components exist.
		setSelector(selector);
	}

	public String getSelector()
	{
		return selector;
	}

	public void setSelector(String selector)
	{
		this.selector = selector;
		for (BaseViewAdapter child : getChildBaseViews())
		{
			SwingViewAdapter view = (SwingViewAdapter)child;
			// Children that are not Switchable, or have no "subset", keep their visibility
			// whatever the selector is.
			if (view instanceof Switchable && view.getAttribute("subset") != null)
				view.getJComponent().setVisible(((Switchable)view).evaluate(selector));
		}
		// Revalidated so the layout recomputes after buttons are shown or hidden.
		getJComponent().revalidate();
	}
}
