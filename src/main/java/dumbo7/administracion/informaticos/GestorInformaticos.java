/*
 * Manages records of type D7Informaticos for the system selected in the user's menu. It loads
 * lists of records, personal data, sections, cost groups, profiles and applications into fields
 * that the getters expose, and it creates, updates, deletes and toggles records. Callers first
 * stage input through the setters (the current record, selected checkbox arrays, source and target
 * codes, flags) and then call a list or action method that reads those fields. Most queries are
 * fetched by name through getQuery, bound to the selected system id and run through Hibernate. A
 * few run over the session's JDBC connection, some after prepararConParametros rewrites their
 * named parameters. Outcomes, successes included, are reported through setErrorMessage, while most
 * list methods only log a failure and leave their field as it was.
 */
package dumbo7.administracion.informaticos;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7Conversor;
import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7InformaticosPerfiles;
import dumbo7.utils.D7InformaticosVigencia;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.ldap.LDAPUser;
import dumbo7.utils.ldap.LDAPUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;


public class GestorInformaticos extends GestorAdministracion {
	/**
	 * Holds the last D7Informaticos query result; the update, delete and state methods overwrite
	 * it with a single-record lookup, so after them it no longer holds a full listing.
	 */
	protected List informaticos = null;
	protected List secciones = null;
	protected List grupoCostes = null;
	protected List perfiles = null;
	protected List aplicaciones = null;
	protected List informaticoPerfiles = null;
	protected List informaticoAplicaciones = null;
	protected List datosPersonales = null;
	protected List datosPersonalesSel = null;
	/**
	 * Set by pasaNoVigente and pasaVigente when they fail, and reset at the start of changeState,
	 * which skips its own update while it is true.
	 */
	protected boolean error = false;

	/**
	 * The record acted on by listaInformaticoPerfiles, createPerfiles, saveInformatico and
	 * updateInformatico; set by setInformatico or updatePerfiles, and replaced by the record
	 * loaded in UpdateSeccion, UpdateGrupoCostes, deleteInformatico and changeState.
	 */
	private D7Informaticos informatico;
	private boolean flagFiltrado;
	private String seccionCode;
	/**
	 * Only element 0 of gcCheck and seccionCheck is read, while every element of perfCheck becomes
	 * one profile row.
	 */
	protected String[] perfCheck;
	protected String[] gcCheck;
	protected String[] seccionCheck;
	/**
	 * Search and transfer inputs; only element 0 of each is read.
	 */
	protected String[] datos;
	protected String[] DNI;
	protected String[] Sel;
	/**
	 * Source and target codes for the transfer and code-change procedures and for
	 * crearInformatico.
	 */
	protected String actualId = null;
	protected String nuevoId = null;
	/**
	 * "1" selects the pending-only variant of the transfer and code-change procedures; it is
	 * compared without a null check, so it must be set before those calls.
	 */
	protected String pendientesFlag = null;

	/**
	 * Loads InformaticosCompletos for the selected system into informaticos; on failure the error
	 * is logged and informaticos keeps its earlier value.
	 */
	public void listaInformaticosCompleto(Session conn) {
		Query q = null;

		try {
			q = conn.createQuery(getQuery("InformaticosCompletos"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			informaticos = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	public void listaDatosPersonales(Session conn) {
		Query q = null;
		try {
			q = conn.createQuery(getQuery("AllDatosPersonales"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			datosPersonales = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Fills datosPersonales from a search in datos[0], either by e-mail through LDAP or by a
	 * "name/surnames" pattern. The list is replaced with an empty one first, so a failure part-way
	 * keeps only the rows read so far.
	 */
	public void listaDatosPersonalesSeleccion(Session conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String sist = user.getDatosMenu().idSelected();

			datosPersonales = new ArrayList();
			// indexOf > 0 means an '@' after at least one character; a leading '@' takes the name
			// branch.
			if (datos[0].indexOf('@') > 0) {
				// Search by e-mail: the matching users are looked up in LDAP first
				datos[0] = datos[0].substring(0, datos[0].length() - 1);
				Vector v = LDAPUtil.findUsersByMail(datos[0] + '*');
				Enumeration en = v.elements();
				while (en.hasMoreElements()) {
					LDAPUser ldu = (LDAPUser) en.nextElement();
					String dat = ldu.getDni();

					String myQuery = getQuery("DatosPersonalesDNIConRelacion");
					// Each LDAP user gets a fresh statement, so the previous result set and
					// statement are closed first; the finally block closes only the last pair.
					if (rs != null) {
						rs.close();
					}
					if (pstmt != null) {
						pstmt.close();
					}
					pstmt = conn.connection().prepareStatement(myQuery);
					// Binds the LDAP user's DNI and then the system id; an LDAP user without
					// matching rows adds nothing.
					pstmt.setString(1, dat);
					pstmt.setString(2, sist);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						D7DatosPersonales dp = new D7DatosPersonales();
						dp.setDatIdentificador(rs.getString(1));
						dp.setDatNombre(rs.getString(2));
						dp.setDatApellidos(rs.getString(3));
						dp.setDatEmail(rs.getString(4));
						datosPersonales.add(dp);
					}
				}
			} else {
				// Search pattern has the form "name/surnames"
				String patron = datos[0];
				// datos[0] must contain '/': without it indexOf gives -1, substring throws, and
				// the catch leaves datosPersonales empty.
				String nom = patron.substring(0, patron.indexOf("/"));
				String ape = patron.substring(patron.indexOf("/") + 1, patron.length());

				String myQuery = getQuery("DatosPersonalesConRelacion");
				pstmt = conn.connection().prepareStatement(myQuery);
				// Spaces become '%' and the text is wrapped in '%', so "ana maria/lopez" binds
				// "%lopez%" for the surnames and "%ana%maria%" for the name, matching the words
				// with anything between them.
				pstmt.setString(1, "%" + ape.replace(' ', '%') + "%");
				pstmt.setString(2, "%" + nom.replace(' ', '%') + "%");
				pstmt.setString(3, sist);
				rs = pstmt.executeQuery();

				while (rs.next()) {
					D7DatosPersonales dp = new D7DatosPersonales();
					dp.setDatIdentificador(rs.getString(1));
					dp.setDatNombre(rs.getString(2));
					dp.setDatApellidos(rs.getString(3));
					dp.setDatEmail(rs.getString(4));

					datosPersonales.add(dp);
				}
			}
		} catch (Exception ex) {
			System.out.println("" + ex);
			logger.error(ex.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Binds Codigo as the code together with the selected system id.
	 */
	public void listaDatosPersonalesDNI(Session conn, String Codigo) {
		Query q = null;
		try {
			q = conn.createQuery(getQuery("DatosPersonalesDNI"));
			q = q.setString("dat", Codigo);
			q = q.setString("sist", user.getDatosMenu().idSelected());
			datosPersonales = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Looks up personal data for DNI[0]: Sel[0] "1" binds it as given, and "2" first passes it
	 * through D7Conversor.convierteMail. Any other value leaves :dat unset, so Hibernate rejects
	 * the query and the failure is only logged.
	 */
	public void listaDatosPersonalesDNITraspaso(Session conn) {
		Query q = null;
		try {
			q = conn.createQuery(getQuery("DatosPersonalesDNITraspaso"));
			if (Sel[0].equals("1"))
				q = q.setString("dat", DNI[0]);
			if (Sel[0].equals("2"))
				q = q.setString("dat", D7Conversor.convierteMail(conn, DNI[0]));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			datosPersonales = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Unlike most loaders, the All... lookups bind no system id; this one wraps Codigo in '%' for
	 * a contains match.
	 */
	public void AlllistaDatosPersonalesApellidos(Session conn, String Codigo) {
		Query q = null;
		try {
			q = conn.createQuery(getQuery("AllDatosPersonalesTraspaso"));
			q = q.setString("dat", "%" + Codigo + "%");
			datosPersonales = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Exact match on Codigo, with no system id.
	 */
	public void AlllistaDatosPersonalesDNI(Session conn, String Codigo) {
		Query q = null;
		try {
			q = conn.createQuery(getQuery("AllDatosPersonalesDNI"));
			q = q.setString("dat", Codigo);
			datosPersonales = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Chooses between all records of the system and those of section seccionCode, according to
	 * flagFiltrado as set by setFlagFiltrado.
	 */
	public void listaInformaticos(Session conn) {
		Query q = null;
		try {
			if (!flagFiltrado) {
				q = conn.createQuery(getQuery("AllInformaticos"));
				q = q.setString("sist", user.getDatosMenu().idSelected());
				informaticos = q.list();
			} else {
				q = conn.createQuery(getQuery("InformaticosSeccion"));
				q = q.setString("sist", user.getDatosMenu().idSelected());
				q = q.setString("sec", seccionCode);
				informaticos = q.list();
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Binds only the record's code, with no system id.
	 */
	public void listaInformaticoDatos(Session conn, D7Informaticos inf) {
		Query q = null;

		try {
			q = conn.createQuery(getQuery("DatosPersonalesUnInformatico"));
			q = q.setString("dat", inf.getInfCod());
			datosPersonales = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	public void listaSeccionesPrimerNivel(Session conn) {
		Query q = null;
		String filtro = new String();

		try {
			q = conn.createQuery(getQuery("SeccionesPrimerNivel"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			secciones = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Resets secciones before querying, so on failure it is empty rather than stale; the query
	 * runs over JDBC, with :sist rewritten by prepararConParametros.
	 */
	public void listaSeccionesHataSegundoNivel(Session conn) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		secciones = new ArrayList();
		try {
			String query = getQuery("SeccionesPrimerySegundoNivel");
			pstmt = prepararConParametros(conn.connection(), query, new String[] { "sist" },
					new String[] { user.getDatosMenu().idSelected() });
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// The six columns map by position to the six setters, in the order they are
				// called.
				D7Secciones se = new D7Secciones();
				se.setSecSisCod(rs.getString(1));
				se.setSecCod(rs.getString(2));
				se.setSecDescrip(rs.getString(3));
				se.setSecIdRespon(rs.getString(4));
				se.setSecSecCod(rs.getString(5));
				se.setSecEstado(rs.getString(6));
				secciones.add(se);
			}
		} catch (Exception ex) {
			setErrorMessage("GestorInformaticos[listaSeccionesHataSegundoNivel]: " + ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public void listaGrupoCostes(Session conn) {
		Query q = null;

		try {
			q = conn.createQuery(getQuery("GruposCostes"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			grupoCostes = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	public void listaPerfiles(Session conn) {
		Query q = null;

		try {
			q = conn.createQuery(getQuery("Perfiles"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			perfiles = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	public void listaAplicaciones(Session conn) {
		Query q = null;

		try {
			q = conn.createQuery(getQuery("Aplicaciones"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			aplicaciones = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Reads the field informatico, so setInformatico or another method that sets it must run
	 * first.
	 */
	public void listaInformaticoPerfiles(Session conn) {
		Query q = null;

		try {
			q = conn.createQuery(getQuery("InformaticoPerfiles"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("inf", informatico.getInfCod());
			informaticoPerfiles = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	public void listaInformaticoAplicaciones(Session conn, D7Informaticos inf) {
		Query q = null;

		try {
			q = conn.createQuery(getQuery("InformaticoAplicaciones"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("inf", inf.getInfCod());
			informaticoAplicaciones = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/**
	 * Overwrites aplicaciones, the same field listaAplicaciones fills, so getAplicaciones returns
	 * whichever ran last.
	 */
	public void listaAplicacionesInformatico(Session conn, D7Informaticos inf) {
		Query q = null;

		try {
			q = conn.createQuery(getQuery("AplicacionesInformatico"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("inf", inf.getInfCod());
			aplicaciones = q.list();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	public List getInformaticos() {
		return informaticos;
	}

	public List getSecciones() {
		return secciones;
	}

	public List getGrupocostes() {
		return grupoCostes;
	}

	public List getPerfiles() {
		return perfiles;
	}

	public List getAplicaciones() {
		return aplicaciones;
	}

	public List getPerfilesinformatico() {
		return informaticoPerfiles;
	}

	public List getAplicacionesinformatico() {
		return informaticoAplicaciones;
	}

	public List getDatosPersonales() {
		return datosPersonales;
	}

	public void setPendientesFlag(String pendientesFlag) {
		this.pendientesFlag = pendientesFlag;
	}

	/**
	 * Stamps the selected system code onto the passed record before storing it, so a later save or
	 * update writes it under that system.
	 */
	public void setInformatico(D7Informaticos inf) {
		inf.setInfSisCod(user.getDatosMenu().idSelected());
		informatico = inf;
	}

	public void setInfActualTraspaso(String cod) {
		actualId = cod;
	}

	public void setInfNuevoTraspaso(String cod) {
		nuevoId = cod;
	}

	/**
	 * Calls one of two stored procedures with the system id, actualId and nuevoId; pendientesFlag
	 * "1" picks the pending-only one. The statement is closed after execution and again in
	 * finally, which covers the failure path.
	 */
	public void traspasarTareas(Connection conn) {
		PreparedStatement pstmt = null;
		String query1 = "";
		if (pendientesFlag.equals("1"))
			query1 = "begin DUMBO.SIS.TRASPASO_TAREAS_PENDIENTES(?,?,?); end;";
		else
			query1 = "begin DUMBO.SIS.TRASPASO_TAREAS(?,?,?); end;";
		CallableStatement stmt1 = null;
		try {
			stmt1 = conn.prepareCall(query1);

			stmt1.setString(1, user.getDatosMenu().idSelected());
			stmt1.setString(2, actualId);
			stmt1.setString(3, nuevoId);
			stmt1.execute();
			stmt1.close();
			setErrorMessage("Se han traspasado las tareas correctamente");
		} catch (SQLException sqle) {
			setErrorMessage("Error al traspasar tareas");
		} finally {
			try {
				if (stmt1 != null) {
					stmt1.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Creates a record under nuevoId that copies state, cost group, system and section from the
	 * record stored under actualId. If no record has code actualId, get(0) throws and only the
	 * error message is set, while informaticos holds the empty lookup result.
	 */
	public void crearInformatico(Session conn) {
		Query q2 = null;

		try {
			q2 = conn.createQuery(getQuery("UnInformatico"));
			q2 = q2.setString("sist", user.getDatosMenu().idSelected());
			q2 = q2.setString("cod", actualId);
			informaticos = q2.list();
			D7Informaticos informaticoActual = (D7Informaticos) informaticos.get(0);

			D7Informaticos informaticoNuevo = new D7Informaticos();
			informaticoNuevo.setInfCod(nuevoId);
			informaticoNuevo.setInfEstado(informaticoActual.getInfEstado());
			informaticoNuevo.setInfGcoCod(informaticoActual.getInfGcoCod());
			informaticoNuevo.setInfSisCod(informaticoActual.getInfSisCod());
			informaticoNuevo.setInfSecCod(informaticoActual.getInfSecCod());

			conn.save(informaticoNuevo);
			conn.flush();
			conn.connection().commit();
		} catch (Exception e) {
			setErrorMessage("Error al crear " + user.traduce("dumbo7/administracion/informaticos", "informático",
					user.getDatosMenu().idSelected()));
		}
	}

	/**
	 * Same call pattern as traspasarTareas but with the code-change procedures; pendientesFlag
	 * again chooses the variant.
	 */
	public void CambioDni(Connection conn) {
		String query1 = "";
		if (pendientesFlag.equals("1"))
			query1 = "begin DUMBO.SIS.CAMBIO_DNI_PENDIENTES(?,?,?); end;";
		else
			query1 = "begin DUMBO.SIS.CAMBIO_DNI(?,?,?); end;";
		CallableStatement stmt1 = null;
		try {
			stmt1 = conn.prepareCall(query1);

			stmt1.setString(1, user.getDatosMenu().idSelected());
			stmt1.setString(2, actualId);
			stmt1.setString(3, nuevoId);
			stmt1.execute();
			stmt1.close();
			setErrorMessage("Se ha realizado el traspaso de identificador correctamente");
		} catch (SQLException sqle) {
			setErrorMessage("Error al traspasar tareas");
		} finally {
			try {
				if (stmt1 != null) {
					stmt1.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Always calls the single CAMBIO_DNI_BORRA procedure; there is no pendientesFlag variant here.
	 */
	public void cambioDniBorra(Connection conn) {
		PreparedStatement pstmt = null;
		String query1 = "begin DUMBO.SIS.CAMBIO_DNI_BORRA(?,?,?); end;";
		CallableStatement stmt1 = null;
		try {
			stmt1 = conn.prepareCall(query1);

			stmt1.setString(1, user.getDatosMenu().idSelected());
			stmt1.setString(2, actualId);
			stmt1.setString(3, nuevoId);
			stmt1.execute();
			stmt1.close();
			setErrorMessage("Se ha realizado el traspaso de identificador en todo el sistema y eliminado al "
					+ user.traduce("dumbo7/administracion/informaticos", "informático",
							user.getDatosMenu().idSelected())
					+ " correctamente");
		} catch (SQLException sqle) {
			setErrorMessage("Error al traspasar tareas");
			System.out.println(sqle);
		} finally {
			try {
				if (stmt1 != null) {
					stmt1.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	public void setSeccion(String[] seccionCheck) {
		this.seccionCheck = seccionCheck;
	}

	/**
	 * Only "1" turns filtering on; "0", null and any other value turn it off.
	 */
	public void setFlagFiltrado(String flagFiltrado) {
		if (flagFiltrado != null && flagFiltrado.equals("0")) {
			this.flagFiltrado = false;
		} else if (flagFiltrado != null && flagFiltrado.equals("1")) {
			this.flagFiltrado = true;
		} else {
			this.flagFiltrado = false;
		}
	}

	public void setSeccionCode(String seccionCode) {
		this.seccionCode = seccionCode;
	}

	public void setPerfilesCheck(String[] perfCheck) {
		this.perfCheck = perfCheck;
	}

	public void setGrupoCostes(String[] gcCheck) {
		this.gcCheck = gcCheck;
	}

	public void setDatos(String[] datos) {
		this.datos = datos;
	}

	public void setSel(String[] Sel) {
		this.Sel = Sel;
	}

	public void setDNI(String[] DNI) {
		this.DNI = DNI;
	}

	/**
	 * Reloads the record by code so the update applies to the stored state, then writes
	 * seccionCheck[0] as its section. A NullPointerException, such as one from a null
	 * seccionCheck, gets its own message, and informatico is removed from informaticos.
	 */
	public void UpdateSeccion(Session conn, D7Informaticos inf) {
		Query q = null;
		try {
			q = conn.createQuery(getQuery("UnInformatico"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", inf.getInfCod());
			informaticos = q.list();
			informatico = (D7Informaticos) informaticos.get(0);
			informatico.setInfSecCod(seccionCheck[0]);
			conn.update(informatico);
			conn.flush();
			conn.connection().commit();
		} catch (NullPointerException npe) {
			setErrorMessage("Ha actualizado asignando una sección no vigente");
			informaticos.remove(informatico);
		} catch (Exception ex) {
			setErrorMessage("GestorInformaticos: " + ex);
		}
	}

	/**
	 * Replaces all profile rows of inf with one per perfCheck entry: the existing rows are loaded
	 * and deleted, then createPerfiles saves the new set. With perfCheck null nothing is deleted
	 * and an error message is set.
	 */
	public void updatePerfiles(Session conn, D7Informaticos inf) {
		Query q = null;
		int i;

		informatico = inf;
		if (perfCheck != null) {
			try {
				q = conn.createQuery(getQuery("PerfilesUnInformatico"));
				q = q.setString("sist", user.getDatosMenu().idSelected());
				q = q.setString("inf", inf.getInfCod());
				informaticoPerfiles = q.list();
			} catch (Exception ex) {
				setErrorMessage("Error al actualizar Perfiles");
				return;
			}
			for (i = 0; i < informaticoPerfiles.size(); i++) {
				// The deletes are not flushed here; they go to the database with the first flush
				// inside createPerfiles.
				conn.delete((D7InformaticosPerfiles) informaticoPerfiles.get(i));
			}
			createPerfiles(conn);
			setErrorMessage("Perfiles actualizados correctamente.");
		} else {
			setErrorMessage("Error en perfil. Introducir como mínimo uno.");
		}
	}

	public void savePerfiles(Session conn) {
		if (perfCheck != null) {
			createPerfiles(conn);
		} else {
			setErrorMessage("Error en perfil. Introducir como mínimo uno.");
		}
	}

	/**
	 * Saves one profile row per perfCheck code for informatico, flushing and committing each on
	 * its own. A failing code sets the error message and the loop goes on with the rest, and rows
	 * already committed stay.
	 */
	public void createPerfiles(Session conn) {
		int i;
		D7InformaticosPerfiles ip[] = new D7InformaticosPerfiles[perfCheck.length];

		for (i = 0; i < perfCheck.length; i++) {
			ip[i] = new D7InformaticosPerfiles();
			ip[i].setIpeSisCod(user.getDatosMenu().idSelected());
			ip[i].setIpeInfCod(informatico.getInfCod());
			ip[i].setIpePerCod(perfCheck[i]);
			try {
				conn.save(ip[i]);
				conn.flush();
				conn.connection().commit();
			} catch (Exception e) {
				setErrorMessage("Error al crear "
						+ user.traduce("dumbo7/administracion/informaticos", "informático", user.getDatosMenu().idSelected())
						+ ". El código " + informatico.getInfCod() + " ya está en uso o no es válido.");
			}
		}
	}

	/**
	 * Same pattern as UpdateSeccion, with gcCheck[0] as the cost group; after the commit the
	 * record is removed from informaticos by position, which leaves the single-record list empty.
	 */
	public void UpdateGrupoCostes(Session conn, D7Informaticos inf) {
		Query q = null;

		try {
			q = conn.createQuery(getQuery("UnInformatico"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", inf.getInfCod());
			informaticos = q.list();
			informatico = (D7Informaticos) informaticos.get(0);
			informatico.setInfGcoCod(gcCheck[0]);
			conn.update(informatico);
			conn.flush();
			conn.connection().commit();
			informaticos.remove(0);
		} catch (NullPointerException npe) {
			setErrorMessage("Ha actualizado asignando un grupo de costes no vigente");
			informaticos.remove(informatico);
		} catch (Exception ex) {
			setErrorMessage("GestorInformaticos: " + ex);
		}
	}

	/**
	 * Saves informatico only when perfCheck is set and personal data exists for its code in the
	 * selected system; with perfCheck null it does nothing and sets no message.
	 */
	public void saveInformatico(Session conn) {
		Query q = null;
		try {
			if (perfCheck != null) {
				q = conn.createQuery(getQuery("DatosPersonalesDNI"));
				q = q.setString("dat", informatico.getInfCod());
				q = q.setString("sist", user.getDatosMenu().idSelected());
				datosPersonales = q.list();
				// With no personal data row for the code, nothing is saved.
				if (datosPersonales.size() != 0) {
					conn.save(informatico);
					conn.flush();
					conn.connection().commit();
					setErrorMessage("El "
							+ user.traduce("dumbo7/administracion/informaticos", "informático",
									user.getDatosMenu().idSelected())
							+ " ha sido creado correctamente");
				} else {
					setErrorMessage("Se ha introducido un DNI erróneo. Compruebe que los datos son correctos");
				}
			}
		} catch (Exception ex) {
			setErrorMessage("GestorSolicitudes: " + ex);
			setErrorMessage("Error al crear "
					+ user.traduce("dumbo7/administracion/informaticos", "informático", user.getDatosMenu().idSelected()));
		}
	}

	/**
	 * Writes the current informatico, as set by setInformatico, with no lookup first.
	 */
	public void updateInformatico(Session conn) {
		try {
			conn.update(informatico);
			conn.flush();
			conn.connection().commit();
			setErrorMessage("El "
					+ user.traduce("dumbo7/administracion/informaticos", "informático", user.getDatosMenu().idSelected())
					+ " ha sido modificado correctamente");
		} catch (Exception ex) {
			setErrorMessage("GestorSolicitudes: " + ex);
			setErrorMessage("Error al modificar "
					+ user.traduce("dumbo7/administracion/informaticos", "informático", user.getDatosMenu().idSelected()));
		}
	}

	/**
	 * Deletes inf and its profile rows in one transaction, but only when the section query returns
	 * nothing for it. The lookups run outside the transaction; any later failure rolls it back and
	 * clears the lists.
	 */
	public void deleteInformatico(Session conn, D7Informaticos inf) {
		Query q, q1 = null;
		Transaction tx = null;
		List seccionesInformatico = null;
		int i;

		try {
			q = conn.createQuery(getQuery("UnInformatico"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", inf.getInfCod());
			informaticos = q.list();

			q1 = conn.createQuery(getQuery("PerfilesUnInformatico"));
			q1 = q1.setString("sist", user.getDatosMenu().idSelected());
			q1 = q1.setString("inf", inf.getInfCod());
			informaticoPerfiles = q1.list();

			Query q2 = conn.createQuery(getQuery("InformaticoSecciones"));
			q2 = q2.setString("sist", user.getDatosMenu().idSelected());
			q2 = q2.setString("inf", inf.getInfCod());
			seccionesInformatico = q2.list();

			// Only deletable when not responsible for any section
			if (seccionesInformatico.size() == 0) {
				tx = conn.beginTransaction();
				for (i = 0; i < informaticoPerfiles.size(); i++) {
					conn.delete((D7InformaticosPerfiles) informaticoPerfiles.get(i));
				}
				// If no record matches, get(0) throws IndexOutOfBoundsException, which the generic
				// catch handles with the dependent-tables message and a rollback.
				informatico = (D7Informaticos) informaticos.get(0);
				conn.delete(informatico);
				// By position: D7Informaticos.equals compares with a D7DatosPersonales only.
				informaticos.remove(0);
				tx.commit();
			} else {
				setErrorMessage("No se pudo eliminar el "
						+ user.traduce("dumbo7/administracion/informaticos", "informático",
								user.getDatosMenu().idSelected())
						+ ". Es responsable de " + seccionesInformatico.size() + " secciones.");
			}

		} catch (NullPointerException npe) {
			setErrorMessage("Sección ya eliminada");
		} catch (Exception ex) {
			seccionesInformatico = null;
			informaticos = null;
			informaticoPerfiles = null;
			System.out.println(ex);
			setErrorMessage("No se pudo eliminar "
					+ user.traduce("dumbo7/administracion/informaticos", "informático", user.getDatosMenu().idSelected())
					+ ". Existen tablas dependientes");
			// tx is still null when the failure happened before the transaction began, as in the
			// lookups.
			if (tx != null) {
				tx.rollback();
			}
		}
	}

	/**
	 * Toggles the stored record between "V" and "N"; any state other than "V" becomes "V". The
	 * helpers commit their validity row first, and if one fails it sets error and restores the
	 * previous state, so the record itself is not updated.
	 */
	public void changeState(Session conn, D7Informaticos inf) {
		inf.setInfSisCod(user.getDatosMenu().idSelected());
		informatico = inf;
		error = false;
		Query q = null;
		try {
			q = conn.createQuery(getQuery("UnInformatico"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("cod", informatico.getInfCod());
			informaticos = q.list();
			informatico = (D7Informaticos) informaticos.get(0);
			if (informatico.getInfEstado().equals("V")) {
				informatico.setInfEstado("N");
				// Runs before pasaNoVigente and sets the message shown for this direction.
				compruebaResponsable(conn, inf);
				pasaNoVigente(conn, informatico);
			} else {
				informatico.setInfEstado("V");
				pasaVigente(conn, informatico);
			}
			if (!error) {
				conn.update(informatico);
				conn.flush();
				conn.connection().commit();

				// To "N" the message is the one compruebaResponsable set: its warnings, or this same
				// confirmation when the person is responsible for nothing.
				if (informatico.getInfEstado() != "N") {
					setErrorMessage("Actualización a estado vigente correcta.");
				}
			}
		} catch (Exception ex) {
			setErrorMessage("Error al intentar cambiar estado");
		}
	}

	/**
	 * Sets the current date as the end of the first validity row the query returns. With no row it
	 * returns without setting error, so the state change still goes through.
	 */
	public void pasaNoVigente(Session conn, D7Informaticos inf) {
		List infVigentes = null;
		Query q = null;

		try {
			q = conn.createQuery(getQuery("InformaticoVigencia"));
			q = q.setString("sist", inf.getInfSisCod());
			q = q.setString("cod", inf.getInfCod());
			infVigentes = q.list();
			if (infVigentes.size() == 0) {
				return;
			}
			D7InformaticosVigencia informaticoVigencia = (D7InformaticosVigencia) infVigentes.get(0);
			informaticoVigencia.setInfvFechaFin(new Date());
			conn.update(informaticoVigencia);
			conn.flush();
			conn.connection().commit();
		} catch (Exception ex) {
			error = true;
			informatico.setInfEstado("V");
			setErrorMessage("Error al intentar cambiar estado");
		}
	}

	/**
	 * Opens a new validity period that starts now and has no end date; it is saved and committed
	 * before changeState updates the record.
	 */
	public void pasaVigente(Session conn, D7Informaticos inf) {
		try {
			D7InformaticosVigencia informaticoVigencia = new D7InformaticosVigencia();
			informaticoVigencia.setInfvSisCod(inf.getInfSisCod());
			informaticoVigencia.setInfvInfCod(inf.getInfCod());
			informaticoVigencia.setInfvFechaIni(new Date());
			informaticoVigencia.setInfvFechaFin(null);
			conn.save(informaticoVigencia);
			conn.flush();
			conn.connection().commit();
		} catch (Exception ex) {
			error = true;
			informatico.setInfEstado("N");
			setErrorMessage("Error al intentar cambiar estado");
		}
	}

	/**
	 * Builds the warning for a change to "N": it checks whether inf is listed for applications or
	 * sections and appends the applications returned by AplicacionesVigentesInformaticoSQL.
	 * Exceptions are only printed, which leaves whatever message was set before.
	 */
	public void compruebaResponsable(Session conn, D7Informaticos inf) {
		Query q1 = null;
		Query q2 = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			q1 = conn.createQuery(getQuery("InformaticoAplicacionesResponsable"));
			q1 = q1.setString("sist", user.getDatosMenu().idSelected());
			q1 = q1.setString("inf", inf.getInfCod());
			List apli = q1.list();
			q2 = conn.createQuery(getQuery("InformaticoSecciones"));
			q2 = q2.setString("sist", user.getDatosMenu().idSelected());
			q2 = q2.setString("inf", inf.getInfCod());
			List secc = q2.list();

			String q = getQuery("AplicacionesVigentesInformaticoSQL");
			pstmt = prepararConParametros(conn.connection(), q, new String[] { "sist", "inf" },
					new String[] { user.getDatosMenu().idSelected(), inf.getInfCod() });
			rs = pstmt.executeQuery();
			String AplicacionesSinResponsable = "";
			int i = 0;
			// The doubled backslashes put a backslash followed by 'n' into the text, not a line
			// break.
			AplicacionesSinResponsable = "\\n\\nLas siguientes aplicaciones ya no tienen ningún informático vigente:\\n";
			while (rs.next()) {
				i++;
				AplicacionesSinResponsable = AplicacionesSinResponsable.concat("-" + rs.getString(1) + "\\n");
			}
			// With no rows the header is dropped as well, so the warning never carries an empty
			// list.
			if (i == 0) {
				AplicacionesSinResponsable = "";
			}
			rs.close();
			pstmt.close();

			if (apli.size() != 0 && secc.size() != 0) {
				setErrorMessage("¡Atención!, El "
						+ user.traduce("dumbo7/administracion/informaticos", "informático",
								user.getDatosMenu().idSelected())
						+ " al que ha cambiado el estado es responsable de secciones y aplicaciones."
						+ AplicacionesSinResponsable);
			} else if (apli.size() != 0) {
				setErrorMessage("¡Atención!, El "
						+ user.traduce("dumbo7/administracion/informaticos", "informático",
								user.getDatosMenu().idSelected())
						+ " al que ha cambiado el estado es responsable de aplicaciones."
						+ AplicacionesSinResponsable);
			} else if (secc.size() != 0) {
				// The sections-only warning does not append the application list.
				setErrorMessage("¡Atención!, El "
						+ user.traduce("dumbo7/administracion/informaticos", "informático",
								user.getDatosMenu().idSelected())
						+ " al que ha cambiado el estado es responsable de secciones");
			} else {
				setErrorMessage("Actualización a estado no vigente correcta.");
			}
			apli = null;
			secc = null;
		} catch (Exception ex) {
			System.out.println(ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Turns a query with named parameters such as :sist into a JDBC statement with '?'
	 * placeholders, binding valores[n] to each occurrence of nombres[n]. A name may occur several
	 * times and gets one placeholder for each occurrence.
	 */
	private PreparedStatement prepararConParametros(Connection c, String query, String[] nombres, String[] valores)
			throws SQLException {
		StringBuffer sql = new StringBuffer();
		List orden = new ArrayList();
		int pos = 0;
		while (true) {
			int inicio = -1;
			int indice = -1;
			// Finds the earliest occurrence at or after pos of any name, so the bound values
			// follow the order of the text, not the order of nombres.
			for (int n = 0; n < nombres.length; n++) {
				int p = query.indexOf(":" + nombres[n], pos);
				if (p >= 0 && (inicio < 0 || p < inicio)) {
					inicio = p;
					indice = n;
				}
			}
			if (inicio < 0) {
				break;
			}
			// fin is one past the name, counting the colon. If the name sits in single quotes,
			// both quotes are consumed too: in x=':sist' the name gives inicio 3 and fin 8, which
			// widen to 2 and 9, so the text becomes x=?.
			int fin = inicio + nombres[indice].length() + 1;
			if (inicio > pos && fin < query.length() && query.charAt(inicio - 1) == '\''
					&& query.charAt(fin) == '\'') {
				inicio--;
				fin++;
			}
			// Copies the text before the parameter and records its value in placeholder order.
			sql.append(query.substring(pos, inicio)).append('?');
			orden.add(valores[indice]);
			pos = fin;
		}
		// Appends the tail after the last parameter; with no parameters found the query passes
		// through unchanged.
		sql.append(query.substring(pos));
		PreparedStatement ps = c.prepareStatement(sql.toString());
		for (int k = 0; k < orden.size(); k++) {
			ps.setString(k + 1, (String) orden.get(k));
		}
		return ps;
	}
}
