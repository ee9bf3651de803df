/*
 * Creates the resource bundle and HTML templates through GWT deferred binding, and fixes the gap
 * between image and caption.
 */
package ru.brimelia.platform.gwt.widget.imagebutton;

import com.google.gwt.core.client.GWT;

public class DefaultImageButtonAppearance implements ImageButton.Appearance {
    private ImageButton.Resources resources;
    private ImageButton.Templates templates;

    public DefaultImageButtonAppearance() {
        resources = GWT.create(ImageButton.Resources.class);
        templates = GWT.create(ImageButton.Templates.class);
    }

    @Override
    public ImageButton.Resources getResources() {
        return resources;
    }

    @Override
    public ImageButton.Templates getTemplates() {
        return templates;
    }

    @Override
    public String getSpacing() {
        // ImageButton writes this into the spacer cell's width attribute whenever the caption is
        // non-empty.
        return "2px";
    }
}
