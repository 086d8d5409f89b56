/*
 * Builds the lookup lists behind the filter combos of a metrics screen, and runs the task listing
 * that fills resultadoMetricas, either for the whole selected system or limited to the current
 * manager. The setters store filter values with single quotes doubled and regex replacement
 * characters escaped. listaModoDatoMaestro and listaModoDatoGestor then splice those values into a
 * SQL template from getQuery by plain text replacement and run it over the JDBC connection behind
 * the Hibernate session. Lookup lists come either from HQL queries with named parameters, which
 * replace the list field, or from JDBC loops that append to it. Filters and both dates must be set
 * before a listing runs, and database errors are caught and reported through setErrorMessage
 * rather than thrown.
 */
package dumbo7.metricas.sinPrio;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.metricas.Metricas;
import dumbo7.utils.D7Aplicaciones;
import dumbo7.utils.D7Secciones;
import dumbo7.utils.D7Tareas;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * The instance keeps filters and results between calls, so the order of calls on one instance
 * decides what the lists hold; getQuery, user and setErrorMessage are inherited.
 */
public class GestorSinPrio extends GeneralManager {
    // listas para combos    
    private List seccionesResponsable = new Vector(); 
    /**
     * Replaced wholesale by listaAplicacionesMaestro but appended to by
     * listaAplicacionesAgrupacion and listaAplicacionesGestor, so its content depends on which of
     * these ran and in what order.
     */
    private List aplicaciones = new Vector();
    private List grupoUsuarios = new Vector();
    private List usuarios = new Vector();
    /**
     * Replaced by listaSecciones and listaSeccionesMaestro, appended to by listaSeccionesConDatos
     * and listaSeccionesAgrupacion.
     */
    private List secciones = new Vector();
    private List informaticos = new Vector();
    private List ModoDato;
    /**
     * Both listing methods add Metricas rows here and nothing in this class clears it, so running
     * two listings on one instance concatenates their results.
     */
    private Vector resultadoMetricas = new Vector();
    private Vector resultadoMetricas_tm = new Vector();
    /**
     * An empty string in any of these filter fields means "no filter": the listing methods then
     * replace the quoted placeholder with SQL NULL instead of a value.
     */
    private String Aplicacion = "";
    private String Seccion = "";
    private String Informatico = "";
    private String Usuario = "";
    private String GrupoUsuarios = "";
    private String Datos = "";
    private String Codigo = "";
    private String Sel = "";
    private String Patron = "";
    /**
     * Null until the setter runs; the text "DD/MM/AAAA" is treated by the listings as an unfilled
     * date, which becomes NULL in the query.
     */
    private String FechaDesde;
    private String FechaHasta;    
    
    public List getAplicaciones() {
        return aplicaciones;
    }
    
    public List getSeccionesResponsable() {
        return seccionesResponsable;
    }
    
    public List getSecciones() {
        return secciones;
    }
    
    public List getInformaticos() {
        return informaticos;
    }
    
    public List getGrupoUsuarios() {
        return grupoUsuarios;
    }
    
    public List getUsuarios() {
        return usuarios;
    }
    
    public List getModoDato() {
        return ModoDato;
    }
    
    public Vector getResultadoMetricas() {
        return resultadoMetricas;
    }
    
    public Vector getResultadoMetricas_tm() {
        return resultadoMetricas_tm;
    }   

    public void setFechaDesde(String FDesde) {
        // Stored already escaped, because the listings insert it straight into the SQL text.
        FechaDesde=literalSQL(FDesde);
    }
    
    public void setFechaHasta(String FHasta) {
        FechaHasta=literalSQL(FHasta);
    }
    
    public void setSeccion(String sec) {
        Seccion=literalSQL(sec);
    }

    public void setUsuario(String U){
        // A null user becomes the empty string, so the listing treats it as no filter instead of
        // failing on equals.
        if (U!=null){
            Usuario=literalSQL(U);
        } else {
            Usuario="";
        }
    }
    
    public void setGrupoUsuario(String Gu){
        if (Gu!=null){
            GrupoUsuarios=literalSQL(Gu);
        } else {
            GrupoUsuarios="";
        }
    }
    
    public void setAplicacion (String Apl) {
        // Unlike setUsuario, a null here stays null, and the later Aplicacion.equals call in a
        // listing throws, ending up in that method's catch.
        Aplicacion=literalSQL(Apl);
    }
    
    public void setInformatico (String Inf) {
        Informatico=literalSQL(Inf);
    }
    
    // Duplica las comillas simples para poder usar el valor dentro de un literal SQL
    private static String literalSQL(String valor) {
        // Two escapes in sequence: doubling quotes keeps the value inside its SQL literal
        // ("O'Neil" becomes "O''Neil"), and quoteReplacement prefixes backslash and dollar with a
        // backslash so String.replaceAll inserts them literally instead of reading "$1" as a group
        // reference.
        return valor == null ? null : java.util.regex.Matcher.quoteReplacement(valor.replace("'", "''"));
    }
    
    // Cierra el resultado y la sentencia
    private static void cerrar(ResultSet rs, PreparedStatement pstmt) {
        // Each close has its own try so a failure closing the result set still lets the statement
        // be closed; errors are swallowed because this runs from finally blocks.
        try { if (rs != null) rs.close(); } catch (Exception e) {}
        try { if (pstmt != null) pstmt.close(); } catch (Exception e) {}
    }
    
    // Lista de las secciones para combos.
    public void listaSecciones(Session conn) {
        try{
            Query q=conn.createQuery(getQuery("AllSecciones"));
            // The "sist" parameter takes the id of the system currently selected in the user's
            // menu, the same value the JDBC methods write over ":SISTEMA".
            q=q.setString("sist", user.getDatosMenu().idSelected());
            // Assigning the HQL result replaces any sections previously appended by the JDBC
            // loaders.
            secciones=q.list();
        } catch(Exception ex){
            // Reports the underlying cause when the exception wraps one, otherwise the exception
            // itself.
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        }   
    } 
    
    // Comprobación de que existe un informatico
    public void QueryInformatico(Session conn, String InfCod) {
        try{
            Query q=conn.createQuery(getQuery("ListaUnInformatico/Usuario"));
            // An empty result list signals that the code does not exist; the caller reads it
            // through getInformaticos.
            q=q.setString("cod", InfCod);
            informaticos=q.list();  
        } catch(Exception ex){
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        }              
    }   
    
    // Lista para el combo de secciones que aparece en las métricas (secciones que tienen datos en tareas)
    public void listaSeccionesConDatos(Session conn) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try{
            String ResultadoQuery=getQuery("SeccionesConDatos");            
            // replaceAll treats the placeholder as a regex and the substitute as replacement text,
            // so the system id and manager id go into the SQL text as they are.
            ResultadoQuery= ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            ResultadoQuery= ResultadoQuery.replaceAll(":GESTOR", user.getIdentificador());
            pstmt = conn.connection().prepareStatement(ResultadoQuery);
            rs = pstmt.executeQuery();                   
            // Each row becomes a D7Secciones appended to secciones, mapping the columns by name.
            while(rs.next()){
                D7Secciones sec = new D7Secciones();
                sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
                sec.setSecCod(rs.getString("Sec_Cod"));
                sec.setSecDescrip(rs.getString("Sec_Descrip"));
                sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
                sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
                sec.setSecEstado(rs.getString("Sec_Estado")); 
                secciones.add(sec);                    
            }
            // Closed here on success and again in finally; closing an already closed JDBC object
            // has no effect, so the double close is harmless.
            rs.close();
            pstmt.close();
        } catch(Exception ex){
            System.out.println(ex);
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        } finally {
            cerrar(rs, pstmt);
        }   
    }
    
    // Comprobación de que existe un usuario
    public void QueryUsuario(Session conn, String UsuCod) {
        try{
            // Uses the same query key as QueryInformatico, but stores the result in usuarios, so
            // the two checks don't overwrite each other.
            Query q=conn.createQuery(getQuery("ListaUnInformatico/Usuario"));
            q=q.setString("cod", UsuCod);
            usuarios=q.list();
        } catch(Exception ex){
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        }              
    }
    
    // Comprobación de que existe un grupo de usuarios
    public void QueryGrupoUsuario(Session conn, String GruCod) {
        try{
            Query q=conn.createQuery(getQuery("ListaUnGrupoUsuarios"));
            // Both the system and the group code are bound, so a group is found only within the
            // selected system.
            q=q.setString("sist", user.getDatosMenu().idSelected());
            q=q.setString("cod", GruCod);
            grupoUsuarios=q.list();                      
        } catch(Exception ex){
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        }              
    }  

    // Lista de secciones de la agrupación
    public void listaSeccionesAgrupacion(Session conn) {
        String Query="";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try{
            Query=getQuery("ListaAgrupacionSecciones");            
            // Only the system placeholder is filled here; unlike listaSeccionesConDatos, no
            // manager id is substituted.
            Query= Query.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            pstmt = conn.connection().prepareStatement(Query);
            rs = pstmt.executeQuery();                   
            while(rs.next()){
                D7Secciones sec = new D7Secciones();
                sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
                sec.setSecCod(rs.getString("Sec_Cod"));
                sec.setSecDescrip(rs.getString("Sec_Descrip"));
                sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
                sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
                sec.setSecEstado(rs.getString("Sec_Estado")); 
                secciones.add(sec);                    
            }
            rs.close();
            pstmt.close();
        } catch(Exception ex){
            System.out.println(ex);
            setErrorMessage("GestorMetricas [Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        } finally {
            cerrar(rs, pstmt);
        }   
    }

    // Lista de aplicaciones de la agrupación
    public void listaAplicacionesAgrupacion(Session conn) {
        String Query="";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try{
            Query=getQuery("ListaAgrupacionAplicaciones");            
            Query = Query.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            pstmt = conn.connection().prepareStatement(Query);
            rs = pstmt.executeQuery();                   
            while(rs.next()){
                D7Aplicaciones apli = new D7Aplicaciones();
                apli.setAplSisCod(rs.getString("Apl_Sis_Cod"));
                apli.setAplCod(rs.getString("Apl_Cod"));
                apli.setAplDescrip(rs.getString("Apl_Descrip"));
                apli.setAplTipoAsig(rs.getString("Apl_Tipo_Asig"));
                apli.setAplSecCod(rs.getString("Apl_Sec_Cod"));
                apli.setAplEstado(rs.getString("Apl_Estado"));
                // Each row becomes a D7Aplicaciones appended to aplicaciones, keeping anything
                // loaded before.
                apli.setAplPadreAplCod(rs.getString("Apl_Padre_Apl_Cod"));
                aplicaciones.add(apli);                    
            }
            rs.close();
            pstmt.close();
        } catch(Exception ex){
            System.out.println(ex);
            setErrorMessage("GestorMetricas [Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        } finally {
            cerrar(rs, pstmt);
        }          
    }    
    
    public void setPatron(String patron) {        
        Patron = patron;  
    }
    
    // Aplicaciones del gestor (con ayuda)
    public void listaAplicacionesGestor(Session conn) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try{
            String ResultadoQuery=getQuery("AplicacionesGestorConAyuda");            
            ResultadoQuery= ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            // The manager placeholder takes the current user's identifier, which limits the
            // applications to those of that manager.
            ResultadoQuery= ResultadoQuery.replaceAll(":GESTOR", user.getIdentificador());
            pstmt = conn.connection().prepareStatement(ResultadoQuery);
            rs = pstmt.executeQuery();                   
            while(rs.next()){
                D7Aplicaciones apli = new D7Aplicaciones();
                apli.setAplSisCod(rs.getString("Apl_Sis_Cod"));
                apli.setAplCod(rs.getString("Apl_Cod"));
                apli.setAplDescrip(rs.getString("Apl_Descrip"));
                apli.setAplTipoAsig(rs.getString("Apl_Tipo_Asig"));
                apli.setAplSecCod(rs.getString("Apl_Sec_Cod"));
                apli.setAplEstado(rs.getString("Apl_Estado"));
                apli.setAplPadreAplCod(rs.getString("Apl_Padre_Apl_Cod"));
                aplicaciones.add(apli);                    
            }
            rs.close();
            pstmt.close();
        } catch(Exception ex){
            System.out.println(ex);
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        } finally {
            cerrar(rs, pstmt);
        }   
    }   
    
    // Secciones responsables del gestor (con ayuda)
    public void listaSeccionesGestor(Session conn) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try{    
            String ResultadoQuery=getQuery("SeccionesGestorConAyuda");      
            ResultadoQuery= ResultadoQuery.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            ResultadoQuery= ResultadoQuery.replaceAll(":GESTOR", user.getIdentificador());
            pstmt = conn.connection().prepareStatement(ResultadoQuery);
            rs = pstmt.executeQuery();                   
            while(rs.next()){
                D7Secciones sec = new D7Secciones();
                sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
                sec.setSecCod(rs.getString("Sec_Cod"));
                sec.setSecDescrip(rs.getString("Sec_Descrip"));
                sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
                sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
                sec.setSecEstado(rs.getString("Sec_Estado")); 
                // Goes into seccionesResponsable, not secciones, so it feeds a separate combo.
                seccionesResponsable.add(sec);                    
            }
            rs.close();
            pstmt.close();
        } catch(Exception ex){
            System.out.println(ex);
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        } finally {
            cerrar(rs, pstmt);
        }            
    }
    
    // Grupo usuarios del gestor (con ayuda).
    public void listaGrupoUsuariosGestor(Session conn) {
        try{
            Query q=conn.createQuery(getQuery("GruUsuGestorConAyuda"));
            q=q.setString("sist", user.getDatosMenu().idSelected());
            // Named parameters here, unlike the text substitution in the JDBC loaders.
            q=q.setString("gestor", user.getIdentificador());
            grupoUsuarios=q.list();                               
        } catch(Exception ex){
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        }   
    }         
    
    // Secciones visibles por el maestro (con ayuda).
    public void listaSeccionesMaestro(Session conn) {
        try{
            Query q=conn.createQuery(getQuery("SeccionesMaestroConAyuda"));
            q=q.setString("sist", user.getDatosMenu().idSelected());
            // Replaces secciones entirely; only the system is bound, so all sections visible to
            // the system are listed.
            secciones=q.list();                
        }catch(Exception ex){
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        }           
    } 
    
    // Aplicaciones visibles por el maestro (con ayuda).
    public void listaAplicacionesMaestro(Session conn) {
        try{
            Query q=conn.createQuery(getQuery("AplicacionesMaestroConAyuda"));
            q=q.setString("sist", user.getDatosMenu().idSelected());
            aplicaciones=q.list();
        }catch (Exception ex){
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        } 
    }     
    
    // Grupo usuarios visibles por el maestro (con ayuda).
    public void listaGrupoUsuariosMaestro(Session conn) {
        try{
            Query q=conn.createQuery(getQuery("GruUsuMaestroConAyuda"));
            q=q.setString("sist", user.getDatosMenu().idSelected());
            grupoUsuarios=q.list();
        }catch(Exception ex){
            setErrorMessage("GestorMetricas[Lectura de BBDD]: " + (ex.getCause() != null ? ex.getCause() : ex));
        } 
    }   
    
    // Modo Dato Maestro
    public void listaModoDatoMaestro(Session conn) {  
        String Query="";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try{   
            // Start time for the duration message set on success.
            Date FechaInicio=new Date();
            Query=getQuery("ListaSinPrioridad");
            // The master listing drops the manager condition entirely by substituting an empty
            // string.
            Query=Query.replaceAll(":CONDICION_GESTOR","");
            // Each side maps to 1 when the date was typed and 0 when it still holds "DD/MM/AAAA";
            // the bitwise AND is nonzero only when both are typed. The remaining branches cover
            // only-end, only-start and neither, each sending a missing date as NULL.
            if (((FechaDesde.equals("DD/MM/AAAA")?0:1) & (FechaHasta.equals("DD/MM/AAAA")?0:1))!=0) {
                Query=Query.replaceAll(":FINICIO",FechaDesde);
                Query=Query.replaceAll(":FFIN",FechaHasta);
            }else {
                if (FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA")) {
                    // The quoted form "':FINICIO'" is replaced so the surrounding quotes disappear
                    // and NULL reaches SQL as a keyword; the unquoted replacements keep the
                    // template's quotes around the value.
                    Query=Query.replaceAll("':FINICIO'","NULL");
                    Query=Query.replaceAll(":FFIN",FechaHasta);                     
                }else {
                    if (!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA")) {
                        Query=Query.replaceAll(":FINICIO",FechaDesde);
                        Query=Query.replaceAll("':FFIN'","NULL");
                    }else {
                        Query=Query.replaceAll("':FINICIO'","NULL");
                        Query=Query.replaceAll("':FFIN'","NULL");
                    }
                }
            }
            // The same pattern applies to each filter: a set value fills the placeholder inside
            // its quotes, and an empty one turns the quoted placeholder into NULL.
            if (!Aplicacion.equals("")) {
                Query=Query.replaceAll(":APL",Aplicacion);
            } else  {
                Query=Query.replaceAll("':APL'","NULL");
            }
            if (!Informatico.equals("")) {
                Query=Query.replaceAll(":INF",Informatico);
            } else  {
                Query=Query.replaceAll("':INF'","NULL");
            }
            if (!GrupoUsuarios.equals("")) {
                Query=Query.replaceAll(":GRUSU",GrupoUsuarios);
            } else  {
                Query=Query.replaceAll("':GRUSU'","NULL");
            }
            if (!Seccion.equals("")) {
                Query=Query.replaceAll(":SEC",Seccion);
            } else  {
                Query=Query.replaceAll("':SEC'","NULL");
            }
            if (!Usuario.equals("")) {
                Query=Query.replaceAll(":USU",Usuario);
            } else  {
                Query=Query.replaceAll("':USU'","NULL");
            }
            // Fixed type codes, presumably request and incident, substituted into the template.
            Query=Query.replaceAll(":PETICION","P");
            Query=Query.replaceAll(":INCIDENCIA","I");
            Query=Query.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
            // With no manager condition in the template, any remaining quoted manager placeholder
            // becomes NULL.
            Query=Query.replaceAll("':GESTOR'","NULL"); 
            pstmt = conn.connection().prepareStatement(Query);     
            rs = pstmt.executeQuery();
            // Columns are read by position, one to seven, so the template's select list must keep
            // this order: task code, type, creation date, assignee code, assignment date, params,
            // application.
            while(rs.next()){    
                D7Tareas tar = new D7Tareas();
                // getInt yields 0 for a SQL NULL code, so such a row gets task code 0.
                tar.setTarCod(new Integer(rs.getInt(1)));
                tar.setTarTipCod(rs.getString(2));  
                tar.setTarFeccrea(rs.getDate(3));             
                tar.setTarInfCod(rs.getString(4));
                Metricas M=new Metricas();
                M.setTarea(tar);
                M.setFechaAsig(rs.getDate(5));
                M.setParams(rs.getString(6));
                M.setAplicacion(rs.getString(7));
                resultadoMetricas.add(M);
            }        
            rs.close();
            pstmt.close();
            Date FechaFin=new Date();
            // Elapsed seconds, split below into minutes and seconds: 125 seconds gives "2 min. y 5
            // seg.".
            long Transcurrido=(FechaFin.getTime() - FechaInicio.getTime())/1000;
            // The success message goes through the same setter as errors, so the page shows either
            // the timing or the failure.
            setErrorMessage("La mética se ha realizado en: " + (Transcurrido/60) + " min. y " + (Transcurrido%60) + " seg.");
        } catch(Exception ex){
            System.out.println(ex);
            // The last character of the exception text is dropped before it is shown.
            setErrorMessage("LISTADO Maestro:" + ex.toString().substring(0,ex.toString().length()-1));
        } finally {
            cerrar(rs, pstmt);
        }       
    }
    
    // Modo Dato Gestor
    public void listaModoDatoGestor(Session conn) {  
        String Query="";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try{   
            Date FechaInicio=new Date();
            Query=getQuery("ListaSinPrioridad");
            // The manager condition is inserted before the other substitutions, so any
            // placeholders it carries are filled by the replaceAll calls that follow, including
            // ":GESTOR".
            Query=Query.replaceAll(":CONDICION_GESTOR",getQuery("CondicionGestor"));
            if (((FechaDesde.equals("DD/MM/AAAA")?0:1) & (FechaHasta.equals("DD/MM/AAAA")?0:1))!=0) {
                Query=Query.replaceAll(":FINICIO",FechaDesde);
                Query=Query.replaceAll(":FFIN",FechaHasta);
            }else {
                if (FechaDesde.equals("DD/MM/AAAA") & !FechaHasta.equals("DD/MM/AAAA")) {
                    Query=Query.replaceAll("':FINICIO'","NULL");
                    Query=Query.replaceAll(":FFIN",FechaHasta);                     
                }else {
                    if (!FechaDesde.equals("DD/MM/AAAA") & FechaHasta.equals("DD/MM/AAAA")) {
                        Query=Query.replaceAll(":FINICIO",FechaDesde);
                        Query=Query.replaceAll("':FFIN'","NULL");
                    }else {
                        Query=Query.replaceAll("':FINICIO'","NULL");
                        Query=Query.replaceAll("':FFIN'","NULL");
                    }
                }
            }   
            if (!Aplicacion.equals("")) {
                Query=Query.replaceAll(":APL", Aplicacion);
            } else  {
                Query=Query.replaceAll("':APL'", "NULL");
            }
            if (!Informatico.equals("")) {
                Query=Query.replaceAll(":INF", Informatico);
            } else  {
                Query=Query.replaceAll("':INF'", "NULL");
            }
            if (!GrupoUsuarios.equals("")) {
                Query=Query.replaceAll(":GRUSU", GrupoUsuarios);
            } else  {
                Query=Query.replaceAll("':GRUSU'", "NULL");
            }
            if (!Seccion.equals("")) {
                Query=Query.replaceAll(":SEC", Seccion);
            } else  {
                Query=Query.replaceAll("':SEC'", "NULL");
            }
            if (!Usuario.equals("")) {
                Query=Query.replaceAll(":USU", Usuario);
            } else  {
                Query=Query.replaceAll("':USU'", "NULL");
            }
            Query=Query.replaceAll(":PETICION", "P");
            Query=Query.replaceAll(":INCIDENCIA", "I");
            Query=Query.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
            // Unlike the master listing, ":GESTOR" is replaced without its quotes, so the user's
            // identifier ends up inside the template's quotes as a literal.
            Query=Query.replaceAll(":GESTOR", user.getIdentificador());    
            pstmt = conn.connection().prepareStatement(Query);     
            rs = pstmt.executeQuery();
            while(rs.next()){    
                D7Tareas tar = new D7Tareas();
                tar.setTarCod(new Integer(rs.getInt(1)));
                tar.setTarTipCod(rs.getString(2));  
                tar.setTarFeccrea(rs.getDate(3));             
                tar.setTarInfCod(rs.getString(4));
                Metricas M=new Metricas();
                M.setTarea(tar);
                M.setFechaAsig(rs.getDate(5));
                M.setParams(rs.getString(6));
                M.setAplicacion(rs.getString(7));
                resultadoMetricas.add(M);
            }        
            rs.close();
            pstmt.close();
            Date FechaFin=new Date();
            long Transcurrido=(FechaFin.getTime() - FechaInicio.getTime())/1000;
            setErrorMessage("La mética se ha realizado en: " + (Transcurrido/60) + " min. y " + (Transcurrido%60) + " seg.");
        } catch(Exception ex){
            System.out.println(ex);
            // Same reporting as the master listing, with a prefix that tells which of the two
            // listings failed.
            setErrorMessage("LISTADO Gestor:" + ex.toString().substring(0,ex.toString().length()-1));
        } finally {
            cerrar(rs, pstmt);
        }       
    }
 
}
