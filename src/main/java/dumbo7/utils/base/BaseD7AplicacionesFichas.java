/*
 * Holds one record keyed by ficsiscod, ficaplcod and ficapfcod, plus a text, a ficseccod code and
 * an update date, as an abstract serializable base. Constructors fill fields through the setters
 * and then call the overridable initialize hook. equals and hashCode look only at the three key
 * fields. hashCode caches its result in a field that each key setter resets to Integer.MIN_VALUE,
 * so the next call rebuilds it.
 */
package dumbo7.utils.base;

import dumbo7.utils.D7AplicacionesFichas;

import java.io.Serializable;
import java.util.Date;

public abstract class BaseD7AplicacionesFichas  implements Serializable {


	// constructors
	public BaseD7AplicacionesFichas () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7AplicacionesFichas (
		 String ficsiscod,
		 String ficaplcod,					
		 Integer ficapfcod) {

		this.setFicsiscod(ficsiscod);
		this.setFicaplcod(ficaplcod);
		this.setFicapfcod(ficapfcod);
		// initialize runs after the key setters, so a subclass override already sees the key
		// values passed in.
		initialize();
	}	


	/**
	 * Constructor for required fields
	 */
	public BaseD7AplicacionesFichas (
		 String ficsiscod,
		 String ficaplcod,
		 Integer ficapfcod,
		 String ficapftexto,
		 String ficseccod,
		 Date ficfecactualiza) {

		this.setFicsiscod(ficsiscod);
		this.setFicaplcod(ficaplcod);
		this.setFicapfcod(ficapfcod);						
		this.setFicapftexto(ficapftexto);
		this.setFicseccod(ficseccod);
		this.setFicfecactualiza(ficfecactualiza);
		initialize();
	}
	

	/**
	 * Empty hook called at the end of each of the three constructors; subclasses can override it
	 * to add their own setup.
	 */
	protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed; a real hash that happens to
	 * equal that value is simply recomputed on every call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String ficsiscod;					
	private String ficaplcod;
	private Integer ficapfcod;
	/**
	 * Return the unique identifier of this class
	 */
	public String getFicsiscod () {
		return ficsiscod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param ficsiscod the new ID
	 */
	public void setFicsiscod (String ficsiscod) {
		this.ficsiscod = ficsiscod;
		// Clearing the cache forces a fresh hash; an object whose key changes while stored in a
		// HashSet or HashMap stays in the bucket of its old hash.
		this.hashCode = Integer.MIN_VALUE;

	}

	/**
	 * Return the unique identifier of this class
	 */
	public String getFicaplcod () {
		return ficaplcod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param ficaplcod the new ID
	 */
	public void setFicaplcod (String ficaplcod) {
		this.ficaplcod = ficaplcod;
		this.hashCode = Integer.MIN_VALUE;
	}
	
	/**
	 * Return the unique identifier of this class
	 */
	public Integer getFicapfcod () {
		return ficapfcod;
	}
   
	
	/**
	 * Set the unique identifier of this class
	 * @param ficapfcod the new ID
	 */
	public void setFicapfcod (Integer ficapfcod) {
		this.ficapfcod = ficapfcod;
		this.hashCode = Integer.MIN_VALUE;
	}	  

	private String ficapftexto;
	public String getFicapftexto () {
		return ficapftexto;
	}

	public void setFicapftexto (String ficapftexto) {
		this.ficapftexto = ficapftexto;
	}



	private String ficseccod;
	public String getFicseccod () {
		return ficseccod;
	}

	public void setFicseccod (String ficseccod) {
		this.ficseccod = ficseccod;
	}	


	private Date ficfecactualiza;
	public Date getFicfecactualiza () {
		return ficfecactualiza;
	}

	public void setFicfecactualiza (Date ficfecactualiza) {
		this.ficfecactualiza = ficfecactualiza;
	}

	
	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Matches only D7AplicacionesFichas instances, not any other subclass of this base.
		if (!(obj instanceof D7AplicacionesFichas)) return false;
		else {
			D7AplicacionesFichas mObj = (D7AplicacionesFichas) obj;
			// Each key field must be non-null on both sides and equal; a null on either side
			// returns false at once, so objects with null keys never compare equal.
			if (null == this.getFicsiscod() || null == mObj.getFicsiscod()) return false;
			else
			if (!this.getFicsiscod().equals(mObj.getFicsiscod()))
				return false;
			if (null == this.getFicaplcod() || null == mObj.getFicaplcod()) return false;
			else{
				if (!this.getFicaplcod().equals(mObj.getFicaplcod()))
					return  false;
			}
			if (null == this.getFicapfcod() || null == mObj.getFicapfcod())return false;
			else
				if (!this.getFicapfcod().equals(mObj.getFicapfcod()))
					return false;
			
			return true;
		}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			// Any null key field returns the identity hash without caching it, which agrees with
			// equals treating such objects as unequal to any object.
			if (null == this.getFicsiscod()) return super.hashCode();
			else {
				sb.append(this.getFicsiscod().hashCode());
				sb.append(":");
				if (null == this.getFicaplcod()) return super.hashCode();
				else{
					sb.append(this.getFicaplcod().hashCode());
					sb.append(":");
					if (null == this.getFicapfcod()) return super.hashCode();
				else sb.append(this.getFicapfcod().hashCode());
					sb.append(":");
				}
				// For ficsiscod "A", ficaplcod "B" and ficapfcod 7 the string is "65:66:7:", and
				// its String hash is what gets cached.
				this.hashCode = sb.toString().hashCode();
			}
		}
		return this.hashCode;
	}


	public String toString () {
		return super.toString();
	}


}
