/*
 * Dialog controller that fires validation events and hands dialog removal to the peer view. On
 * activation it takes out any headers stored under the dialog ok and cancel event names, saves
 * them, and registers those names afresh. On deactivation it drops the registered entries and puts
 * the saved headers back. onActivate must therefore run before onDeactivate for the saved headers
 * to be restored.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.IWValidationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.DialogPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;

/**
 * DialogController provides GUI functionality for a dialog pane.
 */
public class DialogController
    extends DefaultController
        implements InsightWizardConsts, DialogPane
{
    /**
     * Header saved by onActivate and restored by onDeactivate; null between those calls or when no
     * header was stored.
     */
    IWEventHeader okHeader;
    IWEventHeader cancelHeader;

    public DialogController(UINode theUINode)
    {
        super(theUINode);
    }

    public void setValid(boolean isValid)
    {
        try
        {
            // A failure to build or fire the validation event is swallowed, so setValid gives no
            // sign of it.
            IWValidationEvent validationEvent = (IWValidationEvent)createEvent(7, "event_validate");
            validationEvent.setValidState(isValid);
            validationEvent.fireEvent();
        }
        catch (InsightWizardException excp)
        {

        }
    }

    public void removeDialog(int button)
        throws InsightWizardException
    {
        DialogPane peer = (DialogPane)getPeerView();
        peer.removeDialog(button);
    }

    public void onActivate(IWEventBase s)
        throws InsightWizardException
    {
        // handle the dialog specific button processing
        okHeader = (IWEventHeader)eventMap.get("event_dialog_ok");
        cancelHeader = (IWEventHeader)eventMap.get("event_dialog_cancel");
        eventMap.remove("event_dialog_ok");
        eventMap.remove("event_dialog_cancel");
        registerEvent("event_dialog_ok");
        registerEvent("event_dialog_cancel");

        super.onActivate(s);
    }

    public void onDeactivate(IWEventBase event)
        throws InsightWizardException
    {
        super.onDeactivate(event);

        eventMap.remove("event_dialog_cancel");
        eventMap.remove("event_dialog_ok");
        // Only headers that existed before activation are put back, then the saved fields are
        // cleared.
        if (okHeader != null)   eventMap.put("event_dialog_ok", okHeader);
        if (cancelHeader != null)   eventMap.put("event_dialog_cancel", cancelHeader);

        okHeader = null;
        cancelHeader = null;
    }
}
