/*
 * Holds one category record keyed by a system code plus a numeric code, with links to a system, a
 * task type, a section and a parent category, and two lazily created sets. Constructors assign
 * fields through the setters and then call the overridable initialize hook. Identity rests only on
 * the two key fields: equals compares them, and hashCode caches a value built from them. Each key
 * setter clears that cache so the next hashCode call rebuilds it.
 */
package dumbo7.utils.base;

import dumbo7.utils.D7Categorias;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseD7Categorias  implements Serializable {

	/**
	 * String names of the properties, one constant per attribute listed here.
	 */
	public static String PROP_CAT_PADRE = "catPadre";
	public static String PROP_CAT_TIEMPO_EST = "CatTiempoEst";
	public static String PROP_CAT_CAT_COD = "CatCatCod";
	public static String PROP_CAT_DESCRIP = "CatDescrip";
	public static String PROP_CAT_TIP_COD = "CatTipCod";
	public static String PROP_TIPO_TAREA = "tipoTarea";
	public static String PROP_CAT_SEC_COD = "CatSecCod";
	public static String PROP_SECCION = "seccion";
	public static String PROP_CAT_ESTADO = "CatEstado";
	public static String PROP_SISTEMA = "sistema";


	// constructors
	public BaseD7Categorias () {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseD7Categorias (String _catSisCod, Integer _catCod) {
		this.setCatSisCod(_catSisCod);
		this.setCatCod(_catCod);
		initialize();
	}

    /**
     * Constructor for required fields
     */
    public BaseD7Categorias (
        String _catSisCod,
        Integer _catCod,
        dumbo7.utils.D7Sistemas _sistema,
        dumbo7.utils.D7TiposTareas _tipoTarea,
        dumbo7.utils.D7Secciones _seccion,
        dumbo7.utils.D7Categorias _catPadre,
        String _catDescrip,
        String _catEstado,
        String _catSecCod,
        String _catTipCod) {

        this.setCatSisCod(_catSisCod);
        this.setCatCod(_catCod);
        this.setSistema(_sistema);
        this.setTipoTarea(_tipoTarea);
        this.setSeccion(_seccion);
        this.setCatPadre(_catPadre);
        this.setCatDescrip(_catDescrip);
        this.setCatEstado(_catEstado);
        this.setCatSecCod(_catSecCod);
        this.setCatTipCod(_catTipCod);
		// initialize runs after every setter above, so an override can read all ten assigned
		// values.
		initialize();
    }

    /**
     * Empty here; subclasses override it to run extra setup at the end of each constructor.
     */
    protected void initialize () {}



	/**
	 * Cached hash, where Integer.MIN_VALUE means not computed yet; only the two key setters reset
	 * it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _catSisCod;
	private Integer _catCod;

	// fields
	private BigDecimal _catTiempoEst;
	private String _catDescrip;
	private String _catEstado;
	private Integer _catCatCod;
    private String _catSecCod;
    private String _catTipCod;

	// many to one
	private dumbo7.utils.D7Sistemas _sistema;
	private dumbo7.utils.D7TiposTareas _tipoTarea;
	private dumbo7.utils.D7Secciones _seccion;
	private dumbo7.utils.D7Categorias _catPadre;

	// collections
	private Set _tareas;
	private Set _subcategorias;



	/**
	 * Return the unique identifier of this class
     */
	public String getCatSisCod () {
		return _catSisCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _catSisCod the new ID
	 */
	public void setCatSisCod (String _catSisCod) {
		this._catSisCod = _catSisCod;
		// After this reset, an object already stored in a HashSet or HashMap under its old hash is
		// no longer found there, so change the key before inserting.
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Return the unique identifier of this class
     */
	public Integer getCatCod () {
		return _catCod;
	}

	/**
	 * Set the unique identifier of this class
	 * @param _catCod the new ID
	 */
	public void setCatCod (Integer _catCod) {
		this._catCod = _catCod;
		this.hashCode = Integer.MIN_VALUE;
	}


	public BigDecimal getCatTiempoEst () {
		return _catTiempoEst;
	}

	public void setCatTiempoEst (BigDecimal _catTiempoEst) {
		this._catTiempoEst = _catTiempoEst;
	}



	public String getCatDescrip () {
		return _catDescrip;
	}

	public void setCatDescrip (String _catDescrip) {
		this._catDescrip = _catDescrip;
	}



	public String getCatEstado () {
		return _catEstado;
	}

	public void setCatEstado (String _catEstado) {
		this._catEstado = _catEstado;
	}



	public Integer getCatCatCod () {
		return _catCatCod;
	}

	public void setCatCatCod (Integer _catCatCod) {
		this._catCatCod = _catCatCod;
	}


	public String getCatSecCod () {
		return _catSecCod;
	}

	public void setCatSecCod (String _catSecCod) {
		this._catSecCod = _catSecCod;
	}


	public String getCatTipCod () {
		return _catTipCod;
	}

	public void setCatTipCod (String _catTipCod) {
		this._catTipCod = _catTipCod;
	}



	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	public void setSistema (dumbo7.utils.D7Sistemas _sistema) {
		this._sistema = _sistema;
	}



	public dumbo7.utils.D7TiposTareas getTipoTarea () {
		return _tipoTarea;
	}

	public void setTipoTarea (dumbo7.utils.D7TiposTareas _tipoTarea) {
		this._tipoTarea = _tipoTarea;
	}



	public dumbo7.utils.D7Secciones getSeccion () {
		return _seccion;
	}

	public void setSeccion (dumbo7.utils.D7Secciones _seccion) {
		this._seccion = _seccion;
	}



	public dumbo7.utils.D7Categorias getCatPadre () {
		return _catPadre;
	}

	public void setCatPadre (dumbo7.utils.D7Categorias _catPadre) {
		this._catPadre = _catPadre;
	}



	public Set getTareas () {
		return _tareas;
	}

	public void setTareas (Set _tareas) {
		this._tareas = _tareas;
	}

	public void addToTareas (Object obj) {
		// The set is created on the first add, so a new object returns null from getTareas until a
		// set is assigned or an item is added.
		if (null == this._tareas) this._tareas = new HashSet();
		this._tareas.add(obj);
	}



	public Set getSubcategorias () {
		return _subcategorias;
	}

	public void setSubcategorias (Set _subcategorias) {
		this._subcategorias = _subcategorias;
	}

	public void addToSubcategorias (Object obj) {
		// Same lazy creation as addToTareas, for the subcategory set.
		if (null == this._subcategorias) this._subcategorias = new HashSet();
		this._subcategorias.add(obj);
	}



	/**
	 * Equal only when the other object is a D7Categorias and both key parts are non-null and equal
	 * on both sides; an object with either key part null equals no object.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof D7Categorias)) return false;
		else {
			D7Categorias mObj = (D7Categorias) obj;
			if (null == this.getCatSisCod() || null == mObj.getCatSisCod()) return false;
			else {
			if (!this.getCatSisCod().equals(mObj.getCatSisCod())) return false;

				if (null == this.getCatCod() || null == mObj.getCatCod()) return false;
				else if (!this.getCatCod().equals(mObj.getCatCod())) return false;

				else return true;
			}
			}
	}

	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// The hashed text is each key part's hash followed by a colon: for system code "A" and
			// code 7 it is "65:7:", and that string's hash is cached.
			StringBuffer sb = new StringBuffer();

			// With either key part null, the identity hash is returned and nothing is cached, so a
			// call made after the key is filled gives the key-based value.
			if (null == this.getCatSisCod()) return super.hashCode();
			else sb.append(this.getCatSisCod().hashCode()).append(":");

			if (null == this.getCatCod()) return super.hashCode();
			else sb.append(this.getCatCod().hashCode()).append(":");

			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}

	/**
	 * Object.toString prints the class name and the hex form of the overridden hashCode, so
	 * objects with the same key print alike.
	 */
	public String toString () {
		return super.toString();
	}


}
