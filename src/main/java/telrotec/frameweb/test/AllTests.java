package telrotec.frameweb.test;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.swingui.TestRunner;

/**
 * Entry point for the package's JUnit tests, run either in the Swing runner or through suite().
 */
public class AllTests
{

    /**
     * Class objects are looked up by name on first use and cached in these fields. A missing class
     * surfaces as NoClassDefFoundError.
     */
    static Class class$0;
    static Class class$1;

    public static void main( String args[] )
    {
        Class testClass = class$0;
        if ( testClass == null )
        {
            try
            {
                testClass = Class.forName( "telrotec.frameweb.test.AllTests" );
            }
            catch ( ClassNotFoundException e )
            {
                throw new NoClassDefFoundError( e.getMessage() );
            }
            class$0 = testClass;
        }
        TestRunner.run( testClass );
    }

    public static Test suite()
    {
        // The suite holds only PruebaTest's test methods.
        TestSuite testsuite = new TestSuite( "Test for telrotec.frameweb.test" );
        Class testClass = class$1;
        if ( testClass == null )
        {
            try
            {
                testClass = Class.forName( "telrotec.frameweb.test.PruebaTest" );
            }
            catch ( ClassNotFoundException e )
            {
                throw new NoClassDefFoundError( e.getMessage() );
            }
            class$1 = testClass;
        }
        testsuite.addTestSuite( testClass );
        return testsuite;
    }
}
