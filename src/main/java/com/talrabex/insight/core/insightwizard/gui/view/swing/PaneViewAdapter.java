/*
 * Builds a JPanel container for a UI node and applies pane attributes from the node: focus
 * handling, optional scrolling, background colour and border, including a titled border whose text
 * can come from a bean reference and be refreshed later. setJComponent is overridden so these
 * attributes take effect as soon as the panel is stored. With "scrollbar" set, this puts a scroll
 * pane wrapping an inner panel into the outer panel before the children are added. When
 * isCollapsible is set, the panel stacks its visible children top to bottom at their preferred
 * heights and sizes itself to fit them. getLayoutComponent and getPrintComponent return the inner
 * scrolled panel when a scroll pane exists, and the outer panel otherwise.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.iface.WizardPane;
import com.talrabex.insight.core.insightwizard.parser.BeanReference;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PaneViewAdapter extends SwingViewAdapter implements WizardPane
{
    /**
     * Set only by createScrollPane. While null, the panel itself takes the border in
     * setPaneProperties.
     */
    protected JScrollPane scrollPane = null;
    /**
     * Read from "focusroot" and applied in onActivateFocus.
     */
    protected boolean focusRoot = false;

    // support for titled borders
    protected TitledBorder border = null;
    /**
     * Non-null only when the "title" attribute starts with "${"; updateTitledBorder does nothing
     * while it is null.
     */
    protected BeanReference titleBean = null;

    public PaneViewAdapter(UINode uiNode)
    {
        super(uiNode);
    }

    public void createUIComponent() throws InsightWizardException
    {
        JPanel panel = new JPanel()
        {
            // prevent multiple unwanted layout calls while setting bounds
            private boolean inRecalc;

            // A collapsible panel ignores the given height and takes the adapter's preferred size,
            // which updateCollapsibleSizes has just set from its children. So it does not stretch
            // vertically to fill its parent. boundsChanged runs after either branch.
            public void setBounds(int x, int y, int width, int height)
            {
                if(isCollapsible)
                {
                    updateCollapsibleSizes(x, y, width);
                    Dimension prefs = PaneViewAdapter.this.getPreferredSize();
                    super.setBounds(x, y, prefs.width, prefs.height);
                } else
                    super.setBounds(x, y, width, height);

                boundsChanged();
            }

            public void setPreferredSize(Dimension size)
            {
                // Outside a recalculation, any size given to a collapsible panel is replaced by
                // the given width (the current width when it is zero or less) and the summed
                // height of the visible children.
                if(isCollapsible && !inRecalc) size = calculateOptimalDimension(size);
                super.setPreferredSize(size);
            }

            public void setMinimumSize(Dimension size)
            {
                if(isCollapsible && !inRecalc) size = calculateOptimalDimension(size);
                super.setMinimumSize(size);
            }

            public void setMaximumSize(Dimension size)
            {
                if(isCollapsible && !inRecalc) size = calculateOptimalDimension(size);
                super.setMaximumSize(size);
            }

            // Places each visible child at the full inner width and its own preferred height,
            // starting below the top inset, and stores the total as the preferred, maximum and
            // minimum size. Example: insets of 5 on all sides, width 200 and children 20 and 30
            // high give bounds (5,5,190,20) and (5,25,190,30) and a size of 200 by 60.
            protected void updateCollapsibleSizes(int x, int y, int width)
            {
                // Returns at once when re-entered while the computed size is being stored.
                if(inRecalc) return;
                Insets insets = getInsets();
                int yOffset = insets.top;

                Component[] childAr = getComponents();
                for(int i = 0; i < childAr.length; i++)
                {
                    Component c = childAr[i];
                    if(!c.isVisible()) continue;

                    Dimension prefs = c.getPreferredSize();
                    c.setBounds(insets.left, yOffset, width - (insets.left + insets.right),
                                prefs.height);
                    yOffset += prefs.height;
                }
                yOffset += insets.bottom;
                Dimension newSize = new Dimension(width, yOffset);

                // The flag makes the panel's overridden size setters keep this size instead of
                // recomputing it while it is stored.
                inRecalc = true;

                PaneViewAdapter.this.setPreferredSize(newSize);
                PaneViewAdapter.this.setMaximumSize(newSize);
                PaneViewAdapter.this.setMinimumSize(newSize);

                inRecalc = false;
            }

            // Only measures and moves no child; hidden children add nothing. Example: insets of 5
            // top and bottom, visible children 20 and 30 high, a hidden one 40 high, and a
            // requested width of 0 on a panel 150 wide give 150 by 60.
            private Dimension calculateOptimalDimension(Dimension size)
            {
                Insets insets = getInsets();

                int yOffset = insets.top;
                int newWidth = size.width <= 0 ? getWidth() : size.width;
                int newHeight = yOffset;

                Component[] childAr = getComponents();
                for(int i = 0; i < childAr.length; i++)
                {
                    Component c = childAr[i];
                    if(!c.isVisible()) continue;

                    Dimension prefs = c.getPreferredSize();
                    newHeight += prefs.height;
                }
                newHeight += insets.bottom;

                return new Dimension(newWidth, newHeight);
            }

        };
        panel.setName(getUINode().getParserTreeElement().getElementId());
        setJComponent(panel);
        addChildComponents();

        // When the scrolled inner panel holds exactly one JPanel, that panel replaces it as the
        // viewport view and takes over its background, foreground and border, so the scroll pane
        // shows the child directly.
        if(scrollPane != null)
        {
            JComponent view = (JComponent)scrollPane.getViewport().getView();
            if(view.getComponentCount() == 1 && (view.getComponent(0) instanceof JPanel))
            {
                JPanel newView = (JPanel)view.getComponent(0);
                newView.setName("newview");
                view.remove(newView);
                scrollPane.getViewport().setView(newView);
                newView.setBackground(view.getBackground());
                newView.setForeground(view.getForeground());
                newView.setBorder(view.getBorder());
            }
        }
    }

    /**
     * Empty hook that runs after every setBounds of the panel; override it to react to new bounds.
     */
    protected void boundsChanged()
    {

    }

    /**
     * Applies the pane attributes right after the component is stored, and returns whatever the
     * superclass returned.
     */
    public JComponent setJComponent(JComponent component) throws InsightWizardException
    {
        JComponent retCompnent = super.setJComponent(component);
        setPaneProperties(getJComponent());
        return retCompnent;
    }

    protected void setPaneProperties(JComponent paneComp)
    {
        // Boolean parses a case-insensitive "true" as true, and any other or missing value as
        // false.
        focusRoot = new Boolean(getAttribute("focusroot")).booleanValue();

        boolean showScrollbar = new Boolean(getAttribute("scrollbar")).booleanValue();
        if(showScrollbar)
        {
            // Replaces the panel's layout with BorderLayout and centres a scroll pane that wraps a
            // new empty panel; that panel becomes the layout component.
            getJComponent().setLayout(new BorderLayout());
            getJComponent().add(createScrollPane(new JPanel()), BorderLayout.CENTER);
        }

        Color bgColor = InsightWizardUtils.decodeColor(getAttribute("bgcolor"));
        paneComp.setBackground(bgColor);

        // A missing style is "none"; any style but "titled" is resolved together with "insets",
        // which defaults to "0,0,0,0".
        String borderStyle = getAttribute("border", "none");
        Border border = borderStyle.equals("titled") ? getTitledBorder()
            : InsightWizardUtils.getBorderStyle(borderStyle, getAttribute("insets", "0,0,0,0"));

        // With a scroll pane, the border goes on the scroll pane and the inner view copies the
        // pane's background. Otherwise the border goes on the panel itself.
        if(getJScrollPane() != null)
        {
            getJScrollPane().getViewport().getView().setBackground(paneComp.getBackground());
            getJScrollPane().setBorder(border);
            getJScrollPane().setName("scrollpane");
        }
        else
            getLayoutComponent().setBorder(border);
    }

    /**
     * Stores the border, and for a "${" title its bean reference, so that updateTitledBorder can
     * rebuild the title later; a plain title gets no bean and stays fixed.
     */
    private Border getTitledBorder()
    {
        String title = getAttribute("title", "");

        titleBean = title.startsWith("${") ? getBeanReference(title) : null;

        border = (TitledBorder)InsightWizardUtils.getTitledBorder(getDisplayText(title));
        border.setTitleColor(Color.darkGray);
        border.setTitleJustification(TitledBorder.LEFT);
        return border;
    }

    /**
     * Rebuilds the titled border from the bean's current value and sets it on the same component
     * that setPaneProperties used. Any failure, including a value that is not a String, is logged
     * and leaves the old border in place.
     */
    public void updateTitledBorder()
    {
        if(titleBean != null)
        {
            try
            {
                border = (TitledBorder)InsightWizardUtils.getTitledBorder(getDisplayText((String)titleBean.get(getUINode())));
                border.setTitleColor(Color.darkGray);
                border.setTitleJustification(TitledBorder.LEFT);

                if(getJScrollPane() != null)
                    getJScrollPane().setBorder(border);
                else
                    getLayoutComponent().setBorder(border);
            }
            catch(Exception ex)
            {
                logException(ex);
            }
        }
    }

    /**
     * Created once; later calls return the same scroll pane and ignore their argument. Scrollbars
     * appear as needed when "scrollbar" is true and never otherwise.
     */
    protected JScrollPane createScrollPane(JComponent viewComponent)
    {
        if(scrollPane == null)
        {
            boolean noScrollbar = !new Boolean(getAttribute("scrollbar")).booleanValue();
            if(noScrollbar)
            {
                scrollPane = new JScrollPane(viewComponent, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            }
            else
            {
                scrollPane = new JScrollPane(viewComponent, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            }
            scrollPane.setName("scrollpane");
            scrollPane.setWheelScrollingEnabled(true);
            scrollPane.setFocusable(false);
            scrollPane.getViewport().getView().setName("viewport");
        }
        return scrollPane;
    }

    /**
     * A focus-root pane keeps focus traversal cycling inside itself; any other pane is made
     * non-focusable itself.
     */
    protected void onActivateFocus()
    {
        if(focusRoot)
            getJComponent().setFocusCycleRoot(focusRoot);
        else
            getJComponent().setFocusable(false);
    }

    public void onActivate(IWEventBase iwevent) throws InsightWizardException
    {
        super.onActivate(iwevent);
        // "enabled" is applied only on the first activation, so later reactivations do not reset
        // an enabled state changed since then.
        if(getActivationCount() == 1 && getAttribute("enabled") != null)
        {
            setEnabled(new Boolean(getAttribute("enabled")).booleanValue());
        }
    }

    public JScrollPane getJScrollPane()
    {
        return scrollPane;
    }

    public JPanel getJPanel()
    {
        return (JPanel)getJComponent();
    }

    public JComponent getLayoutComponent()
    {
        return scrollPane != null ? (JComponent)scrollPane.getViewport().getView() : getJComponent();
    }

    public JComponent getPrintComponent()
    {
        return scrollPane != null ? (JComponent)scrollPane.getViewport().getView() : getJComponent();
    }

    public void setValid(boolean valid) throws InsightWizardException
    {
    }
}
