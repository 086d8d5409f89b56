/*
 * Extends BaseD7EmpresasMovimientos with two type constants and constructors that forward either
 * three codes or the full field set to the superclass. The full set adds the company, system and
 * task objects and the e-mail, code, date, type and description of the movement.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7EmpresasMovimientos;

import java.util.Date;

public class D7EmpresasMovimientos extends BaseD7EmpresasMovimientos {

      /**
       * Single-letter codes named for assigned and unassigned; the constructor takes _emoTipoMov
       * as a plain String, so it is not checked against these.
       */
      public static final String ASIGNADA = "A";
      public static final String DESASIGNADA = "D";
    public D7EmpresasMovimientos() {
    }

    public D7EmpresasMovimientos(
        String _emoSisCod,
        Integer _emoTarCod,
        Integer _emoCod) {

        super(
            _emoSisCod,
            _emoTarCod,
            _emoCod);
    }

    public D7EmpresasMovimientos(
        String _emoSisCod,
        Integer _emoTarCod,
        Integer _emoCod,
        D7Empresas _empresa,
        D7Sistemas _sistema,
        D7Tareas _tarea,
        String _emoEmpEmail,
        String _emoInfCod,
        Date _emoFechaMov,
        String _emoTipoMov,
        String _emoDescripMov) {

        super(
            _emoSisCod,
            _emoTarCod,
            _emoCod,
            _empresa,
            _sistema,
            _tarea,
            _emoEmpEmail,
            _emoInfCod,
            _emoFechaMov,
            _emoTipoMov,
            _emoDescripMov);
    }

}
