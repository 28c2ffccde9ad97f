package com.talrabex.insight.core.jpeg2000;

/**
 * A failure while encoding a JPEG 2000 file.
 */
public class JPEG2KException extends Exception
{
    public JPEG2KException(String message)
    {
        super(message);
    }

    /**
     * Keeps the cause, and so its stack trace.
     */
    public JPEG2KException(Throwable cause)
    {
        super(cause);
    }
}
