/*
 * Subclass of BaseD7EmpresasAplicaciones with no added members; its constructors forward the three
 * codes and, optionally, the related empresa, sistema and aplicacion objects.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7EmpresasAplicaciones;

public class D7EmpresasAplicaciones extends BaseD7EmpresasAplicaciones {

  public D7EmpresasAplicaciones() {
    super();
  }

  public D7EmpresasAplicaciones(String _eapEmpEmail, String _eapSisCod, String _eapAplCod) {
    super(_eapEmpEmail, _eapSisCod, _eapAplCod);
  }

  /**
   * Passes the codes and the three related objects on unchanged; nothing here checks that they
   * agree.
   */
  public D7EmpresasAplicaciones(String _eapEmpEmail, String _eapSisCod, String _eapAplCod,
                              D7Empresas _empresa, D7Sistemas _sistema, D7Aplicaciones _aplicacion) {
    super(_eapEmpEmail, _eapSisCod, _eapAplCod,
          _empresa, _sistema, _aplicacion);
  }

}
