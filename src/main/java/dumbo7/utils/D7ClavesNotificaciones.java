/*
 * Subclass of BaseD7ClavesNotificaciones adding nothing; its constructors forward the string
 * _clnCadena and, optionally, system code, task code, date and operation.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7ClavesNotificaciones;

import java.util.Date;

public class D7ClavesNotificaciones extends BaseD7ClavesNotificaciones {

  public D7ClavesNotificaciones() {
    super();
  }

  public D7ClavesNotificaciones(String _clnCadena) {
    super(_clnCadena);
  }

  public D7ClavesNotificaciones(String _clnCadena, String _clnSisCod, Integer _clnTarCod, 
		  	        Date _clnFecha, String _clnOperacion) {
    super(_clnCadena, _clnSisCod, _clnTarCod, _clnFecha, _clnOperacion);
  }

}
