/*
 * Forwards each request inside the web application to the path in the servlet's "url" init
 * parameter, followed by any extra path info.
 */
package dumbo7.remote;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteSrv extends HttpServlet {
	protected void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException
	{
		String url = getInitParameter("url");
		String pth = req.getPathInfo();
		// With no extra path, this avoids appending the text "null" to the target.
		if (pth==null)
			pth = "";
		getServletContext().getRequestDispatcher(url+pth).forward(req, res);
	}
}
