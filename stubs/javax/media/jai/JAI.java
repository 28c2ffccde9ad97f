// Stand-in for Java Advanced Imaging (javax.media.jai), which no package registry here serves.
package javax.media.jai;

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
}
