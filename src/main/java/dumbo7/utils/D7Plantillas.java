/*
 * Subclass of BaseD7Plantillas adding only constructors, one with a system code and an Integer
 * code, one with the full field set.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Plantillas;

public class D7Plantillas extends BaseD7Plantillas {


    public D7Plantillas() {
    }

    public D7Plantillas(String _plaSisCod, Integer _plaCod) {
        super(_plaSisCod, _plaCod);
    }

    /**
     * Every argument is forwarded in the same order to the superclass. _plaInterna, _plaSolDumbo
     * and _plaEstado are plain Strings, so no flag values are checked here.
     */
    public D7Plantillas(
            String _plaSisCod,
            Integer _plaCod,
            D7Sistemas _sistema,
            String _plaNombre,
            String _plaInterna,
            String _plaSolDumbo,
            String _plaEstado,
            String _plaAplCod,
            String _plaURL) {
        super(
                _plaSisCod,
                _plaCod,
                _sistema,
                _plaNombre,
                _plaInterna,
                _plaSolDumbo,
                _plaEstado,
                _plaAplCod,
                _plaURL);
    }
}
