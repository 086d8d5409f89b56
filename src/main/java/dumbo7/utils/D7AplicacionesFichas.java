/*
 * Subclass of BaseD7AplicacionesFichas with no added members; each constructor passes its
 * arguments unchanged to the matching base constructor.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7AplicacionesFichas;

import java.util.Date;

public class D7AplicacionesFichas extends BaseD7AplicacionesFichas {

  public D7AplicacionesFichas() {
    super();
  }

  public D7AplicacionesFichas(String ficsiscod, String ficaplcod, Integer ficapfcod) {
    super(ficsiscod, ficaplcod, ficapfcod);
  }

  /**
   * Hands ficapftexto, ficseccod and the Date ficfecactualiza on with the three codes, unchecked.
   */
  public D7AplicacionesFichas(String ficsiscod, String ficaplcod,
		              Integer ficapfcod, String ficapftexto, 
			      String ficseccod, Date ficfecactualiza ) {
    super(ficsiscod, ficaplcod, ficapfcod, ficapftexto, ficseccod, ficfecactualiza);
  }

}
