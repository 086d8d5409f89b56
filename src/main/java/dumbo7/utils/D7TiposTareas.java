/*
 * Holds a task type record keyed by system code and type code. It adds the code values that
 * identify each kind of task.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7TiposTareas;

public class D7TiposTareas extends BaseD7TiposTareas {

    /**
     * The letters do not always match the name: PROGRAMADA is "A" and PROBLEMA is "B", so compare
     * against these constants rather than guessing a letter.
     */
    public static final String PETICION = "P";
    public static final String INCIDENCIA = "I";
    public static final String PROBLEMA = "B";
    public static final String PROGRAMADA = "A";
    public static final String DUMBO_RAPIDO = "R";

    public D7TiposTareas() {
    }

    public D7TiposTareas(String _tipSisCod, String _tipCod) {
        super(_tipSisCod, _tipCod);
    }

    public D7TiposTareas(String _tipSisCod, String _tipCod, D7Sistemas _sistema, String _tipDescrip) {
        super(_tipSisCod, _tipCod, _sistema, _tipDescrip);
    }

}
