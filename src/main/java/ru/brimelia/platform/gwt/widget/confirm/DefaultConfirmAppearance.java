/*
 * Supplies Confirm's resource bundle, either created through deferred binding or passed in.
 */
package ru.brimelia.platform.gwt.widget.confirm;

import com.google.gwt.core.client.GWT;

public class DefaultConfirmAppearance implements Confirm.ConfirmAppearance {

    public DefaultConfirmAppearance() {
        this(GWT.<Confirm.ConfirmResources>create(Confirm.ConfirmResources.class));
    }

    public DefaultConfirmAppearance(final Confirm.ConfirmResources resources) {
        this.resources = resources;
    }

    /**
     * Protected, so subclasses can swap the bundle after construction.
     */
    protected Confirm.ConfirmResources resources;

    @Override
    public Confirm.ConfirmResources getResources() {
        return resources;
    }
}
