package com.talrabex.insight.core.license;

/**
 * Stand-in for the licence check, whose licence format and server are not known here: it
 * refuses every licence, so no JPEG 2000 files are made.
 */
public class InsightLicenseClientManager
{
	private String licenseDirectory;

	/**
	 * @param licenseDirectory the directory of the licence files
	 */
	public InsightLicenseClientManager(String licenseDirectory)
	{
		this.licenseDirectory = licenseDirectory;
	}

	/**
	 * Checks the licence of the JPEG 2000 encoder.
	 * @param showMessage whether a refusal is shown to the user
	 * @return always false
	 */
	public boolean checkInsightJp2kEncoderLicense(boolean showMessage)
	{
		// The answer is the same for either showMessage value, and nothing is shown to the user.
		return false;
	}
}
