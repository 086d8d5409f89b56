/*
 * Holds a task follow-up entry keyed by system code, task number and entry number. The
 * constructors only pass values to the base mapping.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7TareasSeguimientos;

import java.math.BigDecimal;
import java.util.Date;

public class D7TareasSeguimientos extends BaseD7TareasSeguimientos {
    public D7TareasSeguimientos() {
    }

    public D7TareasSeguimientos(String _tseSisCod, Integer _tseTarCod, Integer _tseCod) {
        super(_tseSisCod, _tseTarCod, _tseCod);
    }

    /**
     * This constructor also takes the entry text, creation date, user code and the time spent as a
     * BigDecimal.
     */
    public D7TareasSeguimientos(String _tseSisCod, Integer _tseTarCod, Integer _tseCod, D7Sistemas _sistema, String _tseDescrip, Date _tseFechaAlta, String _tseUsuCod, BigDecimal _tseDedicacion) {
        super(_tseSisCod, _tseTarCod, _tseCod, _sistema, _tseDescrip, _tseFechaAlta, _tseUsuCod, _tseDedicacion);
    }
}
