/*
 * Holds a record keyed by a system code and an application code. Besides the key it carries text
 * fields, two URLs, many-to-one links to a D7Sistemas, a D7Secciones and a parent D7Aplicaciones,
 * and five raw Set collections. Each collection starts null: its addTo method creates a HashSet on
 * first use, while its setter stores whatever Set reference it is given. Equality and hashing
 * depend only on the two key fields, and the hash cache is reset only by their setters.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7Aplicaciones  implements Serializable {

	/**
	 * Public static strings naming properties. Each value matches a getter name, for example
	 * "AplSecCod" for getAplSecCod and "sistema" for getSistema.
	 */
	public static String PROP_APL_SEC_COD = "AplSecCod";

	public static String PROP_SECCION = "seccion";
	public static String PROP_SISTEMA = "sistema";	
	public static String PROP_APL_DESCRIP = "AplDescrip";
	public static String PROP_APL_DETALLE = "AplDetalle";
	public static String PROP_APL_ESTADO = "AplEstado";
	public static String PROP_APL_TIPO_ASIG = "AplTipoAsig";
	public static String PROP_APL_CARACTER = "AplCaracter";
	public static String PROP_APL_PADRE = "AplPadreAplCod";
	public static String PROP_CORREO_RESP = "AplCorreoResp";
	public static String PROP_CORREO_INF = "AplCorreoInf";
	

	/**
	 * Cached hash, with Integer.MIN_VALUE meaning not computed yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _aplSisCod;
	private String _aplCod;

	// fields 
	private String _aplTipoAsig;
	/**
	 * Non-key fields do not feed hashCode, so their setters leave the cached hash untouched.
	 */
	private String _aplEstado;
	private String _aplDescrip;
	private String _aplDetalle;
	private String _aplSecCod;
	private String _aplCaracter;
	private String _aplPadreAplCod;
	private String _aplCorreoResp;
	private String _aplCorreoInf;

	/**
	 * The required-fields constructor fills these two through setUrl and seturlinfo.
	 */
	private String url;
	private String urlinfo;


	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	/**
	 * The _seccion link and the _aplSecCod string have separate setters, and no code here keeps
	 * them in step.
	 */
	private dumbo7.utils.D7Secciones _seccion;
	/**
	 * The _padre link and the _aplPadreAplCod string are set independently, and neither
	 * constructor sets either one.
	 */
	private dumbo7.utils.D7Aplicaciones _padre;


	// collections
	private java.util.Set _informaticos;
	/**
	 * All five sets are untyped and stay null until a setter or an addTo call fills them.
	 */
	private java.util.Set _aplicaciones_param;
	private java.util.Set _aplicaciones_max;
	private java.util.Set _tareas;
	private java.util.Set _subaplicaciones;



	// constructors
	public BaseD7Aplicaciones() {
		// Every field stays null and the hash stays uncached until the setters run.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Aplicaciones(
		String _aplSisCod,
		String _aplCod) {

		// The key is set before initialize so the hook can read it.
		this.setAplSisCod(_aplSisCod);
		this.setAplCod(_aplCod);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Aplicaciones(
		String _aplSisCod,
		String _aplCod,
		dumbo7.utils.D7Sistemas _sistema,
		dumbo7.utils.D7Secciones _seccion,
		String _aplTipoAsig,
		String _aplEstado,
		String _aplDescrip,
		String _aplDetalle,
		String _aplSecCod,
		String _aplCaracter,
		String url,
		String urlinfo) {

		// Besides the key, this fills every field except the parent link, the parent code and the
		// two mail fields, which stay null; initialize runs last.
		this.setAplSisCod(_aplSisCod);
		this.setAplCod(_aplCod);
		this.setSistema(_sistema);
		this.setSeccion(_seccion);
		this.setAplTipoAsig(_aplTipoAsig);
		this.setAplEstado(_aplEstado);
		this.setAplDescrip(_aplDescrip);
		this.setAplDetalle(_aplDetalle);
		this.setAplSecCod(_aplSecCod);
		this.setAplCaracter(_aplCaracter);
		this.setUrl(url);
		this.seturlinfo(urlinfo);
		
		initialize();
	}

	/**
	 * Empty hook an override can fill; it runs after all constructor assignments.
	 */
	protected void initialize() {}



	public String getAplSisCod() {
		return _aplSisCod;
	}

	/**
	 * Set the _aplSisCod 
	 */
	public void setAplSisCod(String _aplSisCod) {
		this._aplSisCod = _aplSisCod;
		// Resetting the cache makes the next hashCode use the new key. Without the reset, the
		// object would keep a stale hash inside a HashSet.
		hashCode = Integer.MIN_VALUE;
	}

	public String getAplCod() {
		return _aplCod;
	}

	/**
	 * Set the _aplCod 
	 */
	public void setAplCod(String _aplCod) {
		this._aplCod = _aplCod;
		hashCode = Integer.MIN_VALUE;
	}

	public String getAplTipoAsig () {
		return _aplTipoAsig;
	}

	/**
	 * Set the _aplTipoAsig 
	 */
	public void setAplTipoAsig(String _aplTipoAsig) {
		this._aplTipoAsig = _aplTipoAsig;
	}

	public String getAplEstado () {
		return _aplEstado;
	}

	/**
	 * Set the _aplEstado 
	 */
	public void setAplEstado(String _aplEstado) {
		this._aplEstado = _aplEstado;
	}

	public String getAplDescrip () {
		return _aplDescrip;
	}

	/**
	 * Set the _aplDescrip 
	 */
	public void setAplDescrip(String _aplDescrip) {
		this._aplDescrip = _aplDescrip;
	}

	public String getAplDetalle () {
		return _aplDetalle;
	}

	/**
	 * Set the _aplDetalle 
	 */
	public void setAplDetalle(String _aplDetalle) {
		this._aplDetalle = _aplDetalle;
	}

	public String getAplSecCod () {
		return _aplSecCod;
	}

	/**
	 * Set the _aplSecCod 
	 */
	public void setAplSecCod(String _aplSecCod) {
		this._aplSecCod = _aplSecCod;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url=url;
	}

		
	public String getUrlinfo() {
		return urlinfo;
	}

	public void seturlinfo(String urlinfo) {
		this.urlinfo=urlinfo;
	}
	

	public String getAplCaracter () {
		return _aplCaracter;
	}
	/**
	 * Set the _aplCaracter 
	 */
	public void setAplCaracter(String _aplCaracter) {
		this._aplCaracter = _aplCaracter;
	}
	
	public String getAplPadreAplCod () {
		return _aplPadreAplCod;
	}

	public void setAplPadreAplCod(String _aplPadreAplCod) {
		this._aplPadreAplCod = _aplPadreAplCod;
	}

	public String getAplCorreoResp () {
		return _aplCorreoResp;
	}

	public void setAplCorreoResp(String _aplCorreoResp) {
		this._aplCorreoResp = _aplCorreoResp;
	}

	public String getAplCorreoInf () {
		return _aplCorreoInf;
	}

	public void setAplCorreoInf(String _aplCorreoInf) {
		this._aplCorreoInf = _aplCorreoInf;
	}


	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the _sistema 
	 */
	public void setSistema(dumbo7.utils.D7Sistemas _sistema)
	{
		this._sistema = _sistema;
	}

	public dumbo7.utils.D7Secciones getSeccion () {
		return _seccion;
	}

	/**
	 * Set the _seccion 
	 */
	public void setSeccion(dumbo7.utils.D7Secciones _seccion)
	{
		this._seccion = _seccion;
	}

	public dumbo7.utils.D7Aplicaciones getPadre () {
		return _padre;
	}

	/**
	 * Set the _padre 
	 */
	public void setPadre(dumbo7.utils.D7Aplicaciones _padre)
	{
		this._padre = _padre;
	}



	/**
	 * Return the _informaticos 
	 */
	public java.util.Set getInformaticos () {
		return _informaticos;
	}

	/**
	 * Set the _informaticos 
	 */
	public void setInformaticos(java.util.Set _informaticos)
	{
		// Keeps the caller's Set itself, so later changes made through either reference are seen
		// by both.
		this._informaticos = _informaticos;
	}

	/**
	 * Creates the HashSet on first call, so adding works on a fresh object. An element equal to
	 * one already present is not added twice.
	 */
	public void addToInformaticos(Object obj)
	{
		if (null == _informaticos)
		{
			_informaticos = new java.util.HashSet();
		}
		_informaticos.add(obj);
	}


	/**
	 * Return the _aplicaciones_param 
	 */
	public java.util.Set getAplicaciones_param () {
		return _aplicaciones_param;
	}

	/**
	 * Set the _aplicaciones_param 
	 */
	public void setAplicaciones_param(java.util.Set _aplicaciones_param)
	{
		this._aplicaciones_param = _aplicaciones_param;
	}

	/**
	 * Same lazy creation as addToInformaticos, for the parameter set.
	 */
	public void addToAplicaciones_param(Object obj)
	{
		if (null == _aplicaciones_param)
		{
			_aplicaciones_param = new java.util.HashSet();
		}
		_aplicaciones_param.add(obj);
	}


	/**
	 * Return the _aplicaciones_max 
	 */
	public java.util.Set getAplicaciones_max () {
		return _aplicaciones_max;
	}

	/**
	 * Set the _aplicaciones_max 
	 */
	public void setAplicaciones_max(java.util.Set _aplicaciones_max)
	{
		this._aplicaciones_max = _aplicaciones_max;
	}

	public void addToAplicaciones_max(Object obj)
	{
		if (null == _aplicaciones_max)
		{
			_aplicaciones_max = new java.util.HashSet();
		}
		_aplicaciones_max.add(obj);
	}


	/**
	 * Return the _tareas 
	 */
	public java.util.Set getTareas () {
		return _tareas;
	}

	/**
	 * Set the _tareas
	 */
	public void setTareas(java.util.Set _tareas)
	{
		this._tareas = _tareas;
	}

	public void addToTareas(Object obj)
	{
		if (null == _tareas)
		{
			_tareas = new java.util.HashSet();
		}
		_tareas.add(obj);
	}


	/**
	 * Return the _subaplicaciones 
	 */
	public java.util.Set getSubaplicaciones () {
		return _subaplicaciones;
	}

	/**
	 * Set the _subaplicaciones
	 */
	public void setSubaplicaciones(java.util.Set _subaplicaciones)
	{
		this._subaplicaciones = _subaplicaciones;
	}

	public void addToSubaplicaciones(Object obj)
	{
		if (null == _subaplicaciones)
		{
			_subaplicaciones = new java.util.HashSet();
		}
		_subaplicaciones.add(obj);
	}



	/**
	 * Only a D7Aplicaciones can match. Both sides need non-null, equal aplSisCod and aplCod,
	 * checked in that order. Links, sets and other fields are ignored.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7Aplicaciones)) return false;
		else {
			dumbo7.utils.D7Aplicaciones mObj = (dumbo7.utils.D7Aplicaciones) obj;
			if (null == this.getAplSisCod() || null == mObj.getAplSisCod()) {
				return false;
			}
            else if (!this.getAplSisCod().equals(mObj.getAplSisCod())) {
				return false;
			}

			if (null == this.getAplCod() || null == mObj.getAplCod()) {
				return false;
			}
            else if (!this.getAplCod().equals(mObj.getAplCod())) {
				return false;
			}

			return true;
		}
	}


	/**
	 * For aplSisCod "A" and aplCod "B" the buffer holds "65:66:", and that string's hash is
	 * cached. A null key field returns the identity hash uncached, so the value changes once the
	 * key is filled.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getAplSisCod()) return super.hashCode();
			else sb.append(this.getAplSisCod().hashCode()).append(":");

			if (null == this.getAplCod()) return super.hashCode();
			else sb.append(this.getAplCod().hashCode()).append(":");

			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	/**
	 * Object's default form is the class name plus the hex of hashCode(), so it shifts with the
	 * key.
	 */
	public String toString() {
		return super.toString();
	}

	
}
