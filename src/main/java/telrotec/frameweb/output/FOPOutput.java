package telrotec.frameweb.output;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.manager.ManagerReader;
import telrotec.frameweb.manager.ManagerResolver;
import telrotec.frameweb.manager.ManagerUtilities;
import telrotec.frameweb.xml.XMLUtil;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Renders the action output through XSLT and then FOP. The stylesheet turns the marshalled objects
 * into an XSL-FO DOM, which FOP writes to the response as PDF, PostScript, SVG or text.
 */
public class FOPOutput extends GeneralOutput
{
	public void sendResponse(ClassLoader cl, String logLevel, ServletContext srvCtx, HttpServletRequest request, HttpServletResponse response) throws ManagerException
	{
		// Content Type
        response.setContentType(contentType);
        String ficheroXsl = "";
		try
		{
			// Buscar fichero xsl en disco
	        String oput = ManagerUtilities.getParameter(request, "output");
	        // The request parameter takes precedence over the session attribute. Either one
	        // becomes a subdirectory prefixed with "/".
	        if (oput == null) {
	            oput = (String)request.getSession().getAttribute("output");
	        }
	        if (oput == null) {
	            oput = "";
	        }
	        else {
	            oput = ("/").concat(oput);
	        }
	        String impFileName = ManagerUtilities.getActionParameter(request);
			// Buscar fichero xsl - si no existe, obtenerlo del jar
			ficheroXsl = ManagerUtilities.getModuleParameter(request) + "/" + fileId + oput + "/" + impFileName + ".xsl";
			// Rejects any path with a segment that is exactly "..", so the output, module or
			// action taken from the request cannot climb out of the module directory.
			if (hasParentSegment(ficheroXsl)) {
				throw new ManagerException("FOPOutput", "La ruta del fichero xsl no es valida.");
			}
	        if (cl.getResource(ficheroXsl) == null) {
	            // Falls back to the stylesheet directly under fileId when the output subdirectory
	            // has none.
	            ficheroXsl = ManagerUtilities.getModuleParameter(request) + "/" + fileId + "/" + ManagerUtilities.getActionParameter(request) + ".xsl";
	        }
			// URIResolver y SAXSource del fichero XSL
			ManagerResolver mngRes = new ManagerResolver(cl);
	        TransformerFactory tfactory = SAXTransformerFactory.newInstance();
	        tfactory.setURIResolver(mngRes);
	        // The stylesheet is read through the class loader. getResource returns null for a
	        // missing resource, and the resulting exception is reported below as a missing or
	        // faulty xsl file.
			Transformer transformer = XMLUtil.compilaXsl(tfactory, cl.getResource(ficheroXsl));
			transformer.setOutputProperty(OutputKeys.ENCODING, ENCODING);
			// Pasar parametros techo
			transformer.setParameter("org-module", ManagerUtilities.getOrgModuleParameter(request));
			transformer.setParameter("org-action", ManagerUtilities.getOrgActionParameter(request));
			transformer.setParameter("module", ManagerUtilities.getModuleParameter(request));
			transformer.setParameter("action", ManagerUtilities.getActionParameter(request));
        	// Pasar parametros del PARAM
        	NodeList params = XMLUtil.selectNodes(file, "PARAM");
        	if (params != null) {
        	    for (int k = 0; k < params.getLength(); k++) {
        	        Node par = params.item(k);
                	String key = XMLUtil.getAttributeValue(par, "NAME");
                	String from = XMLUtil.getAttributeValue(par, "FROM");
                	String value = "";
                	if (from == null) {
                	    value = XMLUtil.getAttributeValue(par, "VALUE");
                	}
                	else if (from.equals("REQUEST")) {
                	    value = ManagerUtilities.getParameter(request, key);
                	    if (value == null) {
                	        value = XMLUtil.getAttributeValue(par, "VALUE");
                	    }
                	}
                	else if (from.equals("SESSION")) {
                	    value = (String)request.getSession().getAttribute(key);
                	    if (value == null) {
                	        value = XMLUtil.getAttributeValue(par, "VALUE");
                	    }
                	}
                	else if (from.equals("REQUEST/SESSION")) {
                	    value = ManagerUtilities.getParameter(request, key);
                	    if (value == null)  value = (String)request.getSession().getAttribute(key);
                	    if (value == null)  value = XMLUtil.getAttributeValue(par, "VALUE");
                	}
                	else if (from.equals("SESSION/REQUEST")) {
                	    value = (String)request.getSession().getAttribute(key);
                	    if (value == null) value = ManagerUtilities.getParameter(request, key);
                	    if (value == null) value = XMLUtil.getAttributeValue(par, "VALUE");
                	}
                	else {
                	    value = XMLUtil.getAttributeValue(par, "VALUE");
                	}
                	if (value != null) {
                    	transformer.setParameter(key, value);
                	}
        	    }
        	}
			// Se pasan los parametros externos, si los hay
			if (parameters != null)
			{
				// These are applied after PARAM, so an external parameter with the same name
				// replaces the PARAM value. Null values are skipped.
				Enumeration en = parameters.keys();
				while (en.hasMoreElements())
				{
					String key = (String)en.nextElement();
					String value = (String)parameters.get(key);
					if (value != null)
					{
						transformer.setParameter(key, value);
					}
				}
			}
			// Cargar en un documento XML los objetos ejecutados
			Document doc = null;
			if (dic != null)
			{
				// cargar el diccionario del modulo
				doc = ManagerReader.readDictionaryModule(cl, request, dic.getLanguage());
			}
			else
			{
				// Crear un documento vacio con una raiz XMLROOT
				doc = XMLUtil.createDocument();
				Element el = doc.createElement("XMLROOT");
				doc.appendChild(el);
			}
			// objetosEjecutados and modulosEjecutados are read by the same index. The object at
			// each index is marshalled with the mapping of the module at that index, so
			// modulosEjecutados must be at least as long.
			int contk = 0;
			Enumeration en = objetosEjecutados.elements();
            while (en.hasMoreElements())
            {
            	Object obj = en.nextElement();
            	String modObj = (String)modulosEjecutados.elementAt(contk);
            	// Every object is appended under the same XMLROOT/DATA node, in execution order.
            	doc = getXMLFrom(cl, mngRes, modObj, obj, doc);
            	contk++;
            }
			// anadir el menu al doc, si lo hay
            if (dataMenu != null && dataMenu.getDatosMenu() != null)
            {
				doc = getXMLFrom(cl, mngRes, ManagerUtilities.getModuleParameter(request), dataMenu.getDatosMenu(), doc);
				/* Parche para que el xsl sepa que menu activar  */
	            String value = ManagerUtilities.getParameter(request, "MENU".toLowerCase());
	            if (value != null)
	            {
	            	transformer.setParameter("MENU".toLowerCase(), value);
	            	dataMenu.getDatosMenu().setOption(value);
	            }
	            else
	            {
	            	// tomar el valor del menuSelOpc
	            	value = dataMenu.getDatosMenu().getOption();
	            	transformer.setParameter("MENU".toLowerCase(), value);
	            }
            }
			// Fuente XML
			javax.xml.transform.dom.DOMSource xmlSource = 
				new javax.xml.transform.dom.DOMSource(doc);
			// Resultado
			javax.xml.transform.dom.DOMResult result = new javax.xml.transform.dom.DOMResult();
			// Realizar la transformacion
			transformer.transform(xmlSource, result);
	        // Generar el PDF
	        int render = Driver.RENDER_PDF;
	        String contentDisposition = null;
	        // Any other content type keeps the default renderer and sends no Content-Disposition
	        // header.
	        if (contentType.equals("application/pdf")) // PDF
	        {
	            render = Driver.RENDER_PDF;
	            contentDisposition = "attachment; filename=" + impFileName + ".pdf";
	        }
	        else if (contentType.equals("application/postscript")) // PS
	        {
	            render = Driver.RENDER_PS;
	            contentDisposition = "attachment; filename=" + impFileName + ".ps";
	        }
	        else if (contentType.equals("image/svg")) // SVG
	        {
	            render = Driver.RENDER_SVG;
	            contentDisposition = "attachment; filename=" + impFileName + ".svg";
	        }
	        else if (contentType.equals("text/plain")) // TXT
	        {
	            render = Driver.RENDER_TXT;
	            contentDisposition = "attachment; filename=" + impFileName + ".txt";
	        }
	        if (contentDisposition != null)
	        {
	            // Set before rendering writes the body, after which headers can no longer change.
	            response.setHeader("Content-Disposition", contentDisposition);
	        }
	        Driver driver = new Driver();
	        // Suppresses FOP console logging.
	        driver.setLogger(new ConsoleLogger(ConsoleLogger.LEVEL_DISABLED));
	        driver.setRenderer(render);
	        driver.setOutputStream(response.getOutputStream());
	        // The DOMResult was given no node, so the transformer creates a Document, which this
	        // cast relies on.
	        driver.render((Document)result.getNode());
		}
		catch (ManagerException ex)
		{
			// Rethrown unchanged so the invalid-path message is not replaced by the generic one
			// below.
			throw ex;
		}
		catch (Exception ex)
		{
			throw new ManagerException(
					"FOPOutput", 
					"El fichero xsl [" + ficheroXsl + "] no existe, o contiene errores.", 
					ex);
		}
	}

	/**
	 * Splits on both "/" and "\" and compares whole segments. "a/../b.xsl" and "a\..\b.xsl" return
	 * true, while "a/..b/c.xsl" returns false.
	 */
	private static boolean hasParentSegment(String path)
	{
		String[] parts = path.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i].equals("..")) return true;
		}
		return false;
	}
	
	/**
	 * Genera un mapping de un objeto.
	 *
	 * @param mngRes ManagerResolver que resuelve los esquemas
	 * @param module nombre del modulo al que pertenece el objeto
	 * @param obj objeto para el que se genera el Mapping
	 */
	public Mapping getMapping(ClassLoader cl, ManagerResolver mngRes, String module, Object obj) throws Exception
	{
		try
		{
			// A new Mapping is built and loaded on every call, that is, for every marshalled
			// object.
			Mapping m = new Mapping(cl);
			// EntityResolver para que encuentre el mapping xml
			m.setEntityResolver(mngRes);
			// Cargar el mapping
			m.loadMapping(ManagerReader.getMappingResource(cl, module));	// nombre esquema + xml
			return m;
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
	
	/**
	 * Devuelve un documento XML a partir de un objeto generico. 
	 *
	 * @param mngRes ManagerResolver que resuelve los esquemas
	 * @param obj Objeto con el que se genera el documento con Castor.
	 * @param doc Documento XML incial. Si es null, se creara.
	 */
	public Document getXMLFrom(ClassLoader cl, ManagerResolver mngRes, String module, Object obj, Document doc) throws Exception
	{
		try
		{
			Node node = null;
			if (doc == null)
			{
				// crear el document con el nodo raiz
				doc = XMLUtil.createDocument();
				Element el = doc.createElement("XMLROOT");
				doc.appendChild(el);
				node = doc.createElement("DATA");
				el.appendChild(node);
			}
			else
			{
				// Comprobar si existe el nodo XMLROOT
				Node raiz = XMLUtil.selectSingleNode(doc, "XMLROOT");
				if (raiz != null)
				{
					// Cargar el nodo DATA
					node = XMLUtil.selectSingleNode(raiz, "DATA");
					if (node == null)
					{
						// Crear el nodo DATA
						node = doc.createElement("DATA");
						raiz.appendChild(node);
					}
				}
				else
				{
					// Crear el doc:raiz
					raiz = doc.createElement("XMLROOT");
					doc.appendChild(raiz);
					node = doc.createElement("DATA");
					raiz.appendChild(node);
				}
			}
			// Crear Marshaller
			Marshaller marshaller = new Marshaller(node);
			// Obtenerel mapping
			marshaller.setMapping(getMapping(cl, mngRes, module, obj));
            marshaller.setMarshalAsDocument(true);
            // Anadir el objeto al Marshaller
			marshaller.marshal(obj);
		}
		catch (Exception e)
		{
			throw new Exception("CastorXML: " + e); 
		}
		return doc;
	}
}
