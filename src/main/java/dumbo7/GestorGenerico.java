/*
 * Records task history and serves shared helpers for task screens. Movement and follow-up rows get
 * the next number after the latest one found, and are inserted through a stateless session opened
 * on the caller's session connection. Attachments are stored as prefixed file names in monthly
 * folders under an upload directory next to the web application. A task listing is built as SQL
 * from a user filter, then read into partly filled task objects and optionally nested into subtask
 * trees. Notifications are dispatched by method name through reflection. Each static wrapper
 * creates a GestorGenerico, sets the given user, and delegates to the instance method, because the
 * instance methods read the selected system from that user and named queries through getQuery.
 */
package dumbo7;

import telrotec.frameweb.user.IUser;
import telrotec.frameweb.utils.GeneralManager;

import dumbo7.notificaciones.GestorNotificaciones;
import dumbo7.user.DumboUser;
import dumbo7.user.FiltroColumnas;
import dumbo7.user.FiltroUsuario;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7Categorias;
import dumbo7.utils.D7Conversor;
import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7Prioridades;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TareasAlertas;
import dumbo7.utils.D7TareasMovimientos;
import dumbo7.utils.D7TareasSeguimientos;
import dumbo7.utils.ldap.LDAPUser;
import dumbo7.utils.ldap.LDAPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServlet;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.Expression;

public class GestorGenerico extends GeneralManager {
	
	/**
	 * Fixed texts for movement descriptions. They are public and not final, so any code can
	 * reassign them.
	 */
	public static String MODIFICA_TAREA="Cambio en los datos de la Tarea.";
	public static String FINALIZA_SUBTAREA="Finalizan todas las subtareas.";
	public static String FINALIZA_TAREA_PADRE="Finalizada la tarea padre.";
	public static String CAMBIO_CATEGORIA="Cambia la categoría.";
	public static String CAMBIO_PRIORIDAD="Cambia la prioridad.";
	public static String CAMBIO_APLICACION="Cambia la aplicación.";
	public static String CAMBIO_PLANIFICACION="Cambia la fecha planificada.";
	public static String ASIGNACION_TAREA="Asignación de tarea.";
	public static String SOLICITUD_TAREA="Solicitud de tarea.";
    public static String ASIGNACION_PROBLEMA="Asignación de problema.";
    /**
     * These three combine into attachment names: getPrefijoAnexo("42") yields "AnexoTarea_42_",
     * and the upload folder is named by UPLOAD_DIRECTORY.
     */
    public static String UPLOAD_DIRECTORY="upload";
    public static String UPLOAD_PREFIX="AnexoTarea";
    public static String UPLOAD_SEPARATOR="_";
    /**
     * Placeholder in query texts that aplicaFiltroSQL and exploraTareasHijas replace with the
     * filter's SQL column list.
     */
    public static String COLUMNAS="#COLUMNAS#";

	   /**
	    * Ignores type and returns value unchanged. It is applied to both the previous and the new
	    * value of each movement.
	    */
	   public static String getTextoActual(String type,String value) {
	      return value;
	   }
	   
	   /**
	    * Static entry point: binds usr to a fresh instance so that registraMovimiento can read the
	    * selected system.
	    */
	   public static void registrarMovimiento(Session conn,IUser usr,String code,String texto,String tipo,
										  String modificado, String nuevo) throws Exception {
	   	     GestorGenerico gg=new GestorGenerico();
	   	     gg.setUser(usr);
	   	     gg.registraMovimiento(conn,code,texto,tipo,modificado,nuevo);
	   }
	   
	   /**
	    * The new movement number is one more than the TmoCod of the first row from
	    * GetUltimoMovimiento, or 0 when the task has no rows. If that row holds 4, the new row
	    * gets 5. Code must be numeric because it is parsed into the row's task code.
	    */
	   public void registraMovimiento(Session conn,String code,String texto,String tipo,
					   				  String modificado, String nuevo) throws Exception { 
		 try { 
			 int nextMov=0;
	         Query q3=conn.createQuery(getQuery("GetUltimoMovimiento"));		    
	  	     q3=q3.setString("sist",user.getDatosMenu().idSelected());
	  	     q3=q3.setString("tarCod",code);
			 List inf=q3.list();
			 if(inf!=null && inf.size()>0) {
			 	nextMov=((D7TareasMovimientos)inf.get(0)).getTmoCod().intValue()+1;
			 }
		     D7TareasMovimientos tarMov=new D7TareasMovimientos();
		     tarMov.setTmoSisCod(user.getDatosMenu().idSelected());
		     tarMov.setTmoTarCod(new Integer(code));
		     tarMov.setTmoCod(new Integer(nextMov));
		     tarMov.setTmoDescripMov(texto);
		     tarMov.setTmoValorAnterior(getTextoActual(tipo,modificado));
		     tarMov.setTmoValorNuevo(getTextoActual(tipo,nuevo));
		     // The cast requires the user to be a DumboUser, otherwise it throws
		     // ClassCastException. When a base user is present, its identifier is recorded as the
		     // author instead of the current user's.
		     IUser realUser=((DumboUser)user).getBaseUser();
		     if(realUser!=null) 
		     		tarMov.setTmoInfCod(realUser.getIdentificador());
		     else
		        tarMov.setTmoInfCod(user.getIdentificador());
		 	 tarMov.setTmoFechaMov(new Date());
		 	 tarMov.setTmoTipoMov(tipo);
		 	 // Written at once on the session's connection (inside its transaction, if one is
		 	 // open), so that a movement recorded after the commit is not lost.
		 	 StatelessSession sts=conn.getSessionFactory().openStatelessSession(conn.connection());
		 	 try {
		 	     sts.insert(tarMov);
		 	 } finally {
		 	     sts.close();
		 	 }
    	    
		 } catch(Exception ex) {
			throw ex;
		 }	
	   }	
	   
	   public static String estadoPrevio(Session conn,IUser usr,Integer code) throws Exception {
	   	   GestorGenerico gg=new GestorGenerico();
	   	   gg.setUser(usr);
	   	   return gg.estadoPrevio(conn,code);
	   }
	   
	   /**
	    * Reads the first row of GetUltimoEstado and throws IndexOutOfBoundsException when there is
	    * none. A previous value not starting with "Estado:" yields "A".
	    */
	   public String estadoPrevio(Session conn,Integer code) throws Exception {
	   	   try {
	   	   	  Query q=conn.createQuery(getQuery("GetUltimoEstado"));
	   	   	  q.setString("tarCod",""+code);
	   	   	  q.setString("sist",user.getDatosMenu().idSelected());
	   	   	  D7TareasMovimientos move=(D7TareasMovimientos)q.list().get(0);
	   	   	  String txt=move.getTmoValorAnterior();
	   	   	  if(txt==null || !txt.startsWith("Estado:")) return "A";
	   	   	  // Skips the seven characters of "Estado:" plus one more, so "Estado: P" returns "P".
	   	   	  return txt.substring(8);
	   	   } catch(Exception ex) {
	   	   	  throw ex;
	   	   }
	   	    
	   }
	   
	   public static void registrarSeguimiento(Session conn,IUser usr,String code,String texto) throws Exception {
	   	     GestorGenerico gg=new GestorGenerico();
	   	     gg.setUser(usr);
	   	     gg.registraSeguimiento(conn,code,texto);
	   }
	   
	   /**
	    * Loads the task with GetTarea (throws if it is not found), overwrites its follow-up text,
	    * and saves it in the session. Then it appends a follow-up row with no hours. The author is
	    * the user's identifier, or the original user's data identifier when the DumboUser carries
	    * one.
	    */
	   public void registraSeguimiento(Session conn,String code,String texto) throws Exception { 
		 try { 
			Query q=conn.createQuery(getQuery("GetTarea"));
	   	    q.setString("tarCod",code);
	   	    q.setString("sist",user.getDatosMenu().idSelected());
	   	    D7Tareas original=(D7Tareas)q.list().get(0);
			original.setTarDescripSegui(texto);
			conn.saveOrUpdate(original); 
			String usuario=user.getIdentificador();
			if(((DumboUser)user).getUsuarioOriginal()!=null ) {
				    usuario=((DumboUser)user).getUsuarioOriginal().getDataIdentifier(conn);
			}
			registraSoloSeguimiento(conn,code,texto,null,usuario);
		 } catch(Exception ex) {
			throw ex;
		 }	
	   }
	   
	   public static int registrarSoloSeguimiento(Session conn,IUser usr,String code,String texto,BigDecimal horas, String usuario) throws Exception {
	   	     GestorGenerico gg=new GestorGenerico();
	   	     gg.setUser(usr);
	   	     return gg.registraSoloSeguimiento(conn,code,texto,horas, usuario);
	   }

	   /**
	    * Numbers the row the same way as registraMovimiento: the first GetUltimoSeguimiento row's
	    * TseCod plus one, or 0. It returns the number used so callers can refer to the new row.
	    */
	   public int registraSoloSeguimiento(Session conn,String code,String texto,BigDecimal horas, String usuario) throws Exception { 
		 try { 
			int nextSeg=0;
	        Query q4=conn.createQuery(getQuery("GetUltimoSeguimiento"));		    
	  	    q4=q4.setString("sist",user.getDatosMenu().idSelected());
	  	    q4=q4.setString("tarCod",code);
			List seg=q4.list();
			if(seg!=null && seg.size()>0) {
			 	nextSeg=((D7TareasSeguimientos)seg.get(0)).getTseCod().intValue()+1;
			}
			D7TareasSeguimientos tarSeg=new D7TareasSeguimientos();
			tarSeg.setTseSisCod(user.getDatosMenu().idSelected());
			tarSeg.setTseTarCod(new Integer(code));
			tarSeg.setTseCod(new Integer(nextSeg));
			tarSeg.setTseDescrip(texto); 
			tarSeg.setTseFechaAlta(new Date());
			tarSeg.setTseDedicacion(horas);		 
			tarSeg.setTseUsuCod(usuario);		 
			// Inserted on the same JDBC connection as the session, bypassing the session cache, as
			// with movements.
			StatelessSession sts=conn.getSessionFactory().openStatelessSession(conn.connection());
			try {
			    sts.insert(tarSeg);
			} finally {
			    sts.close();
			}
			return nextSeg;
		 } catch(Exception ex) {
			throw ex;
		 }	
	   }
	   
	   /**
	    * Formats with the deprecated Date getters in the JVM's default time zone. Day 5 with
	    * getMonth() 2 gives "05/03/" followed by the four-digit year. A null date gives an empty
	    * string.
	    */
	   public static String getFechaString(Date fecha) {
	   	    if(fecha==null) return "";
	   	    int dia=fecha.getDate();
	   	    int mes=fecha.getMonth()+1;
	   	    int anyo=fecha.getYear()+1900;
	   	    return (dia<10?"0"+dia:""+dia)+"/"+(mes<10?"0"+mes:""+mes)+"/"+anyo;
	   }
	   
       /**
        * Folder name "MM-yyyy" of the current month. It names the monthly attachment directory, so
        * month index 0 gives "01-" followed by the year.
        */
       public static String getMesActual() {
       	  Calendar c=Calendar.getInstance();
	   	  int mes=c.get(Calendar.MONTH)+1;
	   	  int anyo=c.get(Calendar.YEAR);
	   	  return (mes<10?"0"+mes:""+mes)+"-"+anyo;
       }
       
	   /**
	    * Same "MM-yyyy" form for a given date, used to find the folder of a task's creation month.
	    * Throws NullPointerException on null.
	    */
	   public static String getMesActual(Date fecha) {
	   	    int mes=fecha.getMonth()+1;
	   	    int anyo=fecha.getYear()+1900;
	   	    return (mes<10?"0"+mes:""+mes)+"-"+anyo;
	   }
	   
	   // Tamaño legible del fichero, p.ej. "<1,5 MBytes>"
	   public static String getLongitud(File f) {
	   	  // Starts at 2^40 and divides by 1024 before each try, so the first divisor tested is
	   	  // 2^30. The loop stops at the first divisor giving a non-zero whole quotient, or at 1.
	   	  // For 2560 bytes, 2^30 and 2^20 give 0 and 1024 gives 2, so the unit is KBytes and the
	   	  // value 2.5 becomes "<2,5 KBytes>". An empty file ends at divisor 1 as "<0,0 Bytes>".
	   	  long divide=1073741824L*1024L;
	   	  long l=0;
	   	  while(l==0 && divide>1L) {
		   	  divide/=1024L;
		   	  l=f.length()/divide;
	   	  }
	   	  String tipo=" Bytes";
	   	  if(divide>1048576L) 
	   	  	  tipo=" GBytes";
	   	  else if(divide>1024L)
	   	  	  tipo=" MBytes";
	   	  else if(divide>1L)
	   	  	  tipo=" KBytes";
	   	  float fl=(float)f.length()/(float)divide;
	   	  // Rounds to two decimals, and the decimal point is swapped for a comma below.
	   	  fl=Math.round(fl*100)/(float)100;
	   	  String t=""+fl;
	   	  return "<"+t.replace('.',',')+tipo+">";
	   }
	   
	   public static String getContextPath(IUser user, HttpServlet srv,boolean create) throws Exception { 
	      try {
			// Cuts the real path of the web application at its last separator, so the upload
			// folder sits beside it. A path ending in ".../webapps/app" gives
			// ".../webapps/upload/<system>/".
			String txt=srv.getServletContext().getRealPath("");
	        int pos=txt.lastIndexOf(File.separator);
		    String base=txt.substring(0,pos)+File.separator+UPLOAD_DIRECTORY+File.separator;
		    File f=new File(base);
		    // mkdir creates only one level and its result is ignored. With create false nothing is
		    // created, but the path is still returned.
		    if(!f.exists() && create) f.mkdir();
		    // With no user the system part is empty, and the result ends in two separators.
		    String sist=user!=null?user.getDatosMenu().idSelected():"";
		    String baseSistema=base+sist+File.separator;
		    f=new File(baseSistema);
		    if(!f.exists() && create)
			   f.mkdir();
		    return baseSistema;
		} catch(Exception ex) {
			throw ex;
		}	
	   }
	   
	   /**
	    * Adds the current month folder (getMesActual) under the system folder and creates it if
	    * missing. New attachments go here.
	    */
	   public static String createContextPath(IUser user, HttpServlet srv) throws Exception { 
	      try {
		    String baseSistema= getContextPath(user,srv,true);
		    String rutaAnexos=baseSistema+getMesActual()+File.separator;
		    File f=new File(rutaAnexos);
		    if(!f.exists())
			   f.mkdir();
		    return rutaAnexos;
		} catch(Exception ex) {
			throw ex;
		}	
	   }
	   
	   /**
	    * Like the two-argument version, but mesTarea is used as the folder name as given. It is
	    * expected in the "MM-yyyy" form of getMesActual.
	    */
	   public static String createContextPath(IUser user, HttpServlet srv,String mesTarea) throws Exception { 
	      try {
		    String baseSistema=getContextPath(user,srv,true);
		    String rutaAnexos=baseSistema+mesTarea+File.separator;
		    File f=new File(rutaAnexos);
		    if(!f.exists())
			   f.mkdir();
		    return rutaAnexos;
		} catch(Exception ex) {
			throw ex;
		}	
	   }
	   
	   /**
	    * The public and finished types are tested first. Any other type starting with 'O' must be
	    * followed by digits, so "O3" yields a private name numbered 3, while "Ox" throws
	    * NumberFormatException. Every remaining type maps to the request form. An empty tipo
	    * throws at charAt.
	    */
	   public static String getNameAnexo(String rutaAnexos,String tarCod,String filename,String tipo) {
		     if(tipo.equals(AnexoTarea.PUBLICO))
		     		return getNameAnexoPublico(rutaAnexos,tarCod,filename);
		     else if(tipo.equals(AnexoTarea.FINALIZADO))
		     	    return getNameAnexoFinalizado(rutaAnexos,tarCod,filename);
		     else if(tipo.charAt(0)=='O') {
		     		int num=Integer.valueOf(tipo.substring(1,tipo.length())).intValue();
		     		return getNameAnexoPrivado(rutaAnexos,tarCod,filename,num);
		     } else return getNameAnexoSolicitud(rutaAnexos,tarCod,filename);
	   }
	       
	   public static String getNameAnexoSolicitud(String rutaAnexos,String tarCod,String filename) {
		     return rutaAnexos+getPrefijoAnexo(tarCod)+filename;
	   }
	   
	   public static String getNameAnexoPublico(String rutaAnexos,String tarCod,String filename) {
		     return rutaAnexos+AnexoTarea.PUBLICO+getPrefijoAnexo(tarCod)+filename;
	   }
	   
       public static String getNameAnexoPrivado(String rutaAnexos,String tarCod,String filename,int num) {
		     // The marker, number, marker layout is what getAnexosTarea parses back to recover the
		     // number as the attachment's code.
		     return rutaAnexos+AnexoTarea.OCULTO+num+AnexoTarea.OCULTO+getPrefijoAnexo(tarCod)+filename;
	   }
	   
	   public static String getNameAnexoFinalizado(String rutaAnexos,String tarCod,String filename) {
		     return rutaAnexos+AnexoTarea.FINALIZADO+getPrefijoAnexo(tarCod)+filename;
	   }
	   
	   
	   public static String getPrefijoAnexo(String code) {
	   	     return UPLOAD_PREFIX+UPLOAD_SEPARATOR+code+UPLOAD_SEPARATOR;  
	   }
	   
	   /**
	    * Unlike getPrefijoAnexo, this prefix has no trailing separator: code 42 gives
	    * "ZipAnexoTarea_42".
	    */
	   public static String getPrefijoZip(String code) {
	   	     return "Zip"+UPLOAD_PREFIX+UPLOAD_SEPARATOR+code;  
	   }
	   
	   public static Vector getAnexosTarea(String rutaAnexos,D7Tareas solicitud) {
	   	  Vector anexos=new Vector();
	   	  // Looks only in the folder for the month of the task's creation date, so files written
	   	  // under another month folder are not found.
	   	  File directory=new File(rutaAnexos+getMesActual(solicitud.getTarFeccrea())+File.separator);
		  File[] lista=directory.listFiles();
		  String miName=getPrefijoAnexo(""+solicitud.getTarCod());
		  if(lista!=null) {
			  for(int k=0;k<lista.length;k++) {
			       if(lista[k].getName().startsWith(miName)) {
					   AnexoTarea at=new AnexoTarea();
					   at.setCodigo(""+solicitud.getTarCod());
					   at.setFecha(getFechaString(solicitud.getTarFeccrea()));
					   at.setTipo(AnexoTarea.SOLICITUD);
					   at.setNombre(lista[k].getName().substring(miName.length()));
					   at.setSize(getLongitud(lista[k]));
					   anexos.addElement(at);
			       } else if(lista[k].getName().startsWith(AnexoTarea.PUBLICO+miName) ) {
					   AnexoTarea at=new AnexoTarea();
					   at.setCodigo(""+solicitud.getTarCod());
					   at.setFecha(getFechaString(solicitud.getTarFeccrea()));
					   at.setTipo(AnexoTarea.PUBLICO);
					   at.setNombre(lista[k].getName().substring(miName.length()+1));
					   at.setSize(getLongitud(lista[k]));
					   anexos.addElement(at);
			       } else if(lista[k].getName().startsWith(AnexoTarea.OCULTO) && 
			    		     lista[k].getName().indexOf(AnexoTarea.OCULTO+miName)>0 ) {
					   AnexoTarea at=new AnexoTarea();
					   at.setCodigo(""+solicitud.getTarCod());
					   at.setFecha(getFechaString(solicitud.getTarFeccrea()));
					   at.setTipo(AnexoTarea.OCULTO);
					   at.setNombre(lista[k].getName().substring(miName.length()+lista[k].getName().indexOf(miName)));
					   at.setSize(getLongitud(lista[k]));
					   at.setCode(lista[k].getName().substring(1,lista[k].getName().indexOf(miName)-1));
					   anexos.addElement(at);
			       }
		  }
		} 
		// When the task has a parent, the parent's attachments (and recursively its ancestors')
		// are appended after the task's own. This needs getTarPadre() to be loaded.
		if(solicitud.getTarPadreTarCod()!=null) {
		   Vector anx=getAnexosTarea(rutaAnexos,solicitud.getTarPadre());
		   if(anx!=null) {
		   	  for(int k=0;k<anx.size();k++) anexos.add(anx.elementAt(k));
		   	  return anexos;
		   }
		}   
		return anexos;
	  }
	  
	  /**
	   * Scans a single directory, not its subfolders, and deletes every file matching the plain,
	   * zip, public or private pattern for the code. Failed deletions are ignored. A missing
	   * directory lists as null and nothing happens.
	   */
	  public static void deleteAnexosTarea(String rutaAnexos,String code) {
	   	  File f=new File(rutaAnexos);
		  File[] files=f.listFiles();	   	 
		  String miName=getPrefijoAnexo(code);
		  String miZipName=getPrefijoZip(code);
		  if(files!=null) {
		     for(int k=0;k<files.length;k++) {
				File x=files[k];
				if(x.getName().startsWith(miName) || 
				   x.getName().startsWith(miZipName) ||
			       x.getName().startsWith(AnexoTarea.PUBLICO+miName) ||
				   (x.getName().startsWith(AnexoTarea.OCULTO) &&
				    x.getName().indexOf(AnexoTarea.OCULTO+miName)>0))
					x.delete();
			 }
		   }
	} 
	
	/**
	 * Builds the exact file name as tipo + prefix + nombre. For a private file, tipo must
	 * therefore carry marker, number and marker. "%20" is turned back into spaces to match names
	 * that came from a URL, and only the first matching file is deleted.
	 */
	public static void deleteMiAnexoTarea(String rutaAnexos,String code,String tipo, String nombre) {
	   	  File f=new File(rutaAnexos);
		  File[] files=f.listFiles();	   	 
		  String miName=tipo+getPrefijoAnexo(code)+nombre;
		  String miZipName=tipo+getPrefijoZip(code)+nombre;
		  miName=miName.replaceAll("%20"," ");
		  miZipName=miZipName.replaceAll("%20"," ");
		  if(files!=null) {
		     for(int k=0;k<files.length;k++) {
				File x=files[k];
				if(x.getName().equals(miName) || 
				   x.getName().equals(miZipName)) {
					x.delete();
					break;
				}
			 }
		   }	   	    
	 } 
	 
	 public static void moveAnexosTarea(String rutaAnexos,D7Tareas solicitud,D7Tareas newSolicitud) { 
	     System.out.println(rutaAnexos+getMesActual(solicitud.getTarFeccrea())+File.separator);
	   	  File directory=new File(rutaAnexos+getMesActual(solicitud.getTarFeccrea())+File.separator);
	   	  // The new system folder is derived by replacing the first occurrence of the old system
	   	  // code in the path. replaceFirst reads that code as a regular expression.
	   	  String rutaNewSistema=rutaAnexos.replaceFirst(solicitud.getTarSisCod(), newSolicitud.getTarSisCod());	   	  
		  File[] lista=directory.listFiles();
		  String miName=getPrefijoAnexo(""+solicitud.getTarCod());
		  if(lista!=null) {
			  for(int k=0;k<lista.length;k++) {
			       // Uses the same three name patterns as getAnexosTarea. Zip files are not
			       // copied, although deleteAnexosTarea later removes them.
			       if(lista[k].getName().startsWith(miName) || 
			          lista[k].getName().startsWith(AnexoTarea.PUBLICO+miName) 	||
			          (lista[k].getName().startsWith(AnexoTarea.OCULTO) &&
			           lista[k].getName().indexOf(AnexoTarea.OCULTO+miName)>0) )
			       {
			       	   
			       	   // Folders are created only when a matching file exists, first the system
			       	   // folder and then the month folder of the old task's creation date.
			       	   File newDir=new File(rutaNewSistema);
			       	   if(!newDir.exists()) newDir.mkdir();
			       	   
			       	   newDir=new File(rutaNewSistema+getMesActual(solicitud.getTarFeccrea())+File.separator);
			       	   if(!newDir.exists()) newDir.mkdir();
			       	   			       	   
			       	   // Only the prefix changes. It holds letters, digits and underscores for a
			       	   // numeric code, so it matches literally as a regex, and the file keeps its
			       	   // marker and name under the new task code.
			       	   File f=new File(rutaNewSistema+getMesActual(solicitud.getTarFeccrea())+File.separator+
			       	   		           	lista[k].getName().replaceFirst(miName, getPrefijoAnexo(""+newSolicitud.getTarCod())));
			       	   moveFileTo(lista[k],f);
			       }
		  }
		} 
		// Originals are deleted once every copy has been made; a failed copy stops the move first.
		deleteAnexosTarea(rutaAnexos+getMesActual(solicitud.getTarFeccrea())+File.separator,""+solicitud.getTarCod());
		// Also clears matching files left directly in the base path, outside any month folder.
		deleteAnexosTarea(rutaAnexos,""+solicitud.getTarCod());
	  }
	  
	  /**
	   * Copies byte by byte in 4096-byte blocks and leaves the source in place. Any I/O error is
	   * thrown as an unchecked exception, and the target can then be partial or missing.
	   */
	  public static void moveFileTo(File fi, File fo) {
	  	  try {
	  	  	 FileInputStream in=new FileInputStream(fi);
	  	  	 FileOutputStream out=new FileOutputStream(fo);
	  	  	 byte[] bytes=new byte[4096];
	  	  	 int n=in.read(bytes,0,4096);
	  	  	 // read returns -1 at end of stream, and the loop stops on any value of zero or less.
	  	  	 while(n>0) {
	  	  	 	   out.write(bytes,0,n);
	  	  	 	   n=in.read(bytes,0,4096);
	  	  	 }
	  	  	 in.close();
	  	  	 out.close();
	  	  } catch(Exception ex) {
	  	  	 throw new RuntimeException(ex);
	  	  }
	  }

      public static boolean isMailList(String mails) {
         StringTokenizer st=new StringTokenizer(mails,",");
         while(st.hasMoreTokens()) {
           String m=st.nextToken();
           if(!isMailString(m)) return false;
         }
         return true;
      } 

      public static boolean isMailString(String mail) {
        if(mail.indexOf("@")<=0) return false;
      	String dom=mail.substring(mail.indexOf("@")+1);
      	if(dom.indexOf(".")<=0) return false;
      	if(dom.indexOf("@")>=0) return false; 
      	if((dom.substring(dom.lastIndexOf(".")+1)).length()==0) return false; 
      	return true;
      }

      public static boolean isDominioInterno(String mail) {
      	   // The domain passed on keeps its leading "@". An address without '@' makes
      	   // substring(-1) throw StringIndexOutOfBoundsException.
      	   String dominio=mail.substring(mail.indexOf("@"));
      	   return LDAPUtil.isInternalDomain(dominio);
      }      

      public static boolean existsMailUser(String mail) {
      	   LDAPUser usr=LDAPUtil.findUserByMail(mail);
      	   if(usr==null) return false;
      	   return true;
      }
      
	  /**
	   * True when s equals no element of t. The filter uses it to detect the special "S" and "N"
	   * codes.
	   */
	  private boolean notIn(String t[],String s) {
		   for(int k=0;k<t.length;k++)
			  if(t[k].equals(s)) return false;
		   return true;
	  }
	  
	  /**
	   * Builds a quoted, comma-separated SQL literal list with single quotes doubled: {"A","O'K"}
	   * gives 'A','O''K'. An empty array gives an empty string.
	   */
	  private String lista(String[] t) {
		   String s="";
		   for(int k=0;k<t.length;k++) {
			 if(k>0) s+=",";
			 s+="'"+t[k].replace("'","''")+"'";
		   }
		   return s;
	  }
	  
	  /**
	   * Produces text matching the Oracle mask 'dd/mm/yyyy hh24:mi:ss' used in the to_date
	   * conditions, in the default time zone.
	   */
	  private String dateFormat(Date fecha) {
		   int mes=1+fecha.getMonth();
		   int anyo=1900+fecha.getYear();
		   int dia=fecha.getDate();
		   int hour=fecha.getHours();
		   int min=fecha.getMinutes();
		   int sec=fecha.getSeconds();
		   return (dia<10?"0"+dia:""+dia)+"/"+(mes<10?"0"+mes:""+mes)+"/"+anyo+" "+
			      (hour<10?"0"+hour:""+hour)+":"+(min<10?"0"+min:""+min)+":"+(sec<10?"0"+sec:""+sec);
	    }
	    
        public static List aplicaFiltroSQL(Session conn,IUser usr,String qry,boolean sbQry,FiltroUsuario filt,String nameFilt,Hashtable params,int pars) throws Exception {
	   	   GestorGenerico gg=new GestorGenerico();
	   	   gg.setUser(usr);
	   	   return gg.aplicaFiltroSQL(conn,qry,sbQry,filt,nameFilt,params,pars);
	   }
	    
	    /**
	     * Strips only acute vowels, the same ten characters the SQL TRANSLATE maps, so both sides
	     * of the LIKE are compared without accents.
	     */
	    public static String sinAcentos(String s) {
	    	String t=s;
	    	t=t.replace('á','a');
	    	t=t.replace('é','e');
	    	t=t.replace('í','i');
	    	t=t.replace('ó','o');
	    	t=t.replace('ú','u');
	    	t=t.replace('Á','A');
	    	t=t.replace('É','E');
	    	t=t.replace('Í','I');
	    	t=t.replace('Ó','O');
	    	t=t.replace('Ú','U');
	    	return t;
	    }
	    
	    /**
	     * The query text must end in a condition that "and" clauses can extend. Params maps
	     * positions, as decimal strings, to values, and pars must equal the number of '?' already
	     * in miQry. Each bound value takes position ++pars, so with pars 2 the first added date
	     * binds at "3". Filter lists become quoted literals, while dates and free text are bound
	     * as parameters.
	     */
	    public List aplicaFiltroSQL(Session conn,String miQry,boolean sbQry,FiltroUsuario filtro,String nameFilt,Hashtable params,int pars) throws Exception {
		   // replaceFirst reads the column text as a regex replacement, where '$' and '\' have
		   // special meaning.
		   String nq=miQry.replaceFirst(COLUMNAS,filtro.getShowSQLColumns());
		   String tt[]=filtro.getTipoTarea();
		   if(tt!=null)
		   		nq+="\nand solicitud.Tar_Tip_Cod in ("+lista(tt)+")";
		   else
		   {
		        // With no explicit task types, the filter name supplies defaults. A null default
		        // adds no type condition.
		        String[] st=FiltroUsuario.defaultFilterType(nameFilt);
		        if(st!=null)
		        	nq+="\nand solicitud.Tar_Tip_Cod in ("+lista(st)+")";
		   }

		   tt=filtro.getEstadoTarea();
		   if( tt != null )
		   		nq+="\nand solicitud.Tar_Estado in ("+lista(tt)+")";
		   else
		   {
			    // The status condition is always added, using the filter name's defaults when no
			    // explicit status is set.
			    String[] st=FiltroUsuario.defaultFilterStatus(nameFilt);
			    nq+="\nand solicitud.Tar_Estado in ("+lista(st)+")";
		   }

		   // "S" no filtra por aplicación; "N" incluye también las tareas sin aplicación
		   tt=filtro.getAplicaciones();
		   if( tt!=null && notIn(tt,"S") )
		   {
			   if(notIn(tt,"N"))
			   		nq+="\nand solicitud.Tar_Apl_Cod in ("+lista(tt)+")";
			   else
				   nq+="\nand (solicitud.Tar_Apl_Cod in ("+lista(tt)+") or solicitud.Tar_Apl_Cod is null)";
		   }

	       // Excluye las aplicaciones de la lista; con "N" excluye también las tareas sin aplicación
	       tt=filtro.getNotAplicaciones();
		   if( tt!=null )
		   {
			   if(notIn(tt,"N"))
			   		nq+="\nand solicitud.Tar_Apl_Cod not in ("+lista(tt)+")";
			   else
				   nq+="\nand (solicitud.Tar_Apl_Cod not in ("+lista(tt)+") and solicitud.Tar_Apl_Cod is not null)";
		   }
		   
		   // Con "S" se incluyen también las tareas sin urgencia
		   tt=filtro.getUrgencia();
		   if( tt!=null )
		   {
			   if(notIn(tt,"S"))
			   		nq+="\nand solicitud.Tar_Urgencia in ("+lista(tt)+")";
			   else
				   nq+="\nand (solicitud.Tar_Urgencia in ("+lista(tt)+") or solicitud.Tar_Urgencia is null)";
		   }	   
		   
		   // Con "N" se incluyen también las tareas sin prioridad
		   tt = filtro.getPrioridad();
		   if( tt!=null )
		   {
			   if(notIn(tt,"N"))
			   		nq+="\nand solicitud.Tar_Pri_Cod in ("+lista(tt)+")";
			   else
				   nq+="\nand (solicitud.Tar_Pri_Cod in ("+lista(tt)+") or solicitud.Tar_Pri_Cod is null)";
		   }
		 
		   Date d1=filtro.getInicioDesde();
		   Date d2=filtro.getInicioHasta();
		   if(d1!=null) {
		   	  nq+="\nand solicitud.Tar_Feccrea>=to_date(?,'dd/mm/yyyy hh24:mi:ss')";
		   	  params.put(""+(++pars),dateFormat(d1));
		   }	 
		   if(d2!=null) {
		   	  nq+="\nand solicitud.Tar_Feccrea<=to_date(?,'dd/mm/yyyy hh24:mi:ss')";
		   	  // These setters change the filter's own Date object to 23:59:59, so the whole final
		   	  // day is included, and the change stays on the filter.
		   	  d2.setHours(23);
		   	  d2.setMinutes(59);
		   	  d2.setSeconds(59);
		   	  params.put(""+(++pars),dateFormat(d2));
		   }
		   d1=filtro.getFinDesde();
		   d2=filtro.getFinHasta();
		   if(d1!=null) {
		   	  // Tasks with no end date pass both end-date bounds.
		   	  nq+="\nand (solicitud.Tar_Fecfin>=to_date(?,'dd/mm/yyyy hh24:mi:ss') or solicitud.Tar_Fecfin is null)";
		   	  params.put(""+(++pars),dateFormat(d1));
		   }	 
		   if(d2!=null) {
		   	  nq+="\nand (solicitud.Tar_Fecfin<=to_date(?,'dd/mm/yyyy hh24:mi:ss') or solicitud.Tar_Fecfin is null)";
		   	  d2.setHours(23);
		   	  d2.setMinutes(59);
		   	  d2.setSeconds(59);
		   	  params.put(""+(++pars),dateFormat(d2));
		   }
		   String s=filtro.getSolicitante();
		   if(s!=null && !s.equals("")) {
		   	    // An address with a domain that is not internal matches external tasks whose copy
		   	    // list starts with that address (INSTR equal to 1). An internal address is
		   	    // converted to a user code first. Text without '@' is taken as a user code.
		   	    if(s.indexOf("@")>0) {
		   	    	if(!isDominioInterno(s.toLowerCase())) {
		   	    		nq+="\nand solicitud.Tar_Usu_Cod='EXTERNO' and INSTR(solicitud.Tar_Email_Copia,?)=1";
		   	    		params.put(""+(++pars),s);
				   } else {
		   	    		nq+="\nand solicitud.Tar_Usu_Cod=?";
		   	    		params.put(""+(++pars),D7Conversor.convierteMail(conn,s));
				   }	
		   	    } else { 
		   	    		nq+="\nand solicitud.Tar_Usu_Cod=?";
		   	    		params.put(""+(++pars),s);
		   	    }    
		   }
		   s=filtro.getInformatico();
		   if(s!=null && !s.equals("")) {
		   	  nq+="\nand solicitud.Tar_Inf_Cod=?";
		   	  // The technician may be given as an address, converted to an identifier, or as an
		   	  // identifier directly.
		   	  if(s.indexOf("@")>0) {
		   	    	params.put(""+(++pars),D7Conversor.convierteMail(conn,s));
		   	  } else {
		   	    	params.put(""+(++pars),s);
		   	  }
		   }	
		   s=filtro.getCodigo();
		   if(s!=null && !s.equals("")) {
		   	    nq+="\nand solicitud.Tar_Cod =?";
		   	    params.put(""+(++pars),s);
		   }
		   s=filtro.getAsunto();
		   if(s!=null && !s.equals("")) {
		   	    // Binds two patterns, the upper-cased text and its accent-free form: "Camión"
		   	    // gives "%CAMIÓN%" and "%CAMION%".
		   	    nq+="\nand (UPPER(solicitud.Tar_Asunto) like ? or UPPER(TRANSLATE(solicitud.Tar_Asunto,'áéíóúÁÉÍÓÚ','aeiouAEIOU')) like ?)";
		   	    params.put(""+(++pars),"%"+s.toUpperCase()+"%");
		   	    params.put(""+(++pars),"%"+sinAcentos(s).toUpperCase()+"%");
		   }
		   s=filtro.getTexto();
		   if(s!=null && !s.equals("")) {
		   	    nq+="\nand (UPPER(solicitud.Tar_Descrip) like ? or UPPER(TRANSLATE(solicitud.Tar_Descrip,'áéíóúÁÉÍÓÚ','aeiouAEIOU')) like ?)";
		   	    params.put(""+(++pars),"%"+s.toUpperCase()+"%");
		   	    params.put(""+(++pars),"%"+sinAcentos(s).toUpperCase()+"%");
		   }
		   s=filtro.getSoloDumboRapido();
		   if(s!=null && s.equals("S")) {
		   	    // "S" restricts the listing to tasks without a category.
		   	    nq+="\nand solicitud.Tar_Cat_Cod is null";
		   }
		   // Orders by the first chosen field, ascending only for "A". When that field is not the
		   // default order, the default field follows descending as a tie-breaker.
		   nq+="\norder by "+FiltroUsuario.decodeSQL(filtro.getCamposOrden()[0])+(filtro.getOrden().equals("A")?" asc ":" desc ")
		     +(filtro.getCamposOrden()[0].equals(FiltroColumnas.DEFAULT_ORDER)?"":","+FiltroUsuario.decodeSQL(FiltroColumnas.DEFAULT_ORDER)+" desc ");
		   PreparedStatement pstmt=null;
		   ResultSet rs=null;
	       List lista=new ArrayList();
		   List hijas=new ArrayList();
	       try {
	          pstmt=conn.connection().prepareStatement(nq);
	          // Hashtable enumeration order is arbitrary, but each value is set at its own
	          // position, so order does not matter. Every value is bound as a string.
	          for (Enumeration en = params.keys(); en.hasMoreElements() ;) {
			       String key=(String)en.nextElement();
			       int pos=new Integer(key).intValue();
			       String ss=(String)params.get(key);
			       pstmt.setString(pos,ss);
	          }
		      rs=pstmt.executeQuery();
		      while(rs.next()) {
		      	 D7Tareas tar=obtenerTareaResultSet(conn,rs,filtro);
		      	 // Without sub-queries each row goes straight to the list. With them, a task
		      	 // already placed as a child is skipped. A task with a parent is remembered in
		      	 // hijas, and children are then explored, which can move top-level entries from
		      	 // lista into the tree. contains relies on D7Tareas.equals.
		      	 if(!sbQry) {
		      	    lista.add(tar);
		      	 } else {
		      	 	if(!hijas.contains(tar)) {
		      	 	   lista.add(tar);
		      	 	   if(tar.getTarPadreTarCod()!=null) hijas.add(tar);
		      	 	   exploraTareasHijas(conn,tar,getQuery("QuerySubTareas"),lista,hijas,filtro);
		      	 	}
		      	 }
		      }	 	      		    
	       } catch(Exception ex) {
	       	    ex.printStackTrace();
	       	    System.out.println("AplicaFiltroSQL: "+ex);
	       	    throw ex;
		   } finally {
		       try {
				 // Close errors are swallowed so that they do not hide the query's own exception.
				 if(pstmt!=null) pstmt.close();
				 if(rs!=null) rs.close();
		      } catch(Exception ex1){
		      }
		   }	 
	       return lista;
	   }

	   /**
	    * Builds a task from the current row, reading each column by label only when the filter
	    * shows it. Columns not shown stay null, so callers must not treat a missing value as empty
	    * data. Some flags also read neighbouring columns, such as the application code with its
	    * description.
	    */
	   public static D7Tareas obtenerTareaResultSet(Session conn,ResultSet rs,FiltroUsuario filtro) throws SQLException { 
	       D7Tareas tar=new D7Tareas();
		   if(filtro.hasColumnSQL(FiltroColumnas.SISTEMA))
			  tar.setTarSisCod(rs.getString(FiltroColumnas.SISTEMA));
		   if(filtro.hasColumnSQL(FiltroColumnas.APLICACIONDESC))
			  tar.setTarAplCod(rs.getString(FiltroColumnas.APLCOD));
		   if(filtro.hasColumnSQL(FiltroColumnas.ASUNTO))
			  tar.setTarAsunto(rs.getString(FiltroColumnas.ASUNTO));
		   if(filtro.hasColumnSQL(FiltroColumnas.CODIGO)) {
		   	  Integer i=null;
		   	  String ss=rs.getString(FiltroColumnas.CODIGO);
		   	  if(ss!=null) i=new Integer(ss);
			  tar.setTarCod(i);
		   }
		   if(filtro.hasColumnSQL(FiltroColumnas.CATEGORIA)) {
		   	  Integer i=null;
		   	  String ss=rs.getString(FiltroColumnas.CATCOD);
		   	  if(ss!=null) i=new Integer(ss);
			  tar.setTarCatCod(i);
		   }
		   if(filtro.hasColumnSQL(FiltroColumnas.COSTE_ECONOMICO))
			  tar.setTarCosteEco(rs.getBigDecimal(FiltroColumnas.COSTE_ECONOMICO));
		   if(filtro.hasColumnSQL(FiltroColumnas.COSTE_MATERIALES))
			  tar.setTarCosteMat(rs.getBigDecimal(FiltroColumnas.COSTE_MATERIALES));
		   // The description is read when either the subject or the description column is shown.
		   if(filtro.hasColumnSQL(FiltroColumnas.ASUNTO) || 
		   	  filtro.hasColumnSQL(FiltroColumnas.DESCRIPCION))
			  tar.setTarDescrip(rs.getString(FiltroColumnas.DESCRIPCION));
		   // Attended and resolved lists always read the solution, whether or not its column is
		   // shown.
		   if(    filtro.getTipo().equals(FiltroUsuario.LISTA_ATENDIDAS) 
		   	  ||  filtro.getTipo().equals(FiltroUsuario.LISTA_RESUELTAS) ) {
			  tar.setSolucion(rs.getString(FiltroColumnas.SOLUCION));
		   }
	   	   if(filtro.hasColumnSQL(FiltroColumnas.SOLUCION))
	 		  tar.setSolucion(rs.getString(FiltroColumnas.SOLUCION));
		   if(filtro.hasColumnSQL(FiltroColumnas.DESCRIPCION_SEGUIMIENTO))
			  tar.setTarDescripSegui(rs.getString(FiltroColumnas.DESCRIPCION_SEGUIMIENTO));
		   if(filtro.hasColumnSQL(FiltroColumnas.EMAIL_COPIA))
			  tar.setTarEmailCopia(rs.getString(FiltroColumnas.EMAIL_COPIA));
		   if(filtro.hasColumnSQL(FiltroColumnas.ESTADO))
			  tar.setTarEstado(rs.getString(FiltroColumnas.ESTADO));
		   if(filtro.hasColumnSQL(FiltroColumnas.FECHA_CREACION))
			  tar.setTarFeccrea(rs.getDate(FiltroColumnas.FECHA_CREACION));
		   if(filtro.hasColumnSQL(FiltroColumnas.FECHA_FIN))
			  tar.setTarFecfin(rs.getDate(FiltroColumnas.FECHA_FIN));
		   if(filtro.hasColumnSQL(FiltroColumnas.FECHA_MAX_RESOLUCION))
			  tar.setTarFecmaxResol(rs.getDate(FiltroColumnas.FECHA_MAX_RESOLUCION));
		   if(filtro.hasColumnSQL(FiltroColumnas.HORAS_RESOLUCION))
			  tar.setTarHorasRes(rs.getBigDecimal(FiltroColumnas.HORAS_RESOLUCION));
		   if(filtro.hasColumnSQL(FiltroColumnas.INFEMAIL))
			  tar.setTarInfCod(rs.getString(FiltroColumnas.INFEMAIL));
		   if(filtro.hasColumnSQL(FiltroColumnas.TARPADRE)) {
		   	  Integer i=null;
		   	  String ss=rs.getString(FiltroColumnas.TARPADRE);
		   	  if(ss!=null) i=new Integer(ss);
			  tar.setTarPadreTarCod(i);
		   }
		   if(filtro.hasColumnSQL(FiltroColumnas.PLANIFICACION))
			  tar.setTarPlanif(rs.getDate(FiltroColumnas.PLANIFICACION));
		   if(filtro.hasColumnSQL(FiltroColumnas.PRIORIDAD))
			  tar.setTarPriCod(rs.getString(FiltroColumnas.PRICOD));
		   if(filtro.hasColumnSQL(FiltroColumnas.TIPO))
			  tar.setTarTipCod(rs.getString(FiltroColumnas.TIPO));
		   if(filtro.hasColumnSQL(FiltroColumnas.UBICACION))
			  tar.setTarUbicacion(rs.getString(FiltroColumnas.UBICACION));
		   if(filtro.hasColumnSQL(FiltroColumnas.URGENCIA))
		      tar.setTarUrgencia(rs.getString(FiltroColumnas.URGENCIA));
		   if(filtro.hasColumnSQL(FiltroColumnas.USUEMAIL)) {
			  tar.setTarUsuCod(rs.getString(FiltroColumnas.USUEMAIL));
			  tar.setTarEmailCopia(rs.getString(FiltroColumnas.EMAIL_COPIA));
		   }
		   if(filtro.hasColumnSQL(FiltroColumnas.APLICACIONDESC)) {
		      D7Aplicaciones ap=new D7Aplicaciones();
		      ap.setAplCod(rs.getString(FiltroColumnas.APLCOD));
		      ap.setAplDescrip(rs.getString(FiltroColumnas.APLICACIONDESC));
		      tar.setAplicacion(ap);
		   }	 
		   // The technician's stored identifier is converted by D7Conversor.convierteIdentificador
		   // and kept in a worker record, apart from TarInfCod.
		   if(filtro.hasColumnSQL(FiltroColumnas.INFEMAIL)) {
			  String mid=rs.getString(FiltroColumnas.INFEMAIL);
			  if(mid!=null) 
				   mid=D7Conversor.convierteIdentificador(conn,mid);
		      D7DatosTrabajador di=new D7DatosTrabajador();
		      di.setDatEmail(mid);
		      tar.setDatosInform(di);
		   }
		   if(filtro.hasColumnSQL(FiltroColumnas.USUEMAIL)) {
			  String mid=rs.getString(FiltroColumnas.USUEMAIL);
			  if(mid!=null)
			      if(mid.equals("EXTERNO")) {
						 String ec=tar.getTarEmailCopia();
						 if(ec.indexOf(",")>0) 
						     mid=ec.substring(0,ec.indexOf(","));
						 else
						     mid=ec;
			      }
			      else
				      mid=D7Conversor.convierteIdentificador(conn,mid);
		      D7DatosPersonales du=new D7DatosPersonales();
		      du.setDatEmail(mid);
		      tar.setDatosUser(du);
		   }
		   if(filtro.hasColumnSQL(FiltroColumnas.PRIORIDAD)) {
		   	  D7Prioridades p=new D7Prioridades();
		   	  p.setPriCod(rs.getString(FiltroColumnas.PRICOD));
		   	  p.setPriDescrip(rs.getString(FiltroColumnas.PRIORIDAD));
		   	  p.setPriSisCod(rs.getString(FiltroColumnas.SISTEMA));
			  // The priority and category objects are attached only when the row has a code, so a
			  // task without one keeps null.
			  if(p.getPriCod()!=null){
		   	    tar.setPrioridad(p);
			  }
		   }
		   if(filtro.hasColumnSQL(FiltroColumnas.CATEGORIA)) {
		   	  D7Categorias c=new D7Categorias();
		   	  Integer i=null;
		   	  String ss=rs.getString(FiltroColumnas.CATCOD);
		   	  if(ss!=null) i=new Integer(ss);
		   	  c.setCatCod(i);
		   	  c.setCatDescrip(rs.getString(FiltroColumnas.CATEGORIA));
		   	  c.setCatSisCod(rs.getString(FiltroColumnas.SISTEMA));
		   	  if(c.getCatCod()!=null){
		   	    tar.setCategoria(c);
		   	  }
		   }
		   if(filtro.hasColumnSQL(FiltroColumnas.SUBTAREAS)) {
		   	  String s=rs.getString(FiltroColumnas.SUBTAREAS);
		   	  // A non-"0" count leaves an empty set as a marker. The static exploraSubtareas uses
		   	  // it to tell whether the children are worth querying.
		   	  if(!s.equals("0")) tar.setSubtareas(new HashSet());
		   }
		   if(filtro.hasColumnSQL(FiltroColumnas.ALERTAS)) {
		   	  String s=rs.getString(FiltroColumnas.ALERTAS);
		   	  if(!s.equals("0")) {
		   	  	 HashSet hs=new HashSet();
		   	  	 // Creates one placeholder alert per counted alert, with levels "1" to N, so "2"
		   	  	 // gives levels "1" and "2". rellenaAlertas replaces them with the stored alerts.
		   	  	 for(int k=0;k<Integer.parseInt(s);k++) {
		             D7TareasAlertas tal=new D7TareasAlertas();
		             tal.setTalSisCod(tar.getTarSisCod());
		             tal.setTalNivel((k+1)+"");
		             hs.add(tal);
		   	  	 }
		   	  	 tar.setAlertas(hs);
		   	  }
		   }
		   if(filtro.hasColumnSQL(FiltroColumnas.FECHA_ALERTA)) {
			  tar.setFechaAlerta(rs.getDate(FiltroColumnas.FECHA_ALERTA));
		   }
		   return tar;
		}		
	   
	    /**
	     * Returns null when the task has no alert marker, when no alerts are stored for the
	     * selected system and task code, or on any exception, which is swallowed. Otherwise it
	     * returns the stored alerts as a set.
	     */
	    public Set rellenaAlertas(Session conn,D7Tareas tar) {
			   try {
			   	 if(tar.getAlertas()==null) return null;
			     Criteria ct=conn.createCriteria(D7TareasAlertas.class);
			     ct=ct.add(Expression.eq("TalSisCod",user.getDatosMenu().idSelected()));
			     ct=ct.add(Expression.eq("TalTarCod",tar.getTarCod()));
			     List l=ct.list();
			     if(l==null || l.size()==0) return null;
				 return new HashSet(l);
			   } catch(Exception e) {}
               return null;			   	
	    }
	    
	    public static Set exploraSubtareas(Session conn,IUser usr,D7Tareas t,String qry,boolean deep,FiltroUsuario filtro) throws Exception {
	   	   // A task without the subtask marker set by obtenerTareaResultSet returns null without
	   	   // querying.
	   	   if(t.getSubtareas()==null) return null;
	   	   GestorGenerico gg=new GestorGenerico();
	   	   gg.setUser(usr);
	   	   return gg.exploraSubtareas(conn,t,qry,deep,filtro);
		}   	    

		/**
		 * The query must take two parameters, the selected system first and the parent task code
		 * second. With deep set, each child's subtask set is replaced by a recursive result, an
		 * empty set when it has no children, since this version does not check the marker.
		 */
		public Set exploraSubtareas(Session conn,D7Tareas t,String miQry,boolean deep,FiltroUsuario filtro) throws Exception { 
		   HashSet s=new HashSet();
		   PreparedStatement pstmt=null;
		   ResultSet rs=null;
	       try {
		      pstmt=conn.connection().prepareStatement(miQry);
		      pstmt.setString(1,user.getDatosMenu().idSelected());
		      pstmt.setString(2,""+t.getTarCod());
		      rs=pstmt.executeQuery();
		      while(rs.next()) {
		      	  D7Tareas tar=obtenerTareaResultSet(conn,rs,filtro);
		      	  s.add(tar);
			  if(deep) {
		   	      tar.setSubtareas(exploraSubtareas(conn,tar,miQry,deep,filtro));
			  }		 	      
		      }		 	      		    
	       } catch(Exception ex) {
	       	    System.out.println("exploraSubTareas: "+ex);
	       	    throw ex;
		   } finally {
		       try {
			  if(pstmt!=null) pstmt.close();
			  if(rs!=null) rs.close();
		      } catch(Exception ex1){
		      }
		   }	 
		   return s;
		}   	    

		/**
		 * Depth-first search through s and nested subtask sets for the task whose code equals t's
		 * parent code. It attaches t there and returns 1, or returns 0. It needs non-null codes
		 * for t's parent and every task visited.
		 */
		private int buscaTareaPadre(Collection s,D7Tareas t) {
			  Iterator it=s.iterator();
			  while(it.hasNext()) {
				  D7Tareas padre=(D7Tareas)it.next();
				  Set sp=padre.getSubtareas();
				  if(t.getTarPadreTarCod().intValue()==padre.getTarCod().intValue()) {
				  	  if(sp==null) sp=new HashSet();
				  	  sp.add(t);
				  	  padre.setSubtareas(sp);
				  	  return 1;
				  }
				  if(sp!=null && buscaTareaPadre(sp,t)>0 )
				  	return 1;
			  }
			  return 0;
		  }
	  
		/**
		 * Attaches to t only the first element of s whose parent is t, removes it from l, and
		 * returns 1. It returns 0 when no element matches.
		 */
		private int buscaTareaHija(Collection s,D7Tareas t,Collection l) {
			   Iterator it=s.iterator();
			   while(it.hasNext()) {
			       D7Tareas hija=(D7Tareas)it.next();
			       Set sp=t.getSubtareas();
			       if(hija.getTarPadreTarCod()!=null && hija.getTarPadreTarCod().intValue()==t.getTarCod().intValue()) {
				  	   if(sp==null) sp=new HashSet();
				  	   sp.add(hija);
				  	   t.setSubtareas(sp);
				  	   l.remove(hija);
				  	   return 1;
				   }
			   }
			   return 0;
		}

        /**
         * Matches by task code, with null matching null, and returns the first such entry of l, or
         * null.
         */
        private D7Tareas getTareaFrom(D7Tareas t, List l) {
		  Iterator it=l.iterator();
		  while(it.hasNext()) {
			  D7Tareas lt=(D7Tareas)it.next();
			  if(lt.getTarCod()==null ? t.getTarCod()==null : lt.getTarCod().equals(t.getTarCod())) return lt;
		  }
		  return null;
		}

        /**
         * For each child row of t there are three cases. A task already in hijas is reused as the
         * same object. A task still in the top-level lista is moved into the tree and removed from
         * lista; it was explored when aplicaFiltroSQL added it. A new task has its own children
         * explored first and is then recorded in hijas. The subtask set of t is then replaced as a
         * whole.
         */
        public void exploraTareasHijas(Session conn,D7Tareas t,String miQry,List lista,List hijas,FiltroUsuario filtro) throws Exception { 
           HashSet s=new HashSet();
		   PreparedStatement pstmt=null;
		   ResultSet rs=null;
	       try {
		      pstmt=conn.connection().prepareStatement(miQry.replaceFirst(COLUMNAS,filtro.getShowSQLColumns()));
		      pstmt.setString(1,user.getDatosMenu().idSelected());
		      pstmt.setString(2,""+t.getTarCod());
		      rs=pstmt.executeQuery();
		      while(rs.next()) {
		      	  D7Tareas tar=obtenerTareaResultSet(conn,rs,filtro);
			  
		      	  D7Tareas subT=getTareaFrom(tar,hijas);
		      	  if(subT!=null) {
		      	 	  s.add(subT);
		      	  } else {
		      	  	subT=getTareaFrom(tar,lista);
				  	if(subT!=null) {
		      	 	  s.add(subT);
			      	  lista.remove(subT);	 	
				  	} else {
		   	          exploraTareasHijas(conn,tar,miQry,lista,hijas,filtro);
		      	 	  s.add(tar);
		      	 	  hijas.add(tar);
		      	 	}  
		      	  }  
		      }		  
		      t.setSubtareas(s);
	       } catch(Exception ex) {
	       	    System.out.println("exploraTareasHijas: "+ex);
	       	    throw ex;
		   } finally {
		       try {
				  if(pstmt!=null) pstmt.close();
				  if(rs!=null) rs.close();
		      } catch(Exception ex1){
		      }
		   }	 
		}   	    
		
		/**
		 * Each name must equal a public method of GestorNotificaciones, because enviarNotificacion
		 * looks it up by reflection. Renaming a method there fails only at run time.
		 */
		public static String NotificacionUsuarioInfor="NotificacionUsuarioInfor";
	    public static String NotificacionUsuarioAsignacion="NotificacionUsuarioAsignacion";
	    public static String NotificacionUsuarioEspera="NotificacionUsuarioEspera";
	    public static String NotificacionUsuarioAnulacion="NotificacionUsuarioAnulacion";
	    public static String NotificacionUsuarioReasignacion="NotificacionUsuarioReasignacion";
	    public static String NotificacionUsuarioReactivacion="NotificacionUsuarioReactivacion";
	    public static String NotificacionUsuarioResolucion="NotificacionUsuarioResolucion";
	    public static String NotificacionUsuarioResolucionTelefonica="NotificacionUsuarioResolucionTelefonica";
	    public static String NotificacionUsuarioPlanificacion="NotificacionUsuarioPlanificacion";
	    public static String NotificacionUsuarioCambio="NotificacionUsuarioCambio"; 
	    public static String NotificacionInformaticoAsignacionCola="NotificacionInformaticoAsignacionCola";
	    public static String NotificacionInformaticoRechazo="NotificacionInformaticoRechazo";
	    public static String NotificacionInformaticoAnulacion="NotificacionInformaticoAnulacion";
	    public static String NotificacionInformaticoAsignacion="NotificacionInformaticoAsignacion";
	    public static String NotificacionInformaticoCambio="NotificacionInformaticoCambio";
	    public static String NotificacionInformaticoReasignacion="NotificacionInformaticoReasignacion";
	    public static String NotificacionInformaticoReactivacion="NotificacionInformaticoReactivacion";
	    public static String NotificacionInformaticoRechazoPasoEspera="NotificacionInformaticoRechazoPasoEspera";
	    public static String NotificacionInformaticoReactivacionAnulada="NotificacionInformaticoReactivacionAnulada";
	    public static String NotificacionUsuarioProblema="NotificacionUsuarioProblema";
	    
	    /**
	     * For each name, a new GestorNotificaciones gets the user and task code, then its method
	     * taking (Session, D7Tareas) is invoked. A missing method throws NoSuchMethodException,
	     * and errors inside it arrive wrapped in InvocationTargetException. Notifications already
	     * sent in the loop are not undone.
	     */
	    public static void enviarNotificacion(Session conn,IUser user,D7Tareas tar,String[] notif) throws Exception  {
	    	  try {
	    	  	 Class argumentos[]=new Class[2];
	    	  	 argumentos[0]=Session.class;
	    	  	 argumentos[1]=D7Tareas.class;
	    	      for(int k=0;k<notif.length;k++) {
	    	  	     GestorNotificaciones gnot=new GestorNotificaciones();
	    	  	     gnot.setUser(user);
	    	  	     gnot.setCodigoTarea(tar.getTarCod());
	    	  	     Method m=gnot.getClass().getMethod(notif[k],argumentos);
	  	    		 m.invoke(gnot,new Object[]{conn,tar});
	    	      }		     
	    	 } catch(Exception ex) {
	    	 	throw ex;
	    	 }	
		}   

        /**
         * The array size comes from countTokens before reading, so it matches the tokens exactly.
         * Empty tokens are skipped, and no token is trimmed.
         */
        public static String[] toMailArray(String correos) {
         StringTokenizer st=new StringTokenizer(correos,",");
         int k=0;
         String[] array=new String[st.countTokens()];
         while(st.hasMoreTokens()) {
		   array[k]=st.nextToken();
		   k++;
         }	
         return array;
      }
      
      /**
       * Targets methods taking (Session, D7Tareas, String[]) and passes the same copy list to each
       * notification.
       */
      public static void enviarNotificacion(Session conn, IUser user, D7Tareas tar, String[] notif, String[] copia) throws Exception  
      {
         try {
  	  	 Class[] argumentos=new Class[3];
  	  	 argumentos[0] = Session.class;
  	  	 argumentos[1] = D7Tareas.class;
  	  	 argumentos[2] = String[].class;
  	     for(int k=0;k<notif.length;k++) 
  	     {
	  	     GestorNotificaciones gnot=new GestorNotificaciones();
	  	     gnot.setUser(user);
	  	     gnot.setCodigoTarea(tar.getTarCod());
	  	     Method m=gnot.getClass().getMethod(notif[k],argumentos);
	   		 m.invoke(gnot,new Object[]{conn,tar,copia});
  	     }    
         }  catch(Exception ex)  {
  	 	    throw ex;
         }       
      }
	    
      /**
       * As the copy-list version, but each notifier also gets the attachment folder before its
       * method runs.
       */
      public static void enviarNotificacion(Session conn, IUser user, D7Tareas tar, String[] notif, String[] copia, String rutaAnex) throws Exception  
      {
         try {
  	  	 Class[] argumentos=new Class[3];
  	  	 argumentos[0] = Session.class;
  	  	 argumentos[1] = D7Tareas.class;
  	  	 argumentos[2] = String[].class;
  	     for(int k=0;k<notif.length;k++) 
  	     {
	  	     GestorNotificaciones gnot=new GestorNotificaciones();
	  	     gnot.setUser(user);
	  	     gnot.setCodigoTarea(tar.getTarCod());
	  	     gnot.setRutaAnexos(rutaAnex);
	  	     Method m=gnot.getClass().getMethod(notif[k],argumentos);
	   		 m.invoke(gnot,new Object[]{conn,tar,copia});
  	     }    
         }  catch(Exception ex)  {
  	 	    throw ex;
         }       
      }
	    
      /**
       * Uses the two-argument methods, with the attachment folder set on each notifier.
       */
      public static void enviarNotificacion(Session conn, IUser user, D7Tareas tar, String[] notif, String rutaAnex) throws Exception  
      {
         try {
  	  	 Class[] argumentos=new Class[2];
  	  	 argumentos[0] = Session.class;
  	  	 argumentos[1] = D7Tareas.class;
  	     for(int k=0;k<notif.length;k++) 
  	     {
	         GestorNotificaciones gnot=new GestorNotificaciones();
	         gnot.setUser(user);
	         gnot.setCodigoTarea(tar.getTarCod());
	         gnot.setRutaAnexos(rutaAnex);
	         Method m=gnot.getClass().getMethod(notif[k],argumentos);
	   		 m.invoke(gnot,new Object[]{conn,tar});
  		 }		     
  	  } catch(Exception ex) {
  	  	  throw ex;
  	  }	
      }   
      
      /**
       * Also sets a single attachment name on each notifier, next to the attachment folder.
       */
      public static void enviarNotificacion(Session conn, IUser user, D7Tareas tar, String[] notif, String rutaAnex, String nameAnx) throws Exception  
      {
         try {
  	  	 Class[] argumentos=new Class[2];
  	  	 argumentos[0] = Session.class;
  	  	 argumentos[1] = D7Tareas.class;
  	     for(int k=0;k<notif.length;k++) 
  	     {
	         GestorNotificaciones gnot=new GestorNotificaciones();
	         gnot.setUser(user);
	         gnot.setCodigoTarea(tar.getTarCod());
	         gnot.setRutaAnexos(rutaAnex);
	         gnot.setNameAnexo(nameAnx);
	         Method m=gnot.getClass().getMethod(notif[k],argumentos);
	   		 m.invoke(gnot,new Object[]{conn,tar});
  		 }		     
  	  } catch(Exception ex) {
  	  	  throw ex;
  	  }	
      }   
 
}
