package com.talrabex.insight.core.jpeg2000;

import ij.ImagePlus;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

/**
 * Writes an image as a JPEG 2000 file.
 */
public interface IJPEG2KImageEncoder
{
    /** Encodes the image file at the given path. */
    public void encode(String imageFilePath, IJPEG2KEncodeParam params) throws IOException, JPEG2KException;

    /** Encodes an image that is already open. */
    public void encode(ImagePlus ip, IJPEG2KEncodeParam params) throws IOException, JPEG2KException;

    /** Encodes an image file whose size is known, so it need not be decoded to learn it. */
    public void encode(File sourceFile, IJPEG2KEncodeParam params, Dimension imageSize) throws IOException, JPEG2KException;
}
