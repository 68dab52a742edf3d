/*
 * Downloads a company's records from the server and writes them into the local database, reporting
 * each outcome through the callback given to the constructor. syncCompany replaces the company
 * table and picks a default company, saved as "comId" in the "SCompany" preferences. It then
 * chains downloadLogo, downloadSeal and downloadSign, and each image request is queued only after
 * the previous one answers. syncCompanyData fetches users, products, clients, quotations and
 * quotation lines in one reply and writes them through saveSyncedData. syncPermissions,
 * syncUnitCodes and syncLogo each fill one table or column on their own. Every request uses a
 * retry policy that rethrows the first error, so each is attempted once and callers learn the
 * result only through the callback.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.quotation.global.BaseApplication;
import com.talvaza.quotation.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.client.Client;
import app.company.Company;
import app.company.JsonResponse;
import app.database.QuotationDatabase;
import app.network.JsonArrayPostRequest;
import app.access.PermissionModel;
import model.product.Product;
import app.quotation.item.QuotationItem;
import app.quotation.list.Quotation;
import app.users.UserItem;

/**
 * Pulls company, user, product, client, quotation, permission and unit data from the server with
 * Volley, writes it into QuotationDatabase and reports through SyncCallback. Every request goes
 * through the app's one request queue.
 */
public class CompanySyncManager {

    private Context context;
    /**
     * Receives every outcome. The "full" branch of syncCompany, both listeners of syncPermissions'
     * success path, syncUnitCodes, syncCompanyData and saveSyncedData call it without a null
     * check, so it must not be null when those run.
     */
    private SyncCallback callback;
    private QuotationDatabase dbHelper;

    /**
     * Main-user id read from the "App_Session" preferences at construction, or "" if the key is
     * absent. saveCompanies passes it as "u_id" to the image requests; locals named userId in
     * saveSyncedData shadow it.
     */
    String userId = "";
    /**
     * Holds the last logo bytes decoded by syncLogo; that method is the only writer.
     */
    byte[] logo = null;
    /**
     * Set by syncLogo to the stored "comId" just before its request is queued, and read again when
     * the reply arrives, so the value used is whatever the latest syncLogo call stored.
     */
    String companyId = "";

    /**
     * The session user id is read once here, so a later change to "user_MUId" is not seen by this
     * instance.
     */
    public CompanySyncManager(Context context, SyncCallback callback) {
        this.context = context;
        this.callback = callback;
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // during construction.
        Activity activity=(Activity) context;
        dbHelper = new QuotationDatabase(context);
        SharedPreferences sPref = context.getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        userId = sPref.getString("user_MUId", "");
    }

    /**
     * Writes each non-null section in a fixed order: users with their permissions, products,
     * clients, quotations, then quotation lines. Each row is read with getString, which throws
     * when a key is missing, so such a row is logged and skipped while the rest continue. Rows are
     * only inserted; syncCompanyData clears the tables beforehand on the first page. When all
     * sections are done, onMessage gets pro_sync_compl whatever was skipped.
     */
    private void saveSyncedData(JSONArray userArray, JSONArray productArray, JSONArray cvArray,
                                JSONArray quoArray, JSONArray qpArray, TextView txt_msg, int from) {

        if (userArray != null) {
            // txt_msg is a view updated directly, so this must run on the thread that owns it.
            // Each section overwrites the previous section's message.
            txt_msg.setText(context.getString(R.string.pro_sync_com_data));
            for (int i = 0; i < userArray.length(); i++) {
                try {
                    JSONObject c = userArray.getJSONObject(i);

                    String muId = c.getString("mu_id");
                    // This local shadows the field; it is the row's "id", and it keys the
                    // permission rows below.
                    String userId = c.getString("id");
                    String userName = c.getString("name");
                    String userMobile = c.getString("mobile");
                    String userEmail = c.getString("email");
                    String company = c.getString("c_id");

                    UserItem user = new UserItem(
                            muId, userId, userName, userMobile, userEmail, company
                    );
                    // The user is inserted before its permission text is read and parsed. A user
                    // whose "permission" is missing or is not a JSON array is still stored, just
                    // without permissions.
                    dbHelper.insertUser(user);

                    String userPermission = c.getString("permission");
                    JSONArray permissionArray = null;
                    try {
                        // Getting JSON Array node
                        permissionArray = new JSONArray(userPermission);
                        for (int j = 0; j < permissionArray.length(); j++) {
                            try {

                                // c is reused for each permission object. All of the user row's
                                // fields were read above, so nothing later needs the outer object.
                                c = permissionArray.getJSONObject(j);
                                String head = c.getString("head");
                                String subHead = c.getString("sub_head");
                                String status = c.getString("status");

                                PermissionModel permissionModel = new PermissionModel();
                                permissionModel.setHead(head);
                                permissionModel.setSubHead(subHead);
                                permissionModel.setStatus(status);

                                // Each permission is stored under the server's user "id", not
                                // "mu_id". A malformed permission object skips only itself.
                                dbHelper.insertUserPermission(userId, permissionModel);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Product rows carry their own c_id and mu_id, which are stored as given and not compared
        // with the company that was requested. Price, quantity and measure stay as the server's
        // text.
        if (productArray != null) {
            txt_msg.setText(context.getString(R.string.pro_sync_prd_data));
            for (int i = 0; i < productArray.length(); i++) {
                try {
                    JSONObject c = productArray.getJSONObject(i);
                    String muId = c.getString("mu_id");
                    String companyId = c.getString("c_id");
                    String productId = c.getString("id");
                    String code = c.getString("p_code");
                    String description = c.getString("p_description");
                    String name = c.getString("p_name");
                    String quantity = c.getString("p_quantity");
                    String price = c.getString("p_price");
                    String measure = c.getString("p_measure");

                    Product product = new Product();
                    product.setMainUserId(muId);
                    product.setCompanyId(companyId);
                    product.setId(productId);
                    product.setCode(code);
                    product.setDescription(description);
                    product.setName(name);
                    product.setPrice(price);
                    product.setQuantity(quantity);
                    product.setUnitMeasure(measure);
                    dbHelper.insertProduct(product);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the first address line of a client is kept. A missing key for any of the nine
        // fields skips the whole client.
        if (cvArray != null) {
            txt_msg.setText(context.getString(R.string.pro_sync_cv_data));
            for (int i = 0; i < cvArray.length(); i++) {
                try {
                    JSONObject c = cvArray.getJSONObject(i);

                    String muId = c.getString("mu_id");
                    String companyId = c.getString("c_id");
                    String clientId = c.getString("id");
                    String name = c.getString("c_name");
                    String tinNo = c.getString("c_taxid");
                    String email = c.getString("c_email");
                    String mobile = c.getString("c_mobile");
                    String fName = c.getString("c_fname");
                    String address = c.getString("c_addr_line_1");

                    Client cv = new Client(
                            muId, companyId, clientId, name, tinNo, email, mobile, fName, address
                    );
                    dbHelper.insertCv(cv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // All of these keys must be present, or the whole quotation is skipped. Totals, taxes and
        // discounts are kept as text.
        if (quoArray != null) {
            txt_msg.setText(context.getString(R.string.pro_sync_eq_data));
            for (int i = 0; i < quoArray.length(); i++) {
                try {
                    JSONObject c = quoArray.getJSONObject(i);

                    String quotationId = c.getString("id");
                    String muId = c.getString("mu_id");
                    String userId = c.getString("u_id");
                    String companyId = c.getString("com_id");
                    String companyName = c.getString("com_name");
                    String companyTaxNo = c.getString("com_tax_no");
                    String companyAddress = c.getString("com_addr");
                    String companyStreet = c.getString("com_street");
                    String companyTown = c.getString("com_town");
                    String companyMobileNo = c.getString("com_mob_no");
                    String companyEmail = c.getString("com_email");
                    String companyWebsite = c.getString("com_website");
                    String clientAtt = c.getString("cli_att");
                    String clientName = c.getString("cli_name");
                    String clientGstNo = c.getString("cli_gst_no");
                    String clientPhoneNo = c.getString("cli_phone_no");
                    String clientEmail = c.getString("cli_email");
                    String clientAddress = c.getString("cli_address");
                    String quotationHeader = c.getString("quo_header");
                    String quotationDate = c.getString("quo_date");
                    String quotationSerialNo = c.getString("quo_sr_no");
                    String quotationPoSo = c.getString("quo_po_so");
                    String discountName = c.getString("quo_d_name");
                    String discountMessage = c.getString("quo_d_msg");
                    String discountThankMessage = c.getString("quo_d_thank");
                    String discountCertName = c.getString("quo_d_c_name");
                    String discountPercentage = c.getString("quo_dis_per");
                    String discountAmount = c.getString("quo_dis_amt");
                    String quoTax1 = c.getString("quo_tax_1");
                    String quoTaxValue1 = c.getString("quo_tax_v_1");
                    String quoTax2 = c.getString("quo_tax_2");
                    String quoTaxValue2 = c.getString("quo_tax_v_2");
                    String quoTax3 = c.getString("quo_tax_3");
                    String quoTaxValue3 = c.getString("quo_tax_v_3");
                    String quoTotal = c.getString("quo_total");
                    String quoMessage = c.getString("quo_m_thank");
                    String quoValidUpto = c.getString("quo_valid_upto");

                    // The argument order differs from the read order. Street and town come before
                    // address, and the client fields follow the PO/SO field, so this list must
                    // match Quotation's constructor, not the JSON.
                    Quotation quotation = new Quotation(quotationId, muId, userId, companyId, companyName,
                            companyTaxNo, companyStreet, companyTown, companyAddress, companyMobileNo, companyEmail,
                            companyWebsite, quotationHeader,
                            quotationDate, quotationSerialNo, quotationPoSo, clientAtt, clientName,
                            clientGstNo, clientPhoneNo, clientEmail, clientAddress, discountName,
                            discountMessage, discountThankMessage, discountCertName, discountPercentage,
                            discountAmount, quoTax1, quoTaxValue1, quoTax2, quoTaxValue2, quoTax3,
                            quoTaxValue3, quoTotal, quoMessage, quoValidUpto
                    );
                    dbHelper.insertQuotation(quotation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each line is stored with the quo_id text it carries. Nothing here checks that a
        // quotation with that id was stored above.
        if (qpArray != null) {
            txt_msg.setText(context.getString(R.string.pro_sync_eq_prd_data));
            for (int i = 0; i < qpArray.length(); i++) {
                try {
                    JSONObject c = qpArray.getJSONObject(i);

                    String quoId = c.getString("quo_id");
                    String companyId = c.getString("c_id");
                    String muId = c.getString("mu_id");
                    String code = c.getString("quo_p_code");
                    String description = c.getString("quo_p_description");
                    String name = c.getString("quo_p_name");
                    String quantity = c.getString("quo_p_quty");
                    String price = c.getString("quo_p_price");
                    String amount = c.getString("quo_amount");
                    String measure = c.getString("quo_measure");
                    String priceType = c.getString("quo_price_type");

                    // getString throws on a missing key and otherwise returns text, so this in
                    // effect replaces an empty price type with "123", which selects the recomputed
                    // branch.
                    if (priceType == null || priceType.isEmpty())
                        priceType = "123";

                    // Price type "123": the amount is recomputed as price times quantity
                    if (priceType.equalsIgnoreCase("123")) {

                        double amt = 0.0;
                        double qty = 0.0;

                        // Every character other than digits and dots is stripped before parsing.
                        // For example, price "1,250.50" becomes 1250.5 and quantity "2 pcs"
                        // becomes 2.0, so the total is 2501.0. Text that still fails to parse,
                        // such as "1.2.3", counts as 0.
                        if (!price.replaceAll("[^.0-9]", "").isEmpty()) {
                            try {
                                amt = Double.parseDouble(price.replaceAll("[^.0-9]", ""));
                            } catch (NumberFormatException e) {
                                amt = 0.0;
                            }
                        }

                        // Quantity is cleaned the same way. An empty or unparseable quantity makes
                        // the total 0.0 whatever the price.
                        if (!quantity.replaceAll("[^.0-9]", "").isEmpty()) {
                            try {
                                qty = Double.parseDouble(quantity.replaceAll("[^.0-9]", ""));
                            } catch (NumberFormatException e) {
                                qty = 0.0;
                            }
                        }

                        // The stored amount is Double's default text, so 2501.0 is written as
                        // "2501.0" and ten million as "1.0E7". The server's quo_amount is ignored
                        // in this branch.
                        double total = amt * qty;

                        // Quantity and price are stored exactly as received; only the amount is
                        // the computed value.
                        QuotationItem item = new QuotationItem(quoId, companyId, muId, code, description,
                                name, quantity, price, total + "", measure, priceType);
                        dbHelper.insertQuotationProduct(item);

                    } else {
                        // The server's amount is kept, only stripped to digits and dots, so
                        // "1,200" is stored as "1200.0". As above, text such as "Rs. 12.50"
                        // (".12.50") fails to parse and counts as 0.
                        double amt;
                        try {
                            amt = !amount.replaceAll("[^.0-9]", "").isEmpty() ?
                                    Double.parseDouble(amount.replaceAll("[^.0-9]", "")) : 0.0;
                        } catch (NumberFormatException e) {
                            amt = 0.0;
                        }

                        QuotationItem item = new QuotationItem(quoId, companyId, muId, code, description,
                                name, quantity, price, amt + "", measure, priceType);
                        dbHelper.insertQuotationProduct(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after all five sections, even when rows were skipped; a failing row never stops
        // the other sections.
        callback.onMessage(context.getString(R.string.pro_sync_compl));
    }

    /**
     * Inserts every company row, then picks one company whose images are fetched. Each field falls
     * back to "" when absent or empty. c_logo is reduced to a presence flag of "1" or "0", while
     * seal and sign keep the row's own text. downloadLogo later treats that text as a fetch flag
     * only when it equals "1". Rows that throw JSONException are skipped, and downloadLogo runs
     * once after the loop.
     */
    private void saveCompanies(JSONArray array, String companiesCode) {
        // These hold the chosen company's id and its seal and sign flags. If no row is chosen they
        // stay "", so downloadLogo asks for company "" and then skips the seal and sign requests.
        String comId = "";
        String seal = "";
        String sign = "";
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject c = array.getJSONObject(i);

                String id = "";
                String mUid = "";
                String company_id = "";
                String name = "";
                String address1 = "";
                String address2 = "";
                String locality = "";
                String city = "";
                String state = "";
                String zip = "";
                String country = "";
                String email = "";
                String mobile = "";
                String website = "";
                String currency = "";
                String notes = "";
                // This local shadows the byte[] field and carries only the presence flag.
                String logo = "";
                String companySeal = "";
                String companySign = "";
                String show_logo = "";
                String show_seal = "";
                String show_sign = "";

                // has() guards a missing key and the emptiness test keeps the "" default. A JSON
                // null still passes and is stored as the text "null", because getString renders it
                // that way.
                if (c.has("id") && !c.getString("id").equals(""))
                    id = c.getString("id");

                if (c.has("u_id") && !c.getString("u_id").equals(""))
                    mUid = c.getString("u_id");

                if (c.has("c_name") && !c.getString("c_name").equals(""))
                    name = c.getString("c_name");

                if (c.has("c_id") && !c.getString("c_id").equals(""))
                    company_id = c.getString("c_id");

                if (c.has("c_addr_line_1") && !c.getString("c_addr_line_1").equals(""))
                    address1 = c.getString("c_addr_line_1");

                if (c.has("c_addr_line_2") && !c.getString("c_addr_line_2").equals(""))
                    address2 = c.getString("c_addr_line_2");

                if (c.has("c_addr_locality") && !c.getString("c_addr_locality").equals(""))
                    locality = c.getString("c_addr_locality");

                if (c.has("c_addr_city") && !c.getString("c_addr_city").equals(""))
                    city = c.getString("c_addr_city");

                if (c.has("c_addr_state") && !c.getString("c_addr_state").equals(""))
                    state = c.getString("c_addr_state");

                if (c.has("c_addr_zip") && !c.getString("c_addr_zip").equals(""))
                    zip = c.getString("c_addr_zip");

                if (c.has("c_addr_country") && !c.getString("c_addr_country").equals(""))
                    country = c.getString("c_addr_country");

                if (c.has("c_email") && !c.getString("c_email").equals(""))
                    email = c.getString("c_email");

                if (c.has("c_mobile") && !c.getString("c_mobile").equals(""))
                    mobile = c.getString("c_mobile");

                if (c.has("c_website") && !c.getString("c_website").equals(""))
                    website = c.getString("c_website");

                if (c.has("c_currency") && !c.getString("c_currency").equals(""))
                    currency = c.getString("c_currency");

                if (c.has("notes") && !c.getString("notes").equals(""))
                    notes = c.getString("notes");

                // Only the presence of image data is recorded here; the bytes are fetched later by
                // downloadLogo.
                if (c.has("c_logo") && !c.getString("c_logo").equals(""))
                    logo = "1";
                else logo = "0";

                if (c.has("seal") && !c.getString("seal").equals(""))
                    companySeal = c.getString("seal");

                if (c.has("sign") && !c.getString("sign").equals(""))
                    companySign = c.getString("sign");

                if (c.has("show_logo") && !c.getString("show_logo")
                        .equals(""))
                    show_logo = c.getString("show_logo");

                if (c.has("show_seal") && !c.getString("show_seal")
                        .equals(""))
                    show_seal = c.getString("show_seal");

                if (c.has("show_sign") && !c.getString("show_sign")
                        .equals(""))
                    show_sign = c.getString("show_sign");

                Company company = new Company(
                        id, mUid, company_id, name, address1, address2, locality, city, state, zip,
                        country, email, mobile, website, currency, notes, logo,
                        companySeal, companySign, show_logo, show_seal, show_sign
                );

                // insertCompany runs for every parsed row, chosen or not. syncCompany emptied
                // manage_company just before this method was called.
                dbHelper.insertCompany(company);
                SharedPreferences spForCom = context.getSharedPreferences("SCompany", Context.MODE_PRIVATE);
                // The default company is chosen only while "comId" is still unset. apply() updates
                // the in-memory preferences at once, so after the first match, later rows skip
                // this block and the first matching row wins. If "comId" was already set before
                // the loop, the images are fetched for the row with that id.
                if (spForCom.getString("comId", "").isEmpty()) {

                    // With no code list, only array position 0 can be chosen. If that row failed
                    // to parse, no company is chosen for this sync.
                    if (companiesCode.equals("") && i == 0) {
                        SharedPreferences.Editor editorForComID = spForCom.edit();
                        editorForComID.putString("comId", id);
                        editorForComID.apply();

                        comId = id;
                        seal = companySeal;
                        sign = companySign;

                    } else if (!companiesCode.equals("")) {
                        // Drops the first two characters, trims, and keeps the text before the
                        // first comma. For example, "ab12, 15" gives "12" and " 15", and only id
                        // "12" can match. A companiesCode shorter than two characters throws
                        // StringIndexOutOfBoundsException, which the JSONException handler does
                        // not catch.
                        String comIDs = companiesCode.substring(2, companiesCode.length()).trim();
                        String[] a = comIDs.split(",");
                        if (id.equals(a[0])) {
                            SharedPreferences.Editor editorForComID = spForCom.edit();
                            editorForComID.putString("comId", id);
                            editorForComID.apply();

                            comId = id;
                            seal = companySeal;
                            sign = companySign;
                        }
                    }
                } else if (id.equals(spForCom.getString("comId", ""))) {
                    comId = id;
                    seal = companySeal;
                    sign = companySign;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Starts the image chain for the chosen company, using the session user id read in the
        // constructor.
        downloadLogo(userId, comId, seal, sign);
    }

    /**
     * First link of the image chain. It asks for type "logo" and stores the decoded bytes, or null
     * when the reply's c_logo is "0", empty or absent. A network or server error ends the whole
     * chain with pro_sync_swrong_msg through onSyncStatus.
     */
    private void downloadLogo(final String userId, final String companyId, final String isSeal, final String isSign) {
        String url = "https://apps.vendor.example/quotation/api/comp_img.php";
        Request<JSONArray> request = new JsonArrayPostRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        byte[] logo = null;
                        try {
                            JSONObject c = response.getJSONObject(0);
                            // Only the first object of the reply is read. Base64.decode throws
                            // IllegalArgumentException on malformed text, which the JSONException
                            // handler does not catch.
                            if (c.has("c_logo") && !c.getString("c_logo").equals("0")
                                    && !c.getString("c_logo")
                                    .equals(""))
                                logo = Base64.decode(c.getString("c_logo"),
                                        Base64.DEFAULT);

                            dbHelper.updateCompanyLogo(logo, companyId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The hand-off sits outside the try, so the chain continues even when the
                        // reply could not be read. It goes to the seal when isSeal is "1",
                        // otherwise to the sign when isSign is "1", otherwise it ends here.
                        if (isSeal.equals("1"))
                            downloadSeal(userId, companyId, isSign);
                        else {
                            if (isSign.equals("1"))
                                downloadSign(userId, companyId);
                            else {
                                // This literal text differs from the pro_sync_compl string that
                                // the other links send on completion.
                                if (callback != null) callback.onSyncStatus("Sync Completed");
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null)
                            callback.onSyncStatus(context.getString(R.string.pro_sync_swrong_msg));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("u_id", userId);
                param.put("c_id", companyId);
                param.put("type", "logo");
                return param;
            }

        };

        // Volley uses getCurrentTimeout as the per-attempt timeout in milliseconds, so 500000
        // allows about 8 minutes 20 seconds. retry rethrows at once, so the first error is
        // delivered and the large retry count never leads to a second attempt.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        request.setRetryPolicy(retryPolicy);
        // add returns at once; the listeners above run only when the reply or error arrives.
        BaseApplication.requestQueue(context).add(request);
    }

    /**
     * Second link of the chain. It asks for type "seal" and stores the decoded bytes, or null when
     * the value is "0", empty or absent. Errors report pro_sync_swrong_msg like the logo step.
     */
    private void downloadSeal(final String userId, final String companyId, final String isSign) {
        String url = "https://apps.vendor.example/quotation/api/comp_img.php";
        Request<JSONArray> request = new JsonArrayPostRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        byte[] seal = null;
                        try {
                            JSONObject c = response.getJSONObject(0);
                            if (c.has("seal") && !c.getString("seal").equals("0")
                                    && !c.getString("seal")
                                    .isEmpty())
                                seal = Base64.decode(c.getString("seal"),
                                        Base64.DEFAULT);

                            dbHelper.updateCompanySeal(seal, companyId);

                            // Unlike downloadLogo, this hand-off is inside the try. A reply
                            // without a readable first object, such as an empty array, ends the
                            // chain with no callback at all.
                            if (isSign.equals("1"))
                                downloadSign(userId, companyId);
                            else {
                                if (callback != null) callback.onSyncStatus(context.getString(R.string.pro_sync_compl));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null)
                            callback.onSyncStatus(context.getString(R.string.pro_sync_swrong_msg));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("u_id", userId);
                param.put("c_id", companyId);
                param.put("type", "seal");
                return param;
            }

        };

        // Same single-attempt policy and 500000 ms timeout as in downloadLogo.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        request.setRetryPolicy(retryPolicy);
        BaseApplication.requestQueue(context).add(request);
    }

    /**
     * Last link of the chain. It asks for type "sign", stores the decoded bytes or null, and
     * reports pro_sync_compl after a readable reply. As in downloadSeal, an unreadable reply gives
     * no callback.
     */
    private void downloadSign(final String userId, final String companyId) {
        String url = "https://apps.vendor.example/quotation/api/comp_img.php";
        Request<JSONArray> request = new JsonArrayPostRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        byte[] sign = null;
                        try {
                            JSONObject c = response.getJSONObject(0);

                            if (c.has("sign") && !c
                                    .getString("sign").equals("0") &&
                                    !c.getString("sign")
                                            .isEmpty())
                                sign = Base64.decode(c.getString("sign"),
                                        Base64.DEFAULT);

                            dbHelper.updateCompanySign(sign, companyId);
                            if (callback != null) callback.onSyncStatus(context.getString(R.string.pro_sync_compl));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null)
                            callback.onSyncStatus(context.getString(R.string.pro_sync_swrong_msg));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("u_id", userId);
                param.put("c_id", companyId);
                param.put("type", "sign");
                return param;
            }

        };

        // Same single-attempt policy and 500000 ms timeout as the other image requests.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        request.setRetryPolicy(retryPolicy);
        BaseApplication.requestQueue(context).add(request);
    }

    /**
     * Refreshes the company table for user_id. A first object whose "trash" is "full" reports
     * pro_sync_nca_msg; otherwise the table is replaced only when the reply has more rows than
     * size. For example, with size 2 a 3-row reply deletes manage_company and saves all 3 rows,
     * while a 2-row reply reports pro_sync_nnca_msg and changes nothing. An empty reply, or a
     * first object without "trash", is logged and reports nothing.
     */
    public void syncCompany(final String user_id, final long size, final String comCodes) {
        String url = "https://apps.vendor.example/quotation/api/manage_company.php";
        Request<JSONArray> request = new JsonArrayPostRequest(url, new Response
                .Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONObject c = response.getJSONObject(0);
                    String trash = c.getString("trash");
                    if (trash.equals("full"))
                        callback.onError(context.getString(R.string.pro_sync_nca_msg));
                    else {
                        if (response.length() > size) {
                            // The old rows are deleted only after both checks pass, so a "full" or
                            // too-short reply leaves the stored companies in place.
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            db.delete("manage_company", null, null);
                            db.close();
                            // The final status of this path arrives from the image chain through
                            // onSyncStatus, not through onError.
                            saveCompanies(response, comCodes);
                        } else {
                            if (callback != null)
                                callback.onError(context.getString(R.string.pro_sync_nnca_msg));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null)
                    callback.onError(context.getString(R.string.pro_sync_swrong_msg));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                // Only u_id is sent; size and comCodes are used locally when the reply arrives.
                param.put("u_id", user_id);
                return param;
            }
        };
        // Same single-attempt policy: the first error goes to the error listener after at most
        // 500000 ms.
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        request.setRetryPolicy(policy);
        BaseApplication.requestQueue(context).add(request);
    }

    /**
     * Sync Permission table
     */
    public void syncPermissions(){

        // Sends an empty parameter map and inserts each returned row through insertPermission.
        // "head" and "sub_heads" default to "" when absent or empty, and nothing is deleted first.
        // onPermissionsSynced gets pro_sync_compl after the loop even if every row was skipped;
        // only a failed request reports pro_sync_oops through onError.
        String url = "https://apps.vendor.example/quotation/api/perm_api.php";
        Request<JSONArray> request = new JsonArrayPostRequest(url, new Response
                .Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject c = response.getJSONObject(i);

                        String head = "";
                        String subHead = "";

                        if (c.has("head") && !c.getString("head").equals("")) {
                            head = c.getString("head");
                        }
                        if (c.has("sub_heads") && !c.getString("sub_heads").equals("")) {
                            subHead = c.getString("sub_heads");
                        }
                        dbHelper.insertPermission(head, subHead);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onPermissionsSynced(context.getString(R.string.pro_sync_compl));


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null)
                    callback.onError(context.getString(R.string.pro_sync_oops));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                return param;
            }
        };

        // Same single-attempt policy and 500000 ms timeout as the other requests.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        request.setRetryPolicy(retryPolicy);
        BaseApplication.requestQueue(context).add(request);
    }

    /**
     * Sync Units table
     */
    public void syncUnitCodes(){

        // Inserts each row's quantity_title, quantity_type and quantity_code through insertUnit,
        // each "" when absent or empty, with nothing deleted first. Rows that throw JSONException
        // are skipped.
        String url = "https://crm.vendor.example/api/unit_codes.php";
        Request<JSONArray> request = new JsonArrayPostRequest(url, new Response
                .Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject c = response.getJSONObject(i);

                        String title = "";
                        String type = "";
                        String code = "";

                        if (c.has("quantity_title") && !c.getString("quantity_title").equals("")) {
                            title = c.getString("quantity_title");
                        }
                        if (c.has("quantity_type") && !c.getString("quantity_type").equals("")) {
                            type = c.getString("quantity_type");
                        }
                        if (c.has("quantity_code") && !c.getString("quantity_code").equals("")) {
                            code = c.getString("quantity_code");
                        }

                        dbHelper.insertUnit(title, type, code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onUnitsSynced(context.getString(R.string.pro_sync_compl));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request reports the same completion text as success, so a caller of
                // syncUnitCodes cannot tell the two apart and always continues.
                callback.onUnitsSynced(context.getString(R.string.pro_sync_compl));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                return param;
            }
        };

        // Same single-attempt policy and 500000 ms timeout as the other requests.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        request.setRetryPolicy(retryPolicy);
        BaseApplication.requestQueue(context).add(request);
    }

    /**
     * The companyId argument is what the server is asked for ("id"), but the decoded logo is saved
     * under the "comId" stored in preferences, which can differ. showMessage gets the completion
     * text when a logo was saved, and "" when none came back or the request failed.
     */
    public void syncLogo(final String companyId) {
        SharedPreferences comLogo = context.getSharedPreferences("SCompany", Context.MODE_PRIVATE);
        // Read before the request is queued. The reply reads the field again, so a later syncLogo
        // call that changes it also changes where an earlier pending reply is saved.
        this.companyId = comLogo.getString("comId", "");
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://apps.vendor.example/quotation/api/" + "logo.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A JSONException below is only logged, so in that case showMessage is
                        // never called.
                        JSONObject object = new JsonResponse(response).parse();
                        try {
                            if (object.has("c_logo") && !object.getString("c_logo")
                                    .equals("")) {
                                // The decoded bytes are also kept in the logo field. As elsewhere,
                                // Base64.decode throws IllegalArgumentException on malformed text,
                                // which is not caught here.
                                logo = Base64.decode(object.getString("c_logo"),
                                        Base64.DEFAULT);
                                dbHelper.updateCompanyLogo(logo, CompanySyncManager.this.companyId);
                                if (callback != null)
                                    callback.showMessage(context.getString(R.string.pro_sync_compl));
                            } else {
                                if (callback != null)
                                    callback.showMessage("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) callback.showMessage("");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Inside this anonymous class, companyId resolves to the method's parameter, which
                // shadows the field.
                params.put("id", companyId);
                params.put("type", "sync");
                return params;
            }
        };

        // Same single-attempt policy as the other requests, but with a 50000 ms (50 second)
        // timeout.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        stringRequest.setRetryPolicy(retryPolicy);
        BaseApplication.requestQueue(context).add(stringRequest);
    }

    /**
     * Fetches one page of company data; user_id, company and from are sent as mu_id, c_id and
     * limit. The first object carries "count", a string that holds a JSON object with five counts,
     * and five sections that are each an array or JSON null. All-zero counts report
     * pro_sync_ndac_msg. Nonzero counts with all five sections null report pro_sync_nnda_msg.
     * Otherwise the page is written by saveSyncedData, which ends with onMessage.
     */
    public void syncCompanyData(final String user_id, final String company, final int from,
                                final TextView txt_msg) {
        String url = "https://apps.vendor.example/quotation/api/sync_comp_data.php";
        Request<JSONArray> request = new JsonArrayPostRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONArray user = null;
                        JSONArray product = null;
                        JSONArray cli_data = null;
                        JSONArray quotation = null;
                        JSONArray qp_data = null;

                        // The counts are only tested for all being zero; they are never compared
                        // with the lengths of the arrays.
                        int totalUser = 0;
                        int compPro = 0;
                        int compClient = 0;
                        int totalQuo = 0;
                        int quoPro = 0;

                        try {
                            JSONObject respObj = response.getJSONObject(0);
                            String respCount = respObj.getString("count");
                            JSONObject jsonCount = new JsonResponse(respCount).parse();

                            // Integer.parseInt throws NumberFormatException on non-numeric counts,
                            // which the JSONException handler does not catch, so each count must
                            // be integer text.
                            totalUser = Integer.parseInt(jsonCount.getString("totalUser"));
                            compPro = Integer.parseInt(jsonCount.getString("compPro"));
                            compClient = Integer.parseInt(jsonCount.getString("compClient"));
                            totalQuo = Integer.parseInt(jsonCount.getString("totalQuo"));
                            quoPro = Integer.parseInt(jsonCount.getString("quoPro"));

                            // getString returns an array as its JSON text and JSON null as "null".
                            // These strings are only used for the "null" tests; getJSONArray reads
                            // the real arrays below.
                            String respUser = respObj.getString("user");
                            String respProduct = respObj.getString("company_product");
                            String respClient = respObj.getString("cliData");
                            String respQuotation = respObj.getString("quotation");
                            String respQPData = respObj.getString("quotation_product");

                            if (totalUser == 0 && compClient == 0 && compPro == 0 && totalQuo ==
                                    0 && quoPro == 0)
                                callback.onError(context.getString(R.string.pro_sync_ndac_msg));
                            else {
                                if (respUser.equals("null") && respProduct.equals("null") &&
                                        respClient.equals("null") && respQuotation.equals("null") &&
                                        respQPData.equals("null"))
                                    callback.onError(context.getString(R.string.pro_sync_nnda_msg));
                                else {
                                    // Only the first page, where from is 0, clears these six
                                    // tables, so later pages add to what earlier pages stored;
                                    // manage_company is not touched. Deletion happens before the
                                    // arrays are read, so if a getJSONArray call below throws, the
                                    // tables stay empty and nothing is reported.
                                    if (from == 0) {
                                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                                        db.delete("manage_user", null, null);
                                        db.delete("user_permission", null, null);
                                        db.delete("manage_product", null, null);
                                        db.delete("manage_cv", null, null);
                                        db.delete("manage_quotation", null, null);
                                        db.delete("quotation_product", null, null);
                                        db.close();
                                    }

                                    // A section stays null when the server sent JSON null, and
                                    // saveSyncedData skips null sections.
                                    if (!respUser.equals("null"))
                                        user = respObj.getJSONArray("user");

                                    if (!respProduct.equals("null"))
                                        product = respObj.getJSONArray("company_product");
                                    if (!respClient.equals("null"))
                                        cli_data = respObj.getJSONArray("cliData");

                                    if (!respQuotation.equals("null"))
                                        quotation = respObj.getJSONArray("quotation");
                                    if (!respQPData.equals("null"))
                                        qp_data = respObj.getJSONArray("quotation_product");

                                    saveSyncedData(user, product, cli_data, quotation, qp_data, txt_msg, from);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures go to onError, as in the other requests, not to onMessage, which takes
                // the page as stored and asks for the next one.
                callback.onError(context.getString(R.string.pro_sync_swrong_msg));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                // The same from that decides whether the tables are cleared is sent as "limit".
                param.put("mu_id", user_id);
                param.put("c_id", company);
                param.put("limit", from+"");
                return param;
            }

        };
        // Same single-attempt policy and 500000 ms timeout as the other requests.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        request.setRetryPolicy(retryPolicy);
        BaseApplication.requestQueue(context).add(request);
    }

}
