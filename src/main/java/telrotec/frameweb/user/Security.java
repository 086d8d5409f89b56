/*
 * Filters a set of named actions for one module by what the inherited user may do. addAction fills
 * the table keyed by action name. permitido then drops the actions the user may not perform in the
 * module. permitidoPerfiles keeps only actions granted through at least one of the given profiles
 * and records those profiles on each action. Errors are caught and stored as an error message
 * instead of being thrown.
 */
package telrotec.frameweb.user;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.utils.GeneralManager;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

public class Security extends GeneralManager
{

    protected String modulo = "";

    /**
     * Maps an action name to its SecurityAction; adding the same name again replaces the earlier
     * entry and its profiles.
     */
    protected Hashtable actions = new Hashtable();

    public void setModulo( String m )
    {
        modulo = m;
    }

    public String getModulo()
    {
        return modulo;
    }

    public Collection getActions()
    {
        return actions.values();
    }

    public void addAction( String action )
    {
        SecurityAction sa = new SecurityAction();
        sa.setName( action );
        actions.put( action, sa );
    }

    public void permitido()
    {
        try
        {
            String clave;
            Enumeration keys = actions.keys();
            while ( keys.hasMoreElements() )
            {
                clave = ( String ) keys.nextElement();
                try
                {
                    // A null user removes every action. A ManagerException on one key removes that
                    // action and continues with the rest.
                    if ( user == null || !user.permitido( modulo, clave ) )
                    {
                        actions.remove( clave );
                    }
                }
                catch ( ManagerException e )
                {
                    actions.remove( clave );
                }
            }
        }
        catch ( Exception ex )
        {
            // Any other exception stops the scan and records the message; actions already removed
            // stay removed.
            this.setErrorMessage( "Security[permitido]: " + ex );
        }
    }

    public void permitidoPerfiles( String perfil )
    {
        try
        {
            permitidoPerfiles( new String[] { perfil } );
        }
        catch ( Exception ex )
        {
            this.setErrorMessage( "Security[permitidoPerfiles]: " + ex );
        }
    }

    public void permitidoPerfiles( String[] perfiles )
    {
        try
        {
            String clave;
            Enumeration keys = actions.keys();
            while ( keys.hasMoreElements() )
            {
                clave = ( String ) keys.nextElement();
                SecurityAction sa = ( SecurityAction ) actions.get( clave );
                // Profiles accumulate over calls. With null profiles nothing is added, so only
                // actions still holding profiles from earlier calls survive the check below.
                if ( perfiles != null )
                {
                    for ( int k = 0; k < perfiles.length; k++ )
                    {
                        try
                        {
                            // A ManagerException for one profile skips only that profile; a null
                            // user adds no profiles at all.
                            if ( user != null
                                    && user.permitidoPerfiles( perfiles[ k ], modulo, clave ) )
                            {
                                sa.addProfile( perfiles[ k ] );
                            }
                        }
                        catch ( ManagerException e )
                        {
                        }
                    }
                }
                if ( sa.getProfiles().size() == 0 )
                {
                    actions.remove( clave );
                }
            }
        }
        catch ( Exception ex )
        {
            this.setErrorMessage( "Security[permitidoPerfiles]: " + ex );
        }
    }

    /**
     * The profiles come from the user's menu selection. A null user ends in a
     * NullPointerException, which is stored as the error message.
     */
    public void permitidoMenu( String menu )
    {
        try
        {
            permitidoPerfiles( user.getDatosMenu().idSelected() );
        }
        catch ( Exception ex )
        {
            this.setErrorMessage( "Security[permitidoMenu]: " + ex );
        }
    }
}
