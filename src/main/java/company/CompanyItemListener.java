package company;

/**
 * Told when a company of the checklist is ticked ("1") or unticked ("0").
 */
public interface CompanyItemListener {
    void updateCompany(String id, String companyName, String isSelected);
}
