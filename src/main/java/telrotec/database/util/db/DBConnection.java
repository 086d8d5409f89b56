package telrotec.database.util.db;

import java.sql.Connection;

import org.hibernate.Session;

public interface DBConnection {

    /**
     * Inprocess connection
     */
    Connection getConnection();
    void freeConnection(Connection conn);

    /**
     * Hibernate connecton
     */
    Session getSession();
    void freeSession(Session session);

    /**
     * Nombre de la conexión.
     */
    String idOfDataSource();

    /**
     * Conexiones totales del DS
     */
    long getConnectionCount();

    /**
     * Conexiones cerradas del DS
     */
    long freeConnectionCount();

    /**
     * Conexiones Activas del DS
     */
    long activeConnectionCount();

}
