package reportmenu;

/**
 * One row of the report menu: the report's key (QReport, PReport, CReport), icon and title.
 */
public class ReportMenuItem {
    private String key;
    private int icon;
    private String title;

    public ReportMenuItem(String key, int icon, String title) {
        this.key = key;
        this.icon = icon;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
