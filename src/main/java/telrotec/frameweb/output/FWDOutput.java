/*
 * Instead of writing any output itself, this hands the request on to another module action run by
 * the same manager. MODULE and ACTION are read from the FILE node, and a missing module falls back
 * to the current request's module. When manager.sinCiclos accepts the target, the request is
 * pointed at it and the resolved PARAM values are added as out parameters. The manager is then
 * relocated, runs the new actions and sends the response. A missing ACTION or a rejected target
 * ends in a ManagerException.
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

public class FWDOutput extends GeneralOutput
{
	public void sendResponse(ClassLoader cl, String logLevel, ServletContext srvCtx, HttpServletRequest request, HttpServletResponse response) throws ManagerException
	{
	    String newModule = XMLUtil.getAttributeValue(file, "MODULE");
	    // With no MODULE attribute the forward stays in the module currently named by the request.
	    if (newModule == null) newModule = ManagerUtilities.getModuleParameter(request);
	    String newAction = XMLUtil.getAttributeValue(file, "ACTION");
	    // ACTION has no fallback, so a FILE node without it can never be forwarded.
	    if (newAction == null) throw new ManagerException("FWDOutput", "Debe indicar el nombre de la acci\u00F3n para hacer el forward.");
	    if (manager.sinCiclos(newModule, newAction, ""))
	    {
			// Si viene un fichero procesado y módulo no especificado se
	        // pasa a través del request
	        ManagerUtilities.setModuleParameter(request, newModule);
	        // The request's module and action are rewritten before the new actions run, so code
	        // later reading them through ManagerUtilities sees the target and not the original.
	        ManagerUtilities.setActionParameter(request, newAction);
        	// Pasar parametros del PARAM
        	NodeList params = XMLUtil.selectNodes(file, "PARAM");
        	if (params != null)
        	{
        	    for (int k = 0; k < params.getLength(); k++)
        	    {
        	        Node par = params.item(k);
                	String key = XMLUtil.getAttributeValue(par, "NAME");
            	    String from = XMLUtil.getAttributeValue(par, "FROM");
            	    // A missing FROM, or any FROM other than the four listed, uses the literal
            	    // VALUE. The named sources are tried in the listed order, with VALUE as the
            	    // last default. For example, with FROM="SESSION/REQUEST", NAME="id", no
            	    // session attribute and a request parameter id=7, the value is "7".
            	    String value = "";
            	    if (from == null) {
            	        value = XMLUtil.getAttributeValue(par, "VALUE");
            	    }
            	    else if (from.equals("REQUEST")) {
            	        value = ManagerUtilities.getParameter(request, key);
            	        if (value == null) {
            	            value = XMLUtil.getAttributeValue(par, "VALUE");
            	        }
            	    }
            	    else if (from.equals("SESSION")) {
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
                	// The value is null only when every source and VALUE are absent, and then the
                	// parameter is skipped.
                	if (value != null) {
                	    manager.addOutParameter(key, value);
                	}
        	    }
        	}
            // Hacer el nuevo location
			manager.setNewLocation(newModule, newAction);
            // Hacer las nuevas acciones
            manager.doActions();
            // Llamar al sendResponse
            manager.sendResponse(srvCtx);
	    }
	    else
	    {
	        // Any answer from sinCiclos other than true ends here, naming the target as
	        // module.action.
	        throw new ManagerException("FWDOutput", "Se ha provocado una llamada ciclo de Forward: ["+newModule+"."+newAction+"].");
	    }
	}
}
