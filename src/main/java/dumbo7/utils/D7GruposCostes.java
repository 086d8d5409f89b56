/*
 * Subclass of BaseD7GruposCostes with constructors that forward to the superclass and a shared
 * initial group code.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7GruposCostes;

public class D7GruposCostes extends BaseD7GruposCostes {

  /**
   * Holds "INI"; the field is static but not final, so an assignment anywhere changes it for every
   * reader in the JVM.
   */
  public static String GRUPO_INICIAL = "INI";

  public D7GruposCostes() {
  }

  public D7GruposCostes(String _gcoSisCod, String _gcoCod) {
    super(_gcoSisCod, _gcoCod);
  }

  public D7GruposCostes(
          String _gcoSisCod,
          String _gcoCod,
          D7Sistemas _sistema
          ) {
    super(_gcoSisCod, _gcoCod, _sistema);
  }

}
