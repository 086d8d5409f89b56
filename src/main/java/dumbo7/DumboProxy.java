/*
 * Forwards each request that arrives under the context path plus the "path" init parameter to the
 * same relative URL under the "destino" init parameter, as a GET. It copies back the response's
 * content type, length and body. If the call fails before anything has been sent, it answers 502
 * with the error and the target URL.
 */
package dumbo7;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class DumboProxy extends HttpServlet {
    private static int MAX=4096;
    
    public void service(HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException {
        String ctxPath = req.getContextPath();
        String PREFIJO = getInitParameter("path");
        String PROXY_URL = getInitParameter("destino");
        String inicio=ctxPath+PREFIJO;
        String query=req.getQueryString();
        String url=req.getRequestURI()+(query!=null ? "?"+query : "");
        url=PROXY_URL+url.substring(inicio.length());
      
        ServletOutputStream out = res.getOutputStream();
        try {
            HttpClient httpclient = new HttpClient();
            GetMethod httpget = new GetMethod(url);
            try {
                byte[] bytes = new byte[MAX];
                httpclient.executeMethod(httpget);
                org.apache.commons.httpclient.Header ct = httpget.getResponseHeader("content-type");
                if (ct != null) res.setContentType(ct.getValue());
                res.setContentLength((int)httpget.getResponseContentLength());
                InputStream in=httpget.getResponseBodyAsStream();
                // read returns -1 at end of stream. Each chunk of up to MAX bytes is flushed at
                // once, so the client gets data as it arrives.
                int n=in.read(bytes,0,MAX);
                while(n>=0) {
                  out.write(bytes,0,n);
                  out.flush();
                  n=in.read(bytes,0,MAX);
                }
             } catch (Exception e) {
                 // A reset and a new status are only possible before the response is committed.
                 // After that the exception is rethrown to the outer catch, which wraps it in a
                 // ServletException.
                 if (!res.isCommitted()) {
                     res.reset();
                     res.setStatus(HttpServletResponse.SC_BAD_GATEWAY);
                     out.println("Exception: "+e);
                     out.println("Error: Conectando a: "+url);
                 } else throw e;
             } finally {
                // Runs on success and on failure, so the connection is always handed back to
                // HttpClient.
                httpget.releaseConnection();
             }
        } catch (Exception ex) {
            if (!res.isCommitted()) {
                res.reset();
                res.setStatus(HttpServletResponse.SC_BAD_GATEWAY);
                out.println("ExceptionB: "+ex);
                out.println("Error: Conectando a: "+url);
            } else throw new ServletException(ex);
        }
        out.flush();
        out.close();
    }
}
