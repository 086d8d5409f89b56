package telrotec.frameweb.output;

import telrotec.frameweb.manager.ManagerModule;
import telrotec.frameweb.user.menu.IDataMenu;
import telrotec.frameweb.utils.IDictionary;
import telrotec.frameweb.xml.XMLUtil;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Clase general de salida.
 */
public abstract class GeneralOutput implements IOutput
{
	/** Codificacion ISO-8859-1 */
	public static final String ENCODING = "ISO-8859-1";
	/** Metodo HTML */
	public static final String METHOD = "html";
	/** Metodo XML */
	public static final String METHOD_XML = "xml";
    /** Public Id */
	public static final String PUBLIC_ID = "-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd";
	
	/** Tipo de contenido SVG. */
	public static final String SVG_CONTENT_TYPE = "image/svg+xml";
	/** Tipo de contenido JPG. */
	public static final String JPG_CONTENT_TYPE = "image/jpg";
	/** Tipo de contenido PNG. */
	public static final String PNG_CONTENT_TYPE = "image/png";
	/** Tipo de contenido TIFF. */
	public static final String TIFF_CONTENT_TYPE = "image/tiff";
	
	/** Tipo de contenido para generar el output de una accion. */
	protected String contentType = "";
	
	/** Nodo 'FILE' procesado en linea */
	protected Node file = null;

	/** Id del fileElement (para buscar el xslt si no hay subdirectorio para output */
	protected String fileId = "";
	
	/** Diccionario con las etiquetas */
	protected IDictionary dic = null;
	
	/** Vector de objetos ejecutados durante la realizacion de la peticion */
	protected Vector objetosEjecutados = null;
	
	/** Vector de los nombres de modulos usados en los objetos ejecutados. */
	protected Vector modulosEjecutados = null;
	
	/** El manager, para los forwards. */
	protected ManagerModule manager = null;
	
	/** Parametros que se envian a XSLT. */
	protected Hashtable parameters = null;
	
	/** Datos del menu. */
	protected IDataMenu dataMenu = null;
	
	
	/** Constructor. */
	public GeneralOutput()
	{
		super();
	}
	
	
	/**
	 * Establece el tipo de contenido para realizar el output de una accion.
	 * 
	 * @param contentType Tipo de contenido para el output MIME.
	 */	
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
	
	
	/**
	 * Establece el nodo 'FILE' procesado en linea o el id de fichero.
	 * 
	 * @param file Nodo 'FILE' procesado en linea o el id del fichero.
	 */
	public void setFileNode(Node file)
	{
		this.file = file;
		// fileId follows the ID attribute of the FILE node. It names the directory searched for
		// the stylesheet or JSP, so setting a new node replaces it.
		fileId = XMLUtil.getAttributeValue(this.file, "ID");
	}
	
	
	/**
	 * Establece el diccionario.
	 *
	 */
	public void setDictionary(IDictionary dic)
	{
		this.dic = dic;
	}
	
	
	/**
	 * Set de objetos ejecutados.
	 * 
	 * @param objetosEjecutados Vector de objetos ejecutados por las acciones de un modulo.
	 */
	public void setEjecutedObjects(Vector objetosEjecutados)
	{
		// Read index by index alongside the executed-modules vector, so both must be set in
		// matching order.
		this.objetosEjecutados = objetosEjecutados;
	}
	
	
	/**
	 * Set de modulos ejecutados.
	 * 
	 * @param modulosEjecutados Vector de nombres de modulos ejecutados por las acciones de un modulo.
	 */
	public void setEjecutedModules(Vector modulosEjecutados)
	{
		// Entry i names the module whose mapping marshals executed object i.
		this.modulosEjecutados = modulosEjecutados;
	}
	
	
	/** Set del manager. */
	public void setManagerModule(ManagerModule managerModule)
	{
	    manager = managerModule;
	}
	
	
	/** Establece los parametros a enviar a XSLT. */
	public void setParameters(Hashtable params)
	{
		// FOPOutput passes these to XSLT after the PARAM values, so they replace PARAM entries
		// with the same name.
		parameters = params;		
	}
	
	
	/** Establece el datamenu. */
	public void setDataMenu(IDataMenu datosMenu)
	{
		// FOPOutput marshals the menu data into the document and sends the selected option as the
		// "menu" parameter.
		dataMenu = datosMenu;
	}
}
