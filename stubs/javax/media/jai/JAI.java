// Stand-in for Java Advanced Imaging (javax.media.jai), which no package registry here serves:
// the operations "fileload", "boxfilter", "scale" and "encode" (JPEG), done with Java 2D and ImageIO.
package javax.media.jai;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.awt.RenderingHints;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class JAI
{
    private static final JAI defaultInstance = new JAI();

    private final TileCache tileCache = new TileCache()
    {
        private long memoryCapacity;

        public void setMemoryCapacity(long memoryCapacity)
        {
            this.memoryCapacity = memoryCapacity;
        }
    };

    public static JAI getDefaultInstance()
    {
        return defaultInstance;
    }

    public TileCache getTileCache()
    {
        return tileCache;
    }

    /** "fileload": reads the image file at the given path. */
    public static RenderedOp create(String operation, Object path)
    {
        try
        {
            BufferedImage image = ImageIO.read(new File((String) path));
            if (image == null)
                throw new IllegalArgumentException("No decoder for " + path);
            // Converts to RGB, dropping alpha and turning grey to RGB; JAI's fileload keeps the
            // file's bands.
            return new RenderedOp(rgb(image));
        }
        catch (IOException ex)
        {
            throw new IllegalArgumentException(ex);
        }
    }

    /** "boxfilter": each pixel becomes the mean of the width x height box around it. */
    public static RenderedOp create(String operation, RenderedImage source, int width, int height, int xKey, int yKey)
    {
        // xKey and yKey are ignored here, so the box centres where ConvolveOp puts it, unlike JAI.
        float[] weights = new float[width * height];
        Arrays.fill(weights, 1.0f / weights.length);
        ConvolveOp op = new ConvolveOp(new Kernel(width, height, weights), ConvolveOp.EDGE_NO_OP, null);
        return new RenderedOp(op.filter((BufferedImage) source, null));
    }

    /** "scale": the source scaled by (x, y) factors and moved by (x, y), with the given Interpolation. */
    public static RenderedOp create(String operation, ParameterBlock params, RenderingHints hints)
    {
        BufferedImage source = (BufferedImage) params.getRenderedSource(0);
        AffineTransform transform = new AffineTransform(params.getFloatParameter(0), 0, 0, params.getFloatParameter(1),
            params.getFloatParameter(2), params.getFloatParameter(3));
        int type = ((Interpolation) params.getObjectParameter(4)).getAffineTransformType();
        AffineTransformOp op = new AffineTransformOp(transform, type);
        BufferedImage scaled = new BufferedImage(scaledSize(source.getWidth(), params.getFloatParameter(0)),
            scaledSize(source.getHeight(), params.getFloatParameter(1)), BufferedImage.TYPE_INT_RGB);
        return new RenderedOp(op.filter(source, scaled));
    }

    /** The size times the factor to the nearest pixel, a half (to the float factor's precision) rounding down. */
    private static int scaledSize(int size, float factor)
    {
        return (int) Math.ceil(size * (double) factor - 0.5 - size * (double) Math.ulp(factor));
    }

    /** "encode": writes the image to the stream in the format named, JPEG. */
    public static RenderedOp create(String operation, RenderedImage image, Object stream, Object format, Object param)
    {
        try
        {
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder((OutputStream) stream);
            JPEGEncodeParam jpegParam = encoder.getDefaultJPEGEncodeParam((BufferedImage) image);
            jpegParam.setQuality(((com.sun.media.jai.codec.JPEGEncodeParam) param).getQuality(), true);
            encoder.encode((BufferedImage) image, jpegParam);
            // Null in this stub; JAI's create returns a RenderedOp.
            return null;
        }
        catch (IOException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    /** The image in 8-bit RGB, which the filters and the JPEG encoder take. */
    private static BufferedImage rgb(BufferedImage image)
    {
        if (image.getType() == BufferedImage.TYPE_INT_RGB)
            return image;
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.createGraphics().drawImage(image, 0, 0, null);
        return rgb;
    }
}
