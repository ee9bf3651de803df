/*
 * Base for widget tests that need the browser to settle between actions. steps() runs each
 * Runnable from its own 100 ms timer, one after another, and finishes the asynchronous test only
 * after the last one. Subclasses also get click(), which dispatches a synthetic left click, and
 * button(), which matches buttons by trimmed text. Tear-down clears the root panel so widgets
 * don't carry over into the next test.
 */
package ru.brimelia.platform.gwt.widget;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * Widget tests run in steps, each after the page has caught up with the one before it (cell
 * tables, deferred dialogs, animations).
 */
public abstract class WidgetTestCase extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "ru.brimelia.platform.gwt.PlatformTest";
    }

    @Override
    protected void gwtTearDown() {
        RootPanel.get().clear();
    }

    protected void steps(final Runnable... steps) {
        // Marks the test asynchronous; if the steps have not all finished within 30 seconds, the
        // test fails.
        delayTestFinish(30000);
        runStep(steps, 0);
    }

    private void runStep(final Runnable[] steps, final int index) {
        new Timer() {
            @Override
            public void run() {
                // The timer after the last step ends the test; if a step throws, runStep is never
                // reached, so no later step is scheduled.
                if (index == steps.length) {
                    finishTest();
                    return;
                }
                steps[index].run();
                runStep(steps, index + 1);
            }
        }.schedule(100);
    }

    protected static void click(Element element) {
        element.dispatchEvent(Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
    }

    /** The first button under root with that text, or null. */
    protected static Element button(Element root, String text) {
        NodeList<Element> buttons = root.getElementsByTagName("button");
        for (int i = 0; i < buttons.getLength(); i++) {
            if (text.equals(buttons.getItem(i).getInnerText().trim())) {
                return buttons.getItem(i);
            }
        }
        return null;
    }
}
