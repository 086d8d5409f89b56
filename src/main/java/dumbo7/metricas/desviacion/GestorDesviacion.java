/*
 * Builds deviation metric listings for the web pages and loads the lookup lists those pages need.
 * The loaders fill sections, priorities and task types either through Hibernate queries with bound
 * parameters or through raw SQL run on the session's JDBC connection. The two listing methods each
 * take three named SQL templates from getQuery (totals, per priority and detail) and fill their
 * placeholders from the filter fields by text substitution. They then run all three and append
 * every row to resultadoMetricas. The setters must be called before a listing method, because the
 * listing reads those fields directly, and both errors and the elapsed time are reported through
 * setErrorMessage.
 */
package dumbo7.metricas.desviacion;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.metricas.Metricas;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TareasMovimientos;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Gestor que facilita el listado de métricas de Desviación. Tendrá diferentes
 * métodos que atenderán las peticiones que le lleguen desde las páginas web.
 * Según los datos que se quieran listar, la condición del listado, se ejecutarán
 * unos métodos u otros.
 */
public class GestorDesviacion extends GeneralManager {

	/**
	 * Variables donde guardaremos los resultados de las consultas
	 */
	private List seccionesResponsable = new Vector();
	/**
	 * Shared by several loaders: the Hibernate ones replace this list with their result, while
	 * listaSeccionesConDatos and listaSeccionesDesglose append to it, so its contents depend on
	 * which loaders ran and in what order.
	 */
	private List secciones = new Vector();
	private List prioridades = new Vector();
	private List tiposTareas = new Vector();
	/**
	 * Holds only the result of the latest FechaUltimaEspera call; each call overwrites it.
	 */
	private List tareasMov = new Vector();
	private List ModoDato;
	/**
	 * One flat Vector with the totals rows first, then the priority rows, then the detail rows,
	 * all in the order the queries return them; it is never cleared, so a second listing on the
	 * same instance appends after the first.
	 */
	private Vector resultadoMetricas = new Vector();
	private Vector resultadoMetricas_tm = new Vector();
	/**
	 *Variables que usaremos para indicar a la hora de hacer las consultas
	 */
	private String Seccion = "";
	private String Datos = "";
	private String Codigo = "";
	private String Patron = "";
	/**
	 * Both dates are stored already passed through literal and stay null until their setters run;
	 * the listings treat the value "DD/MM/AAAA" as meaning that no date was given.
	 */
	private String FechaDesde;
	private String FechaHasta;
	/**
	 * Kept exactly as received; the listings only check that it parses as a number and then paste
	 * it into the SQL text.
	 */
	private String NumDesv;
	/**
	 * Only the value "sec" turns on the per-section breakdown; any other value, including the
	 * default empty string, gives the plain listing.
	 */
	private String Desglose = "";

	/**
	 * Constructor vacío de la Clase
	 */
	public GestorDesviacion() {
	}

	/**
	 * Función que nos devolverá todas las Secciones cargadas
	 * @return Lista con las secciones encontradas
	 */
	public List getSecciones() {
		// Returns the field itself, so the caller sees the same list that later loader calls
		// replace or append to.
		return secciones;
	}

	/**
	 * Función que nos devolverá todas las Secciones de las que un determinado
	 * gestor es responsable
	 * @return Lista con las secciones encontradas
	 */
	public List getSeccionesResponsable() {
		return seccionesResponsable;
	}

	/**
	 * Función que nos devolverá todas las Prioridades de un sistema
	 * @return Lista con las prioridades encontradas
	 */
	public List getPrioridades() {
		return prioridades;
	}

	/**
	 * Función que nos devolverá todos los Tipos de Tareas de un sistema
	 * @return Lista con los tipos de tareas encontrados
	 */
	public List getTiposTareas() {
		return tiposTareas;
	}

	/**
	 * Función que nos devolverá el modo de Búsqueda
	 * @return Lista con los modos de consulta
	 */
	public List getModoDato() {
		return ModoDato;
	}

	/**
	 * Función que nos devolverá un vector con todos los datos necesarios para
	 * mostrar el listado hecho en función de los parámetros de consulta elegidos
	 * @return Vector con todos los datos del listado
	 */
	public Vector getResultadoMetricas() {
		return resultadoMetricas;
	}

	/**
	 * Función que nos devolverá un vector con todos los datos necesarios para
	 * mostrar el listado hecho en función de los parámetros de consulta elegidos
	 * @return Vector con todos los datos del listado
	 */
	public Vector getResultadoMetricas_tm() {
		return resultadoMetricas_tm;
	}

	/**
	 * Procedimiento que establece la fecha mínima para la realización de la
	 * consulta
	 */
	public void setFechaDesde(String FDesde) {
		// Passed through literal, so "O'Neil" is stored as "O''Neil"; the marker "DD/MM/AAAA"
		// contains no quote, '$' or '\', so it comes through unchanged and the listing's
		// comparison with it still matches.
		FechaDesde = literal(FDesde);
	}

	/**
	 * Procedimiento que establece la fecha máxima para la realización de la
	 * consulta
	 */
	public void setFechaHasta(String FHasta) {
		FechaHasta = literal(FHasta);
	}

	/**
	 * Procedimiento que establece el número de desviación para la realización de la
	 * consulta
	 */
	public void setNumDesv(String N) {
		// The trimmed value is what the listing validates, but the value substituted into the SQL
		// is this one as given.
		NumDesv = N;
	}

	/**
	 * Procedimiento que establece la sección a restringir la realización de la
	 * consulta
	 */
	public void setSeccion(String sec) {
		// An empty string means no section filter; the listings escape this value with literal
		// each time they insert it.
		Seccion = sec;
	}

	/**
	 * Procedimiento que establece el Tipo de Desglose usado, Sección
	 */
	public void setDesglose(String Des) {
		Desglose = Des;
	}

	/**
	 * Procedimiento que establece el patrón de búsqueda
	 */
	public void setPatron(String patron) {
		Patron = patron;
	}

	/**
	 * Función que carga todas las Secciones del sistema indicado
	 * a través de una interrogación Hibernate
	 */
	public void listaSecciones(Session conn) {
		try {
			// Binds the selected system id to the named parameter sist and replaces secciones with
			// the full result; on failure the previous list is left as it was.
			Query q = conn.createQuery(getQuery("AllSecciones"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			secciones = q.list();
		}
		catch(Exception ex) {
			// Reports the cause when the exception carries one, otherwise the exception itself.
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Función que carga una determinada Sección del sistema
	 * a través de una interrogación Hibernate
	 */
	public void QuerySeccion(Session conn, String SecCod) {
		try {
			// Binds both the system and the section code, so secciones is replaced by only the
			// rows that match that code.
			Query q = conn.createQuery(getQuery("ListaUnaSeccion"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", SecCod);
			secciones = q.list();
		}
		catch(Exception ex) {
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Función que carga todas las Secciones del sistema para las que
	 * existan datos de la consulta a realizar, mediante una consulta SQL
	 */
	public void listaSeccionesConDatos(Session conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// The SQL is built by substituting the system and the manager id into the template
			// text instead of binding parameters; replaceAll treats any '$' or '\' in those values
			// as special in the replacement.
			String ResultadoQuery = getQuery("SeccionesConDatos");;
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",user.getIdentificador());
			// The statement runs on the JDBC connection behind the Hibernate session; only the
			// statement and cursor are closed here, never the connection.
			pstmt = conn.connection().prepareStatement(ResultadoQuery);
			rs = pstmt.executeQuery();
			// Each row's six columns are read by name into a new D7Secciones and appended, so rows
			// from earlier calls stay in the list.
			while (rs.next()) {
				D7Secciones sec = new D7Secciones();
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				secciones.add(sec);
			}
			// Closed here on success and again in finally through cerrar, which ignores errors;
			// JDBC allows closing an object twice.
			rs.close();
			pstmt.close();
		}
		catch(Exception ex) {
			System.out.println(ex);
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		}
		finally {
			cerrar(rs, pstmt);
		}
	}

	/**
	 * Función que carga todas las Secciones del sistema indicado para el desglose
	 */
	public void listaSeccionesDesglose(Session conn) {
		String Query = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Unlike listaSeccionesConDatos, only the system placeholder is filled, so the result
			// is not limited to one manager.
			Query = getQuery("ListaDesglose");;
			Query = Query.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			pstmt = conn.connection().prepareStatement(Query);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				D7Secciones sec = new D7Secciones();
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				secciones.add(sec);
			}
			rs.close();
			pstmt.close();
		}
		catch(Exception ex) {
			System.out.println(ex);
			setErrorMessage("GestorMetricas [Lectura de BBDD]: "+(ex.getCause() != null ? ex.getCause() : ex));
		}
		finally {
			cerrar(rs, pstmt);
		}
	}

	/**
	 * Función que carga todas las Prioridades existentes para un determinado
	 * sistema a través de una interrogación Hibernate
	 */
	public void listaPrioridades(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("ListaPrioridades"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			prioridades = q.list();
		}
		catch(Exception ex) {
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Función que carga todos los Tipos de Tarea existentes para un
	 * determinado sistema a través de una interrogación Hibernate
	 */
	public void listaTiposTareas(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("ListaTiposTareas"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			tiposTareas = q.list();
		}
		catch(Exception ex) {
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Función que carga todas las Secciones de las que el gestor es
	 * responsable, mediante una consulta SQL
	 */
	public void listaSeccionesGestor(Session conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Same row mapping as the other SQL loaders, but the rows go into
			// seccionesResponsable, which is appended to and never replaced.
			String ResultadoQuery = getQuery("SeccionesGestorConAyuda");;
			ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",user.getIdentificador());
			pstmt = conn.connection().prepareStatement(ResultadoQuery);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				D7Secciones sec = new D7Secciones();
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				seccionesResponsable.add(sec);
			}
			rs.close();
			pstmt.close();
		}
		catch(Exception ex) {
			System.out.println(ex);
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		}
		finally {
			cerrar(rs, pstmt);
		}
	}

	/**
	 * Función que carga las Secciones para el listado a nivel Maestro
	 * a través de una interrogación Hibernate
	 */
	public void listaSeccionesMaestro(Session conn) {
		try {
			// Replaces secciones with the sections for the master level of the selected system.
			Query q = conn.createQuery(getQuery("SeccionesMaestroConAyuda"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			secciones = q.list();
		}
		catch(Exception ex) {
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Función que recoge la fecha del último movimiento de espera de una Tarea
	 * a través de una interrogación Hibernate
	 * @return fecha del movimiento, o null si ocurre un error
	 */
	public Date FechaUltimaEspera(Session conn, String tarCod) {
		try {
			// Binds the wait status code "W" and the task code, then returns the date of the first
			// row, so the "last" wait depends on the order the named query returns.
			Query q = conn.createQuery(getQuery("FechaUltimaEspera"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("espera", "W");
			q = q.setString("cod", tarCod);
			tareasMov = q.list();
			// With no matching movement, get(0) throws; the catch sets an error message and the
			// method returns null, so a task that never waited yields null and also overwrites the
			// current message.
			return(((D7TareasMovimientos)tareasMov.get(0)).getTmoFechaMov());
		}
		catch(Exception ex) {
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
			return(null);
		}
	}

	
	/**
	 * Función que devuelve el listado de métricas a nivel Maestro.
	 * El listado lo sacaremos en función de los parámetros de consulta elegidos.
	 * Consta de tres partes: totales, por prioridad y detalle.
	 */
	public void listaModoDatoMaestro(Session conn) {
		// The three SQL texts start from the same templates as listaModoDatoGestor; this master
		// variant drops the manager condition and fills :GESTOR with NULL.
		String QueryT = "";
		String QueryPrio = "";
		String QueryDetalle = "";
		boolean condicionFechas = true;
		PreparedStatement pstmtT = null, pstmtPrio = null, pstmtDetalle = null;
		ResultSet rsT = null, rsPrio = null, rsDetalle = null;
		try {

			// Only the minutes and seconds of the start time are kept, for the duration message at
			// the end.
			Date FechaInicio = new Date();
			int MinutosI = FechaInicio.getMinutes();
			int SegundosI = FechaInicio.getSeconds();
			QueryT = getQuery("ListaTotales");
			QueryPrio = getQuery("ListaPorPrioridad");
			QueryDetalle = getQuery("ListaDetallada");
			// The manager condition is blanked out, so the detail query covers every manager.
			QueryDetalle = QueryDetalle.replaceAll(":CONDICION_GESTOR","");
			// The parsed value is discarded; the parse only makes a non-numeric or null NumDesv
			// throw before any query runs. For example "2.5" passes, while "abc" ends the method
			// in the catch.
			new java.math.BigDecimal(NumDesv.trim());
		
			// The breakdown condition is inserted before the other substitutions so that any
			// placeholders inside the inserted fragment are filled by the later steps; the detail
			// query gets no such condition.
			if (Desglose.equals("sec")) {
				QueryT = QueryT.replaceAll(":CONDICION_DESGLOSE",getQuery("CondicionDesglose"));
				QueryPrio = QueryPrio.replaceAll(":CONDICION_DESGLOSE",getQuery("CondicionDesglose"));
			}
			else {
				QueryT = QueryT.replaceAll(":CONDICION_DESGLOSE","");
				QueryPrio = QueryPrio.replaceAll(":CONDICION_DESGLOSE","");
			}
			// The non-short-circuit '|' evaluates both comparisons; if either date was never set,
			// the comparison throws and the whole listing ends in the catch.
			if (FechaDesde.equals("DD/MM/AAAA") | FechaHasta.equals("DD/MM/AAAA"))
				condicionFechas = false;
			// Both dates given: every query gets the escaped dates in place of its placeholders.
			if (condicionFechas) {
				QueryT = QueryT.replaceAll(":FINICIO",FechaDesde);
				QueryT = QueryT.replaceAll(":FFIN",FechaHasta);
				QueryPrio = QueryPrio.replaceAll(":FINICIO",FechaDesde);
				QueryPrio = QueryPrio.replaceAll(":FFIN",FechaHasta);
				QueryDetalle = QueryDetalle.replaceAll(":FINICIO",FechaDesde);
				QueryDetalle = QueryDetalle.replaceAll(":FFIN",FechaHasta);
			}
			else
				if (FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA")) {
					QueryT = QueryT.replaceAll("':FINICIO'","NULL");
					QueryT = QueryT.replaceAll(":FFIN",FechaHasta);
					QueryPrio = QueryPrio.replaceAll("':FINICIO'","NULL");
					QueryPrio = QueryPrio.replaceAll(":FFIN",FechaHasta);
					QueryDetalle = QueryDetalle.replaceAll(":FINICIO","NULL");
					QueryDetalle = QueryDetalle.replaceAll(":FFIN",FechaHasta);
				}
				else
					if (!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA")) {
						QueryT = QueryT.replaceAll(":FINICIO",FechaDesde);
						QueryT = QueryT.replaceAll("':FFIN'","NULL");
						QueryPrio = QueryPrio.replaceAll(":FINICIO",FechaDesde);
						QueryPrio = QueryPrio.replaceAll("':FFIN'","NULL");
						QueryDetalle = QueryDetalle.replaceAll(":FINICIO",FechaDesde);
						QueryDetalle = QueryDetalle.replaceAll(":FFIN","NULL");
					}
					else {
						// Neither date given: both placeholders become NULL in all three queries.
						QueryT = QueryT.replaceAll("':FINICIO'","NULL");
						QueryT = QueryT.replaceAll("':FFIN'","NULL");

						QueryPrio = QueryPrio.replaceAll("':FINICIO'","NULL");
						QueryPrio = QueryPrio.replaceAll("':FFIN'","NULL");

						QueryDetalle = QueryDetalle.replaceAll(":FINICIO","NULL");
						QueryDetalle = QueryDetalle.replaceAll(":FFIN","NULL");
					}
			// The task type codes are filled in; the totals and priority queries return the
			// incidence count in column 2 and the request count in column 3.
			QueryT = QueryT.replaceAll(":PETICION","P");
			QueryT = QueryT.replaceAll(":INCIDENCIA","I");

			QueryPrio = QueryPrio.replaceAll(":PETICION","P");
			QueryPrio = QueryPrio.replaceAll(":INCIDENCIA","I");

			QueryDetalle = QueryDetalle.replaceAll(":PETICION","P");
			QueryDetalle = QueryDetalle.replaceAll(":INCIDENCIA","I");

			// With a section filter and the section breakdown, :SEC gets the escaped section and
			// the quoted ':DESGLOSE_SEC' token becomes the bare column name sec_cod.
			if (!Seccion.equals("")) {
				if (Desglose.equals("sec")) {
					QueryT = QueryT.replaceAll(":SEC",literal(Seccion));
					QueryT = QueryT.replaceAll("':DESGLOSE_SEC'","sec_cod");
					QueryPrio = QueryPrio.replaceAll(":SEC",literal(Seccion));
					QueryPrio = QueryPrio.replaceAll("':DESGLOSE_SEC'","sec_cod");
					QueryDetalle = QueryDetalle.replaceAll(":SEC",literal(Seccion));
					QueryDetalle = QueryDetalle.replaceAll("':DESGLOSE_SEC'","sec_cod");
				}
				else {
					// With a section filter but no breakdown, the section value goes into
					// :DESGLOSE_SEC instead, and the detail query's ':SEC' becomes NULL.
					QueryT = QueryT.replaceAll(":DESGLOSE_SEC",literal(Seccion));
					QueryPrio = QueryPrio.replaceAll(":DESGLOSE_SEC",literal(Seccion));
					QueryDetalle = QueryDetalle.replaceAll(":DESGLOSE_SEC",literal(Seccion));
					QueryDetalle = QueryDetalle.replaceAll("':SEC'","NULL");
				}
			}
			else
				if (Desglose.equals("sec")) {
					QueryT = QueryT.replaceAll("':SEC'","NULL");
					QueryT = QueryT.replaceAll("':DESGLOSE_SEC'","sec_cod");
					QueryPrio = QueryPrio.replaceAll("':SEC'","NULL");
					QueryPrio = QueryPrio.replaceAll("':DESGLOSE_SEC'","sec_cod");
					QueryDetalle = QueryDetalle.replaceAll("':SEC'","NULL");
					QueryDetalle = QueryDetalle.replaceAll("':DESGLOSE_SEC'","sec_cod");
				}
				else {
					// No filter and no breakdown: the section placeholders all become NULL.
					QueryT = QueryT.replaceAll("':DESGLOSE_SEC'","NULL");
					QueryPrio = QueryPrio.replaceAll("':DESGLOSE_SEC'","NULL");
					QueryDetalle = QueryDetalle.replaceAll("':DESGLOSE_SEC'","NULL");
					QueryDetalle = QueryDetalle.replaceAll("':SEC'","NULL");
				}
			// :TABLASISTEMAS must be replaced before :TABLA, because ":TABLA" is a prefix of
			// ":TABLASISTEMAS"; swapping the two steps would leave "SISTEMAS" glued to the table
			// text.
			if (Desglose.equals("sec")) {
				QueryT = QueryT.replaceAll(":TABLASISTEMAS"," WHERE sec_sis_cod = '" + user.getDatosMenu().idSelected() + "'");
				QueryT = QueryT.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
				// The totals query selects from the sections table alone and starts its filter
				// with WHERE, while priority and detail append ", table" to an existing FROM list
				// and continue the filter with AND.
				QueryT = QueryT.replaceAll(":TABLA"," DUMBO.D7_SECCIONES");
				QueryPrio = QueryPrio.replaceAll(":TABLASISTEMAS"," AND sec_sis_cod = '" + user.getDatosMenu().idSelected() + "'");
				QueryPrio = QueryPrio.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
				QueryPrio = QueryPrio.replaceAll(":TABLA",", DUMBO.D7_SECCIONES");
				QueryDetalle = QueryDetalle.replaceAll(":TABLASISTEMAS"," AND apl_sis_cod = '" + user.getDatosMenu().idSelected() + "'" + " AND sec_sis_cod = " + "'" + user.getDatosMenu().idSelected() + "'");
				QueryDetalle = QueryDetalle.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
				QueryDetalle = QueryDetalle.replaceAll(":TABLA",", DUMBO.D7_APLICACIONES, DUMBO.D7_SECCIONES");
				// Joins sections to applications and applications to tasks, so each detail row can
				// carry its section for the breakdown column.
				QueryDetalle = QueryDetalle.replaceAll(":JOIN_RESTRICCION","and sec_cod=apl_sec_cod and apl_cod = tar_apl_cod");
			}
			else {
				QueryT = QueryT.replaceAll(":TABLASISTEMAS","");
				QueryT = QueryT.replaceAll(":DESCRIPDESGLOSE","");
				// Without the breakdown, the totals query selects from dual, giving a single row
				// of aggregates.
				QueryT = QueryT.replaceAll(":TABLA","dual");
				QueryT = QueryT.replaceAll("':DESGLOSE_SEC'","NULL");
				QueryPrio = QueryPrio.replaceAll(":TABLASISTEMAS","");
				QueryPrio = QueryPrio.replaceAll(":DESCRIPDESGLOSE","");
				QueryPrio = QueryPrio.replaceAll(":TABLA","");
				QueryPrio = QueryPrio.replaceAll("':DESGLOSE_SEC'","NULL");
				QueryDetalle = QueryDetalle.replaceAll(":TABLASISTEMAS","");
				QueryDetalle = QueryDetalle.replaceAll(":DESCRIPDESGLOSE","");
				QueryDetalle = QueryDetalle.replaceAll(":TABLA","");
				QueryDetalle = QueryDetalle.replaceAll(":JOIN_RESTRICCION","");
			}

			// NumDesv is pasted into the SQL without quoting; the only check on it is the earlier
			// numeric parse.
			QueryT = QueryT.replaceAll(":DESV",NumDesv);
			QueryPrio = QueryPrio.replaceAll(":DESV",NumDesv);
			QueryDetalle = QueryDetalle.replaceAll(":DESV",NumDesv);

			// The master level does not filter by manager.
			QueryT = QueryT.replaceAll(":GESTOR","NULL");
			QueryPrio = QueryPrio.replaceAll(":GESTOR","NULL");
			QueryDetalle = QueryDetalle.replaceAll(":GESTOR","NULL");

			// The system placeholder is filled last, including any occurrences inside the
			// fragments inserted earlier.
			QueryT = QueryT.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			QueryPrio = QueryPrio.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			QueryDetalle = QueryDetalle.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());

			// Totals rows map column 1 to the label, columns 2 and 3 to the counts and, with the
			// breakdown, column 4 to the section; getInt gives 0 for an SQL NULL count.
			pstmtT = conn.connection().prepareStatement(QueryT);
			rsT = pstmtT.executeQuery();
			while (rsT.next()) {
				Metricas M = new Metricas();
				M.setParams(rsT.getString(1));
				M.setIncidencias(new Integer(rsT.getInt(2)));
				M.setPeticiones(new Integer(rsT.getInt(3)));
				if (Desglose.equals("sec"))
					M.setDesglose(rsT.getString(4));
				resultadoMetricas.add(M);
			}
			rsT.close();
			pstmtT.close();

			// Priority rows use the same four-column layout as the totals and are appended after
			// them.
			pstmtPrio = conn.connection().prepareStatement(QueryPrio);
			rsPrio = pstmtPrio.executeQuery();
			while (rsPrio.next()) {
				Metricas M = new Metricas();
				M.setParams(rsPrio.getString(1));
				M.setIncidencias(new Integer(rsPrio.getInt(2)));
				M.setPeticiones(new Integer(rsPrio.getInt(3)));
				if (Desglose.equals("sec"))
					M.setDesglose(rsPrio.getString(4));
				resultadoMetricas.add(M);
			}
			rsPrio.close();
			pstmtPrio.close();

			// Detail rows carry the deviation and the two mean times in columns 1 to 3, the task
			// fields in columns 4 to 8, and the section in column 9; a NULL in columns 1 to 3
			// makes new Double throw, ending the listing with the rows already appended kept.
			pstmtDetalle = conn.connection().prepareStatement(QueryDetalle);
			rsDetalle = pstmtDetalle.executeQuery();
			while (rsDetalle.next()) {
				D7Tareas tar = new D7Tareas();
				tar.setTarCod(new Integer(rsDetalle.getInt(4)));
				tar.setTarInfCod(rsDetalle.getString(5));
				tar.setTarTipCod(rsDetalle.getString(6));
				tar.setTarPriCod(rsDetalle.getString(7));
				tar.setTarUrgencia(rsDetalle.getString(8));

				Metricas M = new Metricas();
				M.setDesv(new Double(rsDetalle.getString(1)));
				M.setTmedioresoTar(new Double(rsDetalle.getString(2)));
				M.setTmedioatenTar(new Double(rsDetalle.getString(3)));
				M.setTarea(tar);
				if (Desglose.equals("sec"))
					M.setDesglose(rsDetalle.getString(9));
				resultadoMetricas.add(M);
				}
			rsDetalle.close();
			pstmtDetalle.close();

			// The elapsed time uses borrow arithmetic on minutes and seconds only. For example, a
			// start at 10:59:50 and an end at 11:00:05 give seconds 5+60=65 and minutes 0-1=-1,
			// then 59 > -1 lifts the minutes to 59, so the result is 0 min. and 15 seg.; runs
			// longer than an hour wrap around.
			Date FechaFin = new Date();
			int MinutosF = FechaFin.getMinutes();
			int SegundosF= FechaFin.getSeconds();
			if (SegundosI > SegundosF) {
				SegundosF = SegundosF + 60;
				MinutosF = MinutosF - 1;
			}
			if (MinutosI > MinutosF)
				MinutosF = MinutosF + 60;
			// Reported through the error message even on success, so it replaces any message that
			// was set during the detail loop.
			setErrorMessage("La mética se ha realizado en: " + (new Integer(Math.abs(MinutosF - MinutosI)).toString()) + " min. y " + (new Integer(Math.abs(SegundosF - SegundosI)).toString()) + " seg.");
		} // try
		catch(Exception ex) {
			System.out.println(ex);
			// Drops the last character of the exception text; the text always holds at least the
			// class name, so substring never gets a negative end.
			setErrorMessage("LISTADO Maestro:" + ex.toString().substring(0,ex.toString().length()-1));
		}
		finally {
			// Closes all three cursor and statement pairs whether or not the queries ran; a pair
			// that was never opened is still null and is skipped.
			cerrar(rsT, pstmtT);
			cerrar(rsPrio, pstmtPrio);
			cerrar(rsDetalle, pstmtDetalle);
		}
	}

	/**
	 * Función que devuelve el listado de métricas a nivel Gestor.
	 * El listado lo sacaremos en función de los parámetros de consulta elegidos.
	 * Consta de tres partes: totales, por prioridad y detalle, este último
	 * con la fecha de la última espera de cada tarea.
	 */
	public void listaModoDatoGestor(Session conn) {
		// Same flow as listaModoDatoMaestro, except that the detail query keeps the manager
		// condition, :GESTOR is filled with the user's id, and each detail row also gets the date
		// of its task's last wait.
		String QueryT = "";
		String QueryPrio = "";
		String QueryDetalle = "";
		boolean condicionFechas = true;
		PreparedStatement pstmtT = null, pstmtPrio = null, pstmtDetalle = null;
		ResultSet rsT = null, rsPrio = null, rsDetalle = null;
		try {

			Date FechaInicio = new Date();
			int MinutosI = FechaInicio.getMinutes();
			int SegundosI = FechaInicio.getSeconds();
			QueryT = getQuery("ListaTotales");
			QueryPrio = getQuery("ListaPorPrioridad");
			QueryDetalle = getQuery("ListaDetallada");
			// Inserted first, so any :GESTOR, :SISTEMA or date placeholders inside the manager
			// condition are filled by the later substitutions.
			QueryDetalle = QueryDetalle.replaceAll(":CONDICION_GESTOR",getQuery("condicionesGestor"));
			new java.math.BigDecimal(NumDesv.trim());
		
			if (Desglose.equals("sec")) {
				QueryT = QueryT.replaceAll(":CONDICION_DESGLOSE",getQuery("CondicionDesglose"));
				QueryPrio = QueryPrio.replaceAll(":CONDICION_DESGLOSE",getQuery("CondicionDesglose"));
			}
			else {
				QueryT = QueryT.replaceAll(":CONDICION_DESGLOSE","");
				QueryPrio = QueryPrio.replaceAll(":CONDICION_DESGLOSE","");
			}
			if (FechaDesde.equals("DD/MM/AAAA") | FechaHasta.equals("DD/MM/AAAA"))
				condicionFechas = false;
			if (condicionFechas) {
				QueryT = QueryT.replaceAll(":FINICIO",FechaDesde);
				QueryT = QueryT.replaceAll(":FFIN",FechaHasta);
				QueryPrio = QueryPrio.replaceAll(":FINICIO",FechaDesde);
				QueryPrio = QueryPrio.replaceAll(":FFIN",FechaHasta);
				QueryDetalle = QueryDetalle.replaceAll(":FINICIO",FechaDesde);
				QueryDetalle = QueryDetalle.replaceAll(":FFIN",FechaHasta);
			}
			else
				if (FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA")) {
					QueryT = QueryT.replaceAll("':FINICIO'","NULL");
					QueryT = QueryT.replaceAll(":FFIN",FechaHasta);
					QueryPrio = QueryPrio.replaceAll("':FINICIO'","NULL");
					QueryPrio = QueryPrio.replaceAll(":FFIN",FechaHasta);
					QueryDetalle = QueryDetalle.replaceAll(":FINICIO","NULL");
					QueryDetalle = QueryDetalle.replaceAll(":FFIN",FechaHasta);
				}
				else
					if (!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA")) {
						QueryT = QueryT.replaceAll(":FINICIO",FechaDesde);
						QueryT = QueryT.replaceAll("':FFIN'","NULL");
						QueryPrio = QueryPrio.replaceAll(":FINICIO",FechaDesde);
						QueryPrio = QueryPrio.replaceAll("':FFIN'","NULL");
						QueryDetalle = QueryDetalle.replaceAll(":FINICIO",FechaDesde);
						QueryDetalle = QueryDetalle.replaceAll(":FFIN","NULL");
					}
					else {
						QueryT = QueryT.replaceAll("':FINICIO'","NULL");
						QueryT = QueryT.replaceAll("':FFIN'","NULL");

						QueryPrio = QueryPrio.replaceAll("':FINICIO'","NULL");
						QueryPrio = QueryPrio.replaceAll("':FFIN'","NULL");

						QueryDetalle = QueryDetalle.replaceAll(":FINICIO","NULL");
						QueryDetalle = QueryDetalle.replaceAll(":FFIN","NULL");
					}
			QueryT = QueryT.replaceAll(":PETICION","P");
			QueryT = QueryT.replaceAll(":INCIDENCIA","I");
			QueryPrio = QueryPrio.replaceAll(":PETICION","P");
			QueryPrio = QueryPrio.replaceAll(":INCIDENCIA","I");
			QueryDetalle = QueryDetalle.replaceAll(":PETICION","P");
			QueryDetalle = QueryDetalle.replaceAll(":INCIDENCIA","I");
			if (!Seccion.equals("")) {
				if (Desglose.equals("sec")) {
					QueryT = QueryT.replaceAll(":SEC",literal(Seccion));
					QueryT = QueryT.replaceAll("':DESGLOSE_SEC'","sec_cod");
					QueryPrio = QueryPrio.replaceAll(":SEC",literal(Seccion));
					QueryPrio = QueryPrio.replaceAll("':DESGLOSE_SEC'","sec_cod");
					QueryDetalle = QueryDetalle.replaceAll(":SEC",literal(Seccion));
					QueryDetalle = QueryDetalle.replaceAll("':DESGLOSE_SEC'","sec_cod");
				}
				else {
					QueryT = QueryT.replaceAll(":DESGLOSE_SEC",literal(Seccion));
					QueryPrio = QueryPrio.replaceAll(":DESGLOSE_SEC",literal(Seccion));
					QueryDetalle = QueryDetalle.replaceAll(":DESGLOSE_SEC",literal(Seccion));
					QueryDetalle = QueryDetalle.replaceAll("':SEC'","NULL");
				}
			}
			else
				if (Desglose.equals("sec")) {
					QueryT = QueryT.replaceAll("':SEC'","NULL");
					QueryT = QueryT.replaceAll("':DESGLOSE_SEC'","sec_cod");
					QueryPrio = QueryPrio.replaceAll("':SEC'","NULL");
					QueryPrio = QueryPrio.replaceAll("':DESGLOSE_SEC'","sec_cod");
					QueryDetalle = QueryDetalle.replaceAll("':SEC'","NULL");
					QueryDetalle = QueryDetalle.replaceAll("':DESGLOSE_SEC'","sec_cod");
				}
				else {
					QueryT = QueryT.replaceAll("':DESGLOSE_SEC'","NULL");
					QueryPrio = QueryPrio.replaceAll("':DESGLOSE_SEC'","NULL");
					QueryDetalle = QueryDetalle.replaceAll("':DESGLOSE_SEC'","NULL");
					QueryDetalle = QueryDetalle.replaceAll("':SEC'","NULL");
				}
			if (Desglose.equals("sec")) {
				QueryT = QueryT.replaceAll(":TABLASISTEMAS"," WHERE sec_sis_cod = '" + user.getDatosMenu().idSelected() + "'");
				QueryT = QueryT.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
				QueryT = QueryT.replaceAll(":TABLA"," DUMBO.D7_SECCIONES");
				QueryPrio = QueryPrio.replaceAll(":TABLASISTEMAS"," AND sec_sis_cod = '" + user.getDatosMenu().idSelected() + "'");
				QueryPrio = QueryPrio.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
				QueryPrio = QueryPrio.replaceAll(":TABLA",", DUMBO.D7_SECCIONES");
				QueryDetalle = QueryDetalle.replaceAll(":TABLASISTEMAS"," AND apl_sis_cod = '" + user.getDatosMenu().idSelected() + "'" + " AND sec_sis_cod = " + "'" + user.getDatosMenu().idSelected() + "'");
				QueryDetalle = QueryDetalle.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
				QueryDetalle = QueryDetalle.replaceAll(":TABLA",", DUMBO.D7_APLICACIONES, DUMBO.D7_SECCIONES");
				QueryDetalle = QueryDetalle.replaceAll(":JOIN_RESTRICCION","and sec_cod=apl_sec_cod and apl_cod = tar_apl_cod");
			}
			else {
				QueryT = QueryT.replaceAll(":TABLASISTEMAS","");
				QueryT = QueryT.replaceAll(":DESCRIPDESGLOSE","");
				QueryT = QueryT.replaceAll(":TABLA","dual");
				QueryT = QueryT.replaceAll("':DESGLOSE_SEC'","NULL");
				QueryPrio = QueryPrio.replaceAll(":TABLASISTEMAS","");
				QueryPrio = QueryPrio.replaceAll(":DESCRIPDESGLOSE","");
				QueryPrio = QueryPrio.replaceAll(":TABLA","");
				QueryPrio = QueryPrio.replaceAll("':DESGLOSE_SEC'","NULL");
				QueryDetalle = QueryDetalle.replaceAll(":TABLASISTEMAS","");
				QueryDetalle = QueryDetalle.replaceAll(":DESCRIPDESGLOSE","");
				QueryDetalle = QueryDetalle.replaceAll(":TABLA","");
				QueryDetalle = QueryDetalle.replaceAll(":JOIN_RESTRICCION","");
			}

			QueryT = QueryT.replaceAll(":DESV",NumDesv);
			QueryPrio = QueryPrio.replaceAll(":DESV",NumDesv);
			QueryDetalle = QueryDetalle.replaceAll(":DESV",NumDesv);

			// Limits all three queries to the current user as manager.
			QueryT = QueryT.replaceAll(":GESTOR",user.getIdentificador());
			QueryPrio = QueryPrio.replaceAll(":GESTOR",user.getIdentificador());
			QueryDetalle = QueryDetalle.replaceAll(":GESTOR",user.getIdentificador());

			QueryT = QueryT.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			QueryPrio = QueryPrio.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
			QueryDetalle = QueryDetalle.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());

			// The query text is printed to standard output both before and after it runs.
			System.out.println(QueryT);
			pstmtT = conn.connection().prepareStatement(QueryT);
			rsT = pstmtT.executeQuery();
			System.out.println(QueryT);
			while (rsT.next()) {
				Metricas M = new Metricas();
				M.setParams(rsT.getString(1));
				M.setIncidencias(new Integer(rsT.getInt(2)));
				M.setPeticiones(new Integer(rsT.getInt(3)));
				if (Desglose.equals("sec"))
					M.setDesglose(rsT.getString(4));
				resultadoMetricas.add(M);
			}
			rsT.close();
			pstmtT.close();

			pstmtPrio = conn.connection().prepareStatement(QueryPrio);
			rsPrio = pstmtPrio.executeQuery();
			while (rsPrio.next()) {
				Metricas M = new Metricas();
				M.setParams(rsPrio.getString(1));
				M.setIncidencias(new Integer(rsPrio.getInt(2)));
				M.setPeticiones(new Integer(rsPrio.getInt(3)));
				if (Desglose.equals("sec"))
					M.setDesglose(rsPrio.getString(4));
				resultadoMetricas.add(M);
			}
			rsPrio.close();
			pstmtPrio.close();

			pstmtDetalle = conn.connection().prepareStatement(QueryDetalle);
			rsDetalle = pstmtDetalle.executeQuery();
			while (rsDetalle.next()) {
				D7Tareas tar = new D7Tareas();
				tar.setTarCod(new Integer(rsDetalle.getInt(4)));
				tar.setTarInfCod(rsDetalle.getString(5));
				tar.setTarTipCod(rsDetalle.getString(6));
				tar.setTarPriCod(rsDetalle.getString(7));
				tar.setTarUrgencia(rsDetalle.getString(8));
				// Runs one extra Hibernate query per detail row on the same session while this
				// cursor is still open; a task with no wait gets a null date and sets an error
				// message, which the final timing message replaces if the listing completes.
				Date fecha = FechaUltimaEspera(conn, String.valueOf(rsDetalle.getInt(4)));

				Metricas M = new Metricas();
				M.setDesv(new Double(rsDetalle.getString(1)));
				M.setTmedioresoTar(new Double(rsDetalle.getString(2)));
				M.setTmedioatenTar(new Double(rsDetalle.getString(3)));
				M.setDesv(new Double(rsDetalle.getString(1)));
				M.setUltimaEspera(fecha);
				M.setTarea(tar);
				if (Desglose.equals("sec"))
					M.setDesglose(rsDetalle.getString(9));
				resultadoMetricas.add(M);
				}
			rsDetalle.close();
			pstmtDetalle.close();

			Date FechaFin = new Date();
			int MinutosF = FechaFin.getMinutes();
			int SegundosF= FechaFin.getSeconds();
			if (SegundosI > SegundosF) {
				SegundosF = SegundosF + 60;
				MinutosF = MinutosF - 1;
			}
			if (MinutosI > MinutosF)
				MinutosF = MinutosF + 60;
			// Same minute and second borrow calculation as in the master listing.
			setErrorMessage("La mética se ha realizado en: " + (new Integer(Math.abs(MinutosF - MinutosI)).toString()) + " min. y " + (new Integer(Math.abs(SegundosF - SegundosI)).toString()) + " seg.");
		} // try
		catch(Exception ex) {
			System.out.println(ex);
			// The prefix tells the page which listing failed; the text again drops its last
			// character.
			setErrorMessage("LISTADO Gestor:" + ex.toString().substring(0,ex.toString().length()-1));
		}
		finally {
			cerrar(rsT, pstmtT);
			cerrar(rsPrio, pstmtPrio);
			cerrar(rsDetalle, pstmtDetalle);
		}
	}

	/**
	 * Cierra el cursor y la sentencia indicados, si existen
	 */
	private void cerrar(ResultSet rs, PreparedStatement pstmt) {
		// Closes the cursor before its statement, skips nulls and ignores every exception, so a
		// call from a finally block never throws.
		try {
			if (rs != null)
				rs.close();
		}
		catch(Exception ex) {
		}
		try {
			if (pstmt != null)
				pstmt.close();
		}
		catch(Exception ex) {
		}
	}

	/**
	 * Devuelve el valor preparado para ir entre comillas en la consulta
	 */
	private String literal(String valor) {
		// Doubles single quotes so the value can sit inside an SQL string literal, then escapes
		// '\' and '$' so that replaceAll inserts them as plain text. For example, a'b$c becomes
		// a''b\$c, which replaceAll writes into the query as a''b$c; null comes back as null.
		return valor == null ? null : java.util.regex.Matcher.quoteReplacement(valor.replace("'", "''"));
	}

} // Class
