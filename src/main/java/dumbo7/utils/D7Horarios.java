/*
 * Subclass of BaseD7Horarios that only adds constructors. The short one forwards the system, turno
 * and informatico codes with a Date. The long one also forwards tipo, modification date, user
 * code, ausencia and motivo.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Horarios;

import java.util.Date;

public class D7Horarios extends BaseD7Horarios {


    public D7Horarios() {
    }

    public D7Horarios(String _horSisCod, Integer _horTurCod, String _horInfCod, Date _horFecha) {
        super(_horSisCod, _horTurCod, _horInfCod, _horFecha);
    }

    public D7Horarios(String _horSisCod, Integer _horTurCod, String _horInfCod, Date _horFecha, String _horTipo, Date _horFecmodif, String _horUsuCod, String _horAusencia, String _horMotivo) {
        super(_horSisCod, _horTurCod, _horInfCod, _horFecha, _horTipo, _horFecmodif, _horUsuCod, _horAusencia, _horMotivo);
    }
}
