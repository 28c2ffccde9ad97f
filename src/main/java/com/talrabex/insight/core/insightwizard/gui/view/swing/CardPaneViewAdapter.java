package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.Card;
import com.talrabex.insight.core.insightwizard.gui.iface.CardPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.CardLayout;

/**
 * A pane that shows one of its cards at a time, the first at the start.
 */
public class CardPaneViewAdapter extends PaneViewAdapter implements CardPane
{
	private int activePane = 0;

	public CardPaneViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	/** The cards go into a card layout, named by their index. */
	public void addChildComponents() throws InsightWizardException
	{
		getLayoutComponent().setLayout(new CardLayout());
		BaseViewAdapter[] cards = getChildBaseViews();
		// The cards are named "0", "1" and so on, so setActivePane can show them by index.
		for (int i = 0; i < cards.length; i++)
			getLayoutComponent().add(((SwingViewAdapter)cards[i]).getJComponent(), String.valueOf(i));
	}

	public int getActivePane()
	{
		return activePane;
	}

	public void setActivePane(int index) throws InsightWizardException
	{
		// The range check comes first because CardLayout.show does nothing for an unknown name.
		if (index < 0 || index >= getChildBaseViews().length)
			throw new InsightWizardException(new IndexOutOfBoundsException("No card " + index + " in " + getUINode().getParserTreeElement().getElementId()));
		activePane = index;
		((CardLayout)getLayoutComponent().getLayout()).show(getLayoutComponent(), String.valueOf(index));
	}

	/** Asks each card's controller whether the id names it. */
	public int selectPane(Object id) throws InsightWizardException
	{
		BaseViewAdapter[] cards = getChildBaseViews();
		for (int i = 0; i < cards.length; i++)
		{
			// The id is turned into text, so a null id is tested as "null".
			if (((Card)((SwingViewAdapter)cards[i]).getUINode().getBaseControllerAdapter()).evaluate(String.valueOf(id)))
			{
				setActivePane(i);
				return i;
			}
		}
		// -1 when no card's controller accepts the id; the card shown stays the same.
		return -1;
	}
}
