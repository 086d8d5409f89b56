/*
 * A single JUnit test that prints a message and asserts true, so it passes whenever it runs.
 */
package telrotec.frameweb.test;

import junit.framework.Assert;
import junit.framework.TestCase;

public class PruebaTest extends TestCase
{
    public void testCreateDocument()
    {
        System.out.println( "Perfecto!!" );
        Assert.assertTrue( true );
    }
}
