/*
 * Opens a JExcelApi writable workbook over a new file stream and reports a fixed version string.
 */
package app.sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jxl.write.WritableWorkbook;

import jxl.write.biff.WritableWorkbookImpl;

public abstract class SpreadsheetWriter {

    public static WritableWorkbook createWriter(File file, jxl.WorkbookSettings settings) throws IOException {
            // Creates or truncates the file; an IOException from opening it goes to the caller.
            FileOutputStream fos = new FileOutputStream(file);
            return new WritableWorkbookImpl(fos, true, settings);

    }


    public static String getVersion() {
        return "2.6.12";
    }

}
