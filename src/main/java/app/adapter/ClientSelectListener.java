/*
 * Callbacks for picking a company by its id or a client by its contact fields.
 */
package app.adapter;

public interface ClientSelectListener {

    void onCompanySelected(String companyId);

    void onClientSelected(String name, String taxNo, String email, String attention, String contactNo, String address);

}
