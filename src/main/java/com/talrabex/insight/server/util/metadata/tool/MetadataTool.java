package com.talrabex.insight.server.util.metadata.tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and copies the EXIF, IPTC and XMP tags of image files with the exiftool program. Tags are
 * held as exiftool arguments, "-Group:Tag=value", so that they can be written again.
 */
public class MetadataTool
{
	/** Groups of tags that describe the file or are computed, and cannot be written. */
	private static final List<String> READ_ONLY_GROUPS = Arrays.asList("ExifTool", "File", "Composite");

	private String program;
	/**
	 * Holds exiftool's -args output lines, one String per tag.
	 */
	private List tagList = new ArrayList();

	public MetadataTool(String program)
	{
		this.program = program;
	}

	/** Forgets the tags held. */
	public void init()
	{
		tagList = new ArrayList();
	}

	/** The tags held, as "-Group:Tag=value". */
	public List getTagList()
	{
		return tagList;
	}

	/**
	 * Reads the EXIF tags of a file.
	 * @param clear whether the tags held so far are forgotten first
	 */
	public void readExifTags(String path, boolean clear) throws IOException
	{
		if (clear)
			init();
		// -args prints each tag as an argument line and -G adds its group, so the lines can be
		// written back unchanged.
		tagList.addAll(run("-args", "-G", "-EXIF:all", path));
	}

	/** Reads every tag of a file in place of the tags held. */
	public void readAllTags(String path) throws IOException
	{
		// Replaces the held tags rather than adding to them.
		tagList = run("-args", "-G", "-all", path);
	}

	/** The EXIF orientation code of a file ("1", "3", "6", "8", ...), or null when it has none. */
	public String getOrientation(String path) throws IOException
	{
		// -s3 prints only the value and -n gives it as a number. No output means there is no
		// orientation tag.
		List<String> lines = run("-s3", "-n", "-Orientation", path);
		return lines.isEmpty() ? null : lines.get(0).trim();
	}

	/** Copies every tag of one file into another and holds those tags. */
	public void copyAllTags(String fromPath, String toPath) throws IOException
	{
		readAllTags(fromPath);
		copyTags(toPath);
	}

	/**
	 * Writes the tags held, except those that cannot be written and the orientation, into a file:
	 * the images written are turned upright already.
	 */
	public void copyTags(String toPath) throws IOException
	{
		List<String> args = new ArrayList<String>();
		for (Object tag : tagList)
		{
			// "-EXIF:Make=x" gives "EXIF". With no colon, Math.max keeps the end at 1, so the
			// group is "" and the tag is never treated as read-only.
			String group = tag.toString().substring(1, Math.max(1, tag.toString().indexOf(':')));
			// Looks just after the colon, so "-IFD0:Orientation=6" is dropped while the other IFD0
			// tags stay.
			if (!READ_ONLY_GROUPS.contains(group) && !tag.toString().startsWith("Orientation=", tag.toString().indexOf(':') + 1))
				args.add(tag.toString());
		}
		// An -@ file holds one argument per line, so values with spaces need no quoting and the
		// command line stays short.
		File argsFile = File.createTempFile("tags", ".args");
		try
		{
			Files.write(argsFile.toPath(), args, StandardCharsets.UTF_8);
			// -m lets minor errors pass, -overwrite_original keeps no backup copy, and -charset
			// UTF8 matches how the file was written.
			run("-m", "-overwrite_original", "-charset", "UTF8", "-@", argsFile.getPath(), toPath);
		}
		finally
		{
			// The file is deleted whether or not exiftool succeeded.
			argsFile.delete();
		}
	}

	/** Runs exiftool and returns what it prints; a failing run is an IOException. */
	private List<String> run(String... args) throws IOException
	{
		List<String> command = new ArrayList<String>();
		command.add(program);
		command.addAll(Arrays.asList(args));
		// Errors go to this process's stderr, so only standard output has to be drained.
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		List<String> lines = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)))
		{
			// Read to the end before waiting, so a large output cannot block exiftool on a full
			// pipe.
			for (String line; (line = reader.readLine()) != null; )
				lines.add(line);
		}
		try
		{
			// Any nonzero exit fails the whole call, even when some output came.
			if (process.waitFor() != 0)
				throw new IOException(program + " failed: " + lines);
		}
		catch (InterruptedException ex)
		{
			throw new IOException(ex);
		}
		return lines;
	}
}
