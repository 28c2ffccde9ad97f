// Stand-in for the ij-ImageIO plug-in's writer (net.sf.ij.jaiio), which no package registry here serves:
// writes an ImageJ image with the JDK's ImageIO, in the format that the file's extension names.
package net.sf.ij.jaiio;

import ij.ImagePlus;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JAIWriter
{
    public void write(String fileName, ImagePlus image) throws IOException
    {
        String format = fileName.substring(fileName.lastIndexOf('.') + 1);
        if (!ImageIO.write(image.getBufferedImage(), format, new File(fileName)))
            throw new IOException("No " + format + " encoder for " + fileName);
    }
}
