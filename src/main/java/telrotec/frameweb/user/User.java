package telrotec.frameweb.user;

import telrotec.frameweb.manager.HttpServletManager;
import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.manager.ManagerReader;
import telrotec.frameweb.manager.ManagerResolver;
import telrotec.frameweb.query.FrameWebCallable;
import telrotec.frameweb.query.FrameWebQuery;
import telrotec.frameweb.user.menu.DatosMenu;
import telrotec.frameweb.utils.GeneralTraductor;
import telrotec.frameweb.xml.XMLUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Esta clase gestiona atributos y métodos comunes a cualquier <br>
 *  tipo de usuario.                         <br>
 */
public abstract class User implements IUser, Serializable {

	static Logger logger = HttpServletManager.logger;

	/** Lista de Roles Staticos o Atadidos */
	protected Vector staticRoles = new Vector();

	/** Lista de Profiles Staticos */
	protected Vector staticProfiles = new Vector();

	/** Nodo con el árbol de Roles y de Grupos de Roles a partir de modulo/<b>roles.xml</b> */
	protected static Node roleTree = null;

	/** Nodo con los Roles para cada perfil. Se carga de modulo/<b>role-profile.xml</b> */
	protected static Node profileRoleTree = null;

	/** String que indica el lenguaje actual del usuario */
	protected String language = "";

	/** Login del usuario */
	protected String login = "";

	/** Password del usuario */
	protected String password = "";

	/** Información Para el Menú */
	protected DatosMenu menuData = null;

	public User() { // LENGUAJE POR DEFECTO "es";
		setLanguage("es");
		// The trees are static, so they are loaded once for all subclasses. If loading fails they
		// stay null and the next constructor tries again.
		if (roleTree == null)
			loadTreeRoleAndProfile();

		// The hooks run from this constructor, so a subclass override runs before the subclass's
		// own field initializers. Roles must be in staticRoles before loadProfileRoles reads them,
		// and crearDatosMenu passes this to the menu filter only after roles and profiles are
		// loaded.
		crearUsuario();
		loadProfileRoles(null,null);
		crearDatosMenu();
	}

	public User(String lang) {
		setLanguage(lang);
		if (roleTree == null)
			loadTreeRoleAndProfile();

		crearUsuario();
		loadProfileRoles(null,null);
		crearDatosMenu();
	}

	public User(String log,String pwd) { // LENGUAJE POR DEFECTO "es";
		setLanguage("es");
		if (roleTree == null)
			loadTreeRoleAndProfile();

		// Set before crearUsuario so the hook can use them. Unlike setLogin and setPasswd, a null
		// argument is stored as given.
		login = log;
		password = pwd;

		crearUsuario();
		loadProfileRoles(null,null);
		crearDatosMenu();
	}

	public User(String log,String pwd,String lang) {
		setLanguage(lang);
		if (roleTree == null)
			loadTreeRoleAndProfile();

		login = log;
		password = pwd;

		crearUsuario();
		loadProfileRoles(null,null);
		crearDatosMenu();
	}



	public User(Connection conn) { // LENGUAJE POR DEFECTO "es";
		setLanguage("es");
		if (roleTree == null)
			loadTreeRoleAndProfile();

		crearUsuario(conn);
		loadProfileRoles(conn,null);
		crearDatosMenu(conn);
	}

	public User(Connection conn,String lang) {
		setLanguage(lang);
		if (roleTree == null)
			loadTreeRoleAndProfile();

		crearUsuario(conn);
		loadProfileRoles(conn,null);
		crearDatosMenu(conn);
	}

	public User(Connection conn,String log,String pwd) { // LENGUAJE POR DEFECTO "es";
		setLanguage("es");
		if (roleTree == null)
			loadTreeRoleAndProfile();

		login = log;
		password = pwd;

		crearUsuario(conn);
		loadProfileRoles(conn,null);
		crearDatosMenu(conn);
	}

	public User(Connection conn,String log,String pwd,String lang) {
		setLanguage(lang);
		if (roleTree == null)
			loadTreeRoleAndProfile();

		login = log;
		password = pwd;

		crearUsuario(conn);
		loadProfileRoles(conn,null);
		crearDatosMenu(conn);
	}



	public User(Session conn) { // LENGUAJE POR DEFECTO "es";
		setLanguage("es");
		if (roleTree == null)
			loadTreeRoleAndProfile();

		crearUsuario(conn);
		loadProfileRoles(null,conn);
		crearDatosMenu(conn);
	}

	public User(Session conn,String lang) {
		setLanguage(lang);
		if (roleTree == null)
			loadTreeRoleAndProfile();

		crearUsuario(conn);
		loadProfileRoles(null,conn);
		crearDatosMenu(conn);
	}

	public User(Session conn,String log,String pwd) { // LENGUAJE POR DEFECTO "es";
		setLanguage("es");
		if (roleTree == null)
			loadTreeRoleAndProfile();

		login = log;
		password = pwd;

		crearUsuario(conn);
		loadProfileRoles(null,conn);
		crearDatosMenu(conn);
	}

	public User(Session conn,String log,String pwd,String lang) {
		setLanguage(lang);
		if (roleTree == null)
			loadTreeRoleAndProfile();

		login = log;
		password = pwd;

		crearUsuario(conn);
		loadProfileRoles(null,conn);
		crearDatosMenu(conn);
	}




	private void writeObject(ObjectOutputStream out) throws IOException {
		overwriteObject(out);
	}

	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
		overreadObject(in);
	}

	/**
	 * Field order here must match overreadObject exactly. The static trees are written explicitly
	 * because default serialization skips static fields. A subclass that overrides one of the two
	 * methods must override the other to keep the order.
	 */
	protected void overwriteObject(ObjectOutputStream out) throws IOException {
		out.writeObject(staticRoles);
		out.writeObject(staticProfiles);
		out.writeObject(roleTree);
		out.writeObject(profileRoleTree);
		out.writeObject(language);
		out.writeObject(login);
		out.writeObject(password);
		out.writeObject(menuData);
	}

	protected void overreadObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
		staticRoles = (Vector)in.readObject();
		staticProfiles = (Vector)in.readObject();
		// Reading replaces the static trees shared by every User in this class loader, not only
		// this instance's.
		roleTree = (Node)in.readObject();
		profileRoleTree = (Node)in.readObject();
		language = (String)in.readObject();
		login = (String)in.readObject();
		password = (String)in.readObject();
		menuData = (DatosMenu)in.readObject();
	}



	/** carga el árbol de roles Roles del usuario en roleTree y en profileRoleTree*/
	protected void loadTreeRoleAndProfile(){
		try {
			roleTree = ManagerReader.readRoleModule(this);
			profileRoleTree = ManagerReader.readProfileRoleModule(this);
		} catch (ManagerException mex){
			logger.error(mex.getError());
		} catch (Exception ex) {
			logger.fatal(ex);
		}
	}

	protected void loadProfileRoles(Connection conn,Session sesion){
		NodeList pr = XMLUtil.selectNodes(profileRoleTree,"ROLE");
		// profileRoleTree is null when loadTreeRoleAndProfile failed, and then no profiles are
		// loaded.
		if (pr==null) return;
		for (int k=0;k<pr.getLength();k++){
			Node n = pr.item(k);
			String rolName = XMLUtil.getAttributeValue(n,"NAME");
			if (rolName==null) continue;
			// Roles listed in profileRoleTree that the user does not hold are skipped.
			int ind = staticRoles.indexOf(new Role(null,rolName,null));
			if (ind<0) continue;
			Role rolBase = (Role)staticRoles.get(ind);
			if (rolBase.isNodoHoja()) {
				// A Connection takes precedence over a Session, and with neither the plain hook is
				// used. A non-leaf role hands the work to its child roles.
				if (conn!=null) cargarPerfilesRol(rolBase,conn);
				else if (sesion!=null) cargarPerfilesRol(rolBase,sesion);
				else cargarPerfilesRol(rolBase);
			} else {
				rolBase.cargaPerfilesRolHijos(this);
			}
		}
	}


	/**
	 * The access file can grant an action in two shapes: a ROLE element listing ACTIONs, or an
	 * ACTION element listing ROLEs. Both are merged. A role may appear twice, which does not
	 * change the result because only membership is tested.
	 */
	protected Vector rolesPermitidos(String mod,String act) throws ManagerException {
		Vector v = new Vector();

		Node access = ManagerReader.readAccessModule(this,mod);
		NodeList nl = XMLUtil.selectNodes(access,"ROLE");
		if (nl!=null){
			for (int k=0;k<nl.getLength();k++){
				Node n = nl.item(k);
				Node nr = XMLUtil.selectSingleNode(n,"ACTION","NAME",act);
				if (nr!=null) v.addElement(XMLUtil.getAttributeValue(n,"NAME"));
			}
		}
		Node na = XMLUtil.selectSingleNode(access,"ACTION","NAME",act);
		if (na!=null){
			nl = XMLUtil.selectNodes(na,"ROLE");
			if (nl==null) return v;
			for (int k=0;k<nl.getLength();k++){
				Node n = nl.item(k);
				v.addElement(XMLUtil.getAttributeValue(n,"NAME"));
			}
		}
		return v;
	}

	/** Indica si existe un rol con acceso permitido a la acción/módulo. <br>
	  * Utiliza <code>ManagerReader.readAccessModule()</code> para obtener acceso a la acción/módulo.
	  * 
	  * @param mod modulo/fichero xml
	  * @param act atributo NAME de la acción
	  * @return true si acción permitida para algún rol del usuario / false en caso contrario. */
	public boolean permitido(String mod,String act) throws ManagerException {
		Vector v = rolesPermitidos(mod,act);
		// An action that no role lists in the access file is denied to every user.
		if (v.size()>0)
			return hasRoles(v);
		else
		   return false;
	}

	/** Indica si existe un rol con acceso permitido a la acción/módulo. <br>
	  * Utiliza <code>ManagerReader.readAccessModule()</code> para obtener acceso a la acción/módulo.
	  * 
	  * @param prf atributo NAME de un profile
	  * @param mod modulo/fichero xml
	  * @param act atributo NAME de la acción
	  * @return true si acción permitida para algún rol del usuario con el <code>prf</code>/false en caso contrario. 
	**/
	public boolean permitidoPerfiles(String prf,String mod,String act) throws ManagerException {
		Vector v = rolesPermitidos(mod,act);
		if (v.size()>0)
			return hasProfileRoles(new String[]{prf},v);
		else
		   return false;
	}

	/** Indica si existe un rol con acceso permitido a la acción/módulo. <br>
	  * Utiliza <code>ManagerReader.readAccessModule()</code> para obtener acceso a la acción/módulo.
	  * 
	  * @param prf lista de atributos NAME de profiles
	  * @param mod modulo/fichero xml
	  * @param act atributo NAME de la acción
	  * @return true si acción permitida para algún rol del usuario con los <code>prf</code>/false en caso contrario. 
	**/
	public boolean permitidoPerfiles(String[] prf,String mod,String act) throws ManagerException {
		Vector v = rolesPermitidos(mod,act);
		if (v.size()>0)
		   return hasProfileRoles(prf,v);
		else
			return false;
	}

	/** Retorna el string que indica el lenguaje actual del usuario. */
	public String getLanguage() { return language; }

	/** Establece el lenguaje actual del usuario. */
	public void setLanguage(String lan) {
		// A null language is ignored and the previous value is kept.
		if (lan!=null) language=lan;
	}

	/**Retorna el login del usuario */
	public String getLogin() { return login; }

	/**Establece el login del usuario */
	public void setLogin(String log) {
		if (log!=null) login=log;
	}

	/**Retorna Login con el que se identifica al usuario */
	public String getIdentificador() { return login; }

	/**Retorna Password del usuario */
	public String getPasswd() { return password; }

	/**Establece Password del usuario */
	public void setPasswd(String pwd) {
		if (pwd!=null) password=pwd;
	}

	// ** UTILIDADES Y METODOS AUXILIARES DEL ROL **

	/** @return Nodo del Role <b>r</b> encontrado en roleTree o algún subgrupo, o null si no se encuentra */
	protected Node findRoleInTree(Node tree,Role r) {
		// Searches depth-first through nested ROL-GROUP elements and returns null when the code is
		// found nowhere.
		Node n = XMLUtil.selectSingleNode(tree,"ROLE","CODE",r.getCode());
		if (n==null) {
			NodeList gr = XMLUtil.selectNodes(tree,"ROL-GROUP");
			if (gr==null) return n;
			for (int k=0;k<gr.getLength();k++){
				Node ng = gr.item(k);
				Node nr = findRoleInTree(ng,r);
				if (nr!=null) return nr;
			}
			return n;
		}
		return n;
	}

	protected Role getRoleFrom(Node nr) {
		return new Role(XMLUtil.getAttributeValue(nr,"CODE"),
						  			  XMLUtil.getAttributeValue(nr,"NAME"),
						 			  XMLUtil.getAttributeValue(nr,"DESCRIPTION"));
	}

	protected void addNodeAndParentNodes(Node real,Role hijo) {
		Role r = getRoleFrom(real);
		// An ancestor already present is reused rather than duplicated, so a group reached from
		// several roles collects all of them as children.
		int ind = staticRoles.indexOf(r);
		if (ind<0)
			staticRoles.addElement(r);
		else
			r = (Role)staticRoles.get(ind);
		if (hijo!=null) r.addRoleHijo(hijo);
		Node n = real.getParentNode();
	   // Walks up to the ROLES root, adding each enclosing ROL-GROUP as a role and linking it to
	   // the one below. Example: for ROLES > ROL-GROUP G > ROLE R, adding R puts both R and G in
	   // staticRoles with R as a child of G, so a check for G also passes.
	   if (n!=null && !n.getNodeName().equals("ROLES"))
	   	addNodeAndParentNodes(n,r);
		return;
	}

	protected void addCompleteTreeRole(Role r) {
		Node real = findRoleInTree(roleTree,r);
		if (real==null) return;
		addNodeAndParentNodes(real,null);
	}

	protected void addStaticRole(Role r) {
		// Skips the tree walk for a role already held, because its ancestors were added when it
		// was.
		if (!staticRoles.contains(r)) addCompleteTreeRole(r);
	}

	public void addStaticRole(String cod) {
		Role r = new Role(cod);
		if (!staticRoles.contains(r)) addCompleteTreeRole(r);
	}

	public void addProfileToRol(Role r,Profile p) {
		// A profile is stored once in staticProfiles, but the role receives the given instance on
		// every call.
		if (!staticProfiles.contains(p)) staticProfiles.addElement(p);
		r.addProfile(p);
	}

	protected void addProfileToRol(Role r,String pc,String pd) {
		Profile p = new Profile(pc,pd);
		if (!staticProfiles.contains(p)) staticProfiles.addElement(p);
		r.addProfile(p);
	}

	protected void addProfileToRolCode(String c,Profile p) {
		int ind = staticRoles.indexOf(new Role(c));
		// An unknown role code is ignored without error.
		if (ind<0) return;
		Role r = (Role)staticRoles.get(ind);
		if (!staticProfiles.contains(p)) staticProfiles.addElement(p);
		r.addProfile(p);
	}

	protected void addProfileToRolCode(String c,String pc,String pd) {
		int ind = staticRoles.indexOf(new Role(c));
		if (ind<0) return;
		Role r = (Role)staticRoles.get(ind);
		Profile p = new Profile(pc,pd);
		if (!staticProfiles.contains(p)) staticProfiles.addElement(p);
		r.addProfile(p);
	}

	/** @return true si el usuario tiene al menos uno de los roles del vector */
	private boolean hasRoles(Vector v){
		for (Enumeration en = v.elements();en.hasMoreElements();){
			if (staticRoles.contains(new Role(null,(String)en.nextElement(),null))) return true;
		}
		return false;
	}

	/** @return true si el usuario tiene algún rol del vector con los profiles
	  * <code>prf</code> */
	private boolean hasProfileRoles(String[] prf,Vector v){
		for (Enumeration en = v.elements();en.hasMoreElements();){
			int ind = staticRoles.indexOf(new Role(null,(String)en.nextElement(),null));
			if (ind<0) continue;
			Role r = (Role)staticRoles.get(ind);
			if (r.hasProfiles(prf)) return true;
		}
		return false;
	}

	/** @return String que indica el nombre de un role dado su <b>code</b> */
	public String getRolName(String code){
		int ind = staticRoles.indexOf(new Role(code));
		if (ind>=0) return ((Role)staticRoles.get(ind)).getName();
		else return null;
	}

	/** @return String que indica el nombre del profile dado su <b>code</b> */
	public String getProfileName(String code){
		int ind = staticProfiles.indexOf(new Role(code));
		if (ind>=0) return ((Profile)staticProfiles.get(ind)).getName();
		else return null;
	}

	/** @return String representativo del objeto.
	  * El String incluye un listado con los roles y sus profiles.
	**/
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer("\n").append(super.toString()).append("\n").toString());
		for (Enumeration en=staticRoles.elements();en.hasMoreElements();){
			Role r = (Role)en.nextElement();
			sb.append(r.toString());
		}
		return sb.toString();
	}

	/** Traduce un mensaje al idioma del usuario.
	  *
	  * @param mensaje string con el mensaje a traducir. Existirá en el diccionario con el código NAME
	  * Ej.:
	  * <code>
	  *  <b>KEY/KEY/KEY/KEY/KEY/NAME="mens_01" VALUE="Sección" / VALUE="Section" / VALUE="Seccio"</b>
	  * </code>
	  */
	public String getMensajeTraducido(String modulo,String mensaje) throws Exception {
		return GeneralTraductor.getMensaje(getClass().getClassLoader(),modulo,getLanguage(),mensaje);
	}

	public DatosMenu getDatosMenu() { return menuData; }

	public void crearUsuario(Connection conn) {
		crearUsuario();
	}

	public void crearUsuario(Session conn) {
		crearUsuario();
	}

	public void crearUsuario(){	}

	public void cargarPerfilesRol(Role role,Connection conn){
		cargarPerfilesRol(role);
	}

	public void cargarPerfilesRol(Role role,Session conn){
		cargarPerfilesRol(role);
	}

	public void cargarPerfilesRol(Role role){ }

	/** Lee información, items y menús raices del menú del usuario mediante
	  * <code>ManagerReader.readDataMenu()</code> . 
	  */
	public void readDataMenu() throws ManagerException {
		Node nodo = ManagerReader.readDataMenu(this);
		if (nodo != null) {
			// Package path of the concrete subclass: class a.b.MiUser gives a/b. menuData is left
			// unchanged when no menu node is read.
			String paquete = getClass().getName().substring(0,getClass().getName().lastIndexOf("."));
			menuData = (DatosMenu)XMLUtil.getObjectFromXML(getClass().getClassLoader(),
			                                               new ManagerResolver(getClass().getClassLoader()), paquete.replace('.', '/'), nodo);
		}
	}

	public void crearDatosMenu(Connection conn) {
		crearDatosMenu();
	}

	public void crearDatosMenu(Session conn) {
		crearDatosMenu();
	}

	public void crearDatosMenu() {

		try {
			readDataMenu();
			if (menuData != null) {
				// Items the user may not see are removed before the rest are translated. On
				// ManagerException the error is only logged and menuData may stay null. Other
				// exceptions propagate out of the constructor.
				menuData.removeNotPermited(this);
				menuData.traduceItems(null,this,null);
			}
		} catch(ManagerException ex) {
			logger.fatal(ex.getError());
		}		
	}

	/** Lee diccionarios del módulo asociado al usuario. <br>
	  * Utiliza <code>ManagerReader.readDictionaryModule()</code> 
	  */
	public org.w3c.dom.Document readDictionary(String module) throws ManagerException {
		String mod = module;
		// With no module given, the concrete class's package is used as the dictionary path.
		if (mod==null)
			mod = getClass().getName().substring(0,getClass().getName().lastIndexOf(".")).replace('.','/');
		return ManagerReader.readDictionaryModule(getClass().getClassLoader(),
		                                          mod,getLanguage());
	}

	/** Traduce un <b>ID</b> en un diccionario según el idioma del usuario. <br>
	  * Si no se puede traducir por alguna razón retorna el <b>ID</b>.
	  * 
	  * @param doc Document con el diccionario (obtenido previamente de <code>ManagerReader.readDictionaryModule()</code>
	  * @param id identificador a traducir existente en el diccionario
	  * @param dialecto ubicación geográfica de la traducción (ES, VA, UK, US ...). <br>
	  *              si no existe un lenguaje específico utiliza el nivel superior
	  */
	public String traduce(org.w3c.dom.Document doc,String id,String dialecto) {
		Node lan = null;
		// The dialect entry is tried first, then the plain language. Example: language es with
		// dialect VA looks up LANGUAGE="es_VA", then "es". A missing key returns id unchanged.
		if (dialecto!=null)
			lan = XMLUtil.selectSingleNode(doc,"DICTIONARY","LANGUAGE",
		                                  new StringBuffer(String.valueOf(getLanguage())).append("_").append(dialecto).toString());
		if (lan==null) lan = XMLUtil.selectSingleNode(doc,"DICTIONARY","LANGUAGE",getLanguage());
		Node n = XMLUtil.selectSingleNode(lan,"KEY","NAME",id);
		if (n!=null)
			return XMLUtil.getAttributeValue(n,"VALUE");
		else
			return id;
	}

	/** Traduce un <b>ID</b> en un diccionario según el idioma del usuario. <br>
	  * Si no se puede traducir por alguna razón retorna el <b>ID</b>.
	  * 
	  * @param module nombre del modulo del diccionario a traducir
	  * @param id identificador a traducir existente en el diccionario
	  * @param dialecto ubicación geográfica de la traducción (ES, VA, UK, US ...). <br>
	  *              si no existe un lenguaje específico utiliza el nivel superior
	  */
	public String traduce(String module,String id,String dialecto) {
		try {
			// Any failure while reading the dictionary yields id instead of an exception.
			return traduce(readDictionary(module),id,dialecto);
		} catch (Exception ex) {
			return id;
		}
	}


	/** Retorna un querie como FrameWebQuery */
	public final FrameWebQuery getQuery(Connection conn,String id,int[] cnt) throws ManagerException, SQLException {
		// The query file is located from the concrete class's package. The method is final, so
		// every subclass resolves it the same way.
		String name = getClass().getName();
		int ind = name.lastIndexOf(".");
		name = name.substring(0,ind).replace('.','/');
		org.w3c.dom.Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),name);
		Node n = XMLUtil.selectSingleNode(qry,"QUERY","NAME",id);
		if (n==null) throw new ManagerException("GeneralManager",new StringBuffer("La Consulta de BBDD [").append(id).append("] no existe en el fichero de querys.").toString());
		Node nsql = XMLUtil.selectSingleNode(n,"SQL");
		// The SQL text comes only from the first child of the SQL element, so nothing may precede
		// it inside that element.
		return new FrameWebQuery(conn,nsql.getFirstChild().getNodeValue(),cnt);
	}

	/** Retorna un querie como FrameWebQuery */
	public final FrameWebQuery getQuery(Connection conn,String id) throws ManagerException, SQLException {
		String name = getClass().getName();
		int ind = name.lastIndexOf(".");
		name = name.substring(0,ind).replace('.','/');
		org.w3c.dom.Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),name);
		Node n = XMLUtil.selectSingleNode(qry,"QUERY","NAME",id);
		if (n==null) throw new ManagerException("GeneralManager",new StringBuffer("La Consulta de BBDD [").append(id).append("] no existe en el fichero de querys.").toString());
		Node nsql = XMLUtil.selectSingleNode(n,"SQL");
		// This form passes no cnt array to the query.
		return new FrameWebQuery(conn,nsql.getFirstChild().getNodeValue(),null);
	}

	/** Retorna un PL/SQL como FrameWebCallable */
	public final FrameWebCallable getCallable(Connection conn,String id,int[] cnt) throws ManagerException, SQLException {
		String name = getClass().getName();
		int ind = name.lastIndexOf(".");
		name = name.substring(0,ind).replace('.','/');
		org.w3c.dom.Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),name);
		Node n = XMLUtil.selectSingleNode(qry,"QUERY","NAME",id);
		if (n==null) throw new ManagerException("GeneralManager",new StringBuffer("La Consulta de BBDD [").append(id).append("] no existe en el fichero de querys.").toString());
		Node nsql = XMLUtil.selectSingleNode(n,"SQL");
		return new FrameWebCallable(conn,nsql.getFirstChild().getNodeValue(),cnt);
	}

	/** Retorna un PL/SQL como FrameWebCallable */
	public final FrameWebCallable getCallable(Connection conn,String id) throws ManagerException, SQLException {
		String name = getClass().getName();
		int ind = name.lastIndexOf(".");
		name = name.substring(0,ind).replace('.','/');
		org.w3c.dom.Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),name);
		Node n = XMLUtil.selectSingleNode(qry,"QUERY","NAME",id);
		if (n==null) throw new ManagerException("GeneralManager",new StringBuffer("La Consulta de BBDD [").append(id).append("] no existe en el fichero de querys.").toString());
		Node nsql = XMLUtil.selectSingleNode(n,"SQL");
		return new FrameWebCallable(conn,nsql.getFirstChild().getNodeValue(),null);
	}
	
	
	
	/** Retorna un querie como String */
	public final String getQuery(String id) throws ManagerException {
		String name = getClass().getName();
		int ind = name.lastIndexOf(".");
		name = name.substring(0,ind).replace('.','/');
		org.w3c.dom.Document qry = ManagerReader.readQueryModule(getClass().getClassLoader(),name);
		Node n = XMLUtil.selectSingleNode(qry,"QUERY","NAME",id);
		if (n==null) throw new ManagerException("GeneralManager",new StringBuffer("La Consulta de BBDD [").append(id).append("] no existe en el fichero de querys.").toString());
		Node nsql = XMLUtil.selectSingleNode(n,"SQL");
		return nsql.getFirstChild().getNodeValue();
	}

}
