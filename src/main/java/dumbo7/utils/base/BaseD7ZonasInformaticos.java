package dumbo7.utils.base;

import dumbo7.utils.D7DatosPersonales;
import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7Informaticos;
import dumbo7.utils.D7Sistemas;
import dumbo7.utils.D7Zonas;
import dumbo7.utils.D7ZonasInformaticos;

import java.io.Serializable;

/**
 * This is an object that contains data related to the D7ZONASINFORMATICOS table.
 *
 */
public abstract class BaseD7ZonasInformaticos  implements Serializable {

	public static String PROP_SISTEMA = "sistema";
	public static String PROP_INFORMATICO = "informatico";
	public static String PROP_DATOS_INFORM = "datosInform";
	public static String PROP_ZONA = "zona";


	// constructors
	public BaseD7ZonasInformaticos () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7ZonasInformaticos (
		String _ZoninfSisCod,
		Integer _ZoninfZonCodigo,
		String _ZoninfInfCod) {

		this.setZoninfSisCod(_ZoninfSisCod);
		this.setZoninfZonCodigo(_ZoninfZonCodigo);
		this.setZoninfInfCod(_ZoninfInfCod);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7ZonasInformaticos (
		String _ZoninfSisCod,
		Integer _ZoninfZonCodigo,
		String _ZoninfInfCod,
		D7Sistemas _sistema,
		D7Informaticos _informatico,
		D7Zonas _zonas) {

		this.setZoninfSisCod(_ZoninfSisCod);
		this.setZoninfZonCodigo(_ZoninfZonCodigo);
		this.setZoninfInfCod(_ZoninfInfCod);
		this.setSistema(_sistema);
		this.setInformatico(_informatico);
		// The zone argument goes to setZona. datosInform and datosTrabajador are not set by any
		// constructor, so they stay null until their setters are called.
		this.setZona(_zonas);
		initialize();
	}

	protected void initialize () {}



	/**
	 * Cached hash code. Integer.MIN_VALUE means it has not been computed yet. Each of the three
	 * key setters resets it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String zoninfSisCod;
	private Integer zoninfZonCodigo;
	private String zoninfInfCod;



	// fields
	private String zoninfResponsable;
	/**
	 * The priority is an Integer, so it may be null, and it is not part of the key.
	 */
	private Integer zoninfPrioridad;

	// many to one
	private D7Sistemas _sistema;
	private D7Informaticos informatico;
	private D7Zonas zona;
	private D7DatosPersonales datosInform;
	private D7DatosTrabajador datosTrabajador;









	public String getZoninfSisCod () {
		return zoninfSisCod;
	}

	/**
	 * Set the unique identifier of this object
	 * @param _ZoninfSisCod the new ID
	 */
	public void setZoninfSisCod (String _ZoninfSisCod) {
		this.zoninfSisCod = _ZoninfSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	public Integer getZoninfZonCodigo () {
		return zoninfZonCodigo;
	}

	/**
	 * Set the unique identifier of this object
	 * @param _ZoninfZonCodigo the new ID
	 */
	public void setZoninfZonCodigo (Integer _ZoninfZonCodigo) {
		this.zoninfZonCodigo = _ZoninfZonCodigo;
		this.hashCode = Integer.MIN_VALUE;
	}




	public String getZoninfInfCod () {
		return zoninfInfCod;
	}

	/**
	 * Set the unique identifier of this object
	 * @param _ZoninfInfCod the new ID
	 */
	public void setZoninfInfCod (String _ZoninfInfCod) {
		this.zoninfInfCod = _ZoninfInfCod;
		this.hashCode = Integer.MIN_VALUE;
	}




	public String getZoninfResponsable () {
		return zoninfResponsable;
	}

	/**
	 * Set the value related to the column: ZONINF_RESPONSABLE
	 * @param _ZoninfResponsable the ZONINF_RESPONSABLE value
	 */
	public void setZoninfResponsable (String _ZoninfResponsable) {
		this.zoninfResponsable = _ZoninfResponsable;
	}


	public Integer getZoninfPrioridad () {
		return zoninfPrioridad;
	}

	/**
	 * Set the value related to the column: ZONINF_PRIORIDAD
	 * @param zoninfPrioridad the ZONINF_PRIORIDAD value
	 */
	public void setZoninfPrioridad (Integer zoninfPrioridad) {
		// Not a key field, so the cached hash is left unchanged.
		this.zoninfPrioridad = zoninfPrioridad;
	}


	/**
	 * Return the value associated with the column: ZONINF_SIS_COD
	 */
	public D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the reference object to which this object is
	 * associated.
	 * @param _sistema the new reference value
	 */
	public void setSistema(D7Sistemas _sistema) {
		this._sistema = _sistema;
	}



	/**
	 * Return the value associated with the column: ZONINF_INF_COD
	 */
	public D7Informaticos getInformatico () {
		return informatico;
	}

	/**
	 * Set the reference object to which this object is
	 * associated.
	 * @param _informatico the new reference value
	 */
	public void setInformatico(D7Informaticos _informatico) {
		// This changes only the reference. zoninfInfCod and the cached hash keep their values, so
		// the reference and the key can differ.
		this.informatico = _informatico;
	}



	/**
	 * Return the value associated with the column: ZONINF_ZON_CODIGO
	 */
	public D7Zonas getZona () {
		return zona;
	}

	/**
	 * Set the reference object to which this object is
	 * associated.
	 * @param _zonas the new reference value
	 */
	public void setZona(D7Zonas _zonas) {
		// This changes only the reference. zoninfZonCodigo is not updated from the zone.
		this.zona = _zonas;
	}


	/**
	 * Return the value associated with the column: ZONINF_Datos_Inform
	 */
	public D7DatosPersonales getDatosInform () {
		return datosInform;
	}

	/**
	 * Set the reference object to which this object is
	 * associated.
	 * @param _datosInform the new reference value
	 */
	public void setDatosInform (D7DatosPersonales _datosInform) {
		this.datosInform = _datosInform;
	}



	/**
	 * Return the value associated with the column: ZONINF_Datos_INF_Trab
	 */
	public D7DatosTrabajador getDatosTrabajador () {
		return datosTrabajador;
	}

	/**
	 * Set the reference object to which this object is
	 * associated.
	 * @param _datosTrabajador the new reference value
	 */
	public void setDatosTrabajador (D7DatosTrabajador _datosTrabajador) {
		this.datosTrabajador = _datosTrabajador;
	}




	/**
	 * Equality needs the other object to be a D7ZonasInformaticos with all three key parts
	 * non-null and equal. Responsable, prioridad and every reference are ignored, so two rows with
	 * the same key but different priorities are equal.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof D7ZonasInformaticos)) return false;
		else {
			D7ZonasInformaticos mObj = (D7ZonasInformaticos) obj;
			if (null == this.getZoninfSisCod() || null == mObj.getZoninfSisCod()) return false;
			else if (!this.getZoninfSisCod().equals(mObj.getZoninfSisCod())) return false;
			else if (null == this.getZoninfZonCodigo() || null == mObj.getZoninfZonCodigo()) return false;
			else if (!this.getZoninfZonCodigo().equals(mObj.getZoninfZonCodigo())) return false;
			else if (null == this.getZoninfInfCod() || null == mObj.getZoninfInfCod()) return false;
			else if (!this.getZoninfInfCod().equals(mObj.getZoninfInfCod())) return false;
			else return true;
		}
	}

	/**
	 * Key hashes are joined with ":" and that string is hashed. For example, "A", 7 and "B" give
	 * "65:7:66:".hashCode(). If any key part is null, the identity hash is returned and nothing is
	 * cached. Changing a key while the object is in a hash-based collection leaves it under its
	 * old bucket.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getZoninfSisCod()) return super.hashCode();
			else sb.append(this.getZoninfSisCod().hashCode()).append(":");
			if (null == this.getZoninfZonCodigo()) return super.hashCode();
			else sb.append(this.getZoninfZonCodigo().hashCode()).append(":");
			if (null == this.getZoninfInfCod()) return super.hashCode();
			else sb.append(this.getZoninfInfCod().hashCode()).append(":");
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}

	public String toString () {
		return super.toString();
	}


}
