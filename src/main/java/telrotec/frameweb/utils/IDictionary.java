package telrotec.frameweb.utils;

/**
 * IDictionary
 * Interfaz para asociar el fichero diccionario de mensajes a procesar con un idioma determinado.
 *
 */
public interface IDictionary {
	/**
	 * Obtiene el idioma actual.
	 * @return String
	 */
	String getLanguage();

	/**
	 * Juega el idioma actual con el diccionario adecuado.
	 * @param language String
	 */
	void setLanguage(String language);
}
