package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.HTMLPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.JEditorPane;

/**
 * A pane that shows HTML in a read-only editor pane, inside its scroll pane when it has one.
 */
public class HTMLPaneViewAdapter extends PaneViewAdapter implements HTMLPane
{
	protected JEditorPane editorPane;
	private boolean isContentSet = false;

	public HTMLPaneViewAdapter(UINode uiNode) throws InsightWizardException
	{
		super(uiNode);
	}

	/** Installs the editor pane once the pane properties have made the scroll pane. */
	public void setUIComponentProperties() throws InsightWizardException
	{
		// Must run first: the superclass decides whether a scroll pane exists.
		super.setUIComponentProperties();
		// The HTML accessors need this call to have run first.
		editorPane = new JEditorPane("text/html", "");
		editorPane.setEditable(false);
		if (getJScrollPane() != null)
			getJScrollPane().setViewportView(editorPane);
		else
			getJPanel().add(editorPane);
	}

	public String getHTMLText()
	{
		return editorPane.getText();
	}

	public void setHTMLText(String htmlText)
	{
		editorPane.setText(htmlText);
		// Moves the caret to the start, so the view shows the top of the new text.
		editorPane.setCaretPosition(0);
	}

	/** Records whether real content (rather than a fallback) is shown. */
	public void setIsContentSet(boolean isContentSet)
	{
		this.isContentSet = isContentSet;
	}
}
