package com.talrabex.insight.core.jpeg2000;

import ij.IJ;
import ij.ImagePlus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Entry point of the JPEG 2000 encoding: default settings and encoders.
 */
public class JPEG2KCodec
{
    /** Longest side, in pixels, that the smallest wavelet level may keep. */
    private static final int SMALLEST_LEVEL_SIZE = 128;

    /**
     * Read and written only inside the synchronized configure, so the scan runs once even with
     * concurrent callers.
     */
    private static boolean configured = false;

    /**
     * Configures the codec once for the whole process: the image readers and writers on the
     * class path are registered.
     */
    public static synchronized void configure()
    {
        if (!configured)
        {
            // Each call rescans the class path for readers and writers, which is why it is
            // guarded.
            ImageIO.scanForPlugins();
            configured = true;
        }
    }

    public static IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam()
    {
        return new JPEG2KEncodeParam();
    }

    /** The default settings, with the levels derived from the image's size. */
    public static IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam(BufferedImage bufferedImage)
    {
        IJPEG2KEncodeParam param = getDefaultJPEG2KEncodeParam();
        // Calls levels directly, so no size check is made; a BufferedImage's sides are always
        // positive.
        param.setLevels(levels(bufferedImage.getWidth(), bufferedImage.getHeight()));
        return param;
    }

    /** The default settings, with the levels derived from the size the bmp file's header gives. */
    public static IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam(String bmpFile) throws IOException
    {
        ImageInputStream in = ImageIO.createImageInputStream(new File(bmpFile));
        // createImageInputStream returns null instead of throwing when no stream can be made for
        // the file.
        if (in == null)
            throw new IOException("Cannot read " + bmpFile);
        try
        {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext())
                throw new IOException("No decoder for " + bmpFile);
            // Only the first reader that accepts the stream is used.
            ImageReader reader = readers.next();
            reader.setInput(in);
            IJPEG2KEncodeParam param = getDefaultJPEG2KEncodeParam();
            // Takes the size of image 0 from the reader, without building the full image.
            param.setLevels(levels(reader.getWidth(0), reader.getHeight(0)));
            reader.dispose();
            return param;
        }
        finally
        {
            // The stream is closed on every path, including when no reader is found.
            in.close();
        }
    }

    public static IJPEG2KImageEncoder createJPEG2KEncoder(String destFile)
    {
        return new JPEG2KImageEncoderKDU(destFile);
    }

    public static ImagePlus openImageJ(String path) throws IOException
    {
        // IJ.openImage returns null instead of throwing when the file cannot be opened.
        ImagePlus ip = IJ.openImage(path);
        if (ip == null)
            throw new IOException("Cannot open image " + path);
        return ip;
    }

    /**
     * Number of wavelet levels for an image: the image is halved until its longest side fits in
     * 128 pixels, as long as its shortest side keeps at least one pixel.
     */
    public static int determineResolution(int width, int height) throws JPEG2KException
    {
        // Only this entry point rejects sizes of zero or below; the private levels does not check
        // them.
        if (width <= 0 || height <= 0)
            throw new JPEG2KException("Invalid image size " + width + "x" + height);
        return levels(width, height);
    }

    private static int levels(int width, int height)
    {
        int levels = 0;
        // For 1000x600 the loop runs 3 times, since 1000>>3 = 125 fits in 128. For 4000x2 it stops
        // at 1, because a second halving would leave the short side 0.
        while ((Math.max(width, height) >> levels) > SMALLEST_LEVEL_SIZE && (Math.min(width, height) >> (levels + 1)) > 0)
            levels++;
        return levels;
    }
}
