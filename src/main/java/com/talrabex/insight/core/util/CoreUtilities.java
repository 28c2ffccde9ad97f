package com.talrabex.insight.core.util;

import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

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
		Debug.debugOut(message, 0);
	}

	/**
	 * Logs a failure with its stack trace.
	 * @param message what was being done
	 * @param ex the failure
	 */
	public static void logException(String message, Throwable ex)
	{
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
		File[] files = directory.listFiles();
		if (files == null)
			return false;
		boolean success = true;
		for (File file : files)
		{
			if (file.isDirectory())
			{
				if (recursive)
					success &= cleanDirectory(file.getPath(), true, removeSubdirectories, removeSubdirectories);
			}
			else
				success &= file.delete();
		}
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
			Files.copy(Paths.get(sourcePath), Paths.get(destPath), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException ex)
		{
			logException("Could not copy " + sourcePath + " to " + destPath, ex);
			return false;
		}
	}
}
