package dumbo7;

import telrotec.frameweb.manager.HttpServletManager;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.hibernate.Session;

/**
 * Servlet Dumbo7: 
 * 
 *     Servlet génerico que crea el gestor de correo de Dumbo.
 *
 */
public class Dumbo7 extends HttpServletManager {
    /**
     * BrokerDumbo que se ha de usar para obtener las coneciones a la BBDD de Dumbo.
     */
    public static String BRKNAME="DUMBO";
    
    /**
     * Referencia al Gestor de Correo de Dumbo
     */
    public static GestorCorreo gc=null;

    /**
     * Override del metodo de inicializacion del servlet.
     * En el se inicializa el HibernateBroker y se crea el gestor de correo.
     * @param conf ServletConfig: Configuración inicial del servlet.
     * @throws ServletException Any exception from super, plus others.
     * */
    @Override
    public void init(ServletConfig conf) throws ServletException {
        super.init(conf);
        
        // Centamos el HibernateBroker para Dumbo.
        initHB(BRKNAME);
        
        // Creamos el gestor de correo de Dumbo y lo ponemos a leer los buzones.
        if (gc==null) {
            gc = new GestorCorreo(this);
            gc.start();
        }
    }
    
    /**
     * Override del metodo de destruccion del servlet: para el gestor de correo, que el
     * siguiente init vuelve a crear.
     */
    @Override
    public void destroy() {
        if (gc!=null) {
            gc.miThread.interrupt();
            gc=null;
        }
        super.destroy();
    }

    /**
     * Metodo que devuelve una conexion nueva de acceso a la BBDD de Dumbo
     * para el HibernateBroker asociado a este servlet. 
     * @return Session de conexión con la BBDD.
     */
    public Session getSession() {
        return brkTable.getBroker(BRKNAME).getSession();
    }
    
    /**
     * Metodo que libera una conexion de acceso a la BBDD de Dumbo
     * @param conn Session a liberar.
     */
    public void freeSession(Session conn) {
        brkTable.getBroker(BRKNAME).freeSession(conn);
    }
}
