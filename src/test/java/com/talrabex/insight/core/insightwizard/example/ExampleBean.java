/*
 * Serves as the model of the example wizard: the wizard calls its event methods with the event,
 * its setters with a control's value, and countPins and amountEditor when it needs a count or a
 * cell editor. Each call appends a line to the calls list and prints it, and the tests compare
 * that list with the exact sequence they expect. Event methods find other controls by node id
 * through the UIManager of the event's source, so they depend on those ids, such as accounts,
 * menubar and cards, being present in the wizard. Of the drop pane methods, only processDrops does
 * anything: it records what was dropped.
 */
package com.talrabex.insight.core.insightwizard.example;

import com.talrabex.insight.core.insightwizard.gui.controller.BaseMenuController;
import com.talrabex.insight.core.insightwizard.gui.controller.CardPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.ChoiceFieldController;
import com.talrabex.insight.core.insightwizard.gui.controller.ColorPickerController;
import com.talrabex.insight.core.insightwizard.gui.controller.FilePickerController;
import com.talrabex.insight.core.insightwizard.gui.controller.SwitchingPaneController;
import com.talrabex.insight.core.insightwizard.gui.dnd.iface.TransferableFlavor;
import com.talrabex.insight.core.insightwizard.gui.controller.HTMLPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.ListPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.PaneController;
import com.talrabex.insight.core.insightwizard.gui.event.IWEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWValidationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.DropPane;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * The bean of the example wizard (src/test/resources/wizard/example.xml); it prints each call it gets. It
 * also takes the drops of the wizard's drop pane.
 */
public class ExampleBean implements BaseModelAdapter, DropPane {

	/**
	 * Read by the account pane for its titled border, and rename replaces it.
	 */
	private String title = "Accounts";
	private final List<String> calls = new ArrayList<>();

	public String getTitle() {
		return title;
	}

	/** What the wizard called, in order. */
	public List<String> getCalls() {
		// Returns the live list, not a copy, so callers see later calls and could change it.
		return calls;
	}

	/**
	 * The call is added to the list before it is printed.
	 */
	private void record(String call) {
		calls.add(call);
		System.out.println("BEAN: " + call);
	}

	/** The controller of a control of the wizard that sent the event. */
	private static Object controller(IWEventBase event, String id) {
		// The event must be an IWEvent whose source belongs to a wizard that has a node with this
		// id.
		return ((IWEvent) event).getSource().getUIManager().findNode(id).getBaseControllerAdapter();
	}

	/**
	 * Fills three controls: three accounts with bob preselected, the notes text, and three cities
	 * with Oslo preselected. "load" is recorded only after all of them are filled.
	 */
	public void load(IWEventBase event) {
		((ListPaneController) controller(event, "accounts")).setElements(
				List.of(new SelectionItem("alice"), new SelectionItem("bob", true), new SelectionItem("carol")));
		((HTMLPaneController) controller(event, "notespane")).setHTMLText("<html><body><p>alice, <b>bob</b> and carol</p></body></html>");
		((ChoiceFieldController) controller(event, "city")).setElements(
				List.of(new SelectionItem("Lyon"), new SelectionItem("Oslo", true), new SelectionItem("Quito")));
		record("load");
	}

	public void confirm(IWEventBase event) throws Exception {
		((IWEvent) event).getSource().getUIManager().showDialog("confirm");
		// Recorded after showDialog returns.
		record("confirm");
	}

	public void confirmed(IWEventBase event) {
		record("confirmed");
	}

	public void cancelled(IWEventBase event) {
		record("cancelled");
	}

	public void closeHelp(IWEventBase event) {
		record("close help");
	}

	public void rename(IWEventBase event) {
		// Falls back to "you" when the user.name property is absent, giving for example "Accounts
		// of you".
		title = "Accounts of " + System.getProperty("user.name", "you");
		((PaneController) controller(event, "account")).updateTitledBorder();
		record("rename");
	}

	public void lock(IWEventBase event) {
		((BaseMenuController) controller(event, "menubar")).enableMenuItem("rename", false);
		record("lock");
	}

	public void select(IWEventBase event) {
		// Records the list's string form of the selection, for example "select [carol]".
		record("select " + ((ListPaneController) controller(event, "accounts")).getSelectedElements());
	}

	public void remove(IWEventBase event) {
		record("remove");
	}

	public void setPassword(String pin) {
		record("pin " + pin);
	}

	/**
	 * Records the name it is given and always counts 1.
	 */
	public int countPins(String name) {
		record("occurs " + name);
		return 1;
	}

	public void validate(IWEventBase event) {
		// Only a validation event can come here, and the state is recorded as "valid true" or
		// "valid false".
		record("valid " + ((IWValidationEvent) event).getValidState());
	}

	public void init() {
		record("init");
	}

	/** Switches the card and the buttons shown. */
	public void hello(IWEventBase event) throws Exception {
		CardPaneController cards = (CardPaneController) controller(event, "cards");
		// An active pane of 0 selects namecard, and any other index selects newscard.
		cards.selectPane(cards.getActivePane() == 0 ? "namecard" : "newscard");
		SwitchingPaneController buttons = (SwitchingPaneController) controller(event, "buttons");
		// basic flips to expert, and any other selector, including null, goes to basic.
		buttons.setSelector("basic".equals(buttons.getSelector()) ? "expert" : "basic");
		record("hello");
	}

	public void setNews(Boolean news) {
		record("news " + news);
	}

	public void setName(String name) {
		record("name " + name);
	}

	public void setCity(SelectionItem city) {
		record("city " + city);
	}

	public void colorChosen(IWEventBase event) {
		record("color " + ((ColorPickerController) controller(event, "color")).getColor());
	}

	public void filesChosen(IWEventBase event) {
		record("files " + List.of(((FilePickerController) controller(event, "files")).getFiles()));
	}

	/**
	 * Records the column and returns a new text field editor on each call.
	 */
	public TableCellEditor amountEditor(String columnName) {
		record("editor " + columnName);
		return new DefaultCellEditor(new JTextField());
	}

	public void processDrops(Object data) {
		record("drop " + data);
	}

	public TransferableFlavor[] getTransferableFlavors() {
		// No flavors and no drag actions are offered, and the matching setters ignore what they
		// are given.
		return new TransferableFlavor[0];
	}

	public void setTransferableFlavors(TransferableFlavor[] flavors) {
	}

	public int[] getDragActions() {
		return new int[0];
	}

	public void setDragActions(int[] actions) {
	}

	public void setDropTypes(Class[] types) {
	}
}
