package com.talrabex.insight.core.insightwizard;

/**
 * A failure in building or running a wizard.
 */
public class InsightWizardException extends Exception
{
	/**
	 * Wraps the cause of the failure.
	 *
	 * @param cause what went wrong
	 */
	public InsightWizardException(Throwable cause)
	{
		// The message is the cause's toString(), or null for a null cause.
		super(cause);
	}
}
