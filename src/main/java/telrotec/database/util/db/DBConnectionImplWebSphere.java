/*
 * WebSphere variant of DBConnection that builds its own JNDI context with the WebSphere naming
 * factory and looks the datasource up there. DBConnectionFactory picks it when that factory class
 * can be loaded. Connections and sessions obtained and released through it are counted in one
 * shared pair of counters, reported under a WebSphere label.
 */
package telrotec.database.util.db;

import java.io.IOException;
import java.sql.Connection;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class DBConnectionImplWebSphere implements DBConnection {

    static Logger logger = Logger.getLogger(DBConnectionImplWebSphere.class);

    protected DataSource       _ds       = null;
    protected SessionFactory   _hs       = null;
    protected String           nameDS    = "";
    protected long             numGets   = 0;
    protected long             numFrees  = 0;


    /**
     * Constructor
     *
     * @param name Nombre con el que se llamará este dataSource/sessionFactory
     */
    public DBConnectionImplWebSphere(final String name) throws IOException {

        try {
        	nameDS = name;
            // A Hashtable is what InitialContext takes as its environment; only the initial
            // context factory is set here, so other environment settings come from JNDI's usual
            // sources.
            Hashtable params = new Hashtable();
        	
            params.put(Context.INITIAL_CONTEXT_FACTORY,
                       "com.ibm.ejs.ns.jndi.CNInitialContextFactory");
            Context ctx = new InitialContext(params);
            // The name is looked up directly in that context, with no java:comp/env prefix.
            _ds = (DataSource)ctx.lookup(nameDS);
        } catch (NamingException exp) {
            exp.printStackTrace();
            throw new IOException("Lookup[" + nameDS + "]: " + exp.getMessage(), exp);
        }
    }


    /**
     * Inprocess connection
     */
    public Connection getConnection() {
        Connection conn;
        try {
            conn = _ds.getConnection();
            if (conn != null) {
                numGets++;
            }
        } catch (Exception ex) {
            conn = null;
            logger.fatal("GetConnection[" + nameDS + "]: " + ex);
        }
        return conn;
    }

    public void freeConnection(Connection conn) {
        try {
            // A null or already-closed connection is ignored, so releasing one twice raises
            // numFrees only once.
            if (conn != null && !conn.isClosed()) {
                conn.close();
                numFrees++;
            }
        } catch (Exception ex) {
            logger.fatal("FreeConnection[" + nameDS + "]: " + ex);
        }
    }


    /**
     * Hibernate connecton
     */
    public Session getSession() {
        Session conn;
        try {
            conn = _hs.openSession();
            if (conn != null) {
                numGets++;
            }
        } catch (Exception ex) {
            // On failure the error is logged and null is returned with the counters unchanged, so
            // callers must check for null.
            conn = null;
            logger.fatal("GetSession[" + nameDS + "]: " + ex);
        }
        return conn;
    }

    public void freeSession(Session session) {
        try {
            if (session != null) {
                // Any non-null session is closed and counted; a close that throws is logged and
                // not counted.
                session.close();
                numFrees++;
            }
        } catch (Exception ex) {
            logger.fatal("FreeSession[" + nameDS + "]: " + ex);
        }
    }



    /**
     * Nombre de la conexión.
     */
    public String idOfDataSource() {
        // The WebSphere label lets the report distinguish this variant from the Generico ones.
        return "WebSphere[" + nameDS + "]";
    }

    /**
     * Conexiones totales del DS
     */
    public long getConnectionCount() {
        return numGets;
    }

    /**
     * Conexiones cerradas del DS
     */
    public long freeConnectionCount() {
        return numFrees;
    }

    /**
     * Conexiones Activas del DS
     */
    public long activeConnectionCount() {
        // For example, 6 gets and 6 frees give 0 active, counting connections and sessions
        // together.
        return numGets - numFrees;
    }
}
