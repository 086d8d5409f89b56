/*
 * Renders the response by forwarding to a JSP found through the servlet context. The path is built
 * from the module, the lowercased file ID, an optional output subdirectory and the action, and any
 * path with a ".." segment is rejected. If that resource does not exist, the path without the
 * subdirectory and with the ID in its original case is used. Each PARAM of the FILE node is
 * resolved and stored as a request attribute before the dispatch, and any failure is reported as a
 * ManagerException that names the path.
 */
package telrotec.frameweb.output;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.manager.ManagerUtilities;
import telrotec.frameweb.xml.XMLUtil;


import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JSPOutput extends GeneralOutput
{
	public void sendResponse(ClassLoader cl, String logLevel, ServletContext srvCtx, HttpServletRequest request, HttpServletResponse response) throws ManagerException
	{
		String ficheroJsp = "";
		try
		{
            // Content Type
            response.setContentType(contentType);
	        // Buscar fichero jsp en disco
	        String oput = ManagerUtilities.getParameter(request, "output");
	        // A request parameter "output" takes priority over the session attribute of the same
	        // name.
	        if (oput == null) {
	    		oput = (String)request.getSession().getAttribute("output");
	        }
	        if (oput == null) {
	            oput = "";
	        }
	        else {
	            // The leading slash turns the value into its own path segment, while no value adds
	            // nothing to the path.
	            oput = "/" + oput;
	        }
			// Buscar fichero jsp - si no existe, usar la ruta sin subdirectorio de output
			ficheroJsp = "/" + ManagerUtilities.getModuleParameter(request) + "/" + fileId.toLowerCase() + oput + "/" + ManagerUtilities.getActionParameter(request) + ".jsp";
			// The whole built path is checked because the module, output and action all come from
			// the request or session.
			if (hasParentSegment(ficheroJsp))
			{
				throw new ManagerException("JSPOutput", "La ruta del fichero Jsp no es valida.");
			}
			if (srvCtx.getResource(ficheroJsp) == null)
			{
				// With the same values the fallback is "/ventas/Lista/alta.jsp". Every one of its
				// segments already appeared in the checked path.
				ficheroJsp = "/" + ManagerUtilities.getModuleParameter(request) + "/" + fileId + "/" + ManagerUtilities.getActionParameter(request) + ".jsp";
			}
        	// Pasar parametros del PARAM
        	NodeList params = XMLUtil.selectNodes(file, "PARAM");
        	if (params != null)
        	{
        	    for (int k = 0; k < params.getLength(); k++)
        	    {
        	        Node par = params.item(k);
                	String key = XMLUtil.getAttributeValue(par, "NAME");
            	    String from = XMLUtil.getAttributeValue(par, "FROM");
            	    // Values are resolved the same way as for the forward: the listed sources in
            	    // order, then the literal VALUE.
            	    String value = "";
            	    if (from == null) {
            	        value = XMLUtil.getAttributeValue(par, "VALUE");
            	    }
            	    else if (from.equals("REQUEST"))
            	    {
            	        value = ManagerUtilities.getParameter(request, key);
            	        if (value == null) {
            	            value = XMLUtil.getAttributeValue(par, "VALUE");
            	        }
            	    }
            	    else if (from.equals("SESSION"))
            	    {
            	        value = (String)request.getSession().getAttribute(key);
            	        if (value == null) {
            	            value = XMLUtil.getAttributeValue(par, "VALUE");
            	        }
            	    }
            	    else if (from.equals("REQUEST/SESSION"))
            	    {
            	        value = ManagerUtilities.getParameter(request, key);
            	        if (value == null)  value = (String)request.getSession().getAttribute(key);
            	        if (value == null)  value = XMLUtil.getAttributeValue(par, "VALUE");
            	    }
            	    else if (from.equals("SESSION/REQUEST"))
            	    {
            	        value = (String)request.getSession().getAttribute(key);
            	        if (value == null) value = ManagerUtilities.getParameter(request, key);
            	        if (value == null) value = XMLUtil.getAttributeValue(par, "VALUE");
            	    }
            	    else {
            	        value = XMLUtil.getAttributeValue(par, "VALUE");
            	    }
                	if (value != null) {
                	    // The resolved values become request attributes, so the JSP can read them
                	    // after the forward.
                	    request.setAttribute(key, value);
                	}
        	    }
        	}
            // Dispatch
            srvCtx.getRequestDispatcher(ficheroJsp).forward(request, response);
		}
		catch (Exception ex)
		{
			// The cause is only appended as text, so its stack trace is not kept.
			throw new ManagerException("JSPOutput", "El fichero Jsp [" + ficheroJsp + "] no existe, o contiene errores.: "+ex);
		}
		
	}

	/**
	 * Splits on both slash and backslash and is true only for a segment that is exactly "..". So
	 * "/a/../b.jsp" matches, while "a..b" does not.
	 */
	private static boolean hasParentSegment(String path)
	{
		String[] parts = path.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i].equals("..")) return true;
		}
		return false;
	}
}
