package com.talrabex.insight.core.util;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Logging and file helpers shared by the program's parts.
 */
public class CoreUtilities
{
	/**
	 * Logs an information message.
	 * @param message the message
	 */
	public static void logInfo(String message)
	{
		// Information goes out at level 0 and failures at level 3.
		Debug.debugOut(message, 0);
	}

	/**
	 * Logs a failure with its stack trace.
	 * @param message what was being done
	 * @param ex the failure
	 */
	public static void logException(String message, Throwable ex)
	{
		// The stack trace follows the message on its own lines, so one call logs both.
		Debug.debugOut(message + "\n" + InsightUtilities.getStackTrace(ex), 3);
	}

	/**
	 * Deletes the files of a directory.
	 * @param path the directory
	 * @param recursive whether subdirectories are cleaned too
	 * @param removeSubdirectories whether the (cleaned) subdirectories are deleted
	 * @param removeDirectory whether the directory itself is deleted at the end
	 * @return true when everything asked for was deleted
	 */
	public static boolean cleanDirectory(String path, boolean recursive, boolean removeSubdirectories, boolean removeDirectory)
	{
		File directory = new File(path);
		// listFiles gives null when the path is not a readable directory. That counts as failure,
		// and nothing is deleted.
		File[] files = directory.listFiles();
		if (files == null)
			return false;
		boolean success = true;
		for (File file : files)
		{
			if (file.isDirectory())
			{
				// The recursive call passes removeSubdirectories as its own removeDirectory. A
				// subdirectory therefore goes only when that flag is set and it was emptied.
				// Without recursive, subdirectories are left alone and do not affect success.
				if (recursive)
					success &= cleanDirectory(file.getPath(), true, removeSubdirectories, removeSubdirectories);
			}
			else
				success &= file.delete();
		}
		// A directory can only be deleted once it is empty, so any file that stayed makes this
		// fail too.
		if (removeDirectory)
			success &= directory.delete();
		return success;
	}

	/**
	 * Copies a file, replacing the destination.
	 * @param sourcePath the file to copy
	 * @param destPath where the copy goes; its directory must exist
	 * @return true when the file was copied
	 */
	public static boolean copyFileBytes(String sourcePath, String destPath)
	{
		try
		{
			// A missing source or a missing destination directory ends in the log and false, not
			// in an exception.
			Files.copy(Paths.get(sourcePath), Paths.get(destPath), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException ex)
		{
			logException("Could not copy " + sourcePath + " to " + destPath, ex);
			return false;
		}
	}

	/**
	 * Loads an icon from the class path, or else from a file.
	 * @param path "com/.../name.gif" or a file path
	 * @return the icon, or null when there is no such image
	 */
	public static ImageIcon getIcon(String path)
	{
		// The class path is tried first, so a resource of the same name hides a file.
		URL resource = CoreUtilities.class.getClassLoader().getResource(path);
		if (resource != null)
			return new ImageIcon(resource);
		// Checking isFile makes a missing file give null instead of an icon with no image.
		return new File(path).isFile() ? new ImageIcon(path) : null;
	}

	/**
	 * Scales an image to the given size; an empty size (a component not laid out yet) leaves it as it is.
	 */
	public static Image resizeImage(Dimension size, Image image)
	{
		if (size.width <= 0 || size.height <= 0)
			return image;
		return image.getScaledInstance(size.width, size.height, Image.SCALE_SMOOTH);
	}

	/**
	 * Reads a text resource from the class path.
	 * @return its text, or "" when there is no such resource
	 */
	public static String getResourceAsString(String path) throws IOException
	{
		try (InputStream in = CoreUtilities.class.getClassLoader().getResourceAsStream(path))
		{
			// A missing resource is not an error here; only a failing read throws.
			return (in != null) ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "";
		}
	}
}
