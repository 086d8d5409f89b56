package telrotec.frameweb.manager;

import telrotec.frameweb.user.User;
import telrotec.frameweb.xml.XMLUtil;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Lector de las factoria de los Modulos.  Metodos para leer de los
 * ficheros de los modulos: Configuracion, modulos, acceso, roles.
 *
 */
@SuppressWarnings("deprecation")
public class ManagerReader {
    /** Configuration XML module */
    protected static final String CONFIG_MODULE = "config.xml";

    /** Access XML module. */
    protected static final String ACCESS_MODULE = "access.xml";

    /** Role XML module. */
    protected static final String ROLE_MODULE = "roles.xml";

    /** Profile Role module. */
    protected static final String PROFILE_ROLE_MODULE = "profileRoles.xml";

    /** Mapping file from model to database. */
    protected static final String MAPPING_MODULE = "mapping.xml";

    /**
     * Base name without extension. The dictionary readers append "_" plus the language, unless the
     * language is empty, and then ".xml".
     */
    protected static final String DICTIONARY_MODULE = "dictionary";

    /** Querys XML module. */
    protected static final String QUERY_MODULE = "query.xml";

    /**
     * Unlike the other files, this one is not under a module folder. It is looked up relative to
     * the package of the concrete User class.
     */
    protected static final String DATA_MENU = "menu.xml";

    /**
     * Obtiene la localizacion del fichero de mapeo de las clases por
     * su alias de la factoria.
     * @param cl classLoader a utilizar para buscar el recurso.
     * @param mod Nombre del modulo.
     * @return URL del recurso de mapeo.
     */
    public static URL getMappingResource(ClassLoader cl, String mod) {
        // Resolved as "<mod>/mapping.xml" on the given class loader. ClassLoader.getResource
        // returns null when the resource does not exist, and that null goes back to the caller.
        return cl.getResource(mod + "/" + MAPPING_MODULE);
    } //getMappingResource

    /**
     * Leer la informacion del fichero de configuracion del modulo.
     * @param cl Classloader
     * @param req Peticion HTTP de la que se obtiene el modulo.
     * @return XML Node con la configuracion del modulo.
     * @see ManagerReader
     */
    public static Node readConfigModule(ClassLoader cl, HttpServletRequest req) throws ManagerException {
        // Returns only the MODULE node of the module named by the request, not the whole document.
        Node modXML = null;
        // Starts as "" so the not-found message below can still be built if reading the request
        // parameter fails.
        String modName = "";

        try {
            // Obtengo la signatura del modulo a partir del parametro de la url
            modName = ManagerUtilities.getModuleParameter(req);

            // There is no null check here. A missing config.xml makes openStream throw
            // NullPointerException, and the handler below reports it as "not found". Any other
            // NullPointerException in this block, such as one from a null request, gets the same
            // message.
            URL urlConfig = cl.getResource(modName + "/" + CONFIG_MODULE);
            Document miXML = XMLUtil.parse(urlConfig.openStream());
            // The file must hold the MODULE element selected by MODULE_PCK and this module name. A
            // config.xml that describes only other modules is rejected below.
            modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.MODULE, ManagerTags.MODULE_PCK, modName);

            if (modXML == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Fichero de Configuración [")
                        .append(modName).append("/").append(CONFIG_MODULE)
                        .append("] no contiene la descripción del módulo [").append(modName).append("].")
                        .toString());
            } //if

            return modXML;
        } catch (ManagerException mex) {
            // Rethrown unchanged so the specific messages above are not wrapped by the generic
            // Exception handler. This handler must stay before that one.
            throw mex;
        } catch (NullPointerException nex) {
            throw new ManagerException("ManagerReader", new StringBuffer(
                    "No se encuentra el Fichero de Configuración [").append(modName).append("/")
                    .append(CONFIG_MODULE).append("].").toString());
        } catch (Exception ex) {
            // Parse and I/O failures end here, with the cause kept.
            throw new ManagerException("ManagerReader", "Error en el Fichero de Configuración del Módulo.", ex);
        } //try-catch
    } //readConfigModule

    /**
     * Leer la informacion del fichero de configuracion de los modulos.
     * @param cl Classloader
     * @param modName Nombre del modulo.
     * @return Documento XML con la configuracion de los modulos.
     * @see ManagerReader
     */
    public static Document readFileModules(ClassLoader cl, String modName) throws ManagerException {
        Document miXML = null;

        try {
            // Unlike readConfigModule, a missing file is detected here and reported as "no existe"
            // rather than through a NullPointerException.
            URL urlConfig = cl.getResource(modName + "/" + CONFIG_MODULE);

            if (urlConfig == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Fichero de Configuración [")
                        .append(modName).append("/").append(CONFIG_MODULE).append("] no existe.").toString());
            } //if

            miXML = XMLUtil.parse(urlConfig.openStream());

            // Only checks that a MODULES node exists. The whole document is returned so callers
            // can walk every module in it.
            Node modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.MODULES);

            if (modXML == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Fichero de Configuración [")
                        .append(modName).append("/").append(CONFIG_MODULE)
                        .append("] no contiene la descripción de los módulos.").toString());
            } //if

            return miXML;
        } catch (ManagerException mex) {
            throw mex;
        } catch (NullPointerException nex) {
            throw new ManagerException("ManagerReader", new StringBuffer(
                    "No se encuentra el Fichero de Configuración [").append(modName).append("/")
                    .append(CONFIG_MODULE).append("].").toString());
        } catch (Exception ex) {
            throw new ManagerException("ManagerReader", "Error en el Fichero de Configuración del Módulo.", ex);
        } //try-catch
    } //readFileModules

    /**
     * Leer la informacion del fichero de configuracion del modulo.
     * @param cl Classloader
     * @param modName Nombre del modulo.
     * @return Documento XML con la configuracion del modulo.
     * @see ManagerReader
     */
    public static Document readFileModule(ClassLoader cl, String modName) throws ManagerException {
        Document miXML = null;

        try {
            URL urlConfig = cl.getResource(modName + "/" + CONFIG_MODULE);

            if (urlConfig == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Fichero de Configuración [")
                        .append(modName).append("/").append(CONFIG_MODULE).append("] no existe.").toString());
            } //if

            miXML = XMLUtil.parse(urlConfig.openStream());

            // Requires the MODULE for modName, but returns the whole document, not that node.
            Node modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.MODULE, ManagerTags.MODULE_PCK, modName);

            if (modXML == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Fichero de Configuración [")
                        .append(modName).append("/").append(CONFIG_MODULE)
                        .append("] no contiene la descripción de los módulos.").toString());
            } //if

            return miXML;
        } catch (ManagerException mex) {
            throw mex;
        } catch (NullPointerException nex) {
            throw new ManagerException("ManagerReader", new StringBuffer(
                    "No se encuentra el Fichero de Configuración [").append(modName).append("/")
                    .append(CONFIG_MODULE).append("].").toString());
        } catch (Exception ex) {
            throw new ManagerException("ManagerReader", "Error en el Fichero de Configuración del Módulo.", ex);
        } //try-catch
    } //readFileModule

    /**
     * Carga el modulo de acceso.
     * @param user Usuario.
     * @param modName Nombre del Modulo.
     * @return Nodo XML con la descripcion de accesos del modulo.
     * @throws ManagerException
     */
    public static Node readAccessModule(User user, String modName) throws ManagerException {
        // Returns the MODULE node, while the ClassLoader overload returns the whole document.
        Node modXML = null;

        try {
            // El fichero se busca con el classloader de la clase del usuario
            URL urlConfig = user.getClass().getClassLoader()
                    .getResource(modName + "/" + ACCESS_MODULE);
            // A missing access.xml leaves a null URL that fails here, and the failure is reported
            // as not found.
            Document miXML = XMLUtil.parse(urlConfig.openStream());
            modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.MODULE, ManagerTags.MODULE_PCK, modName);

            if (modXML == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Fichero de Accesos [")
                        .append(modName).append("/").append(ACCESS_MODULE)
                        .append("] no contiene la descripción del módulo [").append(modName).append("].")
                        .toString());
            } //if

            return modXML;
        } catch (ManagerException mex) {
            throw mex;
        } catch (NullPointerException nex) {
            throw new ManagerException("ManagerReader", new StringBuffer(
                    "No se encuentra el Fichero de Accesos [").append(modName).append("/")
                    .append(ACCESS_MODULE).append("].").toString());
        } catch (Exception ex) {
            throw new ManagerException("ManagerReader", "Error en el Fichero de Accesos del Módulo.", ex);
        } //try-catch
    } //readAccessModule

    /**
     * Carga del fichero de de roles.
     * @param user Usuario.
     * @return modXML Nodo XML con la informacion de los roles.
     * @throws ManagerException
     */
    public static Node readRoleModule(User user) throws ManagerException {
        Node modXML = null;

        try {
            // El fichero se busca relativo a la clase del usuario
            URL urlConfig = user.getClass().getResource(ROLE_MODULE);
            // Class.getResource with a relative name resolves against the package of the concrete
            // User subclass, so roles.xml must sit beside that class.
            Document miXML = XMLUtil.parse(urlConfig.openStream());
            // The ROLES node is returned, not the document.
            modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.ROLES);

            if (modXML == null) {
                throw new ManagerException("ManagerReader",
                        "El Fichero de Roles [access.xml] no contiene la descripción del roles.");
            } //if

            return modXML;
        } catch (ManagerException mex) {
            throw mex;
        } catch (NullPointerException nex) {
            throw new ManagerException("ManagerReader", "No se encuentra el Fichero de Roles [roles.xml].");
        } catch (Exception ex) {
            throw new ManagerException("ManagerReader", "Error en el Fichero de Roles del Módulo.", ex);
        } //try-catch
    } //readRoleModule

    /**
     * Carga del fichero de perfiles de roles.
     * @param user Usuario.
     * @return modXML Nodo XML con la informacion de los perfiles de roles.
     * @throws ManagerException
     */
    public static Node readProfileRoleModule(User user) throws ManagerException {
        Node modXML = null;

        try {
            // El fichero se busca relativo a la clase del usuario
            URL urlConfig = user.getClass().getResource(PROFILE_ROLE_MODULE);
            // Same lookup rule as roles.xml: profileRoles.xml must sit in the package of the
            // concrete User subclass.
            Document miXML = XMLUtil.parse(urlConfig.openStream());
            modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.PROFILE_ROLES);

            if (modXML == null) {
                throw new ManagerException("ManagerReader",
                        "El Fichero de Roles Perfiles [profileRoles.xml] no contiene la descripción del roles perfiles.");
            } //if

            return modXML;
        } catch (ManagerException mex) {
            throw mex;
        } catch (NullPointerException nex) {
            throw new ManagerException("ManagerReader",
                    "No se encuentra el Fichero de Roles Perfiles [profileRoles.xml].");
        } catch (Exception ex) {
            throw new ManagerException("ManagerReader", "Error en el Fichero de Roles Perfiles del Módulo.", ex);
        } //try-catch
    } //readProfileRoleModule

    /**
     * Leer la informacion del fichero de diccionario del modulo.
     * @param cl Classloader
     * @param req Peticion HTTP
     * @param language Lenguaje
     * @return Document
     * @throws ManagerException
     */
    public static Document readDictionaryModule(ClassLoader cl, HttpServletRequest req, String language)
    throws ManagerException {
        Document miXML = null;
        String modName = "";

        try {
            // Obtengo la signatura del modulo a partir del parametro de la url
            modName = ManagerUtilities.getModuleParameter(req);
            // Example: module "ventas" with language "es" gives "ventas/dictionary_es.xml", and
            // with language "" gives "ventas/dictionary.xml". A null language throws
            // NullPointerException and is reported as a missing dictionary. From here modName
            // holds the full path, so the messages below show it.
            modName = new StringBuffer(String.valueOf(modName)).append("/").append(DICTIONARY_MODULE)
                    .append((language.equals(""))?"":"_").append(language).append(".xml").toString();

            URL urlConfig = cl.getResource(modName);
            miXML = XMLUtil.parse(urlConfig.openStream());

            // The root must be XMLROOT. The document is returned, not the node.
            Node modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.XMLROOT);

            if (modXML == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Diccionario [").append(modName)
                        .append("] no tiene como nodo raiz [").append(ManagerTags.XMLROOT).append("].")
                        .toString());
            } //if

            return miXML;
        } catch (ManagerException mex) {
            throw mex;
        } catch (NullPointerException nex) {
            throw new ManagerException("ManagerReader", new StringBuffer(
                    "No se encuentra el Diccionario [").append(modName).append("].").toString());
        } catch (Exception ex) {
            throw new ManagerException("ManagerReader", "Error en el Diccionario del Módulo.", ex);
        } //try-catch
    } //readDictionaryModule

    /**
     * Leer la informacion del fichero de diccionario del modulo.
     * @param cl Classloader
     * @param modName Nombre del modulo.
     * @param language Lenguaje
     * @return Document
     * @throws ManagerException
     */
    public static Document readDictionaryModule(ClassLoader cl, String modName, String language)
    throws ManagerException {
        Document miXML = null;

        try {
            // Same path rule as the request-based overload. Here the error messages show only the
            // module name, not the full path.
            URL urlConfig = cl.getResource(new StringBuffer(String.valueOf(modName)).append("/").append(DICTIONARY_MODULE)
                    .append((language.equals(""))?"":"_").append(language).append(".xml").toString());
            miXML = XMLUtil.parse(urlConfig.openStream());

            Node modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.XMLROOT);

            if (modXML == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Diccionario [").append(modName)
                        .append("] no tiene como nodo raiz [").append(ManagerTags.XMLROOT).append("].")
                        .toString());
            } //if

            return miXML;
        } catch (ManagerException mex) {
            throw mex;
        } catch (NullPointerException nex) {
            throw new ManagerException("ManagerReader", new StringBuffer(
                    "No se encuentra el Diccionario [").append(modName).append("].").toString());
        } catch (Exception ex) {
            throw new ManagerException("ManagerReader", "Error en el Diccionario del Módulo.", ex);
        } //try-catch
    } //readDictionaryModule

    /**
     * Leer la informacion del fichero de querys del modulo.
     * @param cl Classloader
     * @param modName Nombre del modulo.
     * @return Document
     * @throws ManagerException
     * @see ManagerReader
     */
    public static Document readQueryModule(ClassLoader cl, String modName) throws ManagerException {
        Document miXML = null;

        try {
            URL urlConfig = cl.getResource(modName + "/" + QUERY_MODULE);

            if (urlConfig == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Fichero de Querys [")
                        .append(modName).append("/").append(QUERY_MODULE).append("] no existe.").toString());
            } //if

            miXML = XMLUtil.parse(urlConfig.openStream());

            // The check uses the QUERYS node selected by QUERYS_PCK, not MODULE.
            Node modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.QUERYS, ManagerTags.QUERYS_PCK, modName);

            if (modXML == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Fichero de Query [").append(
                        modName).append("/").append(QUERY_MODULE).append(
                        "] no contiene las querys del módulo.").toString());
            } //if

            return miXML;
        } catch (ManagerException mex) {
            throw mex;
        } catch (NullPointerException nex) {
            throw new ManagerException("ManagerReader", new StringBuffer(
                    "No se encuentra el Fichero de Configuración [").append(modName).append("/")
                    .append(QUERY_MODULE).append("].").toString());
        } catch (Exception ex) {
            throw new ManagerException("ManagerReader", "Error en el Fichero de Querys del Módulo.", ex);
        } //try-catch
    } //readQueryModule

    /**
     * Carga el modulo de acceso.
     * @param cl Classloader
     * @param modName Nombre del Modulo.
     * @return Documento XML con los accesos del modulo.
     * @throws ManagerException
     */
    public static Document readAccessModule(ClassLoader cl, String modName) throws ManagerException {
        Document miXML = null;

        try {
            URL urlConfig = cl.getResource(modName + "/" + ACCESS_MODULE);

            if (urlConfig == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Fichero de Accesos [")
                        .append(modName).append("/").append(ACCESS_MODULE).append("] no existe.").toString());
            } //if

            // The whole document is returned once it holds the MODULE for modName.
            miXML = XMLUtil.parse(urlConfig.openStream());

            Node modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.MODULE, ManagerTags.MODULE_PCK, modName);

            if (modXML == null) {
                throw new ManagerException("ManagerReader", new StringBuffer("El Fichero de Accesos [")
                        .append(modName).append("/").append(ACCESS_MODULE).append(
                        "] no contiene los accesos del módulo.").toString());
            } //if

            return miXML;
        } catch (ManagerException mex) {
            throw mex;
        } catch (NullPointerException nex) {
            throw new ManagerException("ManagerReader", new StringBuffer(
                    "No se encuentra el Fichero de Configuración [").append(modName).append("/")
                    .append(ACCESS_MODULE).append("].").toString());
        } catch (Exception ex) {
            throw new ManagerException("ManagerReader", "Error en el Fichero de Accesos del Módulo.", ex);
        } //try-catch
    } //readAccessModule

    /**
     * Carga el fichero de datos de menu.
     * @param user Usuario.
     * @return modXML Nodo XML con la informacion del menu, o null si no se encuentra el fichero.
     * @throws ManagerException
     */
    public static Node readDataMenu(User user) throws ManagerException {
        // Stays null when menu.xml is absent, and also when user is null, since both end in the
        // swallowed NullPointerException. A file that exists but has no MENU node still throws.
        // Callers must handle null.
        Node modXML = null;

        try {
            // El fichero se busca relativo a la clase del usuario
            URL urlConfig = user.getClass().getResource(DATA_MENU);
            Document miXML = XMLUtil.parse(urlConfig.openStream());
            modXML = XMLUtil.selectSingleNode(miXML, ManagerTags.MENU);

            if (modXML == null) {
                throw new ManagerException("ManagerReader",
                        "El Fichero de Datos de Menu [menu.xml] no contiene la descripción de los datos del Menu.");
            } //if
        } catch (ManagerException mex) {
            throw mex;
        } catch (NullPointerException nex) {
            // Sin fichero de menu se devuelve null
        } catch (Exception ex) {
            throw new ManagerException("ManagerReader", "Error en el Fichero de Datos de Menu.", ex);
        } //try-catch

        return modXML;
    }
} //ManagerReader
