/*
 * Holds a record keyed by three parts, two string codes and an integer code, with a label text, a
 * text flag and an integer order. Constructors assign through the setters and then call the
 * initialize hook. equals and hashCode use the three key parts in the same fixed order: apfseccod,
 * apfsiscod, apfcod. The hash is cached until any key setter resets it.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7SeccionesApartFichas implements Serializable {


	// constructors
	public BaseD7SeccionesApartFichas () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7SeccionesApartFichas (java.lang.String apfseccod, java.lang.String apfsiscod, java.lang.Integer apfcod) {
		this.setApfseccod(apfseccod);
		this.setApfsiscod(apfsiscod);
		this.setApfcod(apfcod);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7SeccionesApartFichas (
		java.lang.String apfseccod,
		java.lang.String apfsiscod,
		java.lang.Integer apfcod,
		java.lang.String apfetiqueta,
		java.lang.String apfindobligatorio,
		java.lang.Integer apforden) {

		this.setApfseccod(apfseccod);
		this.setApfsiscod(apfsiscod);
		this.setApfcod(apfcod);
		this.setApfetiqueta(apfetiqueta);
		this.setApfindobligatorio(apfindobligatorio);
		this.setApforden(apforden);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash; Integer.MIN_VALUE means it must be rebuilt, and each of the three key setters
	 * sets it back to that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String apfseccod;
	private java.lang.String apfsiscod;
	private java.lang.Integer apfcod;


	public java.lang.String getApfseccod () {
		return apfseccod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param apfseccod the new ID
	 */
	public void setApfseccod (java.lang.String apfseccod) {
		this.apfseccod = apfseccod;
		this.hashCode = Integer.MIN_VALUE;
	}



	public java.lang.String getApfsiscod () {
		return apfsiscod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param apfsiscod the new ID
	 */
	public void setApfsiscod (java.lang.String apfsiscod) {
		this.apfsiscod = apfsiscod;
		this.hashCode = Integer.MIN_VALUE;
	}



	public java.lang.Integer getApfcod () {
		return apfcod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param apfcod the new ID
	 */
	public void setApfcod (java.lang.Integer apfcod) {
		this.apfcod = apfcod;
		this.hashCode = Integer.MIN_VALUE;
	}




	// fields
	private java.lang.String apfetiqueta;
	private java.lang.String apfindobligatorio;
	/**
	 * Non-key fields: their setters leave the cached hash unchanged, since equals and hashCode
	 * never read them.
	 */
	private java.lang.Integer apforden;



	public java.lang.String getApfetiqueta () {
		return apfetiqueta;
	}

	public void setApfetiqueta (java.lang.String apfetiqueta) {
		this.apfetiqueta = apfetiqueta;
	}



	public java.lang.String getApfindobligatorio () {
		return apfindobligatorio;
	}

	public void setApfindobligatorio (java.lang.String apfindobligatorio) {
		this.apfindobligatorio = apfindobligatorio;
	}



	public java.lang.Integer getApforden () {
		return apforden;
	}

	public void setApforden (java.lang.Integer apforden) {
		this.apforden = apforden;
	}



	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Only D7SeccionesApartFichas instances can match. The key parts are checked in turn, and
		// the first null or mismatching part returns false.
		if (!(obj instanceof dumbo7.utils.D7SeccionesApartFichas)) return false;
		else {
			dumbo7.utils.D7SeccionesApartFichas mObj = (dumbo7.utils.D7SeccionesApartFichas) obj;
			if (null == this.getApfseccod() || null == mObj.getApfseccod()) return false;
			else {
				if (!this.getApfseccod().equals(mObj.getApfseccod())) return false;

				if (null == this.getApfsiscod() || null == mObj.getApfsiscod()) return false;
				else {
					if (!this.getApfsiscod().equals(mObj.getApfsiscod())) return false;

					if (null == this.getApfcod() || null == mObj.getApfcod()) return false;
					else {
						if (!this.getApfcod().equals(mObj.getApfcod())) return false;
					}
				}
			}
		}
		return true;
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// Any null key part returns the identity hash from Object without caching, so the hash
			// can change once all three parts are set.
			if (null == this.getApfseccod()) return super.hashCode();
			sb.append(this.getApfseccod().hashCode());
			sb.append(":");
			if (null == this.getApfsiscod()) return super.hashCode();
			sb.append(this.getApfsiscod().hashCode());
			sb.append(":");
			if (null == this.getApfcod()) return super.hashCode();
			sb.append(this.getApfcod().hashCode());
			sb.append(":");
			// Example: parts "A" (hash 65), "B" (hash 66) and 3 (hash 3) build "65:66:3:", whose
			// String hash is stored. The separators keep the built strings distinct, so hashes 6
			// and 566 give "6:566:" rather than the same text as 65 and 66.
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}

	public String toString() {
		return super.toString();
	}
}
