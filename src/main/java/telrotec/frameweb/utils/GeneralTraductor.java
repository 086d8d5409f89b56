package telrotec.frameweb.utils;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.manager.ManagerReader;
import telrotec.frameweb.xml.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * GeneralTraductor
 * Esta clase sirve para leer los diccionarios de la aplicación y traducir los mensajes individuales.
 * Los datos almacenados en el diccionario se obtendran a través del mensaje de clave para el diccionario
 * y lenguaje adecuado.
 */
public class GeneralTraductor {

	/**
	 * Obtiene el mensaje buscado en el diccionario de la aplicación.
	 * @param cl ClassLoader
	 * @param modulo String
	 * @param idioma String
	 * @param mensaje String
	 * @throws ManagerException
	 * @return String
	 */
	public static final String getMensaje(ClassLoader cl,String modulo,String idioma,
                                          String mensaje) throws ManagerException {

		// Reads the dictionary for this module and language, then looks up the key in it.
		Document xml = ManagerReader.readDictionaryModule(cl,modulo,idioma);
    	return getValueFor(xml,idioma,mensaje);
	}

	/**
	 * Devuelve el valor de un diccionario para una clave determinada.
	 * @param xml Document con el diccionario
	 * @param id String idioma a devolver
	 * @param mens Clave a comprobar
	 * @return String mensaje traducido.
	 */
	public static final String getValueFor(Document xml,String id,String mens) {
		XMLUtil.selectSingleNode(xml.getFirstChild(), "DICTIONARY","LANGUAGE", id);

		// The key is searched under the document's first child as a KEY element whose NAME
		// attribute equals mens; the translation is its VALUE attribute.
		Node key = XMLUtil.selectSingleNode(xml.getFirstChild(), "KEY", "NAME", mens);
		return XMLUtil.getAttributeValue(key,"VALUE");
	}
}//fin de la clase
