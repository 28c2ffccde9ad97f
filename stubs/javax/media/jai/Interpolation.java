// Stand-in for Java Advanced Imaging (javax.media.jai), which no package registry here serves.
package javax.media.jai;

import java.awt.image.AffineTransformOp;

public class Interpolation
{
    public static final int INTERP_NEAREST = 0;
    public static final int INTERP_BILINEAR = 1;
    public static final int INTERP_BICUBIC = 2;

    private final int type;

    private Interpolation(int type)
    {
        this.type = type;
    }

    /**
     * An unknown type gives nearest neighbour here; JAI's getInstance throws.
     */
    public static Interpolation getInstance(int type)
    {
        return new Interpolation(type);
    }

    /** The Java 2D interpolation that does the same. */
    int getAffineTransformType()
    {
        return (type == INTERP_BICUBIC) ? AffineTransformOp.TYPE_BICUBIC
            : (type == INTERP_BILINEAR) ? AffineTransformOp.TYPE_BILINEAR : AffineTransformOp.TYPE_NEAREST_NEIGHBOR;
    }
}
