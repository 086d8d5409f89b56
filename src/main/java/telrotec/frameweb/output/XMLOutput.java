/*
 * Produces raw XML that a client renders itself. An identity transformer, created without a
 * stylesheet, serializes the DOM in ISO-8859-1, and an xml-stylesheet instruction in the document
 * points the client at the relative XSL path. Request, configured and runtime parameters are
 * written as child elements of a PARAM element under the root. Executed objects and menu data are
 * marshalled with Castor under XMLROOT/DATA. Each mapping load builds its own ManagerResolver.
 */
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
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

public class XMLOutput extends GeneralOutput {

	public XMLOutput() {
		super();
	}

	/**
	 * Splits on slash and backslash and rejects any ".." segment. For example, "q1/../x" returns
	 * false and "q1" returns true.
	 */
	private static boolean isSubdirectory(String path) {
		String[] segments = path.split("[/\\\\]");
		for (int i = 0; i < segments.length; i++) {
			if (segments[i].equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds a <name>value</name> element that is not yet attached. Names come from configuration
	 * keys, so a key that is not a valid XML name makes createElement throw.
	 */
	private  Node createNode(Document doc,String name, String value) {
		Element el=doc.createElement(name);
		el.appendChild(doc.createTextNode(value));
		return el;
	}
	public void sendResponse(ClassLoader cl, String logLevel, ServletContext srvCtx,HttpServletRequest request,HttpServletResponse response) throws ManagerException {

		response.setContentType( contentType );
		String ficheroXsl="";
		try {
			// Subdirectorio de salida opcional, tomado del request o de la sesion
			String oput = ManagerUtilities.getParameter(request,"output");
			if (oput==null){oput=(String) request.getSession().getAttribute("output");}
			if (oput==null || !isSubdirectory(oput)){oput = "";}
			else {oput = "/"+oput;}
			ficheroXsl = ManagerUtilities.getModuleParameter(request)+"/"+fileId + oput + "/" + ManagerUtilities.getActionParameter(request) +".xsl";
			// The href is made relative with "../", e.g. "../es/inf/q1/print.xsl". The file's
			// existence is never checked on the server.
			ficheroXsl = "../" + ficheroXsl;
			// Obtenemos el XMLResolver para establecerlo en el Transformer
			TransformerFactory tfactory = SAXTransformerFactory.newInstance();
			tfactory.setURIResolver(new ManagerResolver(cl));
			
			// Creación del Transformer
			Transformer transformer  = tfactory.newTransformer();
			transformer.setOutputProperty("encoding","ISO-8859-1");
			transformer.setOutputProperty("method","xml");
			Document doc=null;
			if (dic!=null){
				doc=ManagerReader.readDictionaryModule(cl, request, dic.getLanguage());
			}
			else {
				doc = XMLUtil.createDocument();
				Element el =doc.createElement("XMLROOT");
				doc.appendChild(el);
			}
			// La instrucción xml-stylesheet debe ir antes del elemento raíz
			Node miNode = doc.getDocumentElement();	
			ProcessingInstruction pi = doc.createProcessingInstruction("xml-stylesheet","type=\"text/xsl\" href=\"" +ficheroXsl+ "\"");
			doc.appendChild(pi);
			doc.removeChild(miNode);
			doc.appendChild(miNode);

			// Every parameter becomes a child of this element, e.g.
			// <PARAM><module>es</module><action>print</action>…</PARAM>.
			Element el =doc.createElement("PARAM");
			doc.getDocumentElement().appendChild(el);

			el.appendChild( createNode(doc,"org-module",ManagerUtilities.getOrgModuleParameter(request)));
			el.appendChild( createNode(doc,"org-action",ManagerUtilities.getOrgActionParameter(request)));
			el.appendChild( createNode(doc,"module",ManagerUtilities.getModuleParameter(request)));
			el.appendChild( createNode(doc,"action",ManagerUtilities.getActionParameter(request)));
			// The servlet value joins the context path and servlet path, e.g. "/app" and "/do"
			// give "/app/do".
			el.appendChild( createNode(doc,"servlet",request.getContextPath()+request.getServletPath()));
			// Se cargan todos los parámetros que existan.
			NodeList params = XMLUtil.selectNodes(file,"PARAM");
			if (params!=null){
				for (int k=0;k<params.getLength();k++){
					Node par = params.item(k);
					
					String key = XMLUtil.getAttributeValue(par,"NAME");
					String from = XMLUtil.getAttributeValue(par,"FROM");

					String value ="";
					if (from==null){
						value = XMLUtil.getAttributeValue(par,"VALUE");
					}else{
						if (from.equals("REQUEST")){
							value = ManagerUtilities.getParameter(request,key);
							if (value==null){
								value = XMLUtil.getAttributeValue(par,"VALUE");
							}
						}else if (from.equals("SESSION")){
							value = (String)request.getSession().getAttribute(key);
							if (value==null){
								value = XMLUtil.getAttributeValue(par,"VALUE");
							}
						}else if (from.equals("REQUEST/SESSION")){
							value = ManagerUtilities.getParameter(request,key);
							if (value==null){
								value = (String)request.getSession().getAttribute(key);	
							}
							if (value==null){
								value = XMLUtil.getAttributeValue(par,"VALUE");
							}
						}else if (from.equals("SESSION/REQUEST")){
							value = (String)request.getSession().getAttribute(key);
							if (value==null){
								value = ManagerUtilities.getParameter(request,key);	
							}
							if (value==null){
								value = XMLUtil.getAttributeValue(par,"VALUE");
							}
						}else {
							value = XMLUtil.getAttributeValue(par,"VALUE");
						}
					}
					// A key whose lookups all return null adds no element.
					if (value!=null){ el.appendChild(createNode(doc,key,value)); }
				}
			}

			// Se introducen los parametros que se pasan al objeto
			if (parameters!=null){
				// Runtime parameters are appended after the configured ones. A repeated key
				// produces a second sibling element rather than replacing the first.
				Enumeration en=parameters.keys();
				while (en.hasMoreElements()){
					String key= (String)en.nextElement();
					String value= (String)parameters.get(key);
					if (value!=null){el.appendChild( createNode(doc,key,value)); }

				}
			}

			//Se cargan todos los datos de los objetos ejecutados.
			int contk=0;
			// The k-th executed object is marshalled with the mapping of the k-th entry in
			// modulosEjecutados. A shorter module list makes elementAt throw, and the error
			// becomes a ManagerException.
			Enumeration en=objetosEjecutados.elements();
			while( en.hasMoreElements()){
				Object obj = en.nextElement();
				String modObj=(String)modulosEjecutados.elementAt(contk);
				doc = getXMLFrom(cl,modObj,obj,doc);
				contk++;
			}

			// The menu is marshalled with the current module's mapping. A "menu" request value
			// overrides the option and is saved back into the menu object.
			if (dataMenu!=null && dataMenu.getDatosMenu()!=null){
				doc=getXMLFrom(cl,ManagerUtilities.getModuleParameter(request),dataMenu.getDatosMenu(),doc);
				String value = ManagerUtilities.getParameter(request,"MENU".toLowerCase());
				if (value!=null){
					transformer.setParameter("MENU".toLowerCase(),value);
					dataMenu.getDatosMenu().setOption(value);
				}else{
					// cogemos la opción del objeto menu si no la hemos recibido por request
					value = dataMenu.getDatosMenu().getOption();
					transformer.setParameter("MENU".toLowerCase(),value);
				}
			}
			DOMSource xmlSource = new DOMSource(doc);
			// Generamos la salida
			StreamResult result = new StreamResult(response.getOutputStream());
			transformer.transform(xmlSource, result);
			return;
		}
		catch (ManagerException ex){ throw ex; }
		catch (Exception ex) { throw new ManagerException("XMLOutput","Error en salida XML: ",ex); }
	}

	public Mapping getMapping(ClassLoader cl, String module,Object obj) throws Exception {
		try {
			// A new ManagerResolver is created for every mapping load instead of reusing the
			// transformer's resolver.
			Mapping m = new Mapping(cl);
			m.setEntityResolver(new ManagerResolver(cl));
			m.loadMapping(ManagerReader.getMappingResource(cl,module));
			return m;
		}
		catch (Exception ex) {
			throw ex;
		}
	}


	/**
	 * Finds or creates XMLROOT/DATA and marshals obj into it. Successive calls accumulate objects
	 * under the same DATA node, and the returned document must replace the caller's reference.
	 */
	public Document getXMLFrom(ClassLoader cl,String module,Object obj,Document doc) throws Exception {
		try {
			Node node = null;
			if (doc==null){
				// Crear el nodo principal
				doc = XMLUtil.createDocument();
				Element el =doc.createElement("XMLROOT");
				doc.appendChild(el);
				node = doc.createElement("DATA");
				el.appendChild(node);
			}else {
				Node raiz =XMLUtil.selectSingleNode(doc,"XMLROOT");
				if (raiz!=null){
					node = XMLUtil.selectSingleNode(raiz,"DATA");
					if (node==null){
						// Añadir el nodo principal
						node = doc.createElement("DATA");
						raiz.appendChild(node);
					}
				}else{
					// Crear el nodo principal
					raiz = doc.createElement("XMLROOT");
					doc.appendChild( raiz );
					node = doc.createElement("DATA");
					raiz.appendChild(node);
				}
			}
			// Crear el marshaller
			Marshaller marshaller = new Marshaller(node);

			// Establecer el mapping
			marshaller.setMapping(getMapping(cl,module,obj));

			// El mapping es un XML
			marshaller.setMarshalAsDocument(true);

			// Hacer el marshal del objeto
			marshaller.marshal(obj);
			return doc;
		} catch (Exception e) {
			// Failures are wrapped in a ManagerException, which sendResponse rethrows unchanged
			// instead of rewrapping it as an XML output error.
			throw new ManagerException(new Exception("CastorXML: Error en el mapping " + e));
		}
	}

}
