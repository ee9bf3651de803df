package ru.brimelia.platform.gwt.mvp.view;

/**
 * Contains popup related operations.
 * <p/>
 */
public interface PopupView {
    /**
     * Presenters call center to show the popup and hide to close it.
     */
    void center();

    void hide();
}
