package telrotec.frameweb.output.poi;

// Clase dependiente de POI, no disponible al compilar: todos sus metodos lanzan Error.
public class HSSFStyleRegion {
	/**
	 * The four bounds and the style are never assigned, because construction always fails with
	 * Error.
	 */
	private int startCol;

	private int endCol;

	private int startRow;

	private int endRow;

	private HSSFStyle style;

	/**
	 * Any attempt to create a region throws Error, which is not caught by catch (Exception). Only
	 * a catch of Error or Throwable around the constructor call would intercept it.
	 */
	public HSSFStyleRegion() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.apache.poi cannot be resolved\n\tThe import org.apache.poi cannot be resolved\n\tThe import org.apache.poi cannot be resolved\n\tHSSFCellStyle cannot be resolved (or is not a valid type) for the field HSSFStyleRegion.cellStyle\n\tHSSFCellStyle cannot be resolved (or is not a valid return type) for the method getHSSFCellStyle\n\tHSSFWorkbook cannot be resolved (or is not a valid type) for the parameter wb of the method getHSSFCellStyle\n\tcellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tHSSFCellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tHSSFCellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tHSSFCellStyle cannot be resolved\n\tcellStyle cannot be resolved\n\tHSSFCellStyle cannot be resolved (or is not a valid return type) for the method styleForCell\n\tHSSFWorkbook cannot be resolved (or is not a valid type) for the parameter wb of the method styleForCell\n\tHSSFWorkbook cannot be resolved (or is not a valid type) for the parameter wb of the method typeForCell\n\tHSSFCell cannot be resolved\n");
	}

	/**
	 * Getters and setters share the same behavior: each throws Error, so the bounds cannot be read
	 * or changed.
	 */
	public HSSFStyle getStyle() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param style
	 */
	public void setStyle(HSSFStyle style) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getEndCol() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param endCol
	 */
	public void setEndCol(int endCol) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getEndRow() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param endRow
	 */
	public void setEndRow(int endRow) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getStartCol() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param startCol
	 */
	public void setStartCol(int startCol) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int getStartRow() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param startRow
	 */
	public void setStartRow(int startRow) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Throws Error like the rest of the class.
	 */
	public String getStyleRegionName() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * @param row
	 * @param col
	 */
	public boolean insideRegion(int row, int col) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
