/*
 * Drives the example wizard loaded from the classpath through its steps, its help, HTML and
 * navigation panes and its confirm dialog. Each test calls started() to build and start a fresh
 * wizard, reaches nodes by id through the UIManager, and checks the Swing components behind them.
 * The ExampleBean's call list is the shared record of what reached the model. Tests compare it
 * with the exact calls expected, so any extra event the wizard fires makes a test fail.
 */
package com.talrabex.insight.core.insightwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import com.talrabex.insight.core.insightwizard.example.ExampleBean;
import com.talrabex.insight.core.insightwizard.gui.NavigationMap;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.controller.DialogController;
import com.talrabex.insight.core.insightwizard.gui.controller.HTMLPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.NavigationPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.PaneController;
import com.talrabex.insight.core.insightwizard.gui.event.IWEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWEventHeader;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.NavigationListener;
import com.talrabex.insight.core.insightwizard.gui.iface.DialogPane;
import com.talrabex.insight.core.insightwizard.gui.view.swing.DialogViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.HelpPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.NavigationPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SwingViewAdapter;

/** The steps of the example wizard, with its help, HTML and navigation panes and its dialog. */
class InsightWizardStepsTest {

	InsightWizard wizard;

	/**
	 * Sets the wizard field that every helper below reads, so each test must call this before
	 * using them.
	 */
	InsightWizard started() throws Exception {
		wizard = new InsightWizard(getClass().getResourceAsStream("/wizard/example.xml"));
		wizard.start();
		return wizard;
	}

	UIManager ui() {
		return wizard.getUIManager();
	}

	Object controller(String id) {
		return ui().findNode(id).getBaseControllerAdapter();
	}

	/**
	 * A step counts as shown when its Swing component is visible, which assumes the step's view
	 * adapter is a SwingViewAdapter.
	 */
	boolean shown(String stepId) {
		return ((SwingViewAdapter) ui().findNode(stepId).getBaseViewAdapter()).getJComponent().isVisible();
	}

	/**
	 * The root node's model adapter is the ExampleBean, whose calls list records each bean method
	 * the wizard reached.
	 */
	ExampleBean bean() {
		return (ExampleBean) ui().getRootNode().getBaseModelAdapter();
	}

	String helpText() {
		return ((HelpPaneViewAdapter) ui().findNode("help").getBaseViewAdapter()).getHTMLText();
	}

	@Test
	void stepsShowOneAtATimeAndTellTheirListeners() throws Exception {
		started();
		NavigationMap map = wizard.getNavigationMap();
		List<String> destinations = new ArrayList<>();
		// Records each move as the event id and the destination's element id, for example
		// "event_next notestep", so the order of moves can be compared as plain strings.
		map.addNavigationListener(new NavigationListener() {
			public boolean preEventNotification(IWEventBase event) { return true; }
			public void onNavigate(IWEventBase event) {
				destinations.add(event.getEventID() + " " + ((IWNavigationEvent) event).getDestination().getElement().getElementId());
			}
			public void postEventNotification(IWEventBase event, boolean result) { }
		});
		// At start only the first step is visible.
		assertTrue(shown("accountstep") && !shown("notestep") && !shown("donestep"));

		assertTrue(map.next());
		assertTrue(!shown("accountstep") && shown("notestep"));
		// The steps run accountstep, notestep, controlstep, donestep, so three moves reach the
		// last step and a fourth has nowhere to go.
		assertTrue(map.next());
		assertTrue(map.next());
		assertFalse(map.next(), "no step after the last");
		assertTrue(map.back());
		// The failed fourth next adds no entry, and back from donestep lands on controlstep, so
		// four entries are expected.
		assertEquals(List.of("event_next notestep", "event_next controlstep", "event_next donestep", "event_back controlstep"), destinations);
	}

	@Test
	void helpPaneFollowsTheStepsWithItsTitleBarAndCloseButton() throws Exception {
		started();
		assertTrue(helpText().contains("Load the accounts"));
		// The account step has its own F1 help page, while notestep has none and gives null.
		assertEquals("wizard/help/accounts.html", ui().getF1HelpURL());

		wizard.getNavigationMap().next();
		assertTrue(helpText().contains("The notes of the accounts"));
		assertNull(ui().getF1HelpURL());
		wizard.getNavigationMap().next();
		wizard.getNavigationMap().next();
		// Three moves forward reach donestep, where the pane shows its default text.
		assertTrue(helpText().contains("Default help for this task step"), "no chelp");

		// proxy events keep the text
		HelpPaneViewAdapter help = (HelpPaneViewAdapter) ui().findNode("help").getBaseViewAdapter();
		// The event names accountstep, whose help holds "Load the accounts", so finding the
		// default text still there shows the pane left it alone.
		help.onNavigate(new IWNavigationEvent(new IWEventHeader("event_proxy_add"), ui().findNode("accountstep"),
				wizard.getNavigationMap().getCurrentStep()));
		assertTrue(helpText().contains("Default help"));

		// The title bar is the help panel's last child: its first component is the close button
		// and its second is the label.
		JPanel titleBar = (JPanel) help.getJPanel().getComponent(help.getJPanel().getComponentCount() - 1);
		assertEquals("HELP", ((JLabel) titleBar.getComponent(1)).getText());
		((JButton) titleBar.getComponent(0)).doClick();
		// Only the close button has reached the bean in this test, so "close help" is the whole
		// list.
		assertEquals(List.of("close help"), bean().getCalls());
	}

	@Test
	void htmlPaneTextGoesThroughItsController() throws Exception {
		started();
		HTMLPaneController notes = (HTMLPaneController) controller("notespane");
		// The test checks that the text contains the body, not that it equals it, so the assertion
		// holds whatever markup the pane puts around the body.
		notes.setHTMLText("<html><body><p>first <b>note</b></p></body></html>");
		assertTrue(notes.getHTMLText().contains("first <b>note</b>"));
	}

	@Test
	void navigationPaneButtonsDriveTheStepsUnlessDisabledOrInvalid() throws Exception {
		started();
		NavigationPaneViewAdapter view = (NavigationPaneViewAdapter) ui().findNode("navigation").getBaseViewAdapter();
		// The first button is back and the second is next.
		JButton back = view.getButtons()[0];
		JButton next = view.getButtons()[1];
		next.doClick();
		assertTrue(shown("notestep"));
		back.doClick();
		assertTrue(shown("accountstep"));

		NavigationPaneController navigation = (NavigationPaneController) controller("navigation");
		navigation.setNavigationEnabled(false);
		assertFalse(back.isEnabled() || next.isEnabled());
		// Only the named item is re-enabled, so back stays grey.
		navigation.setNavigationItemsEnabled(new String[] {"next"}, true);
		assertTrue(next.isEnabled());
		assertFalse(back.isEnabled());

		((PaneController) controller("account")).setValid(false);
		// The account pane is now invalid, so next leaves accountstep showing.
		next.doClick();
		assertTrue(shown("accountstep"), "an invalid step stops the move forward");
		((PaneController) controller("account")).setValid(true);
		next.doClick();
		assertTrue(shown("notestep"));
		// The two setValid calls reach the bean's validate in order, and the button clicks
		// themselves record nothing.
		assertEquals(List.of("valid false", "valid true"), bean().getCalls());
	}

	@Test
	void dialogStandsInForItsEventsWhileShown() throws Exception {
		started();
		DialogViewAdapter dialog = (DialogViewAdapter) ui().findNode("confirm").getBaseViewAdapter();
		DialogController controller = (DialogController) controller("confirm");

		ui().showDialog("confirm");
		JDialog shown = dialog.getDialog();
		ui().showDialog("confirm");
		assertSame(shown, dialog.getDialog(), "chosen again, the dialog shown comes to the front");
		// Exactly one visible Confirm window proves the second showDialog did not open another.
		assertEquals(1, Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && ((JDialog) w).getTitle().equals("Confirm") && w.isVisible()).count());
		// While the dialog is shown, this event has no element, and firing it records nothing.
		IWEvent ok = (IWEvent) controller.createEvent(1, "event_dialog_ok");
		assertNull(ok.getEventHeader().getElement(), "the dialog's own event stands in");
		ok.fireEvent();
		assertEquals(List.of(), bean().getCalls());

		// Closing with OK drops the dialog, hides its window and reaches the bean's confirmed.
		controller.removeDialog(DialogPane.OK);
		assertNull(dialog.getDialog());
		assertFalse(shown.isVisible());
		assertEquals(List.of("confirmed"), bean().getCalls());
		assertNotNull(((IWEvent) controller.createEvent(1, "event_dialog_ok")).getEventHeader().getElement(), "configured event back");

		// Shown again, the dialog's content parent holds its button panel second, and that panel's
		// second button cancels, which reaches the bean's cancelled.
		ui().showDialog("confirm");
		((JButton) ((JPanel) dialog.getJComponent().getParent().getComponent(1)).getComponent(1)).doClick();
		assertEquals(List.of("confirmed", "cancelled"), bean().getCalls());
	}
}
