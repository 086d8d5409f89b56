/*
 * Static helpers for XML work: building and parsing DOM documents, finding elements by tag and
 * attribute, applying XSL stylesheets loaded through a class loader, rendering XSL-FO through FOP
 * into a servlet response, unmarshalling nodes with Castor mappings, and writing documents out as
 * ISO-8859-1 text. mezclaDoc and mezclaFop both compile their stylesheet through compilaXsl with a
 * factory whose URI resolver is built on the same class loader. mezclaFop transforms into a DOM
 * and hands it to renderFop, which serializes it with printDocument before FOP renders. The only
 * shared state is the ENCODING constant.
 */
package telrotec.frameweb.xml;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.manager.ManagerReader;
import telrotec.frameweb.manager.ManagerResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**Clase utlidades xml**/

public class XMLUtil
{
	/**************************************************
	*  Codificacion usada en las salidas XML
	**************************************************/
	public static final String ENCODING = "ISO-8859-1";

	/**************************************************
	* Create a new Document
	**************************************************/
	public static Document createDocument() throws Exception
     {
     		// A new factory is created on every call with default settings, so the builder is
     		// neither validating nor namespace-aware and nothing is cached between calls.
     		DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
          DocumentBuilder db = df.newDocumentBuilder();
          return (db.newDocument());
     }

	/**************************************************
	*  parse
	**************************************************/
	public static Document parse(InputStream in) throws Exception
	{
	     // Same default builder as createDocument; parse errors and I/O errors propagate to the
	     // caller unchanged.
	     DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
          return(db.parse(in));
	}

	public static Document parse(InputStream in, EntityResolver rsv) 
			throws Exception
	{
	     DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		// The resolver is installed before parsing so that external entities and DTDs referenced
		// by the input are looked up through it.
		db.setEntityResolver(rsv);
          return(db.parse(in));
	}

     /**
      * Obtiene un nodo a partir de su tag y un atributo como parámetro.
      **/
     public static Node selectSingleNode(Document doc, String name,
     									String att, String id)
     {
          // getElementsByTagName walks all descendants in document order, so the first match wins:
          // with two elements whose att equals id, the earlier one is returned. Elements lacking
          // the attribute yield null from getAttributeValue and are skipped.
          NodeList nl = doc.getElementsByTagName(name);
          if (nl == null) return(null);
          for (int k = 0; k < nl.getLength();k++)
          {
               Node n = nl.item(k);
               String value = getAttributeValue(n,att);
               if (value != null && value.equals(id))     return(n);
          }
          return(null);
     }

     /***************************************************
     *  Obtiene el primer nodo a partir de su tag.
     ************************************************* **/
     public static Node selectSingleNode(Document doc, String name)
     {
          NodeList nl = doc.getElementsByTagName(name);
          if (nl == null) return(null);
          // item(0) on an empty list returns null, so a tag with no occurrences gives null.
          return(nl.item(0));
     }

   /******************************************************
     * Obtiene el primer nodo descendiente a partir de su tag.
     ****************************************************** **/
     public static Node selectSingleNode(Node node, String name)
     {
          // The cast requires an Element, so any other node type throws ClassCastException. Only
          // descendants are searched, never the node itself.
          NodeList nl = ((Element)node).getElementsByTagName(name);
          if (nl == null) return(null);
          return(nl.item(0));
     }

     public static Node selectSingleNode(Node node, String name,
     									String att, String id)
     {
          // Same matching rule as the Document version, but limited to descendants of node.
          NodeList nl = ((Element)node).getElementsByTagName(name);
          if (nl == null) return(null);
          for (int k = 0; k < nl.getLength();k++)
          {
               Node n = nl.item(k);
               String value = getAttributeValue(n,att);
               if (value != null && value.equals(id))     return(n);
          }
          return(null);
     }

     public static NodeList selectNodes(Node node, String name)
     {
          // Returns the live list from the element, so later changes to the subtree show up in it.
          return(((Element)node).getElementsByTagName(name));
     }

     public static String getAttributeValue(Node n, String att)
     {
          try
          {
               // A missing attribute, a node without attributes or a null node all end in an
               // exception here, which is turned into a null return.
               return(n.getAttributes().getNamedItem(att).getNodeValue());
          }
          catch(Exception e)
          {
               return(null);
          }
     }

     public static String max(NodeList nl)
     {
          // The running maximum starts at 0, so an empty list or one holding only negative numbers
          // yields "0.0"; values "2.5", "7" and "-1" give "7.0". Nodes must carry a value, such as
          // attribute or text nodes: element nodes give null and parseDouble then throws, as does
          // non-numeric text.
          double max = 0;
          if (nl == null) return(""+max);
          for (int k = 0; k < nl.getLength();k++)
          {
               Node n = nl.item(k);
               double s = Double.parseDouble( n.getNodeValue());
               if (s > max) max = s;
          }
          return(""+max);
     }

     /*****************************************************************************
     *  UTILIDADES PARA REALIZAR MEZCLAS
     ***************************************************************************** **/

     /**
      * Compila la hoja de estilo de la URL con la factoría dada y cierra su flujo, también si falla.
      * Una URL nula (recurso inexistente) da NullPointerException.
      */
     public static Transformer compilaXsl(TransformerFactory tfactory, URL xsl) throws Exception
     {
     	InputStream in = xsl.openStream();
     	try { return tfactory.newTransformer(new SAXSource(new InputSource(in))); } finally { in.close(); }
     }

     public static void mezclaDoc(ClassLoader cl, Document xml, String ficheroXsl,
     								Hashtable h, OutputStream out)
     			throws ManagerException
     {
     	try
     	{
     		// The resolver is set on the factory before compiling so imports and includes inside
     		// the stylesheet are resolved through ManagerResolver on the same class loader.
     		TransformerFactory tfactory = SAXTransformerFactory.newInstance();
     		tfactory.setURIResolver(new ManagerResolver(cl));
     		// cargamos el XSL

     		Transformer transformer = compilaXsl(tfactory, cl.getResource(ficheroXsl));
     		// Forces ISO-8859-1 output regardless of the encoding declared in the stylesheet.
     		transformer.setOutputProperty( OutputKeys.ENCODING, ENCODING);
     		// Procesamos los parametros
               if (h != null)
               {
               	// Each Hashtable entry becomes a stylesheet parameter; a null table means none. A
               	// non-String key makes the cast fail, which ends up wrapped as ManagerException.
               	Enumeration en = h.keys();
               	while (en.hasMoreElements())
               	{
               		String key = (String)en.nextElement();
               		transformer.setParameter(key,h.get(key));
               	}
               }
               // Get the input DOM to transform.
               DOMSource xmlSource = new DOMSource(xml);
               // Prepare the output stream
               StreamResult result = new StreamResult(out);

               // Finally, process the stylesheet.
               transformer.transform(xmlSource, result);
     	}
     	catch(Exception ex)
     	{
     		// Every failure, whether a missing resource, a compile error or a transform error, is
     		// reported with the same message naming the file, keeping the cause.
     		throw new ManagerException("XMLUtil", "El fichero xsl ["+
     							ficheroXsl + "] no existe, o contiene errores.",ex);
     	}
     }

     public static void mezclaFop(ClassLoader cl, Document xml, String ficheroXsl,
     		Hashtable h, HttpServletResponse response, String contentType,
     		String impFileName) throws ManagerException
     {
     	try
     	{
     		// Same stylesheet setup as mezclaDoc, but the result is kept in memory as a DOM,
     		// expected to be XSL-FO, for renderFop.
     		TransformerFactory tfactory = SAXTransformerFactory.newInstance();
     		tfactory.setURIResolver(new ManagerResolver(cl));
     		// cargamos el XSL
     		Transformer transformer = compilaXsl(tfactory, cl.getResource(ficheroXsl));
     		transformer.setOutputProperty( OutputKeys.ENCODING, ENCODING);
     		// Procesamos los parametros
               if (h != null)
               {
               	Enumeration en = h.keys();
               	while (en.hasMoreElements())
               	{
               		String key = (String)en.nextElement();
               		transformer.setParameter(key,h.get(key));
               	}
               }
               // Get the input DOM to transform.
               DOMSource xmlSource = new DOMSource(xml);

               // Prepare the output DOM
               DOMResult result = new DOMResult();
               // Finally, process the stylesheet.
               transformer.transform(xmlSource, result);

               // A DOMResult created without a node receives a new Document from the transformer,
               // which is what makes this cast hold.
               renderFop((Document)result.getNode(), response,
               						contentType, impFileName);

     	}
     	catch(Exception ex)
     	{
     		// The exception text goes to standard output before being wrapped.
     		System.out.println(""+ex);
     		throw new ManagerException("XMLUtil", "El fichero xsl ["+
     							ficheroXsl + "] no existe, o contiene errores.",ex);
     	}
     }

	public static void renderFop(Document doc,
	           HttpServletResponse response, String contentType,
	           		String impFileName) throws ManagerException
	{
	     try
	     {
	          // PDF is the default: an unrecognised contentType still renders PDF but sends no
	          // Content-Disposition header. For example, "image/svg" with impFileName "informe"
	          // gives "attachment; filename=informe.svg". A null contentType throws and is wrapped
	          // as ManagerException.
	          int render = Driver.RENDER_PDF;
	          String contentDisposition = null;
	          if (contentType.equals("application/pdf"))
	          {
	               render = Driver.RENDER_PDF;
	               contentDisposition =  "attachment; filename="
	               						+ impFileName + ".pdf";
	          }
	          else
	          if (contentType.equals("application/postscript"))
	          {
	               render = Driver.RENDER_PS;
	               contentDisposition =  "attachment; filename="
	               						+ impFileName + ".ps";
	          }
	          else
	          if (contentType.equals("image/svg"))
	          {
	               render = Driver.RENDER_SVG;
	               contentDisposition =  "attachment; filename="
	               						+ impFileName + ".svg";
	          }
	          else
	          if (contentType.equals("text/plain"))
	          {
	               render = Driver.RENDER_TXT;
	               contentDisposition =  "attachment; filename="
	               						+ impFileName + ".txt";
	          }
	          // The header is set before the response stream is obtained and written, since
	          // headers cannot change once output is committed.
	          if (contentDisposition != null)
	          {
	          	response.setHeader("Content-Disposition",contentDisposition);
	          }

	          // The document is serialized into memory as indented ISO-8859-1 XML to give the
	          // driver a byte-based input source.
	          ByteArrayOutputStream out = new ByteArrayOutputStream();
	          // Imprimimos los datos en un ByteArrayOutputStream
	          printDocument(doc,out);
	          // Creamos el driver de FOP
	          Driver driver = new Driver();
	          // The disabled level keeps FOP from writing its log messages to the console.
	          driver.setLogger(new ConsoleLogger(ConsoleLogger.LEVEL_DISABLED));
	          // Renderizamos
	          driver.setRenderer(render);
	          // Asignamos el InputSource
	          driver.setInputSource( new InputSource(
	          							new ByteArrayInputStream(out.toByteArray())));
	          // Obtenemos el cauce de salida de la respuesta
	          driver.setOutputStream(response.getOutputStream());
	          // realizamos el render
	          driver.render(doc);
	     }
	     catch (Exception ex)
	     {
	          // Any failure in serializing, rendering or writing the response is wrapped with a
	          // generic message and the cause.
	          throw new  ManagerException("XMLUtil", "Error en renderizado.",ex);
	     }
	}

     public static Mapping getMapping(ClassLoader cl,ManagerResolver mngRes,
     													String  module) throws Exception
     {
          try
          {
               // The class loader lets the mapping find mapped classes; the resolver is set before
               // loadMapping so entity references in the mapping file resolve through mngRes.
               Mapping m = new Mapping(cl);
               m.setEntityResolver(mngRes);
               m.loadMapping( ManagerReader.getMappingResource(cl,module));
               return(m);
          }
          catch(Exception ex)
          {
               // Rethrowing unchanged means callers see the original exception type.
               throw ex;
          }
     }

     public static Object getObjectFromXML(ClassLoader cl,
     	     ManagerResolver mngRes, String module, Node nod)throws  ManagerException
     {
          // obtenemos mediante unmarshall el object.
          Object obj = null;
          try
          {
               // A new unmarshaller and mapping are built on each call, so the module's mapping
               // file is read again every time; the class loader is used to create the target
               // objects.
               Unmarshaller unmarshaller = new Unmarshaller();
               unmarshaller.setMapping(getMapping(cl,mngRes,module));
               unmarshaller.setClassLoader(cl);
               obj = unmarshaller.unmarshal(nod);
               return(obj);
          }
          catch(Exception e)
          {
               // The message includes the exception text and the cause is attached.
               throw  new ManagerException("XMLUtil",
               	"Error en la Obtención de Datos del Menu: "+e,e);
          }
     }

     /*****************************************************
     * UTILIDADES PARA IMPRIMIR Y GRABAR UN FICHERO XML
     ***************************************************** **/
     public static void printDocument(Document doc, OutputStream out)throws Exception
     {
          // creamos el formateador serie.
          TransformerFactory xformerFactory = 
          							TransformerFactory.newInstance();
          // A transformer created without a stylesheet copies the DOM unchanged, here indented, in
          // ISO-8859-1 and with the xml method, so an XML declaration is written.
          Transformer xformer = xformerFactory.newTransformer();
          xformer.setOutputProperty(OutputKeys.INDENT, "yes");
          xformer.setOutputProperty( OutputKeys.ENCODING, ENCODING);
          xformer.setOutputProperty(OutputKeys.METHOD, "xml");
          StreamResult output= new StreamResult(out);
          DOMSource source = new DOMSource(doc);
          xformer.transform(source, output);
     }

     public static void saveDocument(Document doc, OutputStream out)
     												throws Exception
     {
          // creamos el formateador serie.
          OutputFormat format = new OutputFormat(doc);
          // The Xerces serializer wraps lines at 65 characters and indents by two spaces.
          format.setLineWidth(65);
          format.setIndenting(true);
          format.setIndent(2);
          format.setEncoding(ENCODING);
          format.setMethod("xml");
          StringWriter sw = new StringWriter();
          XMLSerializer serializer = new XMLSerializer(sw, format);
          serializer.serialize(doc);
          String xmlString = sw.toString();
          //Eliminamos declaraciones repetidas
          int xmli = xmlString.indexOf("<?xml");
          if (xmli >= 0)
          {
          	int xmld = xmlString.indexOf("<?xml",xmli+1);
          	if (xmld > 0)
          	{
          		int fin = xmlString.indexOf("?>",xmld);
          		xmlString =  xmlString.substring(0,xmld) + 
          							xmlString.substring(fin+2);
          	}
          }
          // Printing through an ISO-8859-1 PrintStream makes the bytes match the declared
          // encoding; closing it also closes the caller's stream.
          PrintStream o = new PrintStream(out, false, ENCODING);
          o.print(xmlString);
          o.flush();
          o.close();
     }
}
