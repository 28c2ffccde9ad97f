/*
 * Shows ListElement items in a JList inside a scroll pane, and the adapter is the list's initial
 * model. dataList holds the items, and getElementAt returns each item's list object. setElements
 * replaces the data and restores a preselected item, and isPriming mutes selection events while it
 * does so. After that, if an action attribute is set, each selection change fires that action as
 * an event. setupEventSupport sets the selection mode from the selType and select attributes, and
 * finalizeLayout sizes the list to the visible viewport. The base class's drop and popup hooks
 * target the JList.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.iface.Style;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.ListElement;
import com.talrabex.insight.core.insightwizard.gui.iface.ListPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectionItem;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;


public class ListPaneViewAdapter extends MultiContextMenuViewAdapter implements ListPane, ListModel,
	javax.swing.event.ListSelectionListener
{
	/**
	 * Created in createComponent; the other methods use it, so component creation must come first.
	 */
	JList jList = null;
	/**
	 * Backing store for the model; every entry must be a ListElement, because getElementAt casts
	 * to it.
	 */
	List dataList = new ArrayList();
	String action;
	/**
	 * True only while setElements loads data, so that valueChanged fires nothing.
	 */
	boolean isPriming;

	public ListPaneViewAdapter(UINode aNode)
	{
		super(aNode);
	}

	public void createUIComponent()
		throws InsightWizardException
	{
		// createComponent assigns jList, which the following lines need.
		setJComponent(createComponent());

				// Swapping the colours shows selected rows in inverse video.
				jList.setSelectionBackground(jList.getForeground());
				jList.setSelectionForeground(jList.getBackground());

				super.createUIComponent();
	}

	protected void setupEventSupport()
		throws InsightWizardException
	{

		// setup selection listener
		if ((action = getAttribute("action"))!= null) {
			// Without an action attribute no listener is added, so selection changes fire no
			// events.
			jList.addListSelectionListener(this);
		}

		// selection modes
		String selType = getAttribute("selType");
		String select = getAttribute("select");
		// For "none" the list is disabled, and its renderer ignores setEnabled so the cells keep
		// their enabled look.
		if (selType.equals("none")) {
			jList.setEnabled(false);
			jList.setCellRenderer(new DefaultListCellRenderer() {
				public void setEnabled(boolean enab) {}
			});
		} else if (select != null) {
			// Single selection is used for any selType other than "interval" or "multiple"; the
			// mode changes only when a select attribute is present.
			int lMode = ListSelectionModel.SINGLE_SELECTION;
			if (selType.equals("interval")) {
				lMode = ListSelectionModel.SINGLE_INTERVAL_SELECTION;
			} else if (selType.equals("multiple")) {
				lMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
			}
			jList.setSelectionMode(lMode);
		}
	}

	private JComponent createComponent() {

		// The adapter is the model, so size and cell values come from getSize and getElementAt.
		jList = new JList(this);
		jList.setSelectionBackground(InsightWizardUtils.decodeColor(getAttribute("selcolor")));

		jList.setForeground(getPreferredForegroundColor());
		jList.setBackground(getPreferredBackgroundColor());

		ParserTreeElement pte = getUINode().getParserTreeElement();
		String rowHeight = pte.searchAttributeList("rowheight");
		// The rowheight value must be a plain integer; anything else makes parseInt throw
		// NumberFormatException.
		if (rowHeight != null) jList.setFixedCellHeight(Integer.parseInt(rowHeight));
		// The scroll pane, not the list, becomes the adapter's component, which is why
		// getJScrollPane casts getJComponent.
		JScrollPane jScrollPane = new JScrollPane(jList);
		jScrollPane.setFocusable(false);
		jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane.setWheelScrollingEnabled(true);
		jScrollPane.setBorder(InsightWizardUtils.getBorderStyle("lowered"));
		return jScrollPane;
	}


	public void finalizeLayout()
	{
		Dimension size = getJScrollPane().getViewport().getExtentSize();
		Insets insets = getJComponent().getInsets();

		int width = size.width;

		// Minimum and maximum sizes are pinned to the visible viewport extent; the preferred size
		// follows the rows, so rows past the view scroll. The bounds' height is reduced by the
		// component's top and bottom insets.
		jList.setMaximumSize(size);
		jList.setMinimumSize(size);

		// With a 200x150 extent and 2 pixel insets on every side, the bounds are (2, 2, 200, 146).
		jList.setBounds(insets.left, insets.top, width,
			size.height - (insets.top + insets.bottom));
	}

	public JScrollPane getJScrollPane() {
		return (JScrollPane)getJComponent();
	}

	public JList getJList() {
		return jList;
	}

	protected JComponent getDropComponent()
	{
		return jList;
	}

	public JComponent getLayoutComponent()
	{
		return jList;
	}

	protected JComponent getPopupComponent(UINode mNode)
	{
		return jList;
	}

	public java.util.List getElements()
	{
		return dataList;
	}

	public java.util.List getSelectedElements()
	{
		// Each selected value is wrapped in a new SelectionItem, in ascending index order.
		Object[] selectedValues = getJList().getSelectedValues();
		ArrayList selectedElements = new ArrayList(selectedValues.length);

		for (int i=0; i <selectedValues.length; i++)
			selectedElements.add(i, new SelectionItem(selectedValues[i]));

		return selectedElements;
	}

	/**
	 * Returns the element under the mouse. Clicking a row that is not selected makes it the only
	 * selection, while clicking inside an existing selection keeps that selection. A point outside
	 * the checked bounds clears the selection and returns null.
	 */
	protected ListElement getSelectedItem(java.awt.event.MouseEvent me)
	{
		Point pt = me.getPoint();
		int selectedIndex = jList.locationToIndex(pt);
		Rectangle cellBounds = jList.getCellBounds(0, selectedIndex);

		if (cellBounds != null && cellBounds.contains(pt.x, pt.y)){

			// search to see if this element is already selected.
			// in which case we don't want to  unselect any
			// previously selected elements
			boolean alreadySelected = false;
			int[] selectedIndices = jList.getSelectedIndices();
			for (int i=0; i < selectedIndices.length; i++) {
				if (selectedIndices[i] == selectedIndex){
					alreadySelected = true;
					break;
				}
			}
			if (! alreadySelected) {
					jList.setSelectedIndex(selectedIndex);
			}

			// getSelectedValue gives the value at the lowest selected index, which may not be the
			// row that was clicked.
			return (ListElement)jList.getSelectedValue();
		}

		jList.clearSelection();
		return null;
	}

	/**
	 * Matches by comparing toString results. Each match calls setSelectedIndex, which replaces the
	 * selection, so only the last element that matches stays selected. For duplicate strings in
	 * dataList, the first position wins.
	 */
	public void selectElements(java.util.List elements)
	{
		System.out.println("ListPanelView#selectElemnt: " + elements);
		Iterator li = elements.listIterator();
		while (li.hasNext()) {
			String element = li.next().toString();

			for (int i = 0; i < dataList.size(); i++) {
				if (element.equals(dataList.get(i).toString())) {
					getJList().setSelectedIndex(i);
					break;
				}
			}
		}
	}

	/**
	 * If several SelectionItems are marked selected, the last one wins: with items 1 and 3 marked,
	 * index 3 ends up selected.
	 */
	public void setElements(java.util.List elementList)
	{
		int selectedIndex = -1;
		dataList.clear();

		for (int i = 0; i < elementList.size(); i++) {
			Object el = elementList.get(i);
			dataList.add(el);
			if (el instanceof SelectionItem){
				if (((SelectionItem)el).isSelected()) {
					selectedIndex = i;
				}
			}
		}
		// Set before setListData and setSelectedIndex so that the selection events they cause are
		// ignored.
		isPriming = true;
		// setListData gives the JList a new model built from a copy of dataList.
		getJList().setListData(dataList.toArray());

		if (selectedIndex != -1) {
			getJList().setSelectedIndex(selectedIndex);
		}
		isPriming = false;
	}

	protected void setPaneProperties(JComponent jc)
	{
		JScrollPane scrollPane = (JScrollPane)jc;
		scrollPane.setName(getUINode().getParserTreeElement().getElementId());
		// The default is no border with 1 pixel insets, and the viewport border carries the node's
		// insets.
		scrollPane.setBorder(InsightWizardUtils.getBorderStyle(getAttribute("border", "none"), "1,1,1,1"));
		scrollPane.setViewportBorder(InsightWizardUtils.getBorderStyle("none",
			getAttribute("insets", "0,0,0,0")));
	}

	public int getSize() {
		return dataList.size();
	}

	public Object getElementAt(int index) {
		// Throws ClassCastException if an entry is not a ListElement.
		return ((ListElement)dataList.get(index)).getListObject();
	}

	/**
	 * Listeners are dropped, so nothing is notified through this model when dataList changes.
	 */
	public void addListDataListener(javax.swing.event.ListDataListener l)
	{
					/* noop */
	}

	public void removeListDataListener(javax.swing.event.ListDataListener l)
	{
					/* noop */
	}

	public void valueChanged(ListSelectionEvent e) {
		if (isPriming) {
			return;
		}
		try {
			// Event type 15 carries the stored action ID and the Swing selection event; a failure
			// is logged, not rethrown.
			IWEventBase anEvent = uiNode.getBaseControllerAdapter().createEvent(15, action);
			anEvent.setEventObject(e);
			anEvent.fireEvent();

		} catch (InsightWizardException iwe) {
			logException(iwe);
		}
	}

	protected boolean isFocusable() {
		return true;
	}

	protected Style applyStyle() {
		Style s = super.applyStyle();
		// The style's selection colours override the ones set when the component was created.
		jList.setSelectionForeground(s.getSelectedForeground());
		jList.setSelectionBackground(s.getSelectedBackground());
		return s;
	}

}
