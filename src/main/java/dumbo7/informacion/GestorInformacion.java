/*
 * Keeps the listing and filter state of one information screen for the current user: it loads
 * applications and sections through named Hibernate queries and manages the user's FiltroUsuario
 * for the selected list type. tipoFiltro must be set through setTipoFiltro before any filter or
 * application listing call, because it picks both the query names and the filter slot held on the
 * DumboUser. Filter changes are first stored on the user object. saveFiltro, defaultFiltro and
 * defaultCustom then mirror them to a D7FiltrosUsuario row, but only when called with save "1".
 * Failures are caught and reported through setErrorMessage instead of being thrown.
 */
package dumbo7.informacion;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.user.DumboUser;
import dumbo7.user.FiltroUsuario;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7FiltrosUsuario;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GestorInformacion extends GeneralManager{

    static Logger logger = Logger.getLogger(GestorInformacion.class);

    /**
     * Separates the code from the rest of an aplname, secname or infname value; only the text
     * before its first occurrence becomes the :code parameter.
     */
    static String SEPARATOR_CHAR="|";

    /**
     * Results of the last listado call; they stay null until a listing succeeds, and a failing
     * query leaves the previous value in place because the assignment comes after q.list().
     */
    public List aplicaciones=null;
    public List secciones =null;
    /* Filtros */
    public FiltroUsuario filtro=null;
    /**
     * List type key that selects the query variant and the per-user filter slot; it is empty until
     * setTipoFiltro is called.
     */
    public String tipoFiltro="";
    public Hashtable filtros=null;

    /**
     * Selected application, section or informatico in the form "code|text"; empty means no
     * selection. The setters below ignore null, so a missing request value keeps the last
     * selection.
     */
    public String aplname="";
    public String secname="";
    public String infname="";  
    
    public void setAplicacionName(String method) {
        if (method != null) aplname = method;
    }
    public void setSeccionName(String method) {
        if (method !=null) secname = method;
    }    
    public void setInformaticoName(String method) {
        if (method !=null) infname = method;
    }    
        
    public List getSecciones() {
    	return secciones;
    }

    public List getAplicaciones() {
        return aplicaciones;
    }

    public void listadoAplicaciones(Session conn) {
        Query q=null;

        try {
            // With no selection, applications are listed for the current system only; list types
            // accepted by useInform also bind the user identifier as :info.
            if ( aplname.equals("") && secname.equals("") && infname.equals("") ){
                q = conn.createQuery(getQuery( new StringBuilder("Aplicaciones_").append(tipoFiltro).toString()));
                q=q.setString("sist",user.getDatosMenu().idSelected());  
                if (useInform(tipoFiltro)) {
                    q=q.setString("info",user.getIdentificador());
                }
            }
            else {
                String code="";
                String tipo="";
                
                if ( ! aplname.equals("") ) {
                    tipo="apl";
                    code=aplname.substring(0,aplname.indexOf(SEPARATOR_CHAR));
                }
                if ( ! secname.equals("") ) {
                    tipo="sec";
                    code=secname.substring(0,secname.indexOf(SEPARATOR_CHAR));
                }
                if ( ! infname.equals("") ) {
                    tipo="inf";
                    code=infname.substring(0,infname.indexOf(SEPARATOR_CHAR));
                }
                
				Object o;
				
				// A section selection under a list type starting with "global" uses a native SQL
				// query whose rows are mapped to D7Aplicaciones under the alias aplicacion; every
				// other case uses the HQL query named Aplicaciones_<tipoFiltro>_<tipo>.
				if ( (tipoFiltro.startsWith("global")) &&
				     (tipo.equals("sec"))) {
					o = conn.createSQLQuery(getQuery( new StringBuilder("Aplicaciones_").append(tipoFiltro).append("_").append(tipo).toString())).addEntity("aplicacion",D7Aplicaciones.class);
					} 
				else {
					o = conn.createQuery(getQuery( new StringBuilder("Aplicaciones_").append(tipoFiltro).append("_").append(tipo).toString()));
					}
				
				// Both kinds of query are handled through the Query interface, so the parameters
				// are bound the same way.
				q=((Query) o);
                q=q.setString("sist",user.getDatosMenu().idSelected());    
                q=q.setString("code",code);
            }
	    aplicaciones = q.list();
        }
        catch (Exception ex) {
    		setErrorMessage(new StringBuilder("GestorInformacion[listAplicaciones]: ").append(ex).toString());
        }
    }

    public void listadoSecciones(Session conn) {
        Query q=null;

        try {
            // Sections are filtered only by the current system, not by the selection names.
            q = conn.createQuery(getQuery("Secciones"));
            q=q.setString("sist",user.getDatosMenu().idSelected());            
	    secciones = q.list();
        }
        catch (Exception ex) {
    		setErrorMessage(new StringBuilder("GestorInformacion[listSecciones]: ").append(ex).toString());
        }
    }

    /**
     * True for the six per-user list types whose application query takes the :info parameter; any
     * other tipo, including the empty default, returns false.
     */
    public boolean useInform(String tipo) {
        if ( tipo.equals(FiltroUsuario.LISTA_ATENDER) ) return(true);
        if ( tipo.equals(FiltroUsuario.LISTA_ATENDIDAS) ) return(true);
        if ( tipo.equals(FiltroUsuario.LISTA_PENDIENTES) ) return(true);
        if ( tipo.equals(FiltroUsuario.LISTA_RESUELTAS) ) return(true);
        if ( tipo.equals(FiltroUsuario.LISTA_PROGRAMADAS) ) return(true);
        if ( tipo.equals(FiltroUsuario.LISTA_APLICACION) ) return(true);
        return(false);
    }

    /* Filtros */
    public FiltroUsuario getFiltro() {
        return(filtro);
    }

    /**
     * Loads the filter for tipoFiltro from the user. The first time, it creates and registers a
     * fresh one, so later calls share that same instance.
     */
    public void setFiltro() {
        filtro = ((DumboUser)user).getFiltroUsuario(tipoFiltro);
        if ( filtro == null ) {
            filtro = new FiltroUsuario(tipoFiltro);
            ((DumboUser)user).setFiltroUsuario(tipoFiltro,filtro);
        }
    }

    public void setTipoFiltro(String tipo) {
        tipoFiltro = tipo;
    }

    /**
     * tx is null when beginTransaction itself failed. A rollback error is only logged, so the
     * caller still reports the original exception.
     */
    private void rollbackQuietly(Transaction tx) {
        if ( tx == null ) return;
        try {
            tx.rollback();
        }
        catch (Exception rex) {
            logger.error("GestorInformacion[rollback]: " + rex);
        }
    }

    /**
     * Adopts the submitted filter, then passes the filter stored on the user to copiaPersonal.
     * With a null argument the current filtro is kept and still receives that call.
     */
    public void setNewFiltro(FiltroUsuario filtroNuevo) {
        FiltroUsuario act = ((DumboUser)user).getFiltroUsuario(tipoFiltro);
        if (filtroNuevo !=null) {
            filtro = filtroNuevo;
        }
        if (act !=null) filtro.copiaPersonal(act);
    }

    /**
     * Works like setNewFiltro, but hands the stored filter to copiaFiltro instead.
     */
    public void setNewPersonal(FiltroUsuario filtroNuevo) {
        FiltroUsuario act = ((DumboUser)user).getFiltroUsuario(tipoFiltro);
        if (filtroNuevo !=null) filtro = filtroNuevo;
        if (act !=null) filtro.copiaFiltro(act);
    }

    /**
     * The user object always receives the current filtro; the database row is touched only when
     * save is "1", inside a single transaction.
     */
    public void saveFiltro(Session conn,String save) {
        ((DumboUser)user).setFiltroUsuario(tipoFiltro,filtro);
        if ( save !=null ) { 
            if ( save.equals("1") ){
                Transaction tx = null;
                try {
                    tx = conn.beginTransaction();
                    
                    D7FiltrosUsuario nuevoFiltro = null;
                    // The existing row is found by system, user and the numeric code of the list
                    // type, and only the first match is used.
                    int code = FiltroUsuario.filterCode(tipoFiltro);
                    Query q = conn.createQuery(getQuery("FiltrosUserCode"));
                    q=q.setString("sist",user.getDatosMenu().idSelected());
                    q=q.setString("usu",user.getIdentificador());
                    q=q.setString("code",""+code);
                    List l = q.list();
                    
                    if ( l != null ) {
                        if ( l.size() > 0 ) {
                            nuevoFiltro = (D7FiltrosUsuario) l.get(0);
                        }
                    }
                    
                    // With no row yet, one is inserted unless getEmpty() and getFormat() are both
                    // true; the stored text is the URL-encoded export of filtro.
                    if ( nuevoFiltro == null ) {
                        if ( (! filtro.getEmpty() ) || ( ! filtro.getFormat() ) ) {
                            nuevoFiltro = new D7FiltrosUsuario();
                            nuevoFiltro.setFilSisCod(user.getDatosMenu().idSelected());
                            nuevoFiltro.setFilUsuCod(user.getIdentificador());
                            nuevoFiltro.setFilCod(new Integer(code));
                            nuevoFiltro.setFilFiltro(URLEncoder.encode(filtro.exportFiltro()));
                            
                            conn.save(nuevoFiltro);
                        }
                    }
                    else {
                        // An existing row is deleted when getEmpty() and getFormat() are both
                        // true; otherwise it is overwritten with the new URL-encoded export.
                        if ( ( filtro.getEmpty() ) && ( filtro.getFormat() ) ) {
                            conn.delete(nuevoFiltro);
                        }
                        else {
                            nuevoFiltro.setFilFiltro(URLEncoder.encode(filtro.exportFiltro()));
                            conn.saveOrUpdate(nuevoFiltro);
                        }
                    }
                    
                    tx.commit();
                }
                catch (Exception ex) {
                    rollbackQuietly(tx);
                    // Reports the underlying cause when the exception wraps one, otherwise the
                    // exception itself.
                    setErrorMessage(new StringBuilder("GestorInformacion[saveFiltro]: ").append(((ex.getCause()!=null) ? ex.getCause() : ex)).toString());
                }
            }
        }
    }

    /**
     * Replaces the filter with a new FiltroUsuario that receives only what copiaPersonal takes
     * from the current one, then stores it on the user. With save "1", an existing row is updated
     * or deleted; when no row exists, nothing is inserted.
     */
    public void defaultFiltro(Session conn,String save) {
        FiltroUsuario fil = new FiltroUsuario(tipoFiltro);

        FiltroUsuario act = ((DumboUser)user).getFiltroUsuario(tipoFiltro);
        if (act !=null) fil.copiaPersonal(act);

        ((DumboUser)user).setFiltroUsuario(tipoFiltro,fil);
        if ( save !=null ) { 
            if ( save.equals("1") ){
                Transaction tx = null;
                try {
                    tx = conn.beginTransaction();
                    
                    D7FiltrosUsuario nuevoFiltro = null;
                    int code = FiltroUsuario.filterCode(tipoFiltro);
                    Query q = conn.createQuery(getQuery("FiltrosUserCode"));
                    q=q.setString("sist",user.getDatosMenu().idSelected());
                    q=q.setString("usu",user.getIdentificador());
                    q=q.setString("code",""+code);
                    List l = q.list();
                    
                    if ( l != null ) {
                        if ( l.size() > 0 ) {
                            nuevoFiltro = (D7FiltrosUsuario) l.get(0);
                        }
                    }
                    
                    if ( nuevoFiltro != null ) {
                        // The row is kept only while getFormat() is false on the reset filter;
                        // otherwise it is deleted.
                        if ( ! fil.getFormat() ) {
                            nuevoFiltro.setFilFiltro(URLEncoder.encode(fil.exportFiltro()));
                            conn.saveOrUpdate(nuevoFiltro);
                        }
                        else {
                            conn.delete(nuevoFiltro);
                        }
                    }

                    tx.commit();
                }
                catch (Exception ex) {
                    rollbackQuietly(tx);
                    setErrorMessage(new StringBuilder("GestorInformacion[defaultFiltro]: ").append(((ex.getCause()!=null) ? ex.getCause() : ex)).toString());
                }
            }
        }
    }

    /**
     * Counterpart of defaultFiltro built with copiaFiltro; here the row is kept while getEmpty()
     * is false and deleted otherwise.
     */
    public void defaultCustom(Session conn,String save) {
        FiltroUsuario fil = new FiltroUsuario(tipoFiltro);

        FiltroUsuario act = ((DumboUser)user).getFiltroUsuario(tipoFiltro);
        if (act !=null) fil.copiaFiltro(act);

        ((DumboUser)user).setFiltroUsuario(tipoFiltro,fil);
        if ( save !=null ) { 
            if ( save.equals("1") ){
                Transaction tx = null;
                try {
                    tx = conn.beginTransaction();
                    
                    D7FiltrosUsuario nuevoFiltro = null;
                    int code = FiltroUsuario.filterCode(tipoFiltro);
                    Query q = conn.createQuery(getQuery("FiltrosUserCode"));
                    q=q.setString("sist",user.getDatosMenu().idSelected());
                    q=q.setString("usu",user.getIdentificador());
                    q=q.setString("code",""+code);
                    List l = q.list();
                    
                    if ( l != null ) {
                        if ( l.size() > 0 ) {
                            nuevoFiltro = (D7FiltrosUsuario) l.get(0);
                        }
                    }
                    
                    if ( nuevoFiltro != null ) {
                        if ( ! fil.getEmpty() ) {
                            nuevoFiltro.setFilFiltro(URLEncoder.encode(fil.exportFiltro()));
                            conn.saveOrUpdate(nuevoFiltro);
                        }
                        else {
                            conn.delete(nuevoFiltro);
                        }
                    }

                    tx.commit();
                }
                catch (Exception ex) {
                    rollbackQuietly(tx);
                    setErrorMessage(new StringBuilder("GestorInformacion[defaultCustom]: ").append(((ex.getCause()!=null) ? ex.getCause() : ex)).toString());
                }
            }
        }
    }
}
