/*
 * Declares a GeneralManager subclass whose only addition is a class-wide log4j logger.
 */
package dumbo7.administracion;

import telrotec.frameweb.utils.GeneralManager;

import org.apache.log4j.Logger;

public class GestorAdministracion extends GeneralManager {
	
    public static Logger logger=Logger.getLogger(GestorAdministracion.class);
	
}
