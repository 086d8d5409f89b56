/*
 * Shared helpers for the request and task tests: sign a user in, build the request form with
 * fields that can be overridden, post it, and read back what a task left in the database, the
 * upload folder and the mailboxes.
 */
package dumbo7;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The requests and tasks of the tests: Ana's request form, and what a task left in the database, the files and the mailboxes. */
public final class Tareas {

    public static final String ANA = "ana.solicitante@dumbo.local";
    public static final String TOMAS = "tomas.tecnico@dumbo.local";
    public static final String JULIA = "julia.jefa@dumbo.local";

    private Tareas() {
    }

    /**
     * The session keeps the login cookie, so later calls on it act as that user.
     */
    public static Aplicacion.Sesion sesion(String login, String password) throws Exception {
        Aplicacion.Sesion s = new Aplicacion.Sesion();
        s.login(login, password);
        return s;
    }

    /** The fields of the request form as Ana fills them in, then the given ones. */
    public static String[] campos(String... otros) {
        // Name and value pairs for an incident on the CORREO application with the requester's
        // phone and location.
        String[] base = { "menu", "INF", "tarTipCod", "I", "tarAplCod", "CORREO", "tarInfCod", "", "tarUsuCod", "10000001",
                "tarAsunto", "No llega el correo", "tarDescrip", "Desde ayer no recibo correo.", "tarEmailCopia", "",
                "tarTelefono", "868000001", "tarUbicacion", "Departamento de Historia", "tarEDUbicacion", "LET" };
        // A LinkedHashMap keeps the base order while a later pair with the same name replaces the
        // value; e.g. campos("tarAsunto", "X") changes only the subject, and a new name goes at
        // the end.
        java.util.Map<String, String> c = new java.util.LinkedHashMap<>();
        for (int i = 0; i < base.length; i += 2) c.put(base[i], base[i + 1]);
        for (int i = 0; i < otros.length; i += 2) c.put(otros[i], otros[i + 1]);
        // Flattened back into the name, value, ... form that Sesion.post expects.
        return c.entrySet().stream().flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray(String[]::new);
    }

    /**
     * Empty text for an element written as <elemento/>, the text of the first
     * <elemento>...</elemento> holding no tags, or null when neither is found; a start tag with
     * attributes does not match.
     */
    public static String valor(String xml, String elemento) {
        if (xml.contains("<" + elemento + "/>")) return "";
        Matcher m = Pattern.compile("<" + elemento + ">([^<]*)</" + elemento + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** A new request of the user's form; its code. */
    public static String nueva(Aplicacion.Sesion s, String... otros) throws Exception {
        String xml = s.post("dumbo7/solicitudes", "saveSolicitud", campos(otros));
        // An empty error element means the save worked; otherwise the whole reply becomes the
        // failure message.
        assertEquals("", valor(xml, "error"), xml);
        return valor(xml, "tareaActual");
    }

    public static String tarea(String codigo, String columnas) throws Exception {
        // codigo goes into the SQL without quotes, so it must be numeric.
        return Aplicacion.dato("SELECT " + columnas + " FROM DUMBO.D7_TAREAS WHERE TAR_SIS_COD = 'INF' AND TAR_COD = " + codigo);
    }

    public static String movimientos(String codigo) throws Exception {
        // LISTAGG joins the task's movement types in TMO_COD order with commas into one value.
        return Aplicacion.dato("SELECT LISTAGG(TMO_TIPO_MOV, ',') WITHIN GROUP (ORDER BY TMO_COD) FROM DUMBO.D7_TAREAS_MOVIMIENTOS"
                + " WHERE TMO_SIS_COD = 'INF' AND TMO_TAR_COD = " + codigo);
    }

    public static File anexo(String prefijo, String codigo, String nombre) {
        // Attachments are kept in a MM-yyyy folder of the current date; prefijo goes before the
        // AnexoTarea_ name.
        return new File("src/main/upload/INF/" + new SimpleDateFormat("MM-yyyy").format(new Date()) + "/" + prefijo
                + "AnexoTarea_" + codigo + "_" + nombre);
    }

    /** The one mail of a mailbox about the task, checked to have its template filled in. */
    public static String correo(String buzon, String codigo, String asunto) throws Exception {
        // The search text ends in the code and a colon, so it matches this task's mail and not one
        // for a longer code with the same start, e.g. "12:" is not found in "123:".
        List<String> correos = Aplicacion.correos(buzon, asunto + " " + codigo + ":");
        assertEquals(1, correos.size(), buzon + " " + correos);
        // A #NAME# placeholder still in the text means the template was not filled in.
        assertFalse(correos.get(0).matches("(?s).*#(NUM|ASUNTO|TEXTO|APLICACION|INC-PET|USUARIO|INFORMATICO)#.*"), correos.get(0));
        return correos.get(0);
    }

}
