/*
 * Shows a help pane made of an HTML view under a title bar that holds a centred title and a close
 * button, and swaps the view's content as the wizard navigates. The constructor registers the
 * adapter with the wizard's navigation map. Each navigation event, except the proxy add, remove
 * and reset events, then loads the destination element's chelp resource and hands its f1help
 * attribute to the UI manager. addChildComponents builds the title bar and measures its parts, so
 * it must run before finalizeLayout, which places the bar, button, label and scroll pane by hand.
 * Clicking the button fires an event_showhelp event.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.event.IWNavigationEvent;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.event.iface.NavigationListener;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.swing.RolloverButton;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.FontDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpPaneViewAdapter extends HTMLPaneViewAdapter implements ActionListener, NavigationListener
{
	/**
	 * Uses a null layout, so its children keep only the bounds that finalizeLayout gives them.
	 */
	private JPanel titleBar;
	private JButton rollover;
	private JLabel titleLabel;
	/**
	 * Title text width and font ascent, measured once in createTitleBar and used to centre the
	 * label in the bar.
	 */
	private int titleWidth;
	private int titleHeight;
	/**
	 * Side of the square close button: the icon height plus 10 pixels.
	 */
	private int buttonHeight;
	/**
	 * True only when the type attribute is exactly "rollover"; any other value gives a plain
	 * JButton.
	 */
	private boolean isRollover;


	public HelpPaneViewAdapter(UINode aNode)
		throws InsightWizardException
	{
		super(aNode);
		// This registration is what makes onNavigate run.
		getUINode().getUIManager().getWizard().getNavigationMap().addNavigationListener(this);
	}

	public void addChildComponents()
		throws InsightWizardException
	{
		super.addChildComponents();

		// Added with the NORTH constraint, so the bar sits above the HTML content added by the
		// superclass.
		getJPanel().add(createTitleBar(), BorderLayout.NORTH);
	}

	private JPanel createTitleBar() {

		titleBar = new JPanel(null);
		titleBar.setBorder(InsightWizardUtils.getBorderStyle("etched"));
		titleBar.setBackground(InsightWizardUtils.decodeColor(getAttribute("titlebgcolor")));

		isRollover = new Boolean(getAttribute("type").equals("rollover")).booleanValue();
		rollover = isRollover ? new RolloverButton("") : new JButton("");
		rollover.setBorder(InsightWizardUtils.getBorderStyle(getAttribute("buttonborder")));
		rollover.setBackground(InsightWizardUtils.decodeColor(getAttribute("titlebgcolor")));
		Color fgC = InsightWizardUtils.decodeColor(getAttribute("fgcolor"));
		rollover.setForeground(fgC);

		// lighter shade of the foreground for disabled text
		rollover.putClientProperty("Button.disabledText",
				new Color(Math.min(fgC.getRed() + 128, 255),
					Math.min(fgC.getGreen() + 128, 255),
					Math.min(fgC.getBlue() + 128, 255)));

		rollover.setToolTipText("Close help");

		ImageIcon buttonx = CoreUtilities.getIcon("com/talrabex/insight/core/icons/buttonx.gif");
		// For example, a 16 pixel icon gives a 26 pixel button, which fits inside the 28 pixel
		// bar.
		buttonHeight = buttonx.getIconHeight() + 10;

		rollover.setIcon(buttonx);
		rollover.addActionListener(this);
		titleBar.add(rollover);

		String keyPrefix = UIManager.getResourceManager().getDictionaryEntry("RESKEY_PREFIX");
		// The title text is looked up under the dictionary's key prefix followed by HELP_UC.
		titleLabel = new JLabel(getUINode().getUIManager().getDisplayResource(keyPrefix + "HELP_UC"));
		titleLabel.setForeground(InsightWizardUtils.decodeColor(getAttribute("titlefgcolor")));
		titleBar.add(titleLabel);

		FontDescriptor fontD = new FontDescriptor(titleLabel.getFont());
		// Measured with the label's own font, so the label bounds set later fit the text exactly.
		titleWidth = fontD.getFontMetrics().stringWidth(titleLabel.getText());
		titleHeight = fontD.getFontMetrics().getAscent();

		titleBar.setVisible(true);
		// The preferred height of 28 matches the fixed height that finalizeLayout gives the bar.
		titleBar.setPreferredSize(new Dimension(200, 28));
		return titleBar;
	}

	protected JScrollPane createScrollPane(JComponent viewPane)
	{
		// Horizontal scrolling is turned off, and the vertical bar appears only when the content
		// is taller than the view.
		scrollPane = new JScrollPane(viewPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setName("scrollpane");
		scrollPane.setWheelScrollingEnabled(true);
		scrollPane.setFocusable(false);
		scrollPane.getViewport().getView().setName("viewport");
		return scrollPane;
	}

	public void finalizeLayout() {

		Insets insets = getJPanel().getInsets();
		Rectangle area = getJPanel().getBounds();

		// The bar spans the full panel width at the same fixed 28 pixel height.
		titleBar.setBounds(0, 0, area.width, 28);

		// The button is right-aligned with a 4 pixel gap and centred vertically: with a 300 pixel
		// bar and a 26 pixel button, x is 270 and y is 1.
		rollover.setBounds(titleBar.getWidth() - (buttonHeight + 4),
			(titleBar.getHeight() - buttonHeight) / 2, buttonHeight, buttonHeight);

		// The label is centred in the width left after the insets: with a 300 pixel panel, a 60
		// pixel title and 2 pixel side insets, x is (300 - 64) / 2 = 118.
		titleLabel.setBounds((area.width - (titleWidth + insets.right + insets.left)) / 2,
			(titleBar.getHeight() - titleHeight) / 2, titleWidth, titleHeight);

		// The scroll pane starts just below the title bar plus the panel's top inset.
		int bottom = titleBar.getBounds().height + insets.top;

		getJScrollPane().setBounds(insets.left, bottom,
			area.width - (insets.left + insets.right),
			area.height - bottom);
	}

	public void onNavigate(IWEventBase anEvent) {

		IWNavigationEvent navEvent = (IWNavigationEvent)anEvent;
		String eventType = navEvent.getEventID();
		// Proxy events leave the current help text unchanged.
		if (eventType.equals("event_proxy_add") || eventType.equals("event_proxy_remove") ||
			eventType.equals("event_proxy_reset")) {

			return;
		}
		ParserTreeElement pte = navEvent.getDestination().getElement();
		// If there is no chelp attribute, the value "default" is used, which makes getContent
		// return the fallback text.
		String htmlStr  = getContent(pte.searchAttributeList("chelp", "default"));
		setHTMLText(htmlStr);

		String helpURL = pte.searchAttributeList("f1help");
		getUINode().getUIManager().setF1HelpURL(helpURL);
	}

	/**
	 * Returns the text of the resource at the help path that the wizard builds from the given
	 * name. The fallback message is returned instead for "default", for an empty resource, or for
	 * any Throwable raised during the lookup. Only a successful lookup marks the content as set.
	 */
	private String getContent(String aString) {
		try {
			UINode mNode = getUINode();
			String content = new String("");
			if (aString.equals("default") || ((content = CoreUtilities.getResourceAsString(mNode.getUIManager().getWizard().generateHelpPath(aString))).equals(""))) {
				// Thrown only to reach the catch block, which supplies the fallback text.
				throw new RuntimeException();
			}
			setIsContentSet(true);
			return content;
		} catch (Throwable t) {
			return new String("<center>Default help for this task step</center>");
		} finally {
			System.gc();
		}
	}

	/**
	 * Always lets the event go ahead; postEventNotification does nothing.
	 */
	public boolean preEventNotification(IWEventBase anEvent) {
		return true;
	}

	public void postEventNotification(IWEventBase anEvent, boolean result) {}

	public void actionPerformed(ActionEvent e)
	{

		try {
			// Event type 1 with ID event_showhelp; any failure while creating or firing it is
			// ignored without a message.
			IWEventBase anEvent = createEvent(1, "event_showhelp");
			anEvent.fireEvent();
		} catch (Throwable t) {
		}
	}
}
