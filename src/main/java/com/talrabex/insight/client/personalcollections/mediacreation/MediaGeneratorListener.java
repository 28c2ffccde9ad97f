package com.talrabex.insight.client.personalcollections.mediacreation;

import com.talrabex.insight.core.insightwizard.InsightWizardException;

import java.util.List;

/**
 * Told how media generation goes, and given its results.
 */
public interface MediaGeneratorListener
{
	/** Generation starts at progress progressStart of total. */
	public void processingStarted(int progressStart, int total);

	/** Generation of the source at sourcePath starts. */
	public void processingSourceStarted(String sourcePath);

	/**
	 * Called once generation has ended. The listener may end it with InsightWizardException.
	 */
	public void processingFinished() throws InsightWizardException;

	/** Generation was cancelled; the files generated are being removed. */
	public void processingCancelled();

	/** The ProcessedMediaResults, one per source processed. */
	public void setResults(List results);
}
