package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.HTMLPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * HTMLPaneController provides GUI functionality for an HTML pane.  See InsightWizardConsts.HTML_PANE for
 * configuration details and examples.
 */
public class HTMLPaneController
    extends PaneController
    implements HTMLPane
{
    public HTMLPaneController(UINode theUINode)
    {
        super(theUINode);
    }

    /**
     * The text is held by the peer view, which must implement HTMLPane. This controller keeps no
     * copy.
     */
    public String getHTMLText()
    {
        HTMLPane peerView = (HTMLPane)getPeerView();
        return peerView.getHTMLText();
    }

    public void setHTMLText(String htmlText)
    {
        HTMLPane peerView = (HTMLPane)getPeerView();
        peerView.setHTMLText(htmlText);
    }

}
