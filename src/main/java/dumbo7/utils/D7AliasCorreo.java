/*
 * Thin subclass of BaseD7AliasCorreo that adds no state or behaviour; its three constructors hand
 * their arguments unchanged to the matching base constructors.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7AliasCorreo;

public class D7AliasCorreo extends BaseD7AliasCorreo {


    public D7AliasCorreo() {
	super();
    }

    public D7AliasCorreo(String _aliasSisCod, String _aliasCorreo) {
	super(_aliasSisCod, _aliasCorreo);
    }

    public D7AliasCorreo(String _aliasSisCod, String _aliasCorreo, D7Sistemas _sistema) {
	super(_aliasSisCod, _aliasCorreo, _sistema);
    }
}
