package telrotec.frameweb.output.poi;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * La fuente de un estilo Gnumeric (Font): tamaño (Unit), negrita, cursiva, subrayado (0/1), el
 * nombre (texto del elemento) y el color (el Fore del estilo).
 */
public class HSSFFont {
	private String unit, bold, italic, underline, face, color;

	private org.apache.poi.hssf.usermodel.HSSFFont hssfFont;

	public HSSFFont() {
		unit = "10";
		bold = italic = underline = "0";
		face = "Arial";
	}
	
	public String getBold() {
		return bold;
	}

	public void setBold(String string) {
		bold = string;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String string) {
		face = string;
	}

	public String getItalic() {
		return italic;
	}

	public void setItalic(String string) {
		italic = string;
	}

	public String getUnderline() {
		return underline;
	}

	public void setUnderline(String string) {
		underline = string;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String string) {
		unit = string;
	}

	public void setColor(String c) {
		color = c;
	}

	/**
	 * La fuente HSSF equivalente, creada en el libro la primera vez.
	 */
	public org.apache.poi.hssf.usermodel.HSSFFont getHSSFFont(HSSFWorkbook wb) {
		if (hssfFont == null) {
			hssfFont = wb.createFont();
			if (face != null && !face.trim().equals("")) hssfFont.setFontName(face.trim());
			hssfFont.setFontHeightInPoints((short) Math.round(Double.parseDouble(unit)));
			if ("1".equals(bold)) hssfFont.setBoldweight(org.apache.poi.hssf.usermodel.HSSFFont.BOLDWEIGHT_BOLD);
			hssfFont.setItalic("1".equals(italic));
			if ("1".equals(underline)) hssfFont.setUnderline(org.apache.poi.hssf.usermodel.HSSFFont.U_SINGLE);
			if (color != null) hssfFont.setColor(HSSFStyle.getHSSFColor(wb, color));
		}
		return hssfFont;
	}
}
