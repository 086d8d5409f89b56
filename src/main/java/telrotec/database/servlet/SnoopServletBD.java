/*
 * Serves an HTML page reporting connection counters for the datasource named by the dsname request
 * parameter. When the parameter is present, the datasource is first created through the inherited
 * createDataSource and an ObjectBD is built on the same name. The page then prints two sections:
 * the servlet's own inherited counters, followed by those of the ObjectBD. Any failure is logged
 * and rethrown as a ServletException.
 */
package telrotec.database.servlet;

import telrotec.database.util.obj.HttpServletBD;
import telrotec.database.util.obj.ObjectBD;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SnoopServletBD extends HttpServletBD {

    static Logger logger = Logger.getLogger(SnoopServletBD.class);


    /**
     * Process incoming HTTP requests
     *
     * @param req Object that encapsulates the request to the servlet
     * @param res Object that encapsulates the response from the servlet
     */
    public void service (HttpServletRequest req, HttpServletResponse res) throws ServletException {
        try {

            ObjectBD objBD = null;
            ServletOutputStream out = res.getOutputStream();
            // Set before the first println so the header is fixed before any body output.
            res.setContentType("text/html; charset=ISO-8859-1");

            out.println("<html>");
            out.println("<head><title>SnoopServlet DataSource</title></head>");
            out.println("<body bgcolor=\"#FFFFFF\">");

            String dsname = req.getParameter("dsname");

            // Without dsname only a notice is printed and objBD stays null, which is why the table
            // block below repeats the null check instead of dereferencing objBD.
            if (dsname == null) {
                out.println("<b>Debe incluir el parámetro dsname en la llamada.</b>");
            }
            else {
                // The datasource is created from the name before any of the inherited counters are
                // read in the table below.
                createDataSource(dsname);
                objBD = new ObjectBD(dsname);
            }

            if (dsname != null) {
                out.println("<table border=\"1\">");

                // Ids are HTML-escaped before being written; if an id is null, escapeHtml returns
                // null and the concatenation prints the text null.
                out.println("<tr bgcolor=\"#EEEEEE\"><td colspan=\"2\"><b>Informe de Servlets</b>&nbsp;&nbsp;" + escapeHtml(idOfDataSource()) + "</td></tr>");
                out.println("<tr><td><b>GetConnections:</b></td><td align=\"right\">" + getConnectionCount() + "</td></tr>");
                out.println("<tr><td><b>FreeConnections:</b></td><td align=\"right\">" + freeConnectionCount() + "</td></tr>");
                out.println("<tr><td><b>ActiveConnections:</b></td><td align=\"right\">" + activeConnectionCount() + "</td></tr>");

                out.println("<tr bgcolor=\"#EEEEEE\"><td colspan=\"2\"><b>Informe de Objetos</b>&nbsp;&nbsp;" + escapeHtml(objBD.idOfDataSource()) + "</td></tr>");
                out.println("<tr><td><b>GetConnections:</b></td><td align=\"right\">" + objBD.getConnectionCount() + "</td></tr>");
                out.println("<tr><td><b>FreeConnections:</b></td><td align=\"right\">" + objBD.freeConnectionCount() + "</td></tr>");
                out.println("<tr><td><b>ActiveConnections:</b></td><td align=\"right\">" + objBD.activeConnectionCount() + "</td></tr>");

                out.println("<tr bgcolor=\"#EEEEEE\"><td colspan=\"2\">&nbsp;</td></tr>");

                out.println("</table>");
            }

            out.println("</body>");
            out.println("</html>");
        } catch (Exception ex) {
            logger.fatal("SnoopServletServlet: " + ex);
            throw new ServletException(ex);
        }
    }

    /**
     * Replaces the five HTML-significant characters with entities and copies every other character
     * unchanged, so a<b&"c becomes a&lt;b&amp;&quot;c; null input returns null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // The input length is only the starting capacity; the buffer grows as entities lengthen
        // the text.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
