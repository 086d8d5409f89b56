package dumbo7.utils;

import dumbo7.utils.base.BaseD7Informaticos;

public class D7Informaticos extends BaseD7Informaticos {

  public D7Informaticos() {
  }

  public D7Informaticos(String _infSisCod, String _infCod) {
    super(_infSisCod, _infCod);
  }

  public D7Informaticos(String _infSisCod, String _infCod, D7Sistemas _sistema, D7GruposCostes _grupoCoste, D7Secciones _seccion, String _infEstado, String _infGcoCod, String _infSecCod) {
    super(_infSisCod, _infCod, _sistema, _grupoCoste, _seccion, _infEstado, _infGcoCod, _infSecCod);
  }

  /**
   * Empty string, not null, when no personal data is linked.
   */
  public String getInfEmail () {
      if (getDatosInform()==null) return "";
        return getDatosInform().getDatEmail();
  }

    /**
     * Same "surnames, name" form as the other entities; empty when no personal data.
     */
    public String getInfNombre () {
      if (getDatosInform()==null) return "";
        return getDatosInform().getDatApellidos()+", "+getDatosInform().getDatNombre();
  }

  	// Compara el codigo del informatico con el identificador de unos datos personales
  	@Override
  	public boolean equals(Object obj) {
		 // Another informatico is compared by the base class; anything other than a D7DatosPersonales is not equal.
		 if (obj instanceof D7Informaticos) return super.equals(obj);
		 if (!(obj instanceof D7DatosPersonales)) return false;
		 return  getInfCod().equals(((D7DatosPersonales)obj).getDatIdentificador());
	}	
  
}
