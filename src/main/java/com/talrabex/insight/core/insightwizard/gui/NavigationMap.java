package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.NavigationListener;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SwingViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a wizard and the moves between them. One step is shown at a time; a move
 * deactivates and hides the step shown, shows and activates the next, and tells the listeners.
 * The wizard does not move forward from a step that a pane has declared invalid.
 */
public class NavigationMap
{
	private List<WizardStep> steps = new ArrayList<WizardStep>();
	private List<NavigationListener> listeners = new ArrayList<NavigationListener>();
	/**
	 * -1 means no step has been shown. moveTo then skips deactivating an earlier step.
	 */
	private int current = -1;

	public void addStep(UINode node)
	{
		steps.add(new WizardStep(node));
	}

	public void addNavigationListener(NavigationListener listener)
	{
		listeners.add(listener);
	}

	/** The step shown, or null before the start. */
	public WizardStep getCurrentStep()
	{
		return (current >= 0) ? steps.get(current) : null;
	}

	/** Shows the first step. */
	public boolean start() throws InsightWizardException
	{
		for (WizardStep step : steps)
			((SwingViewAdapter)step.getNode().getBaseViewAdapter()).getJComponent().setVisible(false);
		return moveTo(0, "event_start");
	}

	/** Moves to the next step, unless this is the last or it is not valid. */
	public boolean next() throws InsightWizardException
	{
		// Only forward moves need a valid step. back() does not check validity.
		return getCurrentStep() != null && getCurrentStep().isValid() && moveTo(current + 1, "event_next");
	}

	/** Moves to the step before. */
	public boolean back() throws InsightWizardException
	{
		return moveTo(current - 1, "event_back");
	}

	/** Records the validity of the step that holds a control. */
	public void setValid(UINode node, boolean valid)
	{
		for (WizardStep step : steps)
		{
			// A control counts for a step when the step is the control or one of its ancestors. A
			// control in no step changes nothing.
			for (UINode n = node; n != null; n = n.getParent())
			{
				if (n == step.getNode())
					step.setValid(valid);
			}
		}
	}

	private boolean moveTo(int index, String eventId) throws InsightWizardException
	{
		if (index < 0 || index >= steps.size())
			return false;
		WizardStep destination = steps.get(index);
		IWNavigationEvent event = new IWNavigationEvent(new IWEventHeader(eventId), destination.getNode(), destination);
		for (NavigationListener listener : listeners)
		{
			if (!listener.preEventNotification(event))
			{
				// After a veto, every listener is told the move failed, including those that had
				// not yet been asked.
				for (NavigationListener told : listeners)
					told.postEventNotification(event, false);
				return false;
			}
		}
		if (current >= 0)
		{
			UINodeImpl shown = (UINodeImpl)steps.get(current).getNode();
			// The step shown is deactivated before it is hidden.
			shown.deactivate(event);
			((SwingViewAdapter)shown.getBaseViewAdapter()).getJComponent().setVisible(false);
		}
		// current is set before activation, so getCurrentStep() already returns the destination
		// while it activates.
		current = index;
		UINodeImpl next = (UINodeImpl)destination.getNode();
		((SwingViewAdapter)next.getBaseViewAdapter()).getJComponent().setVisible(true);
		next.activate(event);
		// All onNavigate calls finish before any postEventNotification, so post handlers see a
		// completed move.
		for (NavigationListener listener : listeners)
			listener.onNavigate(event);
		for (NavigationListener listener : listeners)
			listener.postEventNotification(event, true);
		return true;
	}
}
