package telrotec.frameweb.output.poi;

// Clase dependiente de POI, no disponible al compilar: todos sus metodos lanzan Error.
public class HSSFFont {
	/**
	 * These fields stay untouched because construction always fails with Error.
	 */
	private String unit, bold, italic, underline, face, color;

	/**
	 * Any code that builds a style with a font fails here with Error, which catch (Exception) does
	 * not intercept.
	 */
	public HSSFFont() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.apache.poi cannot be resolved\n\torg.apache.poi cannot be resolved (or is not a valid type) for the field HSSFFont.hssfFont\n\torg.apache.poi cannot be resolved (or is not a valid return type) for the method getHSSFFont\n\tHSSFWorkbook cannot be resolved (or is not a valid type) for the parameter wb of the method getHSSFFont\n");
	}
	
	public String getBold() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setBold(String string) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getFace() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setFace(String string) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getItalic() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setItalic(String string) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getUnderline() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setUnderline(String string) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getUnit() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setUnit(String string) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Setter only, with no matching getColor. Like the others, it throws Error.
	 */
	public void setColor(String c) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
