package telrotec.frameweb.manager;

import telrotec.frameweb.xml.XMLUtil;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utilidades de la clase Manager.
 *
 */
public class ManagerSendResponse {
    /** Encoding por defecto para el envio de respuestas. */
    public static final String ENCODING = "ISO-8859-1";

    /** Busca la cabecera sin distinguir mayusculas y devuelve su valor ("" si no viene). */
    private static String getHeaderValue(HttpServletRequest request, String cabecera) {
        String encontrada = "";
        // Header names are compared in upper case, so "accept" finds "Accept". The loop stops at
        // the first match.
        for (Enumeration names = request.getHeaderNames(); names.hasMoreElements() && encontrada.equals(""); ) {
            String name = (String)names.nextElement();
            if (name.toUpperCase().equals(cabecera.toUpperCase())) encontrada = name;
        } //for
        return encontrada.equals("") ? "" : request.getHeader(encontrada);
    } //getHeaderValue

    /**
     * Obtiene el FILE-ID del nodo de Access para el diferente tipo de
     * peticion en cuestion.
     * @param modulo
     * @param request
     * @return Identificador del fichero.
     * @throws Exception
     */
    public static String obtenerFileId(Node modulo, HttpServletRequest request) throws Exception{
        String typeAccept = ManagerSendResponse.getHeaderValue(request, "accept");
        String userAgent = ManagerSendResponse.getHeaderValue(request, "user-agent");

        String fileId = "";

        Node out = XMLUtil.selectSingleNode(modulo, ManagerTags.OUTPUT_DEVICES);
        if(out == null) throw new Exception("No hay un dispositivo de salida definido.");
        NodeList mimes = XMLUtil.selectNodes(out, ManagerTags.MIME);
        if(mimes == null) throw new Exception("No hay un dispositivo de salida definido.");

        check1:
        for (int k = 0; k < mimes.getLength(); k++) {
            Node mime = mimes.item(k);
            String type = XMLUtil.getAttributeValue(mime, ManagerTags.MIME_TYPE);
            // Only the Accept value is upper-cased, so TYPE attributes must be written in upper
            // case to match. MIME entries are tried in document order, and the first whose TYPE
            // occurs in Accept wins.
            if(typeAccept.toUpperCase().indexOf(type) != -1) {
                fileId = XMLUtil.getAttributeValue(mime, ManagerTags.MIME_ID);
                NodeList brows = XMLUtil.selectNodes(mime, ManagerTags.BROWSER);
                if(brows == null) break check1;
                for(int j = 0; j < brows.getLength(); j++) {
                    Node brow = brows.item(j);
                    String like = XMLUtil.getAttributeValue(brow, ManagerTags.BROWSER_LIKE);
                    // The same upper-case rule applies to LIKE against User-Agent. Example: MIME
                    // FILE-ID "html" with a matching BROWSER FILE-ID "ie" gives "html/ie".
                    if(userAgent.toUpperCase().indexOf(like) != -1) {
                        fileId += "/" + XMLUtil.getAttributeValue(brow, ManagerTags.BROWSER_ID);
                        break check1;
                    }
                }
                // A matching MIME ends the search even when no browser matches, leaving just its
                // FILE-ID. When no MIME matches, "" is returned.
                break check1;
            }
        }

        return fileId;
    } //obtenerFileId

    /**
     * Obtiene el nodo file a partir de un nodo XML y un identificador de fichero.
     * @param action Nodo de Action.
     * @param id Id del fichero.
     * @return Nodo FILE con mas informacion del fichero.
     * @throws Exception
     */
    public static Node obtenerFileNode(Node action, String id) throws Exception{
        return XMLUtil.selectSingleNode(action, ManagerTags.FILE, ManagerTags.FILE_ID , id);
    } //obtenerFileNode

    /**
     * Construye un nodo FILE.
     * @param modulo
     * @param action
     * @return Nodo FILE.
     * @throws Exception
     */
    public static Node createFileNode(String modulo, String action) throws Exception{
        Document doc = XMLUtil.createDocument();
        // The element is created by a new document but never appended to it. To add it to another
        // DOM document it must first be imported there.
        Element el = doc.createElement("FILE");
        el.setAttribute("MODULE", modulo);
        el.setAttribute("ACTION", action);
        return el;
    } //createFileNode

    /**
     * Traspasa los parametros de una tabla hash a los atributos del request.
     * @param req Peticion HTTP
     * @param params Parametros a traspasar.
     */
    public static void translateParam(HttpServletRequest req, Hashtable params) {
        Enumeration en = params.keys();
        String k;

        while (en.hasMoreElements()) {
            // Every key must be a String, or this cast throws ClassCastException.
            k = (String)en.nextElement();
            req.setAttribute(k, params.get(k));
        } //while
    } //translateParam
} //ManagerSendResponse
