/*
 * Holds one metrics row as boxed fields with plain getters and setters and no logic, so any
 * property a manager leaves unset reads back as null rather than zero.
 */
package dumbo7.metricas;

import dumbo7.utils.D7Tareas;

import java.util.Date;

/**
 * One row of a metrics report. The metric managers (atencion, dedicacion, desviacion, estado,
 * general, sinPrio, topx, topxApl, topxUsu, ydias) each fill the properties they need and add
 * the row to the list they show; the rest stay null.
 */
public class Metricas {
  /**
   * In GestorAtencion this comes from column 1 of each band row; the band templates receive T0 to
   * T4 for their :TRAMOS mark.
   */
  private String tramo;
  /**
   * Breakdown key: column 7 of a band row or column 4 of a breakdown averages row in
   * GestorAtencion; it stays null when the breakdown kind is con.
   */
  private String desglose;
  private String params;
  /**
   * GestorAtencion fills incidencias and peticiones from ResultSet.getInt, so a SQL NULL count
   * arrives as 0, not null.
   */
  private Integer incidencias;
  private Integer peticiones;
  private Integer tareas;
  /**
   * tmedio, tmedioincidencias and tmediopeticiones are set together from getDouble, where SQL NULL
   * reads as 0.0; the averages rows in GestorAtencion fill only these three and, in breakdown
   * mode, desglose.
   */
  private Double tmedio;
  private Double tmedioincidencias;
  private Double tmediopeticiones;
  /**
   * GestorAtencion leaves desv and every field below it unset, so they stay null in its rows.
   */
  private Double desv;
  private Double tmedioresoTar;
  private Double tmedioresoInc;
  private Double tmedioresoPet;
  private Double tmedioatenTar;
  private Double tmedioatenInc;
  private Double tmedioatenPet;
  /**
   * The setter stores the caller's D7Tareas reference, so later changes to that object show
   * through this row.
   */
  private D7Tareas tarea;
  /**
   * The Date setters also keep the caller's mutable Date instance rather than a copy.
   */
  private Date ultimaEspera;
  private Integer dias;
  private Date fechaAsig;
  /**
   * informaticoID and informatico, like aplicacionID and aplicacion, are separate fields; setting
   * one does not fill the other.
   */
  private String informaticoID;
  private String informatico;
  private String aplicacionID;
  private String aplicacion;
  private String seccion;
  /**
   * Six Integer counters, one Sol and one Resu value each for Tar, Inc and Pet; nothing in this
   * class keeps them consistent with tareas, incidencias or peticiones.
   */
  private Integer tarSol;
  private Integer tarResu;
  private Integer incSol;
  private Integer incResu;
  private Integer petSol;
  private Integer petResu;

  /**
   * Every property starts null; because all of them are boxed, an unset count or average stays
   * distinguishable from zero.
   */
  public Metricas() {
  }

  public String getTramo() {
    return tramo;
  }

  public void setTramo(String tramo) {
    this.tramo = tramo;
  }

  public String getDesglose() {
    return desglose;
  }

  public void setDesglose(String desglose) {
    this.desglose = desglose;
  }

  public String getParams() {
    return params;
  }

  public void setParams(String params) {
    this.params = params;
  }

  public Integer getIncidencias() {
    return incidencias;
  }

  public void setIncidencias(Integer incidencias) {
    this.incidencias = incidencias;
  }

  public Integer getPeticiones() {
    return peticiones;
  }

  public void setPeticiones(Integer peticiones) {
    this.peticiones = peticiones;
  }

  public Integer getTareas() {
    return tareas;
  }

  public void setTareas(Integer tareas) {
    this.tareas = tareas;
  }

  public Double getTmedio() {
    return tmedio;
  }

  public void setTmedio(Double tmedio) {
    this.tmedio = tmedio;
  }

  public Double getTmedioincidencias() {
    return tmedioincidencias;
  }

  public void setTmedioincidencias(Double tmedioincidencias) {
    this.tmedioincidencias = tmedioincidencias;
  }

  public Double getTmediopeticiones() {
    return tmediopeticiones;
  }

  public void setTmediopeticiones(Double tmediopeticiones) {
    this.tmediopeticiones = tmediopeticiones;
  }

  public Double getDesv() {
    return desv;
  }

  public void setDesv(Double desv) {
    this.desv = desv;
  }

  public Double getTmedioresoTar() {
    return tmedioresoTar;
  }

  public void setTmedioresoTar(Double tmedioresoTar) {
    this.tmedioresoTar = tmedioresoTar;
  }

  public Double getTmedioresoInc() {
    return tmedioresoInc;
  }

  public void setTmedioresoInc(Double tmedioresoInc) {
    this.tmedioresoInc = tmedioresoInc;
  }

  public Double getTmedioresoPet() {
    return tmedioresoPet;
  }

  public void setTmedioresoPet(Double tmedioresoPet) {
    this.tmedioresoPet = tmedioresoPet;
  }

  public Double getTmedioatenTar() {
    return tmedioatenTar;
  }

  public void setTmedioatenTar(Double tmedioatenTar) {
    this.tmedioatenTar = tmedioatenTar;
  }

  public Double getTmedioatenInc() {
    return tmedioatenInc;
  }

  public void setTmedioatenInc(Double tmedioatenInc) {
    this.tmedioatenInc = tmedioatenInc;
  }

  public Double getTmedioatenPet() {
    return tmedioatenPet;
  }

  public void setTmedioatenPet(Double tmedioatenPet) {
    this.tmedioatenPet = tmedioatenPet;
  }

  public D7Tareas getTarea() {
    return tarea;
  }

  public void setTarea(D7Tareas tarea) {
    this.tarea = tarea;
  }

  public Date getUltimaEspera() {
    return ultimaEspera;
  }

  public void setUltimaEspera(Date ultimaEspera) {
    this.ultimaEspera = ultimaEspera;
  }

  public Integer getDias() {
    return dias;
  }

  public void setDias(Integer dias) {
    this.dias = dias;
  }

  public Date getFechaAsig() {
    return fechaAsig;
  }

  public void setFechaAsig(Date fechaAsig) {
    this.fechaAsig = fechaAsig;
  }

  public String getInformaticoID() {
    return informaticoID;
  }

  public void setInformaticoID(String informaticoID) {
    this.informaticoID = informaticoID;
  }

  public String getInformatico() {
    return informatico;
  }

  public void setInformatico(String informatico) {
    this.informatico = informatico;
  }

  public String getAplicacionID() {
    return aplicacionID;
  }

  public void setAplicacionID(String aplicacionID) {
    this.aplicacionID = aplicacionID;
  }

  public String getAplicacion() {
    return aplicacion;
  }

  public void setAplicacion(String aplicacion) {
    this.aplicacion = aplicacion;
  }

  public String getSeccion() {
    return seccion;
  }

  public void setSeccion(String seccion) {
    this.seccion = seccion;
  }

  public Integer getTarSol() {
    return tarSol;
  }

  public void setTarSol(Integer tarSol) {
    this.tarSol = tarSol;
  }

  public Integer getTarResu() {
    return tarResu;
  }

  public void setTarResu(Integer tarResu) {
    this.tarResu = tarResu;
  }

  public Integer getIncSol() {
    return incSol;
  }

  public void setIncSol(Integer incSol) {
    this.incSol = incSol;
  }

  public Integer getIncResu() {
    return incResu;
  }

  public void setIncResu(Integer incResu) {
    this.incResu = incResu;
  }

  public Integer getPetSol() {
    return petSol;
  }

  public void setPetSol(Integer petSol) {
    this.petSol = petSol;
  }

  public Integer getPetResu() {
    return petResu;
  }

  public void setPetResu(Integer petResu) {
    this.petResu = petResu;
  }
}
