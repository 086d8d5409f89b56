package telrotec.frameweb.output.poi;

// Clase dependiente de POI, no disponible al compilar: todos sus metodos lanzan Error.
public class HSSFStyle {
	/**
	 * Never assigned: the constructor throws Error before any field could be set.
	 */
	private String fore, back, format;

	private HSSFFont font;

	private HSSFBorder border;

	/**
	 * Error propagates through catch (Exception) blocks, so a style can only fail loudly here.
	 */
	public HSSFStyle() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.apache.poi cannot be resolved\n\tHSSFCell cannot be resolved\n\tHSSFCell cannot be resolved\n");
	}

	public HSSFBorder getBorder() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param border
	 */
	public void setBorder(HSSFBorder border) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getBack() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param back
	 */
	public void setBack(String back) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public HSSFFont getFont() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param font
	 */
	public void setFont(HSSFFont font) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getFore() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param fore
	 */
	public void setFore(String fore) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getFormat() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param format
	 */
	public void setFormat(String format) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Declared to return a short, but every call ends in Error, so no format code is ever
	 * produced.
	 */
	public short getHSSFFormat() {
		throw new Error("Unresolved compilation problems: \n\tHSSFCell cannot be resolved\n\tHSSFCell cannot be resolved\n");
	}

}
