/*
 * Accumulates, for each kind of timing and each call key, how many times it was recorded and the
 * total milliseconds, in one table shared by every request. Each of the three public stop methods
 * builds a key with clave and passes it, with its kind, to anotar, which keeps a two-slot counter
 * per key.
 */
package telrotec.frameweb.estadisticas;

import java.util.Hashtable;

import telrotec.frameweb.utils.IMetaObject;

/**
 * TablaEstadistica
 * Número de llamadas y tiempo acumulado (ms) de cada módulo.acción[.next]:
 * total de la petición, envío de la respuesta y cada método de BBDD.
 * La comparten todas las peticiones del servlet.
 */
public class TablaEstadistica implements IMetaObject {

    public static final String TOTAL = "TOTAL";
    public static final String RESPONSE = "RESPONSE";
    public static final String DATABASE = "DATABASE";

    protected String className;
    /**
     * Maps "KIND:key" to a long[2]: slot 0 holds the number of calls, slot 1 the summed
     * milliseconds.
     */
    protected Hashtable tabla = new Hashtable();

    public TablaEstadistica(String className) {
        this.className = className;
    }

    public void pararCrono(long ms, String modulo, String action, String next) {
        anotar(TOTAL, clave(modulo, action, next), ms);
    }

    public void pararCronoResponse(long ms, String modulo, String action, String next) {
        anotar(RESPONSE, clave(modulo, action, next), ms);
    }

    public void pararCronoDataBase(long ms, String modulo, String action, String metodo) {
        anotar(DATABASE, clave(modulo, action, metodo), ms);
    }

    /**
     * Joins module and action with a dot and adds the third part only when it is non-null and
     * non-empty: ("m","a",null) gives "m.a" and ("m","a","x") gives "m.a.x". A null module or
     * action is appended as the text "null".
     */
    protected String clave(String modulo, String action, String next) {
        StringBuffer sb = new StringBuffer().append(modulo).append(".").append(action);
        if (next != null && !next.equals(""))
            sb.append(".").append(next);
        return sb.toString();
    }

    /**
     * Synchronized so concurrent requests cannot both create the same entry or lose an increment;
     * e.g. two calls of 30 and 50 ms for TOTAL:m.a leave {2, 80}.
     */
    protected synchronized void anotar(String tipo, String clave, long ms) {
        String k = tipo + ":" + clave;
        long[] v = (long[]) tabla.get(k);
        if (v == null) {
            v = new long[2];
            tabla.put(k, v);
        }
        v[0]++;
        v[1] += ms;
    }

    public String getClassName() {
        return className;
    }
}
