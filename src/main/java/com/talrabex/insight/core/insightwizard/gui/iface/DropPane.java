package com.talrabex.insight.core.insightwizard.gui.iface;

import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;

/** A pane that takes dropped data: its view accepts the flavours; its bean processes the drops. */
public interface DropPane
{
	/**
	 * The accepted flavours, in order of preference: a drop uses the first one it offers.
	 */
	public TransferableFlavor[] getTransferableFlavors();

	public void setTransferableFlavors(TransferableFlavor[] flavors);

	/** The DnDConstants actions accepted. */
	public int[] getDragActions();

	public void setDragActions(int[] actions);

	/** The classes of the data accepted; null accepts the data of any of the flavours. */
	public void setDropTypes(Class[] types);

	/**
	 * Receives the dropped data itself.
	 */
	public void processDrops(Object data);
}
