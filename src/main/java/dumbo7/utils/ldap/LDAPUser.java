/*
 * Plain holder for one directory user's DNI, name and mail, each starting as an empty string and
 * filled from search results through setAttribute.
 */
package dumbo7.utils.ldap;

public class LDAPUser
{
	public String dni = "";
	public String nombre = "";
	public String mail = "";

	// methods getter/setter
	public String getDni()
	{
		return dni;
	}

	public void setDni( String s )
	{
		dni = s;
	}

	public String getMail()
	{
		return mail;
	}

	public void setMail( String s )
	{
		mail = s;
	}

	public String getNombre()
	{
		return nombre;
	}

	public void setNombre( String s )
	{
		nombre = s;
	}

	public String toString()
	{
		String txt = "";

		txt = txt + "\nDNI: " + dni;
		txt = txt + "\nMAIL: " + mail;
		txt = txt + "\nNOMBRE: " + nombre;

		return txt;
	}

	public void setAttribute( String attr, String val )
	{
		// The ID must equal a configured attribute name exactly, including case; IDs matching none
		// are ignored and leave the fields unchanged.
		if ( attr.equals( LDAPUtil.LDAP_MAIL_ATTRIBUTE ) )
			setMail( val );
		if ( attr.equals( LDAPUtil.LDAP_NAME_ATTRIBUTE ) )
			setNombre( val );
		if ( attr.equals( LDAPUtil.LDAP_DNI_ATTRIBUTE ) )
			setDni( val );
	}

	public boolean equals( LDAPUser usr )
	{
		// Two users count as equal when their mail strings match; usr must not be null.
		return usr.getMail().equals( getMail() );
	}
}
