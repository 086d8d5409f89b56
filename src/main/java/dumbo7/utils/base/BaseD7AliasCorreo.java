/*
 * Holds a record keyed by the pair of alias system code and alias mail, with the alias identifier
 * and a D7Sistemas reference as non-key data. Equality and hashing read only the two key fields.
 * The hash is computed on first use and cached, and each key setter clears that cache so the next
 * call recomputes it from the new key.
 */
package dumbo7.utils.base;

import java.io.Serializable;

public abstract class BaseD7AliasCorreo  implements Serializable {

	public static String PROP_ALIAS_DNI = "AliasDni";
	public static String PROP_SISTEMA = "sistema";

	/**
	 * Cached hash. Integer.MIN_VALUE means "not computed yet", so a key whose real hash happens to
	 * be that value is simply recomputed on every call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String _aliasSisCod;
	private String _aliasCorreo;

	// fields 
	private String _aliasDni;
	private dumbo7.utils.D7Sistemas _sistema;

	public BaseD7AliasCorreo() {
		initialize();
	}

	public BaseD7AliasCorreo(
		String _aliasSisCod,
		String _aliasCorreo) {
		this.setAliasSisCod(_aliasSisCod);
		this.setAliasCorreo(_aliasCorreo);
		initialize();
	}

	public BaseD7AliasCorreo(
		String _aliasSisCod,
		String _aliasCorreo,
		dumbo7.utils.D7Sistemas _sistema) {
		this.setAliasSisCod(_aliasSisCod);
		this.setAliasCorreo(_aliasCorreo);
		this.setSistema(_sistema);
		initialize();
	}

	/**
	 * Empty hook that runs last in every constructor, so an override already sees the assigned
	 * fields.
	 */
	protected void initialize() {}

	public String getAliasSisCod() {
		return _aliasSisCod;
	}

	public void setAliasSisCod(String _aliasSisCod) {
		this._aliasSisCod = _aliasSisCod;
		hashCode = Integer.MIN_VALUE;
	}

	public String getAliasCorreo() {
		return _aliasCorreo;
	}

	public void setAliasCorreo(String _aliasCorreo) {
		this._aliasCorreo = _aliasCorreo;
		hashCode = Integer.MIN_VALUE;
	}

	public String getAliasDni() {	
		return _aliasDni;
	}

	public void setAliasDni(String _aliasDni){
    	this._aliasDni = _aliasDni;
	}

	public dumbo7.utils.D7Sistemas getSistema () {
		return _sistema;
	}

	public void setSistema(dumbo7.utils.D7Sistemas _sistema)
	{
		this._sistema = _sistema;
	}

	/**
	 * Only a D7AliasCorreo can match. A null key field on either side gives false, and both key
	 * strings must be equal by String.equals.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof dumbo7.utils.D7AliasCorreo)) return false;
		else {
			dumbo7.utils.D7AliasCorreo mObj = (dumbo7.utils.D7AliasCorreo) obj;
			if (null == this.getAliasSisCod() || null == mObj.getAliasSisCod()) {
				return false;
			}
            else if (!this.getAliasSisCod().equals(mObj.getAliasSisCod())) {
				return false;
			}

			if (null == this.getAliasCorreo() || null == mObj.getAliasCorreo()) {
				return false;
			}
            else if (!this.getAliasCorreo().equals(mObj.getAliasCorreo())) {
				return false;
			}

			return true;
		}
	}


	/**
	 * For keys "A" and "B" the buffer holds "65:66:", and that string's hash is stored. A null key
	 * returns the identity hash without caching it.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			StringBuffer sb = new StringBuffer();
			if (null == this.getAliasSisCod()) return super.hashCode();
			else sb.append(this.getAliasSisCod().hashCode()).append(":");

			if (null == this.getAliasCorreo()) return super.hashCode();
			else sb.append(this.getAliasCorreo().hashCode()).append(":");

			this.hashCode = sb.toString().hashCode();
		}
		return this.hashCode;
	}


	/**
	 * Object's default form is the class name plus the hex of hashCode(), so it changes when the
	 * key changes.
	 */
	public String toString() {
		return super.toString();
	}

	
}
