package com.talrabex.insight.core.jpeg2000;

import java.awt.Dimension;
import java.io.File;

/**
 * Converts bmp files to JPEG 2000 with the encoder program, when it is there.
 */
public class JPegConverter
{
    /** JPEG 2000 is on when the encoder program that JPEG2KImageEncoderKDU runs is in the working directory. */
    public static boolean isJpeg2000Enabled()
    {
        // This is a relative path, so the answer depends on the directory the process was started
        // in.
        return new File("kdu_compress").canExecute();
    }

    /**
     * Encodes inputFolder/inputFileName into outputFolder, as a .jp2 of the same base name.
     * @param imageSize the size of the image, so the bmp need not be decoded to learn it
     */
    public static void convertToJpeg2000(String inputFolder, String inputFileName, String outputFolder, Dimension imageSize) throws Exception
    {
        // Cuts at the last dot, so "scan.v2.bmp" gives "scan.v2". A name without a dot gives -1,
        // and substring throws.
        String baseName = inputFileName.substring(0, inputFileName.lastIndexOf('.'));
        IJPEG2KImageEncoder encoder = JPEG2KCodec.createJPEG2KEncoder(outputFolder + File.separator + baseName + ".jp2");
        encoder.encode(new File(inputFolder, inputFileName), JPEG2KCodec.getDefaultJPEG2KEncodeParam(), imageSize);
    }
}
