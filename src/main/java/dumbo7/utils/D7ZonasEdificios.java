/*
 * Links a zone to a building, keyed by system code, zone number and building code. The
 * constructors only forward to the base mapping.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7ZonasEdificios;

import java.util.List;

public class D7ZonasEdificios extends BaseD7ZonasEdificios {

	public D7ZonasEdificios() {
	}

	public D7ZonasEdificios(String zonedSisCod, Integer zonedZonCodigo, String zonedEdCodigo) {
		super(zonedSisCod, zonedZonCodigo, zonedEdCodigo);
	}

	/**
	 * espacios is a raw List, so the type of its elements is not checked when compiling.
	 */
	public D7ZonasEdificios(String zonedSisCod, Integer zonedZonCodigo, String zonedEdCodigo, D7Sistemas _sistema, D7Zonas zona, List espacios) {
		super(zonedSisCod,zonedZonCodigo,zonedEdCodigo,_sistema,zona,espacios);
	}

}
