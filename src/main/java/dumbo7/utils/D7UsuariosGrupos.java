/*
 * Holds a user-to-group record keyed by system code and user code. It adds a helper that reads the
 * linked user's e-mail.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7UsuariosGrupos;

public class D7UsuariosGrupos extends BaseD7UsuariosGrupos {

    public D7UsuariosGrupos() {
    }

	public D7UsuariosGrupos(String _ugrSisCod, String _ugrUsuCod) {
        super(_ugrSisCod, _ugrUsuCod);
    }

	public D7UsuariosGrupos(String _ugrSisCod, String _ugrUsuCod, D7Sistemas _sistema) {
		super(_ugrSisCod,_ugrUsuCod,_sistema);
	}

	/**
	 * Returns an empty string instead of null when no user record is linked.
	 */
	public String getUgrUsuEmail(){
 		if (getDatosUser()== null) return ("");
 		return getDatosUser().getDatEmail();
 	}

}
