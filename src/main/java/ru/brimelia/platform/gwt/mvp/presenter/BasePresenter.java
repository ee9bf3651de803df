/*
 * Defines the presenter contract. getView returns the view, the go overloads display it, onStart
 * and onStop mark the lifecycle, and the parent and child methods build a presenter tree.
 * AbstractPresenter's implementation forwards onStart and onStop to the children.
 */
package ru.brimelia.platform.gwt.mvp.presenter;

import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.HasWidgets;

import ru.brimelia.platform.gwt.mvp.view.BaseView;

/**
 * Common presenter contract.
 * <p/>
 */
public interface BasePresenter<V extends BaseView<?>> {

    V getView();

    void go();

    void go(HasWidgets container);

    void go(AcceptsOneWidget container);

    void hide();

    void onStart();

    void onStop();

    void setParentPresenter(BasePresenter<?> presenter);

    BasePresenter<?> getParentPresenter();

    void addChildPresenter(BasePresenter<?> presenter);

    void removeChildPresenter(BasePresenter<?> presenter);
}
