package com.talrabex.insight.core.insightwizard.iface;

/**
 * The element names of a wizard description: each control element names its controller and
 * view (see UIMapManager); the configuration elements are read by the control that holds them.
 */
public interface InsightWizardConsts
{
	/** The root element: the wizard window. Attributes: title, width, height, bean, init. */
	public static final String WIZARD = "wizard";
	/** A panel. Attributes: border (none, etched, lowered, raised, line, titled), insets, title,
	 * bgcolor, scrollbar, collapsible, focusroot, enabled, layout (vertical, horizontal). */
	public static final String PANE = "pane";
	/**
	 * A menu bar; addChildComponents never stacks its component into a pane.
	 */
	public static final String MENU_BAR = "menubar";
	/** A menu. Attributes: text, accel (its first character is the mnemonic). */
	public static final String MENU = "menu";
	/** A menu item. Attributes: text, action (the event it fires), accel, mask, enabled. */
	public static final String MENU_CHOICE = "menuchoice";
	/**
	 * A menu or popup separator. Its view installs a JSeparator that panes never lay out.
	 */
	public static final String SEPARATOR = "separator";
	/** A popup menu; the one named ITEM_MENU in a list opens on its rows. */
	public static final String POPUP = "popup";
	/**
	 * The name that marks a list's popup as the one opening on its rows.
	 */
	public static final String ITEM_MENU = "itemmenu";
	/** A list. Attributes: action, selType (none, single, interval, multiple), select, selcolor,
	 * rowheight, border, insets. */
	public static final String LIST_PANE = "listpane";
	/** A password field. Attributes: maxlength, subset; a setter child receives the text. */
	public static final String PASSWORD = "password";
	/** An image. Attributes: icon, border, insets. */
	public static final String IMAGE = "image";
	/**
	 * A horizontal rule. Having no child components, it keeps its preferred height when the other
	 * components in a vertical stack grow.
	 */
	public static final String HORIZONTAL_RULE = "hrule";
	/** A step of the wizard, shown one at a time. Attributes: chelp (its help page), f1help. */
	public static final String STEP = "step";
	/** The back and next buttons of the steps. */
	public static final String NAVIGATION_PANE = "navigationpane";
	/** A pane showing HTML. */
	public static final String HTML_PANE = "htmlpane";
	/** The help of the step shown. Attributes: titlebgcolor, titlefgcolor, fgcolor, buttonborder,
	 * type ("rollover" or "plain"); scrollbar="true" for its scroll pane. */
	public static final String HELP_PANE = "helppane";
	/** A pane shown in a dialog with OK and Cancel (UIManager.showDialog). */
	public static final String DIALOG = "dialog";
	/** A button. Attributes: text, action (the event it fires), subset (the subset of its switching pane). */
	public static final String BUTTON = "button";
	/** Switching panes: they show the buttons of their "selector" subset (and those without one). */
	public static final String BUTTON_GROUP = "buttongroup";
	/**
	 * The second switching pane, following the same selector and subset rules as BUTTON_GROUP.
	 */
	public static final String BUTTON_PANE = "buttonpane";
	/** A pane showing one of its cards at a time. */
	public static final String CARD_PANE = "cardpane";
	/**
	 * One card of a CARD_PANE, shown only while it is the current card.
	 */
	public static final String CARD = "card";
	/** A check box. Attributes: text, selected; a setter child receives a Boolean. */
	public static final String CHECKBOX = "checkbox";
	/** A text field. Attribute: text; a setter child receives the text. */
	public static final String EDIT_FIELD = "editfield";
	/** A choice of SelectionItems; a setter child receives the SelectionItem chosen. */
	public static final String CHOICE_FIELD = "choicefield";
	/** A colour button. Attributes: color, action. */
	public static final String COLOR_PICKER = "colorpicker";
	/** A file button. Attributes: suffixes, action. */
	public static final String FILE_PICKER = "filepicker";
	/** A table column. Attributes: text, headerjustify, datajustify, editable, resizeable, width;
	 * an "editor" child names the bean method that gives its cell editor. */
	public static final String COLUMN = "column";
	/** A pane that can be dragged. Attribute: data. */
	public static final String DRAG_PANE = "dragpane";
	/** A pane that takes the drops of a drag pane. Attribute: dragsource. */
	public static final String DROP_PANE = "droppane";

	/** An event: id, target (the node whose bean receives it), method, enabled. */
	public static final String EVENT = "event";
	/** The bean method (target, method) that receives a control's value. */
	public static final String SETTER = "setter";
	/** The bean method (target, method) that tells how often a control occurs. */
	public static final String OCCURS = "occurs";
}
