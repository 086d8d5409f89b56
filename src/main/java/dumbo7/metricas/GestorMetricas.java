/*
 * Searches for people on behalf of the current user in three scopes: as gestor, as maestro within
 * an application and section, and as informatico. A search can use a surname fragment, an exact
 * DNI, or an e-mail prefix resolved through LDAP. Each search stores its matches in usuarios or
 * informaticos, which the getters return, and records the pattern in patron. Most lookups run
 * named Hibernate queries, while the gestor informatico searches read nine columns over the
 * session's JDBC connection through preparaConsulta. setAplicacion and setSeccion must be called
 * before the maestro informatico searches, which bind them as :apl and :sec.
 */
package dumbo7.metricas;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.ldap.LDAPUser;
import dumbo7.utils.ldap.LDAPUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;

public class GestorMetricas extends GeneralManager {

        static Logger logger = Logger.getLogger(GestorMetricas.class);

        /**
         * Result lists shared by all searches. Some searches replace them and others append to
         * them, so an instance reused across searches can accumulate rows.
         */
        private List usuarios =new Vector();
        public  List informaticos = new Vector();
        /**
         * Last search pattern; in the mail branches it holds the text with its last character
         * removed.
         */
        private String patron = "";
        /**
         * Bound as :apl and :sec by the maestro informatico queries; both stay empty until set.
         */
        private String aplicacion = "";
        private String seccion = "";

 	public void setAplicacion(String apl) { aplicacion = apl; }
 	public void setSeccion(String sec) { seccion = sec; }

        public List getUsuarios() {
            return usuarios;
        }

        public String getPatron() {
            return patron;
        }

        public List getInformaticos() {
            return informaticos;
        }

        /* Prepara la consulta sustituyendo cada marcador :NOMBRE por un parametro enlazado */
        private static PreparedStatement preparaConsulta(Connection con, String consulta, String[] nombres, String[] valores) throws SQLException {
            // Builds an alternation of the regex-quoted names, so only listed names are recognised
            // as markers; a marker with any other name is left in the SQL untouched.
            StringBuilder alternativas = new StringBuilder();
            for (int i = 0; i < nombres.length; i++) {
                if (i > 0) alternativas.append("|");
                alternativas.append(Pattern.quote(nombres[i]));
            }
            // A match may include surrounding single quotes, so both ':GESTOR' and :GESTOR become
            // a bare ?. Example: "a=':SISTEMA' and b=:GESTOR and c=:SISTEMA" becomes "a=? and b=?
            // and c=?", with the values for SISTEMA, GESTOR and SISTEMA bound in that order.
            Matcher m = Pattern.compile("'?:(" + alternativas + ")'?").matcher(consulta);
            List orden = new ArrayList();
            StringBuffer sql = new StringBuffer();
            while (m.find()) {
                String nombre = m.group(1);
                for (int i = 0; i < nombres.length; i++) {
                    if (nombres[i].equals(nombre)) {
                        // Values are queued in order of appearance, so a name that appears twice
                        // in the SQL is bound twice.
                        orden.add(valores[i]);
                        break;
                    }
                }
                m.appendReplacement(sql, "?");
            }
            m.appendTail(sql);
            PreparedStatement pstmt = con.prepareStatement(sql.toString());
            for (int i = 0; i < orden.size(); i++) {
                // JDBC parameter indexes start at 1; a null value is handed to setString
                // unchanged.
                pstmt.setString(i + 1, (String) orden.get(i));
            }
            return pstmt;
        }

	/* Gestor de Usuarios */
        public void buscaUsuarioGestor(Session conn,String ptr) {

            this.patron = ptr;

	    try {
                Query q=null;
                
                // An '@' after the first character selects the mail search. The last character of
                // the pattern is dropped and LDAP is asked for mails starting with the rest; for
                // example, "ana@" becomes patron "ana" and the LDAP filter "ana*".
                if ( patron.indexOf("@") > 0 ) { 
                    /* Buscamos mediante la DireccionAD-Mail */
                    usuarios = new ArrayList();
                    patron = patron.substring(0,patron.length()-1);

                    Vector v = LDAPUtil.findUsersByMail(new StringBuilder( patron ).append("*").toString());               
                    
                    Enumeration en = v.elements();
	  		while (en.hasMoreElements()) {
		            LDAPUser ldu = (LDAPUser) en.nextElement();
	                    // Each LDAP hit is checked with the DNI query limited to the gestor's
	                    // scope. Only the first row per hit is kept, and hits the query does not
	                    // return are skipped.
	                    q = conn.createQuery(getQuery("BuscaUsuariosGestorDNI"));
                            q=q.setString("sist",user.getDatosMenu().idSelected());
                            q=q.setString("gestor",user.getIdentificador());
                            q=q.setString("dni", ldu.getDni());

	                    if ( ! q.list().isEmpty() ) {
		                usuarios.add(q.list().get(0));
                            }
	        	}
                } 
                else {

		// Surname branch: the pattern is bound with % on both sides, so "gar" is sent as "%gar%",
		// and the result replaces usuarios.
		q = conn.createQuery(getQuery("BuscaUsuariosGestorAPE"));
                q=q.setString("sist",user.getDatosMenu().idSelected());
                q=q.setString("gestor",user.getIdentificador());
                q.setString("ape", new StringBuilder("%").append(patron).append("%").toString());

		usuarios = q.list();
                }
	    }
	    catch (Exception ex) {
    	    	setErrorMessage(new StringBuilder("GestorMETRICAS[BuscaUsuario]: ").append(ex).toString());
	    }
         }  /* fin buscaUsuario */

	/* Gestor de Metricas */
        public void buscaUsuarioGestorDNI(Session conn,String ptr) {

            this.patron = ptr;

	    try {
                Query q=null;
                
                // Replaces usuarios with the rows the DNI query returns for this gestor and
                // system.
                q = conn.createQuery(getQuery("BuscaUsuariosGestorDNI"));
                q=q.setString("dni", patron);
                q=q.setString("sist",user.getDatosMenu().idSelected());
                q=q.setString("gestor",user.getIdentificador());
                usuarios = q.list();
	    }
	    catch (Exception ex) {
	    	setErrorMessage(new StringBuilder("GestorMetricas[Lectura de BBDD]: ").append(((ex.getCause()!=null) ? ex.getCause() : ex)).toString());
	    }
         }  /* fin buscaUsuario */

	/* Gestor de Usuarios */
        public void buscaInformaticoGestor(Session conn,String ptr) {
            
            this.patron = ptr;
            
            // Mail branch for informaticos. Unlike the user searches, it appends to informaticos
            // without clearing it.
            if ( patron.indexOf("@") > 0 ) {   
            
                /* Buscamos mediante la Direccion-Mail */
                patron = patron.substring(0,patron.length()-1);

                Vector v = LDAPUtil.findUsersByMail(new StringBuilder( patron ).append("*").toString());               
                Enumeration informaticosLDAP = v.elements();

                // Holds every row the gestor query returns. If that query fails the list stays
                // empty, so nothing is added to informaticos below.
                List informaticosBBDD = new Vector();

                try {
                    String ResultadoQuery = getQuery("BuscaInformaticosGestorDNI");
                    // Runs on the session's JDBC connection. preparaConsulta turns the DNI,
                    // SISTEMA and GESTOR markers into bound parameters; a null DNI lists every
                    // informatico of the gestor's sections, and the LDAP hits are kept below.
                    PreparedStatement pstmt = preparaConsulta(conn.connection(), ResultadoQuery,
                            new String[] {"DNI", "SISTEMA", "GESTOR"},
                            new String[] {null, user.getDatosMenu().idSelected(), user.getIdentificador()});
                    try {
                    // rs and pstmt are closed in their own finally blocks even if reading fails;
                    // the connection belongs to the session and is left open.
                    ResultSet rs = pstmt.executeQuery();
                    try {
                    while (rs.next()) {
                        // Columns are read by position, so the query must select identifier,
                        // letter, surnames, name, mail, department, centre, type and phone in that
                        // order.
                        D7DatosPersonales inf = new D7DatosPersonales();
                        inf.setDatIdentificador(rs.getString(1));
                        inf.setDatLetra(rs.getString(2));
                        inf.setDatApellidos(rs.getString(3));
                        inf.setDatNombre(rs.getString(4));
                        inf.setDatEmail(rs.getString(5));
                        inf.setDatDepartamento(rs.getString(6));
                        inf.setDatCentro(rs.getString(7));
                        inf.setDatTipo(rs.getString(8));
                        inf.setDatTelefono(rs.getString(9));
                        informaticosBBDD.add(inf);
                    }
                    } finally {
                        rs.close();
                    }
                    } finally {
                        pstmt.close();
                    }
                } catch (Exception ex) {
                    System.out.println(ex);
                    setErrorMessage(new StringBuilder("GestorMetricas[Lectura de BBDD Informaticos]: ").append(((ex.getCause()!=null) ? ex.getCause() : ex)).toString());
                }            
                                                   
                // Keeps database rows whose identifier equals a DNI returned by LDAP. The LDAP
                // enumeration restarts for each row, so a row matching two LDAP entries is added
                // twice.
                Iterator itBBDD = informaticosBBDD.iterator();
                while(itBBDD.hasNext()) {
                    D7DatosPersonales infor = (D7DatosPersonales)itBBDD.next();
                    informaticosLDAP = v.elements();
                    while (informaticosLDAP.hasMoreElements()) {
                        LDAPUser ldu = (LDAPUser) informaticosLDAP.nextElement();
                        if (infor.getDatIdentificador().equals(ldu.getDni())) {
                           informaticos.add(infor);
                        }
                    }
                }
            }

            else {
                try {
                    // Surname branch binds ptr with % on both sides, for example "gar" as "%gar%",
                    // and appends each row to informaticos.
                    String ResultadoQuery = getQuery("BuscaInformaticosGestorAPE");
                    PreparedStatement pstmt = preparaConsulta(conn.connection(), ResultadoQuery,
                            new String[] {"SISTEMA", "GESTOR", "APELLIDO"},
                            new String[] {user.getDatosMenu().idSelected(), user.getIdentificador(), new StringBuilder("%").append(ptr).append("%").toString()});
                    try {
                    ResultSet rs = pstmt.executeQuery();
                    try {
                    while (rs.next()) {
                        D7DatosPersonales inf = new D7DatosPersonales();
                        inf.setDatIdentificador(rs.getString(1));
                        inf.setDatLetra(rs.getString(2));
                        inf.setDatApellidos(rs.getString(3));
                        inf.setDatNombre(rs.getString(4));
                        inf.setDatEmail(rs.getString(5));
                        inf.setDatDepartamento(rs.getString(6));
                        inf.setDatCentro(rs.getString(7));
                        inf.setDatTipo(rs.getString(8));
                        inf.setDatTelefono(rs.getString(9));
                        informaticos.add(inf);
                    }
                    } finally {
                        rs.close();
                    }
                    } finally {
                        pstmt.close();
                    }
                } 
                catch (Exception ex) {
                    System.out.println(ex);
                    setErrorMessage(new StringBuilder("GestorMetricas[Lectura de BBDD Informaticos]: ").append(((ex.getCause()!=null) ? ex.getCause() : ex)).toString());
                }
            }
        }  /* fin buscaInformatico */

	/* Gestor de Métricas */
        public void buscaInformaticoGestorDNI(Session conn,String ptr) {
    	  	// Exact DNI lookup in the gestor scope through the same JDBC path; rows are appended
    	  	// to usuarios, not informaticos, and the list is not cleared first.
    	  	this.patron = ptr;
		String ResultadoQuery ="";

		try {
			ResultadoQuery = getQuery("BuscaInformaticosGestorDNI");
	            	PreparedStatement pstmt = preparaConsulta(conn.connection(), ResultadoQuery,
	            			new String[] {"DNI", "SISTEMA", "GESTOR"},
	            			new String[] {patron, user.getDatosMenu().idSelected(), user.getIdentificador()});
	            	try {
	            	ResultSet rs = pstmt.executeQuery();
	            	try {
	            	while (rs.next()) {
	                	D7DatosPersonales inf = new D7DatosPersonales();
	                	inf.setDatIdentificador(rs.getString(1));
	                	inf.setDatLetra(rs.getString(2));
	                	inf.setDatApellidos(rs.getString(3));
	                	inf.setDatNombre(rs.getString(4));
	                	inf.setDatEmail(rs.getString(5));
	                	inf.setDatDepartamento(rs.getString(6));
	                	inf.setDatCentro(rs.getString(7));
	                	inf.setDatTipo(rs.getString(8));
	                	inf.setDatTelefono(rs.getString(9));
		                usuarios.add(inf);
			}
			} finally {
				rs.close();
			}
			} finally {
				pstmt.close();
			}
			}

		catch (Exception ex) {
	    		System.out.println(ex);
        		setErrorMessage(new StringBuilder("GestorMetricas[Lectura de BBDD Informaticos]: ").append(((ex.getCause()!=null) ? ex.getCause() : ex)).toString());
	    	}
	}  /* fin buscaInformatico */



	public void buscaUsuarioMaestro(Session conn,String ptr) {

            this.patron = ptr;

	    try {
                Query q=null;
                
                // Mail branch reads D7DatosPersonales by primary key for each LDAP DNI, without
                // the system restriction that the surname query applies.
                if ( patron.indexOf("@") > 0 ) { 
                    /* Buscamos mediante la Direccion-AD Mail */
                    usuarios = new ArrayList();
                    patron = patron.substring(0,patron.length()-1);

                    Vector v = LDAPUtil.findUsersByMail(new StringBuilder( patron ).append("*").toString());               
                    
                    Enumeration en = v.elements();
	  		while (en.hasMoreElements()) {
		            LDAPUser ldu = (LDAPUser) en.nextElement();
                            Criteria ct = conn.createCriteria(D7DatosPersonales.class);
                            ct = ct.add(Expression.idEq(ldu.getDni()));
	        
                            // get(0) throws when a DNI has no row. The catch then ends the loop,
                            // and usuarios keeps only the entries added before that point.
                            usuarios.add(ct.list().get(0));
                        }
                } 
                else {

		// Surname search restricted to the selected system only, with the pattern bound as
		// "%pattern%".
		q = conn.createQuery(getQuery("BuscaUsuariosMaestroAPE"));
                q=q.setString("sist",user.getDatosMenu().idSelected());
                q.setString("ape", new StringBuilder("%").append(patron).append("%").toString());

		usuarios = q.list();
                }
	    }
	    catch (Exception ex) {
    	    	setErrorMessage(new StringBuilder("GestorMETRICAS[BuscaUsuario]: ").append(ex).toString());
	    }
         }  /* fin buscaUsuario */
        
	/* Gestor de Metricas */
        public void buscaUsuarioMaestroDNI(Session conn,String ptr) {

            this.patron = ptr;

	    try {
                Query q=null;
                
                // Exact DNI lookup within the selected system; the result replaces usuarios.
                q = conn.createQuery(getQuery("BuscaUsuariosMaestroDNI"));
                q=q.setString("dni", patron);
                q=q.setString("sist",user.getDatosMenu().idSelected());
                usuarios = q.list();
	    }
	    catch (Exception ex) {
	        setErrorMessage(new StringBuilder("GestorMetricas[Lectura de BBDD]: ").append(((ex.getCause()!=null) ? ex.getCause() : ex)).toString());
	    }
         }  /* fin buscaUsuario */        

	public void buscaInformaticoMaestro(Session conn,String ptr) {

            this.patron = ptr;

	    try {
                Query q=null;

                // Mail branch starts a fresh list. Each LDAP DNI is checked against the maestro
                // query for the selected system, section and application, and only the first row
                // per DNI is kept.
                if ( patron.indexOf("@") > 0 ) { 
                    /* Buscamos mediante la Direccion-AD Mail */
                    informaticos = new ArrayList();
                    patron = patron.substring(0,patron.length()-1);

                    Vector v = LDAPUtil.findUsersByMail(new StringBuilder( patron ).append("*").toString());               

                    Enumeration en = v.elements();
	  		while (en.hasMoreElements()) {
		            LDAPUser ldu = (LDAPUser) en.nextElement();
	                    q = conn.createQuery(getQuery("BuscaInformaticosMaestroDNI"));
        	            q=q.setString("sist",user.getDatosMenu().idSelected());
	            	    q=q.setString("sec",seccion);
		            q=q.setString("apl",aplicacion);
                	    q=q.setString("dni", ldu.getDni());

	                    if ( ! q.list().isEmpty() ) {
		                informaticos.add(q.list().get(0));
                            }
	        	}
                } 
                else {

		// Surname search within the selected system, section and application; the result replaces
		// informaticos.
		q = conn.createQuery(getQuery("BuscaInformaticosMaestroAPE"));
                q=q.setString("sist",user.getDatosMenu().idSelected());
	        q=q.setString("sec",seccion);
		q=q.setString("apl",aplicacion);
                q.setString("ape", new StringBuilder("%").append(patron).append("%").toString());

		informaticos = q.list();

            	}
	    }
	    catch (Exception ex) {
                setErrorMessage(new StringBuilder("GestorMETRICAS[BuscaUsuario]: ").append(ex).toString());
	    }
         }  /* fin buscaInformatico */


	/* Gestor de Metricas */
        public void buscaInformaticoMaestroDNI(Session conn,String ptr) {

            this.patron = ptr;

	    try {
                Query q=null;
                
                // DNI lookup with section and application bound; the result goes to usuarios, not
                // informaticos.
                q = conn.createQuery(getQuery("BuscaInformaticosMaestroDNI"));
                q=q.setString("dni", patron);
                q=q.setString("sist",user.getDatosMenu().idSelected());
	        q=q.setString("sec",seccion);
		q=q.setString("apl",aplicacion);
                usuarios = q.list();
	    }
	    catch (Exception ex) {
    		setErrorMessage(new StringBuilder("GestorMetricas[Lectura de BBDD]: ").append(((ex.getCause()!=null) ? ex.getCause() : ex)).toString());
	    }
         }  /* fin buscaInformatico */




	/* Gestor de Informático */
        public void buscaUsuarioInformatico(Session conn,String ptr) {
            
            this.patron = ptr;
            
            try {
                Query q=null;
                // Uses the same mail and surname split as buscaUsuarioGestor, but the scope is
                // :informatico, bound to the current user's identifier.
                if ( patron.indexOf("@") > 0 ) {
                /* Buscamos mediante la Direccion-AD Mail */
                    usuarios = new ArrayList();
                    patron = patron.substring(0,patron.length()-1);

                    Vector v = LDAPUtil.findUsersByMail(new StringBuilder( patron ).append("*").toString());               
                    
                    Enumeration en = v.elements();
	  		while (en.hasMoreElements()) {
		            LDAPUser ldu = (LDAPUser) en.nextElement();
	                    q = conn.createQuery(getQuery("BuscaUsuariosInformaticoDNI"));
                            q=q.setString("sist",user.getDatosMenu().idSelected());
                            q=q.setString("informatico",user.getIdentificador());
                            q=q.setString("dni", ldu.getDni());

	                    if ( ! q.list().isEmpty() ) {
		                usuarios.add(q.list().get(0));
                            }
	        	}
                } 
                else {

		    q = conn.createQuery(getQuery("BuscaUsuariosInformaticoAPE"));
            	    q=q.setString("sist",user.getDatosMenu().idSelected());
            	    q=q.setString("informatico",user.getIdentificador());
            	    q.setString("ape", new StringBuilder("%").append(patron).append("%").toString());

		    usuarios = q.list();
                }
		
	    }

	    catch (Exception ex) {
    	    	setErrorMessage(new StringBuilder("GestorMETRICAS[BuscaUsuario]: ").append(ex).toString());
	    }

    	}  /* fin buscaUsuario */


	/* Gestor de Metricas */
        public void buscaUsuarioInformaticoDNI(Session conn,String ptr) {

            this.patron = ptr;

	    try {
                Query q=null;
                
                // Exact DNI lookup limited to users assigned to the current informatico; the
                // result replaces usuarios.
                q = conn.createQuery(getQuery("BuscaUsuariosInformaticoDNI"));
                q=q.setString("dni", patron);
                q=q.setString("sist",user.getDatosMenu().idSelected());
                q=q.setString("informatico",user.getIdentificador());
                
                usuarios = q.list();
	    }
	    catch (Exception ex) {
    		setErrorMessage(new StringBuilder("GestorMetricas[Lectura de BBDD]: ").append(((ex.getCause()!=null) ? ex.getCause() : ex)).toString());
	    }
         }  /* fin buscaUsuario */
}
