// Stand-in for the JAI codec settings (com.sun.media.jai.codec), which no package registry here serves.
package com.sun.media.jai.codec;

public class JPEGEncodeParam
{
    private float quality = 0.75f;

    /** @param quality 0.0 (smallest) to 1.0 (best); 0.75 by default */
    public void setQuality(float quality)
    {
        this.quality = quality;
    }

    public float getQuality()
    {
        return quality;
    }
}
