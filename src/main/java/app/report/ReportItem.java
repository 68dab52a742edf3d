package app.report;

/**
 * One report row: its type (the first column, or "ads" for an ad row), client name, amount and
 * date.
 */
public class ReportItem {
    private String type;
    private String clientName;
    private String amount;
    private String date;

    public ReportItem(String type, String clientName, String amount, String date) {
        this.type = type;
        this.clientName = clientName;
        this.amount = amount;
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public String getClientName() {
        return clientName;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }
}
