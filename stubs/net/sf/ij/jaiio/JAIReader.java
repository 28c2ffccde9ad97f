// Stand-in for the ij-ImageIO plug-in's reader (net.sf.ij.jaiio), which no package registry here serves:
// reads any format that the JDK's ImageIO decodes into ImageJ images.
package net.sf.ij.jaiio;

import ij.ImagePlus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class JAIReader
{
    /** Reads every image (page) of the file. */
    public static ImagePlus[] read(File file) throws Exception
    {
        ImageInputStream in = ImageIO.createImageInputStream(file);
        if (in == null)
            throw new IOException("Cannot read " + file);
        try
        {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext())
                throw new IOException("No decoder for " + file);
            ImageReader reader = readers.next();
            reader.setInput(in);
            List<ImagePlus> images = new ArrayList<ImagePlus>();
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++)
                images.add(new ImagePlus(file.getName(), reader.read(i)));
            reader.dispose();
            return images.toArray(new ImagePlus[0]);
        }
        finally
        {
            in.close();
        }
    }
}
