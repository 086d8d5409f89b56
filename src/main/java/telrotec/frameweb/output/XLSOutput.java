/*
 * Serves the executed objects as a spreadsheet download. It picks an XSL stylesheet from the
 * module, the inherited fileId, an optional output subdirectory and the action. It compiles that
 * stylesheet and passes it configured and runtime parameters. It then builds a DOM that starts
 * from the dictionary or from a bare XMLROOT, uses Castor to marshal each executed object and the
 * menu under XMLROOT/DATA, and streams the transformation as an attachment. A single
 * ManagerResolver is shared by the transformer factory and every mapping load.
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

public class XLSOutput extends GeneralOutput {

	public XLSOutput() {
		super();
	}

	/**
	 * Splits on both slash and backslash and rejects any ".." segment. For example, "a/../b" gives
	 * a, .., b and returns false, while "q1/mes" returns true.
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

	public void sendResponse(ClassLoader cl,String logLevel, ServletContext srvCtx,HttpServletRequest request,HttpServletResponse response)
	throws ManagerException {

		response.setContentType( contentType );
		String ficheroXsl="";
		try {
			// Subdirectorio de salida opcional, tomado del request o de la sesion
                        String oput = ManagerUtilities.getParameter(request,"output");
			if (oput==null){oput=(String) request.getSession().getAttribute("output");}
			// A missing or rejected subdirectory collapses to "", so the path gets no extra level.
			// A valid "q1" becomes "/q1".
			if (oput==null || !isSubdirectory(oput)){oput = "";}
                        else {oput = "/"+oput;}
			String impFileName = ManagerUtilities.getActionParameter(request);
			// Caso normal: IdiomStruts/FileId/Output/Impresora.xsl
                        ficheroXsl = ManagerUtilities.getModuleParameter(request)+"/"+fileId + oput + "/" + impFileName +".xsl";
			// When the first path is not on the class path, it falls back to the path without the
			// subdirectory. The fallback is not checked here, so a missing file fails in
			// compilaXsl and ends in the ManagerException below.
			if (cl.getResource(ficheroXsl) == null) {
				// Caso en que no tengamos ficheros por idioma
				// IdiomStruts/FileId/Impresora.xsl
				ficheroXsl = ManagerUtilities.getModuleParameter(request)+"/"+fileId + "/" + ManagerUtilities.getActionParameter(request) + ".xsl";
			}
			
			
			//----------------------------------------------------------------
			// El resolver será común a Castor y al Transformer
			ManagerResolver mngRes = new ManagerResolver(cl);
			TransformerFactory tfactory = SAXTransformerFactory.newInstance();
			
			tfactory.setURIResolver(mngRes);

			Transformer transformer  = XMLUtil.compilaXsl(tfactory, cl.getResource(ficheroXsl));
			transformer.setOutputProperty("encoding","ISO-8859-1");
			
			// These four are set first. PARAM entries and the parameters table are applied
			// afterwards, so an entry with the same name is set later.
			transformer.setParameter("org-module",ManagerUtilities.getOrgModuleParameter(request));
			transformer.setParameter("org-action",ManagerUtilities.getOrgActionParameter(request));
			transformer.setParameter("module",ManagerUtilities.getModuleParameter(request));
			transformer.setParameter("action",ManagerUtilities.getActionParameter(request));


			// Se cargan todos los parametros que existan.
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
					// A null means every source, including VALUE, was absent, so the parameter is
					// skipped rather than set to null.
					if (value!=null){
						transformer.setParameter(key,value);
                                        }
				}
			}
			// The inherited parameters table is applied after the PARAM entries, so for a shared
			// key its value is the last one set.
			if (parameters!=null){
				Enumeration en=parameters.keys();
				while (en.hasMoreElements()){
					String key= (String)en.nextElement();
					String value= (String)parameters.get(key);
					if (value!=null)transformer.setParameter(key,value);
				}
			}
			// The transformation input starts as the dictionary for the current language when dic
			// is set, otherwise as a document holding only an empty XMLROOT.
			Document doc=null;
			if (dic!=null){
				doc = ManagerReader.readDictionaryModule(cl, request, dic.getLanguage());
			}
			else {
				doc = XMLUtil.createDocument();
				Element el =doc.createElement("XMLROOT");
				doc.appendChild(el);
			}
			// Se cargan todos los datos de los objetos ejecutados.
			int contk=0;
			// objetosEjecutados and modulosEjecutados are read in parallel: the k-th object is
			// marshalled with the mapping of the k-th module. If there are fewer modules than
			// objects, elementAt throws and the error is wrapped below.
			Enumeration en=objetosEjecutados.elements();
			while( en.hasMoreElements()){
				Object obj = en.nextElement();
				String modObj=(String)modulosEjecutados.elementAt(contk);
				doc = getXMLFrom(cl,mngRes,modObj,obj,doc);
				contk++;
			}
	 		// The menu data is marshalled with the current module's mapping. A "menu" request
	 		// parameter overrides the option and is stored back into the menu object. Otherwise
	 		// the object's own option is passed to the stylesheet.
	 		if (dataMenu!=null && dataMenu.getDatosMenu()!=null){
				// cargamos los datos del menu
				doc=getXMLFrom(cl,mngRes,ManagerUtilities.getModuleParameter(request),dataMenu.getDatosMenu(),doc);
				String value = ManagerUtilities.getParameter(request,"MENU".toLowerCase());
				if (value!=null){
					transformer.setParameter("MENU".toLowerCase(),value);
					dataMenu.getDatosMenu().setOption(value);
				}else{
					// cogemos la opcion del objeto menu si no la hemos recibido por request
					value = dataMenu.getDatosMenu().getOption();
					transformer.setParameter("MENU".toLowerCase(),value);
				}
			}
			// The download name comes from the action, e.g. action "print" gives "print.xls".
			String contentDisposition = "attachment; filename="+impFileName+".xls";
			if (contentDisposition != null) {
				response.setHeader("Content-Disposition", contentDisposition);
			}
			DOMSource xmlSource = new DOMSource(doc);

			// Generamos la salida
			StreamResult result = new StreamResult(response.getOutputStream());
			// The content type and Content-Disposition are set before this point, because the
			// transformation writes directly into the response stream.
			transformer.transform(xmlSource, result);
			return;
		}
		catch (ManagerException ex){ throw ex; } 
		catch (Exception ex) { throw new ManagerException("FOPOutput","El fichero xsl [" + ficheroXsl + "] no existe, o contiene errores.",ex); }
	}

	// Recibe el ManagerResolver ya creado en lugar de obtener uno nuevo
	public Mapping getMapping(ClassLoader cl, ManagerResolver mngRes,String module,Object obj) throws Exception {
		try {
			// The mapping uses the same resolver instance that serves the transformer, so entity
			// references in mapping files go through it too.
			Mapping m = new Mapping(cl);
			m.setEntityResolver(mngRes);
			m.loadMapping(ManagerReader.getMappingResource(cl,module));
			return m;
		}
		catch (Exception ex) {
			throw ex;
		}
	}
	// Recibe el ManagerResolver ya creado en lugar de obtener uno nuevo
	public Document getXMLFrom(ClassLoader cl, ManagerResolver mngRes,String module,Object obj,Document doc) throws Exception {
		// Ensures an XMLROOT/DATA path exists, creating whichever part is missing, then marshals
		// obj into DATA. Repeated calls add to the same DATA node, so objects accumulate in call
		// order.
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
			marshaller.setMapping(getMapping(cl,mngRes,module,obj));

			// El mapping es un XML
			marshaller.setMarshalAsDocument(true);

			// Hacer el marshal del objeto
			marshaller.marshal(obj);
			// Returns the document it was given, or a new one when doc was null, so callers must
			// keep using the returned reference.
			return doc;
		} catch (Exception e) {
			// Any failure, including loading the mapping, is rethrown as a plain Exception whose
			// message is "CastorXML: " plus the cause's text.
			throw new Exception( "CastorXML: " + e);
		}
	}
}
