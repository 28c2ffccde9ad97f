package com.talrabex.insight.core.insightwizard.gui.dnd.iface;

import java.awt.datatransfer.DataFlavor;

/** A kind of data that can be dragged and dropped. */
public interface TransferableFlavor
{
	/**
	 * The AWT flavour used for the transfer.
	 */
	public DataFlavor getDataFlavor();
}
