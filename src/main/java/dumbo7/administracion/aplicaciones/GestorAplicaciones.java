/*
 * Maintains the applications of the system selected in the user's menu, together with their
 * sections, assigned technicians, priorities, task types, parameters, maximum days, FAQ groups,
 * FAQs and file sheets. Listing methods run HQL named queries from getQuery, Criteria queries or
 * JDBC statements on the session's connection, and store the results in fields that the getters
 * expose. Setters hold form input such as filter flags and parallel string arrays, which the later
 * save, update and remove methods read, so those setters must run first. Most methods catch their
 * own exceptions and report through setErrorMessage, leaving the previous field values in place.
 * Most queries are limited to user.getDatosMenu().idSelected().
 */
package dumbo7.administracion.aplicaciones;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7AplicacionesFaqs;
import dumbo7.utils.D7AplicacionesFaqsGrupos;
import dumbo7.utils.D7AplicacionesFichas;
import dumbo7.utils.D7AplicacionesInformaticos;
import dumbo7.utils.D7AplicacionesMaximos;
import dumbo7.utils.D7AplicacionesParametros;
import dumbo7.utils.D7InformaticosPerfiles;
import dumbo7.utils.D7Prioridades;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7SeccionesApartFichas;
import dumbo7.utils.D7TiposTareas;
import dumbo7.utils.ldap.LDAPUser;
import dumbo7.utils.ldap.LDAPUtil;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;
import org.hibernate.type.Type;

public class GestorAplicaciones extends GestorAdministracion {

	/**
	 * Profile code that saveInformaticoAplicacion, updateInformaticoAplicacion and
	 * modificarResponsable add to a technician who becomes responsible; eliminaPerfilGestor
	 * deletes it again.
	 */
	private static String codigoGestor="11";
	
	//LISTAS
	protected   List aplicaciones             = null;
	/**
	 * Filled by QueryAplicacionesHijas; updateAplicacion reads it right after the call to copy the
	 * section onto each child.
	 */
	protected   List aplicacionesHijas        = null;
	protected   List secciones                = null;
	/**
	 * Several methods overwrite this list: QueryAplicacionesInformaticos,
	 * listaAplicacionesInformaticosNoResponsables and ListaAplicacionesdeResponsable. Its contents
	 * therefore depend on whichever ran last.
	 */
	protected   List aplicacionesInformaticos = null;
	protected   List aplicacionesInformaticosVigentes = null;
	protected   List aplicacionesMaximos      = null;
	protected   List seccionesMaximos         = null;
	protected   List aplicacionesParametros   = null;
	protected   List informaticos             = null;
	protected   List prioridades              = null;
	protected   List tiposTareas              = null;
	/**
	 * Set by QueryTareas or QueryTareasPendientes. removeAplicacion and changeState read it right
	 * after those calls.
	 */
	protected   List Tareas                   = null;
	protected   List datosPersonales          = null;
	/**
	 * Rebuilt as a new Vector on every listaSubSeccionesRecursiva call; listaAplicacionesFiltrado
	 * joins its codes into the query text.
	 */
	protected   List subSecciones             = null;
	/**
	 * Null until QueryNumerodehijos succeeds once.
	 */
	private     Integer numerodehijos;
	/**
	 * Holds the last code generated by saveFaq or saveApartado (MAX+1) and is exposed through
	 * getCodigo.
	 */
	private     Integer codigo;
	private 	D7Aplicaciones aplicacion  	  = null;
	/**
	 * Technician codes in priority order; saveAplicacion gives the first one priority 1, the
	 * second priority 2, and so on. Must be non-null before saveAplicacion.
	 */
	private     String[] responsables         = null;
	/**
	 * TiposTar, Urgencias and Prioridades are parallel arrays indexed together by position; the
	 * other two need at least as many entries as TiposTar.
	 */
	private     String[] TiposTar             = null;
	private     String[] Urgencias            = null;
	private     String[] Prioridades          = null;
	/**
	 * priCod, ttarCod and maxdias are parallel arrays for the maximum-days rows; the loops run to
	 * priCod.length, so the other two need at least that many entries.
	 */
	private     String[] priCod               = null;
	private     String[] ttarCod              = null;
	private     String[] maxdias              = null;
	/**
	 * Only datos[0] is read; it holds either a mail prefix containing '@' or a "name/surname"
	 * pattern.
	 */
	private     String[] datos              = null;
	private     String[] restric              = null;
	/**
	 * updateAplicacion acts only on the values "Traspasar" and "Eliminar"; null skips the
	 * technician handling.
	 */
	private     String ResponsablesOp         = null;
	private     Boolean tienehijos;
	private     ApartadosFaqs apartados;
	private     Faqs aplfaqs;
	private    	List d7faqs;
	private     List d7apartados;
	private     List d7fichas;
	private     FichaAplicacion  fichas;
	private    	List d7apartadosfichas;
	private    	D7Aplicaciones aplicacionsel    	  = null;
	/**
	 * Application code that the save helpers stamp onto child rows. saveAplicacion,
	 * updateAplicacion and QueryAplicacionesInformaticos set it.
	 */
	private     String CodigoAplicacion       = null;
	private     String CodigoSeccion       = null;
	private     String apl                    = null;
	private     String prio                    = null;
	private     String responflag              = null;
	private     String seccionCode             = null;
 	private     String caracter                = null;
 	/**
 	 * Chooses between the filtered and the full listing in listaAplicacionesFiltrado.
 	 */
 	private     boolean flagFiltrado           = false;
 	/**
 	 * When true, updateAplicacion copies the application's section onto its child applications.
 	 */
 	private     boolean modifica               = false;
    private     Vector  aplicacionesmaximosUpdate = new Vector();
    
    /**
     * Only "1" sets true; "0", null or any other text sets false.
     */
    public void setFlagFiltrado(String flagFiltrado){
    	if (flagFiltrado !=null && flagFiltrado.equals("0"))
    	{this.flagFiltrado=false;}
    	else
    	if(flagFiltrado !=null && flagFiltrado.equals("1"))
    	{this.flagFiltrado=true;}
    	else
        {this.flagFiltrado=false;}
    }
	
//  Recibe el código del caracter por el que se va a filtrar	
	public void setCaracterCode(String caracter){
		this.caracter = caracter;
	}

//  Recibe el código de la sección por el que se va a filtrar	
	public void setSeccionCode(String seccionCode){
		this.seccionCode = seccionCode;
	}
	
	/**
	 * Same mapping as setFlagFiltrado: only "1" turns child-section propagation on.
	 */
	public void setModifica(String modifica){
		if (modifica !=null && modifica.equals("0"))
    	{this.modifica=false;}
    	else
    	if(modifica !=null && modifica.equals("1"))
    	{this.modifica=true;}
    	else
        {this.modifica=false;}
	
	}
	
	//Lista todos los datos personales con id_sistema
	public void listaDatosPersonales(Session conn){
		// On any failure the error is recorded and datosPersonales keeps whatever it held before.
		try{
			Query q = conn.createQuery(getQuery("AllDatosPersonales"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			datosPersonales= q.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar datos personales.");
		}
	}
	
	//Lista Apellidos y Nombres o mail seleccionados 
	public void listaDatosPersonalesApellidos(Session conn){
		Query q = null; 
		Query q2 = null; 
		try{
			// A '@' after the first character marks a mail search, answered through LDAP instead
			// of the name query.
			if(datos[0].indexOf("@")>0){
				datosPersonales= new  ArrayList();
				// Drops the last character before appending the wildcard; for example "abc@x"
				// becomes "abc@" and the LDAP search runs with "abc@*".
				datos[0]=datos[0].substring(0 ,datos[0].length()-1);
				// Each LDAP match is looked up by its DNI in the current system. Only users with a
				// personal-data row are kept, one row per user, and a user with no row is skipped
				// silently.
				Vector v = LDAPUtil.findUsersByMail(datos[0]+"*");
				Enumeration en = v.elements();
				while(en.hasMoreElements()){
					LDAPUser ldu = (LDAPUser)en.nextElement();
					q =conn.createQuery(getQuery("DatosPersonalesDNI"));
					q = q.setString("sist", user.getDatosMenu().idSelected());
					q = q.setString("dat", ldu.getDni());
					if(!q.list().isEmpty()){
						datosPersonales.add(q.list().get(0)); 
					}
				} return;
			}
			String patron = datos[0];
			q = conn.createQuery(getQuery("DatosPersonalesApellidos"));
			// Splits at the first '/' into name and surname, each wrapped in % for a contains
			// match: "Ana/Ruiz" gives nom "%Ana%" and ape "%Ruiz%". A pattern without '/' makes
			// substring throw, which ends in the error message.
			String nom = patron.substring(0, patron.indexOf("/"));
			String ape = patron.substring(patron.indexOf("/")+1, patron.length());
			q = q.setString("ape","%"+ape+"%");
			q = q.setString("nom","%"+nom+"%");
			q = q.setString("sist", user.getDatosMenu().idSelected());
			datosPersonales= q.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar datos personales.");
		}
	}
	
	//Lista Datos Personales del código
	public void listaDatosPersonalesDNI(Session conn,String Codigo){
		Query q=null;
		try{
			q =conn.createQuery(getQuery("DatosPersonalesDNI"));
			q = q.setString("dat", Codigo);
			q = q.setString("sist", user.getDatosMenu().idSelected());
			datosPersonales= q.list();
			// An empty result keeps the empty list and only adds the message.
			if(datosPersonales.isEmpty())
				setErrorMessage(user.traduce("dumbo7/administracion/aplicaciones","Informático",user.getDatosMenu().idSelected())+" incorrecto o ya Asignado");
		}catch(Exception ex){
			setErrorMessage("Error al listar datos personales.");
		}
	}
	
	//Lista Aplicaciones por Caracter y/o seccion
	public void listaAplicacionesFiltrado(Session conn){
		String cadena = new String();
		try{
			// Three branches by which of caracter and seccionCode are set. With the flag on and
			// both null, no branch runs and aplicaciones keeps its previous value.
			if(flagFiltrado){
				if(caracter != null && seccionCode==null){
					Query q = conn.createQuery(getQuery("AplicacionesCaracter"));
					q = q.setString("sist", user.getDatosMenu().idSelected());
					q = q.setString("caracter", caracter);
					aplicaciones = q.list(); 
				}
		
				if(caracter == null && seccionCode!=null){	
					// Loads the section's sub-sections into subSecciones; their codes become the
					// IN list below.
					this.listaSubSeccionesRecursiva(conn,seccionCode);
					// Builds a quoted, comma-separated list, e.g. codes S1 and S2 give
					// "'S1','S2',"; the next step drops the trailing comma.
					for(int i=0;i<subSecciones.size();i++){
						cadena +="'";
						cadena += ((D7Secciones)subSecciones.get(i)).getSecCod();
						cadena += "'";
						cadena += ",";
					}			
					// With no sub-sections cadena is empty, so substring(0,-1) throws and the
					// catch reports the listing error.
					cadena=cadena.substring(0,cadena.length()-1);		
					// The code list is placed into the query text by replacing the :secciones
					// marker, not bound as a parameter.
					Query q = conn.createQuery(getQuery("AplicacionesSeccion").replaceAll(":secciones","("+cadena+")"));
					q = q.setString("sist", user.getDatosMenu().idSelected());
					aplicaciones = q.list(); 
				}
				if(caracter != null && seccionCode!=null){	
					this.listaSubSeccionesRecursiva(conn,seccionCode);
					for(int i=0;i<subSecciones.size();i++){
						cadena +="'";
						cadena += ((D7Secciones)subSecciones.get(i)).getSecCod();
						cadena += "'";
						cadena += ",";
					}
					cadena = cadena.substring(0,cadena.length()-1);
					Query q = conn.createQuery(getQuery("AplicacionesSeccionCaracter").replaceAll(":secciones","("+cadena+")"));
					q = q.setString("sist", user.getDatosMenu().idSelected());
					q = q.setString("caracter", caracter);
					aplicaciones = q.list(); 
				}

		    }else{
		    // With the flag off, the full list of the system's applications is loaded.
		    this.listaAplicaciones(conn);
		    }
		}catch(Exception ex){
			System.out.println("2"+ex);
			setErrorMessage("Error al listar aplicaciones.");
		}
	}

	/**
	 * Devuelve todas las Secciones hijas (recursivamente)
	 * de la sección que se recibe como parámetro
	 */
    public void listaSubSeccionesRecursiva(Session conn, String seccion){
    	// Reset before querying, so on failure the callers see an empty list rather than a stale
    	// one.
    	subSecciones = new Vector();
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	
    	try{
			String q = getQuery("SubSecciones") ;
			// Goes through prepararConsulta so the query's :sist and :sec markers become JDBC
			// parameters.
			pstmt = prepararConsulta(conn, q,
					new String[]{"sist", "sec"},
					new String[]{user.getDatosMenu().idSelected(), seccion});
			rs = pstmt.executeQuery();
			// Columns 1 to 6 are read by position and must match the select list of the
			// SubSecciones query.
			while (rs.next()){
				D7Secciones secci = new D7Secciones();
				secci.setSecSisCod(rs.getString(1));
				secci.setSecCod(rs.getString(2));
				secci.setSecDescrip(rs.getString(3));
				secci.setSecIdRespon(rs.getString(4));
				secci.setSecSecCod(rs.getString(5));
				secci.setSecEstado(rs.getString(6));
				subSecciones.add(secci);
			}
		}catch(Exception ex){
			setErrorMessage("Error al listar secciones "+ex);
			System.out.println("1"+ex);
		}finally{
			// Closes the result set and the statement on every path; errors from closing are
			// ignored.
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
			}catch(Exception ex){}
		}
    }	

    /**
     * Prepara la consulta sustituyendo cada marca :nombre (con o sin comillas)
     * por un parámetro enlazado con su valor.
     */
    private PreparedStatement prepararConsulta(Session conn, String sql, String[] nombres, String[] valores) throws Exception {
    	// Scans the text left to right. At each position the names are tried in array order, and
    	// the first one found replaces the marker with '?' and queues its value. Example:
    	// "a=':sist' AND b=:sec" becomes "a=? AND b=?" with the values for sist and then sec.
    	StringBuffer texto = new StringBuffer();
    	List parametros = new ArrayList();
    	int i = 0;
    	while (i < sql.length()) {
    		boolean sustituido = false;
    		// A name listed earlier wins when one marker starts with another: with name "sec", the
    		// text ":secx" becomes "?x".
    		for (int n = 0; n < nombres.length && !sustituido; n++) {
    			String marca = ":" + nombres[n];
    			// The quoted form is checked first so its quotes are consumed; otherwise "':sist'"
    			// would become "'?'", a literal string instead of a parameter.
    			if (sql.startsWith("'" + marca + "'", i)) {
    				texto.append('?');
    				parametros.add(valores[n]);
    				i += marca.length() + 2;
    				sustituido = true;
    			} else if (sql.startsWith(marca, i)) {
    				texto.append('?');
    				parametros.add(valores[n]);
    				i += marca.length();
    				sustituido = true;
    			}
    		}
    		// Characters that start no marker are copied unchanged, one at a time.
    		if (!sustituido) {
    			texto.append(sql.charAt(i));
    			i++;
    		}
    	}
    	// Values are bound as strings in the order their markers appeared, so a name used twice is
    	// bound twice. The caller owns and closes the returned statement.
    	PreparedStatement pstmt = conn.connection().prepareStatement(texto.toString());
    	for (int p = 0; p < parametros.size(); p++) {
    		pstmt.setString(p + 1, (String) parametros.get(p));
    	}
    	return pstmt;
    }
	
	//Lista todas las aplicaciones
	public void listaAplicaciones(Session conn){
		try{
			Query q = conn.createQuery(getQuery("AllAplicaciones"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			aplicaciones = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar aplicaciones.");
		}
	}
	
	//Lista todas las aplicaciones en estado Vigente
	public void listaAplicacionesVigentes(Session conn){
		try{
			Query q = conn.createQuery(getQuery("AllAplicacionesVigentes"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			aplicaciones = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar aplicaciones.");
		}
	}
	
	//Lista todas las aplicaciones padre en estado V, padre_apl_cod nulo 
	public void listaAplicacionesPadreVigentes(Session conn){
		try{
			Criteria ct = conn.createCriteria(D7Aplicaciones.class);
			ct = ct.add(Expression.eq("AplSisCod", user.getDatosMenu().idSelected()));
			// Adds a raw SQL condition, ANDed with the system equality, that keeps only vigente
			// applications without a parent.
			ct = ct.add(Expression.sql("APL_ESTADO = 'V' AND APL_PADRE_APL_COD IS NULL")); 
			aplicaciones = ct.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar aplicaciones padre.");
		}
		
	}
	
	//Lista unicamente la aplicación recibida
	public void QueryAplicaciones(Session conn,D7Aplicaciones apli){	
		try{
			Query q = conn.createQuery(getQuery("Aplicaciones"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("cod",apli.getAplCod());
			aplicaciones = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar aplicación.");
		}
	}
	
	
	//Lista unicamente la aplicación seleccionada por Id
		public void QueryAplicacionsel(Session conn,D7Aplicaciones apli){	
			try{
				Query q = conn.createQuery(getQuery("Aplicaciones"));
				q = q.setString("sist",user.getDatosMenu().idSelected());
				q = q.setString("cod",apli.getAplCod());
				// get(0) throws when nothing matches; the catch then leaves aplicacionsel at its
				// previous value.
				aplicacionsel = (D7Aplicaciones)q.list().get(0);
				
				
			}catch(Exception ex){
				setErrorMessage("Error al listar aplicación.");
			}
		}
	
	//Lista las aplicaciones que tienen como padre el código recibido
	public void QueryAplicacionesHijas(Session conn,D7Aplicaciones apli){
		try{
			Query q = conn.createQuery(getQuery("AplicacionesHijas"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("cod",apli.getAplCod());
			aplicacionesHijas =q.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar aplicación.");
		}
	}
	
	
	public void listaSecciones(Session conn){
		try{
			Query q = conn.createQuery(getQuery("AllSecciones"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			secciones = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar secciones.");
		}
		
	}	
	
	
	/**
	 * Counts child applications by parent code in every system, not just the selected one, and
	 * sets tienehijos to true when the count is above zero. Until the first successful call
	 * tienehijos is null.
	 */
	public void QueryTienehijos(Session conn,D7Aplicaciones apli){
	try{
			int cod=0;
			PreparedStatement pstmt = null;
		    ResultSet rs = null;
		    String qry = "SELECT count(*) FROM DUMBO.D7_APLICACIONES WHERE APL_PADRE_APL_COD=?";
			pstmt = conn.connection().prepareStatement(qry);
			pstmt.setString(1, apli.getAplCod());
			rs = pstmt.executeQuery();
			if (rs.next()){
				cod = rs.getInt(1);
				tienehijos=false;
			    if(cod>0){
			    	tienehijos=true;
			    }
				
			}
			rs.close();
			pstmt.close();
		}catch (Exception ex){
			setErrorMessage("Alta de nuevo grupo:"+ex+";");
		}
	}
	/**
	 * Requires d7faqs to be filled first, for example by muestraFaq. It counts the FAQs of this
	 * application in the group of the first loaded FAQ. An empty list makes get(0) throw, which
	 * ends in the error message.
	 */
	public void QueryNumerodehijos(Session conn,D7Aplicaciones apli){
		try{
				D7AplicacionesFaqs aux=(D7AplicacionesFaqs)d7faqs.get(0);
				int cod=0;
				PreparedStatement pstmt = null;
			    ResultSet rs = null;
			    // The group code is written into the SQL text; only the application code is bound.
			    String qry = "SELECT count(*) FROM DUMBO.D7_APLICACIONES_FAQS WHERE FAQ_FGR_COD="+ aux.getFaqfgrcod() +" AND FAQ_APL_COD=?";
				pstmt = conn.connection().prepareStatement(qry);
				pstmt.setString(1, apli.getAplCod());
				rs = pstmt.executeQuery();
				if (rs.next()){
					cod = rs.getInt(1);
				    numerodehijos=cod;
					
				}
				rs.close();
				pstmt.close();
			}catch (Exception ex){
				setErrorMessage("Numero de hijos :"+ex+";");
			}
	}
	
	
	public void listaSeccionesMaximos(Session conn,String code){
		try{
			Query q = conn.createQuery(getQuery("SeccionesMaximosSeccion"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("sec", code);
			seccionesMaximos = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar secciones máximos.");
		}
	}
	
	
	public void listaInformaticos(Session conn){
		try{
			Query q = conn.createQuery(getQuery("AllInformaticos"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			informaticos = q.list();
		}catch(Exception ex){
		setErrorMessage("Error al listar "+user.traduce("dumbo7/administracion/aplicaciones","informático",user.getDatosMenu().idSelected())+".");
		}
	}	
	
	
	public void listaPrioridades(Session conn){
		try{
			Query q = conn.createQuery(getQuery("AllPrioridades"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			prioridades = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar propiedades.");
		}
	}
	
	
	public void listaTipoTareas(Session conn){
		try{
			Query q = conn.createQuery(getQuery("TiposTareas"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			tiposTareas = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al listar tipos tareas.");
		}
	}

	
	public void QueryTareas(Session conn,D7Aplicaciones apli){
		try{
			Query q = conn.createQuery(getQuery("Tareas"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("cod",apli.getAplCod());
			Tareas= q.list();
		}catch(Exception ex){
			setErrorMessage("Error al obtener tareas.");
		}
	}

	public void QueryTareasPendientes(Session conn,D7Aplicaciones apli){
		try{
			Query q = conn.createQuery(getQuery("TareasPendientes"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("cod",apli.getAplCod());
			Tareas= q.list();
		}catch(Exception ex){
			setErrorMessage("Error al obtener tareas.");
		}
	}
	
	
	public void QueryAplicacionesInformaticos(Session conn,D7Aplicaciones apli){
		try{
			Query q = conn.createQuery(getQuery("AplicacionesInformaticos"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", apli.getAplCod());
			aplicacionesInformaticos = q.list();
			CodigoAplicacion=apli.getAplCod();
		}catch(Exception ex){
			setErrorMessage("Error al obtener aplicaciones informáticos.");
		}
	}

	
	public void listaAplicacionesInformaticosNoResponsables(Session conn, String codigo){
		try{
			Query q = conn.createQuery(getQuery("AplicacionesInformaticosNoResponsables"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", codigo);
			aplicacionesInformaticos = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al obtener aplicaciones informáticos.");
		}
	}
	
	
	
	public void QueryAplicacionesInformaticosVigentes(Session conn,D7Aplicaciones apli){
		try{
			Query q = conn.createQuery(getQuery("AplicacionesInformaticosVigentes"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", apli.getAplCod());
			aplicacionesInformaticosVigentes = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al obtener aplicaciones informáticos vigentes.");
		}
	}

	
	public void QueryUnaAplicacionInformaticos(Session conn,D7Aplicaciones apli){
		try{
			Query q = conn.createQuery(getQuery("UnaAplicacionInformaticos"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", apli.getAplCod());
			informaticos = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al obtener aplicación");
		}
	}
	
	
	public void QueryDatosPersonalesAplicacion(Session conn,D7Aplicaciones apli){
		try{
			Query q = conn.createQuery(getQuery("DatosPersonalesAplicacion"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", apli.getAplCod());
			datosPersonales = q.list();
		}catch(Exception ex){
			setErrorMessage("Error al obtener informáticos asociados a la aplicación.");
		}
	}

	
	/**
	 * Makes sure every priority has maximum-day rows. A priority with no rows for this application
	 * gets one new row per task type, set to 1 day, appended to aplicacionesMaximos and saved
	 * right away. Example: 3 priorities, only one already present, 2 task types gives 4 new rows.
	 */
	public void QueryAplicacionesMaximos(Session conn,D7Aplicaciones apli){
		boolean existe=false;
		D7AplicacionesMaximos am = new D7AplicacionesMaximos();
		Vector nuevasPrioridades = new Vector();
		Vector viejasPrioridades = new Vector();
		Vector viejasTiposTareas = new Vector();
		try{
			Query q1 = conn.createQuery(getQuery("AplicacionesMaximos"));
			q1 = q1.setString("sist", user.getDatosMenu().idSelected());
			q1 = q1.setString("cod", apli.getAplCod());
			aplicacionesMaximos = q1.list();
			Query q2 = conn.createQuery(getQuery("AllPrioridades"));
			q2 = q2.setString("sist", user.getDatosMenu().idSelected());
			prioridades = q2.list(); 
			Query q3 = conn.createQuery(getQuery("TiposTareas"));
			q3 = q3.setString("sist", user.getDatosMenu().idSelected());
			viejasTiposTareas.addAll(q3.list());
		}catch(Exception ex){
			setErrorMessage("Error al obtener aplicaciones máximos");
		}
		
		// The comparison and insert loops run outside the try, so if the queries failed and left a
		// list null, the exception reaches the caller.
		int sizePrioridades = prioridades.size();
		for(int i=0;i<sizePrioridades;i++){
			for(int j=0;j<aplicacionesMaximos.size();j++){
				// A priority counts as present if any row has its code, whatever the task type, so
				// partial rows are not completed.
				if(((D7AplicacionesMaximos)aplicacionesMaximos.get(j)).getAmaPriCod().
				 equals(((D7Prioridades)prioridades.get(i)).getPriCod())){
					existe=true;
				}
			}
			// The flag is reset after each priority so the next one starts unmatched.
			if(!existe){
				 nuevasPrioridades.add(prioridades.get(i));
				
			}else{
				viejasPrioridades.add(prioridades.get(i));
			}existe=false;
		}
		
		// New rows cover every task type, including ones that never had maximums.
		for(int k=0;k<nuevasPrioridades.size();k++){
		  for(int j=0;j<viejasTiposTareas.size();j++){
				am = new D7AplicacionesMaximos();
				am.setAmaSisCod(user.getDatosMenu().idSelected());
				am.setAmaAplCod(apli.getAplCod());
				am.setAmaPriCod(((D7Prioridades)nuevasPrioridades.get(k)).getPriCod());
				am.setAmaTipCod(((D7TiposTareas)viejasTiposTareas.get(j)).getTipCod());
				am.setAmaDias(new BigDecimal(1));
				aplicacionesMaximos.add(am);
				saveam(conn,am);
		  }	
		}
	}
	/**
	 * Flushes through Hibernate and commits on the JDBC connection, so each row is committed
	 * separately from any Hibernate Transaction.
	 */
	public void saveam(Session conn,D7AplicacionesMaximos am){
		try{
			conn.save(am);
			conn.flush();
			conn.connection().commit();
		}catch(Exception e){
			setErrorMessage("Error al crear seccionesMaximos. Compruebe que los datos introducidos son los correctos.");
		}
		
	}
	
	/**
	 * Lists the FAQ groups of the application in the current system into d7apartados.
	 */
	public void listaApartados(Session conn,D7Aplicaciones apli){
		try{
			Criteria ct = conn.createCriteria(D7AplicacionesFaqsGrupos.class);
			ct = ct.add(Expression.eq("fgraplcod", apli.getAplCod()));
			ct = ct.add(Expression.eq("fgrsiscod", user.getDatosMenu().idSelected()));
			d7apartados=ct.list(); 
		}catch(Exception ex){
			// Reports the exception's cause when there is one, otherwise the exception itself.
			setErrorMessage("Listado de apartados: "+ (ex.getCause() !=null ? ex.getCause() : ex) );
		}
	}	
	
	/**
	 * Loads a single FAQ by application and FAQ code into d7faqs, replacing the list.
	 */
	public void muestraFaq(Session conn,D7AplicacionesFaqs faq){
		try{
			Criteria ct = conn.createCriteria(D7AplicacionesFaqs.class);
			ct = ct.add(Expression.eq("faqaplcod", faq.getFaqaplcod()));
			ct = ct.add(Expression.eq("faqcod", faq.getFaqcod()));
			ct = ct.add(Expression.eq("faqsiscod", user.getDatosMenu().idSelected()));
			d7faqs=ct.list(); 
		}catch(Exception ex){
			setErrorMessage("Listado de apartados: "+ (ex.getCause() !=null ? ex.getCause() : ex) );
		}
	}	
	
	public void listaFaqs(Session conn,D7Aplicaciones apli){
		try{
			Criteria ct = conn.createCriteria(D7AplicacionesFaqs.class);
			ct = ct.add(Expression.eq("faqaplcod", apli.getAplCod()));
			ct = ct.add(Expression.eq("faqsiscod", user.getDatosMenu().idSelected()));
			d7faqs=ct.list(); 
		}catch(Exception ex){
			setErrorMessage("Listado de apartados: "+ (ex.getCause() !=null ? ex.getCause() : ex) );
		}
	}
	
	/**
	 * Stores matching applications in aplicaciones. The search term is uppercased; apl_cod is
	 * compared as stored, while the description is uppercased too.
	 */
	public void BuscaFaqporAplicacion(Session conn,String code){
		try{
			Criteria ct = conn.createCriteria(D7Aplicaciones.class);
			// The term is bound twice as typed parameters, once for each LIKE.
			ct = ct.add(Expression.sql("(apl_cod LIKE '%'||upper(?)||'%' OR upper(apl_descrip) LIKE '%'||upper(?)||'%')",
					new Object[]{code, code}, new Type[]{Hibernate.STRING, Hibernate.STRING}));
			ct = ct.add(Expression.eq("AplSisCod", user.getDatosMenu().idSelected()));
			aplicaciones=ct.list();
		}catch(Exception ex){
			setErrorMessage("Busca Faq por Aplicacion: "+ (ex.getCause() !=null ? ex.getCause() : ex) );
		}
	}
	
	
	/**
	 * Parameter order is section code, system, system, matching the three placeholders of the
	 * apartadosfichasec query.
	 */
	public void listaApartadosFicha(Session conn,D7Aplicaciones apli){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
		    pstmt = conn.connection().prepareStatement(getQuery("apartadosfichasec"));
		    pstmt.setString(1, apli.getAplSecCod());
		    pstmt.setString(2, user.getDatosMenu().idSelected());
		    pstmt.setString(3, user.getDatosMenu().idSelected());
		    rs = pstmt.executeQuery();
		    d7apartadosfichas = new ArrayList();
		    // Keeps only the first block of rows that share the first column's value; the first
		    // row that differs stops the loop. Example: first-column values 2, 2, 5 keep two rows.
		    // This relies on the query returning rows sorted by that column.
		    boolean primera=true;
		    boolean seguir=true;
		    int orden =0;
		    // The combined condition and the break both stop at the same point; the break makes
		    // the exit immediate.
		    while (rs.next()&& seguir){
		    	if(primera){orden=rs.getInt(1);primera=false;}
		    	else if(orden!=rs.getInt(1)){
		         seguir=false;
		         break;
		        }
		        D7SeccionesApartFichas m = new D7SeccionesApartFichas();
                m.setApfseccod(rs.getString(2));
                m.setApfsiscod(rs.getString(3));
                // Columns 4 and 6 are parsed with new Integer. A null or non-numeric value throws,
                // and d7apartadosfichas keeps the rows read so far.
                m.setApfcod(new Integer(rs.getString(4)));
                m.setApfindobligatorio(rs.getString(5));
                m.setApforden(new Integer(rs.getString(6)));
                m.setApfetiqueta(rs.getString(7));
		        d7apartadosfichas.add(m);
		    } 
		}catch(Exception ex){
			setErrorMessage("Listado de apartados de fichas: "+ (ex.getCause() !=null ? ex.getCause() : ex) );
		}finally{
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
			}catch(Exception ex){}
		}
	}
	
	
	/**
	 * Lists the sheets of the application in its own section for the current system.
	 */
	public void listaFichaAplicacion(Session conn,D7Aplicaciones apli){
		try{
			Criteria ct = conn.createCriteria(D7AplicacionesFichas.class);
			ct = ct.add(Expression.eq("ficaplcod", apli.getAplCod()));
			ct = ct.add(Expression.eq("ficseccod", apli.getAplSecCod()));
			ct = ct.add(Expression.eq("ficsiscod", user.getDatosMenu().idSelected()));
			d7fichas=ct.list(); 
		}catch(Exception ex){
			setErrorMessage("Lista fichas de aplicacion: "+ (ex.getCause() !=null ? ex.getCause() : ex) );
		}
	}	
	
	
	/**
	 * Searches FAQ body and subject, case-insensitively, in the current system only.
	 */
	public void BuscaFaqporTexto(Session conn,String texto){
		try{
			Criteria ct = conn.createCriteria(D7AplicacionesFaqs.class);
			ct = ct.add(Expression.sql("(upper(FAQ_TEXTO) LIKE '%'||upper(?)||'%' OR upper(FAQ_ASUNTO) LIKE '%'||upper(?)||'%')",
					new Object[]{texto, texto}, new Type[]{Hibernate.STRING, Hibernate.STRING}));
			ct = ct.add(Expression.eq("faqsiscod", user.getDatosMenu().idSelected()));
			d7faqs=ct.list();
		}catch(Exception ex){
			setErrorMessage("Busca faq por texto: "+ (ex.getCause() !=null ? ex.getCause() : ex) );
		}
	}
	
	
	
	/**
	 * Searches sheet text, case-insensitively, into d7fichas.
	 */
	public void BuscaFichaporTexto(Session conn,String texto){
		try{
			Criteria ct = conn.createCriteria(D7AplicacionesFichas.class);
			ct = ct.add(Expression.sql("upper(FIC_APF_TEXTO) LIKE '%'||upper(?)||'%' ",
					new Object[]{texto}, new Type[]{Hibernate.STRING}));
			ct = ct.add(Expression.eq("ficsiscod", user.getDatosMenu().idSelected()));
			d7fichas=ct.list();
		}catch(Exception ex){
			setErrorMessage("Busca ficha por texto: "+ (ex.getCause() !=null ? ex.getCause() : ex) );
		}
	}
	/**
	 * Fills three fields for the logged-in user in one call: aplicaciones and secciones from JDBC
	 * queries, and the rows where the user is the responsible technician.
	 */
	public void ListaAplicacionesdeResponsable(Session conn){
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
		    pstmt = conn.connection().prepareStatement(getQuery("ListaAplicacionesdeResponsable"));
		    // Eight positional parameters: the system id in slots 1 to 4, 7 and 8, and the user id
		    // in slots 5 and 6. This order must match the placeholders of
		    // ListaAplicacionesdeResponsable.
		    pstmt.setString(1, user.getDatosMenu().idSelected());
		    pstmt.setString(2, user.getDatosMenu().idSelected());
		    pstmt.setString(3, user.getDatosMenu().idSelected());
		    pstmt.setString(4, user.getDatosMenu().idSelected());
		    pstmt.setString(5, user.getIdentificador());
		    pstmt.setString(6, user.getIdentificador());
		    pstmt.setString(7, user.getDatosMenu().idSelected());
		    pstmt.setString(8, user.getDatosMenu().idSelected());
		    rs = pstmt.executeQuery();
		    aplicaciones = new ArrayList();
		    D7Aplicaciones m = new D7Aplicaciones();
		    while (rs.next()){
		        m = new D7Aplicaciones();
		        m.setAplSisCod(rs.getString(1));
		        m.setAplCod(rs.getString(2));
		        m.setAplDescrip(rs.getString(3));
		        m.setAplTipoAsig(rs.getString(4));
		        m.setAplSecCod(rs.getString(5));
		        m.setAplEstado(rs.getString(6));
		        m.setAplDetalle(rs.getString(7));
		        m.setAplCaracter(rs.getString(8));
		        m.setAplPadreAplCod(rs.getString(9));
		        m.setAplCorreoResp(rs.getString(10));
		        m.setAplCorreoInf(rs.getString(11));
		        m.setUrl(rs.getString(12));
		        m.setUrlinfo(rs.getString(13));
		        aplicaciones.add(m);
		    } 
			rs.close();
			pstmt.close();
			// The first statement is closed before the variable is reused, so the finally block
			// only closes the second one.
			pstmt = conn.connection().prepareStatement(getQuery("seccionesDeResponsable"));
		    pstmt.setString(1, user.getIdentificador());
		    pstmt.setString(2, user.getDatosMenu().idSelected());
		    pstmt.setString(3, user.getDatosMenu().idSelected());
		    rs = pstmt.executeQuery();
			secciones = new ArrayList();
			D7Secciones m2 = new D7Secciones();
		    while (rs.next()){
		        m2 = new D7Secciones();
		        m2.setSecSisCod(rs.getString(1));
		        m2.setSecCod(rs.getString(2));
		        m2.setSecDescrip(rs.getString(3));
		        m2.setSecIdRespon(rs.getString(4));
		        m2.setSecSecCod(rs.getString(5));
		        m2.setSecEstado(rs.getString(6));
		        secciones.add(m2);
		    } 
			 // Criteria query for the links where this user is marked responsible ("Y") in the
			 // current system.
			 Criteria ct2 = conn.createCriteria(D7AplicacionesInformaticos.class);
			 ct2 = ct2.add(Expression.eq("AinInfCod", user.getIdentificador()));
			 ct2 = ct2.add(Expression.eq("AinSisCod", user.getDatosMenu().idSelected()));
			 ct2 = ct2.add(Expression.eq("AinResponsable", "Y"));
			 aplicacionesInformaticos = ct2.list();
			
			
		}catch(Exception ex){
			setErrorMessage("Busca faq por texto: "+ (ex.getCause() !=null ? ex.getCause() : ex) );
		}finally{
			try{
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
			}catch(Exception ex){}
		}
	}
	/**
	 * Requires d7faqs and d7fichas to be non-null; a null list throws and only sets the error
	 * message. When both are empty, aplicaciones is left unchanged.
	 */
	public void listarAplicacionesBusqueda (Session conn){
		try{
			// Joins the application codes of the found FAQs and sheets, repeats included: FAQ on A
			// plus sheets on A and B gives "'A','A','B'".
			if(d7faqs.size()>0 || d7fichas.size()>0){
				String codigo = new String();
				if(d7faqs.size()>0) for(int i=0;i<d7faqs.size();i++){codigo+="'";codigo+=((D7AplicacionesFaqs)d7faqs.get(i)).getFaqaplcod();codigo+="'";codigo+=","; }
				if(d7fichas.size()>0) for(int i=0;i<d7fichas.size();i++){codigo+="'";codigo+=((D7AplicacionesFichas)d7fichas.get(i)).getFicaplcod();codigo+="'";codigo+=","; }
				codigo=codigo.substring(0,codigo.length()-1);
				Criteria ct = conn.createCriteria(D7Aplicaciones.class);
				// Matches those applications and also any application whose parent is one of them.
				ct = ct.add(Expression.sql(" (APL_COD IN ("+codigo+") OR APL_PADRE_APL_COD IN ("+codigo+"))"));
				ct = ct.add(Expression.eq("AplSisCod", user.getDatosMenu().idSelected()));
				aplicaciones=ct.list();
			}
		}catch(Exception ex){
			setErrorMessage("listaraplicaciones Busqueda: "+ (ex.getCause() !=null ? ex.getCause() : ex) );
		}
	}
	/**
	 * Makes sure every task type has a parameter row. A missing task type gets priority "M" and
	 * urgency "N", is appended to aplicacionesParametros and is saved right away through saveap.
	 */
	public void QueryAplicacionesParametros(Session conn,D7Aplicaciones apli){   
		boolean existe=false;
		Vector nuevasTiposTareas = new Vector();
		Vector viejasTiposTareas = new Vector();
		try{
			Query q1 = conn.createQuery(getQuery("AplicacionesParametros"));
			q1 = q1.setString("sist", user.getDatosMenu().idSelected());
			q1 = q1.setString("cod", apli.getAplCod());
			aplicacionesParametros = q1.list();
			Query q2 = conn.createQuery(getQuery("TiposTareas"));
			q2 = q2.setString("sist", user.getDatosMenu().idSelected());
			tiposTareas =q2.list();
			int sizeTipoTareas = tiposTareas.size();
			
			// A task type counts as present when any parameter row carries its code.
			for(int i=0;i<sizeTipoTareas;i++){
				for(int j=0;j<aplicacionesParametros.size();j++){
				  if(((D7AplicacionesParametros)aplicacionesParametros.get(j)).getApaTipCod()
				  .equals(((D7TiposTareas)tiposTareas.get(i)).getTipCod())){
				    existe=true;
				  }
				}
				if(!existe){					 
				     nuevasTiposTareas.add(tiposTareas.get(i));				 	 
				}else{
					viejasTiposTareas.add(tiposTareas.get(i));
				}existe=false;
			}
			
			for(int k=0;k<nuevasTiposTareas.size();k++){					
					D7AplicacionesParametros ap = new D7AplicacionesParametros();
					ap.setApaAplCod(apli.getAplCod());
					ap.setApaPrioridad("M");
					ap.setApaSisCod(user.getDatosMenu().idSelected());
					ap.setApaTipCod(((D7TiposTareas)nuevasTiposTareas.get(k)).getTipCod());
					ap.setApaUrgencia("N");
					aplicacionesParametros.add(ap);
				    saveap(conn,ap);
			}
		}catch(Exception ex){
			setErrorMessage("Error al obtener parámetros.");
		}
	}
	
	/**
	 * Same save, flush and JDBC commit pattern as saveam, with its own error text.
	 */
	public void saveap(Session conn,D7AplicacionesParametros ap){
		 try{
			 conn.save(ap);
			 conn.flush();
			 conn.connection().commit();
		 }catch(Exception e){
			 setErrorMessage("Error al crear sección. Compruebe que los datos introducidos son los correctos.");
		 }
	}
	
	/**
	 * Updates an existing parameter row and commits on the JDBC connection.
	 */
	public void updateap(Session conn,D7AplicacionesParametros ap){
		try{
			 conn.update(ap);
			 conn.flush();
			 conn.connection().commit();
		}catch(Exception e){
			setErrorMessage("Error al modificar los parámetros de la aplicación. Compruebe que los datos introducidos son los correctos.");
	    }	
	}
	
	
	//Devuelve lista de aplicaciones
	public List getAplicaciones(){
		return aplicaciones;
	}
	

	/**
	 * Null until QueryTienehijos has run.
	 */
	public Boolean getTienehijos(){
		return tienehijos;
	}
	
	public Integer getNumerodehijos(){
		return numerodehijos;
	}
	
	/**
	 * Code generated by the last saveFaq or saveApartado that created a new record.
	 */
	public Integer getCodigo(){
		return codigo;
	}
	
	public D7Aplicaciones getAplicacionsel(){
		return aplicacionsel;
	}
	
	//Devuelve lista de apartados de faqs
	public List getD7apartados(){
		return d7apartados;
	}		
	
	//Devuelve lista de apartados de fichas
	public List getD7apartadosfichas(){
		return d7apartadosfichas;
	}		
	
	//Devuelve lista de fichas
	public List getD7fichas(){
		return d7fichas;
	}		

	//Devuelve lista de faqs
	public List getD7faqs(){
		return d7faqs;
	}		
	//Devuelve lista para asociar secciones
	public List getSecciones(){
		return secciones;
	}		
	
	
	public List getAplicacionesInformaticos(){
		return aplicacionesInformaticos;
	}
	
	
	public List getAplicacionesInformaticosVigentes(){
		return aplicacionesInformaticosVigentes;
	}
	
	//Devuelve listado de máximos de la aplicación
	public List getAplicacionesMaximos(){
		return aplicacionesMaximos;
	}
	
	
	public List getSeccionesMaximos(){
		return seccionesMaximos;
	}
	
	
	//Devuelve listado de parámetros de la aplicación
	public List getAplicacionesParametros(){
		return aplicacionesParametros;
	}
	
	//Devuelve listado de informáticos
	public List getInformaticos(){
		return informaticos;
	}
	
	public List getPrioridades(){
		return prioridades;
	}
	
	public List getTipoTareas(){
		return tiposTareas;
	}
	
	//Devuelve listado de datos personales creados
	public List getDatosPersonales(){
		return datosPersonales;
	}	
	
	public void setDatos(String[] datos){
		this.datos=datos;
	}
	
	public void setResponsables(String[] responsables){
		this.responsables=responsables;
	}
	
	public void setResponFlag(String responflag){
		this.responflag=responflag;
	}
	
	/**
	 * Single-value priority used by modificarResponsable; setPrioridad(String[]) below sets a
	 * separate array field.
	 */
	public void setPrioridad(String prio){
		this.prio=prio;
	}
	
	public void setAplicacion(String apl){
		this.apl=apl;
	}
	
	public void setResponsablesOp(String ResponsablesOp){
		this.ResponsablesOp=ResponsablesOp;
	}
	/**
	 * Replaces d7apartados with the converted contents of the given object; a null argument
	 * throws.
	 */
	public void setApartados(ApartadosFaqs entrada){
		 this.apartados=entrada;
		 this.d7apartados=apartados.pasarApartados();
	}
	
	/**
	 * Replaces d7fichas with the sheets from the given object.
	 */
	public void setFichas(FichaAplicacion entrada){
		 this.fichas=entrada;
		 this.d7fichas=fichas.pasarFichas();
	}
	
	/**
	 * Replaces d7faqs with the FAQs from the given object.
	 */
	public void setAplfaqs(Faqs entrada){
		 this.aplfaqs=entrada;
		 this.d7faqs=aplfaqs.pasarFaqs();
	}
	
	
	
	/**
	 * Sets each sheet's application code to CodigoAplicacion before saving, so one of the methods
	 * that set that field must run first.
	 */
	public void saveListaFichasdos(Session conn){
		 try{
				if(d7fichas!=null && d7fichas.size()>0){
					for(int i=0; i<d7fichas.size();i++){
					    D7AplicacionesFichas fichaActual = (D7AplicacionesFichas)d7fichas.get(i);
					    fichaActual.setFicaplcod(CodigoAplicacion);
					    saveFicha(conn,fichaActual);
					}
				}
			}catch(Exception e){setErrorMessage("Error al guardar fichas: "+e);}
	}
	
	/**
	 * Saves the sheets with the application codes they already carry.
	 */
	public void saveListaFichas(Session conn){
		 try{
				if(d7fichas!=null && d7fichas.size()>0){
					for(int i=0; i<d7fichas.size();i++){
					    D7AplicacionesFichas fichaActual = (D7AplicacionesFichas)d7fichas.get(i);
					    saveFicha(conn,fichaActual);
					}
				}
			}catch(Exception e){setErrorMessage("Error al guardar fichas: "+e);}
	}

	
	
	/**
	 * Saves groups first, then FAQs, stamping both with CodigoAplicacion and the current system.
	 * saveApartado and saveFaq catch their own errors, so one failure does not stop the loop.
	 */
	public void saveApartadosFaqs(Session conn){
		 try{
				if(d7apartados!=null && d7apartados.size()>0){
					for(int i=0; i<d7apartados.size();i++){
					    D7AplicacionesFaqsGrupos grupoactual = (D7AplicacionesFaqsGrupos)d7apartados.get(i);
					    grupoactual.setFgraplcod(CodigoAplicacion);
					    grupoactual.setFgrsiscod(user.getDatosMenu().idSelected());
					    saveApartado(conn,grupoactual);
					}
				}
				// Unlike the group check, d7faqs is not tested for null; a null list throws here
				// after the groups are already saved.
				if(d7faqs.size()>0){
					for(int i=0; i<d7faqs.size();i++){
					    D7AplicacionesFaqs faqactual = (D7AplicacionesFaqs)d7faqs.get(i);
					    faqactual.setFaqaplcod(CodigoAplicacion);
					    faqactual.setFaqsiscod(user.getDatosMenu().idSelected());
						faqactual.setFaquseralta(user.getIdentificador());
						faqactual.setFaqfecalta(new java.util.Date());
						saveFaq(conn,faqactual);
					    
					}
				}
			}catch(Exception e){setErrorMessage("Error al guardar apartados y faqs: "+e);}
	}
	
	/**
	 * Inserts a new FAQ or updates an existing one, each in its own Hibernate transaction, and
	 * sets a success message when done.
	 */
	public void saveFaq(Session conn,D7AplicacionesFaqs faq){
		String qry="";
		// Decoding runs outside the try, so a malformed escape or a null text throws to the caller
		// before anything is saved.
		faq.setFaqtexto(URLDecoder.decode(faq.getFaqtexto()));
		faq.setFaqasunto(URLDecoder.decode(faq.getFaqasunto()));
		int largo=0;
		try{
			// No code yet: the new code is MAX(FAQ_COD)+1 within the system and application. MAX 7
			// gives 8; with no rows MAX is SQL null, getInt returns 0, and the first code is 1.
			if(faq.getFaqcod()==null){
				int cod=0;
				PreparedStatement pstmt = null;
			    ResultSet rs = null;
			    qry = "SELECT MAX(FAQ_COD) FROM DUMBO.D7_APLICACIONES_FAQS WHERE FAQ_SIS_COD=? AND FAQ_APL_COD=?";
				pstmt = conn.connection().prepareStatement(qry);
				pstmt.setString(1, user.getDatosMenu().idSelected());
				pstmt.setString(2, faq.getFaqaplcod());
				rs = pstmt.executeQuery();
				if (rs.next()){
					// The generated code is also kept in codigo for getCodigo.
					cod = rs.getInt(1)+1;
					codigo=cod;
				    faq.setFaqcod(new Integer(cod));
				}
				rs.close();
				pstmt.close();
				Transaction tx = conn.beginTransaction();
				faq.setFaqsiscod(user.getDatosMenu().idSelected());
				faq.setFaquseralta(user.getIdentificador());
				faq.setFaqfecalta(new java.util.Date());
				conn.save(faq);
				tx.commit();	 
			}else{
				// With a code, the FAQ is loaded by system, application and code. A match gets its
				// subject, text, state, group and order copied over; no match inserts the given
				// FAQ under that code.
				Criteria ct = conn.createCriteria(D7AplicacionesFaqs.class);
				ct = ct.add(Expression.eq("faqsiscod", faq.getFaqsiscod()));
				ct = ct.add(Expression.eq("faqaplcod", faq.getFaqaplcod()));
				ct = ct.add(Expression.sql("faq_cod="+faq.getFaqcod().toString()+" "));
				List l = ct.list();
				if(l!=null&&(l.size())>0){
					Transaction tx = conn.beginTransaction();
					D7AplicacionesFaqs aux=(D7AplicacionesFaqs)l.get(0);
					if(!faq.getFaqcod().equals("")){
				      aux.setFaqasunto(faq.getFaqasunto());
				      aux.setFaqtexto(faq.getFaqtexto());
				      aux.setFaqestado(faq.getFaqestado());
					  aux.setFaqfgrcod(faq.getFaqfgrcod());
					  aux.setFaqorden(faq.getFaqorden());
					  conn.saveOrUpdate(aux);
					  tx.commit();
					}
					
				}else{
					// A group code of 0 means no group and is stored as null. A null group code
					// throws here and ends in the error message.
					if(faq.getFaqfgrcod().equals(new Integer(0))) faq.setFaqfgrcod(null);
					Transaction tx = conn.beginTransaction();
					faq.setFaqsiscod(user.getDatosMenu().idSelected());
					faq.setFaquseralta(user.getIdentificador());
					faq.setFaqfecalta(new java.util.Date());
					conn.save(faq); 
					tx.commit();
				}
				
			}setErrorMessage("Se añadieron los datos correctamente");
		}catch(Exception ex){
			// Reports the exception together with the last SQL text used.
			setErrorMessage("Save faq:"+ex+";"+qry+" largo: "+largo+"");
		}
	}
	
	
	/**
	 * Stores only the description, detail and both URLs on the existing application for the
	 * current system. If no such application exists nothing is saved and no message is set.
	 */
	public void savecabficha(Session conn,D7Aplicaciones apli){
		try{
			// When decoding fails, the fallback drops characters at or above 128 plus CR and LF,
			// removes the literal sequence %uF0B7 and tries again. If that also fails the stripped
			// text is kept; for example "a%zz" is stored unchanged as "a%zz".
			apli.setAplDetalle(URLDecoder.decode(apli.getAplDetalle()));
		}
		catch(Exception ex){
			// aux collects the kept characters; aux2 collects character codes and is not used
			// afterwards.
			String aux="";
			String aux2="'";
			for(int x=0;x<apli.getAplDetalle().length();x++){
				if(apli.getAplDetalle().charAt(x)<128&&apli.getAplDetalle().charAt(x)!='\r'&&apli.getAplDetalle().charAt(x)!='\n')aux+=apli.getAplDetalle().charAt(x);
				aux2+=(int)(apli.getAplDetalle().charAt(x));aux2+="\' \'";
			}
			aux=aux.replaceAll("%uF0B7","");
			try{
				apli.setAplDetalle(URLDecoder.decode(aux));
			}catch(Exception ex2){
				apli.setAplDetalle(aux);
			}
		}
		// Same decode and fallback sequence, applied to the description.
		try{
			apli.setAplDescrip(URLDecoder.decode(apli.getAplDescrip()));
		}
		catch(Exception ex){
			String aux="";
			String aux2="'";
			for(int x=0;x<apli.getAplDescrip().length();x++){
				if(apli.getAplDescrip().charAt(x)<128&&apli.getAplDescrip().charAt(x)!='\r'&&apli.getAplDescrip().charAt(x)!='\n')aux+=apli.getAplDescrip().charAt(x);
				aux2+=(int)(apli.getAplDescrip().charAt(x));aux2+="\' \'";
			}
			aux=aux.replaceAll("%uF0B7","");
			try{
				apli.setAplDescrip(URLDecoder.decode(aux));
			}catch(Exception ex2){
				apli.setAplDescrip(aux);
			}
		}
		try{
			Criteria ct = conn.createCriteria(D7Aplicaciones.class);
			ct = ct.add(Expression.eq("AplSisCod", user.getDatosMenu().idSelected()));
			ct = ct.add(Expression.eq("AplCod", apli.getAplCod()));
			List l = ct.list();
			// Changes go on the loaded entity, so columns not copied here keep their stored
			// values.
			if(l!=null&&(l.size())>0){
				Transaction tx = conn.beginTransaction();
				D7Aplicaciones aux=(D7Aplicaciones)l.get(0);
				aux.setAplDescrip(apli.getAplDescrip());
				aux.setAplDetalle(apli.getAplDetalle());
				aux.setUrl(apli.getUrl());
				aux.setUrlinfo(apli.getUrlinfo());
				conn.saveOrUpdate(aux);
				tx.commit();
			}
			
		}catch(Exception ex){
			setErrorMessage("Save Cabecera Ficha:"+ex+"");
		}
	}
	
	
	/**
	 * Non-empty text inserts or updates the sheet for its system, application and section code.
	 * Empty text deletes the stored row instead, so clearing a sheet's text removes it.
	 */
	public void saveFicha(Session conn,D7AplicacionesFichas ficha){
		String qry="";
		try{
			ficha.setFicapftexto(URLDecoder.decode(ficha.getFicapftexto())); 
		}
		catch(Exception ex){
			String aux="";
			String aux2="'";
			for(int x=0;x<ficha.getFicapftexto().length();x++){
				if(ficha.getFicapftexto().charAt(x)<128&&ficha.getFicapftexto().charAt(x)!='\r'&&ficha.getFicapftexto().charAt(x)!='\n')aux+=ficha.getFicapftexto().charAt(x);
				aux2+=(int)(ficha.getFicapftexto().charAt(x));aux2+="\' \'";
			}
			aux=aux.replaceAll("%uF0B7","");
			try{
				ficha.setFicapftexto(URLDecoder.decode(aux));
			}catch(Exception ex2){
				ficha.setFicapftexto(aux);
			}
		}
		// largo stays 0; the error text built below does not include it.
		int largo=0;
		try{
			// Non-empty after decoding: a match on system, application and section code is updated
			// and stamped with the current date, otherwise the sheet is inserted.
			if(ficha.getFicapftexto()!=null&&ficha.getFicapftexto().length()>0){
				Criteria ct = conn.createCriteria(D7AplicacionesFichas.class);
				ct = ct.add(Expression.eq("ficsiscod", ficha.getFicsiscod()));
				ct = ct.add(Expression.eq("ficaplcod", ficha.getFicaplcod()));
				// The section code is written into the SQL text; getFicapfcod must be non-null.
				ct = ct.add(Expression.sql("fic_apf_cod="+ficha.getFicapfcod().toString()+" "));
				List l = ct.list();
				if(l!=null&&(l.size())>0){
					qry="ya existe";
					Transaction tx = conn.beginTransaction();
					D7AplicacionesFichas aux=(D7AplicacionesFichas)l.get(0);
					aux.setFicsiscod(ficha.getFicsiscod());
					aux.setFicaplcod(ficha.getFicaplcod());
					aux.setFicapfcod(ficha.getFicapfcod());
					aux.setFicapftexto(ficha.getFicapftexto());
					aux.setFicseccod(ficha.getFicseccod());
					aux.setFicfecactualiza(new java.util.Date());
					conn.saveOrUpdate(aux);
					tx.commit();
				}else{
					qry="no existe";
					Transaction tx = conn.beginTransaction();
					ficha.setFicfecactualiza(new java.util.Date());
					conn.save(ficha); 
					tx.commit();
				}
			}else{
				// Empty text: the matching row, if any, is deleted in its own transaction; the
				// messages set along the way are replaced as the steps run.
				Criteria ct = conn.createCriteria(D7AplicacionesFichas.class);
				ct = ct.add(Expression.eq("ficsiscod", ficha.getFicsiscod()));
				ct = ct.add(Expression.eq("ficaplcod", ficha.getFicaplcod()));
				ct = ct.add(Expression.eq("ficapfcod", ficha.getFicapfcod()));
				setErrorMessage("se va ha eliminar");
				List l = ct.list();
				if(l!=null&&(l.size())>0){
					setErrorMessage("se elimina uno");
					Transaction tx = conn.beginTransaction();
					conn.delete(l.get(0));
					tx.commit();
				}
				
			}
			
		}catch(Exception ex){
			// The message shows the text, the section code and qry, which says whether a row
			// existed.
			setErrorMessage("Save ficha:"+ficha.getFicapftexto()+"acon apli:"+ficha.getFicapfcod()+"' contexto:'"+qry);
		}
	}
	
	
	/**
	 * Null-safe equality: two nulls count as the same code.
	 */
	private static boolean mismoCodigo(Object a, Object b){
		return a==null ? b==null : a.equals(b);
	}
	
	/**
	 * Renumbers faq_orden around a move, with auxiliar at the old position and grupo at the
	 * target, all in one transaction. Across groups, later FAQs in the old group move down by one
	 * and FAQs at or after the target in the new group move up by one.
	 */
	public void modificarorden(Session conn, D7AplicacionesFaqs auxiliar,D7AplicacionesFaqs grupo){
		String qry="";
		try{
			Criteria ct = conn.createCriteria(D7AplicacionesFaqs.class);
			Transaction tx = conn.beginTransaction();
			// Different group codes mean a move to another group; equal codes mean a reorder
			// inside one group.
			if(!mismoCodigo(auxiliar.getFaqfgrcod(), grupo.getFaqfgrcod())){
				ct = ct.add(Expression.eq("faqsiscod", auxiliar.getFaqsiscod()));
				ct = ct.add(Expression.eq("faqaplcod", auxiliar.getFaqaplcod()));
				ct = ct.add(Expression.eq("faqfgrcod", auxiliar.getFaqfgrcod()));
				ct = ct.add(Expression.sql("faq_orden>"+auxiliar.getFaqorden().toString()+" "));
				List l = ct.list();
				for(int i=0; i<l.size();i++){
					D7AplicacionesFaqs aux=(D7AplicacionesFaqs)l.get(i);
				    aux.setFaqorden(new Integer(((aux.getFaqorden().intValue())-1) ));
				    conn.saveOrUpdate(aux);
				}ct = conn.createCriteria(D7AplicacionesFaqs.class);
				// Target group: every FAQ at or after the target order moves up by one to make
				// room.
				ct = ct.add(Expression.eq("faqsiscod", grupo.getFaqsiscod()));
				ct = ct.add(Expression.eq("faqaplcod", grupo.getFaqaplcod()));
				ct = ct.add(Expression.eq("faqfgrcod", grupo.getFaqfgrcod()));
				ct = ct.add(Expression.sql("faq_orden>="+grupo.getFaqorden().toString()+" "));
				l = ct.list();
				for(int i=0; i<l.size();i++){
					D7AplicacionesFaqs aux=(D7AplicacionesFaqs)l.get(i);
				    aux.setFaqorden(new Integer(((aux.getFaqorden().intValue())+1) ));
				    conn.saveOrUpdate(aux);
				}
			}else{
				// Moving earlier, old 5 to target 2: rows 2..5 move up to 3..6, including the
				// moved row itself.
				if(auxiliar.getFaqorden().intValue()>grupo.getFaqorden().intValue()){
					ct = ct.add(Expression.eq("faqsiscod", auxiliar.getFaqsiscod()));
					ct = ct.add(Expression.eq("faqaplcod", auxiliar.getFaqaplcod()));
					ct = ct.add(Expression.eq("faqfgrcod", auxiliar.getFaqfgrcod()));
					ct = ct.add(Expression.sql("faq_orden>="+grupo.getFaqorden().toString()+" AND faq_orden<="+auxiliar.getFaqorden().toString()+" "));
					List l = ct.list();
					for(int i=0; i<l.size();i++){
						D7AplicacionesFaqs aux=(D7AplicacionesFaqs)l.get(i);
					    aux.setFaqorden(new Integer(((aux.getFaqorden().intValue())+1) ));
					    conn.saveOrUpdate(aux);
					}
				}ct = conn.createCriteria(D7AplicacionesFaqs.class);
				// Moving later, old 2 to target 5: rows 2..5 move down to 1..4. When moving
				// earlier this range is empty because target < old.
				ct = ct.add(Expression.eq("faqsiscod", grupo.getFaqsiscod()));
				ct = ct.add(Expression.eq("faqaplcod", grupo.getFaqaplcod()));
				ct = ct.add(Expression.eq("faqfgrcod", grupo.getFaqfgrcod()));
				ct = ct.add(Expression.sql("faq_orden<="+grupo.getFaqorden().toString()+" AND faq_orden>="+auxiliar.getFaqorden().toString()+" "));
				List l = ct.list();
				for(int i=0; i<l.size();i++){
					D7AplicacionesFaqs aux=(D7AplicacionesFaqs)l.get(i);
				    aux.setFaqorden(new Integer(((aux.getFaqorden().intValue())-1) ));
				    conn.saveOrUpdate(aux);}
			}
			// A single commit covers every shifted row.
			tx.commit();
		}
		catch(Exception ex){
			setErrorMessage("Modifica orden faq:"+ex+";"+qry+"");
		}
	}
	
	/**
	 * Same renumbering as modificarorden, applied to FAQ groups inside their parent group
	 * (fgrfgrcod) using fgr_orden.
	 */
	public void modificarordenApart(Session conn, D7AplicacionesFaqsGrupos auxiliar,D7AplicacionesFaqsGrupos grupo){
		String qry="";
		try{
			Criteria ct = conn.createCriteria(D7AplicacionesFaqsGrupos.class);
			Transaction tx = conn.beginTransaction();
			// Equal parent-group codes, both null included, mean a reorder within the same parent.
			if(!mismoCodigo(auxiliar.getFgrfgrcod(), grupo.getFgrfgrcod())){
				ct = ct.add(Expression.eq("fgrsiscod", auxiliar.getFgrsiscod()));
				ct = ct.add(Expression.eq("fgraplcod", auxiliar.getFgraplcod()));
				ct = ct.add(Expression.eq("fgrfgrcod", auxiliar.getFgrfgrcod()));
				ct = ct.add(Expression.sql("fgr_orden>"+auxiliar.getFgrorden().toString()+" "));
				List l = ct.list();
				for(int i=0; i<l.size();i++){
					D7AplicacionesFaqsGrupos aux=(D7AplicacionesFaqsGrupos)l.get(i);
				    aux.setFgrorden(new Integer(((aux.getFgrorden().intValue())-1) ));
				    conn.saveOrUpdate(aux);
				}ct = conn.createCriteria(D7AplicacionesFaqsGrupos.class);
				ct = ct.add(Expression.eq("fgrsiscod", grupo.getFgrsiscod()));
				ct = ct.add(Expression.eq("fgraplcod", grupo.getFgraplcod()));
				ct = ct.add(Expression.eq("fgrfgrcod", grupo.getFgrfgrcod()));
				ct = ct.add(Expression.sql("fgr_orden>="+grupo.getFgrorden().toString()+" "));
				l = ct.list();
				for(int i=0; i<l.size();i++){
					D7AplicacionesFaqsGrupos aux=(D7AplicacionesFaqsGrupos)l.get(i);
				    aux.setFgrorden(new Integer(((aux.getFgrorden().intValue())+1) ));
				    conn.saveOrUpdate(aux);
				}
			}else{
				// Moving earlier shifts [target, old] up by one; the following block shifts [old,
				// target] down by one, and that range is empty in this case.
				if(auxiliar.getFgrorden().intValue()>grupo.getFgrorden().intValue()){
					ct = ct.add(Expression.eq("fgrsiscod", auxiliar.getFgrsiscod()));
					ct = ct.add(Expression.eq("fgraplcod", auxiliar.getFgraplcod()));
					ct = ct.add(Expression.eq("fgrfgrcod", auxiliar.getFgrfgrcod()));
					ct = ct.add(Expression.sql("fgr_orden>="+grupo.getFgrorden().toString()+" AND fgr_orden<="+auxiliar.getFgrorden().toString()+" "));
					List l = ct.list();
					for(int i=0; i<l.size();i++){
						D7AplicacionesFaqsGrupos aux=(D7AplicacionesFaqsGrupos)l.get(i);
					    aux.setFgrorden(new Integer(((aux.getFgrorden().intValue())+1) ));
					    conn.saveOrUpdate(aux);
					}
				}ct = conn.createCriteria(D7AplicacionesFaqsGrupos.class);
				ct = ct.add(Expression.eq("fgrsiscod", grupo.getFgrsiscod()));
				ct = ct.add(Expression.eq("fgraplcod", grupo.getFgraplcod()));
				ct = ct.add(Expression.eq("fgrfgrcod", grupo.getFgrfgrcod()));
				ct = ct.add(Expression.sql("fgr_orden<="+grupo.getFgrorden().toString()+" AND fgr_orden>="+auxiliar.getFgrorden().toString()+" "));
				List l = ct.list();
				for(int i=0; i<l.size();i++){
					D7AplicacionesFaqsGrupos aux=(D7AplicacionesFaqsGrupos)l.get(i);
				    aux.setFgrorden(new Integer(((aux.getFgrorden().intValue())-1) ));
				    conn.saveOrUpdate(aux);}
			}
			tx.commit();
		}
		catch(Exception ex){
			setErrorMessage("Modifica orden Apartado:"+ex+";"+qry+"");
		}
	}
	
	/**
	 * Inserts a new group or updates an existing one. Decoding runs before the try, so a decode
	 * failure reaches the caller.
	 */
	public void saveApartado(Session conn,D7AplicacionesFaqsGrupos grupo){
		String qry="";
		String salida ="";
		// Prints the raw and decoded text to standard output.
		System.out.println(grupo.getFgrtexto());
		System.out.println(java.net.URLDecoder.decode(grupo.getFgrtexto()));
		grupo.setFgrtexto(java.net.URLDecoder.decode(grupo.getFgrtexto()));
		try{
			// A new group gets MAX(FGR_COD)+1 within the system and application, or 1 when none
			// exist, and that code is also kept in codigo.
			if(grupo.getFgrcod()==null){
				int cod=0;
				PreparedStatement pstmt = null;
			    ResultSet rs = null;
			    qry = "SELECT MAX(FGR_COD) FROM DUMBO.D7_APLICACIONES_FAQS_GRUPOS WHERE FGR_SIS_COD=? AND FGR_APL_COD=?";
				pstmt = conn.connection().prepareStatement(qry);
				pstmt.setString(1, user.getDatosMenu().idSelected());
				pstmt.setString(2, grupo.getFgraplcod());
				rs = pstmt.executeQuery();
				if (rs.next()){
					cod = rs.getInt(1)+1;
					codigo=cod;
				    grupo.setFgrcod(new Integer(cod));
				}
				rs.close();
				pstmt.close();
				grupo.setFgrsiscod(user.getDatosMenu().idSelected());
				Transaction tx = conn.beginTransaction();
				conn.save(grupo);
				tx.commit();
				 
			}else{
				Criteria ct = conn.createCriteria(D7AplicacionesFaqsGrupos.class);
				ct = ct.add(Expression.eq("fgrsiscod", grupo.getFgrsiscod()));
				ct = ct.add(Expression.eq("fgraplcod", grupo.getFgraplcod()));
				ct = ct.add(Expression.sql(" fgr_cod="+grupo.getFgrcod().toString()+" "));
				List l = ct.list();
				if(l!=null&&(l.size())>0){
					Transaction tx = conn.beginTransaction();
					D7AplicacionesFaqsGrupos aux=(D7AplicacionesFaqsGrupos)l.get(0);
					if(!grupo.getFgrcod().equals("")){
					  aux.setFgrestado(grupo.getFgrestado());
					  
					  // Un apartado con faqs o apartados vigentes no puede pasar a no vigente
					  if(aux.getFgrestado().equals("N")){
						  
						  Criteria ct3 = conn.createCriteria(D7AplicacionesFaqsGrupos.class);
						  ct3 = ct3.add(Expression.eq("fgrfgrcod", grupo.getFgrcod()));
					      ct3 = ct3.add(Expression.eq("fgraplcod", grupo.getFgraplcod()));
					      ct3 = ct3.add(Expression.eq("fgrsiscod", grupo.getFgrsiscod()));
					      ct3 = ct3.add(Expression.eq("fgrestado", "V"));
						  List l3 = ct3.list();
						  
						  Criteria ct2 = conn.createCriteria(D7AplicacionesFaqs.class);
						  ct2 = ct2.add(Expression.eq("faqfgrcod", grupo.getFgrcod()));
					      ct2 = ct2.add(Expression.eq("faqaplcod", grupo.getFgraplcod()));
					      ct2 = ct2.add(Expression.eq("faqsiscod", grupo.getFgrsiscod()));
					      ct2 = ct2.add(Expression.eq("faqestado", "V"));
						  List l2 = ct2.list();
						  
						  // Any vigente child group or FAQ forces the state back to "V" and sets a
						  // warning, which the success text is then appended to.
						  if((l3!=null&&(l3.size())>0)||(l2!=null&&(l2.size())>0)){
							  setErrorMessage("Apartado matiene estado a vigente por tener faqs o apartados vigentes. ");
							  aux.setFgrestado("V");
						  }
					  }
					  
					// Parent, order and text are copied whether or not the state change was
					// refused.
					aux.setFgrfgrcod(grupo.getFgrfgrcod());
					aux.setFgrorden(grupo.getFgrorden());
					aux.setFgrtexto(grupo.getFgrtexto());   
					
					  conn.saveOrUpdate(aux);
					  tx.commit();
					}
				}else{
					// A parent code of 0 means top level and is stored as null; a null parent
					// throws and ends in the error message.
					if(grupo.getFgrfgrcod().equals(new Integer(0))) grupo.setFgrfgrcod(null);
					Transaction tx = conn.beginTransaction();
					conn.save(grupo); 
					tx.commit();
				}
			}setErrorMessage(getErrorMessage() + "  Se añadieron los datos correctamente");
		}catch(Exception ex){
			setErrorMessage("Save Apartado:"+ex+";"+qry);
		}
	}
	
	 /**
	  * Creates the application, its parameters, its maximums and its responsible technicians in
	  * one Hibernate transaction. The helpers throw instead of catching, so any failure rolls
	  * everything back. Requires responsables, priCod, ttarCod and maxdias to be set; TiposTar may
	  * be null.
	  */
	 public void saveAplicacion(Session conn, D7Aplicaciones apli) {
	   apli.setAplSisCod(user.getDatosMenu().idSelected());
	   this.CodigoAplicacion=apli.getAplCod();
	   this.CodigoSeccion = apli.getAplSecCod();
	   this.aplicacion= apli;
	   D7AplicacionesInformaticos ai=null;
	   Transaction tx = null;
	   try{
	     tx=conn.beginTransaction();
		 conn.save(aplicacion);
		 
		 saveAplicacionParametros(conn);
		 saveAplicacionMaximos(conn);
		 // Responsible technicians get priorities from their position in the array: ["X","Y"]
		 // gives X priority 1 and Y priority 2.
		 for (int i=0;i<responsables.length;i++){
		   ai=new D7AplicacionesInformaticos();
		   ai.setAinSisCod(user.getDatosMenu().idSelected());
		   ai.setAinAplCod(this.CodigoAplicacion);
		   ai.setAinInfCod(responsables[i]);
		   ai.setAinResponsable("Y");
		   int index =i+1;
		   ai.setAinPrioridad(new Integer(index));
		   saveInformaticoAplicacion(conn,ai);
		 }
		 // Clears the working fields only after a successful commit.
		 tx.commit();
		 ai=null;
		 aplicacion=null;
		 setErrorMessage("La aplicación ha sido creada correctamente."); 
	    }catch(Exception ex){
		 // Rolls back the whole creation and shows the exception text.
		 tx.rollback();
		 setErrorMessage(ex.toString());
	    }
      }
	 
	 /**
	  * Updates the application in one transaction. It optionally moves or deletes the parent
	  * application's non-responsible technicians, and optionally copies the section to its
	  * children.
	  */
	 public void updateAplicacion(Session conn, D7Aplicaciones apli) {
		 this.CodigoAplicacion=apli.getAplCod();  
		 apli.setAplSisCod(user.getDatosMenu().idSelected());
		 Transaction tx=null;
		 try{
		   tx=conn.beginTransaction();
		   // The technicians are loaded from apli.getAplPadreAplCod(), the parent, not from the
		   // application being updated.
		   if(this.ResponsablesOp!=null){	
			    Query q = conn.createQuery(getQuery("AplicacionesInformaticosNoResponsables"));
				q = q.setString("sist", user.getDatosMenu().idSelected());
				q = q.setString("cod", apli.getAplPadreAplCod());
				List aplicacionesInformaticosEliminar=q.list();				
				// "Traspasar" deletes each parent link, then saves it again with this
				// application's code, flushing after every step so the delete and the save do not
				// clash.
				if(ResponsablesOp.equals("Traspasar")){
				  	for(int i=0; i<aplicacionesInformaticosEliminar.size();i++){
				  		conn.delete((D7AplicacionesInformaticos)aplicacionesInformaticosEliminar.get(i));
				  		conn.flush();
				  	} 
				  	for(int i=0;i<aplicacionesInformaticosEliminar.size();i++){
						D7AplicacionesInformaticos ai=(D7AplicacionesInformaticos)aplicacionesInformaticosEliminar.get(i);
						ai.setAinAplCod(apli.getAplCod());
						conn.saveOrUpdate(ai);
						conn.flush();
						
					}
				}if(ResponsablesOp.equals("Eliminar")){
				   for(int i=0; i<aplicacionesInformaticosEliminar.size();i++){
				     conn.delete((D7AplicacionesInformaticos)aplicacionesInformaticosEliminar.get(i));
				   }
				  	
				}
			}
			// Child applications come from QueryAplicacionesHijas and each takes the parent's
			// section code.
			if(this.modifica){
				 this.QueryAplicacionesHijas(conn,apli);
				
		  	   if(!aplicacionesHijas.isEmpty()){
		  	   for(int i=0; i<aplicacionesHijas.size();i++){
		  		   D7Aplicaciones ap = (D7Aplicaciones)aplicacionesHijas.get(i);
		  		   ap.setAplSecCod(apli.getAplSecCod());
		  		   conn.save(ap);
		  	   }
		  	} 
	    }
	      // Runs last, so the application row is written after the technician and child changes in
	      // the same commit.
	      conn.update(apli);
	      tx.commit();
	      setErrorMessage("La aplicación ha sido modificada correctamente.");
    }catch(Exception ex){ tx.rollback();System.out.println(ex); setErrorMessage("Error al actualizar aplicación");}
   }
	 
	 /**
	  * Refuses when the application has tasks. Otherwise it deletes the technician links,
	  * parameters, maximums and the application, committing each delete on its own, then removes
	  * the gestor profile where it is no longer needed.
	  */
	 public void removeAplicacion(Session conn, D7Aplicaciones apli) {
       this.QueryTareas(conn,apli);
	   // Tareas comes from the QueryTareas call just above.
	   if(this.Tareas.isEmpty()){
	    this.QueryAplicaciones(conn,apli);
	    try{
     	 // Cleared first so that a failed query leaves null, which triggers the early return.
     	 this.aplicacionesInformaticos = null;
     	 this.QueryAplicacionesInformaticos(conn, apli);
     	 if (this.aplicacionesInformaticos == null) return;
	     if(!aplicacionesInformaticos.isEmpty()){
	       Iterator it = aplicacionesInformaticos.iterator();
	        while(it.hasNext()){
	    	 conn.delete((D7AplicacionesInformaticos)it.next());
	    	 conn.flush();
	    	 conn.connection().commit();
	       }	      
	     }
	     this.aplicacionesParametros = null;
	     // QueryAplicacionesParametros and QueryAplicacionesMaximos first insert any missing rows;
	     // those rows are then deleted in the loops below.
	     this.QueryAplicacionesParametros(conn,apli);
	     if (this.aplicacionesParametros == null) return;
	     if(!aplicacionesParametros.isEmpty()){
	        Iterator it = aplicacionesParametros.iterator();
	        while(it.hasNext()){
	    	  conn.delete((D7AplicacionesParametros)it.next());
	    	  conn.flush();
	    	  conn.connection().commit();
	        }
	     }
	     this.aplicacionesMaximos = null;
	     this.QueryAplicacionesMaximos(conn,apli);
	     if (this.aplicacionesMaximos == null) return;
	     if(!aplicacionesMaximos.isEmpty()){
	       Iterator it = aplicacionesMaximos.iterator();
	         while(it.hasNext()){
	    	   conn.delete((D7AplicacionesMaximos)it.next());
	    	   conn.flush();
	    	   conn.connection().commit();
	         }
	      }
	     // Takes the first row loaded by QueryAplicaciones; an empty list throws
	     // IndexOutOfBoundsException, which has its own message.
	     aplicacion=(D7Aplicaciones)aplicaciones.get(0);
	     conn.delete(aplicacion);
	     conn.flush();
	     conn.connection().commit();
	     
	     // Profile cleanup runs after the links are gone, so eliminaPerfilGestor no longer counts
	     // this application.
	     if(!aplicacionesInformaticos.isEmpty()){
	    	 Iterator it = aplicacionesInformaticos.iterator();
	         while(it.hasNext()){
	          this.eliminaPerfilGestor(conn, (D7AplicacionesInformaticos) it.next());
             }
	     }
	     aplicaciones.remove(aplicacion);
	     prioridades=null;
	     tiposTareas=null;
	     setErrorMessage("La aplicación ha sido eliminada correctamente.");
	    }catch(IndexOutOfBoundsException nex){
	    	setErrorMessage("No se puede eliminar una Aplicacion que no existe (ERROR al Recargar)");
	    }catch(Exception ex){
	    	setErrorMessage("exception: "+ex) ;
	    }
	   }else
	      setErrorMessage("No se puede eliminar la Aplicación porque tiene alguna TAREA asociada");
	   }
	 
	//METODO PARA CAMBIAR EL ESTADO A UNA APLICACION
	 public void changeState(Session conn,D7Aplicaciones apli){
		// Reloads the application and toggles its state: "V" becomes "N", and any other value
		// becomes "V". The get(0) runs outside the try, so a missing application throws to the
		// caller.
		apli.setAplSisCod(user.getDatosMenu().idSelected());
		aplicacion = apli;
		this.QueryAplicaciones(conn,apli);
		aplicacion=(D7Aplicaciones)aplicaciones.get(0);
		try{
			if(aplicacion.getAplEstado().equals("V")){
				aplicacion.setAplEstado("N");
			}else{
			    aplicacion.setAplEstado("V");
			}
			conn.update(aplicacion);
			conn.flush();
			conn.connection().commit();
			aplicaciones.remove(aplicacion);
			// Loads pending tasks after the state change to decide whether to warn.
			this.QueryTareasPendientes(conn,apli);
			setErrorMessage("Se ha realizado el cambio de estado correctamente");
			// Switching to "N" while tasks are pending replaces the success message with a
			// warning.
			if(!Tareas.isEmpty()&&(aplicacion.getAplEstado()).equals("N"))
			setErrorMessage("¡Atención!, la aplicación a la que cambió el estado "+
					"tiene tareas pendientes.");
		}catch(Exception ex){ setErrorMessage("Error al cambiar estado"); }

	 }
	 
	 //METODO PARA ASOCIAR UN INFORMATICO
	 public void saveInformaticoAplicacion(Session conn, D7AplicacionesInformaticos infApli)
	  throws Exception{
		 // Fills in the system and, when missing, CodigoAplicacion, then saves without committing,
		 // leaving that to the caller's transaction. Any error is rethrown as an Exception so
		 // saveAplicacion rolls back.
		 infApli.setAinSisCod(user.getDatosMenu().idSelected());
		 if(infApli.getAinAplCod()==null)
		 infApli.setAinAplCod(this.CodigoAplicacion );
		 try{
			conn.save(infApli);
			// A responsible ("Y") link also gives the technician the gestor profile when they do
			// not already have it; a null flag throws.
			if(infApli.getAinResponsable().equals("Y")){
				Query q = conn.createQuery(getQuery("PerfilGestorInformatico"));
			    q = q.setString("sist", user.getDatosMenu().idSelected());
			    q = q.setString("inf", infApli.getAinInfCod());
			    q = q.setString("cod", codigoGestor);
			    List perfiles=q.list();
			    if(perfiles.size()==0){    
			  	   D7InformaticosPerfiles ip = new D7InformaticosPerfiles();
			  	   ip.setIpeInfCod(infApli.getAinInfCod());
			  	   ip.setIpePerCod(codigoGestor);
			  	   ip.setIpeSisCod(user.getDatosMenu().idSelected());
			  	   conn.save(ip);
			    }     
			}
		 }catch(Exception ex){
			throw new Exception("Error al asociar informáticos: "+ex);
		 }
		 infApli = null;
	 }
	 
	 
	 /**
	  * Inserts the link with save and commits on the JDBC connection, then grants the gestor
	  * profile the same way. Errors only set a message.
	  */
	 public void updateInformaticoAplicacion(Session conn, D7AplicacionesInformaticos infApli){
		 infApli.setAinSisCod(user.getDatosMenu().idSelected());
		 if(infApli.getAinAplCod()==null)
		 infApli.setAinAplCod(this.CodigoAplicacion );
		 try{
		    conn.save(infApli);
		    conn.flush();
		    conn.connection().commit();
		 
			if(infApli.getAinResponsable().equals("Y")){
		       Query q = conn.createQuery(getQuery("PerfilGestorInformatico"));
		       q = q.setString("sist", user.getDatosMenu().idSelected());
		       q = q.setString("inf", infApli.getAinInfCod());
		       q = q.setString("cod", codigoGestor);
		       List perfiles=q.list();
		       if(perfiles.size()==0){
			        D7InformaticosPerfiles ip = new D7InformaticosPerfiles();
			  	    ip.setIpeInfCod(infApli.getAinInfCod());
			  	    ip.setIpePerCod(codigoGestor);
			  	    ip.setIpeSisCod(user.getDatosMenu().idSelected());
			  	    conn.save(ip);
			  	    conn.flush();
			  	    conn.connection().commit();
		        }   
			}
		 infApli=null;
		 }catch(Exception ex){
			setErrorMessage("No se pudo asociar el informático a la aplicación. Compruebe los "+
			"datos introducidos");
		}
	}
	 
	 /**
	  * Builds a detached link from Codigo and the fields apl, prio and responflag, then updates
	  * it. setAplicacion, setPrioridad(String) and setResponFlag must run first.
	  */
	 public void modificarResponsable(Session conn, String Codigo ){
		 D7AplicacionesInformaticos ai=new D7AplicacionesInformaticos();
		 try{
		   ai.setAinSisCod(user.getDatosMenu().idSelected());
		   ai.setAinInfCod(Codigo);
		   // An empty prio stores a null priority; non-numeric text throws NumberFormatException
		   // and ends in the error message.
		   if(this.prio.length()==0)ai.setAinPrioridad(null);
		   else  ai.setAinPrioridad(new Integer(this.prio));
		   ai.setAinResponsable(this.responflag);
		   ai.setAinAplCod(this.apl);	   
		   conn.update(ai);
		   conn.flush();
		   conn.connection().commit();
		   
		   // Becoming responsible also adds the gestor profile when it is missing.
		   if(this.responflag.equals("Y")){
		       Query q = conn.createQuery(getQuery("PerfilGestorInformatico"));
		       q = q.setString("sist", user.getDatosMenu().idSelected());
		       q = q.setString("inf", Codigo);
		       q = q.setString("cod", codigoGestor);
		       List perfiles=q.list();
		       if(perfiles.size()==0){
			        D7InformaticosPerfiles ip = new D7InformaticosPerfiles();
			  	    ip.setIpeInfCod(Codigo);
			  	    ip.setIpePerCod(codigoGestor);
			  	    ip.setIpeSisCod(user.getDatosMenu().idSelected());
			  	    conn.save(ip);
			  	    conn.flush();
			  	    conn.connection().commit();
		        }   
			}
		   
		 }catch(Exception ex){
			 setErrorMessage("No se pudo modificar el responsable");
			 System.out.println(ex);
		 }
		  
	 }
	 
	 /**
	  * Deletes a FAQ group only when it has no child groups and no FAQs, whatever their state.
	  */
	 public void removeApartado(Session conn,D7AplicacionesFaqsGrupos al){
		try{
			  Criteria ct = conn.createCriteria(D7AplicacionesFaqsGrupos.class);
				
				ct = ct.add(Expression.eq("fgrfgrcod", al.getFgrcod()));
				ct = ct.add(Expression.eq("fgraplcod", al.getFgraplcod()));
				ct = ct.add(Expression.eq("fgrsiscod", al.getFgrsiscod()));
				List l = ct.list();
				
				Criteria ct2 = conn.createCriteria(D7AplicacionesFaqs.class);
				ct2 = ct2.add(Expression.eq("faqfgrcod", al.getFgrcod()));
				ct2 = ct2.add(Expression.eq("faqaplcod", al.getFgraplcod()));
				ct2 = ct2.add(Expression.eq("faqsiscod", al.getFgrsiscod()));
				List l2 = ct2.list();
				
		 // Any child blocks the delete and only sets a message.
		 if((l!=null && l.size()>0) || (l2!=null && l2.size()>0)){
			 setErrorMessage("Apartado Contine hijos");
			 
		 }else{
			  Criteria ct3 = conn.createCriteria(D7AplicacionesFaqsGrupos.class);
			  ct3 = ct3.add(Expression.eq("fgrsiscod", al.getFgrsiscod()));
			  ct3 = ct3.add(Expression.eq("fgraplcod", al.getFgraplcod()));
			  ct3 = ct3.add(Expression.eq("fgrcod", al.getFgrcod()));
			  List l3 = ct3.list();
			  if(l3!=null&&(l3.size())>0){
					Transaction tx = conn.beginTransaction();
					conn.delete(l3.get(0));
					tx.commit();
			  }
			  
			  setErrorMessage("Apartado Eliminado correctamente");
			  
		 }
		}catch(Exception ex){
			setErrorMessage("Eliminar Apartado: "+ex);
		}
	 }
	 /**
	  * Deletes the matching FAQ. The success message is set even when no row matched.
	  */
	 public void removeFaq(Session conn,D7AplicacionesFaqs al){
		try{
			  Criteria ct = conn.createCriteria(D7AplicacionesFaqs.class);
			  ct = ct.add(Expression.eq("faqsiscod", al.getFaqsiscod()));
			  ct = ct.add(Expression.eq("faqaplcod", al.getFaqaplcod()));
			  ct = ct.add(Expression.eq("faqcod", al.getFaqcod()));
			  List l = ct.list();
			  if(l!=null&&(l.size())>0){
					Transaction tx = conn.beginTransaction();
					conn.delete(l.get(0));
					tx.commit();
			}
			  
	      setErrorMessage("Faq Eliminada correctamente");
			 
	    }catch(Exception ex){
		     setErrorMessage("Eliminar Faqs: "+ex);
	    }
	 }
	 
	 //MÉTODO PARA ELIMINAR LA RELACIÓN DE UN INFORMÁTICO CON UNA APLICACIÓN
	 public void removeInformaticoAplicacion(Session conn,D7AplicacionesInformaticos infApli){
		 // Deletes the link, commits, then checks whether the technician still needs the gestor
		 // profile.
		 infApli.setAinSisCod(user.getDatosMenu().idSelected());
		 try{
			conn.delete(infApli);
			conn.flush();
			conn.connection().commit();
			this.eliminaPerfilGestor(conn, infApli);
			infApli = null;
		 }catch(Exception ex){setErrorMessage("No se pudo eliminar la aplicación");}
	 } 
	 
	 /**
	  * Removes the gestor profile only when the technician is responsible for no section and no
	  * application and holds a number of profiles other than one. Example: no responsibilities and
	  * two profiles including gestor removes gestor; exactly one profile is left alone.
	  */
	 public void eliminaPerfilGestor(Session conn, D7AplicacionesInformaticos infApli){
		 List seccionesRespon=null;
		 List aplicacionesRespon=null;
		 List perfilesRespon=null;
		 try{
		 Query q1 =conn.createQuery(getQuery("CompruebaResponsableSeccion"));
		 q1 = q1.setString("sist", user.getDatosMenu().idSelected());
		 q1 = q1.setString("inf", infApli.getAinInfCod());
		 seccionesRespon=q1.list();
		 Query q2 =conn.createQuery(getQuery("CompruebaResponsableAplicacion"));
		 q2 = q2.setString("sist", user.getDatosMenu().idSelected());
		 q2 = q2.setString("inf", infApli.getAinInfCod());
		 aplicacionesRespon=q2.list();
		 Query q3 =conn.createQuery(getQuery("listaPerfilesInformatico"));
		 q3 = q3.setString("sist", user.getDatosMenu().idSelected());
		 q3 = q3.setString("inf", infApli.getAinInfCod());
		 perfilesRespon=q3.list();
		 
		 
		 // All three lists come from queries limited to the current system.
		 if(seccionesRespon.size()==0 && aplicacionesRespon.size()==0 && perfilesRespon.size()!=1){
			 for(int i=0;i<perfilesRespon.size();i++){
				 // Only rows with the gestor code are deleted, each committed on its own.
				 if(((D7InformaticosPerfiles)perfilesRespon.get(i)).getIpePerCod().equals(codigoGestor)){
		  		     conn.delete((D7InformaticosPerfiles)perfilesRespon.get(i));
		  		     conn.flush();
		  		     conn.connection().commit();
				 }	 
			 }
		 }
		 }catch(Exception e){setErrorMessage("Error al eliminar perfil de Gestor de grupo");}
		 
	 }
	 
	 
	 /**
	  * Task-type codes, matched by position with Prioridades and Urgencias.
	  */
	 public void setTiposTar(String[] tar){
		 this.TiposTar=tar;
	 }

	 public void setUrgencia(String[] Urg){
		 this.Urgencias=Urg;
	 }

	 /**
	  * Array overload, separate from setPrioridad(String), which sets the single prio field.
	  */
	 public void setPrioridad(String[] Pri){
	 	 this.Prioridades=Pri;
	 }
	 
	  /**
	   * Queues one parameter row per task type for the caller's transaction. A null TiposTar skips
	   * the step; shorter Prioridades or Urgencias arrays throw.
	   */
	  public void saveAplicacionParametros(Session conn) throws Exception {
	    if(this.TiposTar==null) return;
		int i=0;
		// Index i moves only after a successful save; a failure is rethrown and ends the loop.
		D7AplicacionesParametros apliParam[]=new D7AplicacionesParametros[TiposTar.length];
		while(i<TiposTar.length){
	        apliParam[i]=new D7AplicacionesParametros();
			apliParam[i].setApaSisCod(user.getDatosMenu().idSelected());
			apliParam[i].setApaAplCod(this.CodigoAplicacion);
			apliParam[i].setApaTipCod(TiposTar[i]);
			apliParam[i].setApaPrioridad(Prioridades[i]);
			apliParam[i].setApaUrgencia(Urgencias[i]);
			try{
			   conn.save(apliParam[i]);
			   i++;
			}catch(Exception e){
				throw new Exception("Error al guardar Parámetros de Aplicación: "+e);
			}
		}
		apliParam = null;
	 }
	  
	 /**
	  * Updates each parameter row and commits it separately. A failing row only records a message
	  * and the loop goes on, so the message shows the last failure. TiposTar must be non-null.
	  */
	 public void updateAplicacionParametros(Session conn){
	  	D7AplicacionesParametros apliParam[]=new D7AplicacionesParametros[TiposTar.length];
	  	for (int i=0;i<TiposTar.length;i++){                                                       		
	       	apliParam[i]=new D7AplicacionesParametros();
			apliParam[i].setApaSisCod(user.getDatosMenu().idSelected());
			apliParam[i].setApaAplCod(this.CodigoAplicacion);
			apliParam[i].setApaTipCod(TiposTar[i]);
			apliParam[i].setApaPrioridad(Prioridades[i]);
			apliParam[i].setApaUrgencia(Urgencias[i]);
			// Each row is committed before the next one is tried.
			try{
		        conn.update(apliParam[i]);
		        conn.flush();
		        conn.connection().commit();
			}catch(Exception e){
				setErrorMessage("Excepcion al guardar Aplicaciones Parámetros "+e);
			}
	  	}
	  	apliParam=null;

	 }
	 
	 public void setPrioridadesCod(String[] priCod){
		 this.priCod=priCod;
	 }
	 
	 public void setTipoTareasCod(String[] ttarCod){
		 this.ttarCod=ttarCod;
	 }
	 
	 public void setMaxDias(String[] maxdias){
		 this.maxdias=maxdias;
	 }
	 
	  /**
	   * Queues one maximum-days row per entry of priCod, pairing each index with ttarCod and
	   * maxdias.
	   */
	  public void saveAplicacionMaximos(Session conn) throws Exception{
		int i=0;
	    D7AplicacionesMaximos apliMax[]=new D7AplicacionesMaximos[priCod.length];
	    while(i<priCod.length){
	        apliMax[i]=new D7AplicacionesMaximos();
	    	apliMax[i].setAmaSisCod(user.getDatosMenu().idSelected());
	    	apliMax[i].setAmaAplCod(this.CodigoAplicacion);
	    	apliMax[i].setAmaTipCod(ttarCod[i]);
	    	apliMax[i].setAmaPriCod(priCod[i]);
	    	// maxdias is parsed as BigDecimal: "3" gives 3 days. Non-numeric text throws outside
	    	// the try and still makes saveAplicacion roll back.
	    	apliMax[i].setAmaDias(new BigDecimal(maxdias[i]));
	    	try{
	             conn.save(apliMax[i]);
	             i++;
	    	}catch(Exception e){
	    		throw new Exception("Error al guardar secciones_maximos "+e);
	    	}
	   }
	   apliMax = null;
	  }
	  
	  /**
	   * Same row building as saveAplicacionMaximos, but each row is updated and committed on its
	   * own, and failures only set the message.
	   */
	  public void updateAplicacionMaximos(Session conn){
		 D7AplicacionesMaximos apliMax[]=new D7AplicacionesMaximos[priCod.length];
		 for(int i=0; i<priCod.length;i++){
			apliMax[i]=new D7AplicacionesMaximos();
	    	apliMax[i].setAmaSisCod(user.getDatosMenu().idSelected());
	    	apliMax[i].setAmaAplCod(this.CodigoAplicacion);
	    	apliMax[i].setAmaTipCod(ttarCod[i]);
	    	apliMax[i].setAmaPriCod(priCod[i]);
	    	apliMax[i].setAmaDias(new BigDecimal(maxdias[i]));
	    	try{
	    		 conn.update(apliMax[i]);
	    		 conn.flush();
	    		 conn.connection().commit();
			}catch(Exception e){
				setErrorMessage("Excepcion al guardar secciones_maximos "+e);
			}
		 }
		 apliMax = null;

	 }
	
}
