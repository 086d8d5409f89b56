/*
 * Element and attribute names of the Gnumeric format and its namespace, kept as constants for
 * matching parsed names.
 */
package telrotec.frameweb.output.poi;

public class HSSFTags {
	public static final String NAMESPACE = "http://www.gnome.org/gnumeric/v7";

	public static final String CELL = "Cell";

	public static final String NAME = "Name";

	public static final String ROW = "Row";

	public static final String COL = "Col";

	public static final String STYLE_REGION = "StyleRegion";

	public static final String STYLE = "Style";

	public static final String START_COL = "startCol";

	public static final String END_COL = "endCol";

	public static final String START_ROW = "startRow";

	public static final String END_ROW = "endRow";

	public static final String FONT = "Font";

	/**
	 * Back and Fore hold RRRR:GGGG:BBBB colours, reduced by HSSFStyle to eight bits per component.
	 */
	public static final String BACK = "Back";

	public static final String FORE = "Fore";

	public static final String FORMAT = "Format";

	public static final String BOLD = "Bold";

	public static final String ITALIC = "Italic";

	public static final String UNDERLINE = "Underline";

	public static final String UNIT = "Unit";

	/**
	 * Each side element carries a Style line type, which HSSFBorder maps as 1 thin, 2 medium, 5
	 * thick and anything else to no border.
	 */
	public static final String STYLE_BORDER = "StyleBorder";

	public static final String BOTTOM = "Bottom";

	public static final String TOP = "Top";

	public static final String LEFT = "Left";

	public static final String RIGHT = "Right";

}
