/*
 * Subclass of BaseD7Categorias that forwards its constructors to the base class and adds
 * clonarCategoria, which builds a detached copy holding only the scalar values.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Categorias;

public class D7Categorias extends BaseD7Categorias {

	/**
	 * Public static Integer fields holding -1 and 0; they are not final, so other code can
	 * reassign them.
	 */
	public static Integer CAT_DUMBO_RAPIDO_INC=new Integer(-1);
	public static Integer CAT_DUMBO_RAPIDO_PET=new Integer(0);
  public D7Categorias() {
    super();
  }

  public D7Categorias(String _catSisCod, Integer _catCod) {
    super(_catSisCod, _catCod);
  }

  public D7Categorias(String _catSisCod, Integer _catCod, D7Sistemas _sistema,
                      D7TiposTareas _tipoTarea, D7Secciones _seccion,
                      D7Categorias _catPadre, String _catDescrip,
                      String _catEstado, String _catSecCod, String _catTipCod) {
    super(_catSisCod, _catCod, _sistema,
          _tipoTarea, _seccion, _catPadre, _catDescrip, _catEstado,
          _catSecCod, _catTipCod);
  }
  /**
   * Copies the eight values read by getCatCod through getCatTiempoEst into a new instance via its
   * setters; no setter for the sistema, tipoTarea, seccion or catPadre objects is called, so the
   * copy carries only these values.
   */
  public D7Categorias clonarCategoria(){
  	D7Categorias mc=new D7Categorias();
  	mc.setCatCod(getCatCod()); 
		mc.setCatDescrip( getCatDescrip());
		mc.setCatEstado( getCatEstado());
  	mc.setCatSisCod(getCatSisCod()); 
		mc.setCatSecCod( getCatSecCod());
		mc.setCatCatCod( getCatCatCod());
		mc.setCatTipCod( getCatTipCod());
		mc.setCatTiempoEst(getCatTiempoEst());
		return mc;
  }
}
