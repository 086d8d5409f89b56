/*
 * Models roles as a tree in which each role has a parent link, child roles and a list of profiles.
 * Adding a profile to a role copies it down to every descendant and up to every ancestor, and
 * skips any role that already holds an equal profile. cargaPerfilesRolHijos walks the tree and has
 * the user load profiles for each leaf role. hasProfiles checks a role against a set of profile
 * codes.
 */
package telrotec.frameweb.user;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class Role implements Serializable
{
    protected String rolCode = "";

    protected String rolName = "";

    protected String rolDesc = "";

    /**
     * Profiles, kept free of duplicate codes when added through addProfile or addProfilePadre.
     */
    protected Vector profiles = new Vector();

    protected Vector hijos = new Vector();

    protected Role rolPadre = null;

    public Role( String code )
    {
        if ( code != null )
        {
            this.rolCode = code;
        }
    }

    public Role( String code, String name, String desc )
    {
        if ( code != null )
        {
            this.rolCode = code;
        }
        if ( name != null )
        {
            this.rolName = name;
        }
        if ( desc != null )
        {
            this.rolDesc = desc;
        }
    }

    /**
     * Writes profiles, children and parent, then the three strings; readObject reads them back in
     * the same order. Parent and children refer to each other, and Java serialization writes
     * repeated objects as back-references.
     */
    private void writeObject( ObjectOutputStream out ) throws IOException
    {
        out.writeObject( profiles );
        out.writeObject( hijos );
        out.writeObject( rolPadre );
        out.writeObject( rolCode );
        out.writeObject( rolName );
        out.writeObject( rolDesc );
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        profiles = ( Vector ) in.readObject();
        hijos = ( Vector ) in.readObject();
        rolPadre = ( Role ) in.readObject();
        rolCode = ( String ) in.readObject();
        rolName = ( String ) in.readObject();
        rolDesc = ( String ) in.readObject();
    }

    public String getCode()
    {
        return this.rolCode;
    }

    public String getName()
    {
        return this.rolName;
    }

    public String getDesc()
    {
        return this.rolDesc;
    }

    public void setCode( String code )
    {
        this.rolCode = code;
    }

    public void setName( String name )
    {
        this.rolName = name;
    }

    public void setDescription( String description )
    {
        this.rolDesc = description;
    }

    /**
     * With an empty code only the names are compared. Otherwise a match on code or on name is
     * enough, so roles "A"/"admin" and "B"/"admin" are equal.
     */
    public boolean equals( Object obj )
    {
        Role r = ( Role ) obj;
        if ( this.rolCode.equals( "" ) )
        {
            return ( r.getName().equals( this.rolName ) );
        }
        else
        {
            return ( r.getCode().equals( this.rolCode ) || r.getName().equals( this.rolName ) );
        }
    }

    /**
     * Going down, each child repeats addProfile, which reaches every descendant. Going up uses
     * addProfilePadre, which only climbs, so a sibling is not reached from below. The contains
     * check also ends the recursion wherever the profile is already present.
     */
    protected void addProfile( Profile profile )
    {
        if ( !this.profiles.contains( profile ) )
        {
            this.profiles.addElement( profile );
            Enumeration en = this.hijos.elements();
            while ( en.hasMoreElements() )
            {
                ( ( Role ) en.nextElement() ).addProfile( profile );
            }
            if ( this.rolPadre != null )
            {
                this.rolPadre.addProfilePadre( profile );
            }
        }
    }

    protected void addProfilePadre( Profile profile )
    {
        if ( !this.profiles.contains( profile ) )
        {
            this.profiles.addElement( profile );
            if ( this.rolPadre != null )
            {
                this.rolPadre.addProfilePadre( profile );
            }
        }
    }

    /**
     * Only leaf roles are passed to the user. An inner child is descended into, but its own
     * profiles are not loaded here.
     */
    protected void cargaPerfilesRolHijos( User user )
    {
        Enumeration en = this.hijos.elements();
        while ( en.hasMoreElements() )
        {
            Role rolHijo = ( Role ) en.nextElement();
            if ( rolHijo.isNodoHoja() )
            {
                user.cargarPerfilesRol( rolHijo );
            }
            else
            {
                rolHijo.cargaPerfilesRolHijos( user );
            }
        }
    }

    protected void setRolePadre( Role r )
    {
        if ( r != null )
        {
            this.rolPadre = r;
        }
    }

    /**
     * Links both ways by setting this role as the child's parent; a null child is ignored.
     */
    protected void addRoleHijo( Role r )
    {
        if ( r != null )
        {
            this.hijos.addElement( r );
            ( r ).setRolePadre( this );
        }
    }

    /**
     * Each code is wrapped in a Profile so that the code-only equals applies. The result is true
     * only when every code is found, and an empty array gives true because 0 == 0.
     */
    protected boolean hasProfiles( String[] prf )
    {
        int contador = 0;
        for ( int k = 0; k < prf.length; k++ )
        {
            if ( this.profiles.contains( new Profile( prf[ k ] ) ) )
            {
                contador += 1;
            }
        }
        if ( contador == prf.length )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( super.toString() + "\n" );
        sb.append( this.rolCode + ":" + this.rolName + ":" + this.rolDesc + "\n" );
        Enumeration en = this.profiles.elements();
        while ( en.hasMoreElements() )
        {
            Profile profile = ( Profile ) en.nextElement();
            sb.append( profile.toString() );
        }
        return sb.toString();
    }

    public boolean isNodoHoja()
    {
        if ( this.hijos.size() == 0 )
        {
        	return true;
        }
        else
        {
        	return false;
        }
    }
}
