/*
 * Builds the example wizard, or small wizards from inline XML, and checks how each kind of control
 * renders and what it sends to the model. example() reads the example resource, while wizard(body)
 * wraps a fragment in a wizard element bound to ExampleBean by class name, so each wizard has its
 * own bean. Assertions read Swing state straight from the components and read the bean's calls
 * list to see which model methods ran. Work that shows a window or changes list contents runs on
 * the event thread through invokeAndWait, and close() disposes any frame after each test.
 */
package com.talrabex.insight.core.insightwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talrabex.insight.core.insightwizard.example.ExampleBean;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.UINodeImpl;
import com.talrabex.insight.core.insightwizard.gui.controller.BaseMenuController;
import com.talrabex.insight.core.insightwizard.gui.controller.DefaultController;
import com.talrabex.insight.core.insightwizard.gui.controller.EnabledObjectController;
import com.talrabex.insight.core.insightwizard.gui.controller.ImageController;
import com.talrabex.insight.core.insightwizard.gui.controller.ListPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.PaneController;
import com.talrabex.insight.core.insightwizard.gui.event.IWMenuEvent;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ImageViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ListPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.MenuBarViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.PaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.PasswordViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SwingViewAdapter;

/** The example wizard (src/test/resources/wizard/example.xml) built by InsightWizard, as its window does. */
class InsightWizardTest {

	/**
	 * Given to the XML as text, so it must match ExampleBean's package and class name exactly.
	 */
	static final String BEAN = "com.talrabex.insight.core.insightwizard.example.ExampleBean";

	InsightWizard wizard;
	JFrame frame;

	/**
	 * Builds the wizard but does not start it: tests call start() or show() themselves.
	 */
	InsightWizard example() throws Exception {
		wizard = new InsightWizard(InsightWizardTest.class.getResourceAsStream("/wizard/example.xml"));
		return wizard;
	}

	/**
	 * Uses single-quoted attributes so the XML fits in a Java string, and the body must be a
	 * well-formed fragment. Building alone already creates the nodes and views, which the scrolled
	 * and plain wizards below rely on without starting.
	 */
	static InsightWizard wizard(String body) throws Exception {
		String xml = "<wizard id='wizard' bean='" + BEAN + "'>" + body + "</wizard>";
		return new InsightWizard(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@AfterEach
	void close() {
		// Only the list pane test shows a frame, and the other tests leave this null.
		if (frame != null) frame.dispose();
	}

	UIManager ui() {
		return wizard.getUIManager();
	}

	Object controller(String id) {
		return ui().findNode(id).getBaseControllerAdapter();
	}

	Object view(String id) {
		return ui().findNode(id).getBaseViewAdapter();
	}

	ExampleBean bean() {
		return (ExampleBean) ui().getRootNode().getBaseModelAdapter();
	}

	JMenuItem menuItem(String id) {
		return (JMenuItem) ((SwingViewAdapter) view(id)).getJComponent();
	}

	/**
	 * An empty task queued on the event thread returns only after the tasks queued before it have
	 * run, so later assertions see their effects.
	 */
	static void waitForSwing() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void panesTakeBordersTitlesFromTheBeanAndEnabledOnFirstActivation() throws Exception {
		example().start();
		PaneViewAdapter account = (PaneViewAdapter) view("account");
		// The title comes from the bean's getTitle, which starts as "Accounts".
		assertEquals("Accounts", ((TitledBorder) account.getJPanel().getBorder()).getTitle());

		// The rename item calls the bean's rename, which changes the title and asks the pane to
		// redraw its border.
		menuItem("rename").doClick();
		assertTrue(((TitledBorder) account.getJPanel().getBorder()).getTitle().startsWith("Accounts of "));

		PaneViewAdapter locked = (PaneViewAdapter) view("locked");
		// The locked pane's compound border has an inner border 4 pixels wide on each side.
		assertEquals(new Insets(4, 4, 4, 4), ((CompoundBorder) locked.getJPanel().getBorder()).getInsideBorder().getBorderInsets(null));
		assertFalse(locked.getJPanel().isEnabled());
		assertFalse(((PasswordViewAdapter) view("oldpin")).getJPasswordField().isEnabled(), "children follow");
		// collapsible: the height is the insets and the children, whatever is asked
		locked.getJPanel().setPreferredSize(new Dimension(300, 999));
		int fieldHeight = ((PasswordViewAdapter) view("oldpin")).getJPasswordField().getPreferredSize().height;
		assertEquals(new Dimension(300, fieldHeight + locked.getJPanel().getInsets().top + locked.getJPanel().getInsets().bottom),
				locked.getJPanel().getPreferredSize());
		// enabled applies on the first activation only
		locked.setEnabled(true);
		((UINodeImpl) ui().getRootNode()).deactivate(null);
		// Deactivating the root and starting again activates the pane a second time, and the XML's
		// enabled value is not applied again, so setEnabled(true) above holds.
		wizard.start();
		assertTrue(locked.getJPanel().isEnabled());

		// With scrollbar set, the pane sits in a JScrollPane. Children go into the layout
		// component, and the border goes onto the scroll pane.
		InsightWizard scrolled = wizard("<pane id='p' scrollbar='true' border='etched' bgcolor='white'><password id='f'/></pane>");
		PaneViewAdapter pane = (PaneViewAdapter) scrolled.getUIManager().findNode("p").getBaseViewAdapter();
		assertNotNull(pane.getJScrollPane());
		assertSame(pane.getLayoutComponent(), ((SwingViewAdapter) scrolled.getUIManager().findNode("f").getBaseViewAdapter()).getJComponent().getParent());
		assertNotNull(pane.getJScrollPane().getBorder());
	}

	@Test
	void menusFromXmlFireIntoTheBeanAndGreyWithTheirEvents() throws Exception {
		example().start();
		JMenu file = (JMenu) ((MenuBarViewAdapter) view("menubar")).getJMenuBar().getMenu(0);
		assertEquals("File", file.getText());
		assertEquals('F', file.getMnemonic());
		// The File menu holds four items plus one separator.
		assertEquals(5, file.getItemCount(), "four items and a separator");
		// The example gives load the accelerator Ctrl+L.
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK), menuItem("load").getAccelerator());

		// The bean's load fills the accounts list with three items before it records "load".
		menuItem("load").doClick();
		assertEquals(List.of("load"), bean().getCalls());
		assertEquals(3, ((ListPaneController) controller("accounts")).getElements().size());

		((BaseMenuController) controller("menubar")).enableMenuItem("rename", false);
		assertFalse(menuItem("rename").isEnabled());

		// load and reload share the event menu_load: disabling it greys both
		IWMenuEvent load = (IWMenuEvent) ((DefaultController) controller("load")).createEvent(4, "menu_load");
		// Disabling the event's header greys every item bound to menu_load.
		load.getEventHeader().setEnabled(false);
		assertFalse(menuItem("load").isEnabled());
		assertFalse(menuItem("reload").isEnabled());
		// Enabling the header again restores both items, so the grey follows the header both ways.
		load.getEventHeader().setEnabled(true);
		assertTrue(menuItem("reload").isEnabled());
	}

	@Test
	void listPaneSelectsFiresAndOpensItsMenus() throws Exception {
		// The wizard is not started here, because show() builds the frame.
		example();
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame = wizard.show();
			} catch (InsightWizardException e) {
				// The lambda cannot throw the checked exception, so it is wrapped.
				throw new IllegalStateException(e);
			}
		});
		ListPaneController list = (ListPaneController) controller("accounts");
		ListPaneViewAdapter view = (ListPaneViewAdapter) view("accounts");
		JList jList = view.getJList();
		SwingUtilities.invokeAndWait(() -> list.setElements(List.of(new SelectionItem("alice"), new SelectionItem("bob", true), new SelectionItem("carol"))));
		assertEquals(List.of(), bean().getCalls(), "priming fires nothing");
		// The true flag on bob marks it as preselected.
		assertEquals("bob", String.valueOf(jList.getSelectedValue()));
		assertEquals(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, jList.getSelectionMode());

		// Selecting from code fires the list's select event, and the bean records the selection as
		// "select [carol]".
		SwingUtilities.invokeAndWait(() -> list.selectElements(List.of("carol")));
		assertEquals("[carol]", list.getSelectedElements().toString());
		assertEquals(List.of("select [carol]"), bean().getCalls());

		SwingUtilities.invokeAndWait(() -> {
			// A right press with the popup flag at y=5 lands on the first row: it selects alice
			// and opens the row menu.
			jList.dispatchEvent(new MouseEvent(jList, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 5, 1, true, MouseEvent.BUTTON3));
		});
		assertTrue(((com.talrabex.insight.core.insightwizard.gui.view.swing.PopupViewAdapter) view("rowmenu")).getJPopupMenu().isVisible(), "item menu on a row");
		assertEquals("alice", String.valueOf(jList.getSelectedValue()));
		SwingUtilities.invokeAndWait(() -> {
			((com.talrabex.insight.core.insightwizard.gui.view.swing.PopupViewAdapter) view("rowmenu")).getJPopupMenu().setVisible(false);
			// A press just above the bottom edge falls below the three rows, so the list's general
			// popup opens instead.
			jList.dispatchEvent(new MouseEvent(jList, MouseEvent.MOUSE_PRESSED, 0, 0, 10, jList.getHeight() - 3, 1, true, MouseEvent.BUTTON3));
		});
		assertTrue(((com.talrabex.insight.core.insightwizard.gui.view.swing.PopupViewAdapter) view("listmenu")).getJPopupMenu().isVisible(), "general popup elsewhere");

		// rows of the given height, more than the view holds: the list grows past the view, which scrolls
		SwingUtilities.invokeAndWait(() -> list.setElements(IntStream.range(0, 40).mapToObj(i -> new SelectionItem("user" + i)).collect(Collectors.toList())));
		// Waits for the layout work queued by setElements.
		waitForSwing();
		// Each row is 18 pixels high, so 40 rows give a preferred height of 720.
		assertEquals(40 * 18, jList.getPreferredSize().height);
		// A scroll range of at least 720 lets the view reach the last row.
		assertTrue(view.getJScrollPane().getVerticalScrollBar().getMaximum() >= 40 * 18, "scrolls to the last row");

		// with no row height, and a popup built once: each item and separator is in it once
		InsightWizard plain = wizard("<pane id='p'><listpane id='l' selType='none'><popup id='m'><menuchoice id='a' text='A' action='x'/>"
				+ "<separator id='s'/><menuchoice id='b' text='B' action='x'/></popup></listpane></pane>");
		// A, the separator and B make three components, and a popup filled twice would hold six.
		assertEquals(3, ((com.talrabex.insight.core.insightwizard.gui.view.swing.PopupViewAdapter) plain.getUIManager().findNode("m").getBaseViewAdapter()).getJPopupMenu().getComponentCount());
	}

	@Test
	void passwordPushesTrimmedTextToItsSetterWithoutEcho() throws Exception {
		example().start();
		PasswordViewAdapter pin = (PasswordViewAdapter) view("pin");
		JPasswordField field = pin.getJPasswordField();

		SwingUtilities.invokeAndWait(() -> {
			try {
				// Nine characters go into the field's document.
				field.getDocument().insertString(0, "secret123", null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		waitForSwing();
		// The field keeps only the first eight of the nine characters, so "secret12" is what
		// reaches setPassword.
		assertEquals("secret12", pin.getText());
		// Only the last recorded call is compared, because earlier keystrokes may have pushed
		// shorter texts.
		assertEquals(List.of("pin secret12"), bean().getCalls().subList(bean().getCalls().size() - 1, bean().getCalls().size()));
		assertFalse(bean().getCalls().contains("pin secret123"), "the overlong text never reaches the setter");

		int calls = bean().getCalls().size();
		// Text coming from the model does not flow back into the setter, so the call count stays
		// the same.
		pin.setText("fromBean");
		assertEquals(calls, bean().getCalls().size(), "setText does not echo back");

		pin.setEnabled(false);
		// A disabled field loses its border and takes the style's disabled background. Enabling it
		// puts a border back.
		assertNull(field.getBorder());
		assertEquals(pin.getStyle().getDisabledBackground(), field.getBackground());
		pin.setEnabled(true);
		assertNotNull(field.getBorder());

		// a setter that fails leaves the field taking the model's text
		InsightWizard w = wizard("<pane id='p'><password id='f'><setter target='wizard' method='setCity'/></password></pane>");
		// setCity takes a SelectionItem, not the field's text.
		w.start();
		PasswordViewAdapter failing = (PasswordViewAdapter) w.getUIManager().findNode("f").getBaseViewAdapter();
		SwingUtilities.invokeAndWait(() -> failing.getJPasswordField().setText("typed"));
		// After the failed push of "typed", text from the model still replaces what the field
		// shows.
		failing.setText("fromBean");
		assertEquals("fromBean", failing.getText());
	}

	@Test
	void imageShowsItsIconAndScalesToTheLabelOnce() throws Exception {
		example().start();
		ImageViewAdapter logo = (ImageViewAdapter) view("logo");
		// Before any scaling, the icon keeps its own width of 160.
		assertEquals(160, logo.getJLabel().getIcon().getIconWidth());

		// The icon is scaled to the label's size minus its insets. For example, insets of 2 on
		// every side of an 80 by 30 label give a 76 by 26 icon.
		logo.getJLabel().setSize(80, 30);
		ImageIcon icon = new ImageIcon(getClass().getResource("/wizard/logo.png"));
		((ImageController) controller("logo")).setImage(icon);
		ImageIcon scaled = (ImageIcon) logo.getJLabel().getIcon();
		Insets insets = logo.getJLabel().getInsets();
		assertTrue(insets.left > 0, "the etched border and insets");
		assertEquals(80 - insets.left - insets.right, scaled.getIconWidth());
		assertEquals(30 - insets.top - insets.bottom, scaled.getIconHeight());

		logo.getJLabel().setSize(40, 10);
		((ImageController) controller("logo")).setImage(icon);
		// The label has shrunk, but passing the same icon again keeps the scaled icon from before.
		assertSame(scaled, logo.getJLabel().getIcon(), "the same icon twice is not rescaled");
	}

	@Test
	void horizontalRuleIsAThinBorderedPanel() throws Exception {
		example().start();
		// The rule is an empty panel drawn only by its border.
		JPanel rule = (JPanel) ((SwingViewAdapter) view("rule")).getJComponent();
		assertEquals(0, rule.getComponentCount());
		assertNotNull(rule.getBorder());
		// Its maximum height equals its preferred height, so layouts cannot stretch it vertically.
		assertEquals(rule.getPreferredSize().height, rule.getMaximumSize().height);
	}

	@Test
	void occursMethodFoundOnAdoptAndValidationEventFired() throws Exception {
		example().start();
		EnabledObjectController pin = (EnabledObjectController) controller("pin");
		// The example binds pin to the bean's countPins, which returns 1 for any name.
		assertTrue(pin.hasOccursMethod());
		assertEquals(1, pin.getViaOccursMethod(new Object[] {"pin"}));

		((PaneController) controller("account")).setValid(false);
		// The occurs call from the previous statement comes first, followed by the validation
		// event from setValid.
		assertEquals(List.of("occurs pin", "valid false"), bean().getCalls());
	}

	@Test
	void eventsDefaultsAndLookupFailures() throws Exception {
		// Three events are declared on the root: go calls remove, off is disabled and would call
		// lock, and bad names a method the bean lacks. The field's setter and occurs target nodes
		// that do not resolve as a bean method.
		InsightWizard w = wizard("<event id='go' method='remove'/><event id='off' method='lock' enabled='false'/><event id='bad' method='missing'/>"
				+ "<pane id='p'><password id='f'><setter target='nowhere' method='setPassword'/><occurs target='wizard' method='missing'/></password></pane>");
		w.start();
		ExampleBean bean = (ExampleBean) w.getUIManager().getRootNode().getBaseModelAdapter();
		DefaultController field = (DefaultController) w.getUIManager().findNode("f").getBaseControllerAdapter();

		// an event configured nowhere calls nothing; a disabled one neither; an unknown method fails
		field.createEvent(1, "unknown").fireEvent();
		field.createEvent(1, "off").fireEvent();
		// Neither the unknown event nor the disabled one recorded anything. Had off run, "lock"
		// would be in the list.
		assertEquals(List.of(), bean.getCalls());
		// The bean has no method named missing, so firing bad throws.
		assertThrows(InsightWizardException.class, () -> field.createEvent(1, "bad").fireEvent());
		// an event configured on an ancestor reaches the bean, unless the control is disabled
		field.createEvent(1, "go").fireEvent();
		((EnabledObjectController) field).setEnabled(false);
		field.createEvent(1, "go").fireEvent();
		// Only the go fired before the field was disabled is recorded.
		assertEquals(List.of("remove"), bean.getCalls());

		// lookups that fail leave the control without occurs and setter methods
		assertFalse(((EnabledObjectController) field).hasOccursMethod());
		// With no occurs method, the lookup gives null.
		assertNull(((EnabledObjectController) field).getViaOccursMethod(new Object[] {"f"}));
		assertFalse(((PasswordViewAdapter) w.getUIManager().findNode("f").getBaseViewAdapter()).hasSetterMethod());
		// attribute defaults: no border and no insets give no border; "enabled" absent leaves the pane enabled
		PaneViewAdapter pane = (PaneViewAdapter) w.getUIManager().findNode("p").getBaseViewAdapter();
		assertTrue(pane.getJPanel().isEnabled());
		// The pane still gets a border, but with zero insets on every side.
		assertEquals(new Insets(0, 0, 0, 0), pane.getJPanel().getBorder().getBorderInsets(pane.getJPanel()));
	}
}
