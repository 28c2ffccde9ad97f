/*
 * Shows a password field: builds a JPasswordField, styles it for the enabled and disabled states,
 * and writes each user edit back to the bound model through the setter method when one exists.
 * Document listening starts on activation and stops on deactivation. The inUpdate flag separates
 * programmatic changes from user edits, so text set through setText is not written back. Input
 * longer than "maxlength" is trimmed after the current document event. The "subset" attribute
 * decides which group id makes evaluate return true.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.iface.Style;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIMapManager;
import com.talrabex.insight.core.insightwizard.gui.event.iface.IWEventBase;
import com.talrabex.insight.core.insightwizard.gui.iface.Password;
import com.talrabex.insight.core.insightwizard.gui.iface.Switchable;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.gui.util.SelectableString;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.IntegerRange;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class PasswordViewAdapter
    extends EnabledObjectViewAdapter
    implements Password, Switchable, DocumentListener
{
    static { // set the TextField.inactiveBackground color here
        // Runs once when the class loads and sets this look-and-feel default for every text field,
        // not only this one.
        UIManager.put("TextField.inactiveBackground",
                      UIMapManager.getStyle("textfield").
                      getDisabledBackground());
    }

    protected JTextComponent jTextComponent;
    /**
     * -1 means no limit. Integer.decode accepts hex such as "0x10", and a non-numeric value throws
     * NumberFormatException from the constructor.
     */
    protected int maxLength = -1;
    /**
     * True while text is set programmatically or pushed to the model; while it is true, setText
     * calls and document events are ignored.
     */
    protected boolean inUpdate = false;
    protected String activeSubset = null;

    public PasswordViewAdapter(UINode uiNode)
    {
        super(uiNode);
        activeSubset = getAttribute("subset");
        String maxLengthStr = getAttribute("maxlength");
        if(maxLengthStr != null)
            maxLength = Integer.decode(maxLengthStr).intValue();
    }

    public void createUIComponent()
        throws InsightWizardException
    {
        setJComponent(createComponent());
        // Disabled text keeps the normal foreground colour until applyStyle replaces it with the
        // style's disabled foreground.
        getJPasswordField().setDisabledTextColor(getJPasswordField().
            getForeground());
    }

    protected JComponent createComponent()
    {
        return new JPasswordField();
    }

    public JPasswordField getJPasswordField()
    {
        return (JPasswordField)getJComponent();
    }

    /**
     * A call made while another update is in progress is dropped; the caret is moved back to the
     * start after the text is set.
     */
    public void setText(String text)
    {
        if(!inUpdate) {
            inUpdate = true;
            getJPasswordField().setText(text);
            getJPasswordField().setCaretPosition(0);
            inUpdate = false;
        }
    }

    /**
     * The range's min and max are passed to select as the start and end offsets; with no range,
     * the caret stays at 0.
     */
    public void setText(SelectableString selectable)
    {
        if(!inUpdate) {
            inUpdate = true;
            getJPasswordField().setText(selectable.toString());
            getJPasswordField().setCaretPosition(0);
            IntegerRange range = selectable.getSelectedRange();
            if(range != null) {
                getJPasswordField().select(range.getMinValue(),
                                           range.getMaxValue());
            }
            inUpdate = false;
        }
    }

    public String getText()
    {
        return getJPasswordField().getText();
    }

    protected boolean isFocusable()
    {
        return true;
    }

    protected Style applyStyle()
    {
        Style style = super.applyStyle();
        getJPasswordField().setDisabledTextColor(style.getDisabledForeground());
        return style;
    }

    protected Border getBorderStyle()
    {
        return InsightWizardUtils.getBorderStyle("lowered");
    }

    /**
     * A disabled field loses its border and takes the style's disabled background; enabling it
     * restores the lowered border and the normal background.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if(enabled) {
            getJPasswordField().setBorder(getBorderStyle());
            getJPasswordField().setBackground(getStyle().getBackground());
        } else {
            getJPasswordField().setBorder(null);
            getJPasswordField().setBackground(getStyle().
                                              getDisabledBackground());
        }
    }

    /**
     * True only when "subset" is set and equals the group id exactly, so a null group id gives
     * false.
     */
    public boolean evaluate(String groupId)
    {
        return activeSubset != null && activeSubset.equals(groupId);
    }

    public void onActivate(IWEventBase iwevent)
        throws InsightWizardException
    {
        super.onActivate(iwevent);
        if (this.hasSetterMethod())
            getJPasswordField().getDocument().addDocumentListener(this);
    }

    public void onDeactivate(IWEventBase iwevent)
        throws InsightWizardException
    {
        if (this.hasSetterMethod())
            getJPasswordField().getDocument().removeDocumentListener(this);
    }

    private void handleFieldUpdate(final DocumentEvent e)
    {
        if (!inUpdate && this.hasSetterMethod())
        {
            try
            {
                // get length of textfield contents
                final int length = e.getDocument().getLength();
                // Example: with maxLength 8 and 10 characters typed, the removal of 2 characters
                // from offset 8 is scheduled through invokeLater, because a document cannot be
                // changed from inside its own listener. The model is not updated with the 10
                // characters. The removal fires another event, which writes the trimmed 8
                // characters.
                if (maxLength > -1 && length > maxLength) {
                    // trim the excess text once the current document event is done
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                e.getDocument().remove(maxLength,
                                                       length - maxLength);
                            } catch (BadLocationException ex) {
                            }
                        }
                    });
                } else {
                    // get the text from the document
                    inUpdate = true;
                    // The flag stays set during the write, so a setText call triggered by the
                    // model change is ignored.
                    this.setViaSetterMethod(
                        new Object[] {
                            e.getDocument().getText(0, length)
                        });
                    inUpdate = false;
                }
            }
            catch (Throwable exx)
            {
                // Resets the flag so later edits still reach the model after a failure.
                inUpdate = false;
                logException("textfield", exx);
            }
        }
    }

    /**
     * All three document events share one handler, so every change pushes the whole current text
     * to the model.
     */
    public void insertUpdate(DocumentEvent e)
    {
        handleFieldUpdate(e);
    }

    public void removeUpdate(DocumentEvent e)
    {
        handleFieldUpdate(e);
    }

    public void changedUpdate(DocumentEvent e)
    {
        handleFieldUpdate(e);
    }

}
