package telrotec.frameweb.manager;

import telrotec.frameweb.broker.BrokerTable;
import telrotec.frameweb.broker.IBroker;
import telrotec.frameweb.documentacion.GestorDocumentacion;
import telrotec.frameweb.estadisticas.TablaEstadistica;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.hibernate.Session;

/**
 * Esta clase es la clase base para todos los Controladores del Patrón MVC.
 * Mediante esta extensión no es necesario implementar el método
 * <code>doGet</code> ni <code>doPost</code>.
 * <p>La propiedad <code>URL_ERROR</code> del <code>config.properties</code> contiene la página
 * de error que se enviará por defecto: Si es JSP enviará el objeto
 * <code>ManagerException</code>. Si es <i>XSL</i> enviará un documento
 * <code>XML</code> con la estructura: <pre>
 * &lt;XMLROOT>
 * &lt;XMLERROR TITLE="<i>excTitulo</i>" MESSAGE="<i>excMessage</i>"><i>Texto del Error</i>&lt;/XMLERROR>
 * &lt;/XMLROOT></pre>
 * para los parámetros <code>EXCEPTION_OBJECT</code>, <code>EXCEPTION_TITLE</code>
 * y <code>EXCEPTION_MESSAGE</code> del <code>jsp</code> el equivalente es la
 * siguiente hoja XSL <pre>
 * &lt;xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>
 * &lt;xsl:output method="html"/>
 * &lt;xsl:template match="//XMLROOT">
 * &lt;html xmlns:java=&quot;http://xml.apache.org/xslt&quot;>
 * &lt;head>
 * &lt;title>&lt;xsl:value-of select="XMLERROR/@TITLE"/>&lt;/title>
 * &lt;/head>
 * &lt;body>
 * &lt;table width='100%'>
 * &lt;tr>&lt;td bgcolor='#AAAAAA'>&lt;font color='white' size='+1'>&lt;xsl:value-of select="XMLERROR/@TITLE"/>&lt;/font>&lt;/td>&lt;/tr>
 * &lt;tr>&lt;td bgcolor='#FFFFFF'>&lt;font color='red'>&lt;xsl:value-of select="XMLERROR/@MESSAGE"/>&lt;/font>&lt;/td>&lt;/tr>
 * &lt;tr>&lt;td bgcolor='#FFFFFF'>&lt;hr width='70%'>&lt;/td>&lt;/tr>
 * &lt;tr>&lt;td bgcolor='#FFFFFF'>
 * &lt;pre>
 * &lt;xsl:value-of select="XMLERROR/text()"/>
 * &lt;/pre>
 * &lt;/td>&lt;/tr>
 * &lt;tr>&lt;td bgcolor='#AAAAAA'>&amp;nbsp;&lt;/td>&lt;/tr>
 * &lt;/table>
 * &lt;/body>
 * &lt;/html>
 * &lt;/xsl:template>
 * &lt;/xsl:stylesheet></pre>
 * En caso de que el valor de la propiedad <code>URL_ERROR</code> esté en blanco se
 * enviará por defecto una página HTML con los elementos de la Excepción.
 */
public class HttpServletManager extends HttpServlet {
	protected static final long MAX_UPLOAD = 1024L * 1024L * 512L;
	protected static final String DB_CONFIG = "config.properties";

	protected static final String LOG_LEVEL = "LOG_LEVEL";

	protected static final String UPLOAD_DIR = "UPLOAD_DIR";
	protected static final String UPLOAD_LENGTH = "UPLOAD_LENGTH";
	protected static final String URL_ERROR = "URL_ERROR";
	protected static final String ADMIN_LOGIN = "ADMIN_LOGIN";
	protected static final String ADMIN_PASSWD = "ADMIN_PASSWD";
	protected static final String FORCE_FWD = "FORCE_FWD";
	protected static final String SESSION_LOST = "SESSION_LOST";
	protected static final String RECOVER_PARAM = "recover";
	public static Logger logger = null;

	protected static Properties prop = null;
	static {
		logger = Logger.getLogger(HttpServletManager.class);
		prop = new Properties();
		prop.setProperty("log4j.appender.frameweb","org.apache.log4j.ConsoleAppender");
		prop.setProperty("log4j.appender.frameweb.layout","org.apache.log4j.PatternLayout");
		prop.setProperty("log4j.appender.frameweb.layout.ConversionPattern","[%d{dd/MM/yyyy hh:mm:ss}][%p] %c{1}: %m%n");
	}
	public static void setConfigureProp(String mod, String level) {
		if (level != null) {
			prop.setProperty(new StringBuffer().append("log4j.logger.").append(mod).toString(),level);
			PropertyConfigurator.configure(prop);
		}
	}

	// Propiedades Generales
	protected Properties confGeneral = new Properties();
	protected Hashtable confModules = new Hashtable();
	protected BrokerTable brkTable = new BrokerTable(this, this.getClass().getName());
	protected TablaEstadistica staTable = new TablaEstadistica(this.getClass().getName());
	protected GestorDocumentacion document = new GestorDocumentacion(this.getClass().getClassLoader(), this.getClass().getName());
	protected boolean forceForward = false;

	public void initHB(String id) {
		logger.info(new StringBuffer().append("Cargando Sesiones Hibernate ").append(id).append("...").toString());
		IBroker ib = brkTable.getBroker(id);
		Session s = ib.getSession();
		ib.freeSession(s);
	}

	public void init(ServletConfig conf) throws ServletException {
		super.init(conf);
		prop.setProperty("log4j.rootLogger","ERROR,frameweb");
		PropertyConfigurator.configure(prop);
		try {
			// Carga de Propiedades se debe hacer solo una vez en init (NO cada
			// Request)
			InputStream confStream = this.getClass().getResource(DB_CONFIG).openStream();
			try {
				confGeneral.load(confStream);
			} finally {
				confStream.close();
			}
			brkTable.setProperties(confGeneral);
			prop.setProperty("log4j.rootLogger",confGeneral.getProperty(LOG_LEVEL,"FATAL")+",frameweb");
			PropertyConfigurator.configure(prop);
			String forceFwd = confGeneral.getProperty(FORCE_FWD, "false").toLowerCase();
			forceForward = forceFwd.toLowerCase().equals("true");
		} catch (Exception ex) {
			logger.fatal(ex.getMessage());
		}
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ManagerModule fwm;
		String modulo = "";
		String action = "";
		String next = "";
		long init = System.currentTimeMillis();
		try {
			// Sacar parámetros Métodos GET o POST y archivos cargados
			String uploadDir = confGeneral.getProperty(UPLOAD_DIR, ".");
			if (!uploadDir.endsWith(File.separator))
				uploadDir = uploadDir + File.separator;
			File ufile = new File(uploadDir);
			if (ufile.exists() && ufile.isDirectory()) {
				String maxUploadLength = confGeneral.getProperty(UPLOAD_LENGTH, Long.toString(MAX_UPLOAD));
				ManagerUtilities.getAllParameters(request, uploadDir, Long.parseLong(maxUploadLength));
			} else
				throw new ManagerException("HttpServletManager", new StringBuffer().append("El Directorio de Upload [").append(uploadDir).append("] no existe o no es un directorio.").toString());
			ManagerUtilities.setModuleOperation(request, this.getClass().getName().substring(0, this.getClass().getName().lastIndexOf(".")));
			modulo = ManagerUtilities.getModuleParameter(request);
			action = ManagerUtilities.getActionParameter(request);
			next = ManagerUtilities.getNextParameter(request);

			if (forceForward)
				ManagerUtilities.isValidForward(this.getClass().getName().substring(0, this.getClass().getName().lastIndexOf(".")), this.getClass().getClassLoader(), request, modulo, action);

			// Mete en el request el brkTable, el staTable y el document
			ManagerUtilities.setMetaObject(this.getClass().getName(), request, brkTable);
			ManagerUtilities.setMetaObject(this.getClass().getName(), request, staTable);
			ManagerUtilities.setMetaObject(this.getClass().getName(), request, document);
			fwm = new ManagerModule(this, request, response, brkTable, staTable);

			fwm.doActions();

			// Determinar el Módulo y Acción que se envia al nextForward
			if (forceForward) {
				String newModule = ManagerUtilities.getModuleParameter(request);
				String newAction = ManagerUtilities.getActionParameter(request);
				ManagerUtilities.saveNextForward(request, newModule, newAction);
			}

			// Cronometrar el envío de la respuesta
			long initOut = System.currentTimeMillis();
			HttpSession miSession = request.getSession(true);
			// Recuperar los datos guardados al perder la sesión
			Hashtable pars = (Hashtable) miSession.getAttribute(SESSION_LOST);
			String recoverPage = request.getParameter(RECOVER_PARAM);
			if (recoverPage == null) {
				recoverPage = "";
			}
			if (pars != null) {
				if (!recoverPage.equals("")) {
					// Modo de Recuperación
					fwm.sendFWDResponse(pars, getServletContext());
				} else {
					// Requerir nuevamente la página
					miSession.removeAttribute(SESSION_LOST);
					fwm.sendResponse(getServletContext());
				}
			} else
				fwm.sendResponse(getServletContext());
			staTable.pararCronoResponse(System.currentTimeMillis() - initOut, modulo, action, next);
		} catch (ManagerException mex) {
			String sessionPage = confGeneral.getProperty(SESSION_LOST, "NULL");
			if ((mex.getError()).indexOf("No se puede comprobar el acceso al modulo mediante el objeto de sesión [") > 0 && !sessionPage.equals("NULL")) {
				HttpSession miSession = request.getSession(true);
				Hashtable params = new Hashtable();
				Enumeration en = request.getAttributeNames();
				String name;
				while (en.hasMoreElements()) {
					name = (String) en.nextElement();
					params.put(name, request.getAttribute(name));
				}
				miSession.setAttribute(SESSION_LOST, params);
				response.sendRedirect(sessionPage);
				return;
			} else {
				logger.fatal(mex.getError());
				mex.sendErrorPage(this.getClass().getClassLoader(), this.getServletConfig().getServletContext(),request, response, confGeneral.getProperty(URL_ERROR, ""));
			}
		} finally {

			ManagerUtilities.deleteTempFiles(request);
			staTable.pararCrono(System.currentTimeMillis() - init, modulo, action, next);
		}
	}

	/**
	 * Este método es para Verificar si el dato introducido es el del
	 * administrador del sistema de frameWeb. En caso de no ingresar los
	 * parámetros de administrador en el config.properties no se concederá
	 * el acceso de administrador.
	 */
	public boolean isAdministrador(String u, String p) {
		String usr = confGeneral.getProperty(ADMIN_LOGIN);
		if (usr == null)
			return false;
		String pwd = confGeneral.getProperty(ADMIN_PASSWD);
		if (pwd == null)
			return false;
		if (u.equals(usr) && p.equals(pwd))
			return true;
		return false;
	}
}
