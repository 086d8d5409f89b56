/*
 * Reads and writes category records for the system id returned by
 * user.getDatosMenu().idSelected(), using query text that getQuery looks up by key, and keeps the
 * results in instance lists that the getters return. Failures are caught and reported through
 * setErrorMessage, a logger or standard output rather than thrown, so a failed read leaves the
 * previous list in place. The filter setters must run before listaCategoriasFiltrado, and
 * listaSubcategorias must fill subCategorias before listaCategoriasRestriccion reads it. Writes
 * flush the Hibernate session and then commit on its JDBC connection.
 */
package dumbo7.administracion.categorias;

import dumbo7.administracion.GestorAdministracion;
import dumbo7.utils.D7Categorias;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;

public class GestorCategorias extends GestorAdministracion	{
	
	/**
	 * Filter inputs read only by listaCategoriasFiltrado; a null code means that criterion is not
	 * applied.
	 */
	private String seccionCode = null;
	private String tipoTareaCode = null;
	private boolean flagFiltrado = false;

	/**
	 * Result lists replaced wholesale by the list methods; removeCategoria and changeState also
	 * load into categorias.
	 */
	protected List categorias = null;
	protected List aplicaciones = null;
	protected List secciones = null;
	protected List tiposTareas = null;
	
	/**
	 * Starts null and is created only by listaSubcategorias, so that method has to run before
	 * listaCategoriasRestriccion.
	 */
	protected Vector subCategorias = null;
	
	/**
	 * Record being worked on by save, remove and changeState; saveCategoria sets it back to null
	 * once the commit succeeds.
	 */
	private D7Categorias categoria = null;
	/**
	 * Code of the last category passed to saveCategoria or updateCategoria.
	 */
	private Integer CodigoCategoria = null;
	private String codigoNuevaSeccion = null;
	
	/**
	 * Only the string "1" turns filtering on; "0", null and any other value turn it off.
	 */
	public void setFlagFiltrado(String flagFiltrado)	{
		if (flagFiltrado!=null && flagFiltrado.equals("0"))
			this.flagFiltrado = false;
			else
		if (flagFiltrado!=null && flagFiltrado.equals("1"))
			this.flagFiltrado = true;
			else
		this.flagFiltrado = false;
	}
	
	public void setSeccionCode(String cod)	{
		this.seccionCode = cod;
	}
	
	public void setTipoTareaCode(String cod)	{
		this.tipoTareaCode= cod;
	}
		
	/**
	 * Chooses one of four query keys from the filter fields. With filtering off, or with both
	 * codes null, every category is listed. Otherwise the chosen key matches whichever codes are
	 * set. For example, flag "1", section "A" and task type null select CategoriasSeccion with sec
	 * bound to "A".
	 */
	public void listaCategoriasFiltrado(Session conn)	{
		
		Query q = null;
		
		try	{
			if (	( (seccionCode==null) && (tipoTareaCode == null) ) || (!flagFiltrado) )	{
				q = conn.createQuery(getQuery("AllCategorias"));
			}
			else	{

				//si se recibe el codigo de la seccion se filtra por ese codigo
				if (	(seccionCode!=null) && (tipoTareaCode == null) && flagFiltrado )	{
					q = conn.createQuery(getQuery("CategoriasSeccion"));
					q = q.setString("sec",seccionCode);
				}
				else	
					//si se recibe el codigo de tipo de tarea se filtra por ese codigo
					if (	(seccionCode==null) && (tipoTareaCode != null) && flagFiltrado )	{
						q = conn.createQuery(getQuery("CategoriasTipoTarea"));
						q = q.setString("tip",tipoTareaCode);
					}
					else	{
					//Si se reciben los dos parametros se filtra por los dos a la vez 
						q = conn.createQuery(getQuery("CategoriasSeccionTipoTarea"));
						q = q.setString("sec",seccionCode);
						q = q.setString("tip",tipoTareaCode);
					}
			}
		
			// Bound after every branch, so every one of the four queries must declare a :sist
			// parameter.
			q = q.setString("sist", user.getDatosMenu().idSelected());
			categorias = q.list();
		}
		catch (Exception ex)	{
			// Reports the underlying cause when there is one, otherwise the exception itself.
			setErrorMessage("GestorCategorias[Lectura de BBDD]: " + ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}
	
	public void listaCategorias(Session conn)	{
		
		try	{
		Query q = null;
			q = conn.createQuery(getQuery("AllCategorias"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			categorias = q.list();
		}
		catch (Exception ex)	{
			setErrorMessage("GestorCategorias[Lectura de BBDD]: " + ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	/**
	 * Loads the rows whose code matches cat's code, bound as text, into categorias.
	 */
	public void listaCategoria(Session conn,D7Categorias cat)	{
		
		try	{
		Query q = null;
			q = conn.createQuery(getQuery("UnaCategoria"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("cod",cat.getCatCod() + "");
			categorias = q.list();
		}
		catch (Exception ex)	{
			setErrorMessage("GestorCategorias[Lectura de BBDD]: " + ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}

	/**
	 * Builds the SQL by replacing the :sist and :cat text with values, runs it directly on the
	 * session's JDBC connection and maps eight columns onto new D7Categorias objects. Columns 2
	 * and 7 go through new Integer, so a null or non-numeric value throws. Rows read before that
	 * point stay in subCategorias, because the Vector is created before the try. Errors are only
	 * printed, not passed to setErrorMessage.
	 */
	public void listaSubcategorias(Session conn,D7Categorias cat)	{
		
		subCategorias = new Vector();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try	{
			//los parametros se sustituyen directamente en el texto de la consulta SQL
			String q2 = getQuery("subCategorias");
			q2 = q2.replaceAll(":sist",user.getDatosMenu().idSelected());
			q2 = q2.replaceAll(":cat",cat.getCatCod() + "");
			
			pstmt = conn.connection().prepareStatement(q2);
			rs = pstmt.executeQuery();
			while(rs.next()){
				D7Categorias categ = new D7Categorias();
				categ.setCatSisCod(rs.getString(1));
				categ.setCatCod(new Integer(rs.getString(2)));
				categ.setCatDescrip(rs.getString(3));
				categ.setCatEstado(rs.getString(4));
				categ.setCatTipCod(rs.getString(5));
				categ.setCatSecCod(rs.getString(6));
				categ.setCatCatCod(new Integer(rs.getString(7)));
				// The estimated time in column 8 may be null, in which case it is left unset.
				if (rs.getString(8)!=null) categ.setCatTiempoEst(new BigDecimal(rs.getString(8)));
				
				subCategorias.add(categ);
			}
			rs.close();
			pstmt.close();
		}
		catch (Exception ex)	{
			System.out.println("Error al listar subcategorias");
			System.out.println(ex.toString());
		}
		finally	{
			try	{
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			}
			catch (Exception ex)	{
				System.out.println(ex.toString());
			}
		}
	
	}
	
	
	/**
	 * Joins the subcategory codes into a quoted, comma-separated list. Codes 4 and 7 give
	 * "'4','7',", which is trimmed to "'4','7'" and put into the query as ('4','7') in place of
	 * :categorias. With no subcategories, it lists the categories with cat's section and task type
	 * instead.
	 */
	public void listaCategoriasRestriccion(Session conn,D7Categorias cat)	{
		
		String cadena = new String();
		for (int i = 0; i<subCategorias.size(); i++)	{
			cadena = cadena + "'" + ((D7Categorias)subCategorias.get(i)).getCatCod() + "'" + ",";
		}
		
		if (cadena.length()!=0)	{
			cadena = cadena.substring(0,cadena.length()-1);
		
		Query q = null;
			try	{
				q = conn.createQuery(getQuery("CategoriasRestriccion").replaceAll(":categorias", "(" + cadena + ")") );
				q = q.setString("sist",user.getDatosMenu().idSelected());
				q = q.setString("sec",cat.getCatSecCod());
				q = q.setString("tip",cat.getCatTipCod());
				categorias = q.list();
			}
			catch (Exception ex)	{
				logger.error(ex.getMessage());
				setErrorMessage("GestorCategorias[Lectura de BBDD]: " + ((ex.getCause()!=null)?ex.getCause():ex));
				user.getDatosMenu().idSelected();
			}
		}		
		else	{
			//si la lista está vacia se muestran las categorías de la sección y tipo de tarea
			Query q = null;
		try	{
			q = conn.createQuery(getQuery("CategoriasSeccionTipoTarea"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("sec",cat.getCatSecCod());
			q = q.setString("tip",cat.getCatTipCod());
			categorias = q.list();
		}
		catch (Exception ex)	{
			logger.error(ex.getMessage());
			setErrorMessage("GestorCategorias[Lectura de BBDD]: " + ((ex.getCause()!=null)?ex.getCause():ex));
			user.getDatosMenu().idSelected();
		}	
		}
	}
	
	/**
	 * Unlike listaAplicaciones and listaSecciones, a failure here is also reported through
	 * setErrorMessage.
	 */
	public void listaTipoTareas(Session conn)	{
		try	{
			Query q = null;
			q = conn.createQuery(getQuery("TiposTareas"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			tiposTareas = q.list();
		}
		catch (Exception ex)	{
			setErrorMessage("GestorCategorias[Lectura de BBDD]: " + ((ex.getCause()!=null)?ex.getCause():ex));
		}
	}
	
	public void listaAplicaciones(Session conn)	{
		try	{
			Query q = null;
			q = conn.createQuery(getQuery("Aplicaciones"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			aplicaciones= q.list();
		}
		catch (Exception ex)	{
			logger.error(ex.getMessage());
		}
	}
	
	public void listaSecciones(Session conn)	{
		try	{
			Query q=null;
			q = conn.createQuery(getQuery("listaSecciones"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			secciones = q.list();
		}
		catch (Exception ex)	{
			logger.error(ex.getMessage());
		}
	}
	
	public List getCategorias()	{
		return categorias;
	}
	
	public List getAplicaciones()	{
		return this.aplicaciones;
	}
	
	public List getSecciones()	{
		return this.secciones;
	}
	
	public List getTipoTareas()	{
		return this.tiposTareas;
	}
	
	/**
	 * Reads the next code with the NextCodigoCategoria query, whose first "sistema" text is
	 * replaced by the system id. It takes column 1 of the first row, then fills in cat and saves
	 * it. If there is no row or the read throws, codigoLeido stays false and nothing is inserted.
	 */
	public void saveCategoria(Session conn,D7Categorias cat)	{
		
		int catCod = 0;
		boolean codigoLeido = false;
 		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			try {
				String qry = getQuery("NextCodigoCategoria");
				qry = qry.replaceFirst("sistema", user.getDatosMenu().idSelected());
				pstmt = conn.connection().prepareStatement(qry);
				rs = pstmt.executeQuery();
				// If the read fails or returns no row, no category is inserted.
				if (rs.next()) {
					catCod = rs.getInt(1);
					codigoLeido = true;
				} else {
					setErrorMessage("Error al crear la Categoría");
				}
			} catch (Exception ex) {
					setErrorMessage("GestorCategorias: " + ex);
					logger.fatal("Error BD: "+ex);
			} finally {
				// A failure while closing is caught by the outer try, which reports it the same
				// way as a read failure.
				if (pstmt != null) pstmt.close();
				if (rs != null) rs.close();
			}
 		} catch (Exception ex) {
			setErrorMessage("GestorCategorias: " + ex);
			logger.fatal("Error BD: "+ex);
 		}					
	
		if (!codigoLeido)
			return;
		cat.setCatSisCod(user.getDatosMenu().idSelected());
		cat.setCatCod(new Integer(catCod));
		
		// A parent code of -1 marks a top-level category, which becomes its own parent. With a
		// next code of 42, both catCod and catCatCod become 42. getCatCatCod must not be null
		// here.
		if (cat.getCatCatCod().toString().equals("-1"))	{
			cat.setCatCatCod(new Integer(catCod));
		}
		CodigoCategoria = new Integer(catCod);
		categoria = cat;
		try	{
			conn.save(categoria);
			conn.flush();
			conn.connection().commit();
			//se vacia el objeto categoria, el cual ya no es necesario
			categoria=null;
			this.setErrorMessage("La categoría ha sido creada correctamente");
		}
		catch (Exception ex)	{
			setErrorMessage("GestorCategorias: " + ex);
		}

	}
	
	/**
	 * When the parent code differs from the category's own code, the parent is loaded first. An
	 * empty result throws at get(0), which skips the update and reports an error.
	 */
	public void updateCategoria(Session conn,D7Categorias cat)	{

		CodigoCategoria = cat.getCatCod();
		cat.setCatSisCod(user.getDatosMenu().idSelected());
		
		try	{
			if (!cat.getCatCod().equals(cat.getCatCatCod()))	{
					Query q = conn.createQuery(getQuery("UnaCategoria"));
					q = q.setString("sist",user.getDatosMenu().idSelected());
					q = q.setString("cod",cat.getCatCatCod().toString());
					List padre = q.list();
					D7Categorias categorias = (D7Categorias) padre.get(0);
			}
			conn.update(cat);
			conn.flush();
			conn.connection().commit();
			this.setErrorMessage("La categoría ha sido modificada correctamente");
		}
		catch (Exception ex)	{
			setErrorMessage("GestorCategorias: " + ex);
		    this.setErrorMessage("Error al modificar la Categoría");
		}

	}

	/**
	 * Reloads the category by code and deletes the loaded instance. Any failure, including an
	 * empty lookup, ends in the same dependent-tasks message.
	 */
	public void removeCategoria(Session conn,D7Categorias cat)	{

		try	{
			Query q = conn.createQuery(getQuery("UnaCategoria"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("cod",cat.getCatCod().toString());
			categorias = q.list();
			categoria = (D7Categorias)categorias.get(0);
			conn.delete(categoria);
			conn.flush();
			conn.connection().commit();	
			categorias.remove(categoria);
			this.setErrorMessage("La categoría ha sido eliminada correctamente");

		}
		catch (Exception ex)	{
			this.setErrorMessage("No se pudo eliminar la categoría. Existen tareas dependientes");
		}

	}
	
	//cambia el estado de la categoria, de vigente a no vigente y viceversa
	public void changeState(Session conn,D7Categorias cat)	{
		// cat is only used for its code; categoria is replaced by the reloaded record before the
		// state is toggled.
		cat.setCatSisCod(user.getDatosMenu().idSelected());
		categoria=cat;
		
		try	{
			Query q = conn.createQuery(getQuery("UnaCategoria"));
			q = q.setString("sist",user.getDatosMenu().idSelected());
			q = q.setString("cod",cat.getCatCod().toString());
			categorias = q.list();
			categoria = (D7Categorias)categorias.get(0);
		}
		catch (Exception ex)	{
			this.setErrorMessage("Error al cambiar estado");
			return;
		}
		
		try	{
			// "V" becomes "N", and any other value becomes "V". A null state throws here and is
			// reported by the catch below.
			if (categoria.getCatEstado().equals("V"))
				categoria.setCatEstado("N");
				else
					categoria.setCatEstado("V");
			conn.update(categoria);
			conn.flush();
			conn.connection().commit();
			categorias.remove(categoria);
			this.setErrorMessage("Se ha realizado el cambio de estado correctamente");
		}
		catch (Exception ex)	{
			setErrorMessage("GestorCategorias: " + ex);
		}

	}
	
}
