package telrotec.frameweb.output.poi;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Clase dependiente de POI, no disponible al compilar: todos sus metodos lanzan Error.
public class HSSFHandler extends DefaultHandler {

	/**
	 * The constructor throws Error, so these fields are never set. A parse using this handler
	 * cannot start, because the handler cannot be created.
	 */
	private String cadena;

	private Hashtable styles;

	private HSSFStyleRegion styleRegion;

	public HSSFHandler() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.apache.poi cannot be resolved\n\tThe import org.apache.poi cannot be resolved\n\tThe import org.apache.poi cannot be resolved\n\tHSSFWorkbook cannot be resolved (or is not a valid type) for the field HSSFHandler.wb\n\tHSSFWorkbook cannot be resolved or is not a type\n\tHSSFSheet cannot be resolved (or is not a valid type) for the field HSSFHandler.sheet\n\tHSSFCell cannot be resolved (or is not a valid type) for the field HSSFHandler.cell\n\twb cannot be resolved\n\tHSSFRow cannot be resolved or is not a type\n\tsheet cannot be resolved\n\tsheet cannot be resolved\n\tcell cannot be resolved\n\tcell cannot be resolved\n\twb cannot be resolved\n\tcell cannot be resolved\n\twb cannot be resolved\n\tsheet cannot be resolved\n\twb cannot be resolved\n\tcell cannot be resolved\n");
	}

	/**
	 * @param out
	 * @throws IOException
	 */
	public void writeXls(OutputStream out) throws IOException {
		throw new Error("Unresolved compilation problem: \n\twb cannot be resolved\n");
	}

	public void startDocument() throws SAXException {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void endDocument() throws SAXException {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * The SAX callbacks also throw Error. Since construction already fails, none of them is
	 * reached through a live instance.
	 */
	public void startElement(String namespaceURI, String lName, String qName,
			Attributes attrs) throws SAXException {
		throw new Error("Unresolved compilation problems: \n\tHSSFRow cannot be resolved or is not a type\n\tsheet cannot be resolved\n\tsheet cannot be resolved\n\tcell cannot be resolved\n\tcell cannot be resolved\n\twb cannot be resolved\n\tcell cannot be resolved\n\twb cannot be resolved\n");
	}

	public void endElement(String namespaceURI, String sName, String qName)
			throws SAXException {
		throw new Error("Unresolved compilation problems: \n\tsheet cannot be resolved\n\twb cannot be resolved\n\tcell cannot be resolved\n");
	}

	/**
	 * SAX may split one text node across several characters calls, so any accumulation of text
	 * must span calls.
	 */
	public void characters(char[] buf, int offset, int len) throws SAXException {
		throw new Error("Unresolved compilation problem: \n");
	}

}
