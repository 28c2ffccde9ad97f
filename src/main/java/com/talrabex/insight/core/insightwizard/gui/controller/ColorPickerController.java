/*
 * Button controller for a color picker whose color is held by the peer view; getColor and setColor
 * cast that view to ColorPicker and forward to it.
 */
package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.ColorPicker;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import java.awt.Color;

public class ColorPickerController extends ButtonController implements ColorPicker
{
    public ColorPickerController(UINode uiNode)
    {
        super(uiNode);
    }

    public Color getColor()
    {
        return ((ColorPicker)getPeerView()).getColor();
    }

    public void setColor(Color color)
    {
        ((ColorPicker)getPeerView()).setColor(color);
    }
}
