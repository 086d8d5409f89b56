/*
 * Holds a record keyed by fgrsiscod, fgraplcod and the Integer fgrcod, with a text, a state, an
 * Integer order and a second Integer group code as non-key data. equals and hashCode read only the
 * three key fields, in that order. The hash is cached, and each key setter resets the cache.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7AplicacionesFaqsGrupos  implements Serializable {

	/**
	 * Cached hash, with Integer.MIN_VALUE meaning not computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String fgrsiscod;
	private String fgraplcod;
	/**
	 * Here the Integer key comes third, after the two strings. That order carries into the hash
	 * string, unlike BaseD7AplicacionesFaqs, where the Integer is second.
	 */
	private java.lang.Integer fgrcod;

	// fields 
	private String fgrtexto;
	private String fgrestado;
	private java.lang.Integer fgrorden;
	/**
	 * A plain Integer that is not part of the key, so it never affects equals or hashCode.
	 */
	private java.lang.Integer fgrfgrcod;


	// constructors
	public BaseD7AplicacionesFaqsGrupos() {
		// Key fields stay null until set, so hashing uses the identity hash for now.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7AplicacionesFaqsGrupos(
		String fgrsiscod,
		String fgraplcod,
		java.lang.Integer fgrcod) {

		this.setFgrsiscod(fgrsiscod);
		this.setFgraplcod(fgraplcod);
		this.setFgrcod(fgrcod);
		// The key is assigned before the hook runs.
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7AplicacionesFaqsGrupos(
		String fgrsiscod,
		String fgraplcod,
		java.lang.Integer fgrcod,
		String fgrtexto,
		String fgrestado,
		java.lang.Integer fgrorden,
		java.lang.Integer fgrfgrcod) {

		this.setFgrsiscod(fgrsiscod);
		this.setFgraplcod(fgraplcod);
		this.setFgrcod(fgrcod);
		this.setFgrtexto(fgrtexto);
		this.setFgrestado(fgrestado);
		this.setFgrorden(fgrorden);
		this.setFgrfgrcod(fgrfgrcod);
		// initialize runs after every field has been assigned.
		initialize();
	}

	/**
	 * Empty hook an override can fill.
	 */
	protected void initialize() {}



	public String getFgrsiscod() {
		return fgrsiscod;
	}

	/**
	 * Set the fgrsiscod 
	 */
	public void setFgrsiscod(String fgrsiscod) {
		this.fgrsiscod = fgrsiscod;
		// Resetting the cache forces a recompute from the new key on the next hashCode call.
		hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Codigo de aplicacion (ver Tabla de Aplicaciones)
	 */
	public String getFgraplcod() {
		return fgraplcod;
	}

	/**
	 * Set the fgraplcod 
	 */
	public void setFgraplcod(String fgraplcod) {
		this.fgraplcod = fgraplcod;
		hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Integer getFgrcod() {
		return fgrcod;
	}

	/**
	 * Set the fgrcod 
	 */
	public void setFgrcod(java.lang.Integer fgrcod) {
		this.fgrcod = fgrcod;
		hashCode = Integer.MIN_VALUE;
	}

	public String getFgrtexto () {
		return fgrtexto;
	}

	/**
	 * Set the fgrtexto 
	 */
	public void setFgrtexto(String fgrtexto) {
		this.fgrtexto = fgrtexto;
	}

	public String getFgrestado () {
		return fgrestado;
	}

	/**
	 * Set the fgrestado 
	 */
	public void setFgrestado(String fgrestado) {
		this.fgrestado = fgrestado;
	}

	public java.lang.Integer getFgrorden () {
		return fgrorden;
	}

	/**
	 * Set the fgrorden 
	 */
	public void setFgrorden(java.lang.Integer fgrorden) {
		this.fgrorden = fgrorden;
	}

	/**
	 * -- Referencia al grupo al que pertenece
	 */
	public java.lang.Integer getFgrfgrcod() {
		return fgrfgrcod;
	}

	/**
	 * Set the fgrfgrcod 
	 */
	public void setFgrfgrcod(java.lang.Integer fgrfgrcod) {
		this.fgrfgrcod = fgrfgrcod;
	}

	/**
	 * Only a D7AplicacionesFaqsGrupos can match. All three key fields must be non-null and equal,
	 * checked in declared order.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7AplicacionesFaqsGrupos)) return false;
		else {
			dumbo7.utils.D7AplicacionesFaqsGrupos mObj = (dumbo7.utils.D7AplicacionesFaqsGrupos) obj;
			if (null == this.getFgrsiscod() || null == mObj.getFgrsiscod()) {
				return false;
			}
            else if (!this.getFgrsiscod().equals(mObj.getFgrsiscod())) {
				return false;
			}

			if (null == this.getFgraplcod() || null == mObj.getFgraplcod()) {
				return false;
			}
            else if (!this.getFgraplcod().equals(mObj.getFgraplcod())) {
				return false;
			}

			if (null == this.getFgrcod() || null == mObj.getFgrcod()) {
				return false;
			}
            else if (!this.getFgrcod().equals(mObj.getFgrcod())) {
				return false;
			}

			return true;
		}
	}


	/**
	 * For "A", "B" and 7 the buffer holds "65:66:7:", and that string's hash is cached. A null key
	 * part returns the identity hash uncached.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getFgrsiscod()) return super.hashCode();
			else sb.append(this.getFgrsiscod().hashCode()).append(":");

			if (null == this.getFgraplcod()) return super.hashCode();
			else sb.append(this.getFgraplcod().hashCode()).append(":");

			if (null == this.getFgrcod()) return super.hashCode();
			else sb.append(this.getFgrcod().hashCode()).append(":");

			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	/**
	 * Object's default form is the class name plus the hex of hashCode(), so it follows the key.
	 */
	public String toString() {
		return super.toString();
	}

	
}
