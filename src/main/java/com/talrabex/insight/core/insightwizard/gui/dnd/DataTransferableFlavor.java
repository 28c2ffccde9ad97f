/*
 * Wraps one AWT DataFlavor as a TransferableFlavor and hands back the same instance it was built
 * with, adding no state or behaviour.
 */
package com.talrabex.insight.core.insightwizard.gui.dnd;

import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;

import java.awt.datatransfer.DataFlavor;

/** A TransferableFlavor of a Java data flavour. */
public class DataTransferableFlavor implements TransferableFlavor
{
	private DataFlavor dataFlavor;

	public DataTransferableFlavor(DataFlavor dataFlavor)
	{
		this.dataFlavor = dataFlavor;
	}

	public DataFlavor getDataFlavor()
	{
		return dataFlavor;
	}
}
