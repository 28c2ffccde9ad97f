package com.talrabex.insight.client.media;

/**
 * Told how far a long task has come.
 */
public interface ProgressListener
{
	/**
	 * The scale of progress is set by the task that reports it.
	 */
	public void setProgress(int progress);
}
