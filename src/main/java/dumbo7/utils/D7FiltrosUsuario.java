/*
 * Subclass of BaseD7FiltrosUsuario that adds only constructors; the full one forwards the system,
 * user and filter codes with the D7Sistemas object and the filter text.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7FiltrosUsuario;

public class D7FiltrosUsuario extends BaseD7FiltrosUsuario {

  public D7FiltrosUsuario() {
  }

  public D7FiltrosUsuario(String _filSisCod, String _filUsuCod, Integer _filCod) {
    super(_filSisCod, _filUsuCod, _filCod);
  }

  public D7FiltrosUsuario(String _filSisCod, String _filUsuCod, Integer _filCod, D7Sistemas _sistema, String _filFiltro) {
    super(_filSisCod, _filUsuCod, _filCod, _sistema, _filFiltro);
  }
  
}
