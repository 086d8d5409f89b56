/*
 * Loads lookup lists (sections, priorities, task types) and computes per-application counts of
 * incidents and requests for the system selected in the user's menu. Callers set the filters
 * through the setters first: dates, section, breakdown, row limit, task state and task type. Then
 * they call listaModoDatoMaestro or listaModoDatoGestor. Each fills the "ListaAplicaciones"
 * template by text substitution, runs it over the Hibernate session's JDBC connection and appends
 * one Metricas per row to resultadoMetricas. Hibernate lookups replace their list field, while the
 * JDBC section loaders append to it. Both failures and the timing of a metric run are reported
 * through setErrorMessage rather than thrown.
 */
package dumbo7.metricas.topxApl;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.metricas.Metricas;
import dumbo7.utils.D7Secciones;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * The fields user, getQuery and setErrorMessage are inherited from GeneralManager; getQuery looks
 * up query text by name, and that text is used either as HQL or as raw SQL.
 */
public class GestorTopxApl extends GeneralManager{

    /**
     * Filled only by listaSeccionesGestor, which appends on every call, so calling it twice
     * duplicates the rows.
     */
    private  List seccionesResponsable=new Vector();
    /**
     * Shared by several loaders. listaSecciones, QuerySeccion and listaSeccionesMaestro replace
     * the list, while listaSeccionesConDatos and listaSeccionesDesglose append to it, so the call
     * order decides what the list ends up holding.
     */
    private  List secciones=new Vector();
    private  List prioridades=new Vector();
    private  List tiposTareas=new Vector();
    private  List tareasMov=new Vector();
    private  List ModoDato;
    /**
     * Both listaModoDato methods append to this vector and nothing in this class clears it, so
     * repeated runs on the same instance accumulate rows.
     */
    private Vector resultadoMetricas=new Vector();
    private Vector resultadoMetricas_tm=new Vector();

    private String Modo = "";
    private String Seccion = "";
    private String Datos = "";
    private String Codigo = "";
    private String Patron = "";
    /**
     * Both dates must be set before a listaModoDato call; the text "DD/MM/AAAA" means no bound,
     * and a null makes the comparison throw, which ends in the catch block.
     */
    private String FechaDesde;
    private String FechaHasta;
    /**
     * Must hold an integer; numero parses it before it fills the :X placeholder.
     */
    private String Num;
    /**
     * Only the exact value "sec" turns on the breakdown by section; any other value, including
     * empty, gives totals per application only.
     */
    private String Desglose = "";
    /**
     * tipoTar and estadoTar are joined as estadoTar + "_" + tipoTar to pick the ordering column.
     */
    private String tipoTar = "";
    private String estadoTar = "";


    public List getSeccionesResponsable() {
        return seccionesResponsable;
    }

    public List getSecciones() {
    	return secciones;
    }


    public List getPrioridades() {
    	return prioridades;
    }

    public List getTiposTareas() {
    	return tiposTareas;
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
        FechaDesde=FDesde;
    }

    public void setFechaHasta(String FHasta) {
        FechaHasta=FHasta;
    }

    public void setNum(String N) {
        Num=N;
    }

    public void setSeccion(String sec) {
        Seccion=sec;
    }

    public void setDesglose(String Des) {
        Desglose=Des;
    }

    public void setPatron(String patron) {
        Patron = patron;
    }

    public void setTipoTar(String tipo){
        tipoTar = tipo;
    }

    public void setEstadoTar(String estado){
        estadoTar = estado;
    }

    /**
      * @param conn Cursor del tipo Session
      * Hace una carga del Arraylist con todas las secciones del sistema
      */
    public void listaSecciones(Session conn) {

        try {
            // The system code is bound as the HQL parameter "sist" rather than spliced into the
            // text.
            Query q = conn.createQuery(getQuery("AllSecciones"));
            q.setString("sist", user.getDatosMenu().idSelected());
            // Assigning the result discards anything the JDBC loaders appended to secciones
            // before.
            secciones = q.list();
        }

        catch(Exception ex) {
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+ (ex.getCause()!=null?ex.getCause():ex));
        }
    }

    /**
      * @param conn Cursor del tipo Session
      * @param SecCod C&oacute;digo de la secci&oacute;n
      * Hace una carga del Arraylist con una seccion dada
      */
    public void QuerySeccion(Session conn, String SecCod) {

        try {
            Query q = conn.createQuery(getQuery("ListaUnaSeccion"));
            q.setString("sist", user.getDatosMenu().idSelected());
            q.setString("cod",SecCod);
            secciones = q.list();
        }

        catch(Exception ex) {
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+ (ex.getCause()!=null?ex.getCause():ex));
        }
    }


    /**
      * @param conn Cursor del tipo Session
      * A&ntilde;ade las secciones con datos del sistema y del gestor actual
      */
    public void listaSeccionesConDatos(Session conn) {

    	String ResultadoQuery="";

    	try {

	 	   // Here placeholders are replaced in the SQL text instead of bound. replaceAll reads its
	 	   // first argument as a regex and treats "$" and "\" in the replacement as special.
	 	   ResultadoQuery = getQuery("SeccionesConDatos");
	 	   ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
	 	   ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",user.getIdentificador());

	       // The statement has no parameters, since every value is already in the text; it runs on
	       // the JDBC connection behind the Hibernate session.
	       PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
	       try
	       {
	       ResultSet rs=pstmt.executeQuery();
	       while(rs.next()) {
		       	    D7Secciones sec=new D7Secciones();
		       	    sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
					sec.setSecCod(rs.getString("Sec_Cod"));
					sec.setSecDescrip(rs.getString("Sec_Descrip"));
					sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
					sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
					sec.setSecEstado(rs.getString("Sec_Estado"));
					// Appends, so sections already in the list stay and can appear twice.
					secciones.add(sec);
			}
			rs.close();
			}
			finally
			{
			// Closing the statement in finally also closes its result set under JDBC rules when
			// reading throws before rs.close runs.
			pstmt.close();
			}
    	}

	    catch(Exception ex) {
            // The exception goes to standard output, and the message records its cause when one
            // exists, or else the exception itself.
            System.out.println(ex);
			setErrorMessage("GestorMetricas[Lectura de BBDD]: "+ (ex.getCause()!=null?ex.getCause():ex));
	    }
    }


    /**
	  * @param conn Cursor del tipo Session
	  * A&ntilde;ade las secciones del sistema para el desglose
	  */
    public void listaSeccionesDesglose(Session conn) {

    	String Query="";

    	try {

		 	   Query = getQuery("ListaDesglose");
		 	   Query = Query.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
		 	   PreparedStatement pstmt = conn.connection().prepareStatement(Query);
		 	   try
		 	   {
		 	   ResultSet rs=pstmt.executeQuery();
		       while(rs.next()) {
			       	    D7Secciones sec=new D7Secciones();
			       	    sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
						sec.setSecCod(rs.getString("Sec_Cod"));
						sec.setSecDescrip(rs.getString("Sec_Descrip"));
						sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
						sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
						sec.setSecEstado(rs.getString("Sec_Estado"));
						secciones.add(sec);
				}
			rs.close();
			}
			finally
			{
			pstmt.close();
			}
    	}

	    catch(Exception ex) {
            System.out.println(ex);
			setErrorMessage("GestorMetricas [Lectura de BBDD]: "+ (ex.getCause()!=null?ex.getCause():ex));
	    }
  }



    /**
      * @param conn Cursor del tipo Session
      * Hace una carga del Arraylist con las prioridades del sistema
      */
    public void listaPrioridades(Session conn) {

        try {

            Query q = conn.createQuery(getQuery("ListaPrioridades"));
            q.setString("sist", user.getDatosMenu().idSelected());
            prioridades = q.list();
        }

        catch(Exception ex) {
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+ (ex.getCause()!=null?ex.getCause():ex));
        }
    }

    public void listaTiposTareas(Session conn) {

        try {

            Query q = conn.createQuery(getQuery("ListaTiposTareas"));
            q.setString("sist", user.getDatosMenu().idSelected());
            tiposTareas = q.list();
        }

        catch(Exception ex) {
            setErrorMessage("GestorMetricas[Lectura de BBDD]: "+ (ex.getCause()!=null?ex.getCause():ex));
        }
    }


    /**
     * Same read pattern as listaSeccionesConDatos, but it uses the "SeccionesGestorConAyuda" query
     * and collects into seccionesResponsable.
     */
    public void listaSeccionesGestor(Session conn) {
		
    	String ResultadoQuery="";

    	try {
    		
    		ResultadoQuery = getQuery("SeccionesGestorConAyuda");
		   ResultadoQuery = ResultadoQuery.replaceAll(":SISTEMA",user.getDatosMenu().idSelected());
		   ResultadoQuery = ResultadoQuery.replaceAll(":GESTOR",user.getIdentificador());
		       
		       PreparedStatement pstmt = conn.connection().prepareStatement(ResultadoQuery);
		       try
		       {
		       ResultSet rs=pstmt.executeQuery();
	       while(rs.next()) {
		       	    D7Secciones sec=new D7Secciones();
		       	    sec.setSecSisCod(rs.getString("Sec_Sis_Cod"));
					sec.setSecCod(rs.getString("Sec_Cod"));
					sec.setSecDescrip(rs.getString("Sec_Descrip"));
					sec.setSecIdRespon(rs.getString("Sec_Id_Respon"));
					sec.setSecSecCod(rs.getString("Sec_Sec_Cod"));
					sec.setSecEstado(rs.getString("Sec_Estado"));
					seccionesResponsable.add(sec);
			}
			rs.close();
			}
			finally
			{
			pstmt.close();
			}
    	}

	    catch(Exception ex) {
            System.out.println(ex);
			setErrorMessage("GestorMetricas[Lectura de BBDD]: "+ (ex.getCause()!=null?ex.getCause():ex));
	    }
	}


    public void listaSeccionesMaestro(Session conn) {

	  try {

	        Query q = conn.createQuery(getQuery("SeccionesMaestroConAyuda"));

	 	   q.setString("sist", user.getDatosMenu().idSelected());

	        // Replaces secciones with the sections the HQL query returns for the selected system.
	        secciones = q.list();
	  }

	  catch(Exception ex) {
          setErrorMessage("GestorMetricas[Lectura de BBDD]: "+ (ex.getCause()!=null?ex.getCause():ex));
	  }
	}


    /**
      * @param conn Cursor del tipo Session
      * Contar totales de las aplicaciones
      */
    public void listaModoDatoMaestro(Session conn) {

    	String QueryT="";

    	//Medición de tiempos
    	Date FechaInicio=new java.util.Date();
        // The wall-clock minute and second at the start are kept to build the elapsed-time message
        // once the query finishes.
        int MinutosI=FechaInicio.getMinutes();
        int SegundosI=FechaInicio.getSeconds();

         try {

       	 		QueryT = getQuery("ListaAplicaciones");
       	 		// The master view deletes the manager condition outright, so the counts cover
       	 		// every manager.
       	 		QueryT = QueryT.replaceAll(":CONDICION_GESTOR", "");

       	 		//Una fecha con el valor "DD/MM/AAAA" no se ha indicado y se sustituye por NULL
                if ((!FechaDesde.equals("DD/MM/AAAA")) & (!FechaHasta.equals("DD/MM/AAAA"))) {
 	 	 	        QueryT = QueryT.replaceAll(":FINICIO", literal(FechaDesde));
                    QueryT = QueryT.replaceAll(":FFIN", literal(FechaHasta));
                }
                else if (FechaDesde.equals("DD/MM/AAAA") & (!FechaHasta.equals("DD/MM/AAAA"))) {
                    QueryT = QueryT.replaceAll("':FINICIO'", "NULL");
                    QueryT = QueryT.replaceAll(":FFIN", literal(FechaHasta));
                }
                else if ((!FechaDesde.equals("DD/MM/AAAA")) & FechaHasta.equals("DD/MM/AAAA")) {
                    QueryT = QueryT.replaceAll(":FINICIO", literal(FechaDesde));
                    QueryT = QueryT.replaceAll("':FFIN'", "NULL");
                }
                else {
                    QueryT = QueryT.replaceAll("':FINICIO'", "NULL");
                    QueryT = QueryT.replaceAll("':FFIN'", "NULL");
                }

       	 	    // An empty Seccion means no section filter. It follows the same quoted-token rule
       	 	    // as the dates.
       	 	    if (!Seccion.equals("")) {
       	 	    	QueryT = QueryT.replaceAll(":SEC", literal(Seccion));
       	 	    }
       	 	    else {
       	 	    	QueryT = QueryT.replaceAll("':SEC'", "NULL");
       	 	    }

        	    // Request and incident type codes are fixed letters rather than bound values.
        	    QueryT = QueryT.replaceAll(":PETICION", "P");
        	    QueryT = QueryT.replaceAll(":INCIDENCIA", "I");

        	    // :DESGLOSECOD is replaced before :DESGLOSE, and :TABLASISTEMAS before :TABLA. The
        	    // shorter names are prefixes of the longer ones, so the reverse order would
        	    // corrupt the longer placeholders. The "sec" branch joins the sections table and
        	    // adds a desglose column.
        	    if (Desglose.equals("sec")) {
        	    	QueryT = QueryT.replaceAll(":DESGLOSECOD", "sec_cod");
        	    	QueryT = QueryT.replaceAll(":DESGLOSE", ",sec_cod desglose");
        	    	QueryT = QueryT.replaceAll(":TABLASISTEMAS", "AND sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
        	    	QueryT = QueryT.replaceAll(":TABLA", ", DUMBO.D7_SECCIONES");
        	    	QueryT = QueryT.replaceAll(":JOIN_RESTRICCION", "and sec_cod=apl_sec_cod");
        	    }
        	    else {
        	    	QueryT = QueryT.replaceAll(":DESGLOSECOD", "NULL");
        	    	QueryT = QueryT.replaceAll(":DESGLOSE", "");
        	    	QueryT = QueryT.replaceAll(":TABLASISTEMAS", "");
        	    	QueryT = QueryT.replaceAll(":TABLA", "");
        	    	QueryT = QueryT.replaceAll(":JOIN_RESTRICCION", "");
        	    }

			// For example, estadoTar "inc" and tipoTar "sol" give "inc_sol", a column name. The
			// combined "tar" state has no single column, so it becomes a sum expression.
			String orden = estadoTar.concat("_".concat(tipoTar));

			if (orden.equals("tar_sol")) {
				orden = "inc_sol+pet_sol";
			}

			if (orden.equals("tar_resu")) {
				orden = "inc_resu+pet_resu";
			}
        	    // The ordering text is inserted into the SQL exactly as built from the two
        	    // setters.
        	    QueryT = QueryT.replaceAll(":ORDENACION", orden);
        	    QueryT = QueryT.replaceAll(":RESUELTA", "R");
        	    // numero turns a value such as " 10 " into "10", so only digits reach :X.
        	    QueryT = QueryT.replaceAll(":X", numero(Num));
        	    // Once :CONDICION_GESTOR has been removed, the plain :GESTOR placeholder is set to
        	    // NULL for the master view.
        	    QueryT = QueryT.replaceAll(":GESTOR", "NULL");
                    QueryT = QueryT.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
        	    PreparedStatement pstmtT = conn.connection().prepareStatement(QueryT);
       	 	    try
       	 	    {
       	 	    ResultSet rsT =pstmtT.executeQuery();
       	 	    while(rsT.next()) {
       	 	    	Metricas M=new Metricas();
       	 	    	M.setAplicacionID(rsT.getString("apl_cod"));
       	 	    	M.setAplicacion(rsT.getString("apl_descrip"));
      	            // The task total is incidents plus requests, e.g. inc_sol 3 and pet_sol 4 give
      	            // 7. JDBC getInt returns 0 for SQL NULL, so a missing count adds nothing.
      	            M.setTarSol(new Integer(rsT.getInt("inc_sol") + rsT.getInt("pet_sol")));
      	            M.setTarResu(new Integer(rsT.getInt("inc_resu") + rsT.getInt("pet_resu")));
      	            M.setIncSol(new Integer(rsT.getInt("inc_sol")));
      	            M.setIncResu(new Integer(rsT.getInt("inc_resu")));
                                M.setPetSol(new Integer(rsT.getInt("pet_sol")));
                                M.setPetResu(new Integer(rsT.getInt("pet_resu")));
      	    		    // The desglose column exists only when the "sec" branch added it, so it is
      	    		    // read only in that case.
      	    		    if (Desglose.equals("sec")) {
      	    		    	M.setDesglose(rsT.getString("desglose"));
      	    	    	}
          	            resultadoMetricas.add(M);
       	 	    }
       	 	    rsT.close();
       	 	    }
       	 	    finally
       	 	    {
       	 	    pstmtT.close();
       	 	    }


                    //Medición de tiempos
                    Date FechaFin=new java.util.Date();
                    // Elapsed whole seconds are added to the start minute and second. For example,
                    // a start at 10:50 and 75 s elapsed give MinutosF 11 and SegundosF 65, which
                    // report "1 min. y 15 seg.".
                    long Transcurrido=(FechaFin.getTime()-FechaInicio.getTime())/1000;
                    int MinutosF=MinutosI+(int)(Transcurrido/60);
                    int SegundosF=SegundosI+(int)(Transcurrido%60);
                    if(SegundosI>SegundosF){
                      SegundosF=SegundosF+60;
                      MinutosF=MinutosF-1;
                    }

                    // The timing of a successful run is delivered through the same message channel
                    // as errors.
                    setErrorMessage("La mética se ha realizado en: "+ new Integer(Math.abs(MinutosF-MinutosI)).toString()+" min. y "+new Integer(Math.abs(SegundosF-SegundosI)).toString()+" seg.");

     	 }

     	 catch(Exception ex) {
     	     System.out.println(ex);
              // The message drops the last character of the exception's text.
              setErrorMessage("LISTADO Maestro:"+ ex.toString().substring(0,ex.toString().length()-1));
     	 }
    }

    /**
     * @param conn Cursor del tipo Session
     * Contar totales de las aplicaciones
     */
   public void listaModoDatoGestor(Session conn) {

	   String QueryT="";

	 	//Medición de tiempos
   	Date FechaInicio=new java.util.Date();
       int MinutosI=FechaInicio.getMinutes();
       int SegundosI=FechaInicio.getSeconds();

        try {

      	 	    QueryT = getQuery("ListaAplicaciones");
      	 	    // The manager view inserts the "CondicionGestor" fragment. Any :GESTOR it contains
      	 	    // is filled with the user's identifier, because that replacement runs later.
      	 	    QueryT = QueryT.replaceAll(":CONDICION_GESTOR", getQuery("CondicionGestor"));
      	 	    
      	 	  //Una fecha con el valor "DD/MM/AAAA" no se ha indicado y se sustituye por NULL
            if ((!FechaDesde.equals("DD/MM/AAAA")) & (!FechaHasta.equals("DD/MM/AAAA"))) {
		 	        QueryT = QueryT.replaceAll(":FINICIO", literal(FechaDesde));
                   QueryT = QueryT.replaceAll(":FFIN", literal(FechaHasta));
            }
            else if (FechaDesde.equals("DD/MM/AAAA") & (!FechaHasta.equals("DD/MM/AAAA"))) {
                QueryT = QueryT.replaceAll("':FINICIO'", "NULL");
                QueryT = QueryT.replaceAll(":FFIN", literal(FechaHasta));
            }
            else if ((!FechaDesde.equals("DD/MM/AAAA")) & FechaHasta.equals("DD/MM/AAAA")) {
                QueryT = QueryT.replaceAll(":FINICIO", literal(FechaDesde));
                QueryT = QueryT.replaceAll("':FFIN'", "NULL");
            }
            else {
                QueryT = QueryT.replaceAll("':FINICIO'", "NULL");
                QueryT = QueryT.replaceAll("':FFIN'", "NULL");
            }

      	 	    // An empty Seccion replaces the whole quoted ':SEC' token with NULL, as for the
      	 	    // dates.
      	 	    if (!Seccion.equals("")) {
      	 	    	QueryT = QueryT.replaceAll(":SEC", literal(Seccion));
      	 	    }
      	 	    else {
      	 	    	QueryT = QueryT.replaceAll("':SEC'", "NULL");
      	 	    }

     	    QueryT = QueryT.replaceAll(":PETICION", "P");
     	    QueryT = QueryT.replaceAll(":INCIDENCIA", "I");

     	    // Same prefix-safe order as in the master method: :DESGLOSECOD before :DESGLOSE,
     	    // :TABLASISTEMAS before :TABLA.
     	    if (Desglose.equals("sec")) {
     	    	QueryT = QueryT.replaceAll(":DESGLOSECOD", "sec_cod");
		 	 	QueryT = QueryT.replaceAll(":DESGLOSE", ",sec_cod desglose");
     	    	QueryT = QueryT.replaceAll(":TABLASISTEMAS", "AND sec_sis_cod = '"+user.getDatosMenu().idSelected()+"'");
     	    	QueryT = QueryT.replaceAll(":TABLA", ", DUMBO.D7_SECCIONES");
     	    	QueryT = QueryT.replaceAll(":JOIN_RESTRICCION", "and sec_cod=apl_sec_cod");
     	    }
     	    else {
     	    	QueryT = QueryT.replaceAll(":DESGLOSECOD", "NULL");
     	    	QueryT = QueryT.replaceAll(":DESGLOSE", "");
     	    	QueryT = QueryT.replaceAll(":TABLASISTEMAS", "");
     	    	QueryT = QueryT.replaceAll(":TABLA", "");
     	    	QueryT = QueryT.replaceAll(":JOIN_RESTRICCION", "");
     	    }

		String orden = estadoTar.concat("_".concat(tipoTar));

		if (orden.equals("tar_sol")) {
			orden = "inc_sol+pet_sol";
		}

		if (orden.equals("tar_resu")) {
			orden = "inc_resu+pet_resu";
		}
     	    QueryT = QueryT.replaceAll(":ORDENACION", orden);
     	    QueryT = QueryT.replaceAll(":RESUELTA", "R");
     	    QueryT = QueryT.replaceAll(":X", numero(Num));
     	    // Restricts the counts to the logged-in manager; this is the one substitution that
     	    // differs from the master view besides the condition fragment.
     	    QueryT = QueryT.replaceAll(":GESTOR", user.getIdentificador());
             QueryT = QueryT.replaceAll(":SISTEMA", user.getDatosMenu().idSelected());
              
      	 	    PreparedStatement pstmtT = conn.connection().prepareStatement(QueryT);
      	 	    try
      	 	    {
      	 	    ResultSet rsT =pstmtT.executeQuery();
      	 	    while(rsT.next()) {
      	 	    	Metricas M=new Metricas();
      	 	    	M.setAplicacionID(rsT.getString("apl_cod"));
      	 	    	M.setAplicacion(rsT.getString("apl_descrip"));
     	            // The sums and the NULL-as-zero behaviour of getInt match the master method.
     	            M.setTarSol(new Integer(rsT.getInt("inc_sol") + rsT.getInt("pet_sol")));
     	            M.setTarResu(new Integer(rsT.getInt("inc_resu") + rsT.getInt("pet_resu")));
     	            M.setIncSol(new Integer(rsT.getInt("inc_sol")));
     	            M.setIncResu(new Integer(rsT.getInt("inc_resu")));
                                M.setPetSol(new Integer(rsT.getInt("pet_sol")));
                                M.setPetResu(new Integer(rsT.getInt("pet_resu")));
     	    		if (Desglose.equals("sec")) {
     	    			M.setDesglose(rsT.getString("desglose"));
     	    		}
         	            resultadoMetricas.add(M);
      	 	    }
      	 	    rsT.close();
      	 	    }
      	 	    finally
      	 	    {
      	 	    pstmtT.close();
      	 	    }

                   //Medición de tiempos
                   Date FechaFin=new java.util.Date();
                   // Same elapsed-time arithmetic as in listaModoDatoMaestro, in whole seconds.
                   long Transcurrido=(FechaFin.getTime()-FechaInicio.getTime())/1000;
                   int MinutosF=MinutosI+(int)(Transcurrido/60);
                   int SegundosF=SegundosI+(int)(Transcurrido%60);
                   if(SegundosI>SegundosF){
                     SegundosF=SegundosF+60;
                     MinutosF=MinutosF-1;
                   }
                   setErrorMessage("La mética se ha realizado en: "+ new Integer(Math.abs(MinutosF-MinutosI)).toString()+" min. y "+new Integer(Math.abs(SegundosF-SegundosI)).toString()+" seg.");

    	 } catch(Exception ex) {
    	     System.out.println(ex);
    	     // Failures are labelled "LISTADO Gestor" so they can be told apart from master-view
    	     // failures.
    	     setErrorMessage("LISTADO Gestor:"+ ex.toString().substring(0,ex.toString().length()-1));
    	 }
   }

    /**
     * Doubles single quotes so the value stays inside an SQL string literal, e.g. a'b becomes
     * a''b. quoteReplacement then escapes "$" and "\" so replaceAll inserts the text verbatim. A
     * null value throws.
     */
    private static String literal(String valor) {
        return Matcher.quoteReplacement(valor.replace("'", "''"));
    }

    /**
     * Trims and parses as an int, then prints it back. Text such as "10a", a value outside int
     * range or null throws, and the calling method's catch block reports it.
     */
    private static String numero(String valor) {
        return String.valueOf(Integer.parseInt(valor.trim()));
    }
}
