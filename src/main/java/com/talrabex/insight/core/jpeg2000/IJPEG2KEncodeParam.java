package com.talrabex.insight.core.jpeg2000;

/**
 * The settings of a JPEG 2000 encoding, as kdu_compress takes them.
 */
public interface IJPEG2KEncodeParam
{
    /**
     * Declared here so a copy can be made through the interface type.
     */
    public Object clone();

    /** Number of wavelet levels (Clevels); 0 means derived from the image size. */
    public int getLevels();
    /**
     * JPEG2KCodec sets this from the image size when it builds the default settings.
     */
    public void setLevels(int levels);

    /** Distortion-length slopes, one per quality layer, decreasing, e.g. "51000,50000,49500"; may be null. */
    public String getSlope();

    /** Number of quality layers (Clayers); 0 means the slope count, or 1 without slopes. */
    public int getLayers();
    public void setLayers(int layers);

    /** Progression order (Corder), e.g. RPCL. */
    public String getProgressionOrder();

    /** Reversible (lossless) wavelet transform (Creversible). */
    public boolean getUseReversible();

    /** Precinct sizes (Cprecincts), e.g. {256,256},{128,128}. */
    public String getPrecincts();

    /** Code-block size (Cblk), e.g. {64,64}. */
    public String getCodeBlockSize();

    /** Tile-part division (ORGtparts), e.g. R. */
    public String getPacketDivision();

    /** Whether packet length markers are written (ORGgen_plt). */
    public boolean getInsertPLT();

    /** The settings as kdu_compress arguments. */
    public String toKduCompressArgs();
}
