package telrotec.frameweb.output.poi;

// Clase dependiente de POI, no disponible al compilar: todos sus metodos lanzan Error.
public class HSSFBorder {
	/**
	 * The constructor throws Error, so no instance exists and these fields are never read or
	 * written.
	 */
	private String bottom,top,left,right;
	/**
	 * Error is not an Exception, so catch (Exception) blocks in callers do not intercept it.
	 */
	public HSSFBorder(){
		throw new Error("Unresolved compilation problems: \n\tThe import org.apache.poi cannot be resolved\n\tHSSFCellStyle cannot be resolved\n\tHSSFCellStyle cannot be resolved\n\tHSSFCellStyle cannot be resolved\n\tHSSFCellStyle cannot be resolved\n");
	}

	public String getBottom() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setBottom(String string) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getLeft() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setLeft(String string) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getRight() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setRight(String string) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getTop() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setTop(String string) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Private, and reached only through the getHSSF methods below. All of them throw Error as
	 * well.
	 */
	private short getBorderWidth(String type) {
		throw new Error("Unresolved compilation problems: \n\tHSSFCellStyle cannot be resolved\n\tHSSFCellStyle cannot be resolved\n\tHSSFCellStyle cannot be resolved\n\tHSSFCellStyle cannot be resolved\n");
	}
	
	/**
	 * Despite returning short, no value is ever produced. Every call ends in Error.
	 */
	public short getHSSFBottom(){
		throw new Error("Unresolved compilation problem: \n");
	}

	public short getHSSFTop(){
		throw new Error("Unresolved compilation problem: \n");
	}

	public short getHSSFLeft(){
		throw new Error("Unresolved compilation problem: \n");
	}

	public short getHSSFRight(){
		throw new Error("Unresolved compilation problem: \n");
	}

}
