/*
 * Subclass of BaseD7Cargos whose constructors only forward an identifier and an optional
 * description.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Cargos;

public class D7Cargos extends BaseD7Cargos {

  public D7Cargos() {
    super();
  }

  public D7Cargos(String _Identificador) {
    super(_Identificador);
  }

  public D7Cargos(String _Identificador, String _Descripcion) {
    super(_Identificador, _Descripcion);
  }

}
