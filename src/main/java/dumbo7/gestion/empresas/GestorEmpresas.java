/*
 * Loads, for the system selected in the current user's menu, the list of companies and the tasks
 * or task history linked to one company. Each result is kept in a field that the getters expose.
 * Each loader builds a query from the text getQuery returns for a key, binds its parameters by
 * name and stores the rows. Any failure is caught and reported through setErrorMessage, and the
 * field keeps its previous value.
 */
package dumbo7.gestion.empresas;

import dumbo7.administracion.GestorAdministracion;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class GestorEmpresas extends GestorAdministracion {
  
  protected List empresas = null;
  private String patron = "";
  
  protected List tareas = null;
  
  public GestorEmpresas() {
    super();
  }
    
public List getEmpresas() {
  return empresas;
}

public String getPatron() {
  return patron;
}

public List getTareas() {
  return tareas;
}
  
  //............................................. facilidades para la gestión ................................................
  public void allEmpresas(Session conn) {
    
    try {
      Query q = null;
      q = conn.createQuery(getQuery("allEmpresas"));
      // Companies are filtered by the system currently selected in the user's menu.
      q.setString("sist", user.getDatosMenu().idSelected());
      empresas = q.list(); 
      
    }
    catch (Exception ex) {
      setErrorMessage("GestorEmpresas[Error al obtener la lista de empresas]: " + ex);
    }
    
  }
  
  public void TareasEmpresa(Session conn, String emp){
  
    try{
      // A null or empty company id returns at once, so tareas keeps whatever a previous call
      // loaded.
      if(emp == null || emp.equals(""))
          return;
      
      Query q = null;
      // The company id is bound to the same id parameter the user task query uses, and the five
      // status codes below are fixed values bound by name.
      q = conn.createQuery(getQuery("TareasUsuario")); //Idéntica Query
      q.setString("sist",user.getDatosMenu().idSelected());
      q.setString("id",emp);
      q.setString("anulada", "N");
      q.setString("finalizada", "R");
      q.setString("rechazada", "X");
      q.setString("incidencia", "I");
      q.setString("peticion", "P");
      tareas = q.list();
      
    }catch(Exception ex){
      setErrorMessage("GestorEmpresas[Error al obtener las tareas asociadas a la empresa]: " + ex);
    }
    
  }
  
  public void ConsultarHistorico(Session conn, String emp){
  
      Query q = null;
      
      try{
         // Takes the same parameters as TareasEmpresa but has no empty-id check, and its result
         // also replaces tareas, so the two calls overwrite each other.
         q=conn.createQuery(getQuery("HistoricoTareas")); //Idéntica query
         q.setString("sist",user.getDatosMenu().idSelected());
         q.setString("id",emp);
         q.setString("anulada", "N");
         q.setString("finalizada", "R");
         q.setString("rechazada", "X");
         q.setString("incidencia", "I");
         q.setString("peticion", "P");
         tareas=q.list();
         
      }catch (Exception ex){
        setErrorMessage("GestorUsuarios[HistoricoTareas]: "+ex);
      }
  
  }

}
