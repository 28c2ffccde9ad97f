package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.DropPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;

import javax.swing.TransferHandler;

/**
 * A pane that takes the drops of a drag pane (attribute "dragsource", its id): it accepts the
 * drag pane's flavours (and, when drop types are set, only data of those classes) and hands the
 * data to its controller's processDrops.
 */
public class DropPaneViewAdapter extends PaneViewAdapter implements DropPane
{
	/**
	 * Empty until setupDropTarget takes the drag pane's flavours, so nothing is accepted before
	 * then.
	 */
	private TransferableFlavor[] flavors = new TransferableFlavor[0];
	private int[] dragActions = {TransferHandler.COPY};
	private Class[] dropTypes = null;

	public DropPaneViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		// Only on the first activation, so later activations do not install the handler again.
		if (getActivationCount() == 1 && getAttribute("dragsource") != null)
			setupDropTarget(getUINode().searchParent(getAttribute("dragsource")));
	}

	/** Takes the flavours of the drag pane and starts taking drops. */
	public void setupDropTarget(UINode dragSource)
	{
		// The drag source must be a DragPaneViewAdapter, or the cast throws ClassCastException.
		setTransferableFlavors(((DragPaneViewAdapter)dragSource.getBaseViewAdapter()).getTransferableFlavors());
		// This replaces any transfer handler the component already had.
		getJComponent().setTransferHandler(new TransferHandler()
		{
			public boolean canImport(TransferSupport support)
			{
				return accepted(support) != null;
			}

			public boolean importData(TransferSupport support)
			{
				DataFlavor flavor = accepted(support);
				if (flavor == null)
					return false;
				try
				{
					processDrops(support.getTransferable().getTransferData(flavor));
					return true;
				}
				catch (Exception ex)
				{
					// Any failure to read or process the data is logged, and the drop is refused.
					logException(ex);
					return false;
				}
			}
		});
	}

	/** The first configured flavour the transfer offers, of a drop type when those are set; else null. */
	private DataFlavor accepted(TransferHandler.TransferSupport support)
	{
		for (TransferableFlavor flavor : flavors)
		{
			DataFlavor dataFlavor = flavor.getDataFlavor();
			// Flavours are tried in configured order; a drop type matches when the flavour's
			// representation class is that type or a subtype, so drop types {CharSequence} accept
			// stringFlavor.
			if (support.isDataFlavorSupported(dataFlavor)
				&& (dropTypes == null || Arrays.stream(dropTypes).anyMatch(t -> t.isAssignableFrom(dataFlavor.getRepresentationClass()))))
				return dataFlavor;
		}
		return null;
	}

	public TransferableFlavor[] getTransferableFlavors()
	{
		return flavors;
	}

	public void setTransferableFlavors(TransferableFlavor[] flavors)
	{
		this.flavors = flavors;
	}

	public int[] getDragActions()
	{
		return dragActions;
	}

	public void setDragActions(int[] actions)
	{
		dragActions = actions;
	}

	public void setDropTypes(Class[] types)
	{
		dropTypes = types;
	}

	/** Hands dropped data to the controller, which gives it to the bean. */
	public void processDrops(Object data)
	{
		((DropPane)getUINode().getBaseControllerAdapter()).processDrops(data);
	}
}
