/*
 * Loads and edits work schedules, shifts, public holidays and clock-in records for the system
 * selected in the user's menu, through a Hibernate session that the caller passes to each call.
 * The dia, mes and año fields act as a shared date cursor: most edit methods reset it from the
 * entity they touch, so the next listing call queries that same day or month. Results land in
 * public list fields read back through getters. Worker totals need a set order: listarHorarios
 * fills horarios, listarInformaticos turns it into correos, and trabajado sums minutes for
 * correos. Errors are caught and passed to setErrorMessage rather than thrown, except in
 * cargaTurno.
 */
package dumbo7.geshorario;

import telrotec.frameweb.utils.GeneralManager;

import dumbo7.utils.D7DatosTrabajador;
import dumbo7.utils.D7Festivos;
import dumbo7.utils.D7Horarios;
import dumbo7.utils.D7InformaticosPerfiles;
import dumbo7.utils.D7Piquesexternos;
import dumbo7.utils.D7Turnos;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;
import org.hibernate.type.Type;

public class geshorario  extends GeneralManager {	
	
	protected List datosPersonales = null;
	/**
	 * Each list is replaced by one listing method: diasFestivos by listarFestivos, turnos by
	 * cargaTurno, listadoTurnos and listarTurnos, correos by listarInformaticos, orejas by
	 * listaOrejas, horarios by listarHorarios, piques by listarkron and trabajado, and horaskron
	 * by trabajado.
	 */
	public List diasFestivos, turnos, correos, orejas,horarios,piques,horaskron;			
	/**
	 * mes runs 1 to 12. A dia of 0 means "whole month" to getFecha, listarTurnos and
	 * listarHorarios, and a turno of 0 means no shift filter in listarHorarios. diaSemana is set
	 * only by listarHorarios.
	 */
	public int diaSemana,largomes, dia=0, mes=0, año=0,turno;
	/**
	 * A non-null dni limits listarHorarios to that one worker code.
	 */
	public String dni,sistema;
	public boolean modificar=false,copiar=false;
	/**
	 * Each of these is today's date with only the time fields changed by the setters below.
	 */
	public Date horaini,horafin;
	
	public boolean getCopiar(){return copiar;}            			
	public List getHoraskron(){return horaskron;}			
	public List getPiques(){return piques;}				
	public List getDiasFestivos(){
		return diasFestivos;
	}
	public List getTurnos() {
		return turnos;
	}
	public List getHorarios(){
		return horarios;
	}
	public List getCorreos(){
		return correos;
	}
	public List getOrejas(){
		return orejas;
	}
	public int getDiaSemana(){
	return diaSemana;
	}
      
	public int getMes(){
		return mes;
	}
	public int getAño(){
		return año;
	}
	public int getDia(){
		return dia;
	}
	public boolean getModificar(){					
		return modificar; 
	}			
	public void setcopiar(){					
		copiar = true; 
	}			
	/**
	 * Sets the edit flag when the current user holds profile "11" on the selected system; any
	 * number of matches counts. If the query throws, modificar keeps its previous value.
	 */
	public void setModificar(Session conn){					
		try{	   		   
			Criteria ct = conn.createCriteria(D7InformaticosPerfiles.class);			   
			ct = ct.add(Expression.eq("IpeSisCod",user.getDatosMenu().idSelected()));			   
			ct = ct.add(Expression.eq("IpeInfCod",user.getIdentificador()));			    
			ct = ct.add(Expression.eq("IpePerCod","11"));
			List l = ct.list();
			if (l != null && l.size()>0){
				modificar = true; 				
			}else{
				modificar = false; 				
			}
		}catch(Exception ex){
			setErrorMessage("ModificarAusencia: "+ ex);		
		}		   
	}
	/**
	 * Builds a "yyyy-MM-ddT00:00:00.000" text from the cursor. For mes=3, dia=7 it yields año
	 * followed by "-03-07T00:00:00.000". With dia 0 the literal "dia" stands where the day would
	 * be.
	 */
	public String getFecha()	{	
		String salida;
		if (mes <10) salida= año+"-0"+mes;
		else salida= año+"-"+mes;
		if (dia == 0) salida = salida + "-diaT00:00:00.000";
	
		else if (dia<10) salida = salida + "-0"+dia+"T00:00:00.000";
		else salida = salida + "-"+dia+"T00:00:00.000";
	
		return salida;
	}
	/**
	 * A shift with no end of validity clears the cursor, so getFecha then returns
	 * "0-00-diaT00:00:00.000".
	 */
	public void setFechaTurno(D7Turnos al){				
		if(al.getTurFecfinVigencia() != null){
			dia = al.getTurFecfinVigencia().getDate();
			mes = al.getTurFecfinVigencia().getMonth()+1;	
			año = al.getTurFecfinVigencia().getYear()+1900;	
		}else{				
			dia = 0;
			mes = 0;	
			año = 0;
		}
	}
	/**
	 * Keeps today's date, seconds and milliseconds and replaces only the hour. setminini must come
	 * after this call, because it edits the Date created here.
	 */
	public void sethoraini(Integer i){
		   horaini = new Date();
		   horaini.setHours(i);
	}
	public void sethorafin(Integer i){
		   horafin = new Date();
		   horafin.setHours(i);
	}
	public void setminini(Integer i){
		   horaini.setMinutes(i);
	}
	public void setminfin(Integer i){
		   horafin.setMinutes(i);
	}
	/**
	 * Calendar.MONTH is zero-based, hence the +1. dia is left unchanged.
	 */
	public void setfecha(){
        Calendar d1 = Calendar.getInstance();
        mes = d1.get(Calendar.MONTH) + 1;
        año = d1.get(Calendar.YEAR);        
    }
    public void setdia(Integer ndia){		
        dia = ndia.intValue();
    }
	/**
	 * Supports stepping one month at a time. Any value above 12 wraps to January of the next year,
	 * and 0 wraps to December of the previous year. For example, passing 13 while in December
	 * gives mes=1 and año+1. Negative values are stored as they are, and dia is not reset.
	 */
	public void setmes(Integer nmes){
		int mesaux = nmes.intValue();
		if (mesaux >12){
			mes = 1;
			año++;
		}else if (mesaux == 0){
			mes = 12;
			año--;		
		}else 			mes = mesaux;
	}
    /**
     * Resetting dia and turno makes the next listings cover the whole month for every shift.
     */
    public void setaño(Integer naño){		
        año = naño.intValue();
        dia = 0;
        turno=0;        
    }
    /**
     * Returns an empty string for any mes outside 1 to 12.
     */
    public String getNombreMes(){
		String aux = "";
		switch(mes)
		{
		case 1: aux = "ENERO"; break;
		case 2: aux = "FEBRERO"; break;
		case 3: aux = "MARZO"; break;
		case 4: aux = "ABRIL"; break;
		case 5: aux = "MAYO"; break;
		case 6: aux = "JUNIO"; break;
		case 7: aux = "JULIO"; break;
		case 8: aux = "AGOSTO"; break;
		case 9: aux = "SEPTIEMBRE"; break;
		case 10: aux = "OCTUBRE"; break;
		case 11: aux = "NOVIEMBRE"; break;
		case 12: aux = "DICIEMBRE"; break;
		}
		return aux;	
	}
	public List getDatosPersonales() {
		return datosPersonales;
	}
    /**
     * Any mes outside 1 to 12 falls through to 31 days.
     */
    public int getNumDiasMes()
    {
        int dias=31;
        switch(mes)
        {
            case 4: case 6: case 9: case 11:
                dias=30;
                break;
            case 2:
            	if(bisiesto(año))	dias = 29;
            	else dias=28;
                break;
        }
        return dias;
    }
	/**
	 * A year divisible by 4 is a leap year unless it is divisible by 100 and not by 400.
	 */
	public static boolean bisiesto(int año)
    {
        if(((año % 4 == 0) && (año % 100 != 0)) || (año % 400 == 0)) return true;
        else return false;
    }
	
	/**
	 * Passing 0 puts the cursor back into month-wide mode.
	 */
	public void setdia(int ndia){
        dia = ndia;
    }
    /**
     * Date.getMonth is zero-based and getYear counts from 1900, both in the local time zone.
     */
    public void setfecha(Date fecha){
        dia = fecha.getDate();
        mes = fecha.getMonth() + 1;
        año = fecha.getYear()+ 1900;
    }
    /**
     * Selects holidays in the half-open range from the 1st of mes up to, but not including, the
     * 1st of the next month. For mes=12 the upper bound becomes 1 January of año+1.
     */
    public void listarFestivos(Session conn) {	
	   
		try{			
			 String comparador1;   
			 int siguientemes,siguienteanyo;
			 if(mes+1>12){
				 siguientemes = 1;
				 siguienteanyo = año+1;				 
			 }else{
				 siguientemes = mes+1;
				 siguienteanyo = año;				
			 }
			 Criteria ct = conn.createCriteria(D7Festivos.class);  	
			 comparador1 = "FES_DIA >= to_date('01/" + mes +"/" + año + "','dd/MM/yyyy')";
			 ct = ct.add(Expression.sql(comparador1));
			 comparador1 = "FES_DIA < to_date('01/" + siguientemes +"/" + siguienteanyo + "','dd/MM/yyyy')";
			 ct = ct.add(Expression.sql(comparador1));
			 diasFestivos = ct.list();
			
			}catch(Exception ex){
				setErrorMessage("GesHorario[Listar Festivos]: "+ (ex.getCause()!=null? ex.getCause(): ex));
		}	   
	}
    /**
     * Has no try/catch, so unlike its siblings any query failure reaches the caller.
     */
    public void cargaTurno(Session conn, D7Turnos al) {	
				 Criteria ct = conn.createCriteria(D7Turnos.class);
				 ct = ct.add(Expression.eq("turCod",al.getTurCod()));
			     ct = ct.add(Expression.eq("turSisCod",user.getDatosMenu().idSelected()));
				 turnos = ct.list();				   
	   }
	    
	/**
	 * Lists the shifts in force on one day: the shift started on or before that day and ends after
	 * it or has no end. The day comes from al's start date, or else today, and it overwrites the
	 * cursor. The state filter applies only when al's state is exactly one character long. mensaje
	 * collects the filters used and is passed to setErrorMessage even on success, as an empty
	 * string when no filter applied.
	 */
	public void listadoTurnos(Session conn, D7Turnos al) {	
		   
			try{
		 			sistema=user.getDatosMenu().idSelected();			   
					String comparador1;
					int siguiente =0, siguienteanyo;
					String mensaje="";
					if(mes+1>12){
						siguiente = 1;
						siguienteanyo = año+1;				 
					}else{
						siguiente = mes+1;
						siguienteanyo = año;				
					} 
					Criteria ct = conn.createCriteria(D7Turnos.class);
					if(al.getTurEstado()!= null && al.getTurEstado().length()==1){
						mensaje= mensaje + " estado "+al.getTurEstado().length();  		
						ct = ct.add(Expression.eq("turEstado",al.getTurEstado()));
					}
					
					if(al.getTurFeciniVigencia()!=null){
						mensaje= mensaje + " ponermos la fecha "+al.getTurFeciniVigencia().toString(); 
						dia = al.getTurFeciniVigencia().getDate();	
						mes = al.getTurFeciniVigencia().getMonth()+1;
						año = al.getTurFeciniVigencia().getYear()+1900;									   
						// The end check is strict, so a shift whose validity ends on that day is
						// excluded.
						comparador1 = "(TUR_FECFIN_VIGENCIA > to_date('" + dia + "/" + mes +"/" + año + "','dd/MM/yyyy')OR TUR_FECFIN_VIGENCIA is NULL)";
						ct = ct.add(Expression.sql(comparador1));
						comparador1 = "TUR_FECINI_VIGENCIA <= to_date('" + dia + "/" + mes +"/" + año + "','dd/MM/yyyy')";
						ct = ct.add(Expression.sql(comparador1));   	   
					}else{	
						Date d1 = new Date();
						dia = d1.getDate();
				    	mes = d1.getMonth() + 1;
				    	año = d1.getYear() + 1900;
				    	comparador1 = "(TUR_FECFIN_VIGENCIA > to_date('" + dia + "/" + mes +"/" + año + "','dd/MM/yyyy')OR TUR_FECFIN_VIGENCIA is NULL)";
				    	ct = ct.add(Expression.sql(comparador1));
				    	comparador1 = "TUR_FECINI_VIGENCIA <= to_date('" + dia + "/" + mes +"/" + año + "','dd/MM/yyyy')";
				    	ct = ct.add(Expression.sql(comparador1));   	   
					}
					ct = ct.add(Expression.eq("turSisCod",user.getDatosMenu().idSelected()));
					turnos = ct.list();	
					
					setErrorMessage(mensaje);
					
							   
				   }catch(Exception ex){
					   setErrorMessage("GesHorario[Listar Turnos]: "+(ex.getCause()!=null? ex.getCause(): ex));
			}
			   
		   }
	/**
	 * With año 0 no state or date filter is added, so every shift of the selected system is
	 * returned. Otherwise only state "V" is kept. With dia 0, a shift is kept if it overlaps the
	 * month: it ends on or after the 1st, or has no end, and it starts on or before the 1st of the
	 * next month. With a dia set, the single-day rule of listadoTurnos applies.
	 */
	public void listarTurnos(Session conn, D7Turnos al) {	
		   
		try{			
			sistema=user.getDatosMenu().idSelected();
			String comparador1;   
			int siguientemes,siguienteanyo;
			
			if(mes+1>12){
				siguientemes = 1;
				siguienteanyo = año+1;				 
			}else{
				siguientemes = mes+1;
				siguienteanyo = año;				
			}   
			Criteria ct = conn.createCriteria(D7Turnos.class);
			
			if(año!=0){
				ct = ct.add(Expression.eq("turEstado","V"));			
				if(dia==0){
					comparador1 = "(TUR_FECFIN_VIGENCIA >= to_date('01/" + mes +"/" + año + "','dd/MM/yyyy')OR TUR_FECFIN_VIGENCIA is NULL)";
					ct = ct.add(Expression.sql(comparador1));
					comparador1 = "TUR_FECINI_VIGENCIA <= to_date('01/" + siguientemes +"/" + siguienteanyo + "','dd/MM/yyyy')";
					ct = ct.add(Expression.sql(comparador1)); 
				}else{
					comparador1 = "(TUR_FECFIN_VIGENCIA > to_date('" + dia + "/" + mes +"/" + año + "','dd/MM/yyyy')OR TUR_FECFIN_VIGENCIA is NULL)";
					ct = ct.add(Expression.sql(comparador1));
					comparador1 = "TUR_FECINI_VIGENCIA <= to_date('" + dia + "/" + mes +"/" + año + "','dd/MM/yyyy')";
					ct = ct.add(Expression.sql(comparador1)); 
				}   	   
			}
			ct = ct.add(Expression.eq("turSisCod",user.getDatosMenu().idSelected()));
			al.getTurCod();  			
			turnos = ct.list();	 		   
		}catch(Exception ex){
			setErrorMessage("GesHorario[Listar Turnos]: "+ (ex.getCause()!=null? ex.getCause(): ex));
		}
		   
	}
	/**
	 * Needs horarios from listarHorarios. If it is null, the resulting exception is reported. If
	 * it is empty, correos keeps its previous value.
	 */
	public void listarInformaticos(Session conn) {
		   
		try{			
			if(horarios.size()>0){
				String marcadores = new String();
				Object[] valores = new Object[horarios.size()];
				Type[] tipos = new Type[horarios.size()];
				for(int i=0;i< horarios.size();i++){
					{
						// Adds one bound placeholder per schedule row, so three rows give "?,?,?".
						// Repeated worker codes only repeat a value inside IN, so each worker row
						// comes back once.
						marcadores=marcadores+"?"+",";
						valores[i] = ((D7Horarios)horarios.get(i)).getHorInfCod();
						tipos[i] = Hibernate.STRING;
					}
				}
				// Strips the trailing comma. The size check above guarantees there is at least one
				// placeholder.
				marcadores = marcadores.substring(0,marcadores.length()-1);
				Criteria ct = conn.createCriteria(D7DatosTrabajador.class);
				String comparador = "DAT_IDENTIFICADOR IN (" + marcadores +")";
		        ct = ct.add(Expression.sql(comparador, valores, tipos));
		    
		        correos = ct.list();		
			}
		}catch(Exception ex){
			setErrorMessage("GesHorario[Listar informaticos]: "+ (ex.getCause()!=null? ex.getCause(): ex));
		}
		   
	}
	/**
	 * Before querying, computes diaSemana as the Date.getDay weekday (0 is Sunday) of the last day
	 * of the month before mes.
	 */
	public void listarHorarios(Session conn) {
		   
		try{
			String comparador1;
			sistema=user.getDatosMenu().idSelected();
			Date d1 = new Date();
			// Setting the day to 1 before changing month keeps the month from overflowing. If
			// today were the 31st and mes were 4, setMonth alone would produce 31 April, which
			// rolls into May.
			d1.setDate(1);
			d1.setMonth(mes-1);
			d1.setYear(año-1900);		   
			// Day 0 rolls back to the last day of the previous month.
			d1.setDate(0);			
			diaSemana = d1.getDay();
				   
			int siguiente = 0, siguienteanyo;
			if(mes+1>12){
				siguiente = 1;
				siguienteanyo = año+1;				 
			}else{
				siguiente = mes+1;
				siguienteanyo = año;				
			} 
			Criteria ct = conn.createCriteria(D7Horarios.class);   	   
					
			// Month-wide mode leaves out rows that have an absence recorded, while single-day mode
			// returns them too.
			if(dia==0){
			  comparador1 = "HOR_FECHA >= to_date('01/" + mes +"/" + año+ "','dd/MM/yyyy') AND (HOR_AUSENCIA IS NULL OR HOR_AUSENCIA = '')";
			  ct = ct.add(Expression.sql(comparador1));			
			  comparador1 = "HOR_FECHA < to_date('01/" + siguiente+ "/" + siguienteanyo+ "','dd/MM/yyyy')";
			  ct = ct.add(Expression.sql(comparador1));
			}else{
				comparador1 = "HOR_FECHA = to_date('" + dia + "/" + mes +"/" + año + "','dd/MM/yyyy')";
				ct = ct.add(Expression.sql(comparador1));				
			}
			
			ct = ct.add(Expression.eq("HorSisCod",sistema));
			if (turno != 0){				
				comparador1 = "HOR_TUR_COD =" + turno ;
				ct = ct.add(Expression.sql(comparador1)); 				
			}
			if (dni != null)	ct = ct.add(Expression.eq("HorInfCod",dni));				
			horarios = ct.list();	
		}catch(Exception ex){
			setErrorMessage("GesHorario[Listar Horarios]: "+(ex.getCause()!=null? ex.getCause(): ex));
		}  
	}
	/**
	 * Stamps the modification time and the current user, then points the cursor at the schedule's
	 * own day so a following listarHorarios shows it. A runtime failure rolls back and is rethrown
	 * to the outer handler, which reports it.
	 */
	public void insertaHorario(Session conn,D7Horarios al) {   

		try{      	
			Date d1 = new Date();
			al.setHorFecmodif(d1);
		    al.setHorUsuCod(user.getIdentificador());
			dia = al.getHorFecha().getDate();	
			mes = al.getHorFecha().getMonth()+1;
			año = al.getHorFecha().getYear()+1900;									
			Transaction tx = conn.beginTransaction();
			try{
				conn.save(al);
				tx.commit();
			}catch(RuntimeException e){
				tx.rollback();
				throw e;
			}
		}
		catch(Exception ex){
			setErrorMessage("CrearHorario: "+ ex +" y"+user.getIdentificador().length()+"j");
		}   
	}
	/**
	 * Finds the row by system, shift, worker and date, and deletes only the first match. When
	 * nothing matches, the method does nothing and reports nothing.
	 */
	public void borrarHorario(Session conn,D7Horarios al) {   
		try{   		 		 	
			dia = al.getHorFecha().getDate();	
			mes = al.getHorFecha().getMonth()+1;
			año = al.getHorFecha().getYear()+1900;	
			   
			Criteria ct = conn.createCriteria(D7Horarios.class);
			   
			ct = ct.add(Expression.eq("HorSisCod",al.getHorSisCod()));
			ct = ct.add(Expression.eq("HorTurCod",al.getHorTurCod()));
			ct = ct.add(Expression.eq("HorInfCod",al.getHorInfCod()));
			ct = ct.add(Expression.eq("HorFecha",al.getHorFecha()));
			List l = ct.list();
			if (l != null && l.size()>0){
				Transaction tx = conn.beginTransaction();
				try{
					conn.delete(l.get(0));
					tx.commit();
				}catch(RuntimeException e){
					tx.rollback();
					throw e;
				}
			}
		}catch(Exception ex){
			setErrorMessage("BorrarAlias: "+ ex);		
		}		   
	}
	
	/**
	 * Touches no database. It loads the cursor, turno and dni from the entry, so the next
	 * listarHorarios returns just that day, shift and worker.
	 */
	public void modificarHorario(D7Horarios al) {   
		try{
			dia = al.getHorFecha().getDate();
			mes = al.getHorFecha().getMonth()+1;
			año = al.getHorFecha().getYear()+1900;
			turno = al.getHorTurCod();
			dni = al.getHorInfCod();					
		}catch(Exception ex){
			setErrorMessage("BorrarAlias: "+ ex);		
		}	
	}
	/**
	 * Copies only the absence and its reason onto the stored row matched by the four key fields.
	 * When the worker code is empty, the transaction that was already opened is rolled back and a
	 * message is reported.
	 */
	public void modificarAusencia(Session conn,D7Horarios al) {   
		try{
					
			dia = al.getHorFecha().getDate();	
			mes = al.getHorFecha().getMonth()+1;
			año = al.getHorFecha().getYear()+1900;	
		   
			Criteria ct = conn.createCriteria(D7Horarios.class);
		   
		    ct = ct.add(Expression.eq("HorSisCod",al.getHorSisCod()));
			ct = ct.add(Expression.eq("HorTurCod",al.getHorTurCod()));
			ct = ct.add(Expression.eq("HorInfCod",al.getHorInfCod()));
			ct = ct.add(Expression.eq("HorFecha",al.getHorFecha()));
			List l = ct.list();
			if (l != null && l.size()>0){
				Transaction tx = conn.beginTransaction();   	
				D7Horarios ali = (D7Horarios)l.get(0);
				if (!al.getHorInfCod().equals("")){
					ali.setHorAusencia(al.getHorAusencia());
					ali.setHorMotivo(al.getHorMotivo());					
					try{
						conn.saveOrUpdate(ali);
						tx.commit();
					}catch(RuntimeException e){
						tx.rollback();
						throw e;
					}
				}
				else{	
					tx.rollback();
					setErrorMessage("Debe introducir un nuevo dni.");
				}
			}
		}catch(Exception ex){
			setErrorMessage("ModificarAusencia: "+ ex);		
		}		
	}
	/**
	 * A shift with no code is inserted as a new one; a shift with a code updates the stored shift
	 * with the same system and code. Both paths first move the cursor to the start of validity.
	 */
	public void nuevoTurno(Session conn,D7Turnos al) {   
		try{
			  
			dia = al.getTurFeciniVigencia().getDate();	
			mes = al.getTurFeciniVigencia().getMonth()+1;
			año = al.getTurFeciniVigencia().getYear()+1900;	
			if(al.getTurCod()== null) {
				int turCod=0;
				PreparedStatement pstmt = null;   
				ResultSet rs = null;  			
				// Runs directly on the session's JDBC connection. MAX over an empty table is NULL,
				// which getInt reads as 0, so the first code assigned is 1.
				String qry = "SELECT MAX(TUR_COD) FROM DUMBO.D7_TURNOS";  			 
				pstmt = conn.connection().prepareStatement(qry);   		
				try{
					rs = pstmt.executeQuery();
					if (rs.next()) { 						
						turCod = rs.getInt(1)+1;
						al.setTurCod(new Integer(turCod));		
					}
				}finally{
					// Closed in finally so the statement is released even when the query throws.
					if (rs != null) rs.close();
					pstmt.close();
				}
				Transaction tx = conn.beginTransaction();
				try{
					conn.save(al);
					tx.commit();
				}catch(RuntimeException e){
					tx.rollback();
					throw e;
				}
		   }else{
			   
				Criteria ct = conn.createCriteria(D7Turnos.class);
				ct = ct.add(Expression.eq("turSisCod",al.getTurSisCod()));
		        ct = ct.add(Expression.eq("turCod",al.getTurCod()));
		       
			   List l = ct.list();
			   if (l != null && l.size()>0){
					Transaction tx = conn.beginTransaction();   	
					D7Turnos ali = (D7Turnos)l.get(0);
					if (!al.getTurCod().equals("")){ 
						// Only these six fields are copied; the system and code of the stored
						// shift stay as they are.
						ali.setTurFecfinVigencia(al.getTurFecfinVigencia()); 						
						ali.setTurFeciniVigencia(al.getTurFeciniVigencia());
						ali.setTurHoraini(al.getTurHoraini());
						ali.setTurHorafin(al.getTurHorafin());
						ali.setTurEstado(al.getTurEstado());
						ali.setTurNumTecnicos(al.getTurNumTecnicos());
						try{
							conn.saveOrUpdate(ali);
							tx.commit();
						}catch(RuntimeException e){
							tx.rollback();
							throw e;
						}
				    }else{
					setErrorMessage("El turno ya no existe");
				    }
			    }
			}   
		}catch(Exception ex){
			setErrorMessage("Alta nuevo Turno: "+ ex+ ";"+al.getTurHoraini()+ " : "+ al.getTurHorafin());		
		}
	}
	/**
	 * Does not delete the row. It copies al's end of validity onto the stored shift, so
	 * date-filtered listings stop returning the shift after that date. A null end date throws, and
	 * the error is reported as "Eliminar Turno".
	 */
	public void eliminaTurno(Session conn,D7Turnos al) {   
		try{
			dia = al.getTurFecfinVigencia().getDate();	
			mes = al.getTurFecfinVigencia().getMonth()+1;
			año = al.getTurFecfinVigencia().getYear()+1900;	
			   
			Criteria ct = conn.createCriteria(D7Turnos.class);
				   
		    ct = ct.add(Expression.eq("turSisCod",al.getTurSisCod()));
			ct = ct.add(Expression.eq("turCod",al.getTurCod()));
			List l = ct.list();
			if (l != null && l.size()>0){
				Transaction tx = conn.beginTransaction();   	
				D7Turnos ali = (D7Turnos)l.get(0);
				if (!al.getTurCod().equals("")){
					ali.setTurFecfinVigencia(al.getTurFecfinVigencia());
					try{
						conn.saveOrUpdate(ali);
						tx.commit();
					}catch(RuntimeException e){
						tx.rollback();
						throw e;
					}
				}
				else{	
					setErrorMessage("El turno ya no existe");
				}
			}
		}catch(Exception ex){
			setErrorMessage("Eliminar Turno: "+ ex);		
		}	
	}
	/**
	 * Lists one person's clock records for a single day. The range is from midnight of the day to
	 * "+ 1", which in SQL date arithmetic means one day later.
	 */
	public void listarkron(Session conn, D7Piquesexternos al) {	
		   
		try{			
			 String comparador1;   
			 
			 dia = al.getFechahora().getDate();	
				mes = al.getFechahora().getMonth()+1;
				año = al.getFechahora().getYear()+1900;
			 
			 Criteria ct = conn.createCriteria(D7Piquesexternos.class);  		
			
			comparador1 = "PIQ_FECHAHORA >= to_date('" + dia + "/" + mes +"/" + año + "','dd/MM/yyyy')";
			ct = ct.add(Expression.sql(comparador1));
			comparador1 = "PIQ_FECHAHORA < to_date('" + dia + "/" + mes +"/" + año + "','dd/MM/yyyy') + 1";
			ct = ct.add(Expression.sql(comparador1)); 
			ct = ct.add(Expression.eq("Dni",al.getDni()));
			  
					   
			 piques = ct.list();
			
			}catch(Exception ex){
				setErrorMessage("GesHorario[piques kron]: "+ (ex.getCause()!=null? ex.getCause(): ex));
		}
		   
	}
	/**
	 * For each worker in correos, fetches that month's clock records and sums worked minutes by
	 * pairing entries ("E") with exits, then adds one datoskron per worker to horaskron. Needs
	 * correos from listarInformaticos. piques ends up holding the last worker's records. Any
	 * exception stops the loop with no message, leaving totals only for the workers already done.
	 */
	public void trabajado(Session conn) {	
		   
		try{			
			horaskron =new ArrayList();
			 int siguiente = 0, siguienteanyo;
				String comparador1;  
			  
				if(mes+1>12){
					siguiente = 1;
					siguienteanyo = año+1;				 
				}else{
					siguiente = mes+1;
					siguienteanyo = año;				
				}   
				// estado is "E" after an entry and "S" once an exit has closed the current pair.
				String estado = "E";
				int minutos = 0;
				Date d1 = new Date(); 
				Date d2 = new Date(); 
				for(int i=0;i<correos.size();i++){   		  
				   String identificador = ((D7DatosTrabajador)correos.get(i)).getDatIdentificador();
				   Criteria ct = conn.createCriteria(D7Piquesexternos.class);  
				
					comparador1 = "PIQ_FECHAHORA >= to_date('01/" + mes +"/" + año + "','dd/MM/yyyy')";
					ct = ct.add(Expression.sql(comparador1));
					comparador1 = "PIQ_FECHAHORA < to_date('01/" + siguiente +"/" + siguienteanyo + "','dd/MM/yyyy')";
					ct = ct.add(Expression.sql(comparador1));
					ct = ct.add(Expression.eq("Dni",identificador));
					piques = ct.list();
					boolean primero=true;
					minutos = 0;
					for(int j=0;j< piques.size();j++){
		   
						// Records before the first entry are skipped. d1 holds the pair's entry
						// and d2 its latest exit.
						if(primero == true){
							if(((D7Piquesexternos)piques.get(j)).getEntsal().equals("E")){
								d1 = ((D7Piquesexternos)piques.get(j)).getFechahora();
								d2 =  ((D7Piquesexternos)piques.get(j)).getFechahora();
								primero = false;
								estado = "E";
							}
						}else{
						   
							if(((D7Piquesexternos)piques.get(j)).getEntsal().equals("E")){
								// Compares only the day of the month. A second entry on the same
								// day before any exit is ignored, so the first entry is kept.
								if (d1.getDate()==d2.getDate()){//Tienen la misma fecha
									if(estado.equals("S"))
									{
										// Differences use only hours and minutes. An entry at
										// 08:15 and an exit at 15:45 give (900-480)+(45-15)=450
										// minutes.
										minutos = minutos + ((d2.getHours()*60)-(d1.getHours()*60))+
												(d2.getMinutes()-d1.getMinutes());
										d1 = ((D7Piquesexternos)piques.get(j)).getFechahora();//Son dos entradas seguidas seguidas
										d2 =  ((D7Piquesexternos)piques.get(j)).getFechahora();
										estado = "E";
									}
									
		   
								}else{
									if(estado.equals("S"))
									{
										minutos = minutos + ((d2.getHours()*60)-(d1.getHours()*60))+
										(d2.getMinutes()-d1.getMinutes());
										d1 = ((D7Piquesexternos)piques.get(j)).getFechahora();//Son dos entradas seguidas seguidas
										d2 =  ((D7Piquesexternos)piques.get(j)).getFechahora();
										estado = "E";
									}
									else {
										d1 = ((D7Piquesexternos)piques.get(j)).getFechahora();//Son dos entradas seguidas seguidas
										d2 =  ((D7Piquesexternos)piques.get(j)).getFechahora();
										estado = "E";
									}
								} 
							}else{
								// While the pair is still on one day, each exit overwrites d2, so
								// the last exit before the next entry is the one counted.
								if(d1.getDate()==d2.getDate()){//Tienen la misma fecha	
								 d2 =  ((D7Piquesexternos)piques.get(j)).getFechahora();
								 estado = "S";
								}else{
									// An exit on a different day from d1 closes a completed pair
									// and makes the loop wait for a fresh entry.
									if(estado.equals("S"))
									{
										minutos = minutos + ((d2.getHours()*60)-(d1.getHours()*60))+
										(d2.getMinutes()-d1.getMinutes());
										estado = "E";
										primero=true;
									}
								}
							}
						}
					}
					// La última entrada y salida del mes
					if(!primero && estado.equals("S"))
						minutos = minutos + ((d2.getHours()*60)-(d1.getHours()*60))+
								(d2.getMinutes()-d1.getMinutes());
			
					// datoskron is filled through its datoskron method with the worker code and
					// the total.
					Integer m = new Integer(minutos);
					datoskron datos2 = new datoskron();
						datos2.datoskron(identificador, m);
					horaskron.add(datos2);
				}
				}catch(Exception ex){
		}
		   
	}
	/**
	 * Lists workers who hold profile 31 in any system; the subquery does not filter by the
	 * selected system.
	 */
	public void listaOrejas(Session conn) {	
		   
		try{			
			 Criteria ct = conn.createCriteria(D7DatosTrabajador.class);
			 String comparador = "DAT_IDENTIFICADOR IN (select IPE_INF_COD from dumbo.d7_informaticos_perfiles where ipe_per_cod = 31)";
			 ct = ct.add(Expression.sql(comparador));
			 orejas = ct.list();
			
		}catch(Exception ex){
			setErrorMessage("GesHorario[Listar informaticos]: "+ (ex.getCause()!=null? ex.getCause(): ex));
		}  
	}
		
    /**
     * Moves the cursor to the target date, builds the target and source dates as dd/MM/yyyy text,
     * and calls the "copia_turnos" statement with system, target, source, user and day count.
     * getNumDiasMes depends on setfecha having run first.
     */
    public void copiarSemana(Session conn, datoscopia datos){
    	CallableStatement cstmt = null;
    	try{
    		Date fcopiar = datos.getFcopia();   		
    		Date fecha = datos.getFecha(); 
    		setfecha(fecha);
    		int    diasemana = fecha.getDay();
    		int    diapropuesto =  fecha.getDate();
    		int duracion = datos.getDuracion();
    		int     auxiliar=0;
        	int duracionmes = getNumDiasMes();
        	Date d2 = new Date();  
    		// Caps the copy at the end of the month. In a 30-day month starting on the 28th with
    		// duracion 7, 30-28=2 is under 7, so duracion becomes 3 (the 28th, 29th and 30th).
    		if (duracionmes-fecha.getDate()< duracion) duracion=duracionmes-fecha.getDate()+1;
    		String fechadestino="";
    		if(dia<10) fechadestino = "0"+dia+"/";
			else fechadestino = dia+"/";
			if(this.mes<10) fechadestino = fechadestino +"0"+ this.mes+"/"+año;
			else fechadestino = fechadestino +this.mes+"/"+año;   		
    		int pdia = fcopiar.getDate();
    		int pmes = fcopiar.getMonth()+1;
    		int panyo = fcopiar.getYear()+1900;
    		String fechapro = "" ;
    		if(pdia<10) fechapro = "0"+pdia+"/";
			else fechapro = pdia+"/";
			if(pmes<10) fechapro = fechapro +"0"+ pmes+"/"+panyo;
			else fechapro = fechapro +pmes+"/"+panyo;
			cstmt = conn.connection().prepareCall(this.getQuery("copia_turnos"));
			cstmt.setString(1,user.getDatosMenu().idSelected());
			cstmt.setString(2,fechadestino);
			cstmt.setString(3,fechapro);
			cstmt.setString(4,user.getIdentificador());
			cstmt.setInt(5,duracion);
			cstmt.registerOutParameter(6,Types.INTEGER);
			cstmt.registerOutParameter(7,Types.VARCHAR);
			cstmt.execute();    		
			// The commit is issued on the raw connection, since the call does not go through a
			// Hibernate transaction.
			conn.connection().commit();
	        Integer ano = new Integer(fecha.getYear() +1900);
   		    Integer mes = new Integer(fecha.getMonth()+1 );
   		    // setaño runs first and clears dia and turno, so the cursor ends on the target month
   		    // in month-wide mode.
   		    setaño(ano);
        	setmes(mes);  			
    	}catch (Exception ex) {
    		setErrorMessage("Copiar Semanas: \n"+ ex+ ";");
    	}finally{
    		// Errors while closing are ignored so they cannot hide the outcome of the copy.
    		if (cstmt != null){
    			try{
    				cstmt.close();
    			}catch(Exception e){
    			}
    		}
    	}   
    }
}
