/*
 * Holds one generated file's resolution, path, name, pixel size, media type and format in
 * package-visible fields set once by the constructor; toString reports the resolution number, path
 * and size.
 */
package com.talrabex.insight.client.personalcollections.mediacreation;

import com.talrabex.insight.server.mediacreation.IMediaBatchProfileResolution;

import java.awt.Dimension;

/**
 * One file generated for a source: which resolution it is, where it is, its size and format.
 */
public class ProcessedMediaResolutionResults
{
	IMediaBatchProfileResolution resolution;
	String generatedFilepath;
	String filename;
	Dimension size;
	int mediaType;
	int format;

	public ProcessedMediaResolutionResults(IMediaBatchProfileResolution resolution, String generatedFilepath,
			String filename, Dimension size, int mediaType, int format)
	{
		this.resolution = resolution;
		this.generatedFilepath = generatedFilepath;
		this.filename = filename;
		this.size = size;
		this.mediaType = mediaType;
		this.format = format;
	}

	public String toString()
	{
		// Both resolution and size are dereferenced here, so printing needs them non-null; a 640
		// by 480 file ends with "(640x480)".
		return "resolution " + resolution.getResolutionNumber() + ": " + generatedFilepath + " (" + size.width + "x" + size.height + ")";
	}
}
