/*
 * Handles the start pages. It checks a login against RADIUS or LDAP, as chosen in a properties
 * file, and builds the session user. It lists systems, news and templates for the selected system,
 * and finds people and technicians by DNI, mail, extension or name. Most methods take a Hibernate
 * Session, leave their results in public fields that callers read through the getters, and store
 * failures in the inherited error message instead of throwing. Mail keys are checked for expiry in
 * doit, and the rechazar methods act as the owner of the key's task and then delete the key. A
 * static quote of the day, shared by every instance, is fetched from a syndication feed and
 * checked for refresh at most once an hour.
 */
package dumbo7.inicio;

import telrotec.frameweb.utils.GeneralManager;
import telrotec.frameweb.xml.XMLUtil;

import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;

import dumbo7.GestorGenerico;
import dumbo7.solicitudes.GestorSolicitudes;
import dumbo7.user.DumboUser;
import dumbo7.utils.D7AplicacionesInformaticos;
import dumbo7.utils.D7ClavesNotificaciones;
import dumbo7.utils.D7Conversor;
import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7Parametros;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7UsuariosNotificaciones;
import dumbo7.utils.ldap.LDAPUser;
import dumbo7.utils.ldap.LDAPUtil;

import java.io.InputStream;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.jradiusclient.RadiusIdent;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;

/**
 * Gestor con la lógica de negocio y acceso a datos
 */

public class GestorInicio extends GeneralManager {
  
    /** numero maximo de usuarios en la lista */
    static int TOPE = 500;

    static Logger logger = Logger.getLogger(GestorInicio.class);

    /** Descriptor de las propiedades de autenticación */
    public static Properties authProp = null;

    /** Nombre de usuario introducido */
    public String login = "";

    /** Clave del usuario */
    public String passwd = "", codigoAplicacion = "", patron = "",
                  operacion = "";

    /** Lista de sistemas */
    public List sistemas = null, noticias = null, importantes = null;

    /** Datos del usuario */
    public LDAPUser ldapUser = null;
    /**
     * Created once per instance and filled field by field by detalleUsuario. A later call writes
     * into the same object, and any field it does not reach keeps the value from the earlier call.
     */
    public D7DatosPersonales datPers = new D7DatosPersonales();
    /**
     * Stays null until a search method replaces it with a new list. RecorreResultSet appends to
     * it, so the list must exist before that method is called.
     */
    public List usuarios = null;
    /**
     * Created once and never cleared by any method in this class. buscaNombreInformatico,
     * buscaInformatico and listaInformaticos only append to it, so repeated calls on the same
     * instance add up their results.
     */
    public Vector informaticos = new Vector();
    /**
     * Comma-separated relation codes written by filtra and split by buscaUsuario into IN-clause
     * parameters. It is empty when the filter code has no mapping.
     */
    public String par = null;
    
    /** Lista de plantillas */
    public List plantillas = null;
  
  /**
   * Asigna el login en minúsculas
   */
  public void setLogin(String l) {
    // Lowercases before storing, so autentica and DumboUser always get a lowercase login. A null
    // argument throws NullPointerException.
    login = l.toLowerCase();
  }

  /**
   * Asigna el password
   */
  public void setPassword(String p) {
    passwd = p;
  }

  /**
   * Devuelve los datos del usuario seleccionado
   */
  public D7DatosPersonales getDatPers() {
    // Returns the same instance each time, with whatever detalleUsuario last copied into it.
    return this.datPers;
  }

    /**
     * Nothing is prepared here. The method returns at once.
     */
    public void startDB(Session conn) {
    }

  /**
   * Lee los parámetros del fichero de propiedades
   */
  public void getAuthProperties() throws Exception {
    // Loads auth.properties once into the static authProp, which every instance shares. Later
    // calls return at once while authProp is non-null.
    if (authProp==null)
      try {
        authProp = new Properties();
        // The resource is resolved relative to this class's package. If the file is missing,
        // getResource returns null, and the call on it throws into the catch below.
        InputStream in = (this.getClass()).getResource("auth.properties").openStream();
        try {
          authProp.load(in);
        } finally {
          in.close();
        }
      } catch (Exception ex) {
        // Reset to null so the next call tries to load the file again and does not keep a
        // half-filled table. The exception is then rethrown to the caller.
        authProp = null;
        System.out.println("AuthProperties: "+ex);
        throw ex;
      }
  }

    /** Método que vincula la autenticación de usuarios */

    private boolean autentica(String usu, String pwd) throws Exception {
        // Stays false when AUTH_TYPE is neither RADIUS nor LDAP, so an unknown type counts as bad
        // credentials.
        boolean b = false;

        // Makes sure authProp is loaded. If the file cannot be read the exception reaches
        // loginDumbo, which records it.
        this.getAuthProperties();
        if ( this.authProp.getProperty("AUTH_TYPE").equals(
                "RADIUS")) {
            // Matching is case-sensitive, so AUTH_TYPE must be exactly RADIUS or LDAP.
            b = RadiusIdent.autentica(usu, pwd, "DUMBO");
        }
        else {
            if ( this.authProp.getProperty("AUTH_TYPE").equals(
                    "LDAP")) {
                b = LDAPUtil.autentica(usu, pwd);
            }
        }
        return b;
    }

  /**
   * Metodo para asignar el usuario
   */
  public void loginDumbo(Session conn) {
    try {
      // The check runs on the already lowercased login. Only when it succeeds are convierteMail
      // and the DumboUser constructor called with the same login and password.
      if (this.autentica(this.login, this.passwd)) {
        D7Conversor.convierteMail(conn,this.login);
        this.setUser(new DumboUser(conn, this.login, this.passwd));
      }
      else {
        // Wrong credentials and an unrecognised AUTH_TYPE both end here, and the user stays unset.
        errorMessage = "Error: El usuario o la clave son incorrectos.";
      }
    }
    catch (Exception ex) {
      // Any exception from authentication or from building the user leaves the user unset. Its
      // message becomes the error shown.
      errorMessage = ex.getMessage();
      logger.error(ex.getMessage());
    }
  }


    /** Método para crear un usuario que usa una clave de correo */

    public void anonymousLoginDumbo(Session conn, String clave) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {

            // verificar si existe la clave

            pstmt = conn.connection().prepareStatement(this.getQuery("Claves"));
            pstmt.setString(1, clave.substring(0, clave.indexOf(".")));
            rs = pstmt.executeQuery();

            String usuario = null;
            String sist = null;
            // If several rows match, the last row sets the system, user and operation. operacion
            // is written even when no user is later created.
            while (rs.next()) {
                sist = rs.getString(1);
                usuario = rs.getString(2);
                operacion = rs.getString(3);
            }

            // No matching row leaves usuario null, which counts as a bad key.
            if (usuario == null) {
                errorMessage = "Error: El usuario o la clave son incorrectos.";
            }
            else {

                // crear usuario

                DumboUser newuser = new DumboUser(conn, usuario, "", sist);

                // This manager's login becomes the key's owner with an empty password. The new
                // user is built for the system stored with the key.
                setLogin(usuario);
                setPassword("");
                this.setUser(newuser);
                patron = clave.substring(clave.indexOf(".") + 1);
            }

        }
        catch (Exception ex) {
            errorMessage = ex.getMessage().trim();
            logger.error(ex.getMessage());
        }
        finally {
            try {
                // Closes in reverse order of opening, and ignores errors from close so they cannot
                // hide the earlier outcome.
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
            }
            catch (Exception ex) {}
        }
    }

  /**
   * Método para asignar un valor al atributo Site del ancestro.
   * Debido a que algún browser obtiene urls extrañas en el action.
   */
  public void setServerSite(HttpServlet srv, HttpServletRequest req, HttpServletResponse res) {
    // Does nothing before login. Otherwise it stores the URL of the current request on the
    // DumboUser so later form actions use it.
    if (user!=null)
      ((DumboUser)user).setServletUrl(req.getRequestURL().toString());
  }

    /** Lista los sistemas existentes. */

    public void listSistemas(Session conn) {
        try {
            // On failure the old list stays in place and the error is only logged, not put in the
            // error message.
            sistemas = conn.createQuery(this.getQuery("ListaSistemas")).list();
        }
        catch (Exception ex) {
            logger.error(ex.getMessage());
        }
    }

    /** Retorna el vector de sistemas. */

    public List getSistemas() {
        return this.sistemas;
    }

    /** Asigna la lista de sistemas. */

    public void setSistemas(List l) {
        sistemas = l;
    }

    /** Lista las noticias existentes. */

    public void listNoticias(Session conn) {
        try {
            // With no system selected, the general news query runs with no parameter. Otherwise
            // the profile check viewNoticiasInternas picks the private or the public per-system
            // query. A null user causes an exception here that is only logged, and noticias keeps
            // its old value.
            String sist = this.user.getDatosMenu().idSelected();
            if (sist == null || sist.equals("")) {
                noticias = conn.createQuery(this.getQuery("ListaNoticias")).list();
            }
            else {

                // verificar si existe un perfil para ver las noticias internas
                
                if (this.user.permitidoPerfiles(sist, "dumbo7/inicio", "viewNoticiasInternas")) {
                    noticias = conn.createQuery(this.getQuery("ListaNoticiasSistemaPrivadas")).setString("sist", sist).list();
                }
                else {
                    noticias = conn.createQuery(this.getQuery("ListaNoticiasSistema")).setString("sist", sist).list();
                }
            }
        }
        catch (Exception ex) {
            logger.error(ex.getMessage());
        }
    }

  /**
   * Lista las noticias correspondientes a un sistema
   */
  public void listNoticiasSistema(Session conn, String sist) {
    try {
        // Makes the same private or public choice as listNoticias, but for the given system and
        // without reading the menu selection.
        if (this.user.permitidoPerfiles(sist, "dumbo7/inicio", "viewNoticiasInternas")) {
            noticias = conn.createQuery(this.getQuery("ListaNoticiasSistemaPrivadas")).setString("sist", sist).list();
        }
        else {
            noticias = conn.createQuery(this.getQuery("ListaNoticiasSistema")).setString("sist", sist).list();
        }
    }
    catch (Exception ex) {
      logger.error(ex.getMessage());
    }
  }

    /** Retorna el vector de noticias. */

    public List getNoticias() {
        return this.noticias;
    }

    /** Asigna la lista de noticias. */

    public void setNoticias(List l) {
        noticias = l;
    }


    /** Lista las noticias importantes. */

    public void noticiasImportantes(Session conn) {
        try {
            // Uses the cached systems and loads them only if none are cached yet. If loading fails
            // too, s stays null. The loop then throws, the catch logs it, and importantes stays
            // the empty list created below.
            List s = this.getSistemas();

            if (s == null) {
                this.listSistemas(conn);
                s = this.getSistemas();
            }

            // A new list on every call. Systems handled before a failure remain in it, so a failed
            // pass can leave it partly filled.
            importantes = new ArrayList();

            for (java.util.Iterator i = s.iterator(); i.hasNext(); ) {
                D7Sistemas st = (D7Sistemas) i.next();

                List nimp = null;

                // Only systems whose SisIndInt is "I" are examined. Other systems never appear in
                // importantes.
                if (st.getSisIndInt().equals("I")) {
                    
                    if (this.user.permitidoPerfiles(st.getSisCod(), "dumbo7/inicio", "viewNoticiasInternas")) {
                        nimp = conn.createQuery(this.getQuery("ListaNoticiasSistemaPrivadasImportantes")).setString("sist", st.getSisCod()).list();
                    }
                    else {
                        nimp = conn.createQuery(this.getQuery("ListaNoticiasSistemaImportantes")).setString("sist", st.getSisCod()).list();
                    }
                    
                    // Records the system code, not the news items. For example, systems A ("I",
                    // two important news), B ("I", none) and C (not "I") give [A].
                    if (nimp != null && nimp.size() > 0)
                        importantes.add(st.getSisCod());
                }
            }

        }
        catch (Exception ex) {
            logger.error(ex.getMessage());
        }
    }

    /** Retorna el vector de noticias importantes. */

    public List getImportantes() {
        return this.importantes;
    }

    /** Obtiene información del usuario indicado por login. */

    public void detalleUsuario(Session conn, String usr) {
        String id = null;

        try {
            // An "@" after the first character means a mail address. The LDAP entry is then
            // fetched and the mail is converted to an identifier. Otherwise usr is used as the
            // identifier as it is, and ldapUser keeps whatever an earlier call left in it.
            if (usr.indexOf("@")>0) {
            	this.ldapUser = LDAPUtil.findUserByMail(usr);
                id = D7Conversor.convierteMail(conn, usr);
            }
            else
               id = usr;

            // Session.load expects the row to exist. A missing identifier raises an exception here
            // or on the first getter, and the catch records it.
            D7DatosTrabajador dp = (D7DatosTrabajador) conn.load(
                    D7DatosTrabajador.class, id);

            // Copies into the existing datPers instead of replacing it. If a getter throws
            // partway, the fields already copied keep the new values and the rest keep the old
            // ones.
            this.datPers.setDatCentro(dp.getDatCentro());
            this.datPers.setDatApellidos(dp.getDatApellidos());
            this.datPers.setDatDepartamento(dp.getDatDepartamento());
            this.datPers.setDatEmail(dp.getDatEmail());
            this.datPers.setDatIdentificador(dp.getDatIdentificador());
            this.datPers.setDatLetra(dp.getDatLetra());
            this.datPers.setDatNombre(dp.getDatNombre());
            this.datPers.setDatTelefono(dp.getDatTelefono());
            this.datPers.setDatTipo(dp.getDatTipo());
        }
        catch (Exception ex) {
            setErrorMessage("GestorInicio[detalleUser]: " + ex);
        }
    }

    /** Retorna los datos de LDAP de un usuario */

    public LDAPUser getLdapUser() {
        return this.ldapUser;
    }


    /** Obtiene los filtros de busqueda y los parámetros necesarios para lanzar la consulta. */

    public void filtra(String filtro) {
        try {
            // Turns a filter code into relation codes, for example "2" gives "05,06". Code "4" and
            // any unmapped code give "". Callers skip the clause only for "4", so a code such as
            // "9" becomes one empty-string parameter. A null filtro is caught as an error.
            if (filtro.equals("1"))
                par = "07,08";
            else if (filtro.equals("2"))
                par = "05,06";
            else if (filtro.equals("3"))
                par = "01,03";
            else
                par = "";
        }
        catch (Exception ex) {
            setErrorMessage("GestorInicio[filtra]: " + ex);
        }
    }

    /** Obtiene resultados de cualquier tipo de sentencia y crea un vector con todos los resultados. */

    public void RecorreResultSet(ResultSet rs) {
        try {
            // Counts per call, so a caller that calls this several times, like the mail branch of
            // buscaUsuario, can collect more than TOPE rows in total.
            int numRows = 0;

            while ( (rs.next()) && (numRows < TOPE)) {
                // Reads columns by position, so every query used with this method must select
                // identifier, name, surnames and email in that order.
                D7DatosPersonales dp = new D7DatosPersonales();
                dp.setDatIdentificador(rs.getString(1));
                dp.setDatNombre(rs.getString(2));
                dp.setDatApellidos(rs.getString(3));
                dp.setDatEmail(rs.getString(4));
                this.usuarios.add(dp);

                numRows++;
            }

            // The warning appears whenever exactly TOPE rows were taken, even if no further row
            // existed.
            if (numRows == TOPE) {
                setErrorMessage("Demasiados Resultados: Afine la búsqueda. Sólo se muestran los "
                                + TOPE + " primeros resultados.");
            }
            

        }
        catch (Exception ex) {
            setErrorMessage("GestorInicio[RecorreResultSet]: " + ex);
        }
    }

    /** Recibe el patron de búsqueda y localiza los usuarios que cumplen es patron. */

    public void buscaUsuario(Session conn, String ptr) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String myQuery = null;
        String filtro = null, nombre, apellido, dni, interrog;
        String[] params = null;
        int j, k;

        // The pattern's last character is always the filter code, and the rest picks the search.
        // "x@2" searches mail. "4521#3" searches extensions. "ana/ruiz gil/1" searches name and
        // surnames. Each branch starts a new usuarios list.
        this.patron = ptr;

        try {
            // Mail form, for example "abc@2". filtro becomes "2" and patron "abc@", and then "abc"
            // once the trailing "@" is removed. LDAP is then searched for every mail starting with
            // "abc".
            if (this.patron.indexOf("@") > 0) {
                this.usuarios = new ArrayList();
                filtro = this.patron.substring(this.patron.length() - 1,
                                               this.patron.length());

                this.patron = this.patron.substring(0, this.patron.length() - 1);
                if (this.patron.endsWith("@"))
                  this.patron = this.patron.substring(0, this.patron.length() - 1);

                LDAPUser ldu;

                // Each LDAP user's DNI is looked up with its own query, and all results go into
                // the same usuarios list.
                Vector v = LDAPUtil.findUsersByMail(this.patron+"*");
                Enumeration en = v.elements();
              
                while (en.hasMoreElements()) {
                    ldu = (LDAPUser) en.nextElement();
                    dni = ldu.getDni();
                    this.filtra(filtro);
                    myQuery = this.getQuery("BuscaUsuariosConDNI");

                    // Any filter except "4" adds one placeholder per code. For example, par
                    // "07,08" gives "?,?", and the query ends in "and relc_trel_codigo in (?,?)".
                    // The appended text has no leading space, so it depends on how the named query
                    // ends.
                    if (!filtro.equals("4")) {

                        params = par.split(",");
                        interrog = "";

                        for (k = 0; k < params.length; k++)
                            interrog += "?,";

                        myQuery += "and relc_trel_codigo in (#)";
                        myQuery = myQuery.replaceFirst("#",
                                                       interrog.substring(0,
                                interrog.length() - 1));
                    }

                    // The statement and result set from the previous LDAP user are closed before
                    // they are replaced. The finally block closes the last pair.
                    if (rs != null)
                        rs.close();
                    if (pstmt != null)
                        pstmt.close();
                    pstmt = conn.connection().prepareStatement(myQuery);

                    // Parameter 1 is always the DNI, so the relation codes start at index 2.
                    pstmt.setString(1, dni);

                    j = 2;

                    if (!filtro.equals("4")) {
                        for (k = 0; k < params.length; k++)
                            pstmt.setString(j + k, params[k]);
                    }

                    rs = pstmt.executeQuery();
                    this.RecorreResultSet(rs);
                }
            }
            else {
                // Extension form, for example "4521#3", gives filtro "3" and patron "4521". The
                // leading "%" makes it match any extension ending in those digits.
                if (this.patron.indexOf("#") > 0) {
                    this.usuarios = new ArrayList();
                    filtro = this.patron.substring(this.patron.length() - 1,
                                                   this.patron.length());
                    this.patron = this.patron.substring(0,
                            this.patron.length() - 1);
                    if (this.patron.endsWith("#"))
                      this.patron = this.patron.substring(0, this.patron.length()-1);

                    this.filtra(filtro);
                    myQuery = this.getQuery("BuscaUsuariosPorExtension");

                    if (!filtro.equals("4")) {
                        params = par.split(",");
                        interrog = "";

                        for (k = 0; k < params.length; k++)
                            interrog += "?,";

                        myQuery += "and relc_trel_codigo in (#)";
                        myQuery = myQuery.replaceFirst("#",
                                                       interrog.substring(0,
                                interrog.length() - 1));
                    }

                    pstmt = conn.connection().prepareStatement(myQuery);

                    pstmt.setString(1, "%" + this.patron);

                    j = 2;

                    if (!filtro.equals("4")) {
                        for (k = 0; k < params.length; k++)
                            pstmt.setString(j + k, params[k]);
                    }

                    rs = pstmt.executeQuery();
                    this.RecorreResultSet(rs);
                }
                else {
                    // Name form, for example "ana/ruiz gil/1", gives nombre "ana", apellido "ruiz
                    // gil" and filtro "1". patron keeps "ana/ruiz gil/". A pattern with no "/"
                    // makes substring throw, and the catch records it.
                    this.usuarios = new ArrayList();
                    nombre = this.patron.substring(0,
                            this.patron.indexOf("/"));
                    apellido = this.patron.substring(this.patron.indexOf("/") + 1,
                            this.patron.length());
                    this.patron = this.patron.substring(0,
                            this.patron.length() - 1);
                    filtro = apellido.substring(apellido.indexOf("/") + 1,
                                                apellido.length());
                    apellido = apellido.substring(0, apellido.indexOf("/"));
                    this.filtra(filtro);
                    myQuery = this.getQuery("BuscaUsuariosConRelacion");

                    if (!filtro.equals("4")) {

                        params = par.split(",");
                        interrog = "";

                        for (k = 0; k < params.length; k++)
                            interrog += "?,";

                        myQuery += "and relc_trel_codigo in (#)";
                        myQuery = myQuery.replaceFirst("#",
                                                       interrog.substring(0,
                                interrog.length() - 1));
                    }

                    pstmt = conn.connection().prepareStatement(myQuery);

                    // Spaces become wildcards, so "ruiz gil" is sent as "%ruiz%gil%". That matches
                    // the words in order with anything between them.
                    pstmt.setString(1, "%" + apellido.replace(' ', '%') + "%");
                    if (nombre.equals(null))
                        pstmt.setString(2, "%");
                    else
                        pstmt.setString(2, "%" + nombre.replace(' ', '%') + "%");

                    // Surname and name take parameters 1 and 2, so the relation codes start at
                    // index 3.
                    j = 3;

                    if (!filtro.equals("4")) {
                        for (k = 0; k < params.length; k++)
                            pstmt.setString(j + k, params[k]);
                    }

                    rs = pstmt.executeQuery();
                    this.RecorreResultSet(rs);
                }
            }
        }
        catch (Exception ex) {
            // Records the failure. The finally block below still closes whatever is open.
            setErrorMessage("GestorInicio[BuscaUsuario]: " + ex);
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
            }
            catch (Exception ex) {}
        }
    }

    /** Genera la condición HQL para realizar la query */
    
    private String condicionHQL(int patrones) {
        
        // Holds two comparisons on the same :ape name, one against UPPER and one as given.
        // replaceAll renames both to :apeK.
        String base = "or users.DatApellidos like UPPER(:ape) or users.DatApellidos like :ape ";
        String condicion = "";
       
        // Builds one "or" pair per pattern, numbered from 0. For example, 2 gives pairs using
        // :ape0 and :ape1. The result starts with "or", so it must follow an existing condition.
        for (int k = 0; k<patrones; k++) {
            condicion = condicion + base.replaceAll(":ape",":ape"+k);
        }

        return condicion;
    }

    /** Verifica si la palabra es acentuada o no */
    
    private boolean notAcentuada(String p) {
        // Looks only at lowercase á, é, í, ó and ú, so uppercase accented letters count as
        // unaccented. Callers lowercase the text before calling.
        if (p.indexOf('á')<0 && p.indexOf('é')<0 && p.indexOf('í')<0 &&
            p.indexOf('ó')<0 && p.indexOf('ú')<0)
            return true;

        return false;
    }

    /** Convierte una cadena con palabras con o sin acentos en todas sus combinaciones posibles. */
    
    private Vector convierteCadena(String patron, int n) {
        // Maps each word to its variants. An unaccented word gets one variant per vowel
        // occurrence, with that one vowel accented. An accented word gets one variant with all
        // accents removed. For example, "ruiz" gives ["ruíz", "rúiz"], because vowels are tried in
        // the order a, e, i, o, u.
        Vector listapatrones = new Vector();
        int npatrones = 0;
        Vector v1 = new Vector();
        Hashtable palabras = new Hashtable();
        char[][] vocales = new char[][]{ { 'a', 'á' }, { 'e', 'é' }, {
                                         'i', 'í'}, {
                                         'o', 'ó'}, {
                                         'u', 'ú'}};
        int m, k;
        int npalabras = 0;

        // nextToken(" ") switches the delimiter to a plain space, so words are split on spaces
        // only.
        StringTokenizer st = new StringTokenizer(patron.toLowerCase());

        // Only the first four words get map entries. patrones finds no entry for later words and
        // leaves them unchanged.
        while (st.hasMoreTokens() && npalabras < 4) {

            npalabras++;
            String palabra1 = st.nextToken(" ");
            String palabra2;

            // miramos cada palabra si tiene acento o no

            if (this.notAcentuada(palabra1)) {

                // si no tiene localizamos cada una de las vocales minusculas

                for (k = 0; k < vocales.length; k++) {

                    // si tiene la vocal la cambiamos por la version acentuada

                    m = palabra1.indexOf(vocales[k][0]);
                    if (m >= 0) {
                        // Each occurrence gives its own variant. For example, "ana" gives "ána"
                        // and then "aná", never both vowels accented together.
                        while (m >= 0) {
                            palabra2 = palabra1.substring(0, m) + vocales[k][1] +
                                       palabra1.substring(m + 1);
                            Vector v = (Vector) palabras.get(palabra1);
                            if (v == null)
                                v = new Vector();
                            v.addElement(palabra2);

                            palabras.put(palabra1, v);
                            m = palabra1.indexOf(vocales[k][0], m + 1);
                        }
                    }
                }
            }
            else {

                // si tiene acento guardamos la palabra sin vocales acentuadas

                Vector v = (Vector) palabras.get(palabra1);
                if (v == null)
                    v = new Vector();

                v.addElement(palabra1.replace('á', 'a').replace('é',
                        'e').replace('í', 'i').replace('ó',
                                                     'o').replace('ú', 'u'));
                palabras.put(palabra1, v);
            }

            // aseguramos que la palabra tenga su entrada

            Vector v = (Vector) palabras.get(palabra1);
            // A word with no vowels still gets an empty list. patrones then finds it but adds
            // nothing for it.
            if (v == null) {
                v = new Vector();
                palabras.put(palabra1, v);
            }
        }

        // creamos el array de token y nos movemos por cada palabra

        String[] tokens;
        int nt = 0;

        st = new StringTokenizer(patron.toLowerCase());

        tokens = new String[st.countTokens()];

        while (st.hasMoreTokens()) {
            tokens[nt] = st.nextToken(" ");
            nt++;
        }

        // Starts the recursion once from each word position, so each word can be the first one
        // changed.
        for (k = 0; k < nt; k++) {
            this.patrones(listapatrones, palabras, patron.toLowerCase(), tokens, k);
        }

        return listapatrones;

    }

    /** Añade los nuevos patrones */
    
    private void patrones(Vector lp, Hashtable palabras, String patron,
                          String[] t, int i) {

        // vamos recorriendo para sacar todas las combinaciones posibles
        Vector v = (Vector) palabras.get(t[i]);
        // A word with no map entry, such as the fifth word or later, adds no variants.
        if (v == null)
          return;

        String nuevoPatron;
        for (int k = 0; k < v.size(); k++) {
            // Replaces the first occurrence of the word anywhere in the phrase. For example, "ruiz
            // gil" with variant "ruíz" gives "ruíz gil".
            nuevoPatron = patron.replaceFirst(t[i], (String) v.elementAt(k));
            if (!lp.contains(nuevoPatron)) {

              // Keeps only new phrases that contain an accent. The original unaccented phrase is
              // never added, and duplicates are skipped.
              if (!this.notAcentuada(nuevoPatron))
                lp.addElement(nuevoPatron);
            }
            // Recurses on every later word with the changed phrase, so variants combine. "ruíz
            // gil" goes on to "ruíz gíl". The number of results grows as the product of the list
            // sizes.
            for (int j = i + 1; j < t.length; j++) {
                this.patrones(lp, palabras, nuevoPatron, t, j);    
            }
        }

    }

    /** Recibe el patron de búsqueda y localiza los usuarios que cumplen es patron. */
    
    public void buscaNombreUsuario(Session conn, String ptr) {

      this.patron = ptr;
      
      try {
          // The whole pattern must match. That means 8 digits, or one character from the class
          // followed by 7 digits, for example "12345678" or "X1234567".
          if (Pattern.matches("([0-9]{8}|[X,U][0-9]{7})", this.patron)) {
            //Busqueda por DNI
            Query q = conn.createQuery(this.getQuery("BuscaUsuarioDNI"));
            q.setString("dni",this.patron);

            this.usuarios = q.list();
          }
          else {
            if (this.patron.indexOf("@")>0) {
              //Busqueda por email
              Query q = conn.createQuery(this.getQuery("BuscaUsuarioDNI"));
              q.setString("dni", D7Conversor.convierteMail(conn,this.patron));

              this.usuarios = q.list();
            }
            else {
              //Búsqueda por apellido
                String myQuery = this.getQuery("BuscaUsuarios");
                Query q = conn.createQuery(myQuery);

                // Spaces become wildcards and a trailing "%" is added. Only the first result is
                // kept, so this branch gives at most one user.
                q.setString("ape",this.patron.replace(' ','%') + "%");
                
                
                this.usuarios = new ArrayList();
                  
              List l = q.list();
              if (!l.isEmpty()) this.usuarios.add(l.get(0));
            }
          }
      }
      catch (Exception ex) {
        setErrorMessage("GestorInicio[BuscaNombreUsuario]: " + ex);
      }
    }

    /** Obtiene departamento, teléfono y centro del primer usuario encontrado. */
    
    public void buscaDatosUsuario(Session conn, String ubica) {
      // Runs only when ubica is "1" and a previous search found someone. It changes the first user
      // in usuarios in place.
      if (ubica != null && ubica.equals("1") && this.usuarios != null && !this.usuarios.isEmpty()) {
        CallableStatement cstmt = null;
        
        try { 
          D7DatosPersonales dp = (D7DatosPersonales) this.usuarios.get(0);
          
          // Parameter 1 is the identifier. Out parameters 2, 3 and 4 are read back as department,
          // phone and centre, in that order.
          cstmt = conn.connection().prepareCall(getQuery("UbicacionTlfnoProc"));
          cstmt.setString(1, dp.getDatIdentificador());
          cstmt.registerOutParameter(2,Types.VARCHAR);
          cstmt.registerOutParameter(3,Types.VARCHAR);
          cstmt.registerOutParameter(4,Types.VARCHAR);
          cstmt.execute();
          
          dp.setDatDepartamento(cstmt.getString(2));
          dp.setDatTelefono(cstmt.getString(3));
          dp.setDatCentro(cstmt.getString(4));
        }
        catch (Exception ex) {
          setErrorMessage("GestorInicio[BuscaDatosUsuario]: " + ex);
        }
        finally {
          try  {
            if (cstmt!=null)
              cstmt.close();
          }
          catch (Exception ex) {}
        }
      }
    }
      
    
    /** Recibe el patron de búsqueda y localiza los usuarios que cumplen es patron. */

  public void buscaNombreInformatico(Session conn, String ptr) {

    this.patron = ptr;
    
    try {
        // The technician code must match exactly. A mail is converted to that code first.
        if (this.patron.indexOf("@")>0) 
          this.patron = D7Conversor.convierteMail(conn,this.patron);

        Criteria ct = conn.createCriteria(D7AplicacionesInformaticos.class);
        ct = ct.add(Expression.eq("AinSisCod",this.user.getDatosMenu().idSelected()));
        ct = ct.add(Expression.eq("AinInfCod",this.patron));

        // An empty code or "-1" means any application, so the application condition is added only
        // for a real code.
        if (this.codigoAplicacion != null && !this.codigoAplicacion.equals("") && !this.codigoAplicacion.equals("-1")) {
          ct = ct.add(Expression.eq("AinAplCod", this.codigoAplicacion));
        }

        List l = ct.list();

        for (Iterator i=l.iterator(); i.hasNext();) {
  
          D7AplicacionesInformaticos ai = (D7AplicacionesInformaticos) i.next();
          D7DatosPersonales dp = ai.getDatosInform();
          this.informaticos.addElement(dp);
          
        }
        
        // Checks absence only for the first element of informaticos. operacion becomes "$AUS$"
        // when the flag is "S", "" for any other value, and stays as it was when no row comes
        // back.
        if (this.informaticos.size() > 0) {
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {

                pstmt = conn.connection().prepareStatement(this.getQuery("AusenteInfo"));

                pstmt.setString(1, ((D7DatosPersonales)this.informaticos.get(0)).getDatIdentificador());
                rs = pstmt.executeQuery();

                if (rs.next()) {
                    String ausente = rs.getString(1);
                    if (ausente != null && ausente.equals("S")) {
                        this.operacion = "$AUS$";
                    }
                    else
                        this.operacion = "";
                }
            }
            catch (Exception ex) {
                setErrorMessage("GestorInicio[BuscaNombreInformatico]: " + ex);
            }
            finally {
                // Exceptions from these close calls go to the outer catch and are recorded there.
                if (rs != null)
                    rs.close();
                if (pstmt != null)
                    pstmt.close();
            }
        }

    }
    catch (Exception ex) {
      setErrorMessage("GestorInicio[BuscaNombreInformatico]: " + ex);
    }
  }

    /** Retorna la lista de usuarios encontrados. */

    public List getUsuarios() {
        return this.usuarios;
    }

    /** Asigna el código de aplicación seleccionada */

    public void setAplicacion(String ap) {
        codigoAplicacion = ap;
    }

  /**
   * Recibe el patrón de busqueda y localiza los informaticos que cumplen es patron y 
   * la aplicacion seleccionada
   */
  public void buscaInformatico(Session conn, String ptr) {

    this.patron = ptr;
    boolean correo = false;
    
    try {
      if (this.patron.indexOf("@")>0) {
        // Mail form drops the final character, for example "ana@" becomes "ana". That remainder is
        // then matched against each mail.
        this.patron = this.patron.substring(0,this.patron.length()-1);
        correo = true;
      }

      Criteria ct = conn.createCriteria(D7AplicacionesInformaticos.class);
      if (this.codigoAplicacion != null && !this.codigoAplicacion.equals("") && !this.codigoAplicacion.equals("-1")) {
        ct = ct.add(Expression.and(Expression.eq("AinSisCod",this.user.getDatosMenu().idSelected()),Expression.eq("AinAplCod",this.codigoAplicacion)));
      }
      else {
        ct = ct.add(Expression.eq("AinSisCod",this.user.getDatosMenu().idSelected()));
      }

      // Every technician of the system, or of the chosen application, is loaded. The pattern is
      // then matched in memory, not in the query.
      List l = ct.list();

      for (java.util.Iterator i=l.iterator(); i.hasNext();) {
        
        D7AplicacionesInformaticos ai = (D7AplicacionesInformaticos) i.next();
        D7DatosPersonales dp = ai.getDatosInform();
        
        // The shown email is replaced by the address converted from the identifier before any
        // matching, and this happens for every technician loaded.
        dp.setDatEmail(D7Conversor.convierteIdentificador(conn,dp.getDatIdentificador()));

        if (correo) {
          // Lowercases and strips accents on both sides, so the match ignores case and accents and
          // only needs a substring.
          String mail = GestorGenerico.sinAcentos(dp.getDatEmail().toLowerCase());
          if (mail.indexOf(GestorGenerico.sinAcentos(this.patron.toLowerCase()))>=0) {
            if (!this.informaticos.contains(dp))
              this.informaticos.addElement(dp);
          }
        }
        else {
          // Name form "name/surnames". A pattern with no "/" makes substring throw, which ends the
          // loop through the catch.
          String nombreIntroducido = this.patron.substring(0,this.patron.indexOf("/"));
          String apellidoIntroducido = this.patron.substring(this.patron.indexOf("/")+1,this.patron.length());
          String nombreActual = GestorGenerico.sinAcentos(dp.getDatNombre().toLowerCase());
          String apellidoActual = GestorGenerico.sinAcentos(dp.getDatApellidos().toLowerCase());

          if (nombreIntroducido.equals(null)) {
            if (apellidoActual.indexOf(GestorGenerico.sinAcentos(apellidoIntroducido.toLowerCase()))>=0) {
              if (!this.informaticos.contains(dp))
                this.informaticos.addElement(dp);
            }
          }
          else if (apellidoIntroducido.equals(null)) {
            if (nombreActual.indexOf(GestorGenerico.sinAcentos(nombreIntroducido.toLowerCase()))>=0) {
              if (!this.informaticos.contains(dp))
                this.informaticos.addElement(dp);
            }
          }
          else {
            // Both parts must appear as substrings. An empty part matches everything, because
            // indexOf("") is 0. So "/gil" matches any technician whose surnames contain "gil".
            if ((nombreActual.indexOf(GestorGenerico.sinAcentos(nombreIntroducido.toLowerCase()))>=0) &&
                  (apellidoActual.indexOf(GestorGenerico.sinAcentos(apellidoIntroducido.toLowerCase()))>=0)) {
              if (!this.informaticos.contains(dp))
                this.informaticos.addElement(dp);
            }
          }
        }
      }
    }
    catch (Exception ex) {
        setErrorMessage("GestorInicio[BuscaInformatico]: " + ex);
    }
  }

  /**
   * Retorna los informáticos encontrados
   */
  public Vector getInformaticos() {
    return this.informaticos;
  }

  /**
   * Lista los informáticos del sistema seleccionado asignados a la aplicación seleccionada
   */
  public void listaInformaticos(Session conn, String ptr) {
    this.patron = ptr;
    try {
        // Uses the menu's selected system and the current codigoAplicacion. patron is only stored
        // for getPatron.
        Query q = conn.createQuery(this.getQuery("InformaticosAplicacion"));
        q.setString("sist",this.user.getDatosMenu().idSelected());
        q.setString("aplCod", this.codigoAplicacion);
        
        List l = q.list();

        for (Iterator i=l.iterator(); i.hasNext();) {
  
          D7AplicacionesInformaticos ai = (D7AplicacionesInformaticos) i.next();

          // Each technician's email is overwritten with the address converted from the technician
          // code before it is added to informaticos.
          ai.getDatosInform().setDatEmail(D7Conversor.convierteIdentificador(conn,ai.getAinInfCod()));
          this.informaticos.addElement(ai.getDatosInform());   
        }

    }
    catch (Exception ex) {
      setErrorMessage("GestorInicio[BuscaInformatico]: " + ex);
    }
  }

    /** Recibe el email y devuelve los datos del usuario LDAP correspondiente */

    private LDAPUser getLDAPUser(String email, Vector v) {
        String mail;
        LDAPUser lu;

        // Linear search with exact, case-sensitive equality. Returns the first match, or null if
        // none matches.
        for (Enumeration en = v.elements(); en.hasMoreElements(); ) {
            lu = (LDAPUser) en.nextElement();
            mail = lu.getMail();

            if (mail.equals(email))
                return lu;
        }

        return null;
    }

    /** Retorna el patron de busqueda */

    public String getPatron() {
        return this.patron;
    }
    
    /** Retorna un string con la descripción de la operacion seleccionada */
    
    public String getOperacion() {
        return this.operacion;
    }
    
    /** Retorna el código de la tarea seleccionada */
    
    public String getCodigoTarea() {
        // Returns codigoAplicacion, which doit also fills with the task code. So this gives either
        // value, depending on what ran last.
        return this.codigoAplicacion;
    }

    /** Modifica la acción en función de lo que se va a ejecutar */
    
    public void doit(Session conn, String code) {
            
        try {
            this.patron = code;
            // The code is the primary key of the notification key. Its system decides which
            // PAR_TIEMPO_MAXIMO parameter applies.
            D7ClavesNotificaciones dc = ((D7ClavesNotificaciones) conn.load(D7ClavesNotificaciones.class, code));
            
            Criteria ct = conn.createCriteria(D7Parametros.class);
            ct = ct.add(Expression.eq("ParSisCod",dc.getClnSisCod()));
            ct = ct.add(Expression.eq("ParParametro","PAR_TIEMPO_MAXIMO"));
            
            // The first matching parameter is used. No row, or a value that is not a number,
            // throws and is recorded as the error.
            D7Parametros par = (D7Parametros)ct.list().get(0);
            
            Date fini = dc.getClnFecha();
            GregorianCalendar gcini = new GregorianCalendar();
            gcini.setTime(fini);
            
            // The link expires N days after the key was created, to the same time of day. For
            // example, a key made on the 1st at 10:00 with value 7 fails after the 8th at 10:00.
            gcini.add(GregorianCalendar.DAY_OF_MONTH,Integer.parseInt(par.getParValor()));
            GregorianCalendar gchoy = new GregorianCalendar();
            
            if (gcini.before(gchoy)) {
                //Borramos la clave para que no se reactive de nuevo
                this.deleteTareaClave(conn,code);
                // deleteTareaClave commits the deletion before this exception is thrown, so an
                // expired key cannot be tried again.
                throw new Exception("Dispone de sólo de "+par.getParValor()+" días desde que se generó el correo para usar el enlace.");
            }

            // Reached only for a valid key. The task code is stored as a string in
            // codigoAplicacion.
            this.operacion = dc.getClnOperacion();
            this.codigoAplicacion = ""+dc.getClnTarCod();
        }
        catch (Exception ex) {
            setErrorMessage("Error: "+ex);            
        }
    }
    
    /** Obtiene la tarea a la que afecta el codigo suministrado */
    
    public D7Tareas getTareaClave(Session conn, String code) {
        D7Tareas t = null;

        try {
            Query q = conn.createQuery(this.getQuery("GetClave"));
            q = q.setString("cadena", code);
                    
            List l = q.list();
            
            if (l.size() == 0)
                return null;
    
            // Runs the query again and takes its first row.
            D7ClavesNotificaciones cn = (D7ClavesNotificaciones)q.list().get(0);

            // La clave del informe de tareas (tarea 0) no nombra tarea ni persona: vale para el usuario conectado
            if (cn.getClnTarCod().intValue() == 0) {
                String usu = this.user.getIdentificador();
                // Builds a new, unloaded task that carries only the system, code 0 and the current
                // user. No task row is read.
                t = new D7Tareas(cn.getClnSisCod(), cn.getClnTarCod());
                t.setTarUsuCod(usu);
                return t;
            }
            
            // Any other code loads the real task by system and code. If none exists, get(0) throws
            // and the method returns null.
            q = conn.createQuery(this.getQuery("GetTarea"));
            q = q.setString("sist", cn.getClnSisCod());            
            q = q.setInteger("tarCod", cn.getClnTarCod());
            
            return (D7Tareas)q.list().get(0);
        }
        catch (Exception ex) {
            System.out.println("GetTareaClave: "+ex);
            // t is set only inside the task-0 branch, so a failure anywhere else returns null.
            return t;
        }
    }

    /** Borra la clave que afecta a una tarea */
    
    public void deleteTareaClave(Session conn, String code) {
        Transaction tx = null;
        D7Tareas t = null;

        try {
            // The transaction starts before the lookup. The first matching key is deleted and
            // committed together.
            tx = conn.beginTransaction();
            
            Query q = conn.createQuery(this.getQuery("GetClave"));
            q = q.setString("cadena", code);
                    
            List l = q.list();
            
            if (l.size() == 0)
                return;
    
            D7ClavesNotificaciones cn = (D7ClavesNotificaciones)q.list().get(0);
            
            conn.delete(cn);
            tx.commit();
        }
        catch (Exception ex) {
            System.out.println("DeleteTareaClave: "+ex);
            if (tx != null)
                try { tx.rollback(); } catch (Exception e) {}
            setErrorMessage("DeleteTareaClave: " + ex);
         }
    }
    
    /** Rechaza la anulación de una tarea, para devolverla a su estado anterior */
    
    public void rechazarAnulacionTarea(Session conn, D7Tareas mitar) {
        try {
            // mitar carries the key in TarUbicacion and the reply text in TarDescripSegui. The
            // real task comes from the key, and an unknown or expired key returns without any
            // message.
            D7Tareas tar = this.getTareaClave(conn, mitar.getTarUbicacion());
            
            if (tar == null)
                return;
            
            tar.setTarDescripSegui(mitar.getTarDescripSegui());

            GestorSolicitudes gsol = new GestorSolicitudes();
            
            // Acts as the task's owner, with an empty password and its system selected in the
            // menu, so GestorSolicitudes runs with that user's context. This manager's login is
            // switched to the owner as well.
            DumboUser newuser = new DumboUser(conn, tar.getTarUsuCod(), "", tar.getTarSisCod());
            newuser.getDatosMenu().setOption(tar.getTarSisCod());
            setLogin(tar.getTarUsuCod());

            setPassword("");
            gsol.setUser(newuser);
            gsol.reactivarTarea(conn, tar);
            
            this.operacion = "Se ha rechazado la anulación de la tarea correctamente.";

            // The key is deleted only after reactivarTarea returns without throwing, so a failed
            // attempt leaves the link usable.
            this.deleteTareaClave(conn, mitar.getTarUbicacion());
        }
        catch (Exception ex) {
            setErrorMessage("rechazarAnulacionTarea: " + ex);
         }
    }

    /** Rechaza la orden de tarea en espera, para devolverla a su estado anterior */

    public void rechazarEsperaTarea(Session conn, D7Tareas mitar) {
        try {
            D7Tareas tar = this.getTareaClave(conn, mitar.getTarUbicacion());
            
            if (tar == null)
                return;
            
            tar.setTarDescripSegui(mitar.getTarDescripSegui());

            GestorSolicitudes gsol = new GestorSolicitudes();
            
            // Same steps as rechazarAnulacionTarea, but the task is sent back through
            // rechazarWaiting.
            DumboUser newuser = new DumboUser(conn, tar.getTarUsuCod(), "", tar.getTarSisCod());
            newuser.getDatosMenu().setOption(tar.getTarSisCod());
            setLogin(tar.getTarUsuCod());

            setPassword("");
            gsol.setUser(newuser);
            gsol.rechazarWaiting(conn, tar);

            this.operacion = "Se ha rechazado la puesta a espera de la tarea correctamente.";
            // Deleted only after rechazarWaiting succeeds. An exception before this keeps the key.
            this.deleteTareaClave(conn, mitar.getTarUbicacion());
        }
        catch (Exception ex) {
            setErrorMessage("rechazarEsperaTarea: " + ex);
         }
    }

    /** Rechaza la conclusión de una tarea, para devolverla a su estado anterior */

    public void rechazarResolucionTarea(Session conn, D7Tareas mitar) {
        try {
            D7Tareas tar = this.getTareaClave(conn, mitar.getTarUbicacion());
            if (tar == null)
                return;
            tar.setTarDescripSegui(mitar.getTarDescripSegui());

            GestorSolicitudes gsol = new GestorSolicitudes();
            // Same owner context as the other rejections. rechazarTarea undoes the task's
            // resolution.
            DumboUser newuser = new DumboUser(conn, tar.getTarUsuCod(), "", tar.getTarSisCod());
            newuser.getDatosMenu().setOption(tar.getTarSisCod());
            setLogin(tar.getTarUsuCod());

            setPassword("");
            gsol.setUser(newuser);
            gsol.rechazarTarea(conn, tar);

            this.operacion = "Se ha rechazado la resolución de la tarea correctamente.";

            // Deleted only after rechazarTarea returns normally.
            this.deleteTareaClave(conn, mitar.getTarUbicacion());
        }
        catch (Exception ex) {
            setErrorMessage("rechazarResolucionTarea: " + ex);
         }
    }

    /** Rechaza la recepción de informes de tareas */

    public void rechazarInformeTarea(Session conn, D7Tareas mitar) {
        try {
            D7Tareas tar = this.getTareaClave(conn, mitar.getTarUbicacion());
            if (tar == null)
                return;

            // Here the task is used only to find the system and the recipient. No task state is
            // changed.
            Transaction tx=conn.beginTransaction();

            D7UsuariosNotificaciones du = new D7UsuariosNotificaciones();
            du.setUnoSisCod(tar.getTarSisCod());
            
            String usu = tar.getTarUsuCod();
            // For external requesters the first address of the copy list is used. For example,
            // "a@x,b@y" gives "a@x". A list that starts with a comma is kept whole, because the
            // check is indexOf > 0.
            if (usu.equals("EXTERNO")) {
                usu = tar.getTarEmailCopia();
                
                if (usu != null && usu.indexOf(",")>0)
                    usu = usu.substring(0,usu.indexOf(","));
            }
            
            du.setUnoUser(usu);
            du.setUnoFecha(new Date());
            
            // Saves a notification-user record with the system, user and current date, and commits
            // it before the key is deleted.
            conn.saveOrUpdate(du);
            tx.commit();

            this.operacion = "Se ha rechazado la recepción de informes de tareas correctamente.";
            this.deleteTareaClave(conn, mitar.getTarUbicacion());
        }
        catch (Exception ex) {
            setErrorMessage("rechazarInformeTarea: " + ex);
         }
    }

    /** Rechaza la planificación de una tarea, para volver al estado anterior */
    
    public void rechazarPlanificacionTarea(Session conn, D7Tareas mitar) {
        try {
            D7Tareas tar = this.getTareaClave(conn, mitar.getTarUbicacion());
            if (tar == null)
                return;

            tar.setTarDescripSegui(mitar.getTarDescripSegui());
            
            Transaction tx=conn.beginTransaction();

            // Reloads the task inside the transaction, so the new follow-up text set on the loaded
            // object is written when the commit runs.
            Query q = conn.createQuery(this.getQuery("GetTarea"));
            q.setString("tarCod", ""+tar.getTarCod());
            q.setString("sist", tar.getTarSisCod());
            
            D7Tareas original = (D7Tareas)q.list().get(0);

            original.setTarDescripSegui(tar.getTarDescripSegui());
            tx.commit();

            this.operacion = "Se ha rechazado la planificación de la tarea correctamente.";
            this.deleteTareaClave(conn, mitar.getTarUbicacion());
        }
        catch (Exception ex) {
            setErrorMessage("rechazarPlanificacionTarea: " + ex);
         }
    }
    
    
// zona para el uso de citas
    
    
    public static long inicioCita = System.currentTimeMillis();
    /**
     * One hour in milliseconds: 1000 × 60 × 60 = 3,600,000.
     */
    public static long REFRESCO_CITA = 1000 * 60 * 60;
    /**
     * Static, so one quote, author, link and error are shared by every instance and request.
     */
    public static String miCita = null, miAutor = null, errorCita = null, enlaceAutor = null;
    public static Properties citaProp = null;

    
    /** Asigna el autor de la cita diaria */
    
    public static void setMiAutor(String aut) {
        miAutor = aut;
    }

    /** Asigna la cita diaria */

  public static void setMiCita(String cit) {
        miCita = cit;
    }

    /** Asigna el enlace al autor de la cita diaria */
    
    public static void setMiEnlaceAutor(String enl) {
        enlaceAutor = enl;
    }
    
    /** Obtiene el mensaje de error en caso de que la cita fuera errónea */
    
    public String getErrorCita() {
        return errorCita;
    }

    /** Devuelve el enlace hacia el autor */
    
    public String getEnlaceAutor() {
        return enlaceAutor;
    }

    /** Recupera la cita del día */

  public String getCitaDiaria() {
          return miCita;
    }

    /** Recupera el autor de la cita del día */

    public String getAutorCitaDiaria() {
            return miAutor;
    }

    // Refresca la cita del día como mucho una vez cada hora, si falta o hubo error

    public void citaDelDia() {
        // Looks again when there is no quote or an hour has passed. The timer is reset even when
        // nothing is fetched, so a quote that loaded without error stays until an error happens.
        if (miCita == null || (System.currentTimeMillis() - inicioCita > REFRESCO_CITA)) {
            inicioCita = System.currentTimeMillis();
            // Fetches only when there is no quote or the last attempt failed. For example, a
            // success at 10:00 means that at 11:30 the timer resets and nothing is fetched.
            if (miCita == null || errorCita != null) {
                this.getCitaProperties();
                obtenerCitaDelDia();
            }
        }
    }
    
  
  /**
   * Lee los parámetros del fichero de propiedades
   */
  
  public void getCitaProperties() {
    // Reloads after any quote error, not only on first use. If loading fails, citaProp is set back
    // to null and obtenerCitaDelDia falls back to its built-in values.
    if (citaProp == null || errorCita != null)
      try {
        citaProp = new Properties();
        InputStream in = (this.getClass()).getResource("cita.properties").openStream();
        try {
          citaProp.load(in);
        } finally {
          in.close();
        }
      } catch (Exception ex) {
        citaProp = null;
        System.out.println("CitaProperties: "+ex);
      }
  }
  
    // Obtiene la cita del día del servicio de citas configurado
    
    static public void obtenerCitaDelDia() {
        String textoExc = "En desarrollo estás y tu cita no verás.";
        String autorExc = "Developer.";
        String textoErr = "Servicio de citas no disponible.";
        String autorErr = "Administrador.";
        String hostExc = "cpd";
        String URL_CITA = "http://www.proverbia.net/qotd.asp";

        // With the file loaded, every value comes from it. A missing key becomes null instead of
        // keeping the built-in value.
        if (citaProp != null) {
          textoExc = citaProp.getProperty("EXCLUDE_CITA");
          autorExc = citaProp.getProperty("EXCLUDE_AUTOR");
          hostExc = citaProp.getProperty("EXCLUDE_HOST");
          URL_CITA = citaProp.getProperty("URL_CITA");
          textoErr = citaProp.getProperty("ERROR_CITA");
          autorErr = citaProp.getProperty("ERROR_AUTOR");
        }
        
        // Leer del feed si es posible
        
        try {
            URL feedUrl = new URL( URL_CITA );
    
            SyndFeedInput input = new SyndFeedInput();
    
            // Parses the feed through XMLUtil and then builds it with the syndication library, and
            // only the first entry is read.
            SyndFeed feed = input.build( XMLUtil.parse(feedUrl.openStream()) );
    
            SyndEntry myEntry = (SyndEntry)feed.getEntries().get(0);
            // The entry's description becomes the quote, its title the author, and its link the
            // author link.
            setMiCita(myEntry.getDescription().getValue());
            setMiAutor(myEntry.getTitleEx().getValue());
            setMiEnlaceAutor(myEntry.getLink());
            errorCita = null;
        } catch (Exception ex) {
            setMiCita(textoErr);
            setMiAutor(autorErr);
            setMiEnlaceAutor("");
            // Any failure, including an empty feed, shows the error quote. Keeping the exception
            // text here makes citaDelDia try again on its next hourly check.
            errorCita = ex + "";
        }
    }
    
    /** Retorna una lista de plantillas Dumbo*/
    
    public List getPlantillas() {
        return this.plantillas;
    }
    
    /** Obtiene una lista con las plantillas Dumbo */
    
    public void listPlantillas(Session conn) {
        try {
            Query q = conn.createQuery(this.getQuery("GetPlantillas"));
            // Lists templates for the menu's selected system. On failure the old list stays and a
            // fixed message is recorded.
            q = q.setString("sist",this.user.getDatosMenu().idSelected());
            
            this.plantillas = q.list();
        }
        catch (Exception ex) {
            this.setErrorMessage("Error al listar las plantillas.");            
        }
    }
    
}
