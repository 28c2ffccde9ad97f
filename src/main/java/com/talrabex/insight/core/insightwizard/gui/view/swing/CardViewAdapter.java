package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.Card;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * A card of a card pane, named by its id.
 */
public class CardViewAdapter extends PaneViewAdapter implements Card
{
	public CardViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public boolean evaluate(String elementId)
	{
		// A null id matches no card, not even one without an element id.
		return elementId != null && elementId.equals(getUINode().getParserTreeElement().getElementId());
	}
}
