/*
 * Looks up a DataSource by name in the default JNDI initial context and hands out its connections
 * and Hibernate sessions. It keeps running counts of handed-out and released objects, which the
 * report methods expose. Gets and frees of connections and sessions share one pair of counters, so
 * the active count mixes both kinds.
 */
package telrotec.database.util.db;

import java.io.IOException;
import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class DBConnectionImpl implements DBConnection {

    static Logger logger = Logger.getLogger(DBConnectionImpl.class);

    protected DataSource       _ds       = null;
    protected SessionFactory   _hs       = null;
    protected String           nameDS    = "";
    /**
     * Counts non-null acquisitions of either a Connection or a Session; numFrees counts successful
     * closes of either.
     */
    protected long             numGets   = 0;
    protected long             numFrees  = 0;


    /**
     * Constructor
     *
     * @param name Nombre con el que se llamará este dataSource/sessionFactory
     */
    public DBConnectionImpl(final String name) throws IOException {

        try {
        	nameDS = name;
            Context initCtx = new InitialContext();
            // The name is used as given, with no java:comp/env prefix, so it has to be the full
            // JNDI name.
            _ds = (DataSource)initCtx.lookup(nameDS);
        } catch (Exception exp) {
            exp.printStackTrace();
            // Any lookup or cast failure is rethrown as an IOException with the cause kept; nameDS
            // is already set, so the message names the datasource.
            throw new IOException("DataSource[" + nameDS + "]: " + exp, exp);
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
                // Counted only when a connection was actually returned, so failed gets never raise
                // the total.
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
            // Already-closed connections are skipped, so releasing the same connection twice
            // counts only once.
            if (conn != null && !conn.isClosed()) {
                conn.close();
                // Incremented only after close returns; if close throws, the count is unchanged
                // and the error is only logged.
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
            conn = null;
            logger.fatal("GetSession[" + nameDS + "]: " + ex);
        }
        return conn;
    }

    public void freeSession(Session session) {
        try {
            if (session != null) {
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
        return "Generico[" + nameDS + "]";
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
        // The difference of the two counters, e.g. 5 gets and 3 frees give 2 active; releasing
        // objects not obtained here raises numFrees and can drive it below zero.
        return numGets - numFrees;
    }
}
