package com.talrabex.insight;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ColorProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Makes test images and reads back what the encoders wrote. */
public class TestImages {

	/** A colour image of the given size: a red field with a white oval in its top left quarter. */
	public static ImagePlus image(String title, int width, int height) {
		ColorProcessor processor = new ColorProcessor(width, height);
		processor.setColor(new Color(200, 40, 90));
		processor.fill();
		processor.setColor(Color.WHITE);
		// The oval in one quarter makes a rotated or flipped copy differ from the source.
		processor.fillOval(0, 0, width / 2, height / 2);
		return new ImagePlus(title, processor);
	}

	/** Writes such an image as a TIFF scan. */
	public static File tiff(File folder, String name, int width, int height) {
		// Creates any missing folders; an existing folder is fine.
		folder.mkdirs();
		File file = new File(folder, name);
		IJ.saveAsTiff(image(name, width, height), file.getPath());
		return file;
	}

	/** Writes such an image in the format its extension names (jpg, png, ...), through ImageIO. */
	public static File write(File folder, String name, int width, int height) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		// The text after the last dot is the ImageIO format name. ImageIO.write returns false
		// instead of throwing when no writer handles that format.
		ImageIO.write(image(name, width, height).getBufferedImage(), name.substring(name.lastIndexOf('.') + 1), file);
		return file;
	}

	/** Runs exiftool and returns what it prints. */
	public static String exiftool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = "exiftool";
		System.arraycopy(args, 0, command, 1, args.length);
		// stderr is merged into the output, so a failure message ends up in what is returned or
		// thrown.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Read fully before waitFor, so exiftool cannot block on a full pipe. It is decoded with
		// the platform charset.
		String out = new String(process.getInputStream().readAllBytes()).trim();
		if (process.waitFor() != 0) throw new AssertionError("exiftool failed: " + out);
		return out;
	}

	/** The size of a JPEG 2000 file as opj_decompress decodes it. */
	public static Dimension decodedJp2Size(File jp2) throws Exception {
		File png = File.createTempFile("decoded", ".png");
		// inheritIO sends the decoder's output to the test console, so there is no pipe to drain.
		Process process = new ProcessBuilder("opj_decompress", "-i", jp2.getPath(), "-o", png.getPath()).inheritIO().start();
		if (process.waitFor() != 0) throw new AssertionError("opj_decompress failed on " + jp2);
		BufferedImage decoded = ImageIO.read(png);
		png.delete();
		return new Dimension(decoded.getWidth(), decoded.getHeight());
	}

	/** The size of an image file that ImageIO reads. */
	public static Dimension size(File image) throws Exception {
		// ImageIO.read gives null for a format it cannot read, which then fails here with a
		// NullPointerException.
		BufferedImage read = ImageIO.read(image);
		return new Dimension(read.getWidth(), read.getHeight());
	}
}
