/*
 * Builds lists of tasks (D7Tareas) for the system selected in the user's menu, running named
 * queries obtained through getQuery. listAtender and listAtendidas split a "type|code|…" string
 * into a type letter and a task code, then hand both to aplicaFiltroSQL with the user's filter.
 * tareasSolicitante lists one requester's tasks, filtered by status and date range and narrowed by
 * the access level nivel. compruebaPerfiles sets nivel from profile codes, and
 * compruebaPermisos/compruebaInformaticos clear solicitud when the user may not see it.
 * listaDatosPersonales reads the tareas list, so it must run after tareasSolicitante.
 */
package dumbo7.gestion.dumbos;

import dumbo7.atencion.GestorAtencion;
import dumbo7.user.DumboUser;
import dumbo7.user.FiltroUsuario;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7AplicacionesInformaticos;
import dumbo7.utils.D7Conversor;
import dumbo7.utils.D7InformaticosPerfiles;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TareasSeguimientos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;

/**
 * Gestiona todos los detalles de la gestion de Dumbos
 *  
 */
public class GestorDumbos extends GestorAtencion {

    static Logger logger = Logger.getLogger(GestorDumbos.class);
    /**
     * Joins the type letter to the code; listAtender splits on it with indexOf, which matches the
     * literal character, not a pattern.
     */
    static String SEPARATOR_CHAR="|";
	/**
	 * Stays empty until a setGestionCode* call; an empty code makes the list methods reuse
	 * miTipoCodigo and miCodeTar from the last parsed code.
	 */
	public String gestCode="";

	private List tareas;
	private List datosPersonales=null;
	private String tipo;
	private String tipoFiltro="";
	private String permisos="";
	private String fechaActual;
    private String[] Fechas;
    protected List informaticoPerfiles=null;
    private List aplicacionesResponsable;
    private List aplicacionesInformaticos;
    /**
     * Access level: 1 by default, 2 for profile "11", 3 for profiles "01", "31" or "88".
     * tareasSolicitante may raise it only for the length of its call.
     */
    private int nivel=1;
    /**
     * Comma-separated list of quoted informatico ids built by compruebaInformaticos, which is
     * pasted straight into the UserInformatico query text.
     */
    private String misInformaticosDni="";
    private String miCodeTar="";
    private String miTipoCodigo="";
    
    /**
     * Null or empty codes are ignored and the previous gestCode is kept; cod "42" gives "S|42".
     */
    public void setGestionCodeSec(String cod){
    	if (cod!=null && !(cod.equals("")))
    	   	gestCode="S"+SEPARATOR_CHAR+cod ;	
    }
    public void setGestionCodeApl(String cod){
    	if (cod!=null && !(cod.equals("")))
        	gestCode="A"+SEPARATOR_CHAR+cod ;	
    }
    public void setGestionCodeInf(String cod){
    	if (cod!=null && !(cod.equals("")))
        	gestCode="I"+SEPARATOR_CHAR+cod ;	
    }

    /**
     * Lista de peticiones relacionadas con el gestor.
     * @return una lista de objetos {@link D7Tareas}.
     */
    public List getTareas() {
    	return tareas;
    }
    
    /**
     * @return una lista de Datos Personales para el gestor.
     * @return null si no existe o no está asignado.
     */
    public List getDatosPersonales() {
        return datosPersonales;
    }
    
    /**
     * @return una lista de Perfiles para el gestor.
     * @return null si no existe, o no está el usuario asignado a ello.
     */
    public List getPerfilesinformatico() {
        return informaticoPerfiles;
    }
    
    /**
     * Lists only in list format with no selected request; solicitud is cleared afterwards in both
     * cases.
     */
    public void filtroListGlobalAtender(Session conn) {
        setPageSize(new Integer(filtro.getTamPag()));
        if (filtro.getFormato().equals(FiltroUsuario.FORMATO_LISTA)
                && solicitud == null)
        	listAtender(conn,gestCode);
        solicitud = null;
    }
    
    /**
     * Only the first element is kept; a null array leaves the previous tipo.
     */
    public void setTipo(String[] t){
    	if (t!=null){
    		tipo=t[0];
    	}
    }
    
    /**
     * Read as [desde, hasta] by tareasSolicitante, where an empty string means no bound on that
     * side.
     */
    public void setFechas(String[] f){
    	Fechas=f;
    }

    public void listAtender(Session conn,String code) {
    	try {
    		String codeTar;
    		String tipoCodigo;
    		
        	// For code "A|X7|rest": tipoCodigo is "A" and codeTar is "X7", and both are remembered
        	// for later calls with an empty code. A code without a second separator makes
        	// substring throw, and the catch turns that into an error message.
        	if (!(code.equals(""))){
        		String miCodigo=code;
        		tipoCodigo=miCodigo.substring(0,miCodigo.indexOf(SEPARATOR_CHAR));
        		miTipoCodigo=tipoCodigo;
        		miCodigo=miCodigo.substring(miCodigo.indexOf(SEPARATOR_CHAR)+1);
        		codeTar=miCodigo.substring(0,miCodigo.indexOf(SEPARATOR_CHAR));
                miCodeTar=codeTar;
        	}
        	else{
        		codeTar=miCodeTar;
        		tipoCodigo=miTipoCodigo;
        	}

    		// Positional keys "1" and "2" carry the selected system and the task code.
    		Hashtable params=new Hashtable();
            params.put("1", user.getDatosMenu().idSelected());
            params.put("2", codeTar);
            boolean subtareas=false;
            // Subtasks are included only when the filter lets this user see them and the subtask
            // option is unset or "S".
            if (filtro.getVerSubtareas((DumboUser)user))
                if (filtro.getSubtareas()==null || filtro.getSubtareas().equals("S"))
                    subtareas=true;
            // The type letter chooses the query, e.g. "TareasPendientesSQLA" for type "A".
            List l = aplicaFiltroSQL(conn,"TareasPendientesSQL"+tipoCodigo,subtareas,
                        FiltroUsuario.LISTA_GLOBAL_ATENDER,params);
            setCollection(l);
	        }
	        catch (Exception ex) {
	            // Reports the underlying cause when there is one, otherwise the exception itself.
	            setErrorMessage("GestorDumbos[listAtender]: "+
	                             (ex.getCause()!=null ? ex.getCause() : ex));
	        }
    }
    
	public void filtroListGlobalAtendidas(Session conn) {
		setPageSize(new Integer(filtro.getTamPag()));
		if (filtro.getFormato().equals(FiltroUsuario.FORMATO_LISTA)
                && solicitud
                  == null)
        	listAtendidas(conn,gestCode);
		solicitud = null;
	}
	
	/**
	 * Sets fechaActual to one month before now, as dd/MM/yyyy. Calendar.add clamps the day, so day
	 * 31 in a month that follows a 30-day month becomes day 30.
	 */
	public void restaMesAFechaActual(){
		
		Date fechaDate = new Date();
	    GregorianCalendar hoy = new GregorianCalendar();
	    /**Establezco en el calendario la fecha con la que trabajaremos**/
	    hoy.setTime(fechaDate);
	    /**Resta un mes **/
	    hoy.add(Calendar.MONTH, -1);

	    if (2==0)  hoy.set( hoy.get(Calendar.YEAR) -1 , 1, 5, 10 ,12);

	    /**Formato dd/MM/yyyy**/
	    SimpleDateFormat formatoDeFecha = new SimpleDateFormat ("dd/MM/yyyy");
	    fechaActual = formatoDeFecha.format(hoy.getTime());
		
	}

    /**
     * Same parsing and parameters as listAtender, but runs the resolved-task query and the
     * LISTA_GLOBAL_ATENDIDAS filter.
     */
    public void listAtendidas(Session conn,String code) {
        try {
    		String codeTar;
    		String tipoCodigo;
        	if (!(code.equals(""))){
        		String miCodigo=code;
        		tipoCodigo=miCodigo.substring(0,miCodigo.indexOf(SEPARATOR_CHAR));
        		miTipoCodigo=tipoCodigo;
        		miCodigo=miCodigo.substring(miCodigo.indexOf(SEPARATOR_CHAR)+1);
        		codeTar=miCodigo.substring(0,miCodigo.indexOf(SEPARATOR_CHAR));
                miCodeTar=codeTar;
        		}
        	else{
        		codeTar=miCodeTar;
        		tipoCodigo=miTipoCodigo;   		
        		}
    		
    		Hashtable params=new Hashtable();
            params.put("1", user.getDatosMenu().idSelected());
            params.put("2", codeTar);
            boolean subtareas=false;
            if (filtro.getVerSubtareas((DumboUser)user))
                if (filtro.getSubtareas()==null || filtro.getSubtareas().equals("S"))
                    subtareas=true;
            List l = aplicaFiltroSQL(conn,"TareasResueltasSQL"+tipoCodigo,subtareas,
                        FiltroUsuario.LISTA_GLOBAL_ATENDIDAS,params);
            
    		
            setCollection(l);
		        }
		        catch (Exception ex) {
		            setErrorMessage("GestorDumbos[listAtendidas]: "+
		                             (ex.getCause()!=null ? ex.getCause() : ex));
		        }
    }
    
    /**
     * Queries the children of task t in the selected system and returns clones in a set;
     * duplicates collapse according to D7Tareas equals/hashCode.
     */
    private Set exploraSubtareas(Session conn,D7Tareas t) throws Exception{
    	  HashSet s=new HashSet();
    	  Query sq=conn.createQuery(getQuery("SubTareas"));
    	  sq=sq.setString("sist",user.getDatosMenu().idSelected());
    	  sq=sq.setString("padre",""+t.getTarCod());
    	  List st=sq.list();
    	  for (int k=0; k<st.size(); k++) {
    	  	  D7Tareas tar=(D7Tareas)st.get(k);
    		  D7Tareas nt= tar.cloneTarea();
    		  s.add(nt);
    	  }
    	  return s;
    	}

    public void tareasSolicitante(Session conn,String soli){
   // Saved so the finally block can restore nivel; the raise to 3 for a user's own requests must
   // not outlive this call.
   int nivelUsuario=nivel;
   try{
       // Reset first, so a null or empty soli, or a failure, leaves an empty or partial list
       // rather than the previous one.
       tareas=new ArrayList();
       String DniUsu="";
	       if (soli!=null && !(soli.equals("")))
	       {
	    	   // A value with "@" after its first character is treated as an external mail and
	    	   // converted to an id through D7Conversor; anything else is used as the id directly.
	    	   if((soli.indexOf("@")>0))
	    		   DniUsu = D7Conversor.convierteMailExterno(conn, soli.toLowerCase(),"EXTERNO");
	    	   else DniUsu=soli;
			   String fechaHistoricoDesde="";
			   String fechaHistoricoHasta="";
			   
			   // Requires setFechas to have been called with at least two entries.
			   if ( Fechas[0].length() != 0 )
				   fechaHistoricoDesde = Fechas[0];
			   if ( Fechas[1].length() != 0 )
				   fechaHistoricoHasta  = Fechas[1];
			   // "Pe" selects pending, "A" cancelled, and any other value resolved.
			   if (tipo.equals("Pe")) 
				   tipoFiltro=getQuery("PendientesCond");
			   else if (tipo.equals("A")) 
				   tipoFiltro=getQuery("AnuladasCond");
			   else 
				   tipoFiltro=getQuery("ResueltasCond");
			   
			   // By default results are restricted to tasks of the current user. At level 2,
			   // compruebaInformaticos widens this to the informaticos of the apps the user is
			   // responsible for; that list is rebuilt only while solicitud is null, and the call
			   // can also clear a set solicitud.
			   String inform = "('"+user.getIdentificador()+"')";
			   // A user looking at their own requests gets level 3, which drops the
			   // UserInformatico restriction.
			   if ( DniUsu.equals(user.getIdentificador()) )
				   nivel=3;
			   else if ( nivel == 2 ) {
				   compruebaInformaticos(conn);
				   if (!misInformaticosDni.equals(""))
					   inform = "("+misInformaticosDni+")";
			   }

			   Query q;
			   // Four cases. No dates: from fechaActual, one month back. Only desde: from desde.
			   // Only hasta: HistoricoHastaCond. Both: HistoricoEntreCond with fechaD and fechaH.
			   if ( fechaHistoricoHasta.equals("") && fechaHistoricoDesde.equals("") ) {
				   restaMesAFechaActual();
		           if ( nivel ==3 )
					   q=conn.createQuery(
							   getQuery("TareasSolicitante").replaceAll(":usu", "(:usu)")+tipoFiltro+
							   getQuery("HistoricoDesdeCond")+getQuery("OrdenaTareas"));
		           else
					   q=conn.createQuery(
							   getQuery("TareasSolicitante").replaceAll(":usu", "(:usu)")+tipoFiltro+
							   getQuery("HistoricoDesdeCond")+getQuery("UserInformatico").replaceAll(":inf", inform)+
							   getQuery("OrdenaTareas"));
				   q=q.setString("usu", DniUsu);
				   q=q.setString("sist", user.getDatosMenu().idSelected());
				   q=q.setString("fecha", fechaActual );
				}
				else if ( fechaHistoricoHasta.equals("") ) {
		           if ( nivel ==3 )
					   q=conn.createQuery(
							   getQuery("TareasSolicitante").replaceAll(":usu", "(:usu)")+tipoFiltro+
							   getQuery("HistoricoDesdeCond")+getQuery("OrdenaTareas"));
		           else
					   q=conn.createQuery(
							   getQuery("TareasSolicitante").replaceAll(":usu", "(:usu)")+tipoFiltro+
							   getQuery("HistoricoDesdeCond")+getQuery("UserInformatico").replaceAll(":inf", inform)+															
							   getQuery("OrdenaTareas"));
				   q=q.setString("usu", DniUsu);
				   q=q.setString("sist", user.getDatosMenu().idSelected());
				   q=q.setString("fecha", fechaHistoricoDesde);
				}
				else if ( fechaHistoricoDesde.equals("") ) {
		           if ( nivel ==3 )
					   q=conn.createQuery(
							   getQuery("TareasSolicitante").replaceAll(":usu", "(:usu)")+tipoFiltro+
							   getQuery("HistoricoHastaCond")+getQuery("OrdenaTareas"));
		           else
					   q=conn.createQuery(
							   getQuery("TareasSolicitante").replaceAll(":usu", "(:usu)")+tipoFiltro+
							   getQuery("HistoricoHastaCond")+getQuery("UserInformatico").replaceAll(":inf", inform)+															
							   getQuery("OrdenaTareas"));
				   q=q.setString("usu", DniUsu);
				   q=q.setString("sist", user.getDatosMenu().idSelected());
				   q=q.setString("fecha", fechaHistoricoHasta);
				}
				else {
		           if ( nivel ==3 )
					   q=conn.createQuery(
							   getQuery("TareasSolicitante").replaceAll(":usu", "(:usu)")+tipoFiltro+
							   getQuery("HistoricoEntreCond")+getQuery("OrdenaTareas"));
		           else
					   q=conn.createQuery(
							   getQuery("TareasSolicitante").replaceAll(":usu", "(:usu)")+tipoFiltro+
							   getQuery("HistoricoEntreCond")+getQuery("UserInformatico").replaceAll(":inf", inform)+															
							   getQuery("OrdenaTareas"));
				   q=q.setString("usu", DniUsu);
				   q=q.setString("sist", user.getDatosMenu().idSelected());
				   q=q.setString("fechaH", fechaHistoricoHasta);
				   q=q.setString("fechaD", fechaHistoricoDesde);
				}
			   // Loaded tasks that carry subtasks have them set to null, so the list holds
			   // top-level data only.
			   tareas = q.list();
	           for (int i=0;i<tareas.size();i++){			 
	           	Set s=((D7Tareas)tareas.get(i)).getSubtareas();
	           	if (s!=null && !s.isEmpty()){
	           		((D7Tareas)tareas.get(i)).setSubtareas(null);
	           	}
	           }
			   
			
	       }

   }catch(Exception ex){
        setErrorMessage("GestorDumbos[tareasSolicitante]: "+
                (ex.getCause()!=null ? ex.getCause() : ex));
    }finally{
        nivel=nivelUsuario;
    }

    }

   
   
    public void listaDatosPersonales(Session conn){
    	try{
    		 
    		// Needs tareas to be non-null, so tareasSolicitante must run first.
    		String dameDNI=new String();
   			for(int i=0;i<tareas.size();i++){
   				// Each task adds two quoted ids, the informatico and the requester; two tasks give
   				// four entries, and repeated ids are kept.
   				dameDNI=dameDNI+"'"+((D7Tareas)tareas.get(i)).getTarInfCod()+"'"+",";
   				dameDNI=dameDNI+"'"+((D7Tareas)tareas.get(i)).getTarUsuCod()+"'"+",";
   				
   			}
   			
   			if (!(dameDNI.equals(""))) {
   				// Drops the trailing comma, e.g. "'A','B'," becomes "'A','B'".
   				dameDNI=dameDNI.substring(0, dameDNI.length() - 1);
   		        Query q = conn.createQuery(getQuery("DatosPersonales").replaceAll(":misDNI", "("+dameDNI+")"));
   		    
   		        datosPersonales = q.list();
   			}else{
   				// An empty tareas list leaves datosPersonales null rather than running a query
   				// with an empty IN list.
   				datosPersonales=null;
   			}
   		}
   		catch (Exception e) {
   			setErrorMessage("GestorDumbos[listaDatosPersonales]: "+
                (e.getCause()!=null ? e.getCause() : e));
   		}

   	}
    
	@Override
	public void recargaLista(HttpServlet servlet, HttpServletRequest req,
			HttpServletResponse res) {
	   	// getSession(true) creates a session if none exists, then removes the attribute stored
	   	// under this class's full name.
	   	req.getSession(true).removeAttribute("dumbo7.gestion.dumbos.GestorDumbos");
	}

	/**
	 * Errors are only logged, and informaticoPerfiles keeps whatever value it had before.
	 */
	public void listaInformaticoPerfiles(Session conn){
    	try{
    		 
   		        Query q = conn.createQuery(getQuery("InformaticoPerfiles"));
   		        q=q.setString("sist", user.getDatosMenu().idSelected());
   		        q=q.setString("inf", user.getIdentificador());
   		        informaticoPerfiles = q.list();
   		}
   		catch (Exception e) {
   			logger.error(e.getMessage());
   		}

   	}
    
    public void compruebaPerfiles(Session conn){
    	try{
    		String perfil=null;
   			listaInformaticoPerfiles(conn);
   				// If the profile query failed and the list is null, the loop throws, and the catch
   				// only logs it.
   				for(int i=0;i<informaticoPerfiles.size();i++){
   					perfil=((D7InformaticosPerfiles)informaticoPerfiles.get(i)).getIpePerCod();
   					// "11" sets level 2 but the loop goes on, so a later "01", "31" or "88" can
   					// still raise it to 3. Nothing here lowers nivel, so its starting value
   					// carries over.
   					if (perfil.equals("11"))
   						nivel=2;
   					if ((perfil.equals("01")) || (perfil.equals("31")) || (perfil.equals("88"))){
   						nivel=3;
   						break;
   					}
   				}
	   		}
	   		catch (Exception e) {
	   			logger.error(e.getMessage());
	   		}
   	}

    /**
     * Level 3 keeps solicitud. Level 1 keeps it only when the user is its requester or its
     * assigned informatico. Level 2 delegates to compruebaInformaticos. Any other level leaves
     * solicitud untouched.
     */
    public void compruebaPermisos(Session conn){
    	try{
    		String dniUser="";
    			dniUser=user.getIdentificador();
    			
				if (nivel==3)
				    return;
				else if (nivel==1){
					if (solicitud.getTarInfCod() != null) {
						if (solicitud.getTarUsuCod().equals(dniUser) || solicitud.getTarInfCod().equals(dniUser))
							return;
						else
							solicitud=null;
					}
					else {
						if (solicitud.getTarUsuCod().equals(dniUser))
							return;
						else
							solicitud=null;
					}
				}
				if (nivel==2){
					compruebaInformaticos(conn);
				}
	   		}
	   		catch (Exception e) {
	   			// Any failure, including a null solicitud, ends with solicitud cleared.
	   			solicitud=null;
	   			logger.error(e.getMessage());
	   		}
   	}
    
    public void compruebaInformaticos(Session conn){
    	try{
    		
		        // First finds the apps the user is responsible for, then the informaticos of those
		        // apps.
		        Query q = conn.createQuery(getQuery("AplicacionesResponsable"));
		        q=q.setString("sist", user.getDatosMenu().idSelected());
		        q=q.setString("inf", user.getIdentificador());
		        aplicacionesResponsable=q.list();
		        String cadena=new String();
		        // With no such apps, aplicacionesInformaticos is not reassigned and keeps any list
		        // from an earlier call.
		        if(aplicacionesResponsable.size() > 0) {
			        for(int i=0;i<aplicacionesResponsable.size();i++){
			        	cadena=cadena+"'"+((D7Aplicaciones)aplicacionesResponsable.get(i)).getAplCod()+"'"+",";
			        }
			        cadena=cadena.substring(0, cadena.length() - 1);
			        
			        q = conn.createQuery(getQuery("AplicacionesInformaticos").replaceAll(":aplicaciones", "("+cadena+")"));
			        q=q.setString("sist", user.getDatosMenu().idSelected());
			        aplicacionesInformaticos=q.list();
			        
		        }
		            
    			// A selected request survives only if its requester or assigned informatico is one
    			// of the listed informaticos; otherwise it is cleared.
    			if (solicitud != null) {
        			if(aplicacionesInformaticos != null && aplicacionesInformaticos.size() > 0) {
    			        for(int i=0;i<aplicacionesInformaticos.size();i++){
    			        	String dni= "";
    			        	dni=((D7AplicacionesInformaticos)aplicacionesInformaticos.get(i)).getAinInfCod();
    			        	if (solicitud.getTarInfCod() != null) {
    			        		if (solicitud.getTarUsuCod().equals(dni) || solicitud.getTarInfCod().equals(dni))
    			        			return;
    			        	}
    			        	else {
    			        		if (solicitud.getTarUsuCod().equals(dni))
    			        			return;
    			        	}
    			        }
    			        
    		        }
    			    solicitud=null;
	    		}
    			else {
        			// Without a request, builds the quoted id list, e.g. ids A and B give
        			// "'A','B'"; with no informaticos it stays empty.
        			misInformaticosDni="";
        			if(aplicacionesInformaticos != null && aplicacionesInformaticos.size() > 0) {
    			        for(int i=0;i<aplicacionesInformaticos.size();i++){
    			        	misInformaticosDni = misInformaticosDni+"'"+((D7AplicacionesInformaticos) aplicacionesInformaticos.get(i)).getAinInfCod()+"'"+",";
    			        }
    			        misInformaticosDni=misInformaticosDni.substring(0, misInformaticosDni.length() - 1);
    		        }
    	    		
    			}
		        
	   		}
	   		catch (Exception e) {
	   			solicitud=null;
	   			logger.error(e.getMessage());
	   		}
   	}
    
    
    
    
    @Override
    public void ultimaBitacora(Session conn) {
	    // Reset first, so a null solicitud or a failed query yields an empty list.
	    seguimientos = new ArrayList();
        try {
	        if (solicitud==null)
                return;
	        Criteria ct = conn.createCriteria(D7TareasSeguimientos.class);
	        ct=ct.add(Expression.eq("TseSisCod",user.getDatosMenu().idSelected()));
	        ct=ct.add(Expression.eq("TseTarCod",solicitud.getTarCod()));
	        // Sorted newest first by TseFechaAlta, so only the latest follow-up entry is kept.
	        ct.addOrder(Order.desc("TseFechaAlta"));
	        List l = ct.list();
	
            if (l.size() > 0)
        	    seguimientos.add(l.get(0));
        }
        catch (Exception ex) {
            setErrorMessage("GestorDumbos[ultimaBitacora]: "+
                             (ex.getCause()!=null ? ex.getCause() : ex));
        }
    }
	
}
