package com.talrabex.insight.server;

/**
 * The media format codes that media creation records, and their names.
 */
public class ImageFile
{
	/**
	 * Each code is its index in FORMAT_NAMES, so a new code needs a name at that same index.
	 */
	public static final int FORMAT_JPEG = 0;
	public static final int FORMAT_GIF = 1;
	public static final int FORMAT_PNG = 2;
	public static final int FORMAT_TIFF = 3;
	public static final int FORMAT_BMP = 4;
	public static final int FORMAT_MP3 = 5;
	public static final int FORMAT_WAV = 6;
	public static final int FORMAT_AIFF = 7;
	public static final int FORMAT_MPEG = 8;
	public static final int FORMAT_AVI = 9;
	public static final int FORMAT_QUICKTIME = 10;
	public static final int FORMAT_MP4 = 11;
	public static final int FORMAT_PDF = 12;
	public static final int FORMAT_JPEG2000 = 13;
	public static final int FORMAT_OTHER = 14;
	/** The format recorded for an uploaded copy of the source file. */
	public static final int FORMAT_SOURCE = 15;

	private static final String[] FORMAT_NAMES = {"JPEG", "GIF", "PNG", "TIFF", "BMP", "MP3", "WAV", "AIFF",
		"MPEG", "AVI", "QuickTime", "MP4", "PDF", "JPEG 2000", "Other", "Source"};

	/**
	 * Gets the name of a format code.
	 * @param format one of the FORMAT_ codes
	 * @return its name, or "Unknown"
	 */
	public static String getFormatTypeToString(int format)
	{
		// The range check makes negative codes give "Unknown", such as the -1 that
		// MultimediaResolution reports.
		return (format >= 0 && format < FORMAT_NAMES.length) ? FORMAT_NAMES[format] : "Unknown";
	}
}
