/*
 * Loads the lists that an alerts page for tasks shows, for the system selected in the user's menu,
 * and keeps each result in a field that is read through getters. Request values arrive through the
 * String[] setters, which keep only the first element. listaTareas picks condition fragments from
 * those values and hands off to listaHistorico, which joins the final query text and stores the
 * rows in tareas. Responsibility scopes are built by merging section-based and direct lists,
 * deduplicated by code, partly through raw JDBC built by prepararConsulta. generarAlertas runs two
 * database procedures, and setContextPath must run before detalleSolicitud.
 */
package dumbo7.alertas;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.GestorGenerico;
import dumbo7.gestion.dumbos.GestorDumbos;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7Tareas;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Holds per-request state: setters and list methods fill the fields, and later methods read what
 * earlier ones left, so call order matters (for example, ListaDatosPersonalesSolicitante2 reads
 * tareas and listaHistorico reads the fragments set by listaTareas).
 */
public class GestorAlertas extends GeneralManager {

	/**
	 * Rows produced by listaHistorico or listaTareas2; ListaDatosPersonalesSolicitante2 treats
	 * each row as an Object[] whose element 1 is a D7Tareas.
	 */
	private List tareas;
	private List parametros;
	private List prioridades;
	private List datosPersonales;
	private List movimientos;
	private List numeroAlertas;
	
	/**
	 * Set by detalleSolicitud from the GestorDumbos helper and then used to look up its
	 * attachments into anexos.
	 */
	private D7Tareas solicitud = null; 
	private String rutaAnexos = "";
	
	public List categorias;
	public Vector anexos = new Vector();
	/**
	 * Starts as an empty Vector, so getSecciones returns an empty list rather than null before
	 * listaSecciones replaces it.
	 */
	private List secciones=new Vector();
	private List subSecciones;
	
	/**
	 * Union of seccionesResponsableSecciones and seccionesResponsableAplicaciones built by
	 * listaSeccionesNivel2, with no section code repeated.
	 */
	private List seccionesResponsable;
	private List seccionesResponsableSecciones;
	private List seccionesResponsableAplicaciones;

	
	/**
	 * Starts empty; listaAplicaciones replaces it, listaAplicacionesResponsable merges into it,
	 * and listaAplicacionesSeccionesResponsable clears and refills it; for alert level 2,
	 * listaTareas turns its codes into the application filter.
	 */
	private List aplicaciones=new Vector();
    private List aplicacionesVinculado;
    private List aplicacionesResponsableAplicaciones;
	private List aplicacionesResponsableSecciones;

	/**
	 * Alert level as text; listaTareas acts on "1", "2" and "3", and listaHistorico binds it as
	 * nivel and binds inf only for "1" and "2".
	 */
	private String NivelAlertas;
	private String NotificarCheck;
	/**
	 * Condition fragment chosen by listaTareas: the unresolved condition when historico is null,
	 * the resolved one otherwise.
	 */
	private String res;
	/**
	 * Fragment for pending (tipo "Pe") or planned (tipo "Pl") tasks; any other tipo leaves the
	 * value from an earlier call in place.
	 */
	private String PendientePlanificada;
	/**
	 * Fragment that limits tasks by alert level: the informatico condition for level 1, the
	 * application condition with its code list for level 2, and a single space for level 3.
	 */
	private String NivelRestriccion;
	private String fechaActual;
	/**
	 * Raw date bounds from the request: index 0 is the from date and index 1 the to date;
	 * listaTareas reads both only when historico is set, and an empty string means no bound on
	 * that side.
	 */
	private String[] Fechas;
	private String tipo;
	/**
	 * Any non-null value means a search of resolved tasks in the history using the date bounds;
	 * null means open tasks with no dates.
	 */
	private String historico;
	/**
	 * Non-null when the list is to be ordered by application; listaHistorico tests it before
	 * ordenarSecCheck, so it wins when both are set.
	 */
	private String ordenarAplCheck;
	/**
	 * Only read while ordenarAplCheck is set; it limits the list to the single application code
	 * held in aplicacion, which is bound as apli.
	 */
	private String restringirAplCheck;
	private String aplicacion;
	/**
	 * Non-null when the list is to be ordered by section, which switches listaHistorico to the
	 * section-based base query.
	 */
	private String ordenarSecCheck;
	/**
	 * Only read while ordenarSecCheck is set; it limits the list to seccion together with all of
	 * its subsections.
	 */
	private String restringirSecCheck;
	private String seccion;
	

	public List getTareas() {
		return tareas;
	}

	

	public List getCategorias() {
		return this.categorias;
	}
	
	public D7Tareas getSolicitud(){
		return solicitud;
	}
	
	public Vector getAnexos(){
	    return anexos;
	}
     
	public List getAplicaciones() {
		return aplicaciones;
	}


	public List getNumeroAlertas() {
		return numeroAlertas;
	}
	
	public List getMovimientos() {
		return movimientos;
	}
     
	public List getPrioridades() {
		return prioridades;
	}
	
	public List getDatosPersonales(){
		return this.datosPersonales;
	}
	
	public List getAplicacionesVinculadas() {
		return aplicacionesVinculado;
	}     
     
	public List getSecciones() {
		return secciones;
	}
	
	
	
	public List getSeccionesResponsable() {
		return seccionesResponsable;
	}
	public List getParametros() {
		return parametros;
	}
	
	public String getFechaActual() {
		return fechaActual;
	}
		



	/**
	 * Like the other array setters, keeps only the first value of a request parameter; a null
	 * array leaves the previous value, so an absent checkbox does not reset the field.
	 */
	public void setNivelAlertas(String[] NivelAlertas) {
		if (NivelAlertas != null)
			this.NivelAlertas = NivelAlertas[0];
	}
	
	/**
	 * Stores the whole array; listaTareas reads indices 0 and 1 when historico is set, so the
	 * array then needs at least two elements.
	 */
	public void setFechas(String[] Fechas){
		this.Fechas = Fechas;
	
	}
	
	public void setTipo(String[] tipo) {
		if (tipo != null)
			this.tipo = tipo[0];
	}

	
	
	public void setHistorico(String[] historico) {
		if (historico != null)
			this.historico = historico[0];
	}
	
	public void setOrdenarAplCheck(String[] ordenarAplCheck) {
		if (ordenarAplCheck != null)
			this.ordenarAplCheck = ordenarAplCheck[0];
	}
	
	public void setRestringirAplCheck(String[] restringirAplCheck) {
		if (restringirAplCheck != null)
			this.restringirAplCheck = restringirAplCheck[0];
	}
	
	public void setRestringirAplicacion(String[] aplicacion) {
		if (aplicacion != null)
			this.aplicacion = aplicacion[0];
	}
	
	public void setOrdenarSecCheck(String[] ordenarSecCheck) {
		if (ordenarSecCheck != null)
			this.ordenarSecCheck = ordenarSecCheck[0];
	}
	
	public void setRestringirSecCheck(String[] restringirSecCheck) {
		if (restringirSecCheck != null)
			this.restringirSecCheck = restringirSecCheck[0];
	}
	
	public void setRestringirSeccion(String[] seccion) {
		if (seccion != null)
			this.seccion = seccion[0];
	}
	
    /*
     * Obtiene las diferentes prioridades a las que pueden ser asignadas las tareas.
     */
	public void listaPrioridades(Session conn) {
		// Binds the current system id as sist; on any failure prioridades keeps its previous value
		// and only the error message is set.
		try {
			Query q = conn.createQuery(getQuery("AllPrioridades"));

			q = q.setString("sist", user.getDatosMenu().idSelected());
			prioridades = q.list();

		} catch (Exception ex) {
			this.setErrorMessage("Error al obtener prioridades " + ex);
		}
	}
	
    /*
     * Obtiene las diferentes categorías a las que puede pertenecer una tarea. 
     */
	public void listaCategorias(Session conn) {
		try {
			// Categories are filtered by the current system only; a failure leaves categorias as
			// it was.
			Query q = conn.createQuery(getQuery("AllCategorias"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			categorias = q.list();
		} catch (Exception ex) {
			this.setErrorMessage("GestorAtencion[listCategorias]: " + ex);
		}
	}
	
    /*
     * Obtiene las diferentes aplicaciones del sistema en curso.
     */
	public void listaAplicaciones(Session conn) {
		try {
			// Replaces aplicaciones wholesale, dropping anything that the responsible-application
			// methods merged into it earlier.
			Query q = conn.createQuery(getQuery("AllAplicaciones"));
			q = q.setString("sist", user.getDatosMenu().idSelected());
			aplicaciones = q.list();

		} catch (Exception ex) {
			this.setErrorMessage("Error al obtener aplicaciones " + ex);
		}
	}
	
    /*
     * Obtiene las diferentes aplicaciones vinculadas a un informático. 
     */
    public void listaAplicacionesInformatico(Session conn) {

        try {
            // Binds both the system and the logged-in user's identifier as inf, so the result is
            // limited to applications linked to that user; it goes to aplicacionesVinculado, not
            // aplicaciones.
            Query q = conn.createQuery(this.getQuery("AplicacionesInformatico"));
            q = q.setString("sist", user.getDatosMenu().idSelected());
            q = q.setString("inf", user.getIdentificador());
            aplicacionesVinculado = q.list();

        } catch (Exception ex) {
            this.setErrorMessage("Error al obtener aplicaciones " + ex);
        }
	}
    
    /*
     * Obtiene los datos personales de los solicitantes.
     */
    public void ListaDatosPersonalesSolicitantes(Session conn) {
        try {
            // Bound to both the current system and the user identifier; the result overwrites
            // whatever ListaDatosPersonalesSolicitante2 stored in datosPersonales.
            Query q = conn.createQuery(this.getQuery("DatosPersonalesSolicitante"));
            q = q.setString("sist", user.getDatosMenu().idSelected());
            q = q.setString("inf", user.getIdentificador());
            datosPersonales =q.list();
        } catch (Exception ex) {
            this.setErrorMessage("Error al obtener datos personales del solicitante " + ex);
        }
    }

    /*
     * Obtiene los datos personales de los solicitantes de las tareas ya listadas,
     * por lo que puede haber más de un resultado.
     */
    public void ListaDatosPersonalesSolicitante2(Session conn) {
        try {
            // Builds a comma-separated list of quoted requester codes, one per row of tareas, so
            // tareas must be loaded first; repeated codes are kept.
            String cadena="";
            for (int i=0;i<tareas.size();i++){
                // Example: two rows whose tasks have requester codes u1 and u2 give 'u1','u2',
                // with a trailing comma before trimming.
                cadena=cadena.concat("'"+((D7Tareas)((Object[])(tareas.get(i)))[1]).getTarUsuCod()+"'")+",";
            }
            
            // With an empty tareas the loop never runs, cadena is still the initial literal, and
            // the else branch sets datosPersonales to null.
            if (cadena!=""){
                cadena=cadena.substring(0, cadena.length()-1);
                // The trailing comma is cut and the :soli placeholder is replaced in the query
                // text by the list in parentheses, e.g. ('u1','u2'); no parameters are bound.
                Query q =conn.createQuery(this.getQuery("DatosPersonalesSolicitante2").replaceAll(":soli", "("+cadena+")"));
                datosPersonales =q.list();
            } else {
                datosPersonales=null;
            }
        } catch (Exception ex) {
            this.setErrorMessage("Error al obtener datos personales del solicitante " + ex);
        }
    }
    /*
     * Obtiene los datos de los movimientos de las tareas del informático. 
     */
    public void ListaMovimientosTareasInformatico(Session conn) {
        try {
            // Movements limited to the current system and user; a failure prints the exception and
            // sets a fixed message without its details.
            Query q = conn.createQuery(this.getQuery("MovimientosTareasInformatico"));
            q = q.setString("sist", user.getDatosMenu().idSelected());
            q = q.setString("inf", user.getIdentificador());
            movimientos = q.list();

        } catch (Exception ex) {
            System.out.println(ex);
            this.setErrorMessage("Error al obtener datos personales del solicitante (Movimientos Tareas Informatico)");
        }
    }

    
    /*
     * Obtiene los datos de los movimientos de las tareas del sistema. 
     */
    
    public void ListaMovimientosTareas(Session conn) {
        try {
            // Same movements query without the user filter, covering the whole system; it
            // overwrites movimientos from the user-scoped variant.
            Query q = conn.createQuery(this.getQuery("MovimientosTareas"));
            q = q.setString("sist", user.getDatosMenu().idSelected());
            movimientos = q.list();

        } catch (Exception ex) {
            System.out.println(ex);
            this.setErrorMessage("Error al obtener datos personales del solicitante (Movimientos Tareas sistema)");
        }
    }
    /*
     * Obtiene el número de alertas de las tareas.
     */
    public void ListaNumeroAlertasTarea(Session conn) {
        try {
            // Per-task alert counts for the current system and user, stored as returned by the
            // query.
            Query q = conn.createQuery(this.getQuery("NumeroAlertasTarea"));
            q = q.setString("sist", user.getDatosMenu().idSelected());
            q = q.setString("inf", user.getIdentificador());
            numeroAlertas = q.list();
        } catch (Exception ex) {
            System.out.println(ex);
            this.setErrorMessage("Error al obtener el numero de alertas por tarea");
        }
    }

    
    /**
     * Obtiene las aplicaciones en las que un informatico es responsable.
     * Las aplicaciones obtenidas se dividen en dos:
     * - Aquellas en las que es responsable como tal, aplicacionesResponsableAplicaciones
     * - Aplicaciones de las secciones de las que es responsable, aplicacionesResponsableSecciones
     */
    public void listaAplicacionesResponsable(Session conn) {
        Query q = null;
        try {
            // Direct responsibilities are loaded first and stay in
            // aplicacionesResponsableAplicaciones even if the later section step fails.
            q = conn.createQuery(this.getQuery("AplicacionesResponsable"));
            q = q.setString("sist", user.getDatosMenu().idSelected());
            q = q.setString("inf", user.getIdentificador());
            aplicacionesResponsableAplicaciones = q.list();
           
        
            String cadena = new String();
            // Needs seccionesResponsableSecciones to be filled beforehand, for example by
            // listaSeccionesInformaticoRecursiva; if it is still null the call ends in the catch
            // with only the error message set.
            if (seccionesResponsableSecciones.size() > 0) {
                for (int i = 0; i < seccionesResponsableSecciones.size(); i++) {
                    // Example: section codes S1 and S2 give 'S1','S2', which after trimming is
                    // wrapped as ('S1','S2') in place of :secciones.
                    cadena = cadena + "'"
                            + ((D7Secciones) seccionesResponsableSecciones
                                    .get(i)).getSecCod() + "'" + ",";
                }
                cadena = cadena.substring(0, cadena.length() - 1);
                
                q = conn.createQuery(this.getQuery("AplicacionesSecciones")
                        .replaceAll(":secciones", "(" + cadena + ")"));
                q = q.setString("sist", user.getDatosMenu().idSelected());
                aplicacionesResponsableSecciones = q.list();
                // Each section application is normalized and then appended to aplicaciones only if
                // no entry there has the same AplCod; aplicaciones is not cleared first, so its
                // earlier contents stay.
                for (int i=0;i<aplicacionesResponsableSecciones.size();i++){
                    
                	D7Aplicaciones app = (D7Aplicaciones) aplicacionesResponsableSecciones.get(i);
                	
                	// Sustituye los objetos de otra clase por un D7Aplicaciones con el mismo código
                	if ( !app.getClass().getName().equals("dumbo7.utils.D7Aplicaciones") ) {
						// Only the code is copied, so the replacement has every other property
						// unset, while comparisons by AplCod further on still match.
						D7Aplicaciones apl = new D7Aplicaciones();
						apl.setAplCod(app.getAplCod());
						aplicacionesResponsableSecciones.set(i, apl);
					}
                	
                    boolean existe=false;
                    for (int j=0;j<aplicaciones.size();j++){
                        if (((D7Aplicaciones)aplicaciones.get(j)).
                                getAplCod().equals(((D7Aplicaciones)aplicacionesResponsableSecciones.
                                        get(i)).getAplCod())){
                            existe=true;
                            break;
                        }
                    }
                    if (!existe){
                        aplicaciones.add(aplicacionesResponsableSecciones.get(i));
                    }
                }
                
              
                
            }
            // Direct applications are merged the same way after the section ones, so when a code
            // appears in both, the section-derived object is the one kept.
            for(int i=0;i<aplicacionesResponsableAplicaciones.size();i++){
                boolean existe=false;
                for (int j=0;j<aplicaciones.size();j++){
                    if (((D7Aplicaciones)aplicaciones.get(j)).
                            getAplCod().equals(((D7Aplicaciones)aplicacionesResponsableAplicaciones.
                                    get(i)).getAplCod())){
                        existe=true;
                        break;
                    }
                }
                if (!existe){
                    aplicaciones.add(aplicacionesResponsableAplicaciones.get(i));
                }
            }
        } catch (Exception ex) {
            this.setErrorMessage("Error al obtener aplicaciones " + ex);
        }
    }

    /*
     * Obtiene las secciones del sistema en curso.
     */
    public void listaSecciones(Session conn) {

        try {
            Query q = conn.createQuery(this.getQuery("AllSecciones"));
            q = q.setString("sist", user.getDatosMenu().idSelected());
            secciones =  q.list();

        } catch (Exception ex) {
            this.setErrorMessage("Error al obtener secciones " + ex);
        }
    }

    /*
     * Obtiene solo las secciones para las que el Informatico es considerado como responsable principal de alguna.
     */
    public void listaSeccionesNivel2(Session conn) {
        // Starts a fresh result on each call, then loads both sources; sections from the user's
        // own responsibilities are added before those reached through applications.
        seccionesResponsable=new Vector();
        listaSeccionesInformaticoRecursiva(conn);
        listaSeccionesAplicaciones(conn);
        // Linear search by SecCod against the growing result, so duplicates inside one source are
        // removed too; the cost grows with the product of the list sizes.
        for(int i=0;i<seccionesResponsableSecciones.size();i++){
            boolean existe=false;
            for(int j=0;j<seccionesResponsable.size();j++){
                if (    ((D7Secciones)(seccionesResponsable.get(j))).
                        getSecCod().equals(((D7Secciones)(seccionesResponsableSecciones.get(i))).getSecCod()) ){
                    existe=true;
                    break;
                }
            }
            if (!existe) 
                this.seccionesResponsable.add(seccionesResponsableSecciones.get(i));
        }
        
        // Same check for sections reached through applications; an entry whose code is already
        // present is skipped.
        for(int i=0;i<seccionesResponsableAplicaciones.size();i++){
            boolean existe=false;
            for(int j=0;j<seccionesResponsable.size();j++){
                if (    ((D7Secciones)(seccionesResponsable.get(j))).
                        getSecCod().equals(((D7Secciones)(seccionesResponsableAplicaciones.get(i))).getSecCod())   ){
                    existe=true;
                    break;
                }
            }
            if (!existe) 
                this.seccionesResponsable.add(seccionesResponsableAplicaciones.get(i));
        }
    
        
    }


    public void listaSeccionesInformaticoRecursiva(Session conn) {
        // Reset before the query, so a failure leaves an empty list rather than the one from an
        // earlier call.
        seccionesResponsableSecciones=new Vector();
        try {
            String q = this.getQuery("SeccionesInformatico");
            
            // Raw JDBC on the Session's connection; prepararConsulta turns the :sist and :inf
            // placeholders in the query text into bound ? parameters.
            PreparedStatement pstmt = prepararConsulta(conn.connection(), q,
                    new String[] { "sist", "inf" },
                    new String[] { user.getDatosMenu().idSelected(), user.getIdentificador() });
            try {
            ResultSet rs = pstmt.executeQuery(); 
            // Columns are read by position 1 to 6 into the setters below, so the query's column
            // order must match them.
            while ( rs.next() ) {
               D7Secciones secci = new D7Secciones();
               secci.setSecSisCod(rs.getString(1));
               secci.setSecCod(rs.getString(2));
               secci.setSecDescrip(rs.getString(3));
               secci.setSecIdRespon(rs.getString(4));
               secci.setSecSecCod(rs.getString(5));
               secci.setSecEstado(rs.getString(6));
               seccionesResponsableSecciones.add(secci);
            }    
        
            rs.close(); 
            } finally {
                // Closing the statement in finally also releases its ResultSet when reading throws
                // before rs.close is reached.
                pstmt.close();
            }
        } catch (Exception ex) {
            this.setErrorMessage("Error al listar secciones " + ex);
            System.out.println(ex);
            
        }
    }
    
    public void listaAplicacionesSeccionesResponsable(Session conn) {
        // Both the result list and aplicaciones are reset, so afterwards aplicaciones holds only
        // this user's responsible applications.
        aplicacionesResponsableSecciones=new Vector();
        try {
            this.aplicaciones.clear();
            
            String q = this.getQuery("AplicacionesSeccionesResponsable");
            
            PreparedStatement pstmt = prepararConsulta(conn.connection(), q,
                    new String[] { "sist", "inf" },
                    new String[] { user.getDatosMenu().idSelected(), user.getIdentificador() });
            try {
            ResultSet rs = pstmt.executeQuery(); 
            // Eleven columns are read by position into the D7Aplicaciones setters, so the query's
            // column order must match them.
            while ( rs.next() ) {
               D7Aplicaciones apl = new D7Aplicaciones();
               apl.setAplSisCod(rs.getString(1));
               apl.setAplCod(rs.getString(2));
               apl.setAplDescrip(rs.getString(3));
               apl.setAplTipoAsig(rs.getString(4));
               apl.setAplSecCod(rs.getString(5));
               apl.setAplEstado(rs.getString(6));
               apl.setAplDetalle(rs.getString(7));
               apl.setAplCaracter(rs.getString(8));
               apl.setAplPadreAplCod(rs.getString(9));
               apl.setAplCorreoResp(rs.getString(10));
               apl.setAplCorreoInf(rs.getString(11));
               aplicacionesResponsableSecciones.add(apl);
            }  
            
            Query q1 = null;
            
            // The direct-responsibility list comes from a Hibernate query on the same session
            // while the JDBC statement is still open.
            q1 = conn.createQuery(this.getQuery("AplicacionesResponsable"));
            q1 = q1.setString("sist", user.getDatosMenu().idSelected());
            q1 = q1.setString("inf", user.getIdentificador());
            aplicacionesResponsableAplicaciones = q1.list();
       
                    
            // Section-derived applications go in first, deduplicated by AplCod; direct ones are
            // then added only when their code is new.
            for (int i=0;i<aplicacionesResponsableSecciones.size();i++){
                boolean existe=false;
                for (int j=0;j<aplicaciones.size();j++){
                    if (((D7Aplicaciones)aplicaciones.get(j)).
                            getAplCod().equals(((D7Aplicaciones)aplicacionesResponsableSecciones.
                                    get(i)).getAplCod())){
                        existe=true;
                        break;
                    }
                }
                if (!existe){
                    aplicaciones.add(aplicacionesResponsableSecciones.get(i));
                }
            }
            for(int i=0;i<aplicacionesResponsableAplicaciones.size();i++){
                boolean existe=false;
                for (int j=0;j<aplicaciones.size();j++){
                    if (((D7Aplicaciones)aplicaciones.get(j)).
                            getAplCod().equals(((D7Aplicaciones)aplicacionesResponsableAplicaciones.
                                    get(i)).getAplCod())){
                        existe=true;
                        break;
                    }
                }
                if (!existe){
                    aplicaciones.add(aplicacionesResponsableAplicaciones.get(i));
                }
            }
            
            rs.close(); 
            } finally {
                pstmt.close();
            }
        } catch (Exception ex) {
            this.setErrorMessage("[listaAplicacionesSeccionesResponsable]:Error al listar aplicaciones " + ex);
            System.out.println(ex);
        }
    }


    
    
    
    
    
    public void listaSubSeccionesRecursiva(Session conn,String seccion) {
        // Reset before the query; listaHistorico joins these codes and cuts the last character, so
        // it needs at least one row here.
        subSecciones=new Vector();
        try {
            String q = this.getQuery("SubSecciones");
            // La sección viene de la petición: se pasa a la consulta como parámetro
            
            PreparedStatement pstmt = prepararConsulta(conn.connection(), q,
                    new String[] { "sist", "sec" },
                    new String[] { user.getDatosMenu().idSelected(), seccion });
            try {
            // Same six-column layout as listaSeccionesInformaticoRecursiva, but filtered by the
            // given section instead of the user.
            ResultSet rs = pstmt.executeQuery(); 
            while ( rs.next() ) {
               D7Secciones secci = new D7Secciones();
               secci.setSecSisCod(rs.getString(1));
               secci.setSecCod(rs.getString(2));
               secci.setSecDescrip(rs.getString(3));
               secci.setSecIdRespon(rs.getString(4));
               secci.setSecSecCod(rs.getString(5));
               secci.setSecEstado(rs.getString(6));
               this.subSecciones.add(secci);
            }    
        
            rs.close(); 
            } finally {
                pstmt.close();
            }
        } catch (Exception ex) {
            this.setErrorMessage("Error al listar secciones " + ex);
            System.out.println(ex);
        }
    }

    
    
    
    
    
    /**
     * Rewrites named placeholders into JDBC ? markers and binds their values as strings in order
     * of appearance. At each position it tries the names in array order and takes the first whose
     * ":name" starts there; otherwise it copies the character. A placeholder written inside
     * quotes, such as ':sist', loses both quotes, so it becomes a bound value. Example: "where a =
     * ':sist' and b = :inf" with names {sist, inf} gives "where a = ? and b = ?" with the two
     * values bound as 1 and 2.
     */
    private PreparedStatement prepararConsulta(Connection c, String sql, String[] nombres, String[] valores) throws SQLException {
        StringBuffer texto = new StringBuffer();
        Vector orden = new Vector();
        int i = 0;
        while (i < sql.length()) {
            int k = 0;
            while (k < nombres.length && !sql.startsWith(":" + nombres[k], i)) {
                k++;
            }
            if (k == nombres.length) {
                texto.append(sql.charAt(i++));
                continue;
            }
            // Skips the colon and the name, leaving i just after the placeholder.
            i += nombres[k].length() + 1;
            int n = texto.length();
            // A quote counts only if it sits immediately before the colon and another immediately
            // after the name; a lone quote on one side is kept.
            if (n > 0 && texto.charAt(n - 1) == '\'' && i < sql.length() && sql.charAt(i) == '\'') {
                texto.setLength(n - 1);
                i++;
            }
            texto.append('?');
            // A name that occurs several times yields one ? per occurrence, each bound to the same
            // value.
            orden.add(valores[k]);
        }
        PreparedStatement pstmt = c.prepareStatement(texto.toString());
        // JDBC parameter indexes start at 1, hence j + 1.
        for (int j = 0; j < orden.size(); j++) {
            pstmt.setString(j + 1, (String) orden.get(j));
        }
        return pstmt;
    }

    public void listaSeccionesAplicaciones(Session conn) {

        // Reset first and then replaced by the query result; on failure the empty list remains.
        seccionesResponsableAplicaciones=new Vector();
        try {
            Query q = conn.createQuery(this.getQuery("SeccionesAplicaciones"));
            q = q.setString("sist", user.getDatosMenu().idSelected());
            q = q.setString("inf", user.getIdentificador());
            seccionesResponsableAplicaciones =  q.list();

        } catch (Exception ex) {
            this.setErrorMessage("Error al obtener secciones " + ex);
            System.out.println(ex);
        }
    }
    
    
    /*
     * Obtención de las tareas solicitadas al sistema.
     */
    
    public void listaTareas(Session conn) {
    	
    	Date Hoy = new Date();
    	
    	String fechaHistoricoDesde = null;
    	String fechaHistoricoHasta = null;
    	
    	// Date bounds are taken only for history searches; an empty field stays null, which
    	// listaHistorico reads as no bound on that side.
    	if (historico != null){
    		if (Fechas[0].length() != 0)
    			fechaHistoricoDesde = Fechas[0];
    		if (Fechas[1].length() != 0)
    			fechaHistoricoHasta = Fechas[1];
    	}

        
        try {
        	// tipo is dereferenced here, so it must have been set; a value other than Pe or Pl
        	// keeps whatever PendientePlanificada held before.
        	if (tipo.equals("Pe"))
        		this.PendientePlanificada = getQuery("PendientesCond");
        	
        	if(tipo.equals("Pl"))
        		PendientePlanificada = getQuery("PlanificadasCond");
            
            if (NivelAlertas.equals("1"))
                this.NivelRestriccion = getQuery("informaticoCond");
            
            if (NivelAlertas.equals("2")){
                // Level 2 first rebuilds aplicaciones from the user's responsibilities, then puts
                // their codes into the :aplicaciones placeholder of the application condition.
                listaAplicacionesSeccionesResponsable(conn);
                this.NivelRestriccion = getQuery("AplicacionCond"); 
                
                String cadena=new String();
                for (int i=0;i<aplicaciones.size();i++){
                    // Example: codes A1 and B2 give 'A1','B2', which becomes ('A1','B2') after
                    // trimming and wrapping.
                    cadena=cadena+"'"+((D7Aplicaciones)aplicaciones.get(i)).getAplCod()+"'"+",";
                }
                // sin aplicaciones la lista no casa con ninguna
                cadena=(cadena.length()>0)?cadena.substring(0, cadena.length()-1):"''";
                this.NivelRestriccion = this.NivelRestriccion.replaceAll(":aplicaciones","("+cadena+")");
                
            }
            
            // Level 3 adds no restriction; the fragment is just a blank in the joined query text.
            if (NivelAlertas.equals("3"))
                this.NivelRestriccion = " ";

			// Comprobamos si se ha marcado la opcion de buscar en el historico
			if (this.historico == null){
				// Open tasks are listed with no date bounds, whatever Fechas holds.
				this.res=getQuery("NoResueltasCond");
				listaHistorico(conn,null,null);
			}
			else if (this.historico != null){
					
			// Resolved tasks use the bounds read from Fechas, either of which may be null.
			this.res=getQuery("ResueltasCond");
            
			listaHistorico(conn,fechaHistoricoDesde,fechaHistoricoHasta);
			}
            
        } catch (Exception ex) {
            System.out.println("listaTareas "+ex.toString());
            this.setErrorMessage("Error al listar tareas " + ex);
        }
    }

    /*
     * Devuelve las tareas pendientes para todos los niveles de alertas.
     */
    
public void listaTareas2(Session conn) {
       
        // Ignores every filter field: it lists open tasks of the whole system, ordered by task
        // code, with nivel fixed to "3" and no inf bound.
        Query q = null;

        try {
            q = conn.createQuery(  this.getQuery("HistoricoCompleto")
                                 + this.getQuery("NoResueltasCond")
                                 + this.getQuery("OrdenCodigoTarea")
                    				);
            q = q.setString("sist", user.getDatosMenu().idSelected());
            q = q.setString("nivel", "3");
            tareas = q.list();

        } catch (Exception ex) {
            System.out.println("listaTareas2 "+ex.toString());
            this.setErrorMessage("Error al listar tareas " + ex);
        }
    }

/*
 * Nos da la fecha actual.
 */

public void obtenFechaActual(Session conn){
	
    Date date = new Date();
	// Formats as a two-digit day, a two-digit month and a four-digit year separated by slashes.
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	fechaActual = sdf.format(date);
	
}

public void listaHistorico(Session conn,String fechaD, String fechaH){
	
    Query q = null;
    
    String cadena=new String();

// Picks one of four date cases (no bounds, from only, to only, both) and within each an ordering
// case; each query text is the base query, then any application or section restriction, then the
// date condition, then PendientePlanificada, res and NivelRestriccion, then the ordering fragment.
try{
	// CASUISTICA DE LA LISTA
	if ((fechaH == null) && (fechaD == null)){
		// With neither ordering box ticked, the default order is by date.
		if ((ordenarAplCheck == null) && (ordenarSecCheck == null)) {
			q = conn.createQuery(  this.getQuery("HistoricoCompleto")
                  				 + this.PendientePlanificada
                           		 + this.res
                    			 + this.NivelRestriccion 
                    			 + this.getQuery("OrdenFechaCond")
                    				);
		} else if (ordenarAplCheck != null) {
				// Restricting to one application replaces application order with date order and
				// binds apli.
				if (restringirAplCheck == null){
					q = conn.createQuery(  this.getQuery("HistoricoCompleto")
                 				         + this.PendientePlanificada
                          				 + this.res
                   						 + this.NivelRestriccion 
                   						 + this.getQuery("OrdenAplicacionCond")
                   					   );
					
				} else {
					q = conn.createQuery(  this.getQuery("HistoricoCompleto")
	         							 + this.getQuery("RestringirAplicacionCond")
										 + this.PendientePlanificada
                 				  		 + this.res
                   						 + this.NivelRestriccion 
                   						 + this.getQuery("OrdenFechaCond")
                   					   );
					q=q.setString("apli", aplicacion);
				}
			} else if (ordenarSecCheck != null){
				// Restricting expands seccion into itself and its subsections through
				// listaSubSeccionesRecursiva, which replaces subSecciones.
				if (restringirSecCheck != null){
					
					this.listaSubSeccionesRecursiva(conn,seccion);

					for (int i=0;i<subSecciones.size();i++){
		                // Example: subsections S1 and S2 give ('S1','S2') in place of :secciones
		                // in the section restriction.
		                cadena=cadena+"'"+((D7Secciones)subSecciones.get(i)).getSecCod()+"'"+",";
		            }
					cadena=cadena.substring(0, cadena.length()-1);
					
					q = conn.createQuery(  this.getQuery("HistoricoCompletoSeccion")
	      							     + this.getQuery("RestringirSeccionCond").
	      							    replaceAll(":secciones", "("+cadena+")")
										 + this.PendientePlanificada
					    			     + this.res
					    			     + this.NivelRestriccion
					    			     + this.getQuery("OrdenFechaCond")
					                    );

				} else {
					q = conn.createQuery(  this.getQuery("HistoricoCompletoSeccion") 
										 + this.PendientePlanificada
							    		 + this.res
							    		 + this.NivelRestriccion
							    		 + this.getQuery("OrdenSeccionCond")
					                    );
				}
			} 
		// Parameters shared by every case; the case-specific ones (apli, fecha) are set inside the
		// branches.
		q = q.setString("sist",user.getDatosMenu().idSelected());
		q = q.setString("nivel", NivelAlertas);
		
	} else {
		// Only the from date: HistoricoDesdeCond is added and fecha is bound to fechaD.
		if (fechaH == null){
			if ((ordenarAplCheck == null) && (ordenarSecCheck == null)) {
				q = conn.createQuery(  this.getQuery("HistoricoCompleto") 
         	           	 		   	 + this.getQuery("HistoricoDesdeCond")
                      				 + this.PendientePlanificada
                      				 + this.res
                      				 + this.NivelRestriccion
                      				 + this.getQuery("OrdenFechaCond")
                        		     );
			} else if (ordenarAplCheck != null) {
					if (restringirAplCheck == null){
						q = conn.createQuery(  this.getQuery("HistoricoCompleto")
						 					 + this.getQuery("HistoricoDesdeCond")
						 					 + this.PendientePlanificada
						 					 + this.res
						 					 + this.NivelRestriccion
						 					 + this.getQuery("OrdenAplicacionCond")
						      				);
					} else {
						q = conn.createQuery(  this.getQuery("HistoricoCompleto")
						 					 + this.getQuery("RestringirAplicacionCond")
						 					 + this.getQuery("HistoricoDesdeCond")
						 					 + this.PendientePlanificada
						 					 + this.res
						 					 + this.NivelRestriccion
						 					 + this.getQuery("OrdenFechaCond")
						      				);
						q=q.setString("apli", aplicacion);
					}					
				} else if (ordenarSecCheck != null) {
						if (restringirSecCheck != null) {
							this.listaSubSeccionesRecursiva(conn,seccion);
							for (int i=0;i<subSecciones.size();i++){
				                cadena=cadena+"'"+((D7Secciones)subSecciones.get(i)).getSecCod()+"'"+",";
				            }
							cadena=cadena.substring(0, cadena.length()-1);
							q = conn.createQuery(  this.getQuery("HistoricoCompletoSeccion")
											     + this.getQuery("RestringirSeccionCond").
												   replaceAll(":secciones", "("+cadena+")")
					                             + this.getQuery("HistoricoDesdeCond")
											     + this.PendientePlanificada
				                                 + this.res
				             					 + this.NivelRestriccion
				             					 + this.getQuery("OrdenFechaCond")
				        			            );
						} else {
							q = conn.createQuery(  this.getQuery("HistoricoCompletoSeccion")
					                             + this.getQuery("HistoricoDesdeCond")
											     + this.PendientePlanificada
				                                 + this.res
				             					 + this.NivelRestriccion
				             					 + this.getQuery("OrdenSeccionCond")
				        			             );
						}
					}
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("nivel", NivelAlertas);
			q = q.setString("fecha", fechaD);
		} else if (fechaD == null) {
				// Only the to date: HistoricoHastaCond is added and fecha is bound to fechaH.
				if ((ordenarAplCheck == null) && (ordenarSecCheck == null)) {
					q = conn.createQuery(  this.getQuery("HistoricoCompleto")
            			   	 		     + this.getQuery("HistoricoHastaCond")
			     	                     + this.PendientePlanificada
			     						 + this.res
				      			  		 + this.NivelRestriccion
				      			 		 + this.getQuery("OrdenFechaCond")
			        		        	);
				} else if (ordenarAplCheck != null) {
						if (restringirAplCheck == null){
							q = conn.createQuery(  this.getQuery("HistoricoCompleto")
													+ this.getQuery("HistoricoHastaCond")
													+ this.PendientePlanificada
													+ this.res
													+ this.NivelRestriccion
													+ this.getQuery("OrdenAplicacionCond")
							        			);
						} else {
							q = conn.createQuery(  this.getQuery("HistoricoCompleto")
					 							 + this.getQuery("RestringirAplicacionCond")
					 							 + this.getQuery("HistoricoHastaCond")
					 							 + this.PendientePlanificada
					 							 + this.res
					 							 + this.NivelRestriccion
					 							 + this.getQuery("OrdenFechaCond")
							        			);
							q=q.setString("apli", aplicacion);
						}
				} else if (ordenarSecCheck != null){
						if (restringirSecCheck != null){
							this.listaSubSeccionesRecursiva(conn,seccion);
							for (int i=0;i<subSecciones.size();i++){
				                cadena=cadena+"'"+((D7Secciones)subSecciones.get(i)).getSecCod()+"'"+",";
				            }
							cadena=cadena.substring(0, cadena.length()-1);
							q = conn.createQuery(  this.getQuery("HistoricoCompletoSeccion")
											     + this.getQuery("RestringirSeccionCond").
			  									   replaceAll(":secciones", "("+cadena+")")
							                     + this.getQuery("HistoricoHastaCond")
										    	 + this.PendientePlanificada
										     	 + this.res
										     	 + this.NivelRestriccion
									     		 + this.getQuery("OrdenFechaCond")
									      	   	 );
						} else {
							q = conn.createQuery(  this.getQuery("HistoricoCompletoSeccion")
					                             + this.getQuery("HistoricoHastaCond")
					 	    	                 + this.PendientePlanificada
					 	    	             	 + this.res
					 	    	         	     + this.NivelRestriccion
					 	    		             + this.getQuery("OrdenSeccionCond")
					 			            	);
						}
				}
				q = q.setString("sist",user.getDatosMenu().idSelected());
				q = q.setString("nivel", NivelAlertas);
				q = q.setString("fecha", fechaH);
		} else {
			q = conn.createQuery(  this.getQuery("HistoricoCompleto")
					             + this.getQuery("HistoricoEntre")
							     + this.PendientePlanificada
							     + this.res
							     + this.NivelRestriccion
							     + this.getQuery("OrdenFechaCond")
			            	    );
			// Whichever ordering branch runs replaces the query built just above.
			if ((ordenarAplCheck == null) && (ordenarSecCheck == null)) {
				q = conn.createQuery(  this.getQuery("HistoricoCompleto")
									 + this.getQuery("HistoricoEntre")
									 + this.PendientePlanificada
									 + this.res
									 + this.NivelRestriccion
									 + this.getQuery("OrdenFechaCond")
			                		);
			} else if (ordenarAplCheck != null) {
					if (restringirAplCheck == null){
						q = conn.createQuery(  this.getQuery("HistoricoCompleto")
											 + this.getQuery("HistoricoEntre")
											 + this.PendientePlanificada
											 + this.res
											 + this.NivelRestriccion
											 + this.getQuery("OrdenAplicacionCond")
	  									   );
					} else {
						q = conn.createQuery(  this.getQuery("HistoricoCompleto")
				 							 + this.getQuery("RestringirAplicacionCond")
				 							 + this.getQuery("HistoricoEntre")
				 							 + this.PendientePlanificada
				 							 + this.res
				 							 + this.NivelRestriccion
				 							 + this.getQuery("OrdenFechaCond")
			  							   );
						q=q.setString("apli", aplicacion);
					}
			} else if (ordenarSecCheck != null){
					if (restringirSecCheck != null){
						this.listaSubSeccionesRecursiva(conn,seccion);
						for (int i=0;i<subSecciones.size();i++){
			                cadena=cadena+"'"+((D7Secciones)subSecciones.get(i)).getSecCod()+"'"+",";
			            }
						cadena=cadena.substring(0, cadena.length()-1);
						
						q = conn.createQuery(  this.getQuery("HistoricoCompletoSeccion")
						 	    				+ this.getQuery("RestringirSeccionCond").
  							 					replaceAll(":secciones", "("+cadena+")")
										        + this.getQuery("HistoricoEntre")
				    			                + this.PendientePlanificada
				    			             	+ this.res
				    			             	+ this.NivelRestriccion
				    			             	+ this.getQuery("OrdenFechaCond")
			    			                	);
					} else {
						q = conn.createQuery(  this.getQuery("HistoricoCompletoSeccion")
				                             + this.getQuery("HistoricoEntre")
				 	    	                 + this.PendientePlanificada
				 	    	             	 + this.res
				 	    	         	     + this.NivelRestriccion
				 	    		             + this.getQuery("OrdenSeccionCond")
				 			            	);
					}
				}
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("nivel", NivelAlertas);
			// Both bounds are bound under their own names here, unlike the single fecha of the
			// one-sided cases.
			q = q.setString("fechaH", fechaH);
			q = q.setString("fechaD", fechaD);
		}
	}
	
    // inf is bound only for levels 1 and 2; for level 3 NivelRestriccion is a blank and nothing
    // else here binds it.
    if ((this.NivelAlertas.equals("1")) || (this.NivelAlertas.equals("2")) ){
        q = q.setString("inf", user.getIdentificador());
    }

    // Any exception in building or running the query is reported with the invalid-date message,
    // and tareas keeps its previous rows.
    tareas = q.list();
	
} catch(Exception e){
	System.out.println(e);
	this.setErrorMessage("Fecha Introducida no válida "+ e);
}

}

/*
 * GENERAR ALERTAS
 * Invoca el procedimiento Generar_Alertas sobre el sistema en curso y, a continuación,
 * el procedimiento encargado de enviar los correos electrónicos correspondientes,
 * también sobre el sistema en curso.
 */
public void generarAlertas(Connection conn) {
    // Two anonymous PL/SQL blocks, each taking the current system id as its only parameter.
    String query1="begin DUMBO.ALERTAS.Generar_Alertas(?); end;";
    String query2="begin DUMBO.Pkd7_Mail.Notificar_Alertas(?); end;";

    CallableStatement stmt1 = null;
    CallableStatement stmt2 = null;
    try {
        stmt1 = conn.prepareCall(query1);
        stmt2 = conn.prepareCall(query2);

        stmt1.setString(1, user.getDatosMenu().idSelected());
        stmt2.setString(1, user.getDatosMenu().idSelected());

        // Notification runs after generation and only if generation did not throw.
        stmt1.execute();
        stmt2.execute();
    } catch (SQLException sqle) {
        System.out.println(sqle);
        this.setErrorMessage("Error al generar alertas " + sqle);
    } finally {
        // Each statement is closed in its own try, so a failing close does not keep the other
        // open.
        try {
            if (stmt1 != null) stmt1.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
        try {
            if (stmt2 != null) stmt2.close();
        } catch (SQLException e) {
            System.out.println(e);
        }
    }
}

public void listaParametros(Session conn) {
    try {
        // Parameters of the current system; a failure prints the exception and sets a fixed
        // message without its details.
        Query q = conn.createQuery( this.getQuery("Parametros"));
        q = q.setString("sist", user.getDatosMenu().idSelected());
        parametros =  q.list();
    } catch (Exception ex) {
        this.setErrorMessage("Error al listar parámetros");
        System.out.println(ex);
    }
}

/**
 * Created only by setContextPath; detalleSolicitud uses it, so calling that first fails on null.
 */
private GestorDumbos gDumbos=null;



public void setContextPath(HttpServlet servlet, HttpServletRequest req, HttpServletResponse res) {
    // A new helper is built on each call and given the same user and servlet context before any
    // detail lookup.
    gDumbos = new GestorDumbos();
    gDumbos.setUser(user);
    gDumbos.setContextPath(servlet, req, res);
}

public void detalleSolicitud(Session conn, String code) {
    // Loads the request through the helper, then fetches the attachments for that request from the
    // helper's attachment path, replacing anexos.
    gDumbos.detalleSolicitud(conn, code);
    solicitud = gDumbos.getSolicitud();
    anexos = GestorGenerico.getAnexosTarea(gDumbos.rutaAnexos, solicitud);
}


}
