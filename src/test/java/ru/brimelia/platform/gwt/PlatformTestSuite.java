/*
 * Collects the GWTTestCase classes into one suite under a shared module name.
 */
package ru.brimelia.platform.gwt;

import com.google.gwt.junit.tools.GWTTestSuite;

import junit.framework.Test;

import ru.brimelia.platform.gwt.mvp.MvpTest;
import ru.brimelia.platform.gwt.requestfactory.gwt.client.PlatformRequestTransportTest;
import ru.brimelia.platform.gwt.widget.DialogsTest;
import ru.brimelia.platform.gwt.widget.WidgetsTest;
import ru.brimelia.platform.gwt.widget.cell.CellsTest;
import ru.brimelia.platform.gwt.widget.duallist.DualListTest;

/**
 * All GWTTestCase classes in one suite, so the test module is compiled once with all of them.
 */
public class PlatformTestSuite {

    /**
     * Six test classes are added to the GWTTestSuite; a new test class has to be listed here to
     * run with the rest.
     */
    public static Test suite() {
        GWTTestSuite suite = new GWTTestSuite("ru.brimelia.platform.gwt");
        suite.addTestSuite(MvpTest.class);
        suite.addTestSuite(PlatformRequestTransportTest.class);
        suite.addTestSuite(DualListTest.class);
        suite.addTestSuite(CellsTest.class);
        suite.addTestSuite(DialogsTest.class);
        suite.addTestSuite(WidgetsTest.class);
        return suite;
    }
}
