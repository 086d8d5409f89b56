package telrotec.frameweb.manager;

import java.io.IOException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolver para las transformaciones XSLT y las entidades XML.
 *
 */
public class ManagerResolver implements URIResolver, EntityResolver {
    /**
     * Shared by both resolve methods. If it is null, both simply return null.
     */
    public ClassLoader classLoader = null;

    /**
     * Constructor del resolver.
     * @param cl Classloader a utilizar.
     */
    public ManagerResolver(final ClassLoader cl) {
        super();
        classLoader = cl;
    } //constructor

    /**
     * Resuelve la localizacion del fichero para las transformaciones XSL.
     * @param href Localizacion.
     * @param base Base.
     * @return Source, o null si no se encuentra.
     * @throws TransformerException
     * @see URIResolver
     */
    public Source resolve(final String href, final String base) throws TransformerException {
        try {
            // Any failure, including a missing resource, returns null. Under the URIResolver
            // contract this lets the processor fall back to its default resolution.
            return new StreamSource(classLoader.getResource(href).openStream());
        } catch (Throwable e) {
            return null;
        } //try-catch
    } //resolve

    /**
     * Resuelve la localizacion del esquema XSD al validar un fichero contra uno.
     * @param publicId Identificador publico.
     * @param systemId Identificador de sistema (localizacion del esquema).
     * @return InputSource, o null si no se encuentra.
     * @throws IOException
     * @throws SAXException
     * @see EntityResolver
     */
    public InputSource resolveEntity(final String publicId, final String systemId) throws SAXException, IOException {
        try {
            // An http system identifier is mapped by its last segment, slash included, into the
            // local schemas folder.
            // Example: a system id ending in /modulo.xsd reads
            // telrotec/frameweb/xml/schemas/modulo.xsd.
            InputSource is = null;

            // Las referencias http se resuelven con los esquemas locales del classpath
            if (systemId != null && systemId.startsWith("http")) {
                is = new InputSource( classLoader.getResource(new StringBuffer("telrotec/frameweb/xml/schemas").append(systemId.substring(systemId.lastIndexOf("/"))).toString()).openStream());
            } else {
                is = new InputSource(classLoader.getResource(systemId).openStream());
            } //if-else

            // Schemas are decoded with the response encoding, ISO-8859-1.
            if (is != null) is.setEncoding(ManagerSendResponse.ENCODING);
            return is;
        } catch (Throwable e) {
            return null;
        } //try-catch
    } //resolveEntity
} //ManagerResolver
