/*
 * Default slide appearance: inherits the button-column settings and adds a resources bundle, made
 * by GWT.create when none is passed.
 */
package ru.brimelia.platform.gwt.widget.duallist;

import com.google.gwt.core.client.GWT;

/**
 * Default implementation for DualList's appearance.
 */
public class DefaultSlideDualListAppearance extends AbstractDualListAppearance implements SlideDualList.Appearance {

	private SlideDualList.Resources resources;

	public DefaultSlideDualListAppearance() {
		this(GWT.<SlideDualList.Resources> create(SlideDualList.Resources.class));
	}

	/**
	 * Resources are kept as given and returned unchanged by getResources.
	 */
	public DefaultSlideDualListAppearance(SlideDualList.Resources resources) {
		this.resources = resources;
	}

	@Override
	public SlideDualList.Resources getResources() {
		return resources;
	}
}
