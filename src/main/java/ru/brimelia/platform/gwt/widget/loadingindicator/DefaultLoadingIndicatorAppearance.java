/*
 * Gives the LoadingIndicator its caption, progress-bar flag and resource bundle; the no-argument
 * constructor builds the bundle itself, while the other constructor takes one from the caller.
 */
package ru.brimelia.platform.gwt.widget.loadingindicator;

import com.google.gwt.core.client.GWT;

/**
 * Default appearance of the LoadingIndicator: the bundle's stylesheet and progress bar, and a Russian
 * caption.
 */
public class DefaultLoadingIndicatorAppearance implements LoadingIndicator.Appearance {

	private LoadingIndicator.Resources resources;

	public DefaultLoadingIndicatorAppearance() {
		// GWT.create builds the bundle through deferred binding, so this constructor relies on
		// GWT's code generation.
		this(GWT.<LoadingIndicator.Resources> create(LoadingIndicator.Resources.class));
	}

	public DefaultLoadingIndicatorAppearance(LoadingIndicator.Resources resources) {
		this.resources = resources;
	}

	@Override
	public String defaultCaption() {
		return "Загрузка...";
	}

	@Override
	public boolean showProgressBar() {
		return true;
	}

	@Override
	public LoadingIndicator.Resources getResources() {
		return resources;
	}
}
