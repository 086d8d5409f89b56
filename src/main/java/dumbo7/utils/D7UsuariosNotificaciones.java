/*
 * Holds a user notification setting keyed by system code and user. The constructors only forward
 * to the base mapping.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7UsuariosNotificaciones;

public class D7UsuariosNotificaciones extends BaseD7UsuariosNotificaciones {
    public D7UsuariosNotificaciones() {
    }

	public D7UsuariosNotificaciones(String _unoSisCod, String _unoUser) {
	    super(_unoSisCod, _unoUser);
	}

	public D7UsuariosNotificaciones(String _unoSisCod, String _unoUser, dumbo7.utils.D7Sistemas _sistema) {
		super(_unoSisCod,_unoUser,_sistema);
	}

}
