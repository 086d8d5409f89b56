package telrotec.frameweb.broker;

import telrotec.database.util.db.DBConnection;

/**
 * IBroker
 * Broker de conexiones a una BBDD: sesiones Hibernate y conexiones JDBC
 * (las de DBConnection, con el nombre que usan el gestor y los servlets).
 */
public interface IBroker extends DBConnection {
}
