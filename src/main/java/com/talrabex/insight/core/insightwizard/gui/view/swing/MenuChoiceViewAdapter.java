/*
 * Backs a menu choice with a JMenuItem that is set up on each activation from the node's action,
 * accel, mask and enabled attributes. The action becomes a type 4 menu event that lists this
 * adapter as an event controller. The event system can then call eventEnabled or eventDisabled to
 * switch the item, and both also pass the change to the parent view.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.IWMenuEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.EventController;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.MenuChoice;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.swing.UIKeyStroke;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;


public class MenuChoiceViewAdapter extends SwingViewAdapter implements EventController, MenuChoice
{
	public MenuChoiceViewAdapter(UINode aNode)
	{
		super(aNode);
	}

	public void createUIComponent()
		throws InsightWizardException
	{
		// These are global Swing defaults, written again on each creation and applying to every
		// menu item that reads them afterwards.
		UIManager.put("MenuItem.disabledForeground",
			new ColorUIResource(Color.darkGray));
		UIManager.put("MenuItem.acceleratorForeground",
			new ColorUIResource(new Color(16,16,16)));

		setJComponent(new JMenuItem());
	}

	public void onActivate(IWEventBase controllerEv)
		throws InsightWizardException
	{
		super.onActivate(controllerEv);



		String action = getAttribute("action");
		if (action != null) {
			// The action is set before the text, so setText then replaces any text that setAction
			// took from the action.
			getJMenuItem().setAction(createMenuEvent(action));
		}

		getJMenuItem().setText(getDisplayText());

		String accel = getAttribute("accel");
		if (accel != null) {
			getJMenuItem().setAccelerator(createKeyStroke(accel));
		}

		getJMenuItem().setFocusable(true);

		// Only the string "true", in any case, enables the item; a missing attribute or any other
		// value disables it.
		boolean enabledAttr = new Boolean(getAttribute("enabled")).booleanValue();
		setEnabled(enabledAttr);

	}


	private KeyStroke createKeyStroke(String aString)
		throws InsightWizardException
	{
		// The optional mask attribute is passed along with the key string.
		return UIKeyStroke.getKeyStroke(aString, getAttribute("mask"));
	}

	public void setActionListener(ActionListener aListener)
	{
		// Each call adds another listener; none are removed.
		getJMenuItem().addActionListener(aListener);
	}

	JMenuItem getJMenuItem() {
		return (JMenuItem)getJComponent();
	}

	public IWMenuEvent createMenuEvent(String anID)
		throws InsightWizardException
	{
		IWMenuEvent event = (IWMenuEvent)createEvent(4, anID);
		event.getEventHeader().addEventController(this);
		return event;
	}

	public void setEnabled() {
		// The parent is enabled before the item itself.
		getParentView().setEnabled();
		setEnabled(true);
	}

	public void setEnabled(boolean trueFalse) {
		getJMenuItem().setEnabled(trueFalse);
	}

	/**
	 * Left empty, so no initial sizes are calculated for a menu item.
	 */
	protected void calculateInitialSizes() {}

	public void setDisabled() {
		// Disables this view, then its parent, then the menu item.
		super.setDisabled();
		getParentView().setDisabled();
		setEnabled(false);
	}

		// Implementation of EventController

	public void eventDisabled(IWEventHeader anEvent) {
		setDisabled();
	}

	public void eventEnabled(IWEventHeader anEvent) {
		setEnabled();
	}
}
