/*
 * Holds a scheduled-task record keyed by system code and task number. The constructors only
 * forward to the base mapping, and one also sets the system and task links.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7TareasProgramadas;

public class D7TareasProgramadas extends BaseD7TareasProgramadas {
    public D7TareasProgramadas() {
    }

    public D7TareasProgramadas(String _tprSisCod, Integer _tprTarCod) {
        super(_tprSisCod, _tprTarCod);
    }

    public D7TareasProgramadas(String _tprSisCod, Integer _tprTarCod, D7Sistemas _sistema, D7Tareas _tarea) {
        super(_tprSisCod, _tprTarCod, _sistema, _tarea);
    }
}
