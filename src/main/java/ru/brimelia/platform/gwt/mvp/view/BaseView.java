package ru.brimelia.platform.gwt.mvp.view;

import com.google.gwt.user.client.ui.IsWidget;

import ru.brimelia.platform.gwt.mvp.presenter.BasePresenter;

/**
 * Common view contract. All views should implement this interface.
 * <p/>
 */
public interface BaseView<P extends BasePresenter<?>> extends IsWidget {
    /**
     * Activity presenters pass null here when they stop.
     */
    void setPresenter(P presenter);
}
