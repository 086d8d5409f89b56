/*
 * Wraps a Hibernate SessionFactory for one database and hands out both raw JDBC connections from
 * the factory's own connection provider and Hibernate sessions. getConnection pairs with
 * freeConnection, and getSession pairs with freeSession. Both kinds share one pair of counters, so
 * the active count is all gets minus all frees across connections and sessions together.
 */
package telrotec.frameweb.broker;

import java.net.URL;
import java.sql.Connection;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.connection.ConnectionProvider;
import org.hibernate.engine.SessionFactoryImplementor;

/**
 * HibernateBroker
 * Broker de una BBDD configurada por un fichero <id>.hibernate.cfg.xml.
 * Las conexiones JDBC se entregan en autocommit (los DB-METHOD no confirman).
 */
public class HibernateBroker implements IBroker {

    static Logger logger = Logger.getLogger(HibernateBroker.class);

    /**
     * The broker's id, returned as the data source identifier and written into every log message.
     */
    protected String nameDS;
    protected SessionFactory sf;
    protected long numGets = 0;
    protected long numFrees = 0;

    public HibernateBroker(String id, URL config, Properties prop) {
        nameDS = id;
        // The file is read first; properties added afterwards replace settings of the same name
        // from the file.
        Configuration cfg = new Configuration().configure(config);
        if (prop != null)
            cfg.addProperties(prop);
        sf = cfg.buildSessionFactory();
    }

    /**
     * Reaches the provider the factory itself uses, so raw connections come from the same source
     * as the sessions' ones.
     */
    private ConnectionProvider provider() {
        return ((SessionFactoryImplementor) sf).getConnectionProvider();
    }

    public Connection getConnection() {
        Connection conn = null;
        try {
            conn = provider().getConnection();
            // Callers of these connections never commit, so every statement must commit on its
            // own.
            conn.setAutoCommit(true);
            // Counted only after setAutoCommit succeeds, so a failed get never raises the active
            // count.
            count(true);
            return conn;
        } catch (Exception ex) {
            logger.fatal("GetConnection[" + nameDS + "]: " + ex);
            if (conn != null) {
                try {
                    // Hands back the connection obtained before the failure, so a failed
                    // setAutoCommit does not keep it; that path is never counted.
                    provider().closeConnection(conn);
                } catch (Exception ex2) {
                    logger.fatal("GetConnection[" + nameDS + "]: " + ex2);
                }
            }
            // Failure is reported by a null return rather than an exception, so callers must check
            // for it.
            return null;
        }
    }

    public void freeConnection(Connection conn) {
        try {
            // A null or already closed connection is skipped without counting.
            if (conn != null && !conn.isClosed()) {
                provider().closeConnection(conn);
                // If closeConnection throws, the free is not counted and the connection stays in
                // the active count.
                count(false);
            }
        } catch (Exception ex) {
            logger.fatal("FreeConnection[" + nameDS + "]: " + ex);
        }
    }

    public Session getSession() {
        Session s = sf.openSession();
        // A session counts as one get on the same counters as a JDBC connection.
        count(true);
        return s;
    }

    public void freeSession(Session session) {
        try {
            // A null or already closed session is skipped and not counted.
            if (session != null && session.isOpen()) {
                // Una transacción no confirmada se deshace antes de devolver la conexión al pool
                Connection conn = session.connection();
                // The connection must be fetched while the session is still open; the rollback
                // runs only when autocommit is off.
                if (!conn.getAutoCommit())
                    conn.rollback();
                session.close();
                // Not reached when rollback or close throws; the exception is logged and
                // swallowed, and the session stays counted as active.
                count(false);
            }
        } catch (Exception ex) {
            logger.fatal("FreeSession[" + nameDS + "]: " + ex);
        }
    }

    /**
     * One lock guards both counters, so the synchronized getters always read a consistent pair.
     */
    private synchronized void count(boolean get) {
        if (get)
            numGets++;
        else
            numFrees++;
    }

    public String idOfDataSource() {
        return nameDS;
    }

    public synchronized long getConnectionCount() {
        return numGets;
    }

    public synchronized long freeConnectionCount() {
        return numFrees;
    }

    public synchronized long activeConnectionCount() {
        // E.g. 5 gets and 3 frees give 2 in use.
        return numGets - numFrees;
    }
}
