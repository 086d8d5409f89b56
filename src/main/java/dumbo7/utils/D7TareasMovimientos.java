/*
 * Holds a task movement record built on the base mapping. It adds the type codes that classify a
 * movement and an e-mail helper for the linked record.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7TareasMovimientos;

import java.util.Date;

public class D7TareasMovimientos extends BaseD7TareasMovimientos {

    /**
     * The 29 codes are all distinct. Several share a first letter with a single-letter code, such
     * as UD with U and XS with X, so they must be compared as whole strings.
     */
    public static final String ASIGNAR_TAREA = "U";
    public static final String ANULAR_TAREA = "A";
    public static final String CAMBIAR_CATEGORIA = "C";
    public static final String CAMBIAR_PRIORIDAD  = "D";
    public static final String CAMBIAR_APLICACION  = "O";
    public static final String CAMBIAR_FECHA_PLANIF  = "L";
    public static final String DEVOLVER_TAREA  = "V";
    public static final String FINALIZAR_TAREA  = "F";
    public static final String PASAR_INCIDENCIA  = "I";
    public static final String PASAR_PETICION = "P";
    public static final String PASAR_WAITING= "W";
    public static final String PASAR_NOWAITING= "N";
    public static final String REASIGNAR= "R";
    public static final String RECHAZAR= "X";
    public static final String MODIFICAR_TAREA= "M";
    public static final String REACTIVAR= "T";
    public static final String RECHAZAR_WAITING = "K";
    public static final String SOLICITAR_TAREA = "S";
    /**
     * The direct and generic assignment variants all begin with "U", the code of ASIGNAR_TAREA,
     * and add letters to tell the kind apart.
     */
    public static final String ASIGNAR_DIRECTA = "UD";
    public static final String ASIGNAR_DIRECTA_COMPLETA = "UI";
    public static final String ASIGNAR_GENERICA_DIRECTA = "UGD";
    public static final String ASIGNAR_GENERICA_APLICACIONES = "UGA";
    public static final String ASIGNAR_APLICACIONES_DIRECTA = "UAD";
    /**
     * The reassignment variants all begin with "R", the code of REASIGNAR, followed by the letters
     * that mark direct, complete, application or generic handling.
     */
    public static final String REASIGNAR_DIRECTA = "RD";
    public static final String REASIGNAR_DIRECTA_COMPLETA = "RI";
    public static final String REASIGNAR_APLICACIONES = "RA";
    public static final String REASIGNAR_DIRECTA_GENERICA = "RDG";
    public static final String REASIGNAR_APLICACIONES_GENERICA = "RAG";
    /**
     * "XS" begins with the same letter as RECHAZAR ("X") but is a separate code.
     */
    public static final String CAMBIAR_SISTEMA = "XS";

    public D7TareasMovimientos() {
    }

    public D7TareasMovimientos(String _tmoSisCod, Integer _tmoTarCod, Integer _tmoCod) {
        super(_tmoSisCod, _tmoTarCod, _tmoCod);
    }

    /**
     * This constructor also sets the system link, description, type code and movement date, and
     * passes them straight to the base class.
     */
    public D7TareasMovimientos(String _tmoSisCod, Integer _tmoTarCod, Integer _tmoCod, D7Sistemas _sistema, String _tmoDescripMov, String _tmoTipoMov, Date _tmoFechaMov) {
        super(_tmoSisCod, _tmoTarCod, _tmoCod, _sistema, _tmoDescripMov, _tmoTipoMov, _tmoFechaMov);
    }

    /**
     * Returns an empty string instead of null when there is no linked record, so callers can build
     * mail lists without null checks.
     */
    public String getTmoInfEmail() {
        if (getDatosInform() == null) return ("");
        return getDatosInform().getDatEmail();
    }

}
