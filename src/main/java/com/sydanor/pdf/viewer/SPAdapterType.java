package com.sydanor.pdf.viewer;

/**
 * Three adapter modes; anything using their ordinals depends on this order.
 */
public enum SPAdapterType {
	SINGLE, CONTINUE, REFLOW
}
