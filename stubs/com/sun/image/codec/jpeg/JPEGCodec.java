// Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg), which JDK 17 no longer has:
// encodes with the JDK's ImageIO JPEG writer at the quality asked for (0.75 by default).
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGCodec
{
    public static JPEGImageEncoder createJPEGEncoder(final OutputStream out)
    {
        return new JPEGImageEncoder()
        {
            public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
            {
                return new Param();
            }

            public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException
            {
                ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
                ImageWriteParam writeParam = writer.getDefaultWriteParam();
                writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                writeParam.setCompressionQuality(((Param) param).quality);
                ImageOutputStream ios = ImageIO.createImageOutputStream(out);
                writer.setOutput(ios);
                writer.write(null, new IIOImage(image, null, null), writeParam);
                writer.dispose();
                ios.close();
                out.flush();
            }
        };
    }

    private static class Param implements JPEGEncodeParam
    {
        float quality = 0.75f;

        /**
         * forceBaseline is ignored here, unlike the Sun codec, where true limits quantisation
         * table values to the baseline JPEG range.
         */
        public void setQuality(float quality, boolean forceBaseline)
        {
            this.quality = quality;
        }
    }
}
