/*
 * Choice field controller that passes the element list and the selected item straight to the peer
 * view, which holds them, and declares SelectionItem as the class its setters take.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.ChoiceField;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.util.List;

/**
 * ChoiceFieldController provides GUI functionality for choice fields.  See
 * InsightWizardConsts.CHOICE_FIELD for configuration details and examples.
 */
public class ChoiceFieldController
    extends EditFieldController
    implements ChoiceField
{
    public ChoiceFieldController(UINode theUINode)
    {
        super(theUINode);
    }

    public List getElements()
    {
        // The cast assumes the peer view implements ChoiceField; any other view type throws
        // ClassCastException here and in the methods below.
        ChoiceField view = (ChoiceField)getPeerView();
        return view.getElements();
    }

    public void setElements(List iElements)
    {
        ChoiceField view = (ChoiceField)getPeerView();
        view.setElements(iElements);
    }

    public Object getSelectedItem()
    {
        ChoiceField view = (ChoiceField)getPeerView();
        return view.getSelectedItem();
    }

    public void setSelectedItem(Object anItem)
    {
        ChoiceField view = (ChoiceField)getPeerView();
        view.setSelectedItem(anItem);
    }

    /**
     * Overrides the argument class used by the inherited setter handling, so setter values for a
     * choice field are typed as SelectionItem.
     */
    protected Class getSetterArgumentClass()
    {
        return SelectionItem.class;
    }
}
