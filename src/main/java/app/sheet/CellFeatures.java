/*
 * jxl cell features; getComment returns the superclass's comment unchanged.
 */
package app.sheet;

public class CellFeatures extends jxl.biff.BaseCellFeatures {

    @Override
    public String getComment() {
        return super.getComment();
    }
}
