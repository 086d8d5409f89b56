/*
 * Extends BaseD7EmpresasInformaticos with constructors that pass three codes, and optionally the
 * linked D7Sistemas, D7Informaticos and D7Empresas objects, to the superclass. It also adds two
 * read-only getters that turn the attached personal data into display strings.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7EmpresasInformaticos;

public class D7EmpresasInformaticos extends BaseD7EmpresasInformaticos {


    public D7EmpresasInformaticos() {
    }

    public D7EmpresasInformaticos(
        String _einSisCod,
        String _einEmpCod,
        String _einInfCod) {

        super(
            _einSisCod,
            _einEmpCod,
            _einInfCod);
    }

    public D7EmpresasInformaticos(
            String _einSisCod,
            String _einEmpCod,
            String _einInfCod,
            D7Sistemas _sistema,
            D7Informaticos _informatico,
            D7Empresas _empresa) {

        super(
                _einSisCod,
                _einEmpCod,
                _einInfCod,
                _sistema,
                _informatico,
                _empresa);
    }

    

    /**
     * Reads the e-mail from getDatosInform() and returns an empty string instead of null when no
     * personal data is attached.
     */
    public String getEinInfEmail() {
        if (getDatosInform()==null) return "";
        return getDatosInform().getDatEmail();
    }

    /**
     * Joins surnames and name with a comma, so surnames "A" and name "B" give "A, B"; with no
     * personal data attached it returns an empty string.
     */
    public String getEinInfNombre() {
        if (getDatosInform()==null) return "";
        return getDatosInform().getDatApellidos()+", "+getDatosInform().getDatNombre();

    }
}
