package telrotec.frameweb.output;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.manager.ManagerReader;
import telrotec.frameweb.manager.ManagerResolver;
import telrotec.frameweb.manager.ManagerUtilities;
import telrotec.frameweb.xml.XMLUtil;

import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.serialize.Method;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * GeneralOutput para generar una salida, utilizando el mapeo
 * Objeto -> XML de los objetos ejecutados y un XSL de la accion.
 *
 */
public class XSLOutput extends GeneralOutput {
	/**
	 * Metodo utilizado para enviar la respuesta al cliente.
	 *
	 * @throws ManagerException
	 */
	public void sendResponse(ClassLoader cl, String logLevel, ServletContext srvCtx,HttpServletRequest request,HttpServletResponse response) throws ManagerException {
		// Escribimos sobre la respuesta
		if(contentType.equals("image/svg+xml"))
			response.setContentType(contentType);
		else
			response.setContentType(contentType+";charset="+"ISO-8859-1");
		// Declared outside the try so the error message in the catch names the stylesheet path
		// that was being tried.
		String ficheroXsl = "";

		try {
			// Si el output por defecto no es nulo utilizamos uno especifico
			String oput=ManagerUtilities.getParameter(request,"output");
			if(oput == null)
				oput = (String)request.getSession().getAttribute("output");
			if(oput == null)
				oput = "";
			else
				oput =  "/"+oput;

			String baseXsl = ManagerUtilities.getModuleParameter(request)+"/"+fileId;
			ficheroXsl=baseXsl+oput+"/"+ManagerUtilities.getActionParameter(request)+".xsl";
			// Compruebanos si existe la ruta especifica, si el output<>null
			if(!isInsideBase(baseXsl,ficheroXsl) || cl.getResource(ficheroXsl) == null)
				ficheroXsl=baseXsl+"/"+ManagerUtilities.getActionParameter(request)+".xsl";
			// The action parameter is also part of the path, so the fallback is checked again. A
			// path outside the base is reported as a missing stylesheet.
			if(!isInsideBase(baseXsl,ficheroXsl))
				throw new FileNotFoundException(ficheroXsl);
			TransformerFactory tfactory = SAXTransformerFactory.newInstance();
			// Includes and imports inside the stylesheet are resolved through ManagerResolver with
			// the same class loader that loads the stylesheet.
			tfactory.setURIResolver(new ManagerResolver(cl));
			// Existence of the specific path was checked on the class loader that reads the
			// stylesheet. A path that is not a class-path resource gives a null URL, and the resulting
			// exception ends in the generic catch.
			Transformer transformer = XMLUtil.compilaXsl(tfactory, cl.getResource(ficheroXsl));
			// Must match the charset set in the content type above. Otherwise the bytes and the
			// declared charset differ.
			transformer.setOutputProperty(OutputKeys.ENCODING,"ISO-8859-1");

			// Comprobamos si el metodo ya es html, o no se establecio
			String mth = transformer.getOutputProperty(OutputKeys.METHOD);
			// Only an unset or "xml" method is forced to html. A stylesheet that declares text or
			// html keeps its own method.
			if(mth == null || mth.toLowerCase().equals("xml")){
				transformer.setOutputProperty(OutputKeys.METHOD,"html");
            }
			// These fixed parameters are set first. A PARAM entry or dynamic parameter with the
			// same name, set later, replaces them.
			transformer.setParameter("org-module",ManagerUtilities.getOrgModuleParameter(request));
			transformer.setParameter("org-action",ManagerUtilities.getOrgActionParameter(request));
			transformer.setParameter("module",ManagerUtilities.getModuleParameter(request));
			transformer.setParameter("action",ManagerUtilities.getActionParameter(request));
			transformer.setParameter("servlet",request.getContextPath()+request.getServletPath());

			// Obtenemos los parametros que derivaran del XML, declarados en el fichero de configuracion de acciones.
			NodeList params = XMLUtil.selectNodes(file,"PARAM");
			if(params != null){
				for(int k=0;k<params.getLength();k++){
					Node par = params.item(k);
					String key = XMLUtil.getAttributeValue(par,"NAME");
					String from = XMLUtil.getAttributeValue(par,"FROM");
					String value = "";
					if(from == null)
						value = XMLUtil.getAttributeValue(par,"VALUE");
					else if(from.equals("REQUEST")){
						value = ManagerUtilities.getParameter(request,key);
						if(value == null)
							value = XMLUtil.getAttributeValue(par,"VALUE");
					}else if(from.equals("SESSION")){
						// Session attributes are cast to String. Any other type raises
						// ClassCastException, reported by the generic catch.
						value = (String)request.getSession().getAttribute(key);
						if(value == null)
							value = XMLUtil.getAttributeValue(par,"VALUE");
					}else if(from.equals("REQUEST/SESSION")){
						value = ManagerUtilities.getParameter(request,key);
						if(value == null)
							value = (String)request.getSession().getAttribute(key);
						if(value == null)
							value = XMLUtil.getAttributeValue(par,"VALUE");
					}else if(from.equals("SESSION/REQUEST")){
						value = (String)request.getSession().getAttribute(key);
						if(value == null)
							value = ManagerUtilities.getParameter(request,key);
						if(value == null)
							value = XMLUtil.getAttributeValue(par,"VALUE");
					}else
						value = XMLUtil.getAttributeValue(par,"VALUE");
					if(value != null)
						transformer.setParameter(key,value);
				}
			}
			// Pasamos al XSL los parametros generados dinamicamente
			if(parameters != null){
				// Dynamic parameters are applied after the PARAM entries, so they win on a name
				// clash.
				Enumeration en = parameters.keys();
				while(en.hasMoreElements()){
					String key = (String)en.nextElement();
					String value = (String)parameters.get(key);
					if(value != null)
						transformer.setParameter(key,value);
				}
			}

			// The dictionary document, when there is one, becomes the base of the source tree.
			// getXMLFrom adds XMLROOT/DATA if it is missing.
			Document doc = null;
			if(dic != null)
				doc = ManagerReader.readDictionaryModule(cl,request,dic.getLanguage());
			else{
				doc = XMLUtil.createDocument();
				Element el = doc.createElement("XMLROOT");
				doc.appendChild(el);
			}

			// Añadimos al documento los datos de cada objeto ejecutado segun el mapping de su modulo.
			int contk = 0;
			// objetosEjecutados and modulosEjecutados are parallel lists. The object at position k
			// is marshalled with the mapping of the module at position k, so the module list must
			// be at least as long.
			for(Enumeration en = objetosEjecutados.elements();en.hasMoreElements();) {
				Object obj = en.nextElement();
				String modObj = (String)modulosEjecutados.elementAt(contk);
				doc = getXMLFrom(cl,modObj,obj,doc);
				contk++;
			}
			// Comprobamos si tiene menu, y de ser asi añadimos el mapping, y lo reemplazamos como parametro
			if(dataMenu!=null && dataMenu.getDatosMenu() != null){
				doc = getXMLFrom(cl,ManagerUtilities.getModuleParameter(request),dataMenu.getDatosMenu(),doc);
				String value = ManagerUtilities.getParameter(request,"MENU".toLowerCase());
				if(value != null){
					transformer.setParameter("MENU".toLowerCase(),value);
					dataMenu.getDatosMenu().setOption(value);
				}else{
					//Buscamos en el menu si tiene el atributo seleccionado
					
					value=dataMenu.getDatosMenu().getOption();
					transformer.setParameter("MENU".toLowerCase(),value);
				}
			}
			
			// The quote pair inside the value closes the public identifier and opens the system
			// identifier, so the serializer writes both in one DOCTYPE. SVG output gets no
			// DOCTYPE.
			if(!contentType.equals("image/svg+xml"))
				transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd");
				
			DOMSource xmlSource = new DOMSource(doc);
			StreamResult result = new StreamResult(response.getOutputStream());
			transformer.transform(xmlSource,result);

			// In DEBUG the source XML is appended after the transformed output, wrapped in an HTML
			// comment.
			if(logLevel != null && logLevel.equals("DEBUG")){
				response.getOutputStream().println("<!-- BEGIN XML Source --\n");
				OutputFormat format = new OutputFormat(doc);
				format.setLineWidth(65);
				format.setIndenting(true);
				format.setIndent(2);
				format.setEncoding("ISO-8859-1");
				format.setMethod(Method.HTML);
				XMLSerializer serializer = new XMLSerializer(response.getOutputStream(),format);
				serializer.serialize(doc);
				response.getOutputStream().println("\n  -- END XML Source -->");
			}

		}catch(ManagerException ex){
			throw ex;
		}catch(Exception ex){
			throw new ManagerException("XSLOutput","El fichero xsl ["+ficheroXsl+"] no existe, o contiene errores.",ex);
		}
	}

	/**
	 * Backslashes become slashes and "." and ".." segments are removed before comparing. The
	 * trailing "/" on the base keeps "m/f" from matching "m/fx/a.xsl". Example: base "m/f" and
	 * path "m/f/../g/a.xsl" normalize to "m/f/" and "m/g/a.xsl", giving false.
	 */
	private static boolean isInsideBase(String base, String path) throws URISyntaxException {
		String b = new URI(null, null, base.replace('\\', '/') + "/", null).normalize().getPath();
		String p = new URI(null, null, path.replace('\\', '/'), null).normalize().getPath();
		return p.startsWith(b);
	}

	/**
	 * A new Mapping is built and loaded on every call. The resource is chosen by module alone.
	 */
	public Mapping getMapping(ClassLoader cl,String module,Object obj) throws Exception {
		try{
			Mapping m = new Mapping(cl);
			m.setEntityResolver(new ManagerResolver(cl));
			m.loadMapping(ManagerReader.getMappingResource(cl,module));
			return m;
		}catch(Exception ex){
			throw ex;
		}
	}

	/**
	 * Obtiene los datos a traves del XML Mapping del objeto, y lo añade al DOM doc
	 *
	 * @param obj
	 * @param module
	 * @param doc
	 * @return
	 * @throws Exception
	 */
	public Document getXMLFrom(ClassLoader cl,String module,Object obj,Document doc) throws Exception {
		// Ensures the tree has XMLROOT with a DATA child, creating either if missing, and marshals
		// obj under DATA. Repeated calls append each object as another child of the same DATA
		// node.
		try{
			Node node = null;
			if(doc == null){
				doc = XMLUtil.createDocument();
				Element el = doc.createElement("XMLROOT");
				doc.appendChild(el);
				node = doc.createElement("DATA");
				el.appendChild(node);
			}else{
				Node raiz = XMLUtil.selectSingleNode(doc,"XMLROOT");
				if(raiz != null){
					node = XMLUtil.selectSingleNode(raiz,"DATA");
					if(node == null){
						node = doc.createElement("DATA");
						raiz.appendChild(node);
					}
				}else{
					raiz = doc.createElement("XMLROOT");
					doc.appendChild(raiz);
					node = doc.createElement("DATA");
					raiz.appendChild(node);
				}
			}
			Marshaller marshaller = new Marshaller(node);
			marshaller.setMapping(getMapping(cl,module,obj));
			marshaller.setMarshalAsDocument(true);
			marshaller.marshal(obj);
			return doc;
		}catch(Exception e){
			// The cause reaches the new exception only through its toString in the message text.
			throw new ManagerException(new Exception("CastorXML: Error en el mapping "+e));
		}
	}
}
