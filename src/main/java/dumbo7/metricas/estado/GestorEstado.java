/*
 * Builds the pick-lists and request/incident counts for a metrics screen, scoped to the system
 * selected in the user's menu. Some list methods run named Hibernate queries with bound parameters
 * and replace the target list. Others build SQL by text substitution, run it over the session's
 * JDBC connection and append to the list. The setters store a date range, a breakdown mode and
 * filter codes. The three listaModoDato methods read all of these to expand placeholders in a SQL
 * template and append Metricas rows to resultadoMetricas, so the setters must run first. Errors
 * and the measured run time are both reported through setErrorMessage.
 */
package dumbo7.metricas.estado;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.metricas.Metricas;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7Categorias;
import dumbo7.utils.D7Secciones;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import org.hibernate.Query;
import org.hibernate.Session;

// Se importa lo necesario para el uso de la capa de persistencia

public class GestorEstado extends GeneralManager {
			
	// Variables (atributos)
	private List seccionesResponsable=new Vector();      
	/**
	 * Some methods replace this list outright: QueryAplicacion, listaAplicacionesInformatico and
	 * listaAplicacionesMaestro. listaAplicacionesGestor instead appends to whatever list is
	 * current, so calling it twice duplicates entries.
	 */
	private List aplicaciones=new Vector();
	/**
	 * QueryCategoria and listaCategoriasInformatico replace this list. listaCategoriasGestor and
	 * listaCategoriasMaestro append to it.
	 */
	private List categorias=new Vector();
	private List grupoUsuarios=new Vector();
	private List usuarios=new Vector();
	/**
	 * listaSecciones, QuerySeccion and listaSeccionesMaestro replace this list.
	 * listaSeccionesGestorConDatos and listaSeccionesMaestroConDatos append to it.
	 */
	private List secciones=new Vector();
	private List informaticos=new Vector();
	private List ModoDato;
	/**
	 * Each listaModoDato call appends one Metricas per result row. Nothing shown here clears the
	 * vector, so successive runs accumulate their rows.
	 */
	private Vector resultadoMetricas=new Vector();
	private Vector resultadoMetricas_tm=new Vector();

	// Variables de filtros

	private String Aplicacion="";
	private String Seccion="";
	private String Categoria="";
	private String Informatico="";
	private String Usuario="";
	private String GrupoUsuarios="";
	private String Datos="";
	private String Codigo="";
	private String Sel="";
	private String Patron="";
	// Variables para filtro por fechas
	private String FechaDesde;
	private String FechaHasta;
	// Variable desglose
	private String Desglose;

	// Escapa comillas simples para insertar el valor como literal SQL
	private static String literalSql(String valor) {
		// Doubling each single quote keeps the value inside the quotes that the template puts
		// around the placeholder, for example A'B becomes A''B. quoteReplacement then escapes
		// backslash and dollar so that replaceAll inserts them literally rather than reading them
		// as group references. A null value throws NullPointerException.
		return Matcher.quoteReplacement(valor.replace("'", "''"));
	}

	// Salida de listas
	public List getAplicaciones() {
      // The getters hand out the field itself rather than a copy, so a caller holding a list sees
      // later appends made by the JDBC-based methods.
      return aplicaciones;
	}
	// Salida de listas
	public List getCategorias() {
      return categorias;
	}
	// Salida de listas
	public List getSecciones() {
      return secciones;
	}
	/**
	 * Only listaSeccionesGestor fills this list, and it appends, so repeated calls repeat
	 * sections.
	 */
	public List getSeccionesResponsable() {
	      return seccionesResponsable;
		}
	// Salida de listas
	public List getInformaticos() {
      return informaticos;
	}
	// Salida de listas
	public List getGrupoUsuarios() {
      return grupoUsuarios;
	}
	// Salida de listas
	public List getUsuarios() {
      return usuarios;
	}
	// Salida de listas
	public List getModoDato() {
      return ModoDato;
	}
	// Salida de listas
	public Vector getResultadoMetricas() {
		return resultadoMetricas;
	}
	// Salida de listas
	public Vector getResultadoMetricas_tm() {
		return resultadoMetricas_tm;
	}	

	// Metodos para fijar las fechas
	public void setFechaDesde(String FDesde) {
		// The date text is spliced into the SQL after quote escaping; how it is parsed as a date
		// is decided by the template, not here.
		FechaDesde=FDesde;
	}
	public void setFechaHasta(String FHasta) {
		FechaHasta=FHasta;
	}
	// Metodo para fijar el desglose
	public void setDesglose(String D) {
		// The value con selects the plain template, whose rows have three columns. The values apl,
		// cat, usu, inf, gusu and sec select the breakdown template, which adds a fourth column
		// holding the grouping key.
		Desglose=D;
	}
	// Metodos para establecer los filtros
		
	// Sección
	public void setSeccion(String sec) {
		// Stored as given with no null check, unlike setUsuario.
		Seccion=sec;
	}
	// Usuario
	public void setUsuario(String U) {
		// A null user is turned into an empty string, so the listing methods treat it as no filter
		// instead of failing on equals.
		if (U!=null)
			Usuario=U;
		else
			Usuario="";
	}
	// Grupo de usuarios
	public void setGrupoUsuario(String Gu) {
		if (Gu!=null)
			GrupoUsuarios=Gu;
		else
			GrupoUsuarios="";
	}
	// Aplicacion
	public void setAplicacion(String Apl) {
		Aplicacion=Apl;
	}
	// Informatico
	public void setInformatico(String Inf) {
		Informatico=Inf;
	}
	// Categoria
	public void setCategoria(String cat) {
		Categoria=cat;
	}
	// METODOS QUE OBTIENEN LISTAS. 
    // La capa de persistencia lista lo que sea necesario
	public void listaSecciones(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("AllSecciones"));
			// The named parameter sist always gets the selected system id. The query result
			// replaces secciones entirely.
			q= q.setString("sist", user.getDatosMenu().idSelected());
			secciones = q.list();
		} catch (Exception ex) {
			// The cause is preferred over the wrapper exception when it exists. On failure the
			// target list keeps its previous contents.
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	public void QuerySeccion(Session conn, String SecCod) {
		try {
			// Narrows secciones to the section with code SecCod within the selected system,
			// replacing whatever list was there.
			Query q = conn.createQuery(getQuery("ListaUnaSeccion"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			q=q.setString("cod", SecCod);
			secciones = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	public void QueryAplicacion(Session conn, String AplCod) {
		try {
			Query q = conn.createQuery(getQuery("ListaUnaAplicacion"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			q=q.setString("cod", AplCod);
			aplicaciones = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	public void QueryInformatico(Session conn, String InfCod) {
		try {
			// This is the same named query as QueryUsuario; only the field receiving the result
			// differs. No system parameter is bound here.
			Query q = conn.createQuery(getQuery("ListaUnInformatico/Usuario"));
			q=q.setString("cod", InfCod);
			informaticos = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	public void QueryUsuario(Session conn, String UsuCod) {
		try {
			// Runs the same query as QueryInformatico but stores the rows in usuarios.
			Query q = conn.createQuery(getQuery("ListaUnInformatico/Usuario"));
			q=q.setString("cod", UsuCod);
			usuarios = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	public void QueryCategoria(Session conn, String CatCod) {
		try {
			Query q = conn.createQuery(getQuery("ListaUnaCategoria"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			q=q.setString("cod", CatCod);
			categorias = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	public void QueryGrupoUsuario(Session conn, String GruCod) {
		try {
			// Replaces grupoUsuarios with the group matching GruCod in the selected system.
			Query q = conn.createQuery(getQuery("ListaUnGrupoUsuarios"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			q=q.setString("cod", GruCod);
			grupoUsuarios = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	public void setPatron(String patron) {
		Patron=patron;
	}
	
	///////////////Listas para informaticos
	public void listaAplicacionesInformatico(Session conn) {
		try {
			// These three informatico lists bind the current user's identifier as the informatico
			// parameter, alongside the system id.
			Query q = conn.createQuery(getQuery("AplicacionesInformaticoConAyuda"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			q= q.setString("informatico", user.getIdentificador());
			aplicaciones = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}
    public void listaGrupoUsuariosInformatico(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("GruUsuInformaticoConAyuda"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			q= q.setString("informatico", user.getIdentificador());
			grupoUsuarios = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}
	public void listaCategoriasInformatico(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("CategoriasInformaticoConAyuda"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			q= q.setString("informatico", user.getIdentificador());
			categorias = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	///////////////Listas para gestores de aplicacion, de seccion o usuarios autorizados
	public void listaAplicacionesGestor(Session conn) {
		try {
			// Unlike the Hibernate methods, this one substitutes :SISTEMA and :GESTOR into the SQL
			// text and binds no parameters. The prepared statement then runs that finished text
			// over the session's JDBC connection.
			String ResultadoQuery=getQuery("AplicacionesGestorConAyuda");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",user.getIdentificador());
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			ResultSet rs = null;
			try {
			rs = pstmt.executeQuery();	
			// Each row becomes a D7Aplicaciones copied column by column and appended to
			// aplicaciones.
			while (rs.next())
			{
				D7Aplicaciones apli=new D7Aplicaciones();
				apli.setAplSisCod(rs.getString("Apl_Sis_Cod"));
				apli.setAplCod(rs.getString("Apl_Cod"));
				apli.setAplDescrip(rs.getString("Apl_Descrip"));
				apli.setAplTipoAsig(rs.getString("Apl_Tipo_Asig"));
				apli.setAplSecCod(rs.getString("Apl_Sec_Cod"));
				apli.setAplEstado(rs.getString("Apl_Estado"));
				apli.setAplPadreAplCod(rs.getString("Apl_Padre_Apl_Cod"));	  	  	  
				aplicaciones.add(apli);
			}
			} finally {
			// The finally block closes the result set and then the statement even if reading a row
			// fails. rs is still null when executeQuery itself throws, hence the check.
			if (rs!=null) rs.close();
			pstmt.close();
			}
		}
		catch(Exception ex)
		{
			// The error goes both to standard output and to the manager's message.
			System.out.println (ex);
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	/**
	 * Reads the same columns as listaSeccionesGestor, but from the SeccionesConDatosGestor
	 * template and into secciones instead of seccionesResponsable.
	 */
	public void listaSeccionesGestorConDatos(Session conn) {
		try {
			// Ejecución de la query con filtro de datos introducidos
			String ResultadoQuery=getQuery("SeccionesConDatosGestor");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",user.getIdentificador());
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			ResultSet rs = null;
			try {
			rs = pstmt.executeQuery();	
			while (rs.next())
			{
				D7Secciones sec=new D7Secciones();
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				secciones.add(sec);
			}
			} finally {
			if (rs!=null) rs.close();
			pstmt.close();
			}
		}
		catch(Exception ex)
		{
			System.out.println (ex);
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	/**
	 * Appends the sections for the current gestor to seccionesResponsable, the only list this
	 * method touches.
	 */
	public void listaSeccionesGestor(Session conn) {
		try {
			// Ejecución de la query con filtro de datos introducidos
			String ResultadoQuery=getQuery("SeccionesGestorConAyuda");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",user.getIdentificador());
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			ResultSet rs = null;
			try {
			rs = pstmt.executeQuery();	
			while (rs.next())
			{
				D7Secciones sec=new D7Secciones();
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				seccionesResponsable.add(sec);
			}
			} finally {
			if (rs!=null) rs.close();
			pstmt.close();
			}
		}
		catch(Exception ex)
		{
			System.out.println (ex);
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	public void listaCategoriasGestor(Session conn,String SecCod) {
		try{
			String ResultadoQuery=getQuery("CategoriasGestorConAyuda");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			// The section code comes from the caller, so it is escaped with literalSql; the system
			// id is substituted as it is. A null SecCod throws inside literalSql and is reported
			// through the message.
			ResultadoQuery = ResultadoQuery.replaceAll(":SECCION",literalSql(SecCod));
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			ResultSet rs = null;
			try {
			rs = pstmt.executeQuery();	
			while (rs.next())
			{
				D7Categorias cat=new D7Categorias();
				cat.setCatSisCod(rs.getString("Cat_Sis_Cod"));
				// getInt returns 0 when Cat_Cod is SQL NULL.
				cat.setCatCod(new Integer(rs.getInt("Cat_Cod")));
				cat.setCatDescrip(rs.getString("Cat_Descrip"));
				cat.setCatEstado(rs.getString("Cat_Estado"));
				cat.setCatTipCod(rs.getString("Cat_Tip_Cod"));
				cat.setCatSecCod(rs.getString("Cat_Sec_Cod"));	
				// Cat_Cat_Cod is read as text and parsed. A null or non-numeric value throws
				// NumberFormatException, which ends the loop, while categories already appended
				// stay in the list.
				cat.setCatCatCod(new Integer(rs.getString("Cat_Cat_Cod")));
				cat.setCatTiempoEst(rs.getBigDecimal("Cat_Tiempo_Est"));
				categorias.add(cat);
			}
			} finally {
			if (rs!=null) rs.close();
			pstmt.close();
			}
		}
		catch(Exception ex)
		{
			System.out.println (ex);
			setErrorMessage( "GestorMetricas[Lectura de BBDD Usuarios]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

    public void listaGrupoUsuariosGestor(Session conn) {
		try {
			// The current user's identifier is bound as gestor, and the result replaces
			// grupoUsuarios.
			Query q = conn.createQuery(getQuery("GruUsuGestorConAyuda"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			q= q.setString("gestor", user.getIdentificador());
			grupoUsuarios = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	///////////////Listas para responsables o maestros
	public void listaSeccionesMaestroConDatos(Session conn) {
		// Same row mapping as the gestor version, but only :SISTEMA is substituted, so the query
		// has no per-user restriction from this side.
		try {
			// Ejecución de la query con filtro de datos introducidos
			String ResultadoQuery=getQuery("SeccionesConDatosMaestro");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			ResultSet rs = null;
			try {
			rs = pstmt.executeQuery();	
			while (rs.next())
			{
				D7Secciones sec=new D7Secciones();
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				secciones.add(sec);
			}
			} finally {
			if (rs!=null) rs.close();
			pstmt.close();
			}
		}
		catch(Exception ex)
		{
			System.out.println (ex);
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	public void listaSeccionesMaestro(Session conn) {
		try {
			// Replaces secciones with every section the template returns for the selected system.
			Query q = conn.createQuery(getQuery("SeccionesMaestroConAyuda"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			secciones = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	public void listaAplicacionesMaestro(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("AplicacionesMaestroConAyuda"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			aplicaciones = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

    public void listaGrupoUsuariosMaestro(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("GruUsuMaestroConAyuda"));
			q= q.setString("sist", user.getDatosMenu().idSelected());
			grupoUsuarios = q.list();
		} catch (Exception ex) {
			setErrorMessage( "GestorMetricas[Lectura de BBDD]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}
	/**
	 * Same mapping and edge cases as listaCategoriasGestor, but using the
	 * CategoriasMaestroConAyuda template.
	 */
	public void listaCategoriasMaestro(Session conn, String SecCod) {
		try{
			String ResultadoQuery=getQuery("CategoriasMaestroConAyuda");
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":SECCION",literalSql(SecCod));
			PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
			ResultSet rs = null;
			try {
			rs = pstmt.executeQuery();	
			while (rs.next())
			{
				D7Categorias cat=new D7Categorias();
				cat.setCatSisCod(rs.getString("Cat_Sis_Cod"));
				cat.setCatCod(new Integer(rs.getInt("Cat_Cod")));
				cat.setCatDescrip(rs.getString("Cat_Descrip"));
				cat.setCatEstado(rs.getString("Cat_Estado"));
				cat.setCatTipCod(rs.getString("Cat_Tip_Cod"));
				cat.setCatSecCod(rs.getString("Cat_Sec_Cod"));	
				cat.setCatCatCod(new Integer(rs.getString("Cat_Cat_Cod")));
				cat.setCatTiempoEst(rs.getBigDecimal("Cat_Tiempo_Est"));
				categorias.add(cat);
			}
			} finally {
			if (rs!=null) rs.close();
			pstmt.close();
			}
		}
		catch(Exception ex)
		{
			System.out.println (ex);
			setErrorMessage( "GestorMetricas[Lectura de BBDD Categorias]: "+ ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

    // Listas de peticiones previas para Maestros
	public void listaModoDatoMaestro(Session conn) {
		// Query is filled step by step by replaceAll. Breakdown placeholders come first, then
		// dates, filters, state codes, system and gestor, so each step sees text the previous
		// steps left.
		String Query="";
		try {		

			// Breakdown mode con uses the plain template. Every other value uses the breakdown
			// template and fills its placeholders in the branch below that matches.
			if(!Desglose.equals("con"))
			{
				Query=getQuery("ListaGeneralEnModoDatoDesglose");

				// For sec the restriction block collapses to a closing parenthesis. For other
				// modes the RestriccionDesglose fragment is inserted first and :CONDICION_GESTOR
				// is replaced right after, so a placeholder carried in by the fragment is also
				// filled. In this maestro version it is filled with nothing.
				if(Desglose.equals("sec"))
					Query = Query.replaceAll(":RESTRICCIONES",")");
				else
				{
					Query = Query.replaceAll(":RESTRICCIONES",getQuery("RestriccionDesglose"));
					Query = Query.replaceAll(":CONDICION_GESTOR","");
				}
				if(Desglose.equals("apl"))
				{
					// Each branch sets the type letter, grouping column, system conditions,
					// description column, tables and join for one breakdown. :TSISTDESGLOSE is
					// replaced before :TSIST, and :TABLADESGLOSE before :TABLA. Doing the shorter
					// name first would also match the start of the longer placeholder and leave
					// the word DESGLOSE behind.
					Query = Query.replaceAll(":TIPODESGLOSE","A");
					Query = Query.replaceAll(":CAMPODESGLOSE","apl_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE","apl_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":RESTRICTAREA","tar_apl_cod = apl_cod");
					Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
				}
				else if(Desglose.equals("cat"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","C");
					Query = Query.replaceAll(":CAMPODESGLOSE","cat_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE","cat_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
					Query = Query.replaceAll(":RESTRICTAREA","tar_cat_cod = cat_cod");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
				}
				else if(Desglose.equals("usu"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","U");
					// For users, the grouping key is the email for rows whose identifier is
					// EXTERNO and the identifier otherwise, using Oracle decode. The always-true
					// 'NULL'='NULL' fills the system-condition slot, since this table is not
					// filtered by system.
					Query = Query.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,'EXTERNO',dat_email,dat_identificador)");
					Query = Query.replaceAll(":TSISTDESGLOSE","'NULL'='NULL'"); 
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,'EXTERNO',dat_nombre||' '||dat_apellidos||'('||dat_email||')',dat_apellidos||','||dat_nombre)");
					// Filtro con email
					Query = Query.replaceAll(":RESTRICTAREA", "decode(dat_identificador,'EXTERNO',dat_email,dat_identificador) = decode(tar_usu_cod,'EXTERNO',tar_email_copia,tar_usu_cod)");

					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
				}
				else if(Desglose.equals("inf"))
				{
					// For inf, :TSISTDESGLOSE becomes always true. The system condition moves into
					// :TSIST and applies to D7_INFORMATICOS, which is added through :TABLA and
					// joined to personal data by :JOIN_RESTRICCION.
					Query = Query.replaceAll(":TIPODESGLOSE","I");
					Query = Query.replaceAll(":CAMPODESGLOSE","dat_identificador");
					Query = Query.replaceAll(":TSISTDESGLOSE","'MET' = 'MET'");
					Query = Query.replaceAll(":TSIST","AND inf_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",dat_apellidos||','||dat_nombre");
					Query = Query.replaceAll(":RESTRICTAREA","tar_inf_cod = inf_cod");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_DATOS_PERSONALES");
					Query = Query.replaceAll(":TABLA",",DUMBO.D7_INFORMATICOS");
					Query = Query.replaceAll(":JOIN_RESTRICCION","AND inf_cod=dat_identificador");
				}
				else if(Desglose.equals("gusu"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","G");
					Query = Query.replaceAll(":CAMPODESGLOSE","gru_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					// For gusu, both the groups table and the membership table are filtered by
					// system. Tasks are then matched through the member's user code.
					Query = Query.replaceAll(":TSIST","AND ugr_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
					Query = Query.replaceAll(":RESTRICTAREA","tar_usu_cod = ugr_usu_cod");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
					Query = Query.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
					Query = Query.replaceAll(":JOIN_RESTRICCION","AND gru_cod=ugr_gru_cod ");
				}
				else if(Desglose.equals("sec"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","S");
					Query = Query.replaceAll(":CAMPODESGLOSE","sec_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE","sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",sec_descrip");
					// For sec, :RESTRICTAREA becomes always true and :JOIN_RESTRICCION is empty,
					// since the restriction block was already reduced to a closing parenthesis.
					Query = Query.replaceAll(":RESTRICTAREA","'NULL' = 'NULL'");
					Query = Query.replaceAll(":TABLADESGLOSE"," DUMBO.D7_SECCIONES");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":JOIN_RESTRICCION","");
				}
			}
			else
			{
				Query=getQuery("ListaGeneralEnModoDato");
			}
			
			// Fijar fechas
			if(FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA"))
			{
				// The four branches cover each combination of open and set bounds exactly once. An
				// open bound replaces the placeholder together with its quotes, so the SQL
				// receives NULL rather than the string 'NULL'. The & operator evaluates both
				// comparisons, which gives the same result as && here.
				Query = Query.replaceAll("':FINICIO'","NULL");
				Query = Query.replaceAll("':FFIN'","NULL");
			}
			else if(!FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA"))
			{
				// Replacing only the bare name keeps the template's quotes around the escaped
				// date, so ':FINICIO' becomes a quoted literal containing the value of FechaDesde.
				Query = Query.replaceAll(":FINICIO",literalSql(FechaDesde));
				Query = Query.replaceAll(":FFIN",literalSql(FechaHasta));
			}
			else if(FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA"))
			{
				// Only the upper bound is set: the start becomes NULL and the end keeps its quoted
				// date.
				Query = Query.replaceAll("':FINICIO'","NULL");
				Query = Query.replaceAll(":FFIN",literalSql(FechaHasta));
			}
			else if(!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA"))
			{
				// Only the lower bound is set: the start keeps its quoted date and the end becomes
				// NULL.
				Query = Query.replaceAll(":FINICIO",literalSql(FechaDesde));
				Query = Query.replaceAll("':FFIN'","NULL");
			}
			
			// Fijar filtros (mayor complejidad por posiblidiad de valores a NULL)
			if(!Aplicacion.equals(""))
			    Query = Query.replaceAll(":APL",literalSql(Aplicacion));
			else
			  	Query = Query.replaceAll("':APL'", "NULL");
			
			// Every filter follows the same pattern as the application filter above. A value
			// replaces the bare placeholder, so with Categoria 12 the text ':CAT' becomes '12'. An
			// empty value turns the whole quoted ':CAT' into NULL.
			if(!Categoria.equals(""))
			    Query = Query.replaceAll(":CAT",literalSql(Categoria));
			else
			  	Query = Query.replaceAll("':CAT'", "NULL");
	
			if(!Informatico.equals(""))
			    Query = Query.replaceAll(":INF",literalSql(Informatico));
			else
			  	Query = Query.replaceAll("':INF'", "NULL");
	
			if(!GrupoUsuarios.equals(""))
			    Query = Query.replaceAll(":GRUSU",literalSql(GrupoUsuarios));
			else
			  	Query = Query.replaceAll("':GRUSU'", "NULL");
	
			if(!Seccion.equals(""))
			    Query = Query.replaceAll(":SEC",literalSql(Seccion));
			else
			  	Query = Query.replaceAll("':SEC'", "NULL");
	
			if(!Usuario.equals(""))
				Query = Query.replaceAll(":USU",literalSql(Usuario));
			else
				Query = Query.replaceAll("':USU'", "NULL");
	
			// Fijar estados
			Query = Query.replaceAll(":SOLICITADA","NULL");
			// The fixed state letters are R, N, W, X, P and I, and :SOLICITADA becomes a bare
			// NULL. All state placeholders are filled before :SISTEMA and :GESTOR.
			Query = Query.replaceAll(":FINALIZADA","R");
			Query = Query.replaceAll(":ANULADA","N");
			Query = Query.replaceAll(":EN_ESPERA","W");
			Query = Query.replaceAll(":RECHAZADA","X");
			Query = Query.replaceAll(":PETICION","P");
			Query = Query.replaceAll(":INCIDENCIA","I");
			Query = Query.replaceAll(":FINALIZADA","R");
			Query = Query.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			// In the maestro run the quoted gestor placeholder becomes NULL, the same treatment an
			// empty filter gets.
			Query = Query.replaceAll("':GESTOR'", "NULL");
			
			// Control de tiempo de ejecucion
			Date FechaInicio = new Date();
			// Only the minute and second fields of the clock are kept; the elapsed time is worked
			// out from them after the query.
			int MinutosI=FechaInicio.getMinutes();
			int SegundosI=FechaInicio.getSeconds();
				
			// Ejecución de la query
			PreparedStatement pstmt = conn.connection().prepareStatement(Query);
			ResultSet rs = null;
			try {
			rs = pstmt.executeQuery();	
			while (rs.next())
			{
				Metricas M=new Metricas();
				// Columns are read by position: 1 is the tramo, 2 the incidents and 3 the
				// requests, where getInt gives 0 for NULL. Column 4 holds the breakdown key and is
				// read only when Desglose is not con.
				M.setTramo(rs.getString(1));
				M.setIncidencias(new Integer(rs.getInt(2)));	
				M.setPeticiones(new Integer(rs.getInt(3)));
				if(!Desglose.equals("con")) 
					M.setDesglose(rs.getString(4));
				resultadoMetricas.add(M);
			}
			} finally {
			if (rs!=null) rs.close();
			pstmt.close();
			}
			
			// Control de tiempo de ejecucion
			Date FechaFin = new Date();
			int MinutosF=FechaFin.getMinutes();
			int SegundosF=FechaFin.getSeconds();
			// The seconds borrow a minute when needed, and the minutes wrap at the hour. For a
			// start at 10:58:50 and an end at 11:00:05, the seconds become 65 and the minutes -1,
			// then 59. The result is 59-58 = 1 min and 65-50 = 15 seg.
			if(SegundosI>SegundosF)
			{
				SegundosF=SegundosF+60;
				MinutosF=MinutosF-1;
			}
			if(MinutosF<MinutosI)
				MinutosF=MinutosF+60;
			// The run time is stored through setErrorMessage, the same slot used for errors.
			setErrorMessage("La mética se ha realizado en: "+ (new Integer(Math.abs(MinutosF-MinutosI))).toString() + " min. y " + (new Integer(Math.abs(SegundosF-SegundosI))).toString() + " seg.");

		}
		catch(Exception ex)
		{
			System.out.println (ex);
			// The final character of the exception text is dropped. Rows appended before the
			// failure remain in resultadoMetricas.
			setErrorMessage("LISTADO Maestro:"+ex.toString().substring(0,ex.toString().length()-1));

		}
	}

	/**
	 * This gestor version differs from the maestro one in three places. It inserts the
	 * CondicionGestor fragment into the restriction block and replaces :GESTOR with the current
	 * user's identifier. It also leaves ':GESTOR' unquoted-to-NULL handling out.
	 */
	public void listaModoDatoGestor(Session conn) {
		String Query="";
		try {		

			if(!Desglose.equals("con"))
			{
				Query=getQuery("ListaGeneralEnModoDatoDesglose");

				if(Desglose.equals("sec"))
					Query = Query.replaceAll(":RESTRICCIONES",")");
				else
				{
					Query = Query.replaceAll(":RESTRICCIONES",getQuery("RestriccionDesglose"));
					// The CondicionGestor fragment goes in right after RestriccionDesglose, so the
					// :GESTOR placeholder it may carry is filled when :GESTOR is replaced at the
					// end.
					Query = Query.replaceAll(":CONDICION_GESTOR",getQuery("CondicionGestor"));
				}
				if(Desglose.equals("apl"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","A");
					Query = Query.replaceAll(":CAMPODESGLOSE","apl_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE","apl_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":RESTRICTAREA","tar_apl_cod = apl_cod");
					Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
				}
				else if(Desglose.equals("cat"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","C");
					Query = Query.replaceAll(":CAMPODESGLOSE","cat_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE","cat_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
					Query = Query.replaceAll(":RESTRICTAREA","tar_cat_cod = cat_cod");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
				}
				else if(Desglose.equals("usu"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","U");
					Query = Query.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,'EXTERNO',dat_email,dat_identificador)");
					Query = Query.replaceAll(":TSISTDESGLOSE","'NULL'='NULL'"); 
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,'EXTERNO',dat_nombre||' '||dat_apellidos||'('||dat_email||')',dat_apellidos||','||dat_nombre)");
					// Filtro con email
					Query = Query.replaceAll(":RESTRICTAREA", "decode(dat_identificador,'EXTERNO',dat_email,dat_identificador) = decode(tar_usu_cod,'EXTERNO',tar_email_copia,tar_usu_cod)");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
				}
				else if(Desglose.equals("inf"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","I");
					Query = Query.replaceAll(":CAMPODESGLOSE","dat_identificador");
					Query = Query.replaceAll(":TSISTDESGLOSE","'MET' = 'MET'");
					Query = Query.replaceAll(":TSIST","AND inf_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",dat_apellidos||','||dat_nombre");
					Query = Query.replaceAll(":RESTRICTAREA","tar_inf_cod = inf_cod");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_DATOS_PERSONALES");
					Query = Query.replaceAll(":TABLA",",DUMBO.D7_INFORMATICOS");
					Query = Query.replaceAll(":JOIN_RESTRICCION","AND inf_cod=dat_identificador");
				}
				else if(Desglose.equals("gusu"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","G");
					Query = Query.replaceAll(":CAMPODESGLOSE","gru_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":TSIST","AND ugr_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
					Query = Query.replaceAll(":RESTRICTAREA","tar_usu_cod = ugr_usu_cod");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
					Query = Query.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
					Query = Query.replaceAll(":JOIN_RESTRICCION","AND gru_cod=ugr_gru_cod ");
				}
				else if(Desglose.equals("sec"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","S");
					Query = Query.replaceAll(":CAMPODESGLOSE","sec_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE","sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",sec_descrip");
					Query = Query.replaceAll(":RESTRICTAREA","'NULL' = 'NULL'");
					Query = Query.replaceAll(":TABLADESGLOSE"," DUMBO.D7_SECCIONES");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":JOIN_RESTRICCION","");
				}
			}
			else
			{
				Query=getQuery("ListaGeneralEnModoDato");
			}
			
			// Fijar fechas
			if(FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA"))
			{
				Query = Query.replaceAll("':FINICIO'","NULL");
				Query = Query.replaceAll("':FFIN'","NULL");
			}
			else if(!FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA"))
			{
				Query = Query.replaceAll(":FINICIO",literalSql(FechaDesde));
				Query = Query.replaceAll(":FFIN",literalSql(FechaHasta));
			}
			else if(FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA"))
			{
				Query = Query.replaceAll("':FINICIO'","NULL");
				Query = Query.replaceAll(":FFIN",literalSql(FechaHasta));
			}
			else if(!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA"))
			{
				Query = Query.replaceAll(":FINICIO",literalSql(FechaDesde));
				Query = Query.replaceAll("':FFIN'","NULL");
			}
			
			// Fijar filtros (mayor complejidad por posiblidiad de valores a NULL)
			if(!Aplicacion.equals(""))
			    Query = Query.replaceAll(":APL",literalSql(Aplicacion));
			else
			  	Query = Query.replaceAll("':APL'", "NULL");
			
			if(!Categoria.equals(""))
			    Query = Query.replaceAll(":CAT",literalSql(Categoria));
			else
			  	Query = Query.replaceAll("':CAT'", "NULL");
	
			if(!Informatico.equals(""))
			    Query = Query.replaceAll(":INF",literalSql(Informatico));
			else
			  	Query = Query.replaceAll("':INF'", "NULL");
	
			if(!GrupoUsuarios.equals(""))
			    Query = Query.replaceAll(":GRUSU",literalSql(GrupoUsuarios));
			else
			  	Query = Query.replaceAll("':GRUSU'", "NULL");
	
			if(!Seccion.equals(""))
			    Query = Query.replaceAll(":SEC",literalSql(Seccion));
			else
			  	Query = Query.replaceAll("':SEC'", "NULL");
	
			if(!Usuario.equals(""))
				Query = Query.replaceAll(":USU",literalSql(Usuario));
			else
				Query = Query.replaceAll("':USU'", "NULL");
	
			// Fijar estados
			Query = Query.replaceAll(":SOLICITADA","NULL");
			Query = Query.replaceAll(":FINALIZADA","R");
			Query = Query.replaceAll(":ANULADA","N");
			Query = Query.replaceAll(":EN_ESPERA","W");
			Query = Query.replaceAll(":RECHAZADA","X");
			Query = Query.replaceAll(":PETICION","P");
			Query = Query.replaceAll(":INCIDENCIA","I");
			Query = Query.replaceAll(":FINALIZADA","R");
			Query = Query.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			// The bare placeholder is replaced, so the template's own quotes surround the
			// identifier.
			Query = Query.replaceAll(":GESTOR",user.getIdentificador());
			
			// Control de tiempo de ejecucion
			Date FechaInicio = new Date();
			int MinutosI=FechaInicio.getMinutes();
			int SegundosI=FechaInicio.getSeconds();
				
			// Ejecución de la query
			PreparedStatement pstmt = conn.connection().prepareStatement(Query);
			ResultSet rs = null;
			try {
			rs = pstmt.executeQuery();	
			while (rs.next())
			{
				Metricas M=new Metricas();
				M.setTramo(rs.getString(1));
				M.setIncidencias(new Integer(rs.getInt(2)));	
				M.setPeticiones(new Integer(rs.getInt(3)));
				if(!Desglose.equals("con")) 
					M.setDesglose(rs.getString(4));
				resultadoMetricas.add(M);
			}
			} finally {
			if (rs!=null) rs.close();
			pstmt.close();
			}
			
			// Control de tiempo de ejecucion
			Date FechaFin = new Date();
			int MinutosF=FechaFin.getMinutes();
			int SegundosF=FechaFin.getSeconds();
			if(SegundosI>SegundosF)
			{
				SegundosF=SegundosF+60;
				MinutosF=MinutosF-1;
			}
			if(MinutosF<MinutosI)
				MinutosF=MinutosF+60;
			setErrorMessage("La mética se ha realizado en: "+ (new Integer(Math.abs(MinutosF-MinutosI))).toString() + " min. y " + (new Integer(Math.abs(SegundosF-SegundosI))).toString() + " seg.");

		}
		catch(Exception ex)
		{
			System.out.println (ex);
			setErrorMessage("LISTADO Gestor:"+ex.toString().substring(0,ex.toString().length()-1));

		}
	}

	/**
	 * This informatico version supports only four breakdowns: apl, cat, usu and gusu. Because
	 * there is no sec case, the restriction fragment is always inserted. Any other breakdown value
	 * except con leaves that branch's placeholders in the SQL text.
	 */
	public void listaModoDatoInformatico(Session conn) {
		String Query="";
		try {		

			if(!Desglose.equals("con"))
			{
				Query=getQuery("ListaGeneralEnModoDatoDesglose");

				// No gestor condition applies here, so :CONDICION_GESTOR is emptied as soon as the
				// fragment is inserted.
				Query = Query.replaceAll(":RESTRICCIONES",getQuery("RestriccionDesglose"));
				Query = Query.replaceAll(":CONDICION_GESTOR","");
				if(Desglose.equals("apl"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","A");
					Query = Query.replaceAll(":CAMPODESGLOSE","apl_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE","apl_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",apl_descrip");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_APLICACIONES");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":RESTRICTAREA","tar_apl_cod = apl_cod");
					Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
				}
				else if(Desglose.equals("cat"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","C");
					Query = Query.replaceAll(":CAMPODESGLOSE","cat_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE","cat_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",cat_descrip");
					Query = Query.replaceAll(":RESTRICTAREA","tar_cat_cod = cat_cod");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_CATEGORIAS");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
				}
				else if(Desglose.equals("usu"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","U");
					Query = Query.replaceAll(":CAMPODESGLOSE","decode(dat_identificador,'EXTERNO',dat_email,dat_identificador)");
					Query = Query.replaceAll(":TSISTDESGLOSE","'NULL'='NULL'"); 
					Query = Query.replaceAll(":TSIST","");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",decode(dat_identificador,'EXTERNO',dat_nombre||' '||dat_apellidos||'('||dat_email||')',dat_apellidos||','||dat_nombre)");
					// Filtro con email
					Query = Query.replaceAll(":RESTRICTAREA", "decode(dat_identificador,'EXTERNO',dat_email,dat_identificador) = decode(tar_usu_cod,'EXTERNO',tar_email_copia,tar_usu_cod)");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_EXTERNO_DATOS_PERSONALES");
					Query = Query.replaceAll(":TABLA","");
					Query = Query.replaceAll(":JOIN_RESTRICCION"," ");
				}
				else if(Desglose.equals("gusu"))
				{
					Query = Query.replaceAll(":TIPODESGLOSE","G");
					Query = Query.replaceAll(":CAMPODESGLOSE","gru_cod");
					Query = Query.replaceAll(":TSISTDESGLOSE"," gru_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":TSIST","AND ugr_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
					Query = Query.replaceAll(":DESCRIPDESGLOSE",",gru_descrip");
					Query = Query.replaceAll(":RESTRICTAREA","tar_usu_cod = ugr_usu_cod");
					Query = Query.replaceAll(":TABLADESGLOSE","DUMBO.D7_GRUPOS_USUARIOS");
					Query = Query.replaceAll(":TABLA",",DUMBO.D7_USUARIOS_GRUPOS");
					Query = Query.replaceAll(":JOIN_RESTRICCION","AND gru_cod=ugr_gru_cod ");
				}
			}
			else
			{
				Query=getQuery("ListaGeneralEnModoDato");
			}
			
			// Fijar fechas
			if(FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA"))
			{
				Query = Query.replaceAll("':FINICIO'","NULL");
				Query = Query.replaceAll("':FFIN'","NULL");
			}
			else if(!FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA"))
			{
				Query = Query.replaceAll(":FINICIO",literalSql(FechaDesde));
				Query = Query.replaceAll(":FFIN",literalSql(FechaHasta));
			}
			else if(FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA"))
			{
				Query = Query.replaceAll("':FINICIO'","NULL");
				Query = Query.replaceAll(":FFIN",literalSql(FechaHasta));
			}
			else if(!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA"))
			{
				Query = Query.replaceAll(":FINICIO",literalSql(FechaDesde));
				Query = Query.replaceAll("':FFIN'","NULL");
			}
			
			// Fijar filtros (mayor complejidad por posiblidiad de valores a NULL)
			if(!Aplicacion.equals(""))
			    Query = Query.replaceAll(":APL",literalSql(Aplicacion));
			else
			  	Query = Query.replaceAll("':APL'", "NULL");
			
			if(!Categoria.equals(""))
			    Query = Query.replaceAll(":CAT",literalSql(Categoria));
			else
			  	Query = Query.replaceAll("':CAT'", "NULL");
	
			// The user and group filters follow the same value-or-NULL pattern. There is no block
			// for the Informatico field.
			if(!Usuario.equals(""))
				Query = Query.replaceAll(":USU",literalSql(Usuario));
			else
				Query = Query.replaceAll("':USU'", "NULL");
	
			if(!GrupoUsuarios.equals(""))
			    Query = Query.replaceAll(":GRUSU",literalSql(GrupoUsuarios));
			else
			  	Query = Query.replaceAll("':GRUSU'", "NULL");
	
			// The section filter is always open in this version, whatever setSeccion stored.
			Query = Query.replaceAll("':SEC'", "NULL");
	
			// Fijar estados
			Query = Query.replaceAll(":SOLICITADA","NULL");
			Query = Query.replaceAll(":FINALIZADA","R");
			Query = Query.replaceAll(":ANULADA","N");
			Query = Query.replaceAll(":EN_ESPERA","W");
			Query = Query.replaceAll(":RECHAZADA","X");
			Query = Query.replaceAll(":PETICION","P");
			Query = Query.replaceAll(":INCIDENCIA","I");
			// :INF always receives the logged-in user's identifier, not the Informatico field. The
			// template's IT-staff condition is therefore tied to the current user.
			Query = Query.replaceAll(":INF",user.getIdentificador());
			Query = Query.replaceAll("':GESTOR'", "NULL");
			// :SISTEMA is filled last, after the gestor placeholder has been set to NULL.
			Query = Query.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			
			// Control de tiempo de ejecucion
			Date FechaInicio = new Date();
			int MinutosI=FechaInicio.getMinutes();
			int SegundosI=FechaInicio.getSeconds();
				
			// Ejecución de la query
			PreparedStatement pstmt = conn.connection().prepareStatement(Query);
			ResultSet rs = null;
			try {
			rs = pstmt.executeQuery();	
			while (rs.next())
			{
				Metricas M=new Metricas();
				// The column layout is the same as in the other two versions, with column 4
				// present only in breakdown modes.
				M.setTramo(rs.getString(1));
				M.setIncidencias(new Integer(rs.getInt(2)));	
				M.setPeticiones(new Integer(rs.getInt(3)));
				if(!Desglose.equals("con")) 
					M.setDesglose(rs.getString(4));
				resultadoMetricas.add(M);
			}
			} finally {
			if (rs!=null) rs.close();
			pstmt.close();
			}
			
			// Control de tiempo de ejecucion
			Date FechaFin = new Date();
			int MinutosF=FechaFin.getMinutes();
			int SegundosF=FechaFin.getSeconds();
			// Uses the same minute and second arithmetic as listaModoDatoMaestro, wrapping within
			// the hour.
			if(SegundosI>SegundosF)
			{
				SegundosF=SegundosF+60;
				MinutosF=MinutosF-1;
			}
			if(MinutosF<MinutosI)
				MinutosF=MinutosF+60;
			setErrorMessage("La mética se ha realizado en: "+ (new Integer(Math.abs(MinutosF-MinutosI))).toString() + " min. y " + (new Integer(Math.abs(SegundosF-SegundosI))).toString() + " seg.");

		}
		catch(Exception ex)
		{
			System.out.println (ex);
			// Same reporting as the other versions, prefixed to show that the informatico listing
			// failed.
			setErrorMessage("LISTADO Informático:"+ex.toString().substring(0,ex.toString().length()-1));

		}
	}

}
