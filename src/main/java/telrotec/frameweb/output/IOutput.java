package telrotec.frameweb.output;

import telrotec.frameweb.manager.ManagerException;
import telrotec.frameweb.manager.ManagerModule;
import telrotec.frameweb.user.menu.IDataMenu;
import telrotec.frameweb.utils.IDictionary;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Node;

/**
 * Output of an action. The implementations' sendResponse reads the state stored by these setters,
 * so the setters must be called first.
 */
public interface IOutput
{
	/** Enviar la respuesta. */
	public abstract void sendResponse(ClassLoader cl, String logLevel,
	        							ServletContext srvCtx, HttpServletRequest request, 
    									HttpServletResponse response) throws ManagerException;
	
	
	/** Establece el tipo de contenido. */
	public abstract void setContentType(String contentType);
	
	
	/** Establece el elemento 'FILE'. */
	public abstract void setFileNode(Node file);
	
	
	/** Establecer el diccionario. */
	public abstract void setDictionary(IDictionary dic);
	
	
	/** Establece el vector de objetos ejecutados. */
	public abstract void setEjecutedObjects(Vector objetosEjecutados);
	
	
	/** Establece los nombres de modulos ejecutados. */
	public abstract void setEjecutedModules(Vector modulosEjecutados);
	
	
	/** Establece el manager. */
	public abstract void setManagerModule(ManagerModule managerModule);
	
	
	/** Establece el datamenu. */
	public abstract void setDataMenu(IDataMenu datosMenu);
}
