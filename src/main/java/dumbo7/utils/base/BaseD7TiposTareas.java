package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Base for a tarea type, keyed by sistema code and type code. Besides the description and sistema,
 * it holds six untyped Set collections.
 */
public abstract class BaseD7TiposTareas  implements Serializable {

	public static String PROP_TIP_DESCRIP = "TipDescrip";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7TiposTareas () {
		initialize();
	}

	public BaseD7TiposTareas (
		String _tipSisCod,
		String _tipCod) {

		this.setTipSisCod(_tipSisCod);
		this.setTipCod(_tipCod);
		initialize();
	}

	public BaseD7TiposTareas (
		String _tipSisCod,
		String _tipCod,
		dumbo7.utils.D7Sistemas _sistema,
		String _tipDescrip) {

		this.setTipSisCod(_tipSisCod);
		this.setTipCod(_tipCod);
		this.setSistema(_sistema);
		this.setTipDescrip(_tipDescrip);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed. Only the two key setters reset
	 * it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _tipSisCod;
	private String _tipCod;

	// fields
	private String _tipDescrip;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;

	// collections
	private java.util.Set _tareas;
	/**
	 * Each collection stays null until its setter or its first addTo call, so callers of the
	 * getters must handle null.
	 */
	private java.util.Set _categorias;
	private java.util.Set _parametros_max;
	private java.util.Set _aplicaciones_param;
	private java.util.Set _aplicaciones_max;
	private java.util.Set _secciones_max;



	/**
	 * Return part of the identifier of this class
	 */
	public String getTipSisCod () {
		return _tipSisCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _tipSisCod the new value
	 */
	public void setTipSisCod (String _tipSisCod) {
		this._tipSisCod = _tipSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return part of the identifier of this class
	 */
	public String getTipCod () {
		return _tipCod;
	}

	/**
	 * Set part of the identifier of this class
	 * @param _tipCod the new value
	 */
	public void setTipCod (String _tipCod) {
		this._tipCod = _tipCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the TipDescrip value
	 */
	public String getTipDescrip () {
		return _tipDescrip;
	}

	/**
	 * Set the TipDescrip value
	 * @param _tipDescrip the new value
	 */
	public void setTipDescrip (String _tipDescrip) {
		this._tipDescrip = _tipDescrip;
	}

	/**
	 * Return the associated sistema
	 */
	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the associated sistema
	 * @param _sistema the new value
	 */
	public void setSistema (dumbo7.utils.D7Sistemas _sistema) {
		this._sistema = _sistema;
	}

	/**
	 * Return the tareas collection
	 */
	public java.util.Set getTareas () {
		return _tareas;
	}

	/**
	 * Set the tareas collection
	 * @param _tareas the new value
	 */
	public void setTareas (java.util.Set _tareas) {
		// Stores the given Set as is, null included. A later addToTareas writes into that same
		// set.
		this._tareas = _tareas;
	}

	/**
	 * Creates a HashSet on the first add when none is present. Elements are plain Object, and a
	 * second add of an equal element leaves the set unchanged.
	 */
	public void addToTareas (Object obj) {
		if (null == this._tareas) this._tareas = new java.util.HashSet();
		this._tareas.add(obj);
	}

	/**
	 * Return the categorias collection
	 */
	public java.util.Set getCategorias () {
		return _categorias;
	}

	/**
	 * Set the categorias collection
	 * @param _categorias the new value
	 */
	public void setCategorias (java.util.Set _categorias) {
		// As with the other setters, this is the caller's set, and the matching addTo method adds
		// into it.
		this._categorias = _categorias;
	}

	public void addToCategorias (Object obj) {
		if (null == this._categorias) this._categorias = new java.util.HashSet();
		this._categorias.add(obj);
	}

	/**
	 * Return the parametros_max collection
	 */
	public java.util.Set getParametros_max () {
		return _parametros_max;
	}

	/**
	 * Set the parametros_max collection
	 * @param _parametros_max the new value
	 */
	public void setParametros_max (java.util.Set _parametros_max) {
		this._parametros_max = _parametros_max;
	}

	public void addToParametros_max (Object obj) {
		if (null == this._parametros_max) this._parametros_max = new java.util.HashSet();
		this._parametros_max.add(obj);
	}

	/**
	 * Return the aplicaciones_param collection
	 */
	public java.util.Set getAplicaciones_param () {
		return _aplicaciones_param;
	}

	/**
	 * Set the aplicaciones_param collection
	 * @param _aplicaciones_param the new value
	 */
	public void setAplicaciones_param (java.util.Set _aplicaciones_param) {
		this._aplicaciones_param = _aplicaciones_param;
	}

	public void addToAplicaciones_param (Object obj) {
		if (null == this._aplicaciones_param) this._aplicaciones_param = new java.util.HashSet();
		this._aplicaciones_param.add(obj);
	}

	/**
	 * Return the aplicaciones_max collection
	 */
	public java.util.Set getAplicaciones_max () {
		return _aplicaciones_max;
	}

	/**
	 * Set the aplicaciones_max collection
	 * @param _aplicaciones_max the new value
	 */
	public void setAplicaciones_max (java.util.Set _aplicaciones_max) {
		this._aplicaciones_max = _aplicaciones_max;
	}

	public void addToAplicaciones_max (Object obj) {
		if (null == this._aplicaciones_max) this._aplicaciones_max = new java.util.HashSet();
		this._aplicaciones_max.add(obj);
	}

	/**
	 * Return the secciones_max collection
	 */
	public java.util.Set getSecciones_max () {
		return _secciones_max;
	}

	/**
	 * Set the secciones_max collection
	 * @param _secciones_max the new value
	 */
	public void setSecciones_max (java.util.Set _secciones_max) {
		this._secciones_max = _secciones_max;
	}

	public void addToSecciones_max (Object obj) {
		if (null == this._secciones_max) this._secciones_max = new java.util.HashSet();
		this._secciones_max.add(obj);
	}

	/**
	 * Equal only to a D7TiposTareas whose sistema code and type code are both non-null and match.
	 * A null on either side gives false, even against itself.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7TiposTareas)) return false;
		else {
			dumbo7.utils.D7TiposTareas mObj = (dumbo7.utils.D7TiposTareas) obj;
			if (null != this.getTipSisCod() && null != mObj.getTipSisCod()) {
				if (!this.getTipSisCod().equals(mObj.getTipSisCod())) {
					return false;
				}
			}
			else {
				return false;
			}
			if (null != this.getTipCod() && null != mObj.getTipCod()) {
				if (!this.getTipCod().equals(mObj.getTipCod())) {
					return false;
				}
			}
			else {
				return false;
			}
			return true;
		}
	}

	/**
	 * For example, codes "X" and "Y" build "88:89:", and that string's hash is cached. While
	 * either code is null, this returns the identity hash without caching it.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getTipSisCod()) return super.hashCode();
			else {
				sb.append(this.getTipSisCod().hashCode());
				sb.append(":");
			}
			if (null == this.getTipCod()) return super.hashCode();
			else {
				sb.append(this.getTipCod().hashCode());
				sb.append(":");
			}
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	/**
	 * Object's form, whose hex part is the key-based hashCode.
	 */
	public String toString () {
		return super.toString();
	}


}
