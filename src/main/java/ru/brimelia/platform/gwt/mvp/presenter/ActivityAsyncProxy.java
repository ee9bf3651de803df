package ru.brimelia.platform.gwt.mvp.presenter;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.AcceptsOneWidget;

/**
 * An Activity implementation that is backed by an asynchronous call that
 * preserves the following behavior:
 *
 * <ul>
 * <li>The first start() event triggers an async fetch.
 * <li>After the fetch completes, the subclass sets the target Activity via
 * {@link #setInstance(Activity)}.
 * <li>Subsequent start() methods delegate directly to the target.
 * </ul>
 */
public abstract class ActivityAsyncProxy implements Activity {
    /**
     * hasAsyncFailed is set only by doOnAsyncFailure and never cleared; afterwards mayStop,
     * onCancel and onStop throw, and so does start while no instance is set.
     */
    private boolean hasAsyncBeenIssued;
    private boolean hasAsyncBeenCancelled;
    private boolean hasAsyncFailed;

    protected AcceptsOneWidget display;
    protected EventBus eventBus;
    private Activity instance;

    @Override
    public String mayStop() {
        checkHasAsyncFailed();
        return instance == null ? null : instance.mayStop();
    }

    @Override
    public void onCancel() {
        // The instance is cancelled before the failure check, so a set instance still hears
        // onCancel after a failed load.
        if (instance != null) {
            instance.onCancel();
        }
        checkHasAsyncFailed();
        // We can set this safely before the async load completes.
        hasAsyncBeenCancelled = true;
    }

    @Override
    public void onStop() {
        checkHasAsyncFailed();

        // Should not be called before instance is actually set
        assert (instance != null);
        // With assertions off, a missing instance fails here with a NullPointerException.
        instance.onStop();
    }

    @Override
    public void start(AcceptsOneWidget panel, EventBus eventBus) {
        // Once an instance is set, later starts skip all load bookkeeping.
        if (instance != null) {
            instance.start(panel, eventBus);
            return;
        }

        checkHasAsyncFailed();

        /*
         * If there is no instance, and a new start() event comes in, it can
         * only be because onCancel() has been called between now and the last
         * start() call.
         */
        assert (!hasAsyncBeenIssued || hasAsyncBeenCancelled);

        // Track the latest start params
        this.display = panel;
        // The latest panel and bus are kept so the subclass can start the loaded instance with
        // them through getDisplay and getEventBus.
        this.eventBus = eventBus;

        // Clear the canceled flag from any previous onCancels().
        hasAsyncBeenCancelled = false;

        // If the ui has not been loaded yet, trigger its load
        if (!hasAsyncBeenIssued) {
            // Set before doAsync so a load that completes synchronously, or a re-entrant start,
            // never triggers a second load.
            hasAsyncBeenIssued = true;
            doAsync();
        }
    }

    /**
     * This method will be called only once, on the first start() event.
     */
    protected abstract void doAsync();

    private void checkHasAsyncFailed() {
        if (hasAsyncFailed) {
            throw new IllegalStateException("runAsync load previously failed");
        }
    }

    /**
     * This only stores the target; it does not start it.
     */
    public void setInstance(Activity instance) {
        this.instance = instance;
    }

    public AcceptsOneWidget getDisplay() {
        return display;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * This method must be called by subclasses if the {@link #doAsync()}
     * method fails.
     */
    public void doOnAsyncFailure(Throwable reason) {
        hasAsyncFailed = true;
        // Without an uncaught exception handler, the failure reason is dropped.
        if (GWT.getUncaughtExceptionHandler() != null) {
            GWT.getUncaughtExceptionHandler().onUncaughtException(reason);
        }
    }

    /**
     * Checks to see if the load has been canceled.
     *
     * @return true if {@link #onCancel()} has been called
     */
    public boolean hasAsyncBeenCancelled() {
        return hasAsyncBeenCancelled;
    }
}
