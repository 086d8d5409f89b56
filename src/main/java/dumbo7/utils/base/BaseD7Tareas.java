package dumbo7.utils.base;

import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7Categorias;
import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7Prioridades;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TiposTareas;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Persistent task record keyed by system code plus task code, with a lock table shared by every
 * instance. Scalar code fields and the associated objects mapped to the same column are stored
 * separately, so setting one never updates the other.
 */
public abstract class BaseD7Tareas  implements Serializable {

	public static String PROP_TAR_PADRE = "tarPadre";
	public static String PROP_DATOS_USER = "datosUser";
	public static String PROP_TAR_FECMAX_RESOL = "TarFecmaxResol";
	public static String PROP_TAR_TIP_COD = "TarTipCod";
	public static String PROP_INFORMATICO = "informatico";
	public static String PROP_TAR_DESCRIP = "TarDescrip";
	public static String PROP_TAR_PLANIF = "TarPlanif";
	public static String PROP_TAR_APL_COD = "TarAplCod";
	public static String PROP_TAR_PADRE_TAR_COD = "TarPadreTarCod";
	public static String PROP_TAR_CAT_COD = "TarCatCod";
	public static String PROP_TAR_HORAS_RES = "TarHorasRes";
	public static String PROP_TAR_FECCREA = "TarFeccrea";
	public static String PROP_TAR_UBICACION = "TarUbicacion";
	public static String PROP_TAR_ASUNTO = "TarAsunto";
	public static String PROP_CATEGORIA = "categoria";
	public static String PROP_SISTEMA = "sistema";
	public static String PROP_TAR_EMAIL_COPIA = "TarEmailCopia";
	public static String PROP_TAR_DESCRIP_SEGUI = "TarDescripSegui";
	public static String PROP_TAR_FECFIN = "TarFecfin";
	public static String PROP_TAR_COSTE_MAT = "TarCosteMat";
	public static String PROP_TAR_USU_COD = "TarUsuCod";
	public static String PROP_TAR_URGENCIA = "TarUrgencia";
	public static String PROP_TAR_INF_COD = "TarInfCod";
	public static String PROP_APLICACION = "aplicacion";
	public static String PROP_TAR_PRI_COD = "TarPriCod";
	public static String PROP_PRIORIDAD = "prioridad";
	public static String PROP_TAR_ESTADO = "TarEstado";
	public static String PROP_DATOS_INFORM = "datosInform";
	public static String PROP_TIPO_TAREA = "tipoTarea";
	public static String PROP_TAR_COSTE_ECO = "TarCosteEco";
	public static String PROP_TAR_TELEFONO = "TarTelefono";


	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed. Only setTarSisCod and setTarCod
	 * reset it, because only the key feeds hashCode.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _tarSisCod;
	/**
	 * Together with _tarSisCod this forms the key for equals, hashCode and the lock table entry
	 * "<tarSisCod>_<tarCod>", e.g. "AB_7". A null part is written as "null" in that lock key.
	 */
	private Integer _tarCod;

	// fields
	private String _tarTipCod;
	private String _tarAplCod;
	private Integer _tarPadreTarCod;
	private String _tarInfCod;
	private String _tarPriCod;
	private Integer _tarCatCod;
	private Date _tarFecmaxResol;
	private String _tarUbicacion;
	private String _tarDescrip;
	private BigDecimal _tarCosteMat;
	private String _tarDescripSegui;
	private Date _tarFeccrea;
	private String _tarEmailCopia;
	private BigDecimal _tarHorasRes;
	private Date _tarPlanif;
	private String _tarEstado;
	private BigDecimal _tarCosteEco;
	private String _tarUrgencia;
	private Date _tarFecfin;
	private String _tarUsuCod;
	private String _tarAsunto;
	private String _tarTelefono;
	// Traduccion
	private String _tarEDUbicacion = null;
	//Tiempo de bloqueo en ms
	private static long TIEMPO_BLOQUEO = 1000 * 60 * 5;

	//bloqueo de esta tarea actual
	private String miBloqueo = null;

	// Tabla de bloqueos
	private static Hashtable bloqueos = new Hashtable();

	/*Metodo para recuperar el bloqueo actual por otro usuario para la tarea, equivale
	 * a un semaforo se recomienda utilizar esto o esMiBloqueo unicamente.
	 */
	public synchronized String getTarBloqueado() {
		// A value set through setTarBloqueado(String) takes precedence over the shared table for
		// this instance only. esMiBloqueo, getIdBloqueo and getTarTime still read the table.
		if (miBloqueo != null) {
			return miBloqueo;
		}
		// The stored value has the form <state char><id>_<millis>, e.g. "Sabc_1000", from which
		// this returns "S".
		String blk = (String) bloqueos.get(_tarSisCod + "_" + _tarCod);
		if (blk != null) {
			blk = blk.substring(0, blk.indexOf("_"));
			blk = blk.substring(0, 1);
		} else {
			// "N" is returned when the table holds no entry for this key.
			blk = "N";
		}

		return blk;
	}

	/**
	 * Compares id with the text between the state char and the last "_", so "Sabc_1000" matches
	 * only "abc". Returns false when there is no entry. These methods lock this instance only,
	 * while the table is static and shared by all instances; each Hashtable call is synchronized
	 * on its own.
	 */
	public synchronized boolean esMiBloqueo(String id) {
		String blk = (String) bloqueos.get(_tarSisCod + "_" + _tarCod);
		if (blk != null) {
			blk = blk.substring(0, blk.lastIndexOf("_"));
			blk = blk.substring(1);
			if (blk.equals(id)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Same parsing as esMiBloqueo: "Sabc_1000" yields "abc". Returns null when no entry exists.
	 */
	public synchronized String getIdBloqueo() {
		String blk = (String) bloqueos.get(_tarSisCod + "_" + _tarCod);
		if (blk != null) {
			blk = blk.substring(0, blk.lastIndexOf("_"));
			blk = blk.substring(1);
			return blk;
		} else {
			return null;
		}
	}

	public synchronized long getTarTime() {
		String blk = (String) bloqueos.get(_tarSisCod + "_" + _tarCod);
		if (blk != null) {
			// Everything after the last "_" is the timestamp, so "Sabc_1000" gives 1000. With no
			// entry the time is 0, so bloqueoExpired reports the lock as expired.
			blk = blk.substring(blk.lastIndexOf("_") + 1);
		}
		return (blk == null) ? 0 : Long.parseLong(blk);
	}

	/* Metodo que nos sirve para asignar un bloqueo a nuestra tarea.
	 * El formato del string sera <blk><ID>_<tiempo en ms>, donde el
	 * primer caracter es el estado del bloqueo e ID es lo que hay que
	 * validar para saber si este es nuestro bloqueo.
	 */
	public synchronized void setTarBloqueado(String blk, String id) {
		// Stamps the entry for this key with the current time: ("S", "abc") at 1000 ms stores
		// "Sabc_1000". An unexpired entry held by another id in a state other than "N" is kept.
		// This class never removes entries; their age is judged only by bloqueoExpired.
		synchronized (bloqueos) {
			String actual = (String) bloqueos.get(_tarSisCod + "_" + _tarCod);
			if (actual != null && !actual.startsWith("N") && !esMiBloqueo(id) && !bloqueoExpired()) {
				return;
			}
			bloqueos.put(_tarSisCod + "_" + _tarCod, blk + id + "_" + System.currentTimeMillis());
		}
	}

	/**
	 * Sets only the per-instance value that getTarBloqueado reads first. The shared table is
	 * untouched, and this overload is not synchronized.
	 */
	public void setTarBloqueado(String b) {
		miBloqueo = b;
	}

	/**
	 * True once the entry is older than TIEMPO_BLOQUEO, 1000 * 60 * 5 = 300000 ms. An entry stored
	 * at 1000 counts as expired from 301001 on, and no entry counts as expired; see getTarTime.
	 */
	public boolean bloqueoExpired() {
		if ((System.currentTimeMillis() - getTarTime()) > TIEMPO_BLOQUEO) {
			return true;
		} else {
			return false;
		}
	}


	public BaseD7Tareas() {
		initialize();
	}

	/**
	 * initialize runs after the key setters, so a subclass override already sees the key.
	 */
	public BaseD7Tareas(String _tarSisCod, Integer _tarCod) {
		setTarSisCod(_tarSisCod);
		setTarCod(_tarCod);
		initialize();
	}

	public BaseD7Tareas(
		String _tarSisCod,
		Integer _tarCod,
		D7Sistemas _sistema,
		D7TiposTareas _tipoTarea,
		String _tarUsuCod,
		String _tarAsunto) {

		setTarSisCod(_tarSisCod);
		setTarCod(_tarCod);
		setSistema(_sistema);
		setTipoTarea(_tipoTarea);
		setTarUsuCod(_tarUsuCod);
		setTarAsunto(_tarAsunto);
		initialize();
	}

	/**
	 * Empty hook for subclasses, called last by every constructor.
	 */
	protected void initialize() {}



	/**
	 * Return the value associated with the column: tar_sis_cod
	 */
	public String getTarSisCod () {
		return _tarSisCod;
	}

	/**
	 * Set the value related to the column: tar_sis_cod
	 * @param _tarSisCod the tar_sis_cod value
	 */
	public void setTarSisCod (String _tarSisCod) {
		this._tarSisCod = _tarSisCod;
		hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: tar_cod
	 */
	public Integer getTarCod () {
		return _tarCod;
	}

	/**
	 * Set the value related to the column: tar_cod
	 * @param _tarCod the tar_cod value
	 */
	public void setTarCod (Integer _tarCod) {
		this._tarCod = _tarCod;
		hashCode = Integer.MIN_VALUE;
	}



	/**
	 * Return the value associated with the column: tar_tip_cod
	 */
	public String getTarTipCod () {
		return _tarTipCod;
	}

	/**
	 * Set the value related to the column: tar_tip_cod
	 * @param _tarTipCod the tar_tip_cod value
	 */
	public void setTarTipCod (String _tarTipCod) {
		this._tarTipCod = _tarTipCod;
	}



	/**
	 * Return the value associated with the column: tar_apl_cod
	 */
	public String getTarAplCod () {
		return _tarAplCod;
	}

	/**
	 * Set the value related to the column: tar_apl_cod
	 * @param _tarAplCod the tar_apl_cod value
	 */
	public void setTarAplCod (String _tarAplCod) {
		this._tarAplCod = _tarAplCod;
	}



	/**
	 * Return the value associated with the column: tar_padre_tar_cod
	 */
	public Integer getTarPadreTarCod () {
		return _tarPadreTarCod;
	}

	/**
	 * Set the value related to the column: tar_padre_tar_cod
	 * @param _tarPadreTarCod the tar_padre_tar_cod value
	 */
	public void setTarPadreTarCod (Integer _tarPadreTarCod) {
		this._tarPadreTarCod = _tarPadreTarCod;
	}



	/**
	 * Return the value associated with the column: tar_inf_cod
	 */
	public String getTarInfCod () {
		return _tarInfCod;
	}

	/**
	 * Set the value related to the column: tar_inf_cod
	 * @param _tarInfCod the tar_inf_cod value
	 */
	public void setTarInfCod (String _tarInfCod) {
		this._tarInfCod = _tarInfCod;
	}



	/**
	 * Return the value associated with the column: tar_pri_cod
	 */
	public String getTarPriCod () {
		return _tarPriCod;
	}

	/**
	 * Set the value related to the column: tar_pri_cod
	 * @param _tarPriCod the tar_pri_cod value
	 */
	public void setTarPriCod (String _tarPriCod) {
		this._tarPriCod = _tarPriCod;
	}



	/**
	 * Return the value associated with the column: tar_cat_cod
	 */
	public Integer getTarCatCod () {
		return _tarCatCod;
	}

	/**
	 * Set the value related to the column: tar_cat_cod
	 * @param _tarCatCod the tar_cat_cod value
	 */
	public void setTarCatCod (Integer _tarCatCod) {
		this._tarCatCod = _tarCatCod;
	}



	/**
	 * Return the value associated with the column: tar_fecmax_resol
	 */
	public Date getTarFecmaxResol () {
		return _tarFecmaxResol;
	}

	/**
	 * Set the value related to the column: tar_fecmax_resol
	 * @param _tarFecmaxResol the tar_fecmax_resol value
	 */
	public void setTarFecmaxResol (Date _tarFecmaxResol) {
		this._tarFecmaxResol = _tarFecmaxResol;
	}



	/**
	 * Return the value associated with the column: tar_ubicacion
	 */
	public String getTarUbicacion () {
		return _tarUbicacion;
	}

	/**
	 * Set the value related to the column: tar_ubicacion
	 * @param _tarUbicacion the tar_ubicacion value
	 */
	public void setTarUbicacion (String _tarUbicacion) {
		this._tarUbicacion = _tarUbicacion;
	}


	public String getTarEDUbicacion() {
		return _tarEDUbicacion;
	}

	public void setTarEDUbicacion(String _tarEDUbicacion) {
		this._tarEDUbicacion = _tarEDUbicacion;
	}


	/**
	 * Return the value associated with the column: tar_descrip
	 */
	public String getTarDescrip () {
		return _tarDescrip;
	}

	/**
	 * Set the value related to the column: tar_descrip
	 * @param _tarDescrip the tar_descrip value
	 */
	public void setTarDescrip (String _tarDescrip) {
		this._tarDescrip = _tarDescrip;
	}



	/**
	 * Return the value associated with the column: tar_coste_mat
	 */
	public BigDecimal getTarCosteMat () {
		return _tarCosteMat;
	}

	/**
	 * Set the value related to the column: tar_coste_mat
	 * @param _tarCosteMat the tar_coste_mat value
	 */
	public void setTarCosteMat (BigDecimal _tarCosteMat) {
		this._tarCosteMat = _tarCosteMat;
	}



	/**
	 * Return the value associated with the column: tar_descrip_segui
	 */
	public String getTarDescripSegui () {
		return _tarDescripSegui;
	}

	/**
	 * Set the value related to the column: tar_descrip_segui
	 * @param _tarDescripSegui the tar_descrip_segui value
	 */
	public void setTarDescripSegui (String _tarDescripSegui) {
		this._tarDescripSegui = _tarDescripSegui;
	}



	/**
	 * Return the value associated with the column: tar_feccrea
	 */
	public Date getTarFeccrea () {
		return _tarFeccrea;
	}

	/**
	 * Set the value related to the column: tar_feccrea
	 * @param _tarFeccrea the tar_feccrea value
	 */
	public void setTarFeccrea (Date _tarFeccrea) {
		this._tarFeccrea = _tarFeccrea;
	}



	/**
	 * Return the value associated with the column: tar_email_copia
	 */
	public String getTarEmailCopia () {
		return _tarEmailCopia;
	}

	/**
	 * Set the value related to the column: tar_email_copia
	 * @param _tarEmailCopia the tar_email_copia value
	 */
	public void setTarEmailCopia (String _tarEmailCopia) {
		this._tarEmailCopia = _tarEmailCopia;
	}



	/**
	 * Return the value associated with the column: tar_horas_res
	 */
	public BigDecimal getTarHorasRes () {
		return _tarHorasRes;
	}

	/**
	 * Set the value related to the column: tar_horas_res
	 * @param _tarHorasRes the tar_horas_res value
	 */
	public void setTarHorasRes (BigDecimal _tarHorasRes) {
		this._tarHorasRes = _tarHorasRes;
	}



	/**
	 * Return the value associated with the column: tar_planif
	 */
	public Date getTarPlanif () {
		return _tarPlanif;
	}

	/**
	 * Set the value related to the column: tar_planif
	 * @param _tarPlanif the tar_planif value
	 */
	public void setTarPlanif (Date _tarPlanif) {
		this._tarPlanif = _tarPlanif;
	}



	/**
	 * Return the value associated with the column: tar_estado
	 */
	public String getTarEstado () {
		return _tarEstado;
	}

	/**
	 * Set the value related to the column: tar_estado
	 * @param _tarEstado the tar_estado value
	 */
	public void setTarEstado (String _tarEstado) {
		this._tarEstado = _tarEstado;
	}



	/**
	 * Return the value associated with the column: tar_coste_eco
	 */
	public BigDecimal getTarCosteEco () {
		return _tarCosteEco;
	}

	/**
	 * Set the value related to the column: tar_coste_eco
	 * @param _tarCosteEco the tar_coste_eco value
	 */
	public void setTarCosteEco (BigDecimal _tarCosteEco) {
		this._tarCosteEco = _tarCosteEco;
	}



	/**
	 * Return the value associated with the column: tar_urgencia
	 */
	public String getTarUrgencia () {
		return _tarUrgencia;
	}

	/**
	 * Set the value related to the column: tar_urgencia
	 * @param _tarUrgencia the tar_urgencia value
	 */
	public void setTarUrgencia (String _tarUrgencia) {
		this._tarUrgencia = _tarUrgencia;
	}



	/**
	 * Return the value associated with the column: tar_fecfin
	 */
	public Date getTarFecfin () {
		return _tarFecfin;
	}

	/**
	 * Set the value related to the column: tar_fecfin
	 * @param _tarFecfin the tar_fecfin value
	 */
	public void setTarFecfin (Date _tarFecfin) {
		this._tarFecfin = _tarFecfin;
	}



	/**
	 * Return the value associated with the column: tar_usu_cod
	 */
	public String getTarUsuCod () {
		return _tarUsuCod;
	}

	/**
	 * Set the value related to the column: tar_usu_cod
	 * @param _tarUsuCod the tar_usu_cod value
	 */
	public void setTarUsuCod (String _tarUsuCod) {
		this._tarUsuCod = _tarUsuCod;
	}



	/**
	 * Return the value associated with the column: tar_asunto
	 */
	public String getTarAsunto () {
		return _tarAsunto;
	}

	/**
	 * Set the value related to the column: tar_asunto
	 * @param _tarAsunto the tar_asunto value
	 */
	public void setTarAsunto (String _tarAsunto) {
		this._tarAsunto = _tarAsunto;
	}



	/**
	 * Return the value associated with the column: tar_telefono
	 */
	public String getTarTelefono () {
		return _tarTelefono;
	}

	/**
	 * Set the value related to the column: tar_telefono
	 * @param _tarTelefono the tar_telefono value
	 */
	public void setTarTelefono (String _tarTelefono) {
		this._tarTelefono = _tarTelefono;
	}



	/**
	 * Mapped to the same column as _tarSisCod, yet setSistema leaves _tarSisCod and the cached
	 * hash unchanged.
	 */
	private D7Sistemas _sistema;

	/**
	 * Return the value associated with the column: tar_sis_cod
	 */
	public D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the value related to the column: tar_sis_cod
	 * @param _sistema the tar_sis_cod value
	 */
	public void setSistema (D7Sistemas _sistema) {
		this._sistema = _sistema;
	}



	private D7TiposTareas _tipoTarea;

	/**
	 * Return the value associated with the column: tar_tip_cod
	 */
	public D7TiposTareas getTipoTarea () {
		return _tipoTarea;
	}

	/**
	 * Set the value related to the column: tar_tip_cod
	 * @param _tipoTarea the tar_tip_cod value
	 */
	public void setTipoTarea (D7TiposTareas _tipoTarea) {
		this._tipoTarea = _tipoTarea;
	}



	private D7Aplicaciones _aplicacion;

	/**
	 * Return the value associated with the column: tar_apl_cod
	 */
	public D7Aplicaciones getAplicacion () {
		return _aplicacion;
	}

	/**
	 * Set the value related to the column: tar_apl_cod
	 * @param _aplicacion the tar_apl_cod value
	 */
	public void setAplicacion (D7Aplicaciones _aplicacion) {
		this._aplicacion = _aplicacion;
	}



	/**
	 * Parent task object, held apart from _tarPadreTarCod; setting either leaves the other as it
	 * was.
	 */
	private D7Tareas _tarPadre;

	/**
	 * Return the value associated with the column: tar_padre_tar_cod
	 */
	public D7Tareas getTarPadre () {
		return _tarPadre;
	}

	/**
	 * Set the value related to the column: tar_padre_tar_cod
	 * @param _tarPadre the tar_padre_tar_cod value
	 */
	public void setTarPadre (D7Tareas _tarPadre) {
		this._tarPadre = _tarPadre;
	}



	private D7Informaticos _informatico;

	/**
	 * Return the value associated with the column: tar_inf_cod
	 */
	public D7Informaticos getInformatico () {
		return _informatico;
	}

	/**
	 * Set the value related to the column: tar_inf_cod
	 * @param _informatico the tar_inf_cod value
	 */
	public void setInformatico (D7Informaticos _informatico) {
		this._informatico = _informatico;
	}



	private D7Prioridades _prioridad;

	/**
	 * Return the value associated with the column: tar_pri_cod
	 */
	public D7Prioridades getPrioridad () {
		return _prioridad;
	}

	/**
	 * Set the value related to the column: tar_pri_cod
	 * @param _prioridad the tar_pri_cod value
	 */
	public void setPrioridad (D7Prioridades _prioridad) {
		this._prioridad = _prioridad;
	}



	private D7Categorias _categoria;

	/**
	 * Return the value associated with the column: tar_cat_cod
	 */
	public D7Categorias getCategoria () {
		return _categoria;
	}

	/**
	 * Set the value related to the column: tar_cat_cod
	 * @param _categoria the tar_cat_cod value
	 */
	public void setCategoria (D7Categorias _categoria) {
		this._categoria = _categoria;
	}



	private D7DatosTrabajador _datosInform;

	/**
	 * Return the value associated with the column: tar_inf_cod
	 */
	public D7DatosTrabajador getDatosInform () {
		return _datosInform;
	}

	/**
	 * Set the value related to the column: tar_inf_cod
	 * @param _datosInform the tar_inf_cod value
	 */
	public void setDatosInform (D7DatosTrabajador _datosInform) {
		this._datosInform = _datosInform;
	}



	private D7DatosPersonales _datosUser;

	/**
	 * Return the value associated with the column: tar_usu_cod
	 */
	public D7DatosPersonales getDatosUser () {
		return _datosUser;
	}

	/**
	 * Set the value related to the column: tar_usu_cod
	 * @param _datosUser the tar_usu_cod value
	 */
	public void setDatosUser (D7DatosPersonales _datosUser) {
		this._datosUser = _datosUser;
	}



	private Set _movimientos;

	public Set getMovimientos () {
		return _movimientos;
	}

	public void setMovimientos (Set _movimientos) {
		this._movimientos = _movimientos;
	}

	public void addToMovimientos (Object obj) {
		// The set is created on the first add, so getMovimientos returns null until this or
		// setMovimientos is called. The other addTo methods below follow the same rule.
		if (null == this._movimientos) this._movimientos = new HashSet();
		_movimientos.add(obj);
	}



	private Set _alertas;

	public Set getAlertas () {
		return _alertas;
	}

	public void setAlertas (Set _alertas) {
		this._alertas = _alertas;
	}

	public void addToAlertas (Object obj) {
		if (null == this._alertas) this._alertas = new HashSet();
		_alertas.add(obj);
	}



	private Set _seguimientos;

	public Set getSeguimientos () {
		return _seguimientos;
	}

	public void setSeguimientos (Set _seguimientos) {
		this._seguimientos = _seguimientos;
	}

	public void addToSeguimientos (Object obj) {
		if (null == this._seguimientos) this._seguimientos = new HashSet();
		_seguimientos.add(obj);
	}



	private Set _programacion;

	public Set getProgramacion () {
		return _programacion;
	}

	public void setProgramacion (Set _programacion) {
		this._programacion = _programacion;
	}

	public void addToProgramacion (Object obj) {
		if (null == this._programacion) this._programacion = new HashSet();
		_programacion.add(obj);
	}



	private Set _problema;

	public Set getProblema () {
		return _problema;
	}

	public void setProblema (Set _problema) {
		this._problema = _problema;
	}

	public void addToProblema (Object obj) {
		if (null == this._problema) this._problema = new HashSet();
		_problema.add(obj);
	}



	private Set _vinculos;

	public Set getVinculos () {
		return _vinculos;
	}

	public void setVinculos (Set _vinculos) {
		this._vinculos = _vinculos;
	}

	public void addToVinculos (Object obj) {
		if (null == this._vinculos) this._vinculos = new HashSet();
		_vinculos.add(obj);
	}



	private Set _subtareas;

	public Set getSubtareas () {
		return _subtareas;
	}

	public void setSubtareas (Set _subtareas) {
		this._subtareas = _subtareas;
	}

	public void addToSubtareas (Object obj) {
		if (null == this._subtareas) this._subtareas = new HashSet();
		_subtareas.add(obj);
	}




	/**
	 * The argument must be a D7Tareas, not just this base type. Both key parts must be non-null
	 * and equal, so an instance with a null key part is not equal even to itself.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7Tareas)) return false;
		else {
			dumbo7.utils.D7Tareas mObj = (dumbo7.utils.D7Tareas) obj;
			if (null == this.getTarSisCod() || null == mObj.getTarSisCod()) return false;
			else if (!this.getTarSisCod().equals(mObj.getTarSisCod())) 	return false;

			if (null == this.getTarCod() || null == mObj.getTarCod()) return false;
			else if (!this.getTarCod().equals(mObj.getTarCod())) 	return false;

			return true;
		}
	}

	public int hashCode() {
		// Until both key parts are set, the identity hash is returned and nothing is cached, so
		// the value changes once the key is filled in. Example: "AB" and 7 build "2081:7:"
		// ("AB".hashCode() = 65 * 31 + 66 = 2081), and that string's hash is cached.
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getTarSisCod()) {
				return super.hashCode();
			} else {
				sb.append(this.getTarSisCod().hashCode());
				sb.append(":");
			}

			if (null == this.getTarCod()) {
				return super.hashCode();
			} else {
				sb.append(this.getTarCod().hashCode());
				sb.append(":");
			}

			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	public String toString() {
		return super.toString();
	}


}
