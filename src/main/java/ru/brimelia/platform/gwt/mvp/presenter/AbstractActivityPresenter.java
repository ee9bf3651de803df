/*
 * Fits the presenter base into the GWT Activity lifecycle. start shows the view in the given panel
 * through go, which also starts the child presenters, and it ignores the event bus. onStop stops
 * the children and then clears the view's presenter. mayStop returns null, so leaving is never
 * blocked.
 */
package ru.brimelia.platform.gwt.mvp.presenter;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

import ru.brimelia.platform.gwt.mvp.view.BaseView;

/**
 * Base presenter impl. Does <b>not</b> register presenter to event bus.
 * <p/>
 */
public abstract class AbstractActivityPresenter<V extends BaseView<?>> extends AbstractPresenter<V> implements Activity {

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        go(panel);
    }

    @Override
    public void onStop() {
        super.onStop();
        getView().setPresenter(null);
    }

    @Override
    public String mayStop() {
        return null;
    }

    @Override
    public void onCancel() {
    }
}
