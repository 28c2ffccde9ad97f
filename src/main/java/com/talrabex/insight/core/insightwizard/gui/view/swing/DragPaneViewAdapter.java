/*
 * Makes the pane a drag source once the base pane properties are set: a mouse drag starts a
 * copy-only export whose payload is a StringSelection of the "data" attribute, resolved through
 * getDisplayText when the drag begins. getTransferableFlavors reports the matching string flavour,
 * which a drop pane takes over to decide what it accepts.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.dnd.DataTransferableFlavor;
import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * A pane that can be dragged: it carries the text of its "data" attribute (a "${property}" of
 * the bean, or text), as plain text.
 */
public class DragPaneViewAdapter extends PaneViewAdapter
{
	public DragPaneViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void setUIComponentProperties() throws InsightWizardException
	{
		super.setUIComponentProperties();
		JComponent component = getJComponent();
		component.setTransferHandler(new TransferHandler()
		{
			public int getSourceActions(JComponent c)
			{
				return COPY;
			}

			protected Transferable createTransferable(JComponent c)
			{
				// Resolved anew for each drag rather than once at setup, so the text reflects the
				// bean at that moment.
				return new StringSelection(getDisplayText(getAttribute("data", "")));
			}
		});
		component.addMouseMotionListener(new MouseAdapter()
		{
			public void mouseDragged(MouseEvent e)
			{
				// Any mouse drag on the pane hands the event to the transfer handler to start a
				// COPY drag.
				component.getTransferHandler().exportAsDrag(component, e, TransferHandler.COPY);
			}
		});
	}

	/** The flavours the pane carries: plain text. */
	public TransferableFlavor[] getTransferableFlavors()
	{
		return new TransferableFlavor[] {new DataTransferableFlavor(DataFlavor.stringFlavor)};
	}
}
