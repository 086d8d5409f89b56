package dumbo7.remote;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.GestorGenerico;
import dumbo7.notificaciones.GestorNotificaciones;
import dumbo7.solicitudes.GestorSolicitudes;
import dumbo7.user.DumboUser;
import dumbo7.utils.D7Conversor;
import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TareasExternas;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;

public class GestorRemote extends GeneralManager {
	static Logger logger = Logger.getLogger(GestorRemote.class);
	
	private D7TareasExternas tarData = null;
	private String formId		= null;
	private String formTitle	= null;
	private List formularios	= null;
	private String urlOk		= null;
	private String urlNoOk		= null;

	private boolean imgCodeOk	= false;
	private GestorSolicitudes gestSol= null;
	
	/**
	 * Toma los datos en bruto de una solicitud remota. 
	 * 
	 * @param conn
	 * @param formId
	 */
	public void datosSolicitudRemota(Session conn, String formId) {
		try {
			setFormId(formId);
			
			Criteria ct = conn.createCriteria(D7TareasExternas.class);
			ct = ct.add( Expression.eq("TarextId", formId) );
			List l = ct.list();
			if(l != null && l.size() > 0) {
				tarData = (D7TareasExternas) l.get(0);
				setFormTitle(tarData.getTarextTitulo());
				
			} else {
				setErrorMessage("La Solicitud indicada no está disponible.");
			}
		} catch(Exception ex) {
			setErrorMessage("Error Generando Solicitud: "+ex);
		}
	}
	
	
	
	public void createContextPath(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) {
		if(!imgCodeOk) return;
		
		gestSol.createContextPath(servlet, req, res);
	}

	/**
	 * Volcado de los anexos enviados en una solicitud.
	 * 
	 * @param anexo
	 */
	public void readAnexo(Hashtable anexo) {
		if(!imgCodeOk) return;
		
		gestSol.readAnexo(anexo);
	}

	/**
	 * Guarda la solicitud remota mediante el gestor de solicitudes.
	 * 
	 * @param conn
	 * @param sol
	 */
	public void saveSolicitud(Session conn, D7Tareas sol) {
		if(!imgCodeOk) return;
		
		gestSol.saveSolicitud(conn, sol);
	}
	
	/**
	 * Asignar un usuario desconocido a una solicitud remota.
	 * Se obtiene el usuario de user.properties y se carga sus propiedades (sistema).
	 * 
	 * @param conn
	 */
	public void createTemporalUser(Session conn, String sisCod){
		if(!imgCodeOk) return;
		
		try {
			Properties prop = new Properties();
			InputStream in = getClass().getResourceAsStream("user.properties");
			try {
				prop.load(in);
			} finally {
				if(in != null) in.close();
			}
			String usuario = prop.getProperty("USER");

			DumboUser newuser = new DumboUser(conn, usuario, "", sisCod);
			newuser.getDatosMenu().idSelected = sisCod;
			gestSol = new GestorSolicitudes();
			gestSol.setUser(newuser);
		} catch(Exception ex) {
			setErrorMessage("Error Creando Usuario Temporal.");
		}
		
	}

	private boolean diferentes(String s1, String s2) {
		if(s1 == null || s1.equals("")) return false;
		if(s2 == null || s2.equals("")) return true;
		return ! s1.equals(s2);
	}

	/**
	 * Este método se debe usar después de tener todos los datos de la solicitud remota.
	 * Verifica que los parámetros recibidos coinciden con los esperados (datos de la solicitud original ==  datos de la "recibida")
	 * 		Aplicación, Solicitante, Informático, Sistema, Tipo Tarea y Urgencia.
	 * 
	 * @param conn
	 * @param tar
	 * @throws Exception
	 */
	public void verificaSolicitudRemota(Session conn, D7Tareas tar) throws Exception {
		if(!imgCodeOk) return;
		
		try {
			if(diferentes(tarData.getTarextAplCod(), tar.getTarAplCod()))
				throw new Exception("Petición no permitida parámetros incorrectos. Aplicación.");
			if(diferentes(tarData.getTarextUsuCod(), tar.getTarUsuCod()))
				throw new Exception("Petición no permitida parámetros incorrectos. Solicitante.");
			if(diferentes(tarData.getTarextInfCod(), tar.getTarInfCod()))
				throw new Exception("Petición no permitida parámetros incorrectos. Informático.");
			if(diferentes(tarData.getTarextSisCod(), tar.getTarSisCod()))
				throw new Exception("Petición no permitida parámetros incorrectos. Sistema.");
			if(diferentes(tarData.getTarextTipCod(), tar.getTarTipCod()))
				throw new Exception("Petición no permitida parámetros incorrectos. Tipo Tarea.");
			if(diferentes(tarData.getTarextUrgencia(), tar.getTarUrgencia()))
				throw new Exception("Petición no permitida parámetros incorrectos. Urgencia.");
		} catch(Exception ex) {
			setErrorMessage(ex.getMessage());
			imgCodeOk = false;
		}
	}
	
	/**
	 * Lee el resultado obtenido en una solicitud remota
	 * 
	 */
	public void readResult() {
		if(!imgCodeOk) return;
		
		setErrorMessage(gestSol.getErrorMessage());
		if((errorMessage == null || errorMessage.equals("")) && (getUrlOk() == null || getUrlOk().equals("")))
			setErrorMessage("La tarea ha sido generada con éxito.");
	}
	
	/**
	 * Obtiene en datos de un formulario para ser generada una tarea remota.
	 * 
	 * @return
	 */
	public D7TareasExternas getDatosTarea() {
		return tarData;
	}
	
	/**
	 * Posiciona el formulario actual.
	 * 
	 * @param conn
	 * @param formId
	 */
	public void redirect(Session conn, String formId) {
		if(formId == null || formId.equals("")) {
			setErrorMessage("La Solicitud indicada no está disponible.");
			
		} else {
			// quita aquellas posibles inicio y fin "/" para que concuerde con la ddbb
			if(formId.startsWith("/"))
				formId = formId.substring(1);
			if(formId.endsWith("/"))
				formId = formId.substring(0, formId.length()-1);
			
			if(formId == null || formId.equals("")) {
				setErrorMessage("La Solicitud indicada no está disponible.");
				return;
			}
			
			try {
				Criteria ct = conn.createCriteria(D7TareasExternas.class);
				ct = ct.add( Expression.eq("TarextId", formId) );
				List l = ct.list();
				if(l != null && l.size() > 0) {
					setFormId(formId);
					
				} else {
					setErrorMessage("La Solicitud indicada no está disponible.");
				}
			} catch(Exception ex) {
				setErrorMessage("Error Buscando Solicitud: "+ex);
			}
			
		}
	}

	

	public String getFormId() {
		return formId;
	}

	public void setFormId(String form) {
		this.formId = form;
	}

	public String getFormTitle() {
		return formTitle;
	}

	public void setFormTitle(String form) {
		this.formTitle = form;
	}

	public void setUrlOk(String url) {
		urlOk = url;
	}

	public void setUrlNoOk(String url) {
		urlNoOk = url;
	}

	public String getUrlOk() {
		return urlOk;
	}

	public String getUrlNoOk() {
		return urlNoOk;
	}



	public void obtenerUrlsRetorno(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// recoge url retorno a la cual volver dependiente del éxito de la tarea remota
		String referer = req.getHeader("referer");
		if(referer == null || referer.endsWith("/servlet/dumbo7.Dumbo7")) return;
		
		
		String okpage = req.getParameter("ok");
		String nookpage = req.getParameter("nook");
		
		String baseUrl = referer.substring(0, referer.lastIndexOf("/")+1);
		if(okpage == null || okpage.equals(""))
			if(referer.indexOf("?") > 0)
				setUrlOk(referer+"&ok=S");
			else
				setUrlOk(referer+"?ok=S");
		else
			setUrlOk(baseUrl+okpage);
		if(nookpage == null || nookpage.equals(""))
			if(referer.indexOf("?") > 0)
				setUrlNoOk(referer+"&ok=N");
			else
				setUrlNoOk(referer+"?ok=N");
		else
			setUrlNoOk(baseUrl+nookpage);
	}
	
	

	public String imageCode() {
		return GestorNotificaciones.generaID(6);
	}
	
	public void verificaImgCode(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res, String imgCode) throws Exception {
		imgCodeOk	= false;
		String code		= (String) req.getSession(true).getValue("GestorRemote.imageCode");
		
		req.getSession(true).putValue("GestorRemote.imageCode", null);
		if(code == null || code.equals(""))
			setErrorMessage("ERROR: Código de Imagen Incorrecto.");
		else 
			if(imgCode == null || imgCode.equals("") ||
				! imgCode.equals(code))
				setErrorMessage("ERROR: Código de Imagen Incorrecto.");
			else {
				obtenerUrlsRetorno(servlet, req, res);
				imgCodeOk	= true;
			}
	}
	

	public List getFormularios() {
		return formularios;
	}
	
	/**
	 * Recoge todos los formularios existentes para el Sistema de este usuario.
	 * 
	 * @param conn
	 */
	public void listaFormularios(Session conn) {
		try {
			Criteria ct = conn.createCriteria(D7TareasExternas.class);
			ct = ct.add( Expression.eq("TarextSisCod", user.getDatosMenu().idSelected()) );
	
			formularios = ct.list();
		} catch(Exception ex) {
			setErrorMessage("Error Buscando Solicitudes: "+ex);
		}
	}
	
	/**
	 * Crea un nuevo formulario de solicitud.
	 * 
	 * @param conn
	 * @param tarea
	 */
	public void nuevoFormulario(Session conn, D7TareasExternas tarea) {
		try {
			if(! tarea.getTarextSisCod().equals(user.getDatosMenu().idSelected()))
				throw new Exception("No puede crear formularios de otro Sistema.");
			
			String cop = tarea.getTarextEmailCopia();
			if(cop != null && !cop.equals("") && !cop.equals("X") && !GestorGenerico.isMailList(cop))
				throw new Exception("El Correo para copia, "+cop+" no es correcto.");
			
			String mailUsu = tarea.getTarextUsuCod().toLowerCase();
			if(!mailUsu.equals("")) {
				mailUsu = mailUsu.toLowerCase();
				tarea.setTarextUsuCod(D7Conversor.convierteMailExterno(conn, mailUsu, GestorSolicitudes.IDENTIFICADOR_EXTERNO));
				// externo con E-mail para notificar, si es común se indica en copia para que le llegue las notificaciones
				if(tarea.getTarextUsuCod().equals(GestorSolicitudes.IDENTIFICADOR_EXTERNO)) {
					if(cop != null) {
						if(cop.equals(""))
							cop = mailUsu;
						else
							cop = mailUsu+","+cop;
					}
					tarea.setTarextEmailCopia(cop);
				}
			}

			String mailInf = tarea.getTarextInfCod().toLowerCase();
			if(!mailInf.equals(""))
				tarea.setTarextInfCod(D7Conversor.convierteMail(conn, mailInf));

			// comprueba que no coincidan usuario e informático
			if(!tarea.getTarextInfCod().equals("") && tarea.getTarextInfCod().equals(tarea.getTarextUsuCod()))
				throw new Exception("No puede indicar el mismo solicitante que informático.");
			
			Transaction tx = conn.beginTransaction();
			conn.saveOrUpdate(tarea);
			tx.commit();
		} catch(Exception ex) {
			setErrorMessage("Error Creando Formulario: "+ex);
		}
	}

	/**
	 * Borra un formulario de solicitud
	 * 
	 * @param conn
	 * @param tarea
	 */
	public void borrarFormulario(Session conn, D7TareasExternas tarea) {
		try {
			Criteria ct = conn.createCriteria(D7TareasExternas.class);
			ct = ct.add( Expression.eq("TarextId", tarea.getTarextId()) );
			List l = ct.list();
			if(l != null && l.size() == 1) {
				D7TareasExternas te = (D7TareasExternas) l.get(0);
				if(! te.getTarextSisCod().equals(user.getDatosMenu().idSelected()))
					throw new Exception("No puede borrar formularios de otro Sistema.");
				
				Transaction tx = conn.beginTransaction();
				conn.delete(te);
				tx.commit();
			}
		} catch(Exception ex) {
			setErrorMessage("Error Borrando Formulario: "+ex);
		}
	}

	/**
	 * Obtiene los datos de un formulario de solicitud.
	 * 
	 * @param conn
	 * @param tarea
	 */
	public void datosFormulario(Session conn, D7TareasExternas tarea) {
		try {
			Criteria ct = conn.createCriteria(D7TareasExternas.class);
			ct = ct.add( Expression.eq("TarextId", tarea.getTarextId()) );
			List l = ct.list();
			if(l != null && l.size() > 0) {
				tarData = (D7TareasExternas) l.get(0);

				// modifica el identificador de usuario por el mail (se carga dicho mail como dato extra).
				D7DatosPersonales du = tarData.getDatosUser();
				if(du != null)
					du.setDatEmail(D7Conversor.convierteIdentificador(conn, du.getDatIdentificador()));
				
			} else
				setErrorMessage("El Formulario indicado no está disponible.");
		} catch(Exception ex) {
			setErrorMessage("Error Modificando Formulario: "+ex);
		}
	}

	/**
	 * Actualiza los datos de un formulario de solicitud.
	 * 
	 * @param conn
	 * @param tarea
	 */
	public void updateFormulario(Session conn, D7TareasExternas tarea) {
		try {
			Criteria ct = conn.createCriteria(D7TareasExternas.class);
			ct = ct.add( Expression.eq("TarextId", tarea.getTarextId()) );
			List l = ct.list();
			if(l != null && l.size() > 0) {
				D7TareasExternas te = (D7TareasExternas) l.get(0);
				if(! te.getTarextSisCod().equals(user.getDatosMenu().idSelected()))
					throw new Exception("No puede modificar formularios de otro Sistema.");
				
				// PREPARA CORREO EMISOR E INFORMATICO
				String cop = tarea.getTarextEmailCopia();
				if(cop != null && !cop.equals("") && !cop.equals("X") && !GestorGenerico.isMailList(cop))
					throw new Exception("El Correo para copia, "+cop+" no es correcto.");

				String mailUsu = tarea.getTarextUsuCod().toLowerCase();
				if(!mailUsu.equals("")) {
					tarea.setTarextUsuCod(D7Conversor.convierteMailExterno(conn, mailUsu, GestorSolicitudes.IDENTIFICADOR_EXTERNO));
					// externo con E-mail para notificar, si es común se indica en copia para que le llegue las notificaciones
					if(tarea.getTarextUsuCod().equals(GestorSolicitudes.IDENTIFICADOR_EXTERNO)) {
						if(cop != null) {
							if(cop.equals(""))
								cop = mailUsu;
							else
								cop = mailUsu+","+cop;
						}
						tarea.setTarextEmailCopia(cop);
					}
				}
				String mailInf = tarea.getTarextInfCod().toLowerCase();
				if(!mailInf.equals(""))
					tarea.setTarextInfCod(D7Conversor.convierteMail(conn, mailInf));
				
				// comprueba que no coincidan usuario e informático
				if(!tarea.getTarextInfCod().equals("") && tarea.getTarextInfCod().equals(tarea.getTarextUsuCod()))
					throw new Exception("No puede indicar el mismo solicitante que informático.");
				
				Transaction tx = conn.beginTransaction();
				copiaTareaExterna(tarea, te);
				conn.saveOrUpdate(te);
				tx.commit();
			} else
				setErrorMessage("El Formulario indicado no está disponible.");
		} catch(Exception ex) {
			setErrorMessage("Error Modificando Formulario: "+ex);
		}
	}


	private void copiaTareaExterna(D7TareasExternas org, D7TareasExternas dest) {
		dest.setTarextTitulo(org.getTarextTitulo());
		dest.setTarextActivo(org.getTarextActivo());
		dest.setTarextTipCod(org.getTarextTipCod());
		dest.setTarextAsunto(org.getTarextAsunto());
		dest.setTarextUsuCod(org.getTarextUsuCod());
		dest.setTarextAplCod(org.getTarextAplCod());
		dest.setTarextInfCod(org.getTarextInfCod());
		dest.setTarextDescrip(org.getTarextDescrip());
		dest.setTarextUrgencia(org.getTarextUrgencia());
		dest.setTarextUbicacion(org.getTarextUbicacion());
		dest.setTarextEmailCopia(org.getTarextEmailCopia());
		dest.setTarextTelefono(org.getTarextTelefono());
		dest.setTarextAnexos(org.getTarextAnexos());
		dest.setTarextSubtitulo(org.getTarextSubtitulo());
	}

	
}
