/*
 * Holds the page, print, view and protection options of one sheet, with defaults set by the
 * constructor and the static block. setDirty is the only setter, so after construction only the
 * dirty flag can change. Fields the constructor does not touch keep Java defaults: title, print
 * area and repeat ranges stay null, counts such as firstColumn, lastColumn, lastRow and
 * firstPageNumber stay 0, and printable and landscape stay false.
 */
package app.sheet;

public final class SheetSettings {


    private String title;
    private int selectedIndex;
    private boolean visible;
    private jxl.format.PageOrientation orientation;
    private boolean selected;
    private boolean dirty;
    private boolean protectedFlag;
    private int rowHeight;
    private int printScale;
    private boolean printable;
    private jxl.format.PaperSize paperSize;
    private int fontSize;
    private int maxColor;
    private int zoom;
    private int copies;
    private boolean landscape;
    private int firstColumn;
    private int lastColumn;
    private int firstPageNumber;
    private int lastRow;
    private double leftMargin;
    private double rightMargin;
    private boolean printComments;
    private double topMargin;
    private jxl.format.PageOrder pageOrder;
    private boolean gridlinesPrinted;
    private boolean showHeaders;
    private boolean gridVisible;
    private boolean rulerVisible;
    private boolean recalcOnOpen;
    private boolean autoUpdate;
    private double bottomMargin;
    private double scale;
    private double aspectRatio;
    private int resolutionX;
    private int resolutionY;
    private int freezeColumn;
    private int freezeRow;
    private HeaderFooter header;
    private HeaderFooter footer;
    private Sheet sheet;
    /**
     * Shared defaults, filled by the static block at the end of the class before any instance can
     * be built.
     */
    private static final jxl.format.PageOrientation defaultOrientation;
    private static final jxl.format.PageOrder defaultPageOrder;
    private static final jxl.format.PaperSize defaultPaperSize;

    /**
     * Print area and repeated rows and columns start null, so callers of their getters must allow
     * for null.
     */
    private CellRange printArea;

    private CellRange repeatRows;

    private CellRange repeatColumns;

    /**
     * Keeps the given sheet and fills the defaults: margins 0.5 left and right and 0.75 top and
     * bottom, 300 by 300 resolution, scale and aspect ratio 1, zoom and print scale 100, one copy
     * and no frozen rows or columns. Headers are shown, but gridlines are neither shown nor
     * printed.
     */
    public SheetSettings(Sheet sheet) {
        leftMargin = 0.5D;
        rightMargin = 0.5D;
        resolutionX = 300;
        resolutionY = 300;
        topMargin = 0.75D;
        bottomMargin = 0.75D;
        scale = 1.0D;
        aspectRatio = 1.0D;
        gridlinesPrinted = false;
        showHeaders = true;
        gridVisible = false;
        rulerVisible = false;
        printComments = false;
        visible = true;
        fontSize = 8;
        maxColor = 255;
        rowHeight = 60;
        zoom = 100;
        printScale = 100;
        freezeColumn = 0;
        freezeRow = 0;
        copies = 1;
        // Each instance gets its own header and footer objects, so two settings objects never
        // share them.
        header = new HeaderFooter();
        footer = new HeaderFooter();
        autoUpdate = true;
        recalcOnOpen = true;
        this.sheet = sheet;
        // The static defaults are already set here because the class is initialized before its
        // constructor first runs.
        orientation = defaultOrientation;
        pageOrder = defaultPageOrder;
        paperSize = defaultPaperSize;
        selected = false;
        protectedFlag = false;
        // A newly built settings object counts as unchanged.
        dirty = false;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public CellRange getPrintArea() {
        return printArea;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public boolean isRulerVisible() {
        return rulerVisible;
    }

    public CellRange getRepeatColumns() {
        return repeatColumns;
    }

    public CellRange getRepeatRows() {
        return repeatRows;
    }

    public boolean isRecalcOnOpen() {
        return recalcOnOpen;
    }

    public double getBottomMargin() {
        return bottomMargin;
    }

    public int getFirstPageNumber() {
        return firstPageNumber;
    }

    public boolean isShowHeaders() {
        return showHeaders;
    }

    public double getScale() {
        return scale;
    }

    public int getFreezeRow() {
        return freezeRow;
    }

    public int getResolutionY() {
        return resolutionY;
    }

    public int getZoom() {
        return zoom;
    }

    public boolean isProtected() {
        return protectedFlag;
    }

    /**
     * Reads its own flag, separate from getOrientation; it starts false while orientation starts
     * PORTRAIT.
     */
    public boolean isLandscape() {
        return landscape;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isPrintable() {
        return printable;
    }

    /**
     * The only way to change the dirty flag after construction.
     */
    public void setDirty(boolean b) {
        dirty = b;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public int getCopies() {
        return copies;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Always 1.0, independent of the scale field that getScale returns.
     */
    public double getDefaultScale() {
        return 1.0D;
    }

    public int getMaxColor() {
        return maxColor;
    }

    /**
     * Always 0.75 for every instance; no field backs it.
     */
    public double getHeaderMargin() {
        return 0.75D;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getLastRow() {
        return lastRow;
    }

    public boolean isGridlinesPrinted() {
        return gridlinesPrinted;
    }

    public int getLastColumn() {
        return lastColumn;
    }

    public HeaderFooter getFooter() {
        return footer;
    }

    public double getRightMargin() {
        return rightMargin;
    }

    public HeaderFooter getHeader() {
        return header;
    }

    public double getLeftMargin() {
        return leftMargin;
    }

    public int getFreezeColumn() {
        return freezeColumn;
    }

    public int getResolutionX() {
        return resolutionX;
    }

    public double getTopMargin() {
        return topMargin;
    }

    public int getPrintScale() {
        return printScale;
    }

    public jxl.format.PageOrientation getOrientation() {
        return orientation;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public boolean isPrintComments() {
        return printComments;
    }

    public jxl.format.PageOrder getPageOrder() {
        return pageOrder;
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    public jxl.format.PaperSize getPaperSize() {
        return paperSize;
    }

    public String getTitle() {
        return title;
    }


    static {
        // Runs once when the class initializes: portrait orientation, right-then-down page order
        // and A4 paper.
        defaultOrientation = jxl.format.PageOrientation.PORTRAIT;
        defaultPageOrder = jxl.format.PageOrder.RIGHT_THEN_DOWN;
        defaultPaperSize = jxl.format.PaperSize.A4;
    }
}
