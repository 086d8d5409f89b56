/*
 * Holds section attributes as four parallel string arrays, where position i describes one entry,
 * and turns them, position by position, into a list of D7SeccionesApartFichas objects.
 */
package dumbo7.administracion.secciones;

import dumbo7.utils.D7SeccionesApartFichas;

import java.util.ArrayList;
import java.util.List;

public class ApartadosFichas
{
	public String[] apfetiqueta;
	public String[] apfindobligatorio;
	public String[] apforden;
	public String[] apfcod;
	
	//Convierte los apartados en una lista de D7SeccionesApartFichas
	public List pasarApartados()
	{
		try 
		{
			List apartado=new ArrayList();
			if(apfetiqueta!=null)
			{
				// Position i is read from all four arrays, so each must be at least as long as
				// apfetiqueta. A shorter array, or an order or code that is not an integer (such
				// as "x"), throws, and the catch returns null, just as a null apfetiqueta does. An
				// empty apfetiqueta gives an empty list.
				for(int i=0;i<apfetiqueta.length;i++)
				{	
					D7SeccionesApartFichas grupo=new D7SeccionesApartFichas();
					grupo.setApfetiqueta(apfetiqueta[i]);
					grupo.setApfindobligatorio(apfindobligatorio[i]);
					grupo.setApforden(new Integer(apforden[i]));
					grupo.setApfcod(new Integer(apfcod[i]));
					apartado.add(grupo);
				}
				return apartado;
			}
			return null;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public String[] getApfetiqueta() 
	{
		return apfetiqueta;
	}

	public void setApfetiqueta(String[] apfetiqueta) 
	{
		this.apfetiqueta = apfetiqueta;
	}

	public String[] getApfindobligatorio() 
	{
		return apfindobligatorio;
	}

	public void setApfindobligatorio(String[] apfindobligatorio) 
	{
		this.apfindobligatorio = apfindobligatorio;
	}

	public String[] getApforden() 
	{
		return apforden;
	}

	public void setApforden(String[] apforden) 
	{
		this.apforden = apforden;
	}

	public String[] getApfcod() {
		return apfcod;
	}

	public void setApfcod(String[] apfcod) {
		this.apfcod = apfcod;
	}
	
}
