/*
 * Loads sections, applications and metric counts for the system currently selected in the user's
 * menu, and keeps them in lists that callers read through the getters. Callers first set the
 * filters (application, section, date range, breakdown) and then call one of the listaModoDato
 * methods. Those methods build extra SQL conditions with positional parameters, splice them into
 * each numbered ListaTotal query from getQuery, and append one Metricas per row to
 * resultadoMetricas. Failures are not thrown: each method catches them and records a message
 * through setErrorMessage. prepararConsulta turns named markers in SQL text into JDBC placeholders
 * for the other loaders.
 */
package dumbo7.metricas.general;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.metricas.Metricas;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7Secciones;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;

public class GestorGeneral extends GeneralManager {

	/**
	 * Sections tied to the current user: listaSeccionesGestor appends to this list, while
	 * listaSeccionesInformatico replaces it with a new list.
	 */
	private List seccionesResponsable = new Vector();
	/**
	 * listaAplicacionesMaestro and listaAplicacionesInformatico replace this list, while
	 * listaAplicacionesAgrupacion and listaAplicacionesGestor append to whatever it already holds,
	 * so calling several of them on one instance mixes their rows.
	 */
	private List aplicaciones = new Vector();
	/**
	 * listaSecciones and listaSeccionesMaestro replace this list, but listaSeccionesConDatos and
	 * listaSeccionesAgrupacion append to it, so their results add to any earlier load.
	 */
	private List secciones = new Vector();
	private List ModoDato;
	/**
	 * Every listaModoDato call appends its rows here and nothing in this class clears the vector,
	 * so a second call on the same instance adds to the first result.
	 */
	private Vector resultadoMetricas = new Vector();
	/**
	 * An empty Aplicacion or Seccion means no filter on that field; any other value adds the
	 * matching condition to the metric queries.
	 */
	private String Aplicacion = "";
	private String Seccion = "";
	private String Datos = "";
	private String Codigo = "";
	private String Sel = "";
	/**
	 * Only "apl" and "sec" change the breakdown; any other value, including the empty default,
	 * leaves the breakdown text empty.
	 */
	private String Desglose = "";
	/**
	 * Has no default: the metric loaders call equals on both dates, so both date setters must run
	 * first or the call fails with a NullPointerException that is caught and reported. The literal
	 * "DD/MM/AAAA" means that bound is not applied.
	 */
	private String FechaDesde;
	private String FechaHasta;

	
	// ******************************************************
	// GETS
	// ******************************************************
	
	public List getAplicaciones() {
		return this.aplicaciones;
	}

	public List getSeccionesResponsable() {
		return this.seccionesResponsable;
	}

	public List getSecciones() {
		return this.secciones;
	}

	public List getModoDato() {
		return this.ModoDato;
	}

	public Vector getResultadoMetricas() {
		return this.resultadoMetricas;
	}

	
	// ******************************************************
	// SETS
	// ******************************************************	

	public void setFechaDesde(String FDesde) {
		this.FechaDesde = FDesde;
	}

	public void setFechaHasta(String FHasta) {
		this.FechaHasta = FHasta;
	}
	
	public void setSeccion(String sec) {
		this.Seccion = sec;
	}
	
	public void setAplicacion(String Apl) {
		this.Aplicacion = Apl;
	}

	public void setDesglose(String Des) {
		this.Desglose = Des;
	}

	/**
	 * Scans sql left to right for the earliest occurrence of any marker and replaces each hit with
	 * '?', recording the value at the same index as that marker. For example, "a = ':SISTEMA' AND
	 * b = :GESTOR" becomes "a = ? AND b = ?", bound to valores[0] then valores[1]. A marker used
	 * twice yields two placeholders bound to the same value.
	 */
	private PreparedStatement prepararConsulta(Session conn, String sql, String[] marcas, String[] valores) throws Exception {
		StringBuffer texto = new StringBuffer();
		List orden = new Vector();
		int pos = 0;
		while (true) {
			int sig = -1;
			int cual = -1;
			for (int i = 0; i < marcas.length; i++) {
				int p = sql.indexOf(marcas[i], pos);
				// The comparison is strict, so when two markers start at the same position the one
				// earlier in marcas wins.
				if (p >= 0 && (sig < 0 || p < sig)) {
					sig = p;
					cual = i;
				}
			}
			if (sig < 0)
				break;
			int ini = sig;
			int fin = sig + marcas[cual].length();
			// If the marker sits between single quotes, the quotes are consumed too, so a quoted
			// marker becomes a bare placeholder rather than the literal text '?'. The ini > pos
			// check keeps the opening quote inside the text not yet copied.
			if (ini > pos && sql.charAt(ini - 1) == '\'' && fin < sql.length() && sql.charAt(fin) == '\'') {
				ini--;
				fin++;
			}
			texto.append(sql.substring(pos, ini)).append('?');
			// Values are collected in the order the markers appear in the text, not in array
			// order, because that is the order of the '?' positions.
			orden.add(valores[cual]);
			pos = fin;
		}
		texto.append(sql.substring(pos));
		// The statement is prepared on the JDBC connection behind the Hibernate session, and JDBC
		// parameter indexes start at 1.
		PreparedStatement pstmt = conn.connection().prepareStatement(texto.toString());
		for (int i = 0; i < orden.size(); i++) {
			pstmt.setString(i + 1, (String) orden.get(i));
		}
		return pstmt;
	}

	// ******************************************************
	// SECCIONES
	// ******************************************************	
	
	
	public void listaSecciones(Session conn) {
		// Runs the HQL query AllSecciones with its named parameter sist set to the selected system
		// id, and replaces secciones with the result.
		try {
			Query q = conn.createQuery(getQuery("AllSecciones"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			secciones = q.list();
		} catch (Exception ex) {
			setErrorMessage("GestorMetricas[Lectura de BBDD]: "	+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Runs SeccionesConDatos with :SISTEMA bound to the selected system id and :GESTOR to the user
	 * identifier, and appends one D7Secciones per row to secciones.
	 */
	public void listaSeccionesConDatos(Session conn) {
		D7Secciones sec;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			String ResultadoQuery = getQuery("SeccionesConDatos");
			pstmt = prepararConsulta(conn, ResultadoQuery, new String[] { ":SISTEMA", ":GESTOR" }, new String[] { user.getDatosMenu().idSelected(), user.getIdentificador() });
			rs = pstmt.executeQuery();
			while (rs.next()) {
				sec = new D7Secciones();
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				secciones.add(sec);
			}
			// If an exception happens above, these closes are skipped and the finally block
			// closes them.
			rs.close();
			pstmt.close();
		} catch (Exception ex) {
			System.out.println(ex);
			setErrorMessage("GestorMetricas[Lectura de BBDD]: "	+ (ex.getCause() != null ? ex.getCause() : ex));
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
		}
	}

	
	/**
	 * Maps rows the same way as listaSeccionesConDatos, but binds only :SISTEMA and appends the
	 * rows to secciones.
	 */
	public void listaSeccionesAgrupacion(Session conn) {
		String Query = "";
   		ResultSet rs = null;
   		PreparedStatement pstmt = null;
   		D7Secciones sec;
		try {
		    Query = getQuery("ListaAgrupacionSecciones");
			pstmt = prepararConsulta(conn, Query, new String[] { ":SISTEMA" }, new String[] { user.getDatosMenu().idSelected() });
			rs= pstmt.executeQuery();
			 while ( rs.next() ) {
			   sec = new D7Secciones();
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
			} catch (Exception ex) {
			    System.out.println(ex);
				setErrorMessage("GestorMetricas [Lectura de BBDD]: " + (ex.getCause()!=null ? ex.getCause() : ex));
			} finally {
				try {
					if (rs != null)
						rs.close();
					if (pstmt != null)
						pstmt.close();
				} catch (Exception ex) {
				}
			}
	}

	// ******************************************************
	// APLICACIONES
	// ******************************************************	

	public void listaAplicacionesAgrupacion(Session conn) {
		// Binds :SISTEMA in ListaAgrupacionAplicaciones and appends one D7Aplicaciones per row to
		// aplicaciones, copying all seven columns.
		String Query = "";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		D7Aplicaciones apli;
		try {
			Query = getQuery("ListaAgrupacionAplicaciones");
			pstmt = prepararConsulta(conn, Query, new String[] { ":SISTEMA" }, new String[] { user.getDatosMenu().idSelected() });
			rs = pstmt.executeQuery();
			while (rs.next()) {
				apli = new D7Aplicaciones();
				apli.setAplSisCod(rs.getString("Apl_Sis_Cod"));
				apli.setAplCod(rs.getString("Apl_Cod"));
				apli.setAplDescrip(rs.getString("Apl_Descrip"));
				apli.setAplTipoAsig(rs.getString("Apl_Tipo_Asig"));
				apli.setAplSecCod(rs.getString("Apl_Sec_Cod"));
				apli.setAplEstado(rs.getString("Apl_Estado"));
				apli.setAplPadreAplCod(rs.getString("Apl_Padre_Apl_Cod"));
				aplicaciones.add(apli);
            }
            rs.close();
            pstmt.close();
        } 
        catch (Exception ex) {
        	System.out.println(ex);
        	setErrorMessage("GestorMetricas [Lectura de BBDD]: " + (ex.getCause()!=null ? ex.getCause() : ex));
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
		}
	}

	
	/**
	 * Maps the same seven columns as listaAplicacionesAgrupacion, but the query also binds :GESTOR
	 * to the user identifier.
	 */
	public void listaAplicacionesGestor(Session conn) {
		D7Aplicaciones apli;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			String ResultadoQuery = getQuery("AplicacionesGestorConAyuda");
			pstmt = prepararConsulta(conn, ResultadoQuery, new String[] { ":SISTEMA", ":GESTOR" }, new String[] { user.getDatosMenu().idSelected(), user.getIdentificador() });
			rs = pstmt.executeQuery();
			while (rs.next()) {
				apli = new D7Aplicaciones();
				apli.setAplSisCod(rs.getString("Apl_Sis_Cod"));
				apli.setAplCod(rs.getString("Apl_Cod"));
				apli.setAplDescrip(rs.getString("Apl_Descrip"));
				apli.setAplTipoAsig(rs.getString("Apl_Tipo_Asig"));
				apli.setAplSecCod(rs.getString("Apl_Sec_Cod"));
				apli.setAplEstado(rs.getString("Apl_Estado"));
				apli.setAplPadreAplCod(rs.getString("Apl_Padre_Apl_Cod"));
				aplicaciones.add(apli);
			}
			rs.close();
			pstmt.close();
		} catch (Exception ex) {
			System.out.println(ex);
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
		}
	}

	
	// ******************************************************
	// SECCIONES / APLICACIONES
	// ******************************************************		
	
	public void listaSeccionesGestor(Session conn) {
		// Binds the system id and the user identifier. Rows are appended to seccionesResponsable,
		// not to secciones.
		D7Secciones sec;
   		ResultSet rs = null;
   		PreparedStatement pstmt = null;  
		try {
		    String ResultadoQuery = getQuery("SeccionesGestorConAyuda");
			pstmt = prepararConsulta(conn, ResultadoQuery, new String[] { ":SISTEMA", ":GESTOR" }, new String[] { user.getDatosMenu().idSelected(), user.getIdentificador() });
			rs= pstmt.executeQuery();
			while ( rs.next() ) {
				sec = new D7Secciones();
				sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
				sec.setSecCod(rs.getString("Sec_Cod"));
				sec.setSecDescrip(rs.getString("Sec_Descrip"));
				sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
				sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
				sec.setSecEstado(rs.getString("Sec_Estado"));
				this.seccionesResponsable.add(sec);
			}
			rs.close();
			pstmt.close();
		} catch (Exception ex) {
			System.out.println(ex);
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Runs the HQL query with the selected system id as sist and replaces secciones with its
	 * result.
	 */
	public void listaSeccionesMaestro(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("SeccionesMaestroConAyuda"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			this.secciones = q.list();
		} catch (Exception ex) {
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Replaces aplicaciones with the result of the HQL query, parameterised by the selected system
	 * id.
	 */
	public void listaAplicacionesMaestro(Session conn) {
		try {
			Query q = conn.createQuery(getQuery("AplicacionesMaestroConAyuda"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			this.aplicaciones = q.list();
		} catch (Exception ex) {
			setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	
	// ******************************************************
	// LISTAS
	// ******************************************************	
	
	public void listaModoDatoMaestro(Session conn) {
		// Builds the filter conditions, resolves the breakdown text, then runs ListaTotal0 up to
		// ListaTotal(N-1) and appends each row as a Metricas.
		String query;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String desglose;
		Clob cl;
		try {
			String condiciones = "";
			Vector pars = new Vector();
			// Conditions and their values are added in one fixed order (application, section,
			// from, to), so pars lines up with the '?' order of the combined text. AplCondition
			// takes two placeholders, hence Aplicacion is added twice.
			if (!Aplicacion.equals("")) {
				condiciones += getQuery("AplCondition");
				pars.add(Aplicacion);
				pars.add(Aplicacion);
			}
			if (!Seccion.equals("")) {
				condiciones += getQuery("SecCondition");
				pars.add(Seccion);
			}
			if (!FechaDesde.equals("DD/MM/AAAA")) {
				condiciones += getQuery("FechaDesdeCondition");
				pars.add(FechaDesde);
			}
			if (!FechaHasta.equals("DD/MM/AAAA")) {
				condiciones += getQuery("FechaHastaCondition");
				pars.add(FechaHasta);
			}
			desglose = "";
			if (Desglose.equals("apl")) {
				desglose = getQuery("AplGroup");
			}
			// For "sec" the breakdown text is read from the database: SecGroup runs with the
			// system id in both parameters, and the first n characters of the first row's CLOB
			// become the breakdown, with n from column 2. With no row, desglose keeps the SecGroup
			// text itself.
			if (Desglose.equals("sec")) {
				desglose = getQuery("SecGroup");
				pstmt = conn.connection().prepareStatement(getQuery("SecGroup"));
				pstmt.setString(1, user.getDatosMenu().idSelected());
				pstmt.setString(2, user.getDatosMenu().idSelected());
				rs = pstmt.executeQuery();
				if (rs.next()) {
					cl = rs.getClob(1);
					int n = rs.getInt(2);
					desglose = cl.getSubString(1, n);
				}
				rs.close();
				pstmt.close();
			}
			// ListaTotalN must be an integer string; a NumberFormatException is caught and no
			// metric query runs. A value of 0 also runs none.
			int max = Integer.parseInt(getQuery("ListaTotalN"));
			for (int lst = 0; lst < max; lst++) {
				// The query text is built by appending the loop index to "ListaTotal". replaceAll
				// treats desglose as a regex replacement, so a '$' or backslash in it has special
				// meaning.
				query = getQuery(new StringBuffer("ListaTotal").append(lst).toString()).replaceAll("-XX-", desglose);
				if (!condiciones.equals(""))
					query = query.replaceFirst("--", condiciones);
				pstmt = conn.connection().prepareStatement(query);
				// The first four placeholders of every ListaTotal query are fixed: system id, "I",
				// "P", system id. The query must therefore have exactly four placeholders before
				// "--".
				pstmt.setString(1, user.getDatosMenu().idSelected());
				pstmt.setString(2, "I");
				pstmt.setString(3, "P");
				pstmt.setString(4, user.getDatosMenu().idSelected());
				for (int kp = 0; kp < pars.size(); kp++) {
					// Filter values start at index 5. With Aplicacion "X" and only FechaDesde set,
					// pars is [X, X, FechaDesde], bound at 5, 6 and 7.
					pstmt.setString(5 + kp, (String) pars.elementAt(kp));
				}
				rs = pstmt.executeQuery();
				while (rs.next()) {
					Metricas M = new Metricas();
					M.setParams(rs.getString(1));
					M.setDesglose(rs.getString(2));
					M.setTareas(new Integer(rs.getInt(3)));
					// A breakdown value such as "A12-XX-Open" is split: with "apl", "A12" becomes
					// the application and "Open" the breakdown. The check is > 0, so a value that
					// begins with "-XX-" is not split.
					if (M.getDesglose().indexOf("-XX-") > 0) {
						String desg = M.getDesglose();
						if (Desglose.equals("apl"))
							M.setAplicacion(desg.substring(0, desg.indexOf("-XX-")));
						if (Desglose.equals("sec"))
							M.setSeccion(desg.substring(0, desg.indexOf("-XX-")));
						M.setDesglose(desg.substring(desg.indexOf("-XX-") + 4));
					}
					this.resultadoMetricas.add(M);
				}
				rs.close();
				pstmt.close();
			}
		} catch (Exception ex) {
			System.out.println("Error: " + ex);
			setErrorMessage("LISTADO Maestro:" + ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Works like listaModoDatoMaestro, except that it always adds CondicionGestor, so condiciones
	 * is never empty here.
	 */
	public void listaModoDatoGestor(Session conn) {
		String query;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String desglose;
		Clob cl;
		try {
			String condiciones = "";
			Vector pars = new Vector();
			if (!Aplicacion.equals("")) {
				condiciones += getQuery("AplCondition");
				pars.add(Aplicacion);
				pars.add(Aplicacion);
			}
			if (!Seccion.equals("")) {
				condiciones += getQuery("SecCondition");
				pars.add(Seccion);
			}
			if (!FechaDesde.equals("DD/MM/AAAA")) {
				condiciones += getQuery("FechaDesdeCondition");
				pars.add(FechaDesde);
			}
			if (!FechaHasta.equals("DD/MM/AAAA")) {
				condiciones += getQuery("FechaHastaCondition");
				pars.add(FechaHasta);
			}
			desglose = "";
			if (Desglose.equals("apl")) {
				desglose = getQuery("AplGroup");
			}
			if (Desglose.equals("sec")) {
				desglose = getQuery("SecGroup");
				pstmt = conn.connection().prepareStatement(getQuery("SecGroup"));
				pstmt.setString(1, user.getDatosMenu().idSelected());
				pstmt.setString(2, user.getDatosMenu().idSelected());
				rs = pstmt.executeQuery();
				if (rs.next()) {
					cl = rs.getClob(1);
					int n = rs.getInt(2);
					desglose = cl.getSubString(1, n);
				}
				rs.close();
				pstmt.close();
			}
			// Appended after the optional filters, so its two identifier values take the last two
			// parameter positions.
			condiciones += getQuery("CondicionGestor");
			pars.add(user.getIdentificador());
			pars.add(user.getIdentificador());
			int max = Integer.parseInt(getQuery("ListaTotalN"));
			for (int lst = 0; lst < max; lst++) {
				query = getQuery(new StringBuffer("ListaTotal").append(lst).toString()).replaceAll("-XX-", desglose);
				if (!condiciones.equals(""))
					query = query.replaceFirst("--", condiciones);
				pstmt = conn.connection().prepareStatement(query);
				pstmt.setString(1, user.getDatosMenu().idSelected());
				pstmt.setString(2, "I");
				pstmt.setString(3, "P");
				pstmt.setString(4, user.getDatosMenu().idSelected());
				for (int kp = 0; kp < pars.size(); kp++) {
					pstmt.setString(5 + kp, (String) pars.elementAt(kp));
				}
				rs = pstmt.executeQuery();
				while (rs.next()) {
					Metricas M = new Metricas();
					M.setParams(rs.getString(1));
					M.setDesglose(rs.getString(2));
					M.setTareas(new Integer(rs.getInt(3)));
					if (M.getDesglose().indexOf("-XX-") > 0) {
						String desg = M.getDesglose();
						if (Desglose.equals("apl"))
							M.setAplicacion(desg.substring(0, desg.indexOf("-XX-")));
						if (Desglose.equals("sec"))
							M.setSeccion(desg.substring(0, desg.indexOf("-XX-")));
						M.setDesglose(desg.substring(desg.indexOf("-XX-") + 4));
					}
					resultadoMetricas.add(M);
				}
				rs.close();
				pstmt.close();
			}
		} catch (Exception ex) {
			System.out.println("Error: " + ex);
			setErrorMessage("LISTADO Gestor:" + ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Works like listaModoDatoMaestro, but always adds CondicionInformatico with a single
	 * identifier parameter in the last position.
	 */
	public void listaModoDatoInformatico(Session conn) {
		String query;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String desglose;
		Clob cl;
		try {
			String condiciones = "";
			Vector pars = new Vector();

			if (!Aplicacion.equals("")) {
				condiciones += getQuery("AplCondition");
				pars.add(Aplicacion);
				pars.add(Aplicacion);
			}
			if (!Seccion.equals("")) {
				condiciones += getQuery("SecCondition");
				pars.add(Seccion);
			}
			if (!FechaDesde.equals("DD/MM/AAAA")) {
				condiciones += getQuery("FechaDesdeCondition");
				pars.add(FechaDesde);
			}
			if (!FechaHasta.equals("DD/MM/AAAA")) {
				condiciones += getQuery("FechaHastaCondition");
				pars.add(FechaHasta);
			}
			desglose = "";
			if (Desglose.equals("apl")) {
				desglose = getQuery("AplGroup");
			}
			if (Desglose.equals("sec")) {
				desglose = getQuery("SecGroup");
				pstmt = conn.connection().prepareStatement(getQuery("SecGroup"));
				pstmt.setString(1, user.getDatosMenu().idSelected());
				pstmt.setString(2, user.getDatosMenu().idSelected());
				rs = pstmt.executeQuery();
				if (rs.next()) {
					cl = rs.getClob(1);
					int n = rs.getInt(2);
					desglose = cl.getSubString(1, n);
				}
				rs.close();
				pstmt.close();
			}

			condiciones += getQuery("CondicionInformatico");
			pars.add(user.getIdentificador());
			int max = Integer.parseInt(getQuery("ListaTotalN"));
			for (int lst = 0; lst < max; lst++) {
				query = getQuery(new StringBuffer("ListaTotal").append(lst).toString()).replaceAll("-XX-", desglose);
				if (!condiciones.equals(""))
					query = query.replaceFirst("--", condiciones);
				pstmt = conn.connection().prepareStatement(query);
				pstmt.setString(1, user.getDatosMenu().idSelected());
				pstmt.setString(2, "I");
				pstmt.setString(3, "P");
				pstmt.setString(4, user.getDatosMenu().idSelected());
				for (int kp = 0; kp < pars.size(); kp++) {
					pstmt.setString(5 + kp, (String) pars.elementAt(kp));
				}
				rs = pstmt.executeQuery();
				while (rs.next()) {
					Metricas M = new Metricas();
					M.setParams(rs.getString(1));
					M.setDesglose(rs.getString(2));
					M.setTareas(new Integer(rs.getInt(3)));
					if (M.getDesglose().indexOf("-XX-") > 0) {
						String desg = M.getDesglose();
						if (Desglose.equals("apl"))
							M.setAplicacion(desg.substring(0, desg.indexOf("-XX-")));
						if (Desglose.equals("sec"))
							M.setSeccion(desg.substring(0, desg.indexOf("-XX-")));
						M.setDesglose(desg.substring(desg.indexOf("-XX-") + 4));
					}
					resultadoMetricas.add(M);
				}
				rs.close();
				pstmt.close();
			}
		} catch (Exception ex) {
			System.out.println("Error: " + ex);
			setErrorMessage("LISTADO Informatico:" + ex);
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Replaces aplicaciones with the applications of the selected system that are joined through
	 * informaticos to the user identifier. No distinct transformer is set, so an application can
	 * appear once per matching joined row.
	 */
	public void listaAplicacionesInformatico(Session conn) {
		Criteria ct;
		try {
			ct = conn.createCriteria(D7Aplicaciones.class);
			ct = ct.add(Expression.eq("AplSisCod", user.getDatosMenu().idSelected()));
			ct = ct.createCriteria("informaticos");
			ct = ct.add(Expression.eq("AinSisCod", user.getDatosMenu().idSelected()));
			ct = ct.add(Expression.eq("AinInfCod", user.getIdentificador()));

			this.aplicaciones = ct.list();

		} catch (Exception ex) {
			setErrorMessage("GestorMetricas[Lectura de BBDD]: "
							+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Joins sections to applications to informaticos, keeping only those joined to the current
	 * user within the selected system.
	 */
	public void listaSeccionesInformatico(Session conn) {
		Criteria ct;
		try {
			ct = conn.createCriteria(D7Secciones.class);
			ct = ct.add(Expression.eq("SecSisCod", user.getDatosMenu().idSelected()));
			ct = ct.createCriteria("aplicaciones");
			ct = ct.add(Expression.eq("AplSisCod", user.getDatosMenu().idSelected()));
			ct = ct.createCriteria("informaticos");
			ct = ct.add(Expression.eq("AinSisCod", user.getDatosMenu().idSelected()));
			ct = ct.add(Expression.eq("AinInfCod", user.getIdentificador()));

			// DISTINCT_ROOT_ENTITY makes a section appear once even when several of its
			// applications match, and the result replaces seccionesResponsable.
			this.seccionesResponsable = ct.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();

		} catch (Exception ex) {
			setErrorMessage("GestorMetricas[Lectura de BBDD]: "
							+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

}
