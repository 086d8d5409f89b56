package telrotec.frameweb.output.poi;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Una region de estilo Gnumeric (StyleRegion): las celdas de startCol..endCol y startRow..endRow
 * llevan el estilo, que se convierte en un estilo de celda HSSF una sola vez por libro.
 */
public class HSSFStyleRegion {
	private int startCol;

	private int endCol;

	private int startRow;

	private int endRow;

	private HSSFStyle style;

	private HSSFCellStyle cellStyle;

	public HSSFStyleRegion() {
		style = new HSSFStyle();
	}

	public HSSFStyle getStyle() {
		return style;
	}

	/**
	 * @param style
	 */
	public void setStyle(HSSFStyle style) {
		this.style = style;
	}

	public int getEndCol() {
		return endCol;
	}

	/**
	 * @param endCol
	 */
	public void setEndCol(int endCol) {
		this.endCol = endCol;
	}

	public int getEndRow() {
		return endRow;
	}

	/**
	 * @param endRow
	 */
	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	public int getStartCol() {
		return startCol;
	}

	/**
	 * @param startCol
	 */
	public void setStartCol(int startCol) {
		this.startCol = startCol;
	}

	public int getStartRow() {
		return startRow;
	}

	/**
	 * @param startRow
	 */
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	/**
	 * Nombre de la region: sus limites.
	 */
	public String getStyleRegionName() {
		return startCol + ":" + startRow + "-" + endCol + ":" + endRow;
	}

	/**
	 * @param row
	 * @param col
	 */
	public boolean insideRegion(int row, int col) {
		return row >= startRow && row <= endRow && col >= startCol && col <= endCol;
	}

	/**
	 * El estilo de celda HSSF de la region: fuente, bordes, fondo y formato de numero.
	 */
	public HSSFCellStyle getHSSFCellStyle(HSSFWorkbook wb) {
		if (cellStyle == null) {
			cellStyle = wb.createCellStyle();
			style.getFont().setColor(style.getFore());
			cellStyle.setFont(style.getFont().getHSSFFont(wb));
			HSSFBorder border = style.getBorder();
			cellStyle.setBorderBottom(border.getHSSFBottom());
			cellStyle.setBorderTop(border.getHSSFTop());
			cellStyle.setBorderLeft(border.getHSSFLeft());
			cellStyle.setBorderRight(border.getHSSFRight());
			if (!style.getBack().equalsIgnoreCase("FFFF:FFFF:FFFF")) {
				cellStyle.setFillForegroundColor(HSSFStyle.getHSSFColor(wb, style.getBack()));
				cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			}
			if (style.getFormat() != null && !style.getFormat().equals("General"))
				cellStyle.setDataFormat(wb.createDataFormat().getFormat(style.getFormat()));
			else
				cellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("General"));
		}
		return cellStyle;
	}

	/**
	 * El estilo de una celda de la region, o null si la celda queda fuera.
	 */
	public HSSFCellStyle styleForCell(HSSFWorkbook wb, int row, int col) {
		return insideRegion(row, col) ? getHSSFCellStyle(wb) : null;
	}

	/**
	 * El tipo de una celda segun el formato de la region (texto si la celda queda fuera).
	 */
	public int typeForCell(HSSFWorkbook wb, int row, int col) {
		return insideRegion(row, col) ? style.getHSSFFormat() : HSSFCell.CELL_TYPE_STRING;
	}

}
