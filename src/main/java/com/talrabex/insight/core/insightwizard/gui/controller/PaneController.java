package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWValidationEvent;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardPane;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;

/**
 * PaneController is a very simple implementation of an enclosure for other
 * UI components.  It can be used independently or in conjunction with
 * Pane controller sub classes.
 */
public class PaneController
    extends DefaultController
         implements InsightWizardConsts, WizardPane
{
    public PaneController(UINode uiNode)
    {
        super(uiNode);
    }

    /**
     * Set the validation state of this pane.
     */
    public void setValid(boolean isValid)
    {
        // Any failure creating or firing the validation event is swallowed, so callers get no sign
        // that validation was not reported.
        try
        {
            IWValidationEvent validationEvent = (IWValidationEvent)createEvent(7, "event_validate");
            validationEvent.setValidState(isValid);
            validationEvent.fireEvent();
        }
        catch (InsightWizardException excp)
        {

        }
    }

    public void updateTitledBorder()
    {
        Object peerView = getPeerView();

        // A peer view that is not a WizardPane is skipped rather than cast, so this call never
        // throws for other view types.
        if(peerView instanceof WizardPane)
            ((WizardPane)peerView).updateTitledBorder();
    }
}
