package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.gui.iface.Enableable;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * The view of a control that can be enabled and disabled on its own (EnabledObjectController).
 */
public abstract class EnabledObjectViewAdapter extends SwingViewAdapter implements Enableable
{
	/**
	 * Subclasses create the component; this class only marks them as Enableable.
	 */
	public EnabledObjectViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}
}
