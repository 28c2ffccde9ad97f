/*
 * Holds the settings passed to the JPEG 2000 encoder. Callers set levels and layers, which start
 * at 0, and every other setting is fixed. toKduCompressArgs joins them into one space-separated
 * argument line, and because it reads them through the getters, a subclass that overrides a getter
 * changes that line.
 */
package com.talrabex.insight.core.jpeg2000;

/**
 * The default JPEG 2000 settings: levels derived from the image size, one quality layer,
 * RPCL progression, irreversible transform, precincts 256/256/128, 64x64 code blocks,
 * tile parts by resolution and packet length markers.
 */
public class JPEG2KEncodeParam implements IJPEG2KEncodeParam, Cloneable
{
    private int levels = 0;
    private int layers = 0;

    /**
     * A shallow copy. Both fields are ints, so a copy's setters leave the original alone, and
     * because the class is Cloneable the catch is never reached.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    public int getLevels()
    {
        return levels;
    }

    public void setLevels(int levels)
    {
        this.levels = levels;
    }

    public String getSlope()
    {
        return null;
    }

    public int getLayers()
    {
        return layers;
    }

    public void setLayers(int layers)
    {
        this.layers = layers;
    }

    public String getProgressionOrder()
    {
        return "RPCL";
    }

    public boolean getUseReversible()
    {
        return false;
    }

    public String getPrecincts()
    {
        return "{256,256},{256,256},{128,128}";
    }

    public String getCodeBlockSize()
    {
        return "{64,64}";
    }

    public String getPacketDivision()
    {
        return "R";
    }

    public boolean getInsertPLT()
    {
        return true;
    }

    public String toKduCompressArgs()
    {
        // With levels 5 and layers 1 this gives "Clayers=1 Corder=RPCL Clevels=5 Creversible=no …"
        // ending in "ORGgen_plt=yes", with no slope part while getSlope returns null.
        return "Clayers=" + getLayers() + " Corder=" + getProgressionOrder() + " Clevels=" + getLevels()
            + " Creversible=" + (getUseReversible() ? "yes" : "no") + " Cprecincts=" + getPrecincts()
            + " Cblk=" + getCodeBlockSize() + " ORGtparts=" + getPacketDivision()
            + " ORGgen_plt=" + (getInsertPLT() ? "yes" : "no")
            + (getSlope() != null ? " -slope " + getSlope() : "");
    }
}
