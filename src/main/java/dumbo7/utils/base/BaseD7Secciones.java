/*
 * Holds a section record keyed by a system code and a section code, with links to a system and to
 * a parent section of the same kind, four text fields and five unordered sets of related objects.
 * Constructors fill fields through the setters, including the parent in the required-fields one,
 * and then call the initialize hook. Each set is created lazily as a HashSet by its addTo method
 * and is null until then unless assigned. equals and hashCode use only the two key codes. The
 * parent and the sets take no part, so a tree of sections does not make hashing recurse.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7Secciones implements Serializable {

	public static String PROP_SEC_ESTADO = "SecEstado";
	public static String PROP_SEC_SEC_COD = "SecSecCod";
	public static String PROP_SEC_PADRE = "secPadre";
	public static String PROP_SEC_ID_RESPON = "SecIdRespon";
	public static String PROP_SEC_DESCRIP = "SecDescrip";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7Secciones () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Secciones (java.lang.String _secSisCod, java.lang.String _secCod) {
		this.setSecSisCod(_secSisCod);
		this.setSecCod(_secCod);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Secciones (
		java.lang.String _secSisCod,
		java.lang.String _secCod,
		dumbo7.utils.D7Sistemas _sistema,
		dumbo7.utils.D7Secciones _secPadre,
		java.lang.String _secIdRespon,
		java.lang.String _secDescrip,
		java.lang.String _secEstado,
		java.lang.String _secSecCod) {

		this.setSecSisCod(_secSisCod);
		this.setSecCod(_secCod);
		this.setSistema(_sistema);
		this.setSecPadre(_secPadre);
		this.setSecIdRespon(_secIdRespon);
		this.setSecDescrip(_secDescrip);
		this.setSecEstado(_secEstado);
		this.setSecSecCod(_secSecCod);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash with Integer.MIN_VALUE as the empty marker; it is reset by setSecSisCod and
	 * setSecCod.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String _secSisCod;
	private java.lang.String _secCod;


	public java.lang.String getSecSisCod () {
		return _secSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _secSisCod the new ID
	 */
	public void setSecSisCod (java.lang.String _secSisCod) {
		this._secSisCod = _secSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}



	public java.lang.String getSecCod () {
		return _secCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _secCod the new ID
	 */
	public void setSecCod (java.lang.String _secCod) {
		this._secCod = _secCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	/**
	 * Parent section, assigned as given by setSecPadre. The _subsecciones set is a separate field,
	 * and neither setter updates the other.
	 */
	private dumbo7.utils.D7Secciones _secPadre;

	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	public void setSistema (dumbo7.utils.D7Sistemas _sistema) {
		this._sistema = _sistema;
	}

	public dumbo7.utils.D7Secciones getSecPadre () {
		return _secPadre;
	}

	public void setSecPadre (dumbo7.utils.D7Secciones secPadre) {
		this._secPadre = secPadre;
	}




	// fields
	private java.lang.String _secIdRespon;
	private java.lang.String _secDescrip;
	private java.lang.String _secEstado;
	private java.lang.String _secSecCod;



	public java.lang.String getSecIdRespon () {
		return _secIdRespon;
	}

	public void setSecIdRespon (java.lang.String _secIdRespon) {
		this._secIdRespon = _secIdRespon;
	}



	public java.lang.String getSecDescrip () {
		return _secDescrip;
	}

	public void setSecDescrip (java.lang.String _secDescrip) {
		this._secDescrip = _secDescrip;
	}



	public java.lang.String getSecEstado () {
		return _secEstado;
	}

	public void setSecEstado (java.lang.String _secEstado) {
		this._secEstado = _secEstado;
	}



	public java.lang.String getSecSecCod () {
		return _secSecCod;
	}

	public void setSecSecCod (java.lang.String _secSecCod) {
		this._secSecCod = _secSecCod;
	}







	// collections
	private java.util.Set _maximos;
	private java.util.Set _categorias;
	private java.util.Set _aplicaciones;
	private java.util.Set _informaticos;
	private java.util.Set _subsecciones;



	public java.util.Set getMaximos () {
		return _maximos;
	}

	/**
	 * Replaces the stored reference with the caller's set. Passing null makes the next
	 * addToMaximos start a fresh empty set.
	 */
	public void setMaximos (java.util.Set _maximos) {
		this._maximos = _maximos;
	}

	public void addToMaximos (Object obj) {
		// The first add on a null field allocates a HashSet, and later adds reuse it. An element
		// already present by its equals is not added twice.
		if (null == this._maximos) this._maximos = new java.util.HashSet();
		this._maximos.add(obj);
	}



	public java.util.Set getCategorias () {
		return _categorias;
	}

	public void setCategorias (java.util.Set _categorias) {
		this._categorias = _categorias;
	}

	public void addToCategorias (Object obj) {
		if (null == this._categorias) this._categorias = new java.util.HashSet();
		this._categorias.add(obj);
	}



	public java.util.Set getAplicaciones () {
		return _aplicaciones;
	}

	public void setAplicaciones (java.util.Set _aplicaciones) {
		this._aplicaciones = _aplicaciones;
	}

	public void addToAplicaciones (Object obj) {
		if (null == this._aplicaciones) this._aplicaciones = new java.util.HashSet();
		this._aplicaciones.add(obj);
	}



	public java.util.Set getInformaticos () {
		return _informaticos;
	}

	public void setInformaticos (java.util.Set _informaticos) {
		this._informaticos = _informaticos;
	}

	public void addToInformaticos (Object obj) {
		if (null == this._informaticos) this._informaticos = new java.util.HashSet();
		this._informaticos.add(obj);
	}



	public java.util.Set getSubsecciones () {
		return _subsecciones;
	}

	public void setSubsecciones (java.util.Set _subsecciones) {
		this._subsecciones = _subsecciones;
	}

	public void addToSubsecciones (Object obj) {
		// Adding a child here does not set that child's parent, and setSecPadre does not touch
		// this set, so both must be set to link a child both ways.
		if (null == this._subsecciones) this._subsecciones = new java.util.HashSet();
		this._subsecciones.add(obj);
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only D7Secciones instances can match. A null system code on either side returns false
		// before the section code is looked at.
		if (!(obj instanceof dumbo7.utils.D7Secciones)) return false;
		else {
			dumbo7.utils.D7Secciones mObj = (dumbo7.utils.D7Secciones) obj;
			if (null == this.getSecSisCod() || null == mObj.getSecSisCod()) return false;
			else {
				if (!this.getSecSisCod().equals(mObj.getSecSisCod())) return false;

				if (null == this.getSecCod() || null == mObj.getSecCod()) return false;
				else {
					if (!this.getSecCod().equals(mObj.getSecCod())) return false;
				}
			}
		}
		return true;
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getSecSisCod()) return super.hashCode();
			sb.append(this.getSecSisCod().hashCode());
			sb.append(":");
			if (null == this.getSecCod()) return super.hashCode();
			sb.append(this.getSecCod().hashCode());
			sb.append(":");
			// Example: system "A" (hash 65) and section "B" (hash 66) give "65:66:", whose String
			// hash is cached. If either code is null, the identity hash from Object is returned
			// and not cached.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}

	public String toString() {
		return super.toString();
	}
}
