/*
 * Runs one HTTP request through a module described in XML: it reads the module node and its named
 * ACTION, checks access through an object stored in the session, follows at most one FORWARD/NEXT
 * redirection, then runs each OBJECT element of the action by reflection and finally hands the
 * results to an output class that writes the response. The methods share state through the fields:
 * loadModule sets modulo, operation, module and action; doObject fills the executed-objects and
 * executed-modules vectors; the send methods read all of them. doActions must run before
 * sendResponse, because sendResponse needs the modulo and operation nodes that loadModule sets.
 * Results of methods are published to the request or session under several key spellings, so pages
 * can refer to them by full, underscored or short names.
 */
package telrotec.frameweb.manager;

import telrotec.frameweb.broker.BrokerTable;
import telrotec.frameweb.broker.IBroker;
import telrotec.frameweb.estadisticas.TablaEstadistica;
import telrotec.frameweb.output.GeneralOutput;
import telrotec.frameweb.output.IOutput;
import telrotec.frameweb.user.User;
import telrotec.frameweb.user.menu.IDataMenu;
import telrotec.frameweb.utils.GeneralManager;
import telrotec.frameweb.utils.IDictionary;
import telrotec.frameweb.utils.IPaginable;
import telrotec.frameweb.xml.XMLUtil;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ManagerModule {
    /**
     * Shares the static logger of HttpServletManager, so module warnings go to the same log
     * configuration that loadModule adjusts per module.
     */
    static Logger logger = HttpServletManager.logger;
    
    // Atributos del ManagerModule
    protected HttpServletRequest request = null;
    protected HttpServletResponse response = null;
    /**
     * Configuration node of the current module; loadModule replaces it, including after a forward,
     * so it always describes the final module of the request.
     */
    protected Node modulo = null;
    /**
     * ACTION child of modulo whose NAME equals action; stays null until loadModule runs, and
     * doForward, doActions and sendResponse all dereference it.
     */
    protected Node operation = null;
    protected String action = "";
    protected String module = "";
    protected String logLevel = "";
    /**
     * Objects run by doObject, in order; doObject adds to this vector and to modulesEjecuted
     * together, so element k of both belongs to the same OBJECT element.
     */
    protected Vector objectsEjecuted = new Vector();
	/**
	 * Module name that was current when the matching entry of objectsEjecuted was added; after a
	 * forward this can differ from the original module.
	 */
	protected Vector modulesEjecuted = new Vector();
    protected Boolean notFirstPage = null;
    protected BrokerTable brkTable = null;
    protected TablaEstadistica staTable = null;
    /**
     * Created lazily by sinCiclos; maps a module name to the Vector of action names already
     * reached by forwarding in this request.
     */
    protected Hashtable ciclos = null;
    /**
     * Name/value pairs added by addOutParameter and handed to the output in sendResponse through
     * GeneralOutput.setParameters.
     */
    protected Hashtable parameters = new Hashtable();
    /**
     * True until setOriginalCall has run once on this instance, which keeps moveModuleToOrg from
     * running a second time.
     */
    protected boolean orgCall = true;
    /**
     * The servlet's class loader, used to load the classes named in CLASS and TYPE attributes so
     * that they resolve against the web application's classes.
     */
    protected ClassLoader classLoader = null;
    protected HttpServlet servlet = null;
    
    /**
     * Contstructor Base del Manejador de Modulos de FrameWeb. Este constructor debe invocarse desde un Servlet HTTP.
     * @param srv HttpServlet.
     * @param req HttpServletRequest.
     * @param res HttpServletResponse.
     * @param brkt Tabla de Brokers.
     * @param stab Estadisticas.
     * @throws ManagerException Error.
     */
    public ManagerModule(HttpServlet srv, HttpServletRequest req, HttpServletResponse res, BrokerTable brkt, TablaEstadistica stab) throws ManagerException {
        // The constructor only stores references; nothing is read from the request or the
        // configuration until doActions runs.
        request = req;
        response = res;
        brkTable = brkt;
        staTable = stab;
        servlet = srv;
        // srv must be non-null, since its class supplies the loader for every reflective class
        // lookup.
        classLoader = srv.getClass().getClassLoader();
    }

    /*
     * Metodo para Cargar el Modulo desde request.
     */
    private void loadModule() throws ManagerException {
        // Module and action come from request parameters; doForward rewrites those parameters
        // before calling this method again, so a second call loads the forward target.
        action = ManagerUtilities.getActionParameter(request);
        module = ManagerUtilities.getModuleParameter(request);
        modulo = ManagerReader.readConfigModule(classLoader, request);
        operation = XMLUtil.selectSingleNode(modulo, "ACTION", "NAME", action);
        // An action name missing from the module configuration stops the request before any access
        // check or object runs.
        if (operation == null)
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "La Acci\u00f3n no est\u00e1 definida en el m\u00f3dulo.");
        String accessMod = XMLUtil.getAttributeValue(modulo, "ACCESS");
        String profileMod = XMLUtil.getAttributeValue(modulo, "PROFILE");
        String accessAct = XMLUtil.getAttributeValue(operation, "ACCESS");
        String profileAct = XMLUtil.getAttributeValue(operation, "PROFILE");
        // Access rules at action level win over module level: if the ACTION has ACCESS, only its
        // own PROFILE is considered. For example, module ACCESS="usr" PROFILE="perf" with an
        // action lacking ACCESS checks ("usr","perf"); an action with ACCESS="adm" and no PROFILE
        // checks only "adm", ignoring the module PROFILE.
        if (accessMod == null && accessAct == null)
            logger.warn("ManagerModule[" + module + "." + action + "] Modulo sin protecci\u00f3n de Acceso.");
        else {
            if (accessAct != null) {
                if (profileAct != null)
                    accessProfileProtection(request, accessAct, profileAct);
                else
                    accessProtection(request, accessAct);
            } else {
                if (profileMod != null)
                    accessProfileProtection(request, accessMod, profileMod);
                else
                    accessProtection(request, accessMod);
            }
        }
        // LOG4J-LEVEL may be absent, in which case null is passed on; the key is the module path
        // with slashes turned into dots, so "ventas/pedidos" becomes "ventas.pedidos".
        logLevel = XMLUtil.getAttributeValue(modulo, "LOG4J-LEVEL");
        HttpServletManager.setConfigureProp(module.replace('/', '.'), logLevel);
    }

    /**
     * Indica los Objetos Ejecutados.
     * @param v Vector de Objetos.
     */
    public void setObjectsEjecuted(Vector v) {
        // Replaces the vector that doObject appends to, so a caller can share one list across
        // several ManagerModule instances.
        objectsEjecuted = v;
    }

    /**
     * Indica los Modulos Ejecutados.
     * @param v Vector de Modulos.
     */
    public void setModulesEjecuted(Vector v) {
        modulesEjecuted = v;
    }

    /**
     * Añade un parametro de salida al estilo de FWDOutput.
     * @param name Propiedad del parametro.
     * @param value Vlor del parametro.
     */
    public void addOutParameter(String name, String value) {
        // A later value for the same name replaces the earlier one; Hashtable rejects a null name
        // or value with NullPointerException.
        parameters.put(name, value);
    }
    
    /*
     * Verifica el acceso al modulo mediante Perfil.
     */
    private  void accessProfileProtection(HttpServletRequest req, String acc, String prf) throws ManagerException {
        try {
            // The session object named by ACCESS must implement IManagerAccessControl; another
            // type raises ClassCastException, turned into a ManagerException below.
            // getSession(true) creates a session if there is none.
            IManagerAccessControl mac = (IManagerAccessControl) req.getSession(true).getAttribute(acc);
            if (mac == null)
                throw new ManagerException("ManagerModule[" + module + "." + action + "]", "No se puede comprobar el acceso al modulo mediante el objeto de sesi\u00f3n [" + acc + "] ya que no existe.");
            // Profiles are taken from request parameters first; only if the request has none is
            // the session attribute of the same name used.
            String perfiles[] = ManagerUtilities.getParameterValues(req, prf);
            if (perfiles == null) {
                try {
                    // A session value that is a single String fails this cast, and the catch below
                    // wraps it as a one-element array; a null attribute passes the cast and leaves
                    // perfiles null.
                    perfiles = (String[]) req.getSession(true).getAttribute(prf);
                } catch (ClassCastException ex) {
                    perfiles = new String[1];
                    try {
                        perfiles[0] = (String) req.getSession(true).getAttribute(prf);
                    } catch (ClassCastException exx) {
                        // Reached when the session value is neither String[] nor String.
                        throw new ManagerException("ManagerModule[" + module + "." + action + "]", "No se puede comprobar el acceso al modulo mediante el perfil en sesi\u00f3n [" + prf + "] ya que no es un String o Array de String.");
                    }
                }
            }
            // No profile in the request or in the session means access cannot be decided, so the
            // call is refused.
            if (perfiles == null)
                throw new ManagerException("ManagerModule[" + module + "." + action + "]", "No se puede comprobar el acceso al modulo mediante el perfil en request o sesi\u00f3n [" + prf + "] ya que no existe.");
            // The access-control object decides from the profiles plus the current module and
            // action.
            if (!mac.permitidoPerfiles(perfiles, module, action))
                throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Usted no tiene permiso para ejecutar la acci\u00f3n solicitada.");
        } catch (ClassCastException ex) {
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "No se puede comprobar el acceso al modulo mediante el objeto de sesi\u00f3n [" + acc + "] ya que no hereda del Usuario de FrameWeb.", ex);
        } catch (ManagerException mex) {
            // ManagerExceptions raised above are rethrown unchanged so that the generic catch
            // below does not replace their specific message.
            throw mex;
        } catch (Exception ex) {
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "No se puede comprobar el acceso al modulo debido a un error.", ex);
        }
    }

    /*
     * Verifica el acceso al modulo sin Perfil.
     */
    private  void accessProtection(HttpServletRequest req, String acc) throws ManagerException {
        try {
            // Same lookup as in accessProfileProtection, but the decision uses only module and
            // action, with no profile.
            IManagerAccessControl mac = (IManagerAccessControl) req.getSession(true).getAttribute(acc);
            if (mac == null)
                throw new ManagerException("ManagerModule[" + module + "." + action + "]", "No se puede comprobar el acceso al modulo mediante el objeto de sesi\u00f3n [" + acc + "] ya que no existe.");
            // A refusal from the access-control object ends the request with a permission error.
            if (!mac.permitido(module, action))
                throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Usted no tiene permiso para ejecutar la acci\u00f3n solicitada.");
        } catch (ClassCastException ex) {
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "No se puede comprobar el acceso al modulo mediante el objeto de sesi\u00f3n [" + acc + "] ya que no hereda del Usuario de FrameWeb.", ex);
        } catch (ManagerException mex) {
            throw mex;
        } catch (Exception ex) {
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "No se puede comprobar el acceso al modulo debido a un error.", ex);
        }
    }

    /**
     * Marca la ejecución del modulo como original leyendo los parametros. Solo actua en la primera llamada.
     */
    public void setOriginalCall() {
        // Only the first call moves the module parameters to their original form; doActions calls
        // this before loadModule, so it sees the request as received, before any forward rewrites
        // it.
        if (orgCall) {
            orgCall = false;
            ManagerUtilities.moveModuleToOrg(request);
        }
    }

    /**
     * Comprueba si es válida una llamada componente mediante un Forward y en caso de declararse añade la
     * referencia a posteriores llamadas.
     * @param mod Modulo de la llamada Forward.
     * @param act Action de la llamada Forward.
     * @param nxt Next que ha ejecutado la llamada Forward.
     * @return true es una llamada válida false repite referencia circular.
     */
    public boolean sinCiclos(String mod, String act, String nxt) {
        // On the first call the table is seeded for the current module with the string action +
        // "." + nxt, not the bare action name.
        if (ciclos == null) {
            ciclos = new Hashtable();
            Vector v1 = new Vector();
            v1.addElement(action + "." + nxt);
            ciclos.put(module, v1);
        }
        // Example: module "a", action "x", forward to ("a","y","ok"): the table becomes
        // {a:["x.ok"]}, "y" is not present, so it is added and true is returned; a second forward
        // to ("a","y",...) in the same request returns false.
        Vector v = (Vector) ciclos.get(mod);
        // A module not seen before starts with an empty list, stored under its name by the put
        // below.
        if (v == null)
            v = new Vector();
        if (v.contains(act))
            return false;
        v.addElement(act);
        ciclos.put(mod, v);
        return true;
    }

    /**
     * Ejecuta los Forward que estén definidos en el Action.
     * @throws ManagerException Error.
     */
    public void doForward() throws ManagerException {
        // Nothing happens unless the request carries a non-empty next parameter.
        String next = ManagerUtilities.getNextParameter(request);
        if (next != null && !next.equals("")) {
            // A next value with no FORWARD element in the action is a configuration error.
            Node fwd = XMLUtil.selectSingleNode(operation, "FORWARD");
            if (fwd == null)
                throw new ManagerException("ManagerModule", "No Existe una redirecci\u00f3n definida para next [" + next + "] en action [" + action + "].");
            // NEXT children are scanned in document order and the first one whose NAME equals next
            // is used.
            NodeList lst = XMLUtil.selectNodes(fwd, "NEXT");
            for (int k = 0; k < lst.getLength(); k++) {
                String name = XMLUtil.getAttributeValue(lst.item(k), "NAME");
                if (name != null && name.equals(next)) {
                    // MODULE is optional and defaults to the module parameter of the request, that
                    // is, a forward within the same module; ACTION is required.
                    String newModule = XMLUtil.getAttributeValue(lst.item(k), "MODULE");                    
                    if (newModule == null)
                        newModule = ManagerUtilities.getModuleParameter(request);
                    String newAction = XMLUtil.getAttributeValue(lst.item(k), "ACTION");
                    if (newAction == null)
                        throw new ManagerException("ManagerModule", "No Existe una action definida para next [" + next + "] en action [" + action + "].");
                    // The request parameters are rewritten before loadModule because loadModule
                    // reads module and action from the request; clearing next means the new
                    // action's FORWARD is not followed, so one forward per request at most.
                    // loadModule also repeats the access check for the target action.
                    if (sinCiclos(newModule,newAction,next)) {
                    	ManagerUtilities.setModuleParameter(request, newModule);
                    	ManagerUtilities.setActionParameter(request, newAction);
                    	ManagerUtilities.setNextParameter(request, "");
                    	loadModule();
                    } else
                    	throw new ManagerException("ManagerModule", "Se ha provocado una llamada ciclo de Forward: [" + newModule + "." + newAction + "." + next +"].");
                    // Returns after the first matching NEXT; the throw below is reached only when
                    // no NEXT matched.
                    return;
                }
            }
            throw new ManagerException("ManagerModule", "No Existe una redirecci\u00f3n definida para next [" + next + "] en action [" + action + "].");
        }
    }

    /**
     * Ejecuta las acciones durante el ciclo de llamada.
     * @throws ManagerException Error.
     */
    public void doActions() throws ManagerException {
        // Order matters: the original parameters are kept before anything changes them, the module
        // must be loaded before forwarding reads operation, and the menu option is set from the
        // final module.
        setOriginalCall();
        loadModule();
        doForward();
        setMenuOption();
        // Children are processed in document order: OBJECT elements run, other nodes such as text
        // are skipped, and the first OUTPUT element ends the loop, so OBJECT elements placed after
        // an OUTPUT never run.
        NodeList nlist = operation.getChildNodes();
        for (int k = 0; k < nlist.getLength(); k++) {
            Node nodo = nlist.item(k);
            if (nodo.getNodeName().equals("OUTPUT"))
                return;
            if (nodo.getNodeName().equals("OBJECT"))
                doObject(nodo);
        }
    }

    /*
     * Seleccion del control del elemento de menu.
     */
    private void setMenuOption() {
        // The menu object is the session attribute named by the module's MENU attribute; the
        // chosen option comes from the lowercase "menu" request parameter and is applied only when
        // both are present.
        IDataMenu dm = null;
        String txt = XMLUtil.getAttributeValue(modulo, "MENU");
        if (txt != null) {
            dm = (IDataMenu) request.getSession(true).getAttribute(txt);
            String value = ManagerUtilities.getParameter(request, "MENU".toLowerCase());
            if (value != null && dm != null)
                dm.getDatosMenu().setOption(value);
        }
    }

    /*
     * Ejecucion de Las Llamadas a Objetos.
     */
    private void doObject(Node nodo) throws ManagerException {
        // Declared outside the try so the error message at the end can name the class that failed.
        String clase = "";
        try {
            Object object = null;
            // Atributos del Objeto
            clase = XMLUtil.getAttributeValue(nodo, "CLASS");
            String paginable = XMLUtil.getAttributeValue(nodo, "PAGINABLE");
            String pageRange = XMLUtil.getAttributeValue(nodo, "PAGE-SIZE");
            String defPage = XMLUtil.getAttributeValue(nodo, "DEFAULT-PAGE");
            String userSt = XMLUtil.getAttributeValue(nodo, "USER");
            // PAGINABLE="LOAD" means the object is kept between pages: LOAD and SAVE then default
            // to SESSION, and methods run only on the first page; any other PAGINABLE value only
            // enables the paging call.
            boolean isLoadPage = paginable != null && paginable.equals("LOAD");
            boolean isPaginable = paginable != null;
            boolean isFirstPage = false;
            // Tratamiento del LOAD
            String loadObj = XMLUtil.getAttributeValue(nodo, "LOAD");
            // An explicit LOAD attribute takes precedence over the SESSION default of a LOAD-paged
            // object.
            if (loadObj == null && isLoadPage)
                loadObj = "SESSION";
            // Sources are REQUEST, SESSION, or two sources tried left to right; the session key is
            // the full class name. An unrecognised LOAD value leaves object null, so a new
            // instance is created.
            if (loadObj != null) {
                if (loadObj.equals("REQUEST"))
                    object = ManagerUtilities.getRequestObject(request, clase);
                else if (loadObj.equals("SESSION"))
                    object = request.getSession(true).getAttribute(clase);
                else if (loadObj.equals("SESSION/REQUEST")) {
                    object = request.getSession(true).getAttribute(clase);
                    if (object == null)
                        object = ManagerUtilities.getRequestObject(request, clase);
                } else if (loadObj.equals("REQUEST/SESSION")) {
                    object = ManagerUtilities.getRequestObject(request, clase);
                    if (object == null)
                        object = request.getSession(true).getAttribute(clase);
                }
            }
            // Crea un Objeto nuevo si es null
            if (object == null) {
                // The class needs a public no-argument constructor; a freshly created object is
                // not on a later page, so clearing isLoadPage makes its methods run.
                object = classLoader.loadClass(clase).getConstructor().newInstance();
                isLoadPage = false;
            }
            // Asocia un Objeto de Usuario
            if (userSt != null) {
                // The session attribute named by USER is passed to GeneralManager.setUser; if the
                // object is not a GeneralManager or the value is not a User, the
                // ClassCastException is caught and no user is set.
                try {
                    ((GeneralManager) object).setUser((User) request.getSession(true).getAttribute(userSt));
                } catch (ClassCastException e) {
                }
            }
            // Ejecuta los metodos de paginacion si declara el atributo PAGINABLE
            if (isPaginable)
                isFirstPage = doPageMethods(object, clase, defPage, pageRange);
            // Ejecutamos los metodos
            if (!isLoadPage || isFirstPage) {
                NodeList nlist = nodo.getChildNodes();
                for (int k = 0; k < nlist.getLength(); k++) {
                    Node metodo = nlist.item(k);
                    // Only element children count; DB-METHOD gets a JDBC Connection, DBH-METHOD a
                    // Hibernate Session, OUT-METHOD the servlet, request and response, and any
                    // other element name is called as a plain method.
                    if (metodo.getNodeType() == Node.ELEMENT_NODE) {
                        if (metodo.getNodeName().equals("DB-METHOD"))
                            doObjectDBMethod(Connection.class, object, clase, metodo);
                        else if (metodo.getNodeName().equals("DBH-METHOD"))
                            doObjectDBMethod(Session.class, object, clase, metodo);
                        else if (metodo.getNodeName().equals("OUT-METHOD"))
                            doObjectOUTMethod(object, clase, metodo);
                        else
                            doObjectMethod(object, clase, metodo);
                    }
                }
            }
            // Aplicamos el objeto a la Lista de Objetos junto con su modulo
            if (!objectsEjecuted.contains(object)) {
                objectsEjecuted.addElement(object);
            	modulesEjecuted.addElement(module);
            }
            // Tratamiento del SAVE
            String save = XMLUtil.getAttributeValue(nodo, "SAVE");
            if (save == null && isLoadPage)
                save = "SESSION";
            if (save != null) {
                if (save.equals("SESSION"))
                    setSessionAttribute(clase, "", object);
                else if (save.equals("REQUEST"))
                    setRequestAttribute(clase, "", object);
                else if (save.startsWith("SESSION"))
                    setSessionAttribute(clase + save.substring("SESSION".length()), "", object);
                else if (save.startsWith("REQUEST"))
                    setRequestAttribute(clase + save.substring("REQUEST".length()), "", object);
            }
        } catch (ManagerException mex) {
            throw mex;
        } catch (Exception ex) {
        	// Reflection wraps exceptions thrown by the invoked code, so a ManagerException one
        	// level down is unwrapped to keep its own message instead of a generic class error.
        	if(ex.getCause() instanceof ManagerException)
        		throw (ManagerException)ex.getCause();
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Error ejecutando Clase[" + clase + "].", ex);
        }
    }

    /*
     * Ejecuta los metodos de PageMethods.
     */
    private boolean doPageMethods(Object object, String clase, String defPage, String defPageSize) throws ManagerException {
        // Held in a variable only so the error message names the method that failed.
        String methodName = "setPageParameters";
        try {
            // The page is taken from the "page" request parameter, then the "page" session
            // attribute, then DEFAULT-PAGE; an empty string counts as missing at each step, so
            // with page="" in the request, nothing in the session and DEFAULT-PAGE="1", the page
            // is "1".
            String p = ManagerUtilities.getParameter(request, "page");
            if (p == null || p.equals(""))
                p = (String) request.getSession(true).getAttribute("page");
            if (p == null || p.equals(""))
                p = defPage;
            if (p != null && !p.equals("")) {
                // The page size follows the same order: "pagesize" request parameter, "pagesize"
                // session attribute, then PAGE-SIZE; session values must be Strings.
                String s = ManagerUtilities.getParameter(request, "pagesize");
                if (s == null || s.equals(""))
                    s = (String) request.getSession(true).getAttribute("pagesize");
                if (s == null || s.equals(""))
                    s = defPageSize;
                if (s != null && !s.equals("")) {
                    // The object must implement IPaginable; its boolean result tells doObject
                    // whether this is the first page.
                    IPaginable ipag = (IPaginable) object;
                    return ipag.setPageParameters(p, s);
                }
                // A page with no size, or no page at all below, stops the object before any of its
                // methods run.
                throw new ManagerException("doPageMethods", "No se ha indicado un valor de Tama\u00f1o de P\u00e1gina (pagesize).");
            }
            throw new ManagerException("doPageMethods", "No se ha indicado un valor de Pagina (page).");
        } catch (ManagerException ex) {
            throw ex;
        } catch (Exception ex) {
        	if(ex.getCause() instanceof ManagerException)
        		throw (ManagerException)ex.getCause();
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Error ejecutando Clase[" + clase + "] Metodo[" + methodName + "].", ex);
        }
    }

    /*
     * Ejecuta los DB-Methods.
     */
    private void doObjectDBMethod(Class typeConn, Object object, String clase, Node metodo) throws ManagerException {
        String methodName = "";
        Object conn = null;
        IBroker brk = null;
        // Timing starts before the broker lookup, so the recorded time includes getting and
        // freeing the connection as well as the call.
        long initDB = System.currentTimeMillis();
        try {
            // The data source is set per module, so every DB method of every object in a module
            // uses the same broker.
            String dsName = XMLUtil.getAttributeValue(modulo, "DATASOURCE");
            if (dsName == null)
                throw new Exception("No se ha especificado DataSource para Conectar a BBDD.");
            brk = brkTable.getBroker(dsName);
            methodName = XMLUtil.getAttributeValue(metodo, "NAME");
            String methodType = XMLUtil.getAttributeValue(metodo, "TYPE");
            // The target method is looked up as (connection) or, with TYPE, as (connection, TYPE),
            // using exact parameter types.
            Class methodTypes[] = methodType == null ? new Class[] { typeConn }
                       : new Class[] { typeConn, classLoader.loadClass(methodType) };
            Object[] arguments = null;
            Object beanObject = null;
            // Class names are compared to choose between a JDBC Connection and a Hibernate Session
            // from the broker.
            if (typeConn.getName().equals(Connection.class.getName()))
                conn = brk.getConnection();
            else
                conn = brk.getSession();
            // Argument rules: with PARAM and FROM, the value comes from the named source and falls
            // back to the VALUE attribute string; with FROM="REQUEST" alone a bean is filled from
            // request parameters; otherwise VALUE is passed. A VALUE string is rejected by invoke
            // with IllegalArgumentException unless TYPE accepts a String.
            if (methodType != null) {
                String fromParam = XMLUtil.getAttributeValue(metodo, "FROM");
                String paramName = XMLUtil.getAttributeValue(metodo, "PARAM");
                if (paramName != null && fromParam != null) {
                    if (fromParam.equals("SESSION")) {
                        Object p = request.getSession(true).getAttribute(paramName);
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { conn, p };
                    } else if (fromParam.equals("REQUEST")) {
                        Object p = ManagerUtilities.getRequestObject(request, paramName, classLoader.loadClass(methodType));
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { conn, p };
                    } else if (fromParam.equals("REQUEST/SESSION")) {
                        Object p = ManagerUtilities.getRequestObject(request, paramName, classLoader.loadClass(methodType));
                        if (p == null)
                            p = request.getSession(true).getAttribute(paramName);
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { conn, p };
                    } else if (fromParam.equals("SESSION/REQUEST")) {
                        Object p = request.getSession(true).getAttribute(paramName);
                        if (p == null)
                            p = ManagerUtilities.getRequestObject(request, paramName, classLoader.loadClass(methodType));
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { conn, p };
                    } else
                        arguments = new Object[] { conn, XMLUtil.getAttributeValue(metodo, "VALUE") };
                } else if (fromParam != null && fromParam.equals("REQUEST")) {
                    // Bean mode first looks for a no-argument public method with the same NAME
                    // returning TYPE; if found, the bean it returns is filled and the configured
                    // method is not called at all.
                    beanObject = getMethod(object, methodName, classLoader.loadClass(methodType));
                    if (beanObject == null) {
                        // Without such a method a new TYPE instance is filled from the request and
                        // passed, with the connection, to the configured method.
                        beanObject = classLoader.loadClass(methodType).getConstructor().newInstance();
                        setBeanProperties(null, beanObject);
                        arguments = new Object[] { conn, beanObject };
                    } else {
                        arguments = null;
                        setBeanProperties(null, beanObject);
                    }
                } else
                    arguments = new Object[] { conn, XMLUtil.getAttributeValue(metodo, "VALUE") };
            } else
                arguments = new Object[] { conn };
            // A null arguments array marks bean mode, in which the filled bean itself is the
            // result that SAVE stores.
            Object objRdo = arguments == null ? beanObject : doMethod(methodName, object, methodTypes, arguments);
            // The result is stored under class name plus method name; for class "a.b.C" and NAME
            // "listar", SAVE="SESSION" uses "a.b.C.listar", "a_b_C_listar", "C.listar", "C_listar"
            // and "listar". A null result removes those keys so that no value from an earlier call
            // remains.
            String save = XMLUtil.getAttributeValue(metodo, "SAVE");
            if (save != null) {
                if (save.equals("SESSION")) {
                    if (objRdo != null)
                        setSessionAttribute(clase, methodName, objRdo);
                    else
                        delSessionAttribute(clase, methodName);
                } else if (save.equals("REQUEST")) {
                    if (objRdo != null)
                        setRequestAttribute(clase, methodName, objRdo);
                    else
                        delRequestAttribute(clase, methodName);
                } else if (save.startsWith("SESSION")) {
                    if (objRdo != null)
                        setSessionAttribute(clase, methodName + save.substring("SESSION".length()), objRdo);
                    else
                        delSessionAttribute(clase, methodName + save.substring("SESSION".length()));
                } else if (save.startsWith("REQUEST")) {
                    if (objRdo != null)
                        setRequestAttribute(clase, methodName + save.substring("REQUEST".length()), objRdo);
                    else
                        delRequestAttribute(clase, methodName + save.substring("REQUEST".length()));
                }
            }
        } catch (ManagerException ex) {
            throw ex;
        } catch (Exception ex) {
        	if(ex.getCause() instanceof ManagerException)
        		throw (ManagerException)ex.getCause();
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Error ejecutando Clase[" + clase + "] DB-Metodo[" + methodName + "].", ex);
        } finally {
            // The connection is returned to the broker of the same kind whether the call succeeded
            // or failed; if the broker lookup failed, conn is still null and nothing is freed.
            if (conn != null)
                if (typeConn.getName().equals(Connection.class.getName()))
                    brk.freeConnection((Connection) conn);
                else
                    brk.freeSession((Session) conn);
            // Statistics are recorded on every path, with an empty method name if the failure came
            // before NAME was read.
            staTable.pararCronoDataBase(System.currentTimeMillis() - initDB, module, action, methodName);
        }
    }

    /*
     * Ejecuta los OUT-Methods.
     */
    private void doObjectOUTMethod(Object object, String clase, Node metodo) throws ManagerException {
        String methodName = "";
        try {
            methodName = XMLUtil.getAttributeValue(metodo, "NAME");
            String methodType = XMLUtil.getAttributeValue(metodo, "TYPE");
            // OUT methods receive the servlet, request and response first, so they can write the
            // response themselves; sendResponse only warns when an action then has no output
            // definition.
            Class methodTypes[] = methodType == null ? new Class[] { HttpServlet.class, HttpServletRequest.class, HttpServletResponse.class }
                       : new Class[] { HttpServlet.class, HttpServletRequest.class, HttpServletResponse.class, classLoader.loadClass(methodType) };
            Object[] arguments = null;
            Object beanObject = null;
            // Arguments are resolved with the same FROM, PARAM, VALUE and bean-mode rules as DB
            // methods, after the three servlet objects.
            if (methodType != null) {
                String fromParam = XMLUtil.getAttributeValue(metodo, "FROM");
                String paramName = XMLUtil.getAttributeValue(metodo, "PARAM");
                if (paramName != null && fromParam != null) {
                    if (fromParam.equals("SESSION")) {
                        Object p = request.getSession(true).getAttribute(paramName);
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { servlet, request, response, p };
                    } else if (fromParam.equals("REQUEST")) {
                        Object p = ManagerUtilities.getRequestObject(request, paramName, classLoader.loadClass(methodType));
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { servlet, request, response, p };
                    } else if (fromParam.equals("REQUEST/SESSION")) {
                        Object p = ManagerUtilities.getRequestObject(request, paramName, classLoader.loadClass(methodType));
                        if (p == null)
                            p = request.getSession(true).getAttribute(paramName);
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { servlet, request, response, p };
                    } else if (fromParam.equals("SESSION/REQUEST")) {
                        Object p = request.getSession(true).getAttribute(paramName);
                        if (p == null)
                            p = ManagerUtilities.getRequestObject(request, paramName, classLoader.loadClass(methodType));
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { servlet, request, response, p };
                    } else
                        arguments = new Object[] { servlet, request, response, XMLUtil.getAttributeValue(metodo, "VALUE") };
                } else if (fromParam != null && fromParam.equals("REQUEST")) {
                    beanObject = getMethod(object, methodName, classLoader.loadClass(methodType));
                    if (beanObject == null) {
                        beanObject = classLoader.loadClass(methodType).getConstructor().newInstance();
                        setBeanProperties(null, beanObject);
                        arguments = new Object[] { servlet, request, response, beanObject };
                    } else {
                        arguments = null;
                        setBeanProperties(null, beanObject);
                    }
                } else
                    arguments = new Object[] { servlet, request, response, XMLUtil.getAttributeValue(metodo, "VALUE") };
            } else
                arguments = new Object[] { servlet, request, response };
            // As for DB methods, the bean itself is the result in bean mode; otherwise the
            // method's return value is stored or its keys cleared according to SAVE.
            Object objRdo = arguments == null ? beanObject : doMethod(methodName, object, methodTypes, arguments);
            String save = XMLUtil.getAttributeValue(metodo, "SAVE");
            if (save != null) {
                if (save.equals("SESSION")) {
                    if (objRdo != null)
                        setSessionAttribute(clase, methodName, objRdo);
                    else
                        delSessionAttribute(clase, methodName);
                } else if (save.equals("REQUEST")) {
                    if (objRdo != null)
                        setRequestAttribute(clase, methodName, objRdo);
                    else
                        delRequestAttribute(clase, methodName);
                } else if (save.startsWith("SESSION")) {
                    if (objRdo != null)
                        setSessionAttribute(clase, methodName + save.substring("SESSION".length()), objRdo);
                    else
                        delSessionAttribute(clase, methodName + save.substring("SESSION".length()));
                } else if (save.startsWith("REQUEST")) {
                    if (objRdo != null)
                        setRequestAttribute(clase, methodName + save.substring("REQUEST".length()), objRdo);
                    else
                        delRequestAttribute(clase, methodName + save.substring("REQUEST".length()));
                }
            }
        } catch (ManagerException ex) {
            throw ex;
        } catch (Exception ex) {
        	if(ex.getCause() instanceof ManagerException)
        		throw (ManagerException)ex.getCause();
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Error ejecutando Clase[" + clase + "] OUT-Metodo[" + methodName + "].", ex);
        }
    }

    /*
     * Ejecuta los Object-Methods.
     */
    private void doObjectMethod(Object object, String clase, Node metodo) throws ManagerException {
        String methodName = "";
        try {
            methodName = XMLUtil.getAttributeValue(metodo, "NAME");
            String methodType = XMLUtil.getAttributeValue(metodo, "TYPE");
            // Plain methods take no arguments, or one argument of TYPE; the class is loaded
            // through the servlet loader without running its static initialisers.
            Class methodTypes[] = methodType == null ? new Class[0] : new Class[] { Class.forName(methodType, false, classLoader) };
            Object[] arguments = null;
            Object beanObject = null;
            // Argument resolution follows the same FROM, PARAM, VALUE and bean-mode rules as the
            // other method kinds, with no leading arguments.
            if (methodType != null) {
                String fromParam = XMLUtil.getAttributeValue(metodo, "FROM");
                String paramName = XMLUtil.getAttributeValue(metodo, "PARAM");
                if (paramName != null && fromParam != null) {
                    if (fromParam.equals("SESSION")) {
                        Object p = request.getSession(true).getAttribute(paramName);
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { p };
                    } else if (fromParam.equals("REQUEST")) {
                        Object p = ManagerUtilities.getRequestObject(request, paramName, Class.forName(methodType, false, classLoader));
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { p };
                    } else if (fromParam.equals("REQUEST/SESSION")) {
                        Object p = ManagerUtilities.getRequestObject(request, paramName, Class.forName(methodType, false, classLoader));
                        if (p == null)
                            p = request.getSession(true).getAttribute(paramName);
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { p };
                    } else if (fromParam.equals("SESSION/REQUEST")) {
                        Object p = request.getSession(true).getAttribute(paramName);
                        if (p == null)
                            p = ManagerUtilities.getRequestObject(request, paramName, Class.forName(methodType, false, classLoader));
                        if (p == null)
                            p = XMLUtil.getAttributeValue(metodo, "VALUE");
                        arguments = new Object[] { p };
                    } else
                        arguments = new Object[] { XMLUtil.getAttributeValue(metodo, "VALUE") };
                } else if (fromParam != null && fromParam.equals("REQUEST")) {
                    beanObject = getMethod(object, methodName, classLoader.loadClass(methodType));
                    if (beanObject == null) {
                        beanObject = classLoader.loadClass(methodType).getConstructor().newInstance();
                        setBeanProperties(null, beanObject);
                        arguments = new Object[] { beanObject };
                    } else {
                        arguments = null;
                        setBeanProperties(null, beanObject);
                    }
                } else
                    arguments = new Object[] { XMLUtil.getAttributeValue(metodo, "VALUE") };
            } else
                arguments = new Object[0];
            // The result goes through the same SAVE handling, so a method returning null clears
            // any earlier value under its keys.
            Object objRdo = arguments == null ? beanObject : doMethod(methodName, object, methodTypes, arguments);
            String save = XMLUtil.getAttributeValue(metodo, "SAVE");
            if (save != null) {
                if (save.equals("SESSION")) {
                    if (objRdo != null)
                        setSessionAttribute(clase, methodName, objRdo);
                    else
                        delSessionAttribute(clase, methodName);
                } else if (save.equals("REQUEST")) {
                    if (objRdo != null)
                        setRequestAttribute(clase, methodName, objRdo);
                    else
                        delRequestAttribute(clase, methodName);
                } else if (save.startsWith("SESSION")) {
                    if (objRdo != null)
                        setSessionAttribute(clase, methodName + save.substring("SESSION".length()), objRdo);
                    else
                        delSessionAttribute(clase, methodName + save.substring("SESSION".length()));
                } else if (save.startsWith("REQUEST")) {
                    if (objRdo != null)
                        setRequestAttribute(clase, methodName + save.substring("REQUEST".length()), objRdo);
                    else
                        delRequestAttribute(clase, methodName + save.substring("REQUEST".length()));
                }
            }
        } catch (ManagerException ex) {
            throw ex;
        } catch (Exception ex) {
        	if(ex.getCause() instanceof ManagerException)
        		throw (ManagerException)ex.getCause();
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Error ejecutando Clase[" + clase + "] Metodo[" + methodName + "].", ex);
        }
    }

    /**
     * Short key: the subname if given, else the last dotted part of the name; ("a.b.C","listar")
     * gives "listar", ("a.b.C","") gives "C". A name without dots is returned whole.
     */
    private String singleName(String name, String subname) {
        String last = name.substring(name.lastIndexOf(".") + 1);
        if (subname != null && !subname.equals(""))
            last = subname;
        return last;
    }

    /**
     * Middle key: last dotted part plus the subname; ("a.b.C","listar") gives "C.listar".
     */
    private String resumeName(String name, String subname) {
        String last = name.substring(name.lastIndexOf(".") + 1);
        if (subname != null && !subname.equals(""))
            last = last + "." + subname;
        return last;
    }

    /**
     * Full key: the whole name plus the subname; ("a.b.C","listar") gives "a.b.C.listar".
     */
    private String completeName(String name, String subname) {
        if (subname != null && !subname.equals(""))
            return name + "." + subname;
        return name;
    }

    /**
     * Publishes one value under five spellings so pages can use full, underscored or short names;
     * with an empty subname several spellings coincide and the later put only rewrites the same
     * value.
     */
    private void setRequestAttribute(String name, String subname, Object value) {
        request.setAttribute(completeName(name, subname), value);
        request.setAttribute(completeName(name, subname).replace('.', '_'), value);
        request.setAttribute(resumeName(name, subname), value);
        request.setAttribute(resumeName(name, subname).replace('.', '_'), value);
        request.setAttribute(singleName(name, subname), value);
    }

    /**
     * Removes exactly the five keys setRequestAttribute writes, so both methods must build names
     * the same way.
     */
    private void delRequestAttribute(String name, String subname) {
        request.removeAttribute(completeName(name, subname));
        request.removeAttribute(completeName(name, subname).replace('.', '_'));
        request.removeAttribute(resumeName(name, subname));
        request.removeAttribute(resumeName(name, subname).replace('.', '_'));
        request.removeAttribute(singleName(name, subname));
    }

    /**
     * Session version of setRequestAttribute; getSession(true) creates a session if needed, so
     * storing a result can start one.
     */
    private void setSessionAttribute(String name, String subname, Object value) {
        request.getSession(true).setAttribute(completeName(name, subname), value);
        request.getSession(true).setAttribute(completeName(name, subname).replace('.', '_'), value);
        request.getSession(true).setAttribute(resumeName(name, subname), value);
        request.getSession(true).setAttribute(resumeName(name, subname).replace('.', '_'), value);
        request.getSession(true).setAttribute(singleName(name, subname), value);
    }

    /**
     * Removes the five session keys written by setSessionAttribute for the same name and subname.
     */
    private void delSessionAttribute(String name, String subname) {
        request.getSession(true).removeAttribute(completeName(name, subname));
        request.getSession(true).removeAttribute(completeName(name, subname).replace('.', '_'));
        request.getSession(true).removeAttribute(resumeName(name, subname));
        request.getSession(true).removeAttribute(resumeName(name, subname).replace('.', '_'));
        request.getSession(true).removeAttribute(singleName(name, subname));
    }

    /**
     * Rellena una entidad desde los parametros del Request invocando sus metodos set.
     * @param name Nombre o subnombre del bean rellenar.
     * @param obj Objeto a Rellenar.
     * @throws Exception Cuaquier error.
     */
    public void setBeanProperties(String name, Object obj) throws Exception {
        // Every public method starting with "set" is a candidate; "setNombre" maps to request
        // property "nombre".
        java.lang.reflect.Method[] mts = obj.getClass().getMethods();
        for (int k = 0; k < mts.length; k++) {
            if (mts[k].getName().startsWith("set")) {
                String prop = mts[k].getName().substring(3, 4).toLowerCase() + mts[k].getName().substring(4);
                // With a prefix, its first three characters are dropped and the fourth lowered, so
                // name "setCliente" and setter "setNombre" give property "cliente_nombre". The
                // calls in this class pass null.
                if (name != null)
                    prop = name.substring(3, 4).toLowerCase() + name.substring(4) + "_" + prop;
                Class[] pt = mts[k].getParameterTypes();
                // Only one-argument setters are called, and only when the request has the property
                // or the property followed by "_".
                if (pt.length == 1 && (ManagerUtilities.existsRequestElement(request, prop) || ManagerUtilities.existsRequestElement(request, prop + "_"))) {
                    String metName = name!=null?name + "_" + mts[k].getName().substring(3, 4).toLowerCase() + mts[k].getName().substring(4):mts[k].getName();
                    // The conversion from request data to the parameter type is done by
                    // ManagerUtilities; a null result leaves the property unchanged.
                    Object objReq = ManagerUtilities.getRequestObjectBean(metName, request, prop, pt[0], classLoader, this);
                    if (objReq != null) {
                        mts[k].invoke(obj, new Object[] { objReq });
                    }
                }
            }
        }
    }

    /*
     * Ejecución simple de metodos en objeto.
     */
    private Object doMethod(String methodName, Object object, Class[] types, Object[] arguments) throws Exception {
        // getMethod needs the declared public parameter types to match exactly, so the configured
        // TYPE must be the declared type, not a subtype.
        Method m = object.getClass().getMethod(methodName, types);
        return m.invoke(object, arguments);
    }

    /*
     * Obtencion de un objeto mediante metodo.
     */
    private Object getMethod(Object object, String methodName, Class type) throws Exception {
        // Looks for a public no-argument method with the given name whose return type has the same
        // name as type.
        Method[] mts = object.getClass().getMethods();
        for (int k = 0; k < mts.length; k++)
            if (mts[k].getName().equals(methodName)) {
                Class tips[] = mts[k].getParameterTypes();
                if (tips.length == 0) {
                    if (mts[k].getReturnType().getName().equals(type.getName())) {
                        Object ob = mts[k].invoke(object);
                        // A getter returning null is replaced by a new instance, so bean mode
                        // always has an object to fill when the method exists.
                        if (ob == null)
                            ob = type.getConstructor().newInstance();
                        return ob;
                    }
                }
            }
        // null tells the caller that no such method exists, and the caller then creates and passes
        // a fresh bean.
        return null;
    }

    /**
     * Enviar Reponesta al Servlet INVOKE (FWD).
     * @param params Hashtable de controles.
     * @param srvCtx ServletContext de la Aplicacion.
     * @throws ManagerException Error.
     */
    public void sendFWDResponse(Hashtable params, ServletContext srvCtx) throws ManagerException {
        String txt = "";
        try {
            // params maps names to String arrays, as request parameter maps do; the first "module"
            // and "action" values choose the output definition, and a missing key ends in the
            // generic error below.
            String mod = ((String[]) params.get("module"))[0];
            String act = ((String[]) params.get("action"))[0];
            Node file = ManagerSendResponse.createFileNode(mod,act);
            ManagerSendResponse.translateParam(request, params);
            // The SESSION_LOST marker is cleared from the session before the forward output runs.
            request.getSession(true).removeAttribute("SESSION_LOST");
            // This path always uses FWDOutput and sets no dictionary, menu or out parameters,
            // unlike sendResponse.
            Class outClass = Class.forName("telrotec.frameweb.output.FWDOutput");
            IOutput out = (IOutput) outClass.getConstructor().newInstance();
            out.setFileNode(file);
            out.setEjecutedObjects(objectsEjecuted);
            out.setEjecutedModules(modulesEjecuted);
            out.setManagerModule(this);
            out.sendResponse(classLoader, logLevel, srvCtx, request, response);
        } catch (ClassCastException ex) {
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Error Cargando Diccionario a partir del objeto de sesi\u00f3n [" + txt + "].", ex);
        } catch (ManagerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Error Inesperado Enviando Respuesta.", ex);
        }
    }
    
    /**
     * Enviar Reponesta segun la salida definida en el Action.
     * @param srvCtx ServletContext de la Aplicacion.
     * @throws ManagerException Error.
     */
    public void sendResponse(ServletContext srvCtx) throws ManagerException {
        String txt = "";
        try {
            // The output id is derived from the module and request and then looked up among the
            // current action's outputs.
            String fileId = ManagerSendResponse.obtenerFileId(modulo, request);
            Node file = ManagerSendResponse.obtenerFileNode(operation, fileId);
            // A missing output is not an error: an OUT-METHOD is expected to have written the
            // response already.
            if (file == null) {
            	logger.warn("No existe salida para "+fileId+" debe haberse emitido con OUT-METHOD.");
            	return;
            }
            IDictionary dic = null;
            // DICTIONARY and MENU are optional; txt keeps the last attribute name read so the
            // ClassCastException message can show it.
            txt = XMLUtil.getAttributeValue(modulo, "DICTIONARY");
            if (txt != null)
                dic = (IDictionary) request.getSession(true).getAttribute(txt);
            IDataMenu dm = null;
            txt = XMLUtil.getAttributeValue(modulo, "MENU");
            if (txt != null)
                dm = (IDataMenu) request.getSession(true).getAttribute(txt);
            // CONTENT-TYPE defaults to text/html when absent; TYPE has no default.
            String contentType = XMLUtil.getAttributeValue(file, "CONTENT-TYPE");
            if (contentType == null)
                contentType = "text/html";
            String type = XMLUtil.getAttributeValue(file, "TYPE");
            if (type == null)
                throw new Exception("No se ha indicado el tipo de Salida para el cliente [" + fileId + "].");
            // The output class name is built from TYPE, so TYPE="X" loads
            // telrotec.frameweb.output.XOutput through this class's loader, not the servlet
            // loader.
            Class outClass = Class.forName("telrotec.frameweb.output." + type + "Output");
            IOutput out = (IOutput) outClass.getConstructor().newInstance();
            out.setContentType(contentType);
            out.setFileNode(file);
            out.setDictionary(dic);
            out.setDataMenu(dm);
            ((GeneralOutput) out).setParameters(parameters);
            out.setEjecutedObjects(objectsEjecuted);
            out.setEjecutedModules(modulesEjecuted);
            out.setManagerModule(this);
            out.sendResponse(classLoader, logLevel, srvCtx, request, response);
        } catch (ClassCastException ex) {
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Error Cargando Diccionario a partir del objeto de sesi\u00f3n [" + txt + "].", ex);
        } catch (ManagerException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ManagerException("ManagerModule[" + module + "." + action + "]", "Error Inesperado Enviando Respuesta.", ex);
        }
    }
    
    /** 
     * Pone la direccion de localizacion: <code>response.setHeader("Location","url")</code>
     * @param nm Nombre del Modulo.
     * @param na Nombre de la Accion.
     */
    public void setNewLocation(String nm,String na) {
    		// Both headers get the URL built from the request and the given module and action; no
    		// status code is set here.
    		String newUrl = ManagerUtilities.getUrlParameters(request,nm,na);
	    	response.setHeader("Location", newUrl);
	    	response.setHeader("Content-Location", newUrl);
    }
}
