package com.talrabex.insight.core.insightwizard.gui.iface;

/**
 * An application bean: the object whose methods a wizard's events, setters and occurs elements
 * call.
 */
public interface BaseModelAdapter
{
}
