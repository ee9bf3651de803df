/*
 * Gives the WidgetLoadingIndicator its caption, progress-bar flag and resource bundle; the
 * no-argument constructor builds the bundle itself, while the other constructor takes one from the
 * caller.
 */
package ru.brimelia.platform.gwt.widget.loadingindicator;

import com.google.gwt.core.client.GWT;

/**
 * Default appearance of the WidgetLoadingIndicator: the bundle's stylesheet and progress bar, and a Russian
 * caption.
 */
public class DefaultWidgetLoadingIndicatorAppearance implements WidgetLoadingIndicator.Appearance {

	private WidgetLoadingIndicator.Resources resources;

	public DefaultWidgetLoadingIndicatorAppearance() {
		// GWT.create builds the bundle through deferred binding, so this constructor needs GWT's
		// code generation to run.
		this(GWT.<WidgetLoadingIndicator.Resources> create(WidgetLoadingIndicator.Resources.class));
	}

	public DefaultWidgetLoadingIndicatorAppearance(WidgetLoadingIndicator.Resources resources) {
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
	public WidgetLoadingIndicator.Resources getResources() {
		return resources;
	}
}
