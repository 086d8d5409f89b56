/*
 * Subclass of BaseD7TareasAlertas adding only constructors, identified by a system code, an alert
 * code and a task code.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7TareasAlertas;

import java.util.Date;

public class D7TareasAlertas extends BaseD7TareasAlertas {

  public D7TareasAlertas() {
  }

  public D7TareasAlertas(String _talSisCod, Integer _talCod, Integer _talTarCod) {
    super(_talSisCod, _talCod, _talTarCod);
  }

  /**
   * Besides the three codes it forwards the D7Sistemas object, the alert Date and a nivel string,
   * unchecked.
   */
  public D7TareasAlertas(
          String _talSisCod, 
          Integer _talCod, 
          Integer _talTarCod, 
          D7Sistemas _sistema, 
          Date _talFecAlerta, 
          String _talNivel) {
    super(_talSisCod, _talCod, _talTarCod, _sistema, _talFecAlerta, _talNivel);
  }

}
