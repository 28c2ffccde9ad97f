package com.talrabex.insight.client.media;

import com.talrabex.insight.server.ImageFile;

import java.util.Arrays;
import java.util.List;

/**
 * The kind of a media file, told by its extension: an image (media type 1), which gets
 * derivatives, or audio (2), video (3) or a misc file (5), which are copied. Type 0 is a file
 * of no known kind; type 6 names the folder of uploaded source copies.
 */
public class MediaFileMetadata
{
	/**
	 * The type numbers index MEDIA_TYPE_NAMES, so a new type needs a name at the same index there.
	 */
	public static final int MEDIA_TYPE_UNKNOWN = 0;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_AUDIO = 2;
	public static final int MEDIA_TYPE_VIDEO = 3;
	public static final int MEDIA_TYPE_MISC = 5;
	public static final int MEDIA_TYPE_SOURCE = 6;

	/**
	 * Indexed by media type. Index 4, "Media", has no constant in this class.
	 */
	private static final String[] MEDIA_TYPE_NAMES = {"Unknown", "Image", "Audio", "Video", "Media", "Misc", "Source"};

	/** Extensions and the format code of each, by media type. */
	private static final Object[][] KNOWN_FILES = {
		{".jpg", ImageFile.FORMAT_JPEG, MEDIA_TYPE_IMAGE}, {".jpeg", ImageFile.FORMAT_JPEG, MEDIA_TYPE_IMAGE},
		{".gif", ImageFile.FORMAT_GIF, MEDIA_TYPE_IMAGE}, {".png", ImageFile.FORMAT_PNG, MEDIA_TYPE_IMAGE},
		{".tif", ImageFile.FORMAT_TIFF, MEDIA_TYPE_IMAGE}, {".tiff", ImageFile.FORMAT_TIFF, MEDIA_TYPE_IMAGE},
		{".bmp", ImageFile.FORMAT_BMP, MEDIA_TYPE_IMAGE},
		{".mp3", ImageFile.FORMAT_MP3, MEDIA_TYPE_AUDIO}, {".wav", ImageFile.FORMAT_WAV, MEDIA_TYPE_AUDIO},
		{".aif", ImageFile.FORMAT_AIFF, MEDIA_TYPE_AUDIO}, {".aiff", ImageFile.FORMAT_AIFF, MEDIA_TYPE_AUDIO},
		{".mpg", ImageFile.FORMAT_MPEG, MEDIA_TYPE_VIDEO}, {".mpeg", ImageFile.FORMAT_MPEG, MEDIA_TYPE_VIDEO},
		{".avi", ImageFile.FORMAT_AVI, MEDIA_TYPE_VIDEO}, {".mov", ImageFile.FORMAT_QUICKTIME, MEDIA_TYPE_VIDEO},
		{".mp4", ImageFile.FORMAT_MP4, MEDIA_TYPE_VIDEO}};

	private String sourcePath;
	private List miscFileExts;
	private int mediaType = MEDIA_TYPE_UNKNOWN;
	private int mediaFormat = ImageFile.FORMAT_OTHER;

	/**
	 * @param sourcePath the media file
	 * @param miscFileExts the extensions (with their dot) of the files copied as misc files
	 */
	public MediaFileMetadata(String sourcePath, String[] miscFileExts)
	{
		this.sourcePath = sourcePath;
		// A null list becomes an empty one, so getMetadata can call contains without a null check.
		this.miscFileExts = (miscFileExts != null) ? Arrays.asList(miscFileExts) : Arrays.asList();
	}

	/** Reads the file's media type and format. */
	public MediaFileMetadata getMetadata()
	{
		int dot = sourcePath.lastIndexOf('.');
		// The extension keeps its dot and is lower-cased, so "photo.JPG" gives ".jpg". A path with
		// no dot gives "", which matches nothing. The last dot may sit in a folder name:
		// "scans.v2/page" gives ".v2/page".
		String ext = (dot >= 0) ? sourcePath.substring(dot).toLowerCase() : "";
		for (Object[] known : KNOWN_FILES)
		{
			// The built-in extensions are checked before the misc list, so listing ".jpg" as misc
			// has no effect.
			if (known[0].equals(ext))
			{
				mediaFormat = (Integer)known[1];
				mediaType = (Integer)known[2];
				return this;
			}
		}
		// The file's extension is lower case here, so misc entries must be lower case, with their
		// dot, to match.
		if (miscFileExts.contains(ext))
		{
			mediaType = MEDIA_TYPE_MISC;
			// A PDF gets its own format only when ".pdf" is in the misc list.
			mediaFormat = ext.equals(".pdf") ? ImageFile.FORMAT_PDF : ImageFile.FORMAT_OTHER;
		}
		return this;
	}

	public int getMediaType()
	{
		return mediaType;
	}

	public String getMediaTypeName()
	{
		return getMediaTypeName(mediaType);
	}

	/** The name of a media type, which is also the directory its files are copied to. */
	public static String getMediaTypeName(int mediaType)
	{
		// A type outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		return MEDIA_TYPE_NAMES[mediaType];
	}

	public int getMediaFormat()
	{
		return mediaFormat;
	}
}
