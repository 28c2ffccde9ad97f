package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.TextField;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;

import java.lang.reflect.Method;

/**
 * TextFieldController provides GUI functionality for a field whose text the user edits. The
 * text lives in the peer view; each edit is passed to the bean method of the "setter" element
 * that takes the setter argument class.
 */
public class TextFieldController
    extends EnabledObjectController
{
    public TextFieldController(UINode uiNode)
    {
        super(uiNode);
    }

    public String getText()
    {
        return ((TextField)getPeerView()).getText();
    }

    public void setText(String text)
    {
        ((TextField)getPeerView()).setText(text);
    }

    /** The class of the value the setter method takes. */
    protected Class getSetterArgumentClass()
    {
        // Subclasses return another class to take non-text values; the bean method must take
        // exactly this type.
        return String.class;
    }

    /**
     * Passes a value to the setter method, when there is a setter element.
     * @return what the method returns, or null without a setter
     */
    public Object setViaSetter(Object value) throws InsightWizardException
    {
        ParserTreeElement element = InsightWizardUtils.findChild(getUINode().getParserTreeElement(), InsightWizardConsts.SETTER);
        // Without a setter child, edits reach no bean.
        if (element == null)
            return null;
        BaseModelAdapter bean = InsightWizardUtils.getTargetBean(getUINode(), element);
        try
        {
            // getMethod finds public methods only, and only with this exact parameter class; a
            // method with the name but another parameter is not found.
            Method method = bean.getClass().getMethod(element.searchAttributeList("method"), getSetterArgumentClass());
            return invokeMethod(element, true, bean, method, new Object[] {value});
        }
        catch (NoSuchMethodException ex)
        {
            // A missing method is reported as a wizard failure, not left to the caller.
            throw new InsightWizardException(ex);
        }
    }
}
