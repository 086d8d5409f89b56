/*
 * Holds a zone record keyed by system code and zone number. The full constructor also sets the
 * system link and description.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Zonas;

public class D7Zonas extends BaseD7Zonas {

	public D7Zonas() {
	}

	public D7Zonas(String zonSisCod, Integer zonCodigo) {
		super(zonSisCod, zonCodigo);
	}

	public D7Zonas(String zonSisCod, Integer zonCodigo, D7Sistemas _sistema, String zonDescripcion) {
		super(zonSisCod,zonCodigo,_sistema,zonDescripcion);
	}

}
