/*
 * Answers a request in two XSLT passes. sendResponse picks the action's stylesheet from module,
 * fileId, an optional output folder and action. It feeds that stylesheet parameters from the PARAM
 * entries of file and from parameters, then transforms an XMLROOT tree holding the dictionary, the
 * marshalled executed objects and the menu data into a DOM tree. That tree then runs through the
 * XFORMS_XSL template, whose output goes straight to the response stream. getXMLFrom builds or
 * reuses XMLROOT/DATA and marshals each object into it with the Castor mapping that getMapping
 * loads for a module.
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
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Two passes: the action's stylesheet builds an intermediate tree, then the fixed xforms.xsl
 * template turns that tree into the response.
 */
public class XFORMSOutput extends GeneralOutput
{
    /**
     * A class-loader resource path, read on every request.
     */
    public static String XFORMS_XSL = "telrotec/frameweb/xml/templates/xforms.xsl";

    /**
     * Order matters: every parameter is set on the first transformer before it runs, and the input
     * tree is complete before the first transform. The second transformer sees only the first
     * pass's result.
     */
    public void sendResponse(ClassLoader cl, String logLevel, ServletContext srvCtx, HttpServletRequest request, HttpServletResponse response) throws ManagerException
    {
         // Set before any work, so the response already carries the type when a later step throws.
         response.setContentType(contentType);
         String ficheroXsl = "";
         String ficheroXForms = "";
         try
         {
             //Obtenermos el fichero xsl de transformacion
             String oput = ManagerUtilities.getParameter(request,"output");
             // The output folder comes from the request parameter, then from the session
             // attribute. "print" becomes "/print", and absence gives an empty string.
             if(oput==null)
                oput = (String)request.getSession().getAttribute("output");
             if(oput==null)
                oput = "";
             else
                oput = "/"+oput;

             // Both names share the same folder, so both are checked for "..". The exception
             // message carries only the .xsl path.
             ficheroXsl = ManagerUtilities.getModuleParameter(request)+"/"+fileId+oput+"/"+ManagerUtilities.getActionParameter(request)+".xsl";
             ficheroXForms = ManagerUtilities.getModuleParameter(request)+"/"+fileId+oput+"/"+ManagerUtilities.getActionParameter(request)+".xform";
             // The IllegalArgumentException is caught by the generic handler below and wrapped in
             // a ManagerException.
             if (hasParentSegment(ficheroXsl) || hasParentSegment(ficheroXForms))
                  throw new IllegalArgumentException(ficheroXsl);

             // Only the .xsl file decides the fallback. The .xform name drops its output folder
             // along with it.
             if (cl.getResource(ficheroXsl) == null)
             {
                  // With module m, fileId f, output print and action list, a missing
                  // m/f/print/list.xsl falls back to m/f/list.xsl, and the .xform name becomes
                  // m/f/list.xform.
                  ficheroXsl = ManagerUtilities.getModuleParameter(request)+"/"+fileId+"/"+ManagerUtilities.getActionParameter(request)+".xsl";
                  ficheroXForms = ManagerUtilities.getModuleParameter(request)+"/"+fileId+"/"+ManagerUtilities.getActionParameter(request)+".xform";
             }
             TransformerFactory tfactory = SAXTransformerFactory.newInstance();
             // Includes and imports in both stylesheets resolve through the class loader, since
             // this same factory also compiles the second template.
             tfactory.setURIResolver(new ManagerResolver(cl));
             // getResource returns null for a missing file. The resulting failure lands in the
             // generic catch as "does not exist or contains errors".
             Transformer transformer = XMLUtil.compilaXsl(tfactory, cl.getResource(ficheroXsl));
             // The first pass writes a DOMResult, so this property is not used to serialize
             // anything there. The response bytes are encoded by transformer2.
             transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");

             // These request-derived values are set first, so a PARAM entry or parameters key with
             // the same name replaces them.
             transformer.setParameter("org-module",ManagerUtilities.getOrgModuleParameter(request));
             transformer.setParameter("org-action",ManagerUtilities.getOrgActionParameter(request));
             transformer.setParameter("module",ManagerUtilities.getModuleParameter(request));
             transformer.setParameter("action",ManagerUtilities.getActionParameter(request));
             // Only the servlet path is passed here, without the context path.
             transformer.setParameter("servlet", request.getServletPath());
             // Each PARAM names a parameter and where to look for it. FROM picks request, session
             // or both in the stated order, and VALUE is the fallback at the end.
             NodeList params = XMLUtil.selectNodes(file,"PARAM");
             if (params!=null)
             {
                for (int k=0;k<params.getLength();k++)
                {
                    Node par = params.item(k);
                    String key = XMLUtil.getAttributeValue(par,"NAME");
                    String from = XMLUtil.getAttributeValue(par,"FROM");
                    String value="";
                    // A missing FROM, or an unrecognised one reaching the final else, uses VALUE
                    // alone.
                    if (from==null)
                        value = XMLUtil.getAttributeValue(par,"VALUE");
                    else if (from.equals("REQUEST"))
                    {
                        value = ManagerUtilities.getParameter(request, key);
                        if (value==null)
                            value = XMLUtil.getAttributeValue(par,"VALUE");
                    }
                    else if (from.equals("SESSION"))
                    {
                        value = (String)request.getSession().getAttribute(key);
                        if (value==null)
                            value = XMLUtil.getAttributeValue(par,"VALUE");
                    }
                    else if (from.equals("REQUEST/SESSION"))
                    {
                        // REQUEST/SESSION looks at the request first, then the session, then
                        // VALUE. SESSION/REQUEST below swaps the first two.
                        value = ManagerUtilities.getParameter(request, key);
                        if (value==null)
                            value = (String)request.getSession().getAttribute(key);
                        if (value==null)
                            value = XMLUtil.getAttributeValue(par,"VALUE");
                    }
                    else if (from.equals("SESSION/REQUEST"))
                    {
                        value = (String)request.getSession().getAttribute(key);
                        if (value==null)
                            value = ManagerUtilities.getParameter(request, key);
                        if (value==null)
                            value = XMLUtil.getAttributeValue(par,"VALUE");
                    }
                    else
                        value = XMLUtil.getAttributeValue(par,"VALUE");
                    // When every source is null the parameter is not set, so any earlier value for
                    // that key stays.
                    if (value!=null)
                        transformer.setParameter(key,value);
                }
             }
             // Set after the PARAM entries, so a key present in both ends up with the value from
             // parameters. Null values are skipped.
             if (parameters!=null)
                {
                    Enumeration en = parameters.keys();
                    while(en.hasMoreElements())
                    {
                        String key = (String)en.nextElement();
                        String value = (String)parameters.get(key);
                        if (value!=null)
                            transformer.setParameter(key,value);
                     }
                }

             //Creamos el fichero xml intermedio
             Document doc = null;
             // The base tree is the dictionary for the current language when dic is set. Otherwise
             // it is a document holding only an empty XMLROOT.
             if (dic!=null)
                doc = ManagerReader.readDictionaryModule(cl,request, dic.getLanguage());
             else
             {
                 doc = XMLUtil.createDocument();
                 Element el = doc.createElement("XMLROOT");
                 doc.appendChild(el);
             }
             // Every object is marshalled with the current module's mapping.
             for(Enumeration en = objetosEjecutados.elements();en.hasMoreElements();)
             {
                Object obj = en.nextElement();
                // Each call appends under the same XMLROOT/DATA, so objects accumulate there in
                // enumeration order.
                doc = getXMLFrom(cl,ManagerUtilities.getModuleParameter(request), obj, doc);
             }

            // Menu data goes after the executed objects. No "menu" parameter is set in this
            // output.
            if(dataMenu!=null)
               doc = getXMLFrom(cl,ManagerUtilities.getModuleParameter(request), dataMenu.getDatosMenu(), doc);

            DOMSource xmlSource = new DOMSource(doc);
            // A DOMResult with no preset node receives a new Document from the transformer, and
            // that Document is what getNode returns below.
            DOMResult result = new DOMResult();
            // The first pass stays in memory as a DOM tree, so it can feed the second template.
            transformer.transform(xmlSource, result);

            // Ejecutamos el fichero de generación de xforms a traves de otra plantilla
            Transformer transformer2 = XMLUtil.compilaXsl(tfactory, cl.getResource(XFORMS_XSL));
            // This encoding applies to the bytes actually written to the response.
            transformer2.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            // The second pass serializes straight into the response output stream.
            StreamResult result2 = new StreamResult(response.getOutputStream());

            // The second pass receives only these five fixed parameters. It gets neither the PARAM
            // entries nor the parameters.
            transformer2.setParameter("org-module",ManagerUtilities.getOrgModuleParameter(request));
            transformer2.setParameter("org-action",ManagerUtilities.getOrgActionParameter(request));
            transformer2.setParameter("module",ManagerUtilities.getModuleParameter(request));
            transformer2.setParameter("action",ManagerUtilities.getActionParameter(request));
            transformer2.setParameter("servlet", request.getServletPath());

            // The root of the first result is the input. The response stream is left open.
            transformer2.transform(new DOMSource(result.getNode().getFirstChild()), result2);

         }
         catch(ManagerException ex)
         {
              // It is already a ManagerException, so it passes through without another wrap.
              throw(ex);
         }
         catch(Exception ex)
         {
              // A plain Exception from getXMLFrom also arrives here, so it is reported as a
              // stylesheet error.
              throw(new ManagerException("XFORMSOutput","El fichero xsl ["+ficheroXsl+"] no existe, o contiene errores.",ex));
         }
    }

    /**
     * Splits on either slash and compares whole segments only. "a/../b" and "a\..\b" give true,
     * while "a/..b" gives false.
     */
    private static boolean hasParentSegment(String path)
    {
        String[] segs = path.split("[/\\\\]");
        for (int k=0;k<segs.length;k++)
            if (segs[k].equals(".."))
                return true;
        return false;
    }

    /**
     * Loads the Castor mapping resource for module through the given class loader. Any failure
     * propagates unchanged to the caller.
     */
    public Mapping getMapping(ClassLoader cl, String module, Object obj) throws Exception
    {
        try
        {
           Mapping m = new Mapping(cl);
           // Entities referenced inside the mapping file resolve through the same class loader.
           m.setEntityResolver(new ManagerResolver(cl));
           m.loadMapping(ManagerReader.getMappingResource(cl, module));
           return m;
        }
        catch(Exception ex)
        {  throw ex;  }
    }

    /**
     * Builds XMLROOT/DATA the same way and marshals obj into DATA. Failures leave as a plain
     * Exception carrying the message text only.
     */
    public Document getXMLFrom(ClassLoader cl, String module, Object obj, Document doc) throws Exception
    {
        try
        {
             Node node = null;
             // With no document yet, a fresh XMLROOT with an empty DATA child is built.
             if (doc==null)
             {
                doc = XMLUtil.createDocument();
                Element el = doc.createElement("XMLROOT");
                doc.appendChild(el);
                node = doc.createElement("DATA");
                el.appendChild(node);
             }
             else
             {
                 // An existing XMLROOT is reused. DATA is created under it only when absent, so
                 // later objects join the same node.
                 Node raiz = XMLUtil.selectSingleNode(doc,"XMLROOT");
                 if (raiz!=null)
                 {
                    node = XMLUtil.selectSingleNode(raiz,"DATA");
                    if (node==null)
                    {
                        node = doc.createElement("DATA");
                        raiz.appendChild(node);
                    }
                 }
                 else
                 {
                    // Without an XMLROOT, one is appended as a new child of the document itself.
                    raiz = doc.createElement("XMLROOT");
                    doc.appendChild(raiz);
                    node = doc.createElement("DATA");
                    raiz.appendChild(node);
                 }
             }
             // The marshaller writes obj's XML as children of DATA, using the mapping loaded for
             // module.
             Marshaller marshaller = new Marshaller(node) ;
             marshaller.setMapping(getMapping(cl,module,obj));
             marshaller.setMarshalAsDocument(true);
             marshaller.marshal(obj);
             // A non-null document passed in is returned as the same object, so callers can keep
             // reassigning it.
             return doc;
        }
        catch(Exception e)
        { throw new Exception("CastorXML: "+e);  }
    }
}
