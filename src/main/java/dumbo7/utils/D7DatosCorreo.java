/*
 * Subclass of BaseD7DatosCorreo with no added members; constructors forward the identifier and
 * optionally correo and cuenta.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7DatosCorreo;

public class D7DatosCorreo extends BaseD7DatosCorreo {

  public D7DatosCorreo() {
    super();
  }

  public D7DatosCorreo(String _Identificador) {
    super(_Identificador);
  }

  public D7DatosCorreo(String _Identificador,
                  String _Correo, String _Cuenta) {
    super(_Identificador,
      _Correo, _Cuenta);
  }

}
