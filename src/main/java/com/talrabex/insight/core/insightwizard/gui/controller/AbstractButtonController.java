/*
 * Button controller that can be tied to one subset of a switching parent. The constructor reads
 * the "subset" attribute once, and evaluate matches an id against it. canProcessEvents lets the
 * button act only while its parent's switching pane selects that same subset.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Button;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.SwitchingPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

/**
 * A base button implementation. See <code>InsightWizardConstants.BUTTON</code> for a description of button attributes.
 */
public class AbstractButtonController
    extends EnabledObjectController
    implements Button, Switchable
{
    protected String activeSubset = null;

    /**
     * Constructor for AbstractButtonController.
     */
    public AbstractButtonController(UINode node)
    {
        super(node);

        // Read once at construction; null when the attribute is absent, which turns every subset
        // check off.
        activeSubset = getAttribute("subset");
    }

    /**
     * @return true if the given id names this button's subset
     */
    public boolean evaluate(String id)
    {
        return activeSubset != null && activeSubset.equals(id);
    }

    public boolean canProcessEvents()
    {
        // A button with no subset follows the inherited rule.
        if (activeSubset == null) return super.canProcessEvents();

        Object parentView = getUINode().getParent().getBaseControllerAdapter();
        if (parentView instanceof SwitchingPane)
        {
            String card = ((SwitchingPane) parentView).getSelector();
            // For example, subset "b" processes events only while the parent's selector is "b".
            return (activeSubset.equals(card));
        }
        else
        {
            // A subset button under a parent that is not a switching pane never processes events.
            return false;
        }
    }
}
