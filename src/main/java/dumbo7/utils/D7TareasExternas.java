/*
 * Wraps the persisted external-task record with read-only helpers that turn its linked records
 * into display strings. Each helper reads one link from the base class and, when that link is
 * null, returns a fixed fallback instead of failing. The user helpers also handle requests raised
 * from outside, which have a user code but no linked user record.
 */
package dumbo7.utils;

import dumbo7.solicitudes.GestorSolicitudes;
import dumbo7.utils.base.BaseD7TareasExternas;

/**
 * Esta clase maneja a las externas. Tiene el soporte la visualizacion del usuario registrado.
 */

public class D7TareasExternas extends BaseD7TareasExternas {
    public D7TareasExternas() {
    }

    public D7TareasExternas(String _tarextId) {
        super(_tarextId);
    }

    public D7TareasExternas(String _tarextId, String _tarextTitulo, String _tarextActivo, String _tarextSisCod,
                            String _tarextAplCod) {
        super(_tarextId, _tarextTitulo, _tarextActivo, _tarextSisCod, _tarextAplCod);
    }

    public String getTarextInfEmail() {
        if (getDatosInform() == null) return ("");
        return getDatosInform().getDatEmail();
    }

    /**
     * The text is built as "surname, name". With no linked record it is "Desconocido" rather than
     * an empty string.
     */
    public String getTarextInfNombre() {
        if (getDatosInform() == null) return ("Desconocido");
        return (getDatosInform().getDatApellidos() + ", " +
                getDatosInform().getDatNombre());
    }

    /**
     * With no linked user, a user code equal to GestorSolicitudes.IDENTIFICADOR_EXTERNO falls back
     * to the copy address list and keeps its first entry, so "a@x,b@y" gives "a@x". A comma at
     * index 0 is not cut. A null copy field comes back as null.
     */
    public String getTarextUsuEmail() {
        if (getDatosUser() == null) {
            if (getTarextUsuCod() != null) {
                if (getTarextUsuCod().equals(GestorSolicitudes.IDENTIFICADOR_EXTERNO)) {
                    String copi = getTarextEmailCopia();
                    if ((copi != null) && (copi.indexOf(",") > 0)) copi = copi.substring(0, copi.indexOf(","));
                    return copi;
                }
            }
            return ("");
        }
        return getDatosUser().getDatEmail();
    }

    /**
     * Follows the same cases as getTarextUsuEmail. The external identifier gives "Usuario
     * Externo", and any other missing user gives an empty string.
     */
    public String getTarextUsuNombre() {
        if (getDatosUser() == null) {
            if (getTarextUsuCod() != null) {
                if (getTarextUsuCod().equals(GestorSolicitudes.IDENTIFICADOR_EXTERNO)) return ("Usuario Externo");
            }
            return ("");
        }
        return (getDatosUser().getDatApellidos() + ", " +
                getDatosUser().getDatNombre());
    }

    public String getAplicacionDesc() {
        if (getAplicacion() == null) return ("");
        return getAplicacion().getAplDescrip();
    }
}
