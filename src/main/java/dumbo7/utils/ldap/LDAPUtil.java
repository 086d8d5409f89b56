/*
 * Reads LDAP connection settings from a classpath properties file once, when the class loads, into
 * shared static fields, then uses them to authenticate users and look them up. Each operation
 * walks the base contexts in LDAP_CONTEXT order: it opens a context bound anonymously or as the
 * configured service account, searches it and closes it before moving on. Authentication first
 * finds the user's entry by the auth attribute, then binds again as that entry's DN with the given
 * password. Search results become LDAPUser objects by matching each returned attribute ID against
 * the configured mail, name and DNI attribute names.
 */
package dumbo7.utils.ldap;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LDAPUtil
{
	// LDAP Properties
	public static String LDAP_PROTOCOL = "";
    public static String LDAP_SERVER = "";
    public static String LDAP_PORT = "";
    /**
     * Base DNs to search, one per LDAP_CONTEXT* property; stays null if loading fails before it is
     * assigned, and every search loop reads its size.
     */
    public static Vector LDAP_CONTEXT = null;
    public static String LDAP_PWD = "";
    public static String LDAP_USER = "";
    public static String LDAP_MAIL_ATTRIBUTE = "";
    public static String LDAP_NAME_ATTRIBUTE = "";
    public static String LDAP_DNI_ATTRIBUTE = "";
    public static String LDAP_AUTH_ATTRIBUTE = "";
    /**
     * Domains read from LDAP_DOMAIN* keys; after a full load, index 0 holds LDAP_DOMAIN_1 because
     * it is added before the key scan, which skips values already present.
     */
    public static Vector dominios = new Vector();

	// Load LDAP Properties
	static
	{
		try
		{
            // Resolved relative to this class's package, so ldap.properties must sit beside
            // LDAPUtil on the classpath; if it is absent, getResource returns null and openStream
            // throws.
            URL file = LDAPUtil.class.getResource("ldap.properties");
            Properties p = new Properties();
            InputStream in = file.openStream();
            try { p.load( in ); } finally { in.close(); }

            LDAP_PROTOCOL = p.getProperty("LDAP_PROTOCOL");
            LDAP_SERVER = p.getProperty("LDAP_SERVER");
            LDAP_PORT = p.getProperty("LDAP_PORT");
            LDAP_PWD = p.getProperty("LDAP_PWD");
            LDAP_USER = p.getProperty("LDAP_USER");
            LDAP_MAIL_ATTRIBUTE = p.getProperty("LDAP_MAIL_ATTRIBUTE");
            LDAP_NAME_ATTRIBUTE = p.getProperty("LDAP_NAME_ATTRIBUTE");
            LDAP_DNI_ATTRIBUTE = p.getProperty("LDAP_DNI_ATTRIBUTE");
            LDAP_AUTH_ATTRIBUTE = p.getProperty("LDAP_AUTH_ATTRIBUTE");
            dominios.addElement( p.getProperty("LDAP_DOMAIN_1") );

            Vector contextos = new Vector();

            Enumeration en = p.propertyNames();
            String nameId = "";

            // Properties enumerates keys in hash order, so the order of contexts, and with it
            // which base is searched first, need not follow the numeric suffixes of the keys.
            while( en.hasMoreElements() )
			{
                nameId = (String)en.nextElement();

                if ( nameId.startsWith("LDAP_CONTEXT") )
                    contextos.addElement( p.getProperty(nameId) );
                if ( nameId.startsWith("LDAP_DOMAIN") )
                {
                    if ( !dominios.contains( p.getProperty(nameId) ) )
                        dominios.addElement( p.getProperty(nameId) );
                }
            }
            LDAP_CONTEXT = contextos;
        }
        catch (Exception ex)
        {
            // Failures are only printed; fields assigned before the failure keep their loaded
            // values and the rest keep their initial ones.
            System.out.println("Load LDAP Properties: "+ex);
        }
    }

    public static String getDominio()
	{
        // Takes the first configured domain and drops its first character; throws if the list is
        // empty.
        return ((String)dominios.get(0)).substring(1);
    }

    private static Hashtable getDefaultEnvironment(int index)
	{
        Hashtable env = new Hashtable();

        // An empty service user means an anonymous bind; otherwise a simple bind with the
        // configured account and password.
        if ( LDAP_USER.equals("") )
		{
            env.put(Context.SECURITY_AUTHENTICATION, "none");
		}
        else
		{
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, LDAP_USER);
            env.put(Context.SECURITY_CREDENTIALS, LDAP_PWD);
        }

		if ( LDAP_PROTOCOL.equals("ldaps") )
		{
			env.put(Context.SECURITY_PROTOCOL, "ssl");
 		    env.put("java.naming.ldap.factory.socket", "dumbo7.utils.ldap.ssl.LDAPSocketFactory");
		}

        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://"+LDAP_SERVER+":"+LDAP_PORT+"/"+LDAP_CONTEXT.elementAt(index));

        return env;
    }

    private static DirContext getContext(int k)
	{
        DirContext ctx = null;

        try
		{
            // Returns null instead of throwing when the connection or bind fails; callers then
            // fail on their first call on the context.
            ctx = new InitialDirContext( getDefaultEnvironment(k) );
        }
        catch (Exception ex)
		{
			System.out.println("getContext: "+ex);
        }

        return ctx;
    }

    private static Hashtable getUserEnvironment(int index, String usuario, String password)
	{
        Hashtable env = new Hashtable();

		if ( LDAP_PROTOCOL.equals("ldaps") )
		{
			env.put(Context.SECURITY_PROTOCOL, "ssl");
 		    env.put("java.naming.ldap.factory.socket", "dumbo7.utils.ldap.ssl.LDAPSocketFactory");
		}

		// Always a simple bind as the given DN, which also becomes the URL base, so the empty name
		// addresses the user's own entry, as getUserFrom expects.
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, usuario);
        env.put(Context.SECURITY_CREDENTIALS, password);
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://"+LDAP_SERVER+":"+LDAP_PORT+"/"+usuario);

        return env;
    }

    private static DirContext getUserContext(String usuario, String password) throws Exception
	{
        DirContext ctx = null;

        try
		{
            // Rejected before any lookup because an LDAP simple bind with an empty password is
            // treated as unauthenticated and can succeed without proving anything.
            if ( password == null || password.length() == 0 )
			{
                throw new Exception("Empty Password.");
            }

            String miDn = "";

            int k = 0;
            boolean notfound = true;
            // k advances only while nothing has been found, so on exit it indexes the context that
            // held the user.
            while (k < LDAP_CONTEXT.size() && notfound)
			{
                DirContext dc = getContext(k);
                try
				{

                Attributes matchAttrs = new BasicAttributes(true);

                matchAttrs.put(new BasicAttribute(LDAP_AUTH_ATTRIBUTE, usuario));

                NamingEnumeration answer = null;

                // Matches entries directly under the base whose auth attribute equals the login;
                // if several match, the last name read is kept.
                answer = dc.search("", matchAttrs);

                while (answer.hasMore())
				{
                    NameClassPair item = (NameClassPair)answer.next();
                    // The name is relative to the base, so the base DN is appended before binding.
                    miDn = item.getName();

                    notfound = false;
                }
                if ( notfound )
                    k++;
                }
                finally
				{
                try
				{
                    if ( dc != null )
                        dc.close();
                } catch (Exception e) { }
                }
            }

            if ( notfound )
			{
                throw new Exception("User Not Found.");
            }

            // Binding as the found DN with the user's password is the real check: a wrong password
            // makes this constructor throw. Example: name uid=x under base ou=p gives principal
            // uid=x,ou=p.
            ctx = new InitialDirContext(getUserEnvironment(k, miDn+","+LDAP_CONTEXT.elementAt(k), password));

        }
        catch (Exception ex)
		{
            throw ex;
        }

        return ctx;
    }

    /**
     * Returns true only when getUserContext returns without throwing; the user context is closed
     * straight away, and any failure, including an empty password or unknown user, is printed and
     * yields false.
     */
    public static boolean autentica(String usuario, String password)
	{
        boolean res = false;
        DirContext ctx = null;

        try
		{
            ctx = getUserContext(usuario, password);
			res = true;
        }
        catch (Exception ex)
		{
            System.out.println("Autentica: "+ex);
        }
		finally
		{
			try
			{
				if ( ctx != null )
				{
					ctx.close();
				}
			}
			catch( Exception ex ) {}
		}
		return res;
    }

    // Escape filter special characters, keeping '*' so wildcard searches still work
    private static String escapeFilterValue(String value)
	{
        if ( value == null )
            return null;

        // Example: a(b)*\ becomes a\28b\29*\5c; only these four characters are rewritten as
        // backslash plus two hex digits.
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<value.length(); i++)
		{
            char c = value.charAt(i);
            switch (c)
			{
                case '\\': sb.append("\\5c"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    //Buscar por Mail
    public static Vector findUsersByMail(String mail)
	{
        DirContext ctx = null;
        Vector completeUsers = new Vector();
        Enumeration en = null;

        try
		{
            // Collects matches from every context into one list, empty when none match; any
            // exception, including a null context from getContext, discards everything gathered
            // and returns null.
            for (int k=0; k<LDAP_CONTEXT.size(); k++)
			{
				ctx = getContext(k);

				// Create the search controls
				SearchControls ctrl = new SearchControls();

				// Specify the search scope
				ctrl.setSearchScope( SearchControls.SUBTREE_SCOPE );

				NamingEnumeration answer = null;

				// Subtree scope searches the whole tree under each base, and the escaped value
				// keeps parentheses in the input from breaking the filter.
				answer = ctx.search("", "("+LDAP_MAIL_ATTRIBUTE+"="+escapeFilterValue(mail)+")", ctrl);

				if (answer.hasMore())
				{
					Vector v = getUsersFrom(answer);
					en = v.elements();
					while( en.hasMoreElements() )
						completeUsers.addElement( en.nextElement() );
				}

				// Closed on each pass so only one context is open at a time; the finally block
				// covers the context left open when an exception ends the loop.
				try { if ( ctx != null ) ctx.close(); } catch (Exception ignore) {}
			}
        }
        catch (Exception ex)
		{
			completeUsers = null;
        }
		finally
		{
			try { if ( ctx != null ) ctx.close(); } catch (Exception ignore) {}
		}
		return completeUsers;
    }

    //Buscar por Nombre..
    public static Vector findUsersByName(String nombre)
	{
        DirContext ctx = null;
        Vector completeUsers = new Vector();
        Enumeration en = null;

        try
		{
            // Same flow as findUsersByMail, filtering on the name attribute instead.
            for (int k=0; k < LDAP_CONTEXT.size(); k++)
			{
				ctx = getContext(k);

				// Create the search controls
				SearchControls ctrl = new SearchControls();

				// Specify the search scope
				ctrl.setSearchScope( SearchControls.SUBTREE_SCOPE );

				NamingEnumeration answer = null;

				// Search for objects that have those matching attributes
				answer = ctx.search("", "("+LDAP_NAME_ATTRIBUTE+"="+escapeFilterValue(nombre)+")", ctrl);

				if (answer.hasMore())
				{
					Vector v = getUsersFrom(answer);
					en = v.elements();
					while( en.hasMoreElements() )
						completeUsers.addElement( en.nextElement() );
				}

				try { if ( ctx != null ) ctx.close(); } catch (Exception ignore) {}
			}
        }
        catch (Exception ex)
		{
			completeUsers = null;
        }
		finally
		{
			try { if ( ctx != null ) ctx.close(); } catch (Exception ignore) {}
		}
		return completeUsers;
    }

    //Buscar por Mail
    public static LDAPUser findUserByMail(String mail)
	{
        DirContext ctx = null;

        try
		{
			// Stops at the first context with a hit and returns the first user built from it; the
			// finally block then closes that context.
			for (int k=0; k < LDAP_CONTEXT.size(); k++)
			{
				ctx = getContext(k);

				Attributes matchAttrs = new BasicAttributes(true);

				matchAttrs.put(new BasicAttribute(LDAP_MAIL_ATTRIBUTE, mail));

				NamingEnumeration answer = null;

				// Attribute matching searches only directly under the base, unlike the subtree
				// filter search of findUsersByMail.
				answer = ctx.search("", matchAttrs);

				if (answer.hasMore())
				{
					// If every matched entry lacks attributes, getUsersFrom returns an empty list,
					// elementAt(0) throws and the catch turns that into null.
					return (LDAPUser)getUsersFrom(answer).elementAt(0);
				}

				try { if ( ctx != null ) ctx.close(); } catch (Exception ignore) {}
			}
			return null;
        }
        catch (Exception ex)
		{
			return null;
        }
		finally
		{
			try { if ( ctx != null ) ctx.close(); } catch (Exception ignore) {}
		}
    }

    //Buscar por Nombre..
    public static LDAPUser findUserByName(String nombre)
	{
        DirContext ctx = null;

        try
		{
			// Same flow as findUserByMail, matching on the name attribute.
			for (int k=0; k < LDAP_CONTEXT.size(); k++)
			{
				ctx = getContext(k);

				Attributes matchAttrs = new BasicAttributes(true);

				matchAttrs.put(new BasicAttribute(LDAP_NAME_ATTRIBUTE, nombre));

				NamingEnumeration answer = null;

				answer = ctx.search("", matchAttrs);

				if (answer.hasMore())
				{
					return (LDAPUser)getUsersFrom(answer).elementAt(0);
				}

				try { if ( ctx != null ) ctx.close(); } catch (Exception ignore) {}
			}
			return null;
        }
        catch (Exception ex)
		{
			return null;
		}
		finally
		{
			try { if ( ctx != null ) ctx.close(); } catch (Exception ignore) {}
		}
    }

    // Buscar por DNI..
    public static LDAPUser findUserByDni(String dni)
	{
        DirContext ctx = null;

        try
		{
			// Same flow as findUserByMail, matching on the DNI attribute.
			for (int k=0; k<LDAP_CONTEXT.size(); k++)
			{
				ctx = getContext(k);

				Attributes matchAttrs = new BasicAttributes(true);

				matchAttrs.put(new BasicAttribute(LDAP_DNI_ATTRIBUTE, dni));

				NamingEnumeration answer = null;

				answer = ctx.search("", matchAttrs);

				if (answer.hasMore())
				{
					return (LDAPUser)getUsersFrom(answer).elementAt(0);
				}

				try { if ( ctx != null ) ctx.close(); } catch (Exception ignore) {}
			}
			return null;
		}
		catch (Exception ex)
		{
			return null;
		}
		finally
		{
			try { if ( ctx != null ) ctx.close(); } catch (Exception ignore) {}
		}
    }

	    private static Vector getUsersFrom(NamingEnumeration answer)
    {
        Vector users = new Vector();
        try
        {
            while (answer.hasMore())
            {
                LDAPUser luser = new LDAPUser();
                SearchResult sr = (SearchResult)answer.next();

                // Get attributes of User
                Attributes attr = sr.getAttributes();

                // get attributes from user
                try
                {
                    // Entries with no attributes are skipped and never added.
                    if (attr == null) continue;

                    //  Enumerate attributes and place them in luser
                    for (NamingEnumeration n = attr.getAll(); n.hasMore(); )
                    {
                        Attribute atact = (Attribute)n.next();
                        for (NamingEnumeration enume = atact.getAll(); enume.hasMore(); )
                        {
                            // Each value is turned into a string by concatenation; for a
                            // multi-valued attribute every value overwrites the previous one, so
                            // the last one read is kept.
                            luser.setAttribute( atact.getID(), enume.next() + "" );
                        }
                    }

                    users.addElement( luser );
                }
                catch (NamingException ex)
                {
                    // The entry being read is not added, and the loop moves on to the next result.
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception e)
		{

        }
        // Any other exception ends the loop, and the users collected so far are returned.
        return users;
    }

	private static LDAPUser getUserFrom(DirContext ctx)
    {
        LDAPUser luser = new LDAPUser();
		try
		{
			// The context's base is the user's own DN, so the empty name reads that user's entry.
			Attributes attr = ctx.getAttributes("");

			// get attributes from user
			try
			{
				if (attr == null)
				{
					return null;
				}

				//  Enumerate attributes and place them in luser
				for (NamingEnumeration n = attr.getAll(); n.hasMore(); )
				{
					Attribute atact = (Attribute)n.next();
					for (NamingEnumeration enume = atact.getAll(); enume.hasMore(); )
					{
						luser.setAttribute( atact.getID(), enume.next() + "" );
					}
				}
			}
			catch (NamingException ex)
			{
				ex.printStackTrace();
			}
		}
		catch (Exception e) { }
        // If reading fails part way, the partly filled user is returned rather than null.
        return luser;
    }

    public static LDAPUser findUserData( String login, String password )
	{
        LDAPUser completeUser = new LDAPUser();
        DirContext ctx = null;

		try
		{
			// A failed bind, empty password or unknown login returns null before any attributes
			// are read.
			ctx = getUserContext( login, password );
		}
		catch (Exception e)
		{
            return null;
        }

		try
		{
			completeUser = getUserFrom( ctx );
		}
		catch (Exception ex)
		{
        }
		finally
		{
			try { if ( ctx != null ) ctx.close(); } catch( Exception ignore ) {}
		}
		return completeUser;
    }

    // Esta en un dominio interno ???
    public static boolean isInternalDomain( String domain )
	{
		// Exact, case-sensitive match against the loaded domain list, since Vector.contains
		// compares with equals.
		return dominios.contains( domain );
    }
}
