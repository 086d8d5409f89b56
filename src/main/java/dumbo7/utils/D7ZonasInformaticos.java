/*
 * Links a zone to a person by system code, zone number and code. It adds helpers that format the
 * linked person's data as strings, each returning an empty string when no record is linked.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7ZonasInformaticos;

public class D7ZonasInformaticos extends BaseD7ZonasInformaticos {

	public D7ZonasInformaticos() {
	}

	public D7ZonasInformaticos(String zoninfSisCod, Integer zoninfZonCodigo, String zoninfInfCod) {
		super(zoninfSisCod, zoninfZonCodigo, zoninfInfCod);
	}

	public D7ZonasInformaticos(String zoninfSisCod, Integer zoninfZonCodigo, String zoninfInfCod, D7Sistemas _sistema, D7Informaticos informatico, D7Zonas zona) {
		super(zoninfSisCod,zoninfZonCodigo,zoninfInfCod,_sistema,informatico,zona);
	}

	/**
	 * An empty string stands in for a missing record, so the result can be joined into mail lists
	 * directly.
	 */
	public String getZinfInfEmail(){
		if (getDatosInform()== null) return ("");
 	    	return getDatosInform().getDatEmail();
 	}

  /**
   * Formats the name as "surname, name". Unlike getTarextInfNombre, the fallback here is an empty
   * string rather than "Desconocido".
   */
  public String getZinInfNombre() {
    if (getDatosInform() == null) return ("");
    return (getDatosInform().getDatApellidos() + ", " +
            getDatosInform().getDatNombre());
  }



}
