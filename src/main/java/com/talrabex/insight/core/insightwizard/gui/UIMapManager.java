/*
 * Maps each wizard control element name to the pair of classes that serve it, a controller and a
 * Swing view, and keeps two named colour styles. Both tables are static and filled once in the
 * static initializer through register and style; afterwards the public methods only read them.
 * isControl and getControlClasses answer from the same map, so an element counts as a control
 * exactly when it has a class pair, and getStyle falls back to the "default" style for any unknown
 * name.
 */
package com.talrabex.insight.core.insightwizard.gui;

import com.talrabex.insight.core.iface.Style;
import com.talrabex.insight.core.insightwizard.gui.controller.ButtonController;
import com.talrabex.insight.core.insightwizard.gui.controller.ButtonGroupController;
import com.talrabex.insight.core.insightwizard.gui.controller.ButtonPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.CardController;
import com.talrabex.insight.core.insightwizard.gui.controller.CardPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.CheckBoxController;
import com.talrabex.insight.core.insightwizard.gui.controller.ChoiceFieldController;
import com.talrabex.insight.core.insightwizard.gui.controller.ColorPickerController;
import com.talrabex.insight.core.insightwizard.gui.controller.ColumnController;
import com.talrabex.insight.core.insightwizard.gui.controller.DefaultController;
import com.talrabex.insight.core.insightwizard.gui.controller.DragPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.DropPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.EditFieldController;
import com.talrabex.insight.core.insightwizard.gui.controller.FilePickerController;
import com.talrabex.insight.core.insightwizard.gui.controller.DialogController;
import com.talrabex.insight.core.insightwizard.gui.controller.HTMLPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.HelpPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.NavigationPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.EnabledObjectController;
import com.talrabex.insight.core.insightwizard.gui.controller.HorizontalRuleController;
import com.talrabex.insight.core.insightwizard.gui.controller.ImageController;
import com.talrabex.insight.core.insightwizard.gui.controller.ListPaneController;
import com.talrabex.insight.core.insightwizard.gui.controller.MenuBarController;
import com.talrabex.insight.core.insightwizard.gui.controller.MenuChoiceController;
import com.talrabex.insight.core.insightwizard.gui.controller.MenuController;
import com.talrabex.insight.core.insightwizard.gui.controller.PaneController;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ButtonViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.CardPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.CardViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.CheckBoxViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ChoiceFieldViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ColorPickerViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ColumnViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.DialogViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.DragPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.DropPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.EditFieldViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.FilePickerViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.HTMLPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.HelpPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.HorizontalRuleViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ImageViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.ListPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.MenuBarViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.MenuChoiceViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.MenuViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.NavigationPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.PaneViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.PasswordViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.PopupViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SeparatorViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SwitchingPaneViewAdapter;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Which controller and view each control element gets, and the named styles of the controls.
 */
public class UIMapManager implements InsightWizardConsts
{
	/**
	 * Element name to a two-element array, as register builds it: index 0 the controller class,
	 * index 1 the view class.
	 */
	private static final Map<String, Class[]> controls = new HashMap<String, Class[]>();
	/**
	 * Style name to colours; only "default" and "textfield" are put, and "default" must stay
	 * present because getStyle falls back to it.
	 */
	private static final Map<String, Style> styles = new HashMap<String, Style>();

	/**
	 * Runs once when the class is initialized, before any of its static methods can answer, so
	 * both maps are complete at the first lookup; class initialization also makes these writes
	 * visible to every thread.
	 */
	static
	{
		// The root element, plain panes and wizard steps all get the same pane controller and
		// view; steps are told apart by the navigation map, not by their classes here.
		register(WIZARD, PaneController.class, PaneViewAdapter.class);
		register(PANE, PaneController.class, PaneViewAdapter.class);
		register(MENU_BAR, MenuBarController.class, MenuBarViewAdapter.class);
		register(MENU, MenuController.class, MenuViewAdapter.class);
		register(MENU_CHOICE, MenuChoiceController.class, MenuChoiceViewAdapter.class);
		// Separators, pop-ups and item menus use DefaultController rather than a controller of
		// their own kind; POPUP and ITEM_MENU also share one view.
		register(SEPARATOR, DefaultController.class, SeparatorViewAdapter.class);
		register(POPUP, DefaultController.class, PopupViewAdapter.class);
		register(ITEM_MENU, DefaultController.class, PopupViewAdapter.class);
		register(LIST_PANE, ListPaneController.class, ListPaneViewAdapter.class);
		// A password field reuses the generic enabled-object controller with a password view.
		register(PASSWORD, EnabledObjectController.class, PasswordViewAdapter.class);
		register(IMAGE, ImageController.class, ImageViewAdapter.class);
		register(HORIZONTAL_RULE, HorizontalRuleController.class, HorizontalRuleViewAdapter.class);
		register(STEP, PaneController.class, PaneViewAdapter.class);
		register(NAVIGATION_PANE, NavigationPaneController.class, NavigationPaneViewAdapter.class);
		register(HTML_PANE, HTMLPaneController.class, HTMLPaneViewAdapter.class);
		register(HELP_PANE, HelpPaneController.class, HelpPaneViewAdapter.class);
		register(DIALOG, DialogController.class, DialogViewAdapter.class);
		register(BUTTON, ButtonController.class, ButtonViewAdapter.class);
		// Button groups and button panes differ only in controller; both show through the
		// switching pane view.
		register(BUTTON_GROUP, ButtonGroupController.class, SwitchingPaneViewAdapter.class);
		register(BUTTON_PANE, ButtonPaneController.class, SwitchingPaneViewAdapter.class);
		register(CARD_PANE, CardPaneController.class, CardPaneViewAdapter.class);
		register(CARD, CardController.class, CardViewAdapter.class);
		register(CHECKBOX, CheckBoxController.class, CheckBoxViewAdapter.class);
		register(EDIT_FIELD, EditFieldController.class, EditFieldViewAdapter.class);
		register(CHOICE_FIELD, ChoiceFieldController.class, ChoiceFieldViewAdapter.class);
		register(COLOR_PICKER, ColorPickerController.class, ColorPickerViewAdapter.class);
		register(FILE_PICKER, FilePickerController.class, FilePickerViewAdapter.class);
		register(COLUMN, ColumnController.class, ColumnViewAdapter.class);
		register(DRAG_PANE, DragPaneController.class, DragPaneViewAdapter.class);
		register(DROP_PANE, DropPaneController.class, DropPaneViewAdapter.class);

		// Shared by both styles, so selected items look the same in text fields and in other
		// controls.
		Color selectedBackground = new Color(184, 207, 229);
		styles.put("default", style(Color.white, new Color(238, 238, 238), Color.gray, selectedBackground, Color.black));
		// Differs from default only in the disabled colours: a darker grey background (224 against
		// 238 per channel) and dark grey instead of grey text.
		styles.put("textfield", style(Color.white, new Color(224, 224, 224), Color.darkGray, selectedBackground, Color.black));
	}

	private static void register(String element, Class controller, Class view)
	{
		// put replaces any earlier pair, so registering the same element name twice keeps only the
		// last controller and view.
		controls.put(element, new Class[] {controller, view});
	}

	/** Whether an element is a control (rather than configuration read by its owner). */
	public static boolean isControl(String element)
	{
		// True only for names registered in the static block; any other element, such as a
		// configuration child, and null give false.
		return controls.containsKey(element);
	}

	/** The controller class, then the view class, of a control element. */
	public static Class[] getControlClasses(String element)
	{
		// Returns null for an unregistered element, so callers must check isControl first or
		// handle null.
		return controls.get(element);
	}

	/** The named style, or the default style when there is none of that name. */
	public static Style getStyle(String name)
	{
		Style style = styles.get(name);
		// For example getStyle("textfield") returns the textfield colours, while
		// getStyle("button") or getStyle(null) find no entry and get the default style.
		return (style != null) ? style : styles.get("default");
	}

	private static Style style(final Color background, final Color disabledBackground, final Color disabledForeground,
		final Color selectedBackground, final Color selectedForeground)
	{
		// Each call builds a new Style whose getters return the captured colours; the parameters
		// are final so the anonymous class can capture them, and they cannot be reassigned
		// afterwards.
		return new Style()
		{
			public Color getBackground()
			{
				return background;
			}

			public Color getDisabledBackground()
			{
				return disabledBackground;
			}

			public Color getDisabledForeground()
			{
				return disabledForeground;
			}

			public Color getSelectedBackground()
			{
				return selectedBackground;
			}

			public Color getSelectedForeground()
			{
				return selectedForeground;
			}
		};
	}
}
