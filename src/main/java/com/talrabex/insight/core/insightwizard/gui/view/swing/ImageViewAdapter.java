/*
 * Shows an image in a JLabel, first from the node's icon attribute after macro resolution. Later
 * images come through setImage, which scales each one to fit inside the label's insets at its
 * current size. A call with the same icon object as the previous call does nothing.
 */
package com.talrabex.insight.core.insightwizard.gui.view.swing;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.iface.Image;
import com.talrabex.insight.core.insightwizard.gui.iface.UINode;
import com.talrabex.insight.core.insightwizard.util.InsightWizardUtils;
import com.talrabex.insight.core.util.CoreUtilities;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;


public class ImageViewAdapter extends SwingViewAdapter implements Image
{
	/**
	 * Compared by identity, so an equal but distinct icon is still rescaled; a second null in a
	 * row returns early.
	 */
	ImageIcon lastIcon = null;
	public ImageViewAdapter(UINode aNode)
	{
		super(aNode);
	}

	public void createUIComponent()
		throws InsightWizardException
	{
		try {
			String iconPath = UIManager.getResourceManager().resolveMacroReferences(
				getAttribute("icon"));

			// A null path gives a label with empty text and no icon.
			setJComponent((iconPath != null) ? new JLabel(CoreUtilities.getIcon(iconPath)):new JLabel(""));
		} catch (Throwable t) {
			// Any failure, including one while loading the icon, is wrapped in an
			// InsightWizardException.
			throw new InsightWizardException(t);
		}
	}

	public void setUIComponentProperties()
		throws InsightWizardException
	{
		super.setUIComponentProperties();

		// The defaults are no border and zero insets; the insets are subtracted from the target
		// size in setImage.
		getJLabel().setBorder(
			InsightWizardUtils.getBorderStyle(getAttribute("border", "none"), getAttribute("insets", "0,0,0,0")));

	}

	public JLabel getJLabel() {
		return (JLabel)getJComponent();
	}

	/**
	 * Enabling and disabling have no effect on an image.
	 */
	public void setEnabled(boolean enable) {
			// noop
	}

	public void setImage(String path) {

		setImage(CoreUtilities.getIcon(path));
	}

	public void setImage(ImageIcon image)
	{
		if (image == lastIcon) {
			return;
		}
		lastIcon = image;

		Insets labelInsets = getJLabel().getInsets();

		// For example, a 100x80 label with 2 pixel insets on every side gives a 96x76 target.
		Dimension targetSize = new Dimension((getJLabel().getSize().width - (labelInsets.left + labelInsets.right)),
			(getJLabel().getSize().height - (labelInsets.top + labelInsets.bottom)));

		ImageIcon newImage;
		// A null image clears the label's icon.
		if (image == null) {
			newImage = null;
		} else {
			// The image is scaled to the label's size inside its insets, so the label must
			// already be laid out to get a useful size.
			newImage = new ImageIcon(CoreUtilities.resizeImage(targetSize,
				image.getImage()));
		}
		getJLabel().setIcon(newImage);
		getJLabel().revalidate();
	}
}
