/*
 * Builds the HTML notification mails for task events and sends them through JavaMail on a
 * background thread. Each Notificacion* method follows the same path. It reads configuration with
 * ActualizaParametros and reloads the task by codigoTarea. The Query* helpers fill the shared
 * fields for application, type, priority, people and movements. ConfiguraMailYFichero then creates
 * the MimeMessage and loads the named template, the method replaces the #...# placeholders in
 * plantilla, appends the result to Mensaje and hands the message to sendMessageThread. Some events
 * also store a one-time link key through createUrlPincheAqui or attach a task zip no larger than
 * MAXIMO_POR_CORREO. The remaining methods load templates from disk into the database, list and
 * save them, and manage a per-user report row; because all state sits on the instance,
 * setCodigoTarea (and setRutaAnexos where attachments are used) must run before a notification
 * method.
 */
package dumbo7.notificaciones;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.AnexoTarea;
import dumbo7.GestorGenerico;
import dumbo7.user.DumboUser;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7AplicacionesInformaticos;
import dumbo7.utils.D7Categorias;
import dumbo7.utils.D7ClavesNotificaciones;
import dumbo7.utils.D7Conversor;
import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7Parametros;
import dumbo7.utils.D7PlantillasNotificaciones;
import dumbo7.utils.D7Prioridades;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TareasMovimientos;
import dumbo7.utils.D7TiposTareas;
import dumbo7.utils.D7UsuariosNotificaciones;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;

/**
 * Builds and sends the HTML notification mails for task events. It is also a Runnable whose run()
 * sends the prepared message, and the FilenameFilter for template and attachment
 * listings. Per-message state (plantilla, Mensaje, mensajeCorreo, the loaded rows) lives on the
 * instance, so one instance prepares one message at a time.
 */
public class GestorNotificaciones extends GeneralManager implements Runnable, FilenameFilter
{
  /**
   * Largest zip, in bytes, that is attached: 5*1024*1024 gives 5,242,880. A bigger zip is left out
   * and the message goes as plain HTML. anxFile is still assigned before the size check, so enviar
   * deletes that zip after the send as well.
   */
  public static long MAXIMO_POR_CORREO = 5*1024*1024;
  private D7PlantillasNotificaciones pn = null; 
  /**
   * Task code as text that accept looks for in attachment names; it is set only by
   * NotificacionUsuarioResolucion and nothing resets it. While it is null, accept lists .html
   * templates instead, and loadPlantillas depends on that.
   */
  private String findTarea = null;
  /**
   * Parent task code built with +"" from a possibly null value, so it holds the text "null" when
   * the task has no parent; accept also matches names containing the parent code.
   */
  private String padreTarea = null;
  /**
   * The zip of the prepared message, deleted after a successful send.
   */
  private File anxFile = null;
  
  private String plnSisCod;
  private String plnNombre;
  private String plnTexto;
  /**
   * Operation names stored with each link key by createUrlPincheAqui. Each notification that
   * builds a link passes the one for its event: anulación, espera, resolución, informe or
   * planificación.
   */
  public static String PAQ_ANULAR_TAREA = "dumbo7/inicio.rechazarAnulacionTarea";
  public static String PAQ_ESPERA_TAREA = "dumbo7/inicio.rechazarEsperaTarea";
  public static String PAQ_RESOLUCION_TAREA = "dumbo7/inicio.rechazarResolucionTarea";
  public static String PAQ_INFORME_TAREA = "dumbo7/inicio.rechazarInformeTarea";
  public static String PAQ_PLANIFICAR_TAREA = "dumbo7/inicio.rechazarPlanificacionTarea";  
  /**
   * Message under construction. ConfiguraMailYFichero creates it, the calling notification gives
   * it its body (plain HTML or a multipart with a zip), and sendMessageThread captures it for the
   * send.
   */
  private MimeMessage mensajeCorreo = null; 
  private BufferedReader in = null ;  
  /**
   * Outcome texts passed to setErrorMessage at the end of each notification method. OkMensaje is
   * set as soon as the send thread is started, so it does not mean the SMTP send succeeded; enviar
   * only prints its failures.
   */
  private String OkMensaje="Envio Correcto del e-mail!!";
  private String ErrorMensaje="Error en el envio del e-mail, vuelva a intentarlo!!";
  private D7DatosTrabajador informatico = null;
  private D7DatosTrabajador usuario = null;
  /**
   * Pending-work sentence put at #TAR-PEN# when PAR_IND_TAREAS is not "N". Its counts come from
   * QueryTareasInformatico and its nouns are chosen by count: 1 incident and 3 requests give
   * "...pendientes de atender 1 incidencia y 3 peticiones.", and 0 of each gives "0 incidencias y
   * 0 peticiones".
   */
  private String ListaTareas="En este momento, este t&eacute;cnico tiene previamente pendientes de atender #NUM-INC# #incidenciaPLURAL# y #NUM-PET# #peticionPLURAL#.";
  /**
   * Reminder put at #REC# in the technician assignment mail only. It ends in an open phrase
   * followed by a space, so the template text after #REC# completes it.
   */
  private String Msj="Le recordamos que en cualquier momento puede visualizar el n&uacute;mero de sus tareas pendientes, as&iacute; como modificarlas y dar otras nuevas de alta desde la direcci&oacute;n ";


  /**
   * Color holds PAR_IND_COLOR and Icono holds PAR_IND_ICONO. The value "N" turns the template's
   * header colour white or hides its icon. Both start empty, which keeps the template's own
   * styling if the parameter is missing.
   */
  private String Color="";
  private String Icono="";
  /**
   * Template text being filled. ConfiguraMailYFichero loads it, the notification replaces its
   * placeholders, appends it to Mensaje and then resets it to empty.
   */
  private String plantilla="";
  /**
   * Body sent as HTML. It also carries results that are not mail: loadPlantillas puts its load log
   * here and rechazarInforme its "S" or "N" answer, both read through getMensaje.
   */
  private String Mensaje="";
  /**
   * Tareas holds PAR_IND_TAREAS ("N" drops the pending-work sentence). Coste holds PAR_IND_COSTE
   * ("S" adds the cost sentence in the resolution mail).
   */
  private String Tareas="";
  private String Coste="";
  /**
   * Pie holds PAR_PIE_NOTIF for #PIE#, and Pie1 holds PAR_DIR_DUMBO for #DIR-PIE#.
   */
  private String Pie="";
  private String Pie1="";
  /**
   * DirImagenes comes from PAR_URL_IMG_NOTIF. It is joined directly to each GIF name for #IMAGEN#,
   * so it must carry its own trailing separator. DirPlantillas is read from PAR_DIR_PLANTILLAS.
   */
  private String DirPlantillas=""; 
  private String DirImagenes="";
  private String IncPet="";
  /**
   * Attachment directory. Zip and listing paths are built as rutaAnexos followed directly by a
   * file prefix, so the value needs its trailing separator. It must be set through setRutaAnexos
   * before any notification that attaches or lists files.
   */
  private String rutaAnexos= "";
  /**
   * SMTP Host.
   */
  private String host= "";
  /**
   * Dirección de correo del remitente.
   */ 
  private String correoRemitente ="";
  private String de ="DE";
  private String para ="PARA";
  private String comentario = "";
  /*************      UTILIZADAS DENTRO DE LOS METODOS      *************/
  private D7Aplicaciones Apli;
  private D7TiposTareas TipoTar;
  private D7Prioridades Prioridad;
  private D7TareasMovimientos tarMovE;
  private D7TareasMovimientos tarMovI;
  private D7TareasMovimientos tarMovU;
  private D7TareasMovimientos tarMovEE;
  private String[] datos = null;
  private String[] Sel=null;
  private String[] DNI=null;  
  private List Tar;
  private List Inf;
  private List PlantillasNotificaciones;
  private List Parametros;
  /**
   * Task code set by setCodigoTarea. Every notification except NotificacionUsuarioInfor and
   * NotificacionUsuarioDevolverCola reloads the task from it with the TareasAux query and uses
   * that reloaded row instead of the passed one, so it must be set first.
   */
  private Integer codigoTarea = null;
  /**
   * Only whether it is null matters here. The three change mails attach the task's Anexo zip only
   * when a name has been set.
   */
  private String nameAnexo = null;  
  /**
   * Lista de los datos personales del usuario.
   */ 
  protected List datosPersonalesUsuario = null;
  /**
   * Depending on the last call, holds the task technician's rows, the logged-in user's rows, the
   * current technicians of an application (which NotificacionInformaticoAsignacionCola turns into
   * recipients), or personal-data rows in NotificacionUsuarioInfor.
   */
  protected List datosPersonalesInformatico = null;  

  /**
   * Objeto lista con las tareas pendientes según administración de tareas para un informático
   */
  private List tarInforPendientes;
  /**
   * Objeto lista con las tareas en espera según administración de tareas para un informático
   */
  private List tarInforEspera;  
  /**
   * Objeto lista con las tareas planificadas según administración de tareas para un informático
   */
  private List tarInforPlanificadas = null;  
  /**
   * When true, ConfiguraMailYFichero sets Reply-To to the technician and the system address and
   * then clears the flag. Each user-facing notification therefore sets it again right before
   * building its message, and technician mails leave it alone.
   */
  private boolean notUsu = false;
  private D7Categorias categorias = null;
  static Logger logger = Logger.getLogger(GestorNotificaciones.class);
  
  public String getMensaje() {
    return Mensaje;
  }
  public List getTareas() {
      return Tar;
  }
  public List getInformatico() {
      return Inf;
  }
  public List getParametro() {
      return Parametros;
  }
  public List getPlantillas(){
      return PlantillasNotificaciones;
  }
  public boolean getNotUsu() {
    return notUsu;
  }

  public void setRutaAnexos(String ruta) {
    rutaAnexos = ruta;
  }
  public void setNotUsu(boolean notUsu) {
    this.notUsu = notUsu;
  }
  /**
   * Devuelve una cadena con el código de la tarea y su asunto para mostrar en los correos
   */ 
  public static String resumenTarea(D7Tareas tar) {
    // The subject is cut to 50 characters plus "..." when longer. Code 123 with a 60-character
    // subject gives "123: ", its first 50 characters and "...". A subject of 50 characters or
    // fewer is kept whole, and a null subject prints as "null".
    if (tar == null) {
      return "";
    }
    String cod = tar.getTarCod() + "";
    String asu = tar.getTarAsunto();
    if (asu != null && asu.length() > 50) {
      asu = asu.substring(0,50)+"...";
    }
    
    return cod+": "+asu; 
    
  }
  /**
   * Devuelve una cadena con el codigo de la tarea incluyendo la tarea Padre si la tuviera.
   */
  public static String codigoTarea(D7Tareas tar) {
	  // Task 123 with parent 45 gives "123 (Tarea Padre 45)", and without a parent "123". Every
	  // #NUM# placeholder is filled from this method.
	  if (tar == null) { return ""; }
	  if (tar.getTarPadreTarCod() != null) {
		  return tar.getTarCod().toString() + " (Tarea Padre "+tar.getTarPadreTarCod()+")";
	  }
	  return tar.getTarCod().toString();
  }
  /**
   * Consulta las tareas actuales.
   */ 
  public void QueryTareas(Session conn) {
    // All Query* methods report failures through setErrorMessage instead of throwing. On failure
    // the target field keeps whatever an earlier call on this instance left there, except
    // informatico, which QueryDatosInformatico clears first.
    try {
      Query q = conn.createQuery(getQuery("AllTareas"));
      // Each query here is looked up by name through getQuery and bound with sist to the system
      // chosen in the user's menu.
      q = q.setString("sist",user.getDatosMenu().idSelected());
      this.Tar = q.list();
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
   * Consulta los datos de informaticos.
   */
  public void QueryInformaticos(Session conn) {
    try {
      Query q = conn.createQuery(getQuery("Informaticos"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      this.Inf = q.list();
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }  
  /**
   * Consulta los parámetros de configuración de dumbo para el sisCod.
   */
  public void QueryParametros(Session conn) {
    try {
      // ActualizaParametros reads this list right after the call. On failure Parametros keeps
      // whatever list was there before.
      Query q = conn.createQuery(getQuery("Parametros"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      this.Parametros = q.list();
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }  
  /**
   * Lista Parametros Pie
   */
  public void listaParametroPie(Session conn) {
    // Both Pie listings write into Parametros, the same field ActualizaParametros uses, so a later
    // notification on this instance replaces their result.
    try {
      Query q = conn.createQuery(getQuery("ParametroPie"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      this.Parametros = q.list();
      
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorParametros[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
   * Lista Parametros Pie1
   */
  public void listaParametroPie1(Session conn) {
    try {
      Query q = conn.createQuery(getQuery("ParametroPie1"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      this.Parametros = q.list();
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorParametros[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
   * Actualiza los parametros de config.
   */
    public void ActualizaParametros(Session conn) {
        // Copies each known parameter name into its field. A later row with the same name
        // overwrites an earlier one, and a name that is absent leaves its field as it was. host
        // and correoRemitente must be set here before ConfiguraMailYFichero builds the message.
        this.QueryParametros(conn);
    Iterator it = this.Parametros.iterator();
    while (it.hasNext()) {
      D7Parametros par = (D7Parametros) it.next();
      // Each row is tested against all ten names, and only the matching assignment runs. The
      // system-code test repeats the sist filter already bound in the query.
      if (par.getParParametro().equals("PAR_IND_COLOR") & par.getParSisCod().equals(this.user.getDatosMenu().idSelected())){
        this.Color = par.getParValor();
      }
      if (par.getParParametro().equals("PAR_IND_ICONO") & par.getParSisCod().equals(this.user.getDatosMenu().idSelected())){
        this.Icono = par.getParValor();
      }
      if (par.getParParametro().equals("PAR_DIR_PLANTILLAS") & par.getParSisCod().equals(this.user.getDatosMenu().idSelected())){
        this.DirPlantillas = par.getParValor();
      }
      if (par.getParParametro().equals("PAR_URL_IMG_NOTIF") & par.getParSisCod().equals(this.user.getDatosMenu().idSelected())){
        this.DirImagenes = par.getParValor();
      }
      if (par.getParParametro().equals("PAR_PIE_NOTIF") & par.getParSisCod().equals(this.user.getDatosMenu().idSelected())){
        this.Pie = par.getParValor();
      }
      if (par.getParParametro().equals("PAR_IND_COSTE") & par.getParSisCod().equals(this.user.getDatosMenu().idSelected())){
        this.Coste = par.getParValor();
      }
      if (par.getParParametro().equals("PAR_IND_TAREAS") & par.getParSisCod().equals(this.user.getDatosMenu().idSelected())){
        this.Tareas = par.getParValor();
      }
      if (par.getParParametro().equals("PAR_HOST_MAIL") & par.getParSisCod().equals(this.user.getDatosMenu().idSelected())){
        this.host = par.getParValor();
      }
      if (par.getParParametro().equals("PAR_CORREO_DUMBO") & par.getParSisCod().equals(this.user.getDatosMenu().idSelected())){
        this.correoRemitente = par.getParValor();
      }
      if (par.getParParametro().equals("PAR_DIR_DUMBO") & par.getParSisCod().equals(this.user.getDatosMenu().idSelected())){
        this.Pie1= par.getParValor();
      }
    }
    
  }
  /**
   * Consulta los tipos de tarea actuales.
   */
  public void QueryTiposTareas(Session conn,D7Tareas tar) {
    try {
      Query q = conn.createQuery(getQuery("TiposTareas"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("code",tar.getTarTipCod());
      // Keeps only the first row. With no match, get(0) throws, the error is recorded and TipoTar
      // keeps its earlier value. The notifications then read getTipDescrip from that value.
      this.TipoTar = (D7TiposTareas)q.list().get(0);
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
  * Consulta las aplicaciones actuales.
  */   
  public void QueryAplicaciones(Session conn,D7Tareas tar) {
    try {  
      Query q = conn.createQuery(getQuery("Aplicaciones"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("code",tar.getTarAplCod());
      this.Apli = (D7Aplicaciones)q.list().get(0);
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
  * Consulta los datos del informatico.
  */   
  public void QueryDatosInformatico(Session conn,D7Tareas tar) {
    // Cleared first so that a failed lookup leaves informatico null instead of a technician from
    // an earlier notification. A caller that then reads the technician's name throws, and its
    // catch reports ErrorMensaje.
    this.informatico = null;
    try {
      Query q = conn.createQuery(getQuery("DatosTrabajador"));
      q = q.setString("inf",tar.getTarInfCod());
      this.datosPersonalesInformatico = q.list();
      this.informatico = (D7DatosTrabajador) (this.datosPersonalesInformatico).get(0);
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
  * Consulta los informaticos de una aplicacion
  */   
  public void QueryDatosInformaticosAplicacion(Session conn,D7Tareas tar) {
    try {
      // Loads the technicians currently attached to the task's application into
      // datosPersonalesInformatico, replacing whatever QueryDatosInformatico left there.
      // informatico itself is not changed.
      Query q = conn.createQuery(getQuery("AplicacionesInformaticosVigentes"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("apl",tar.getTarAplCod());      
      this.datosPersonalesInformatico = q.list();
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }  
  /**
  * Consulta los datos del usuario.
  */   
  public void QueryDatosUsuario(Session conn,D7Tareas tar) {
    try {
      Query q = conn.createQuery(getQuery("DatosTrabajador"));
      // Same DatosTrabajador query as the technician lookup, bound to the task's user code.
      // usuario is not cleared first, so a failed lookup keeps the user from an earlier call, and
      // getNombreUsuario and getCorreoUsuario use that row.
      q = q.setString("inf",tar.getTarUsuCod());
      this.datosPersonalesUsuario = q.list();
      this.usuario = (D7DatosTrabajador) this.datosPersonalesUsuario.get(0);
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  } 
  /**
  * Consulta los datos del usuario conectado.
  */   
  public void QueryDatosUser(Session conn,D7Tareas tar) {
    try {
      Query q = conn.createQuery(getQuery("DatosTrabajador"));
      // Looks up the logged-in user's own row instead of the task's technician, so informatico
      // then names whoever is performing the action. The tar argument is not read.
      q = q.setString("inf",user.getIdentificador());
      this.datosPersonalesInformatico = q.list();
      this.informatico = (D7DatosTrabajador) this.datosPersonalesInformatico.get(0);
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  } 
  /**
  * Consulta los alias.
  */   
  public void QueryDatosOreja(Session conn,String dni,String usuOinf) {
    try {
      Query q = conn.createQuery(getQuery("DatosTrabajador"));
      q = q.setString("inf",dni);
      // "usu" replaces the user pair (datosPersonalesUsuario and usuario), and any other value
      // replaces the technician pair. The callers pass the literals "usu" and "inf".
      if (usuOinf == "usu"){
        this.datosPersonalesUsuario = q.list();
        this.usuario = (D7DatosTrabajador) this.datosPersonalesUsuario.get(0);}
      else {
        this.datosPersonalesInformatico = q.list();
        this.informatico = (D7DatosTrabajador) this.datosPersonalesInformatico.get(0);}
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }  
  /**
  * Consulta los datos de la categoría.
  */   
  public void QueryCategoria(Session conn,D7Tareas tar) {
    try {
      Query q = conn.createQuery(getQuery("Categorias"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      // The category code is bound as text through toString. A null code throws, and the error is
      // recorded like any other failed lookup.
      q = q.setString("cod",tar.getTarCatCod().toString());
      this.categorias = (D7Categorias)q.list().get(0);
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
  * Consulta los datos de las prioridades.
  */   
  public void QueryPrioridades(Session conn,D7Tareas tar) {
    try {
      Query q = conn.createQuery(getQuery("Prioridades"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("code",tar.getTarPriCod());
      this.Prioridad = (D7Prioridades)q.list().get(0);
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
  * Consulta el movimiento de la tarea en el estado indicado.
  */ 
  public D7TareasMovimientos QueryTareasMovimientosEst(Session conn,D7Tareas tar,String estado) {
	  // Returns the first movement of the task in the given state and also stores it in tarMovE,
	  // which most callers read instead of the return value. On failure it returns null while
	  // tarMovE keeps its earlier value.
	  try {
		  Query q = conn.createQuery(getQuery("TareasMov"));
		  q = q.setString("sist",user.getDatosMenu().idSelected());
		  q = q.setString("code",tar.getTarCod().toString());
		  q = q.setString("estado",estado);
		  this.tarMovE = (D7TareasMovimientos)q.list().get(0);
		  return this.tarMovE;
	  }
	  catch (Exception ex) {
		  this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
		  return null;
	  }
  }
  /**
  * Consulta un segundo movimiento de la tarea en el estado indicado.
  */ 
  public void QueryTareasMovimientosEst2(Session conn,D7Tareas tar,String estado) {
    // Same lookup into tarMovEE, so that two states can be held at once. The
    // rechazo-de-paso-a-espera mail needs K and W, and the reactivación-de-anulada mail needs T
    // and A.
    try {
      Query q = conn.createQuery(getQuery("TareasMov"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("code",tar.getTarCod().toString());
      q = q.setString("estado",estado);
      this.tarMovEE = (D7TareasMovimientos)q.list().get(0);
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }  
  /**
  * Consulta el movimiento de la tarea en estado I.
  */   
  public void QueryTareasMovimientosInf(Session conn,D7Tareas tar) {
    try {
      Query q = conn.createQuery(getQuery("TareasMov"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("code",tar.getTarCod().toString());
      q = q.setString("estado","I");
      this.tarMovI = (D7TareasMovimientos)q.list().get(0);
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  } 
  /**
  * Consulta el movimiento de la tarea en estado U.
  */   
  public void QueryTareasMovimientosUsu(Session conn,D7Tareas tar) {
    try {
      Query q = conn.createQuery(getQuery("TareasMov"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("code",tar.getTarCod().toString());
      q = q.setString("estado","U");
      this.tarMovU = (D7TareasMovimientos)q.list().get(0);
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  } 
  /**
  * Consulta las tareas de un informático para administración de tareas pendientes
  */
  public void QueryTareasInformesPendientes(Session conn,D7Informaticos inf) {
    try {
      Query q = conn.createQuery(getQuery("TareasInformes"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("inf",inf.getInfCod());      
      q = q.setString("estado","P");
      this.tarInforPendientes = q.list();
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
  * Consulta las tareas de un informático para administración de tareas en espera
  */
  public void QueryTareasInformesEspera(Session conn,D7Informaticos inf) {
    try {
      Query q = conn.createQuery(getQuery("TareasInformes"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("inf",inf.getInfCod());      
      q = q.setString("estado","W");
      this.tarInforEspera = q.list();
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
  * Consulta las tareas de un informático para administración de tareas planificadas
  */
  public void QueryTareasInformesPlanificadas(Session conn,D7Informaticos inf) {
    try {
      // Uses its own query and binds the priority, not the state, to P.
      Query q = conn.createQuery(getQuery("TareasInformesPlanificadas"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("inf",inf.getInfCod());      
      q = q.setString("prioridad","P");
      this.tarInforPlanificadas = q.list();
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
  }
  /**
  * Cuenta las tareas del informático de la tarea para el tipo indicado.
  */   
  public int QueryTareasInformatico(Session conn,D7Tareas tar,String tipo) {
    // Reads a single row holding a count and parses its text as an int, so a count of 7 gives 7.
    // Any failure, including an empty result, returns 0, and the mail shows 0 pending.
    int n = 0;
    try {
      Query q = conn.createQuery(getQuery("TareasTipo"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("code",tar.getTarInfCod());
      q = q.setString("tipo",tipo);
      return (new Integer(q.list().get(0).toString()).intValue());
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
    return n;
  }
  /**
  * Consulta incidencias para el mail al informatico.
  */
  public Query QueryIncidenciasInformatico(Session conn,D7Tareas tar) {
    // Only prepares and binds the query; the caller runs it. If createQuery fails, the returned
    // value is null.
    Query q = null;
    try {
      q = conn.createQuery(getQuery("TareasIncidencia"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("code",tar.getTarInfCod());
    }
    catch (Exception ex) {
      this.setErrorMessage("GestorNotificaciones[Lectura de BBDD]: "+(ex.getCause()!=null?ex.getCause():ex));
    }
    return q;
  }   
  
  /**
   * Devuelve el nombre del usuario de la tarea, o su primer correo si no hay datos del usuario.
   */
  public String getNombreUsuario(D7Tareas tar, D7DatosTrabajador usu) {
	  // Without a worker row, the name falls back to the first address of the task's copy list as
	  // split by correosToArray. If that list has no addresses, the [0] access throws and the
	  // calling notification reports ErrorMensaje.
	  if (usu != null) {
		  return usu.getDatNombre() + " " + usu.getDatApellidos();
	  }
	  return correosToArray(tar.getTarEmailCopia())[0]; 
  }
  /**
   * Correos que se añaden a todos los destinatarios.
   */  
  private String[] copiaEspecial = null;
  /**
   * Set only by the three-argument NotificacionUsuarioResolucion and not reset afterwards. Every
   * later address list built on this instance through correosToArray also includes these
   * addresses.
   */
  private void setCopiaEspecial(String[] copias) {
	  copiaEspecial = copias;
  }
  private String[] correosToArray(String correos) {
	  // Splits on commas and puts copiaEspecial after the tokens, so "a,b" with one extra address
	  // gives a three-element array. Empty pieces between commas are skipped by StringTokenizer,
	  // and tokens are not trimmed.
	  StringTokenizer st = new StringTokenizer(correos,",");
	  String[] array = new String[st.countTokens() + (copiaEspecial != null ? copiaEspecial.length:0)];
	  int k = 0;
	  while (st.hasMoreTokens()) {
		  array[k] = st.nextToken();
		  k++;
	  }
	  if (copiaEspecial != null) {
		  for (int j = 0; j < copiaEspecial.length; j++ ) {
			  array[k+j] = copiaEspecial[j];
		  }
		  return array;
	  }
	  return array;
  }
  public String[] getCorreoUsuario(D7Tareas tar, D7DatosTrabajador usu) {
	  // Joins the user's own address and the task's copy list. A user address u with copy list
	  // "c1,c2" gives "u,c1,c2". Without a user row, only the copy list is used.
	  // ConfiguraMailYFichero then puts the first element in TO and the rest in CC.
	  String correos = "";
	  if (usu != null) {
		  correos = usu.getDatEmail();
	  }
	  if (tar.getTarEmailCopia() != null && !tar.getTarEmailCopia().equals("")) {
		  if (correos.equals("")) {
			  correos = tar.getTarEmailCopia();
		  } else {
			  correos += ","+tar.getTarEmailCopia();
		  }
	  }
	  return correosToArray(correos);
  }
  /**
   * Configura el mensaje a enviar.
   */
  public void ConfiguraMailYFichero(String Subject,String Fichero,String correoDestinatario,
          Session conn) {
	  // Single-recipient form used by the technician mails; it wraps the address in a one-element
	  // array.
	  this.ConfiguraMailYFichero(Subject,Fichero,new String[] { correoDestinatario },conn);
  }    
  public void ConfiguraMailYFichero(String Subject,String Fichero,String[] correoDestinatario,
          Session conn) {
    // Every message starts from an empty body.
    this.Mensaje = "";
    try { 
      // Two-slot Reply-To list, filled only in the notUsu branch below.
      InternetAddress[] destinatarios = new InternetAddress[2];      
      
      // The SMTP host from PAR_HOST_MAIL is written into the JVM-wide system properties, and the
      // default JavaMail Session is requested with them.
      Properties props = System.getProperties();
      props.put("mail.smtp.host", host);

      javax.mail.Session ses = javax.mail.Session.getDefaultInstance(props, null);

      mensajeCorreo = new MimeMessage(ses);
      // The sender is the configured PAR_CORREO_DUMBO address with the display name Sistema dumbo.
      mensajeCorreo.setFrom(new InternetAddress("Sistema dumbo <"+correoRemitente+">"));
            
      // Reply-To goes to the task's technician and the system address only while notUsu is set and
      // informatico is loaded. Clearing the flag here means the next message needs setNotUsu(true)
      // again.
      if (this.informatico != null && getNotUsu()) {
        destinatarios[0]= new InternetAddress(user.traduce("dumbo7/notificaciones","Informatico",this.user.getDatosMenu().idSelected()) + " <"+informatico.getDatEmail()+">");
        destinatarios[1]=new InternetAddress("Sistema dumbo <"+correoRemitente+">");
        mensajeCorreo.setReplyTo(destinatarios);
        setNotUsu(false);
      }
      // The set drops duplicate addresses, and removing the first one keeps it out of CC. For [a,
      // b, a], TO gets a and CC gets b. Because a HashSet is used, the CC addresses come out in no
      // fixed order.
      Set<String> correos = new HashSet<String>();
      for (int k = 0; k < correoDestinatario.length; k++) {
    	  correos.add(correoDestinatario[k]);
      }
      //El primer correo va en el campo TO
      correos.remove(correoDestinatario[0]);      
      mensajeCorreo.addRecipient(Message.RecipientType.TO, new InternetAddress(correoDestinatario[0]));            
      
      Iterator<String> it = correos.iterator();
      while (it.hasNext()) {
        String correo = it.next();
        mensajeCorreo.addRecipient(Message.RecipientType.CC, new InternetAddress(correo));
      }

      mensajeCorreo.setSubject(Subject);            

      // Loads the named template for the selected system. With no row, get(0) throws. Like every
      // failure here, it is rethrown as a RuntimeException, so the calling notification stops
      // before anything is sent.
      Query q = conn.createQuery(getQuery("UnaPlantilla"));
      q.setString("sist",user.getDatosMenu().idSelected());
      q.setString("nombre",Fichero);
      this.PlantillasNotificaciones = q.list();
      this.plantilla=((D7PlantillasNotificaciones)PlantillasNotificaciones.get(0)).getPlnTexto();
    }
    catch (Exception e) {
      this.setErrorMessage(e.toString());
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }
  /*
   * Generador de cadenas aleatorias de longitud indicada con letras en mayusculas y 
   * minusculas y digitos del 0-9
   */
  public static String generaID(int lon) {
    // Builds lon characters, each picked independently by SecureRandom from the characters of
    // cadena; lon 0 gives an empty string. createUrlPincheAqui uses length 25 for link keys.
    String t = "";

    String cadena = "QWzaqwsnhyE0RTYUmjukilopIOP1A2S4DF6GHJ8Kxedcvfrtgb9LZ3XC5VB7NM";
    SecureRandom r = new SecureRandom();
    for (int i = 0;i < lon;i++) {
      int j = r.nextInt(cadena.length());
      t+=cadena.substring(j,j+1);
    }

    return t;
  }
  /**
  * Asigna el codigo de la tarea a notificar.
  */  
  public void setCodigoTarea(Integer tar) {
    this.codigoTarea = tar ;
  }
  /**
  * Asigna el nombre del anexo que se adjunta.
  */  
  public void setNameAnexo(String nombre) {
    this.nameAnexo = nombre ;
  }  
  /**
  * Convierte de Date a String.
  */    
  public String getFecha(java.util.Date fecha) {
    // Formats the date as dd/MM/yyyy in the default time zone. Calendar.MONTH counts from 0, so
    // meses[mes] maps 0 to "01", and dias[dia-1] pads the day. Day 5 of month index 2 gives
    // "05/03/" followed by the year. A null date throws from setTime.
    GregorianCalendar calendario = new GregorianCalendar();
    calendario.setTime(fecha);

    //Ahora se obtiene el año, mes y dia
    int anio = calendario.get(Calendar.YEAR);
    int mes = calendario.get(Calendar.MONTH);
    int dia = calendario.get(Calendar.DAY_OF_MONTH);
    String[] meses = new String[] {
                     "01","02","03","04","05","06","07",
                     "08","09","10","11","12"};
    String[] dias = new String[] {
                    "01","02","03","04","05","06","07",
                    "08","09","10","11","12","13","14","15",
                    "16","17","18","19","20","21","22","23",
                    "24","25","26","27","28","29","30","31"};
    return dias[dia-1]+"/"+meses[mes]+"/"+anio;
  } 
  /**
  * Consulta los datos para los pinches de hiper-enlace.
  */   
  public String createUrlPincheAqui(Session conn, Integer tarea, String operacion) {
    String cadena = "";
    Transaction tx = null;
    // propia records whether this call owns the transaction, which decides below whether it
    // commits or rolls back.
    boolean propia = false;
    try {
      // Inside a transaction of the caller (a cascade of notifications) the key is committed with
      // it; otherwise in a transaction of its own.
      propia = !conn.getTransaction().isActive();
      tx = conn.beginTransaction();
      // Runs the deleteClavesNotificaciones statement before every new key, inside the same
      // transaction as the insert.
      conn.createQuery(getQuery("deleteClavesNotificaciones")).executeUpdate();
      D7ClavesNotificaciones dc = null;
      try {
        // Draws 25-character keys until load yields no row with that key and a system code. load
        // may return a proxy that fails only when read; that failure ends the loop through the
        // empty catch below.
        do {
          cadena = generaID(25);
          //una clave repetida de verdad sería obtener en el retorno del load el elemento y su sisCod
          dc = (D7ClavesNotificaciones)conn.load(D7ClavesNotificaciones.class, cadena);
        } while (dc != null && dc.getClnSisCod() != null);
        
      } catch (Exception e) {
        //no había ninguno con esa clave
      }
      // Saves the key with its system, task, operation and creation time. The informe link stores
      // task 0.
      dc = new D7ClavesNotificaciones();
      dc.setClnCadena(cadena);
      dc.setClnSisCod(user.getDatosMenu().idSelected());
      dc.setClnTarCod(tarea);
      dc.setClnOperacion(operacion);
      dc.setClnFecha(new java.util.Date());
      conn.save(dc);
      if (propia) tx.commit();
    } catch (Exception ex) {
      System.out.println("Pinche Aqui: "+ex);
      if (propia && tx != null) tx.rollback();
      // Any failure is rethrown, so the notification building the link stops before sending.
      throw new RuntimeException(ex);
    }
    // Example result: <servletUrl>?module=dumbo7/inicio.doit&code=<25-character key>. The URL is
    // built only after the key above has been saved.
    return ((DumboUser)this.user).getServletUrl()+"?module=dumbo7/inicio.doit&code="+cadena;
  }   
  /**
  * Mensaje notificacion alta usuario informes.
  */
  public void NotificacionUsuarioInfor(Session conn,String infCod)
  { 
    this.ActualizaParametros(conn);
    try {            
      // Loads the technician's informe record and personal data by infCod. The local informatico
      // is a D7Informaticos and hides the field of the same name. The Reply-To set through notUsu
      // therefore uses whatever technician row an earlier call left on the instance, and none if
      // there was none.
      Query qInformatico = conn.createQuery(getQuery("InformaticoInforme"));
      qInformatico = qInformatico.setString("sist",user.getDatosMenu().idSelected());
      qInformatico = qInformatico.setString("cod",infCod); 
      D7Informaticos informatico = (D7Informaticos)qInformatico.list().get(0);      
      Query q = conn.createQuery(getQuery("DatosPersonalesInformatico"));  
      q = q.setString("inf",infCod);  
      this.datosPersonalesInformatico = q.list();
      D7DatosPersonales dinf = (D7DatosPersonales)this.datosPersonalesInformatico.get(0);
      this.QueryTareasInformesPendientes(conn, informatico);
      this.QueryTareasInformesEspera(conn, informatico);
      this.QueryTareasInformesPlanificadas(conn, informatico);
      
      
      // Three table skeletons whose row marker is replaced by the rows built below. The
      // planned-task table has a fifth column for the planning date and is wider.
      String tablaPendiente = "<table border=\"1\" cellpadding=\"2\" cellspacing=\"0\" width=\"550\"><tr><td width=\"50\"><b>Código</b></td><td width=\"350\"><b>Descripción</b></td><td width=\"50\"><b>Informático</b></td><td width=\"50\"><b>Fecha</b></td></tr>#FILA-PENDIENTE#</table>";
      String tablaEspera = "<table border=\"1\" cellpadding=\"2\" cellspacing=\"0\" width=\"550\"><tr><td width=\"50\"><b>Código</b></td><td width=\"350\"><b>Descripción</b></td><td width=\"50\"><b>Informático</b></td><td width=\"50\"><b>Fecha</b></td></tr>#FILA-ESPERA#</table>";
      String tablaPlanificada = "<table border=\"1\" cellpadding=\"2\" cellspacing=\"0\" width=\"600\"><tr><td width=\"50\"><b>Código</b></td><td width=\"350\"><b>Descripción</b></td><td width=\"50\"><b>Informático</b></td><td width=\"50\"><b>Fecha</b></td><td width=\"100\"><b>Planificación</b></td></tr>#FILA-PLANIFICADA#</table>";
      String filaPendiente = "";
      String filaEspera = "";
      String filaPlanificada = "";
      String filaPendientePlantilla = "<tr><td>#TAR-COD-PEND#</td><td>#TAR-DESCRIP#</td><td>#INFORMATICO#</td><td>#FECHA-PEND#</td></tr>";
      String filaEsperaPlantilla = "<tr><td>#TAR-COD-ESP#</td><td>#TAR-DESCRIP#</td><td>#INFORMATICO#</td><td>#FECHA-ESP#</td></tr>";
      String filaPlanificadaPlantilla = "<tr><td>#TAR-COD-PLAN#</td><td>#TAR-DESCRIP#</td><td>#INFORMATICO#</td><td>#FECHA-CREA#</td><td>#FECHA-PLAN#</td></tr>";

      // Each pass appends one row template and fills its markers at once. replaceAll only changes
      // that new row, because earlier rows no longer contain markers. A null list gives a single
      // "Sin resultados" row, while an empty list gives a table with only its header.
      if (this.tarInforPendientes != null) {
        for (int i = 0; i < tarInforPendientes.size();i++) {
          D7Tareas t = (D7Tareas) tarInforPendientes.get(i);
          filaPendiente = filaPendiente.concat(filaPendientePlantilla);
          
          java.util.Date d = t.getTarFeccrea();
          if (d != null) {
            filaPendiente = filaPendiente.replaceAll("#FECHA-PEND#",getFecha(d));
          } else {
            filaPendiente = filaPendiente.replaceAll("#FECHA-PEND#","");
          }
          filaPendiente = filaPendiente.replaceAll("#TAR-COD-PEND#",t.getTarCod().toString());
          // The description has "<" escaped and is quoted for replaceAll, so a "$" or "\" in it is
          // copied literally.
          filaPendiente = filaPendiente.replaceAll("#TAR-DESCRIP#",Matcher.quoteReplacement(t.getTarDescrip().replaceAll("<","&lt;")));
          filaPendiente = filaPendiente.replaceAll("#INFORMATICO#",t.getTarInfCod());
        }
      } else {
        filaPendiente = "<tr><td colspan=\"4\"><CENTER>Sin resultados</CENTER></td><tr>";
      }
      
      if (this.tarInforEspera != null) {
        for (int i = 0; i < tarInforEspera.size();i++) {
          D7Tareas t = (D7Tareas) tarInforEspera.get(i);
          filaEspera = filaEspera.concat(filaEsperaPlantilla);
          java.util.Date d = t.getTarFeccrea();
          if (d != null) {
            filaEspera = filaEspera.replaceAll("#FECHA-ESP#",getFecha(d));
          } else {
            filaEspera = filaEspera.replaceAll("#FECHA-ESP#","");
          }
          
          filaEspera = filaEspera.replaceAll("#TAR-COD-ESP#",t.getTarCod().toString());
          filaEspera = filaEspera.replaceAll("#TAR-DESCRIP#",Matcher.quoteReplacement(t.getTarDescrip().replaceAll("<","&lt;")));
          filaEspera = filaEspera.replaceAll("#INFORMATICO#",t.getTarInfCod());
        }
      } else {
        filaEspera = "<tr><td colspan=\"4\"><CENTER>Sin resultados</CENTER></td><tr>";
      }
      
      if (this.tarInforPlanificadas != null) {
        for (int i = 0; i < tarInforPlanificadas.size();i++) {
          D7Tareas t = (D7Tareas) tarInforPlanificadas.get(i);
          filaPlanificada = filaPlanificada.concat(filaPlanificadaPlantilla);
          java.util.Date d = t.getTarFeccrea();
          java.util.Date dmax = t.getTarPlanif();
          if (d != null) {
            filaPlanificada = filaPlanificada.replaceAll("#FECHA-CREA#",getFecha(d));
          } else {
            filaPlanificada = filaPlanificada.replaceAll("#FECHA-CREA#","");
          }
          
          if (dmax != null) {
            filaPlanificada = filaPlanificada.replaceAll("#FECHA-PLAN#",getFecha(dmax));
          } else {
            filaPlanificada = filaPlanificada.replaceAll("#FECHA-PLAN#","");
          }
          
          filaPlanificada = filaPlanificada.replaceAll("#TAR-COD-PLAN#",t.getTarCod().toString());
          filaPlanificada = filaPlanificada.replaceAll("#TAR-DESCRIP#",Matcher.quoteReplacement(t.getTarDescrip().replaceAll("<","&lt;")));
          filaPlanificada = filaPlanificada.replaceAll("#INFORMATICO#",t.getTarInfCod());
        }
      } else {
        filaPlanificada = "<tr><td colspan=\"5\"><CENTER>Sin resultados</CENTER></td><tr>";
      }      
      
      this.setNotUsu(true);      
      // Sent only to the technician's own address with the informe template. notUsu was set just
      // before, so Reply-To is added when a technician row is loaded.
      ConfiguraMailYFichero("[dumbo] Seccion de Atencion a USUARIOS","NotUsuInfor.html",dinf.getDatEmail(),conn); 
      
      tablaPendiente = tablaPendiente.replaceAll("#FILA-PENDIENTE#",filaPendiente);
      tablaEspera = tablaEspera.replaceAll("#FILA-ESPERA#",filaEspera);
      tablaPlanificada = tablaPlanificada.replaceAll("#FILA-PLANIFICADA#",filaPlanificada);
      // The link key is created with task 0, so it is not tied to one task, and with the informe
      // operation.
      this.plantilla = this.plantilla.replaceFirst("#PINCHE#",this.createUrlPincheAqui(conn,new Integer("0"),PAQ_INFORME_TAREA));
      this.plantilla = this.plantilla.replaceFirst("#SISTEMA#","DUMBO");
      this.plantilla = this.plantilla.replaceFirst("#TABLA-PENDIENTES#",tablaPendiente);
      this.plantilla = this.plantilla.replaceFirst("#TABLA-ESPERA#",tablaEspera);
      this.plantilla = this.plantilla.replaceFirst("#TABLA-PLANIFICADA#",tablaPlanificada);      
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotUsuInfor.gif"));     
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);
      // When Icono or Color is "N", the icon is hidden or the coloured header turns white. Only
      // the first occurrence of each style text changes, and the colour text must match the
      // template exactly. Each template checks its own colour.
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #2D81B3","background-color: #FFFFFF");
      }
       
      // Mensaje is appended to, not replaced. ConfiguraMailYFichero empties it first, so a second
      // notification built on the same instance does not carry the earlier body.
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      // The send runs on its own thread, so OkMensaje on the next line is set before the SMTP send
      // has happened.
      sendMessageThread();            
      this.setErrorMessage(OkMensaje); 
    }catch(Exception e) {
      this.setErrorMessage(ErrorMensaje);
      System.out.println ("error: "+e);  
    }

      
      
      
  }   //final  metodo Notificacion Usuario Informes
  /**
  * Mensaje notificacion alta problema.
  */
  public void NotificacionUsuarioProblema(Session conn,D7Tareas tar)
  { 
    // The passed task gets codigoTarea written into it before the fresh copy is loaded. The
    // caller's object is therefore changed, even though the rest of the method works on the
    // reloaded row.
    tar.setTarCod(this.codigoTarea);
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryTiposTareas(conn, tar);
      this.QueryAplicaciones(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      this.setNotUsu(true);
      this.ConfiguraMailYFichero("[dumbo] Notificacion de nuevo problema "+resumenTarea(tar),"NotUsuProb.html",
      		getCorreoUsuario(tar,usuario),conn); 
      // replaceFirst fills only the first copy of a placeholder, while replaceAll fills every
      // copy. A template that repeats a replaceFirst placeholder keeps the later copies as literal
      // text. Both calls read the replacement as a regex replacement string: the subject and the
      // description are quoted, so only a '$' or '\' inside a name or parameter is interpreted.
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfAsig.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #FFFF00","background-color: #FFFFFF");
      }
      
      // Only "ó" in the type description becomes an entity; other accented letters pass through as
      // they are.
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      // #USUARIO# is filled here and again in the pending-work branch. Each replaceFirst takes the
      // next copy left in the template.
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",getNombreUsuario(tar,usuario));
      
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));      
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));
      
      String reemplazado;
      if (Tareas.equals("N")){
        this.plantilla = this.plantilla.replaceFirst("#TAR-PEN#"," ");    
      }else{   
        reemplazado = this.ListaTareas.replaceAll("#USUARIO#",this.getNombreUsuario(tar,this.usuario));    
        // Counts of pending requests (P) and incidents (I) for the task's technician. They are
        // read only when the pending-work sentence is wanted.
        int numPeticiones = QueryTareasInformatico(conn,tar,"P");
        int numIncidencias = QueryTareasInformatico(conn,tar,"I");
        reemplazado = reemplazado.replaceAll("#NUM-PET#",new Integer(numPeticiones).toString());
        reemplazado = reemplazado.replaceAll("#NUM-INC#",new Integer(numIncidencias).toString());
        reemplazado = reemplazado.replaceAll("#incidenciaPLURAL#",numIncidencias == 1 ? "incidencia" : "incidencias");
        reemplazado = reemplazado.replaceAll("#peticionPLURAL#",numPeticiones == 1 ? "petici&oacute;n" : "peticiones");
        this.plantilla = this.plantilla.replaceFirst("#USUARIO#",this.getNombreUsuario(tar,this.usuario));
        this.plantilla = this.plantilla.replaceFirst("#TAR-PEN#",reemplazado);           
      }  
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();
      
      this.setErrorMessage(OkMensaje);
             
    }
    catch (Exception e) { 
      this.setErrorMessage(ErrorMensaje); 
      System.out.println ("error:: "+e);
    }
  }   //final metodo Notificacion Usuario Problema
  
  /**
  * Mensaje notificacion asignacion.
  */
  public void NotificacionUsuarioAsignacion(Session conn,D7Tareas tar)
  {      
    // As in the problem notification, the caller's task object receives codigoTarea before the
    // reload.
    tar.setTarCod(this.codigoTarea);
    
    int numPeticiones = 0;
    int numIncidencias = 0;
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryTiposTareas(conn, tar);
      this.QueryAplicaciones(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      // Stores the state-U movement in tarMovE. Nothing later in this method reads it.
      this.QueryTareasMovimientosEst(conn, tar, "U"); 
      numPeticiones = QueryTareasInformatico(conn,tar,"P");
      numIncidencias = QueryTareasInformatico(conn,tar,"I");
      
      this.setNotUsu(true);
      this.ConfiguraMailYFichero("[dumbo] Notificacion de asignacion de tarea "+resumenTarea(tar),"NotUsuAsig.html",
      		getCorreoUsuario(tar,usuario),conn);
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfAsig.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #FFFF00","background-color: #FFFFFF");
      }
      
      // #TAREA# reads "Programada" only for priority P. Any other or missing priority puts a
      // single space.
      if (tar.getTarPriCod() != null){
        if (tar.getTarPriCod().equals("P")) {
          this.plantilla = this.plantilla.replaceFirst("#TAREA#","Programada");
        } else { 
          this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
        }
      } else {
        this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
      }   
      
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",this.getNombreUsuario(tar,usuario));
      this.plantilla = this.plantilla.replaceAll("#INFORMATICO#",informatico.getDatNombre()+ " " +informatico.getDatApellidos());
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));
      
      String reemplazado;
      if (this.Tareas.equals("N")){
        this.plantilla = this.plantilla.replaceFirst("#TAR-PEN#"," ");    
      }else{   
        reemplazado = this.ListaTareas.replaceAll("#NUM-PET#",new Integer(numPeticiones).toString());
        reemplazado = reemplazado.replaceAll("#NUM-INC#",new Integer(numIncidencias).toString());
        reemplazado = reemplazado.replaceAll("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());
        reemplazado = reemplazado.replaceAll("#USUARIO#",this.getNombreUsuario(tar,usuario));
        if (numIncidencias == 1) {
          reemplazado = reemplazado.replaceAll("#incidenciaPLURAL#","incidencia");
        }else{
          reemplazado = reemplazado.replaceAll("#incidenciaPLURAL#","incidencias");
        }
        if (numPeticiones == 1) {
          reemplazado = reemplazado.replaceAll("#peticionPLURAL#","petici&oacute;n");
        }else{
          reemplazado = reemplazado.replaceAll("#peticionPLURAL#","peticiones");
        }  
        this.plantilla = this.plantilla.replaceFirst("#USUARIO#",this.getNombreUsuario(tar,usuario));
        this.plantilla = this.plantilla.replaceAll("#INFORMATICO#",informatico.getDatNombre()+ " " +informatico.getDatApellidos());
        this.plantilla = this.plantilla.replaceFirst("#TAR-PEN#",reemplazado);           
      }  
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();      
      this.setErrorMessage(OkMensaje);      
    }
    catch (Exception e) {
      this.setErrorMessage(ErrorMensaje);
      System.out.println ("error:: "+e);
    }
      
      
      
      
  }   //final  metodo Notificacion Usuario Asignacion
  
  /**
  * Mensaje notificacion a espera.
  */
  public void NotificacionUsuarioEspera(Session conn,D7Tareas tar)
  {
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn,tar);
      this.QueryTiposTareas(conn,tar);
      // The state-W movement is the move to waiting. Its date and text fill #FECHA-ESP# and
      // #TEX-ESP#, and a missing one shows "-".
      this.QueryTareasMovimientosEst(conn, tar, "W");
      this.QueryPrioridades(conn,tar);
      this.QueryDatosInformatico(conn,tar);
      this.QueryDatosUsuario(conn,tar);      
      this.setNotUsu(true);
      this.ConfiguraMailYFichero("[dumbo] Notificacion paso de tarea a espera. "+resumenTarea(tar), "NotUsuEsp.html",
      		getCorreoUsuario(tar,usuario),conn);
      
      // The link key is created after ConfiguraMailYFichero, so a failure building the message
      // stores no key.
      String urlPinche = this.createUrlPincheAqui(conn,tar.getTarCod(),PAQ_ESPERA_TAREA);

      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotUsuEsp.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
      this.plantilla = this.plantilla.replaceFirst("#PINCHE#",urlPinche);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #FF0000","background-color: #FFFFFF");
      }  
      
      if (tar.getTarPriCod() != null){
        if (tar.getTarPriCod().equals("P")) {
          this.plantilla = this.plantilla.replaceFirst("#TAREA#","Programada");
        } else { 
          this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
        }
      } else {
        this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
      }
      
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceAll("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos()); 
      // Only the first #FECHA-ESP# and #TEX-ESP# are filled. The movement text is escaped by
      // textoHtml and wrapped in PRE.
      if (this.tarMovE != null){
         java.util.Date t = tarMovE.getTmoFechaMov();
         this.plantilla = this.plantilla.replaceFirst("#FECHA-ESP#",getFecha(t));
         this.plantilla = this.plantilla.replaceFirst("#TEX-ESP#","<PRE>".concat(textoHtml(tarMovE.getTmoDescripMov())).concat("</PRE>")); 
      }
      if (this.tarMovE == null){     
         this.plantilla = this.plantilla.replaceFirst("#FECHA-ESP#","-");
         this.plantilla = this.plantilla.replaceFirst("#TEX-ESP#","-");
      }
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();            
      this.setErrorMessage(OkMensaje);
       
    }
    catch (Exception e) {
      this.setErrorMessage(ErrorMensaje);
      e.printStackTrace();
      System.out.println ("error:::"+e);
    }
      
  
  }   //final metodo Notificacion Usuario Espera 
  
  /**
  * Mensaje notificacion anulacion.
  */
  public void NotificacionUsuarioAnulacion(Session conn,D7Tareas tar)
  {
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn,tar);
      this.QueryTiposTareas(conn,tar);
      this.QueryDatosInformatico(conn,tar);
      this.QueryDatosUsuario(conn,tar);
      // The state-A movement supplies the cancellation text at #TEX-ANU#, or "-" when tarMovE is
      // null.
      this.QueryTareasMovimientosEst(conn, tar, "A");  
      this.setNotUsu(true);
      this.ConfiguraMailYFichero("[dumbo] Notificacion anulacion tarea "+resumenTarea(tar), "NotUsuAnu.html",
      		getCorreoUsuario(tar,usuario),conn);
      
      // The link key carries PAQ_ANULAR_TAREA and the task code, and is stored before the
      // placeholders are filled.
      String urlPinche = this.createUrlPincheAqui(conn,tar.getTarCod(),PAQ_ANULAR_TAREA);

      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotUsuAnu.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
       
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #832C83","background-color: #FFFFFF");
      }      
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceAll("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));
      this.plantilla = this.plantilla.replaceFirst("#PINCHE#",urlPinche);      
      
      if (this.tarMovE != null) {
        this.plantilla = this.plantilla.replaceFirst("#TEX-ANU#","<PRE>".concat(textoHtml(tarMovE.getTmoDescripMov())).concat("</PRE>"));
      }
      if (this.tarMovE == null) {
        this.plantilla = this.plantilla.replaceFirst("#TEX-ANU#","-");
      }
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();            
      this.setErrorMessage(OkMensaje);
      
    } 
    catch (Exception e) {
      this.setErrorMessage(ErrorMensaje);
      System.out.println ("error;"+e);
    }
      
      
  
  
  }   //final metodo Notificacion Usuario Anulacion
  
  /**
  * Mensaje notificacion reasignacion.
  */
  public void NotificacionUsuarioReasignacion(Session conn,D7Tareas tar)
  { 
    int numPeticiones = 0;
    int numIncidencias = 0;      
    
    // ActualizaParametros runs inside the try here, after the task is loaded. A failure reading
    // the task therefore skips the parameter refresh and is reported only as ErrorMensaje, with
    // nothing printed.
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);                   
      this.ActualizaParametros(conn);
      this.QueryTiposTareas(conn, tar);
      this.QueryAplicaciones(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);      
      // The state-I movement goes to tarMovI. Nothing in this mail reads it.
      this.QueryTareasMovimientosInf(conn, tar);      
      numPeticiones = QueryTareasInformatico(conn,tar,"P");
      numIncidencias = QueryTareasInformatico(conn,tar,"I");
      
      this.setNotUsu(true);
      this.ConfiguraMailYFichero("[dumbo] Reasignacion de tarea "+resumenTarea(tar), "NotUsuReas.html",
      		getCorreoUsuario(tar,usuario),conn);
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotUsuReas.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #00FFFF","background-color: #FFFFFF");
      }
      
      if (tar.getTarPriCod() != null){
        if (tar.getTarPriCod().equals("P")) {
          this.plantilla = this.plantilla.replaceFirst("#TAREA#","Programada");
        } else { 
          this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
        }
      } else {
        this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
      }
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));       
      // #USUARIO# here is the logged-in user's name, not the task's user, and every copy is
      // replaced.
      this.plantilla = this.plantilla.replaceAll("#USUARIO#",((DumboUser)user).getNombre()+" "+((DumboUser)user).getApellidos());
      this.plantilla = this.plantilla.replaceAll("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());      
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());            
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));      
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));
      String reemplazado;
      if (this.Tareas.equals("N")){
        this.plantilla = this.plantilla.replaceFirst("#TAR-PEN#"," ");    
      }else{   
        reemplazado = this.ListaTareas.replaceFirst("#WORDINF#",
            user.traduce("dumbo7/administracion/aplicaciones","inform&aacute;tico",this.user.getDatosMenu().idSelected()));
        reemplazado = reemplazado.replaceAll("#NUM-PET#",new Integer(numPeticiones).toString());
        reemplazado = reemplazado.replaceAll("#NUM-INC#",new Integer(numIncidencias).toString());
        reemplazado = reemplazado.replaceAll("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());
        if (numIncidencias == 1) {             
          reemplazado = reemplazado.replaceAll("#incidenciaPLURAL#","incidencia");
        }else{
          reemplazado = reemplazado.replaceAll("#incidenciaPLURAL#","incidencias");
        }
        if (numPeticiones == 1) {
          reemplazado = reemplazado.replaceAll("#peticionPLURAL#","petici&oacute;n");
        }else{
          reemplazado = reemplazado.replaceAll("#peticionPLURAL#","peticiones");
        }                
        this.plantilla = this.plantilla.replaceFirst("#TAR-PEN#",reemplazado);           
      }           
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();
      
      this.setErrorMessage(OkMensaje);
    }
    catch (Exception e) {
      this.setErrorMessage(ErrorMensaje);
    } 
  }   //final  metodo Notificacion Usuario Reasignacion
  /**
  * Mensaje notificacion reactivacion.
  */
  public void NotificacionUsuarioReactivacion(Session conn,D7Tareas tar)
  { 
    
    int numPeticiones = 0;
    int numIncidencias = 0;            
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);        
      this.ActualizaParametros(conn);
      this.QueryTiposTareas(conn, tar);
      this.QueryAplicaciones(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);    
      // The state-N movement fills every #TEX-REAC#, or "-" when tarMovE is null.
      this.QueryTareasMovimientosEst(conn, tar, "N");
      numPeticiones = QueryTareasInformatico(conn,tar,"P");
      numIncidencias = QueryTareasInformatico(conn,tar,"I");
      
      this.setNotUsu(true);
      
      this.ConfiguraMailYFichero("[dumbo] Notificacion de reactivacion de tarea en espera "+resumenTarea(tar), "NotUsuReac.html",
      		getCorreoUsuario(tar,usuario),conn);
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotUsuReac.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #FFFF00","background-color: #FFFFFF");
      }
      
      if (tar.getTarPriCod() != null){
        if (tar.getTarPriCod().equals("P")) {
          this.plantilla = this.plantilla.replaceFirst("#TAREA#","Programada");
        } else { 
          this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
        }
      } else {
        this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
      }
      if (this.tarMovE != null) {
        String t = "<PRE>"+textoHtml(tarMovE.getTmoDescripMov())+"</PRE>";
        this.plantilla = this.plantilla.replaceAll("#TEX-REAC#",t);
      }
      if (this.tarMovE == null) {
        this.plantilla = this.plantilla.replaceAll("#TEX-REAC#","-");
      }
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceAll("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));    
      
      String reemplazado;
      if (Tareas.equals("N")){
        this.plantilla = this.plantilla.replaceFirst("#TAR-PEN#"," ");    
      }else{   
        reemplazado = this.ListaTareas.replaceFirst("#WORDINF#",
            user.traduce("dumbo7/administracion/aplicaciones","inform&aacute;tico",this.user.getDatosMenu().idSelected()));
        reemplazado = reemplazado.replaceAll("#NUM-PET#",new Integer(numPeticiones).toString());
        reemplazado = reemplazado.replaceAll("#NUM-INC#",new Integer(numIncidencias).toString());
        reemplazado = reemplazado.replaceAll("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());
        if (numIncidencias == 1) {             
          reemplazado = reemplazado.replaceAll("#incidenciaPLURAL#","incidencia");
        }else{
          reemplazado = reemplazado.replaceAll("#incidenciaPLURAL#","incidencias");
        }
        if (numPeticiones == 1) {
          reemplazado = reemplazado.replaceAll("#peticionPLURAL#","petici&oacute;n");
        }else{
          reemplazado = reemplazado.replaceAll("#peticionPLURAL#","peticiones");
        }                
        this.plantilla = this.plantilla.replaceFirst("#TAR-PEN#",reemplazado);           
      }
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();
      
      this.setErrorMessage(OkMensaje);
    }
    catch (Exception e) {
      this.setErrorMessage(ErrorMensaje); 
    }      
      
  }   //final  metodo Notificacion Usuario Reactivacion
  
  /**
  * Mensaje notificacion resolucion con correos adicionales en copia.
  */
  public void NotificacionUsuarioResolucion(Session conn,D7Tareas tar, String[] copia)
  {   
	  // The extra addresses stay in copiaEspecial after this call, so they are added to every
	  // later address list on this instance, not only to this resolution mail.
	  setCopiaEspecial(copia);
	  NotificacionUsuarioResolucion(conn,tar);
  }
  
  /**
  * Mensaje notificacion resolucion.
  */
  public void NotificacionUsuarioResolucion(Session conn,D7Tareas tar)
  {      
	  
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      // The category is loaded only for this mail, for #CATEGORIA#. A failed lookup leaves the
      // previous category, or null, which makes getCatDescrip throw.
      this.QueryCategoria(conn, tar);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      // The state-F movement provides the resolution text at #TEX-RESOL#.
      this.QueryTareasMovimientosEst(conn, tar, "F");           
      this.setNotUsu(true);      
      this.ConfiguraMailYFichero("[dumbo] Resolucion de tarea "+resumenTarea(tar), "NotUsuReso.html",
    		  getCorreoUsuario(tar,usuario),conn); 
      
      // For applications with assignment type R and responsible-mail flag "S", the highest-ranked
      // current responsible technician is added in CC.
      if (Apli.getAplTipoAsig().equals("R") &&
          Apli.getAplCorreoResp() != null && Apli.getAplCorreoResp().equals("S")) 
      {
        Iterator it = Apli.getInformaticos().iterator();
        D7AplicacionesInformaticos ain = null;
        D7AplicacionesInformaticos responsable = null;
        int i = 0;
        while (it.hasNext()) {
          ain = (D7AplicacionesInformaticos) it.next();
          if (ain.getAinResponsable().equals(D7AplicacionesInformaticos.RESPONSABLE) &&
              ain.getInformatico().getInfEstado().equals("V")) {
            // The first qualifying entry seeds responsable. After that, a lower prioridad number
            // replaces it. With priorities 3, 1, 2 the entry with 1 wins, and a tie keeps the
            // earlier entry.
            if (i == 0) {
              responsable = ain;
              i++;
            }
            if (ain.getAinPrioridad().intValue() < responsable.getAinPrioridad().intValue()) {
              responsable = ain;
            }
          }
        }
        // Not copied when the responsible technician is already the task's user or technician. The
        // address comes from D7Conversor.convierteIdentificador.
        if (responsable != null && !responsable.getAinInfCod().equals(tar.getTarUsuCod()) && !responsable.getAinInfCod().equals(tar.getTarInfCod())) {
          mensajeCorreo.addRecipient(Message.RecipientType.CC, 
              new InternetAddress(D7Conversor.convierteIdentificador(conn, responsable.getAinInfCod())));
        }
      }
      
      // The link key is stored only after the message and the CC are set up, so earlier failures
      // leave no key behind.
      String urlPinche = this.createUrlPincheAqui(conn,tar.getTarCod(),PAQ_RESOLUCION_TAREA);
      this.plantilla = this.plantilla.replaceFirst("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotUsuReso.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #00FF00","background-color: #FFFFFF");
      }      
             
      if (tar.getTarPriCod() != null){
        if (tar.getTarPriCod().equals("P")) {
          this.plantilla = this.plantilla.replaceFirst("#TAREA#","Programada");
        } else { 
          this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
        }
      } else {
        this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
      }
      
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));       
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));
      this.plantilla = this.plantilla.replaceFirst("#CATEGORIA#",categorias.getCatDescrip());
      this.plantilla = this.plantilla.replaceFirst("#PINCHE#",urlPinche);      
      
      if (tarMovE != null) {
        String t = "<PRE>"+textoHtml(tarMovE.getTmoDescripMov())+"</PRE>";
        this.plantilla = this.plantilla.replaceFirst("#TEX-RESOL#",t);
      }
      if (tarMovE == null) {
        this.plantilla = this.plantilla.replaceFirst("#TEX-RESOL#","-");
      }
      
      if (tar.getTarHorasRes() != null) {
        // Hours are split into whole hours and minutes. 1.75 gives h = 1 and f = 0.75*60*100 =
        // 4500, and round(4500/100) = 45, so the text is "1 h y 45 m.". With no hours the text is
        // "-".
        float horas = tar.getTarHorasRes().floatValue();
        int h = (int) Math.floor(tar.getTarHorasRes().floatValue());
        double f = (horas - Math.floor(horas))*60*100;
        this.plantilla = this.plantilla.replaceFirst("#HORAS#",h+ " h y " +Math.round(f/100)+" m.");
      }
      if (tar.getTarHorasRes() == null) {
        this.plantilla = this.plantilla.replaceFirst("#HORAS#","-");
      }
      String txtCst ="";
      // Only when PAR_IND_COSTE is "S": an economic cost printing as 120 and a material cost
      // printing as 30 give "Teniendo un coste estimado de 120 Euros. Y un coste en materiales de
      // 30 Euros.". Otherwise #COSTE# becomes empty text.
      if (this.Coste != null && this.Coste.equals("S")) {
        txtCst = "Teniendo un coste estimado de #COSTE# Euros.";
        if (tar.getTarCosteEco() != null) {
          txtCst = txtCst.replaceFirst("#COSTE#",tar.getTarCosteEco().toString());
        }
        if (tar.getTarCosteEco() == null) {
          txtCst = txtCst.replaceFirst("#COSTE#","-");
        }
        if (tar.getTarCosteMat() != null) {
          txtCst =  txtCst+" Y un coste en materiales de "+tar.getTarCosteMat().toString()+" Euros.";
        }
      } 
      this.plantilla = this.plantilla.replaceFirst("#COSTE#",txtCst);
      
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";     
      
      // Lists the attachment files for this task or its parent through accept, which needs
      // findTarea and padreTarea set just before. From here on, accept no longer selects .html
      // names on this instance.
      File dir = new File(this.rutaAnexos);                
      this.findTarea = tar.getTarCod()+"";
      this.padreTarea = tar.getTarPadreTarCod()+"";
      File lista[] = dir.listFiles(this);
      if (lista != null && lista.length > 0) {
    	String tarCode = tar.getTarCod()+"";
        // Walks the files in listFiles order, keeping lastMod as the index of the newest seen. A
        // file at least as new as lista[lastMod] is renamed to its public name and becomes
        // lastMod, and an older one is deleted.
        int lastMod = 0;
        for (int k = 0; k < lista.length; k++) {
          if (lista[k].lastModified() >= lista[lastMod].lastModified()) {
            if (lastMod != 0) {
              //Borramos el anterior porque ya quedó superado
              lista[lastMod].delete();
            }
            lastMod = k;
            // tarCode becomes the text between the first and last UPLOAD_SEPARATOR of the file
            // name, and realName the text after the last one.
            tarCode = lista[k].getName().substring(lista[k].getName().indexOf(GestorGenerico.UPLOAD_SEPARATOR)+1,lista[k].getName().lastIndexOf(GestorGenerico.UPLOAD_SEPARATOR));
            String realName = lista[k].getName().substring(lista[k].getName().lastIndexOf(GestorGenerico.UPLOAD_SEPARATOR)+1);
            
            // The FINALIZADO upload prefix in the path is switched to the PUBLICO one. If that
            // name is taken, "Copia 1 de " is put before the real name, and the number then rises,
            // "Copia 2 de", "Copia 3 de", until a free name is found.
            String newName = lista[k].getAbsolutePath().replaceFirst(AnexoTarea.FINALIZADO+GestorGenerico.UPLOAD_PREFIX,AnexoTarea.PUBLICO+GestorGenerico.UPLOAD_PREFIX);
            File fnm = new File(newName);
            int copia = 1;
            while (fnm.exists()) {
              if (copia > 1) {
                newName = newName.replaceFirst("Copia "+(copia-1)+" de","Copia "+copia+" de");
              } else {
                newName = newName.replaceFirst(Pattern.quote(realName),Matcher.quoteReplacement("Copia "+copia+" de "+realName));
              }
              fnm = new File(newName);
              copia++;
            }
            lista[k].renameTo(fnm);
          } else {
            lista[k].delete();
          }
        }
              
         // The zip name comes from tarCode of the last renamed file, or from the task code when
         // only the first file was kept. It is attached only if it exists and is no larger than
         // MAXIMO_POR_CORREO.
         this.anxFile = new File(this.rutaAnexos+GestorGenerico.getPrefijoZip(tarCode)+"Anexo.zip");
         if (this.anxFile.exists() && this.anxFile.length() <= MAXIMO_POR_CORREO) {
        	 // Multipart body: the HTML is the first part and the zip the second, named after the
        	 // zip file.
        	 Multipart multipart = new MimeMultipart();
        	 BodyPart messageBodyPart = new MimeBodyPart();
        	 messageBodyPart.setContent(this.Mensaje, "text/html;charset=iso-8859-1");
        	 multipart.addBodyPart(messageBodyPart);
        	 //Creando cuerpo mensaje
        	 messageBodyPart = new MimeBodyPart();
        	 //Adjuntando el fichero
        	 DataSource source = new FileDataSource(this.anxFile);
        	 messageBodyPart.setDataHandler(new DataHandler(source));
        	 messageBodyPart.setFileName(this.anxFile.getName());
        	 multipart.addBodyPart(messageBodyPart);
        	 //Union mensaje
        	 mensajeCorreo.setContent(multipart);
         } else {
        	 mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1"); 
         }
      } else {
    	  mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      }
                 
      sendMessageThread();
      this.setErrorMessage(OkMensaje);
    }
    catch (Exception e) {      
      this.setErrorMessage(ErrorMensaje);
      e.printStackTrace();
    }
  }   //final  metodo Notificacion Usuario Resolucion
  
  /**
  * Mensaje notificacion resolucion telefónica.
  */
  public void NotificacionUsuarioResolucionTelefonica(Session conn,D7Tareas tar)
  {   
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      this.QueryTareasMovimientosEst(conn, tar, "F");        
      this.setNotUsu(true);
      
      // Uses the same F movement as the full resolution, but adds no category, cost, hours, link,
      // CC or attachment.
      this.ConfiguraMailYFichero("[dumbo] Resolucion dumbo telefonico "+resumenTarea(tar), "NotUsuResoTlf.html",
      		getCorreoUsuario(tar,usuario),conn);
      
      this.plantilla = this.plantilla.replaceFirst("#INFORMATICO#",informatico.getDatNombre()+" "+informatico.getDatApellidos());
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotUsuResoTlf.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #00FF00","background-color: #FFFFFF");
      }      
             
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));       
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));      
      
      if (tarMovE != null) {
        String t = "<PRE>"+textoHtml(tarMovE.getTmoDescripMov())+"</PRE>";
        this.plantilla = this.plantilla.replaceFirst("#TEX-RESOL#",t);
      }
      if (tarMovE == null) {
        this.plantilla = this.plantilla.replaceFirst("#TEX-RESOL#","-");
      }
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";      
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();
      this.setErrorMessage(OkMensaje);
      
    }
    catch (Exception e) {    
         
      this.setErrorMessage(ErrorMensaje);
      e.printStackTrace();
    }
  }   //final  metodo Notificacion Usuario Resolucion Telefónica
  
  
  
  /**
  * Mensaje notificacion planificacion.
  */
  public void NotificacionUsuarioPlanificacion(Session conn,D7Tareas tar)
  { 
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
            
      this.setNotUsu(true);
      this.ConfiguraMailYFichero("[dumbo] Notificacion de planificacion de tarea "+resumenTarea(tar), "NotUsuPlanif.html",
      		getCorreoUsuario(tar,usuario),conn);
      
      String urlPinche = this.createUrlPincheAqui(conn,tar.getTarCod(),PAQ_PLANIFICAR_TAREA);
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotUsuPlanif.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #FF00FF","background-color: #FFFFFF");
      }      
             
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));       
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));
      this.plantilla = this.plantilla.replaceFirst("#PINCHE#",urlPinche);      
      
      
      
      // #FECHA-PLANIF# gets the planning date in dd/MM/yyyy or the text "Sin Planificar".
      java.util.Date t = tar.getTarPlanif();
      if (t != null) {
        this.plantilla = this.plantilla.replaceFirst("#FECHA-PLANIF#",getFecha(t));
      } else {
        this.plantilla = this.plantilla.replaceFirst("#FECHA-PLANIF#","Sin Planificar");
      }
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";      
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();
      this.setErrorMessage(OkMensaje);
      
    }
    catch (Exception e) {    
         
      this.setErrorMessage(ErrorMensaje);
      e.printStackTrace();
    }
  }   //final  metodo Notificacion Usuario Planificacion
  
  
  /**
  * Mensaje notificacion rechazo por parte del informatico.
  */
  public void NotificacionInformaticoRechazo(Session conn,D7Tareas tar)
  {   
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      // Both F and X movements are kept through the return values, because tarMovE holds only the
      // second one after these two calls.
      D7TareasMovimientos finalizada = this.QueryTareasMovimientosEst(conn, tar, "F");    
      D7TareasMovimientos rechazada = this.QueryTareasMovimientosEst(conn, tar, "X");   
      // Technician mails do not set notUsu, so they are built without the Reply-To of the user
      // mails.
      this.ConfiguraMailYFichero("[dumbo] Rechazo de tarea "+resumenTarea(tar), "NotInfRech.html",
      		informatico.getDatEmail(),conn); 
      
      this.plantilla = this.plantilla.replaceAll("#IMAGEN#",DirImagenes.concat("NotInfRech.gif"));
      this.plantilla = this.plantilla.replaceAll("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #832C83","background-color: #FFFFFF");
      }      
             
      if (tar.getTarPriCod() != null){
        if (tar.getTarPriCod().equals("P")) {
          this.plantilla = this.plantilla.replaceFirst("#TAREA#","Programada");
        } else { 
          this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
        }
      } else {
        this.plantilla = this.plantilla.replaceFirst("#TAREA#"," ");
      }
      
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));       
      this.plantilla = this.plantilla.replaceAll("#USUARIO#",getNombreUsuario(tar,usuario)); 
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));
      
      if (finalizada != null) {
        this.plantilla = this.plantilla.replaceFirst("#TEX-RESOL#","<PRE>".concat(textoHtml(finalizada.getTmoDescripMov())).concat("</PRE>"));
      } else {
        this.plantilla = this.plantilla.replaceFirst("#TEX-RESOL#","-");
      }
      if (rechazada != null) {        
        this.plantilla = this.plantilla.replaceFirst("#TEX-RECH#","<PRE>".concat(textoHtml(rechazada.getTmoDescripMov())).concat("</PRE>"));
      } else {
        this.plantilla = this.plantilla.replaceFirst("#TEX-RECH#","-");        
      }      
      // #FECHA-PLANIF# is left in the text when the task has no planning date.
      java.util.Date dmax = tar.getTarPlanif();
      if (dmax != null) {
        this.plantilla = this.plantilla.replaceAll("#FECHA-PLANIF#",getFecha(dmax));
      }
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();      
      this.setErrorMessage(OkMensaje);
    }
    catch (Exception e) {
      this.setErrorMessage(ErrorMensaje);
    }       
  }   //final  metodo Notificacion Informatico Rechazo
  
  /**
  * Mensaje notificacion rechazo de una petición planificada por parte del informatico.
  */
  public void NotificacionInformaticoRechazoPlanificada(Session conn,D7Tareas tar)
  {   
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      // Only the X movement is needed, for #TEX-RECH-PLANIF#, or "-" when the lookup returned
      // null.
      D7TareasMovimientos rechazada = this.QueryTareasMovimientosEst(conn, tar, "X");   
      this.ConfiguraMailYFichero("[dumbo] Rechazo de tarea planificada "+resumenTarea(tar), "NotInfRechPlanif.html",
      		informatico.getDatEmail(),conn); 
      
      this.plantilla = this.plantilla.replaceAll("#IMAGEN#",DirImagenes.concat("NotInfRechPlanif.gif"));
      this.plantilla = this.plantilla.replaceAll("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #832C83","background-color: #FFFFFF");
      }            
             
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));       
      this.plantilla = this.plantilla.replaceAll("#USUARIO#",getNombreUsuario(tar,usuario)); 
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));      
      
      if (rechazada != null) {        
        this.plantilla = this.plantilla.replaceFirst("#TEX-RECH-PLANIF#","<PRE>".concat(textoHtml(rechazada.getTmoDescripMov())).concat("</PRE>"));
      } else {
        this.plantilla = this.plantilla.replaceFirst("#TEX-RECH-PLANIF#","-");        
      }      
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();      
      this.setErrorMessage(OkMensaje);
    }
    catch (Exception e) {
      this.setErrorMessage(ErrorMensaje);
    }       
  }   //final  metodo Notificacion Informatico Rechazo planificacion
  
  /**
  * Mensaje notificacion anulacion.
  */
  public void NotificacionInformaticoAnulacion(Session conn,D7Tareas tar)
  {   
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      this.QueryTareasMovimientosEst(conn, tar, "A"); 
            
      this.ConfiguraMailYFichero("[dumbo] Anulacion de tarea "+resumenTarea(tar), "NotInfAnu.html",
      		informatico.getDatEmail(),conn);
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfAnu.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #832C83","background-color: #FFFFFF");
      }             
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",getNombreUsuario(tar,usuario));
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));
      
      if (this.tarMovE != null) {
        this.plantilla = this.plantilla.replaceFirst("#TEX-ANU#","<PRE>".concat(textoHtml(tarMovE.getTmoDescripMov())).concat("</PRE>"));
      }
      if (this.tarMovE == null) {
        this.plantilla = this.plantilla.replaceFirst("#TEX-ANU#","-");
      }
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();      
      this.setErrorMessage(OkMensaje);
      
    }
    catch (Exception e) {    
         
      this.setErrorMessage(ErrorMensaje);
    }       
  }   //final  metodo Notificacion Informatico Anulacion
  
  /**
  * Mensaje notificacion asignacion.
  */
  public void NotificacionInformaticoAsignacion(Session conn,D7Tareas tar)
  {   
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      this.QueryTareasMovimientosEst(conn, tar, "U"); 
            
      this.ConfiguraMailYFichero("[dumbo] Asignacion tarea "+resumenTarea(tar), "NotInfAsig.html",
      		informatico.getDatEmail(),conn);      
      
     
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfAsig.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceAll("#DIR-PIE#",Pie1);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")){
        this.plantilla = this.plantilla.replaceFirst("background-color: #FFFF00","background-color: #FFFFFF");
      }                  
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",getNombreUsuario(tar,usuario));
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));      
      this.plantilla = this.plantilla.replaceFirst("#TECNICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());    
      this.plantilla = this.plantilla.replaceFirst("#EXT#",textoHtml(tar.getTarTelefono()));     
      this.plantilla = this.plantilla.replaceFirst("#UBICACION#",textoHtml(tar.getTarUbicacion()));
      this.plantilla = this.plantilla.replaceFirst("#REC#",Msj);
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      // The zip name is the task prefix plus ".zip", not the "Anexo.zip" of the change and
      // resolution mails. It is attached when it exists and fits MAXIMO_POR_CORREO.
      this.anxFile = new File(this.rutaAnexos+GestorGenerico.getPrefijoZip(tar.getTarCod()+"")+".zip");
      if (this.anxFile.exists() && this.anxFile.length() <= MAXIMO_POR_CORREO) {
    	 Multipart multipart = new MimeMultipart();
    	 //Cuerpo del Mensaje
    	 BodyPart messageBodyPart = new MimeBodyPart();
    	 messageBodyPart.setContent(Mensaje, "text/html;charset=iso-8859-1");
    	 multipart.addBodyPart(messageBodyPart);
    	 //Creando cuerpo mensaje
    	 messageBodyPart = new MimeBodyPart();
    	 //Adjuntando el fichero
    	 DataSource source = new FileDataSource(this.anxFile);
    	 messageBodyPart.setDataHandler(new DataHandler(source));
    	 messageBodyPart.setFileName(this.anxFile.getName());
    	 multipart.addBodyPart(messageBodyPart);
    	 //Union mensaje
    	 mensajeCorreo.setContent(multipart);
      } else {
    	  mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      }
             
      sendMessageThread();      
      this.setErrorMessage(OkMensaje);
     
    }
    catch (Exception e) {    
       
      this.setErrorMessage(ErrorMensaje);
    }       
  }   //final  metodo Notificacion Informatico Asignacion 
  
  /**
  * Mensaje notificacion asignacion a cola de aplicación.
  */
  public void NotificacionInformaticoAsignacionCola(Session conn,D7Tareas tar)
  {   
    
    this.ActualizaParametros(conn);
    try { 
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      // Leaves without any mail or status text only when the application is queue-assigned (C) and
      // its technician mail flag is set to something other than "S". A null flag still sends.
      if (Apli.getAplTipoAsig().equals("C") &&
          Apli.getAplCorreoInf() != null && !Apli.getAplCorreoInf().equals("S")) {
    	  return;
      }
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);      
      this.QueryDatosInformaticosAplicacion(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      this.QueryTareasMovimientosEst(conn, tar, "U");
      // One slot per technician, left null when the address is null or empty. The loop below keeps
      // only filled slots, and with none left the method returns without sending.
      String[] destinatarios = new String[datosPersonalesInformatico.size()];
      for (int i = 0; i < datosPersonalesInformatico.size(); i++) {
    	  String mail = ((D7DatosTrabajador) datosPersonalesInformatico.get(i)).getDatEmail();
    	  if (mail != null && !mail.equals("")) {
    		  destinatarios[i] = mail;
    	  }
      }
      // Technicians without an email are left out; with none left there is no one to notify.
      List<String> conCorreo = new java.util.ArrayList<String>();
      for (int i = 0; i < destinatarios.length; i++) {
        if (destinatarios[i] != null) conCorreo.add(destinatarios[i]);
      }
      if (conCorreo.isEmpty()) {
        return;
      }
      destinatarios = conCorreo.toArray(new String[conCorreo.size()]);
      this.ConfiguraMailYFichero("[dumbo] Asignacion a cola de aplicacion de tarea "+resumenTarea(tar), "NotInfAsigCola.html",
    		  destinatarios,conn); 
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfAsigCola.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #FFFF00","background-color: #FFFFFF");
      }
      
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));      
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",getNombreUsuario(tar,usuario));            
      this.plantilla = this.plantilla.replaceAll("#APLICACION#",Apli.getAplDescrip());            
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));     
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.anxFile = new File(this.rutaAnexos+GestorGenerico.getPrefijoZip(tar.getTarCod()+"")+".zip");
      if (this.anxFile.exists() && this.anxFile.length() <= MAXIMO_POR_CORREO) {
    	 Multipart multipart = new MimeMultipart();
    	 //Cuerpo del Mensaje
    	 BodyPart messageBodyPart = new MimeBodyPart();
    	 messageBodyPart.setContent(Mensaje, "text/html;charset=iso-8859-1");
    	 multipart.addBodyPart(messageBodyPart);
    	 //Creando cuerpo mensaje
    	 messageBodyPart = new MimeBodyPart();
    	 //Adjuntando el fichero
    	 DataSource source = new FileDataSource(this.anxFile);
    	 messageBodyPart.setDataHandler(new DataHandler(source));
    	 messageBodyPart.setFileName(this.anxFile.getName());
    	 multipart.addBodyPart(messageBodyPart);
    	 //Union mensaje
    	 mensajeCorreo.setContent(multipart);
      } else {
    	  mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      }
           
      sendMessageThread();      
      this.setErrorMessage(OkMensaje);
     
    }
    catch (Exception e) {    
       
      this.setErrorMessage(ErrorMensaje);
    }
      
      
  
  }   //final  metodo Notificacion Informatico Asignacion a Cola
  
  
  /**
  * Mensaje notificacion cambio.
  */
  public void NotificacionInformaticoCambio(Session conn,D7Tareas tar)
  {  
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      // oreja is "usuario" when the task's technician is the one acting and "oreja" otherwise. In
      // the second case QueryDatosOreja replaces usuario with the acting user, so #USUARIO# names
      // that person.
      String oreja = "usuario";
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      this.QueryTareasMovimientosUsu(conn, tar);      
      if (!user.getIdentificador().equals(tar.getTarInfCod())) {
        this.QueryDatosOreja(conn,user.getIdentificador(),"usu");    
        oreja = "oreja";
      }
            
      this.ConfiguraMailYFichero("[dumbo] Cambio en la tarea "+resumenTarea(tar), "NotInfCamb.html",
      		informatico.getDatEmail(),conn); 
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfCamb.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")){
        this.plantilla = this.plantilla.replaceFirst("background-color: #FFCC66","background-color: #FFFFFF");
      }
            
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",getNombreUsuario(tar,usuario));
      this.plantilla = this.plantilla.replaceFirst("#USU-OREJA#",oreja);
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());      
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto()))); 
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));     
      
          
      this.plantilla = this.plantilla.replaceAll("#TEX-URG#","Texto/Urgencia");
      
      this.Mensaje = this.Mensaje.concat(plantilla);     
      plantilla = "";          
      // The Anexo zip is considered only after setNameAnexo gave a name, and it is attached when
      // it exists and fits MAXIMO_POR_CORREO.
      if (this.nameAnexo != null) {        
        this.anxFile = new File(this.rutaAnexos+GestorGenerico.getPrefijoZip(tar.getTarCod()+"")+"Anexo.zip");
        if (this.anxFile.exists() && this.anxFile.length() <= MAXIMO_POR_CORREO) {
        	Multipart multipart = new MimeMultipart();
        	BodyPart messageBodyPart = new MimeBodyPart();
        	messageBodyPart.setContent(this.Mensaje, "text/html;charset=iso-8859-1");
        	multipart.addBodyPart(messageBodyPart);
        	//Creando cuerpo mensaje
        	messageBodyPart = new MimeBodyPart();
        	//Adjuntando el fichero
        	DataSource source = new FileDataSource(this.anxFile);
        	messageBodyPart.setDataHandler(new DataHandler(source));
        	messageBodyPart.setFileName(this.anxFile.getName());
        	multipart.addBodyPart(messageBodyPart);
        	//Union mensaje
        	mensajeCorreo.setContent(multipart);
        } else {
        	mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
        }
      } else {
    	  mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      } 
      sendMessageThread();
      this.setErrorMessage(OkMensaje);
      
    }
    catch (Exception e) {    
          
      this.setErrorMessage(ErrorMensaje);
    }
    // Mensaje is also cleared here after the send.
    this.Mensaje = "";          
    
  }   //final  metodo Notificacion Informatico Cambio
  
  
  /**
  * Mensaje notificacion cambio.
  */
  public void NotificacionUsuarioCambio(Session conn,D7Tareas tar)
  {   
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);      
      this.QueryTareasMovimientosUsu(conn, tar);      
      // When someone other than the task's technician acts, informatico is replaced by the acting
      // user's row. #INFORMATICO# and the Reply-To then name that person.
      if (!user.getIdentificador().equals(tar.getTarInfCod())) {
        this.QueryDatosOreja(conn,user.getIdentificador(),"inf");      
      }
      
      this.setNotUsu(true);
      this.ConfiguraMailYFichero("[dumbo] Cambio en la tarea "+resumenTarea(tar), "NotUsuCamb.html",
      		getCorreoUsuario(tar,usuario),conn);
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfCamb.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")){
        this.plantilla = this.plantilla.replaceFirst("background-color: #FFCC66","background-color: #FFFFFF");
      }
            
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",this.getNombreUsuario(tar,usuario));
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());      
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto()))); 
      this.plantilla = this.plantilla.replaceAll("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));     
      // #TEXTO_SEG# gets the follow-up text with "<" escaped in PRE, or a fixed sentence when the
      // task has none.
      if (tar.getTarDescripSegui() != null) {
        this.plantilla = this.plantilla.replaceFirst("#TEXTO_SEG#","<PRE>".concat(tar.getTarDescripSegui().replaceAll("<","&lt;")).concat("</PRE>"));
      } else {
        this.plantilla = this.plantilla.replaceFirst("#TEXTO_SEG#","No hay texto de seguimiento.");
      }    
      
      this.plantilla = this.plantilla.replaceAll("#TEX-URG#","Texto/Urgencia");
      
      this.Mensaje = this.Mensaje.concat(plantilla);        
      plantilla = "";          
      if (this.nameAnexo != null) {        
        this.anxFile = new File(this.rutaAnexos+GestorGenerico.getPrefijoZip(tar.getTarCod()+"")+"Anexo.zip");
        if (this.anxFile.exists() && this.anxFile.length() <= MAXIMO_POR_CORREO) {
        	Multipart multipart = new MimeMultipart();
        	BodyPart messageBodyPart = new MimeBodyPart();
        	messageBodyPart.setContent(this.Mensaje,"text/html;charset=iso-8859-1");
        	multipart.addBodyPart(messageBodyPart);
        	//Creando cuerpo mensaje
        	messageBodyPart = new MimeBodyPart();
        	//Adjuntando el fichero
        	DataSource source = new FileDataSource(this.anxFile);
        	messageBodyPart.setDataHandler(new DataHandler(source));
        	messageBodyPart.setFileName(this.anxFile.getName());
        	multipart.addBodyPart(messageBodyPart);
        	//Union mensaje
        	mensajeCorreo.setContent(multipart);
        } else { 
        	mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
        }
      } else {
    	  mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      }
      sendMessageThread();
      this.setErrorMessage(OkMensaje);
      
    }
    catch (Exception e) {    
      
      this.setErrorMessage(ErrorMensaje);
    }
    this.Mensaje = "";          
    
  }   //final  metodo Notificacion Usuario Cambio
  
  /**
  * Mensaje de cambio de una tarea en cola cuando ha sido asignada a uno mismo.
  */
  public void NotificacionUsuarioDevolverCola(Session conn,D7Tareas tar)
  {   
    // Works on the passed task as given, without reloading by codigoTarea. It loads no technician
    // before the message, so the Reply-To uses the informatico left by an earlier call on this
    // instance.
    this.ActualizaParametros(conn);
    try {
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosUsuario(conn, tar);      
      this.QueryTareasMovimientosUsu(conn, tar);      
      
      this.setNotUsu(true);
      this.ConfiguraMailYFichero("[dumbo] Tarea sin asignar "+resumenTarea(tar), "NotUsuCamb.html",
      		getCorreoUsuario(tar,usuario),conn);
      
      // QueryDatosUser runs after the message is built, so the acting user fills #INFORMATICO# in
      // the body but not the Reply-To.
      this.QueryDatosUser(conn, tar);
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfCamb.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")){
        this.plantilla = this.plantilla.replaceFirst("background-color: #FFCC66","background-color: #FFFFFF");
      }
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#", "Aplicación por determinar.");      
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceAll("#INFORMATICO#",informatico.getDatNombre() + " " + informatico.getDatApellidos());
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",getNombreUsuario(tar,usuario));
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto()))); 
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));     
      this.plantilla = this.plantilla.replaceFirst("#TEXTO_SEG#", "Tarea sin asignar, bien por falta de información o bien porque hubo un error en la asignación incial.");
      
      this.plantilla = this.plantilla.replaceAll("#TEX-URG#","Texto/Urgencia");
      
      this.Mensaje = this.Mensaje.concat(plantilla);        
      plantilla = "";          
      if (this.nameAnexo != null) {        
        this.anxFile = new File(this.rutaAnexos+GestorGenerico.getPrefijoZip(tar.getTarCod()+"")+"Anexo.zip");
        if (this.anxFile.exists() && this.anxFile.length() <= MAXIMO_POR_CORREO) {
        	Multipart multipart = new MimeMultipart();
        	BodyPart messageBodyPart = new MimeBodyPart();
        	messageBodyPart.setContent(this.Mensaje,"text/html;charset=iso-8859-1");
        	multipart.addBodyPart(messageBodyPart);
        	//Creando cuerpo mensaje
        	messageBodyPart = new MimeBodyPart();
        	//Adjuntando el fichero
        	DataSource source = new FileDataSource(this.anxFile);
        	messageBodyPart.setDataHandler(new DataHandler(source));
        	messageBodyPart.setFileName(this.anxFile.getName());
        	multipart.addBodyPart(messageBodyPart);
        	//Union mensaje
        	mensajeCorreo.setContent(multipart);
        } else { 
        	mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
        }
      } else {
    	  mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      }
      sendMessageThread();
      this.setErrorMessage(OkMensaje);
      
    }
    catch (Exception e) {    
             
      this.setErrorMessage(ErrorMensaje);
    }
    this.Mensaje = "";          
    
  }   //final  metodo Notificacion Usuario Devolver Cola
  
    /**
  * Mensaje notificacion Reasigna.
  */
  public void NotificacionInformaticoReasignacion(Session conn,D7Tareas tar)
  {  
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      // The state-R movement gives the reassignment text at #TEX-REAS#, or "-".
      this.QueryTareasMovimientosEst(conn, tar, "R"); 
            
      this.ConfiguraMailYFichero("[dumbo] Reasignacion de tarea "+resumenTarea(tar), "NotInfReas.html",
      		informatico.getDatEmail(),conn);
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfReas.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #00FFFF","background-color: #FFFFFF");
      }      
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",getNombreUsuario(tar,usuario));
      // #INFORMATICO# in this mail is the logged-in user's name, replaced everywhere.
      this.plantilla = this.plantilla.replaceAll("#INFORMATICO#",((DumboUser)user).getNombre() + " " + ((DumboUser)user).getApellidos());
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));
      
      if (tarMovE != null) {
        this.plantilla = this.plantilla.replaceFirst("#TEX-REAS#","<PRE>".concat(textoHtml(tarMovE.getTmoDescripMov())).concat("</PRE>"));
      }
      if (tarMovE  == null){
        this.plantilla = this.plantilla.replaceFirst("#TEX-REAS#","-");
      }
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();      
      this.setErrorMessage(OkMensaje);
    }
    catch (Exception e) {    
         
      this.setErrorMessage(ErrorMensaje);
    }       
  }   //final  metodo Notificacion Informatico Reasignacion
  
  
    /**
  * Mensaje notificacion reactivacion.
  */
  public void NotificacionInformaticoReactivacion(Session conn,D7Tareas tar)
  {  
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      // The state-N movement fills every #TEX-REAC#, or "-" when tarMovE is null.
      this.QueryTareasMovimientosEst(conn, tar, "N"); 
            
      this.ConfiguraMailYFichero("[dumbo] Reactivacion de tarea en espera "+resumenTarea(tar), "NotInfReac.html",
      		informatico.getDatEmail(),conn);
      
      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfReac.gif"));     
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #FFFF00","background-color: #FFFFFF");
      }
      if (this.tarMovE != null){
         String t = "<PRE>"+textoHtml(tarMovE.getTmoDescripMov())+"</PRE>";
         this.plantilla = this.plantilla.replaceAll("#TEX-REAC#",t);         
      }
      if (this.tarMovE == null){     
        this.plantilla = this.plantilla.replaceAll("#TEX-REAC#","-");
      }       
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",getNombreUsuario(tar,usuario));
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));    
      
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();      
      this.setErrorMessage(OkMensaje);
    }
    catch (Exception e) {    
         
      this.setErrorMessage(ErrorMensaje);
    }       
  }   //final  metodo Notificacion Informatico Reactivacion
  
  /**
  * Mensaje notificacion rechazo de paso a espera.
  */
  public void NotificacionInformaticoRechazoPasoEspera(Session conn,D7Tareas tar)
  {  
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      // K goes to tarMovE and W to tarMovEE, so the rejection text and the waiting request text
      // can both be shown.
      this.QueryTareasMovimientosEst(conn, tar, "K"); 
      this.QueryTareasMovimientosEst2(conn, tar, "W");    
      
      this.ConfiguraMailYFichero("[dumbo] Rechazo de paso a espera tarea "+resumenTarea(tar), "NotInfRechPasoEspera.html",
      		informatico.getDatEmail(),conn);
      
      this.plantilla = this.plantilla.replaceAll("#IMAGEN#",DirImagenes.concat("NotInfRechPasoEspera.gif"));
      this.plantilla = this.plantilla.replaceAll("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #CCCCCC","background-color: #FFFFFF");
      }
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",getNombreUsuario(tar,usuario));
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));     
      
      if (tarMovE != null){
         String r = "<PRE>"+textoHtml(tarMovE.getTmoDescripMov())+"</PRE>";
         this.plantilla = this.plantilla.replaceAll("#TEX-RECH-PASOESPERA#",r);         
      }
      if (tarMovEE != null){
         String p = "<PRE>"+textoHtml(tarMovEE.getTmoDescripMov())+"</PRE>";
         this.plantilla = this.plantilla.replaceAll("#TEX-PASOESPERA#",p);         
      }
      if (tarMovE == null){     
        this.plantilla = this.plantilla.replaceAll("#TEX-RECH-PASOESPERA#","-");
      }
      if (tarMovEE == null){
        this.plantilla = this.plantilla.replaceAll("#TEX-PASOESPERA#","-");
      }
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";      
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();      
      this.setErrorMessage(OkMensaje);
    }
    catch (Exception e) {    
         
      this.setErrorMessage(ErrorMensaje);
    }       
  }   //final  metodo Notificacion Rechazo de paso a espera
  
  /**
  * Mensaje notificacion reactivacion de tarea anulada.
  */
  public void NotificacionInformaticoReactivacionAnulada(Session conn,D7Tareas tar)
  {   
    
    this.ActualizaParametros(conn);
    try {
      Query q = conn.createQuery(getQuery("TareasAux"));
      q = q.setString("sist",user.getDatosMenu().idSelected());
      q = q.setString("cod",this.codigoTarea.toString());
      tar = (D7Tareas)q.list().get(0);
      this.QueryAplicaciones(conn, tar);
      this.QueryTiposTareas(conn, tar);
      this.QueryPrioridades(conn, tar);
      this.QueryDatosInformatico(conn, tar);
      this.QueryDatosUsuario(conn, tar);
      // T goes to tarMovE for #TEX-REAC# and A to tarMovEE for #TEX-ANU#.
      this.QueryTareasMovimientosEst(conn, tar, "T");
      this.QueryTareasMovimientosEst2(conn, tar, "A");    
           
      this.ConfiguraMailYFichero("[dumbo] Reactivacion de tarea anulada "+resumenTarea(tar), "NotInfReacAnu.html",
      		informatico.getDatEmail(),conn);

      this.plantilla = this.plantilla.replaceFirst("#IMAGEN#",DirImagenes.concat("NotInfReacAnu.gif"));
      this.plantilla = this.plantilla.replaceFirst("#PIE#",Pie);
      this.plantilla = this.plantilla.replaceFirst("#DIR-PIE#",Pie1);      
      if (this.Icono.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("visibility: visible","visibility: hidden");
      }
      if (this.Color.equals("N")) {
        this.plantilla = this.plantilla.replaceFirst("background-color: #990033","background-color: #FFFFFF");
      }
      this.plantilla = this.plantilla.replaceAll("#INC-PET#",TipoTar.getTipDescrip().replaceAll("ó","&oacute;"));
      this.plantilla = this.plantilla.replaceAll("#NUM#",codigoTarea(tar));
      this.plantilla = this.plantilla.replaceFirst("#USUARIO#",getNombreUsuario(tar,usuario));
      this.plantilla = this.plantilla.replaceFirst("#APLICACION#",Apli.getAplDescrip());
      this.plantilla = this.plantilla.replaceFirst("#ASUNTO#",Matcher.quoteReplacement(textoHtml(tar.getTarAsunto())));
      this.plantilla = this.plantilla.replaceFirst("#TEXTO#",Matcher.quoteReplacement("<PRE>".concat(tar.getTarDescrip().replaceAll("<","&lt;")).concat("</PRE>")));    
      
      if (tarMovE != null){
         String r = "<PRE>"+textoHtml(tarMovE.getTmoDescripMov())+"</PRE>";
         this.plantilla = this.plantilla.replaceAll("#TEX-REAC#",r);         
      }
      if (tarMovEE != null){
         String p = "<PRE>"+textoHtml(tarMovEE.getTmoDescripMov())+"</PRE>";
         this.plantilla = this.plantilla.replaceAll("#TEX-ANU#",p);         
      }
      if (tarMovE == null){     
        this.plantilla = this.plantilla.replaceAll("#TEX-REAC#","-");
      }
      if (tarMovEE == null){
        this.plantilla = this.plantilla.replaceAll("#TEX-ANU#","-");
      }
      this.Mensaje = this.Mensaje.concat(plantilla);
      plantilla = "";     
      this.mensajeCorreo.setContent(this.Mensaje, "text/html;charset=iso-8859-1");           
      sendMessageThread();      
      this.setErrorMessage(OkMensaje);
    }
    catch (Exception e) {    
         
      this.setErrorMessage(ErrorMensaje);
    }       
  }   //final  metodo Notificacion Informatico Reactivacion de tarea anulada
  
  
  /**
   * Convierte un texto plano para mostrarlo dentro de una plantilla HTML.
   */
  private static String textoHtml(String s) {
    // Used for subjects, movement texts, phone and location. Descriptions only get "<" escaped
    // instead.
    if (s == null) {
      return "";
    }
    // & is escaped first so the entities added afterwards are not escaped again. For example, a<b
    // & "c" becomes a&lt;b &amp; &quot;c&quot;. null becomes an empty text.
    return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
  }

  /**
   * Lectura de un fichero de texto en un StringBuffer.
   */
  private String readFile(File f) throws Exception {
    // DataInputStream.readLine turns each byte into one char and drops line ends, which are put
    // back as "\n". The stream is closed in finally even when reading fails.
    StringBuffer file = new StringBuffer();

    DataInputStream in = new DataInputStream(new FileInputStream(f));

    try {
      String linea = in.readLine();
      while (linea != null) {
        file.append(linea+"\n");
        linea = in.readLine();
      }
    } finally {
      in.close();
    }

    return (file.toString());
  }

  /**
  * Carga las plantillas en BBDD.
  */  
  public void loadPlantillas(Connection conn) {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      String miruta = "";
      // Template directory from RutaPlantillas. With several rows the last one wins, and with none
      // the path stays empty.
      pstmt = conn.prepareStatement(getQuery("RutaPlantillas"));
      pstmt.setString(1,user.getDatosMenu().idSelected());
      rs = pstmt.executeQuery();

      while (rs.next()) {
        miruta = rs.getString(1);
      }

      rs.close();
      pstmt.close();

      try {        
        File f = new File(miruta);
        // A missing directory, including an empty path, falls through to the catch, which derives
        // the path from where config.xml was loaded.
        if (!f.exists()) {
        	throw new Exception("");
        }
      }
      catch (Exception exx) {
        // For a resource file at /app/WEB-INF/classes/dumbo7/notificaciones/config.xml, n is the
        // index of "/WEB-INF", substring(0,n+1) is "/app/", and the directory becomes
        // "/app/plantillas/".
        String file = this.getClass().getResource("config.xml").getFile();
        int n = file.indexOf("/WEB-INF/classes/dumbo7/notificaciones/config.xml");
        miruta = file.substring(0,n+1)+"plantillas/";
      }

      // The system's templates are deleted before the directory is read. If a later step fails,
      // conn.commit below is not reached, and what remains depends on the connection's commit
      // mode.
      pstmt = conn.prepareStatement(getQuery("DeletePlantillas"));
      pstmt.setString(1,user.getDatosMenu().idSelected());
      pstmt.executeUpdate();
      pstmt.close();

      pstmt = conn.prepareStatement(getQuery("InsertaPlantilla"));
      pstmt.setString(1,user.getDatosMenu().idSelected());
      StringBuffer mens = new StringBuffer();
      // Lists with this object as filter, which accepts only .html names while findTarea is null.
      // A directory that can't be listed gives null and the error below.
      File[] files = (new File(miruta)).listFiles(this);
      if (files == null) {
    	  throw new Exception("No existen plantillas en: "+miruta);
      }
      for (int k = 0; k < files.length; k++) {
        if (files[k].isFile()) {
          mens.append("Cargando plantilla "+files[k].getName()+"...");
          // Each file name is the template name and the file text its body. The system code was
          // bound once as parameter 1 and is reused for every row.
          pstmt.setString(2,files[k].getName());          
          pstmt.setString(3,readFile(files[k]));
          pstmt.executeUpdate();
          mens.append("ok!\n");
        }
      }
      conn.commit();
      // Mensaje ends up with one "Cargando plantilla <name>...ok!" line per loaded file.
      this.Mensaje = mens.toString(); 
    }
    catch(Exception ex) { 
      this.setErrorMessage("Error Cargando Plantillas: "+ex);
    }
    finally {
      try {
        if (rs != null)
          rs.close();

        if (pstmt != null)
          pstmt.close();
      }
      catch (Exception ee) { }
    }
  }//final del metodo loadPlantillas
    
  /**
   * Envia el mensaje de correo en un thread pues es una operación lenta y pesada.
   */
  public void sendMessageThread() {
    // The message and the zip are taken when the thread is started, so a message prepared
    // afterwards on this same instance does not change what this thread sends or deletes.
    final MimeMessage mensaje = mensajeCorreo;
    final File anexo = anxFile;
    Thread t = new Thread(new Runnable() {
      public void run() {
        enviar(mensaje, anexo);
      }
    });
    // The thread is not joined, so the caller returns before Transport.send runs.
    t.start();
  }
  /**
   * Envia el mensaje indicado y borra el zip indicado tras el envio. The zip is removed only after
   * Transport.send returns. A send failure skips the delete and is only printed, so callers never
   * learn of it.
   */
  private static void enviar(MimeMessage mensaje, File anexo) {
    try {
      Transport.send(mensaje);
      if (anexo != null && anexo.exists())
        anexo.delete();
    } catch (Exception ex) {
      System.out.println ("Error Enviando Mail: "+ex);
    }
  }
  /**
   * Contiene la operación lenta y pesada (off-line)
   */
  public void run() {
    // Uses the fields as they are when run is called, not values captured by sendMessageThread.
    enviar(mensajeCorreo, anxFile);
  }//final del metodo run
  /**
   * Filtro de nombres de fichero
   */
  public boolean accept(File f, String name) {
    // With no task set, the filter serves loadPlantillas and accepts only names ending in .html.
    if (this.findTarea == null) {
      return name.endsWith(".html");
    }
    // Attachment names must start with "F" and contain "_code_" of the task, or of its parent when
    // one is set, after the first character. For task 123, a name starting with F and containing
    // _123_ matches.
    if (this.padreTarea != null && !this.padreTarea.trim().equals("")) {
      if ( name.startsWith("F") && 
           (name.indexOf("_"+this.findTarea+"_") > 0 ||
            name.indexOf("_"+this.padreTarea+"_") > 0) 
         ) return true; 
      
    } else if ( name.startsWith("F") && name.indexOf("_"+this.findTarea+"_") > 0 ) {
      return true;
    }
    return false;
  }
  /** 
   * Lista todas las plantillas 
   * Si flagDefecto es nulo o cero (0) lista las plantillas del sistema seleccionado
   * En otro caso lista las plantillas con codigo de "DEF"
   */
  public void listaPlantillasNotificaciones(Session conn, Integer flagDefecto) {
  try {
    Query q = conn.createQuery(getQuery("AllPlantillas"));
    // A null flag or 0 binds the selected system, and any other value binds "DEF". Errors are only
    // printed, and the list keeps its earlier value.
    if (flagDefecto != null) {
      if (flagDefecto.equals(new Integer(0))) {
        q = q.setString("sist",user.getDatosMenu().idSelected());
      } else {
        q = q.setString("sist","DEF");
      }
    } else {
      q = q.setString("sist",user.getDatosMenu().idSelected());
    }
    PlantillasNotificaciones = q.list();
  }
  catch (Exception ex) {
    System.out.println(ex);
  }
}
  /**
  * Actualiza plantilla pn.
  */
  public void ActualizaPlantilla(org.hibernate.Session conn,D7PlantillasNotificaciones pn) {
    try {
      // Flushes and then commits through the JDBC connection behind the session, not through a
      // Hibernate Transaction. Any failure only sets the error text.
      conn.saveOrUpdate(pn);
      conn.flush();
      conn.connection().commit();
      this.setErrorMessage("Actualización en BBDD realizada.");
    }
    catch (Exception ex) {
      this.setErrorMessage("Error al actualizar plantilla.");
    }
  }
  /**
  * Guarda una copia de la plantilla pn con codigo de sistema "DEF".
  */
  public void ActualizaPlantillayGuarda(org.hibernate.Session conn,D7PlantillasNotificaciones pn) {
    // Only name, text and system "DEF" are copied into a new object. The passed template itself is
    // not saved here.
    D7PlantillasNotificaciones pnDEF = new D7PlantillasNotificaciones();
    pnDEF.setPlnNombre(pn.getPlnNombre());
    pnDEF.setPlnSisCod("DEF");
    pnDEF.setPlnTexto(pn.getPlnTexto());
    try {
      conn.saveOrUpdate(pnDEF);
      conn.flush();
      conn.connection().commit();
      this.setErrorMessage("Actualización en BBDD y fichero realizada.");
    }
    catch (Exception ex) {
      this.setErrorMessage("Error al actualizar plantilla.");
    }
  }  
  /**
   * Reads or changes the current user's D7UsuariosNotificaciones row for the selected system and
   * reports the state in Mensaje. A null or empty inf reports "S" when exactly one row exists and
   * "N" otherwise. "S" creates the row if missing. "N" deletes it when exactly one exists and
   * otherwise leaves Mensaje as it was. Any other value sets an error text.
   */
  public void rechazarInforme(org.hibernate.Session conn,String inf) {   
    try {
      Criteria ct = conn.createCriteria(D7UsuariosNotificaciones.class);
      ct = ct.add(Expression.eq("UnoSisCod",this.user.getDatosMenu().idSelected()));
      ct = ct.add(Expression.eq("UnoUser",this.user.getIdentificador()));
      List l = ct.list();
      if (inf == null || inf.equals("")) {
        if (l != null && l.size() == 1) {
          this.Mensaje = "S";
        } else {
          this.Mensaje = "N";
        }
      } else if (inf.equals("S")) {
        if (l != null && l.size() == 1) {
          this.Mensaje = "S";
          return;
        }
        // A transaction surrounds only the insert or the delete. The read above runs without one.
        Transaction tx = conn.beginTransaction();
        D7UsuariosNotificaciones du = new D7UsuariosNotificaciones();
        du.setUnoSisCod(this.user.getDatosMenu().idSelected());
        du.setUnoUser(this.user.getIdentificador());
        du.setUnoFecha(new java.util.Date());
        conn.saveOrUpdate(du);
        tx.commit();
        this.Mensaje = "S";
      } else if (inf.equals("N")) {
        if (l != null && l.size() == 1) {
          Transaction tx = conn.beginTransaction();
          conn.delete(l.get(0));
          tx.commit();
          this.Mensaje = "N";
        } 
        
      } else {
        this.setErrorMessage("Indicador erróneo.");
      }
    } catch (Exception ex) {
      this.setErrorMessage("Error al configurar informe: "+ex);
    }
  }  
}
