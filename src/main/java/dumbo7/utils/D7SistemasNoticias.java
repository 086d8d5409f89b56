/*
 * Subclass of BaseD7SistemasNoticias adding only constructors. The full one forwards the system,
 * the general indicator, a date, subject, text and a start and end Date.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7SistemasNoticias;

import java.util.Date;

public class D7SistemasNoticias extends BaseD7SistemasNoticias {

  public D7SistemasNoticias() {
  }

  public D7SistemasNoticias(String _snoSisCod, Integer _snoCod) {
	    super(_snoSisCod, _snoCod);
  }

  /**
   * Arguments pass to the superclass in declaration order, and the two Date bounds are not
   * compared, so an end before the start is accepted here.
   */
  public D7SistemasNoticias(
          String _snoSisCod, 
          Integer _snoCod, 
          D7Sistemas _sistema,
          String _snoIndGen,
          Date _snoFecha,
          String _snoAsunto,
          String _snoTexto,
          Date _snoFechaIni,
          Date _snoFechaFin) {
	    super(_snoSisCod, _snoCod, _sistema, _snoIndGen, _snoFecha, _snoAsunto, _snoTexto, _snoFechaIni, _snoFechaFin);
  }

}
