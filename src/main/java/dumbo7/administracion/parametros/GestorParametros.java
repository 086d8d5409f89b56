/*
 * Loads and updates per-system settings for the system chosen in the user's menu: general
 * parameters, priorities, task types and a maximum-days table keyed by priority and task type.
 * Reads run named queries bound to "sist" and keep their results in the protected lists, which the
 * getters return. The update methods need their setter arrays filled first: setParametros and
 * setValores for ActualizaParametros, and the three code and day arrays for
 * ActualizaParametrosMaximos. listaParametrosMaximos loads priorities and task types itself, then
 * adds rows for any missing combinations. Failures are recorded with setErrorMessage rather than
 * thrown.
 */
package dumbo7.administracion.parametros;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7Parametros;
import dumbo7.utils.D7ParametrosMaximos;
import dumbo7.utils.D7Prioridades;
import dumbo7.utils.D7TiposTareas;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class GestorParametros extends GestorAdministracion{

	protected List parametros = null;
	protected List prioridades = null;
	protected List tiposTareas = null;
	protected List parametrosMaximos = null;
	
	/**
	 * Param and Valores are parallel arrays: Valores[i] is written to the parameter whose name
	 * equals Param[i].
	 */
	private String [] Param;
	private String [] Valores;
	/**
	 * These three arrays are read with the same index, and priCod's length sets the loop count, so
	 * ttarCod and maxdias must be at least as long.
	 */
	private String [] priCod = null;
	private String [] ttarCod = null;
	private String [] maxdias = null;

	public void setParametros(String[] param) {
		Param = param;
	}
	public void setValores(String[] valores) {
		Valores = valores;
	}
	public void setPrioridadesCod(String[] priCod) {
		this.priCod = priCod;
	}
	public void setTipoTareasCod(String[] ttarCod) {
		this.ttarCod = ttarCod;
	}
	public void setMaxDias(String[] maxdias) {
		this.maxdias = maxdias;
	}
	
	public List getParametros (){
		return parametros;
	}
	public List getPrioridades (){
		return prioridades;
	}
	public List getTipoTareas (){
		return tiposTareas;
	}
	public List getParametrosMaximos (){
		return parametrosMaximos;
	}
	
	public void listaParametros(Session conn) {
		Query q;
		try {
			q=conn.createQuery(getQuery("AllParametros"));
			q=q.setString("sist",user.getDatosMenu().idSelected());
			this.parametros=q.list();
		} catch (Exception ex) {
			setErrorMessage("GestorParametros[Lectura de BBDD]: "+ (ex.getCause() !=null ? ex.getCause():ex));					
		}	
	}
	public void listaPrioridades(Session conn) {
		Query q;
		try {
			q=conn.createQuery(getQuery("AllPrioridades"));
			q=q.setString("sist",user.getDatosMenu().idSelected());
			this.prioridades=q.list();
		} catch (Exception ex) {
			setErrorMessage("GestorParametros[Lectura de BBDD]: "+ (ex.getCause() !=null ? ex.getCause():ex));					
		}
	}
	public void listaTipoTareas(Session conn) {
		Query q;
		try {
			q=conn.createQuery(getQuery("AllTiposTareas"));
			q=q.setString("sist",user.getDatosMenu().idSelected());
			this.tiposTareas=q.list();
		} catch (Exception ex) {
			setErrorMessage("GestorParametros[Lectura de BBDD]: "+ (ex.getCause() !=null ? ex.getCause():ex));					
		}
	}
	public void listaParametrosMaximos(Session conn) {
		Query q;
		boolean existe = false;
		D7ParametrosMaximos pm = new D7ParametrosMaximos();
		Vector nuevasPrioridades = new Vector();
		Vector nuevasTiposTareas = new Vector();
		Vector viejasPrioridades = new Vector();
		Vector viejasTiposTareas = new Vector();
		
		
		//Rellena la lista de ParametrosMaximos actuales
		try {
			q=conn.createQuery(getQuery("AllParametrosMaximos"));
			q=q.setString("sist",user.getDatosMenu().idSelected());
			this.parametrosMaximos=q.list();
			
			//Reviso que no haya nuevas prioridades o tipos de tareas respecto a las fechas máximas
			listaPrioridades(conn);
			listaTipoTareas(conn);
			
		} catch (Exception ex) {
			setErrorMessage("Error al listar parámetros máximos");
			return;
		}
		// The listings catch their own errors and leave their field unchanged, which is null if it
		// was never loaded; in that case no default rows are created.
		if (prioridades == null || tiposTareas == null || parametrosMaximos == null) {
			return;
		}
		//comprobamos que existan nuevas prioridades
		for (int i=0; i<prioridades.size() ; i++){
			//leemos esa prioridad de los parametros máximos actuales
			for (int j=0; j<parametrosMaximos.size();j++){
				if(((D7ParametrosMaximos)parametrosMaximos.get(j)).getPmxPriCod().equals(((D7Prioridades) prioridades.get(i)).getPriCod())){
					existe = true;
				}
			}
			if (!existe){
				nuevasPrioridades.add(prioridades.get(i));
			}
			else{
				viejasPrioridades.add(prioridades.get(i));
			}
			existe = false;
		}
		
		//comprobamos que existan nuevos tipos de tareas
		for (int i=0; i<tiposTareas.size() ; i++){
			//leemos ese tipo de tarea de los parametros máximos actuales	
			for (int j=0; j<parametrosMaximos.size();j++){
				if(((D7ParametrosMaximos)parametrosMaximos.get(j)).getPmxTipCod().equals(((D7TiposTareas) tiposTareas.get(i)).getTipCod())){
					existe = true;
				}
			}
			if (!existe){
				nuevasTiposTareas.add(tiposTareas.get(i));
			}
			else{
				viejasTiposTareas.add(tiposTareas.get(i));
			}
			existe = false;
		}
		//Si hay nuevas prioridades o tipos de tareas creamos por defecto las fechas maximas
		for (int i=0; i<nuevasPrioridades.size() ; i++){
			for (int j=0; j<viejasTiposTareas.size() ; j++){
				//nueva fecha máxima por defecto
				pm = new D7ParametrosMaximos();
				pm.setPmxSisCod(user.getDatosMenu().idSelected());
				pm.setPmxPriCod(((D7Prioridades)nuevasPrioridades.get(i)).getPriCod());
				pm.setPmxTipCod(((D7TiposTareas)viejasTiposTareas.get(j)).getTipCod());
				pm.setPmxDias(new BigDecimal(1));
				// Each new row goes into the in-memory list as well as the database, so the list
				// matches the table without a reload.
				parametrosMaximos.add(pm);
				savepm(conn, pm);
			}
		}
		for (int i=0; i<nuevasTiposTareas.size() ; i++){
			for (int j=0; j<viejasPrioridades.size() ; j++){
				//nueva fecha máxima por defecto
				pm = new D7ParametrosMaximos();
				pm.setPmxSisCod(user.getDatosMenu().idSelected());
				pm.setPmxPriCod(((D7Prioridades)viejasPrioridades.get(j)).getPriCod());
				pm.setPmxTipCod(((D7TiposTareas)nuevasTiposTareas.get(i)).getTipCod());
				pm.setPmxDias(new BigDecimal(1));
				parametrosMaximos.add(pm);
				savepm(conn, pm);
			}
		}
		for (int i=0; i<nuevasTiposTareas.size() ; i++){
			for (int j=0; j<nuevasPrioridades.size() ; j++){
				//nueva fecha máxima por defecto
				pm = new D7ParametrosMaximos();
				pm.setPmxSisCod(user.getDatosMenu().idSelected());
				pm.setPmxPriCod(((D7Prioridades)nuevasPrioridades.get(j)).getPriCod());
				pm.setPmxTipCod(((D7TiposTareas)nuevasTiposTareas.get(i)).getTipCod());
				pm.setPmxDias(new BigDecimal(1));
				parametrosMaximos.add(pm);
				savepm(conn, pm);
			}
		}
	}	
	/**
	 * Saves, flushes and commits a single row; a failure only sets the error message, so the
	 * caller's loop keeps going.
	 */
	public void savepm(Session conn, D7ParametrosMaximos pm) {
		
		try { 
			conn.save(pm);
			conn.flush();
			conn.connection().commit();
			
		} catch (Exception e) {
			setErrorMessage("Error al crear sección. Compruebe que los datos introducidos " +
			"son los correctos.");
		}	
	}
	/**
	 * Actualiza los parametros por defecto
	 * @param conn
	 */
	public void ActualizaParametros(Session conn){
		// Reloads the rows first so that only parameters that currently exist are changed. Each
		// row whose name matches Param[i] gets Valores[i] and is committed on its own; a failed
		// update sets the message and the loop continues.
		listaParametros(conn);
		if (parametros == null) {
			return;
		}
		Iterator it = parametros.iterator();
		while(it.hasNext()){
			D7Parametros par  = (D7Parametros)it.next();
			for(int i=0;i<Param.length;i++){
				if(par.getParParametro().equals(Param[i])){
					par.setParValor(Valores[i]);
					try{
						conn.update(par);
						conn.flush();
						conn.connection().commit();
					}
					catch (Exception ex){
						setErrorMessage("Error al actualizar parámetros.");
					}
				}
			}
		}
		// Clearing the list means a caller must run listaParametros again before getParametros
		// returns data.
		parametros = null;
	}
	/**
	 * Actualiza los máximos de los parametros
	 * @param conn
	 */
	public void ActualizaParametrosMaximos(Session conn){
		// Each entry is built from the arrays and passed to update without loading the row first,
		// and its system is always the selected one. Each update is committed separately, so a
		// failure leaves the earlier entries saved.
		D7ParametrosMaximos[] ParamMax = new D7ParametrosMaximos[this.priCod.length];
		
		for(int i=0;i<priCod.length;i++){
			ParamMax[i] = new D7ParametrosMaximos();
			ParamMax[i].setPmxSisCod(user.getDatosMenu().idSelected());
			ParamMax[i].setPmxTipCod(ttarCod[i]);
			ParamMax[i].setPmxPriCod(priCod[i]);
			// A maxdias value that is not a decimal number is reported like any other failure,
			// and the loop goes on with the remaining entries.
			try{
				ParamMax[i].setPmxDias(new BigDecimal(maxdias[i]));
				conn.update(ParamMax[i]);
				conn.flush();
				conn.connection().commit();
			}
			catch(Exception e){
				setErrorMessage("Excepcion al Actualizar Parametros-Maximos"+e);		
			}
		}
		ParamMax = null;
	}
}
