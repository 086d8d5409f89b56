/*
 * Subclass of BaseD7Piquesexternos whose constructors forward a Dni and a Date, and optionally an
 * Entsal string, to the superclass.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Piquesexternos;

import java.util.Date;

public class D7Piquesexternos extends BaseD7Piquesexternos {

  public D7Piquesexternos() {
  }

  public D7Piquesexternos(String Dni, Date Fechahora) {
        super(Dni, Fechahora);
    }

    public D7Piquesexternos(String Dni, Date Fechahora, String Entsal) {
        super(Dni, Fechahora, Entsal);
    }
}
