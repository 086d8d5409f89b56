/*
 * Holds an action's name and the profile codes that granted it, as filled in by
 * Security.permitidoPerfiles; addProfile appends without checking for repeats.
 */
package telrotec.frameweb.user;

import java.util.Vector;

public class SecurityAction
{

    protected String name = "";

    protected Vector profiles = new Vector();

    public SecurityAction()
    {
        super();
    }

    public Vector getProfiles()
    {
        return profiles;
    }

    public void addProfile( String profile )
    {
        profiles.add( profile );
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }
}
