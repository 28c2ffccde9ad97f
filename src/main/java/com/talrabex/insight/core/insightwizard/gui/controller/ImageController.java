package com.talrabex.insight.core.insightwizard.gui.controller;

import com.talrabex.insight.core.insightwizard.gui.iface.Image;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;

import javax.swing.ImageIcon;

/**
 * ImageController provides GUI functionality for an image.  See InsightWizardConsts.IMAGE
 * for configuration details and examples.
 */
public class ImageController
    extends DefaultController
    implements Image
{
    public ImageController(UINode theUINode)
    {
        super(theUINode);
    }

    /**
     * Both overloads hand the image to the peer view, which must implement Image. The controller
     * keeps no copy.
     */
    public void setImage(String imagePath)
    {
        ((Image)getPeerView()).setImage(imagePath);
    }

    public void setImage(ImageIcon imagePath)
    {
        ((Image)getPeerView()).setImage(imagePath);
    }
}
