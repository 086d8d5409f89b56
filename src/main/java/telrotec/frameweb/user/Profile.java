/*
 * A serializable profile identified by a code and carrying a description; a null argument to a
 * constructor leaves the empty-string default.
 */
package telrotec.frameweb.user;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Profile implements Serializable
{
    protected String profileCode = "";

    protected String profileDesc = "";

    public Profile( String code )
    {
        if ( code != null )
        {
            this.profileCode = code;
        }
    }

    public Profile( String code, String desc )
    {
        if ( code != null )
        {
            this.profileCode = code;
        }
        if ( desc != null )
        {
            this.profileDesc = desc;
        }
    }

    /**
     * Writes the code and then the description; readObject has to read them back in the same
     * order.
     */
    private void writeObject( ObjectOutputStream out ) throws IOException
    {
        out.writeObject( this.profileCode );
        out.writeObject( this.profileDesc );
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        profileCode = ( String ) in.readObject();
        profileDesc = ( String ) in.readObject();
    }

    public String getCode()
    {
        return this.profileCode;
    }

    public String getName()
    {
        return this.profileDesc;
    }

    public void setCode( String code )
    {
        this.profileCode = code;
    }

    public void setName( String name )
    {
        this.profileDesc = name;
    }

    /**
     * Equality looks at the code alone, so two profiles with the same code and different
     * descriptions are equal. Role relies on this through Vector.contains, both to skip duplicates
     * and to test codes in hasProfiles.
     */
    public boolean equals( Object obj )
    {
        Profile p = ( Profile ) obj;
        return ( p.getCode().equals( this.profileCode ) );
    }

    /**
     * Prints the default Object form and then "code:description", each followed by a newline.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( super.toString() + "\n" );
        sb.append( this.profileCode + ":" + this.profileDesc + "\n" );
        return sb.toString();
    }
}
