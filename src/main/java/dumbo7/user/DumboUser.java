/*
 * Represents a logged-in user of the framework and loads the user's personal data, saved filters,
 * roles and menu from the database through a Hibernate session. The session constructors call
 * setPersonalData. crearUsuario then assigns static roles from profile and responsibility queries,
 * cargarPerfilesRol fills a role with systems, and crearDatosMenu builds the menu and prunes it
 * against those permissions. An impersonated user keeps the impersonating user in usuarioOriginal
 * and has a login of the form system + SEPARADOR + login. Per-system state (filters, sections,
 * mail parameters) is kept in Hashtables keyed by system code.
 */
package dumbo7.user;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.user.Role;
import telrotec.frameweb.user.User;
import telrotec.frameweb.user.menu.DatosMenu;

import dumbo7.utils.D7AplicacionesInformaticos;
import dumbo7.utils.D7Conversor;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7FiltrosUsuario;
import dumbo7.utils.D7InformaticosPerfiles;
import dumbo7.utils.D7Parametros;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.ldap.LDAPUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

public class DumboUser extends User {

    /**
     * Prefix added to the code of systems whose getSisIndInt() is "E", both in role profiles and
     * in menu IDs; for example "ABC" becomes "E-ABC".
     */
    public static final String PREFIJO_EXTERNO = "E-";
	public static final String CODIGO_EXTERNO = "EXTERNO";
	/**
	 * Role codes passed to addStaticRole and compared with Role.getCode(); the two-digit codes and
	 * PAS/PDI/EMP share one namespace.
	 */
	public static final String CODIGO_USUARIO = "00";
	public static final String CODIGO_DEFAULT = "DEF";
	public static final String CODIGO_SUPLANTADO = "99";
	public static final String CODIGO_ADMIN = "88";
	public static final String CODIGO_COMITE = "77";
	public static final String CODIGO_JEFE_SECCION = "66";
	public static final String CODIGO_TECNICO_COLA = "55";
	public static final String CODIGO_PAS = "PAS";
	public static final String CODIGO_PDI = "PDI";
	public static final String CODIGO_EMPLEADO = "EMP";
	/**
	 * Joins the system code and the login in an impersonation login, for example "ABC@jdoe".
	 */
	public static final String SEPARADOR = "@";
	
	static Logger logger = Logger.getLogger(DumboUser.class);
	public D7DatosTrabajador dp = null;
	/**
	 * Saved filters keyed by system code followed by the filter name; setPersonalData fills it,
	 * and getFiltroUsuario and setFiltroUsuario read and write it.
	 */
	public Hashtable filtros = new Hashtable();
	/**
	 * Set when this user impersonates another; getRealUser follows this chain to its end.
	 */
	public DumboUser usuarioOriginal=null;
	public Date fechaEntrada= new Date();

	public String servletUrl = "";

	/**
	 * System code to section code, filled by crearUsuario through addUserSection.
	 */
	public Hashtable secciones;
    /**
     * System code to the mail parameter value; it stays unset when the CorreoDumbo query returns
     * no rows.
     */
    public Hashtable correos;
    public String telefono="";
    public String ubicacion="";
    public String edUbicacion="";

	public DumboUser() {
		super();
	}

	public DumboUser(String l, String p) {
		super(l, p);

	}

	public DumboUser(Session c, String log, String pwd) throws Exception {
		super(c, log, pwd);
		setPersonalData(c);
	}

	public DumboUser(Session c, String log, String pwd, String sist) throws Exception {
		// The framework user is created with the combined system@login, and personal data is
		// loaded under that login before setLogin replaces it with the plain login.
		super(c, sist + SEPARADOR + log, pwd);
		setPersonalData(c);
		setLogin(log);
	}

	/**
	 * Writes the framework fields first and then each local field, and readObject must read them
	 * in the same order. The secciones and correos tables are not written.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		super.overwriteObject(out);
		out.writeObject(dp);
		out.writeObject(filtros);
		out.writeObject(usuarioOriginal);
		out.writeObject(fechaEntrada);
		out.writeObject(servletUrl);
		out.writeObject(telefono);
		out.writeObject(ubicacion);
		out.writeObject(edUbicacion);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		super.overreadObject(in);
		dp = (D7DatosTrabajador) in.readObject();
		filtros = (Hashtable) in.readObject();
		usuarioOriginal = (DumboUser) in.readObject();
		fechaEntrada = (Date) in.readObject();
		servletUrl = (String) in.readObject();
		telefono = (String) in.readObject();
		ubicacion = (String)in.readObject();
		edUbicacion = (String)in.readObject();
	}

    public String getTelefono(){
        return telefono;
    }

    public void setTelefono(String tlf){
        telefono = tlf;
    }

    public String getUbicacion(){
        return ubicacion;
    }

    public void setUbicacion(String ub){
        ubicacion=ub;
    }

    public String getEdUbicacion(){
        return edUbicacion;
    }

    public void setEdUbicacion(String ub){
        edUbicacion=ub;
    }

	public void setServletUrl(String u) {
		servletUrl = u;
	}

	/**
	 * Delegates up the impersonation chain, so an impersonating session always reports the URL of
	 * the outermost real user.
	 */
	public String getServletUrl() {
		if (getUsuarioOriginal() != null)
			return getUsuarioOriginal().getServletUrl();
		else
			return servletUrl;
	}
	
	public DumboUser getUsuarioOriginal() {
		return usuarioOriginal;
	}
	
	public void setUsuarioOriginal(DumboUser u) {
		usuarioOriginal = u;
	}	

	/**
	 * Calendar MONTH is zero-based, hence the +1; the parts are not zero-padded.
	 */
	public String getFechaHoy() {
		GregorianCalendar ahora = new GregorianCalendar();
		return ahora.get(GregorianCalendar.DAY_OF_MONTH) + "/" + (ahora.get(GregorianCalendar.MONTH) + 1) + "/" + ahora.get(GregorianCalendar.YEAR);
	}

	/**
	 * Milliseconds since fechaEntrada, which is set when the object is built or restored from the
	 * stream.
	 */
	public long getTiempoConectado() {
		Date ahora = new Date();
		return ahora.getTime() - fechaEntrada.getTime();
	}
	
	public DumboUser getRealUser() {
		if (usuarioOriginal == null) 
			return this;
		else return usuarioOriginal.getRealUser();
	}

	/**
	 * Returns null for a user that is not impersonating; otherwise it returns the end of the
	 * chain, the same user getRealUser returns.
	 */
	public DumboUser getBaseUser() {
		if (usuarioOriginal == null)
			return null;
		else 
			return getRealUser();
	}
	
	/**
	 * The key is the currently selected menu ID plus cod, which matches the system code + filter
	 * name keys built in setPersonalData.
	 */
	public FiltroUsuario getFiltroUsuario(String cod) {
		String sis = getDatosMenu().idSelected();
		return (FiltroUsuario) filtros.get(sis + cod);
		
	}
	
    public void setFiltroUsuario(String cod,FiltroUsuario f){
		String sis = getDatosMenu().idSelected();
		filtros.put(sis + cod,f);
		
    }

	/**
	 * These accessors assume dp has been set by setPersonalData or setDatosPersonales.
	 */
	public String getName() {
		return dp.getDatNombre() + " " + dp.getDatApellidos();
	}

	public String getNombre() {
		return dp.getDatNombre();
	}
	
	public String getApellidos(){
		return dp.getDatApellidos();
	}
	
	public String getIdentificador(){
		return dp.getDatIdentificador();
	}
	
	public String getEmail(){
		return dp.getDatEmail();
	}
	
     public String getUserDomain(){
      return LDAPUtil.getDominio();
     }
	
	
	public Hashtable getSecciones() { return secciones; }

    public Hashtable getCorreos(){ return correos; }

	public String getUserSection(String s) {
		if (secciones != null) return (String) secciones.get(s);
		return null;
	}
	
	/**
	 * Replaces any existing entry for the same system.
	 */
	public void addUserSection(String s, String c) {
		if (secciones == null) secciones = new Hashtable();
		secciones.put(s, c);
	}

	public void setDatosPersonales(D7DatosTrabajador d){
		// Read every field so the data is loaded before it is kept
		d.getDatApellidos();
		d.getDatNombre();
		d.getDatEmail();
		d.getDatIdentificador();
		d.getDatDepartamento();
		d.getDatCentro();
		d.getDatTelefono();
		d.getDatTipo();
		
		dp = d;
	}
	
	/**
	 * Expects the login to contain SEPARADOR when the password is empty; for "ABC@jdoe" this
	 * returns "ABC" and getLoginCode returns "jdoe".
	 */
	public String getSystemCode() {
		if (isUserSuplantado()) {
			return login.substring(0, login.indexOf(SEPARADOR));
		}
		else
			return "";
	}
	
	public String getLoginCode() {
		if (isUserSuplantado()) {
			return login.substring(login.indexOf(SEPARADOR) + 1);
		}
		else
			return login;
	}	
	
	/**
	 * Impersonation is recognised only by an empty password.
	 */
	public boolean isUserSuplantado() {
		return password.equals("");
	}

	public boolean isAdminRol(Role role) {
		return role.getCode().equals(CODIGO_ADMIN);
	}

	public boolean isRolSuplantado(Role role) {
		return role.getCode().equals(CODIGO_SUPLANTADO);
	}
	
	public boolean isDefaultSist(D7Sistemas sis){

        return (sis.getSisCod().equals(CODIGO_DEFAULT));
	}

	/**
	 * A login code with no "@", or with "@" only at position 0, is used as is. Otherwise it is
	 * converted from a mail address through D7Conversor. Any failure yields null, and
	 * setPersonalData then falls back to the login code.
	 */
	public String getDataIdentifier(Session c) {
		try {
			String milog = getLoginCode(); 
			if (milog.indexOf("@") <= 0)
				return milog;
			else
				return D7Conversor.convierteMail(c, getLoginCode());
		}
		catch(Exception e) {
			return null;
		}	
	}

	 /**
	  * Loads personal data, stored filters, mail parameters and location/phone. A failure loading
	  * personal data becomes a "not registered" exception keeping its cause; later failures are
	  * rethrown as they are.
	  */
	 public void setPersonalData(Session c) throws Exception {
		// pstmt and rs are only closed here.
		PreparedStatement pstmt = null;
         CallableStatement cstmt = null;
		ResultSet rs = null;
		// Stays false until personal data is stored, so the catch block can tell a missing user
		// from a later failure.
		boolean registrado = false;
		try {
			String ident = getDataIdentifier(c);
			if (ident == null) ident =getLoginCode(); 

			D7DatosTrabajador dpers = null;
			if (!getLoginCode().equals(CODIGO_EXTERNO)) {
			   // Hibernate load can return an uninitialised proxy that fails only on first access;
			   // setDatosPersonales touches every field, so a missing row fails here, while
			   // registrado is still false.
			   dpers = (D7DatosTrabajador) c.load(D7DatosTrabajador.class, ident);

				setDatosPersonales(dpers);
			}
			else {
				// The EXTERNO login gets a placeholder record with identifier, names and email all
				// set to "EXTERNO".
				dpers = new D7DatosTrabajador();
				dpers.setDatIdentificador(CODIGO_EXTERNO);
				dpers.setDatApellidos(CODIGO_EXTERNO);
				dpers.setDatNombre(CODIGO_EXTERNO);
				dpers.setDatEmail(CODIGO_EXTERNO);
				setDatosPersonales(dpers);			
			}
			registrado = true;
			
			Query q = c.createQuery(getQuery("FiltrosUsuario"));
			q = q.setString("usu", ident);
			List l = q.list();
			for (int k = 0; k < l.size(); k++) {
				D7FiltrosUsuario fil = (D7FiltrosUsuario)l.get(k);
				// Each stored filter is URL-decoded and imported. Filters that import as null are
				// dropped, and a later row with the same key replaces an earlier one.
				String key = fil.getFilSisCod() + FiltroUsuario.filterName(fil.getFilCod().intValue());
				FiltroUsuario f = FiltroUsuario.importFiltro(URLDecoder.decode(fil.getFilFiltro()));
				if (f != null) filtros.put(key, f);
			}


            Query q2 = c.createQuery(getQuery("CorreoDumbo"));
            List l2 = q2.list();

            // The table is created only when rows exist; otherwise correos keeps whatever value it
            // had.
            if (l2.size() > 0 ) correos = new Hashtable();

            for (int k = 0; k < l2.size(); k++) {
                D7Parametros p = (D7Parametros) l2.get(k);
                correos.put(p.getParSisCod(),p.getParValor());
            }

         // The location and phone procedure runs only for users whose email ends with the LDAP
         // domain. It takes the identifier as parameter 1 and returns location, phone and building
         // location in parameters 2 to 4.
         if (dpers.getDatEmail().endsWith(LDAPUtil.getDominio())){
            cstmt = c.connection().prepareCall(getQuery("UbicacionTlfnoProc"));			
			cstmt.setString(1,dp.getDatIdentificador());
        	cstmt.registerOutParameter(2,Types.VARCHAR);
        	cstmt.registerOutParameter(3,Types.VARCHAR);
        	cstmt.registerOutParameter(4,Types.VARCHAR);			
        	cstmt.execute();
          	setUbicacion(cstmt.getString(2));
 		   	setTelefono(cstmt.getString(3));
 		    setEdUbicacion(cstmt.getString(4));
		 }
		}
		catch(Exception ex) {
			if (registrado) throw ex;
			throw new Exception("El Usuario no está registrado en el Sistema.", ex);
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
                if (cstmt != null) {
                    cstmt.close();
                }
			}
			catch (Exception e) {}
		}	
	 }

	/**
	 * Adds the static roles. Profile roles come first; when impersonating, only profiles of the
	 * impersonated system count. Then come the impersonation role, the base user role 00, and the
	 * committee, section head and queue technician roles whenever their queries return rows. PDI
	 * and PAS follow when the stored query's first column is "S". Any exception is printed and
	 * swallowed, so the roles already added are kept.
	 */
	public void crearUsuario(Session c) {
		String sistema = getSystemCode();
		String id = getDataIdentifier(c);

		try {
			Query q = c.createQuery(getQuery("PerfilesInformatico"));
			q = q.setString("identif", id);
			List perfiles = q.list();
			Iterator it = perfiles.iterator();
			while (it.hasNext()) {
				D7InformaticosPerfiles perfil = (D7InformaticosPerfiles)it.next();
				String sist = perfil.getIpeSisCod();
				String sec = getUserSection(sist);
				// The first profile seen for a system decides its section; later profiles of the
				// same system do not overwrite it.
				if (sec == null) addUserSection(sist, perfil.getInformatico().getInfSecCod());

               // An impersonated user only gets the profiles of the impersonated system
               if (password.equals(""))  {
				   if (perfil.getIpeSisCod().equals(sistema))   {
					addStaticRole(perfil.getIpePerCod());					  
				   }
				}
				else { 	
				   addStaticRole(perfil.getIpePerCod());	
                }
			}
			
			if (isUserSuplantado()) {
				addStaticRole(CODIGO_SUPLANTADO);
			}
			
			addStaticRole(this.CODIGO_USUARIO);

			Query q3 = c.createQuery(getQuery("ResponsableNivel"));
			q3 = q3.setString("usu", id);
			List secs = q3.list();
			if (secs != null && secs.size() > 0) {
				addStaticRole(CODIGO_COMITE);
			}
			
			Query q4 = c.createQuery(getQuery("ResponsableSeccion"));
			q4 = q4.setString("usu", id);
			secs = q4.list();
			if (secs != null && secs.size() > 0) {
				addStaticRole(CODIGO_JEFE_SECCION);
			}				


			Query q5 = c.createQuery(getQuery("InformaticoCola"));
			q5 = q5.setString("usu", id);
			secs = q5.list();
			if (secs != null && secs.size() > 0) {
				addStaticRole(CODIGO_TECNICO_COLA);
			}		

            PreparedStatement pstmt = null;
            ResultSet rs = null;
            // A failure in the PDI/PAS lookup is only printed, so the EMP check below still runs.
            try {
                pstmt = c.connection().prepareStatement(getQuery("PDIVigente"));
                pstmt.setString(1, id);
                rs = pstmt.executeQuery();
                if (rs.next())
                    if (rs.getString(1).equals("S"))
                        addStaticRole(this.CODIGO_PDI);
                rs.close();
                pstmt.close();
                
                pstmt = c.connection().prepareStatement(getQuery("PASVigente"));
                pstmt.setString(1, id);
                rs = pstmt.executeQuery();
                if (rs.next())
                    if (rs.getString(1).equals("S"))
                        addStaticRole(this.CODIGO_PAS);
                rs.close();
                pstmt.close();
                
            } catch (Exception ex) {
                System.out.println("Error Obteniendo relaciones UMU: " + ex);
            } finally {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
            }
            
            
            // Runs last because permitido is evaluated against the roles added above.
            if (permitido("dumbo7/user", "Usuario Interno"))
                addStaticRole(this.CODIGO_EMPLEADO);


		}
		catch(Exception ex) {
			System.out.println("CrearUsuario: " + ex);
		}
	}


	/**
	 * Adds the role's systems from the AjustaRol profiles. Only when there are none does it fall
	 * back by role code: committee, section head and queue technician take the distinct system
	 * codes of the sections or applications from their query. Any other code takes every listed
	 * system except DEF, limited to the impersonated system when impersonating with a non-empty
	 * system code. Errors are printed and swallowed.
	 */
	public void cargarPerfilesRol(Role role, Session c) {
		String id = getDataIdentifier(c);

		int cont = 0;

		try {
			Query q = c.createQuery(getQuery("AjustaRol"));
			q = q.setString("identif", id);
			q = q.setString("code", role.getCode());
			List perfiles = q.list();
			Iterator it = perfiles.iterator();
			while (it.hasNext()) {
				D7InformaticosPerfiles perfil = (D7InformaticosPerfiles)it.next();
				D7Sistemas sistema = perfil.getSistema();
				addProfileToRol(role , sistema.getSisCod(), sistema.getSisDescrip());
					cont++;
			}

			if (cont == 0) {
				if (role.getCode().equals(this.CODIGO_COMITE)) {
					Query q3 = c.createQuery(getQuery("ResponsableNivel"));
					q3 = q3.setString("usu", id);
					List secs = q3.list();
					if (secs != null && secs.size() > 0) {
						it = secs.iterator();
						Vector sis = new Vector();
						while (it.hasNext()) {
							D7Secciones s = (D7Secciones)it.next();
							String sist = s.getSecSisCod();
							// The Vector keeps each system code to a single profile even when
							// several sections share it.
							if (!sis.contains(sist)) {
								addProfileToRol(role, sist, sist);
								sis.add(sist);
							}
						}
					}				
				}
				else if (role.getCode().equals(this.CODIGO_JEFE_SECCION)) {
					Query q3 = c.createQuery(getQuery("ResponsableSeccion"));
					q3 = q3.setString("usu", id);
					List secs = q3.list();
					if (secs != null && secs.size() > 0) {
						it = secs.iterator();
						Vector sis = new Vector();
						while (it.hasNext()) {
							D7Secciones s = (D7Secciones)it.next();
							String sist = s.getSecSisCod();
							if (!sis.contains(sist)) {
								addProfileToRol(role, sist, sist);
								sis.add(sist);
							}
						}
					}
				}
				else if (role.getCode().equals(this.CODIGO_TECNICO_COLA)) {
					Query q3 = c.createQuery(getQuery("InformaticoCola"));
					q3 = q3.setString("usu", id);
					List secs = q3.list();
					if (secs != null && secs.size() > 0) {
						it = secs.iterator();
						Vector sis = new Vector();
						while (it.hasNext()) {
							D7AplicacionesInformaticos s = (D7AplicacionesInformaticos)it.next();
							String sist = s.getAinSisCod();
							if (!sis.contains(sist)) {
								addProfileToRol(role, sist, sist);
								sis.add(sist);
							}
						}
					}
				}
				else {
					String mySist = getSystemCode();
					List sistemas = c.createQuery(getQuery("ListaSistemas")).list();
					it = sistemas.iterator();
					while (it.hasNext()) {
						D7Sistemas sistema = (D7Sistemas)it.next();
						if(!isDefaultSist(sistema))
						    if ( !isUserSuplantado() || mySist.equals("") || mySist.equals(sistema.getSisCod())){
                                // External systems get the "E-" prefix so their profile ID matches
                                // the menu ID built in crearDatosMenu.
                                addProfileToRol(role , (sistema.getSisIndInt().equals("E")?PREFIJO_EXTERNO:"")+sistema.getSisCod(), sistema.getSisDescrip());
                            }
					}				
				}	
			}
		}
		catch(Exception ex) {
			System.out.println("CargarPerfilesRol: " + ex);
		}
	}

	/**
	 * Uses the first item of the menu read by readDataMenu as a template. The first internal
	 * system fills the template itself, and each later one clones the previous item and overwrites
	 * ID and name. External systems get a new item with the "E-" prefix and their own URL. Each
	 * item is then pruned against this user's permissions under its own ID, unnamed items are
	 * removed, and names are translated. Only ManagerException is caught and logged.
	 */
	public void crearDatosMenu(Session conn) {
		try {
			List sistemas = conn.createQuery(getQuery("ListaSistemas")).list();

			readDataMenu();
			if (menuData != null) {
				DatosMenu sistema = (DatosMenu)menuData.getItems().elementAt(0);
			
				int contador = 0;
                int tama=sistemas.size();
				Iterator it = sistemas.iterator();
                DatosMenu dm;
				while (it.hasNext()) {
                    D7Sistemas sis = (D7Sistemas)it.next();
                    if(sis.getSisIndInt().equals("E")){                        
                        dm= new DatosMenu();
                        dm.setID(PREFIJO_EXTERNO+sis.getSisCod());
                        dm.setName(sis.getSisDescrip());
                        dm.setURL(sis.getSisUrl());
                        menuData.addItem(dm);

                    }
                    else if (tama >1 && sis.getSisCod().equals(CODIGO_DEFAULT)) continue;
                    else{
                        if (contador > 0) {
                            sistema = sistema.clonar();
                            menuData.addItem(sistema);
                        }
                        sistema.setID(sis.getSisCod());
                        sistema.setName(sis.getSisDescrip());
                        contador++;
    				} 
                    
				}

                for (Enumeration en = menuData.getItems().elements(); en.hasMoreElements(); ) {
					sistema = (DatosMenu)en.nextElement();
					sistema.removeNotPermited(this, new String[] {sistema.getID()});
				}
				
				menuData.removeNotNamed();
			
				menuData.traduceItems(null, this, null);
			
			}
	
		}
		catch (ManagerException ex) {
			logger.fatal(ex.getError());
		}
	}	
	

}
