/*
 * Builds the figures for a metric of pending and waiting requests and incidents for the user's
 * selected system, plus the lookup lists its screen needs. The lookup methods run named queries,
 * either as Hibernate queries with bound parameters or as raw SQL on the session's JDBC
 * connection, and store the results in fields that the getters hand out. Callers set the filters
 * through the setters first and then call listaModoDatoMaestro or listaModoDatoGestor. Each of
 * these fills markers in three SQL templates, runs them in turn and appends the rows to
 * resultadoMetricas. No method throws to its caller: failures are caught and reported through
 * setErrorMessage, which the two metric methods also use for the elapsed-time text.
 */
package dumbo7.metricas.ydias;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.metricas.Metricas;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7Tareas;
import dumbo7.utils.D7TareasMovimientos;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import org.hibernate.Query;
import org.hibernate.Session;

/** Clase GestorYdías para la gestión de datos de la Métrica "Evolución de peticiones por días"
 */
public class GestorYdias extends GeneralManager{

    // listas para exportar todos los datos de la métrica
    private List seccionesResponsable = new Vector(); // listas de secciones de las que es responsable el usuario
    /**
     * Five methods write this list. The Hibernate-based ones replace it with a new result.
     * listaSeccionesConDatos and listaSeccionesDesglose append to whatever it already holds, so
     * calling several of them on one manager mixes their rows.
     */
    private List secciones = new Vector(); // listas de secciones para el desglose
    private List prioridades = new Vector(); // lista de prioridades del sistema
    private List tiposTareas = new Vector(); // lista de los tipos de tarea
    private List tareasMov = new Vector(); // lista de los movimientos de una tarea

    private List ModoDato; // lista que contiene los datos generales de la métrica
    /**
     * Holds three kinds of Metricas in order: the pending/waiting totals, then the per-priority
     * totals, then one entry per detailed task. It is never cleared, so a second metric call on
     * the same manager appends after the first results.
     */
    private Vector resultadoMetricas = new Vector(); // contenedor de la consulta general
    private Vector resultadoMetricas_tm = new Vector(); // contenedor de datos de una tarea

    // datos de filtrado de la métrica
    private String Seccion ="";
    private String Datos =""; private String Codigo ="";
    private String Patron ="";
    /**
     * The text "DD/MM/AAAA" means no bound. This field and FechaHasta start as null and must be
     * set before a metric method runs, because literalSql is applied to them unconditionally; a
     * null value raises an exception that ends up only in the error message.
     */
    private String FechaDesde;
    private String FechaHasta;
    /**
     * Must be decimal text that BigDecimal can parse, as numeroSql requires; blank or non-numeric
     * text aborts the metric methods through their catch.
     */
    private String NumDias;
    /**
     * Only the exact value "sec" turns on the breakdown by section; any other value, including the
     * default "", gives results without a breakdown column.
     */
    private String Desglose=""; // desglose de la métrica
    // Métodos
    /** Obtener las secciones del responsable logado
     * @return List secciones (List)
     */
    public List getSeccionesResponsable (){
        // Returns the field itself rather than a copy, so changes made by the caller are seen by
        // this manager too; the same holds for every getter below.
        return seccionesResponsable;
    }
    /** Obtener todas secciones del sistema
     * @return List secciones (List)
     */
    public List getSecciones (){
        return secciones;
    }
    /** Obtener las prioridades para crear la leyenda del gráfico
     * @return List prioridades (List)
     */
    public List getPrioridades (){
        return prioridades;
    }
    /** Obtener los tipos de tárea para obtener la descripción
     * @return List tiposTareas (List)
     */
    public List getTiposTareas (){
        return tiposTareas;
    }
    /** Obtener los datos de modo general para la métrica
     * @return List ModoDato (List)
     */
    public List getModoDato (){
        return ModoDato;
    }
    /** Obtener los resultados de la métrica
     * @return Vector metricas (Vector)
     */
    public Vector getResultadoMetricas (){
        return resultadoMetricas;
    }
    /** Obtener los datos de modo detalle de una tarea concreta
     * @return Vector metricas (Vector)
     */
    public Vector getResultadoMetricas_tm (){
        return resultadoMetricas_tm;
    }
    /** Asignar la fecha de inicio para la métrica
     * @param FDesde (String)
     */
    public void setFechaDesde(String FDesde){
        this.FechaDesde=FDesde;
    }
    /** Asignar la fecha final para la métrica
     * @param FHasta (String)
     */
    public void setFechaHasta(String FHasta){
        this.FechaHasta=FHasta;
    }
    /** Asignar el número de días para la métrica
     * @param N (String)
     */
    public void setNumDias(String N){
        this.NumDias=N;
    }
    /** Asignar la sección de la que se requiere los datos
     * @param sec (String)
     */
    public void setSeccion(String sec){
        // An empty string turns the section filter off. null makes the metric methods fail when
        // literalSql is applied to it.
        this.Seccion=sec;
    }
    /** Asignar datos para desglosar por
     * @param Des (String)
     */
    public void setDesglose(String Des){
        this.Desglose=Des;
    }
    /** Asignar patron para filtrar secciones
     * @param patron (String)
     */
    public void setPatron(String patron){
        this.Patron = patron;
    }
    /**
     * Lista de todas las Secciones del sistema
     * @param conn (Session)
     */
    public void listaSecciones(Session conn){
        try {
            Query q = conn.createQuery(getQuery("AllSecciones")); // query para todas secciones
            // The system id comes from the user's menu selection and is bound as the named
            // parameter sist, not spliced into the query text.
            q = q.setString("sist", user.getDatosMenu().idSelected());

          //Ejecucion del Query
            secciones = q.list();
        } catch (Exception ex) {
            // The cause is reported when present, so the driver's message is shown instead of the
            // wrapping exception's. secciones keeps its previous content on failure.
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!=null) ? ex.getCause() : ex));
        }
    }
    /** Buscar una sección con el código de sección
     * @param conn (Session)
     * @param SecCod (String)
     */
    public void QuerySeccion(Session conn, String SecCod){

        try {
            Query q = conn.createQuery(getQuery("ListaUnaSeccion")); // query para buscar secciones por código
            q = q.setString("sist", user.getDatosMenu().idSelected());
            // The result replaces secciones, so it then holds only the sections matching this
            // code, or is empty when none match.
            q=q.setString("cod",SecCod);

          //Ejecucion del Query
            secciones = q.list();
        } catch (Exception ex) {
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!=null) ? ex.getCause() : ex));
        }

    }
    /**
     * Lista de Secciones con datos del gestor logado
     * @param conn (Session)
     */
    public void listaSeccionesConDatos(Session conn){
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String ResultadoQuery="";
            D7Secciones sec;
            ResultadoQuery=getQuery("SeccionesConDatos"); // query para secciones con datos
            // Values are pasted into the SQL text with String.replaceAll. The first argument is a
            // regular expression and the replacement treats $ and \ specially.
            ResultadoQuery=ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            ResultadoQuery=ResultadoQuery.replaceAll(":GESTOR", user.getIdentificador());
            // The statement runs on the JDBC connection behind the Hibernate session. Its SQL
            // contains no ? markers, so nothing is bound.
            pstmt =conn.connection().prepareStatement(ResultadoQuery);
            rs =  pstmt.executeQuery();

            // Each row is appended without clearing secciones first, so earlier content stays
            // ahead of these rows.
            while (rs.next()){
                // Guardar los datos de la sección en un objeto
                sec= new D7Secciones();
                    sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
                    sec.setSecCod(rs.getString("Sec_Cod"));
                    sec.setSecDescrip(rs.getString("Sec_Descrip"));
                    sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
                    sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
                    sec.setSecEstado(rs.getString("Sec_Estado"));
                // Guardar el objeto en la lista
                secciones.add(sec);
            }
            // The finally block closes these again through cerrar; closing an already closed JDBC
            // ResultSet or Statement has no effect.
            rs.close();
            pstmt.close();

        }catch(Exception ex){
            // The exception goes to standard output as well as to the error message.
            System.out.println(ex);
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!=null) ? ex.getCause() : ex));
        }finally{
            cerrar(rs, pstmt);
        }
    }
    /**
     * Lista de Secciones para el desglose
     * @param conn (Session)
     */
    public void listaSeccionesDesglose(Session conn){
        String Query="";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            D7Secciones sec;
            Query=getQuery("ListaDesglose"); // query para secciones del desglose
            // Only the system marker is filled here, because this query is not tied to the logged
            // user.
            Query=Query.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            pstmt =conn.connection().prepareStatement(Query);
            rs =  pstmt.executeQuery();

            while (rs.next()){
                // Guardar los datos de la sección en un objeto
                sec= new D7Secciones();
                    sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
                    sec.setSecCod(rs.getString("Sec_Cod"));
                    sec.setSecDescrip(rs.getString("Sec_Descrip"));
                    sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
                    sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
                    sec.setSecEstado(rs.getString("Sec_Estado"));
                // Guardar el objeto en la lista
                secciones.add(sec);
            }
            rs.close();
            pstmt.close();

        }catch(Exception ex){
            System.out.println(ex);
            setErrorMessage("GestorMetricas [Lectura de BBDD]: "+((ex.getCause()!=null) ? ex.getCause() : ex));
        }finally{
            cerrar(rs, pstmt);
        }
    }
    /**
     * Lista de Prioridades de todo el sistema para leyenda
     * @param conn (Session)
     */
    public void listaPrioridades(Session conn){
       try {
            Query q = conn.createQuery(getQuery("ListaPrioridades")); // query para todas prioridades
            // Replaces prioridades with the system's priorities; on failure the previous list is
            // kept.
            q = q.setString("sist", user.getDatosMenu().idSelected());

            //Ejecucion del Query
            prioridades = q.list();
        } catch (Exception ex) {
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!=null) ? ex.getCause() : ex));
        }

    }
    /**
     * Lista de Tipos de Tarea de todo el sistema
     * @param conn (Session)
     */
    public void listaTiposTareas(Session conn){
        try {
            Query q = conn.createQuery(getQuery("ListaTiposTareas")); // query para todos los tipos de tarea
            // Replaces tiposTareas with the system's task types; on failure the previous list is
            // kept.
            q = q.setString("sist", user.getDatosMenu().idSelected());

          //Ejecucion del Query
            tiposTareas = q.list();
        } catch (Exception ex) {
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!=null) ? ex.getCause() : ex));
        }
    }
  /**
   * Lista de Secciones del gestor que son responsables y tienen un manual
   * @param conn
   */
    public void listaSeccionesGestor(Session conn){
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String ResultadoQuery="";
            D7Secciones sec;
            ResultadoQuery=getQuery("SeccionesGestorConAyuda"); // query para secciones del gestor con ayuda
            ResultadoQuery=ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            // Both markers are filled by plain text substitution; the system id and the user
            // identifier go into the SQL as they are.
            ResultadoQuery=ResultadoQuery.replaceAll(":GESTOR", user.getIdentificador());
            pstmt =conn.connection().prepareStatement(ResultadoQuery);
            rs =  pstmt.executeQuery();

            // This is the only method that writes seccionesResponsable. It appends, so calling it
            // twice repeats each section.
            while (rs.next()){
                // Guardar los datos de la sección en un objeto
                sec= new D7Secciones();
                    sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
                    sec.setSecCod(rs.getString("Sec_Cod"));
                    sec.setSecDescrip(rs.getString("Sec_Descrip"));
                    sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
                    sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
                    sec.setSecEstado(rs.getString("Sec_Estado"));
                // Guardar el objeto en la lista
                seccionesResponsable.add(sec);
            }
            rs.close();
            pstmt.close();

        }catch(Exception ex){
            System.out.println(ex);
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!=null) ? ex.getCause() : ex));
        }finally{
            cerrar(rs, pstmt);
        }
    }
  /**
   * Lista de Secciones del sistema que TIENEN manual
   * @param conn
   */
    public void listaSeccionesMaestro(Session conn){
       try {

            Query q = conn.createQuery(getQuery("SeccionesMaestroConAyuda")); // query para secciones con ayuda
            // Replaces secciones with the system's sections selected by this named query.
            q = q.setString("sist", user.getDatosMenu().idSelected());

            //Ejecucion del Query
            secciones = q.list();
        } catch (Exception ex) {
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!=null) ? ex.getCause() : ex));
        }

    }
  /** Recuperar la fecha de la última espera de una tarea
     * @param conn
     * @param tarCod
     * @return FechaMov
     */
    public Date FechaUltimaEspera(Session conn,String tarCod){

        try {
            Query q = conn.createQuery(getQuery("FechaUltimaEspera")); // query para movimientos de espera de la tarea
            q = q.setString("sist", user.getDatosMenu().idSelected());
            // The wait state code "W" is bound, matching the :EN_ESPERA value used in the metric
            // templates.
            q = q.setString("espera", "W");
            q = q.setString("cod", tarCod);
            // Overwrites tareasMov on every call, so after a metric run it holds the movements of
            // the last detailed task.
            tareasMov = q.list(); // guardar la lista con movientos para tarea con estado
            // Takes the first movement in the order the named query returns. With no movements,
            // get(0) throws; the catch records the error and the method returns null.
            return ((D7TareasMovimientos)tareasMov.get(0)).getTmoFechaMov();

        } catch (Exception ex) {
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+((ex.getCause()!=null) ? ex.getCause() : ex));
        }
        // Reached only after an exception, so a null result means the lookup failed or the task
        // had no waiting movements.
        return null;
    }
  /** Obtener los datos del día para el usuario MAESTRO
   *
   * @param conn
   */
    public void listaModoDatoMaestro(Session conn){
        String QueryPyW="";
        String QueryPrio ="";
        String QueryDetalle ="";
        PreparedStatement pstmtPyW = null;
        ResultSet rsPyW = null;
        PreparedStatement pstmtPrio = null;
        ResultSet rsPrio = null;
        PreparedStatement pstmtDetalle = null;
        ResultSet rsDetalle = null;
        Metricas M;
        int MinutosI ,SegundosI, MinutosF, SegundosF;

        try {

            // Records the wall-clock minute and second at the start; they are compared with the
            // end time to report the duration.
            Date FechaInicio=new Date();
            MinutosI=FechaInicio.getMinutes();
            SegundosI=FechaInicio.getSeconds();
            // Query para datos generales por petición o incidencia

            QueryPyW=getQuery("ListaPendientesyEnEspera");
            QueryPrio=getQuery("ListaPorPrioridad");
            QueryDetalle=getQuery("ListaDetallada");
            // Removing the manager condition leaves the detailed query unrestricted by user, which
            // is what separates this method from listaModoDatoGestor.
            QueryDetalle=QueryDetalle.replaceAll(":CONDICION_GESTOR","");

            // Filter values are escaped once here and reused in all three templates. See
            // literalSql for how quotes and $ are handled.
            String fDesde = literalSql(FechaDesde);
            String fHasta = literalSql(FechaHasta);
            String codSeccion = literalSql(Seccion);
            String dias = numeroSql(NumDias);

            // configurar el filtrado de FECHAS
            if ((!(FechaDesde.equals("DD/MM/AAAA")) & !(FechaHasta.equals("DD/MM/AAAA")))){
                QueryPyW=QueryPyW.replaceAll(":FINICIO", fDesde);
                QueryPyW=QueryPyW.replaceAll(":FFIN", fHasta);
                QueryPrio=QueryPrio.replaceAll(":FINICIO", fDesde);
                QueryPrio=QueryPrio.replaceAll(":FFIN", fHasta);
                QueryDetalle=QueryDetalle.replaceAll(":FINICIO", fDesde);
                QueryDetalle=QueryDetalle.replaceAll(":FFIN", fHasta);
            }else if (FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA")){
                // Only FechaHasta was given, so the lower bound becomes NULL and the upper bound
                // gets the escaped value.
                QueryPyW=QueryPyW.replaceAll("':FINICIO'", "NULL");
                QueryPyW=QueryPyW.replaceAll(":FFIN", fHasta);
                QueryPrio=QueryPrio.replaceAll("':FINICIO'", "NULL");
                QueryPrio=QueryPrio.replaceAll(":FFIN", fHasta);
                QueryDetalle=QueryDetalle.replaceAll("':FINICIO'", "NULL");
                QueryDetalle=QueryDetalle.replaceAll(":FFIN", fHasta);
            }else if (!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA")){
                // Only FechaDesde was given, so the upper bound becomes NULL.
                QueryPyW=QueryPyW.replaceAll(":FINICIO", fDesde);
                QueryPyW=QueryPyW.replaceAll("':FFIN'", "NULL");
                QueryPrio=QueryPrio.replaceAll(":FINICIO", fDesde);
                QueryPrio=QueryPrio.replaceAll("':FFIN'", "NULL");
                QueryDetalle=QueryDetalle.replaceAll(":FINICIO", fDesde);
                QueryDetalle=QueryDetalle.replaceAll("':FFIN'", "NULL");
            }else{
                // Neither date was given, so both bounds become NULL.
                QueryPyW=QueryPyW.replaceAll("':FINICIO'", "NULL");
                QueryPyW=QueryPyW.replaceAll("':FFIN'", "NULL");
                QueryPrio=QueryPrio.replaceAll("':FINICIO'", "NULL");
                QueryPrio=QueryPrio.replaceAll("':FFIN'", "NULL");
                QueryDetalle=QueryDetalle.replaceAll("':FINICIO'", "NULL");
                QueryDetalle=QueryDetalle.replaceAll("':FFIN'", "NULL");
            }

            // filtrado por sección se hace por el código
            if(!Seccion.equals("")){
                // The section code replaces the bare marker inside its quotes. With no section,
                // the quoted marker becomes NULL instead.
                QueryPyW=QueryPyW.replaceAll(":SEC", codSeccion);
                QueryPrio=QueryPrio.replaceAll(":SEC", codSeccion);
                QueryDetalle=QueryDetalle.replaceAll(":SEC", codSeccion);
            }else{
                QueryPyW=QueryPyW.replaceAll("':SEC\'", "NULL");
                QueryPrio=QueryPrio.replaceAll("':SEC\'","NULL");
                QueryDetalle=QueryDetalle.replaceAll("':SEC\'", "NULL");
            }

            // configurar los TIPOS PETICIÓN y INCIDENCIA
            QueryPyW = QueryPyW.replaceAll(":PETICION", "P");
            QueryPyW = QueryPyW.replaceAll(":INCIDENCIA", "I");
            QueryPrio= QueryPrio.replaceAll(":PETICION", "P");
            QueryPrio= QueryPrio.replaceAll(":INCIDENCIA", "I");
            QueryDetalle=QueryDetalle.replaceAll(":PETICION", "P");
            QueryDetalle=QueryDetalle.replaceAll(":INCIDENCIA", "I");

            // DESGLOSE DE LA MÉTRICA
            if(Desglose.equals("sec")){      // desglose es por secciones
                QueryPyW=QueryPyW.replaceAll(":DESGLOSE_COD", "sec_cod");
                // :TABLASISTEMAS is replaced before :TABLA because ":TABLA" also matches the start
                // of ":TABLASISTEMAS". In the other order that marker would become
                // "DUMBO.D7_SECCIONESSISTEMAS".
                QueryPyW=QueryPyW.replaceAll(":TABLASISTEMAS", " WHERE sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                QueryPyW=QueryPyW.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
                // The pending/waiting template gets the table name alone, with a WHERE clause for
                // the system. The other two get ", table" and an AND clause, because they add it
                // to an existing FROM list and condition.
                QueryPyW=QueryPyW.replaceAll(":TABLA", "DUMBO.D7_SECCIONES");
                // The restriction fragment is pasted in before the later replacements run, so any
                // :DIAS, :GESTOR or :SISTEMA markers it holds are filled by the steps below.
                QueryPyW=QueryPyW.replaceAll(":JOIN_RESTRICCION", getQuery("restriccionesDesglose"));
                QueryPrio=QueryPrio.replaceAll(":DESGLOSE_COD", "sec_cod");
                QueryPrio=QueryPrio.replaceAll(":TABLASISTEMAS", " AND sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                QueryPrio=QueryPrio.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
                QueryPrio=QueryPrio.replaceAll(":TABLA", " ,DUMBO.D7_SECCIONES");
                QueryPrio=QueryPrio.replaceAll(":JOIN_RESTRICCION", getQuery("restriccionesDesglose"));
                QueryDetalle=QueryDetalle.replaceAll(":DESGLOSE_COD", "sec_cod");
                QueryDetalle=QueryDetalle.replaceAll(":TABLASISTEMAS", " AND sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                QueryDetalle=QueryDetalle.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
                QueryDetalle=QueryDetalle.replaceAll(":TABLA", " ,DUMBO.D7_SECCIONES");
            }else{
                // Without a breakdown the code column becomes NULL and no description column is
                // added. This is why column 4, and column 10 in the detailed query, are only read
                // when Desglose is "sec".
                QueryPyW=QueryPyW.replaceAll(":DESGLOSE_COD", "NULL");
                QueryPyW=QueryPyW.replaceAll(":TABLASISTEMAS", "");
                QueryPyW=QueryPyW.replaceAll(":DESCRIPDESGLOSE","");
                // The pending/waiting template still needs a table to select from, so it gets the
                // one-row dual table. The other two simply lose the extra table.
                QueryPyW=QueryPyW.replaceAll(":TABLA", "dual");
                QueryPyW=QueryPyW.replaceAll(":JOIN_RESTRICCION", "");
                QueryPrio=QueryPrio.replaceAll(":DESGLOSE_COD", "NULL");
                QueryPrio=QueryPrio.replaceAll(":TABLASISTEMAS", "");
                QueryPrio=QueryPrio.replaceAll(":DESCRIPDESGLOSE","");
                QueryPrio=QueryPrio.replaceAll(":TABLA", "");
                QueryPrio=QueryPrio.replaceAll(":JOIN_RESTRICCION", "");
                QueryDetalle=QueryDetalle.replaceAll(":DESGLOSE_COD", "NULL");
                QueryDetalle=QueryDetalle.replaceAll(":TABLASISTEMAS", "");
                QueryDetalle=QueryDetalle.replaceAll(":DESCRIPDESGLOSE","");
                QueryDetalle=QueryDetalle.replaceAll(":TABLA", "");

            }

            // The wait state marker only appears among the replacements for the pending/waiting
            // template; ":PENDIENTE" becomes the label PENDIENTES.
            QueryPyW=QueryPyW.replaceAll(":EN_ESPERA", "W");
            QueryPyW=QueryPyW.replaceAll(":PENDIENTE", "PENDIENTES");
            QueryPrio=QueryPrio.replaceAll(":PENDIENTE", "PENDIENTES");

            // The day count from numeroSql goes in as a bare number, not as a quoted literal.
            QueryPyW=QueryPyW.replaceAll(":DIAS", dias);
            QueryPrio=QueryPrio.replaceAll(":DIAS", dias);
            QueryDetalle=QueryDetalle.replaceAll(":DIAS", dias);

            // In master mode the quoted manager marker becomes NULL, so no manager filter applies.
            QueryPyW=QueryPyW.replaceAll("':GESTOR\'", "NULL");
            QueryPrio=QueryPrio.replaceAll("':GESTOR\'", "NULL");
            QueryDetalle=QueryDetalle.replaceAll("':GESTOR\'", "NULL");

            // The system id is filled last, so markers brought in by earlier fragments are covered
            // as well.
            QueryPyW=QueryPyW.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            QueryPrio=QueryPrio.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            QueryDetalle=QueryDetalle.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());


            // The three queries run one after another on the same connection. Each result set is
            // read fully and closed before the next statement is prepared.
            pstmtPyW =conn.connection().prepareStatement(QueryPyW);
            rsPyW =  pstmtPyW.executeQuery();
            while (rsPyW.next()){
                M= new Metricas();
                // Row layout: column 1 is the label, column 2 the incident count and column 3 the
                // request count. getInt returns 0 for SQL NULL.
                M.setParams(rsPyW.getString(1));
                M.setIncidencias(new Integer(rsPyW.getInt(2)));
                M.setPeticiones(new Integer(rsPyW.getInt(3)));
                if(Desglose.equals("sec")){
                    M.setDesglose(rsPyW.getString(4));
                }
                resultadoMetricas.add(M);

            }
            rsPyW.close();
            pstmtPyW.close();

            pstmtPrio =conn.connection().prepareStatement(QueryPrio);
            rsPrio =  pstmtPrio.executeQuery();
            // Per-priority rows share the pending/waiting layout and follow them in
            // resultadoMetricas.
            while (rsPrio.next()){
                M= new Metricas();
                M.setParams(rsPrio.getString(1));
                M.setIncidencias(new Integer(rsPrio.getInt(2)));
                M.setPeticiones(new Integer(rsPrio.getInt(3)));
                if(Desglose.equals("sec")){
                    M.setDesglose(rsPrio.getString(4));
                }
                resultadoMetricas.add(M);

            }
            rsPrio.close();
            pstmtPrio.close();

            pstmtDetalle =conn.connection().prepareStatement(QueryDetalle);
            rsDetalle =  pstmtDetalle.executeQuery();
            while (rsDetalle.next()){
                D7Tareas tar = new D7Tareas();
                // Detailed row layout: column 1 is the day count, columns 2 to 9 are the task
                // fields starting with its code, and column 10 is the breakdown code.
                tar.setTarCod(new Integer(rsDetalle.getInt(2)));
                tar.setTarInfCod(rsDetalle.getString(3));
                tar.setTarFeccrea(rsDetalle.getDate(4));
                tar.setTarFecmaxResol(rsDetalle.getDate(5));
                tar.setTarTipCod(rsDetalle.getString(6));
                tar.setTarEstado(rsDetalle.getString(7));
                tar.setTarPriCod(rsDetalle.getString(8));
                tar.setTarUrgencia(rsDetalle.getString(9));
                //Obtener fecha de la última espera
                Date fecha =FechaUltimaEspera(conn,String.valueOf(rsDetalle.getInt(2)));
                M= new Metricas();
                // Column 1 is read as text and parsed into an Integer. NULL or non-integer text
                // throws and ends the whole method in the catch, and the rows already appended
                // stay in resultadoMetricas.
                M.setDias(new Integer(rsDetalle.getString(1)));
                M.setUltimaEspera(fecha);
                M.setTarea(tar);
                if(Desglose.equals("sec")){
                    M.setDesglose(rsDetalle.getString(10));
                }
                resultadoMetricas.add(M);

            }
            rsDetalle.close();
            pstmtDetalle.close();

            // Only the minute and second fields of the wall clock are compared, so the figure
            // counts time modulo one hour.
            Date FechaFin=new Date();
            MinutosF=FechaFin.getMinutes();
            SegundosF=FechaFin.getSeconds();
            // Borrowing: a start at minute 58 second 50 and an end at minute 0 second 10 gives
            // seconds 70 and minutes -1. The next test then adds 60 to give 59, so the report is 1
            // min and 20 seg.
            if (SegundosI>SegundosF){
                SegundosF=SegundosF + 60;
                MinutosF--;
            }
            if (MinutosF<MinutosI){
                MinutosF=MinutosF + 60;
            }
            // When the run succeeds, the elapsed-time text is passed to setErrorMessage.
            setErrorMessage(("La mética se ha realizado en: "+(new Integer(Math.abs(MinutosF-MinutosI))).toString()+" min. y "+(new Integer(Math.abs(SegundosF-SegundosI))).toString()+" seg."));
        } catch (Exception ex) {
            System.out.println(ex);
            // The exception's text is reported without its final character.
            setErrorMessage("LISTADO Maestro:"+ex.toString().substring(0,(ex.toString().length()-1)));
        } finally {
            // All three pairs are closed here whichever query failed; cerrar ignores the null ones
            // that never opened.
            cerrar(rsPyW, pstmtPyW);
            cerrar(rsPrio, pstmtPrio);
            cerrar(rsDetalle, pstmtDetalle);
        }
    }
  /** Obtener los datos del día para el usuario GESTOR
   *
   * @param conn
   */
    public void listaModoDatoGestor(Session conn){
        String QueryPyW="";
        String QueryPrio ="";
        String QueryDetalle ="";
        PreparedStatement pstmtPyW = null;
        ResultSet rsPyW = null;
        PreparedStatement pstmtPrio = null;
        ResultSet rsPrio = null;
        PreparedStatement pstmtDetalle = null;
        ResultSet rsDetalle = null;
        Metricas M;
        int MinutosI ,SegundosI, MinutosF, SegundosF;
        try {

            Date FechaInicio=new Date();
            MinutosI=FechaInicio.getMinutes();
            SegundosI=FechaInicio.getSeconds();
            // Query para datos generales por petición o incidencia

            QueryPyW=getQuery("ListaPendientesyEnEspera");
            QueryPrio=getQuery("ListaPorPrioridad");
            QueryDetalle=getQuery("ListaDetallada");
            // The manager condition fragment is pasted in before the :GESTOR replacement further
            // down, so any manager marker inside it gets the logged user's identifier.
            QueryDetalle=QueryDetalle.replaceAll(":CONDICION_GESTOR",getQuery("condicionesGestor"));

            String fDesde = literalSql(FechaDesde);
            String fHasta = literalSql(FechaHasta);
            String codSeccion = literalSql(Seccion);
            // The escaping and the date and section logic match listaModoDatoMaestro; what differs
            // is the manager condition and the :GESTOR value.
            String dias = numeroSql(NumDias);

            // configurar el filtrado de FECHAS
            if ((!(FechaDesde.equals("DD/MM/AAAA")) & !(FechaHasta.equals("DD/MM/AAAA")))){
                QueryPyW=QueryPyW.replaceAll(":FINICIO", fDesde);
                QueryPyW=QueryPyW.replaceAll(":FFIN", fHasta);
                QueryPrio=QueryPrio.replaceAll(":FINICIO", fDesde);
                QueryPrio=QueryPrio.replaceAll(":FFIN", fHasta);
                QueryDetalle=QueryDetalle.replaceAll(":FINICIO", fDesde);
                QueryDetalle=QueryDetalle.replaceAll(":FFIN", fHasta);
            }else if (FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA")){
                QueryPyW=QueryPyW.replaceAll("':FINICIO'", "NULL");
                QueryPyW=QueryPyW.replaceAll(":FFIN", fHasta);
                QueryPrio=QueryPrio.replaceAll("':FINICIO'", "NULL");
                QueryPrio=QueryPrio.replaceAll(":FFIN", fHasta);
                QueryDetalle=QueryDetalle.replaceAll("':FINICIO'", "NULL");
                QueryDetalle=QueryDetalle.replaceAll(":FFIN", fHasta);
            }else if (!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA")){
                QueryPyW=QueryPyW.replaceAll(":FINICIO", fDesde);
                QueryPyW=QueryPyW.replaceAll("':FFIN'", "NULL");
                QueryPrio=QueryPrio.replaceAll(":FINICIO", fDesde);
                QueryPrio=QueryPrio.replaceAll("':FFIN'", "NULL");
                QueryDetalle=QueryDetalle.replaceAll(":FINICIO", fDesde);
                QueryDetalle=QueryDetalle.replaceAll("':FFIN'", "NULL");
            }else{
                QueryPyW=QueryPyW.replaceAll("':FINICIO'", "NULL");
                QueryPyW=QueryPyW.replaceAll("':FFIN'", "NULL");
                QueryPrio=QueryPrio.replaceAll("':FINICIO'", "NULL");
                QueryPrio=QueryPrio.replaceAll("':FFIN'", "NULL");
                QueryDetalle=QueryDetalle.replaceAll("':FINICIO'", "NULL");
                QueryDetalle=QueryDetalle.replaceAll("':FFIN'", "NULL");
            }

            // filtrado por sección se hace por el código
            if(!Seccion.equals("")){
                QueryPyW=QueryPyW.replaceAll(":SEC", codSeccion);
                QueryPrio=QueryPrio.replaceAll(":SEC", codSeccion);
                QueryDetalle=QueryDetalle.replaceAll(":SEC", codSeccion);
            }else{
                QueryPyW=QueryPyW.replaceAll("':SEC\'", "NULL");
                QueryPrio=QueryPrio.replaceAll("':SEC\'","NULL");
                QueryDetalle=QueryDetalle.replaceAll("':SEC\'", "NULL");
            }

            // configurar los TIPOS PETICIÓN y INCIDENCIA
            QueryPyW = QueryPyW.replaceAll(":PETICION", "P");
            QueryPyW = QueryPyW.replaceAll(":INCIDENCIA", "I");
            QueryPrio= QueryPrio.replaceAll(":PETICION", "P");
            QueryPrio= QueryPrio.replaceAll(":INCIDENCIA", "I");
            QueryDetalle=QueryDetalle.replaceAll(":PETICION", "P");
            QueryDetalle=QueryDetalle.replaceAll(":INCIDENCIA", "I");

            // DESGLOSE DE LA MÉTRICA
            if(Desglose.equals("sec")){      // desglose es por secciones
                QueryPyW=QueryPyW.replaceAll(":DESGLOSE_COD", "sec_cod");
                QueryPyW=QueryPyW.replaceAll(":TABLASISTEMAS", " WHERE sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                QueryPyW=QueryPyW.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
                QueryPyW=QueryPyW.replaceAll(":TABLA", " DUMBO.D7_SECCIONES");
                // The same restriction fragment as in master mode, inserted before the later
                // markers are filled.
                QueryPyW=QueryPyW.replaceAll(":JOIN_RESTRICCION", getQuery("restriccionesDesglose"));
                QueryPrio=QueryPrio.replaceAll(":DESGLOSE_COD", "sec_cod");
                QueryPrio=QueryPrio.replaceAll(":TABLASISTEMAS", "AND sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                QueryPrio=QueryPrio.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
                QueryPrio=QueryPrio.replaceAll(":TABLA", ",DUMBO.D7_SECCIONES");
                QueryPrio=QueryPrio.replaceAll(":JOIN_RESTRICCION", getQuery("restriccionesDesglose"));
                QueryDetalle=QueryDetalle.replaceAll(":DESGLOSE_COD", "sec_cod");
                QueryDetalle=QueryDetalle.replaceAll(":TABLASISTEMAS", "AND sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
                QueryDetalle=QueryDetalle.replaceAll(":DESCRIPDESGLOSE",",sec_cod desglose");
                QueryDetalle=QueryDetalle.replaceAll(":TABLA", ",DUMBO.D7_SECCIONES");
            }else{
                QueryPyW=QueryPyW.replaceAll(":DESGLOSE_COD", "NULL");
                QueryPyW=QueryPyW.replaceAll(":TABLASISTEMAS", "");
                QueryPyW=QueryPyW.replaceAll(":DESCRIPDESGLOSE","");
                // Without a breakdown, the pending/waiting template selects from dual and the
                // others lose the extra table.
                QueryPyW=QueryPyW.replaceAll(":TABLA", "dual");
                QueryPyW=QueryPyW.replaceAll(":JOIN_RESTRICCION", "");
                QueryPrio=QueryPrio.replaceAll(":DESGLOSE_COD", "NULL");
                QueryPrio=QueryPrio.replaceAll(":TABLASISTEMAS", "");
                QueryPrio=QueryPrio.replaceAll(":DESCRIPDESGLOSE","");
                QueryPrio=QueryPrio.replaceAll(":TABLA", "");
                QueryPrio=QueryPrio.replaceAll(":JOIN_RESTRICCION", "");
                QueryDetalle=QueryDetalle.replaceAll(":DESGLOSE_COD", "NULL");
                QueryDetalle=QueryDetalle.replaceAll(":TABLASISTEMAS", "");
                QueryDetalle=QueryDetalle.replaceAll(":DESCRIPDESGLOSE","");
                QueryDetalle=QueryDetalle.replaceAll(":TABLA", "");

            }

            QueryPyW=QueryPyW.replaceAll(":EN_ESPERA", "W");
            QueryPyW=QueryPyW.replaceAll(":PENDIENTE", "PENDIENTES");
            QueryPrio=QueryPrio.replaceAll(":PENDIENTE", "PENDIENTES");

            // The same numeric day value goes into all three templates.
            QueryPyW=QueryPyW.replaceAll(":DIAS", dias);
            QueryPrio=QueryPrio.replaceAll(":DIAS", dias);
            QueryDetalle=QueryDetalle.replaceAll(":DIAS", dias);

            // Unlike master mode, the bare :GESTOR marker is replaced by the logged user's
            // identifier, which restricts all three queries to that manager.
            QueryPyW=QueryPyW.replaceAll(":GESTOR", user.getIdentificador());
            QueryPrio=QueryPrio.replaceAll(":GESTOR", user.getIdentificador());
            QueryDetalle=QueryDetalle.replaceAll(":GESTOR",user.getIdentificador());

            // The system id is filled last, after every fragment is in place.
            QueryPyW=QueryPyW.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            QueryPrio=QueryPrio.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            QueryDetalle=QueryDetalle.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());


            // Reading and row layout match listaModoDatoMaestro. All rows go into the same
            // resultadoMetricas vector.
            pstmtPyW =conn.connection().prepareStatement(QueryPyW);
            rsPyW =  pstmtPyW.executeQuery();
            while (rsPyW.next()){
                M= new Metricas();
                M.setParams(rsPyW.getString(1));
                M.setIncidencias(new Integer(rsPyW.getInt(2)));
                M.setPeticiones(new Integer(rsPyW.getInt(3)));
                if(Desglose.equals("sec")){
                    M.setDesglose(rsPyW.getString(4));
                }
                resultadoMetricas.add(M);

            }
            rsPyW.close();
            pstmtPyW.close();

            pstmtPrio =conn.connection().prepareStatement(QueryPrio);
            rsPrio =  pstmtPrio.executeQuery();
            while (rsPrio.next()){
                M= new Metricas();
                M.setParams(rsPrio.getString(1));
                M.setIncidencias(new Integer(rsPrio.getInt(2)));
                M.setPeticiones(new Integer(rsPrio.getInt(3)));
                if(Desglose.equals("sec")){
                    M.setDesglose(rsPrio.getString(4));
                }
                resultadoMetricas.add(M);

            }
            rsPrio.close();
            pstmtPrio.close();

            pstmtDetalle =conn.connection().prepareStatement(QueryDetalle);
            rsDetalle =  pstmtDetalle.executeQuery();
            // Detailed rows follow the same column layout: day count in column 1, task fields in
            // columns 2 to 9, breakdown code in column 10.
            while (rsDetalle.next()){
                D7Tareas tar = new D7Tareas();
                tar.setTarCod(new Integer(rsDetalle.getInt(2)));
                tar.setTarInfCod(rsDetalle.getString(3));
                tar.setTarFeccrea(rsDetalle.getDate(4));
                tar.setTarFecmaxResol(rsDetalle.getDate(5));
                tar.setTarTipCod(rsDetalle.getString(6));
                tar.setTarEstado(rsDetalle.getString(7));
                tar.setTarPriCod(rsDetalle.getString(8));
                tar.setTarUrgencia(rsDetalle.getString(9));
                //Obtener fecha de la última espera
                Date fecha =FechaUltimaEspera(conn,String.valueOf(rsDetalle.getInt(2)));
                M= new Metricas();
                // A day count that does not parse as an integer aborts the method through the
                // catch.
                M.setDias(new Integer(rsDetalle.getString(1)));
                M.setUltimaEspera(fecha);
                M.setTarea(tar);
                if(Desglose.equals("sec")){
                    M.setDesglose(rsDetalle.getString(10));
                }
                resultadoMetricas.add(M);

            }
            rsDetalle.close();
            pstmtDetalle.close();

            // Same minute/second arithmetic as the master version, counted modulo one hour.
            Date FechaFin=new Date();
            MinutosF=FechaFin.getMinutes();
            SegundosF=FechaFin.getSeconds();
            if (SegundosI>SegundosF){
                SegundosF=SegundosF + 60;
                MinutosF--;
            }
            if (MinutosF<MinutosI){
                MinutosF=MinutosF + 60;
            }
            setErrorMessage(("La mética se ha realizado en: "+(new Integer(Math.abs(MinutosF-MinutosI))).toString()+" min. y "+(new Integer(Math.abs(SegundosF-SegundosI))).toString()+" seg."));
        } catch (Exception ex) {
            System.out.println(ex);
            // Same handling as the master version, with a different prefix that tells the two
            // modes apart.
            setErrorMessage("LISTADO Gestor:"+ex.toString().substring(0,(ex.toString().length()-1)));
        } finally {
            // Closes whatever was opened, even after an exception part-way through.
            cerrar(rsPyW, pstmtPyW);
            cerrar(rsPrio, pstmtPrio);
            cerrar(rsDetalle, pstmtDetalle);
        }
    }
    /** Texto como literal SQL entre comillas simples
     * @param valor (String)
     * @return String literal (String)
     */
    private static String literalSql(String valor){
        // Doubles each single quote so the value stays inside the template's quotes, then escapes
        // $ and \ so replaceAll inserts them literally. For example, O'Neil becomes O''Neil, and
        // $1 is inserted as $1 instead of being read as a group reference. null input throws.
        return Matcher.quoteReplacement(valor.replaceAll("'", "''"));
    }
    /** Valor numérico para la consulta SQL
     * @param valor (String)
     * @return String número (String)
     */
    private static String numeroSql(String valor){
        // Parses the trimmed text as a BigDecimal and writes it back without exponent, so " 07"
        // gives "7" and "1E2" gives "100". Any text that is not a number throws
        // NumberFormatException, so only digits, sign, point and exponent can reach the SQL.
        return new BigDecimal(valor.trim()).toPlainString();
    }
    /** Cerrar cursor y sentencia JDBC
     * @param rs (ResultSet)
     * @param pstmt (PreparedStatement)
     */
    private static void cerrar(ResultSet rs, PreparedStatement pstmt){
        // Each close has its own try, so a failure closing the result set still lets the statement
        // close. Both failures are ignored silently.
        try { if (rs!=null) rs.close(); } catch (Exception e) { }
        try { if (pstmt!=null) pstmt.close(); } catch (Exception e) { }
    }
}
