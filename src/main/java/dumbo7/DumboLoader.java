/*
 * Reports whether the class named by the "clase" request parameter can be found through this
 * servlet's class loader, and where it was loaded from, as a small HTML page. If the parameter is
 * absent, it checks org.hibernate.cfg.Configuration.
 */
package dumbo7;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DumboLoader extends HttpServlet {

    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        ServletOutputStream out = res.getOutputStream();
        res.setContentType("text/html");
        out.println("<html>");

        String clase = req.getParameter("clase");

        try {
            if (clase==null) {
                clase="org.hibernate.cfg.Configuration";
            }
            // Passing false loads the class without initializing it, so its static initializers do
            // not run just because it was looked up.
            Class cl = Class.forName(clase, false, DumboLoader.class.getClassLoader());
            out.println("Existe Clase ["+escapeHtml(clase)+"]: "+escapeHtml(cl.getName()));
            java.security.CodeSource cs = cl.getProtectionDomain().getCodeSource();
            // A class with no code source, such as a platform class, shows its module name instead
            // of a location.
            out.println("<br>Cargada Desde: "+(cs!=null ? String.valueOf(cs.getLocation()) : cl.getModule().getName()));
        } catch (ClassNotFoundException ex) {
            out.println("No Existe Clase ["+escapeHtml(clase)+"]: "+escapeHtml(String.valueOf(ex)));
        }

        out.println("</html>");
        out.flush();
        out.close();
    }

    // Escapa el texto recibido antes de escribirlo en la pagina HTML.
    private static String escapeHtml(String txt) {
        return txt.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
    }
}
