// Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg), which JDK 17 no longer has.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder
{
    JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image);

    /** Writes the image as a JPEG to the encoder's stream and flushes the stream. */
    void encode(BufferedImage image, JPEGEncodeParam param) throws IOException;
}
