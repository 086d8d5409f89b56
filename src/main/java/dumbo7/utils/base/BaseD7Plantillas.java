/*
 * Holds one template record keyed by a system code and an integer code, with links to a system and
 * an application object and several text fields. Constructors fill fields through the setters and
 * then call the initialize hook, which subclasses may override. equals and hashCode use only the
 * two key parts. The hash is cached in a field that the key setters reset, so the key should not
 * change while the object sits in a hashed collection.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7Plantillas implements Serializable {

	public static String PROP_SISTEMA = "sistema";
	public static String PROP_NOMBRE = "plaNombre";


	// constructors
	public BaseD7Plantillas () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Plantillas (java.lang.String _plaSisCod, java.lang.Integer _plaCod) {
		this.setPlaSisCod(_plaSisCod);
		this.setPlaCod(_plaCod);
		// initialize runs after the setters, so an override already sees the key set.
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Plantillas (
		java.lang.String _plaSisCod,
		java.lang.Integer _plaCod,
		dumbo7.utils.D7Sistemas _sistema,
		java.lang.String _plaNombre,
		java.lang.String _plaInterna,
		java.lang.String _plaSolDumbo,
		java.lang.String _plaEstado,
		java.lang.String _plaAplCod,
		java.lang.String _plaURL) {

		this.setPlaSisCod(_plaSisCod);
		this.setPlaCod(_plaCod);
		this.setSistema(_sistema);
		this.setPlaNombre(_plaNombre);
		this.setPlaInterna(_plaInterna);
		this.setPlaSolDumbo(_plaSolDumbo);
		this.setPlaEstado(_plaEstado);
		this.setPlaAplCod(_plaAplCod);
		this.setPlaURL(_plaURL);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash; Integer.MIN_VALUE means not yet computed. A computed hash that happens to equal
	 * that value is simply recomputed on every call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String _plaSisCod;
	private java.lang.Integer _plaCod;


	public java.lang.String getPlaSisCod () {
		return _plaSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _sistema the new ID
	 */
	public void setPlaSisCod (java.lang.String _sistema) {
		this._plaSisCod = _sistema;
		// Resetting the cache makes the next hashCode call rebuild it from the new key.
		this.hashCode = Integer.MIN_VALUE;
	}



	public java.lang.Integer getPlaCod () {
		return _plaCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _plaCod the new ID
	 */
	public void setPlaCod (java.lang.Integer _plaCod) {
		this._plaCod = _plaCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	/**
	 * No constructor sets this field; only setAplicacion fills it. It is kept apart from the text
	 * field _plaAplCod, and neither setter updates the other.
	 */
	private dumbo7.utils.D7Aplicaciones _aplicacion;

	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	public void setSistema (dumbo7.utils.D7Sistemas _sistema) {
		this._sistema = _sistema;
	}

	public dumbo7.utils.D7Aplicaciones getAplicacion() {
		return _aplicacion;
	}

	public void setAplicacion(dumbo7.utils.D7Aplicaciones _aplicacion) {
		this._aplicacion = _aplicacion;
	}




	// fields
	private java.lang.String _plaNombre;
	private java.lang.String _plaInterna;
	private java.lang.String _plaSolDumbo;
	private java.lang.String _plaEstado;
	private java.lang.String _plaAplCod;
	private java.lang.String _plaURL;



	public java.lang.String getPlaNombre () {
		return _plaNombre;
	}

	public void setPlaNombre (java.lang.String _nombre) {
		// Non-key setters leave the cached hash alone because these fields take no part in equals
		// or hashCode.
		this._plaNombre = _nombre;
	}



	public java.lang.String getPlaInterna () {
		return _plaInterna;
	}

	public void setPlaInterna (java.lang.String _interna) {
		this._plaInterna = _interna;
	}



	public java.lang.String getPlaSolDumbo () {
		return _plaSolDumbo;
	}

	public void setPlaSolDumbo (java.lang.String _solDumbo) {
		this._plaSolDumbo = _solDumbo;
	}



	public java.lang.String getPlaEstado () {
		return _plaEstado;
	}

	public void setPlaEstado (java.lang.String _estado) {
		this._plaEstado = _estado;
	}



	public java.lang.String getPlaAplCod () {
		return _plaAplCod;
	}

	public void setPlaAplCod (java.lang.String _plaAplCod) {
		this._plaAplCod = _plaAplCod;
	}



	public java.lang.String getPlaURL () {
		return _plaURL;
	}

	public void setPlaURL (java.lang.String _url) {
		this._plaURL = _url;
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only instances of D7Plantillas can match, so another subclass of this base class never
		// equals one.
		if (!(obj instanceof dumbo7.utils.D7Plantillas)) return false;
		else {
			dumbo7.utils.D7Plantillas mObj = (dumbo7.utils.D7Plantillas) obj;
			// A null key part on either side makes the objects unequal, whatever the other part
			// holds.
			if (null == this.getPlaSisCod() || null == mObj.getPlaSisCod()) return false;
			else {
				if (!this.getPlaSisCod().equals(mObj.getPlaSisCod())) return false;

				if (null == this.getPlaCod() || null == mObj.getPlaCod()) return false;
				else {
					if (!this.getPlaCod().equals(mObj.getPlaCod())) return false;
				}
			}
		}
		return true;
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// With a null key part, the identity hash from Object is returned and nothing is
			// cached, so the value can change once the key is filled in.
			if (null == this.getPlaSisCod()) return super.hashCode();
			sb.append(this.getPlaSisCod().hashCode());
			sb.append(":");
			if (null == this.getPlaCod()) return super.hashCode();
			sb.append(this.getPlaCod().hashCode());
			sb.append(":");
			// Example: system code "A" (hash 65) and code 7 (hash 7) build the string "65:7:",
			// whose String hash is cached.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}

	public String toString() {
		return super.toString();
	}
}
