/*
 * Holds one checklist company's id, name and tick flag as strings, each stored by its setter and
 * returned unchanged by its getter; no value is checked, so selected keeps whatever text a caller
 * gives.
 */
package company;

/**
 * One company in the user form's checklist; selected is "1" when ticked, else "0".
 */
public class CompanyItem {

    private String companyId;
    private String companyName;
    private String selected;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSelected() {
        return selected;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
