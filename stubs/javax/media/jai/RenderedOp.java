// Stand-in for Java Advanced Imaging (javax.media.jai), which no package registry here serves:
// the result of an operation, computed at once and held as a BufferedImage.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp extends BufferedImage
{
    RenderedOp(BufferedImage image)
    {
        super(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), null);
    }
}
