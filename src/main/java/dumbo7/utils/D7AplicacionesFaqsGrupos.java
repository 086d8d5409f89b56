/*
 * Subclass of BaseD7AplicacionesFaqsGrupos that adds nothing of its own; its constructors only
 * forward their arguments to the base class in the order received.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7AplicacionesFaqsGrupos;

public class D7AplicacionesFaqsGrupos extends BaseD7AplicacionesFaqsGrupos {


    public D7AplicacionesFaqsGrupos() {
      super();
    }

    public D7AplicacionesFaqsGrupos(String fgrsiscod, String fgraplcod, Integer fgrcod) {
      super(fgrsiscod, fgraplcod, fgrcod);
    }

    /**
     * Forwards the three key values together with fgrtexto, fgrestado, fgrorden and fgrfgrcod
     * unchanged.
     */
    public D7AplicacionesFaqsGrupos(String fgrsiscod, String fgraplcod, Integer fgrcod, String fgrtexto, String fgrestado, Integer fgrorden, Integer fgrfgrcod) {
      super(fgrsiscod, fgraplcod, fgrcod, fgrtexto, fgrestado, fgrorden, fgrfgrcod);
    }
}
