package dumbo7.utils.base;

import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7Zonas;
import dumbo7.utils.D7ZonasEdificios;

import java.io.Serializable;
import java.util.List;

/**
 * This is an object that contains data related to the D7ZONASEDIFICIOS table.
 *
 */
public abstract class BaseD7ZonasEdificios  implements Serializable {

	public static String PROP_SISTEMA = "sistema";
	public static String PROP_ZONA = "zona";


	// constructors
	public BaseD7ZonasEdificios () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7ZonasEdificios (
		String _ZonedSisCod,
		Integer _ZonedZonCodigo,
		String _ZonedEdCodigo) {

		this.setZonedSisCod(_ZonedSisCod);
		this.setZonedZonCodigo(_ZonedZonCodigo);
		this.setZonedEdCodigo(_ZonedEdCodigo);
		// initialize runs last, so a subclass hook sees the key fields already set.
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7ZonasEdificios (
		String _ZonedSisCod,
		Integer _ZonedZonCodigo,
		String _ZonedEdCodigo,
		D7Sistemas _sistema,
		D7Zonas _zona,
		List _espacios) {

		this.setZonedSisCod(_ZonedSisCod);
		this.setZonedZonCodigo(_ZonedZonCodigo);
		this.setZonedEdCodigo(_ZonedEdCodigo);
		this.setSistema(_sistema);
		this.setZona(_zona);
		// The list is stored as given. Unlike the Set collections elsewhere, a List keeps order
		// and duplicates.
		this.setEspacios(_espacios);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash code. Integer.MIN_VALUE means it has not been computed yet. Each of the three
	 * key setters resets it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String zonedSisCod;
	private Integer zonedZonCodigo;
	private String zonedEdCodigo;



	// fields

	// many to one
	private D7Sistemas sistema;
	private D7Zonas zona;

	// collections
	private List espacios;





	public String getZonedSisCod () {
		return zonedSisCod;
	}

	/**
	 * Set the unique identifier of this object
	 * @param _ZonedSisCod the new ID
	 */
	public void setZonedSisCod (String _ZonedSisCod) {
		this.zonedSisCod = _ZonedSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	public Integer getZonedZonCodigo () {
		return zonedZonCodigo;
	}

	/**
	 * Set the unique identifier of this object
	 * @param _ZonedZonCodigo the new ID
	 */
	public void setZonedZonCodigo (Integer _ZonedZonCodigo) {
		this.zonedZonCodigo = _ZonedZonCodigo;
		this.hashCode = Integer.MIN_VALUE;
	}




	public String getZonedEdCodigo () {
		return zonedEdCodigo;
	}

	/**
	 * Set the unique identifier of this object
	 * @param _ZonedEdCodigo the new ID
	 */
	public void setZonedEdCodigo (String _ZonedEdCodigo) {
		this.zonedEdCodigo = _ZonedEdCodigo;
		this.hashCode = Integer.MIN_VALUE;
	}




	public List getEspacios () {
		return espacios;
	}

	/**
	 * Set the espacios collection
	 * @param _espacios the new espacios list
	 */
	public void setEspacios (List _espacios) {
		// The caller's list is kept by reference, so later changes to it show through getEspacios.
		this.espacios = _espacios;
	}






	/**
	 * Return the value associated with the column: ZONED_SIS_COD
	 */
	public D7Sistemas getSistema () {
		return sistema;
	}

	/**
	 * Set the reference object to which this object is
	 * associated.
	 * @param _sistema the new reference value
	 */
	public void setSistema(D7Sistemas _sistema) {
		this.sistema = _sistema;
	}



	/**
	 * Return the value associated with the column: ZONED_ZON_CODIGO
	 */
	public D7Zonas getZona () {
		return zona;
	}

	/**
	 * Set the reference object to which this object is
	 * associated.
	 * @param _zona the new reference value
	 */
	public void setZona (D7Zonas _zona) {
		// This changes only the reference. zonedZonCodigo and the cached hash keep their values.
		this.zona = _zona;
	}








	/**
	 * All three key parts must be non-null and equal. The sistema, zona and espacios values play
	 * no part.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof D7ZonasEdificios)) return false;
		else {
			D7ZonasEdificios mObj = (D7ZonasEdificios) obj;
			if (null == this.getZonedSisCod() || null == mObj.getZonedSisCod()) return false;
			else if (!this.getZonedSisCod().equals(mObj.getZonedSisCod())) return false;
			else if (null == this.getZonedZonCodigo() || null == mObj.getZonedZonCodigo()) return false;
			else if (!this.getZonedZonCodigo().equals(mObj.getZonedZonCodigo())) return false;
			else if (null == this.getZonedEdCodigo() || null == mObj.getZonedEdCodigo()) return false;
			else if (!this.getZonedEdCodigo().equals(mObj.getZonedEdCodigo())) return false;
			else return true;
		}
	}

	/**
	 * Key hashes are joined with ":" and that string is hashed. For example, "A", 7 and "B" give
	 * "65:7:66:".hashCode(). Any null key part returns the identity hash, which is not cached, so
	 * the hash can change once the key is filled in.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getZonedSisCod()) return super.hashCode();
			else sb.append(this.getZonedSisCod().hashCode()).append(":");
			if (null == this.getZonedZonCodigo()) return super.hashCode();
			else sb.append(this.getZonedZonCodigo().hashCode()).append(":");
			if (null == this.getZonedEdCodigo()) return super.hashCode();
			else sb.append(this.getZonedEdCodigo().hashCode()).append(":");
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}

	public String toString () {
		return super.toString();
	}


}
