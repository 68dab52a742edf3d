package badge;

/**
 * One dashboard badge: its id (which screen a tap opens), icon, background, count, title and
 * amount (empty when the badge has none).
 */
public class BadgeItem {
    private String id;
    private int icon;
    private int background;
    private String count;
    private String title;
    private String amount;

    public BadgeItem(String id, int icon, int background, String count, String title, String amount) {
        this.id = id;
        this.icon = icon;
        this.background = background;
        this.count = count;
        this.title = title;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }

    public String getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }
}
