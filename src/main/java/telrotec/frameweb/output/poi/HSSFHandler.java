/*
 * Turns SAX events from spreadsheet XML in the HSSFTags namespace into an HSSF workbook, which
 * writeXls writes out, so writeXls must run only after parsing ends. startDocument creates the
 * workbook. The end of each Name element opens a new sheet and empties the region table. Each
 * StyleRegion collects one style from its nested Style, Font and StyleBorder elements. A Cell
 * takes its style and type from the containing regions when it opens, and its value from the text
 * gathered in cadena when it closes.
 */
package telrotec.frameweb.output.poi;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lee una hoja de calculo Gnumeric (espacio de nombres HSSFTags.NAMESPACE) y construye el libro
 * Excel equivalente: una hoja por Name, las regiones de estilo (StyleRegion/Style/Font/StyleBorder)
 * de cada hoja y sus celdas (Cell Row Col), con el tipo y el estilo de la region que las contiene.
 */
public class HSSFHandler extends DefaultHandler {

	private HSSFWorkbook wb;

	/**
	 * Set only when a Name element ends, so a Cell that comes before any Name finds it null.
	 */
	private HSSFSheet sheet;

	private HSSFCell cell;

	/** Texto del elemento en curso (Name, Cell, Font); null fuera de ellos. */
	private String cadena;

	/** Regiones de estilo de la hoja en curso, por nombre. */
	private Hashtable styles;

	/**
	 * The region whose Style, Font and StyleBorder children are being read. It is null outside a
	 * StyleRegion, so those elements are ignored there.
	 */
	private HSSFStyleRegion styleRegion;

	/**
	 * True between the start and end of StyleBorder, so each child element sets one side from its
	 * Style attribute.
	 */
	private boolean inBorder = false;

	public HSSFHandler() {
		// Regions read before the first Name go into this table and are discarded when that Name
		// ends, because each sheet gets a new table.
		styles = new Hashtable();
	}

	/**
	 * @param out
	 * @throws IOException
	 */
	public void writeXls(OutputStream out) throws IOException {
		// wb stays null until startDocument runs.
		wb.write(out);
	}

	public void startDocument() throws SAXException {
		wb = new HSSFWorkbook();
	}

	public void endDocument() throws SAXException {
	}

	public void startElement(String namespaceURI, String lName, String qName,
			Attributes attrs) throws SAXException {
		// Elements in other namespaces are skipped, and endElement applies the same check.
		if (!HSSFTags.NAMESPACE.equals(namespaceURI)) return;
		if (lName.equals(HSSFTags.NAME) || lName.equals(HSSFTags.FONT)) {
			cadena = "";
		}
		if (lName.equals(HSSFTags.CELL)) {
			int row = Integer.parseInt(attrs.getValue(HSSFTags.ROW));
			int col = Integer.parseInt(attrs.getValue(HSSFTags.COL));
			HSSFRow hrow = sheet.getRow(row);
			if (hrow == null) hrow = sheet.createRow(row);
			cell = hrow.createCell(col);
			// Every region containing the cell is applied in turn. When regions overlap, the last
			// one in the Hashtable's enumeration wins, and that order need not follow document
			// order.
			for (Enumeration en = styles.elements(); en.hasMoreElements();) {
				HSSFStyleRegion region = (HSSFStyleRegion) en.nextElement();
				HSSFCellStyle st = region.styleForCell(wb, row, col);
				if (st != null) {
					cell.setCellStyle(st);
					cell.setCellType(region.typeForCell(wb, row, col));
				}
			}
			cadena = "";
		}
		else if (lName.equals(HSSFTags.STYLE_REGION)) {
			styleRegion = new HSSFStyleRegion();
			styleRegion.setStartCol(Integer.parseInt(attrs.getValue(HSSFTags.START_COL)));
			styleRegion.setEndCol(Integer.parseInt(attrs.getValue(HSSFTags.END_COL)));
			styleRegion.setStartRow(Integer.parseInt(attrs.getValue(HSSFTags.START_ROW)));
			styleRegion.setEndRow(Integer.parseInt(attrs.getValue(HSSFTags.END_ROW)));
			// The key is the bounds: columns 0..3 and rows 0..5 give "0:0-3:5". A later region
			// with the same bounds replaces the earlier one.
			styles.put(styleRegion.getStyleRegionName(), styleRegion);
		}
		else if (styleRegion != null && lName.equals(HSSFTags.STYLE)) {
			HSSFStyle style = styleRegion.getStyle();
			if (attrs.getValue(HSSFTags.BACK) != null) style.setBack(attrs.getValue(HSSFTags.BACK));
			if (attrs.getValue(HSSFTags.FORE) != null) style.setFore(attrs.getValue(HSSFTags.FORE));
			if (attrs.getValue(HSSFTags.FORMAT) != null) style.setFormat(attrs.getValue(HSSFTags.FORMAT));
		}
		else if (styleRegion != null && lName.equals(HSSFTags.FONT)) {
			HSSFFont font = styleRegion.getStyle().getFont();
			if (attrs.getValue(HSSFTags.UNIT) != null) font.setUnit(attrs.getValue(HSSFTags.UNIT));
			if (attrs.getValue(HSSFTags.BOLD) != null) font.setBold(attrs.getValue(HSSFTags.BOLD));
			if (attrs.getValue(HSSFTags.ITALIC) != null) font.setItalic(attrs.getValue(HSSFTags.ITALIC));
			if (attrs.getValue(HSSFTags.UNDERLINE) != null) font.setUnderline(attrs.getValue(HSSFTags.UNDERLINE));
		}
		else if (styleRegion != null && lName.equals(HSSFTags.STYLE_BORDER)) {
			inBorder = true;
		}
		else if (inBorder) {
			// Cada lado lleva el tipo de linea en su atributo Style
			HSSFBorder border = styleRegion.getStyle().getBorder();
			String type = attrs.getValue(HSSFTags.STYLE);
			if (lName.equals(HSSFTags.BOTTOM)) border.setBottom(type);
			else if (lName.equals(HSSFTags.TOP)) border.setTop(type);
			else if (lName.equals(HSSFTags.LEFT)) border.setLeft(type);
			else if (lName.equals(HSSFTags.RIGHT)) border.setRight(type);
		}
	}

	public void endElement(String namespaceURI, String sName, String qName)
			throws SAXException {
		if (!HSSFTags.NAMESPACE.equals(namespaceURI)) return;
		if (sName.equals(HSSFTags.NAME)) {
			sheet = wb.createSheet(cadena.trim());
			styles = new Hashtable();
			cadena = null;
		}
		else if (sName.equals(HSSFTags.CELL)) {
			// A numeric cell whose text does not parse, such as "n/a", is stored as that text
			// instead of failing the parse.
			if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
				try {
					cell.setCellValue(Double.parseDouble(cadena.trim()));
				} catch (NumberFormatException ex) {
					cell.setCellValue(cadena);
				}
			}
			else
				cell.setCellValue(cadena);
			cadena = null;
		}
		else if (sName.equals(HSSFTags.FONT)) {
			// The face text is stored untrimmed, and HSSFFont trims it when it builds the font.
			if (styleRegion != null) styleRegion.getStyle().getFont().setFace(cadena);
			cadena = null;
		}
		else if (sName.equals(HSSFTags.STYLE_BORDER)) {
			inBorder = false;
		}
		else if (sName.equals(HSSFTags.STYLE_REGION)) {
			styleRegion = null;
		}
	}

	public void characters(char[] buf, int offset, int len) throws SAXException {
		// A parser may deliver one element's text in several calls, so the pieces are appended.
		// While cadena is null, text outside Name, Font and Cell is dropped.
		if (cadena != null) cadena = cadena + new String(buf, offset, len);
	}

}
