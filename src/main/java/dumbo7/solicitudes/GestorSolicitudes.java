/*
 * Backs the task-request screens. It loads option lists into public fields for the views:
 * applications, priorities, categories, sections, locations, zones and templates. It creates,
 * edits and quick-resolves tasks together with their uploaded attachments, and moves existing
 * tasks between the states P, A, W, X, N and R, logging a movement and sending notifications
 * through GestorGenerico. Queries come from getQuery by name, and most are filtered by the system
 * id from user.getDatosMenu().idSelected(). Calls share instance state: readAnexo,
 * createContextPath or setContextPath, setVinculadas and setTemporizacion fill fields that the
 * save methods later consume, and saveSolicitud records the new code in tareaActual for
 * setBitacora.
 */
package dumbo7.solicitudes;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.AnexoTarea;
import dumbo7.GestorGenerico;
import dumbo7.administracion.zonas.Espacio;
import dumbo7.administracion.zonas.Zona;
import dumbo7.atencion.GestorAuxiliar;
import dumbo7.user.DumboUser;
import dumbo7.user.FiltroUsuario;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7AplicacionesParametros;
import dumbo7.utils.D7Categorias;
import dumbo7.utils.D7Conversor;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7GruposCostes;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7Parametros;
import dumbo7.utils.D7Prioridades;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TareasMovimientos;
import dumbo7.utils.D7TareasProgramadas;
import dumbo7.utils.D7TareasVinculadas;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;

import um.curie.webcomun.modulos.EnlaceConGeneralServlet;

public class GestorSolicitudes extends GeneralManager
{
  static Logger logger = Logger.getLogger(GestorSolicitudes.class);

  /**
   * Passed as the "est" parameter of the listadoAplicaciones query in listAplicaciones(Session,
   * String).
   */
  static String VIGENTE="V";
  /**
   * Requester code returned by D7Conversor.convierteMailExterno in the save paths. When a
   * requester resolves to it, the contact address is added to the copy list, and detalleSolicitud
   * skips the identifier-to-email lookup.
   */
  public static String IDENTIFICADOR_EXTERNO="EXTERNO";

  /**
   * Holds whatever list the last call produced. The listing methods put D7Aplicaciones rows here,
   * while listaUbicaciones puts location code/description pairs wrapped in D7Aplicaciones.
   */
  public List aplicaciones=null;
  public List prioridades=null;
  public List categorias=null;
  public List secciones=null;
  public List espacios=null;
  public List zonasReales=null;
  public String message="";
  /**
   * Current task. setDetalle, the detail loaders and the save methods set it. The filtroLista*
   * methods list only while it is null and then clear it.
   */
  public D7Tareas solicitud=null;
  public D7TareasProgramadas temporizacion=null;
  /**
   * Each element is a Hashtable with "filename" (name without directories, see readAnexo) and
   * "content" (path of the uploaded temporary file). The save and add-attachment methods copy
   * these files; detalleSolicitud replaces the whole vector with the task's stored attachments.
   */
  public Vector anexos=new Vector();
  /**
   * Attachment directory for the current user and month, set by createContextPath or
   * setContextPath. Paths are built by plain concatenation, so the value must already end in a
   * separator.
   */
  public String rutaAnexos="";
  /**
   * D7TareasVinculadas rows built by setVinculadas; saveSolicitudProblema later stamps them with
   * the new task code.
   */
  public Vector vinculadas=new Vector();
  public FiltroUsuario filtro=null;
  /**
   * Written by limitesDumboRapido from PAR_HRS_MIN_RAPIDO and also by listaUbicaciones with the
   * location found for a DNI.
   */
  public String minimoDumboRapido="";
  public String maximoDumboRapido="";
  public List movimientos=null;
  public Espacio ubicSoli=null;
  /**
   * Set by asignarInformaticoAplicacion from the application's AplTipoAsig. saveSolicitud declares
   * a local variable with the same name that does not touch this field.
   */
  public String tipoAsignacion="";
  public List plantillas=null;
  /**
   * Code of the last task saved by saveSolicitud. The initial -2, like any negative value, makes
   * setBitacora do nothing.
   */
  public int tareaActual=-2;
  public String miAplicacion="";
  private boolean conservarAnexos=false; // los ficheros subidos sirven a más tareas

  public D7DatosTrabajador datosTrabajador=null;

  /**
   * The value "1" replaces solicitud with an empty D7Tareas. Any other value, including null,
   * keeps the current one.
   */
  public void setDetalle(String ajx)
  {
    if(ajx!=null && ajx.equals("1"))
    {
      solicitud=new D7Tareas();
    }
  }

  /**
   * Only users with the "informatico" profile for this system get the section list. For everyone
   * else secciones keeps its previous value, which may be null.
   */
  public void listSecciones(Session conn)
  {
    try
    {
      if (user.permitidoPerfiles(user.getDatosMenu().idSelected(),"dumbo7/solicitudes","informatico"))
        secciones=GestorAuxiliar.getListaSecciones(user,conn);
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[listSecciones]: "+ex);
    }
  }
  
  public List getSecciones() { return secciones; }

  public D7DatosTrabajador getDatosTrabajador() { return datosTrabajador; }
  public List getEspacios() { return espacios; }
  public List getZonasReales() { return zonasReales; }
  
  /**
   * Fills aplicaciones with the applications whose text matches patron. It then copies the system
   * urgency default into every application parameter row that has none. A null patron raises a
   * NullPointerException, which is caught and reported.
   */
  public void listAplicaciones(Session conn, String patron)
  {
    PreparedStatement pstmt = null;
    ResultSet         rs = null;
    try
    {
      // miro a ver si es un informatico
      boolean interno=user.permitidoPerfiles(user.getDatosMenu().idSelected(),"dumbo7/solicitudes","informatico");
      // car1 is always "E". car2 is "I" for users with the informatico profile and "E" otherwise,
      // so non-informatico users match "E" in both parameters.
      Query q=conn.createQuery( this.getQuery("listadoAplicaciones"));
      q.setString("sist",user.getDatosMenu().idSelected());
      q.setString("est",VIGENTE);
      q.setString("car1","E");
      if (interno)
      q.setString("car2","I");
      else
    	  q.setString("car2","E");
      // Case-insensitive contains match built for LIKE, e.g. "nom" becomes "%NOM%".
      q.setString("ptr","%"+patron.toUpperCase()+"%");
      aplicaciones=q.list();
      aplicaciones.iterator();
      // "V" is the fallback when the system has no PAR_URGENCIA row. A row's value replaces it,
      // and only the first row returned is used.
      String systemUg = "V";
      Criteria ct = conn.createCriteria(D7Parametros.class);
      ct = ct.add(Expression.and(Expression.eq("ParSisCod",user.getDatosMenu().idSelected()),Expression.eq("ParParametro","PAR_URGENCIA")));
      List parametros = ct.list();
      if (parametros != null && parametros.size()>0) systemUg = ((D7Parametros) parametros.get(0)).getParValor();
      // setApaUrgencia changes the loaded objects only; nothing here saves them, so the default is
      // visible in this listing only.
      for(int k = 0; k<aplicaciones.size(); k++)
      {
        D7Aplicaciones apl = (D7Aplicaciones) aplicaciones.get(k);
        // recorro los parametros por aplicacion para cambiar las ug con parametro sistema
        Set s = apl.getAplicaciones_param();
        Iterator itParams = s.iterator();
        while(itParams.hasNext())
        {
          D7AplicacionesParametros dap = (D7AplicacionesParametros) itParams.next();
          String urgencia = dap.getApaUrgencia();
          if ( urgencia == null && systemUg != null)
            dap.setApaUrgencia(systemUg);
        }
      }
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[listAplicacionesPatron]: "+ex);
    }
    finally
    {
      try
      {
        if (rs != null)   rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (Exception e) {};
    }

  }

  /**
   * espacios is replaced with a new list before the query, so a failure leaves it empty rather
   * than holding the previous results.
   */
  public void listEdificios(Session conn, String patron)
  {
    PreparedStatement pstmt = null;
    ResultSet         rs = null;
    String            myQuery = null;
    espacios = new ArrayList();
    try
    {
      myQuery = this.getQuery("listZonaPorLetra"); 
      pstmt = conn.connection().prepareStatement(myQuery);
      // char-plus-String concatenation gives a String, e.g. "aula" becomes "%AULA%".
      pstmt.setString(1,'%'+patron.toUpperCase()+'%');
      rs = pstmt.executeQuery();

      while(rs.next())
      {
        espacios.add(new Espacio(rs.getString(1),rs.getString(2)));
      }
    }
    catch (Exception ex)
    {
      System.out.println("2"+ex);
      setErrorMessage("Error al listar espacios.");
    }
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (Exception e) {};
    }
  }

  /**
   * Users with the informatico profile get GestorAuxiliar's list, with missing urgencies filled
   * from PAR_URGENCIA (default "V") as in the pattern variant, and the method returns early. Other
   * users get only this system's applications with AplCaracter "E".
   */
  public void listAplicaciones(Session conn)
  {
    try
    {
      // miro a ver si es un informatico
      if (user.permitidoPerfiles(user.getDatosMenu().idSelected(),"dumbo7/solicitudes","informatico"))
      {
        String systemUg = "V";
        Criteria ct = conn.createCriteria(D7Parametros.class);
        ct = ct.add(Expression.and(Expression.eq("ParSisCod",user.getDatosMenu().idSelected()),Expression.eq("ParParametro","PAR_URGENCIA")));
        List parametros = ct.list();
        if (parametros != null && parametros.size()>0) systemUg = ((D7Parametros) parametros.get(0)).getParValor();
        aplicaciones=GestorAuxiliar.getListaAplicaciones(user,conn);
        for(int k = 0; k<aplicaciones.size(); k++)
        {
          D7Aplicaciones apl = (D7Aplicaciones) aplicaciones.get(k);
          // recorro los parametros por aplicacion para cambiar las ug con parametro sistema
          Set s = apl.getAplicaciones_param();
          Iterator it = s.iterator();
          while (it.hasNext())
          {
            D7AplicacionesParametros dap = (D7AplicacionesParametros) it.next();
            String urgencia = dap.getApaUrgencia();
            if ( urgencia == null && systemUg != null)
              dap.setApaUrgencia(systemUg);
          }
        }
        return;
      }

      // usuario normal
      Criteria ct=conn.createCriteria(D7Aplicaciones.class);
      ct=ct.add(Expression.eq("AplSisCod",user.getDatosMenu().idSelected()));
      ct=ct.add(Expression.eq("AplCaracter","E"));
      aplicaciones=ct.list();
      // The loop body is empty. Calling size() on each parameter set loads it while the session is
      // open, in case the set is lazily mapped.
      for(Iterator it=aplicaciones.iterator();it.hasNext();((D7Aplicaciones)it.next()).getAplicaciones_param().size());
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[listAplicaciones]: "+ex);
    }
  }

  /**
   * Same as listEdificios(Session, String) but runs UbicacionesSinZona with no pattern. espacios
   * is reset first.
   */
  public void listEdificios(Session conn)
  {
    PreparedStatement pstmt = null;
    ResultSet         rs = null;
    String            myQuery = null;
    espacios = new ArrayList();
    try
    {
      myQuery = this.getQuery("UbicacionesSinZona");
      pstmt = conn.connection().prepareStatement(myQuery);
      rs = pstmt.executeQuery();

      while(rs.next())
      {
        espacios.add(new Espacio(rs.getString(1),rs.getString(2)));
      }
    }
    catch (Exception ex)
    {
      System.out.println("2"+ex);
      setErrorMessage("Error al listar espacios.");
    }
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (Exception e) {};
    }
  }

  /**
   * Reloads only the application referenced by the current solicitud, as a one-element list. If
   * the code matches no row, get(0) throws, and the exception is caught and reported.
   */
  public void listAplicacion(Session conn)
  {
    try
    {
      if ((solicitud==null)||(solicitud.getTarAplCod()==null))
        return;

      Criteria ct=conn.createCriteria(D7Aplicaciones.class);
      ct=ct.add(Expression.eq("AplSisCod",user.getDatosMenu().idSelected()));
      ct=ct.add(Expression.eq("AplCod",solicitud.getTarAplCod()));
      aplicaciones=ct.list();
      Set s = ((D7Aplicaciones) aplicaciones.get(0)).getAplicaciones_param();
      // size() loads the application's parameter set before the session is used by the view.
      s.size();
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[listAplicacion]: "+ex);
    }
  }

  public List getAplicaciones() { return aplicaciones; }
  public String getMaximoDumboRapido() { return maximoDumboRapido; }
  public String getMinimoDumboRapido() { return minimoDumboRapido; }
  public List getMovimientos() { return movimientos; }
  public List getPlantillas() { return plantillas; }

  /**
   * Templates for the current system, or an error message on failure; plantillas keeps its prior
   * value in that case.
   */
  public void listPlantillas(Session conn)
  {
    try
    {
      Query q=conn.createQuery(this.getQuery("GetPlantillas"));
      q=q.setString("sist",user.getDatosMenu().idSelected());
      plantillas=q.list();
    }
    catch(Exception ex)
    {
      setErrorMessage("Error al listar las plantillas.");
    }
  }

  /**
   * Reads PAR_HRS_MAX_RAPIDO and PAR_HRS_MIN_RAPIDO in a single query. A missing parameter leaves
   * the corresponding field at its previous value, initially "".
   */
  public void limitesDumboRapido(Session conn)
  {
    try
    {
      Criteria ct=conn.createCriteria(D7Parametros.class);
      ct=ct.add(Expression.and(Expression.eq("ParSisCod",user.getDatosMenu().idSelected()),
                               Expression.in("ParParametro",new String[]{"PAR_HRS_MAX_RAPIDO","PAR_HRS_MIN_RAPIDO"})));
      List l=ct.list();
      if((l==null)||(l.size()<=0))
        return;
      for(int k=0; k<l.size(); k++)
      {
        D7Parametros dp=(D7Parametros)l.get(k);
        if(dp.getParParametro().equals("PAR_HRS_MAX_RAPIDO"))
          maximoDumboRapido=dp.getParValor();
        if(dp.getParParametro().equals("PAR_HRS_MIN_RAPIDO"))
          minimoDumboRapido=dp.getParValor();
      }
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[limitesDumboRapido]: "+ex);
    }
  }

  /**
   * Loads task tar as the current solicitud and clears its subtask set. Null or empty tar does
   * nothing; an unknown code makes get(0) throw, which is reported.
   */
  public void detalleTareaPadre(Session conn, String tar)
  {
    try
    {
      if((tar==null)||(tar.equals("")))
        return;

      Query q=conn.createQuery(this.getQuery("GetTarea"));
      q=q.setString("sist",user.getDatosMenu().idSelected());
      q=q.setString("tarCod",tar);
      solicitud=(D7Tareas)q.list().get(0);
      solicitud.setSubtareas(null);
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[detalleTareaPadre]: "+ex);
    }
  }

  public void listPrioridades(Session conn)
  {
    try
    {
      prioridades=GestorAuxiliar.getListaPrioridades(user,conn);
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[listPrioridades]: "+ex);
    }
  }

  /**
   * Narrows prioridades to the current solicitud's priority, looked up by system and code. It
   * returns without change when there is no solicitud or no priority code.
   */
  public void listPrioridad(Session conn)
  {
    try
    {
      if((solicitud==null)||(solicitud.getTarPriCod()==null))
        return;
      Criteria ct=conn.createCriteria(D7Prioridades.class);
      ct=ct.add(Expression.eq("PriSisCod",user.getDatosMenu().idSelected()));
      ct=ct.add(Expression.eq("PriCod",solicitud.getTarPriCod()));
      prioridades=ct.list();
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[listPrioridad]: "+ex);
    }
  }

  public List getPrioridades() { return prioridades; }

  /**
   * Shared list for all task types; the single-category variant below narrows it to the current
   * solicitud's category.
   */
  public void listCategorias(Session conn)
  {
    try
    {
      categorias=GestorAuxiliar.getListaCategorias(user,conn);
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[listCategorias]: "+ex);
    }
  }

  public void listCategoria(Session conn)
  {
    try
    {
      if((solicitud==null)||(solicitud.getTarCatCod()==null))
        return;
      Criteria ct=conn.createCriteria(D7Categorias.class);
      ct=ct.add(Expression.eq("CatSisCod",user.getDatosMenu().idSelected()));
      ct=ct.add(Expression.eq("CatCod",solicitud.getTarCatCod()));
      categorias=ct.list();
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[listCategoria]: "+ex);
    }
  }

  public List getCategorias() { return categorias; }

  // obtencion de datos para los combos
  public void obtenListadoAplicaciones(Session conn, String code)
  {
    // Each obtenListado* method is a guard: the loader runs only for a non-null, non-empty code.
    // The code's value is never passed on.
    if((code!=null)&&(!code.equals("")))
      listAplicaciones(conn);
  }

  public void obtenListadoPrioridades(Session conn, String code)
  {
    if((code!=null)&&(!code.equals("")))
      listPrioridades(conn);
  }

  public void obtenListadoCategorias(Session conn, String code)
  {
    if((code!=null)&&(!code.equals("")))
      listCategorias(conn);
  }

  public void obtenListadoAplicacion(Session conn, String code)
  {
    if((code!=null)&&(!code.equals("")))
      listAplicacion(conn);
  }

  public void obtenListadoPrioridad(Session conn, String code)
  {
    if((code!=null)&&(!code.equals("")))
      listPrioridad(conn);
  }

  public void obtenListadoCategoria(Session conn, String code)
  {
    if((code!=null)&&(!code.equals("")))
      listCategoria(conn);
  }

  public FiltroUsuario getFiltro() { return filtro; }
  public Espacio getUbicSoli() { return ubicSoli; }

  /**
   * Parses a colon-separated list of task codes into vinculadas, appending to any entries already
   * there. Null or empty input adds nothing.
   */
  public void setVinculadas(String vic)
  {
    if((vic==null)||(vic.equals("")))
      return;

    String txt=vic;
    int n=txt.indexOf(":");
    // The loop runs while a colon sits after position 0. For "12:34:56" it adds 12 and 34, then
    // the text after the loop adds 56. A leading colon stops the loop at once, so the whole
    // remaining text goes to new Integer. A non-numeric segment throws NumberFormatException,
    // which this method does not catch.
    while(n>0)
    {
      D7TareasVinculadas tv=new D7TareasVinculadas();
      tv.setTviSisCod(user.getDatosMenu().idSelected());
      tv.setTviVincTarCod(new Integer(txt.substring(0,n)));
      vinculadas.addElement(tv);
      txt=txt.substring(n+1);
      n=txt.indexOf(":");
    }

    // The text after the last colon, or the whole input when there is no colon, becomes the final
    // entry.
    D7TareasVinculadas tv=new D7TareasVinculadas();
    tv.setTviSisCod(user.getDatosMenu().idSelected());
    tv.setTviVincTarCod(new Integer(txt));
    vinculadas.addElement(tv);
  }

  public String getMessage(){ return message; }

  /**
   * Uses GestorGenerico.createContextPath to set the attachment directory; setContextPath below
   * uses getContextPath with false instead. Errors report the cause's message when there is one.
   */
  public void createContextPath(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res)
  {
    try
    {
      rutaAnexos=GestorGenerico.createContextPath(user,servlet);
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[createContextPath]: "+(ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage()));
    }
  }

  public void setContextPath(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res)
  {
    try
    {
      rutaAnexos=GestorGenerico.getContextPath(user,servlet,false);
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[setContextPath]: "+(ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage()));
    }
  }

  /**
   * Queues one uploaded file for the next save. Null maps and entries without a filename are
   * ignored. The Hashtable is changed in place.
   */
  public void readAnexo(Hashtable anexo)
  {
    if(anexo==null)
      return;
    String name=(String)anexo.get("filename");
    if((name==null)||(name.equals("")))
      return;
    // Looks for "/" first and falls back to "\\". For "C:\\docs\\a.pdf" the index is that of the
    // last backslash and the name becomes "a.pdf"; with no separator n is -1 and the name is kept
    // whole.
    int n=name.lastIndexOf("/");
    if(n<0)
      n=name.lastIndexOf("\\");
    name=name.substring(n+1); // le elimino la ruta si viniera de Windows
    anexo.put("filename",name);
    anexos.addElement(anexo);
  }

  /**
   * Copia el fichero subido a su destino y lo añade con el nombre dado al zip; los dos ficheros
   * se cierran también si la copia falla.
   */
  private static void copiaAnexo(File ficheroOrigen, File ficheroDestino, String nombre, ZipOutputStream out) throws IOException
  {
    FileInputStream flujoOrigen = new FileInputStream(ficheroOrigen);
    try
    {
      FileOutputStream flujoDestino = new FileOutputStream(ficheroDestino);
      try
      {
        //se comprime el fichero en el zip
        ZipEntry zipAdd=new ZipEntry(nombre);
        // The zip entry takes the source file's modification time, so the archived copy keeps the
        // upload's timestamp.
        zipAdd.setTime(ficheroOrigen.lastModified());
        out.putNextEntry(zipAdd);
        // Each chunk of up to 4096 bytes is written both to the destination file and to the open
        // zip entry. A single pass over the source fills both, and out must already be open.
        byte [] bytes       = new byte[4096];
        int     leido       = flujoOrigen.read(bytes,0,4096);
        while(leido!=-1)
        {
          flujoDestino.write(bytes,0,leido);
          //volvemos a escribir el fichero en el zip
          out.write(bytes,0,leido);
          leido=flujoOrigen.read(bytes,0,4096);
        }
      }
      finally
      {
        flujoDestino.close();
      }
    }
    finally
    {
      flujoOrigen.close();
    }
  }

  /**
   * Passes the code as text to GestorGenerico.deleteAnexosTarea under the current rutaAnexos. The
   * save methods call it on failure.
   */
  public void borroAnexosTarea(int tar)
  {
    GestorGenerico.deleteAnexosTarea(rutaAnexos,tar+"");
  }

  /**
   * Static entry point: builds a throwaway manager with the given user so the query names and
   * system id come from that user.
   */
  public static boolean estaAusente(Session conn, String cod, DumboUser usuario)
  {
    GestorSolicitudes gs=new GestorSolicitudes();
    gs.setUser(usuario);
    return gs.isAusente(conn,cod);
  }

  /**
   * Returns true only when absence control is on and the EstaAusente query's first row has "S" in
   * its first column. PAR_CONTROL_AUSENCIAS set to "N" disables the check entirely. No row, any
   * other value and any exception, including a null column value, all give false.
   */
  public boolean isAusente(Session conn, String cod)
  {
	PreparedStatement pstmt = null;
	ResultSet         rs = null;
    try
    {
      Query q=conn.createQuery(this.getQuery("Parametros"));
      q=q.setString("sist",user.getDatosMenu().idSelected());
      List l=q.list();
      for(Iterator it=l.iterator(); it.hasNext();)
      {
        D7Parametros par=(D7Parametros)it.next();
        // Every parameter of the system is scanned; only the PAR_CONTROL_AUSENCIAS row with value
        // "N" matters.
        if((par.getParParametro().equals("PAR_CONTROL_AUSENCIAS"))&&(par.getParValor().equals("N")))
          return false; // control de ausencias desactivado
      }

      pstmt = conn.connection().prepareStatement(this.getQuery("EstaAusente"));
      pstmt.setString(1,cod); // codigo
      rs = pstmt.executeQuery();
      if(rs.next())
      {
        String ausente=rs.getString(1);
        if(ausente.equals("S"))
          return true;
        return false;
      }
      return false;
    }
    catch(Exception ex)
    {
      return false;
    }
    finally
    {
      try
      {
        if (rs != null)   rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (Exception e) {};
    }
  }

  /**
   * Chooses who receives a new task for application aplCod, skipping the requester usuario. It
   * returns "" for applications that have subapplications or use type "C". For types "P", "R" and
   * "U" it returns the first candidate who is not absent, or else the first absent candidate, or
   * "cambiaSolicitante" when there is none. Errors and unknown types return null.
   */
  public String asignarInformaticoAplicacion(Session conn, String aplCod, String edificio, String usuario)
  {
    PreparedStatement pstmt = null;
    ResultSet         rs = null;
    try
    {

      // miro si esa aplicacion tiene un responsable por defecto
      Query q=conn.createQuery(this.getQuery("GetAplicacion"));
      q=q.setString("sist",user.getDatosMenu().idSelected());
      q=q.setString("cod",aplCod);
      List l=q.list();
      D7Aplicaciones apl=(D7Aplicaciones)l.get(0);
      tipoAsignacion = apl.getAplTipoAsig();

      // An application with subapplications is not assigned here; "" tells the caller to leave the
      // task unassigned.
      if ((apl.getSubaplicaciones()!=null) && (apl.getSubaplicaciones().size()!=0))
      {// la aplicacion tiene subaplicaciones
        return "";
      }

      // el parametro es por prioridad
      if((apl.getAplTipoAsig()).equals("P"))
      {
        // Remembers the first candidate seen even if absent. For candidates [ana(absent),
        // luis(present)] the loop returns luis; if both are absent it returns ana.
        String primero=""; // para ver si ninguno esta de vacaciones
        pstmt = conn.connection().prepareStatement(this.getQuery("BuscaInformaticoAplicacion"));
        pstmt.setString(1,user.getDatosMenu().idSelected());
        pstmt.setString(2,apl.getAplCod());
        rs = pstmt.executeQuery();
        while(rs.next())
        {
          String infoCod=rs.getString(1);
          // The requester is never picked as the worker for their own task, even if listed.
          if(usuario.equals(infoCod))
            continue;
          if(!isAusente(conn,infoCod))
            return infoCod;
          if((primero==null)||(primero.equals("")))
            primero=infoCod;
        }
        // The BuscaInformaticoAplicacion query decides the order, so "first" means first in its
        // result rows.
        if((primero!=null)&&(!primero.equals("")))
          return primero;
        return "cambiaSolicitante"; // indicacion de que debe hacerse la tarea el responsable de la propia unidad
      }

      // el parametro es por responsable
      if(((apl.getAplTipoAsig()).equals("R"))||((apl.getAplTipoAsig()).equals("U")))
      {
        String primero=""; // para ver si ninguno esta de vacaciones
        // "U" first tries the responsibles tied to the given building, which is bound as the third
        // parameter. "R" uses the general responsibles query with only system and application.
        if ((apl.getAplTipoAsig()).equals("U")) // por ubicacion del usuario
          pstmt = conn.connection().prepareStatement(this.getQuery("ResponsableUbicacionInformaticoAplicacion"));
        else
          pstmt = conn.connection().prepareStatement(this.getQuery("ResponsableInformaticoAplicacion"));
        pstmt.setString(1,user.getDatosMenu().idSelected());
        pstmt.setString(2,apl.getAplCod());
        if ((apl.getAplTipoAsig()).equals("U"))
          pstmt.setString(3,edificio);
        rs = pstmt.executeQuery();
        while(rs.next())
        {
          String infoCod=rs.getString(1);
          if(usuario.equals(infoCod))
            continue;
          if(!isAusente(conn,infoCod))
            return infoCod;
          if((primero==null)||(primero.equals("")))
            primero=infoCod;
        }
        if ((apl.getAplTipoAsig()).equals("U"))
        { // si no hay responsable de la ubicación buscamos entre todos los responsables
          // The building-specific statement is closed before its variable is reused, so the
          // finally block only needs to close the second one.
          rs.close();
          pstmt.close();
          pstmt = conn.connection().prepareStatement(this.getQuery("ResponsableInformaticoAplicacion"));
          pstmt.setString(1,user.getDatosMenu().idSelected());
          pstmt.setString(2,apl.getAplCod());
          rs = pstmt.executeQuery();
          while(rs.next())
          {
            String infoCod=rs.getString(1);
            if(usuario.equals(infoCod))
              continue;
            if(!isAusente(conn,infoCod))
              return infoCod;
            if((primero==null)||(primero.equals("")))
              primero=infoCod;
          }
        }
        if((primero!=null)&&(!primero.equals("")))
          return primero;
        return "cambiaSolicitante"; // indicacion de que debe hacerse la tarea el responsable de la propia unidad
      }

      // Queue applications ("C") also return "", so the task stays unassigned in state P.
      if((apl.getAplTipoAsig()).equals("C"))
        return "";
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[asignarInformaticoAplicacion]: "+(ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage()));
      // null from here tells saveSolicitudBD to clear both the worker and the application on the
      // task.
      return null;
    }
    finally
    {
      try
      {
        if (rs != null)   rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (Exception e) {};
    }

    // el tipo de asignacion es desconocido
    return null;
  }

  public void setTemporizacion(D7TareasProgramadas program) { temporizacion=program; }
  
  /**
   * Completes and persists a new task. It validates the copy addresses, converts the requester and
   * worker emails to codes, and decides the state and assignee. It then takes the next code from
   * NextCodigoTarea, copies the queued attachments into a per-task zip and directory, normalises
   * urgency and priority, and saves. It returns the new code, or -1 after deleting any attachments
   * written and setting the error message; it never commits or rolls back itself.
   */
  public int saveSolicitudBD(Session conn, D7Tareas sol)
  {
    int tarCod=0;
    try
    {
      // obtengo e instancio varios campos
      String emailCopia=sol.getTarEmailCopia();
      // Only a non-empty copy list is checked, and the check uses GestorGenerico.isMailList.
      if((emailCopia!=null)&&(!emailCopia.equals(""))&&(!GestorGenerico.isMailList(emailCopia)))
        throw new Exception("El Correo para copia, "+emailCopia+" no es correcto.");

      // El usuario de la solicitud
      String mailUsu = sol.getTarUsuCod().toLowerCase();
      // The requester address is lowercased before conversion. If the converter answers
      // IDENTIFICADOR_EXTERNO, the original address is kept for notifications through the copy
      // list.
      sol.setTarUsuCod(D7Conversor.convierteMailExterno(conn,mailUsu,IDENTIFICADOR_EXTERNO));
      if(sol.getTarUsuCod().equals(IDENTIFICADOR_EXTERNO))
      {
        // retocamos el mail de copia para incluir el de contacto
        if(emailCopia!=null)
        {
          // With an external requester "x@y" and copy "a@b", the copy list becomes "x@y,a@b"; an
          // empty copy list becomes just "x@y". A null copy list stays null.
          if(emailCopia.equals(""))
            emailCopia=mailUsu;
          else
            emailCopia=mailUsu+","+emailCopia;
        }
        sol.setTarEmailCopia(emailCopia);
      }

      // el informatico lo convierto a código si es que lo es
      String mailInf=sol.getTarInfCod().toLowerCase();
      // An empty worker field is left as "". sol.getTarInfCod() must not be null here, or the
      // NullPointerException is caught and the save fails.
      if(!mailInf.equals(""))
        sol.setTarInfCod(D7Conversor.convierteMail(conn,mailInf));

      // veo si se solita a si mismo para rechazarla
      if((sol.getTarInfCod()).equals(sol.getTarUsuCod()))
        throw new Exception("No puede solicitarse tareas a uno mismo.");

      // Every new task starts in "P", and the branches below move it to "A" when someone is
      // assigned.
      sol.setTarEstado("P");  // Estado por defecto
      // Application code "-1" clears the application and skips all assignment logic. Type "B"
      // tasks also skip it and stay in "P".
      if((sol.getTarAplCod()!=null)&&(sol.getTarAplCod().equals("-1"))) // pasa al user
        sol.setTarAplCod(null);
      else
        // compruebo si se valida para pasarla a pendientes o aceptadas
        if(!sol.getTarTipCod().equals("B"))
        {
          // A worker named in the request must match exactly one row of the esInformatico query;
          // otherwise the save is aborted with an error.
          if((sol.getTarInfCod()!=null)&&(!sol.getTarInfCod().equals("")))
          {
            // Significa que se asigna a un informatico
            // Tienen que pasar todas las validaciones
            Query q=conn.createQuery(this.getQuery("esInformatico"));
            q=q.setString("sist",user.getDatosMenu().idSelected());
            q=q.setString("info",sol.getTarInfCod());
            List informaticos=q.list();
            // Zero or several matches both count as "not a worker".
            if(informaticos.size()!=1)
              throw new Exception("El Usuario "+sol.getTarInfCod()+" no es Informático.");
            // lo paso a identificador para comodidad
            if((sol.getTarInfCod()).indexOf("@")>0)
              sol.setTarInfCod(D7Conversor.convierteMail(conn,(sol.getTarInfCod()).toLowerCase()));
            // esto indica que ya esta asignada la tarea
            sol.setTarEstado("A");
          }
          else
          if(!sol.getTarTipCod().equals("A"))
          {
            // busco al informatico responsable de la aplicacion
            // si no lo hay se asigna al responsable de la unidad
            String infCod=asignarInformaticoAplicacion(conn,sol.getTarAplCod(),sol.getTarEDUbicacion(),sol.getTarUsuCod());
            // "cambiaSolicitante" swaps roles. The requester becomes the assigned worker and the
            // head of the requester's section becomes the requester, in state "A". No section row
            // makes get(0) throw and the save fails.
            if("cambiaSolicitante".equals(infCod))
            {
              // averiguo el responsable de la seccion del usuario peticionario
              Query q=conn.createQuery(this.getQuery("responsableSeccionUser"));
              q=q.setString("sist",user.getDatosMenu().idSelected());
              q=q.setString("info",sol.getTarUsuCod());
              String resp=((D7Secciones)q.list().get(0)).getSecIdRespon();
              sol.setTarInfCod(sol.getTarUsuCod());
              sol.setTarUsuCod(resp);
              sol.setTarEstado("A");
            }
            else
            if(infCod!=null) // simplemente sigue en tareas pendientes
            {
              // An empty answer (subapplications or queue) keeps the task in "P" with no worker.
              if(!infCod.equals(""))
              {
            	// no hay ausencia y hay cualquier informatico o informaticos
            	// estado pasa a "A"
              sol.setTarInfCod(infCod);
              sol.setTarEstado("A");
              }
            }
            else
            {
              // A null answer from asignarInformaticoAplicacion drops both worker and application,
              // leaving a plain pending task.
              sol.setTarInfCod(null);
              sol.setTarAplCod(null);
              sol.setTarEstado("P");
            }
          }
        }

      // Aqui he de obtener el codigo final real
      PreparedStatement pstmt = null;
      ResultSet         rs = null;
      try
      {
        String qry=this.getQuery("NextCodigoTarea");
        // Puts the current system id in place of the first "sistema" in the SQL text before
        // preparing it; the query takes no bind parameters.
        qry = qry.replaceFirst("sistema",user.getDatosMenu().idSelected());
        pstmt=conn.connection().prepareStatement(qry);
        rs=pstmt.executeQuery();
        if(rs.next())
          tarCod=rs.getInt(1);
      }
      catch(Exception ex)
      {
        // rellamo para el rollback de la transacción
        throw ex;
      }
      finally
      {
        if(pstmt!=null)
          pstmt.close();
        if(rs!=null)
          rs.close();
      }

      FileOutputStream     stream  = null;
      ZipOutputStream      out     = null;
      // The zip is created only when attachments are queued, and copiaAnexo is reached only in
      // that case too, so out is never null inside the loop.
      if(anexos.size()>0)
      {
        stream  = new FileOutputStream(rutaAnexos+GestorGenerico.getPrefijoZip(tarCod+"")+".zip");
        out     = new ZipOutputStream(stream);
      }
      try
      {
      // Si se ha instanciado algun fichero hay que grabarlo en el directorio
      for (Enumeration elementos=anexos.elements(); elementos.hasMoreElements();)
      {
        Hashtable file=(Hashtable)elementos.nextElement();
        File ficheroOrigen = new File((String)file.get("content"));
        // A queued entry whose temporary file is gone is reported as exceeding the size limit, and
        // the whole save fails.
        if(!ficheroOrigen.exists())
          throw new Exception("El fichero "+(String)file.get("filename")+" excede el tamaño máximo permitido 15MB.");
        String nombreAnexo=GestorGenerico.getNameAnexoSolicitud(rutaAnexos,tarCod+"",(String)file.get("filename"));
        copiaAnexo(ficheroOrigen,new File(nombreAnexo),(String)file.get("filename"),out);
        // The uploaded file is removed after copying unless saveSolicitud is creating several
        // tasks from one upload and this is not the last of them.
        if(!conservarAnexos)
          ficheroOrigen.delete();
      }
      }
      finally
      {
        if(out!=null)
        {
          out.close();
          stream.close();
        }
      }

      sol.setTarCod(new Integer(tarCod));
      sol.setTarSisCod(user.getDatosMenu().idSelected());
      sol.setTarFeccrea(new java.util.Date());
      // Any urgency other than "U" or "N", for example "" or "X", is stored as null.
      if ((sol.getTarUrgencia()==null)||((!sol.getTarUrgencia().equals("U"))&&(!sol.getTarUrgencia().equals("N"))))
        sol.setTarUrgencia(null);
      // sin prioridad se toma la prioridad por defecto de la aplicacion
      if ((sol.getTarAplCod()!=null)&&((sol.getTarPriCod()==null)||(sol.getTarPriCod().equals(""))))
          sol.setTarPriCod(getPrioridadAplicacion(conn,(DumboUser)user,sol.getTarAplCod(),sol.getTarTipCod()));
      // conn.save only stages the insert; saveSolicitud and the other callers commit or roll back
      // the transaction they opened.
      conn.save(sol);
      message="La tarea "+tarCod+" ha sido generada.";
    }
    catch(Exception ex)
    {
      // borro si existen anexos creados y el fichero ZIP si lo hay
      borroAnexosTarea(tarCod);

      setErrorMessage("GestorSolicitudes[saveSolicitudBD]: "+(ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage()));
      return -1;
    }
    return tarCod;
  }

  /**
   * Returns the application's priority for the task type (default type "P"), read from
   * D7AplicacionesParametros. Without such a row, or when its priority is null, it falls back to
   * the system's PAR_PRIORIDAD value, which may itself be null. Errors go to the caller.
   */
  public static String getPrioridadAplicacion(Session conn, DumboUser user, String aplCod, String tipoTarea) throws Exception
  {
    try
    {
      // Obtengo primero la prioridad por defecto del sistema
      String systemPr = null;
      Criteria ct = conn.createCriteria(D7Parametros.class);
      ct = ct.add(Expression.and(Expression.eq("ParSisCod",user.getDatosMenu().idSelected()),
                               Expression.eq("ParParametro","PAR_PRIORIDAD")));
      List l = ct.list();
      if (l!= null && l.size()>0)
        systemPr = ((D7Parametros) l.get(0)).getParValor();

      ct = conn.createCriteria(D7AplicacionesParametros.class);
      ct = ct.add(Expression.eq("ApaSisCod",user.getDatosMenu().idSelected()));
      ct = ct.add(Expression.eq("ApaAplCod",aplCod));
      // An empty or null task type is looked up as "P".
      ct = ct.add(Expression.eq("ApaTipCod",((tipoTarea!=null)&&(!tipoTarea.equals("")))?tipoTarea:"P"));
      l = ct.list();
      if (l!= null && l.size() > 0)
      {
        String pr = ((D7AplicacionesParametros) l.get(0)).getApaPrioridad();
        if (pr != null)
          systemPr = pr;
      }
      return systemPr;
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }

  /**
   * If the parent task of tar is a type "B" task still in "P", it becomes "A" and takes tar's
   * requester as its worker. The change is logged as ASIGNACION_PROBLEMA. Any other parent is left
   * untouched.
   */
  private void asignarProblema(Session conn, D7Tareas tar) throws Exception
  {
    try
    {
      Query q=conn.createQuery(this.getQuery("DetalleTarea"));
      q=q.setString("sist",user.getDatosMenu().idSelected());
      q=q.setString("code",tar.getTarPadreTarCod()+"");
      D7Tareas tp=(D7Tareas)q.list().get(0);
      // The before and after texts differ only in the state part, since the email shown is the
      // parent's requester email both times.
      if ((tp.getTarEstado().equals("P"))&&(tp.getTarTipCod().equals("B")))
      {
        String textoActual="Estado: "+tp.getTarEstado()+" "+user.traduce("dumbo7/user","Informático",user.getDatosMenu().idSelected())+": "+tp.getTarUsuEmail();
        tp.setTarEstado("A");
        tp.setTarInfCod(tar.getTarUsuCod());
        String textoNuevo="Estado: "+tp.getTarEstado()+" "+user.traduce("dumbo7/user","Informático",user.getDatosMenu().idSelected())+": "+tp.getTarUsuEmail();

        GestorGenerico.registrarMovimiento(conn,user,tar.getTarPadreTarCod()+"",GestorGenerico.ASIGNACION_PROBLEMA,"UD",textoActual, textoNuevo);
        conn.saveOrUpdate(tp);
      }
    }
    catch(Exception ex)
    {
      throw ex;
    }
  }

  /**
   * True only when exactly one application with this code in this system has assignment type "C".
   */
  private boolean isPorCola(Session conn, String aplCod)
  {
    Criteria ct=conn.createCriteria(D7Aplicaciones.class);
    ct=ct.add(Expression.eq("AplSisCod",user.getDatosMenu().idSelected()));
    ct=ct.add(Expression.eq("AplCod",aplCod));
    ct=ct.add(Expression.eq("AplTipoAsig","C"));
    List lista=ct.list();
    if (lista.size()==1)
      return true;
    return false;
  }


  /**
   * Opens a transaction, saves through saveSolicitudBD, logs SOLICITUD_TAREA plus ASIGNACION_TAREA
   * for assigned tasks, sends notifications and commits. A comma in the application code (after
   * position 0) produces one identical task per application in the same transaction, and any
   * failure rolls all of them back.
   */
  public void saveSolicitud(Session conn, D7Tareas sol)
  {
    String tipoAsignacion="";
    // Computed from the caller's input before saveSolicitudBD runs, because that method may fill
    // TarInfCod during automatic assignment. "UI" marks a worker chosen by the requester and "UD"
    // one assigned automatically.
    if ((sol.getTarInfCod()!=null)&&(!sol.getTarInfCod().equals(""))) tipoAsignacion="UI";
    else tipoAsignacion="UD";
    if ((sol.getTarAplCod()!=null)&&((sol.getTarAplCod().indexOf(","))>0))
    {// se trata de una solicitud de informática a multiples aplicaciones
     // hay que lanzar multiples todas iguales para todas las aplicaciones
     String tarCods="";
     D7Tareas miTar=null;
     int tarCod=-1;
     Transaction tx=conn.beginTransaction();
     try
     {
       String txt=sol.getTarAplCod();
       int n=0;
       do
       {
          // Splits the list one code per pass, e.g. "A,B": the first pass gets n=1 and code "A",
          // the second n=-1 and code "B".
          n=txt.indexOf(",");
          miTar=sol.cloneTarea();
          // Keeps the uploaded temporary files for every pass except the last, so the same upload
          // can be copied once per task; the last pass deletes them.
          conservarAnexos=(n>=0);
          if (n>=0)
            miTar.setTarAplCod(txt.substring(0,n));
          else
            miTar.setTarAplCod(txt);
          // Each pass works on a fresh clone, so the state and worker set for one application do
          // not carry into the next.
          tarCod = this.saveSolicitudBD(conn,miTar);
          if (tarCod!=-1)
          {
            // Assigned tasks log both the request and the assignment, using the worker's email as
            // new text, and notify worker and requester. Unassigned tasks log only the request;
            // queue applications also notify with the queue notification.
            if ((miTar.getTarEstado()).equals("A")) // caso de que este asignada a un responsable
            {
            	GestorGenerico.registrarMovimiento(conn,user,tarCod+"",GestorGenerico.SOLICITUD_TAREA,"S","","");
            	// Ahora lo registramos como una asignación
                GestorGenerico.registrarMovimiento(conn,user,tarCod+"",GestorGenerico.ASIGNACION_TAREA,tipoAsignacion,"",miTar.getTarInfEmail().toLowerCase());
                GestorGenerico.enviarNotificacion(conn,user,miTar,new String[]{GestorGenerico.NotificacionInformaticoAsignacion,GestorGenerico.NotificacionUsuarioAsignacion},rutaAnexos);
            }
            else // caso de que esté a la cola
            {
              if ((miTar.getTarAplCod()!=null)&&(isPorCola(conn,miTar.getTarAplCod())))
              {
            	  GestorGenerico.registrarMovimiento(conn,user,tarCod+"",GestorGenerico.SOLICITUD_TAREA,"S","","");
            	  GestorGenerico.enviarNotificacion(conn,user,miTar,new String[]{GestorGenerico.NotificacionInformaticoAsignacionCola},rutaAnexos);
              }
              else
            	  GestorGenerico.registrarMovimiento(conn,user,tarCod+"",GestorGenerico.SOLICITUD_TAREA,"S","","");
            }
            // Builds the "12,13,14" list used in the success message.
            tarCods = tarCods+(tarCods.equals("")?""+tarCod:","+tarCod);
          }
          else
            throw new Exception("La tarea para la aplicación "+miTar.getTarAplCod()+" no ha podido generarse. "+getErrorMessage());
          if (n>=0)
            txt=txt.substring(n+1);
       }
       while (n>=0);

       // Only the last code created is kept for setBitacora.
       tareaActual=tarCod;
       tx.commit();
       message="Las tareas "+ tarCods +" han sido generadas con éxito.";
       return;
     }
     catch(Exception ex)
     {
       // borro si existen anexos creados
       if (tarCod!=-1)
         borroAnexosTarea(tarCod);
       setErrorMessage("GestorSolicitudes[saveSolicitud]: "+(ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage()));
       tx.rollback();
     }
    } else
    {
      Transaction tx=conn.beginTransaction();
      // Aqui he de obtener el codigo final real
      int tarCod=this.saveSolicitudBD(conn,sol);
      // saveSolicitudBD runs before this try, so its own failure is seen only as -1, which rolls
      // back in the else branch below.
      try
      {
        if(tarCod!=-1)
        {
          // A task with a parent may also take over a pending type "B" parent via asignarProblema
          // inside the same transaction.
          if((sol.getTarPadreTarCod()!=null)&&(!sol.getTarPadreTarCod().equals("")))
            asignarProblema(conn, sol);

          if((sol.getTarEstado()).equals("A"))
          {// caso de que esté Asignada es porque tiene responsable
           // sin contraseña se usa el informatico asignado como usuario
        	if ((user.getPasswd() == null)||(user.getPasswd().equals("")))
          	{
              // When the current user has no password, this manager switches to a DumboUser for
              // the assigned worker with the same selected system. The movements, notifications
              // and every later call on this instance run as that worker.
              DumboUser newuser=new DumboUser(conn,sol.getTarInfCod(),"",user.getDatosMenu().idSelected());
              newuser.getDatosMenu().idSelected = user.getDatosMenu().idSelected();
              this.setUser(newuser);
            }
          	String textoNuevo=D7Conversor.convierteIdentificador(conn,sol.getTarInfCod().toLowerCase());
            GestorGenerico.registrarMovimiento(conn,user,tarCod+"",GestorGenerico.SOLICITUD_TAREA,"S","","");
            // Ahora lo registramos como una asignación
            GestorGenerico.registrarMovimiento(conn,user,tarCod+"",GestorGenerico.ASIGNACION_TAREA,tipoAsignacion,"",textoNuevo);

            GestorGenerico.enviarNotificacion(conn,user,sol,new String[]{GestorGenerico.NotificacionInformaticoAsignacion,GestorGenerico.NotificacionUsuarioAsignacion},rutaAnexos);
          }
          else // caso de que esté a la cola
          {
            if ((sol.getTarAplCod()!=null)&&(isPorCola(conn,sol.getTarAplCod())))
            {
              GestorGenerico.registrarMovimiento(conn,user,tarCod+"",GestorGenerico.SOLICITUD_TAREA,"S","","");
              GestorGenerico.enviarNotificacion(conn,user,sol,new String[]{GestorGenerico.NotificacionInformaticoAsignacionCola},rutaAnexos);
            }
            else
            {
            GestorGenerico.registrarMovimiento(conn,user,tarCod+"",GestorGenerico.SOLICITUD_TAREA,"S","","");
            }
          }
          // actualizo la tarea actual
          tareaActual=tarCod;

          // Commit de transacción
          tx.commit();
        }
        else
        {
          // saveSolicitudBD already set the error message and removed any attachments written, so
          // only the rollback remains.
          tx.rollback();
        }
      }
      catch(Exception ex)
      {
        // borro si existen anexos creados
        borroAnexosTarea(tarCod);
        setErrorMessage("GestorSolicitudes[saveSolicitud]: "+(ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage()));
        tx.rollback();
      }
    }
  }

  /**
   * Saves the task and the D7TareasProgramadas from setTemporizacion in one transaction. If
   * setTemporizacion was never called, the NullPointerException below is caught, the attachments
   * are removed and the transaction is rolled back.
   */
  public void saveSolicitudProgramada(Session conn, D7Tareas sol)
  {
    Transaction tx=conn.beginTransaction();
    // Aqui he de obtener el codigo final real
    int tarCod=this.saveSolicitudBD(conn,sol);
    try
    {
      if(tarCod!=-1)
      {
        // The schedule row takes its system and task code from the task just created, so it must
        // be saved after saveSolicitudBD.
        temporizacion.setTprSisCod(user.getDatosMenu().idSelected());
        temporizacion.setTprTarCod(new Integer(tarCod));
        // Se corresponde con Tarea Programada
        conn.save(temporizacion);
        // Commit de transacción
        tx.commit();
      }
      else
      {
        tx.rollback();
      }
    }
    catch(Exception ex)
    {
      // borro si existen anexos creados
      borroAnexosTarea(tarCod);
      setErrorMessage("GestorSolicitudes[saveSolicitudProgramada]: "+(ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage()));
      tx.rollback();
    }
  }

  /**
   * Saves the task, then links each entry of vinculadas to the new code and notifies the
   * requester, all in one transaction. The vinculadas vector is not cleared afterwards.
   */
  public void saveSolicitudProblema(Session conn, D7Tareas sol)
  {
    Transaction tx=conn.beginTransaction();
    // Aqui he de obtener el codigo final real
    int tarCod=this.saveSolicitudBD(conn,sol);
    try
    {
      if(tarCod!=-1)
      {
        // Se corresponde con Tarea Problema
        // Recojo las tareas vinculadas
        Enumeration en=vinculadas.elements();
        // An empty vinculadas simply saves the task with no links.
        while(en.hasMoreElements())
        {
          D7TareasVinculadas vinculada=(D7TareasVinculadas)en.nextElement();
          vinculada.setTviTarCod(new Integer(tarCod));
          conn.save(vinculada);
        }
        GestorGenerico.enviarNotificacion(conn,user,sol,new String[]{GestorGenerico.NotificacionUsuarioProblema},rutaAnexos);
        // Commit de transacción
        tx.commit();
      }
      else
      {
        tx.rollback();
      }
    }
    catch(Exception ex)
    {
      // borro si existen anexos creados
      borroAnexosTarea(tarCod);
      setErrorMessage("GestorSolicitudes[saveSolicitudProgramada]: "+(ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage()));
      tx.rollback();
    }
  }
  
  /**
   * Cost is the hourly cost of the worker's cost group times hrs, e.g. 30 × 2.5 = 75. A missing
   * worker or group, a null hours value or any other exception gives 0.
   */
  public BigDecimal calculaCoste (Session conn, BigDecimal hrs, String info, String apl)
  {
	try
    {
	  // Obtengo el informatico
	  Criteria ct=conn.createCriteria(D7Informaticos.class);
      ct=ct.add(Expression.eq("InfSisCod", user.getDatosMenu().idSelected()));
      ct=ct.add(Expression.eq("InfCod",info));
      D7Informaticos informatico = (D7Informaticos) ct.list().get(0);
      // y su grupo de coste
      ct=conn.createCriteria(D7GruposCostes.class);
      ct=ct.add(Expression.eq("GcoSisCod", user.getDatosMenu().idSelected()));
      ct=ct.add(Expression.eq("GcoCod",informatico.getInfGcoCod()));
      D7GruposCostes grupo = (D7GruposCostes) ct.list().get(0);
        	
      return (grupo.getGcoCoste().multiply(hrs));
    }
    catch (Exception e)
    {
    	return new BigDecimal(0);
    }
  }
  
  
  /**
   * Copies only the fields the request form edits onto the loaded task; state, dates, codes and
   * costs on destino are left as they are.
   */
  private void copiarDatosTarea(D7Tareas destino, D7Tareas origen)
  {
    // Solo tengo que copiar los datos que vengan de la solicitud tradicional
    destino.setTarEmailCopia(origen.getTarEmailCopia());
    destino.setTarInfCod(origen.getTarInfCod());
    destino.setTarUsuCod(origen.getTarUsuCod());
    destino.setTarAsunto(origen.getTarAsunto());
    destino.setTarDescrip(origen.getTarDescrip());
    destino.setTarDescripSegui(origen.getTarDescripSegui());
    destino.setTarAplCod(origen.getTarAplCod());
    destino.setTarHorasRes(origen.getTarHorasRes());
    destino.setTarTipCod(origen.getTarTipCod());
    destino.setTarUrgencia(origen.getTarUrgencia());
    destino.setTarPriCod(origen.getTarPriCod());
  }


  /**
   * Loads task solpar.getTarCod(), overlays the form fields and repeats the assignment rules of
   * saveSolicitudBD on it. It does not save: it returns the changed entity, or null after setting
   * the error message. Unlike the create path it keeps the current state unless an assignment rule
   * changes it, and the copy list is checked with isMailString.
   */
  public D7Tareas updateSolicitudBD(Session conn, D7Tareas solpar)
  {
	int tarCod=solpar.getTarCod();
    try
    {
      Query qa=conn.createQuery(this.getQuery("DetalleTarea"));
      qa=qa.setString("sist",user.getDatosMenu().idSelected());
      qa=qa.setString("code",tarCod+"");
      // An unknown code makes get(0) throw, which leads to a null result.
      D7Tareas sol=(D7Tareas)qa.list().get(0);

      // obtengo e instancio varios campos
      copiarDatosTarea(sol,solpar); // importante para copiar en sol los datos

      String emailCopia=sol.getTarEmailCopia();
      if((emailCopia!=null)&&(!emailCopia.equals("")))
      {
        if(!GestorGenerico.isMailString(emailCopia))
          throw new Exception("El Correo para copia, "+emailCopia+" no es correcto.");
        sol.setTarEmailCopia(sol.getTarEmailCopia());
      }

      // El usuario de la solicitud
      String mailUsu = sol.getTarUsuCod().toLowerCase();
      sol.setTarUsuCod(D7Conversor.convierteMailExterno(conn,mailUsu,IDENTIFICADOR_EXTERNO));
      if(sol.getTarUsuCod().equals(IDENTIFICADOR_EXTERNO))
      {
        // retocamos el mail de copia para incluir el de contacto
        if(emailCopia!=null)
        {
          if(emailCopia.equals(""))
            emailCopia=mailUsu;
          else
            emailCopia=mailUsu+","+emailCopia;
        }
        sol.setTarEmailCopia(emailCopia);
      }

      // el informatico lo convierto a código si es que lo es
      String mailInf=sol.getTarInfCod().toLowerCase();
      if(!mailInf.equals(""))
        sol.setTarInfCod(D7Conversor.convierteMail(conn,mailInf));

      // "-1" again means no application; type "B" tasks keep their worker and state as loaded.
      if((sol.getTarAplCod()!=null)&&(sol.getTarAplCod().equals("-1"))) // pasa al user
        sol.setTarAplCod(null);
      else
        // compruebo si se valida para pasarla a pendientes o aceptadas
        if(!sol.getTarTipCod().equals("B"))
        {
          if((sol.getTarInfCod()!=null)&&(!sol.getTarInfCod().equals("")))
          {
            // Significa que se asigna a un informatico
            // Tienen que pasar todas las validaciones
            Query q=conn.createQuery(this.getQuery("esInformatico"));
            q=q.setString("sist",user.getDatosMenu().idSelected());
            q=q.setString("info",sol.getTarInfCod());
            List informaticos=q.list();
            if(informaticos.size()!=1)
              throw new Exception("El Usuario "+sol.getTarInfCod()+" no es Informático.");
            // lo paso a identificador para comodidad
            if((sol.getTarInfCod()).indexOf("@")>0)
              sol.setTarInfCod(D7Conversor.convierteMail(conn,(sol.getTarInfCod()).toLowerCase()));
            sol.setTarEstado("A");
          }
          else
          {
            if(!sol.getTarTipCod().equals("A"))
            {
              // busco al informatico responsable de la aplicacion
              // si no lo hay se asigna al responsable de la unidad
              String infCod=asignarInformaticoAplicacion(conn,sol.getTarAplCod(),sol.getTarEDUbicacion(),sol.getTarUsuCod());
              if("cambiaSolicitante".equals(infCod))
              {
                // averiguo el responsable de la seccion del usuario peticionario
                Query q=conn.createQuery(this.getQuery("responsableSeccionUser"));
                q=q.setString("sist",user.getDatosMenu().idSelected());
                q=q.setString("info",sol.getTarUsuCod());
                String resp=((D7Secciones)q.list().get(0)).getSecIdRespon();
                sol.setTarInfCod(sol.getTarUsuCod());
                sol.setTarUsuCod(resp);
                sol.setTarEstado("A");
              }
              else
              if(infCod!=null) // simplemente sigue en tareas pendientes
              {
                if(!infCod.equals(""))
                {
                  // no hay ausencia y hay cualquier informatico o informaticos
                  // estado pasa a "A"
                  sol.setTarInfCod(infCod);
                  sol.setTarEstado("A");
                }
              }
              else
              {
                sol.setTarInfCod(null);
                sol.setTarAplCod(null);
                sol.setTarEstado("P");
              }
            }
          }
        }

      // Urgency and default priority follow the same rules as creation: only "U" or "N" survive,
      // and a missing priority is taken from the application.
      sol.setTarSisCod(user.getDatosMenu().idSelected());
      if ((sol.getTarUrgencia()==null)||((!sol.getTarUrgencia().equals("U"))&&(!sol.getTarUrgencia().equals("N"))))
        sol.setTarUrgencia(null);
      // sin prioridad se toma la prioridad por defecto de la aplicacion
      if ((sol.getTarAplCod()!=null)&&((sol.getTarPriCod()==null)||(sol.getTarPriCod().equals(""))))
          sol.setTarPriCod(getPrioridadAplicacion(conn,(DumboUser)user,sol.getTarAplCod(),sol.getTarTipCod()));
      message="La tarea "+tarCod+" ha sido modificada.";
      // The returned object comes from the session, so a later saveOrUpdate by the caller stores
      // these changes.
      return sol;
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[updateSolicitudBD]: "+(ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage()));
      return null;
    }
  }


  /**
   * Creates a task (no code) or updates one (code present) and resolves it at once as "R" with an
   * end date, a cost and a fixed quick-resolution category. It commits before logging and
   * notifying, so failures in that later part leave the task saved.
   */
  public void saveSolicitudRapida(Session conn, D7Tareas sol)
  {
    D7Tareas newsol=sol;
    Transaction tx=conn.beginTransaction();
    int tarCod=-1;
    // saveSolicitudBD works on sol itself, so newsol and sol are the same object on this path;
    // updateSolicitudBD returns a different, session-loaded object.
    if(sol.getTarCod()==null)
    {
      tarCod=this.saveSolicitudBD(conn,sol);
    }
    else
    // Contiene un código de tarea: es una modificación
    {
      newsol=updateSolicitudBD(conn,sol);
      // A failed update returns null, which maps to -1 and a rollback below.
      tarCod=(newsol!=null)?newsol.getTarCod():-1;
    }
    try
    {
      if(tarCod!=-1)
      {
        // Se resuelve inmediatamente la tarea
        newsol.setTarEstado("R");
        // The cost uses the resolved hours and the worker finally assigned. An unknown worker
        // gives a cost of 0, not a failure.
        newsol.setTarFecfin(new java.util.Date());
        
        newsol.setTarCosteEco(calculaCoste(conn,newsol.getTarHorasRes(),newsol.getTarInfCod(), newsol.getTarAplCod())); // Pongo el coste a la tarea.
        
        // Type "I" gets CAT_DUMBO_RAPIDO_INC; any other type gets CAT_DUMBO_RAPIDO_PET.
        if(newsol.getTarTipCod().equals("I")) // Incidencia
          newsol.setTarCatCod(D7Categorias.CAT_DUMBO_RAPIDO_INC);
        else
          newsol.setTarCatCod(D7Categorias.CAT_DUMBO_RAPIDO_PET);
        conn.saveOrUpdate(newsol);
        // Commit de transacción
        tx.commit();
        // The follow-up text from the form is passed in the position the other methods use for the
        // movement text, with movement type "F". These movements are written after the commit.
        GestorGenerico.registrarMovimiento(conn,user,tarCod+"",GestorGenerico.ASIGNACION_TAREA,"UD","",newsol.getTarInfEmail());
        GestorGenerico.registrarMovimiento(conn,user,tarCod+"",sol.getTarDescripSegui(),"F","","");
        GestorGenerico.enviarNotificacion(conn,user,newsol,new String[]{GestorGenerico.NotificacionUsuarioResolucionTelefonica}); // aquí no le mandamos anexos
        // Appends to the "generated" or "modified" message left by the save or update.
        message+= " Y ha sido resuelta."; 
      }
      else
      {
        tx.rollback();
      }
    }
    catch(Exception ex)
    {
      // borro si existen anexos creados
      if(!tx.wasCommitted())
        borroAnexosTarea(tarCod);
      // If the commit already happened, the attachments are kept and no rollback is attempted;
      // only the message is set.
      setErrorMessage("GestorSolicitudes[saveSolicitudRapida]: "+(ex.getCause()!=null?ex.getCause().getMessage():ex.getMessage()));
      if(!tx.wasCommitted())
        tx.rollback();
    }
  }

  /**
   * Loads task code as the current solicitud along with what the detail view needs: the
   * requester's email, whether the task can be rejected, the "F" movements of resolved or rejected
   * tasks, and the stored attachments. Null or empty code does nothing.
   */
  public void detalleSolicitud(Session conn, String code)
  {
    try
    {
      if((code==null)||(code.equals("")))
        return;

      Query q=conn.createQuery(this.getQuery("DetalleTarea"));
      q=q.setString("sist",user.getDatosMenu().idSelected());
      q=q.setString("code",code);
      solicitud=(D7Tareas)q.list().get(0);
      
      // External requesters have no internal identifier to convert, so their email is left as
      // stored.
      if (!solicitud.getTarUsuCod().equals(IDENTIFICADOR_EXTERNO))
    	  solicitud.getDatosUser().setDatEmail(D7Conversor.convierteIdentificador(conn,solicitud.getTarUsuCod()));
      solicitud.tieneSubtareasNoFinalizadas();
      
      // The detail view works with an empty subtask set; subTareasSolicitud is the method that
      // fills it.
      solicitud.setSubtareas(new HashSet());

      PreparedStatement pstmt = null;
      ResultSet         rs = null;
      try
      {
        pstmt = conn.connection().prepareStatement(this.getQuery("tareaRechazable"));
        pstmt.setString(1,user.getDatosMenu().idSelected());
        pstmt.setString(2,code);
        pstmt.setString(3,user.getDatosMenu().idSelected());
        rs = pstmt.executeQuery();
        if(rs.next())
        {
          // A negative value from tareaRechazable marks the task as rejectable ("S"); zero,
          // positive values or no row give "N".
          int veces=Integer.parseInt(rs.getString(1));
          if(veces<0)
            solicitud.setTarRechazar("S");
          else
            solicitud.setTarRechazar("N");
        }
        else
          solicitud.setTarRechazar("N");
        // Movements are loaded only for states "R" and "X". For other states movimientos keeps
        // whatever a previous call left there.
        if((solicitud.getTarEstado().equals("R"))||(solicitud.getTarEstado().equals("X")))
        {
          Criteria ct=conn.createCriteria(D7TareasMovimientos.class);
          ct=ct.add(Expression.eq("TmoSisCod",user.getDatosMenu().idSelected()));
          ct=ct.add(Expression.eq("TmoTarCod",solicitud.getTarCod()));
          ct=ct.add(Expression.eq("TmoTipoMov","F"));
          movimientos=ct.list();
        }
      }
      catch(Exception ex)
      {
        throw ex;
      }
      finally
      {
        try
        {
          if (rs != null)   rs.close();
          if (pstmt != null) pstmt.close();
        }
        catch (Exception e) {};
      }
      // Replaces the upload queue with the stored attachments for display, so anything queued
      // earlier on this instance is dropped.
      anexos=GestorGenerico.getAnexosTarea(rutaAnexos,solicitud);
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[detalleSolicitudPendiente]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }

  public D7TareasProgramadas getTemporizacion() { return temporizacion; }

  /**
   * Loads the schedule of task code into temporizacion; with no row the field keeps its previous
   * value.
   */
  public void detalleProgramacion(Session conn, String code)
  {
    try
    {
      if((code==null)||(code.equals("")))
        return;

      Query q=conn.createQuery(this.getQuery("DetalleTareaProgramada"));
      q=q.setString("sist",user.getDatosMenu().idSelected());
      q=q.setString("code",code);
      List l=q.list();
      if((l==null)||(l.size()==0))
        return;
      temporizacion=(D7TareasProgramadas)l.get(0);
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[detalleProgramacion]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }

  /**
   * The page size comes from the filter. The list query runs only in list format and when no task
   * is selected; solicitud is then cleared, so a selection made before this call skips one
   * listing.
   */
  public void filtroListaPendientes(Session conn)
  {
    setPageSize(new Integer(filtro.getTamPag()));
    if((filtro.getFormato().equals(FiltroUsuario.FORMATO_LISTA))&&(solicitud==null))
      listSolicitudesPendientes(conn);
    solicitud=null;
  }

  /**
   * Binds the system as "1" and the user's identifier as "2". Subtasks are included when the
   * filter allows the user to see them and the option is unset (null) or "S".
   */
  public void listSolicitudesPendientes(Session conn)
  {
      try
      {
        Hashtable params=new Hashtable();
        params.put("1",user.getDatosMenu().idSelected());
        params.put("2",user.getIdentificador());  // lo pedia el SQL real

        boolean subtareas=false;
        if((filtro.getVerSubtareas((DumboUser)user))&&((filtro.getSubtareas()==null)||(filtro.getSubtareas().equals("S"))))
          subtareas=true;

        filtro.setTipo(FiltroUsuario.LISTA_PENDIENTES);
        // aplicaFiltroSQL also ensures a filter of this type exists on the user before applying
        // it.
        List l=aplicaFiltroSQL(conn,"TareasUsuarioPendientesSQL", subtareas, FiltroUsuario.LISTA_PENDIENTES, params);
        setCollection(l);
      }
      catch(Exception ex)
      {
        setErrorMessage("GestorSolicitudes[listSolicitudesPendientes]: "+(ex.getCause()!=null?ex.getCause():ex));
      }
  }
  
  /**
   * Same pattern as filtroListaPendientes, for resolved tasks.
   */
  public void filtroListaResueltas(Session conn)
  {
    setPageSize(new Integer(filtro.getTamPag()));
    if((filtro.getFormato().equals(FiltroUsuario.FORMATO_LISTA))&&(solicitud==null))
      listSolicitudesResueltas(conn);
    solicitud=null;
  }

  /**
   * Same parameters and subtask rule as the pending list, with the resolved-task query.
   */
  public void listSolicitudesResueltas(Session conn)
  {
      try
      {
        Hashtable params=new Hashtable();
        params.put("1",user.getDatosMenu().idSelected());
        params.put("2",user.getIdentificador());  // lo pedia el SQL real

        boolean subtareas=false;
        if((filtro.getVerSubtareas((DumboUser)user))&&((filtro.getSubtareas()==null)||(filtro.getSubtareas().equals("S"))))
          subtareas=true;

        filtro.setTipo(FiltroUsuario.LISTA_RESUELTAS);
        List l=aplicaFiltroSQL(conn,"TareasUsuarioResueltasSQL", subtareas, FiltroUsuario.LISTA_RESUELTAS, params);
        setCollection(l);
      }
      catch(Exception ex)
      {
        setErrorMessage("GestorSolicitudes[listSolicitudesResueltas]: "+(ex.getCause()!=null?ex.getCause():ex));
      }
  }

  /**
   * Same pattern as filtroListaPendientes, for scheduled tasks.
   */
  public void filtroListaProgramadas(Session conn)
  {
    setPageSize(new Integer(filtro.getTamPag()));
    if((filtro.getFormato().equals(FiltroUsuario.FORMATO_LISTA))&&(solicitud==null))
      listSolicitudesProgramadas(conn);
    solicitud=null;
  }

  /**
   * Same parameters and subtask rule as the pending list, with the scheduled-task query.
   */
  public void listSolicitudesProgramadas(Session conn)
  {
      try
      {
        Hashtable params=new Hashtable();
        params.put("1",user.getDatosMenu().idSelected());
        params.put("2",user.getIdentificador());  // lo pedia el SQL real

        boolean subtareas=false;
        if((filtro.getVerSubtareas((DumboUser)user))&&((filtro.getSubtareas()==null)||(filtro.getSubtareas().equals("S"))))
          subtareas=true;

        filtro.setTipo(FiltroUsuario.LISTA_PROGRAMADAS);
        List l=aplicaFiltroSQL(conn,"TareasUsuarioProgramadasSQL", subtareas, FiltroUsuario.LISTA_PROGRAMADAS, params);
        setCollection(l);
      }
      catch(Exception ex)
      {
        setErrorMessage("GestorSolicitudes[listSolicitudesProgramadas]: "+(ex.getCause()!=null?ex.getCause():ex));
      }
  }

  /**
   * An application code from the request seeds the filter only when it has no applications yet, so
   * a saved selection wins.
   */
  public void filtroListaVinculadas(Session conn, String aplCod)
  {
    setPageSize(new Integer(filtro.getTamPag()));
    // For example "APP1" becomes the filter's only application.
    if((aplCod!=null)&&(!aplCod.equals(""))&&(filtro.getAplicaciones()==null))
      filtro.setAplicaciones(new String[]{aplCod});
    if((filtro.getFormato().equals(FiltroUsuario.FORMATO_LISTA))&&(solicitud==null))
      listSolicitudesVinculadas(conn);
    solicitud=null;
  }

  /**
   * Lists tasks that can be linked. The query depends on the profile: "vincularMaestro" binds only
   * the system, "vincularGestor" binds the user three times and anyone else twice. With no
   * application in the filter the collection is set to null.
   */
  public void listSolicitudesVinculadas(Session conn)
  {
      try
      {
        Hashtable params=new Hashtable();
        params.put("1",user.getDatosMenu().idSelected());

        boolean subtareas=false;
        if((filtro.getVerSubtareas((DumboUser)user))&&((filtro.getSubtareas()==null)||(filtro.getSubtareas().equals("S"))))
          subtareas=true;

        List l=null;
        if((filtro.getAplicaciones()!=null)&&(filtro.getAplicaciones().length>0))
        {
          filtro.setTipo(FiltroUsuario.LISTA_VINCULADAS);
          if(user.permitidoPerfiles(user.getDatosMenu().idSelected(),"dumbo7/solicitudes","vincularMaestro"))
            l=aplicaFiltroSQL(conn,"TareasUsuarioVinculadasMaestroSQL", subtareas, FiltroUsuario.LISTA_VINCULADAS, params);
          else if(user.permitidoPerfiles(user.getDatosMenu().idSelected(),"dumbo7/solicitudes","vincularGestor"))
          {
            params.put("2",user.getIdentificador());
            params.put("3",user.getIdentificador());
            params.put("4",user.getIdentificador());
            l=aplicaFiltroSQL(conn,"TareasUsuarioVinculadasGestorSQL", subtareas, FiltroUsuario.LISTA_VINCULADAS, params);
          }
          else
          {
            params.put("2",user.getIdentificador());
            params.put("3",user.getIdentificador());
            l=aplicaFiltroSQL(conn,"TareasUsuarioVinculadasInformaticoSQL", subtareas, FiltroUsuario.LISTA_VINCULADAS, params);
          }
        }
        setCollection(l);
      }
      catch(Exception ex)
      {
        setErrorMessage("GestorSolicitudes[listSolicitudesVinculadas]: "+(ex.getCause()!=null?ex.getCause():ex));
      }
  }

  /**
   * Loads task code and replaces its subtasks with clones of the whole subtask tree, built
   * recursively by exploraSubtareas.
   */
  public void subTareasSolicitud(Session conn, String code)
  {
    try
    {
      if((code==null)||(code.equals("")))
        return;

      Query q=conn.createQuery(this.getQuery("DetalleTarea"));
      q=q.setString("sist",user.getDatosMenu().idSelected());
      q=q.setString("code",code);
      solicitud=(D7Tareas)q.list().get(0);
      solicitud.setSubtareas(exploraSubtareas(conn,solicitud,true));
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[subTareasSolicitud]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }

  /**
   * Adds the queued attachments to an existing task. It points rutaAnexos at the task's creation
   * month, copies each file with a "Copia N de" name if one already exists, deletes each upload
   * and logs the change. A notification goes to the worker or the user depending on the attachment
   * type carried in tar.getTarTipCod().
   */
  public void addAnexoSolicitud(Session conn, D7Tareas tar)
  {
    try
    {
      Query q=conn.createQuery(this.getQuery("GetTarea"));
      q.setString("tarCod",tar.getTarCod()+"");
      q.setString("sist",user.getDatosMenu().idSelected());
      D7Tareas original=(D7Tareas)q.list().get(0);
      // ajusto rutaAnexos al mes de creacion de la tarea
      String fechaRuta=rutaAnexos.substring(rutaAnexos.length()-8,rutaAnexos.length()-1);
      // The seven characters that precede the last character of rutaAnexos are replaced by
      // getMesActual of the task's creation date, and the first occurrence of that text is
      // swapped. rutaAnexos stays changed for later calls on this instance.
      String newFechaRuta=GestorGenerico.getMesActual(original.getTarFeccrea());
      rutaAnexos=rutaAnexos.replaceFirst(fechaRuta,newFechaRuta);
      // creo la carpeta si no existe
      File carpeta=new File(rutaAnexos);
      // mkdir creates only the last directory level; if its parent is missing, nothing is created
      // here and the copy fails later.
      if(!carpeta.exists())
        carpeta.mkdir();
      String nombreAnexo="";
      FileOutputStream     stream  = null;
      ZipOutputStream      out     = null;
      // The zip for added attachments is named "<prefix>Anexo.zip". Opening it with
      // FileOutputStream replaces any earlier zip of that name.
      if(anexos.size()>0)
      {
        stream  = new FileOutputStream(rutaAnexos+GestorGenerico.getPrefijoZip(tar.getTarCod()+"")+"Anexo.zip");
        out     = new ZipOutputStream(stream);
      }
      try
      {
      // Si se ha instanciado algun fichero hay que grabarlo en el directorio
      for (Enumeration elementos=anexos.elements(); elementos.hasMoreElements();)
      {
        Hashtable file=(Hashtable)elementos.nextElement();
        File ficheroOrigen = new File((String)file.get("content"));
        if(!ficheroOrigen.exists())
          throw new Exception("El fichero "+(String)file.get("filename")+" excede el tamaño máximo permitido 15MB.");
        try
        {
          nombreAnexo=GestorGenerico.getNameAnexo(rutaAnexos,tar.getTarCod()+"",(String)file.get("filename"),tar.getTarTipCod());
          File ficheroDestino=new File(nombreAnexo);
          // For "a.pdf": if it exists the first pass produces "Copia 1 de a.pdf"; if that exists
          // too, the next pass replaces "Copia 1 de" with "Copia 2 de", and so on until a free
          // name is found.
          int copia=1;
          while(ficheroDestino.exists())
          {
            // si ya existe se renombra como copia
            if(copia>1)
            {
              nombreAnexo=nombreAnexo.replaceFirst("Copia "+(copia-1)+" de","Copia "+copia+" de");
            }
            else
              nombreAnexo=nombreAnexo.replaceFirst(Pattern.quote((String)file.get("filename")),Matcher.quoteReplacement("Copia "+copia+" de "+(String)file.get("filename")));
            ficheroDestino=new File(nombreAnexo);
            copia++;
          }
          copiaAnexo(ficheroOrigen,ficheroDestino,(String)file.get("filename"),out);
        }
        finally
        {
          // The upload is deleted even when the copy fails, so a failed attachment has to be
          // uploaded again.
          ficheroOrigen.delete();
        }
      }
      }
      finally
      {
      // cerramos el archivo zip si se procedio a crearlo
      if(out!=null)
      {
        out.close();
        stream.close();
      }
      }
      // The view's current task becomes the form object tar, not the task loaded from the
      // database.
      solicitud=tar;
      // Only types AnexoTarea.SOLICITUD and AnexoTarea.PUBLICO log a movement and notify. Other
      // types are copied silently, and only the last copied name is sent with the notification.
      if (tar.getTarTipCod().equals(AnexoTarea.SOLICITUD))
      {
    	  GestorGenerico.registrarMovimiento(conn,user,tar.getTarCod()+"",GestorGenerico.MODIFICA_TAREA,"M","Incluye Anexo","Anexo incluido");
    	  GestorGenerico.enviarNotificacion(conn,user,original,new String[]{GestorGenerico.NotificacionInformaticoCambio},rutaAnexos,nombreAnexo);
      }
      else if (tar.getTarTipCod().equals(AnexoTarea.PUBLICO))
      {
    	  GestorGenerico.registrarMovimiento(conn,user,tar.getTarCod()+"",GestorGenerico.MODIFICA_TAREA,"M","Incluye Anexo","Anexo incluido");
    	  GestorGenerico.enviarNotificacion(conn,user,original,new String[]{GestorGenerico.NotificacionUsuarioCambio},rutaAnexos,nombreAnexo);
      }
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[addAnexoSolicitud]: "+ex);
    }
  }

  /**
   * tar carries the file name in TarDescrip and the attachment type in TarDescripSegui. The path
   * is moved to the task's creation month, as in addAnexoSolicitud, before deleting.
   */
  public void delAnexoSolicitud(Session conn, D7Tareas tar)
  {
    try
    {
      Query q=conn.createQuery(this.getQuery("GetTarea"));
      q.setString("tarCod",tar.getTarCod()+"");
      q.setString("sist",user.getDatosMenu().idSelected());
      D7Tareas original=(D7Tareas)q.list().get(0);
      // ajusto rutaAnexos al mes de creacion de la tarea
      String fechaRuta=rutaAnexos.substring(rutaAnexos.length()-8,rutaAnexos.length()-1);
      String newFechaRuta=GestorGenerico.getMesActual(original.getTarFeccrea());
      rutaAnexos=rutaAnexos.replaceFirst(fechaRuta,newFechaRuta);
      String nombreAnexo=tar.getTarDescrip();
      String tipoAnexo=tar.getTarDescripSegui();
      GestorGenerico.deleteMiAnexoTarea(rutaAnexos,original.getTarCod()+"",tipoAnexo,nombreAnexo);
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[delAnexoSolicitud]: "+ex);
    }
  }

  public D7Tareas getSolicitud() { return solicitud; }

  /**
   * Null-safe equality: two nulls are equal, one null is not, and otherwise equals decides.
   */
  private boolean sonIguales(Object a, Object b)
  {
    if ((a!=null)&&(b!=null))
    return a.equals(b); // lo compara
    // uno de los dos es null en este punto
    if ((a==null)&&(b!=null)) return false; // son distintos
    if ((b==null)&&(a!=null)) return false; // son distintos
    return true; // ambos son null y por tanto son iguales
  }

  /**
   * Applies changes to description, urgency and maximum resolution date to the stored task. Each
   * changed field adds a " Label: value" pair to the before and after texts, e.g. urgency N to U
   * gives " Urgencia: N" and " Urgencia: U". Unchanged fields add nothing.
   */
  public void updateSolicitud(Session conn, D7Tareas sol)
  {
    Transaction tx=null;
    try
    {
      tx=conn.beginTransaction();
      Query q=conn.createQuery(this.getQuery("GetTarea"));
      q.setString("tarCod",sol.getTarCod()+"");
      q.setString("sist",user.getDatosMenu().idSelected());
      D7Tareas original=(D7Tareas)q.list().get(0);
      String textoActual="";
      String textoNuevo="";
      if (!sonIguales(original.getTarDescrip(),sol.getTarDescrip()))
      {
         textoActual=textoActual+" Texto Tarea: "+original.getTarDescrip();
         original.setTarDescrip(sol.getTarDescrip());
         textoNuevo=textoNuevo+" Texto Tarea: "+original.getTarDescrip();
      }
      if (!sonIguales(original.getTarUrgencia(),sol.getTarUrgencia()))
      {
        textoActual=textoActual+" Urgencia: "+original.getTarUrgencia();
        original.setTarUrgencia(sol.getTarUrgencia());
        textoNuevo=textoNuevo+" Urgencia: "+original.getTarUrgencia();

      }
      if (!sonIguales(original.getTarFecmaxResol(),sol.getTarFecmaxResol()))
      {
        textoActual=textoActual+" Fecha Max. Resol: "+GestorGenerico.getFechaString(original.getTarFecmaxResol());
        original.setTarFecmaxResol(sol.getTarFecmaxResol());
        textoNuevo=textoNuevo+" Fecha Max. Resol: "+GestorGenerico.getFechaString(original.getTarFecmaxResol());
      }
      // The task is saved even when nothing differs, and the movement is logged with empty texts
      // in that case.
      conn.saveOrUpdate(original);
      tx.commit();
      // Logging and notification run after the commit, so their failure leaves the update saved;
      // the catch skips the rollback once committed.
      GestorGenerico.registrarMovimiento(conn,user,sol.getTarCod()+"",GestorGenerico.MODIFICA_TAREA,"M",textoActual,textoNuevo);
      GestorGenerico.enviarNotificacion(conn,user,original,new String[]{GestorGenerico.NotificacionInformaticoCambio});
      // The success text goes through the same error-message channel the page displays.
      setErrorMessage("La Tarea ha sido actualizada con éxito.");
    }
    catch(Exception ex)
    {
      if((tx!=null)&&(!tx.wasCommitted()))
        tx.rollback();
      setErrorMessage("GestorSolicitudes[updateSolicitud]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }

  /**
   * Takes a task out of "W" back to the state returned by GestorGenerico.estadoPrevio and notifies
   * the worker. Tasks in any other state are refused with an error.
   */
  public void pasarNoWaiting(Session conn, D7Tareas tar)
  {
    Transaction tx=null;
    try
    {
      tx=conn.beginTransaction();
      Query q=conn.createQuery(this.getQuery("GetTarea"));
      q.setString("tarCod",tar.getTarCod()+"");
      q.setString("sist",user.getDatosMenu().idSelected());
      D7Tareas original=(D7Tareas)q.list().get(0);
      if(!original.getTarEstado().equals("W"))
        throw new Exception("La tarea no está en espera.");
      String textoActual="Estado: "+original.getTarEstado();
      original.setTarEstado(GestorGenerico.estadoPrevio(conn,user,tar.getTarCod()));
      String textoNuevo="Estado: "+original.getTarEstado();
      conn.saveOrUpdate(original);
      tx.commit();
      GestorGenerico.registrarMovimiento(conn,user,tar.getTarCod()+"",tar.getTarDescripSegui(),"N",textoActual,textoNuevo);
      GestorGenerico.enviarNotificacion(conn,user,original,new String[]{GestorGenerico.NotificacionInformaticoReactivacion});
    }
    catch(Exception ex)
    {
      if(tx!=null)
        tx.rollback();
      setErrorMessage("GestorSolicitudes[pasarNoWaiting]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }

  /**
   * Refuses a pending move to waiting: a task in "W" returns to "A". Any other state means the
   * refusal already happened.
   */
  public void rechazarWaiting(Session conn, D7Tareas tar)
  {
    Transaction tx=null;
    try
    {
      tx=conn.beginTransaction();
      Query q=conn.createQuery(this.getQuery("GetTarea"));
      q.setString("tarCod",tar.getTarCod()+"");
      q.setString("sist",user.getDatosMenu().idSelected());
      D7Tareas original=(D7Tareas)q.list().get(0);
      if(!original.getTarEstado().equals("W"))
        throw new Exception("El paso a espera de la tarea ya ha sido rechazado.");
      String textoActual="Estado: "+original.getTarEstado();
      original.setTarEstado("A");
      String textoNuevo="Estado: "+original.getTarEstado();
      conn.saveOrUpdate(original);
      tx.commit();
      GestorGenerico.registrarMovimiento(conn,user,tar.getTarCod()+"",tar.getTarDescripSegui(),"K",textoActual,textoNuevo);
      GestorGenerico.enviarNotificacion(conn,user,original,new String[]{GestorGenerico.NotificacionInformaticoRechazoPasoEspera});
    }
    catch(Exception ex)
    {
      if(tx!=null)
        tx.rollback();
      setErrorMessage("GestorSolicitudes[rechazarWaiting]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }

  /**
   * Runs DiasHabiles with the given number of days and returns the first column of the first row.
   * No row or any error gives 0, which means no extra days.
   */
  private int getDiasHabiles(Session conn, int dias)
  {
      PreparedStatement pstmt = null;
      ResultSet         rs = null;
      try
      {
        int dh=0;
        pstmt = conn.connection().prepareStatement(this.getQuery("DiasHabiles"));
        pstmt.setInt(1,dias); // días de demora
        rs = pstmt.executeQuery();
        if(rs.next())
          dh=rs.getInt(1);
        return dh;
      }
      catch(Exception ex)
      {
        return 0; // si hay fallo no hay dias de demora
      }
      finally
      {
        try
        {
          if (rs != null)   rs.close();
          if (pstmt != null) pstmt.close();
        }
        catch (Exception e) {};
      }

  }

  /**
   * Marks a task "X", stores the reason from tar, sets priority code "P" and plans it for today
   * plus the value DiasHabiles returns for 2. A task already in "X" is refused.
   */
  public void rechazarTarea(Session conn, D7Tareas tar)
  {
    Transaction tx=null;
    try
    {
      tx=conn.beginTransaction();
      Query q=conn.createQuery(this.getQuery("GetTarea"));
      q.setString("tarCod",tar.getTarCod()+"");
      q.setString("sist",user.getDatosMenu().idSelected());
      D7Tareas original=(D7Tareas)q.list().get(0);
      if(original.getTarEstado().equals("X"))
        throw new Exception("La tarea ya está rechazada.");
      String textoActual="Estado: "+original.getTarEstado();
      original.setTarEstado("X");
      String textoNuevo="Estado: "+original.getTarEstado();
      original.setTarDescripSegui(tar.getTarDescripSegui());
      original.setTarPriCod("P");
      // If DiasHabiles returns 3, the planned date is the current date and time plus 3 calendar
      // days; on failure it stays today.
      Calendar hoy=Calendar.getInstance(); // dias tras el rechazo
      hoy.add(Calendar.DATE,getDiasHabiles(conn,2));
      original.setTarPlanif(hoy.getTime());
      conn.saveOrUpdate(original);
      tx.commit();
      GestorGenerico.registrarMovimiento(conn,user,tar.getTarCod()+"",tar.getTarDescripSegui(),"X",textoActual,textoNuevo);
      GestorGenerico.enviarNotificacion(conn,user,original,new String[]{GestorGenerico.NotificacionInformaticoRechazo});
    }
    catch(Exception ex)
    {
      if(tx!=null)
        tx.rollback();
      setErrorMessage("GestorSolicitudes[rechazarTarea]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }

  /**
   * Sets the task to "N" with the reason from tar, then cancels its unresolved subtasks in the
   * same transaction. A task already in "N" is refused.
   */
  public void anularTarea(Session conn, D7Tareas tar)
  {
    Transaction tx=null;
    try
    {
      tx=conn.beginTransaction();
      Query q=conn.createQuery(this.getQuery("GetTarea"));
      q.setString("tarCod",tar.getTarCod()+"");
      q.setString("sist",user.getDatosMenu().idSelected());
      D7Tareas original=(D7Tareas)q.list().get(0);
      if(original.getTarEstado().equals("N"))
        throw new Exception("La tarea ya está anulada.");
      String textoActual="Estado: "+original.getTarEstado();
      original.setTarEstado("N");
      String textoNuevo="Estado: "+original.getTarEstado();
      original.setTarDescripSegui(tar.getTarDescripSegui());
      conn.saveOrUpdate(original);
      // Runs before the commit so the whole cascade commits or rolls back with the parent.
      anularSubTareas(conn,original);
      tx.commit();
      GestorGenerico.registrarMovimiento(conn,user,tar.getTarCod()+"",tar.getTarDescripSegui(),"A",textoActual,textoNuevo);
      GestorGenerico.enviarNotificacion(conn,user,original,new String[]{GestorGenerico.NotificacionInformaticoAnulacion});
    }
    catch(Exception ex)
    {
      if(tx!=null)
        tx.rollback();
      setErrorMessage("GestorSolicitudes[anularTarea]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }

  /**
   * Only tasks in "N" can be reactivated. They return to "A" when a worker is recorded and to "P"
   * otherwise.
   */
  public void reactivarTarea(Session conn, D7Tareas tar)
  {
    Transaction tx=null;
    try
    {
      tx=conn.beginTransaction();
      Query q=conn.createQuery(this.getQuery("GetTarea"));
      q.setString("tarCod",tar.getTarCod()+"");
      q.setString("sist",user.getDatosMenu().idSelected());
      D7Tareas original=(D7Tareas)q.list().get(0);
      if(!original.getTarEstado().equals("N"))
        throw new Exception("La tarea ya estaba reactivada.");
      String textoActual="Estado: "+original.getTarEstado();
      String inform=original.getTarInfCod();
      if((inform!=null)&&(!inform.equals("")))
        original.setTarEstado("A");
      else
        original.setTarEstado("P");
      String textoNuevo="Estado: "+original.getTarEstado();
      original.setTarDescripSegui(tar.getTarDescripSegui());
      conn.saveOrUpdate(original);
      tx.commit();
      GestorGenerico.registrarMovimiento(conn,user,tar.getTarCod()+"",tar.getTarDescripSegui(),"T",textoActual,textoNuevo);
      GestorGenerico.enviarNotificacion(conn,user,original,new String[]{GestorGenerico.NotificacionInformaticoReactivacionAnulada});
    }
    catch(Exception ex)
    {
      if(tx!=null)
        tx.rollback();
      setErrorMessage("GestorSolicitudes[reactivarTarea]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }

  /**
   * Walks the loaded subtask set depth-first. Each subtask not in "R" becomes "N" with the
   * parent's reason, is logged and saved, and its requester is notified. A resolved subtask is
   * skipped together with its whole branch.
   */
  private void anularSubTareas(Session conn, D7Tareas tar) throws Exception
  {
    Set s=tar.getSubtareas();
    if (s==null)
      return;
    for (Iterator it=s.iterator();it.hasNext();)
    {
      D7Tareas t=(D7Tareas)it.next();
      if(!t.getTarEstado().equals("R")) // si no esta resuelta
      {
        String textoActual="Estado: "+t.getTarEstado();
        t.setTarEstado("N");
        t.setTarDescripSegui(tar.getTarDescripSegui()); // el motivo de la anulación
        String textoNuevo="Estado: "+t.getTarEstado();
        GestorGenerico.registrarMovimiento(conn,user,t.getTarCod()+"",t.getTarDescripSegui(),"A",textoActual,textoNuevo);
        conn.saveOrUpdate(t);
        GestorGenerico.enviarNotificacion(conn,user,t,new String[]{GestorGenerico.NotificacionUsuarioAnulacion});
        anularSubTareas(conn,t); // vuelvo a ejecutar la anulacion en cascada
      }
    }
  }

  /**
   * Reuses the filter stored on the user for this type, or creates one and stores it there, so the
   * same filter object is shared across requests.
   */
  public void setFiltro(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res, String tipo)
  {
    try
    {
      filtro=((DumboUser)user).getFiltroUsuario(tipo);
      if(filtro==null)
      {
        filtro=new FiltroUsuario(tipo);
        ((DumboUser)user).setFiltroUsuario(tipo,filtro);
      }
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorSolicitudes[setFiltro]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }

  /**
   * Queries the direct subtasks of t and returns clones of them. With deep, each clone also gets
   * its own subtasks, so the full tree is loaded with one query per task.
   */
  private Set exploraSubtareas(Session conn, D7Tareas t, boolean deep) throws Exception
  {
    D7Tareas tar;
    HashSet s=new HashSet();
    D7Tareas nuevaTarea;
    Query sq=conn.createQuery(this.getQuery("SubTareas"));
    sq=sq.setString("sist",user.getDatosMenu().idSelected());
    sq=sq.setString("padre",t.getTarCod()+"");
    List st=sq.list();
    for(int k=0; k<st.size(); k++)
    {
      tar=(D7Tareas)st.get(k);
      nuevaTarea=tar.cloneTarea(); // se trabaja sobre una copia de la subtarea
      if(deep)
        nuevaTarea.setSubtareas(exploraSubtareas(conn,nuevaTarea,deep));
      s.add(nuevaTarea);
    }
    return s;
  }

  /**
   * Makes sure filtro holds the user's filter for type filt, then hands the named query and params
   * to GestorGenerico. params.size() is passed as the number of positional parameters already
   * bound.
   */
  public List aplicaFiltroSQL(Session conn, String nombre, boolean sbQry, String filt, Hashtable params) throws Exception
  {
    setFiltro(null, null, null, filt);
    // The parameter count must match the keys "1".."n" put in params, since the lists above number
    // them from 1.
    return GestorGenerico.aplicaFiltroSQL(conn,user,this.getQuery(nombre), sbQry, filtro, filt, params, params.size());
  }

  /**
   * Uses a plain JDBC connection. It empties secciones and fills aplicaciones with location
   * code/description pairs from UbicacionesSinZona. For a non-empty dni it stores the first column
   * of UbicacionDni in minimoDumboRapido. Errors are printed, not reported.
   */
  public void listaUbicaciones(Connection conn, String dni)
  {
	PreparedStatement pstmt = null;
    ResultSet         rs = null;
    try {
    	secciones = new ArrayList();
    	aplicaciones = new ArrayList();
    	pstmt = conn.prepareStatement(this.getQuery("UbicacionesSinZona"));
    	rs = pstmt.executeQuery();
    	while (rs.next())
    	{
    		String codigo=rs.getString(1);
    		String descripcion=rs.getString(2);
    		D7Aplicaciones apl=new D7Aplicaciones();
    		apl.setAplCod(codigo);
    		apl.setAplDescrip(descripcion);
    		aplicaciones.add(apl);
    	}
    	if ((dni != null)&&(!dni.equals("")))
    	{
    		rs.close();
    		pstmt.close();
    		pstmt = conn.prepareStatement(this.getQuery("UbicacionDni"));
    		pstmt.setString(1,dni);
    		rs = pstmt.executeQuery();
    		// Only the first row is used; without a row minimoDumboRapido keeps its previous
    		// value.
    		if (rs.next())
    			minimoDumboRapido=rs.getString(1);
    	}
    } catch(Exception ex) {
    		System.out.println("GestorSolicitudes[listaUbicaciones]: "+ex);
    } finally {
      try
      {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (Exception e) {};
    }
  }

  /**
   * Removes the session attribute named after this class from the request's session, creating a
   * session if there is none.
   */
  public void recargaLista(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res)
  {
    req.getSession(true).removeAttribute("dumbo7.solicitudes.GestorSolicitudes");
  }

  /**
   * zonasReales is reset first, so on failure it is empty and the error message is set.
   */
  public void listaZonasReales(Session conn)
  {
    PreparedStatement pstmt = null;
    ResultSet         rs = null;
    String            myQuery = null;
    zonasReales = new ArrayList();
    try
    {
      myQuery = this.getQuery("AllZonasReales");
      pstmt = conn.connection().prepareStatement(myQuery);
      rs = pstmt.executeQuery();

      while(rs.next())
      {
    	zonasReales.add(new Zona(rs.getString(1),rs.getString(2)));
      }
    }
    catch (Exception ex)
    {
      setErrorMessage("Error al listar zonas reales.");
    }
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (Exception e) {};
    }
  }

  /**
   * Lists the spaces of zone code into espacios, replacing the previous list even when the query
   * fails.
   */
  public void QueryEspaciosZona(Session conn, String code)
  {
    PreparedStatement pstmt = null;
    ResultSet         rs = null;
    String            myQuery = null;
    espacios = new ArrayList();
    try
    {
      myQuery = this.getQuery("EspaciosZona");
      pstmt = conn.connection().prepareStatement(myQuery);
      pstmt.setString(1,code);
      rs = pstmt.executeQuery();

      while(rs.next())
      {
        espacios.add(new Espacio(rs.getString(1),rs.getString(2)));
      }
    }
    catch (Exception ex)
    {
      setErrorMessage("Error al listar espacios.");
    }
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (Exception e) {};
    }
  }


  /**
   * Sets ubicSoli to the first location returned for dni. With no row, a null or empty dni, or an
   * error, ubicSoli keeps its previous value.
   */
  public void ubicacionSolicitante(Session conn, String dni)
  {
    PreparedStatement pstmt = null;
    ResultSet         rs = null;
    String            myQuery = null;
    try
    {
      if((dni!=null)&&(!dni.equals("")))
      {
        myQuery = this.getQuery("UbicacionDni2");
        pstmt = conn.connection().prepareStatement(myQuery);
        pstmt.setString(1,dni);
        rs = pstmt.executeQuery();
        if(rs.next())
        {
          ubicSoli=new Espacio(rs.getString(1),rs.getString(2));
        }
      }
    }
    catch (Exception ex)
    {
      System.out.println("GestorSolicitudes[ubicacionSolicitante]: "+ex);
    }
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (Exception e) {};
    }
  }

  /**
   * Loads the requester's worker data for task code, fetching the task first if none is current,
   * then the requester's location. An already loaded solicitud is used even if it is a different
   * task from code.
   */
  public void listaDatosSolicitante(Session conn, String code)
  {
    try
    {
      if((code==null)||(code.equals("")))
        return;

      if (solicitud==null)
        detalleSolicitud(conn, code);

      Query q=conn.createQuery(this.getQuery("DatosSolicitante2"));
      q=q.setString("code",solicitud.getTarUsuCod());
      datosTrabajador=(D7DatosTrabajador)q.list().get(0);

      ubicacionSolicitante(conn,datosTrabajador.getDatIdentificador());
    }
    catch(Exception ex)
    {
      setErrorMessage("GestorAtencion[listaDatosSolicitante]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }


  /**
   * Adds a follow-up note to tareaActual in its own transaction, with no time spent. It does
   * nothing while tareaActual is negative (initially -2) or the note is empty; a null note throws
   * inside the try and is only printed.
   */
  public void setBitacora(Session conn, String bitacora)
  {
    try
    {
      if((tareaActual<0)||(bitacora.equals("")))
        return;

      BigDecimal dedicacion=null; // no hay dedicacion
      String usuario=user.getIdentificador();
      // When the session user is standing in for another user, the note is attributed to the
      // original user's identifier.
      if(((DumboUser)user).getUsuarioOriginal()!=null)
        usuario=((DumboUser)user).getUsuarioOriginal().getDataIdentifier(conn);
      Transaction tx=conn.beginTransaction();
      GestorGenerico.registrarSoloSeguimiento(conn,user,tareaActual+"",bitacora,dedicacion,usuario);
      tx.commit();
    }
    catch(Exception ex)
    {
      System.out.println("GestorSolicitudes[setBitacora]: "+ex);
    }
  }

  /**
   * Stores the application name as given; no validation happens here.
   */
  public void setAplicacion(String aplicacion)
  {
    try
    {
      miAplicacion=aplicacion;
    }
    catch(Exception ex)
    {
      System.out.println("GestorSolicitudes[setAplicacion]: "+ex);
    }
  }

  /**
   * Hands the request to EnlaceConGeneralServlet with the user's identifier, a year value and the
   * URL-encoded relative return link to the request module. Errors are printed only.
   */
  public void enviaFormularioExterno(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res)
  {
    try
    {
      java.util.Date fecha = new java.util.Date();
      // getYear() returns the year minus 1900, so adding 1899 gives the previous calendar year.
      int miCursoAcademico = fecha.getYear()+1899;
      EnlaceConGeneralServlet.process_autocitas_nueva_usuario(req,res,null,
                                                              "DOCTORPC",
	                                                           miCursoAcademico+"",
	   			                                                 user.getIdentificador(),
	                                                           null,
	                                                           URLEncoder.encode("../servlet/dumbo7.Dumbo7?module=dumbo7/solicitudes.solicita"));
    }
    catch(Exception ex)
    {
      System.out.println("GestorSolicitudes[enviaFormularioExterno]: "+ex);
    }
  }

}
