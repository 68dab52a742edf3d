package app.sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ra.m_2;

import sa.v2_2;

public abstract class SpreadsheetWriter {

    public static m_2 createWriter(File file, l_2 iworkbook) throws IOException {
            FileOutputStream fos = new FileOutputStream(file);
            return new v2_2(fos, true, iworkbook);

    }


    public static String getVersion() {
        return "2.6.12";
    }

}
