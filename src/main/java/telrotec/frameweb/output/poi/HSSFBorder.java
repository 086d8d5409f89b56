package telrotec.frameweb.output.poi;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;

/**
 * Los bordes de un estilo Gnumeric (StyleBorder): el tipo de linea (atributo Style) de cada lado.
 */
public class HSSFBorder {
	private String bottom,top,left,right;

	public HSSFBorder(){
		bottom = top = left = right = "0";
	}

	public String getBottom() {
		return bottom;
	}

	public void setBottom(String string) {
		bottom = string;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String string) {
		left = string;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String string) {
		right = string;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String string) {
		top = string;
	}

	/**
	 * Tipo de linea Gnumeric a borde HSSF: 1 fina, 2 media, 5 gruesa; cualquier otro, sin borde.
	 */
	private short getBorderWidth(String type) {
		if ("1".equals(type)) return HSSFCellStyle.BORDER_THIN;
		if ("2".equals(type)) return HSSFCellStyle.BORDER_MEDIUM;
		if ("5".equals(type)) return HSSFCellStyle.BORDER_THICK;
		return HSSFCellStyle.BORDER_NONE;
	}
	
	public short getHSSFBottom(){
		return getBorderWidth(bottom);
	}

	public short getHSSFTop(){
		return getBorderWidth(top);
	}

	public short getHSSFLeft(){
		return getBorderWidth(left);
	}

	public short getHSSFRight(){
		return getBorderWidth(right);
	}

}
