package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.Enableable;
import com.talrabex.insight.core.insightwizard.gui.iface.Occurs;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Class EnabledObjectController is a default implementation of a controller
 * which supports occurs methods and can be de/activated.
 */

public class EnabledObjectController
    extends DefaultController
    implements Enableable, Occurs
{
    /**
     * Constructor for Enableable.
     * @param theUINode UINode
     */
    public EnabledObjectController(UINode theUINode)
    {
        super(theUINode);
    }

    /**
     * The peer view must implement Enableable or the cast throws ClassCastException.
     */
    public void setEnabled(boolean isEnabled)
    {
        Enableable peer = (Enableable)getPeerView();
        peer.setEnabled(isEnabled);
    }

    /**
     * Allow the object to do additional processing upon being adopted by its
     * parent.
     */
    public void onAdopt(IWEventBase postFunction) throws InsightWizardException
    {
        // register the occurs method, if one is configured
        registerOccurs();
    }

    /**
     * Occurs method support
     */
    protected Method occursMethod;
    /**
     * Set together with occursMethod when an occurs element resolves, and reset to null if
     * resolving fails.
     */
    protected BaseModelAdapter occursTarget;
    protected ParserTreeElement occursElement;

    public boolean hasOccursMethod()
    {
        // False until onAdopt has found and resolved an occurs element.
        return (occursMethod != null);
    }

    /**
     * Uses the node's base view adapter directly rather than getPeerView. That adapter must
     * implement Occurs.
     */
    public void refreshControlArray() throws InsightWizardException
    {
        ((Occurs)uiNode.getBaseViewAdapter()).refreshControlArray();
    }

    /**
     * Invoke the controller occurs method, if there is one configured.
     */
    public Object getViaOccursMethod( Object[] parm )
        throws InsightWizardException
    {
        Object sendElement = null;
        // Null is returned, not thrown, when no occurs method is configured.
        if (occursMethod == null)
        {
            return sendElement;
        }

        return invokeOccurs( parm );
    }

    /**
     * Set once the config has been searched for an occurs element.
     */
    boolean occursCheckComplete = false;
    /**
     * Look for a 'occurs' element in the config.  If not present, it won't be used.
     * If present, set up a method to retrieve the occurs and call it when asked to.
     */
    private void registerOccurs()
    {
        // Unlike ColumnController, the flag is set only after the search finishes. An exception
        // while reading the children leaves it false, so a later onAdopt searches again.
        if (occursCheckComplete)
            return; // already checked this
        // getting the attribute does not work since the target is an element.
        // Need to cycle through the child elements for this element.
        ParserTreeElement element;
        UINode parent = getUINode();
        ParserTreeElement ptElement =  parent.getParserTreeElement();
        List theElements = ptElement.getChildren();

		for( Iterator it = theElements.iterator(); it.hasNext() ; )
		{
            element = ( ParserTreeElement )it.next();
            // The qualified name must match exactly, so a prefixed occurs element is not picked
            // up.
            if (element.getQName().equals("occurs"))
            {
                createOccurs( element );
                break; // support only one occurs element
            }
        }
        occursCheckComplete = true; // done looking
    }

    /**
     * Create the occurs method retriever.
     * This does not pass along the parameters, but it does
     * store them for later.  Invoking the retriever passes the
     * parameters.
     */
    private void createOccurs( ParserTreeElement theElement )
    {
        try
        {
            // must locate the target for the occurs method
            String theTarget = theElement.searchAttributeList("target");
            UINode theUINode = getUINode().searchParent(theTarget);

            // get the method
            occursElement = theElement;
            occursTarget = theUINode.getBaseModelAdapter();
            // Assigned last, so when locating fails it stays null and hasOccursMethod reports
            // false.
            occursMethod = locateMethod( occursTarget, theElement );
        }
        catch (Throwable iExcp)
        {
            // no occurs method from application
            occursElement = null;
            occursTarget = null;
            logException( "createInit", iExcp );
        }
    }

    /**
     * Invoke the controller occurs retriever method, if there is one configured.
     */
    private Object invokeOccurs( Object[] parms )
        throws InsightWizardException
    {
        // The parameters reach the configured method unchanged.
        return invokeMethod( occursElement, true,
                             occursTarget, occursMethod,
                             parms );
    }

}
