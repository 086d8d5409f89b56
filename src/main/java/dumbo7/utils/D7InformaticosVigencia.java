/*
 * Subclass of BaseD7InformaticosVigencia that adds only constructors. One takes the system and
 * informatico codes with a start Date; the other also takes an end Date and the D7Sistemas object,
 * all passed unchanged to the superclass.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7InformaticosVigencia;

import java.util.Date;

public class D7InformaticosVigencia extends BaseD7InformaticosVigencia {

  public D7InformaticosVigencia() {
  }

  public D7InformaticosVigencia(
          String _infvSisCod, 
          String _infvInfCod, 
          Date _infvFechaIni) {
    super(_infvSisCod, _infvInfCod, _infvFechaIni);
  }

  public D7InformaticosVigencia(
          String _infvSisCod, 
          String _infvInfCod, 
          Date _infvFechaIni, 
          Date _infvFechaFin, 
          D7Sistemas _sistema) {
    super(_infvSisCod, _infvInfCod, _infvFechaIni, _infvFechaFin, _sistema);
  }

}
