package com.talrabex.insight.core.insightwizard.gui.iface;

/** A button, which fires its "action" event when pressed. */
public interface Button
{
}
