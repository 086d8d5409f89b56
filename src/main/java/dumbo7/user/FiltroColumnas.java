/*
 * Holds the column identifiers used by the user task filters. COLUMNAS_FIJAS names the columns
 * that are always shown, and DEFAULT_ORDER sets sorting by creation date. Every field is a public
 * static String with no final, so each can be reassigned at run time.
 */
package dumbo7.user;

public class FiltroColumnas {
	public static String SISTEMA="SISTEMA";
	public static String TIPO="TIPO";
	public static String ESTADO="ESTADO";
	public static String CODIGO="CODIGO";
    public static String ASUNTO = "ASUNTO";
	public static String USUCOD="USUCOD";
	public static String CATCOD="CATCOD";
	public static String PRICOD="PRICOD";
	public static String APLCOD="APLCOD";
	public static String INFCOD="INFCOD";
	public static String FECHA_CREACION="FECHA_CREACION";
	public static String DESCRIPCION="DESCRIPCION";
	public static String URGENCIA="URGENCIA";
	public static String FECHA_MAX_RESOLUCION="FECHA_MAX_RESOLUCION";
	public static String UBICACION="UBICACION";
	public static String EMAIL_COPIA="EMAIL_COPIA";
	public static String FECHA_FIN="FECHA_FIN";
	public static String PLANIFICACION="PLANIFICACION";
  	public static String DESCRIPCION_SEGUIMIENTO="DESCRIPCION_SEGUIMIENTO";
	public static String HORAS_RESOLUCION="HORAS_RESOLUCION";
	public static String COSTE_ECONOMICO="COSTE_ECONOMICO";
	public static String COSTE_MATERIALES="COSTE_MATERIALES";
	public static String TARPADRE="TARPADRE";
	public static String APLICACIONDESC="APLICACIONDESC";
	public static String USUEMAIL="USUEMAIL";
	public static String INFEMAIL="INFEMAIL";
	public static String CATEGORIA="CATEGORIA";
	public static String PRIORIDAD="PRIORIDAD";
	public static String SUBTAREAS="SUBTAREAS";
	public static String ALERTAS="ALERTAS";
	public static String FECHA_ALERTA="FECHA_ALERTA";
	public static String SOLUCION="SOLUCION";
	public static String DESPLIEGUE="DESPLIEGUE";
    public static String BUSCADOR="BUSCADOR";



	/**
	 * The array holds the values the three fields had when the class was initialised; reassigning
	 * SISTEMA, CODIGO or TIPO later does not change it.
	 */
	public static String[] COLUMNAS_FIJAS= {SISTEMA, CODIGO, TIPO};
	public static String DEFAULT_ORDER=FECHA_CREACION;

}
