/*
 * Holds the style bundle that ErrorDecorator reads through its Appearance interface. The bundle
 * comes either from GWT deferred binding or from the caller.
 */
package ru.brimelia.platform.gwt.widget.errordecorator;

import com.google.gwt.core.client.GWT;

public class DefaultErrorDecoratorAppearance implements ErrorDecorator.Appearance {
    protected ErrorDecorator.Resources resources;

    public DefaultErrorDecoratorAppearance() {
        this(GWT.<ErrorDecorator.Resources>create(ErrorDecorator.Resources.class));
    }

    /**
     * The given bundle is stored as is, and getResources returns it without checking it.
     */
    public DefaultErrorDecoratorAppearance(ErrorDecorator.Resources resources) {
        this.resources = resources;
    }

    @Override
    public ErrorDecorator.Resources getResources() {
        return resources;
    }
}
