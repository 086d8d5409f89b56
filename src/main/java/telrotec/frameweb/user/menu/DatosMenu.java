package telrotec.frameweb.user.menu;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.user.IUser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Esta clase almacena la información de un menú de opciones de pantalla. Este menú podrá contener otros menús que serán sus
 * subitems.
 *
 * Por defecto un item está compuesto por un name (que se utilizará como etiqueta en pantalla en el menú), una url (que será
 * la identificación de la función) y un ID. El ID se utiliza para comprobar si se
 * desea seleccionar el menú como opción.
 * <p>
 * El atributo auto indica el auto foco del menú.
 * <p>
 *
 * Los menús se rellenan agregando subitems si están anidados. Las funciones setXXXX gestionan los datos del menú en sí. Las
 * funciones con xxxItem gestionan los subitems.
 */
public class DatosMenu implements Serializable {
	/**
	 * Holds the subitems; every loop in this class casts its elements to DatosMenu, so only
	 * DatosMenu objects may be added.
	 */
	public Vector items = new Vector(); //Son subitems
	public String name = "";
	public String url = "";
	public String id = ""; //Identificador del DatosMenu.
	public String idSelected = "";
	public String option = "";
	/**
	 * Unlike the other fields, auto starts as null and stays null until setAuto is called.
	 */
	public String auto; //Auto foco.

	/**
	 * Constructor vacio.
	 */
	public DatosMenu() {
	}

	/**
	 * Juego de la etiqueta sobre item.
	 * @param n String
	 */
	public void setName(String n) {
		name = n;
	}

	/**
	 * Etiqueta del item
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Juego de la URL del item
	 * @param n String
	 */
	public void setURL(String n) {
		url = n;
	}

	/**
	 * URL del item
	 * @return String
	 */
	public String getURL() {
		return url;
	}

	/**
	 * Juego del identificador del item
	 * @param n String
	 */
	public void setID(String n) {
		id = n;
	}

	/**
	 * identificación del item
	 * @return String
	 */
	public String getID() {
		return id;
	}

	/**
	 * Juego del atributo AUTO del menú.
	 * @param n String
	 */
	public void setAuto(String n) {
		auto = n;
	}

	/**
	 * Obtiene el valor para el atributo AUTO del menú.
	 * @return String
	 */
	public String getAuto() {
		return auto;
	}

	/**
	 * Obtiene el identificador de un posible item seleccionado
	 * @return String
	 */
	public String idSelected() {
		return idSelected;
	}

	/**
	 * Selecciona el item cuyo id sea prefijo del opc recibido.
	 * @param opc String
	 */
	public void setOption(String opc) {
		// The option is stored even when no subitem matches it; in that case idSelected keeps
		// whatever value it had before.
		option = opc;
		// A null or empty option clears the selection without looking at the subitems.
		if (option == null || option.equals("")) {
			idSelected = "";
			return;
		}

		Enumeration en = items.elements();
		while (en.hasMoreElements()) {
			DatosMenu dm = (DatosMenu) en.nextElement();

			// Al seleccionar un nodo lo marcará en idSelected.
			if (option.startsWith(dm.getID())) {
				idSelected = dm.getID();
				return;
			}
		}
	}

	/**
	 * Valor de la última opción seleccionada.
	 * @return String
	 */
	public String getOption() {
		return option;
	}

	/**
	 * Agregar un item como subitem del item actual.
	 * @param op Item a almacenar.
	 */
	public void addItem(DatosMenu op) {
		items.addElement(op);
	}

	/**
	 * Borrar un item como subitem del item actual.
	 * @param op Item a borrar.
	 */
	public void delItem(DatosMenu op) {
		items.remove(op);
	}

	/**
	 * Obtiene los subitems de este DatosMenu.
	 * @return Vector de DatosMenu
	 */
	public Vector getItems() {
		return items;
	}

	/**
	 * Juego de los subitems de este objeto.
	 * @param v Vector de DatosMenu
	 */
	public void setItems(Vector v) {
		items = v;
	}

	/**
	 * Serializa DatosMenu
	 * @param out
	 * @throws java.io.IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Fields are written one by one in a fixed order; readObject must read them in exactly
		// this order and with these types.
		out.writeObject(items);
		out.writeObject(name);
		out.writeObject(url);
		out.writeObject(id);
		out.writeObject(auto);
		out.writeObject(idSelected);
		out.writeObject(option);
	}

	/**
	 * Metodos de leer
	 * @param in
	 * @throws java.io.IOException
	 * @throws java.lang.ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// Same order as writeObject: items, name, url, id, auto, idSelected, option.
		items = (Vector) in.readObject();
		name = (String) in.readObject();
		url = (String) in.readObject();
		id = (String) in.readObject();
		auto = (String) in.readObject();
		idSelected = (String) in.readObject();
		option = (String) in.readObject();
	}

	/**
	 * Clonacion manual
	 * @return DatosMenu
	 */
	public DatosMenu clonar() {
		DatosMenu clone = null;

		clone = new DatosMenu();
		clone.id = id;
		clone.auto = auto;
		clone.idSelected = idSelected;
		// A new Vector, so adding or removing subitems on the clone leaves this menu's list
		// untouched.
		clone.items = new Vector();
		clone.name = name;
		clone.option = option;
		clone.url = url;
		Enumeration en = items.elements();
		// Recursive, so the whole subitem tree is copied rather than shared.
		while (en.hasMoreElements())
			clone.addItem(( (DatosMenu) en.nextElement()).clonar());

		return clone;
	}

	/**
	 * Comprueba si el menú es visible por el usuario y elimina los subitems
	 * no permitidos. Esto evitará crear opciones de menú no seguras.
	 * @param user IUser punto de control de seguridad a comparar.
	 * @param module String nombre modulo de consulta de los permisos de usuario.
	 * @return boolean true es permitido
	 */
	public boolean isPermitedItem(IUser user, String module) throws
			ManagerException {
		// An item with an empty name is not checked against permissions, so an unnamed root always
		// passes and only its subitems are filtered.
		if (!name.equals("")) {
			if (!user.permitido(module, name))
				return false;
		}

		// Rejected subitems are collected first and removed after the loop, because removing from
		// the Vector while enumerating it would skip elements.
		Vector d = new Vector();
		Enumeration en = items.elements();
		while (en.hasMoreElements()) {
			DatosMenu dm = (DatosMenu) en.nextElement();
			// The recursion prunes the subtree of each permitted subitem in place; a rejected
			// subitem is dropped with its whole subtree.
			if (!dm.isPermitedItem(user, module))
				d.addElement(dm);
		}

		removeFrom(items, d); //Elimino
		return true;
	}

	/**
	 * Comprueba si el menú es visible por el usuario y elimina los subitems
	 * no permitidos. Esto evitará crear opciones de menú no seguras.
	 * @param profile array String perfiles permitidos
	 * @return boolean true es permitido
	 */
	public boolean isPermitedItem(IUser user, String module,
								  String[] profile) throws ManagerException {
		if (!name.equals("")) {
			if (!user.permitidoPerfiles(profile, module, name))
				return false;
		}

		Vector d = new Vector();
		Enumeration en = items.elements();
		while (en.hasMoreElements()) {
			DatosMenu dm = (DatosMenu) en.nextElement();
			// Same rules as the two-argument version, but the check uses the given profiles.
			if (!dm.isPermitedItem(user, module, profile))
				d.addElement(dm);
		}

		removeFrom(items, d); //Elimino
		return true;
	}

	/**
	 * Depura un menú eliminando aquellos ítems del menú actual que no tienen permisos
	 * para ser accesibles al usuario.
	 * @param user IUser usuario que vamos a comparar los permisos.
	 */
	public void removeNotPermited(IUser user) throws ManagerException {
		// The module is the package of the user's concrete class. For example, "a.b.User" gives
		// "a/b" after the replace. The user class must be in a named package, or substring throws.
		String paquete = user.getClass().getName().substring(0,
				user.getClass().getName().
				lastIndexOf("."));

		// When the root itself is rejected, it is emptied in place rather than removed; id, auto
		// and option keep their values.
		if (!isPermitedItem(user, paquete.replace('.', '/'))) {
			//Borro el menu obligatoriamente
			setItems(new Vector());
			setName("");
			setURL("");
		}
	}

	/**
	 * Depura un menú eliminando aquellos ítems del menú actual que no tienen permisos
	 * para ser accesibles al usuario.
	 * @param user IUser usuario que vamos a comparar los permisos.
	 * @param prf array de String prf que debe tener el usuario.
	 */
	public void removeNotPermited(IUser user, String[] prf) throws
			ManagerException {
		// Same module derivation as removeNotPermited(IUser).
		String paquete = user.getClass().getName().substring(0,
				user.getClass().getName().
				lastIndexOf("."));

		if (!isPermitedItem(user, paquete.replace('.', '/'), prf)) {
			//Borro el menu obligatoriamente
			setItems(new Vector());
			setName("");
			setURL("");
		}
	}

	/**
	 * Elimina del menú los Item que no estén nombrados.
	 */
	public void removeNotNamed() throws ManagerException {
		// Only direct subitems are checked; unnamed items deeper in the tree are kept.
		Vector d = new Vector();
		Enumeration en = items.elements();
		while (en.hasMoreElements()) {
			DatosMenu dm = (DatosMenu) en.nextElement();
			if (dm.getName() == null || dm.getName().equals(""))
				d.addElement(dm);
		}

		removeFrom(items, d); //Elimino
	}

	/**
	 * Método de traducción de los items del menú. Traduce el nombre de este item
	 * y, de forma recursiva, el de sus subitems.
	 * @param dic Document
	 * @param user IUser
	 * @param d String dictionary a utilizar.
	 */
	public void traduceItems(Document dic, IUser user, String d) {
		Document doc = dic;

		try {
			// The dictionary is read once here and passed down, so subitems do not read it again.
			if (doc == null)
				doc = user.readDictionary(null);
			setName(user.traduce(doc, name, d));

			Enumeration en = items.elements();
			String sist = d;
			// When no dictionary name is given, a non-empty id of this item becomes the name used
			// for its subitems; otherwise d is passed down unchanged.
			if (d == null && this.getID() != null && !this.getID().equals(""))
				sist = this.getID();
			while (en.hasMoreElements()) {
				DatosMenu item = (DatosMenu) en.nextElement();
				item.traduceItems(doc, user, sist);
			}
		} catch (Exception e) {
			//No hace nada.
		}
	}

	/**
	 * Elimina elementos de un Vector.
	 * @param v Vector origen de los datos
	 * @param d Elementos a eliminar de este vector.
	 */
	public static void removeFrom(Vector v, Vector d) {
		// Each element of d removes only the first matching element of v. DatosMenu defines no
		// equals, so matching is by identity.
		Enumeration en = d.elements();
		while (en.hasMoreElements())
			v.remove(en.nextElement());
	}
}
