/*
 * Subclass of BaseD7DatosIp adding nothing; its constructors forward either identifier and IP or
 * the full set of host, MAC, roseta, campus and request date.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7DatosIp;

import java.util.Date;

public class D7DatosIp extends BaseD7DatosIp {

  public D7DatosIp() {
    super();
  }

  public D7DatosIp(String _Identificador, String _Ip) {
    super(_Identificador, _Ip);
  }

  public D7DatosIp(String _Identificador, String _Host, String _Ip,
                  String _Mac, String _Roseta, String _Campus,
                  Date _FechaSolicitud) {
    super(_Identificador, _Host, _Ip, _Mac, _Roseta, _Campus, _FechaSolicitud);
  }

}
