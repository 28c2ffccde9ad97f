/*
 * Makes a menu item's event also its Swing Action, so choosing the item fires the event's
 * configured bean method. Enabled state is kept on the shared event header, so actions built on
 * one header enable and disable together.
 */
package com.talrabex.insight.core.insightwizard.gui.event;

import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.util.CoreUtilities;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * The event of a menu item, which is also the item's Swing Action: choosing the item fires it.
 */
public class IWMenuEvent extends IWEvent implements Action
{
	private Map<String, Object> values = new HashMap<String, Object>();
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public IWMenuEvent(IWEventHeader header, UINode source)
	{
		super(4, header, source);
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The ActionEvent is stored before firing so the bean method, which receives this
			// event, can read it.
			setEventObject(e);
			fireEvent();
		}
		catch (Exception ex)
		{
			// Failures are only logged, since actionPerformed cannot throw checked exceptions.
			CoreUtilities.logException("menu event " + getEventID(), ex);
		}
	}

	public Object getValue(String key)
	{
		return values.get(key);
	}

	public void putValue(String key, Object value)
	{
		Object old = values.put(key, value);
		// Listeners hear only of real changes, because PropertyChangeSupport skips equal non-null
		// old and new values.
		changes.firePropertyChange(key, old, value);
	}

	/** The action follows its event header. */
	public boolean isEnabled()
	{
		return getEventHeader().isEnabled();
	}

	public void setEnabled(boolean enabled)
	{
		getEventHeader().setEnabled(enabled);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changes.removePropertyChangeListener(listener);
	}
}
