/*
 * Renders a servlet response by running an XSL stylesheet over an XML document built from executed
 * objects, then either streams the result as SVG or rasterizes it to PNG, TIFF or JPEG with Batik.
 * sendResponse first resolves the stylesheet path from the module, fileId, an optional output
 * folder and the action. It then sets stylesheet parameters from request data, from the PARAM
 * entries of the inherited `file` node and from `parameters`. Next it builds the input document,
 * marshalling each executed object with Castor into XMLROOT/DATA through getXMLFrom and
 * getMapping. For raster output, svgCloneDocument and clonarNodo copy the transformed tree into a
 * Batik SVG DOM before transcoding.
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

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SVGOutput extends GeneralOutput
{
    public void sendResponse(ClassLoader cl, String logLevel, ServletContext srvCtx, HttpServletRequest request, HttpServletResponse response) throws ManagerException
    {
         response.setContentType(contentType);
         String ficheroXsl = "";
         try
         {
             //Obtenemos el fichero xsl de transformacion
             String oput = ManagerUtilities.getParameter(request,"output");
             // The request parameter "output" wins over the session attribute of the same name; a
             // value such as "x" becomes the path segment "/x", and no value adds nothing.
             if(oput==null)
                oput = (String)request.getSession().getAttribute("output");
             if(oput==null)
                oput = "";
             else
                oput = "/"+oput;
             // Example: module "m", fileId "f", output "x" and action "list" give
             // "m/f/x/list.xsl".
             ficheroXsl = ManagerUtilities.getModuleParameter(request)+"/"+fileId+oput+"/"+ManagerUtilities.getActionParameter(request)+".xsl";
             // Any ".." segment aborts the request; the generic catch below turns this into a
             // ManagerException that names the rejected path.
             if (hasParentSegment(ficheroXsl))
                  throw new IllegalArgumentException(ficheroXsl);
             // The existence test goes through the class loader, which also loads the stylesheet
             // itself. A missing file drops the output folder:
             // "m/f/list.xsl".
             if (cl.getResource(ficheroXsl)==null)
                  ficheroXsl = ManagerUtilities.getModuleParameter(request)+"/"+fileId+"/"+ManagerUtilities.getActionParameter(request)+".xsl";

             TransformerFactory tfactory = SAXTransformerFactory.newInstance();
             // Imports and includes in the stylesheet are resolved through a ManagerResolver built
             // on the same class loader that supplies the stylesheet.
             tfactory.setURIResolver(new ManagerResolver(cl));
             Transformer transformer = XMLUtil.compilaXsl(tfactory, cl.getResource(ficheroXsl));

             // These output properties only matter when the result is serialized, as on the SVG
             // path; a DOMResult ignores them.
             transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
             transformer.setOutputProperty(OutputKeys.METHOD, "html");
             transformer.setParameter("org-module",ManagerUtilities.getOrgModuleParameter(request));
             transformer.setParameter("org-action",ManagerUtilities.getOrgActionParameter(request));
             transformer.setParameter("module",ManagerUtilities.getModuleParameter(request));
             transformer.setParameter("action",ManagerUtilities.getActionParameter(request));






             transformer.setParameter("servlet", request.getContextPath() + request.getServletPath());
             // Each PARAM takes its value by its FROM order, falling back to its VALUE attribute.
             // Example: FROM="REQUEST/SESSION", no request parameter and a session value "es" give
             // "es". A missing or unknown FROM uses VALUE directly. A null outcome sets nothing,
             // so the stylesheet default stays.
             NodeList params = XMLUtil.selectNodes(file,"PARAM");
             if (params!=null)
             {
                for (int k=0;k<params.getLength();k++)
                {
                    Node par = params.item(k);
                    String key = XMLUtil.getAttributeValue(par,"NAME");
                    String from = XMLUtil.getAttributeValue(par,"FROM");
                    String value="";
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
                    if (value!=null)
                        transformer.setParameter(key,value);
                }
             }
             // These are set after the PARAM entries, so a key present in both ends up with the
             // value from parameters.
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
             // With a dictionary the marshalled data is added to the document read for its
             // language; otherwise it goes into an empty XMLROOT.
             if (dic!=null)
                doc = ManagerReader.readDictionaryModule(cl, request, dic.getLanguage());
             else
             {
                 doc = XMLUtil.createDocument();
                 Element el = doc.createElement("XMLROOT");
                 doc.appendChild(el);
             }
             // contk walks modulosEjecutados in step with objetosEjecutados, so both must hold
             // entries in the same order, with one module per object.
             int contk = 0;
             for(Enumeration en = objetosEjecutados.elements();en.hasMoreElements();)
             {
                Object obj = en.nextElement();
                String modObj =  (String)modulosEjecutados.elementAt(contk);

                doc = getXMLFrom(cl, modObj, obj, doc);
                contk++;
             }

            // Menu data is marshalled with the current request module's mapping. A "menu" request
            // parameter is passed to the stylesheet and stored as the menu option; without one,
            // the stored option is passed instead.
            if(dataMenu!=null&&dataMenu.getDatosMenu()!=null)
            {
               doc = getXMLFrom(cl, ManagerUtilities.getModuleParameter(request), dataMenu.getDatosMenu(), doc);
               String value = ManagerUtilities.getParameter(request,"MENU".toLowerCase());
               if (value!=null)
               {
                  transformer.setParameter("MENU".toLowerCase(),value);
                  dataMenu.getDatosMenu().setOption(value);
               }
                else
               {
                  value = dataMenu.getDatosMenu().getOption();
                  transformer.setParameter("MENU".toLowerCase(),value);
               }
            }


            // SVG is serialized straight to the response stream, so no DOM copy or transcoding is
            // needed.
            if(contentType.equals("image/svg+xml"))
            {
                DOMSource xmlSource = new DOMSource(doc);
                StreamResult result = new StreamResult(response.getOutputStream());
                transformer.transform(xmlSource, result);
                return;
            }
            else
            {
                DOMSource xmlSource = new DOMSource(doc);
                DOMResult result = new DOMResult();
                // With no node supplied, DOMResult receives a new Document, which the cast on the
                // transcoder input relies on.
                transformer.transform(xmlSource, result);

                // Only image/png and image/tiff pick their own transcoders; any other content
                // type, including image/jpeg, falls back to JPEG at quality 0.8.
                ImageTranscoder t = null;
                if(contentType.equals("image/png"))
                            t = new PNGTranscoder();
                if(contentType.equals("image/tiff"))
                            t = new TIFFTranscoder();
                if(t==null)
                {
                            t = new JPEGTranscoder();

                            t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(.8));
                }
                // The transformed tree is rebuilt through Batik's SVG DOM implementation, so the
                // transcoder receives a document of Batik's own kind.
                TranscoderInput input = new TranscoderInput(svgCloneDocument((Document)result.getNode()));

            // Save the image.

                TranscoderOutput output = new TranscoderOutput(response.getOutputStream());

                t.transcode(input, output);

            // Flush and close stream.
                response.getOutputStream().flush();
                // Closing the output stream ends the response body once the image is written.
                response.getOutputStream().close();
             }
         }
         catch(ManagerException ex)
         {
              // A ManagerException passes through unchanged, so failures from getXMLFrom keep
              // their own message.
              throw(ex);
         }
         catch(Exception ex)
         {
              // Every other failure, including the rejected path, a stylesheet error or a
              // transcoding error, is reported with the stylesheet path.
              throw(new ManagerException("SVGOutput","El fichero xsl ["+ficheroXsl+"] no existe, o contiene errores.",ex));
         }
    }

        /**
         * Splits on both slash and backslash and matches whole segments only: "m/../a.xsl" is
         * rejected, while "m/..x/a.xsl" passes because its segment is "..x".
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
         * Builds a new document whose root is an svg element in the SVG namespace. The first child
         * of doc supplies the attributes and children of that root, so that child's own element
         * name is not kept.
         */
        public Document svgCloneDocument(Document doc)
        {
            // Copy the transformed tree into a new SVG DOM document for Batik
        	DOMImplementation impl = SVGDOMImplementation.getDOMImplementation();
    		Document document = impl.createDocument(
    				"http://www.w3.org/2000/svg", "svg", null);
    		Element root = document.getDocumentElement();
    		Node n = doc.getFirstChild();
    		clonarNodo(document,n,root);

            return document;
        }

        /**
         * Copies attributes with their namespaces under their node names. Comments are dropped, and
         * text and CDATA are copied as they are. Every other node becomes an SVG-namespace element
         * with the same name and is copied recursively.
         */
        public void clonarNodo(Document doc, Node n, Element e)
        {
            // n is read as an element: its attribute map is used without a null check, and each
            // attribute keeps its namespace and qualified name.
            int at = n.getAttributes().getLength();
            for(int k=0;k<at;k++)
                e.setAttributeNS(n.getAttributes().item(k).getNamespaceURI(), n.getAttributes().item(k).getNodeName(),n.getAttributes().item(k).getNodeValue());
            int nl = n.getChildNodes().getLength();
            for(int k=0;k<nl;k++)
            {
               Node nod = n.getChildNodes().item(k);
               if(nod.getNodeType()!=Node.COMMENT_NODE)
               {
                   if(nod.getNodeType()==Node.CDATA_SECTION_NODE)
                        e.appendChild(doc.createCDATASection(nod.getNodeValue()));
                   else
                   if(nod.getNodeType()==Node.TEXT_NODE)
                       e.appendChild(doc.createTextNode(nod.getNodeValue()));
                   else
                   {
                        // Child elements are always placed in the SVG namespace whatever their
                        // source namespace; any prefix survives inside the node name. Recursion
                        // depth equals the depth of the tree.
                        Element e1 = doc.createElementNS("http://www.w3.org/2000/svg", nod.getNodeName());
                        e.appendChild(e1);
                        clonarNodo(doc,nod,e1);
                    }
                }
            }
        }

    /**
     * Loads the Castor mapping resource that ManagerReader gives for the module; DTDs and entities
     * in it are resolved through the class loader. Any failure is rethrown unchanged.
     */
    public Mapping getMapping(ClassLoader cl, String module, Object obj) throws Exception
    {
        try
        {
           Mapping m = new Mapping(cl);
           m.setEntityResolver(new ManagerResolver(cl));
           m.loadMapping(ManagerReader.getMappingResource(cl, module));
           return m;
        }
        catch(Exception ex)
        {  throw ex;  }
    }

    /**
     * Ensures an XMLROOT/DATA pair exists and marshals obj beneath DATA. A null doc gets a new
     * XMLROOT/DATA, an XMLROOT without DATA gets DATA appended, and a document with no XMLROOT
     * gets both. Any error, including one from getMapping, is wrapped in a ManagerException whose
     * message carries the cause.
     */
    public Document getXMLFrom(ClassLoader cl, String module, Object obj, Document doc) throws Exception
    {
        try
        {
             Node node = null;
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
                    raiz = doc.createElement("XMLROOT");
                    doc.appendChild(raiz);
                    node = doc.createElement("DATA");
                    raiz.appendChild(node);
                 }
             }
             // Marshalling appends under the existing DATA node, so repeated calls on one document
             // place each object side by side in call order.
             Marshaller marshaller = new Marshaller(node) ;
             marshaller.setMapping(getMapping(cl,module,obj));
             marshaller.setMarshalAsDocument(true);
             marshaller.marshal(obj);
             return doc;
        }
        catch(Exception e)
        { throw new ManagerException(new Exception("CastorXML: Error en el mapping "+e));  }
    }

}
