/*
 * Stand-in for another organisation's library: the link to its appointment form
 * (no registry serves it). It answers the request with what it was given.
 */
package um.curie.webcomun.modulos;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EnlaceConGeneralServlet {

    public static void process_autocitas_nueva_usuario(HttpServletRequest req, HttpServletResponse res, String centro,
            String servicio, String curso, String identificador, String fecha, String urlVuelta) throws IOException {
        res.setContentType("text/plain; charset=UTF-8");
        PrintWriter out = res.getWriter();
        out.println("Cita: servicio=" + servicio + " curso=" + curso + " identificador=" + identificador);
        out.println("Vuelta: " + urlVuelta);
        out.flush();
    }
}
