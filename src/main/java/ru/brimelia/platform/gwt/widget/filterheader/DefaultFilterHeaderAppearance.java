/*
 * Default FilterHeader.Appearance that creates its resource bundle once per instance through GWT
 * deferred binding and returns it unchanged.
 */
package ru.brimelia.platform.gwt.widget.filterheader;

import com.google.gwt.core.client.GWT;

public class DefaultFilterHeaderAppearance implements FilterHeader.Appearance {
    private FilterHeader.Resources resources;

    public DefaultFilterHeaderAppearance() {
        this.resources = GWT.create(FilterHeader.Resources.class);
    }

    @Override
    public FilterHeader.Resources getResources() {
        return resources;
    }
}
