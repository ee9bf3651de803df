/*
 * Holds the display and lifecycle behavior that presenters share. Each go variant first puts the
 * view on screen: it centers a popup view, replaces a container's content, or fills a
 * single-widget slot. It then calls onStart, which passes onStart on to every registered child
 * presenter, and onStop is passed on the same way. Parent and child links are independent fields,
 * so setting one side does not update the other. Subclasses supply getView.
 */
package ru.brimelia.platform.gwt.mvp.presenter;

import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.HasWidgets;

import java.util.HashSet;
import java.util.Set;

import ru.brimelia.platform.gwt.mvp.view.BaseView;
import ru.brimelia.platform.gwt.mvp.view.PopupView;

/**
 * Base presenter impl. Does <b>not</b> register presenter to event bus.
 * <p/>
 */
public abstract class AbstractPresenter<V extends BaseView<?>> implements BasePresenter<V> {
    private BasePresenter<?> parentPresenter;
    /**
     * Because this is a HashSet, adding the same presenter twice registers it once, and the order
     * in which children receive onStart and onStop is undefined.
     */
    private Set<BasePresenter<?>> childPresenters = new HashSet<>();

    @Override
    public abstract V getView();

    @Override
    public void go() {
        if (getView() instanceof PopupView) {
            ((PopupView) getView()).center();
        }
        onStart();
    }

    @Override
    public void go(final HasWidgets container) {
        // A null container makes go return without showing the view and without calling onStart.
        if (null == container) {
            return;
        }
        container.clear();
        container.add(getView().asWidget());
        onStart();
    }

    @Override
    public void go(final AcceptsOneWidget container) {
        if (null == container) {
            return;
        }
        container.setWidget(getView());
        onStart();
    }

    @Override
    public void hide() {
        if (getView() instanceof PopupView) {
            ((PopupView) getView()).hide();
        }
    }

    @Override
    public void onStart() {
        for (BasePresenter<?> childPresenter : childPresenters) {
            childPresenter.onStart();
        }
    }

    @Override
    public void onStop() {
        for (BasePresenter<?> childPresenter : childPresenters) {
            childPresenter.onStop();
        }
    }

    @Override
    public void setParentPresenter(BasePresenter<?> presenter) {
        parentPresenter = presenter;
    }

    @Override
    public BasePresenter<?> getParentPresenter() {
        return parentPresenter;
    }

    @Override
    public void addChildPresenter(BasePresenter<?> presenter) {
        childPresenters.add(presenter);
    }

    @Override
    public void removeChildPresenter(BasePresenter<?> presenter) {
        childPresenters.remove(presenter);
    }
}
