package telrotec.frameweb.output.poi;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Un estilo Gnumeric (Style): colores de fondo (Back) y de texto (Fore) en RRRR:GGGG:BBBB, el
 * formato de numero (Format), la fuente y los bordes.
 */
public class HSSFStyle {
	private String fore, back, format;

	private HSSFFont font;

	private HSSFBorder border;

	public HSSFStyle() {
		fore = "0:0:0";
		back = "FFFF:FFFF:FFFF";
		format = "General";
		font = new HSSFFont();
		border = new HSSFBorder();
	}

	public HSSFBorder getBorder() {
		return border;
	}

	/**
	 * @param border
	 */
	public void setBorder(HSSFBorder border) {
		this.border = border;
	}

	public String getBack() {
		return back;
	}

	/**
	 * @param back
	 */
	public void setBack(String back) {
		this.back = back;
	}

	public HSSFFont getFont() {
		return font;
	}

	/**
	 * @param font
	 */
	public void setFont(HSSFFont font) {
		this.font = font;
	}

	public String getFore() {
		return fore;
	}

	/**
	 * @param fore
	 */
	public void setFore(String fore) {
		this.fore = fore;
	}

	public String getFormat() {
		return format;
	}

	/**
	 * @param format
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * El tipo de las celdas con este formato: numericas si el formato es de numeros (0, #), de
	 * texto en otro caso.
	 */
	public short getHSSFFormat() {
		if (format != null && (format.indexOf('0') >= 0 || format.indexOf('#') >= 0))
			return (short) HSSFCell.CELL_TYPE_NUMERIC;
		return (short) HSSFCell.CELL_TYPE_STRING;
	}

	/**
	 * El color de la paleta del libro mas parecido a un color Gnumeric RRRR:GGGG:BBBB (16 bits por
	 * componente, en hexadecimal).
	 */
	static short getHSSFColor(HSSFWorkbook wb, String color) {
		String[] c = color.split(":");
		return wb.getCustomPalette().findSimilarColor(Integer.parseInt(c[0], 16) >> 8,
				Integer.parseInt(c[1], 16) >> 8, Integer.parseInt(c[2], 16) >> 8).getIndex();
	}

}
