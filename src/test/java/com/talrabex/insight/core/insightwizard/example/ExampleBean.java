package com.talrabex.insight.core.insightwizard.example;

import com.talrabex.insight.core.insightwizard.gui.controller.BaseMenuController;
import com.talrabex.insight.core.insightwizard.gui.controller.HTMLPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.ListPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.PaneController;
import com.talrabex.insight.core.insightwizard.gui.event.IWEvent;
import com.talrabex.insight.core.insightwizard.gui.event.IWValidationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;

import java.util.ArrayList;
import java.util.List;

/** The bean of the example wizard (src/test/resources/wizard/example.xml); it prints each call it gets. */
public class ExampleBean implements BaseModelAdapter {

	private String title = "Accounts";
	private final List<String> calls = new ArrayList<>();

	public String getTitle() {
		return title;
	}

	/** What the wizard called, in order. */
	public List<String> getCalls() {
		return calls;
	}

	private void record(String call) {
		calls.add(call);
		System.out.println("BEAN: " + call);
	}

	/** The controller of a control of the wizard that sent the event. */
	private static Object controller(IWEventBase event, String id) {
		return ((IWEvent) event).getSource().getUIManager().findNode(id).getBaseControllerAdapter();
	}

	public void load(IWEventBase event) {
		((ListPaneController) controller(event, "accounts")).setElements(
				List.of(new SelectionItem("alice"), new SelectionItem("bob", true), new SelectionItem("carol")));
		((HTMLPaneController) controller(event, "notespane")).setHTMLText("<html><body><p>alice, <b>bob</b> and carol</p></body></html>");
		record("load");
	}

	public void confirm(IWEventBase event) throws Exception {
		((IWEvent) event).getSource().getUIManager().showDialog("confirm");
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
		title = "Accounts of " + System.getProperty("user.name", "you");
		((PaneController) controller(event, "account")).updateTitledBorder();
		record("rename");
	}

	public void lock(IWEventBase event) {
		((BaseMenuController) controller(event, "menubar")).enableMenuItem("rename", false);
		record("lock");
	}

	public void select(IWEventBase event) {
		record("select " + ((ListPaneController) controller(event, "accounts")).getSelectedElements());
	}

	public void remove(IWEventBase event) {
		record("remove");
	}

	public void setPassword(String pin) {
		record("pin " + pin);
	}

	public int countPins(String name) {
		record("occurs " + name);
		return 1;
	}

	public void validate(IWEventBase event) {
		record("valid " + ((IWValidationEvent) event).getValidState());
	}
}
