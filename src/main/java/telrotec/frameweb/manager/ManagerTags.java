package telrotec.frameweb.manager;

/** Todos los tags usados en los ficheros de datos XML de la factoria.
 *
 */
public class ManagerTags {
    // TAGS DE LOS MODULOS
    /** MODULE.  Descripcion del modulo. */
    public static final String MODULE = "MODULE";

    /** Nombre del package de los servlets. */
    public static final String MODULE_PCK = "PACKAGE";

    /** DataSource del modulo. */
    public static final String MODULE_DS = "DATASOURCE";

    /** Acceso al los objetos del modulo. */
    public static final String MODULE_ACC = "ACCESS";

    /** Perfil del usuario para el acceso al modulo. */
    public static final String MODULE_PRF = "PROFILE";

    /** Nivel del log en Log4J. */
    public static final String MODULE_LOG = "LOG4J-LEVEL";

    /** Diccionario del modulo. */
    public static final String MODULE_DIC = "DICTIONARY";

    /** OUTPUT DEVICES. */
    public static final String OUTPUT_DEVICES = "OUTPUT-DEVICES";

    /** Fichero de resultado para el tipo MIME pasado por parametro. */
    public static final String MIME = "MIME";

    /** Tipo MIME destino. */
    public static final String MIME_TYPE = "TYPE";

    /** Identificador del FILE destino XML. */
    public static final String MIME_ID = "FILE-ID";

    /** Fichero de resultado para el tipo de BROWSER destino. */
    public static final String BROWSER = "BROWSER";

    /** Tipo de Browser. */
    public static final String BROWSER_LIKE = "LIKE";

    /** Identificador del FILE. */
    public static final String BROWSER_ID = "FILE-ID";

    // TAGS DE LOS ACCESOS
    /** ACTION.  Accion de la peticion asociada a uno de los objetos del modulo. */
    public static final String ACTION = "ACTION";

    /** Identificador unico de la accion en todo el modulo. */
    public static final String ACTION_NAME = "NAME";

    /** Acceso al objeto de la peticion. */
    public static final String ACTION_ACC = "ACCESS";

    /** Perfil del usuario para el acceso a la accion. */
    public static final String ACTION_PRF = "PROFILE";

    /** Descripcion del componente. */
    public static final String OBJECT = "OBJECT";

    /** Nombre de la clase que lleva la logica de ejecucion y de negocio. */
    public static final String OBJECT_CLASS = "CLASS";

    /** Atributo LOAD del objeto. */
    public static final String OBJECT_LD = "LOAD";

    /** Atributo SAVE del objeto. */
    public static final String OBJECT_SV = "SAVE";

    /** Nombre de la clase que lleva la logica de usuario. */
    public static final String OBJECT_USER = "USER";

    /** Indica si el objeto es paginable. */
    public static final String OBJECT_PAG = "PAGINABLE";

    /** Rango de paginacion para cada pagina. */
    public static final String OBJECT_PAGRANGE = "PAGE-SIZE";

    /** Default page. */
    public static final String OBJECT_DEFPAG = "DEFAULT-PAGE";

    /** Metodo de ejecucion del objeto. */
    public static final String METHOD = "METHOD";

    /** Metodo de ejecucion del objeto. */
    public static final String DB_METHOD = "DB-METHOD";

    /** Metodo de ejecucion del objeto. */
    public static final String OUT_METHOD = "OUT-METHOD";

    /** Metodo de ejecucion del objeto. */
    public static final String DBH_METHOD = "DBH-METHOD";

    /** Nombre del metodo. */
    public static final String METHOD_NAME = "NAME";

    /** Parametros de ejecucion del metodo. */
    public static final String METHOD_PARAM = "PARAM";

    /** El parametro viene con un valor defindo o con el nombre de un atributo. */
    public static final String METHOD_FROM = "FROM";

    /** Tipo del valor del parametro. */
    public static final String METHOD_TYPE = "TYPE";

    /** Nombre de la etiqueta XSLT en donde se guarda el resultado. */
    public static final String METHOD_SAVE = "SAVE";

    /** Valor de un metodo de salida. */
    public static final String METHOD_VALUE = "VALUE";

    /** OUTPUT. */
    public static final String OUTPUT = "OUTPUT";

    /** FILE. */
    public static final String FILE = "FILE";

    /** Identificador del FILE. */
    public static final String FILE_ID = "ID";

    /** TIPO del del FILE. */
    public static final String FILE_TYPE = "TYPE";

    /** ContentType del FILE. */
    public static final String FILE_CTYPE = "CONTENT-TYPE";

    /** Modulo destino de la redireccion. */
    public static final String FILE_MOD = "MODULE";

    /** Accion destino de la redireccion. */
    public static final String FILE_ACT = "ACTION";

    /** En el caso de un fichero JSP tipo de pagina. */
    public static final String FILE_TYPE_JSP = "JSP";

    /** En el caso de un fichero XSL tipo de pagina. */
    public static final String FILE_TYPE_XSL = "XSL";
    
    /** En el caso de un forward tipo de pagina. */
    public static final String FILE_TYPE_FWR = "FWD";

    /** Parametro para la etiqueta de salida XSLT pasado desde getOutParameter. */
    public static final String PARAM = "PARAM";

    /** Nombre del parametro. */
    public static final String PARAM_NAME = "NAME";

    /** El parametro viene con un valor definido o con el nombre de un atributo. */
    public static final String PARAM_FROM = "FROM";

    /** Valor del parametro. */
    public static final String PARAM_VALUE = "VALUE";

    /** Sesion del XML. */
    public static final String SESSION = "SESSION";

    /** Request del XML. */
    public static final String REQUEST = "REQUEST";

    /** Recuperar los attributos de Session a Request. */
    public static final String SESSION_REQ = "SESSION/REQUEST";

    /** Recuperar los attributos de Request a Session. */
    public static final String REQ_SESSION = "REQUEST/SESSION";

    /** De la Session al Request. */
    public static final String LOAD = "LOAD";

    /** Si ya existe en el Request no vuelve a cargarlo de la Session. */
    public static final String RELOAD = "RELOAD";


    // TAGS DE LOS ROLES
    /** ROLE.  Role que tendra el usuario. */
    public static final String ROLE = "ROLE";

    /** Nombre del role. */
    public static final String ROL_NAME = "NAME";

    /** Codigo del role. */
    public static final String ROL_CODE = "CODE";

    /** Descripcion del role. */
    public static final String ROL_DESC = "DESCRIPTION";

    /** ROLES.  Roles que puede definir el usuario. */
    public static final String ROLES = "ROLES";

    /** ROL-GROUP. */
    public static final String ROL_GROUP = "ROL-GROUP";

    /** Nombre del grupo. */
    public static final String ROL_GROUP_NAME = "NAME";

    /** PROFILE-ROLES. */
    public static final String PROFILE_ROLES = "PROFILE-ROLES";

    // TAGS DE LOS FICHEROS XML DE LA FACTORIA
    /** XMLROOT.  Raiz del fichero XML devuelto por la aplicacion. */
    public static final String XMLROOT = "XMLROOT";

    /** XMLERROR.  Error de la aplicacion. */
    public static final String XMLERROR = "XMLERROR";

    /** TITLE. */
    public static final String ERROR_TITLE = "TITLE";

    /** MESSAGE. */
    public static final String ERROR_MESSAGE = "MESSAGE";

    /** DATA.  Datos devuelto por la aplicacion. */
    public static final String DATA = "DATA";

    /** nodo xforms que devuelvo el DASC.  Datos devuelto por la aplicacion. */
    public static final String XFORMS = "xforms";

    /** FORWARD.  Forward del fichero XML devuelto por la aplicacion. */
    public static final String FORWARD = "FORWARD";

    /** ATRIBUTO USADO EN FORWARD.  Nexts del fichero XML devuelto por la aplicacion. */
    public static final String NEXT = "NEXT";

    /** Nombre del enlace al objeto de destino del dasc. */
    public static final String NEXT_NAME = "NAME";

    /** Modulo de destino del dasc.  Si se omite toma el del modulo actual. */
    public static final String NEXT_MODULE = "MODULE";

    /** Accion de destino del dasc. */
    public static final String NEXT_ACTION = "ACTION";

    /** MODULES. */
    public static final String MODULES = "MODULES";

    /** NOFWD-ACTION. */
    public static final String NOFWDACTION = "NOFWD-ACTION";

    /** QUERYS. */
    public static final String QUERYS = "QUERYS";

    /** Nombre del Package de las querys. */
    public static final String QUERYS_PCK = "PACKAGE";

    /** Querys. */
    public static final String QUERY = "QUERY";

    /** Nombre de la Query utilizado como id. */
    public static final String QUERY_NAME = "NAME";

    /** Sentencia SQL. */
    public static final String SQL = "SQL";

    /** Definicion de un TAG XSLT. */
    public static final String XML_FILE = "XMLFILE";

    /** Nombre del TAG XSLT en donde se guarda la info al transformar. */
    public static final String XML_FILE_NAME = "NAME";

    /** DICTIONARY. */
    public static final String DICTIONARY = "DICTIONARY";

    /** LENGUAGE. */
    public static final String DICTIONARY_LAN = "LANGUAGE";

    /** KEY. */
    public static final String KEY = "KEY";

    /** Nombre de la KEY. */
    public static final String KEY_NAME = "NAME";

    /** Valor de la KEY. */
    public static final String KEY_VALUE = "VALUE";

    /** MENU. */
    public static final String MENU = "MENU";

    /** MODULE  del MENU. */
    public static final String	MODULE_MENU = "MENU";
}
