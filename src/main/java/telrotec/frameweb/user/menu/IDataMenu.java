package telrotec.frameweb.user.menu;

import java.sql.Connection;

import org.hibernate.Session;

/**
 * Interfaz para estructurar los datos de un menú.
 *
 */
public interface IDataMenu {
	 /**
	  * Crea los datos del menú de forma genérica.
	  */
	 public abstract void crearDatosMenu();

	/**
	 * Crea los datosmenu a partir de una conexión.
	 * @param con Connection
	 */
	public abstract void crearDatosMenu(Connection con);

	/**
	 * Crea los datos del menú a partir de una sesión.
	 * @param hsess Session
	 */
	public abstract void crearDatosMenu(Session hsess);

	/**
	 * Obtiene el objeto con los datosMenú adecuados.
	 * @return  DatosMenu
	 */
	public abstract DatosMenu getDatosMenu();
}
