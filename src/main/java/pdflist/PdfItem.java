package pdflist;

/**
 * One saved PDF file, or an ad placeholder row when made with type "ads".
 */
public class PdfItem {
    private String name;
    private String path;
    private String type;

    public PdfItem() {
    }

    public PdfItem(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }
}
