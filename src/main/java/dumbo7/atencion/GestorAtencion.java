package dumbo7.atencion;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.GestorGenerico;
import dumbo7.administracion.zonas.Espacio;
import dumbo7.solicitudes.GestorSolicitudes;
import dumbo7.user.DumboUser;
import dumbo7.user.FiltroUsuario;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7AplicacionesInformaticos;
import dumbo7.utils.D7Categorias;
import dumbo7.utils.D7Conversor;
import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7GruposCostes;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TareasMovimientos;
import dumbo7.utils.D7TareasSeguimientos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Clase GestorAtencion.
 * Gestor de las tareas que pertenecen a los informaticos.
 * Clase que acoge el controlador para las tareas de informatica.
 */
public class GestorAtencion extends GeneralManager implements FilenameFilter {

	/**
	 * Clase encargada de los Logs
	 */
	static Logger logger = Logger.getLogger(GestorAtencion.class);

	/**
	 * Lista de aplicaciones.
	 */
	public List aplicaciones = null;

	/**
	 * Lista de prioridades.
	 */
	public List prioridades = null;

	/**
	 * Lista de categorias.
	 */
	public List categorias = null;

	/**
	 * Lista de Secciones.
	 */
	public List secciones = null;

	/**
	 * Mensaje de error.
	 */
	public String message = "";

	/**
	 * Tarea.
	 */
	public D7Tareas solicitud = null;

	/**
	 * Anexos.
	 */
	public Vector anexos = new Vector();

	/**
	 * Ruta del fichero
	 */
	public String rutaAnexos = "";

	/**
	 * Movimientos de la tarea.
	 */
	public List movimientos = null;

	/**
	 * Responsables.
	 */
	public List responsables = null;

	/**
	 * Grupo Coste.
	 */
	public D7GruposCostes grupoCoste = null;

	/**
	 * Lista de seguimientos.
	 */
	public List seguimientos = null;

	/**
	 * Filtro
	 */
	public FiltroUsuario filtro = null;

	/**
	 * Datos para la finalizacion de subtareas.
	 */
	private D7Tareas subtar = null;

	/**
	 * Datos del solicitante
	 */
	private D7DatosPersonales solicitante = null;

	/**
	 * Lista con los datos de los informaticos.
	 */
	protected List informaticos = null;

	/**
	 * Datos del trabajador
	 */
	public D7DatosTrabajador datosTrabajador = null;

	/**
	 * Lista de datos del trabajador.
	 */
	protected List datosTrabajadores = null;

	/**
	 * Dedicacion
	 */
	protected BigDecimal dedicacion = null;

	/**
	 * Texto
	 */
	protected String texto = "";

	/**
	 * Indicador de modificacion
	 */
	private boolean correo = false;

	/**
	 * Codigo
	 */
	private String miCodigo = "";

	/**
	 * Para la ubicacion del solicitante.
	 */
	public Espacio ubicSoli = null;

	/**
	 * Devuelve el filtro
	 * @return FiltroUsuario filtro del usuario
	 */
	public FiltroUsuario getFiltro() {
		return filtro;
	}

	/**
	 * Devuelve los datos del solicitante.
	 * 
	 * @return D7DatosPersonales Datos del solicitante.
	 */
	public D7DatosPersonales getSolicitante() {
		return solicitante;
	}

	/**
	 * Devuelve los datos del trabajador.
	 * 
	 * @return D7DatosTrabajador Devuelve los datos del trabajador.
	 */
	public D7DatosTrabajador getDatosTrabajador() {
		return datosTrabajador;
	}

	/**
	 * Obtiene los datos de los informaticos
	 * 
	 * @return List Con la informacion de los informaticos.
	 */
	public List getInformaticos() {
		return informaticos;
	}

	/**
	 * Establece detalle.
	 * Crea en caso de que no haya un objeto D7Tareas une nuevo.
	 * 
	 * @param ajx Cadena de entrada que indica que debe estar creada una D7Tareas.
	 */
	public void setDetalle(String ajx) {
		if (ajx != null && ajx.equals("1"))
			solicitud = new D7Tareas();
	}

	/**
	 * Realiza un listado con las secciones y las guarda en la variable
	 * secciones. Comprueba primero que no se debe listar todo. (no hay tarea)
	 * 
	 * @param conn Conexion a la bbdd
	 */
	public void listSecciones(Session conn) {

		try {

			// Si hay tarea.
			if (solicitud != null && solicitud.getTarAplCod() != null) {
				secciones = new ArrayList();

				// Obtiene la raiz
				obtenerRaizSecciones(conn, solicitud.getAplicacion()
						.getAplSecCod(), secciones);

				// Obtenemos las hijas y las vamos añadiendo
				obtenerSeccionesHijas(conn, solicitud.getAplicacion()
						.getAplSecCod(), secciones);
			} else {
				// Se listan todas las secciones
				secciones = GestorAuxiliar.getListaSecciones(user, conn);
			}
		} catch (Exception ex) {

			setErrorMessage("GestorAtencion[listSecciones]: " + ex);

		}
	}

	/**
	 * Obtiene la lista de secciones.
	 * 
	 * @return List Lista con las secciones.
	 */
	public List getSecciones() {
		return secciones;
	}

	/**
	 * Obtiene el listado de aplicaciones. Sin tarea se listan todas con los
	 * parametros vacios.
	 * 
	 * @param conn
	 *            conexion a bbdd.
	 */
	public void listAplicacionesSinParam(Session conn) {
		try {
			// Comprobamos que se reciba una tarea.
			if (solicitud != null && solicitud.getTarAplCod() != null) {

				Criteria ct = conn.createCriteria(D7Aplicaciones.class);
				ct = ct.add(Expression.eq("AplSisCod", user.getDatosMenu()
						.idSelected()));
				ct = ct.add(Expression.eq("AplCod", solicitud.getTarAplCod()));
				List l = ct.list();
				if (l != null && l.size() > 0) {
					D7Aplicaciones apl = (D7Aplicaciones) l.get(0);
					apl.getAplicaciones_param().size();
					aplicaciones = new ArrayList();
					aplicaciones.add(apl);
				}
			} else {
				aplicaciones = GestorAuxiliar.getListaAplicaciones(user, conn);

				for (int k = 0; k < aplicaciones.size(); k++)
					((D7Aplicaciones) aplicaciones.get(k))
							.setAplicaciones_param(new HashSet());

			}

		} catch (Exception ex) {

			setErrorMessage("GestorAtencion[listAplicaciones]: " + ex);

		}
	}

	/**
	 * Obtiene el listado de aplicaciones.
	 * 
	 * PRECONDICION: tiene la tarea en solicitud.
	 * 
	 * @param conn
	 *            conexion a bbdd.
	 */
	public void listAplicaciones(Session conn) {

		try {
			// Comprobamos que se reciba una tarea.
			if (solicitud == null || solicitud.getTarAplCod() == null)
				return;

			Criteria ct = conn.createCriteria(D7Aplicaciones.class);
			ct = ct.add(Expression.eq("AplSisCod", user.getDatosMenu()
					.idSelected()));
			ct = ct.add(Expression.eq("AplCod", solicitud.getTarAplCod()));
			List l = ct.list();
			if (l != null && l.size() > 0) {
				D7Aplicaciones apl = (D7Aplicaciones) l.get(0);
				apl.getAplicaciones_param().size();
				aplicaciones = new ArrayList();
				aplicaciones.add(apl);
			}

		} catch (Exception ex) {

			setErrorMessage("GestorAtencion[listAplicaciones]: " + ex);

		}

	}

	/**
	 * Obtiene la lista de las aplicaciones para el combo.
	 * 
	 * @return List Lista con aplicacion
	 */
	public List getAplicaciones() {

		return aplicaciones;
	}

	/**
	 * Realiza un listado con las prioridades y las guarda en la variable
	 * prioridades.
	 * 
	 * @param conn
	 *            Conexion
	 */

	public void listPrioridades(Session conn) {

		try {

			prioridades = GestorAuxiliar.getListaPrioridades(user, conn);

		} catch (Exception ex) {

			setErrorMessage("GestorAtencion[listPrioridades]: " + ex);

		}
	}

	/**
	 * Obtiene el listado de prioridades.
	 * 
	 * @return List Lista de prioridades.
	 */
	public List getPrioridades() {

		return prioridades;
	}

	/**
	 * Obtiene la lista de datos de los trabajadores.
	 * 
	 * @return List Lista de datos de los trabajadores.
	 */
	public List getDatosTrabajadores() {

		return datosTrabajadores;
	}

	/**
	 * Devuelve la ubicacion del solicitante.
	 * 
	 * @return Espacio
	 */
	public Espacio getUbicSoli() {

		return ubicSoli;
	}

	/**
	 * Realiza un listado con las categorias y las guarda en la variable
	 * categorias.
	 * 
	 * @param conn
	 *            Conexion.
	 */

	public void listCategorias(Session conn) {

		try {

			// Comprobamos que se reciba una tarea.
			if (solicitud == null || solicitud.getTarAplCod() == null)
				return; // No hay tarea; ejemplo atender.

			categorias = new ArrayList();

			listCategoriasSecciones(conn, secciones);

		} catch (Exception ex) {

			setErrorMessage("GestorAtencion[listCategorias]: " + ex);

		}
	}

	/**
	 * Obtiene la raiz de las secciones desde inferior a superior. No recoge las
	 * secciones padres. ( devuelve una de las raices)
	 * 
	 * @param conn
	 *            Conexion
	 * @param sec
	 *            cod secccion.
	 * @param secs
	 *            Listade secciones
	 */
	private void obtenerRaizSecciones(Session conn, String sec, List secs) {

		Criteria ct = conn.createCriteria(D7Secciones.class);
		ct = ct.add(Expression.eq("SecSisCod", user.getDatosMenu()
				.idSelected()));
		ct = ct.add(Expression.eq("SecCod", sec));

		List l = ct.list();
		if (l != null && l.size() > 0) {

			D7Secciones seccion = (D7Secciones) l.get(0);

			secs.add(seccion.clonarSeccion());

			if (seccion.getSecSecCod() != null
					&& !seccion.getSecSecCod().equals(seccion.getSecCod()))
				obtenerRaizSecciones(conn, seccion.getSecSecCod(), secs);

		}

	}

	/**
	 * Obtiene las secciones hijas de forma recursiva en nivel de secciones y
	 * las añade a la lista secs.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param sec
	 *            Codigo seccion.
	 * @param secs
	 *            secciones.
	 */
	private void obtenerSeccionesHijas(Session conn, String sec, List secs) {

		Criteria ct = conn.createCriteria(D7Secciones.class);
		ct = ct.add(Expression.eq("SecSisCod", user.getDatosMenu()
				.idSelected()));
		ct = ct.add(Expression.eq("SecSecCod", sec));

		List l = ct.list();
		if (l != null && l.size() > 0) {

			Iterator it = l.iterator();
			while (it.hasNext()) {

				D7Secciones seccion = (D7Secciones) it.next();
				if (!seccion.getSecSecCod().equals(seccion.getSecCod())) {

					secs.add(seccion.clonarSeccion());

					obtenerSeccionesHijas(conn, seccion.getSecCod(), secs);
				}
			}

		}

	}

	/**
	 * Obtiene el listado de categorias para cierta aplicacion. Debe recibir una
	 * lista de secciones. Devuelve las categorias de las secciones pasadas por
	 * parametros, de forma directa, no del árbol de categorías de forma
	 * recursiva.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param secs
	 *            Secciones.
	 */
	public void listCategoriasSecciones(Session conn, List secs) {

		if (secs != null && secs.size() > 0) {

			Iterator t = secs.iterator();

			while (t.hasNext()) { // Para cada seccion.

				D7Secciones sec = (D7Secciones) t.next();

				Criteria ct = conn.createCriteria(D7Categorias.class);
				ct = ct.add(Expression.eq("CatSisCod", sec.getSecSisCod()));
				ct = ct.add(Expression.eq("CatSecCod", sec.getSecCod()));

				List l = ct.list();
				if (l != null && l.size() > 0) {

					Iterator tt = l.iterator();

					while (tt.hasNext()) {

						categorias.add((D7Categorias) tt.next());

					}
				}

			}

		}

	}

	/**
	 * Obtiene el listado de categorias.
	 * 
	 * @return List Lista de categorias.
	 */
	public List getCategorias() {

		return categorias;
	}

	/**
	 * Obtiene el mensaje.
	 * 
	 * @return String Mensaje.
	 */
	public String getMessage() {

		return message;
	}

	/**
	 * Establece la ruta de upload.
	 * 
	 * @param req
	 *            Peticion.
	 * @param servlet
	 *            Servlet
	 * @param res
	 *            Respuesta.
	 */
	public void setContextPath(HttpServlet servlet, HttpServletRequest req,
			HttpServletResponse res) {
		try {
			// Establecemos la ruta para los ficheros.
			rutaAnexos = GestorGenerico.getContextPath(user, servlet, false);

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[setContextPath]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

	/**
	 * Lee los anexos.
	 * 
	 * @param anexo
	 *            Anexo
	 */
	public void readAnexo(Hashtable anexo) {

		if (anexo != null) {

			String name = ((String) (anexo.get("filename")));

			if (name == null || name.equals("")) // No coge los que no tienen
				// nombre.
				return;

			// Nos quedamos con el nombre.
			int n = name.lastIndexOf("/");
			if (n < 0)
				n = name.lastIndexOf("\\");

			name = name.substring(n + 1);
			anexo.put("filename", name);

			// Se añade el anexo.
			anexos.addElement(anexo);

		}
	}

	/**
	 * Obtiene el detalle de la solicitud.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param code
	 *            Codigo de la tarea.
	 */
	public void detalleSolicitud(Session conn, String code) {
		try {

			if (code == null || code.equals("")) {
				return;
			}

			Query q = conn.createQuery(getQuery("DetalleTarea"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("code", code);
			solicitud = (D7Tareas) (q.list().get(0));

			// Recupera el email del solicitante.
			// (si el usuario aun existe para adaptar el ID)
			if (!solicitud.getTarUsuCod().equals("EXTERNO"))
				solicitud.getDatosUser().setDatEmail(
						D7Conversor.convierteIdentificador(conn, solicitud
								.getTarUsuCod()));

			// Comprueba si se esta bloqueada.
			solicitud.tieneSubtareasNoFinalizadas();

			solicitud.setSubtareas(new HashSet());

			// N -> No bloqueada.
			// R -> Bloqueada por un usuario.
			// S -> Bloqueo stand by.
			if (solicitud.getTarBloqueado().equals("N")) { // nadie
				solicitud.setTarBloqueado("R", user
						.getIdentificador()); // Estamos yo primero
			} else if (solicitud.getTarBloqueado().equals("R")
					&& !solicitud.bloqueoExpired()
					&& !solicitud.esMiBloqueo(user.getIdentificador())) {
				// Debo esperar a que lo tenga yo.
				if (!solicitud.getIdBloqueo().equals(null)) {
					// Guardo quien lo puso en stand by.
					solicitud.setTarBloqueado("S", solicitud
							.getIdBloqueo());
				} else {
					solicitud.setTarBloqueado("S", user
							.getIdentificador());
				}
			} else if (solicitud.getTarBloqueado().equals("R")
					|| solicitud.esMiBloqueo(user.getIdentificador())
					|| solicitud.bloqueoExpired()) {
				// Me pertenece o ha expirado y me toca.
				solicitud.setTarBloqueado("R", user
						.getIdentificador());
			}

			// Caducidad de la tarea
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				pstmt = conn.connection().prepareStatement(
						getQuery("tareaCaducada"));
				pstmt.setString(1, code);
				pstmt.setString(2, user.getDatosMenu().idSelected());

				rs = pstmt.executeQuery();

				// Si posee caducidad o es peticion.
				if (rs.next())
					solicitud.setTarCaducada(rs.getString(1));

				rs.close();
				pstmt.close();

				// Se obtiene el total.
				pstmt = conn.connection().prepareStatement(
						getQuery("tareaTotales"));
				pstmt.setString(1, code);
				pstmt.setString(2, user.getDatosMenu().idSelected());

				rs = pstmt.executeQuery();
				if (rs.next())
					solicitud.setTarTotales(rs.getString(1));

				rs.close();
				pstmt.close();

				// Rechazable o no...
				pstmt = conn.connection().prepareStatement(
						getQuery("tareaRechazable"));
				pstmt.setString(1, user.getDatosMenu().idSelected());
				pstmt.setString(2, code);
				pstmt.setString(3, user.getDatosMenu().idSelected());

				rs = pstmt.executeQuery();
				if (rs.next()) {
					if (Integer.parseInt(rs.getString(1)) < 0) {
						solicitud.setTarRechazar("S");
					} else {
						solicitud.setTarRechazar("N");
					}
				} else {
					solicitud.setTarRechazar("N");
				}

				// Listar los movimientos de finalizacion si la tarea esta
				// cerrada
				if (solicitud.getTarEstado().equals("R")
						|| solicitud.getTarEstado().equals("X")) {
					Criteria ct = conn
							.createCriteria(D7TareasMovimientos.class);
					ct = ct.add(Expression.eq("TmoSisCod", user
							.getDatosMenu().idSelected()));
					ct = ct.add(Expression.eq("TmoTarCod", solicitud
							.getTarCod()));
					ct = ct.add(Expression.eq("TmoTipoMov", "F"));

					movimientos = ct.list();
				}

			} catch (Exception ex) {
				throw ex;
			} finally {
				try {
					if (rs != null)
						rs.close();

					if (pstmt != null)
						pstmt.close();
				} catch (Exception exc) {
					// Se ignoran los errores al cerrar.
				}
			}

			// Nombre del anexo de la tarea.
			anexos = GestorGenerico.getAnexosTarea(rutaAnexos, solicitud);

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[detalleSolicitud]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Saca los datos del solicitante.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param code
	 *            Codigo del solicitante.
	 */
	public void listaDatosSolicitante(Session conn, String code) {
		try {

			if (code == null || code.equals("")) {
				return;
			}

			// Guardo el codigo
			miCodigo = code;

			// Recuperar el usuario que ha realizado la peticion.
			if (solicitud == null) {
				detalleSolicitud(conn, code);
			}

			Query q = conn.createQuery(getQuery("DatosSolicitante2"));
			q = q.setString("code", solicitud.getTarUsuCod());

			datosTrabajador = (D7DatosTrabajador) (q.list().get(0));

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[listaDatosSolicitante]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Saca los datos del solicitante.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void listaDatosSolicitante(Session conn) {
		try {
			listaDatosSolicitante(conn, miCodigo);
		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[listaDatosSolicitante]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Metodo para obtener la ubicacion del solicitante a partir de su
	 * identificador.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void ubicacionSolicitante(Session conn) {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String myQuery = null;

		try {

			if (datosTrabajador.getDatIdentificador() != null
					&& !datosTrabajador.getDatIdentificador().equals("")) {

				myQuery = getQuery("UbicacionDni2");

				// Ejecuta la sentencia
				pstmt = conn.connection().prepareStatement(
						myQuery);
				pstmt.setString(1, datosTrabajador.getDatIdentificador());
				rs = pstmt.executeQuery();

				// Si hay registros.
				if (rs.next()) {
					ubicSoli = new Espacio(rs.getString(1), rs.getString(2));

				}
			}

		} catch (Exception ex) {
			System.out.println("2" + ex); // Imprime la excepcion
			setErrorMessage("Error al listar espacios.");

		} finally {
			try {
				// Cierra las conexiones
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception exc) {
				// Se ignoran los errores al cerrar.
			}
		}

	}

	/**
	 * Saca los datos del solicitante.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void detalleSolicitante(Session conn) {

		Criteria ct = conn.createCriteria(D7DatosPersonales.class);
		ct = ct.add(Restrictions.eq("DatIdentificador", solicitud
				.getTarUsuCod()));
		List l = ct.list();
		if (l != null && l.size() > 0) {

			solicitante = (D7DatosPersonales) l.get(0);

			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {

				pstmt = conn.connection().prepareStatement(
						getQuery("DatosSolicitante"));
				pstmt.setString(1, solicitante.getDatIdentificador());

				rs = pstmt.executeQuery();

				if (rs.next()) {
					solicitante.setDatEmail(rs.getString(1));
					solicitante.setDatDepartamento(rs.getString(2));
					solicitante.setDatTelefono(rs.getString(3));
				}

			} catch (Exception ex) {

				setErrorMessage("GestorAtencion[detalleSolicitante]: "
						+ (ex.getCause() != null ? ex.getCause() : ex));
			} finally {
				try {
					if (rs != null)
						rs.close();

					if (pstmt != null)
						pstmt.close();
				} catch (Exception exc) {
					// Se ignoran los errores al cerrar.
				}
			}

		}

	}

	/**
	 * Metodo para saber si el usuario es un informatico, una vez sabido donde
	 * entra.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void esInformatico(Session conn) {

		try {

			if (solicitud == null || solicitud.getTarUsuCod() == null)
				return;

			String usuarios = new StringBuilder("('").append(
					solicitud.getTarUsuCod()).append("','").append(
					user.getIdentificador()).append("')").toString();

			Query q = conn.createQuery(getQuery("SonInformaticos").replaceAll(
					":usuarios", usuarios));
			q = q.setString("sist", solicitud.getTarSisCod());

			if (q.list().size() == 0)
				informaticos = null;
			else
				informaticos = q.list();

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[esInformatico]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

	/**
	 * Obtenemos los datos basicos de la solicitud, y ultima bitacora si existe.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void ultimaBitacora(Session conn) {

		seguimientos = new ArrayList();

		try {
			if (solicitud == null)
				return;

			// Obtenemos la ultima bitacora.
			Criteria ct = conn.createCriteria(D7TareasSeguimientos.class);
			ct = ct.add(Expression.eq("TseSisCod", user.getDatosMenu()
					.idSelected()));
			ct = ct.add(Expression.eq("TseTarCod", solicitud.getTarCod()));
			ct.addOrder(Order.desc("TseFechaAlta"));
			List l = ct.list();

			if (l.size() > 0) // sin entradas no hay ultima
				seguimientos.add(l.get(0));

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[ultimaBitacora]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

	/**
	 * Obtenemos los datos del listado de las aplicaciones.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param code
	 *            Codigo.
	 */
	public void obtenListadoAplicaciones(Session conn, String code) {

		if (code == null || code.equals(""))
			return;

		listAplicaciones(conn);

	}

	/**
	 * Obtenemos el listado de prioridades.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param code
	 *            Codigo.
	 */
	public void obtenListadoPrioridades(Session conn, String code) {

		if (code == null || code.equals(""))
			return;

		listPrioridades(conn);

	}

	/**
	 * Obtenemos el listado de las categorias.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param code
	 *            Codigo.
	 */
	public void obtenListadoCategorias(Session conn, String code) {

		if (code == null || code.equals(""))
			return;

		listCategorias(conn);

	}

	/**
	 * Obtenemos el listado de las secciones.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param code
	 *            Codigo.
	 */
	public void obtenListadoSecciones(Session conn, String code) {

		if (code == null || code.equals(""))
			return;

		// Secciones ( con aplicacion o sin ella)
		listSecciones(conn);

	}

	/**
	 * Obtenemos el listado de secciones y categorias.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param code
	 *            Codigo.
	 */
	public void obtenListadoSeccionesCategorias(Session conn, String code) {

		if (code == null || code.equals(""))
			return;

		// Secciones ( con aplicacion o sin ella)
		listSecciones(conn);

		// Categorias ( depende de secciones)
		listCategorias(conn);

	}

	/**
	 * Obtenemos el grupo de coste.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param code
	 *            Codigo.
	 */
	public void obtenListadoGruposCostes(Session conn, String code) {
		obtenerGrupoCoste(conn);
	}

	/**
	 * Obtenemos la solicitud.
	 * 
	 * @return D7Tareas Tarea.
	 */
	public D7Tareas getSolicitud() {

		return solicitud;
	}

	/**
	 * Acceso principal.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void filtroListAtender(Session conn) {

		setPageSize(new Integer(filtro.getTamPag()));

		if (filtro.getFormato().equals(FiltroUsuario.FORMATO_LISTA)
				&& solicitud == null) {
			listAtender(conn);
		}

		solicitud = null;
	}

	/**
	 * Obtiene las tareas sin resolver de los informaticos.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void listAtender(Session conn) {

		try {

			setPageSize(new Integer(filtro.getTamPag()));

			Hashtable params = new Hashtable();
			params.put("1", user.getDatosMenu().idSelected());
			params.put("2", user.getIdentificador());

			boolean subtareas = false;
			// subtareas NULL o S las obtiene
			if (filtro.getVerSubtareas((DumboUser) user)
					&& (filtro.getSubtareas() == null || filtro.getSubtareas()
							.equals("S")))
				subtareas = true;

			filtro.setTipo(FiltroUsuario.LISTA_ATENDER);
			List l = aplicaFiltroSQL(conn, "TareasInformaticoPendientesSQL",
					subtareas, FiltroUsuario.LISTA_ATENDER, params);

			setCollection(l);

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[listAtender]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

	/**
	 * Acceso para las tareas ya atendidas de los informaticos.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void filtroListAtendidas(Session conn) {

		setPageSize(new Integer(filtro.getTamPag()));

		if (filtro.getFormato().equals(FiltroUsuario.FORMATO_LISTA)
				&& solicitud == null) {
			listAtendidas(conn);
		}

		solicitud = null;
	}

	/**
	 * Obtiene las tareas ya atendidas por el informatico.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void listAtendidas(Session conn) {

		try {

			setPageSize(new Integer(filtro.getTamPag()));

			Hashtable params = new Hashtable();
			params.put("1", user.getDatosMenu().idSelected());
			params.put("2", user.getIdentificador());

			boolean subtareas = false;
			// subtareas NULL o S las obtiene
			if (filtro.getVerSubtareas((DumboUser) user)
					&& (filtro.getSubtareas() == null || filtro.getSubtareas()
							.equals("S")))
				subtareas = true;

			filtro.setTipo(FiltroUsuario.LISTA_ATENDIDAS);
			List l = aplicaFiltroSQL(conn, "TareasInformaticoResueltasSQL",
					subtareas, FiltroUsuario.LISTA_ATENDIDAS, params);

			setCollection(l);

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[listAtendidas]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Descarga el anexo
	 * 
	 * @param servlet
	 *            Servlet
	 * @param req
	 *            Peticion.
	 * @param res
	 *            Respuesta.
	 * @param anexo
	 *            Anexo
	 */
	public void downloadAnexo(HttpServlet servlet, HttpServletRequest req,
			HttpServletResponse res, String anexo) {
		try {
			// Ruta real de la aplicacion.
			String txt = req.getRealPath("");
			String base = txt.substring(0, txt.lastIndexOf(File.separator))
					+ File.separator + GestorGenerico.UPLOAD_DIRECTORY + File.separator;

			File f = new File(base);
			if (!f.exists())
				throw new Exception("El Fichero Indicado no Existe.");

			// Añadiendo el sistema al nombre del fichero
			String baseSistema = base
					+ user.getDatosMenu().idSelected() + File.separator;

			f = new File(baseSistema);
			if (!f.exists())
				throw new Exception("El Fichero Indicado no Existe.");

			rutaAnexos = baseSistema;

			File down = new File(baseSistema + File.separator + anexo);
			if (!estaDentroDe(f, down))
				throw new Exception("El Fichero Indicado no Existe.");

			if (!down.exists()) {
				String nm = baseSistema + File.separator
						+ anexo.substring(0, anexo.indexOf("/"));

				File dirAnexo = new File(nm);
				if (!estaDentroDe(f, dirAnexo))
					throw new Exception("El Fichero Indicado no Existe.");

				message = anexo.substring(anexo.lastIndexOf("/") + 1);
				File[] files = dirAnexo.listFiles(this);

				if (files == null || files[0] == null)
					throw new Exception("El Fichero Indicado no Existe.");

				down = files[0];
			}

			ServletOutputStream out = res.getOutputStream();
			res.setContentType("application/unknown");

			// RECOGE SOLO EL NOMBRE DEL ARCHIVO, coge la parte final del
			// parametro que recibes con " / "
			String nombreAnexo = anexo.substring(anexo.lastIndexOf("/") + 1);
			// Se salta el prefijo de subida.
			nombreAnexo = nombreAnexo.substring(nombreAnexo
					.indexOf(GestorGenerico.UPLOAD_PREFIX)
					+ GestorGenerico.UPLOAD_PREFIX.length() + 1);
			// Posicion donde comienza el nombre del archivo.
			nombreAnexo = nombreAnexo.substring(nombreAnexo.indexOf("_") + 1);
			res.setHeader("Content-Disposition", "attachment; filename=\""
					+ nombreAnexo + "\""); // Mantiene el nombre del archivo

			FileInputStream in = new FileInputStream(down);
			try {
				byte[] buffer = new byte[1024];
				int n = in.read(buffer, 0, 1024);

				while (n != -1) {
					out.write(buffer, 0, n);
					n = in.read(buffer, 0, 1024);
				}
			} finally {
				try {
					in.close();
				} finally {
					out.close();
				}
			}

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[listAtendidas]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Comprueba si un fichero se encuentra dentro de una carpeta base.
	 * 
	 * @param base
	 *            Carpeta base.
	 * @param fichero
	 *            Fichero a comprobar.
	 * @return boolean si el fichero esta dentro de la carpeta.
	 * @throws IOException
	 *             En caso de error al resolver las rutas.
	 */
	private boolean estaDentroDe(File base, File fichero) throws IOException {
		String rutaBase = base.getCanonicalPath();
		if (!rutaBase.endsWith(File.separator))
			rutaBase += File.separator;
		return fichero.getCanonicalPath().startsWith(rutaBase);
	}

	/**
	 * Asigna el informatico.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 */
	public void asignar(Session conn, D7Tareas tar) {
		Transaction tx = null;

		String textoNuevo = "";
		String tipoAsignacion = "";
		String movimiento = "";

		try {

			tx = conn.beginTransaction();

			// Obtenemos el objeto original sobre el cual se van a realizar los
			// cambios.
			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			// Actualizar el texto de la tarea actual.
			String textoActual = user.traduce("dumbo7/user", "Informático",
					user.getDatosMenu().idSelected())
					+ ": " + original.getTarInfEmail();

			// Si la tarea ha sido asignada ya a un informatico.
			if (original.getTarInfCod() != null
					&& !original.getTarInfCod().equals(""))
				throw new Exception("La tarea ya ha sido asignada al "
						+ textoActual);

			// Aplicacion de la tarea y, si cambia, su prioridad.
			if (tar.getTarAplCod() == null || tar.getTarAplCod().equals("-1")) {

				// La aplicacion será la existente
				tar.setTarAplCod(original.getTarAplCod());

			} else if (!tar.getTarAplCod().equals(original.getTarAplCod())) {

				// Calcula la prioridad de la aplicacion.
				original.setTarPriCod(GestorSolicitudes.getPrioridadAplicacion(
						conn, (DumboUser) user, tar.getTarAplCod(), tar
								.getTarTipCod()));

			}

			// Se comprueba si se ha modificado el informatico.
			if (tar.getTarInfCod() != null && !tar.getTarInfCod().equals("")) {

				String mailInf = tar.getTarInfCod().toLowerCase();

				textoNuevo = user.traduce("dumbo7/user", "Informático",
						user.getDatosMenu().idSelected())
						+ ": " + mailInf;

				tar.setTarInfCod(D7Conversor.convierteMail(conn, mailInf));

				// Validacion:

				q = conn
						.createQuery(getQuery("esInformatico"));
				q = q.setString("sist", user.getDatosMenu().idSelected());
				q = q.setString("info", tar.getTarInfCod());
				List inf = q.list();
				String mensaje = " no es un informático del sistema.";

				// Si no es informatico lo indica.
				if (inf == null || inf.size() == 0)
					throw new Exception("El usuario " + mailInf + mensaje);

				// listo para la asignacion del informatico, seguidamente de una
				// categoria y una prioridad.
				original.setTarAplCod(tar.getTarAplCod());
				original.setTarInfCod(tar.getTarInfCod());
				original.setTarEstado("A");
				movimiento = "UAD";

			} else { // Busqueda del informatico.

				GestorSolicitudes gsol = new GestorSolicitudes();
				gsol.setUser(user);

				String inform = gsol.asignarInformaticoAplicacion(conn, tar
						.getTarAplCod(), tar.getTarEDUbicacion(), original
						.getTarUsuCod());

				// Cambia de usuario o lo deja en informatico.
				if ("cambiaSolicitante".equals(inform)) {
					// Se obtiene el cod del jefe de seccion.
					Query q1 = conn
							.createQuery(getQuery("responsableSeccionUser"));
					q1 = q1.setString("sist", user.getDatosMenu().idSelected());
					q1 = q1.setString("info", original.getTarUsuCod());
					String resp = ((D7Secciones) (q1.list().get(0)))
							.getSecIdRespon();

					original.setTarInfCod(original.getTarUsuCod());
					original.setTarUsuCod(resp);
					original.setTarEstado("A");

					textoNuevo = user.traduce("dumbo7/user", "Informático",
							user.getDatosMenu().idSelected())
							+ ": " + original.getTarInfEmail();

					movimiento = "UAD";

				} else if (inform == null) {

					// No hay inform de la aplicacion. Se lanza error.
					throw new Exception(
							"La tarea no ha podido ser asignada ya que no hay informáticos asociados a la aplicación escogida.");
				} else {

					original.setTarAplCod(tar.getTarAplCod());

					if (!inform.equals("")) { // Asigna

						original.setTarInfCod(inform);
						original.setTarEstado("A");
						textoNuevo = user.traduce("dumbo7/user", "Informático",
								user.getDatosMenu().idSelected())
								+ ": " + original.getTarInfEmail();

						movimiento = "UAD";

					} else { // Queda en la cola de la aplicacion.

						original.setTarInfCod(null);
						original.setTarEstado("P");

					}
				}
			}
			original.setTarDescripSegui(tar.getTarDescripSegui());
			original.setTarEDUbicacion(tar.getTarEDUbicacion());


			conn.saveOrUpdate(original);
			tx.commit();

			// Registro en bitacora (tchar).
			if (movimiento != "") {
				GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
						+ "", tar.getTarDescripSegui(), movimiento, textoActual,
						textoNuevo);
			}

			if(original.getTarInfCod()!=null){
			GestorGenerico.enviarNotificacion(conn, user, original, new String[] {
					GestorGenerico.NotificacionInformaticoAsignacion,
					GestorGenerico.NotificacionUsuarioAsignacion });
			}else{
				GestorGenerico.enviarNotificacion(conn, user, original, new String[] {
						GestorGenerico.NotificacionInformaticoAsignacionCola});
				
			}

		} catch (Exception ex) {
			if (tx != null)
				tx.rollback();

			setErrorMessage("GestorAtencion[Asignar]: "
					+ (ex.getCause() != null ? ex.getCause().getMessage() : ex
							.getMessage()));

		}

	}

	/**
	 * Reasigna el informatico.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 */
	public void reasignar(Session conn, D7Tareas tar) {
		Transaction tx = null;

		String textoNuevo = "";
		String tipoAsignacion = "";

		try {

			tx = conn.beginTransaction();

			// Obtenemos el objeto original sobre el cual se van a realizar los
			// cambios.
			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			// Actualizar el texto de la tarea actual.
			String textoActual = user.traduce("dumbo7/user", "Informático",
					user.getDatosMenu().idSelected())
					+ ": " + original.getTarInfEmail();

			// Aplicacion de la tarea y, si cambia, su prioridad.
			if (tar.getTarAplCod() == null || tar.getTarAplCod().equals("-1")) {

				// La aplicacion será la existente
				tar.setTarAplCod(original.getTarAplCod());

			} else if (!tar.getTarAplCod().equals(original.getTarAplCod())) {

				// Calcula la prioridad de la aplicacion siempre y cuando no
				// haya movimientos de cambio de prioridad (D).

				Criteria ct = conn.createCriteria(D7TareasMovimientos.class);
				ct = ct.add(Expression.eq("TmoSisCod", user.getDatosMenu()
						.idSelected()));
				ct = ct.add(Expression.eq("TmoTarCod", original.getTarCod()));
				ct = ct.add(Expression.eq("TmoTipoMov", "D"));

				List l = ct.list();
				if (l == null || l.size() <= 0) {

					original.setTarPriCod(GestorSolicitudes
							.getPrioridadAplicacion(conn, (DumboUser) user, tar
									.getTarAplCod(), tar.getTarTipCod()));
				}
			}

			// Se comprueba si se ha modificado el informatico.
			if (tar.getTarInfCod() != null && !tar.getTarInfCod().equals("")) {

				String mailInf = tar.getTarInfCod().toLowerCase();

				textoNuevo = "Informático :" + mailInf;

				tar.setTarInfCod(D7Conversor.convierteMail(conn, mailInf));

				// Validacion:

				// Comprueba primero responsable referente a la aplicacion por
				// defecto.
				q = conn
						.createQuery(getQuery("esResponsableAplicacion"));
				q = q.setString("sist", user.getDatosMenu().idSelected());
				q = q.setString("resp", user.getIdentificador());
				q = q.setString("apl", original.getTarAplCod());
				List inf = q.list();

				String mensaje = "";
				// Si el responsable de la seccion.
				if (inf != null && inf.size() != 0) {

					q = conn
							.createQuery(getQuery("esInformatico"));
					q = q.setString("sist", user.getDatosMenu().idSelected());
					q = q.setString("info", tar.getTarInfCod());
					inf = q.list();
					mensaje = " no es un informático del sistema.";

				} else { // No soy responsable con lo cual solo pongo
							// informaticos de dicha aplicacion.

					q = conn
							.createQuery(getQuery("esInformaticoAplicacion"));
					q = q.setString("sist", user.getDatosMenu().idSelected());
					q = q.setString("info", tar.getTarInfCod());
					q = q.setString("apl", tar.getTarAplCod());
					inf = q.list();
					mensaje = " no es un informático perteneciente a la aplicación dada.";

				}

				// El tipo de reasignacion ( Informático )
				tipoAsignacion = "RI";

				// Si no es informatico lo indica.
				if (inf == null || inf.size() == 0)
					throw new Exception("El usuario " + mailInf + mensaje);

				textoActual += " Aplicación: " + original.getTarAplCod();

				// listo para la asignacion del informatico, seguidamente de una
				// categoria y una prioridad.
				original.setTarAplCod(tar.getTarAplCod());
				original.setTarInfCod(tar.getTarInfCod());
				if (original.getTarEstado().equals("P")) // sale de la cola
					original.setTarEstado("A");

			} else { // Busqueda del informatico.

				GestorSolicitudes gsol = new GestorSolicitudes();
				gsol.setUser(user);

				String inform = gsol.asignarInformaticoAplicacion(conn, tar
						.getTarAplCod(), tar.getTarEDUbicacion(), original
						.getTarUsuCod());

				// Cambia de usuario o lo deja en informatico.
				if ("cambiaSolicitante".equals(inform)) {
					// Se obtiene el cod del jefe de seccion.
					Query q1 = conn
							.createQuery(getQuery("responsableSeccionUser"));
					q1 = q1.setString("sist", user.getDatosMenu().idSelected());
					q1 = q1.setString("info", original.getTarUsuCod());
					String resp = ((D7Secciones) (q1.list().get(0)))
							.getSecIdRespon();

					original.setTarInfCod(original.getTarUsuCod());
					original.setTarUsuCod(resp);

					textoNuevo = user.traduce("dumbo7/user", "Informático",
							user.getDatosMenu().idSelected())
							+ ": "
							+ D7Conversor.convierteIdentificador(conn, original
									.getTarInfCod())
							+ "Aplicación: "
							+ original.getTarAplCod();

					// Tipo de asignacion.
					tipoAsignacion = "RD";

				} else if (inform == null) {
					// No hay inform de la aplicacion. Se lanza error.
					throw new Exception(
							"La tarea no ha podido ser asignada ya que no hay informáticos asociados a la aplicación escogida.");
				} else {

					textoActual += " Aplicación: " + original.getTarAplCod();

					original.setTarAplCod(tar.getTarAplCod());

					if (!inform.equals("")) { // Asigna

						original.setTarInfCod(inform);
						if (original.getTarEstado().equals("P")) // sale de la cola
							original.setTarEstado("A");
						textoNuevo = user.traduce("dumbo7/user", "Informático",
								user.getDatosMenu().idSelected())
								+ ": "
								+ D7Conversor.convierteIdentificador(conn,
										original.getTarInfCod())
								+ "Aplicación: " + original.getTarAplCod();

						tipoAsignacion = "RD";

					} else {
						// Queda en la cola de la aplicacion.
						original.setTarInfCod(null);
						original.setTarEstado("P");

						textoNuevo = "Informático: Sin Asignar Aplicación: "
								+ original.getTarAplCod();

						tipoAsignacion = "RA";

					}
				}
			}

			String desc = "";

			// Si hay texto nuevo se guarda el seguimiento previo.
			if (notEmpty(tar.getTarDescrip())) {
				desc = original.getTarDescripSegui();
			}

			// Si se modifica el texto se actualiza.
			if (notEmpty(tar.getTarPlanif())) {
				original.setTarPlanif(tar.getTarPlanif());
			}
			if (notEmpty(tar.getTarCatCod())) {
				original.setTarCatCod(tar.getTarCatCod());
			}
			if (notEmpty(tar.getTarPriCod())) {
				original.setTarPriCod(tar.getTarPriCod());
			}
			// Se le añade a la descripcion de la tarea y se guarda en
			// movimientos la previa.
			if (notEmpty(tar.getTarDescrip())) {
				original.setTarDescripSegui(tar.getTarDescrip());
			}

			original.setTarEDUbicacion(tar.getTarEDUbicacion());


			conn.saveOrUpdate(original);
			tx.commit();

			// Registro en bitacora (tchar).
			if (notEmpty(desc)) {

				GestorGenerico.registrarMovimiento(
						conn,
						user,
						original.getTarCod() + "",
						"Cambio en el texto de seguimiento.",
						"M",
						desc,
						tar.getTarDescrip()
				);

			}

			// Registro en bitacora (tchar).
			GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
					+ "", tar.getTarDescripSegui(), tipoAsignacion, textoActual,
					textoNuevo);

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}


			// Registra el movimiento y la bitacora con las horas.
			GestorGenerico.registrarSoloSeguimiento(conn, user, ""
					+ tar.getTarCod(), "Reasignación de tarea: "
					+ tar.getTarDescripSegui(), tar.getTarHorasRes(), usuario);

			if (original.getTarInfCod() != null) { // Informatico

				GestorGenerico
						.enviarNotificacion(
								conn,
								user,
								original,
								new String[] {
										GestorGenerico.NotificacionInformaticoReasignacion,
										GestorGenerico.NotificacionUsuarioReasignacion });
			} else { // En cola
				GestorGenerico.enviarNotificacion(conn, user, original,
						new String[] { GestorGenerico.NotificacionInformaticoAsignacionCola });

			}

		} catch (Exception ex) {
			if (tx != null)
				tx.rollback();

			setErrorMessage("GestorAtencion[Reasignar]: "
					+ (ex.getCause() != null ? ex.getCause().getMessage() : ex
							.getMessage()));
		}

	}

	/**
	 * Muestra el historial de matenimiento de una tarea.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param code
	 *            Tarea.
	 */
	public void historialSolicitud(Session conn, String code) {
		try {

			if (code == null || code.equals("")) {
				return;
			}

			Query q = conn.createQuery(getQuery("HistorialTarea"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("code", code);

			movimientos = (q.list());

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[historialSolicitud]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Obtiene los movimientos de la tarea.
	 * 
	 * @return List la lista de movimientos.
	 */
	public List getMovimientos() {

		return movimientos;
	}

	/**
	 * Obtiene las tareas seguimiento.
	 * 
	 * @return List lista de seguimientos.
	 */
	public List getSeguimientos() {

		return seguimientos;
	}

	/**
	 * Pasa la tarea a estado w (en espera).
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 */
	public void pasarWaiting(Session conn, D7Tareas tar) {
		Transaction tx = null;

		try {

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}

			tx = conn.beginTransaction();

			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			if (original.getTarEstado().equals("W")) {
				throw new Exception("La tarea ya estaba en espera.");
			}

			String textoActual = "Estado: " + original.getTarEstado();

			original.setTarEstado("W");

			String textoNuevo = "Estado: " + original.getTarEstado();

			if (notEmpty(tar.getTarAplCod())) {
				original.setTarAplCod(tar.getTarAplCod());
			}
			if (notEmpty(tar.getTarPlanif())) {
				original.setTarPlanif(tar.getTarPlanif());
			}
			if (notEmpty(tar.getTarCatCod())) {
				original.setTarCatCod(tar.getTarCatCod());
			}
			if (notEmpty(tar.getTarPriCod())) {
				original.setTarPriCod(tar.getTarPriCod());
			}
			if (notEmpty(tar.getTarDescrip())) {
				original.setTarDescripSegui(tar.getTarDescrip());
			}


			conn.saveOrUpdate(original);
			tx.commit();

			// Registro en bitacora (tchar).
			GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
					+ "", tar.getTarDescripSegui(),
					"W", textoActual, textoNuevo);

			GestorGenerico.enviarNotificacion(conn, user, original,
					new String[] { GestorGenerico.NotificacionUsuarioEspera });

			// Registro en bitacora la descripcion como tarea de seguimiento.
			if (notEmpty(tar.getTarDescrip())) {
				GestorGenerico.registrarSoloSeguimiento(conn, user, ""
						+ tar.getTarCod(), tar.getTarDescrip(), null, usuario);

			}

			setErrorMessage("La Tarea ha pasado a estado de espera.");

		} catch (Exception ex) {
			if (tx != null)
				tx.rollback();

			setErrorMessage("GestorAtencion[pasarWaiting]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Pasa la tarea a estado no w.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 */
	public void pasarNoWaiting(Session conn, D7Tareas tar) {
		Transaction tx = null;

		try {

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}

			tx = conn.beginTransaction();

			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			if (!original.getTarEstado().equals("W")) {
				throw new Exception("La tarea no estaba en espera.");
			}

			String textoActual = "Estado: " + original.getTarEstado();

			// Obtiene el estado previo de la tarea, para dejarla tal cual
			// estaba.
			original.setTarEstado(GestorGenerico.estadoPrevio(conn, user, tar
					.getTarCod()));

			String textoNuevo = "Estado: " + original.getTarEstado();

			if (notEmpty(tar.getTarAplCod())) {
				original.setTarAplCod(tar.getTarAplCod());
			}
			if (notEmpty(tar.getTarPlanif())) {
				original.setTarPlanif(tar.getTarPlanif());
			}
			if (notEmpty(tar.getTarCatCod())) {
				original.setTarCatCod(tar.getTarCatCod());
			}
			if (notEmpty(tar.getTarPriCod())) {
				original.setTarPriCod(tar.getTarPriCod());
			}
			if (notEmpty(tar.getTarDescrip())) {
				original.setTarDescripSegui(tar.getTarDescrip());
			}


			conn.saveOrUpdate(original);
			tx.commit();

			// Registro en bitacora (tchar).
			GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
					+ "", tar.getTarDescripSegui(),
					"N", textoActual, textoNuevo);

			GestorGenerico
					.enviarNotificacion(conn, user, original,
							new String[] { GestorGenerico.NotificacionUsuarioReactivacion });

			// Registro en bitacora la descripcion como tarea de seguimiento.
			if (notEmpty(tar.getTarDescrip())) {
				GestorGenerico.registrarSoloSeguimiento(conn, user, ""
						+ tar.getTarCod(), tar.getTarDescrip(), null, usuario);
			}

			setErrorMessage("La Tarea ha dejado de estar en espera.");

		} catch (Exception ex) {
			if (tx != null)
				tx.rollback();

			setErrorMessage("GestorAtencion[pasarNoWaiting]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Pasa una tarea de peticion.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 */
	public void pasarPeticion(Session conn, D7Tareas tar) {

		Transaction tx = null;

		try {

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}

			tx = conn.beginTransaction();

			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			if (original.getTarTipCod().equals("P")) // Ya es una
														// peticion.
			{
				throw new Exception("La tarea ya es una petición.");
			}

			String desc = original.getTarDescripSegui();

			// Tipo de movimiento.
			String textoActual = "Tipo Tarea: " + original.getTarTipCod();
			original.setTarTipCod("P");
			String textoNuevo = "Tipo Tarea: " + original.getTarTipCod();

			// Se le añade a la descripcion de la tarea la descripcion del
			// controlador.
			original.setTarDescripSegui(tar.getTarDescripSegui());
			original.setTarCatCod(null);

			if (notEmpty(tar.getTarAplCod())) {
				original.setTarAplCod(tar.getTarAplCod());
			}
			if (notEmpty(tar.getTarPlanif())) {
				original.setTarPlanif(tar.getTarPlanif());
			}
			if (notEmpty(tar.getTarPriCod())) {
				original.setTarPriCod(tar.getTarPriCod());
			}


			// Si se indica descripcion, pasa a ser el texto de seguimiento.
			if (notEmpty(tar.getTarDescrip())) {
				original.setTarDescripSegui(tar.getTarDescrip());
			}

			conn.saveOrUpdate(original);
			tx.commit();

			if (notEmpty(desc)) {

				GestorGenerico.registrarMovimiento(
						conn,
						user,
						original.getTarCod() + "",
						"Cambio en el texto de seguimiento.",
						"M",
						desc,
						tar.getTarDescrip()
				);

			}

			// Registro en bitacora (tchar).
			GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
					+ "", tar.getTarDescripSegui(), "P",
					textoActual, textoNuevo);

			// Registro en bitacora la descripcion como tarea de seguimiento.
			if (notEmpty(tar.getTarDescrip())) {
				GestorGenerico.registrarSoloSeguimiento(conn, user, ""
						+ tar.getTarCod(), tar.getTarDescrip(), null, usuario);

			}

			setErrorMessage("La Tarea ha sido pasada a Petición con éxito.");

		} catch (Exception ex) {
			if (tx != null && !tx.wasCommitted())
				tx.rollback();

			setErrorMessage("GestorAtencion[pasarPeticion]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Pasa una tarea de incidencia.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 */
	public void pasarIncidencia(Session conn, D7Tareas tar) {

		Transaction tx = null;

		try {

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}

			tx = conn.beginTransaction();

			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			if (original.getTarTipCod().equals("I")) {
				throw new Exception("La tarea ya es una incidencia.");
			}

			String desc = original.getTarDescripSegui();

			String textoActual = "Tipo Tarea: " + original.getTarTipCod();

			original.setTarTipCod("I");

			String textoNuevo = "Tipo Tarea: " + original.getTarTipCod();

			// Se le añade a la descripcion de la tarea la descripcion del
			// controlador.
			original.setTarDescripSegui(tar.getTarDescripSegui());
			original.setTarCatCod(null);
			if (notEmpty(tar.getTarAplCod())) {
				original.setTarAplCod(tar.getTarAplCod());
			}
			if (notEmpty(tar.getTarPlanif())) {
				original.setTarPlanif(tar.getTarPlanif());
			}
			if (notEmpty(tar.getTarPriCod())) {
				original.setTarPriCod(tar.getTarPriCod());
			}
			// Si se indica descripcion, pasa a ser el texto de seguimiento.
			if (notEmpty(tar.getTarDescrip())) {
				original.setTarDescripSegui(tar.getTarDescrip());
			}

			conn.saveOrUpdate(original);
			tx.commit();

			if (notEmpty(desc)) {

				GestorGenerico.registrarMovimiento(
						conn,
						user,
						original.getTarCod() + "",
						"Cambio en el texto de seguimiento.",
						"M",
						desc,
						tar.getTarDescrip()
				);

			}

			// Registro en bitacora (tchar).
			GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
					+ "", tar.getTarDescripSegui(), "I",
					textoActual, textoNuevo);

			// Registro en bitacora la descripcion como tarea de seguimiento.
			if (notEmpty(tar.getTarDescrip())) {
				GestorGenerico.registrarSoloSeguimiento(conn, user, ""
						+ tar.getTarCod(), tar.getTarDescrip(), null, usuario);

			}

			setErrorMessage("La Tarea ha sido pasada a Incidencia con éxito.");

		} catch (Exception ex) {
			if (tx != null && !tx.wasCommitted())
				tx.rollback();

			setErrorMessage("GestorAtencion[pasarIncidencia]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Prepara los datos para la finalizacion de la subtarea.
	 * 
	 * @param servlet
	 *            Servlet.
	 * @param req
	 *            Peticion.
	 * @param res
	 *            Respuesta.
	 */
	public void datosFinalizarSubTarea(HttpServlet servlet,
			HttpServletRequest req, HttpServletResponse res) {
		String mot = ((String[]) (req.getAttribute("motivo")))[0];
		if (mot == null)
			mot = "";

		if (!mot.equals("")) {
			subtar = new D7Tareas();
			subtar.setTarDescripSegui(mot);

			String txt = "";
			txt = ((String[]) (req.getAttribute("coste")))[0];
			if (txt != null && !txt.equals("")) {
				subtar.setTarCosteEco(new BigDecimal(txt));
			}

			txt = ((String[]) (req.getAttribute("material")))[0];
			if (txt != null && !txt.equals("")) {
				subtar.setTarCosteMat(new BigDecimal(txt));
			}

			txt = ((String[]) (req.getAttribute("horas")))[0];
			if (txt != null && !txt.equals("")) {
				subtar.setTarHorasRes(new BigDecimal(txt));
			}

			// Indicador de envio de anexos en la notificacion.
			txt = ((String[]) (req.getAttribute("anexo")))[0];
			if (txt != null && !txt.equals("")) {
				subtar.setTarEstado(txt);
			}
		}
	}

	/**
	 * Finaliza la tarea. Tiene que haber recibido las horas y el material por
	 * el formulario.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea
	 */
	public void finalizarTarea(Session conn, D7Tareas tar) {

		Transaction tx = null;

		try {

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}

			tx = conn.beginTransaction();

			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			String textoActual = "Estado: " + original.getTarEstado();

			// Before the subtasks are finalized: they take the category of the parent task.
			if (notEmpty(tar.getTarCatCod())) {
				original.setTarCatCod(tar.getTarCatCod());
			}

			if (original.getTarEstado().equals("R")) {
				throw new Exception("La tarea ya está finalizada.");
			} else if (tar.getTarEstado().equals("R")) {

				original.setTarEstado("R");

				// Finaliza las subtareas
				finalizarSubTareas(conn, original, tar.getTarDescripSegui(),
						original);

			} else if (tar.getTarEstado().equals("N")) {

				original.setTarEstado("R");

				// Anula las subtareas
				anularSubTareas(conn, original,
						"Anulada Por Finalización de Tarea Padre.");

			}

			String textoNuevo = "Estado: " + original.getTarEstado();

			// Se le añade a la descripcion de la tarea la descripcion del
			// controlador.
			original.setTarDescripSegui(tar.getTarDescripSegui());

			// Se fija la fecha de finalizacion.
			original.setTarFecfin(new java.util.Date());

			// El material suministrado más la suma de ellos en las subtareas.
			if (tar.getTarCosteEco() != null)
				original.setTarCosteEco(tar.getTarCosteEco().add(
						costeSubtareas(original)));

			if (tar.getTarCosteMat() != null)
				original.setTarCosteMat(tar.getTarCosteMat().add(
						costeMaterial(original)));

			if (tar.getTarHorasRes() != null)
				original.setTarHorasRes(tar.getTarHorasRes()
						.add(horasSubtareas(original)));

			if (notEmpty(tar.getTarAplCod())) {
				original.setTarAplCod(tar.getTarAplCod());
			}
			if (notEmpty(tar.getTarPlanif())) {
				original.setTarPlanif(tar.getTarPlanif());
			}
			if (notEmpty(tar.getTarPriCod())) {
				original.setTarPriCod(tar.getTarPriCod());
			}
			if (notEmpty(tar.getTarDescrip())) {
				original.setTarDescripSegui(tar.getTarDescrip());
			}


			conn.saveOrUpdate(original);
			tx.commit();

			// Registro en bitacora (tchar).
			GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
					+ "", tar.getTarDescripSegui(), "F",
					textoActual, textoNuevo);

			// Registro en bitacora la descripcion como tarea de seguimiento.
			if (notEmpty(tar.getTarDescrip())) {
				GestorGenerico.registrarSoloSeguimiento(conn, user, ""
						+ tar.getTarCod(), tar.getTarDescrip(), null, usuario);

			}

			if (original.getTarEstado().equals("R")) {

				// Correo de copia
				if (tar.getTarEmailCopia() != null
						&& !tar.getTarEmailCopia().trim().equals("")) {

					GestorGenerico.enviarNotificacion(
							conn,
							user,
							original,
							new String[] { GestorGenerico.NotificacionUsuarioResolucion },
							GestorGenerico.toMailArray(tar.getTarEmailCopia()),
							rutaAnexos
									+ GestorGenerico.getMesActual(original
											.getTarFeccrea())
									+ java.io.File.separator);

				} else {

					GestorGenerico
							.enviarNotificacion(
									conn,
									user,
									original,
									new String[] { GestorGenerico.NotificacionUsuarioResolucion },
									rutaAnexos
											+ GestorGenerico
													.getMesActual(original
															.getTarFeccrea())
											+ java.io.File.separator);
				}

			}

			setErrorMessage("La Tarea ha sido finalizada con éxito.");

		} catch (Exception ex) {
			if (tx != null)
				tx.rollback();

			setErrorMessage("GestorAtencion[finalizarTarea]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Comprobar si hay cadena.
	 * 
	 * @param s
	 *            objeto de entrada.
	 * @return boolean si esta o no con datos.
	 */
	private boolean notEmpty(Object s) {

		if (s == null || s.equals(""))
			return false;
		else
			return true;
	}

	/**
	 * Devuelve el coste del grupo del informatico. COnsultar el gasto asociado
	 * al grupo al cual pertenece el informatico.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea
	 * @return BigDecimal
	 * @throws Exception
	 */
	private BigDecimal costeGrupo(Session conn, D7Tareas tar) throws Exception {

		try {

			Criteria ct = conn.createCriteria(D7Informaticos.class);
			ct = ct.add(Expression.eq("InfSisCod", user.getDatosMenu()
					.idSelected()));
			ct = ct.add(Expression.eq("InfCod", tar.getTarInfCod()));
			D7Informaticos inf = (D7Informaticos) ct.list().get(0);

			return inf.getGrupoCoste().getGcoCoste();

		} catch (Exception ex) {
			return new BigDecimal(0);
		}

	}

	/**
	 * Devuelve la suma total de las subtareas.
	 * 
	 * @param tar
	 *            Tarea
	 * @return BigDecimal
	 * @throws Exception
	 */
	private BigDecimal costeSubtareas(D7Tareas tar) throws Exception {

		try {

			Set s = tar.getSubtareas();
			if (s == null)
				return new BigDecimal(0);

			Iterator it = s.iterator();

			BigDecimal bd = new BigDecimal(0); // Inicio
			while (it.hasNext()) {

				D7Tareas t = (D7Tareas) it.next();
				if (t.getTarCosteEco() == null)
					continue;

				bd = bd.add(t.getTarCosteEco());

			}

			return bd;

		} catch (Exception ex) {
			return new BigDecimal(0);
		}

	}

	/**
	 * Devuelve las horas de resolucion.
	 * 
	 * @param tar
	 *            Tarea
	 * @return BigDecimal
	 * @throws Exception
	 */
	private BigDecimal horasSubtareas(D7Tareas tar) throws Exception {

		try {

			Set s = tar.getSubtareas();
			if (s == null)
				return new BigDecimal(0);

			Iterator it = s.iterator();

			BigDecimal bd = new BigDecimal(0); // Inicio
			while (it.hasNext()) {

				D7Tareas t = (D7Tareas) it.next();
				if (t.getTarHorasRes() == null)
					continue;

				bd = bd.add(t.getTarHorasRes());

			}

			return bd;

		} catch (Exception ex) {
			return new BigDecimal(0);
		}

	}

	/**
	 * Devuelve el costo total del material usado. Devuelve el coste de las
	 * subtareas asociadas a la tarea indicada.
	 * 
	 * @param tar
	 *            Tarea
	 * @return BigDecimal
	 * @throws Exception
	 */
	private BigDecimal costeMaterial(D7Tareas tar) throws Exception {

		try {

			Set s = tar.getSubtareas();
			if (s == null)
				return new BigDecimal(0);

			Iterator it = s.iterator();

			BigDecimal bd = new BigDecimal(0); // Inicio
			while (it.hasNext()) {

				D7Tareas t = (D7Tareas) it.next();
				if (t.getTarCosteMat() == null)
					continue;

				bd = bd.add(t.getTarCosteMat());

			}

			return bd;

		} catch (Exception ex) {
			return new BigDecimal(0);
		}
	}

	/**
	 * Finaliza la subtarea. Indica la tarea a finalizar, el motivo.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea
	 * @param motivo
	 *            Motivo de la finalizacion.
	 * @param original
	 *            Tarea original posiblemente padre.
	 * @throws Exception
	 */
	private void finalizarSubTareas(Session conn, D7Tareas tar, String motivo,
			D7Tareas original) throws Exception {

		Set s = tar.getSubtareas();
		if (s == null)
			return;

		Iterator it = s.iterator();

		while (it.hasNext()) {

			D7Tareas t = (D7Tareas) it.next();

			// Evitamos repeticiones de mensajes
			if (t.getTarEstado().equals("R")
					|| t.getTarEstado().equals("N"))
				continue;

			// Recursiva
			finalizarSubTareas(conn, t, motivo, original);

			String textoActual = "Estado: " + t.getTarEstado() + " Categoría: "
					+ t.getTarCatDesc();

			// La categoria sera la misma utilizada por la tarea padre.
			if (t.getTarCatCod() == null) {
				t.setTarCatCod(original.getTarCatCod());// (Categoria de la
														// primera)
			}

			// Finalizar tarea
			t.setTarEstado("R");

			String textoNuevo = "Estado: " + t.getTarEstado() + " Categoría: "
					+ t.getTarCatDesc();

			// Se fija la fecha de finalizacion.
			t.setTarFecfin(new java.util.Date());

			// Datos de finalizacion recogidos del formulario: descripcion,
			// coste, material y horas.
			if (subtar != null) {

				t.setTarDescripSegui(subtar.getTarDescripSegui());
				t.setTarCosteEco((subtar.getTarHorasRes() != null ? subtar
						.getTarHorasRes().multiply(costeGrupo(conn, t))
						: new BigDecimal(0)).add(costeSubtareas(t)));
				t.setTarCosteMat(subtar.getTarCosteMat());
				t.setTarHorasRes(subtar.getTarHorasRes());

			} else {

				t.setTarDescripSegui(motivo);

			}

			// Registro a bitacora.
			GestorGenerico.registrarMovimiento(conn, user, t.getTarCod() + "",
					t.getTarDescripSegui(), "F",
					textoActual, textoNuevo);

			// Conexion.
			conn.saveOrUpdate(t);

			if (subtar != null && "1".equals(subtar.getTarEstado())) {
				GestorGenerico.enviarNotificacion(conn, user, t,
						new String[] { GestorGenerico.NotificacionUsuarioResolucion },
						rutaAnexos
								+ GestorGenerico.getMesActual(original
										.getTarFeccrea()) + java.io.File.separator);
			} else {
				GestorGenerico
						.enviarNotificacion(
								conn,
								user,
								t,
								new String[] { GestorGenerico.NotificacionUsuarioResolucion });
			}
		}

	}

	/**
	 * Anula las subtareas y notifica de ello.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 * @param motivo
	 *            De la anulación
	 * @throws Exception
	 */
	private void anularSubTareas(Session conn, D7Tareas tar, String motivo)
			throws Exception {

		Set s = tar.getSubtareas();
		if (s == null)
			return;

		Iterator it = s.iterator();

		while (it.hasNext()) { // La tarea indicada nunca es subtarea, con lo
								// cual no se notifica la anulacion de ella.

			D7Tareas t = (D7Tareas) it.next();

			// Evitamos repeticiones de mensajes
			if (t.getTarEstado().equals("N")
					|| t.getTarEstado().equals("R"))
				continue;

			String textoActual = "Estado: " + t.getTarEstado();
			t.setTarEstado("N");
			String textoNuevo = "Estado: " + t.getTarEstado();

			// Registro a bitacora.
			GestorGenerico.registrarMovimiento(conn, user, t.getTarCod() + "",
					motivo, "A", textoActual, textoNuevo);

			// Conexion.
			conn.saveOrUpdate(t);

			GestorGenerico
					.enviarNotificacion(
							conn,
							user,
							t,
							new String[] { GestorGenerico.NotificacionUsuarioAnulacion });

			// Recursiva
			anularSubTareas(conn, t, motivo);

		}

	}

	/**
	 * Obtiene los responsables de la aplicacion en concreto sobre la tarea en
	 * curso.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param aplCod
	 *            Aplicacion.
	 */
	public void responsablesAplicacion(Session conn, String aplCod) {

		try {

			Criteria ct = conn.createCriteria(D7Aplicaciones.class);
			ct = ct.add(Expression.eq("AplSisCod", user.getDatosMenu()
					.idSelected()));
			ct = ct.add(Expression.eq("AplCod", aplCod));

			List miapl = ct.list();
			if (miapl == null || miapl.size() <= 0)
				return;

			// Tipo de asignacion de la aplicacion.
			String tipoAsig = ((D7Aplicaciones) miapl.get(0)).getAplTipoAsig();

			Query q = conn
					.createQuery(getQuery("GetResponsablesAplicacion"));
			q.setString("code", aplCod + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			responsables = q.list();

			// Iteracion a traves de los responsables para obtener los mail
			Iterator it = responsables.iterator();
			while (it.hasNext()) {

				D7AplicacionesInformaticos dai = (D7AplicacionesInformaticos) it
						.next();

				// Devuelve el mail del informatico.
				dai.getDatosInform().setDatEmail(
						D7Conversor.convierteIdentificador(conn, dai
								.getAinInfCod()));

				// Establece la aplicacion y el tipo de asignacion para el
				// formulario de reasignar.
				dai.setAinAplCod(aplCod + tipoAsig);
			}

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[responsablesAplicacion]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Obtenemos la ubicacion a traves de los movimientos.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tarCod
	 *            Tarea.
	 */
	public void ubicacionTarea(Session conn, String tarCod) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			// Obtenemos la ubicacion
			String codEd = "";
			pstmt = conn.connection().prepareStatement(
					getQuery("UbicacionTareaSol"));
			pstmt.setString(1, tarCod);
			rs = pstmt.executeQuery();

			if (rs.next())
				codEd = rs.getString(1);

			solicitante = new D7DatosPersonales();
			solicitante.setDatCentro(codEd);

		} catch (Exception ex) {

			setErrorMessage("GestorAtencion[ubicacionTarea]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		} finally {
			try {
				if (rs != null)
					rs.close();

				if (pstmt != null)
					pstmt.close();
			} catch (Exception exc) {
				// Se ignoran los errores al cerrar.
			}
		}

	}

	/**
	 * Obtiene la lista de responsables.
	 * 
	 * @return List Lista de responsables.
	 */
	public List getResponsables() {

		return responsables;
	}

	/**
	 * Metodo para saber si dos objetos han cambiado.
	 * 
	 * @param a
	 *            Objeto 1.
	 * @param b
	 *            Objeto 2,
	 * @return boolean
	 */
	private boolean haCambiado(Object a, Object b) {

		if (a == null && b == null)
			return false;
		else if (a == null)
			return true;
		else if (b == null)
			return true;
		else if (a instanceof Timestamp) {
			java.util.Date d = new java.util.Date(((Timestamp) a).getTime());
			return !d.equals(b);
		} else
			return !a.equals(b); // No Equals.
	}

	/**
	 * Se va a actualizar la tarea con los cambios.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 */
	public void cambiaTarea(Session conn, D7Tareas tar) {

		Transaction tx = null;

		try {
			if (tar == null || tar.getTarCod() == null
					|| tar.getTarCod().equals("")) {
				return;
			}

			String textoActual1 = "";
			String textoActual2 = "";
			String textoActual3 = "";
			String textoActual4 = "";

			String textoNuevo1 = "";
			String textoNuevo2 = "";
			String textoNuevo3 = "";
			String textoNuevo4 = "";

			boolean cambiado = false;

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}

			tx = conn.beginTransaction();

			// Obtenemos el objeto original sobre el cual se van a realizar los
			// cambios.
			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());

			D7Tareas original = (D7Tareas) q.list().get(0);

			if (haCambiado(original.getTarCatCod(), tar.getTarCatCod())) {
				textoActual1 = "Categoría: " + original.getTarCatDesc();
				original.setTarCatCod(tar.getTarCatCod());
				textoNuevo1 = "Categoría: " + original.getTarCatDesc();
			}

			if (haCambiado(original.getTarPriCod(), tar.getTarPriCod())) {
				textoActual2 = "Prioridad: " + original.getTarPriDesc();
				original.setTarPriCod(tar.getTarPriCod());
				textoNuevo2 = "Prioridad: " + original.getTarPriDesc();
			}

			if (haCambiado(original.getTarAplCod(), tar.getTarAplCod())) {
				textoActual3 = "Aplicación: " + original.getAplicacionDesc();
				original.setTarAplCod(tar.getTarAplCod());
				textoNuevo3 = "Aplicación: " + original.getAplicacionDesc();
			}

			if (haCambiado(original.getTarPlanif(), tar.getTarPlanif())) {
				textoActual4 = "Fecha Prevista: "
						+ GestorGenerico.getFechaString(original.getTarPlanif());
				original.setTarPlanif(tar.getTarPlanif());
				textoNuevo4 = "Fecha Prevista: "
						+ GestorGenerico.getFechaString(original.getTarPlanif());
			}

			// Se añade la descripcion si la hay (ignorando un unico espacio
			// no separable).
			if (haCambiado(original.getTarDescripSegui(), tar
					.getTarDescripSegui())
					&& tar.getTarDescripSegui() != null
					&& !tar.getTarDescripSegui().trim().equals("")
					&& (tar.getTarDescripSegui().length() > 1 || tar
							.getTarDescripSegui().charAt(0) - 0 != 160)) {

				cambiado = true;
				original.setTarDescripSegui(tar.getTarDescripSegui());
			}

			conn.saveOrUpdate(original);
			tx.commit();
			// Registro en bitacora.
			// Cambio en la categoria.
			if (textoActual1 != "") {
				GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
						+ "", GestorGenerico.CAMBIO_CATEGORIA, "C", textoActual1,
						textoNuevo1);
			}

			// Cambio prioridad.
			if (textoActual2 != "") {
				GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
						+ "", GestorGenerico.CAMBIO_PRIORIDAD, "D",
						textoActual2, textoNuevo2);
			}

			// Cambio aplicacion.
			if (textoActual3 != "") {
				GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
						+ "", GestorGenerico.CAMBIO_APLICACION, "O",
						textoActual3, textoNuevo3);
			}

			// Cambio fecha prevista.
			if (textoActual4 != "") {
				GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
						+ "", GestorGenerico.CAMBIO_PLANIFICACION, "L",
						textoActual4, textoNuevo4);
				// Para informar al solicitante que se ha cambiado la fecha
				// planificada.
				GestorGenerico.enviarNotificacion(conn, user, original,
						new String[] { GestorGenerico.NotificacionUsuarioPlanificacion });

			}

			if (cambiado) {
				// Registro del cambio del seguimiento.
				original.setTarDescripSegui(tar.getTarDescripSegui());
				GestorGenerico.registrarSoloSeguimiento(conn, user, ""
						+ tar.getTarCod(), tar.getTarDescripSegui(), null, usuario);

				// Para informar al solicitante que se ha cambiado la tarea con
				// la descripcion del cambio.
				GestorGenerico.enviarNotificacion(conn, user, original,
						new String[] { GestorGenerico.NotificacionUsuarioCambio });
			}

			setErrorMessage("La Tarea ha sido modificada con éxito.");

		} catch (Exception ex) {
			if (tx != null && !tx.wasCommitted())
				tx.rollback();

			setErrorMessage("GestorAtencion[cambiaTarea]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

	/**
	 * Obtenemos el grupo de coste.
	 * 
	 * @return D7GruposCostes Objeto grupo de coste con sus datos.
	 */
	public D7GruposCostes getGrupoCoste() {

		return grupoCoste;
	}

	/**
	 * Devuelve el grupo de coste a traves del informatico, el cual es el
	 * usuario en sesion.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void obtenerGrupoCoste(Session conn) {

		try {

			Criteria ct = conn.createCriteria(D7Informaticos.class);
			ct = ct.add(Expression.eq("InfSisCod", user.getDatosMenu()
					.idSelected()));
			ct = ct.add(Expression.eq("InfCod", user.getIdentificador()));
			D7Informaticos inf = (D7Informaticos) ct.list().get(0);

			ct = conn.createCriteria(D7GruposCostes.class);
			ct = ct.add(Expression.eq("GcoSisCod", user.getDatosMenu()
					.idSelected()));
			ct = ct.add(Expression.eq("GcoCod", inf.getInfGcoCod()));
			D7GruposCostes gc = (D7GruposCostes) ct.list().get(0);

			grupoCoste = new D7GruposCostes();
			grupoCoste.setGcoSisCod(gc.getGcoSisCod());
			grupoCoste.setGcoCod(gc.getGcoCod());
			grupoCoste.setGcoHoras(gc.getGcoHoras());
			grupoCoste.setGcoDescrip(gc.getGcoDescrip());
			grupoCoste.setGcoCoste(gc.getGcoCoste());
			grupoCoste.setGcoEstado(gc.getGcoEstado());

		} catch (Exception ex) {

			setErrorMessage("GestorAtencion[grupoCoste]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Anula la tarea y sus subtareas. Cambia estado a N y notifica ambos.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 */
	public void anularTarea(Session conn, D7Tareas tar) {
		Transaction tx = null;

		try {
			tx = conn.beginTransaction();

			// Obtenemos el objeto original sobre el cual se van a realizar los
			// cambios.
			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			String textoActual = "Estado: " + original.getTarEstado();
			original.setTarEstado("N");
			String textoNuevo = "Estado: " + original.getTarEstado();

			// Anulacion de las subtareas.
			anularSubTareas(conn, original, tar.getTarDescripSegui());

			conn.saveOrUpdate(original);
			tx.commit();

			// Correos y mensajes.

			if (notEmpty(original.getTarDescrip())) {
				GestorGenerico.registrarMovimiento(
						conn,
						user,
						original.getTarCod() + "",
						"Cambio en el texto de seguimiento.",
						"M",
						original.getTarDescripSegui(),
						tar.getTarDescripSegui()
				);
			}

			GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
					+ "", tar.getTarDescripSegui(), "A",
					textoActual, textoNuevo);

			GestorGenerico
					.enviarNotificacion(conn, user, original,
							new String[] { GestorGenerico.NotificacionUsuarioAnulacion });

			setErrorMessage("La Tarea ha sido anulada con éxito.");

		} catch (Exception ex) {
			if (tx != null)
				tx.rollback();

			setErrorMessage("GestorAtencion[anularTarea]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

	/**
	 * Reactivación de la tarea.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 */
	public void reactivarTarea(Session conn, D7Tareas tar) {
		Transaction tx = null;

		try {
			tx = conn.beginTransaction();

			// Obtenemos el objeto original sobre el cual se van a realizar los
			// cambios.
			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			String textoActual = "Estado: " + original.getTarEstado();
			original.setTarEstado(notEmpty(original.getTarInfCod()) ? "A" : "P");
			String textoNuevo = "Estado: " + original.getTarEstado();

			// Reactivación.
			conn.saveOrUpdate(original);
			tx.commit();

			// Correos y mensajes.
			GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
					+ "", tar.getTarDescripSegui(),
					"T", textoActual,
					textoNuevo);

			GestorGenerico
					.enviarNotificacion(
							conn,
							user,
							original,
							new String[] { GestorGenerico.NotificacionInformaticoReactivacionAnulada });

			setErrorMessage("La Tarea ha sido reactivada con éxito.");

		} catch (Exception ex) {
			if (tx != null)
				tx.rollback();

			setErrorMessage("GestorAtencion[reactivarTarea]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

	/**
	 * Devuelve la tarea a la cola generica con lo cual queda pendiente de
	 * asignar y se segimiento debe indicar el motivo de la devolucion a la cola
	 * generica.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param tar
	 *            Tarea.
	 */
	public void devolverTarea(Session conn, D7Tareas tar) {
		Transaction tx = null;

		try {
			tx = conn.beginTransaction();

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}

			// Obtenemos el objeto original sobre el cual se van a realizar los
			// cambios.
			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			String tipoAsignacion = "";
			if (original.getTarInfCod() != null
					&& !original.getTarInfCod().equals("")) {

				tipoAsignacion = "RDG";

			} else {
				tipoAsignacion = "RAG";
			}

			// Guardamos el texto de la tarea en curso, para poder anotarlo en
			// la bitacora.
			String textoActual = "Estado: " + original.getTarEstado()
					+ " Informático: " + original.getTarInfEmail()
					+ " Aplicación: " + original.getAplicacionDesc();

			// Actualizacion del objeto para volver a estado pendiente.
			original.setTarEstado("P");

			original.setTarInfCod(null);
			original.setTarAplCod(null);

			// Movimientos de la transaccion
			String textoNuevo = "Estado: " + original.getTarEstado();

			// Anulacion de las subtareas.
			anularSubTareas(conn, original, tar.getTarDescripSegui());

			conn.saveOrUpdate(original);
			tx.commit();

			// Registra en el seguimiento el motivo de devolucion.
			GestorGenerico
					.registrarSoloSeguimiento(
							conn,
							user,
							""
									+ tar.getTarCod(),
							"Devolver a la cola: "
									+ tar.getTarDescripSegui(),
							tar.getTarHorasRes(), usuario);

			// Registro de los movimientos y pasos realizados. (Anulación de la
			// asignación.)
			GestorGenerico.registrarMovimiento(conn, user, tar.getTarCod()
					+ "", tar.getTarDescripSegui(), tipoAsignacion, textoActual,
					textoNuevo);

			GestorGenerico
					.enviarNotificacion(
							conn,
							user,
							original,
							new String[] { "NotificacionUsuarioDevolverCola" });

			setErrorMessage("La Tarea ha sido devuelta a la cola genérica con éxito.");

		} catch (Exception ex) {
			if (tx != null)
				tx.rollback();

			setErrorMessage("GestorAtencion[devolverTarea]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Registra un seguimiento de la tarea con sus horas y guarda los anexos
	 * recibidos.
	 * 
	 * @param conn
	 *            Conexion
	 * @param tar
	 *            Tarea
	 */
	@SuppressWarnings("unlikely-arg-type")
	public void modificaBitacora(Session conn, D7Tareas tar) {
		Transaction tx = null;

		try {

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}

			tx = conn.beginTransaction();

			// Registro en bitacora
			int numMov = GestorGenerico.registrarSoloSeguimiento(conn, user, ""
					+ tar.getTarCod(), tar.getTarDescripSegui(),
					tar.getTarHorasRes(), usuario);

			tx.commit();

			// Obtenemos el objeto original sobre el cual se va realizar la
			// notificacion
			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", tar.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			// Si la bitacora no la introduce el informatico asignado se le
			// notifica.
			if (!user.getIdentificador().equals(original.getTarInfCod())) {

				if (correo)
					GestorGenerico.enviarNotificacion(conn, user, original,
							new String[] { GestorGenerico.NotificacionInformaticoCambio });

				// Reseteo la variable.
				correo = false;

			}

			Enumeration en = anexos.elements();
			while (en.hasMoreElements()) {

				Hashtable file = (Hashtable) en.nextElement();

				// Recupero los anexos en el formato correcto.
				File fforg = new File(((String) (file.get("content"))));

				if (!fforg.exists()) {
					throw new Exception("El fichero "
							+ ((String) (file.get("filename")))
							+ " excede el tamaño máximo permitido 15MB.");
				}

				FileInputStream forigen = new FileInputStream(fforg);
				try {

					// Nombre correcto del archivo.
					String nombreAnexo = GestorGenerico.getNameAnexoPrivado(
							rutaAnexos
									+ GestorGenerico.getMesActual(original
											.getTarFeccrea())
									+ java.io.File.separator, "" + tar.getTarCod(),
							((String) (file.get("filename"))), numMov);

					File fd = new File(nombreAnexo);

					// Se repite si hay otro archivo con dicho nombre
					int copia = 1; // Primera copia.
					while (fd.exists()) {

						if (copia > 1) {
							nombreAnexo = nombreAnexo.replaceFirst("Copia "
									+ (copia - 1) + " de", "Copia " + copia
									+ " de");
						} else {
							nombreAnexo = nombreAnexo.replaceFirst(
									Pattern.quote((String) (file.get("filename"))),
									Matcher.quoteReplacement("Copia "
											+ copia + " de "
											+ ((String) (file.get("filename")))));
						}

						// Nuevo archivo
						fd = new File(nombreAnexo);
						copia++;

					}

					FileOutputStream fdestino = new FileOutputStream(fd);
					try {

						// Pasado al fichero destino.
						byte[] bytes = new byte[4096];

						// Leo el primer bloque
						int leido = forigen.read(bytes, 0, 4096);

						// Mientras haya algo que leer
						while (leido != -1) {

							fdestino.write(bytes, 0, leido);

							// Siguiente bloque.
							leido = forigen.read(bytes, 0, 4096);

						}
					} finally {
						fdestino.close();
					}
				} finally {
					// Cierro los Streams y elimino el fichero temporal.
					forigen.close();
					fforg.delete();
				}

			}

		} catch (Exception ex) {
			if (tx != null && !tx.wasCommitted())
				tx.rollback();

			setErrorMessage("GestorAtencion[modificaBitacora]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Sets Dedicacion
	 * 
	 * @param dedi
	 *            dedicacion
	 */
	public void setDedicacion(String dedi) {

		if (!dedi.equals("")) {
			dedicacion = new BigDecimal(dedi);
		}
	}

	/**
	 * Sets texto.
	 * 
	 * @param text
	 *            Texto a establecer
	 */
	public void setTexto(String text) {

		texto = text;
	}

	/**
	 * Modifica BItacora
	 * 
	 * @param conn
	 *            Conexion
	 * @param cod
	 *            Código
	 */
	@SuppressWarnings("unlikely-arg-type")
	public void modificaMiBitacora(Session conn, String cod) {
		Transaction tx = null;

		try {

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}

			tx = conn.beginTransaction();

			// Registro en bitacora 
			int numMov = GestorGenerico.registrarSoloSeguimiento(conn, user, ""
					+ cod, texto, dedicacion, usuario);

			tx.commit();

			// Obtenemos el objeto original sobre el cual se va realizar la
			// notificacion
			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", cod + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			// Si la bitacora no la introduce el informatico asignado se le
			// notifica.
			if (!user.getIdentificador().equals(original.getTarInfCod())) {

				if (correo)
					GestorGenerico.enviarNotificacion(conn, user, original,
							new String[] { GestorGenerico.NotificacionInformaticoCambio });

				// Reseteo la variable.
				correo = false;

			}

			// Carpeta ruta.
			String rutaAux = rutaAnexos
					+ GestorGenerico.getMesActual(original.getTarFeccrea())
					+ java.io.File.separator;

			Enumeration en = anexos.elements();
			while (en.hasMoreElements()) {

				Hashtable file = (Hashtable) en.nextElement();

				// Recupero los anexos en el formato correcto.
				File fforg = new File(((String) (file.get("content"))));

				if (!fforg.exists()) {
					throw new Exception("El fichero "
							+ ((String) (file.get("filename")))
							+ " excede el tamaño máximo permitido 15MB.");
				}

				FileInputStream forigen = new FileInputStream(fforg);
				try {

					// Nombre correcto del archivo.
					String nombreAnexo = GestorGenerico.getNameAnexoPrivado(
							rutaAux, ""+cod,
							((String) (file.get("filename"))), numMov);

					File fd = new File(nombreAnexo);

					// Se repite si hay otro archivo con dicho nombre
					int copia = 1; // Primera copia.
					while (fd.exists()) {

						if (copia > 1) {
							nombreAnexo = nombreAnexo.replaceFirst("Copia "
									+ (copia - 1) + " de", "Copia " + copia
									+ " de");
						} else {
							nombreAnexo = nombreAnexo.replaceFirst(
									Pattern.quote((String) (file.get("filename"))),
									Matcher.quoteReplacement("Copia "
											+ copia + " de "
											+ ((String) (file.get("filename")))));
						}

						// Nuevo archivo
						fd = new File(nombreAnexo);
						copia++;

					}

					FileOutputStream fdestino = new FileOutputStream(fd);
					try {

						// Pasado al fichero destino.
						byte[] bytes = new byte[4096];

						// Leo el primer bloque
						int leido = forigen.read(bytes, 0, 4096);

						// Mientras haya algo que leer
						while (leido != -1) {

							fdestino.write(bytes, 0, leido);

							// Siguiente bloque.
							leido = forigen.read(bytes, 0, 4096);

						}
					} finally {
						fdestino.close();
					}
				} finally {
					// Cierro los Streams y elimino el fichero temporal.
					forigen.close();
					fforg.delete();
				}

			}
			
		} catch (Exception ex) {
			if (tx != null && !tx.wasCommitted())
				tx.rollback();

			setErrorMessage("GestorAtencion[modificaMiBitacora]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

	/**
	 * Se registran los cambios que solo afectan a la bitacora.
	 * 
	 * @param conn
	 *            Conexión
	 * @param cod
	 *            Codigo de la tarea.
	 */
	@SuppressWarnings("unlikely-arg-type")
	public void modificaSeguimiento(Session conn, String cod) {
		try {

			// Obtenemos el objeto original sobre el cual se van a realizar los
			// cambios.
			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", cod + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			String usuario = user.getIdentificador();
			// Verifica que sea el usuario administrador.
			if ((((DumboUser) user).getUsuarioOriginal()) != null) // Usuario
																	// Original
			{
				usuario = ((DumboUser) user).getUsuarioOriginal()
						.getDataIdentifier(conn);
			}

			// Se añade la descripcion si la hay.
			if (haCambiado(original.getTarDescripSegui(), texto)
					&& texto != null && !texto.trim().equals("")
					&& (texto.length() > 1 || texto.charAt(0) - 0 != 160)) {

				// Registro del cambio del seguimiento.
				GestorGenerico.registrarSoloSeguimiento(conn, user, "" + cod,
						texto, null, usuario);
				original.setTarDescripSegui(texto);

				// Si no lo modifica el informatico asignado se le notifica.
				if (!user.getIdentificador().equals(original.getTarInfCod())) {
					correo = true;// Para el nuevo informatico.
					// Para informar al solicitante que se ha cambiado la tarea
					// con la descripcion del cambio.
					GestorGenerico
							.enviarNotificacion(
									conn,
									user,
									original,
									new String[] { GestorGenerico.NotificacionUsuarioCambio,
											GestorGenerico.NotificacionInformaticoCambio });

				}
			}

			

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[modificaMiBitacora]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

	/**
	 * Saca el seguimiento de la tarea.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param code
	 *            Código.
	 */
	public void seguimientoSolicitud(Session conn, String code) {
		try {

			if (code == null || code.equals("")) {
				return;
			}

			Query q = conn.createQuery(getQuery("SeguimientoTarea"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			q = q.setString("code", code);

			seguimientos = (q.list());

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[seguimientoSolicitud]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Recoge la lista de usuarios del seguimiento.
	 * 
	 * @param conn
	 *            Conexion.
	 */
	public void listaUsuariosSeguimiento(Session conn) {
		try {

			String usuarios = new String();

			for (int i = 0; i < seguimientos.size(); i++) {

				if (((D7TareasSeguimientos) (seguimientos.get(i)))
						.getTseUsuCod() != null) {

					// Comillas simples y coma en el nombre de usuario
					usuarios += "'"
							+ ((D7TareasSeguimientos) seguimientos.get(i))
									.getTseUsuCod() + "'" + ",";
				}
			}
			// Sin autores no hay nada que buscar.
			if (usuarios.equals("")) {
				datosTrabajadores = new ArrayList();
				return;
			}
			// Elimino la ultima coma.
			usuarios = usuarios.substring(0, usuarios.length() - 1);

			Query q = conn
					.createQuery(getQuery("UsuariosSeguimiento").replaceAll(
							":usuarios", "(" + usuarios + ")"));

			datosTrabajadores = (q.list());

		} catch (Exception ex) {
			setErrorMessage("GestorAtencion[listaUsuariosSeguimiento]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}
	}

	/**
	 * Sets Filtro
	 * 
	 * @param servlet
	 *            Servlet
	 * @param req
	 *            Peticicon
	 * @param res
	 *            Respuesta
	 * @param tipo
	 *            Tipo de filtro
	 */
	public void setFiltro(HttpServlet servlet, HttpServletRequest req,
			HttpServletResponse res, String tipo) {

		try {

			filtro = ((DumboUser) user).getFiltroUsuario(tipo);
			if (filtro == null) {
				filtro = new FiltroUsuario(tipo);
				((DumboUser) user).setFiltroUsuario(tipo, filtro);
			}

		} catch (Exception ex) {

			setErrorMessage("GestorAtencion[setFiltro]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

	/**
	 * Recupera el filtro SQL de la SuperClase.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param qry
	 *            Query.
	 * @param sbQry
	 *            Boolean que indica si se aplica la subconsulta o no.
	 * @param filt
	 *            Tipo de filtro.
	 * @param params
	 *            Parametros.
	 * @return List Lista de resultados.
	 * @throws Exception
	 *             En caso de error.
	 */
	public List aplicaFiltroSQL(Session conn, String qry, boolean sbQry,
			String filt, Hashtable params) throws Exception {

		setFiltro(null, null, null, filt);
		return GestorGenerico.aplicaFiltroSQL(conn, user, getQuery(qry),
				sbQry, filtro, filt, params, params.size());

	}

	/**
	 * Recarga la lista al mantenerse un mismo formulario con Ajax, se borra la
	 * lista en session.
	 * 
	 * @param servlet
	 *            Servlet
	 * @param req
	 *            Peticicon
	 * @param res
	 *            Respuesta
	 */
	public void recargaLista(HttpServlet servlet, HttpServletRequest req,
			HttpServletResponse res) {
		req.getSession(true).removeAttribute("dumbo7.atencion.GestorAtencion");
	}

	/**
	 * Método de filtrado de los ficheros.
	 * 
	 * @param fichero
	 *            Fichero en sí
	 * @param nombre
	 *            Nombre del Archivo
	 * @return boolean si el fichero se acepta o no.
	 */
	public boolean accept(File fichero, String nombre) {

		// Dentro del sistema(Ya vienen el mismo sistema y usuario en el
		// message)
		if (!getPrefijoNombre(nombre).equals(getPrefijoNombre(message))) {
			return false;

		}

		// Dentro del mismo usuario (bitacora)
		if (!getCodeNombre(nombre).equals(getCodeNombre(message))) {
			return false;
		}

		// Mismo tamaño de nombre, con a lo sumo una diferencia de 2
		// caracteres.
		if (Math.abs(nombre.length() - message.length()) > 2) {
			return false;

		}

		String nameOrg = getNameNombre(message);
		String nameFile = getNameNombre(nombre);
		int indFallo = 0;
		int falloInd = 0;

		for (int k = 0; k < nameFile.length() && k < nameOrg.length(); k++) {
			if (nameFile.charAt(k) != nameOrg.charAt(k)) {
				indFallo = k;
				break;
			}
		}

		int k = nameFile.length() - 1;
		int j = nameOrg.length() - 1;
		while (k >= 0 && j >= 0) {

			if (nameFile.charAt(k) != nameOrg.charAt(j)) {
				falloInd = k;
				break;
			}
			k--;
			j--;
		}

		// Si a lo sumo 2 fallos.
		int fallos = Math.abs(falloInd - indFallo);
		if (fallos <= 2) {
			return true;
		}

		return false;
	}

	/**
	 * Obtiene el nombre del prefijo.
	 * 
	 * @param s
	 *            Cadena de texto.
	 * @return String del prefijo del nombre.
	 */
	private String getPrefijoNombre(String s) {
		return s.substring(0, s.indexOf("_"));
	}

	/**
	 * Ontiene el codigo del nombre.
	 * 
	 * @param s
	 *            Cadena de texto.
	 * @return String del código del nombre.
	 */
	private String getCodeNombre(String s) {
		return s.substring(s.indexOf("_") + 1, s.indexOf("_", s.indexOf("_")
				+ 1));
	}

	/**
	 * Obtiene el nombre.
	 * 
	 * @param s
	 *            Cadena.
	 * @return String nombre.
	 */
	private String getNameNombre(String s) {
		return s.substring(s.indexOf("_", s.indexOf("_") + 1) + 1);
	}

	/**
	 * Actualizada la solicitud.
	 * 
	 * @param conn
	 *            Conexion.
	 * @param sol
	 *            Solicitud.
	 */
	public void updateSolicitud(Session conn, D7Tareas sol) {

		Transaction tx = null;

		try {

			tx = conn.beginTransaction();

			// Obtenemos el objeto original sobre el cual se van a realizar los
			// cambios.
			Query q = conn
					.createQuery(getQuery("GetTarea"));
			q.setString("tarCod", sol.getTarCod() + "");
			q.setString("sist", user.getDatosMenu().idSelected());
			D7Tareas original = (D7Tareas) q.list().get(0);

			// Actualiza el texto de la tarea actual.
			String textoActual = "";

			// Actualizar el texto de la tarea actual.
			String textoNuevo = "";

			// Modificacion del texto de la tarea.
			textoActual += " Texto Tarea: " + original.getTarDescrip();
			original.setTarDescrip(sol.getTarDescrip());

			textoNuevo += " Texto Tarea: " + original.getTarDescrip();


			conn.saveOrUpdate(original);
			tx.commit();

			// Añadimos el nuevo movimiento.
			GestorGenerico.registrarMovimiento(conn, user, sol.getTarCod() + "",
					GestorGenerico.MODIFICA_TAREA, "M", textoActual, textoNuevo);

			GestorGenerico
					.enviarNotificacion(
							conn,
							user,
							original,
							new String[] { GestorGenerico.NotificacionInformaticoCambio });

			setErrorMessage("La Tarea ha sido actualizada con éxito.");

		} catch (Exception ex) {
			if (tx != null && !tx.wasCommitted())
				tx.rollback();

			setErrorMessage("GestorAtencion[updateSolicitud]: "
					+ (ex.getCause() != null ? ex.getCause() : ex));
		}

	}

}
