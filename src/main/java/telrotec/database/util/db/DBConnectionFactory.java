/*
 * Builds a DBConnection for a datasource name by probing the runtime: if the WebSphere naming
 * factory class loads, the WebSphere variant is used; otherwise a non-empty catalina.home selects
 * the Tomcat variant, and anything else the generic one.
 */
package telrotec.database.util.db;

import org.apache.log4j.Logger;

public class DBConnectionFactory {

    static Logger logger = Logger.getLogger(DBConnectionFactory.class);

    public static DBConnection createDBConnection ( final String name ) {
        DBConnection dbCon = null;
        try {
            try {
            	Class.forName("com.ibm.ejs.ns.jndi.CNInitialContextFactory");
            	dbCon = new DBConnectionImplWebSphere(name); 
            } catch (Exception ex) {
			    String catalinaHome = System.getProperty("catalina.home");
			    if (catalinaHome != null && !catalinaHome.equals("")) {
			    	dbCon = new DBConnectionImplTomcat(name);	
			    } else {
			    	dbCon = new DBConnectionImpl(name);
			    }
            }
            
           
        } catch (Exception ex) {
            // Reached when the fallback constructor throws; the error is logged and callers get
            // null, so they must check the result.
            dbCon = null;
            logger.fatal("DBConnectionFactory[" + name + "]: " + ex);
        }

        return dbCon;
    }

}
