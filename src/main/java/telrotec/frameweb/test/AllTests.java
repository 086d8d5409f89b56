/*
 * Builds a JUnit 3 suite that holds PruebaTest. main opens it in the Swing test runner, which
 * finds the suite through the static suite method.
 */
package telrotec.frameweb.test;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

public class AllTests
{

    public static void main( String args[] )
    {
        TestRunner.run( AllTests.class );
    }

    public static Test suite()
    {
        TestSuite testsuite = new TestSuite( "Test for telrotec.frameweb.test" );
        testsuite.addTestSuite( PruebaTest.class );
        return testsuite;
    }
}
