/*
 * Default dialog appearance: inherits the button-column settings and adds a resources bundle, made
 * by GWT.create when none is passed.
 */
package ru.brimelia.platform.gwt.widget.duallist;

import com.google.gwt.core.client.GWT;

/**
 * Default implementation for DualList's appearance.
 */
public class DefaultDialogDualListAppearance extends AbstractDualListAppearance implements DialogDualList.Appearance {

	private DialogDualList.Resources resources;

	public DefaultDialogDualListAppearance() {
		this(GWT.<DialogDualList.Resources> create(DialogDualList.Resources.class));
	}

	/**
	 * Resources are kept as given and returned unchanged by getResources.
	 */
	public DefaultDialogDualListAppearance(DialogDualList.Resources resources) {
		this.resources = resources;
	}

	@Override
	public DialogDualList.Resources getResources() {
		return resources;
	}
}
