/*
 * Subclass of BaseD7DatosRed with no added members; its constructors forward the identifier and,
 * optionally, the IP range, gateway, DNS, mask, WINS and campus values.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7DatosRed;

public class D7DatosRed extends BaseD7DatosRed {

  public D7DatosRed() {
    super();
  }

  public D7DatosRed(String _Identificador) {
    super(_Identificador);
  }

  public D7DatosRed(String _Identificador,
                  String _IpInicial, String _IpFinal,
                  String _Puerta, String _Dns1, String _Dns2,
                  String _Mascara, String _Wins, String _Campus) {
    super(_Identificador,
      _IpInicial, _IpFinal, _Puerta,
      _Dns1, _Dns2, _Mascara, _Wins,
      _Campus);
  }

}
