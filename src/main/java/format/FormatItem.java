package format;

/**
 * One entry of the PDF format popup: a preview drawable and the format name.
 */
public class FormatItem {
    private int image;
    private String name;

    public FormatItem(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
