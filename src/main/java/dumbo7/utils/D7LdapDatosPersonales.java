/*
 * Subclass of BaseD7LdapDatosPersonales adding no behaviour of its own. Its constructors forward
 * an identifier alone, or with letter, surnames, name and e-mail strings.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7LdapDatosPersonales;

public class D7LdapDatosPersonales extends BaseD7LdapDatosPersonales {


    public D7LdapDatosPersonales() {
    }

    public D7LdapDatosPersonales(String _datIdentificador) {
        super(_datIdentificador);
    }

    public D7LdapDatosPersonales(String _datIdentificador, String _datLetra, String _datApellidos, String _datNombre, String _datEmail) {
        super(_datIdentificador, _datLetra, _datApellidos, _datNombre, _datEmail);
    }

}
