// Stand-in for Java Advanced Imaging (javax.media.jai), which no package registry here serves.
// The stand-in computes images at once and keeps no tiles: the cache only holds its limit.
package javax.media.jai;

public interface TileCache
{
    void setMemoryCapacity(long memoryCapacity);
}
