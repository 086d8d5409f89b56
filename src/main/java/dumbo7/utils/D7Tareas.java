/*
 * Task entity on top of BaseD7Tareas. It adds status and urgency code constants and getters that
 * turn linked objects into display strings, with fallbacks when a link is null. A recursive search
 * over subtareas records its result in the public subtareasNoFin field. Several public fields live
 * only in this class, and cloneTarea builds a new instance from the superclass fields and three
 * linked objects.
 */
package dumbo7.utils;

import dumbo7.utils.base.BaseD7Tareas;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class D7Tareas extends BaseD7Tareas {

  /**
   * Status codes compared with getTarEstado(); tieneSubtareasNoFinalizadas treats only FINALIZADA
   * and ANULADA as closed, so PENDIENTE, ASIGNADA, EN_ESPERA and RECHAZADA all count as open.
   */
  public static final String FINALIZADA = "R";
  public static final String PENDIENTE = "P";
  public static final String ASIGNADA = "A";
  public static final String ANULADA = "N";
  public static final String EN_ESPERA = "W";
  public static final String RECHAZADA = "X";
  
  /**
   * Urgency codes; NO_URGENTE uses the same letter "N" as ANULADA, so the two only make sense
   * against their own field.
   */
  public static final String URGENTE = "U";
  public static final String NO_URGENTE = "N";
    
  public D7Tareas() {
  }

  public D7Tareas(String _tarSisCod, Integer _tarCod) {
    super(_tarSisCod, _tarCod);
  }

  public D7Tareas(
          String _tarSisCod, 
          Integer _tarCod, 
          D7Sistemas _sistema, 
          D7TiposTareas _tipoTarea,
          String _tarUsuCod, 
          String _tarAsunto) {
    super(_tarSisCod, _tarCod, _sistema, _tipoTarea, _tarUsuCod, _tarAsunto);
  }

  
  /**
   * Returns an empty string rather than null when no informatico data is attached.
   */
  public String getTarInfEmail () {
      if (getDatosInform()==null) return "";
        return getDatosInform().getDatEmail();
  }
  
  /**
   * Unlike the e-mail getters, this falls back to "Desconocido" instead of an empty string, and
   * otherwise gives "surnames, name".
   */
  public String getTarInfNombre () {
      if (getDatosInform()==null) return "Desconocido";
        return getDatosInform().getDatApellidos()+", "+getDatosInform().getDatNombre();
  }
  
  // Sin usuario asociado se usa la primera direccion de las copias
  public String getTarUsuEmail () {
      // With no user data, the copy list is cut at its first comma, so "p,q" gives "p". A list
      // with no comma, or one starting with a comma (indexOf 0), is returned whole, and null stays
      // null.
      if (getDatosUser()==null) {
          String copi=getTarEmailCopia();
          if (copi!=null && copi.indexOf(",")>0) {
            copi=copi.substring(0,copi.indexOf(","));
          }
          return copi;
      }
      return getDatosUser().getDatEmail();
  }  

  /**
   * Returns "Usuario Externo" when no user data is attached, otherwise "surnames, name".
   */
  public String getTarUsuNombre () {
      if (getDatosUser()==null) return "Usuario Externo";
        return getDatosUser().getDatApellidos()+", "+getDatosUser().getDatNombre();
  }  

  /**
   * This and the next three getters return an empty string rather than null when the linked
   * aplicacion, prioridad or categoria is absent.
   */
  public String getAplicacionDesc() {
      if (getAplicacion()==null) return "";
      return getAplicacion().getAplDescrip();
  }

  public String getAplicacionTipoAsig() {
      if (getAplicacion()==null) return "";
      return getAplicacion().getAplTipoAsig();
  }  

  public String getTarPriDesc() {
      if (getPrioridad()==null) return "";
      return getPrioridad().getPriDescrip();
  }

  public String getTarCatDesc() {
      if (getCategoria()==null) return "";
      return getCategoria().getCatDescrip();
  }
  
  /**
   * caducada, rechazar and totales are public fields set by neither constructor nor cloneTarea, so
   * a clone starts from "N", "N" and "".
   */
  public String caducada = "N";
  public String getTarCaducada() {
      return caducada;
  }
  public void setTarCaducada (String s) {
    caducada=s;
  }
  
  public String rechazar = "N";
  public String getTarRechazar() {
      return rechazar;
  }
  public void setTarRechazar (String s) {
    rechazar=s;
  }  
    
  public String totales = "";
  public String getTarTotales() {
    return totales;
  }
  public void setTarTotales(String s) {
    totales = s;
  }

  /**
   * Within this class only tieneSubtareasNoFinalizadas writes it, and only to true. The getter
   * therefore answers "N" until that method has run and found an open subtask, and nothing here
   * resets it.
   */
  public boolean subtareasNoFin = false;
  public String getTarSubtareasNoFin() {
    return (subtareasNoFin)?"S":"N";
  }

  // Recorre recursivamente las subtareas buscando alguna no finalizada ni anulada
  public boolean tieneSubtareasNoFinalizadas() {
    boolean isNoFin = false;
    // A null or empty set returns false without touching subtareasNoFin.
    Set s = getSubtareas();
    if (s==null || s.isEmpty()) { isNoFin=false; }
    else {
      Iterator it = s.iterator();
      while (it.hasNext()) {
        D7Tareas d = (D7Tareas)it.next();
        // An open child ends the search at once, and a closed child is searched recursively. So
        // parent → child R → grandchild P returns true at both levels, each setting its own
        // subtareasNoFin. A child whose getTarEstado() is null throws NullPointerException.
        if (!d.getTarEstado().equals(FINALIZADA) && 
            !d.getTarEstado().equals(ANULADA)      ) {
          subtareasNoFin=true; isNoFin=true; break;
        } else {
          if (d.tieneSubtareasNoFinalizadas()) {
            subtareasNoFin=true; isNoFin=true; break;
          }
        }
      }
    }

    return isNoFin;
  }
    
  /**
   * fechaAlerta and solucion, like the other public fields, are not copied by cloneTarea.
   */
  public Date fechaAlerta=null;
  public Date getFechaAlerta () { 
    return fechaAlerta;
  }
  public void setFechaAlerta (Date d) { 
    fechaAlerta=d;
  }
  
  public String solucion=null;
  public String getSolucion () { 
    return solucion;
  }
  public void setSolucion (String s) { 
    solucion=s;
  }  

  /**
   * Copies codes, dates, texts, costs and state, and passes the same datosInform, datosUser and
   * aplicacion references to the new object. The results of getPrioridad(), getCategoria(),
   * getSubtareas() and getSistema() are not passed on, nor are the public fields of this class.
   */
  public D7Tareas cloneTarea () {
    D7Tareas nt = new D7Tareas();
    nt.setTarSisCod(getTarSisCod());
    nt.setTarCod(getTarCod());
    nt.setTarTipCod(getTarTipCod());
    nt.setTarAplCod(getTarAplCod());
    nt.setTarPadreTarCod(getTarPadreTarCod());
    nt.setTarInfCod(getTarInfCod());
    nt.setTarPriCod(getTarPriCod());
    nt.setTarCatCod(getTarCatCod());
    nt.setTarFecmaxResol(getTarFecmaxResol());
    nt.setTarUbicacion(getTarUbicacion());
    nt.setTarTelefono(getTarTelefono());
    nt.setTarEDUbicacion(getTarEDUbicacion());
    nt.setTarDescrip(getTarDescrip());
    nt.setTarCosteMat(getTarCosteMat());
    nt.setTarDescripSegui(getTarDescripSegui());
    nt.setTarFeccrea(getTarFeccrea());
    nt.setTarEmailCopia(getTarEmailCopia());
    nt.setTarHorasRes(getTarHorasRes());
    nt.setTarPlanif(getTarPlanif());
    nt.setTarEstado(getTarEstado());
    nt.setTarCosteEco(getTarCosteEco());
    nt.setTarUrgencia(getTarUrgencia());
    nt.setTarFecfin(getTarFecfin());
    nt.setTarUsuCod(getTarUsuCod());
    nt.setTarAsunto(getTarAsunto());
    nt.setDatosInform(getDatosInform());
    nt.setDatosUser(getDatosUser());
    nt.setAplicacion(getAplicacion());    
    return nt;
  }

}
