package dumbo7.utils.base;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * This is an object that contains data related to the D7Informaticos entity.
 */

public abstract class BaseD7Informaticos  implements Serializable {

	/**
	 * Property names kept as plain strings. The column-backed ones are capitalised (InfEstado)
	 * while the associations are not (sistema). None of these fields is final, so any code can
	 * reassign them.
	 */
	public static String PROP_DATOS_INFORM = "datosInform";
	public static String PROP_INF_ESTADO = "InfEstado";
	public static String PROP_INF_GCO_COD = "InfGcoCod";
	public static String PROP_SECCION = "seccion";
	public static String PROP_INF_SEC_COD = "InfSecCod";
	public static String PROP_GRUPO_COSTE = "grupoCoste";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7Informaticos () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Informaticos (
		String _infSisCod,
		String _infCod) {

		setInfSisCod(_infSisCod);
		setInfCod(_infCod);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseD7Informaticos (
		String _infSisCod,
		String _infCod,
		dumbo7.utils.D7Sistemas _sistema,
		dumbo7.utils.D7GruposCostes _grupoCoste,
		dumbo7.utils.D7Secciones _seccion,
		String _infEstado,
		String _infGcoCod,
		String _infSecCod) {

		setInfSisCod(_infSisCod);
		setInfCod(_infCod);
		setSistema(_sistema);
		setGrupoCoste(_grupoCoste);
		setSeccion(_seccion);
		setInfEstado(_infEstado);
		setInfGcoCod(_infGcoCod);
		setInfSecCod(_infSecCod);
		initialize();
	}

	/**
	 * Hook for subclasses, called last by every constructor once the given fields are set. An
	 * override runs before the subclass's own field initializers.
	 */
	protected void initialize () {}



	/**
	 * Cached hash of the two key fields. Integer.MIN_VALUE marks it as not yet computed, and each
	 * key setter resets it to that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _infSisCod;
	private String _infCod;

	// fields
	private String _infEstado;
	private String _infGcoCod;
	private String _infSecCod;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	private dumbo7.utils.D7GruposCostes _grupoCoste;
	private dumbo7.utils.D7Secciones _seccion;
	private dumbo7.utils.D7DatosPersonales _datosInform;

	// collections
	private Set _aplicaciones;
	/**
	 * The collections start as null. Their getters return null until a set is assigned or the
	 * matching addTo method runs.
	 */
	private Set _perfiles;
	private Set _tareas;



	/**
	 * Return the unique identifier of this class
	 */
	public String getInfSisCod () {
		return _infSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _infSisCod the new ID
	 */
	public void setInfSisCod (String _infSisCod) {
		this._infSisCod = _infSisCod;
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the unique identifier of this class
	 */
	public String getInfCod () {
		return _infCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _infCod the new ID
	 */
	public void setInfCod (String _infCod) {
		this._infCod = _infCod;
		this.hashCode = Integer.MIN_VALUE;
	}





	/**
	 * Return the value associated with the column: INF_ESTADO
	 */
	public String getInfEstado () {
		return _infEstado;
	}

	/**
	 * Set the value related to the column: INF_ESTADO
	 * @param _infEstado the INF_ESTADO value
	 */
	public void setInfEstado (String _infEstado) {
		// Non-key fields and associations are outside equals and hashCode, so their setters leave
		// the cache alone.
		this._infEstado = _infEstado;
	}



	/**
	 * Return the value associated with the column: INF_GCO_COD
	 */
	public String getInfGcoCod () {
		return _infGcoCod;
	}

	/**
	 * Set the value related to the column: INF_GCO_COD
	 * @param _infGcoCod the INF_GCO_COD value
	 */
	public void setInfGcoCod (String _infGcoCod) {
		this._infGcoCod = _infGcoCod;
	}



	/**
	 * Return the value associated with the column: INF_SEC_COD
	 */
	public String getInfSecCod () {
		return _infSecCod;
	}

	/**
	 * Set the value related to the column: INF_SEC_COD
	 * @param _infSecCod the INF_SEC_COD value
	 */
	public void setInfSecCod (String _infSecCod) {
		this._infSecCod = _infSecCod;
	}



	/**
	 * Return the value associated with the column: sistema
	 */
	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	/**
	 * Set the value related to the column: sistema
	 * @param _sistema the sistema value
	 */
	public void setSistema (dumbo7.utils.D7Sistemas _sistema) {
		this._sistema = _sistema;
	}



	/**
	 * Return the value associated with the column: grupoCoste
	 */
	public dumbo7.utils.D7GruposCostes getGrupoCoste () {
		return _grupoCoste;
	}

	/**
	 * Set the value related to the column: grupoCoste
	 * @param _grupoCoste the grupoCoste value
	 */
	public void setGrupoCoste (dumbo7.utils.D7GruposCostes _grupoCoste) {
		this._grupoCoste = _grupoCoste;
	}



	/**
	 * Return the value associated with the column: seccion
	 */
	public dumbo7.utils.D7Secciones getSeccion () {
		return _seccion;
	}

	/**
	 * Set the value related to the column: seccion
	 * @param _seccion the seccion value
	 */
	public void setSeccion (dumbo7.utils.D7Secciones _seccion) {
		this._seccion = _seccion;
	}



	/**
	 * Return the value associated with the column: datosInform
	 */
	public dumbo7.utils.D7DatosPersonales getDatosInform () {
		return _datosInform;
	}

	/**
	 * Set the value related to the column: datosInform
	 * @param _datosInform the datosInform value
	 */
	public void setDatosInform (dumbo7.utils.D7DatosPersonales _datosInform) {
		this._datosInform = _datosInform;
	}



	/**
	 * Return the value associated with the column: aplicaciones
	 */
	public Set getAplicaciones () {
		return _aplicaciones;
	}

	/**
	 * Set the value related to the column: aplicaciones
	 * @param _aplicaciones the aplicaciones value
	 */
	public void setAplicaciones (Set _aplicaciones) {
		// The given set is stored by reference, not copied. Later changes through either reference
		// are shared, and addToAplicaciones adds into this same set.
		this._aplicaciones = _aplicaciones;
	}

	/**
	 * Creates a HashSet on first use so callers need not check for null. A duplicate element,
	 * judged by its own equals and hashCode, is not added twice.
	 */
	public void addToAplicaciones (Object obj) {
		if (null ==  this._aplicaciones) this._aplicaciones = new HashSet();
		this._aplicaciones.add(obj);
	}



	/**
	 * Return the value associated with the column: perfiles
	 */
	public Set getPerfiles () {
		return _perfiles;
	}

	/**
	 * Set the value related to the column: perfiles
	 * @param _perfiles the perfiles value
	 */
	public void setPerfiles (Set _perfiles) {
		this._perfiles = _perfiles;
	}

	public void addToPerfiles (Object obj) {
		if (null ==  this._perfiles) this._perfiles = new HashSet();
		this._perfiles.add(obj);
	}



	/**
	 * Return the value associated with the column: tareas
	 */
	public Set getTareas () {
		return _tareas;
	}

	/**
	 * Set the value related to the column: tareas
	 * @param _tareas the tareas value
	 */
	public void setTareas (Set _tareas) {
		this._tareas = _tareas;
	}

	public void addToTareas (Object obj) {
		if (null ==  this._tareas) this._tareas = new HashSet();
		this._tareas.add(obj);
	}



	/**
	 * Equal only when both keys are non-null on both sides and pairwise equal. Any null key on
	 * either side gives false. Associations and collections are ignored.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		// The check is against the concrete subclass, so an instance of any other subclass of this
		// base is never equal.
		if (!(obj instanceof dumbo7.utils.D7Informaticos)) return false;
		else {
			dumbo7.utils.D7Informaticos mObj = (dumbo7.utils.D7Informaticos) obj;
			if (null == this.getInfSisCod() || null == mObj.getInfSisCod()) return false;
			else if (null != this.getInfSisCod() && null != mObj.getInfSisCod()) {
				if (!this.getInfSisCod().equals(mObj.getInfSisCod())) {
					return false;
				}
			}
			if (null == this.getInfCod() || null == mObj.getInfCod()) return false;
			else if (null != this.getInfCod() && null != mObj.getInfCod()) {
				if (!this.getInfCod().equals(mObj.getInfCod())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Joins the key hashes with ":" and hashes the result. For example, keys "A" and "B" hash to
	 * 65 and 66, giving "65:66:", whose hashCode is cached. If any key is null it returns the
	 * identity hash without caching it.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getInfSisCod()) return super.hashCode();
			else {
				String hashStr = this.getInfSisCod().hashCode()
					+ ":";
				sb.append(hashStr);
			}
			if (null == this.getInfCod()) return super.hashCode();
			else {
				String hashStr = this.getInfCod().hashCode()
					+ ":";
				sb.append(hashStr);
			}
			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	/**
	 * Delegates to Object, so the output shows the class and identity hash, not field values.
	 */
	public String toString () {
		return super.toString();
	}


}
