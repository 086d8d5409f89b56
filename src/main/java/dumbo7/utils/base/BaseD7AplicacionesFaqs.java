/*
 * Holds a record keyed by three fields: faqsiscod, the Integer faqcod and faqaplcod. It carries
 * seven non-key fields, among them a creation Date and two Integers. Equality needs all three key
 * fields non-null and equal. hashCode joins their hashes into a string and caches the result until
 * one of the three key setters clears it. Each constructor assigns the key first, then any other
 * fields, then calls the empty initialize hook.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7AplicacionesFaqs  implements Serializable {

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String faqsiscod;
	/**
	 * This key is compared with Integer.equals, so two distinct Integer objects holding 7 still
	 * match.
	 */
	private java.lang.Integer faqcod;
	private String faqaplcod;

	// fields 
	private String faqasunto;
	private String faqtexto;
	private String faqestado;
	private java.util.Date faqfecalta;
	private String faquseralta;
	private java.lang.Integer faqorden;
	private java.lang.Integer faqfgrcod;


	// constructors
	public BaseD7AplicacionesFaqs() {
		// Leaves all key fields null, so hashCode falls back to the identity hash until they are
		// set.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7AplicacionesFaqs(
		String faqsiscod,
		java.lang.Integer faqcod,
		String faqaplcod) {

		this.setFaqsiscod(faqsiscod);
		this.setFaqcod(faqcod);
		this.setFaqaplcod(faqaplcod);
		// initialize follows the key assignments so an override can use them.
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7AplicacionesFaqs(
		String faqsiscod,
		java.lang.Integer faqcod,
		String faqaplcod,
		String faqasunto,
		String faqtexto,
		String faqestado,
		java.util.Date faqfecalta,
		String faquseralta,
		java.lang.Integer faqorden,
		java.lang.Integer faqfgrcod) {

		this.setFaqsiscod(faqsiscod);
		this.setFaqcod(faqcod);
		this.setFaqaplcod(faqaplcod);
		this.setFaqasunto(faqasunto);
		this.setFaqtexto(faqtexto);
		this.setFaqestado(faqestado);
		this.setFaqfecalta(faqfecalta);
		this.setFaquseralta(faquseralta);
		this.setFaqorden(faqorden);
		this.setFaqfgrcod(faqfgrcod);
		initialize();
	}

	/**
	 * Empty hook, called last by each constructor.
	 */
	protected void initialize() {}



	public String getFaqsiscod() {
		return faqsiscod;
	}

	/**
	 * Set the faqsiscod 
	 */
	public void setFaqsiscod(String faqsiscod) {
		this.faqsiscod = faqsiscod;
		hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Integer getFaqcod() {
		return faqcod;
	}

	/**
	 * Set the faqcod 
	 */
	public void setFaqcod(java.lang.Integer faqcod) {
		this.faqcod = faqcod;
		// Clearing the cache here matters because faqcod is part of the hash string.
		hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Codigo de aplicacion (ver Tabla de Aplicaciones)
	 */
	public String getFaqaplcod() {
		return faqaplcod;
	}

	/**
	 * Set the faqaplcod 
	 */
	public void setFaqaplcod(String faqaplcod) {
		this.faqaplcod = faqaplcod;
		hashCode = Integer.MIN_VALUE;
	}

	public String getFaqasunto () {
		return faqasunto;
	}

	/**
	 * Set the faqasunto 
	 */
	public void setFaqasunto(String faqasunto) {
		// Non-key setter, so the cached hash stays valid.
		this.faqasunto = faqasunto;
	}

	public String getFaqtexto () {
		return faqtexto;
	}

	/**
	 * Set the faqtexto 
	 */
	public void setFaqtexto(String faqtexto) {
		this.faqtexto = faqtexto;
	}

	public String getFaqestado () {
		return faqestado;
	}

	/**
	 * Set the faqestado 
	 */
	public void setFaqestado(String faqestado) {
		this.faqestado = faqestado;
	}

	public java.util.Date getFaqfecalta () {
		return faqfecalta;
	}

	/**
	 * Set the faqfecalta 
	 */
	public void setFaqfecalta(java.util.Date faqfecalta) {
		// Stores the caller's Date object itself, so changes the caller later makes to it show up
		// here.
		this.faqfecalta = faqfecalta;
	}

	public String getFaquseralta () {
		return faquseralta;
	}

	/**
	 * Set the faquseralta 
	 */
	public void setFaquseralta(String faquseralta) {
		this.faquseralta = faquseralta;
	}

	public java.lang.Integer getFaqorden () {
		return faqorden;
	}

	/**
	 * Set the faqorden 
	 */
	public void setFaqorden(java.lang.Integer faqorden) {
		this.faqorden = faqorden;
	}

	/**
	 * -- Referencia al grupo al que pertenece
	 */
	public java.lang.Integer getFaqfgrcod() {
		return faqfgrcod;
	}

	/**
	 * Set the faqfgrcod 
	 */
	public void setFaqfgrcod(java.lang.Integer faqfgrcod) {
		this.faqfgrcod = faqfgrcod;
	}

	/**
	 * Checks faqsiscod, then faqcod, then faqaplcod, and returns false at the first null or
	 * mismatch; non-key fields are ignored.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7AplicacionesFaqs)) return false;
		else {
			dumbo7.utils.D7AplicacionesFaqs mObj = (dumbo7.utils.D7AplicacionesFaqs) obj;
			if (null == this.getFaqsiscod() || null == mObj.getFaqsiscod()) {
				return false;
			}
            else if (!this.getFaqsiscod().equals(mObj.getFaqsiscod())) {
				return false;
			}

			if (null == this.getFaqcod() || null == mObj.getFaqcod()) {
				return false;
			}
            else if (!this.getFaqcod().equals(mObj.getFaqcod())) {
				return false;
			}

			if (null == this.getFaqaplcod() || null == mObj.getFaqaplcod()) {
				return false;
			}
            else if (!this.getFaqaplcod().equals(mObj.getFaqaplcod())) {
				return false;
			}

			return true;
		}
	}


	/**
	 * For faqsiscod "A", faqcod 7 and faqaplcod "B" the buffer holds "65:7:66:", since an
	 * Integer's hash is its value. A null key part returns the identity hash without caching it.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getFaqsiscod()) return super.hashCode();
			else sb.append(this.getFaqsiscod().hashCode()).append(":");

			if (null == this.getFaqcod()) return super.hashCode();
			else sb.append(this.getFaqcod().hashCode()).append(":");

			if (null == this.getFaqaplcod()) return super.hashCode();
			else sb.append(this.getFaqaplcod().hashCode()).append(":");

			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	/**
	 * Object's default form is the class name plus the hex of hashCode().
	 */
	public String toString() {
		return super.toString();
	}

	
}
