/*
 * Converts a zero-based column and row, or a Cell's position, into an A1-style reference through
 * JExcelApi, e.g. (2, 4) gives C5.
 */
package app.sheet;

public final class CellAddresses {

    public static String addressOf(Cell cell) {
        return toAddress(cell.getColumn(), cell.getRow());
    }

    public static String toAddress(int col, int row) {
        return jxl.biff.CellReferenceHelper.getCellReference(col, row);
    }

}
