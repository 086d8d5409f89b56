package dumbo7.utils.base;

import java.io.Serializable;

/**
 * Base for holidays keyed by anofestivo and numfestivo. The dia field is not part of equality or
 * the hash.
 */
public abstract class BaseD7Festivos  implements Serializable
{
    // constructors
    public BaseD7Festivos ()
    {
        initialize();
    }

    /**
     * Constructor for primary key
     */
    public BaseD7Festivos (Integer _anofestivo, Integer _numfestivo)
    {
        setAnofestivo(_anofestivo);
        setNumfestivo(_numfestivo);
        initialize();
    }

    /**
     * Constructor for required fields
     */
    public BaseD7Festivos (
		Integer _anofestivo,
		Integer _numfestivo,
		java.util.Date _dia)
    {
        setAnofestivo(_anofestivo);
        setNumfestivo(_numfestivo);
        setDia(_dia);
        // initialize runs after the setters, before any subclass field initializers.
        initialize();
    }

    protected void initialize ()
    {
    }

    /**
     * Integer.MIN_VALUE means no hash is cached. Both key setters reset it.
     */
    private int hashCode = Integer.MIN_VALUE;

    // primary key
    private java.lang.Integer _anofestivo;
    private java.lang.Integer _numfestivo;

    // fields
    private java.util.Date _dia;

    /**
     * Return the unique identifier of this class
     */
    public java.lang.Integer getAnofestivo ()
    {
        return _anofestivo;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _anofestivo the new ID
     */
    public void setAnofestivo (java.lang.Integer _anofestivo)
	{
    	this._anofestivo = _anofestivo;
    	// Resetting the cache makes the next hashCode call use the new anofestivo value.
    	this.hashCode = Integer.MIN_VALUE;
  	}

    /**
     * Return the unique identifier of this class
     */
    public java.lang.Integer getNumfestivo ()
    {
        return _numfestivo;
    }

    /**
     * Set the unique identifier of this class
     *
     * @param _numfestivo the new ID
     */
    public void setNumfestivo (java.lang.Integer _numfestivo)
    {
        this._numfestivo = _numfestivo;
        this.hashCode = Integer.MIN_VALUE;
    }

    /**
     * Return the value associated with the column: dia
     */
    public java.util.Date getDia()
    {
        return _dia;
    }

    /**
     * Set the value related to the column: dia
     * @param _dia the dia value
     */
    public void setDia (java.util.Date _dia)
    {
        this._dia = _dia;
    }

    public boolean equals (Object obj)
    {
        if (null == obj) return false;
        // Only D7Festivos instances compare equal. A null key field on either side gives false.
        if (!(obj instanceof dumbo7.utils.D7Festivos)) return false;
        else {
            dumbo7.utils.D7Festivos mObj = (dumbo7.utils.D7Festivos) obj;

            if (null == this.getAnofestivo() || null == mObj.getAnofestivo()) return false;
            else if (!this.getAnofestivo().equals(mObj.getAnofestivo())){ return false; }
            else if (null == this.getNumfestivo() || null == mObj.getNumfestivo()) return false;
            else if (!this.getNumfestivo().equals(mObj.getNumfestivo())){ return false; }
            else return true;
        }
    }

    /**
     * For example, anofestivo 5 and numfestivo 3 give the text "5:3:", whose String.hashCode is
     * cached.
     */
    public int hashCode ()
    {
        if (Integer.MIN_VALUE == this.hashCode) {
            StringBuffer sb = new StringBuffer();

                // A null key returns the identity hash without caching it.
                if (null == this.getAnofestivo()) return super.hashCode();
                sb.append(this.getAnofestivo().hashCode()).append(":");
                if (null == this.getNumfestivo()) return super.hashCode();
                sb.append(this.getNumfestivo().hashCode()).append(":");
            this.hashCode = sb.toString().hashCode();
        }

        return this.hashCode;
    }

    public String toString ()
    {
        return super.toString();
    }

}
