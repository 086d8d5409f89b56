/*
 * Subclass of BaseD7InformaticosPerfiles with forwarding constructors and one getter that turns
 * the attached personal data into an e-mail string.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7InformaticosPerfiles;

public class D7InformaticosPerfiles extends BaseD7InformaticosPerfiles {


    public D7InformaticosPerfiles() {
    }

    public D7InformaticosPerfiles(String _ipeSisCod, String _ipeInfCod, String _ipePerCod) {
        super(_ipeSisCod, _ipeInfCod, _ipePerCod);
    }

    public D7InformaticosPerfiles(String _ipeSisCod, String _ipeInfCod, String _ipePerCod, D7Sistemas _sistema) {
        super(_ipeSisCod, _ipeInfCod, _ipePerCod, _sistema);
    }

    /**
     * Returns the e-mail from getDatosInform(), or an empty string rather than null when no
     * personal data is attached.
     */
    public String getIpeInfEmail() {
        if (getDatosInform()==null) return "";
        return getDatosInform().getDatEmail();
    }
}
