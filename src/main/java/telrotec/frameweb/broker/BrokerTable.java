/*
 * Keeps one IBroker per identifier for a servlet and builds each one lazily, on its first request,
 * as a HibernateBroker. Its configuration is a resource named after the identifier, looked up next
 * to the servlet's class. Properties set beforehand are passed to every broker built after that.
 */
package telrotec.frameweb.broker;

import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServlet;

import telrotec.frameweb.utils.IMetaObject;

/**
 * BrokerTable
 * Tabla de los HibernateBroker de un servlet, uno por identificador.
 * El broker <id> se configura con el recurso <id>.hibernate.cfg.xml del
 * paquete del servlet.
 */
public class BrokerTable implements IMetaObject {

    protected Class servletClass;
    protected String className;
    protected Properties prop = null;
    protected Hashtable brokers = new Hashtable();

    public BrokerTable(HttpServlet srv, String className) {
        this.servletClass = srv.getClass();
        this.className = className;
    }

    /**
     * Affects only brokers not yet created; those already in the table keep the properties they
     * were built with.
     */
    public void setProperties(Properties p) {
        prop = p;
    }

    /**
     * Synchronized so that two concurrent first requests for one id cannot both build a broker and
     * overwrite each other's entry.
     */
    public synchronized IBroker getBroker(String id) {
        IBroker brk = (IBroker) brokers.get(id);
        if (brk == null) {
            // The relative name resolves against the servlet class's package, e.g. id "main" looks
            // for main.hibernate.cfg.xml beside that class.
            URL config = servletClass.getResource(id + ".hibernate.cfg.xml");
            // A missing resource throws before anything is stored, so a later call for the same id
            // tries the lookup again.
            if (config == null)
                throw new IllegalArgumentException("No existe la configuración del Broker [" + id + ".hibernate.cfg.xml]");
            brk = new HibernateBroker(id, config, prop);
            brokers.put(id, brk);
        }
        return brk;
    }

    public String getClassName() {
        return className;
    }
}
