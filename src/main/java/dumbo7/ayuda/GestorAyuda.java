package dumbo7.ayuda;

import telrotec.frameweb.utils.GeneralManager;
import telrotec.frameweb.xml.XMLUtil;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GestorAyuda extends GeneralManager implements EntityResolver
{
	static Logger logger=Logger.getLogger(GestorAyuda.class);
	
	/** Tipo MIME para archivos PDF */
	private static final String PDF_TYPE = "application/pdf";
	/** Tipo MIME para archivos HTML */
	private static final String HTML_TYPE = "text/html";
	/** Nombre del archivo PDF resultante */
	private static final String FILENAME = "manualDumbo";
	
	/** Directorio donde se encuentran los datos sobre la ayuda */
	private static final String MODULE_DIR = "modules/";
	
	/** Nombre del documento XML con la informacion del modulo **/
	private static final String ALL_HELP = "help.xml";
	
	/** Stylesheets para aplicar sobre los archivos XML*/
	private static final String INDEX    = "dumbo7/ayuda/html/index.xsl";
	private static final String INDEXALL = "dumbo7/ayuda/html/indexAll.xsl";
	private static final String INDEXPDF = "dumbo7/ayuda/html/indexPdf.xsl";
	private static final String INDEXALLPDF = "dumbo7/ayuda/html/indexAllPdf.xsl";
	
	/**
	 * Metodo que genera una página HTML con los datos del tema que se le indica
	 * en el parametro file
	 */
	public void muestraAyuda(HttpServlet servlet, HttpServletRequest req,
							 HttpServletResponse res,String file)
            throws Exception
	{
		res.setContentType(HTML_TYPE);
		Hashtable h = new Hashtable();
		h.put("help",file);
		XMLUtil.mezclaDoc(this.getClass().getClassLoader(),
						  XMLUtil.parse(this.getClass().getResource(rutaModulo(file)).openStream(),this),
						  INDEX,h,
						  res.getOutputStream());
	}

	/**
	 * Metodo que genera una página PDF con los datos del tema que se le indica
	 * en el parametro file
	 */
	public void muestraAyudaPDF(HttpServlet servlet, HttpServletRequest req,
							    HttpServletResponse res, String file)
            throws Exception
	{
		res.setContentType(PDF_TYPE);
		Hashtable h = new Hashtable();
		h.put("help",file);
		XMLUtil.mezclaFop(this.getClass().getClassLoader(),
						  XMLUtil.parse(this.getClass().getResource(rutaModulo(file)).openStream(),this),
						  INDEXPDF,h,
						  res,PDF_TYPE,FILENAME);
	}
	
	/**
	 * Muestra el contenido completo del manual de ayuda para el usuario,
	 * sin necesidad de parámetros adicionales.
	 * @param servlet Servlet con información de la aplicación
	 * @param req Información http proporcionada por el usuario
	 * @param res Información de retorno al usuario	 
	 */
	public void muestraAyudaCompleta(HttpServlet servlet, HttpServletRequest req,
			 						 HttpServletResponse res)
			throws Exception
	{
		res.setContentType(HTML_TYPE);
		XMLUtil.mezclaDoc(this.getClass().getClassLoader(),
				  		  XMLUtil.parse(this.getClass().getResource(MODULE_DIR+ALL_HELP).openStream(),this),
				  		  INDEXALL,null,res.getOutputStream());
	}

	/**
	 * Muestra el contenido completo del manual de ayuda para el usuario en
	 * formato PDF, sin necesidad de parámetros adicionales.
	 * @param servlet Servlet con información de la aplicación
	 * @param req Información http proporcionada por el usuario
	 * @param res Información de retorno al usuario	 
	 */
	public void muestraAyudaCompletaPDF(HttpServlet servlet, HttpServletRequest req,
			 							HttpServletResponse res)
			throws Exception
	{
		res.setContentType(PDF_TYPE);
		XMLUtil.mezclaFop(this.getClass().getClassLoader(),
						  XMLUtil.parse(this.getClass().getResource(MODULE_DIR+ALL_HELP).openStream(),this),
						  INDEXALLPDF,null,res,PDF_TYPE,FILENAME);
	}
	
	
	
	/**
	 * Devuelve la ruta del recurso de ayuda dentro del directorio de modulos,
	 * sin permitir que salga de dicho directorio.
	 */
	private static String rutaModulo(String file) throws IOException
	{
		if (file != null)
		{
			String[] partes = file.split("[/\\\\]");
			for (int i = 0; i < partes.length; i++)
			{
				if ("..".equals(partes[i]))
					throw new IOException("Fichero de ayuda no valido: " + file);
			}
		}
		return MODULE_DIR + file;
	}

	/**** implementacion de la interfaz EntityResolver *********************
	 * /////////////////////////////////////////////////////////////////////
	 *////////////////////////////////////////////////////////////////////
 
	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException {
		try
		{
			InputSource is = new InputSource(this.getClass().getResource(
							 MODULE_DIR+systemId.substring(systemId.lastIndexOf("/")+1)).openStream());
			is.setEncoding("ISO-8859-1");
			return is;
		}
		catch (Throwable e)
		{
				return null;
		}

	}

}
