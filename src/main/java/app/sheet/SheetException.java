package app.sheet;

/**
 * Checked exception for sheet errors; only this package and subclasses can create it.
 */
public class SheetException extends Exception {

    protected SheetException(String s) {
        super(s);
    }

}
