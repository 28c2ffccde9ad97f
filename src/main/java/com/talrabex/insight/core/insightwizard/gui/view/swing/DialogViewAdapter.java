package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UINodeImpl;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.DialogPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A pane shown in a dialog with OK and Cancel when the dialog control is activated
 * (UIManager.showDialog). A button closes it, deactivating the control, then fires
 * "event_dialog_ok" or "event_dialog_cancel", which then reaches the configured bean method.
 */
public class DialogViewAdapter extends PaneViewAdapter implements DialogPane
{
	/**
	 * Indexed by DialogPane.OK and CANCEL; the same names serve as the buttons' component names.
	 */
	private static final String[] BUTTON_EVENTS = {"event_dialog_ok", "event_dialog_cancel"};

	private JDialog dialog = null;

	public DialogViewAdapter(UINode uiNode)
	{
		super(uiNode);
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		super.onActivate(event);
		// A new dialog on each activation, owned by the wizard's frame.
		dialog = new JDialog(getUINode().getUIManager().getWizard().getFrame(), getDisplayText(getAttribute("title", "")));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("OK", OK));
		buttons.add(button("Cancel", CANCEL));
		// Adding the pane's component here takes it from any earlier parent.
		dialog.getContentPane().add(getJComponent(), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	private JButton button(String text, final int button)
	{
		JButton jButton = new JButton(text);
		jButton.setName(BUTTON_EVENTS[button]);
		jButton.addActionListener(e -> {
			try
			{
				removeDialog(button);
			}
			catch (InsightWizardException ex)
			{
				logException(ex);
			}
		});
		return jButton;
	}

	/** The dialog while it is shown, else null. */
	public JDialog getDialog()
	{
		return dialog;
	}

	public void removeDialog(int button) throws InsightWizardException
	{
		// A second close, or a close with no dialog shown, does nothing.
		if (dialog == null)
			return;
		dialog.dispose();
		// Cleared before the event fires, so a handler sees the dialog as closed.
		dialog = null;
		((UINodeImpl)getUINode()).deactivate(null);
		// The event fires last, after the control has been deactivated.
		createEvent(1, BUTTON_EVENTS[button]).fireEvent();
	}
}
