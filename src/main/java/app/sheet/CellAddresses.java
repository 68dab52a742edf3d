package app.sheet;

public final class CellAddresses {

    public static String addressOf(CellAddress cell) {
        return toAddress(cell.getColumn(), cell.getRow());
    }

    public static String toAddress(int col, int row) {
        return ka.i_2.a(col, row);
    }

}
