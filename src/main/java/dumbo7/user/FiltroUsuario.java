/*
 * Holds one user's task-list filter: the search criteria (task types, states, applications, dates,
 * people, text) and the display settings (format, chosen columns, sort, page size), and turns the
 * chosen columns into an SQL select list. getShowSQLColumns starts from the fixed columns and
 * passes each requested column through showSQLColumn, which returns an aliased expression or an
 * empty string; hasColumnSQL answers the same question for one column. The list type is kept both
 * in an instance field and in the static miTipo, so setTipo on one filter changes what every
 * filter without its own type, and the static column helpers, see. Filters are saved as text by
 * exportFiltro and restored by importFiltro, both through the hand-written writeObject/readObject
 * field order.
 */
package dumbo7.user;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Serializable, but the stored form is written field by field by the private writeObject and
 * readObject below, and the same methods back exportFiltro and importFiltro.
 */
public class FiltroUsuario implements Serializable {
	
	/***********************************************************************************************************************
	 * Definición de los posibles campos de las listas de tareas
	 **/
	
	/*************************************************************************************+++
	 * Sólo hay dos formatos: tabla o lista
	 **/
	public static String FORMATO_TABLA="T";
	/**
	 * Compared with formato; getFormat treats FORMATO_TABLA as the default layout.
	 */
	public static String FORMATO_LISTA="L";

	/**
	 * Static list type shared by every instance and by the static showSQLColumn(String); it is
	 * written by setTipo and read by getTipo whenever tipoLista is null.
	 */
	public static String miTipo="";
	/**
	 * Per-instance list type; it is not part of the serialized form, so an imported filter has it
	 * null and falls back to miTipo.
	 */
	private String tipoLista=null;
	
	/*************************************************************************************+++
	 * Listas posibles
	 **/
	public static String LISTA_ATENDER="atender";
	/**
	 * The list-type names below are what getTipo, the constructor, filterCode and the
	 * default-status and default-type helpers compare against with equals, so renaming one changes
	 * the matching in all of them.
	 */
	public static String LISTA_ATENDIDAS="atendidas";
	public static String LISTA_PENDIENTES="pendientes";
	public static String LISTA_RESUELTAS="resueltas";
	public static String LISTA_PROGRAMADAS="programadas";
	public static String LISTA_PROBLEMAS="problemas";
	public static String LISTA_VINCULADAS="vinculadas";
	public static String LISTA_GENERICA="generica";
	public static String LISTA_GLOBAL_ATENDER="globalAtender";
	public static String LISTA_GLOBAL_ATENDIDAS="globalAtendidas";
	public static String LISTA_APLICACION="aplicacion";

	/*************************************************************************************+++
	 * Descripción de los campos disponibles
	 **/
	public static Hashtable camposFiltro=new Hashtable();
	/**
	 * Subset of camposFiltro with the same labels, for columns kept apart from the rest; filled in
	 * the static block together with camposFiltro.
	 */
	public static Hashtable camposFiltroProtegidos=new Hashtable();
	
	/**
	 * Maps a column key to a property path, with dotted names such as datosUser.DatEmail for
	 * values reached through a related object; null gives null and any unlisted key gives an empty
	 * string, so callers must check for "" rather than null.
	 */
	public static String decode(String c){
		if (c==null) return null;
		if (c.equals(FiltroColumnas.ESTADO)) return "TarEstado";
		if (c.equals(FiltroColumnas.CODIGO)) return "TarCod";
		if (c.equals(FiltroColumnas.APLICACIONDESC)) return "TarAplCod";
		if (c.equals(FiltroColumnas.ASUNTO)) return "TarAsunto";
		if (c.equals(FiltroColumnas.USUEMAIL)) return "datosUser.DatEmail";
		if (c.equals(FiltroColumnas.INFEMAIL)) return "datosInform.DatEmail";
		if (c.equals(FiltroColumnas.FECHA_CREACION)) return "TarFeccrea";
		if (c.equals(FiltroColumnas.CATEGORIA)) return "categoria.CatDescrip";
		if (c.equals(FiltroColumnas.PRIORIDAD)) return "prioridad.PriDescrip";
		if (c.equals(FiltroColumnas.DESCRIPCION)) return "TarDescrip";
		if (c.equals(FiltroColumnas.URGENCIA)) return "TarUrgencia";
		if (c.equals(FiltroColumnas.FECHA_MAX_RESOLUCION)) return "TarFecmaxResol";
		if (c.equals(FiltroColumnas.UBICACION)) return "TarUbicacion";
		if (c.equals(FiltroColumnas.EMAIL_COPIA)) return "TarEmailCopia";
		if (c.equals(FiltroColumnas.FECHA_FIN)) return "TarFecfin";
		if (c.equals(FiltroColumnas.PLANIFICACION)) return "TarPlanif";
		if (c.equals(FiltroColumnas.DESCRIPCION_SEGUIMIENTO)) return "TarDescripSegui";
		if (c.equals(FiltroColumnas.HORAS_RESOLUCION)) return "TarHorasRes";
		if (c.equals(FiltroColumnas.COSTE_ECONOMICO)) return "TarCosteEco";
		if (c.equals(FiltroColumnas.COSTE_MATERIALES)) return "TarCosteMat";
		return "";
	}
	
	/**
	 * Maps a column key to an SQL expression usable in a where or order clause; like decode, null
	 * gives null and an unknown key gives "". Unlike showSQLColumn, no alias is added and only one
	 * expression is returned per key.
	 */
	public static String decodeSQL(String c){
		if (c==null) return null;
		if (c.equals(FiltroColumnas.ESTADO)) return "solicitud.Tar_Estado";
		if (c.equals(FiltroColumnas.CODIGO)) return "solicitud.Tar_Cod";
		if (c.equals(FiltroColumnas.APLICACIONDESC)) return "aplicacion.Apl_Descrip"; 
		if (c.equals(FiltroColumnas.ASUNTO)) return "solicitud.Tar_Asunto";
		if (c.equals(FiltroColumnas.USUEMAIL)) return "USUEMAIL";
		if (c.equals(FiltroColumnas.INFEMAIL)) return "INFEMAIL";
		if (c.equals(FiltroColumnas.FECHA_CREACION)) return "solicitud.Tar_Feccrea";
		if (c.equals(FiltroColumnas.CATEGORIA)) return "categoria.Cat_Descrip";
		// Returns an expression rather than a column: priority codes C, A, M, B and P become 5, 4,
		// 3, 2 and 1, and any other code becomes 6, so comparisons on this key work on those
		// numbers, not on the letters.
		if (c.equals(FiltroColumnas.PRIORIDAD)) return "decode(solicitud.Tar_Pri_Cod,'C',5,'A',4,'M',3,'B',2,'P',1,6)";
		if (c.equals(FiltroColumnas.DESCRIPCION)) return "solicitud.Tar_Descrip";
		if (c.equals(FiltroColumnas.URGENCIA)) return "solicitud.Tar_Urgencia";
		if (c.equals(FiltroColumnas.FECHA_MAX_RESOLUCION)) return "solicitud.Tar_Fecmax_Resol";
		if (c.equals(FiltroColumnas.UBICACION)) return "solicitud.Tar_Ubicacion";
		if (c.equals(FiltroColumnas.EMAIL_COPIA)) return "solicitud.Tar_Email_Copia";
		if (c.equals(FiltroColumnas.FECHA_FIN)) return "solicitud.Tar_Fecfin";
		if (c.equals(FiltroColumnas.PLANIFICACION)) return "solicitud.Tar_Planif";
		if (c.equals(FiltroColumnas.DESCRIPCION_SEGUIMIENTO)) return "solicitud.Tar_Descrip_Segui";
		if (c.equals(FiltroColumnas.HORAS_RESOLUCION)) return "solicitud.Tar_Horas_Res";
		if (c.equals(FiltroColumnas.COSTE_ECONOMICO)) return "solicitud.Tar_Coste_Eco";
		if (c.equals(FiltroColumnas.COSTE_MATERIALES)) return "solicitud.Tar_Coste_Mat";
		if (c.equals(FiltroColumnas.FECHA_ALERTA)) return "dumbo.pkd7_tareas.fechaAlerta(solicitud.tar_sis_cod,solicitud.Tar_Cod)";
		// Fetches the movement text of type F with the highest tmo_cod for this task, so only the
		// latest such movement is returned; the same subquery is built in showSQLColumn.
		if (c.equals(FiltroColumnas.SOLUCION)) return "(select tmo_descrip_mov from dumbo.d7_tareas_movimientos where tmo_sis_cod=tar_sis_cod and tmo_tar_cod=tar_cod and tmo_tipo_mov='F' and tmo_cod = (select max(tmo_cod) from dumbo.d7_tareas_movimientos where tmo_sis_cod=tar_sis_cod and tmo_tar_cod=tar_cod and tmo_tipo_mov='F'))";
		return "";
	}
	
	/**
	 * Builds the select list: fixed columns first, then each entry of campos in order, then the
	 * alert and subtask counts when their flags are "S", then the first sort column and the
	 * default-order column if campos did not already include them. Example with the default campos
	 * and camposOrden {FECHA_CREACION}: FECHA_CREACION is the seventh entry, so miOrden becomes 1
	 * and it is not appended twice. Requires campos non-null and camposOrden with at least one
	 * element.
	 */
	public String getShowSQLColumns(){
		int miOrden=0;
		int defOrden=0;
		String t=getTipo();
		String show=showStaticSQLColumns();
		for (int k=0; k<campos.length; k++) {
			show=addSQLColumn(show,campos[k],t);
			// Counts whether the first sort column is already selected, because the query can only
			// order by a column it also selects.
			if (campos[k].equals(camposOrden[0])) {
				miOrden++;
			}
			if (campos[k].equals(FiltroColumnas.DEFAULT_ORDER)) {
				defOrden++;
			}
		}
		if (getAlertas().equals("S")) show=addSQLColumn(show,FiltroColumnas.ALERTAS,t);
		if (getSubtareas().equals("S")) show=addSQLColumn(show,FiltroColumnas.SUBTAREAS,t);
		if (miOrden==0) 
			show=addSQLColumn(show,camposOrden[0],t);
		// The second condition stops DEFAULT_ORDER from being appended twice when it is itself the
		// first sort column, since the step above has already handled that case.
		if (defOrden==0 && !camposOrden[0].equals(FiltroColumnas.DEFAULT_ORDER)) 
			show=addSQLColumn(show,FiltroColumnas.DEFAULT_ORDER,t);
		return show;
	}	
	/**
	 * Appends a fragment only when showSQLColumn produced one, so an unknown key leaves the list
	 * unchanged instead of adding an empty item between commas.
	 */
	private static String addSQLColumn(String show, String c, String tipo){
		String col=showSQLColumn(c,tipo);
		if (col==null || col.equals("")) return show;
		return show+","+col;
	}
	/**
	 * Last resort for showSQLColumn: a name that reaches this point is passed through unchanged
	 * when it is a fixed column, the default-order, unfold or search key, or any key of
	 * camposFiltro. c must not be null.
	 */
	private static boolean esColumnaConocida(String c){
		for (int k=0; k<FiltroColumnas.COLUMNAS_FIJAS.length; k++) {
			if (FiltroColumnas.COLUMNAS_FIJAS[k].equals(c)) return true;
		}
		return c.equals(FiltroColumnas.DEFAULT_ORDER) || c.equals(FiltroColumnas.DESPLIEGUE)
			|| c.equals(FiltroColumnas.BUSCADOR) || camposFiltro.containsKey(c);
	}
	/**
	 * Joins the fragments of every fixed column with commas, without a leading comma. It uses the
	 * one-argument showSQLColumn and therefore the static miTipo, not the instance type.
	 */
	public static String showStaticSQLColumns(){
		String show="";
		for (int k=0; k<FiltroColumnas.COLUMNAS_FIJAS.length; k++) {
			if (show.equals("")) {
				show=showSQLColumn(FiltroColumnas.COLUMNAS_FIJAS[k]);
			} else {
				show=show+","+showSQLColumn(FiltroColumnas.COLUMNAS_FIJAS[k]);
			}
		}
		return show;
	}
	/**
	 * Splits the built select list at every comma, so a key whose fragment holds several columns,
	 * such as ASUNTO with two or three, gives several entries.
	 */
	public String[] getShowColumns(){
		return getShowSQLColumns().split(",");
	}
	
	public boolean hasColumnSQL(String col){
		for (int k=0; k<FiltroColumnas.COLUMNAS_FIJAS.length; k++) {
			if (FiltroColumnas.COLUMNAS_FIJAS[k].equals(col)) return true;
		}
		for (int k=0; k<campos.length; k++) {
			if (campos[k].equals(col)) return true;
		}
		if (col.equals(FiltroColumnas.ALERTAS) && getAlertas().equals("S")) return true;
		if (col.equals(FiltroColumnas.SUBTAREAS) && getSubtareas().equals("S")) return true;
		if (col.equals(FiltroColumnas.DESPLIEGUE) && getDespliegue().equals("S")) return true;
		if (col.equals(FiltroColumnas.BUSCADOR) && getBuscador().equals("S")) return true;
		if (col.equals(camposOrden[0])) return true;
		if (col.equals(FiltroColumnas.DEFAULT_ORDER) && !col.equals(camposOrden[0])) return true;
		return false;
	}
	public static String showSQLColumn(String c){
		return showSQLColumn(c,miTipo);
	}
	/**
	 * Returns the select fragment for one column key, normally "expression as KEY". Keys that hold
	 * a code return both the code and its description under two aliases, and the ASUNTO fragment
	 * also brings the description text. Unlisted keys go through esColumnaConocida and come back
	 * unchanged or as "".
	 */
	private static String showSQLColumn(String c, String tipo){
		if (c==null) return null;		
		if (c.equals(FiltroColumnas.SISTEMA)) return "solicitud.Tar_Sis_Cod as "+FiltroColumnas.SISTEMA;
		if (c.equals(FiltroColumnas.TIPO)) return "solicitud.Tar_Tip_Cod as "+FiltroColumnas.TIPO;
		if (c.equals(FiltroColumnas.ESTADO)) return "solicitud.Tar_Estado as "+FiltroColumnas.ESTADO; 
		if (c.equals(FiltroColumnas.CODIGO)) return "solicitud.Tar_Cod as "+FiltroColumnas.CODIGO;
		if (c.equals(FiltroColumnas.ASUNTO)) {
			// Only the atendidas and resueltas list types get the latest type-F movement text as
			// SOLUCION along with the subject; other types, including globalAtendidas, get just
			// description and subject.
			if (tipo!=null && (tipo.equals(LISTA_ATENDIDAS) || tipo.equals(LISTA_RESUELTAS))) 
				return "solicitud.Tar_Descrip as "+FiltroColumnas.DESCRIPCION+",solicitud.Tar_Asunto as "+FiltroColumnas.ASUNTO				
				+",(select tmo_descrip_mov from dumbo.d7_tareas_movimientos where tmo_sis_cod=tar_sis_cod and tmo_tar_cod=tar_cod and tmo_tipo_mov='F' "+
	   			"and tmo_cod = (select max(tmo_cod) from dumbo.d7_tareas_movimientos where tmo_sis_cod=tar_sis_cod and tmo_tar_cod=tar_cod and tmo_tipo_mov='F')) as "+FiltroColumnas.SOLUCION;
			else
				return "solicitud.Tar_Descrip as "+FiltroColumnas.DESCRIPCION+",solicitud.Tar_Asunto as "+FiltroColumnas.ASUNTO;
		}
		if (c.equals(FiltroColumnas.SOLUCION)) 
			return "(select tmo_descrip_mov from dumbo.d7_tareas_movimientos where tmo_sis_cod=tar_sis_cod and tmo_tar_cod=tar_cod and tmo_tipo_mov='F' "+
	   					"and tmo_cod = (select max(tmo_cod) from dumbo.d7_tareas_movimientos where tmo_sis_cod=tar_sis_cod and tmo_tar_cod=tar_cod and tmo_tipo_mov='F')) as "+FiltroColumnas.SOLUCION;
		if (c.equals(FiltroColumnas.FECHA_CREACION)) return "solicitud.Tar_Feccrea as "+FiltroColumnas.FECHA_CREACION;
		if (!c.equals(FiltroColumnas.ASUNTO) && c.equals(FiltroColumnas.DESCRIPCION)) return "solicitud.Tar_Descrip as "+FiltroColumnas.DESCRIPCION;
		if (c.equals(FiltroColumnas.URGENCIA)) return "solicitud.Tar_Urgencia as "+FiltroColumnas.URGENCIA;
		if (c.equals(FiltroColumnas.FECHA_MAX_RESOLUCION)) return "solicitud.Tar_Fecmax_Resol as "+FiltroColumnas.FECHA_MAX_RESOLUCION;
		if (c.equals(FiltroColumnas.UBICACION)) return "solicitud.Tar_Ubicacion as "+FiltroColumnas.UBICACION;
		if (c.equals(FiltroColumnas.EMAIL_COPIA)) return "solicitud.Tar_Email_Copia as "+FiltroColumnas.EMAIL_COPIA;
		if (c.equals(FiltroColumnas.FECHA_FIN)) return "solicitud.Tar_Fecfin as "+FiltroColumnas.FECHA_FIN;
		if (c.equals(FiltroColumnas.PLANIFICACION)) return "solicitud.Tar_Planif as "+FiltroColumnas.PLANIFICACION;
		if (c.equals(FiltroColumnas.DESCRIPCION_SEGUIMIENTO)) return "solicitud.Tar_Descrip_Segui as "+FiltroColumnas.DESCRIPCION_SEGUIMIENTO;
		if (c.equals(FiltroColumnas.HORAS_RESOLUCION)) return "solicitud.Tar_Horas_Res as "+FiltroColumnas.HORAS_RESOLUCION;
		if (c.equals(FiltroColumnas.COSTE_ECONOMICO)) return "solicitud.Tar_Coste_Eco as "+FiltroColumnas.COSTE_ECONOMICO;
		if (c.equals(FiltroColumnas.COSTE_MATERIALES)) return "solicitud.Tar_Coste_Mat as "+FiltroColumnas.COSTE_MATERIALES;
		if (c.equals(FiltroColumnas.TARPADRE)) return "solicitud.Tar_Padre_Tar_Cod as "+FiltroColumnas.TARPADRE;
		if (c.equals(FiltroColumnas.APLICACIONDESC)) return "solicitud.Tar_Apl_Cod as "+FiltroColumnas.APLCOD+",aplicacion.APL_DESCRIP as "+FiltroColumnas.APLICACIONDESC; 
		// Selects tar_usu_cod under both USUCOD and USUEMAIL, plus the copy address, so choosing
		// this one column adds three items to the select list.
		if (c.equals(FiltroColumnas.USUEMAIL)) return "solicitud.Tar_Usu_Cod as "+FiltroColumnas.USUCOD+",tar_usu_cod as "+FiltroColumnas.USUEMAIL+",solicitud.Tar_Email_Copia as "+FiltroColumnas.EMAIL_COPIA;
		if (c.equals(FiltroColumnas.INFEMAIL)) return "solicitud.Tar_Inf_Cod as "+FiltroColumnas.INFCOD+",tar_inf_cod as "+FiltroColumnas.INFEMAIL;
		if (c.equals(FiltroColumnas.CATEGORIA)) return "solicitud.Tar_Cat_Cod as "+FiltroColumnas.CATCOD+",categoria.Cat_Descrip as "+FiltroColumnas.CATEGORIA;
		if (c.equals(FiltroColumnas.PRIORIDAD)) return "solicitud.Tar_Pri_Cod as "+FiltroColumnas.PRICOD+",prioridad.Pri_Descrip as "+FiltroColumnas.PRIORIDAD;
		// Counts the rows of d7_tareas whose parent is this task within the same system;
		// getShowSQLColumns adds this only when subtareas is "S".
		if (c.equals(FiltroColumnas.SUBTAREAS)) return "(select count(*) from dumbo.d7_tareas where tar_sis_cod = solicitud.tar_sis_cod and tar_padre_tar_cod=solicitud.tar_cod) as "+FiltroColumnas.SUBTAREAS;
		// Counts the alert rows of this task; added by getShowSQLColumns only when alertas is "S".
		if (c.equals(FiltroColumnas.ALERTAS)) return "(select count(*) from dumbo.d7_tareas_alertas where tal_sis_cod=solicitud.tar_sis_cod and tal_tar_cod=solicitud.tar_cod) as "+FiltroColumnas.ALERTAS;
		if (c.equals(FiltroColumnas.FECHA_ALERTA)) return "dumbo.pkd7_tareas.fechaAlerta(solicitud.tar_sis_cod,solicitud.Tar_Cod) as "+FiltroColumnas.FECHA_ALERTA;
		
		if (esColumnaConocida(c)) return c;
		return "";
	}
	
	
	/***********************************************************************************************************************
	 * Constructores
	 **/
	
	public FiltroUsuario(){
		
	}
	/**
	 * Sets defaults by list type. For atendidas, resueltas and globalAtendidas, the lower bound of
	 * the end date becomes now minus 30 days; for vinculadas, the lower bound of the start date
	 * becomes now minus 60 days. Field initializers run before this body, so finDesde is still
	 * null here on a new object and each default is applied. A null or unmatched tipo leaves every
	 * criterion null.
	 */
	public FiltroUsuario(String tipo){
		if (tipo!=null && (tipo.equals(LISTA_ATENDIDAS) || tipo.equals(LISTA_RESUELTAS) || tipo.equals(LISTA_GLOBAL_ATENDIDAS)) ) {
			GregorianCalendar gc=new GregorianCalendar();
			gc.add(Calendar.DAY_OF_MONTH, -30);
			if (getFinDesde()==null) setFinDesde(gc.getTime());
		}
		if (tipo!=null && (tipo.equals(LISTA_VINCULADAS)) ) {
			GregorianCalendar gc=new GregorianCalendar();
			gc.add(Calendar.DAY_OF_MONTH, -60);
			if (getFinDesde()==null) setInicioDesde(gc.getTime());
		}
		if (tipo!=null && (tipo.equals(LISTA_GENERICA)) ) {
			// Generic lists start with the application criterion set to the single value "N"; the
			// aplicacion list type sets the same value in notAplicaciones instead.
			setAplicaciones(new String[]{"N"});
		}
		if (tipo!=null && (tipo.equals(LISTA_APLICACION)) ) {
			setNotAplicaciones(new String[]{"N"});
		}
	}
	

	
	/********************************************************************************************************************
	 * Atributos de un filtro
	 **/
	public String[] tipoTarea=null;
	/**
	 * A null criterion means it is not set; getEmpty treats a filter as empty only when all of the
	 * criteria it checks are null.
	 */
	public String[] estadoTarea=null;
	public String[] aplicaciones=null;
	public String[] notAplicaciones=null;
	public String[] urgencia=null;
	public String[] prioridad=null;
	public Date inicioDesde=null;
	public Date inicioHasta=null;
	public Date finDesde=null;
	public Date finHasta=null;
	public String solicitante=null;
	public String informatico=null;
	public String asunto=null;
	public String codigo=null;
	public String texto=null;
	public String soloDumboRapido=null;
	/**
	 * Display settings: the "S"/"N" flags are compared with equals("S"), and these initial values
	 * are exactly what getFormat checks for, so changing one of them here also needs a matching
	 * change in getFormat.
	 */
	public String formato=FORMATO_TABLA;
	public String subtareas="S";
	public String despliegue="N";
	public String buscador="N";
	public String alertas="S";
	/**
	 * Column keys to show, in order; the default seven are the ones getFormat checks.
	 */
	public String[] campos={FiltroColumnas.ESTADO,FiltroColumnas.CODIGO,FiltroColumnas.APLICACIONDESC,FiltroColumnas.ASUNTO,FiltroColumnas.USUEMAIL,FiltroColumnas.INFEMAIL,FiltroColumnas.FECHA_CREACION};
	public String orden="D";
	/**
	 * Only the first element is read, by getShowSQLColumns, hasColumnSQL and getFormat, so this
	 * array must never be empty.
	 */
	public String[] camposOrden={FiltroColumnas.FECHA_CREACION};
	/**
	 * Page size kept as a string; getFormat compares it with "20".
	 */
	public String tamPag="20";

	static {
		// Runs once when the class loads; the labels are the column headers for the user, and the
		// same keys decide what esColumnaConocida accepts.
		camposFiltro.put(FiltroColumnas.ESTADO,"Estado");
		camposFiltro.put(FiltroColumnas.CODIGO,"Tarea");
		camposFiltro.put(FiltroColumnas.APLICACIONDESC,"Aplicaci\u00f3n");
		camposFiltro.put(FiltroColumnas.ASUNTO,"Asunto");
		camposFiltro.put(FiltroColumnas.USUEMAIL,"Usuario");
		camposFiltro.put(FiltroColumnas.INFEMAIL,"Inform\u00e1tico");
		camposFiltro.put(FiltroColumnas.FECHA_CREACION,"Creada");
		camposFiltro.put(FiltroColumnas.CATEGORIA,"Categor\u00eda");
		camposFiltro.put(FiltroColumnas.PRIORIDAD,"Prioridad");
		camposFiltro.put(FiltroColumnas.FECHA_ALERTA,"F.Alerta");
		camposFiltro.put(FiltroColumnas.DESCRIPCION,"Texto");
		camposFiltro.put(FiltroColumnas.URGENCIA,"Urgencia");
		camposFiltro.put(FiltroColumnas.FECHA_MAX_RESOLUCION,"F.Max.Resol.");
		camposFiltro.put(FiltroColumnas.UBICACION,"Ubicaci\u00f3n");
		camposFiltro.put(FiltroColumnas.EMAIL_COPIA,"Copia");
		camposFiltro.put(FiltroColumnas.FECHA_FIN,"Resuelta");
		camposFiltro.put(FiltroColumnas.PLANIFICACION,"Prevista");
		camposFiltro.put(FiltroColumnas.DESCRIPCION_SEGUIMIENTO,"Seguimiento");
		camposFiltro.put(FiltroColumnas.HORAS_RESOLUCION,"Horas");
		camposFiltro.put(FiltroColumnas.COSTE_ECONOMICO,"Coste");
		camposFiltro.put(FiltroColumnas.COSTE_MATERIALES,"Materiales");
		camposFiltro.put(FiltroColumnas.SOLUCION,"Soluci\u00f3n");
		// Only these six keys are placed in the protected table; each is also in camposFiltro.
		camposFiltroProtegidos.put(FiltroColumnas.CATEGORIA,"Categor\u00eda");
		camposFiltroProtegidos.put(FiltroColumnas.PRIORIDAD,"Prioridad");
		camposFiltroProtegidos.put(FiltroColumnas.DESCRIPCION_SEGUIMIENTO,"Seguimiento");
		camposFiltroProtegidos.put(FiltroColumnas.HORAS_RESOLUCION,"Horas");
		camposFiltroProtegidos.put(FiltroColumnas.COSTE_ECONOMICO,"Coste");
		camposFiltroProtegidos.put(FiltroColumnas.COSTE_MATERIALES,"Materiales");
	}

	public String[] getTipoTarea() { return tipoTarea; }
	public String[] getEstadoTarea() { return estadoTarea; }
	public String[] getAplicaciones() { return aplicaciones; }
	public String[] getNotAplicaciones() { return notAplicaciones; }
	public String[] getUrgencia() { return urgencia; }
	public String[] getPrioridad() { return prioridad; }
	public Date getInicioDesde() { return inicioDesde; }
	public Date getInicioHasta() { return inicioHasta; }
	public Date getFinDesde() { return finDesde; }
	public Date getFinHasta() { return finHasta; }
	public String getFormato() { return formato; }
	public String getSubtareas() { return subtareas; }
	public String getDespliegue() { return despliegue; }
	public String getBuscador() { return buscador; }
	/**
	 * Asks the user's profile for the verSubtareas permission on the selected menu entry; any
	 * exception, including a null user or menu data, gives false, so a missing permission and a
	 * failure look the same to callers.
	 */
	public boolean getVerSubtareas(DumboUser user) { 
		try {
			if (!user.permitidoPerfiles(user.getDatosMenu().idSelected(),"dumbo7/informacion","verSubtareas")) 
				return false; 
			else
				return true; 
		} catch (Exception e) {
			return false;
		}
	}
	public String getAlertas() { return alertas; }
	public String[] getCampos() { return campos; }
	public String getOrden() { return orden; }
	public String[] getCamposOrden() { return camposOrden; }
	public String getSolicitante() { return solicitante; }
	public String getInformatico() { return informatico; }
	public String getAsunto() { return asunto; }
	public String getCodigo() { return codigo; }
	public String getTexto() { return texto; }
	public String getSoloDumboRapido() {return soloDumboRapido;}
	/**
	 * Returns the shared static table itself, so a change made through it affects every filter.
	 */
	public Hashtable getCamposFiltro() { return camposFiltro; }
	public Hashtable getCamposFiltroProtegidos() { return camposFiltroProtegidos; }
	public String getTamPag() { return tamPag; }
	public void setTipoTarea(String[] v) {tipoTarea=v;}
	public void setEstadoTarea(String[] v) {estadoTarea=v;}
	public void setAplicaciones(String[] v) {aplicaciones=v;}
	public void setNotAplicaciones(String[] v) {notAplicaciones=v;}
	public void setUrgencia(String[] v) {urgencia=v;}
	public void setPrioridad(String[] v) {prioridad=v;}
	public void setInicioDesde(Date d) {inicioDesde=d;}
	public void setInicioHasta(Date d) {inicioHasta=d;}
	public void setFinDesde(Date d) {finDesde=d;}
	public void setFinHasta(Date d) {finHasta=d;}
	public void setFormato(String s) {formato=s;}
	public void setSubtareas(String s) {subtareas=s;}
	public void setAlertas(String s) {alertas=s;}
	/**
	 * Stores the caller's array as is; a later change to that array changes this filter too.
	 */
	public void setCampos(String[] v) {campos=v;}
	public void setCamposOrden(String[] v) {camposOrden=v;}
	public void setOrden(String v) {orden=v;}
	public void setSolicitante(String s) {solicitante=s;}
	public void setInformatico(String s) {informatico=s;}
	public void setAsunto(String s) {asunto=s;}
	public void setCodigo(String s) {codigo=s;}
	public void setTexto(String s) {texto=s;}
	public void setTamPag(String s) {tamPag=s;}
	public void setSoloDumboRapido(String s) {soloDumboRapido=s;}
	/**
	 * Also sets the static miTipo, which changes the type seen by every filter whose own tipoLista
	 * is null and by showSQLColumn(String).
	 */
	public void setTipo(String s) {tipoLista=s; miTipo=s;}
	/**
	 * Falls back to the static type when this instance has none, which is the case after
	 * importFiltro.
	 */
	public String getTipo() {return (tipoLista!=null)?tipoLista:miTipo;}
	public void setDespliegue(String s) {despliegue=s;}
	public void setBuscador(String s) {buscador=s;}
	
	/*******************************************************************************************************
	 * Llamadas privadas
	 **/
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(tipoTarea);
		out.writeObject(estadoTarea);
		out.writeObject(aplicaciones);
		out.writeObject(notAplicaciones);
		out.writeObject(urgencia);
		out.writeObject(prioridad);
		out.writeObject(inicioDesde);
		out.writeObject(inicioHasta);
		out.writeObject(finDesde);
		out.writeObject(finHasta);
		out.writeObject(solicitante);
		out.writeObject(informatico);
		out.writeObject(asunto);
		out.writeObject(codigo);
		out.writeObject(texto);
		out.writeObject(soloDumboRapido);
		out.writeObject(formato);
		out.writeObject(subtareas);
		out.writeObject(alertas);
		out.writeObject(campos);
		out.writeObject(orden);
		out.writeObject(camposOrden);
		out.writeObject(tamPag);
		out.writeObject(despliegue);
		out.writeObject(buscador);
		
	}
	/**
	 * Reads the fields in exactly the order writeObject wrote them; a cast fails with
	 * ClassCastException if a stored value does not match.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		tipoTarea=(String[])in.readObject();
		estadoTarea=(String[])in.readObject();
		aplicaciones=(String[])in.readObject();
		notAplicaciones=(String[])in.readObject();
		urgencia=(String[])in.readObject();
		prioridad=(String[])in.readObject();
		inicioDesde=(Date)in.readObject();
		inicioHasta=(Date)in.readObject();
		finDesde=(Date)in.readObject();
		finHasta=(Date)in.readObject();
		solicitante=(String)in.readObject();
		informatico=(String)in.readObject();
		asunto=(String)in.readObject();
		codigo=(String)in.readObject();
		texto=(String)in.readObject();
		soloDumboRapido=(String)in.readObject();
		formato=(String)in.readObject();
		subtareas=(String)in.readObject();
		alertas=(String)in.readObject();
		campos=(String[])in.readObject();
		orden=(String)in.readObject();
		camposOrden=(String[])in.readObject();
		tamPag=(String)in.readObject();
		despliegue=(String)in.readObject();
		// Filtros guardados sin este campo toman el valor por defecto
		try {
			// Any failure here, such as reaching the end of a shorter stream, sets the default
			// instead of failing the whole import.
			buscador=(String)in.readObject();
		} catch (Exception exx) {
			buscador="N";
		}
	}
	/**
	 * informatico and codigo are not checked, so a filter with only those set still counts as
	 * empty.
	 */
	public boolean getEmpty(){
		if (tipoTarea==null &&
				estadoTarea==null &&
				aplicaciones==null &&
				notAplicaciones==null &&
				urgencia==null &&
				prioridad==null &&
				inicioDesde==null &&
				inicioHasta==null &&
				finDesde==null &&
				finHasta==null &&
				solicitante==null &&
				asunto==null &&
				texto==null && 
				soloDumboRapido==null
			) return true;
		return false;
	}
	/**
	 * True when every display setting equals its initial value: table format, subtasks and alerts
	 * on, unfold and search off, order D sorted by creation date, the seven default columns in
	 * their order, and page size 20. formato, subtareas, alertas, despliegue, orden, tamPag and
	 * buscador must be non-null, or equals throws.
	 */
	public boolean getFormat(){
		if (formato.equals(FORMATO_TABLA) && subtareas.equals("S") && alertas.equals("S") && despliegue.equals("N")
			&&
				orden.equals("D") &&
				camposOrden!=null &&
				camposOrden[0].equals(FiltroColumnas.FECHA_CREACION) &&
				campos!=null && campos.length==7 && campos[0].equals(FiltroColumnas.ESTADO) && campos[1].equals(FiltroColumnas.CODIGO) &&
				campos[2].equals(FiltroColumnas.APLICACIONDESC) &&
				campos[3].equals(FiltroColumnas.ASUNTO) &&
				campos[4].equals(FiltroColumnas.USUEMAIL) &&
				campos[5].equals(FiltroColumnas.INFEMAIL) &&
				campos[6].equals(FiltroColumnas.FECHA_CREACION) && 
				tamPag.equals("20") &&
				buscador.equals("N"))
			return true;
		return false;
	}
	
	
	/*******************************************************************************************************
	 * Llamadas públicas
	 **/
	
	public void copiaPersonal(FiltroUsuario f){
		setFormato(f.getFormato());
		setSubtareas(f.getSubtareas());
		setDespliegue(f.getDespliegue());
		setAlertas(f.getAlertas());
		setCampos(f.getCampos());
		setOrden(f.getOrden());
		setCamposOrden(f.getCamposOrden());
		setTamPag(f.getTamPag());
		setBuscador(f.getBuscador());
	}
	/**
	 * Copies the search criteria from f; notAplicaciones is not copied and keeps its current
	 * value.
	 */
	public void copiaFiltro(FiltroUsuario f){
		setTipoTarea(f.getTipoTarea());
		setEstadoTarea(f.getEstadoTarea());
		setAplicaciones(f.getAplicaciones());
		setUrgencia(f.getUrgencia());
		setPrioridad(f.getPrioridad());
		setInicioDesde(f.getInicioDesde());
		setInicioHasta(f.getInicioHasta());
		setFinDesde(f.getFinDesde());
		setFinHasta(f.getFinHasta());
		setSolicitante(f.getSolicitante());
		setInformatico(f.getInformatico());
		setTexto(f.getTexto());
		setAsunto(f.getAsunto());
		setCodigo(f.getCodigo());
		setSoloDumboRapido(f.getSoloDumboRapido());
	}
	/**
	 * Serializes the fields with writeObject and turns the bytes into text as ISO-8859-1, which
	 * maps each byte to exactly one character, so importFiltro can recover the same bytes. Any
	 * exception gives null.
	 */
	public String exportFiltro(){
		try {
			ByteArrayOutputStream bout=new ByteArrayOutputStream();
			ObjectOutputStream out=new ObjectOutputStream(bout);
			writeObject(out);
			return bout.toString("ISO-8859-1");
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Reverses exportFiltro: the text goes back to bytes as ISO-8859-1, then the fields are read
	 * into a filter made with the no-argument constructor, so no list-type defaults are applied.
	 * Null input or any read failure gives null.
	 */
	public static FiltroUsuario importFiltro(String s){
		if (s==null) return null;
		try {
			ByteArrayInputStream bin=new ByteArrayInputStream(s.getBytes("ISO-8859-1"));
			ObjectInputStream in=new ObjectInputStream(bin);
			FiltroUsuario fu=new FiltroUsuario();
			fu.readObject(in);
			return fu;
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Numbers the list types 1 to 11; filterName is the inverse, and an unknown name gives 0. A
	 * null tipo throws NullPointerException.
	 */
	public static int filterCode(String tipo){
		if (tipo.equals(LISTA_ATENDER)) return 1;
		if (tipo.equals(LISTA_ATENDIDAS)) return 2;
		if (tipo.equals(LISTA_PENDIENTES)) return 3;
		if (tipo.equals(LISTA_RESUELTAS)) return 4;
		if (tipo.equals(LISTA_PROGRAMADAS)) return 5;
		if (tipo.equals(LISTA_PROBLEMAS)) return 6;
		if (tipo.equals(LISTA_GENERICA)) return 7;
		if (tipo.equals(LISTA_GLOBAL_ATENDER)) return 8;
		if (tipo.equals(LISTA_GLOBAL_ATENDIDAS)) return 9;
		if (tipo.equals(LISTA_VINCULADAS)) return 10;
		if (tipo.equals(LISTA_APLICACION)) return 11;
		return 0;
	}
	/**
	 * Inverse of filterCode: 1 to 11 give the list names and any other code gives "".
	 */
	public static String filterName(int code){
		if (code==1) return LISTA_ATENDER;
		if (code==2) return LISTA_ATENDIDAS;
		if (code==3) return LISTA_PENDIENTES;
		if (code==4) return LISTA_RESUELTAS;
		if (code==5) return LISTA_PROGRAMADAS;
		if (code==6) return LISTA_PROBLEMAS;
		if (code==7) return LISTA_GENERICA;
		if (code==8) return LISTA_GLOBAL_ATENDER;
		if (code==9) return LISTA_GLOBAL_ATENDIDAS;
		if (code==10) return LISTA_VINCULADAS;
		if (code==11) return LISTA_APLICACION;
		return "";
	}
	/**
	 * Default state codes per list type, as a new array on each call so callers may change it; an
	 * unknown type gives null and a null type throws.
	 */
	public static String[] defaultFilterStatus(String tipo){
		if (tipo.equals(LISTA_ATENDER)) 
			return new String[]{"A","W","X"};
		if (tipo.equals(LISTA_ATENDIDAS)) 
			return new String[]{"R"};
		if (tipo.equals(LISTA_PENDIENTES)) 
			return new String[]{"P","A","W","X"};
		if (tipo.equals(LISTA_RESUELTAS)) 
			return new String[]{"R"};
		if (tipo.equals(LISTA_PROGRAMADAS)) 
			return new String[]{"P","A","W","X"};
		if (tipo.equals(LISTA_VINCULADAS)) 
			return new String[]{"A","W","X"};
		if (tipo.equals(LISTA_PROBLEMAS)) 
			return new String[]{"P","A","W","X"};
		if (tipo.equals(LISTA_GENERICA)) 
			return new String[]{"P"};
		if (tipo.equals(LISTA_GLOBAL_ATENDER)) 
			return new String[]{"A","W","X"};
		if (tipo.equals(LISTA_GLOBAL_ATENDIDAS)) 
			return new String[]{"R"};
		if (tipo.equals(LISTA_APLICACION)) 
			return new String[]{"P"};
		return null;
	}

	/**
	 * Default task-type codes per list type; like defaultFilterStatus, a new array per call, null
	 * for an unknown type, and a null type throws.
	 */
	public static String[] defaultFilterType(String tipo){
		if (tipo.equals(LISTA_ATENDER)) 
			return new String[]{"R","I","P"};
		if (tipo.equals(LISTA_ATENDIDAS)) 
			return new String[]{"R","I","P"};
		if (tipo.equals(LISTA_PENDIENTES)) 
			return new String[]{"R","I","P"};
		if (tipo.equals(LISTA_RESUELTAS)) 
			return new String[]{"R","I","P"};
		if (tipo.equals(LISTA_PROGRAMADAS)) 
			return new String[]{"A"};
		if (tipo.equals(LISTA_VINCULADAS)) 
			return new String[]{"I","P"};
		if (tipo.equals(LISTA_PROBLEMAS)) 
			return new String[]{"B"};
		if (tipo.equals(LISTA_GENERICA)) 
			return new String[]{"I","P"};
		if (tipo.equals(LISTA_GLOBAL_ATENDER)) 
			return new String[]{"R","I","P"};
		if (tipo.equals(LISTA_GLOBAL_ATENDIDAS)) 
			return new String[]{"R","I","P"};
		if (tipo.equals(LISTA_APLICACION)) 
			return new String[]{"I","P"};
		return null;
	}

}
