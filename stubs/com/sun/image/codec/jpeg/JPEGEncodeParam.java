// Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg), which JDK 17 no longer has.
package com.sun.image.codec.jpeg;

public interface JPEGEncodeParam
{
    /**
     * @param quality 0.0 (smallest) to 1.0 (best)
     * @param forceBaseline whether the quantisation tables are limited to baseline JPEG
     */
    void setQuality(float quality, boolean forceBaseline);
}
