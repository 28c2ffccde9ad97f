package com.talrabex.insight.client.personalcollections.mediacreation;

import java.util.ArrayList;
import java.util.List;

/**
 * What was generated for one source: a slot per resolution needed, filled as the files are made,
 * and a status: 0 nothing yet, 1 partly done, 2 done, 3 failed or not handled.
 */
public class ProcessedMediaResults
{
	private SourceMediaItem sourceItem;
	/**
	 * Stays 0 with the one-argument constructor. The slot array is then null, and adding a
	 * resolution throws NullPointerException.
	 */
	int resolutionsNeeded;
	private ProcessedMediaResolutionResults[] generatedResolutions;
	private int status = 0;
	private int mediaType;

	/** A result with nothing generated. */
	public ProcessedMediaResults(SourceMediaItem sourceItem)
	{
		this.sourceItem = sourceItem;
	}

	public ProcessedMediaResults(SourceMediaItem sourceItem, int resolutionsNeeded)
	{
		this.sourceItem = sourceItem;
		this.resolutionsNeeded = resolutionsNeeded;
		generatedResolutions = new ProcessedMediaResolutionResults[resolutionsNeeded];
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}

	/** Sets the media type (resolution set) of the files generated. */
	public void setMediaType(int mediaType)
	{
		this.mediaType = mediaType;
	}

	public void addGeneratedResolution(ProcessedMediaResolutionResults resolution, int slotIndex)
	{
		// slotIndex must be from 0 to resolutionsNeeded - 1. A second add to the same slot
		// replaces the first.
		generatedResolutions[slotIndex] = resolution;
	}

	public ProcessedMediaResolutionResults getGeneratedResolution(int slotIndex)
	{
		return generatedResolutions[slotIndex];
	}

	/** The files generated, in slot order, leaving out the slots not filled; null when none were needed. */
	public ProcessedMediaResolutionResults[] getGeneratedResolutions()
	{
		if (generatedResolutions == null)
			return null;
		List<ProcessedMediaResolutionResults> generated = new ArrayList<ProcessedMediaResolutionResults>();
		for (ProcessedMediaResolutionResults resolution : generatedResolutions)
		{
			if (resolution != null)
				generated.add(resolution);
		}
		// Slots [a, null, c] give [a, c], so an index into the result is not a slot index.
		return generated.toArray(new ProcessedMediaResolutionResults[0]);
	}

	public String toString()
	{
		StringBuilder text = new StringBuilder("\n" + sourceItem.getSourcePath() + ": status " + status + ", media type " + mediaType);
		ProcessedMediaResolutionResults[] generated = getGeneratedResolutions();
		// generated is null when the result was made without slots.
		for (int i = 0; generated != null && i < generated.length; i++)
			text.append("\n  ").append(generated[i]);
		return text.toString();
	}
}
