package telrotec.frameweb.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * GeneralPaginator. Esta clase recibe una colección de objetos y devuelve una colección paginada del mismo,
 * según los parámetros de paginación recibidos.
 */
public class GeneralPaginator implements IPaginable {
 public static final String FIRST_PAGE = "FIRST";
 public static final String LAST_PAGE = "LAST";
 public static final String SET_PAGE_PARAMETERS = "setPageParameters";
 public static final String PAGE_PARAMETER = "page";
 public static final String PAGE_RANGE_PARAMETER = "pagesize";
 /**
  * Stores the requested page as text, or the FIRST or LAST marker; the default is "1".
  */
 private String pagAct = "1"; //Cálculo de la página actual a consultar.
 protected int pagActual = 0;
 protected int tamPag = 0; //Tamaño de las páginas actuales.
 protected Vector completeCollection = new Vector(); //Colección completa a paginar.


 /**
  * Constructor vacio.
  */
 public GeneralPaginator() {
 }

  /**
   * Obtiene el tamaño de página actual,
   * @return String
   */
 public final String getPageSize() {
  return ""+tamPag;
 }

 /**
  * Juega el tamaño de página,
  */
 public final void setPageSize(int n) {
 	tamPag = n;
 }

 /**
  * Juega los datos de paginación a partir de los datos web.
  * Se fija también el tamaño máximo de las páginas entonces.
  * @return boolean true si es la primera página.
  */
 public final boolean setPageParameters(String pag,String s) {
   try {
     tamPag = Integer.parseInt(s);
   }
   catch (Exception ex) {
     // A missing or non-numeric size becomes 0. getPageList then returns no pages, and
     // getCollection returns an empty page.
     tamPag = 0;
   }

   if (pag!=null) {
    // FIRST and LAST are kept as markers but count as page 1 in the return value. A null pag
    // leaves the previous page in place.
    if (pag.equals(FIRST_PAGE) || pag.equals(LAST_PAGE)) {
     pagAct = pag;
	 pag = "1";
    }
    else pagAct = pag;
   }
   else pag="1";

   return pag.equals("1");
 }

 /**
  * Devuelve la página por la que vamos. Si no la hay, el valor por defecto será 1.
  */
 public final String getPage() {
  // Markers resolve to a number only after getCollection has set pagActual.
  if (pagAct.equals(FIRST_PAGE) || pagAct.equals(LAST_PAGE))
    return ""+pagActual;
	return pagAct;
 }

 /**
  * Calcula la página por la que vamos.
  */
 private void setPaginaActual() {
  try {
   // LAST becomes the page count, rounded up. For example, 25 items with size 10 gives 3. FIRST is
   // not numeric, so the parse fails and the page becomes 1.
   if (pagAct.equals(LAST_PAGE) && tamPag!=0) {
    int top = completeCollection.size()/tamPag;
    if (completeCollection.size()%tamPag!=0) top++;

    pagAct = ""+top;
   }

   pagActual = Integer.parseInt(pagAct);
  }
  catch (Exception ex) {
   pagActual=1;
  }
 }

 /**
  * Obtiene la lista informativa de las páginas que existen
  * @return Vector de String
  */
 public final Vector getPageList() {
   Vector pages=new Vector();

   if (tamPag==0) return pages;
   int top = completeCollection.size()/tamPag;
   if (completeCollection.size()%tamPag!=0) top++;

   for (int k=1;k<=top;++k)
     pages.addElement(""+k);

   return pages;
 }

 /**
  * Juega la colección completa.
  * @param v Vector
  */
 public final void setCollection(Vector v) {
    completeCollection = (v==null) ? new Vector() : v;
    // Unlike the other setCollection methods, this one also clamps when the collection is empty,
    // which sets tamPag to 0.
    if (tamPag>completeCollection.size())
    			tamPag=completeCollection.size();
 }

 /**
  * Obtiene la colección desde un iterador de objetos.
  * @param it Iterator
  * @return Vector
  */
 private Vector getCollectionFrom(Iterator it) {
   Vector v = new Vector();

   if (it==null) return v;
   while (it.hasNext()) {
    v.addElement(it.next());
   }

   return v;
 }

 /**
  * Juega la colección completa desde una Collection.
  * @param col Collection
  */
 public final void setCollection(Collection col) {
    completeCollection = (col==null) ? new Vector()
                                       : getCollectionFrom(col.iterator());
    if (completeCollection.size()>0 &&
        tamPag>completeCollection.size())
    			tamPag=completeCollection.size();
 }

 /**
  * Juega la colección completa a paginar desde un iterador de objetos.
  * @param it Iterator
  */
 public final void setCollection(Iterator it) {
    completeCollection = (it==null) ? new Vector()
                                       : getCollectionFrom(it);
    if (completeCollection.size()>0 &&
        tamPag>completeCollection.size())
    			tamPag=completeCollection.size();
 }

 /**
  * Obtiene la colección paginada tal y como se quiere mostrar en la vista.
  * @return Vector de Object
  */
 public final Vector getCollection() {
   Vector v = new Vector();

   setPaginaActual();

   // 25 items with size 10, page 4: the start of 30 is past the end, so the last page, 3, is
   // used and items 20 to 24 are returned. Page 3 returns the same items.
   int itemInicial = (pagActual-1)*tamPag;
   if (itemInicial>=completeCollection.size() && tamPag>0) {
   			pagActual=Math.max(1,(completeCollection.size()+tamPag-1)/tamPag);
   			itemInicial=(pagActual-1)*tamPag;
   			pagAct=""+pagActual;
   }
   // A page of 0 or below, or a size larger than the collection, falls back to the first page.
   if (itemInicial<0) {
   	itemInicial = 0;
   	pagActual=1;
   }

   int itemFinal = pagActual*tamPag;
   if (itemFinal>completeCollection.size()) itemFinal=completeCollection.size();

   for (int k=itemInicial;k<itemFinal;++k) {
    v.addElement(completeCollection.elementAt(k));
   }//end for

   return v;
 }

 /**
  * Obtiene el objeto paginador de la operación actual.
  * @return IPaginable
  */
 public IPaginable getPaginable() {
   return this;
 }

}//fin de la clase
