package dumbo7.utils.base;

import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7Zonas;
import dumbo7.utils.D7ZonasInformaticos;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * This is an object that contains data related to the D7ZONAS table.
 *
 */
public abstract class BaseD7Zonas  implements Serializable {

	public static String PROP_ZON_DESCRIPCION = "ZonDescripcion";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7Zonas () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Zonas (String _ZonSisCod, Integer _ZonCodigo) {
		this.setZonSisCod(_ZonSisCod);
		this.setZonCodigo(_ZonCodigo);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Zonas (
		String _ZonSisCod,
		Integer _ZonCodigo,
		D7Sistemas _sistema,
		String _ZonDescripcion) {

		this.setZonSisCod(_ZonSisCod);
		this.setZonCodigo(_ZonCodigo);
		this.setSistema(_sistema);
		this.setZonDescripcion(_ZonDescripcion);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash code. Integer.MIN_VALUE means it has not been computed yet. Only the two key
	 * setters reset it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String zonSisCod;
	private Integer zonCodigo;



	// fields
	private String zonDescripcion;

	// many to one
	private D7Sistemas sistema;
	private D7ZonasInformaticos informatico;

	// collections
	private Set _informaticos;
	private Set _edificios;





	public String getZonSisCod () {
		return zonSisCod;
	}

	/**
	 * Set the unique identifier of this object
	 * @param _ZonSisCod the new ID
	 */
	public void setZonSisCod (String _ZonSisCod) {
		this.zonSisCod = _ZonSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	public Integer getZonCodigo () {
		return zonCodigo;
	}

	/**
	 * Set the unique identifier of this object
	 * @param _ZonCodigo the new ID
	 */
	public void setZonCodigo (Integer _ZonCodigo) {
		this.zonCodigo = _ZonCodigo;
		this.hashCode = Integer.MIN_VALUE;
	}




	public String getZonDescripcion () {
		return zonDescripcion;
	}

	/**
	 * Set the value related to the column: ZON_DESCRIPCION
	 * @param _ZonDescripcion the ZON_DESCRIPCION value
	 */
	public void setZonDescripcion (String _ZonDescripcion) {
		this.zonDescripcion = _ZonDescripcion;
	}



	/**
	 * Return the value associated with the column: ZON_SIS_COD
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
		// This changes only the reference. zonSisCod and the cached hash keep their values.
		this.sistema = _sistema;
	}







	/**
	 * Return the value associated with the column: Informaticos
	 */
	public Set getInformaticos () {
		// Returns the held set itself, not a copy, so changes made through it change this object.
		// It is null until it is set or the first add.
		return _informaticos;
	}

	/**
	 * Set the value related to the column: Informaticos
	 * @param _informaticos the Informaticos value
	 */
	public void setInformaticos (Set _informaticos) {
		this._informaticos = _informaticos;
	}

	public void addToInformaticos (Object obj) {
		// The set is created on the first add. Elements that are equal by their own equals are
		// stored once.
		if (null == this._informaticos) this._informaticos = new HashSet();
		this._informaticos.add(obj);
	}



	/**
	 * Return the value associated with the column: Edificios
	 */
	public Set getEdificios () {
		return _edificios;
	}

	/**
	 * Set the value related to the column: Edificios
	 * @param _edificios the Edificios value
	 */
	public void setEdificios (Set _edificios) {
		this._edificios = _edificios;
	}

	public void addToEdificios (Object obj) {
		if (null == this._edificios) this._edificios = new HashSet();
		this._edificios.add(obj);
	}










	/**
	 * Only ZonSisCod and ZonCodigo count. ZonCodigo is compared with Integer.equals, so codes with
	 * the same value match. A null key part on either side gives false.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof D7Zonas)) return false;
		else {
			D7Zonas mObj = (D7Zonas) obj;
			if (null == this.getZonSisCod() || null == mObj.getZonSisCod()) return false;
			else if (!this.getZonSisCod().equals(mObj.getZonSisCod())) return false;
			else if (null == this.getZonCodigo() || null == mObj.getZonCodigo()) return false;
			else if (!this.getZonCodigo().equals(mObj.getZonCodigo())) return false;
			else return true;
		}
	}

	/**
	 * For example, "A" and 7 give "65:7:".hashCode(). A null key part returns the identity hash
	 * without caching it. An object whose key changes while it sits in a HashSet stays filed under
	 * its old hash.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getZonSisCod()) return super.hashCode();
			else sb.append(this.getZonSisCod().hashCode()).append(":");
			if (null == this.getZonCodigo()) return super.hashCode();
			else sb.append(this.getZonCodigo().hashCode()).append(":");
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}

	public String toString () {
		return super.toString();
	}


}
