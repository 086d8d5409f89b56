/*
 * Subclass of BaseD7SeccionesApartFichas adding only constructors, forwarding codes and, in the
 * long form, etiqueta, obligatorio flag and orden.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7SeccionesApartFichas;

public class D7SeccionesApartFichas extends BaseD7SeccionesApartFichas {

  public D7SeccionesApartFichas() {
  }

  /**
   * The section code comes before the system code here, unlike the other entities where the system
   * code is first; swapping the two String arguments still compiles.
   */
  public D7SeccionesApartFichas(
          String apfseccod,
          String apfsiscod,
          Integer apfcod) {
    super(
            apfseccod,
            apfsiscod,
            apfcod);
  }

  public D7SeccionesApartFichas(
          String apfseccod,
          String apfsiscod,
          Integer apfcod,
          String apfetiqueta,
          String apfindobligatorio,
          Integer apforden) {
    super(
            apfseccod,
            apfsiscod,
            apfcod,
            apfetiqueta,
            apfindobligatorio,
            apforden);
  }

}
