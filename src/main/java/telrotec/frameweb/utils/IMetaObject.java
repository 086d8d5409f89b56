package telrotec.frameweb.utils;

/**
 * IMetaObject
 * Interfaz común de los objetos que informan del nombre de su clase.
 */
public interface IMetaObject {
	/**
	 * Implementations report the name of their own class through this method.
	 */
	public String getClassName();
}
