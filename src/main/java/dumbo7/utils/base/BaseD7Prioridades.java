/*
 * Holds a priority record keyed by a system code and a priority code, with a link to a system
 * object, a description and four unordered sets of related objects. Constructors fill fields
 * through the setters and then call the initialize hook. The sets are created lazily: each addTo
 * method makes an empty HashSet on first use. The plain getters return null until a set has been
 * added to or assigned. equals and hashCode use only the two key codes, with the hash cached until
 * a key setter resets it.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7Prioridades implements Serializable {

	public static String PROP_PRI_DESCRIP = "PriDescrip";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7Prioridades () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Prioridades (java.lang.String _priSisCod, java.lang.String _priCod) {
		this.setPriSisCod(_priSisCod);
		this.setPriCod(_priCod);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Prioridades (
		java.lang.String _priSisCod,
		java.lang.String _priCod,
		dumbo7.utils.D7Sistemas _sistema,
		java.lang.String _priDescrip) {

		this.setPriSisCod(_priSisCod);
		this.setPriCod(_priCod);
		this.setSistema(_sistema);
		this.setPriDescrip(_priDescrip);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash; Integer.MIN_VALUE marks it as not computed, and both key setters write that
	 * value back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String _priSisCod;
	private java.lang.String _priCod;


	public java.lang.String getPriSisCod () {
		return _priSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _priSisCod the new ID
	 */
	public void setPriSisCod (java.lang.String _priSisCod) {
		this._priSisCod = _priSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}



	public java.lang.String getPriCod () {
		return _priCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _priCod the new ID
	 */
	public void setPriCod (java.lang.String _priCod) {
		this._priCod = _priCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	// many to one
	private dumbo7.utils.D7Sistemas _sistema;

	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	public void setSistema (dumbo7.utils.D7Sistemas _sistema) {
		this._sistema = _sistema;
	}




	// fields
	private java.lang.String _priDescrip;




	public java.lang.String getPriDescrip () {
		return _priDescrip;
	}

	public void setPriDescrip (java.lang.String _priDescrip) {
		this._priDescrip = _priDescrip;
	}







	// collections
	private java.util.Set _secciones_max;
	private java.util.Set _aplicaciones_max;
	private java.util.Set _parametros_max;
	private java.util.Set _tareas;



	public java.util.Set getSecciones_max () {
		return _secciones_max;
	}

	/**
	 * Stores the caller's set reference as given, so later changes through either reference are
	 * seen by both. A null argument puts the field back into the empty state that
	 * addToSecciones_max handles.
	 */
	public void setSecciones_max (java.util.Set _secciones_max) {
		this._secciones_max = _secciones_max;
	}

	public void addToSecciones_max (Object obj) {
		// Creates the set only when it is missing. Adding an element already present leaves the
		// set unchanged, with membership decided by that element's equals and hashCode.
		if (null == this._secciones_max) this._secciones_max = new java.util.HashSet();
		this._secciones_max.add(obj);
	}



	public java.util.Set getAplicaciones_max () {
		return _aplicaciones_max;
	}

	public void setAplicaciones_max (java.util.Set _aplicaciones_max) {
		this._aplicaciones_max = _aplicaciones_max;
	}

	public void addToAplicaciones_max (Object obj) {
		if (null == this._aplicaciones_max) this._aplicaciones_max = new java.util.HashSet();
		this._aplicaciones_max.add(obj);
	}



	public java.util.Set getParametros_max () {
		return _parametros_max;
	}

	public void setParametros_max (java.util.Set _parametros_max) {
		this._parametros_max = _parametros_max;
	}

	public void addToParametros_max (Object obj) {
		if (null == this._parametros_max) this._parametros_max = new java.util.HashSet();
		this._parametros_max.add(obj);
	}



	public java.util.Set getTareas () {
		return _tareas;
	}

	public void setTareas (java.util.Set _tareas) {
		this._tareas = _tareas;
	}

	public void addToTareas (Object obj) {
		if (null == this._tareas) this._tareas = new java.util.HashSet();
		this._tareas.add(obj);
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only D7Prioridades instances can match; a null key part on either side makes the result
		// false.
		if (!(obj instanceof dumbo7.utils.D7Prioridades)) return false;
		else {
			dumbo7.utils.D7Prioridades mObj = (dumbo7.utils.D7Prioridades) obj;
			if (null == this.getPriSisCod() || null == mObj.getPriSisCod()) return false;
			else {
				if (!this.getPriSisCod().equals(mObj.getPriSisCod())) return false;

				if (null == this.getPriCod() || null == mObj.getPriCod()) return false;
				else {
					if (!this.getPriCod().equals(mObj.getPriCod())) return false;
				}
			}
		}
		return true;
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getPriSisCod()) return super.hashCode();
			sb.append(this.getPriSisCod().hashCode());
			sb.append(":");
			// Example: system "A" (hash 65) and priority code "B" (hash 66) give the string
			// "65:66:", which is then hashed and cached. A null code returns the identity hash
			// from Object without caching.
			if (null == this.getPriCod()) return super.hashCode();
			sb.append(this.getPriCod().hashCode());
			sb.append(":");
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}

	public String toString() {
		return super.toString();
	}
}
