/*
 * ManagerException carries a title, a message and an optional cause, and turns them into an error
 * response chosen by the urlError argument. A blank value gives a built-in HTML page, a name
 * ending in .jsp forwards to that page with request attributes, and a name ending in .xsl
 * transforms a small XML document. getError joins title and message, and HttpServletManager logs
 * that text and searches it for a session-access failure. Any failure while rendering is logged
 * and never rethrown.
 */
package telrotec.frameweb.manager;

import telrotec.frameweb.xml.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Esta clase se utiliza para enviar una página de error: un FORWARD a una
 * página JSP, una transformación XSL o, si no hay página de error, una página
 * HTML por defecto.
 * <p>
 * Un ejemplo de como se utiliza esta clase sería el siguiente: <pre>
 * catch(ManagerException mex) {
 * 	mex.sendErrorPage(getClass().getClassLoader(), getServletContext(), request, response, urlError);
 * }</pre>
 */
public class ManagerException extends Exception {
	/**
	 * Both texts start empty, and exx stays null unless a cause is given; when it is null, the
	 * error output shows this exception's own stack trace.
	 */
	private String excMessage = "";
	private String excTitulo = "";
	private Throwable exx = null;

	/**
	 * The message is ex.toString(), which holds the class name and message; the title is
	 * ex.getMessage(), which can be null and then prints as "null" in getError.
	 */
	public ManagerException(Exception ex) {
		super();
		this.excMessage = new StringBuffer().append(ex).toString();
		this.excTitulo = ex.getMessage();
		this.exx = ex;
	}

	public ManagerException(String t, String m) {
		super();
		this.excMessage = m;
		this.excTitulo = t;
	}

	/**
	 * The title is the runtime class name of t, so t must not be null.
	 */
	public ManagerException(Object t, String m) {
		super();
		this.excMessage = m;
		this.excTitulo = t.getClass().getName();
	}

	public ManagerException(String t, String m, Throwable ex) {
		super();
		this.excMessage = m;
		this.excTitulo = t;
		this.exx = ex;
	}

	public void sendErrorPage(ClassLoader cl, ServletContext srvCtx, HttpServletRequest req, HttpServletResponse res, String urlError) {
		try {
			// Matching is case-insensitive for the .jsp and .xsl suffixes below, and a null or
			// empty value picks this built-in page.
			if ((urlError == null) || urlError.equals("")) {
				res.setContentType("text/html; charset=ISO-8859-1");
				ServletOutputStream out = res.getOutputStream();
				out.println("<html>");
				out.println(new StringBuffer().append("<head><title>").append(escapeHtml(this.excTitulo)).append("</title></head>").toString());
				out.println("<body bgcolor='#FFFFFF'>");
				out.println("<table width='100%'>");
				out.println(new StringBuffer().append("<tr><td bgcolor='#AAAAAA'><font color='white' size='+1'>").append(escapeHtml(this.excTitulo)).append("</font></td></tr>").toString());
				out.println(new StringBuffer().append("<tr><td bgcolor='#FFFFFF'><font color='red'>").append(escapeHtml(this.excMessage)).append("</font></td></tr>").toString());
				out.println("<tr><td bgcolor='#FFFFFF'><hr width='70%'></td></tr>");
				out.println("<tr><td bgcolor='#FFFFFF'><pre>");
				// The trace goes into a buffer first so it can be escaped before it is written;
				// the cause's trace is preferred over the wrapper's.
				ByteArrayOutputStream traceOut = new ByteArrayOutputStream();
				PrintStream tracePs = new PrintStream(traceOut);
				if (this.exx != null) {
					if (this.exx.getCause() != null) {
						exx.getCause().printStackTrace(tracePs);
					} else {
						exx.printStackTrace(tracePs);
					}
				} else {
					this.printStackTrace(tracePs);
				}
				tracePs.flush();
				// The bytes use ISO-8859-1 to match the charset declared in the content type.
				out.write(escapeHtml(traceOut.toString()).getBytes("ISO-8859-1"));
				out.println("</pre></td></tr>");
				out.println("<tr><td bgcolor='#AAAAAA'>&nbsp;</td></tr>");
				out.println("</table>");
				out.println("</body>");
				out.println("</html>");
				out.flush();
				out.close();
			} else if (urlError.toLowerCase().endsWith(".jsp")) {
				// The JSP receives the innermost available throwable as EXCEPTION_OBJECT: the
				// cause of exx, else exx, else this exception.
				if (this.exx != null) {
					if(this.exx.getCause() != null) {
						req.setAttribute("EXCEPTION_OBJECT",this.exx.getCause());
					} else {
						req.setAttribute("EXCEPTION_OBJECT",this.exx);
					}
				} else {
					req.setAttribute("EXCEPTION_OBJECT",this);
				}
				req.setAttribute("EXCEPTION_TITLE", this.excTitulo);
				req.setAttribute("EXCEPTION_MESSAGE", this.excMessage);
				// Forwarding needs a response that is not yet committed; a failure here lands in
				// the catch below and is only logged.
				srvCtx.getRequestDispatcher(urlError).forward(req, res);
			} else if (urlError.toLowerCase().endsWith(".xsl")) {
				TransformerFactory tfactory = SAXTransformerFactory.newInstance();
				tfactory.setURIResolver(new ManagerResolver(cl));
				// The stylesheet is loaded through the class loader, so urlError names a classpath
				// resource here, and ManagerResolver resolves its includes.
				Transformer transformer = XMLUtil.compilaXsl(tfactory, cl.getResource(urlError));
				transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
				transformer.setParameter("org-module", ManagerUtilities.getOrgModuleParameter(req));
				transformer.setParameter("org-action", ManagerUtilities.getOrgActionParameter(req));
				transformer.setParameter("module", ManagerUtilities.getModuleParameter(req));
				transformer.setParameter("action", ManagerUtilities.getActionParameter(req));
				transformer.setParameter("servlet", req.getContextPath() + req.getServletPath());
				// Crear Objeto XML
				Document doc = XMLUtil.createDocument();
				Element el = doc.createElement("XMLROOT");
				doc.appendChild(el);
				Element el2 = doc.createElement("XMLERROR");
				el.appendChild(el2);
				el2.setAttribute("TITLE", this.excTitulo);
				el2.setAttribute("MESSAGE", this.excMessage);
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				if (this.exx != null) {
					if (this.exx.getCause() != null) {
						exx.getCause().printStackTrace(new PrintStream(byteOut));
					} else {
						exx.printStackTrace(new PrintStream(byteOut));
					}
				} else {
					this.printStackTrace(new PrintStream(byteOut));
				}
				// The trace is added as a DOM text node, so the serializer escapes it instead of
				// escapeHtml.
				el2.appendChild(doc.createTextNode(byteOut.toString()));
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(res.getOutputStream());
				transformer.transform(source, result);
			}

		} catch (Exception ex) {
			HttpServletManager.logger.error(new StringBuffer().append("ManagerException: ").append(ex).toString());
		}
	}

	/**
	 * The title "HttpServletManager" with the message "X" gives "HttpServletManager: X".
	 */
	public String getError() {
		return new StringBuffer().append(excTitulo).append(": ").append(excMessage).toString();
	}

	/**
	 * Null is returned as null. Five HTML-special characters become entities, so "a<b" becomes
	 * "a&lt;b".
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
