/*
 * Two modes a dual list can be in: read-only and editing.
 */
package ru.brimelia.platform.gwt.widget.duallist;

public enum DualListMode {
	READ_MODE,
	EDIT_MODE
}
