/*
 * Tests the MVP layer on plain SimpleEventBus instances, with no real pages. Activity lookup fires
 * an ActivityRequestEvent and reads back whichever activity a factory set on it; each factory
 * joins the bus from its constructor. The remaining tests check that a CUSTOM_STOP warning blocks
 * navigation, how presenters place their views and start and stop their children, and how the
 * async proxy loads once, delegates afterwards and refuses use after a failed load.
 */
package ru.brimelia.platform.gwt.mvp;

import com.google.gwt.activity.shared.AbstractActivity;
import com.google.gwt.activity.shared.Activity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceChangeEvent;
import com.google.gwt.place.shared.PlaceChangeRequestEvent;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.web.bindery.event.shared.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;

import ru.brimelia.platform.gwt.mvp.activity.ActivityFactory;
import ru.brimelia.platform.gwt.mvp.event.ActivityRequestEvent;
import ru.brimelia.platform.gwt.mvp.placecontroller.AppPlaceController;
import ru.brimelia.platform.gwt.mvp.presenter.AbstractActivityPresenter;
import ru.brimelia.platform.gwt.mvp.presenter.AbstractPresenter;
import ru.brimelia.platform.gwt.mvp.presenter.ActivityAsyncProxy;
import ru.brimelia.platform.gwt.mvp.presenter.BasePresenter;
import ru.brimelia.platform.gwt.mvp.view.BaseView;

/**
 * Activity lookup, place navigation, presenters and the async activity proxy.
 */
public class MvpTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "ru.brimelia.platform.gwt.PlatformTest";
    }

    /**
     * Records every panel it is started with, so a test can count the starts that reach it.
     */
    private static class TestActivity extends AbstractActivity {
        final List<AcceptsOneWidget> starts = new ArrayList<AcceptsOneWidget>();

        @Override
        public void start(AcceptsOneWidget panel, EventBus eventBus) {
            starts.add(panel);
        }
    }

    /**
     * Answers only the very place object it was built with, compared by identity; for any other
     * place it returns null.
     */
    private static class TestFactory extends ActivityFactory<Place, Object> {
        private final Place answered;
        private final Activity activity;

        TestFactory(EventBus eventBus, Place answered, Activity activity) {
            super(eventBus);
            this.answered = answered;
            this.activity = activity;
        }

        @Override
        protected Activity create(Place place) {
            return place == answered ? activity : null;
        }
    }

    /**
     * Fires the request on the bus and reads whatever activity the factories set on it; the result
     * is null when no factory answered.
     */
    private static Activity lookup(EventBus eventBus, Place place) {
        ActivityRequestEvent event = new ActivityRequestEvent(place);
        eventBus.fireEvent(event);
        return event.getActivity();
    }

    /**
     * Three factories are registered in order; the test expects the earliest registered factory
     * that answers to win, and expects the third factory to take over for home once the first one
     * unsubscribes.
     */
    public void testFirstFactoryThatAnswersGivesTheActivity() {
        EventBus eventBus = new SimpleEventBus();
        Place home = new Place() { };
        Place other = new Place() { };
        Activity first = new TestActivity();
        Activity second = new TestActivity();
        TestFactory firstFactory = new TestFactory(eventBus, home, first);
        new TestFactory(eventBus, other, second);
        new TestFactory(eventBus, home, second);

        assertSame(first, lookup(eventBus, home));
        // The first factory returns null for this place and passes the request on.
        assertSame(second, lookup(eventBus, other));

        firstFactory.removeSubscription();
        assertSame(second, lookup(eventBus, home));
    }

    /**
     * While a handler sets the CUSTOM_STOP warning, goTo is expected to leave the place at NOWHERE
     * and fire no PlaceChangeEvent; once that handler is removed, the same goTo succeeds and fires
     * exactly one event.
     */
    public void testCustomStopKeepsThePlace() {
        EventBus eventBus = new SimpleEventBus();
        AppPlaceController placeController = new AppPlaceController(eventBus);
        final List<Place> changes = new ArrayList<Place>();
        eventBus.addHandler(PlaceChangeEvent.TYPE, event -> changes.add(event.getNewPlace()));
        HandlerRegistration stop = eventBus.addHandler(PlaceChangeRequestEvent.TYPE,
                event -> event.setWarning(AppPlaceController.CUSTOM_STOP));
        Place next = new Place() { };

        placeController.goTo(next);
        assertSame(Place.NOWHERE, placeController.getWhere());
        assertTrue(changes.isEmpty());

        stop.removeHandler();
        placeController.goTo(next);
        assertSame(next, placeController.getWhere());
        assertEquals(1, changes.size());
    }

    /**
     * Keeps the presenter it was given, so the test can check that stopping clears it back to
     * null.
     */
    private static class TestView implements BaseView<BasePresenter<?>> {
        final Label widget = new Label("view");
        BasePresenter<?> presenter;

        @Override
        public void setPresenter(BasePresenter<?> presenter) {
            this.presenter = presenter;
        }

        @Override
        public Widget asWidget() {
            return widget;
        }
    }

    /**
     * Counts its starts and stops while still calling the superclass, so the parent's effect on
     * each child can be checked.
     */
    private static class ChildPresenter extends AbstractPresenter<TestView> {
        final TestView view = new TestView();
        int started;
        int stopped;

        @Override
        public TestView getView() {
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            started++;
        }

        @Override
        public void onStop() {
            super.onStop();
            stopped++;
        }
    }

    /**
     * The constructor ties the view to this presenter, so onStop can be seen clearing the link.
     */
    private static class TestActivityPresenter extends AbstractActivityPresenter<TestView> {
        final TestView view = new TestView();

        TestActivityPresenter() {
            view.setPresenter(this);
        }

        @Override
        public TestView getView() {
            return view;
        }
    }

    /**
     * go into a HasWidgets is expected to replace the old content with the view; start into a slot
     * starts the child a second time; go with null of either kind does nothing; and onStop stops
     * the child once and clears the view's presenter.
     */
    public void testPresentersGoIntoContainersWithTheirChildren() {
        TestActivityPresenter presenter = new TestActivityPresenter();
        ChildPresenter child = new ChildPresenter();
        presenter.addChildPresenter(child);

        FlowPanel panel = new FlowPanel();
        panel.add(new Label("old"));
        presenter.go(panel);
        assertEquals(1, panel.getWidgetCount());
        assertSame(presenter.view.widget, panel.getWidget(0));
        assertEquals(1, child.started);

        SimplePanel slot = new SimplePanel();
        presenter.start(slot, new SimpleEventBus());
        assertSame(presenter.view.widget, slot.getWidget());
        assertEquals(2, child.started);

        presenter.go((HasWidgets) null);
        presenter.go((AcceptsOneWidget) null);
        assertEquals(2, child.started);

        presenter.onStop();
        assertEquals(1, child.stopped);
        assertNull(presenter.view.presenter);
    }

    /**
     * Counts doAsync calls in place of a real code-split load, so a test can see how many loads
     * were requested.
     */
    private static class TestProxy extends ActivityAsyncProxy {
        int loads;

        @Override
        protected void doAsync() {
            loads++;
        }
    }

    /**
     * A start, a cancel and another start are expected to trigger one load, with the display being
     * the last panel; after setInstance, start goes to the instance and requests no further load.
     */
    public void testAsyncProxyLoadsOnceThenDelegates() {
        TestProxy proxy = new TestProxy();
        SimplePanel panel = new SimplePanel();
        EventBus eventBus = new SimpleEventBus();

        proxy.start(panel, eventBus);
        proxy.onCancel();
        proxy.start(panel, eventBus);
        assertEquals(1, proxy.loads);
        assertSame(panel, proxy.getDisplay());

        TestActivity instance = new TestActivity();
        proxy.setInstance(instance);
        proxy.start(panel, eventBus);
        assertEquals(1, instance.starts.size());
        assertEquals(1, proxy.loads);
    }

    /**
     * The uncaught handler is swapped so the failure can be captured and is restored in finally;
     * the reported exception must be the one passed in, and mayStop afterwards must throw
     * IllegalStateException.
     */
    public void testAsyncProxyRefusesUseAfterAFailedLoad() {
        final List<Throwable> reported = new ArrayList<Throwable>();
        GWT.UncaughtExceptionHandler previous = GWT.getUncaughtExceptionHandler();
        GWT.setUncaughtExceptionHandler(reported::add);
        TestProxy proxy = new TestProxy();
        proxy.start(new SimplePanel(), new SimpleEventBus());
        RuntimeException reason = new RuntimeException("load failed");
        try {
            proxy.doOnAsyncFailure(reason);
        } finally {
            GWT.setUncaughtExceptionHandler(previous);
        }
        assertSame(reason, reported.get(0));
        try {
            proxy.mayStop();
            fail("mayStop after a failed load");
        } catch (IllegalStateException expected) {
            // the proxy refuses further use
        }
    }
}
