package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.iface.Style;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIMapManager;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.iface.DialogPane;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;
import com.talrabex.insight.core.insightwizard.parser.BeanReference;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.CoreUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.lang.reflect.Method;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The Swing view of a control. A subclass makes its component in createUIComponent, which
 * applies the pane properties as it is installed; the node then sets its properties (focus,
 * style, context menu), lays it out and activates it. The components of child controls are added to the layout component top to
 * bottom (or left to right with layout="horizontal"), except menus, popups, separators and dialogs.
 */
public abstract class SwingViewAdapter implements BaseViewAdapter
{
	protected UINode uiNode;
	/** The general context menu of the control. */
	protected PopupViewAdapter popupMenu = null;
	/** Whether the component takes the height of its stacked children (attribute "collapsible"). */
	protected boolean isCollapsible;

	private JComponent jComponent = null;
	/**
	 * Counts onActivate calls and is never reset here, so the first activation makes it 1.
	 */
	private int activationCount = 0;
	private ParserTreeElement setterElement = null;
	private BaseModelAdapter setterTarget = null;
	private Method setterMethod = null;
	/**
	 * Once true, the setter lookup is not repeated and the three fields above keep their result.
	 */
	private boolean setterCheckComplete = false;

	public SwingViewAdapter(UINode uiNode)
	{
		this.uiNode = uiNode;
		// A missing attribute, or any value other than "true" in any case, gives false.
		isCollapsible = Boolean.parseBoolean(getAttribute("collapsible"));
	}

	public abstract void createUIComponent() throws InsightWizardException;

	public UINode getUINode()
	{
		return uiNode;
	}

	/** An attribute of the control's element, or null. */
	public String getAttribute(String name)
	{
		return uiNode.getParserTreeElement().searchAttributeList(name);
	}

	public String getAttribute(String name, String defaultValue)
	{
		return uiNode.getParserTreeElement().searchAttributeList(name, defaultValue);
	}

	public JComponent getJComponent()
	{
		return jComponent;
	}

	/** Installs the control's component and applies the pane properties to it. */
	public JComponent setJComponent(JComponent component) throws InsightWizardException
	{
		jComponent = component;
		// The border replaces any border the subclass set on the component before installing it.
		setPaneProperties(component);
		return component;
	}

	/** The component the children's components go in. */
	public JComponent getLayoutComponent()
	{
		return getJComponent();
	}

	public BaseViewAdapter[] getChildBaseViews()
	{
		return uiNode.getChildBaseViews();
	}

	/** The view of the parent control, or null for the root. */
	public SwingViewAdapter getParentView()
	{
		// Every view in the tree is cast to SwingViewAdapter; a parent with another view type
		// throws ClassCastException.
		return (uiNode.getParent() != null) ? (SwingViewAdapter)uiNode.getParent().getBaseViewAdapter() : null;
	}

	/** Adds the components of the child controls to the layout component. */
	public void addChildComponents() throws InsightWizardException
	{
		JComponent layoutComponent = getLayoutComponent();
		boolean horizontal = "horizontal".equals(getAttribute("layout"));
		// Only a FlowLayout, a JPanel's default, is replaced. A layout a subclass set to anything
		// else is kept.
		if (layoutComponent.getLayout() instanceof FlowLayout)
			layoutComponent.setLayout(new BoxLayout(layoutComponent, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
		for (BaseViewAdapter child : getChildBaseViews())
		{
			JComponent component = ((SwingViewAdapter)child).getJComponent();
			// Children not made yet are skipped. Menu parts are attached by their menus, and
			// dialogs are shown on their own, so none are stacked.
			if (component == null || component instanceof JMenuBar || component instanceof JPopupMenu
				|| component instanceof JMenuItem || child instanceof SeparatorViewAdapter || child instanceof DialogPane)
				continue;
			// BoxLayout lines components up by alignmentX, so left alignment on every child keeps
			// a vertical stack flush left.
			if (!horizontal)
				component.setAlignmentX(Component.LEFT_ALIGNMENT);
			// a component without parts (a field, a rule) keeps its height when the others grow
			if (component.getComponentCount() == 0)
				component.setMaximumSize(new Dimension(component.getMaximumSize().width, component.getPreferredSize().height));
			layoutComponent.add(component);
		}
	}

	/** Sets the focus, style and context menu of the component made. */
	public void setUIComponentProperties() throws InsightWizardException
	{
		// getJComponent is null before createUIComponent, so this must run after it.
		getJComponent().setFocusable(isFocusable());
		applyStyle();
		associateContextMenu();
	}

	protected boolean isFocusable()
	{
		// Controls are not focusable unless a subclass overrides this.
		return false;
	}

	/** The style of the control (attribute "style", else "default"). */
	public Style getStyle()
	{
		return UIMapManager.getStyle(getAttribute("style", "default"));
	}

	/** Applies the control's style to its component and returns it. */
	protected Style applyStyle()
	{
		// Nothing is applied here; subclasses that style their component override this.
		return getStyle();
	}

	/** Applies the pane attributes to a component: here the border (attributes "border", "insets"). */
	protected void setPaneProperties(JComponent component)
	{
		// The insets only take effect together with a border. A border name such as "none" with
		// insets "4,4,4,4" gives just 4 pixels of empty space.
		if (getAttribute("border") != null)
			component.setBorder(InsightWizardUtils.getBorderStyle(getAttribute("border"), getAttribute("insets", "0,0,0,0")));
	}

	/** Registers the general context menu. */
	protected void addPopupMenu(PopupViewAdapter popupMenu)
	{
		this.popupMenu = popupMenu;
	}

	/** Attaches the context menus to the component they open on. */
	protected void associateContextMenu()
	{
	}

	/** The component a context menu opens on. */
	protected JComponent getPopupComponent(UINode node)
	{
		return getJComponent();
	}

	public void doLayout() throws InsightWizardException
	{
	}

	public void finalizeLayout()
	{
	}

	public void onActivate(IWEventBase event) throws InsightWizardException
	{
		activationCount++;
	}

	public void onDeactivate(IWEventBase event) throws InsightWizardException
	{
	}

	/** How often the control has been activated. */
	public int getActivationCount()
	{
		return activationCount;
	}

	public boolean isEnabled()
	{
		// Reports true before the component is made.
		return jComponent == null || jComponent.isEnabled();
	}

	/** Enables or disables the component and the child controls. */
	public void setEnabled(boolean enabled)
	{
		// Recurses through all descendants, and each of them must already have a component.
		getJComponent().setEnabled(enabled);
		for (BaseViewAdapter child : getChildBaseViews())
			((SwingViewAdapter)child).setEnabled(enabled);
	}

	/**
	 * Unlike setEnabled(boolean), this and setDisabled leave the child controls unchanged.
	 */
	public void setEnabled()
	{
		getJComponent().setEnabled(true);
	}

	public void setDisabled()
	{
		getJComponent().setEnabled(false);
	}

	/** The text of the control (attribute "text"). */
	public String getDisplayText() throws InsightWizardException
	{
		return getDisplayText(getAttribute("text", ""));
	}

	/**
	 * The text to show for a text: the value of a "${property}" of the bean, the display
	 * resource of a key, or the text itself.
	 */
	public String getDisplayText(String text)
	{
		// Any failure reading the bean property, such as a missing getter or a null bean, is
		// logged and the raw "${...}" text is shown.
		if (text.startsWith("${"))
		{
			try
			{
				return String.valueOf(getBeanReference(text).get(uiNode));
			}
			catch (Exception ex)
			{
				logException(ex);
				return text;
			}
		}
		// Any other text is tried as a resource key, and a key without a resource is shown as
		// written.
		String resource = uiNode.getUIManager().getDisplayResource(text);
		return (resource != null) ? resource : text;
	}

	public BeanReference getBeanReference(String reference)
	{
		return new BeanReference(reference);
	}

	/** Builds an event through the control's controller. */
	public IWEventBase createEvent(int type, String eventId) throws InsightWizardException
	{
		return uiNode.getBaseControllerAdapter().createEvent(type, eventId);
	}

	/** Whether a "setter" child element names a bean method that can take the control's value. */
	public boolean hasSetterMethod()
	{
		if (!setterCheckComplete)
		{
			// The flag is set before the lookup, so a failing lookup is logged once and never
			// retried.
			setterCheckComplete = true;
			ParserTreeElement element = InsightWizardUtils.findChild(uiNode.getParserTreeElement(), InsightWizardConsts.SETTER);
			if (element != null)
			{
				try
				{
					setterTarget = InsightWizardUtils.getTargetBean(uiNode, element);
					setterMethod = InsightWizardUtils.locateMethod(setterTarget, element);
					// Set only when both lookups succeed; after a failure setterMethod stays null
					// and hasSetterMethod stays false.
					setterElement = element;
				}
				catch (Exception ex)
				{
					logException("setter", ex);
				}
			}
		}
		return setterMethod != null;
	}

	/** Passes the control's value to the setter method. */
	public Object setViaSetterMethod(Object[] parameters) throws InsightWizardException
	{
		// Without a setter nothing is called and null is returned. A setter without parameters is
		// called without them.
		return hasSetterMethod() ? InsightWizardUtils.invokeMethod(setterElement, true, setterTarget, setterMethod, parameters) : null;
	}

	public Color getPreferredForegroundColor()
	{
		Color color = InsightWizardUtils.decodeColor(getAttribute("fgcolor"));
		// Black only when "fgcolor" is absent; an undecodable value throws from decodeColor.
		return (color != null) ? color : Color.black;
	}

	public Color getPreferredBackgroundColor()
	{
		Color color = InsightWizardUtils.decodeColor(getAttribute("bgcolor"));
		// An absent "bgcolor" falls back to the background of the control's style.
		return (color != null) ? color : getStyle().getBackground();
	}

	public Dimension getPreferredSize()
	{
		return getJComponent().getPreferredSize();
	}

	public void setPreferredSize(Dimension size)
	{
		getJComponent().setPreferredSize(size);
	}

	public void setMaximumSize(Dimension size)
	{
		getJComponent().setMaximumSize(size);
	}

	public void setMinimumSize(Dimension size)
	{
		getJComponent().setMinimumSize(size);
	}

	public void logException(Throwable ex)
	{
		// The message names the adapter class and the element id, which shows as "null" when the
		// element has no id.
		CoreUtilities.logException(getClass().getSimpleName() + " " + uiNode.getParserTreeElement().getElementId(), ex);
	}

	public void logException(String message, Throwable ex)
	{
		CoreUtilities.logException(message, ex);
	}
}
