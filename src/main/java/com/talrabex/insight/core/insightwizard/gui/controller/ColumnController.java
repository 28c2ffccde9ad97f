package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.Column;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableCellEditor;

/**
 * ColumnController provides GUI functionality for a columns of a table.  See
 * InsightWizardConsts.COLUMN for configuration details and examples.
 */
public class ColumnController
    extends DefaultController
    implements Column
{
    /**
     * Constructor for ColumnController.
     * @param theUINode
     */
    public ColumnController(UINode theUINode)
    {
        super(theUINode);
    }

    /**
     * The editor lookup runs before the parent activation, so the editor method is registered once
     * activation completes. The lookup happens only on the first activation.
     */
    public void onActivate(List iBinders, IWEventBase event)
        throws InsightWizardException
    {
        /**
         * set up for the edit method
         */
        registerEditorRetrieveMethod();

        super.onActivate(iBinders, event);
    }

    /**
     * Returns the headerJustificationHint.
     * @return int
     */
    public int getHeaderJustificationHint()
    {
        Column peerView = (Column)getPeerView();
        return peerView.getHeaderJustificationHint();
    }

    /**
     * Returns the dataJustificationHint.
     * @return int
     */
    public int getDataJustificationHint()
    {
        Column peerView = (Column)getPeerView();
        return peerView.getDataJustificationHint();
    }

    /**
     * Returns the editable.
     * @return boolean
     */
    public boolean isEditable()
    {
        Column peerView = (Column)getPeerView();
        return peerView.isEditable();
    }

    /**
     * Returns the resizeable.
     * @return boolean
     */
    public boolean isResizeable()
    {
        Column peerView = (Column)getPeerView();
        return peerView.isResizeable();
    }

    /**
     * Returns the columnName.
     * @return String
     */
    public String getColumnName()
    {
        Column peerView = (Column)getPeerView();
        return peerView.getColumnName();
    }

    public void setColumnName(String name)
    {
        Column peerView = (Column)getPeerView();
        peerView.setColumnName(name);
    }

    /**
     * The width is calculated by the peer view; minCharWidth is passed through unchanged.
     */
    public int getPreferredWidth(int minCharWidth)
    {
        Column view = (Column)getPeerView();
        return view.getPreferredWidth(minCharWidth);
    }

    public TableCellEditor getEditor()
        throws InsightWizardException
    {
        Column peerView = (Column)getPeerView();
        return peerView.getEditor();
    }

    /**
     * Editor retrieval method support
     */
    protected Method editorMethod;
    /**
     * Set together with editorMethod when an editor element resolves, and reset to null if
     * resolving fails.
     */
    protected ParserTreeElement editorElement;
    protected BaseModelAdapter editorTarget;

    /**
     * @return true if a cell editor retrieval method was found from the xml
     */
    public boolean hasEditorMethod()
    {
        // False until the first activation has found and resolved an editor element.
        return (editorMethod != null);
    }

    /**
     * Get the editable component via the getEditor method if defined in the config.
     */
     public Object getCellEditor( Object[] elementTagEditorInitParms ) throws InsightWizardException
     {
         Object sendElement = null;
         // Null is returned, not thrown, when no editor method is configured.
         if (editorMethod == null)
         {
             return sendElement;
         }

         return invokeEditorRetriever( elementTagEditorInitParms );
     }
    /**
     * Invoke the configured editor retrieval method with the given parameters,
     * provided the bean has an init method.
     */
     public Object getViaEditorMethod( Object[] elementTagEditorInitParms ) throws InsightWizardException
     {
         Object sendElement = null;
         // Unlike getCellEditor, this checks the bean's init method rather than editorMethod.
         if (bean.getInitMethod() == null)
         {
             return sendElement;
         }

         return invokeEditorRetriever( elementTagEditorInitParms );
     }

    /**
     * Set once the config has been searched for an editor element.
     */
    boolean editorCheckComplete = false;
    /**
     * Look for a 'editor' element in the config.  If not present, it won't be used.
     * If present, set up a method to retrieve the editor and call it when asked to.
     */
    private void registerEditorRetrieveMethod()
    {
        // The flag is set before searching, so a failed lookup is not retried on later
        // activations.
        if (editorCheckComplete)
            return; // already checked this
        editorCheckComplete = true; // done looking

        // getting the attribute does not work since the target is an element.
        // Need to cycle through the child elements for this element.
        ParserTreeElement element;
        UINode parent = getUINode();
        ParserTreeElement ptElement =  parent.getParserTreeElement();
        List theElements = ptElement.getChildren();

		for( Iterator it = theElements.iterator(); it.hasNext() ; )
		{
            element = ( ParserTreeElement )it.next();
            // The qualified name must match exactly, so a prefixed editor element is not picked
            // up.
            if (element.getQName().equals("editor"))
            {
                createEditorRetriever( element );
                break; // support only one editor for the entire column
            }
        }
    }

     /**
     * Create the editor retriever, if one is configured.
     * This does not pass along the parameters, but it does
     * store them for later.  Invoking the retriever passes the
     * parameters.
     */
    private void createEditorRetriever(ParserTreeElement theElement)
    {
        // Any Throwable is logged rather than propagated, and the column is left without an editor
        // method.
        try
        {
            // must locate the target for the editor method
            String theTarget = theElement.searchAttributeList("target");
            UINode theUINode = getUINode().searchParent(theTarget);

            // get the method
            editorElement = theElement;
            editorTarget = theUINode.getBaseModelAdapter();
            // Assigned last, so when locating fails it stays null and hasEditorMethod reports
            // false.
            editorMethod = locateMethod(editorTarget, theElement);
        }
        catch (Throwable iExcp)
        {
            // no editor method from application
            editorElement = null;
            editorTarget = null;
            logException("createEditorRetriever", iExcp);
        }
    }

    /**
     * Invoke the editor retriever method, if there is one configured.
     */
     private Object invokeEditorRetriever( Object[] elementTagEditorInitParms ) throws InsightWizardException
     {
        // the parameters are passed through unchanged to the configured method
        return invokeMethod(editorElement, true,
                            editorTarget, editorMethod,
                            elementTagEditorInitParms);
    }
}
