/*
 * Builds wizards either from the bundled example XML, moved on to its third step, or from small
 * inline XML over the test bean. Each test then drives controls through their controllers and
 * Swing components, found by node id through the UIManager. What reaches the bean is read back
 * from ExampleBean's recorded calls. This shows which changes are pushed to setters (user edits)
 * and which are not (values set by the program). The helpers all read the wizard field, so
 * started() must run before any of them.
 */
package com.talrabex.insight.core.insightwizard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talrabex.insight.core.insightwizard.example.ExampleBean;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.controller.AbstractButtonController;
import com.talrabex.insight.core.insightwizard.gui.controller.ButtonController;
import com.talrabex.insight.core.insightwizard.gui.controller.CardPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.CheckBoxController;
import com.talrabex.insight.core.insightwizard.gui.controller.ChoiceFieldController;
import com.talrabex.insight.core.insightwizard.gui.controller.ColorPickerController;
import com.talrabex.insight.core.insightwizard.gui.controller.ColumnController;
import com.talrabex.insight.core.insightwizard.gui.controller.DropPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.EditFieldController;
import com.talrabex.insight.core.insightwizard.gui.controller.FilePickerController;
import com.talrabex.insight.core.insightwizard.gui.controller.SwitchingPaneController;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SwingViewAdapter;

/** The controls of the example wizard's third step, and the rules they rest on. */
class InsightWizardControlsTest {

	@TempDir
	File temp;

	/**
	 * The wizard most recently started; every lookup helper reads from it.
	 */
	InsightWizard wizard;

	InsightWizard started(InsightWizard built) throws Exception {
		wizard = built;
		// The UI tree the helpers search only exists after start.
		wizard.start();
		return wizard;
	}

	/** The example wizard, showing its third step. */
	InsightWizard example() throws Exception {
		started(new InsightWizard(getClass().getResourceAsStream("/wizard/example.xml")));
		// Two steps forward from the first reach the third step, which holds the controls tested
		// here.
		wizard.getNavigationMap().next();
		wizard.getNavigationMap().next();
		return wizard;
	}

	InsightWizard wizard(String body) throws Exception {
		// Wraps the body in a wizard root bound to the test bean, with an init method named
		// "init".
		String xml = "<wizard id='wizard' bean='" + InsightWizardTest.BEAN + "' init='init'>" + body + "</wizard>";
		return started(new InsightWizard(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
	}

	UIManager ui() {
		return wizard.getUIManager();
	}

	Object controller(String id) {
		return ui().findNode(id).getBaseControllerAdapter();
	}

	JComponent component(String id) {
		// Assumes the Swing view adapter; the component is what a user would click or type into.
		return ((SwingViewAdapter) ui().findNode(id).getBaseViewAdapter()).getJComponent();
	}

	List<String> calls() {
		// The root node's model adapter is the bean, and its call list records each setter and
		// action reached.
		return ((ExampleBean) ui().getRootNode().getBaseModelAdapter()).getCalls();
	}

	@Test
	void buttonsFireTheirActionAndSubsetsFollowTheirSwitchingPane() throws Exception {
		example();
		AbstractButtonController expert = (AbstractButtonController) controller("expertbutton");
		assertFalse(component("expertbutton").isVisible());
		// The expert subset only processes events while its switching pane shows "expert".
		assertFalse(expert.canProcessEvents(), "subset expert while the pane shows basic");
		assertTrue(((AbstractButtonController) controller("basicbutton")).canProcessEvents());

		((JButton) component("hello")).doClick();
		// The hello action is called once and also switches the pane to expert.
		assertEquals(List.of("hello"), calls());
		assertEquals("expert", ((SwitchingPaneController) controller("buttons")).getSelector());
		assertTrue(expert.canProcessEvents());
		assertTrue(component("expertbutton").isVisible());

		// no subset: the enabling rules
		((ButtonController) controller("hello")).setEnabled(false);
		// With no subset, a disabled button refuses events.
		assertFalse(((ButtonController) controller("hello")).canProcessEvents());

		// a subset under a parent that is no switching pane never passes
		wizard("<pane id='p'><button id='b' subset='basic' action='x'/></pane>");
		// The subset rule needs a switching-pane parent; under a plain pane the button never
		// processes events.
		assertFalse(((AbstractButtonController) controller("b")).canProcessEvents());
	}

	@Test
	void cardPaneShowsTheCardItSelects() throws Exception {
		example();
		CardPaneController cards = (CardPaneController) controller("cards");
		// Two cards, indices 0 and 1; the first is active at start.
		assertEquals(0, cards.getActivePane());
		assertEquals(1, cards.selectPane("namecard"));
		assertTrue(component("namecard").isVisible() && !component("newscard").isVisible());
		// An unknown card name gives -1 and leaves the current card shown.
		assertEquals(-1, cards.selectPane("nocard"));
		cards.setActivePane(0);
		assertEquals(0, cards.getActivePane());
		// Only 0 and 1 are accepted; any other index throws.
		assertThrows(InsightWizardException.class, () -> cards.setActivePane(2));
		assertThrows(InsightWizardException.class, () -> cards.setActivePane(-1));
	}

	@Test
	void fieldsReadSetAndPushEditsToTheirSetters() throws Exception {
		example();
		CheckBoxController news = (CheckBoxController) controller("news");
		// Setting the box from code does not reach the bean.
		news.setSelected(true);
		assertTrue(news.isSelected());
		((JCheckBox) component("news")).doClick();
		// The click toggles the box from true to false, and only that user change calls the
		// setter.
		assertEquals(List.of("news false"), calls());

		EditFieldController name = (EditFieldController) controller("name");
		assertEquals("Ann", name.getText());
		name.setText("Bob");
		assertEquals("Bob", name.getText());
		assertEquals(1, calls().size(), "text set by the program is not pushed back");
		((JTextField) component("name")).getDocument().insertString(3, "by", null);
		assertEquals("name Bobby", calls().get(1));

		ChoiceFieldController city = (ChoiceFieldController) controller("city");
		// The element flagged true becomes the selection.
		city.setElements(List.of(new SelectionItem("Lyon"), new SelectionItem("Oslo", true), new SelectionItem("Quito")));
		assertEquals("Oslo", city.getSelectedItem().toString());
		city.setSelectedItem("Quito");
		assertEquals("Quito", city.getSelectedItem().toString());
		// Selecting from code leaves the call count unchanged.
		assertEquals(2, calls().size());
		((JComboBox) component("city")).setSelectedIndex(0);
		// A user change of index calls the bean with the chosen item's text.
		assertEquals("city Lyon", calls().get(2), "the setter that takes a SelectionItem");
	}

	@Test
	void colourAndFilePickersGiveWhatWasChosen() throws Exception {
		example();
		ColorPickerController color = (ColorPickerController) controller("color");
		assertEquals(Color.orange, color.getColor());
		color.setColor(Color.blue);
		assertEquals(Color.blue, color.getColor());
		// The new colour also shows as the component's background.
		assertEquals(Color.blue, component("color").getBackground());

		FilePickerController files = (FilePickerController) controller("files");
		assertArrayEquals(new File[0], files.getFiles());
		files.setFileSuffixes(new String[] {"txt"});
		File chosen = new File(temp, "notes.txt");
		chosen.createNewFile();
		// The chooser dialog blocks while open, so the click is queued on the event thread and the
		// test polls for the dialog.
		SwingUtilities.invokeLater(() -> ((JButton) component("files")).doClick());
		JFileChooser chooser = null;
		// Polls up to 100 times at 100 ms, about 10 s, for a showing dialog whose first content
		// component is a JFileChooser.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser)
					chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
		}
		assertNotNull(chooser);
		// The suffixes set above become the chooser's extension filter.
		assertEquals("txt", ((javax.swing.filechooser.FileNameExtensionFilter) chooser.getFileFilter()).getExtensions()[0]);
		JFileChooser open = chooser;
		// Selection and approval run on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> {
			open.setSelectedFiles(new File[] {chosen});
			open.approveSelection();
		});
		// An empty task flushes the events that approval queued, so the controller has taken the
		// files before they are read.
		SwingUtilities.invokeAndWait(() -> { });
		assertArrayEquals(new File[] {chosen}, files.getFiles());
		assertEquals(List.of("files [" + chosen + "]"), calls());
	}

	@Test
	void columnTakesItsAttributesAndItsEditorFromTheBean() throws Exception {
		example();
		ColumnController amount = (ColumnController) controller("amount");
		assertEquals(SwingConstants.RIGHT, amount.getHeaderJustificationHint());
		assertEquals(SwingConstants.RIGHT, amount.getDataJustificationHint());
		assertTrue(amount.isEditable());
		assertTrue(amount.isResizeable());
		assertEquals("Amount", amount.getColumnName());
		int digit = component("amount").getFontMetrics(component("amount").getFont()).charWidth('0');
		// The preferred width is at least 10 digit widths: 4 characters give 10 * digit, while 12
		// characters give 12 * digit.
		assertEquals(10 * digit, amount.getPreferredWidth(4));
		assertEquals(12 * digit, amount.getPreferredWidth(12));
		assertTrue(amount.hasEditorMethod());
		assertNull(amount.getViaEditorMethod(new Object[] {"Amount"}), "the example bean has no init method");

		// One column names a bean method that exists and one names a method that does not.
		wizard("<step id='s'><column id='c' text='Total' editable='false' resizeable='false'><editor target='wizard' method='amountEditor'/></column>"
				+ "<column id='bad'><editor target='wizard' method='missing'/></column></step>");
		ColumnController total = (ColumnController) controller("c");
		assertFalse(total.isEditable() || total.isResizeable());
		assertNotNull(total.getEditor());
		assertNotNull(total.getViaEditorMethod(new Object[] {"Total"}));
		// "init" runs once on start, and both getEditor and getViaEditorMethod call the editor
		// method, hence two calls.
		assertEquals(List.of("init", "editor Total", "editor Total"), calls());
		ColumnController bad = (ColumnController) controller("bad");
		assertFalse(bad.hasEditorMethod());
		assertNull(bad.getCellEditor(new Object[] {"x"}));
		// A non-editable column with no usable editor method gives null from every editor getter.
		assertNull(bad.getEditor(), "not editable and no editor method");
	}

	@Test
	void dropPaneTakesTheFlavoursOfItsDragPaneAndHandsDropsToTheBean() throws Exception {
		example();
		DropPaneController drop = (DropPaneController) controller("drop");
		// The drop pane's first flavour is the plain-string flavour taken from its drag pane.
		assertEquals(DataFlavor.stringFlavor, drop.getTransferableFlavors()[0].getDataFlavor());

		Clipboard clipboard = new Clipboard("test");
		// A private Clipboard carries the drag pane's export without touching the system
		// clipboard.
		component("drag").getTransferHandler().exportToClipboard(component("drag"), clipboard, TransferHandler.COPY);
		TransferHandler.TransferSupport support = new TransferHandler.TransferSupport(component("drop"), clipboard.getContents(null));
		TransferHandler handler = component("drop").getTransferHandler();
		assertTrue(handler.canImport(support));
		assertTrue(handler.importData(support));
		// The imported string reaches the bean as "drop Accounts".
		assertEquals(List.of("drop Accounts"), calls());

		drop.setDropTypes(new Class[] {Integer.class});
		// After narrowing the drop types to Integer, the same string data is refused.
		assertFalse(handler.canImport(support), "only data of the drop types");
	}
}
