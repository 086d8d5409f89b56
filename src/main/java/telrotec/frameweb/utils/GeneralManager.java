package telrotec.frameweb.utils;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.manager.ManagerReader;
import telrotec.frameweb.query.FrameWebCallable;
import telrotec.frameweb.query.FrameWebQuery;
import telrotec.frameweb.user.IUser;
import telrotec.frameweb.xml.XMLUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Esta clase en un manager genérico para leer querys y usuario de un tipo cualquiera.
 * Además es paginable. El objeto IPaginable podrá ser fijado manualmente o utilizar
 * los métodos por defecto incluidos en esta clase.
 *
 */
public abstract class GeneralManager implements IPaginable {
	//Patrón de delegación.
	protected IPaginable gralPag = new GeneralPaginator();

	/**
	 * Must be set before readDictionary or traduce is called, since both use it directly.
	 */
	protected IUser user = null; //Cualquier usuario posible
	/**
	 * An empty string means no error has been recorded.
	 */
	protected String errorMessage = ""; //Mensaje de error.

	/**
	 * Constructor principal de la clase.
	 */
	public GeneralManager() {
	}

	public final boolean setPageParameters(String p, String s) {
		return gralPag.setPageParameters(p, s);
	}

	public final String getPage() {
		return gralPag.getPage();
	}

	public final Vector getPageList() {
		return gralPag.getPageList();
	}

	public final Vector getCollection() {
		return gralPag.getCollection();
	}

	public final void setCollection(Vector v) {
		gralPag.setCollection(v);
	}

	public final void setCollection(Collection v) {
		gralPag.setCollection(v);
	}

	public final void setCollection(Iterator v) {
		gralPag.setCollection(v);
	}

	public final IPaginable getPaginable() {
		return gralPag;
	}

	public final void setPageSize(int n) {
		gralPag.setPageSize(n);
	}

	/**
	 * Obtiene el usuario ya identificado.
	 * @return IUser
	 */
	public final IUser getUser() {
		return user;
	}

	/**
	 * Juega el usuario ya identificado en el acceso.
	 * @param u usuario genérico de la aplicación.
	 */
	public final void setUser(IUser u) {
		user = u;
	}

	/**
	 * Devuelve el diccionario del paquete de esta clase.
	 * @return Document
	 * @throws ManagerException
	 */
	public Document readDictionary() throws ManagerException {
		// The dictionary name is the concrete subclass's package with dots. For example,
		// "a.b.MyManager" gives "a.b". The query methods use a slash path instead.
		return user.readDictionary(getClass().getName().substring(0,
				getClass().getName().
				lastIndexOf(".")));
	}

	/**
	 * Método por defecto para traducir una palabra de aplicación.
	 * @param doc Document
	 * @param id String
	 * @param dialecto String
	 * @return String
	 */
	public String traduce(Document doc, String id, String dialecto) {
		return user.traduce(doc, id, dialecto);
	}

	/**
	 * Mensaje de error de la señtencia, en caso de que se produzca. Para getErrorMessage=="" no habrá existido error, en otro
	 * caso se habrá producido el error indicado.
	 * @return String
	 */
	public final String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Juego el mensaje de error sobre el Manager.
	 * @param message String
	 */
	public void setErrorMessage(String message) {
		errorMessage = message;
	}

	/**
	 * Método standar para concatenar la generación de querys a través del fichero genérico de
	 * ficheros
	 * @param conn Connection
	 * @param id String
	 * @param cnt int[]
	 * @throws ManagerException
	 * @throws SQLException
	 * @return FrameWebQuery
	 */
	public final FrameWebQuery getQuery(Connection conn, String id, int[] cnt) throws
			ManagerException, SQLException {
		// The query file path comes from the concrete subclass's package, not this class. For
		// example, "a.b.MyManager" gives "a/b".
		String name = this.getClass().getName();
		int ind = name.lastIndexOf(".");
		name = name.substring(0, ind).replace('.', '/');

		// The query module is read through ManagerReader on every call to this method.
		Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),
				name);

		// Looks for the QUERY element whose NAME attribute equals id. If there is none, a
		// ManagerException naming the id is thrown.
		Node n = XMLUtil.selectSingleNode(qry, "QUERY", "NAME", id);
		if (n == null) {
			throw new ManagerException("GeneralManager",
									   "La Consulta de BBDD [" + id +
									   "] no existe en el fichero de querys.");
		}

		// The matched QUERY must contain an SQL element whose first child holds the statement
		// text.
		Node nsql = XMLUtil.selectSingleNode(n, "SQL");
		return new FrameWebQuery(conn, nsql.getFirstChild().getNodeValue(), cnt);
	}

	/**
	 * Método standar para concatenar la generación de querys a través del fichero genérico de
	 * ficheros
	 * @param conn Connection
	 * @param id String
	 * @throws ManagerException
	 * @throws SQLException
	 * @return FrameWebQuery
	 */
	public final FrameWebQuery getQuery(Connection conn, String id) throws
			ManagerException, SQLException {
		String name = this.getClass().getName();
		int ind = name.lastIndexOf(".");
		name = name.substring(0, ind).replace('.', '/');

		Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),
				name);

		Node n = XMLUtil.selectSingleNode(qry, "QUERY", "NAME", id);
		if (n == null) {
			throw new ManagerException("GeneralManager",
									   "La Consulta de BBDD [" + id +
									   "] no existe en el fichero de querys.");
		}

		Node nsql = XMLUtil.selectSingleNode(n, "SQL");
		// Same lookup as getQuery(conn, id, cnt), with null passed in place of cnt.
		return new FrameWebQuery(conn, nsql.getFirstChild().getNodeValue(), null);
	}

	/**
	 * Método standar para concatenar la generación de querys a través del fichero genérico de
	 * ficheros
	 * @param conn Connection
	 * @param id String
	 * @param cnt int[]
	 * @throws ManagerException
	 * @throws SQLException
	 * @return FrameWebCallable
	 */
	public final FrameWebCallable getCallable(Connection conn, String id,
											  int[] cnt) throws ManagerException,
			SQLException {
		String name = this.getClass().getName();
		int ind = name.lastIndexOf(".");
		name = name.substring(0, ind).replace('.', '/');

		Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),
				name);

		Node n = XMLUtil.selectSingleNode(qry, "QUERY", "NAME", id);
		if (n == null) {
			throw new ManagerException("GeneralManager",
									   "La Consulta de BBDD [" + id +
									   "] no existe en el fichero de querys.");
		}

		Node nsql = XMLUtil.selectSingleNode(n, "SQL");
		// Same lookup as getQuery, but the SQL text is wrapped in a FrameWebCallable.
		return new FrameWebCallable(conn, nsql.getFirstChild().getNodeValue(),
									cnt);
	}

	/**
	 * Método standar para concatenar la generación de querys a través del fichero genérico de
	 * ficheros
	 * @param conn Connection
	 * @param id String
	 * @throws ManagerException
	 * @throws SQLException
	 * @return FrameWebCallable
	 */
	public final FrameWebCallable getCallable(Connection conn, String id) throws
			ManagerException, SQLException {
		String name = this.getClass().getName();
		int ind = name.lastIndexOf(".");
		name = name.substring(0, ind).replace('.', '/');

		Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),
				name);

		Node n = XMLUtil.selectSingleNode(qry, "QUERY", "NAME", id);
		if (n == null) {
			throw new ManagerException("GeneralManager",
									   "La Consulta de BBDD [" + id +
									   "] no existe en el fichero de querys.");
		}

		Node nsql = XMLUtil.selectSingleNode(n, "SQL");
		return new FrameWebCallable(conn, nsql.getFirstChild().getNodeValue(),
									null);
	}

	/**
	 * Método standar para concatenar la generación de querys a través del fichero genérico de
	 * ficheros.
	 * @param id String
	 * @throws ManagerException
	 * @return String
	 */
	public final String getQuery(String id) throws ManagerException {
		String name = this.getClass().getName();
		int ind = name.lastIndexOf(".");
		name = name.substring(0, ind).replace('.', '/');

		Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),
				name);

		Node n = XMLUtil.selectSingleNode(qry, "QUERY", "NAME", id);
		if (n == null) {
			throw new ManagerException("GeneralManager",
									   "La Consulta de BBDD [" + id +
									   "] no existe en el fichero de querys.");
		}

		Node nsql = XMLUtil.selectSingleNode(n, "SQL");
		// Returns the raw SQL text only, with no connection involved.
		return nsql.getFirstChild().getNodeValue();
	}
}
