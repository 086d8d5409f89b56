/*
 * Links two tasks of one system, keyed by system code, task number and linked task number. The
 * constructors only forward to the base class, and the full one also takes both task objects.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7TareasVinculadas;

public class D7TareasVinculadas extends BaseD7TareasVinculadas {
    public D7TareasVinculadas() {
    }

    public D7TareasVinculadas(String _tviSisCod, Integer _tviTarCod, Integer _tviVincTarCod) {
        super(_tviSisCod, _tviTarCod, _tviVincTarCod);
    }

    public D7TareasVinculadas(String _tviSisCod, Integer _tviTarCod, Integer _tviVincTarCod, D7Sistemas _sistema, D7Tareas _tareaProblema, D7Tareas _tareaVinculada) {
        super(_tviSisCod, _tviTarCod, _tviVincTarCod, _sistema, _tareaProblema, _tareaVinculada);
    }

}
