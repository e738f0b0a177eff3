/*
 * Collects the plugin's JUnit 3 test classes into one suite named "viPlugin tests", so a runner
 * calling the static suite() method executes all of them in one run.
 */
package com.welrirel.eclipse.viplugineclipse;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		// A test class that is not added below is not run through this suite, so each new test
		// class has to be listed here as well.
		TestSuite suite = new TestSuite("viPlugin tests");
		suite.addTestSuite(MotionCommandsTest.class);
		suite.addTestSuite(CommandParserTest.class);
		suite.addTestSuite(DeleteCommandsTest.class);
		suite.addTestSuite(DotCommandTest.class);
		suite.addTestSuite(PasteTest.class);
		suite.addTestSuite(JoinLineTest.class);
		suite.addTestSuite(MatchBraceTest.class);
		suite.addTestSuite(MoveWordTest.class);
		suite.addTestSuite(RangeCommandTest.class);
		suite.addTestSuite(SearchReplaceTest.class);
		suite.addTestSuite(SearchTests.class);
		suite.addTestSuite(ShiftSelectionTest.class);
		suite.addTestSuite(SwitchToInsertModeTest.class);
		suite.addTestSuite(TextObjectTest.class);
		suite.addTestSuite(TextUtilsTest.class);
		suite.addTestSuite(VariousTests.class);
		suite.addTestSuite(YankTests.class);
		suite.addTestSuite(VisualModeTests.class);
		suite.addTestSuite(MapCommandTests.class);
		suite.addTestSuite(PatternTests.class);
		return suite;
	}

}
