/*
 * Card pane controller that holds no state of its own: each card-pane call casts the peer view to
 * CardPane and forwards to it, so the active index and the pane selection live in the view.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.CardPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * CardPaneController provides GUI functionality for a card pane.  See InsightWizardConsts.CARD_PANE for configuration
 * details and examples.
 */
public class CardPaneController
    extends PaneController
    implements CardPane
{
    public CardPaneController(UINode theUINode)
    {
        super(theUINode);
    }

    public int getActivePane() throws InsightWizardException
    {
        CardPane pane = (CardPane)getPeerView();
        return pane.getActivePane();
    }

    public void setActivePane(int index) throws InsightWizardException
    {
        CardPane pane = (CardPane)getPeerView();
        pane.setActivePane(index);
    }

    /**
     * Returns whatever int the view's selectPane reports for the given id; this controller adds no
     * lookup or checking.
     */
    public int selectPane(Object iD) throws InsightWizardException
    {
        CardPane view = (CardPane)getPeerView();
        return view.selectPane(iD);
    }
}
