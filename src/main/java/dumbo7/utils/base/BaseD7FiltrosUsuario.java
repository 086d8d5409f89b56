package dumbo7.utils.base;

import dumbo7.utils.D7Sistemas;

import java.io.Serializable;

/**
 * Base for user filters keyed by system code, user code and filter number. The filter text and
 * sistema are not compared.
 */
public abstract class BaseD7FiltrosUsuario  implements Serializable
{
    /**
     * These are property names matching getFilFiltro and getSistema.
     */
    public static String PROP_FIL_FILTRO = "FilFiltro";

	public static String PROP_SISTEMA = "sistema";

    // constructors
    public BaseD7FiltrosUsuario ()
    {
        initialize();
    }

    /**
     * Constructor for primary key
     */
    public BaseD7FiltrosUsuario (
		String _filSisCod,
		String _filUsuCod,
		Integer _filCod)
    {
        setFilSisCod(_filSisCod);
        setFilUsuCod(_filUsuCod);
        setFilCod(_filCod);
        initialize();
    }

    /**
     * Constructor for required fields
     */
    public BaseD7FiltrosUsuario (
		String _filSisCod,
		String _filUsuCod,
		Integer _filCod,
		D7Sistemas _sistema,
		String _filFiltro)
    {
        setFilSisCod(_filSisCod);
        setFilUsuCod(_filUsuCod);
        setFilCod(_filCod);
        setSistema(_sistema);
        setFilFiltro(_filFiltro);
        // initialize runs last, with the key and required fields already set.
        initialize();
    }

    protected void initialize ()
    {
    }

    /**
     * Integer.MIN_VALUE marks the hash as not computed. The three key setters reset it.
     */
    private int hashCode = Integer.MIN_VALUE;

    // primary key
    private java.lang.String _filSisCod;
    private java.lang.String _filUsuCod;
    private java.lang.Integer _filCod;

    // fields
    private java.lang.String _filFiltro;

	private dumbo7.utils.D7Sistemas _sistema;

    /**
     * Return the unique identifier of this class
     */
    public java.lang.String getFilSisCod()
    {
        return _filSisCod;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _filSisCod the new ID
     */
    public void setFilSisCod (java.lang.String _filSisCod)
    {
        this._filSisCod = _filSisCod;
        // If a key field changes while the object is in a hash-based collection, the object stays
        // under its old hash.
        this.hashCode = Integer.MIN_VALUE;
    }

    /**
     * Return the unique identifier of this class
     */
    public java.lang.String getFilUsuCod ()
    {
        return _filUsuCod;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _filUsuCod the new ID
     */
    public void setFilUsuCod (java.lang.String _filUsuCod)
    {
        this._filUsuCod = _filUsuCod;
        this.hashCode = Integer.MIN_VALUE;
    }

    /**
     * Return the unique identifier of this class
     */
    public java.lang.Integer getFilCod ()
    {
        return _filCod;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _filCod the new ID
     */
    public void setFilCod (java.lang.Integer _filCod)
    {
        this._filCod = _filCod;
        this.hashCode = Integer.MIN_VALUE;
    }

    /**
     * Return the value associated with the column: FilFiltro
     */
    public java.lang.String getFilFiltro()
    {
        return _filFiltro;
    }

    /**
     * Set the value related to the column: FilFiltro
     * @param _filFiltro the FilFiltro value
     */
    public void setFilFiltro (java.lang.String _filFiltro)
    {
        this._filFiltro = _filFiltro;
    }

    /**
     * Return the value associated with the column: sistema
     */
    public D7Sistemas getSistema()
    {
        return _sistema;
    }

    /**
     * Set the value related to the column: sistema
     * @param _sistema the sistema value
     */
    public void setSistema (D7Sistemas _sistema)
    {
        this._sistema = _sistema;
    }

    public boolean equals (Object obj)
    {
        if (null == obj) return false;
        // Only D7FiltrosUsuario instances can be equal. All three key fields must be non-null and
        // equal on both sides.
        if (!(obj instanceof dumbo7.utils.D7FiltrosUsuario)) return false;
        else {
            dumbo7.utils.D7FiltrosUsuario mObj = (dumbo7.utils.D7FiltrosUsuario) obj;

            if (null == this.getFilSisCod() || null == mObj.getFilSisCod()) return false;
            else if (!this.getFilSisCod().equals(mObj.getFilSisCod())){ return false; }
            else if (null == this.getFilUsuCod() || null == mObj.getFilUsuCod()) return false;
            else if (!this.getFilUsuCod().equals(mObj.getFilUsuCod())){ return false; }
            else if (null == this.getFilCod() || null == mObj.getFilCod()) return false;
            else if (!this.getFilCod().equals(mObj.getFilCod())){ return false; }
            else return true;
        }
    }

    /**
     * For example, system "A", user "b" and number 7 give the text "65:98:7:", which is hashed
     * with String.hashCode.
     */
    public int hashCode ()
    {
        if (Integer.MIN_VALUE == this.hashCode) {
            StringBuffer sb = new StringBuffer();

                // Any null key field returns the identity hash and caches nothing.
                if (null == this.getFilSisCod()) return super.hashCode();
                sb.append(this.getFilSisCod().hashCode()).append(":");
                if (null == this.getFilUsuCod()) return super.hashCode();
                sb.append(this.getFilUsuCod().hashCode()).append(":");
                if (null == this.getFilCod()) return super.hashCode();
                sb.append(this.getFilCod().hashCode()).append(":");
            // A result equal to Integer.MIN_VALUE is not kept and is rebuilt on every call.
            this.hashCode = sb.toString().hashCode();
        }
        return this.hashCode;
    }

    public String toString ()
    {
        return super.toString();
    }

}
