package telrotec.frameweb.manager;

import telrotec.frameweb.utils.IMetaObject;
import telrotec.frameweb.xml.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** <p>Clase de utilidades para el control Central del Framework.     </p> */
public class ManagerUtilities {     
	
	/** Separador de carpetas del sistema */
	public static final String FILE_SEPARATOR="/";
	
	/** Formato de Fecha: Defecto (dd/MM/yyyy) */
	public static final String DATE_FORMAT="dd/MM/yyyy";
	
	/** Formato de Hora Defecto (HH:mm:ss) */ 
	public static final String TIME_FORMAT="HH:mm:ss";
	
	/** Formato de Fecha y Hora Defecto (dd/MM/yyyy HH:mm:ss) */
	public static final String DATE_TIME_FORMAT="dd/MM/yyyy HH:mm:ss";
	
	/** Separador de Fecha Defecto (/) */
	public static final String DATE_SEPARATOR="/";
	
	/** Separador de la Hora Defecto (:) */
	public static final String TIME_SEPARATOR=":";
	
	/** Atributo de la Sesion con la ultima peticion (lastRequest). */
	public static final String LAST_REQUEST="lastRequest";
	
	/** Parametro para el paquete base de los modulos (package). */
	public static final String PACKAGE_BASE_PARAMETER ="package";
	
	/** Parametro de Entrada del Modulo Original (org-module). */
	public static final String ORG_MODULE_PARAMETER ="org-module";
	
	/** Parametro de Entrada de la Accion Original (org-action). */
	public static final String ORG_ACTION_PARAMETER ="org-action";

	/** Parametro de Entrada del Modulo a Ejecutar (module). */
	public static final String MODULE_PARAMETER ="module";
	
	/** Parametro de Entrada de la Accion a Ejecutar (action). */
	public static final String ACTION_PARAMETER ="action";
	
	/** Parametro de Entrada de la Acción Siguiente en el FlujoAEjecutar (next). */
	public static final String NEXT_PARAMETER ="next";
	
	/** Parametro de Entrada Para Servlet de Control del Framework (servlet). */
	public static final String SRV_CONTROL_PARAMETER ="servlet";
	
	/** Parametro de Salida del Manager, Salida (output). */
	public static final String OUTPUT_PARAMETER ="output";
	
	/** Atributo de la Sesion donde se guarda la accion para forzar control (forcefwd). */
	public static final String FORCE_FWD ="forcefwd";
	
	private static Hashtable parseMulti(String boundary, long contLength, ServletInputStream in, String dirTemp, long TAM_MAXIMO)
		throws Exception
	{
		String contentLength = contLength + "";
		int buffSize=8 * 1024;
		Hashtable hash = new Hashtable();
		String boundaryStr = "--" + boundary;
		OutputStream content = null;
		String filename=null;
		boolean lecturaPermitida=true;
		String diskFileName="";
		// make sure we are at the start of a boundary, then read a line
		byte[] lineBuf = new byte[buffSize];
		int fileNumber=0;
		try {
			int result = in.readLine(lineBuf, 0, lineBuf.length);
			if (result == -1) {
				throw new IllegalArgumentException("InputStream truncated.");
			}
			String line = new String(lineBuf, 0, 0, result);
			if (!line.startsWith(boundaryStr)) {	
				throw new IllegalArgumentException("MIME boundary missing: " + line);
			}
			while (true) {
				filename = null;
				String contentType = null;
				String name = null;
				result = in.readLine(lineBuf, 0, lineBuf.length);
				if (result == -1) {
					break;
				}
				line = new String(lineBuf, 0, 0, result - 2);
				String lowerline = line.toLowerCase();
				if (!lowerline.startsWith("content-disposition")) {
					// Skip lines that are not a Content-Disposition header
					continue;
				} else {
					// Bit o' parsing here.  Try our best to make sense
					// of the content disposition header.  It should have
					// either a file upload with filename, or just a
					// plain form field.
					int ind = lowerline.indexOf("content-disposition: ");
					int ind2 = lowerline.indexOf(";");
					if ((ind == -1) || (ind2 == -1)) {
						throw new IllegalArgumentException("Content Disposition line misformatted: " + line);
					}
					String disposition = lowerline.substring(ind + 21, ind2);
		
					// bail if we are not dealing with form-data
					if (!disposition.equals("form-data")) {
						throw new IllegalArgumentException("Content Disposition of " + disposition + " is not supported");
					}
		
					// get the name
					int ind3 = lowerline.indexOf("name=\"", ind2);
					int ind4 = lowerline.indexOf("\"", ind3 + 7);
					if ((ind3 == -1) || (ind4 == -1)) {
						throw new IllegalArgumentException("Content Disposition line misformatted: " + line);
					}
					name = line.substring(ind3 + 6, ind4);
		
					int ind5 = lowerline.indexOf("filename=\"", ind4 + 2);
					int ind6 = lowerline.indexOf("\"", ind5 + 10);
					if ((ind5 != -1) && (ind6 != -1)) {
						filename = line.substring(ind5 + 10, ind6);
					}
					lecturaPermitida=(filename==null||TAM_MAXIMO<0||contLength<=TAM_MAXIMO);
					// line immediately after ContentDisposition is
					// either a Content-Type statement or blank
					result = in.readLine(lineBuf, 0, lineBuf.length);
					if (result == -1) {
						break;
					}
		
					line = new String(lineBuf, 0, 0, result - 2);
					lowerline = line.toLowerCase();
					if (lowerline.startsWith("content-type")) {
						// if Content-Type, get the content-type
						// and dispose of the blank line
						int ind7 = lowerline.indexOf(" ");
						if (ind7 == -1) {
							throw new IllegalArgumentException("Content-Type line misformatted: " + line);
						}
						contentType = lowerline.substring(ind7 + 1);
						result = in.readLine(lineBuf, 0, lineBuf.length);
						if (result == -1) {
							break;
						}
		
						line = new String(lineBuf, 0, 0, result - 2);
						if (line.length() != 0) {
							throw new IllegalArgumentException("Unexpected line in MIMEpart header: " + line);
						}
					} else {
						// if not Content-Type, it should be blank
						if (line.length() != 0) {
							throw new IllegalArgumentException("Misformatted line following disposition: " + line);
						}
					}
					boolean readingContent = true;
					boolean firstLine = true;
					byte[] buffbytes = new byte[buffSize];
					int buffnum=0;						
					// read the content
					// The end of the stream is marked by the
					// multipart boundary(plus associated crlf)
					result = in.readLine(lineBuf, 0, lineBuf.length);
					if (result == -1) {
						break;
					}
		
					line = new String(lineBuf, 0, 0, result);
					if (!line.startsWith(boundaryStr)) {
						// This is NOT a boundary, so this MUST be content						
						System.arraycopy(lineBuf, 0, buffbytes, 0, result);
						buffnum=result;						
						result = in.readLine(lineBuf, 0, lineBuf.length);
						if (result == -1) {
							break;
						}
						line = new String(lineBuf, 0, 0, result);
						firstLine = false;
						// now we can test for end-of-mimepart
						if (line.startsWith(boundaryStr)) {
							readingContent = false;
						}
					} else {
						// The boundary followed immediately after Content-Disposition header
						// This is an empty part.  Since we've
						// already read the next line, jump to
						// the code below before the read
						readingContent = false;
					}
					if (filename == null) {
						content = new ByteArrayOutputStream();
					} else {						
						diskFileName =dirTemp+ "upFile" + fileNumber + "-" + System.currentTimeMillis();
						content = new FileOutputStream(diskFileName);
					}
					while (true) {
						if (!readingContent) {
							break;
						}
						if (lecturaPermitida){
							content.write(buffbytes, 0, buffnum);
						}
						System.arraycopy(lineBuf, 0, buffbytes, 0, result);
						buffnum=result;
						result = in.readLine(lineBuf, 0, lineBuf.length);
						if (result == -1) {
							content.close();
							if (filename != null) new File(diskFileName).delete();
							return hash;
						}
						line = new String(lineBuf, 0, 0, result);
						if (line.startsWith(boundaryStr)) {
							readingContent = false;
						}
					}
	
					// At this point the part has been read up to the next boundary.
					// If firstLine is still true, the boundary immediately followed
					// the header and there is no content to write.
					if (!firstLine && buffnum>2&&lecturaPermitida) {							
						// subtract 2 to remove trailing crlf
						content.write(buffbytes, 0, buffnum-2);						
					}
					if (filename == null) {
						// The form's text comes in the pages' charset, ISO-8859-1, byte for byte as the
						// part headers are read above.
						if (hash.get(name) == null) {
							// content is a new String[1]
							String[] values = new String[1];
							values[0] = ((ByteArrayOutputStream) content).toString("ISO-8859-1");
							hash.put(name, values);
						} else {
							// add new content to String[]
							Object prevobj = hash.get(name);
							if (prevobj instanceof String[]) {
								String[] prev = (String[]) prevobj;
								String[] newStr = new String[prev.length + 1];
								System.arraycopy(prev, 0, newStr, 0, prev.length);
								newStr[prev.length] = ((ByteArrayOutputStream) content).toString("ISO-8859-1");
								hash.put(name, newStr);
							} else {
								throw new IllegalArgumentException("failure in parseMulti hashtable building code");
							}
						}
					} else {
						// fill up a hash table
						Hashtable filehash=new Hashtable(4);
						filehash.put("name",name);
						filehash.put("filename",filename);
						if (contentType == null) contentType="application/octet-stream";
						filehash.put("content-type",contentType);						
						filehash.put("content-length",contentLength);					
						if (lecturaPermitida){
							filehash.put("content",diskFileName);
							content.close();
						}
						else{
							filehash.put("content","");
							content.close();
							File f=new File(diskFileName);
							f.delete();
						}						
						hash.put(name, filehash);
						fileNumber++;
					}
				}		
			}
		} catch (Exception ex) {			
			if (diskFileName!=null){
				if (content!=null) content.close();
				File f=new File(diskFileName);
				f.delete();
			}
			throw ex;
		}
		return hash;
	}
	
	private static Hashtable getParameters(HttpServletRequest req){
		Hashtable table=new Hashtable(5);
		Enumeration nombres=req.getParameterNames();
		while (nombres.hasMoreElements()){
			String nombre=(String)nombres.nextElement();
			table.put(nombre,req.getParameterValues(nombre));
		}
		return table;
	}
	
	private static Hashtable getUploadParameters(HttpServletRequest req, String dirTemp, long TAM_MAXIMO){
		Hashtable table=null;
		String contType=req.getContentType();
		long contentLength=req.getContentLength();
		if (contType==null) {	
			table=getParameters(req);
			return table;
		}
		else{
			if (!contType.toLowerCase().startsWith("multipart/form-data")){
				table=getParameters(req);
				return table;
			}
			else{
				int ind = contType.indexOf("boundary=");
				if (ind==-1){
					table=getParameters(req);
					return table;
				}
				else{
					String boundary=contType.substring(ind+9);
					if (boundary==null){
						table=getParameters(req);
						return table;
					}
					else{
						try{
							table=parseMulti(boundary,contentLength,req.getInputStream(),dirTemp,TAM_MAXIMO);
						}
						catch (Exception ex){
							table=getParameters(req);
						}
						return table;
					}
				}
			}			
		}		
	}
	
	/** <p>Obtiene todos los parametros del request y los mete en el mismo request.</p>
	 * 	@param	req		Request a transformar.
	 *  @param	dirTemp	Directorio Temporal.
	 *  @param	TAM_MAXIMO	Tamaño máximo de escritura.
	 */
	public static void getAllParameters(HttpServletRequest req, String dirTemp, long TAM_MAXIMO){
		Hashtable h=getUploadParameters(req,dirTemp,TAM_MAXIMO);
		if (h!=null){
			Enumeration en=h.keys();
			while (en.hasMoreElements()){
				String key=(String)en.nextElement();
				req.setAttribute(key,h.get(key));
			}
		}
	}

	/** <p>Obtiene uno de los parametros de entrada. </p>
	 * 	@param	req		Request.
	 *  @param	n		Nombre del Parametro.
	 */
	public static String getParameter(HttpServletRequest req, String n){
		String[] st=(java.lang.String [])req.getAttribute(n);
		if (st==null) return null;
		return st[0];
	}

	/** <p>Especifica un parametro de entrada.  </p>
	 * 	@param	req		Request.
	 *  @param	n		Nombre del Parametro.
	 *  @param	v		Valor del Parametro.
	 */
	public static void setParameter(HttpServletRequest req, String n, String v){
		req.setAttribute(n,new String[]{v});
	}
	
	/** <p>Obtiene un Campo String del Request. </p>
	 * 	@param	req		Request.
	 *  @param	n		Nombre del Parametro.
	 */
	public static String[] getParameterValues(HttpServletRequest req, String n){		
		return (java.lang.String [])req.getAttribute(n);						
	}

	/** <p>Obtiene un Campo FILE del Request. </p>
	 * 	@param	req		Request.
	 *  @param	n		Nombre del Parametro.
	 */
	public static Hashtable getFileParameter(HttpServletRequest req, String n){
		return (Hashtable)req.getAttribute(n);
	}
	
	/** <p>Verifica que todos los ficheros cumplan un tamaño máximo. </p>
	 * 	@param	req		Request.
	 *  @param	TAM_MAXIMO	Tamaño máximo de escritura.
	 */
	public static void setFileLength(HttpServletRequest req, long TAM_MAXIMO){
		Enumeration en=req.getAttributeNames();
		while (en.hasMoreElements()){
			try{
				String key=(String)en.nextElement();
				Hashtable file=(Hashtable)req.getAttribute(key);
				long l=Long.parseLong((String)file.get("content-length"));
				if (l>TAM_MAXIMO){
					String fileName=(String)file.get("content");				
					File f=new File(fileName);
					f.delete();
					file.put("content","");
				}
			}
			catch (Exception e){}
		}		
	}
	
	/**
	 *  Obtiene el Modulo, la Accion y el Next de la peticion y los deja normalizados en el request.
	 * 
	 * @param	req	Request de la peticion con el Modulo y Accion.
	 * @param	paquete	Paquete de los modulos.
	 * @throws	ManagerException	Excepcion Generica para conflictos de parametros.
	 * 
	 */
	public static void setModuleOperation(HttpServletRequest req, String paquete) throws ManagerException {
		String modulo=getParameter(req,MODULE_PARAMETER);
		String accion=getParameter(req,ACTION_PARAMETER);		
		String next=getParameter(req,NEXT_PARAMETER);		
		if (modulo==null){
			if (accion==null){
				throw new ManagerException("ManagerUtilities","No se ha indicado la acción a realizar, indique el parametro module y/o action.");
			}
			else{
				int indOfPto=accion.indexOf(".");
				if (indOfPto>0){ // Buscando la Accion dentro de la Accion.
					modulo=accion.substring(0,indOfPto);
					accion=accion.substring(indOfPto + 1);
					indOfPto=accion.indexOf(".");
					if (indOfPto>0){ // Buscando el Next dentro de la Accion.						
						if (next!=null){
							throw new ManagerException("ManagerUtilities","Next Duplicado: Se ha indicado next en action y next.");							
						}						
						next=accion.substring(indOfPto + 1);
						accion=accion.substring(0, indOfPto);
					}
				}
				if (modulo==null){
					throw new ManagerException("ManagerUtilities","No se ha indicado la acción a realizar, indique el parametro module y/o action.");
				}
			}
		}
		else{
			int indOfPto=modulo.indexOf(".");
			if (indOfPto>0){ // Buscando la Accion dentro del Modulo.
				if (accion!=null){					
					throw new ManagerException("ManagerUtilities","Action Duplicada: Se ha indicado la acción en el module y action.");
				}
				accion=modulo.substring(indOfPto + 1);
				modulo=modulo.substring(0,indOfPto);
				indOfPto=accion.indexOf(".");
				if (indOfPto>0){ // Buscando el Next dentro de la Accion.						
					if (next!=null){
						throw new ManagerException("ManagerUtilities","Next Duplicado: Se ha indicado next en module y next.");							
					}						
					next=accion.substring(indOfPto + 1);
					accion=accion.substring(0, indOfPto);
				}
			}
			if (accion==null){
				throw new ManagerException("ManagerUtilities","No se ha indicado la acción a realizar, indique el parametro module y/o action.");
			}	
			else{				
				if (accion.indexOf(".")>0&&indOfPto<=0) // Puntos pero en otras variables.				
					throw new ManagerException("ManagerUtilities","Module Duplicado: Se ha indicado el módulo en el module y action.");					
			}
		}		
		req.setAttribute(MODULE_PARAMETER,new String[]{modulo});
		req.setAttribute(ACTION_PARAMETER,new String[]{accion});
		if (next!=null) req.setAttribute(NEXT_PARAMETER,new String[]{next});
		if (paquete!=null) req.setAttribute(PACKAGE_BASE_PARAMETER,new String[]{paquete});
	}	
	

	/** <p>Devuelve el Modulo Ejecutado.</p>
	 * 	@param	req		Request.
	 */
	public static String getModuleParameter(HttpServletRequest req){
		return getParameter(req,MODULE_PARAMETER);
	}

	/** <p>Devuelve la Accion Ejecutada.</p>
	 * 	@param	req		Request.
	 */
	public static String getActionParameter(HttpServletRequest req){
		return getParameter(req,ACTION_PARAMETER);
	}

	/** <p>Devuelve el Modulo Original Ejecutado.</p>
	 * 	@param	req		Request.
	 */
	public static String getOrgModuleParameter(HttpServletRequest req){
		return getParameter(req,ORG_MODULE_PARAMETER);
	}
	
	/** <p>Devuelve la Accion Original Ejecutada.</p>
	 * 	@param	req		Request.
	 */
	public static String getOrgActionParameter(HttpServletRequest req){
		return getParameter(req,ORG_ACTION_PARAMETER);
	}
	
	/** <p>Devuelve el Next de action.</p>
	 * 	@param	req		Request.
	 */
	public static String getNextParameter(HttpServletRequest req){
		return getParameter(req,NEXT_PARAMETER);
	}
	
	/** <p>Especifica el Modulo a Ejecutar</p>
	 * 	@param	req		Request.
	 * 	@param	s		String con el Modulo.
	 */
	public static void setModuleParameter(HttpServletRequest req, String s){
		setParameter(req,MODULE_PARAMETER,s);
	}

	/** <p>Especifica la Accion a Ejecutar</p>
	 * 	@param	req		Request.
	 * 	@param	s		String con la Accion.
	 */
	public static void setActionParameter(HttpServletRequest req, String s){
		setParameter(req,ACTION_PARAMETER,s);
	}
	
	/** <p>Especifica el Modulo original a Ejecutar</p>
	 * 	@param	req		Request.
	 * 	@param	s		String con el Modulo.
	 */
	public static void setOrgModuleParameter(HttpServletRequest req, String s){
		setParameter(req,ORG_MODULE_PARAMETER,s);
	}

	/** <p>Especifica la Accion original a Ejecutar</p>
	 * 	@param	req		Request.
	 * 	@param	s		String con la Accion.
	 */
	public static void setOrgActionParameter(HttpServletRequest req, String s){
		setParameter(req,ORG_ACTION_PARAMETER,s);
	}
	
	/** <p>Especifica el Next de la Accion a ejecutar.</p>
	 * 	@param	req		Request.
	 * 	@param	s		String con el Next de la accion.
	 */
	public static void setNextParameter(HttpServletRequest req, String s){
		setParameter(req,NEXT_PARAMETER,s);
	}
	
	/**
	 * 	<p>Obtiene un Objeto del Request</p>
	 * 	@param	req		Request. 	
	 * 	@param	name	Nombre del Objeto.
	 * 	@return	Object	Objeto en el Request.
	 */
	public static Object getRequestObject(HttpServletRequest req, String name){
		return req.getAttribute(name);		
	}
	
	/** 
	 * 	<p>Obtiene un Objeto del Request.</p>
	 * 
	 * 	@param	req		Request.
	 * 	@param	name	Nombre del Objeto.
	 * 	@param	c		Clase Esperada del Objeto. 
	 * 	@param	onlyString	Si la clase no se reconoce, devuelve el atributo sin convertir; si no, lanza una excepcion con mensaje vacio.
	 *  @return	Objeto Leido del Request con la Clase Esperada. 
	 */
	public static Object getRequestBasicObject(HttpServletRequest req, String name, Class c,boolean onlyString) throws Exception{
		if (c.getName().equals(String.class.getName())) { // String
			return getParameter(req,name);						
		}
		if (c.getName().equals(String[].class.getName())) // String[]
			return getParameterValues(req,name);
		// Caso INTEGER e INTEGER[]/int[]
		if (c.getName().equals(Integer.class.getName())||c.getName().equals(int.class.getName())
				||c.getName().equals(Integer[].class.getName())||c.getName().equals(int[].class.getName())){
			try{
				if (!c.getName().equals(Integer.class.getName())&&!c.getName().equals(int.class.getName())){
					String[] st=getParameterValues(req,name);
					if (st==null) return st;
					if (c.getName().equals(int[].class.getName())){
						int[] enteros=new int[st.length];
						for (int k=0;k<st.length;k++){
							if (st[k]!=null && !st[k].equals("")) enteros[k]=Integer.parseInt(st[k]);
						}
						return enteros;
					}
					Integer[] enteros=new Integer[st.length];
					for (int k=0;k<st.length;k++){
						if (st[k]!=null && !st[k].equals("")) enteros[k]=new Integer(st[k]);
					}
					return enteros;
				}
				String obj=getParameter(req,name);
				if (obj==null||obj.equals("")) return null;
				return new Integer(obj); 
			}
			catch (Exception ex){
				throw new Exception ("Error Convirtiendo ["+name+"] a Integer/int: "+ex);
			}
		}
		// Caso FLOAT y FLOAT[]/float[]
		if (c.getName().equals(Float.class.getName())||c.getName().equals(float.class.getName())
				||c.getName().equals(Float[].class.getName())||c.getName().equals(float[].class.getName())){
			try{
				if (!c.getName().equals(Float.class.getName())&&!c.getName().equals(float.class.getName())){
					String[] st=getParameterValues(req,name);
					if (st==null) return st;
					if (c.getName().equals(float[].class.getName())){
						float[] floats=new float[st.length];
						for (int k=0;k<st.length;k++){
							if (st[k]!=null && !st[k].equals("")) floats[k]=Float.parseFloat(st[k]);
						}
						return floats;
					}
					Float[] floats=new Float[st.length];
					for (int k=0;k<st.length;k++){
						if (st[k]!=null && !st[k].equals("")) floats[k]=new Float(st[k]);
					}
					return floats;
				}
				String obj=getParameter(req,name);								
				if (obj==null||obj.equals("")) return null;
				return new Float(obj); 
			}
			catch (Exception ex){
				throw new Exception ("Error Convirtiendo ["+name+"] a Float/float: "+ex);
			}
		}
		// Caso DOUBLE
		if (c.getName().equals(Double.class.getName())||c.getName().equals(double.class.getName())
				||c.getName().equals(Double[].class.getName())||c.getName().equals(double[].class.getName())){
			try{
				if (!c.getName().equals(Double.class.getName())&&!c.getName().equals(double.class.getName())){
					String[] st=getParameterValues(req,name);
					if (st==null) return st;
					if (c.getName().equals(double[].class.getName())){
						double[] doubles=new double[st.length];
						for (int k=0;k<st.length;k++){
							if (st[k]!=null && !st[k].equals("")) doubles[k]=Double.parseDouble(st[k]);
						}
						return doubles;
					}
					Double[] doubles=new Double[st.length];
					for (int k=0;k<st.length;k++){
						if (st[k]!=null && !st[k].equals("")) doubles[k]=new Double(st[k]);
					}
					return doubles;
				}
				String obj=getParameter(req,name);
				if (obj==null||obj.equals("")) return null;
				return new Double(obj); 
			}
			catch (Exception ex){
				throw new Exception ("Error Convirtiendo ["+name+"] a Double/double: "+ex);
			}
		}
		// Caso LONG
		if (c.getName().equals(Long.class.getName())||c.getName().equals(long.class.getName())
				||c.getName().equals(Long[].class.getName())||c.getName().equals(long[].class.getName())){
			try{
				if (!c.getName().equals(Long.class.getName())&&!c.getName().equals(long.class.getName())){
					String[] st=getParameterValues(req,name);
					if (st==null) return st;
					if (c.getName().equals(long[].class.getName())){
						long[] longs=new long[st.length];
						for (int k=0;k<st.length;k++){
							if (st[k]!=null && !st[k].equals("")) longs[k]=Long.parseLong(st[k]);
						}
						return longs;
					}
					Long[] longs=new Long[st.length];
					for (int k=0;k<st.length;k++){
						if (st[k]!=null && !st[k].equals("")) longs[k]=new Long(st[k]);
					}
					return longs;
				}
				String obj=getParameter(req,name);
				if (obj==null||obj.equals("")) return null;
				return new Long(obj); 
			}
			catch (Exception ex){
				throw new Exception ("Error Convirtiendo ["+name+"] a Long/long: "+ex);
			}
		}
		// Caso BOOLEAN
		if (c.getName().equals(Boolean.class.getName())||c.getName().equals(boolean.class.getName())
				||c.getName().equals(Boolean[].class.getName())||c.getName().equals(boolean[].class.getName())){
			try	{
				if (!c.getName().equals(Boolean.class.getName())&&!c.getName().equals(boolean.class.getName())){
					String[] st=getParameterValues(req,name);
					if (st==null) return st;
					if (c.getName().equals(boolean[].class.getName())){
						boolean[] booleans=new boolean[st.length];
						for (int k=0;k<st.length;k++){
							if (st[k]!=null && !st[k].equals("")) booleans[k]=Boolean.valueOf(st[k]).booleanValue();
						}
						return booleans;
					}
					Boolean[] booleans=new Boolean[st.length];
					for (int k=0;k<st.length;k++){
						if (st[k]!=null && !st[k].equals("")) booleans[k]=new Boolean(st[k]);
					}
					return booleans;
				}
				String obj=getParameter(req,name);
				if (obj==null||obj.equals("")) return null;
				return new Boolean(obj);																													
			}
			catch (Exception ex){
				throw new Exception ("Error Convirtiendo ["+name+"] a Boolean/boolean: "+ex);
			}
		}
		// Caso BYTE
		if (c.getName().equals(Byte.class.getName())||c.getName().equals(byte.class.getName())
				||c.getName().equals(Byte[].class.getName())||c.getName().equals(byte[].class.getName())){
			try{
				if (!c.getName().equals(Byte.class.getName())&&!c.getName().equals(byte.class.getName())){
					String[] st=getParameterValues(req,name);
					if (st==null) return st;
					if (c.getName().equals(byte[].class.getName())){
						byte[] bytes=new byte[st.length];
						for (int k=0;k<st.length;k++){
							if (st[k]!=null && !st[k].equals("")) bytes[k]=Byte.parseByte(st[k]);
						}
						return bytes;
					}
					Byte[] bytes=new Byte[st.length];
					for (int k=0;k<st.length;k++){
						if (st[k]!=null && !st[k].equals("")) bytes[k]=new Byte(st[k]);
					}
					return bytes;
				}
				String obj=getParameter(req,name);
				if (obj==null||obj.equals("")) return null;
				return new Byte(obj);																									
			}
			catch (Exception ex){
				throw new Exception ("Error Convirtiendo ["+name+"] a Byte/byte: "+ex);
			}
		}
		// Caso SHORT
		if (c.getName().equals(Short.class.getName())||c.getName().equals(short.class.getName())
				||c.getName().equals(Short[].class.getName())||c.getName().equals(short[].class.getName())){
			try{
				if (!c.getName().equals(Short.class.getName())&&!c.getName().equals(short.class.getName())){
					String[] st=getParameterValues(req,name);
					if (st==null) return st;
					if (c.getName().equals(short[].class.getName())){
						short[] shorts=new short[st.length];
						for (int k=0;k<st.length;k++){
							if (st[k]!=null && !st[k].equals("")) shorts[k]=Short.parseShort(st[k]);
						}
						return shorts;
					}
					Short[] shorts=new Short[st.length];
					for (int k=0;k<st.length;k++){
						if (st[k]!=null && !st[k].equals("")) shorts[k]=new Short(st[k]);
					}
					return shorts;
				}
				String obj=getParameter(req,name);
				if (obj==null||obj.equals("")) return null;
				return new Short(obj);																									
			}
			catch (Exception ex){
				throw new Exception ("Error Convirtiendo ["+name+"] a Short/short: "+ex);
			}
		}
		// Caso DATE
		if (c.getName().equals(java.util.Date.class.getName())){
			try{
				String obj=getParameter(req,name);
				if (obj==null||obj.equals("")) return null;
				if (obj.indexOf(DATE_SEPARATOR)>0){
					if (obj.indexOf(TIME_SEPARATOR)>0) return new SimpleDateFormat(DATE_TIME_FORMAT).parse(obj);
					return new SimpleDateFormat(DATE_FORMAT).parse(obj);																				
				}
				else{
					if (obj.indexOf(TIME_SEPARATOR)>0)
						return new SimpleDateFormat(TIME_FORMAT).parse(obj);
				}
			}
			catch (Exception ex){
				throw new Exception ("Error Convirtiendo ["+name+"] a Date/date, use "+DATE_FORMAT+" y "+TIME_FORMAT+": "+ex);
			}
			throw new Exception ("Formato de Fecha Incorrecto ["+name+"], use "+DATE_FORMAT+" y "+TIME_FORMAT);																			
		}
		// Caso BIGDECIMAL
		if (c.getName().equals(BigDecimal.class.getName())){
			try	{
				String obj=getParameter(req,name);
				if (obj==null||obj.equals("")) return null;
				return new BigDecimal(obj);																									
			}
			catch (Exception ex){
				throw new Exception ("Error Convirtiendo ["+name+"] a BigDecimal: "+ex);
			}
		}
		// Caso BIGINTEGER
		if (c.getName().equals(BigInteger.class.getName())){
			try	{
				String obj=getParameter(req,name);
				if (obj==null||obj.equals("")) return null;
				return new BigInteger(obj);																									
			}
			catch (Exception ex){
				throw new Exception ("Error Convirtiendo ["+name+"] a BigInteger: "+ex);
			}
		}
		// Caso FILE
		if (c.getName().equals(Hashtable.class.getName()))
			return getFileParameter(req,name);																					
		if (onlyString) 																							
			return req.getAttribute(name);
		else
			throw new Exception ("");
	}
	
	/** 
	 * 	<p>Obtiene un Objeto del Request.</p>
	 * 
	 * 	@param	req		Request.
	 * 	@param	name	Nombre del Objeto.
	 * 	@param	c		Clase Esperada del Objeto. 
	 *  @return	Objeto Leido del Request con la Clase Esperada. 
	 */
	public static Object getRequestObject(HttpServletRequest req, String name, Class c) throws Exception {
		return getRequestBasicObject(req,name,c,true);
	}
	
	/**
	 * 	<p>Obtiene un Objeto del Request.</p>
	 * 
	 * @param 	metName		Nombre del Metodo.
	 * @param 	req			Request.
	 * @param 	name		Nombre del Objeto.
	 * @param 	type		Tipo de Objeto a leer.
	 * @param 	classLoader	ClassLoader dinamico.
	 * @param 	man			Manager de Modulos.
	 * @return Object		Objeto Leido del Request con la Clase Esperada.
	 * @throws Exception	Excepcion Genenerica
	 */
	public static Object getRequestObjectBean(String metName,HttpServletRequest req, String name, Class type, ClassLoader classLoader, ManagerModule man)
		throws Exception{
			Object obj=null;
			try{
				obj=getRequestBasicObject(req,name,type,false);
				return obj;
			}
			catch (Exception ex){
				if (!ex.getMessage().equals("")) throw ex;
				try{
					Object beanObject=classLoader.loadClass(type.getName()).getConstructor().newInstance();
					man.setBeanProperties(metName,beanObject);
					return beanObject;
				}
				catch (Exception exx){
					return null;
				}
			}				
	}
		
	/** <p>Mueve las acciones y modulos a los parametros Originales.</p>
	 * 	@param	req		Request.
	 */
	public static void moveModuleToOrg(HttpServletRequest req){
		setOrgModuleParameter(req,getModuleParameter(req));
		setOrgActionParameter(req,getActionParameter(req));
	}

	/** <p>Mueve los MetaObjetos a la Sesion.</p>
	 * 	@param	className	Clase de Referencia.
	 *  @param	req			Request.
	 *  @param	obj			Objeto Meta.
	 */
	public static void setMetaObject(String className, HttpServletRequest req, Object obj) {
		IMetaObject ob=(IMetaObject)req.getSession(true).getAttribute(obj.getClass().getName());
		if (ob==null||!ob.getClassName().equals(className)) req.getSession(true).setAttribute(obj.getClass().getName(),obj);
	}

	/** <p>Borra los ficheros Temporales subidos al servidor.</p>
	 * 	@param	req			Request.
	 */
	public static void deleteTempFiles(HttpServletRequest req) {
		Enumeration en=req.getAttributeNames();
		while (en.hasMoreElements()){
			String name=(String)en.nextElement();
			try{
				Hashtable h=(Hashtable)req.getAttribute(name);
				String filename=(String)h.get("content");
				File f=new File(filename);
				f.delete();
			}
			catch (Exception e){}
		}	
	}

	/** <p>Verifica si existe un elemento cuyo nombre empiece por cierto nombre en los atributos del request.</p>
	 * 	@param	req			Request.
	 *  @param	name		Nombre del Elemento.
	 *  @return	True/False	El elemento existe o no en el request.
	 */
	public static boolean existsRequestElement(HttpServletRequest req, String name) {
		Enumeration en=req.getAttributeNames();
		while (en.hasMoreElements()){
			String s=(String)en.nextElement();
			if (s.startsWith(name)) return true;	
		}
		return false;
	}
	
	/** <p>Genera una url con los parametros actuales y una accion nueva.</p>
	 	*	@param req		Request.
	 	*	@param nm		Nombre del Modulo.
	 	*	@param na	Nombre de la Accion.
	 	*	@return String	Url con los Parametros.
	 	*/
	public static String getUrlParameters(HttpServletRequest req, String nm, String na) {						
		String query="?module="+nm+"."+na;
		Hashtable h=getParameters(req);
		Enumeration en=h.keys();
		while (en.hasMoreElements()){
			String name=(String)en.nextElement();
			if (!name.equals(MODULE_PARAMETER)&&!name.equals(ACTION_PARAMETER)&&!name.equals(NEXT_PARAMETER)){
				String[] s=(String[])h.get(name);
				for (int k=0;k<s.length;k++) query+="&"+name+"="+URLEncoder.encode(s[k]);
			}
		}
		return req.getRequestURL().append(query).toString();
		
	}
	
	public static volatile Vector noFwdActions=null;
	
	/** 
	 *  <p>Lee las Acciones que no requieren FORWARD. </p>
	 *  
	 *	@param	classLoader		ClassLoader por Defecto.
	 *	@param	paq				Paquete de los Modulos.
	 * 	@throws ManagerException	Excepcion Generica del Framework confuso.
	 */
	public static void readNoFwdActions(ClassLoader classLoader, String paq) throws ManagerException{
		Vector list=new Vector();
		Document xml=ManagerReader.readFileModules(classLoader,paq);
        NodeList nl=XMLUtil.selectNodes(xml.getFirstChild(),"MODULE");
        for (int k=0;k<nl.getLength();k++){
        	Node n=nl.item(k);
        	String mod=XMLUtil.getAttributeValue(n,"PACKAGE");
        	NodeList actions=XMLUtil.selectNodes(n,"NOFWD-ACTION");
        	for (int j=0;j<actions.getLength();j++){
        		Node ac=actions.item(j);
        		String act=XMLUtil.getAttributeValue(ac,"NAME");
        		list.addElement(mod+"."+act);
        	}
        } 		
        noFwdActions=list;
	}
	
	/** 
	 *  <p>Verifica que se pueda ejecutar una accion. </p>
	 *  
	 *	@param	paq				Paquete de los Modulos.	
	 *	@param	classLoader		ClassLoader por Defecto.
	 *	@param	req				Request.
	 *	@param	mod				Nombre del Siguiente Modulo.
	 * 	@param	act				Nombre de la Siguiente Accion.
	 * 	@throws ManagerException	Excepcion Generica del Framework confuso.
	 */
	public static void isValidForward(String paq, ClassLoader classLoader, HttpServletRequest req, String mod, String act) throws ManagerException{
		String newMdac=mod+"."+act;
		String mdac=(String)req.getSession().getAttribute(FORCE_FWD);
		if (mdac!=null&&!newMdac.startsWith(mdac)){			
			if (noFwdActions==null) readNoFwdActions(classLoader,paq);
			if (!noFwdActions.contains(newMdac)) 
				throw new ManagerException("Llamada Fuera de FORWARD","No se permite realizar una llamada directa a ["+newMdac+"] desde ["+mdac+"]. Utiliza un FORWARD.");							  				
		}
	}
	
	/** <p>Guarda en Session el Modulo/Accion Autorizados siguientes.</p>
	 * 	@param	req		Request.
	 * 	@param	mod		Nombre del Siguiente Modulo.
	 *  @param	act		Nombre de la Siguiente Accion.
	 */
	public static void saveNextForward(HttpServletRequest req, String mod, String act){
		req.getSession().setAttribute(FORCE_FWD,mod+"."+act);
	}
}
