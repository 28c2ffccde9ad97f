package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Card;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * CardController is the GUI functionality a single card in a card pane.  See
 * InsightWizardConsts.CARD_PANE for configuration details and examples.
 */
public class CardController
    extends PaneController
    implements Card
{
    public CardController(UINode uiNode)
    {
        super(uiNode);
    }

    /**
     * Matching is decided by the peer view, which must implement Card or the cast throws
     * ClassCastException.
     */
    public boolean evaluate(String elementId)
    {
        Card view = (Card)getPeerView();
        return view.evaluate(elementId);
    }
}
