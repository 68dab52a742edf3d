/*
 * Keeps the quotation app's data in one local SQLite database and converts rows to and from its
 * model objects. On first open the helper creates nine tables. When the version number rises, it
 * drops all of them and creates them again. Public methods open the database through the helper,
 * run their SQL with bound arguments and match columns to model setters or getters by name; a few
 * hand back raw cursors that the caller must close. Permission reads chain the private queries: a
 * user's groups combine a per-head list of sub permissions with a joined status string, and user
 * lists attach a per-head granted flag. getUserSubPermissions and getAllPermissions also pass each
 * permission they build to a PermissionStore, together with the stored context.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.access.PermissionGroup;
import app.access.PermissionModel;
import app.client.Client;
import app.company.Company;
import app.permission.PermissionStore;
import app.quotation.item.QuotationItem;
import app.quotation.list.Quotation;
import app.unit.Unit;
import app.users.Permission;
import app.users.UserItem;
import model.product.Product;

import java.util.ArrayList;
import java.util.List;

/*
 * Database handler class
 */
public class QuotationDatabase extends SQLiteOpenHelper {
    /**
     * Kept for two uses: getQuotationProducts reads the selected company id from shared
     * preferences through it, and it is passed to permissionLogger with every permission that gets
     * recorded.
     */
    Context context;
    /**
     * Receives a model for every permission built by getUserSubPermissions and getAllPermissions,
     * so merely reading permissions through those methods also feeds this store.
     */
    PermissionStore permissionLogger = new PermissionStore();
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold a file with a
     * lower version. Because onUpgrade drops every table, such a change erases all stored rows on
     * those devices.
     */
    private static final int DATABASE_VERSION = 92;
    private static final String DATABASE_NAME = "GsoftQuotation.db";
    /**
     * Four tables declare id INTEGER PRIMARY KEY: this one, manage_unit, user_permission and
     * quotation_product. SQLite assigns their id when an insert leaves it out, and
     * insertPermission, insertUnit, insertUserPermission and insertQuotationProduct all rely on
     * that.
     */
    private String createPermissionTableSql = "CREATE TABLE manage_permission(id INTEGER PRIMARY KEY,p_head TEXT,p_sub_head TEXT,edit_by TEXT,log_by TEXT,a_date TEXT,trash TEXT)";
    private String createUnitTableSql = "CREATE TABLE manage_unit(id INTEGER PRIMARY KEY,u_title TEXT,u_type TEXT,u_code TEXT,edit_by TEXT,log_by TEXT,a_date TEXT,trash TEXT)";
    /**
     * Here id is plain TEXT with no key and no uniqueness rule, so the caller supplies it and
     * duplicate ids are stored as extra rows. The same holds for manage_company, manage_product,
     * manage_cv and manage_quotation.
     */
    private String createUserTableSql = "CREATE TABLE manage_user(id TEXT,m_u_id TEXT,u_name TEXT,u_mobile TEXT,u_email TEXT,u_a_company TEXT,edit_by TEXT,log_by TEXT,a_date TEXT,trash TEXT)";
    /**
     * One row per user, head and sub head. The stored p_status is read in three ways: compared
     * with '1' by getPermissionsForUser, searched for "0" by getPermissionGroupsForUser, and
     * parsed as an int by getPermissionStatus.
     */
    private String createUserPermissionTableSql = "CREATE TABLE user_permission(id INTEGER PRIMARY KEY,u_id TEXT,p_head TEXT,p_sub_head TEXT,p_status TEXT,edit_by TEXT,log_by TEXT,a_date TEXT,trash TEXT)";
    /**
     * ContentValues keys and getColumnIndex lookups work by exact name. Every column here,
     * c_addr_ine_2 included, must be spelled the same in the insert, update and read methods, or
     * the value is dropped or read at index -1.
     */
    private String createCompanyTableSql = "CREATE TABLE manage_company(id TEXT,m_u_id TEXT,c_name TEXT,c_gst_tax_num TEXT,c_addr_line_1 TEXT,c_addr_ine_2 TEXT,c_addr_locality TEXT,c_addr_city TEXT,c_addr_state TEXT,c_addr_zipcode TEXT,c_addr_country TEXT,c_email TEXT,c_mobile TEXT,c_website TEXT,c_currency TEXT,c_tc TEXT,c_logo_status TEXT ,c_seal_status TEXT,c_sign_status TEXT,c_logo BLOB ,c_seal BLOB,c_sign BLOB,c_logo_show TEXT ,c_seal_show TEXT,c_sign_show TEXT,log_by TEXT,edit_by TEXT,a_date TEXT,trash TEXT)";
    private String createCvTableSql = "CREATE TABLE manage_cv(id TEXT,m_u_id TEXT,com_id TEXT,c_name TEXT,c_gst_tax_num TEXT,c_email TEXT,c_contact_no TEXT,c_att TEXT,c_address TEXT,log_by TEXT,edit_by TEXT,a_date TEXT,trash TEXT)";
    /**
     * Money columns such as quo_total are TEXT. The SUM queries below depend on SQLite converting
     * numeric text to numbers while adding.
     */
    String createQuotationTableSql = "CREATE TABLE manage_quotation(id TEXT,m_u_id TEXT,u_id TEXT,com_id TEXT,com_gst_tax_num TEXT,com_name TEXT,com_street TEXT,com_town TEXT,com_addr TEXT,com_mob_no TEXT,com_email TEXT,com_website TEXT,quo_header TEXT,quo_date TEXT,quo_sr_no TEXT,quo_po_so TEXT,cli_att TEXT,cli_com_name TEXT,cli_gst_tax_no TEXT,cli_contact_no TEXT,cli_email TEXT,cli_address TEXT,quo_d_name TEXT,quo_d_msg TEXT,quo_d_thank TEXT,quo_d_c_name TEXT,quo_dis_per TEXT,quo_dis_amt TEXT,quo_tax_1 TEXT,quo_tax_v_1 TEXT,quo_tax_2 TEXT,quo_tax_v_2 TEXT,quo_tax_3 TEXT,quo_tax_v_3 TEXT,quo_total TEXT,quo_m_thank TEXT,quo_valid_upto TEXT,edit_by TEXT,log_by TEXT,a_date TEXT,trash TEXT)";
    /**
     * Each line item points to its quotation through quo_id and to its company through com_id.
     * Both quotation deletions and product counts select on these columns.
     */
    String createQuotationProductTableSql = "CREATE TABLE quotation_product(id INTEGER PRIMARY KEY,m_u_id TEXT,quo_id TEXT,com_id TEXT,quo_p_code TEXT,quo_p_name TEXT,quo_p_description TEXT,quo_p_quty TEXT,quo_p_umeasure TEXT,quo_p_price TEXT,quo_p_amount TEXT,quo_p_ptype TEXT,edit_by TEXT,log_by TEXT,a_date TEXT,trash TEXT)";

    /*
    * Constructor
     * initialize db name and version
    * */
    public QuotationDatabase(Context context) {
        // A null factory means the default cursor is used. The file is opened or created lazily,
        // on the first getReadableDatabase or getWritableDatabase call, and that is when onCreate
        // or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /*
    * Function to create table
    * */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the database file does not yet exist. All tables start empty, so units
        // and permission heads appear only after insertUnit and insertPermission have been called.
        db.execSQL(this.createPermissionTableSql);
        db.execSQL(this.createUnitTableSql);
        db.execSQL(this.createUserTableSql);
        db.execSQL(this.createUserPermissionTableSql);
        db.execSQL(this.createCompanyTableSql);
        // The only CREATE statement written inline rather than kept in a field; onUpgrade drops
        // the table under the same name.
        db.execSQL("CREATE TABLE manage_product(id TEXT,m_u_id TEXT,com_id TEXT,p_umeasure TEXT,p_code TEXT,p_name TEXT,p_description TEXT,p_quantity TEXT,p_price TEXT,edit_by TEXT,log_by TEXT,a_date TEXT,trash TEXT)");
        db.execSQL(this.createCvTableSql);

        // No foreign keys link quotations or their items to companies, so the order of these
        // statements does not matter to SQLite.
        db.execSQL(this.createQuotationTableSql);
        db.execSQL(this.createQuotationProductTableSql);
    }

    /*
    * Function to drop and create table
    * */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS 'manage_permission'");
        // Every table that onCreate makes must be dropped here. Its CREATE TABLE statements lack
        // IF NOT EXISTS and would throw on any table that survived. No rows are carried across a
        // version change.
        db.execSQL("DROP TABLE IF EXISTS 'manage_unit'");
        db.execSQL("DROP TABLE IF EXISTS 'manage_user'");
        db.execSQL("DROP TABLE IF EXISTS 'user_permission'");
        db.execSQL("DROP TABLE IF EXISTS 'manage_company'");
        db.execSQL("DROP TABLE IF EXISTS 'manage_product'");
        db.execSQL("DROP TABLE IF EXISTS 'manage_cv'");
        db.execSQL("DROP TABLE IF EXISTS 'manage_quotation'");
        db.execSQL("DROP TABLE IF EXISTS 'quotation_product'");
        // Create tables again
        onCreate(db);
    }

    /*
    *  Function to get every permission head with the user's status ("1" if granted, else "0")
     *  param @id Id of user
    * */
    private List<Permission> getPermissionsForUser(String id)
    {
        // For each head in manage_permission, runs a second query for that user's granted rows
        // under the head. A head reads "1" when at least one of its sub permissions has p_status
        // '1', whatever the others hold. Example: rows view=1 and edit=0 under head X give X the
        // value "1"; no rows give "0".
        String selectQuery;
        List<Permission> permissions = new ArrayList<>();
        // Select All Query
        selectQuery = "";
        // Reads through the writable handle. The same handle serves the nested status query inside
        // the loop while this cursor stays open.
        selectQuery =   selectQuery +   "SELECT * FROM manage_permission";
        // Getting writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // Getting cursor
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Looping list
        if (cursor != null && cursor.getCount() > 0) {
            // Moving cursor to first position
            if (cursor.moveToFirst()) {
                do {
                    // One Permission per head, in the order the table returns them, carrying the
                    // head name and a "1" or "0" flag.
                    Permission permission = new Permission();
                    String ptitle = cursor.getString(cursor.getColumnIndex("p_head"));
                    permission.setName(ptitle);
                    String status;
                    String selectStatus = "";
                    // The user id and head are bound as parameters, so a head name with quotes is
                    // matched literally. Only the granted status '1' is written into the SQL
                    // itself.
                    selectStatus = selectStatus + "SELECT * FROM user_permission";
                    selectStatus  = selectStatus  + " WHERE u_id = ?";
                    selectStatus  = selectStatus  + " AND ";
                    selectStatus  = selectStatus  + "p_head = ?";
                    selectStatus  = selectStatus  + " AND ";
                    selectStatus  = selectStatus  + "p_status = '1'";
                    Cursor cstatus = db.rawQuery(selectStatus, new String[]{String.valueOf(id), String.valueOf(ptitle)});
                    // Only the number of matches matters here; no row of this cursor is ever read.
                    if (cstatus.getCount() > 0)
                    {
                        status = "1";
                        cstatus.close();
                    }
                    else
                        status = "0";
                    permission.setValue(status);
                    permissions.add(permission);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Returns an empty list when manage_permission has no rows.
        return permissions;
    }
    /*
     *  Function to return the statuses of a user's permissions under one head
     *  param @id Id of user
     *  param @name Permission head
     *  return @string Comma separated statuses
     * */
    private String getPermissionStatuses(String id, String name)
    {
        String selectQuery;
        // Joins the p_status of every row for the user and head, each followed by a comma.
        // Statuses "1", "0", "1" give "1,0,1,", and no rows give an empty string. The caller only
        // searches this text for "0".
        StringBuilder permissionList = new StringBuilder();

        selectQuery = "";
        selectQuery = selectQuery + "SELECT * FROM user_permission";
        selectQuery  = selectQuery  + " WHERE u_id = ?";
        selectQuery  = selectQuery  + " AND ";
        selectQuery  = selectQuery  + "p_head = ?";
        // Getting writable database
        SQLiteDatabase db = this.getWritableDatabase();
        // Getting cursor
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(name)});

        // Looping list
        if (cursor != null) {
            // Moving cursor to first position
            if (cursor.moveToFirst()) {
                do {
                    // Rows come in whatever order SQLite returns them, so a position in the joined
                    // string does not identify a sub head.
                    permissionList.append(cursor.getString(cursor.getColumnIndex("p_status")));
                    permissionList.append(",");
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return permissionList.toString();
    }
    /*
    *  Function to get permissions for user
     *  param @id Id of user
     *  param @name Permission head
     *  return @Permission model
     * */
    private List<PermissionModel> getUserSubPermissions(String id, String name)
    {
        String selectQuery;
        // Builds one PermissionModel per user_permission row for this user and head, holding head,
        // sub head and status exactly as stored, and registers a model with the same values with
        // permissionLogger. An unknown user or head yields an empty list.
        List<PermissionModel> subPermissions = new ArrayList<>();
        selectQuery = "";
        selectQuery = selectQuery + "SELECT * FROM user_permission";
        selectQuery  = selectQuery  + " WHERE u_id = ?";
        selectQuery  = selectQuery  + " AND ";
        selectQuery  = selectQuery  + "p_head = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(name)});
        if (cursor != null) {
            // Checked before the do-while because that loop reads a row before it tests
            // moveToNext. Without this check, an empty cursor would be read at an invalid
            // position.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    PermissionModel permission;
                    permission = new PermissionModel(cursor.getString(cursor.getColumnIndex("p_head")),cursor.getString(cursor.getColumnIndex("p_sub_head")),cursor.getString(cursor.getColumnIndex("p_status")));
                    // The model given to the logger and the one added to the returned list are
                    // distinct objects built from the same three columns.
                    permissionLogger.addPermission(context, permission);
                    subPermissions.add(new PermissionModel(cursor.getString(cursor.getColumnIndex("p_head")),cursor.getString(cursor.getColumnIndex("p_sub_head")),cursor.getString(cursor.getColumnIndex("p_status"))));
                }
                while (cursor.moveToNext());
                cursor.close();
            }
        }
        return subPermissions;
    }
    /*
    * Function to count companies
     *  param @id Id of user
     *  return @long Number of companies
    * */
    public long countCompaniesForUser(String userId){
        // Counts by loading every matching row and taking the cursor size. Companies are matched
        // on m_u_id, the owning user, not on their own id.
        String countQuery = "SELECT  * FROM manage_company WHERE m_u_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf on a null String yields the text "null", which is then bound as an
        // ordinary value and matches no real id.
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(userId)});
        long rowCount=cursor.getCount();
        cursor.close();
        return  rowCount;
    }

    /*
    * Function to return company and image cursor
     *  param @id id of company
     *  return @cursor
    * */
    public Cursor getCompanyImages(String companyId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns an open cursor positioned before its first row; the caller must move it and
        // close it. Only the three image blobs, the currency and the three show flags are
        // selected, so asking for any other column gives index -1.
        Cursor cursor = db.query(
                "manage_company",
                new String[]{"c_logo","c_seal","c_sign","c_currency","c_logo_show","c_seal_show","c_sign_show"},
                "id=?",
                new String[]{"" + companyId},
                null,
                null,
                null,
                null
        );
        return cursor;
    }
    /*
    * Function to return count of permissions
     *  return @Long Number of permissions
    * */
    public long countPermissions(){
        // Counts head rows, one per insertPermission call, not the individual comma-separated sub
        // heads inside them.
        String countQuery = "SELECT  * FROM manage_permission";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        long rowCount=cursor.getCount();
        cursor.close();
        return  rowCount;
    }

    /*
    * Function to get quotations count for company
     *  Param @id Id of company
    * */
    public long countQuotationsForCompany(String companyId){
        // Counts quotations by com_id, the company that issued them, whatever their date.
        String countQuery = "SELECT  * FROM manage_quotation WHERE com_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(companyId)});
        long rowCount=cursor.getCount();
        cursor.close();
        return  rowCount;
    }
    /*
    * Function to get company for user
     *  Param @id Id of user
     *  Param @ids Ids of companies to include, empty for all
    * */
    public List<Company> getCompanies(String id, String ids) {
        // With ids empty, returns every company owned by the user. Otherwise it also restricts the
        // result to the listed ids, so a listed id owned by another user is still left out. ids
        // must not be null, since equals is called on it.
        String selectQuery = "";
        List<Company> company = new ArrayList<Company>();
        List<String> args = new ArrayList<String>();
        args.add(String.valueOf(id));
        if(ids.equals(""))
            selectQuery = selectQuery + "SELECT * FROM manage_company WHERE m_u_id = ?";
        else {
            // Drops the first two characters and the last one before splitting on commas. For
            // example "[ '3','7']" becomes "'3','7'"; each piece is then trimmed and unquoted,
            // giving the ids 3 and 7.
            String userCompanyId = ids.substring(2, ids.length() - 1).trim();
            StringBuilder placeholders = new StringBuilder();
            for (String companyId : userCompanyId.split(",")) {
                String value = unquote(companyId.trim());
                // Empty pieces, such as one left by a doubled or trailing comma, add neither a
                // placeholder nor an argument.
                if (value.isEmpty())
                    continue;
                if (placeholders.length() > 0)
                    placeholders.append(",");
                // Every id gets its own ? and its value is appended to args after the user id, so
                // the order of bound values always follows the order of ? in the query.
                placeholders.append("?");
                args.add(value);
            }
            selectQuery = selectQuery + "SELECT * FROM manage_company WHERE m_u_id = ?";
            // For ids 3 and 7 this builds "... WHERE m_u_id = ? AND id in (?,?)", bound to the
            // user id, "3" and "7".
            selectQuery =  selectQuery + " AND " +"id in (" + placeholders + ")";
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, args.toArray(new String[0]));
        // moveToFirst returns false on an empty result, so the loop is skipped and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                Company contact = new Company();
                contact.setId(cursor.getString(cursor.getColumnIndex("id")));
                contact.setMainUserId(cursor.getString(cursor.getColumnIndex("m_u_id")));
                contact.setName(cursor.getString(cursor.getColumnIndex("c_name")));
                contact.setGstTaxNumber(cursor.getString(cursor.getColumnIndex("c_gst_tax_num")));
                contact.setAddressLine1(cursor.getString(cursor.getColumnIndex("c_addr_line_1")));
                contact.setAddressLine2(cursor.getString(cursor.getColumnIndex("c_addr_ine_2")));
                contact.setLocality(cursor.getString(cursor.getColumnIndex("c_addr_locality")));
                contact.setCity(cursor.getString(cursor.getColumnIndex("c_addr_city")));
                contact.setState(cursor.getString(cursor.getColumnIndex("c_addr_state")));
                contact.setZipcode(cursor.getString(cursor.getColumnIndex("c_addr_zipcode")));
                contact.setCountry(cursor.getString(cursor.getColumnIndex("c_addr_country")));
                contact.setEmail(cursor.getString(cursor.getColumnIndex("c_email")));
                contact.setMobile(cursor.getString(cursor.getColumnIndex("c_mobile")));
                contact.setWebsite(cursor.getString(cursor.getColumnIndex("c_website")));
                contact.setCurrency(cursor.getString(cursor.getColumnIndex("c_currency")));
                contact.setTerms(cursor.getString(cursor.getColumnIndex("c_tc")));
                // Blob columns come back as byte arrays. Rows written by insertCompanyBasic hold
                // NULL in them until an image update fills them.
                contact.setLogo(cursor.getBlob(cursor.getColumnIndex("c_logo")));
                contact.setSeal(cursor.getBlob(cursor.getColumnIndex("c_seal")));
                contact.setSign(cursor.getBlob(cursor.getColumnIndex("c_sign")));
                contact.setLogoShow(cursor.getString(cursor.getColumnIndex("c_logo_show")));
                contact.setSealShow(cursor.getString(cursor.getColumnIndex("c_seal_show")));
                contact.setSignShow(cursor.getString(cursor.getColumnIndex("c_sign_show")));

                company.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return company;
    }
    /**
     * Removes one pair of matching single or double quotes around a value and trims what is
     * inside. "'7'" and "\"7\"" both give "7". A value of fewer than two characters, or one with
     * different quotes at its two ends, is returned unchanged.
     */
    private static String unquote(String value) {
        if (value.length() >= 2) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            // first == last requires the same quote character at both ends, so "'7\"" keeps its
            // quotes.
            if ((first == '\'' || first == '"') && first == last)
                return value.substring(1, value.length() - 1).trim();
        }
        return value;
    }
    /*
    *  Function to get list of permissions, each sub head with status "0"
     *  return @list Permission groups
     * */
    public List<PermissionGroup> getAllPermissions()
    {
        // Lists every head with all of its sub heads switched off, as a blank template for
        // granting. Each sub head is also registered with permissionLogger with status "0".
        String selectQuery;
        SQLiteDatabase db = this.getWritableDatabase();
        List<PermissionGroup> allPermissions = new ArrayList<>();
        selectQuery = "";
        selectQuery = selectQuery + "SELECT * FROM manage_permission";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                PermissionGroup permissionGroup = new PermissionGroup();
                PermissionModel model;
                List<PermissionModel> modelList = new ArrayList<>();

                String head = cursor.getString(cursor.getColumnIndex("p_head"));
                permissionGroup.setHead(head);
                // p_sub_head holds the comma-separated list given to insertPermission.
                // ",view,edit" splits into "", "view" and "edit", and the empty piece is skipped
                // below. String.split already drops trailing empty pieces.
                String[] subs = cursor.getString(cursor.getColumnIndex("p_sub_head")).split(",");
                for (String sub: subs) {
                    if(!sub.equals("")) {
                        model = new PermissionModel();
                        model.setHead(head);
                        model.setSubHead(sub);
                        model.setStatus("0");
                        permissionLogger.addPermission(context, new PermissionModel(head,sub,"0"));
                        modelList.add(model);
                    }
                }
                permissionGroup.setPermissions(modelList);
                // The group status is "0" to match its sub heads, which all start at "0".
                permissionGroup.setStatus("0");
                allPermissions.add(permissionGroup);
            }
            while (cursor.moveToNext());
            cursor.close();
        }
        return allPermissions;
    }
    /*
    * Function to get quotation count for company and date
     *  Param @date Date to check
     *  Param @companyId Id of company
    * */
    public long countQuotationsByDate(String companyId,String date){
        // Counts quotations whose quo_date contains the given text anywhere, so a part such as
        // "/07/" counts every date string that includes it. An empty date matches every non-null
        // quo_date of the company.
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery="";
        countQuery = countQuery + "SELECT * ";
        countQuery = countQuery + " FROM 'manage_quotation'";
        countQuery = countQuery + " WHERE ";
        countQuery = countQuery + "quo_date";
        countQuery = countQuery + " LIKE ";
        countQuery = countQuery + "?";
        countQuery = countQuery + " AND ";
        countQuery = countQuery + "com_id = ?";
        // Values are bound in query order: the LIKE pattern first, then com_id. Any % or _ inside
        // date also acts as a LIKE wildcard.
        Cursor cursor= db.rawQuery(countQuery, new String[]{"%" + date + "%", String.valueOf(companyId)});

        long rowCount =  cursor.getCount();
        cursor.close();
        return rowCount;
    }
    /*
    * Function count products of quotations
     *  Param @companyId Id of company
    * */
    public long countQuotationProducts(String companyId){
        // Counts line items across all of the company's quotations through com_id on
        // quotation_product, not quotations themselves.
        String countQuery = "SELECT  * FROM quotation_product WHERE com_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(companyId)});
        long rowCount=cursor.getCount();
        cursor.close();
        return  rowCount;
    }
    /*
    *  Function to get company Logo
     *  param @id Id of company
     *  return @bytes
     * */
    public byte[] getCompanyLogo(String companyId)
    {
        // Reads c_logo from the last row with this id, since ids are not unique. Returns null when
        // no row matches or when the stored logo is NULL.
        SQLiteDatabase db = this.getWritableDatabase();
        byte[] outImage=null;
        String selectQuery = "SELECT * FROM manage_company WHERE id = ?";
        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(companyId)});
        if (cursor != null&&cursor.getCount()>0) {
            cursor.moveToLast();
            outImage = cursor.getBlob(cursor.getColumnIndex("c_logo"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return outImage;
    }
    /*
    * Function count products for company
     *  Param @companyId Id of company
    * */
    public long countProductsForCompany(String companyId){
        // Counts catalogue products of the company in manage_product, not line items on
        // quotations.
        String countQuery = "SELECT  * FROM manage_product WHERE com_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(companyId)});
        long rowCount=cursor.getCount();
        cursor.close();
        return  rowCount;
    }

    /*
    * Function to get a company's quotation total for a month of a year, or for a whole year
    *
     * @month
     * @year
     * @companyId
    * */
    public double sumQuotationTotalByPeriod(String companyId,String month,String year){
        // With month empty the pattern becomes "/" plus the year, covering the whole year.
        // Otherwise it becomes month, "/" and year. For month "07" and year y the bound pattern is
        // "%07/y%", matched anywhere inside quo_date.
        double sum = 0;
        String date = "";
        if(month.isEmpty())
            date = "/"+ year;
        else
            date = month+"/"+year;
        String selectQuery="";
        // Aliasing the SUM as quo_total lets the result be read by that name below.
        selectQuery = selectQuery + "SELECT SUM(quo_total) AS quo_total";
        selectQuery = selectQuery + " FROM 'manage_quotation'";
        selectQuery = selectQuery + " WHERE ";
        selectQuery = selectQuery + "quo_date";
        selectQuery = selectQuery + " LIKE ";
        selectQuery = selectQuery + "?";
        selectQuery = selectQuery + " AND ";
        selectQuery = selectQuery + "com_id = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + date + "%", String.valueOf(companyId)});

        // An aggregate without GROUP BY always yields exactly one row, so this count is 1 even
        // when no quotation matched; the SUM in that row is then NULL.
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            sum = cursor.getDouble(cursor.getColumnIndex("quo_total"));
        }

        if (cursor != null)
            cursor.close();
        return sum;
    }

    /*
    * Function count users
     *  param @id Id of user
     *  Return @long number of users
    * */
    public long countUsersForCompany(String userId){
        // Counts manage_user rows whose m_u_id equals the given id, that is, the users registered
        // under that main user.
        String countQuery = "SELECT  * FROM manage_user WHERE m_u_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(userId)});
        long rowCount=cursor.getCount();
        cursor.close();
        return  rowCount;
    }
    /*
    * Function insert client
     *  Param Client
    * */
    public void insertCv(Client client) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Client getters are stored by column: getMainUserId into m_u_id, getCompanyId
        // into com_id, getGstTaxNumber into c_gst_tax_num, getAddress into c_address, and the remaining
        // getters into c_att and the bookkeeping columns. updateCv writes the same mapping.
        // getRecentCvs and getCvsForCompany read the columns back through setMainUserId,
        // setCompanyId, setGstTaxNumber and setAddress, so all of them must change together.
        values.put("id", client.getId());
        values.put("m_u_id", client.getMainUserId());
        values.put("com_id", client.getCompanyId());
        values.put("c_name", client.getName());
        values.put("c_gst_tax_num", client.getGstTaxNumber());
        values.put("c_att", client.getAttention());
        values.put("c_email", client.getEmail());
        values.put("c_contact_no", client.getPhone());
        values.put("c_address", client.getAddress());
        values.put("edit_by", client.getMobile());
        values.put("log_by", client.getPan());
        values.put("a_date", client.getCountry());
        values.put("trash", client.getGst());
        // insert reports a failure as -1 instead of throwing, and the returned row id is not used
        // here. With no key on manage_cv, a repeated id is stored as a further row.
        db.insert("manage_cv", null, values);
        db.close();
    }
    /*
    * Function insert company
     *  Param company
    * */
    public void insertCompany(Company company) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Writes every company column except the bookkeeping ones, including the three image blobs
        // with their status and show flags. insertCompanyBasic writes only the text fields.
        values.put("m_u_id", company.getMainUserId());
        values.put("id", company.getId());
        values.put("c_name", company.getName());
        values.put("c_gst_tax_num", company.getGstTaxNumber());
        values.put("c_addr_line_1", company.getAddressLine1());
        values.put("c_addr_ine_2", company.getAddressLine2());
        values.put("c_addr_locality", company.getLocality());
        values.put("c_addr_city", company.getCity());
        values.put("c_addr_state", company.getState());
        values.put("c_addr_zipcode", company.getZipcode());
        values.put("c_addr_country", company.getCountry());
        values.put("c_email", company.getEmail());
        values.put("c_mobile", company.getMobile());
        values.put("c_website", company.getWebsite());
        values.put("c_currency", company.getCurrency());
        values.put("c_tc", company.getTerms());

        values.put("c_logo_status", company.getLogoStatus());
        values.put("c_logo", company.getLogo());
        values.put("c_logo_show", company.getLogoShow());

        values.put("c_seal_status", company.getSealStatus());
        values.put("c_seal", company.getSeal());
        values.put("c_seal_show", company.getSealShow());

        values.put("c_sign_status", company.getSignStatus());
        values.put("c_sign", company.getSign());
        values.put("c_sign_show", company.getSignShow());

        db.insert("manage_company", null, values);
        db.close();
    }
    /*
    * Function insert basic company details
     *  Param company
    * */
    public void insertCompanyBasic(Company company) {
        // Leaves the logo, seal and sign blobs, along with their status and show columns, as NULL.
        // The updateCompanyLogo, updateCompanySeal and updateCompanySign methods fill them later
        // by id.
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", company.getId());
        values.put("m_u_id", company.getMainUserId());
        values.put("c_name", company.getName());
        values.put("c_gst_tax_num", company.getGstTaxNumber());
        values.put("c_addr_line_1", company.getAddressLine1());
        values.put("c_addr_ine_2", company.getAddressLine2());
        values.put("c_addr_locality", company.getLocality());
        values.put("c_addr_city", company.getCity());
        values.put("c_addr_state", company.getState());
        values.put("c_addr_zipcode", company.getZipcode());
        values.put("c_addr_country", company.getCountry());
        values.put("c_email", company.getEmail());
        values.put("c_mobile", company.getMobile());
        values.put("c_website", company.getWebsite());
        values.put("c_currency", company.getCurrency());
        values.put("c_tc", company.getTerms());
        db.insert("manage_company", null, values);
        db.close();
    }
    /*
    * Function to get list of users
     *  param @id Id of user
     *  Param @userId Id of a user to leave out, empty for none
    * */
    public List<UserItem> getUsers(String id, String userId) {
        // Lists users under the main user id, optionally leaving out one user. Each user gets a
        // Permission list from getPermissionsForUser, which runs one extra query per permission
        // head for every user listed.
        String selectQuery = "";
        List<UserItem> users = new ArrayList<UserItem>();
        String[] args;
        if(userId.equals("")) {
            selectQuery = selectQuery + "SELECT * FROM manage_user WHERE m_u_id = ?";
            args = new String[]{String.valueOf(id)};
        }
        else {
            // id != ? leaves out only rows whose id equals userId; every other user of the main
            // user is kept.
            selectQuery = selectQuery + "SELECT * FROM manage_user WHERE m_u_id = ?" + " AND id != ?";
            args = new String[]{String.valueOf(id), userId};
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, args);
        if (cursor != null && cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do {
                    UserItem user = new UserItem();
                    user.setLuId(cursor.getString(cursor.getColumnIndex("id")));
                    user.setMainUserId(cursor.getString(cursor.getColumnIndex("m_u_id")));
                    user.setName(cursor.getString(cursor.getColumnIndex("u_name")));
                    user.setEmail(cursor.getString(cursor.getColumnIndex("u_email")));
                    user.setMobile(cursor.getString(cursor.getColumnIndex("u_mobile")));
                    user.setCompanyIds(cursor.getString(cursor.getColumnIndex("u_a_company")));

                    // Runs while this outer cursor is still open, on the same connection.
                    List<Permission> permissions = getPermissionsForUser(cursor.getString(cursor.getColumnIndex("id")));
                    user.setPermissions(permissions);
                    users.add(user);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return users;
    }
    /*
    * Function to get users cursor
     * param @id Id of user
    * */
    public Cursor getUserCursor(String userId) {
        // Returns an open cursor for the user with this id, trash column included; the caller
        // moves and closes it.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "manage_user",
                new String[]{"id", "m_u_id", "u_name", "u_mobile", "u_email", "u_a_company" , "trash"},
                "id=?",
                new String[]{"" + userId},
                null,
                null,
                null,
                null
        );
        return cursor;
    }
    /*
    * Function to insert permission
     * param @head Head of permission
     * param @subHeads Sub heads of permission
    * */
    public void insertPermission(String head,String subHeads) {
        // subHeads is one comma-separated string that getAllPermissions later splits on commas, so
        // a single sub head name cannot itself contain a comma.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("p_head", head);
        values.put("p_sub_head", subHeads);
        db.insert("manage_permission", null, values);
        db.close();
    }
    /*
    * Function to insert unit
     * Param @title Title of unit
     * param @type Type of unit
     * param @code Code of unit
    * */
    public void insertUnit(String title,String type,String code) {
        // The id is left out so SQLite assigns it; getUnits returns units in the order the table
        // yields them.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("u_title", title);
        values.put("u_type", type);
        values.put("u_code", code);
        db.insert("manage_unit", null, values);
        db.close();
    }
    /*
    * Function to insert user
     * Param @user UserItem
    * */
    public void insertUser(UserItem user) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        // getLuId becomes id, getMainUserId becomes m_u_id and getCompanyIds becomes u_a_company.
        // updateUser writes the same mapping except id. getUsers reads u_a_company back through
        // setCompanyIds.
        values.put("id", user.getLuId());
        values.put("m_u_id", user.getMainUserId());
        values.put("u_name", user.getName());
        values.put("u_mobile", user.getMobile());
        values.put("u_email", user.getEmail());
        values.put("u_a_company", user.getCompanyIds());
        db.insert("manage_user",null, values);
        db.close();
    }
    /*
    * Function to insert user permission
     * Param @userId Id of user
     * param PermissionModel
    * */
    public void insertUserPermission(String userId, PermissionModel permission) {
        // Appends a row on every call and never replaces an older row for the same user, head and
        // sub head. Saving a full set again therefore needs deleteUserPermissions first. Otherwise
        // duplicates build up and getPermissionStatus reads whichever matching row comes first.
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("u_id", userId);
        values.put("p_head", permission.getHead());
        values.put("p_sub_head", permission.getSubHead());
        values.put("p_status", permission.getStatus());
        db.insert("user_permission", null, values);
        db.close();
    }
    /*
     *  Function to get permission groups of a user
     *  param @id Id of user
     *
     * */
    public List<PermissionGroup> getPermissionGroupsForUser(String id)
    {
        // Builds one group per head in manage_permission: the user's stored sub permissions come
        // from getUserSubPermissions, and the group status comes from getPermissionStatuses. Heads
        // for which the user has no rows still appear, with an empty list.
        String selectQuery;
        SQLiteDatabase db = this.getWritableDatabase();
        List<PermissionGroup> allPermissions = new ArrayList<>();
        // Select All Query
        selectQuery = "";
        selectQuery = selectQuery + "SELECT * FROM manage_permission";
        String statusChain;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                PermissionGroup permissionGroup = new PermissionGroup();
                List<PermissionModel> modelList;

                String head = cursor.getString(cursor.getColumnIndex("p_head"));
                permissionGroup.setHead(head);
                modelList = getUserSubPermissions(id,head);

                permissionGroup.setPermissions(modelList);
                statusChain = getPermissionStatuses(id,head);

                // The group is "1" only when the joined statuses contain no "0" at all. "1,1,"
                // gives "1" and "1,0," gives "0". An empty string, meaning the user has no rows
                // under the head, also gives "1".
                if(statusChain.contains("0"))
                    permissionGroup.setStatus("0");
                else
                    permissionGroup.setStatus("1");
                allPermissions.add(permissionGroup);
            }
            while (cursor.moveToNext());
            cursor.close();
        }
        return allPermissions;
    }
    /*
    *  Function to get status of user permission
     *  param @id Id of user token
     *  Param @name name of head
     *  Param @subName name of sub head of permission
     *  return @status of permission
    * */
    public int getPermissionStatus(String id, String name,String subName)
    {
        // Returns the status of the first row matching user, head and sub head, parsed as an int.
        // When no such row exists the result is 0.
        String selectQuery="";
        selectQuery = "";
        selectQuery = selectQuery + "SELECT * FROM user_permission";
        selectQuery  = selectQuery  + " WHERE u_id = ?";
        selectQuery  = selectQuery  + " AND ";
        selectQuery  = selectQuery  + "p_head = ?";
        selectQuery  = selectQuery  + " AND ";
        selectQuery  = selectQuery  + "p_sub_head = ?";
        // Getting writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // Getting cursor
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(name), String.valueOf(subName)});

        String pstatus = "0";
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToNext();
            pstatus = cursor.getString(cursor.getColumnIndex("p_status"));
            cursor.close();
        }
        // parseInt throws NumberFormatException if the stored p_status is null or is not an
        // integer.
        return Integer.parseInt(pstatus);
    }
    /*
   * Function to add product
    * Param @product Product
   * */
    public void insertProduct(Product product) {
        // The caller supplies id, since manage_product assigns none. Bookkeeping columns are set
        // to empty strings rather than left NULL, and updateProduct writes the same blanks.
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", product.getId());
        values.put("m_u_id", product.getMainUserId());
        values.put("com_id", product.getCompanyId());
        values.put("p_umeasure", product.getUnitMeasure());
        values.put("p_code", product.getCode());
        values.put("p_name", product.getName());
        values.put("p_description", product.getDescription());
        values.put("p_quantity", product.getQuantity());
        values.put("p_price", product.getPrice());
        values.put("edit_by", "");
        values.put("log_by", "");
        values.put("a_date", "");
        values.put("trash", "");
        db.insert("manage_product", null, values);
        db.close();
    }
    /*
    * Function to get the 10 most recent cvs of a company
     *  Param @companyId Id of company
     *  return @Client List of clients
    * */
    public List<Client> getRecentCvs(String companyId) {
        List<Client> cvs = new ArrayList<Client>();
        // id is TEXT, so it is cast for numeric order. As text "9" would sort before "10"; as
        // integers 10 comes first. companyId is compared with com_id. At most 10 rows are returned.
        String selectQuery = "SELECT * FROM manage_cv WHERE com_id = ? ORDER BY cast(id as integer) DESC LIMIT 10";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(companyId)});
        if (cursor.moveToFirst()) {
            do {
                Client client = new Client();
                client.setMainUserId(cursor.getString(cursor.getColumnIndex("m_u_id")));
                client.setCompanyId(cursor.getString(cursor.getColumnIndex("com_id")));
                client.setId(cursor.getString(cursor.getColumnIndex("id")));
                client.setName(cursor.getString(cursor.getColumnIndex("c_name")));
                client.setGstTaxNumber(cursor.getString(cursor.getColumnIndex("c_gst_tax_num")));
                client.setAttention(cursor.getString(cursor.getColumnIndex("c_att")));
                client.setEmail(cursor.getString(cursor.getColumnIndex("c_email")));
                client.setPhone(cursor.getString(cursor.getColumnIndex("c_contact_no")));
                client.setAddress(cursor.getString(cursor.getColumnIndex("c_address")));
                cvs.add(client);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cvs;
    }
    /*
    * Function to search product
     *  Param @query Query string to search
     *  Param @companyId Id of company
    * */
    public List<Product> searchProducts(String query,String companyId) {
        // An empty query returns an empty list before the database is opened at all.
        String selectQuery = "";
        List<Product> products = new ArrayList<Product>();
        if (query.length() == 0)
            return products;
        selectQuery = selectQuery + "SELECT * FROM manage_product";
        selectQuery  = selectQuery  + " WHERE ";
        selectQuery  = selectQuery  + " (p_name LIKE ?" + " OR ";
        selectQuery  = selectQuery  + "p_description LIKE ?)" ;
        selectQuery  = selectQuery  + " AND ";
        selectQuery  = selectQuery  + "com_id = ?";
        selectQuery  = selectQuery  + " ORDER BY cast(id as integer) DESC";
        // LIMIT 0,20 skips no rows and returns at most 20, ordered by id as a number with the
        // highest first.
        selectQuery  = selectQuery  + " LIMIT 0,20";
        SQLiteDatabase db = this.getWritableDatabase();
        // The same "%query%" pattern is bound twice, once for name and once for description. The
        // parentheses keep com_id applying to both alternatives. Any % or _ typed in the query
        // acts as a LIKE wildcard.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + query + "%", "%" + query + "%", String.valueOf(companyId)});
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                // Owner and company ids are not copied onto the product; only its own columns are.
                product.setId(cursor.getString(cursor.getColumnIndex("id")));
                product.setUnitMeasure(cursor.getString(cursor.getColumnIndex("p_umeasure")));
                product.setCode(cursor.getString(cursor.getColumnIndex("p_code")));
                product.setName(cursor.getString(cursor.getColumnIndex("p_name")));
                product.setDescription(cursor.getString(cursor.getColumnIndex("p_description")));
                product.setQuantity(cursor.getString(cursor.getColumnIndex("p_quantity")));
                product.setPrice(cursor.getString(cursor.getColumnIndex("p_price")));
                products.add(product);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return products;
    }

    /*
    * Function to get the 10 most recent products of a company
     *  Param @companyId Id of company
     *  return @Product
    * */
    public List<Product> getRecentProducts(String companyId) {
        List<Product> products = new ArrayList<Product>();
        // Numeric ordering by cast id with at most 10 rows, and the same column mapping as
        // searchProducts.
        String selectQuery = "SELECT * FROM manage_product WHERE com_id = ? ORDER BY cast(id as integer) DESC LIMIT 10";
        SQLiteDatabase db = this.getWritableDatabase();
        // Getting cursor
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(companyId)});
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setId(cursor.getString(cursor.getColumnIndex("id")));
                product.setUnitMeasure(cursor.getString(cursor.getColumnIndex("p_umeasure")));
                product.setCode(cursor.getString(cursor.getColumnIndex("p_code")));
                product.setName(cursor.getString(cursor.getColumnIndex("p_name")));
                product.setDescription(cursor.getString(cursor.getColumnIndex("p_description")));
                product.setQuantity(cursor.getString(cursor.getColumnIndex("p_quantity")));
                product.setPrice(cursor.getString(cursor.getColumnIndex("p_price")));
                products.add(product);
            } while (cursor.moveToNext());
        }
        return products;
    }
    /*
    * Function to insert quotation
     *  Param @model Quotation
    * */
    public void insertQuotation(Quotation model) {
        // Writes every quotation column from the model, with bookkeeping columns left blank.
        // updateQuotation writes the same set, id included.
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("m_u_id", model.getMainUserId());
        values.put("u_id", model.getUserId());
        values.put("com_id", model.getCompanyId());
        values.put("com_gst_tax_num", model.getCompanyGstTaxNumber());
        values.put("com_name", model.getCompanyName());
        values.put("com_street", model.getCompanyStreet());
        values.put("com_town", model.getCompanyTown());
        values.put("com_addr", model.getCompanyAddress());
        values.put("com_mob_no", model.getCompanyMobile());
        values.put("com_email", model.getCompanyEmail());
        values.put("com_website", model.getCompanyWebsite());
        values.put("quo_header", model.getHeader());
        values.put("quo_date", model.getDate());
        values.put("quo_sr_no", model.getSerialNo());
        values.put("quo_po_so", model.getPoSo());
        values.put("cli_com_name", model.getClientCompanyName());
        values.put("cli_att", model.getClientAttention());
        values.put("cli_gst_tax_no", model.getClientGstTaxNumber());
        values.put("cli_contact_no", model.getClientContactNo());
        values.put("cli_email", model.getClientEmail());
        values.put("cli_address", model.getClientAddress());
        values.put("quo_d_name", model.getDearName());
        values.put("quo_d_msg", model.getDearMessage());
        values.put("quo_d_thank", model.getDearThanks());
        values.put("quo_d_c_name", model.getDearSenderName());
        values.put("quo_dis_per", model.getDiscountPercent());
        values.put("quo_dis_amt", model.getDiscountAmount());
        values.put("quo_tax_1", model.getTax1());
        values.put("quo_tax_v_1", model.getTaxValue1());
        values.put("quo_tax_2", model.getTax2());
        values.put("quo_tax_v_2", model.getTaxValue2());
        values.put("quo_tax_3", model.getTax3());
        values.put("quo_tax_v_3", model.getTaxValue3());
        values.put("quo_total", model.getTotal());
        values.put("quo_m_thank", model.getThankMessage());
        values.put("quo_valid_upto", model.getValidUpto());
        values.put("edit_by", "");
        values.put("log_by", "");
        values.put("a_date", "");
        values.put("trash", "");
        db.insert("manage_quotation", null, values);
        db.close();
    }
    /*
    * Function to get sum of company quotation
     *  Param @companyId ID of company
    * */
    public double sumQuotationTotalForCompany(String companyId){
        double sum = 0;
        // The SUM has no alias, so its value is read below by position 0.
        String selectQuery = "SELECT SUM(quo_total) FROM 'manage_quotation'" + " WHERE com_id = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(companyId)});

        // An aggregate always returns one row, so this branch runs even for a company without
        // quotations.
        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            sum = cursor.getDouble(0);
        }

        if (cursor != null) {
            cursor.close();
        }

        return sum;
    }
    /*
    * Function to insert quotation product
     * Param @model quotation item
    * */
    public void insertQuotationProduct(QuotationItem model) {
        // id is left out so SQLite assigns it. quo_id links the item to its quotation for
        // getQuotationProducts and for the quotation product deletions.
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("m_u_id", model.getMainUserId());
        values.put("com_id", model.getCompanyId());
        values.put("quo_id", model.getQuotationId());
        values.put("quo_p_code", model.getCode());
        values.put("quo_p_name", model.getName());
        values.put("quo_p_description", model.getDescription());
        values.put("quo_p_quty", model.getQuantity());
        values.put("quo_p_umeasure", model.getUnitMeasure());
        values.put("quo_p_price", model.getPrice());
        values.put("quo_p_amount", model.getAmount());
        values.put("quo_p_ptype", model.getProductType());
        values.put("edit_by", "");
        values.put("log_by", "");
        values.put("a_date", "");
        values.put("trash", "");
        db.insert("quotation_product", null, values);
        db.close();
    }
    /*
    * Function to sum quotation of total by date
     * Param @date Date to check
     * Param @companyId Id of company
    * */
    public double sumQuotationTotalByDate(String companyId,String date){
        double sum = 0;
        String selectQuery="";
        // Totals the quotations whose quo_date contains date as text, bound as "%date%". An empty
        // date sums every quotation of the company with a non-null date.
        selectQuery = selectQuery + "SELECT SUM(quo_total)";
        selectQuery = selectQuery + " FROM 'manage_quotation'";
        selectQuery = selectQuery + " WHERE ";
        selectQuery = selectQuery + "quo_date";
        selectQuery = selectQuery + " LIKE ";
        selectQuery = selectQuery + "?";
        selectQuery = selectQuery + " AND ";
        selectQuery = selectQuery + "com_id = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + date + "%", String.valueOf(companyId)});

        if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
            sum = cursor.getDouble(0);
        }

        if (cursor != null) {
            cursor.close();
        }

        return sum;
    }

    /*
    *  function to delete cvs of company
     *  Param @companyId ID of company
    * */
    public void deleteCvsForCompany(String companyId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every cv row with this com_id; the company row itself is left in place.
        db.delete("manage_cv", "com_id = ?", new String[] {companyId});
        db.close();
    }
    /*
    * Function to update cv
     * param @client Client
     * Param @id Id of cv
    * */
    public void updateCv(Client client,String id) {
        // Rewrites every cv column except id, using the same getter-to-column mapping as insertCv.
        // Since id is not unique, every row sharing it is updated.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("m_u_id", client.getMainUserId());
        values.put("com_id", client.getCompanyId());
        values.put("c_name", client.getName());
        values.put("c_gst_tax_num", client.getGstTaxNumber());
        values.put("c_att", client.getAttention());
        values.put("c_email", client.getEmail());
        values.put("c_contact_no", client.getPhone());
        values.put("c_address", client.getAddress());
        values.put("edit_by", client.getMobile());
        values.put("log_by", client.getPan());
        values.put("a_date", client.getCountry());
        values.put("trash", client.getGst());
        db.update("manage_cv", values, "id = ?", new String[]{id});
        db.close();
    }
    /*
    * Function to delete cv
     * Param @id Id of cv
    * */
    public void deleteCv(String cvId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes all rows carrying this id, because manage_cv allows repeated ids.
        db.delete("manage_cv", "id = ?", new String[] { String.valueOf(cvId) });
        db.close();
    }
    /*
    * Function to delete company
     * Param @id Id of company
    * */
    public void deleteCompany(String companyId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only manage_company rows with this id. The company's products, cvs and
        // quotations stay until deleteProductsForCompany, deleteCvsForCompany and
        // deleteQuotationsForCompany are called.
        db.delete("manage_company", "id = ?", new String[] { companyId });
        db.close();
    }
    /*
    * Function to return products of a company
     * Param @companyId Id of company
    * */
    public List<Product> getProductsForCompany(String companyId) {
        List<Product> products = new ArrayList<Product>();
        // Returns all of the company's products without a limit, newest numeric id first, mapped
        // as in searchProducts.
        String selectQuery = "SELECT * FROM manage_product WHERE com_id = ? ORDER BY cast(id as integer) DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(companyId)});
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();
                product.setId(cursor.getString(cursor.getColumnIndex("id")));
                product.setUnitMeasure(cursor.getString(cursor.getColumnIndex("p_umeasure")));
                product.setCode(cursor.getString(cursor.getColumnIndex("p_code")));
                product.setName(cursor.getString(cursor.getColumnIndex("p_name")));
                product.setDescription(cursor.getString(cursor.getColumnIndex("p_description")));
                product.setQuantity(cursor.getString(cursor.getColumnIndex("p_quantity")));
                product.setPrice(cursor.getString(cursor.getColumnIndex("p_price")));
                products.add(product);
            } while (cursor.moveToNext());
        }
        return products;
    }
    /*
    * Function to delete product
     * Param @id Id of product
    * */
    public void deleteProduct(String id) {
        SQLiteDatabase  db = this.getWritableDatabase();
        db.delete("manage_product", "id = ?", new String[]{id});
        db.close();
    }
    /*
    * Function to update company
     * Param @company company
     * Param @id Id of company
    * */
    public void updateCompany(Company model,String companyId) {
        // Writes the owner and text fields but not id, images, image statuses or show flags, so
        // those survive an edit. They change only through the dedicated logo, seal and sign
        // methods.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("m_u_id", model.getMainUserId());
        values.put("c_name", model.getName());
        values.put("c_gst_tax_num", model.getGstTaxNumber());
        values.put("c_addr_line_1", model.getAddressLine1());
        values.put("c_addr_ine_2", model.getAddressLine2());
        values.put("c_addr_locality", model.getLocality());
        values.put("c_addr_city", model.getCity());
        values.put("c_addr_state", model.getState());
        values.put("c_addr_zipcode", model.getZipcode());
        values.put("c_addr_country", model.getCountry());
        values.put("c_email", model.getEmail());
        values.put("c_mobile", model.getMobile());
        values.put("c_website", model.getWebsite());
        values.put("c_currency", model.getCurrency());
        values.put("c_tc", model.getTerms());
        db.update("manage_company", values, "id = ?", new String[]{companyId});
        db.close();
    }
    /*
    * Function to delete products of a company
     * Param @id Id of company
    * */
    public void deleteProductsForCompany(String companyId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("manage_product", "com_id = ?", new String[] {companyId});
        db.close();
    }
    /*
     * Function to delete quotations
      * Param @id Id of company
     * */
    public void deleteQuotationsForCompany(String companyId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // quotation_product rows are not touched here. They are keyed by quo_id and removed
        // through deleteQuotationProducts or deleteProductsOfQuotation.
        db.delete("manage_quotation", "com_id = ?", new String[] {companyId});
        db.close();
    }
    /*
     * Function to get quotations of company
      * Param @id Id of company
     * return @list of quotations
     * */
    public List<Quotation> getQuotationsForCompany(String companyId) {
        List<Quotation> quotations = new ArrayList<Quotation>();
        // Returns every quotation of the company, ordered by id read as a number, highest first,
        // with no limit.
        String selectQuery = "SELECT * FROM manage_quotation WHERE com_id = ? ORDER BY cast(id as integer) DESC ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(companyId)});
        if (cursor.moveToFirst()) {
            do {
                Quotation model = new Quotation();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setMainUserId(cursor.getString(cursor.getColumnIndex("m_u_id")));
                model.setUserId(cursor.getString(cursor.getColumnIndex("u_id")));
                model.setCompanyId(cursor.getString(cursor.getColumnIndex("com_id")));
                model.setCompanyName(cursor.getString(cursor.getColumnIndex("com_name")));
                model.setCompanyGstTaxNumber(cursor.getString(cursor.getColumnIndex("com_gst_tax_num")));
                model.setCompanyStreet(cursor.getString(cursor.getColumnIndex("com_street")));
                model.setCompanyTown(cursor.getString(cursor.getColumnIndex("com_town")));
                model.setCompanyAddress(cursor.getString(cursor.getColumnIndex("com_addr")));
                model.setCompanyMobile(cursor.getString(cursor.getColumnIndex("com_mob_no")));
                model.setCompanyEmail(cursor.getString(cursor.getColumnIndex("com_email")));
                model.setCompanyWebsite(cursor.getString(cursor.getColumnIndex("com_website")));
                model.setHeader(cursor.getString(cursor.getColumnIndex("quo_header")));
                model.setDate(cursor.getString(cursor.getColumnIndex("quo_date")));
                model.setSerialNo(cursor.getString(cursor.getColumnIndex("quo_sr_no")));
                model.setPoSo(cursor.getString(cursor.getColumnIndex("quo_po_so")));
                model.setClientAttention(cursor.getString(cursor.getColumnIndex("cli_att")));
                model.setClientCompanyName(cursor.getString(cursor.getColumnIndex("cli_com_name")));
                model.setClientGstTaxNumber(cursor.getString(cursor.getColumnIndex("cli_gst_tax_no")));
                model.setClientContactNo(cursor.getString(cursor.getColumnIndex("cli_contact_no")));
                model.setClientEmail(cursor.getString(cursor.getColumnIndex("cli_email")));
                model.setClientAddress(cursor.getString(cursor.getColumnIndex("cli_address")));
                model.setDearName(cursor.getString(cursor.getColumnIndex("quo_d_name")));
                model.setDearMessage(cursor.getString(cursor.getColumnIndex("quo_d_msg")));
                model.setDearThanks(cursor.getString(cursor.getColumnIndex("quo_d_thank")));
                model.setDearSenderName(cursor.getString(cursor.getColumnIndex("quo_d_c_name")));
                // Only the two discount columns are turned from NULL into an empty string. Other
                // NULL columns reach the model as null.
                if (cursor.getString(cursor.getColumnIndex("quo_dis_per")) != null)
                    model.setDiscountPercent(cursor.getString(cursor.getColumnIndex("quo_dis_per")));
                else
                    model.setDiscountPercent("");
                if (cursor.getString(cursor.getColumnIndex("quo_dis_amt")) != null)
                    model.setDiscountAmount(cursor.getString(cursor.getColumnIndex("quo_dis_amt")));
                else
                    model.setDiscountAmount("");
                model.setTax1(cursor.getString(cursor.getColumnIndex("quo_tax_1")));
                model.setTaxValue1(cursor.getString(cursor.getColumnIndex("quo_tax_v_1")));
                model.setTax2(cursor.getString(cursor.getColumnIndex("quo_tax_2")));
                model.setTaxValue2(cursor.getString(cursor.getColumnIndex("quo_tax_v_2")));
                model.setTax3(cursor.getString(cursor.getColumnIndex("quo_tax_3")));
                model.setTaxValue3(cursor.getString(cursor.getColumnIndex("quo_tax_v_3")));
                model.setTotal(cursor.getString(cursor.getColumnIndex("quo_total")));
                model.setThankMessage(cursor.getString(cursor.getColumnIndex("quo_m_thank")));
                model.setValidUpto(cursor.getString(cursor.getColumnIndex("quo_valid_upto")));
                quotations.add(model);
            }
            while (cursor.moveToNext());
        }
        return quotations;
    }
    /*
     *  function to delete quotation
     * @param Id of quotation
     * */
    public void deleteQuotation(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Leaves the quotation's line items in quotation_product; deleteQuotationProducts or
        // deleteProductsOfQuotation removes them by the same id.
        db.delete("manage_quotation", "id = ?", new String[]{id});
        db.close();
    }
    /*
     * delete quotation products
     * @param Id of quotation
     * */
    public void deleteQuotationProducts(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Runs the same delete as deleteProductsOfQuotation: every line item whose quo_id equals
        // id.
        db.delete("quotation_product", "quo_id = ?", new String[] {id});
        db.close();
    }
    /*
     * get quotations of a company by period, "00" meaning any month or year
     * @param @companyId Id of company
     * @param @month Month
     * @param @year Year
     * return @list of quotation
     */
    public List<Quotation> getQuotationsByPeriod(String companyId,String month,String year){
        List<Quotation> quotations = new ArrayList<Quotation>();
        String date = "";
        // Worked cases: month "07" with year "00" gives "/07/", and month "00" with year y gives
        // "/y". Both "00" give "", which matches every non-null date. Both set give "/07/y".
        if (!month.equals("00") && year.equals("00"))
            date = "/"+ month+ "/";
        else if (month.equals("00") && !year.equals("00"))
            date = "/"+ year;
        else if (month.equals("00") || year.equals("00"))
            date = "";
        else
            date = "/"+ month+ "/" + year;

        String selectQuery = "SELECT * FROM manage_quotation WHERE com_id = ? AND quo_date LIKE ? ORDER BY cast(id as integer) DESC ";
        SQLiteDatabase db = this.getWritableDatabase();
        // Values are bound in the order this query uses them: com_id first, then the LIKE pattern.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(companyId), "%" + date + "%"});
        if (cursor.moveToFirst()) {
            do {
                Quotation quotation = new Quotation();
                quotation.setId(cursor.getString(cursor.getColumnIndex("id")));
                quotation.setMainUserId(cursor.getString(cursor.getColumnIndex("m_u_id")));
                quotation.setUserId(cursor.getString(cursor.getColumnIndex("u_id")));
                quotation.setCompanyId(cursor.getString(cursor.getColumnIndex("com_id")));
                quotation.setCompanyName(cursor.getString(cursor.getColumnIndex("com_name")));
                quotation.setCompanyGstTaxNumber(cursor.getString(cursor.getColumnIndex("com_gst_tax_num")));
                quotation.setCompanyStreet(cursor.getString(cursor.getColumnIndex("com_street")));
                quotation.setCompanyTown(cursor.getString(cursor.getColumnIndex("com_town")));
                quotation.setCompanyAddress(cursor.getString(cursor.getColumnIndex("com_addr")));
                quotation.setCompanyMobile(cursor.getString(cursor.getColumnIndex("com_mob_no")));
                quotation.setCompanyEmail(cursor.getString(cursor.getColumnIndex("com_email")));
                quotation.setCompanyWebsite(cursor.getString(cursor.getColumnIndex("com_website")));
                quotation.setHeader(cursor.getString(cursor.getColumnIndex("quo_header")));
                quotation.setDate(cursor.getString(cursor.getColumnIndex("quo_date")));
                quotation.setSerialNo(cursor.getString(cursor.getColumnIndex("quo_sr_no")));
                quotation.setPoSo(cursor.getString(cursor.getColumnIndex("quo_po_so")));
                quotation.setClientAttention(cursor.getString(cursor.getColumnIndex("cli_att")));
                quotation.setClientCompanyName(cursor.getString(cursor.getColumnIndex("cli_com_name")));
                quotation.setClientGstTaxNumber(cursor.getString(cursor.getColumnIndex("cli_gst_tax_no")));
                quotation.setClientContactNo(cursor.getString(cursor.getColumnIndex("cli_contact_no")));
                quotation.setClientEmail(cursor.getString(cursor.getColumnIndex("cli_email")));
                quotation.setClientAddress(cursor.getString(cursor.getColumnIndex("cli_address")));
                quotation.setDearName(cursor.getString(cursor.getColumnIndex("quo_d_name")));
                quotation.setDearMessage(cursor.getString(cursor.getColumnIndex("quo_d_msg")));
                quotation.setDearThanks(cursor.getString(cursor.getColumnIndex("quo_d_thank")));
                quotation.setDearSenderName(cursor.getString(cursor.getColumnIndex("quo_d_c_name")));
                if (cursor.getString(cursor.getColumnIndex("quo_dis_per")) != null)
                    quotation.setDiscountPercent(cursor.getString(cursor.getColumnIndex("quo_dis_per")));
                else
                    quotation.setDiscountPercent("");
                if (cursor.getString(cursor.getColumnIndex("quo_dis_amt")) != null)
                    quotation.setDiscountAmount(cursor.getString(cursor.getColumnIndex("quo_dis_amt")));
                else
                    quotation.setDiscountAmount("");
                quotation.setTax1(cursor.getString(cursor.getColumnIndex("quo_tax_1")));
                quotation.setTaxValue1(cursor.getString(cursor.getColumnIndex("quo_tax_v_1")));
                quotation.setTax2(cursor.getString(cursor.getColumnIndex("quo_tax_2")));
                quotation.setTaxValue2(cursor.getString(cursor.getColumnIndex("quo_tax_v_2")));
                quotation.setTax3(cursor.getString(cursor.getColumnIndex("quo_tax_3")));
                quotation.setTaxValue3(cursor.getString(cursor.getColumnIndex("quo_tax_v_3")));
                quotation.setTotal(cursor.getString(cursor.getColumnIndex("quo_total")));
                quotation.setThankMessage(cursor.getString(cursor.getColumnIndex("quo_m_thank")));
                quotation.setValidUpto(cursor.getString(cursor.getColumnIndex("quo_valid_upto")));
                quotations.add(quotation);
            } while (cursor.moveToNext());
        }
        return quotations;
    }
    /*
    * get products of a quotation; for companies in India, mis-encoded characters in name and description are cleaned up
     * param @id Id of quotation
     * return @QuotationItem
    * */
    public List<QuotationItem> getQuotationProducts(String quotationId) {
        // Reads every line item of the quotation. For each one, it looks up a company's country
        // and, when that country is India, strips or replaces certain characters in the name and
        // description before filling the item.
        List<QuotationItem> quotationItems = new ArrayList<QuotationItem>();
        String selectQuery = "SELECT * FROM quotation_product WHERE quo_id = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(quotationId)});
        if (cursor.moveToFirst()) {
            do {
                QuotationItem item = new QuotationItem();
                item.setCode(cursor.getString(cursor.getColumnIndex("quo_p_code")));
                String productName = cursor.getString(cursor.getColumnIndex("quo_p_name"));
                String productDescription = cursor.getString(cursor.getColumnIndex("quo_p_description"));
                // The country comes from the company stored under "comId" in the "SCompany"
                // preferences, rather than from the quotation row, and the lookup is repeated for
                // every item.
                SharedPreferences preferences = context.getSharedPreferences("SCompany",0);
                String comId = preferences.getString("comId", "");
                Cursor company = getCompanyCursor(comId);
                String companyCountry = "";
                if(company!=null&&company.getCount()>0) {
                    // Moving once from before the first row lands on the first row; when no
                    // company matches, companyCountry stays "".
                    company.moveToNext();
                    if(company.getString(company.getColumnIndex("c_addr_country"))!=null)
                        companyCountry = company.getString(company.getColumnIndex("c_addr_country"));
                }
                if(company!=null)
                    company.close();
                // equalsIgnoreCase also accepts "india" or "INDIA". For any other country, or when
                // no company is found, name and description pass through unchanged.
                if(companyCountry.equalsIgnoreCase("India")) {
                    if(productName!=null&&productName.length()>0) {
                        // The two-character sequences are replaced before the single characters
                        // are removed. In the other order, one half of each pair would already be
                        // gone and the pair replacements would no longer match.
                        if(productName.contains("\u2014\u00c2"))
                            productName = productName.replaceAll("\u2014\u00c2", "x");
                        if(productName.contains("\u00c3\u2014"))
                            productName = productName.replaceAll("\u00c3\u2014", "x");
                        if(productName.contains("\u00c2"))
                            productName = productName.replaceAll("\u00c2", "");
                        if(productName.contains("\u00c3"))
                            productName = productName.replaceAll("\u00c3", "");
                    }
                    // Description gets the same four steps in the same order, skipped when it is
                    // null or empty.
                    if(productDescription!=null&&productDescription.length()>0) {
                        if(productDescription.contains("\u2014\u00c2"))
                            productDescription = productDescription.replaceAll("\u2014\u00c2", "\u00d7");
                        if(productDescription.contains("\u00c3\u2014"))
                            productDescription = productDescription.replaceAll("\u00c3\u2014", "x");
                        if(productDescription.contains("\u00c2"))
                            productDescription = productDescription.replaceAll("\u00c2", "");
                        if(productDescription.contains("\u00c3"))
                            productDescription = productDescription.replaceAll("\u00c3", "");
                    }
                }
                item.setName(productName);
                item.setDescription(productDescription);
                item.setQuantity(cursor.getString(cursor.getColumnIndex("quo_p_quty")));
                item.setUnitMeasure(cursor.getString(cursor.getColumnIndex("quo_p_umeasure")));
                item.setPrice(cursor.getString(cursor.getColumnIndex("quo_p_price")));
                item.setAmount(cursor.getString(cursor.getColumnIndex("quo_p_amount")));
                item.setProductType(cursor.getString(cursor.getColumnIndex("quo_p_ptype")));
                quotationItems.add(item);
            } while (cursor.moveToNext());
        }
        return quotationItems;
    }
    /*
    *  Function to delete products of a quotation
     * param @id Id of quotation
    * */
    public void deleteProductsOfQuotation(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("quotation_product", "quo_id = ?", new String[] {id});
        db.close();
    }
    /*
     *Function to get last quotation ID
      * return @String quotation Id
     */
    public String getLastQuotationId(){
        // Returns the id of the last row the unordered query yields, or "" when manage_quotation
        // is empty.
        String id = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = {"id"};
        Cursor cursor = db.query("manage_quotation", columns, null, null, null, null, null);
        // The query has no ORDER BY, so the last row is the last in SQLite's scan order, not the
        // highest id by number.
        if(cursor.getCount()>0) {
            cursor.moveToLast();
            id = cursor.getString(cursor.getColumnIndex("id"));
        }

        cursor.close();
        db.close();

        return id;
    }
    /*
     * Function to update company Logo
     * param @logo byte for insert
     * param @id company id
    * */
    public void updateCompanyLogo(byte[] logo,String id){
        // Replaces only c_logo; the logo status and show flag keep their values. Every row with
        // this id is updated.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("c_logo", logo);
        db.update("manage_company", values, "id = ?", new String[]{id});
        db.close();
    }
    /*
    * Function to delete user
     *param @id user id
    * */
    public void deleteUser(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("manage_user", "id = ?", new String[]{id});
        db.close();
    }
    /*
    * function to get quotation cursor
     *param @id quotation id
     * return @Quotation cursor
    * */
    public Cursor getQuotationCursor(String quotationId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "manage_quotation",
                new String[]{"id", "m_u_id", "com_id", "com_gst_tax_num", "com_name", "com_street", "com_town", "com_addr", "com_mob_no", "com_email", "com_website", "quo_header", "quo_date", "quo_sr_no", "quo_po_so", "cli_att", "cli_com_name", "cli_gst_tax_no", "cli_contact_no", "cli_email", "cli_address", "quo_d_name", "quo_d_msg", "quo_d_thank", "quo_d_c_name", "quo_dis_per", "quo_dis_amt", "quo_tax_1", "quo_tax_v_1", "quo_tax_2", "quo_tax_v_2", "quo_tax_3", "quo_tax_v_3", "quo_total", "quo_m_thank", "quo_valid_upto", "edit_by", "log_by", "a_date", "trash"},
                "id=?",
                new String[]{"" + quotationId},
                null,
                null,
                null,
                null
        );
        return cursor;
    }

    /**
     * Removes every permission row of the user, so a fresh full set can be written with
     * insertUserPermission without leaving duplicates.
     */
    public void deleteUserPermissions(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("user_permission", "u_id = ?", new String[]{id});
        db.close();
    }

    /**
     * Returns an open cursor over every cv column for this id; the caller moves and closes it.
     */
    public Cursor getCvCursor(String cvId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "manage_cv",
                new String[]{"id", "m_u_id", "com_id", "c_name", "c_gst_tax_num","c_email","c_contact_no","c_att","c_address","log_by","edit_by","a_date","trash"},
                "id=?",
                new String[]{"" + cvId},
                null,
                null,
                null,
                null
        );
        return cursor;
    }

    /**
     * Sets the logo and its show flag in one update, so both change together for every row with
     * this id.
     */
    public void updateCompanyLogoWithShow(byte[] logo,String logoShow,String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("c_logo", logo);
        values.put("c_logo_show", logoShow);
        db.update("manage_company", values, "id = ?", new String[]{id});
        db.close();
    }

    /**
     * Replaces only c_seal; its status and show flag are left unchanged.
     */
    public void updateCompanySeal(byte[] seal,String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("c_seal", seal);
        db.update("manage_company", values, "id = ?", new String[]{id});
        db.close();
    }

    /**
     * id stays out of the values because it is the key used in the WHERE clause; only the row's
     * content changes.
     */
    public void updateUser(UserItem model,String userId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("m_u_id", model.getMainUserId());
        values.put("u_name", model.getName());
        values.put("u_mobile", model.getMobile());
        values.put("u_email", model.getEmail());
        values.put("u_a_company", model.getCompanyIds());
        db.update("manage_user", values, "id = ?", new String[]{userId});
        db.close();
    }

    /**
     * The int is turned into text before binding, so a stored id "5" matches 5, while a stored
     * "05" does not.
     */
    public void deleteCompanyById(int comId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("manage_company", "id = ?", new String[]{String.valueOf(comId)});
        db.close();
    }

    /**
     * Sets the seal and its show flag in one update for every row with this id.
     */
    public void updateCompanySealWithShow(byte[] seal,String sealShow,String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("c_seal", seal);
        values.put("c_seal_show", sealShow);
        db.update("manage_company", values, "id = ?", new String[]{id});
        db.close();
    }

    /**
     * Returns every cv of the company with no limit, newest numeric id first, using the same
     * mapping as getRecentCvs.
     */
    public List<Client> getCvsForCompany(String companyId) {
        List<Client> cvs = new ArrayList<Client>();
        String selectQuery = "SELECT * FROM manage_cv WHERE com_id = ? ORDER BY cast(id as integer) DESC ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(companyId)});
        if (cursor.moveToFirst()) {
            do {
                Client client = new Client();
                client.setMainUserId(cursor.getString(cursor.getColumnIndex("m_u_id")));
                client.setCompanyId(cursor.getString(cursor.getColumnIndex("com_id")));
                client.setId(cursor.getString(cursor.getColumnIndex("id")));
                client.setName(cursor.getString(cursor.getColumnIndex("c_name")));
                client.setGstTaxNumber(cursor.getString(cursor.getColumnIndex("c_gst_tax_num")));
                client.setAttention(cursor.getString(cursor.getColumnIndex("c_att")));
                client.setEmail(cursor.getString(cursor.getColumnIndex("c_email")));
                client.setPhone(cursor.getString(cursor.getColumnIndex("c_contact_no")));
                client.setAddress(cursor.getString(cursor.getColumnIndex("c_address")));
                cvs.add(client);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cvs;
    }

    /**
     * Replaces only c_sign; its status and show flag are left unchanged.
     */
    public void updateCompanySign(byte[] sign,String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("c_sign", sign);
        db.update("manage_company", values, "id = ?", new String[]{id});
        db.close();
    }

    /**
     * Returns every unit in the order the table yields them, or an empty list when no unit has
     * been inserted.
     */
    public List<Unit> getUnits() {
        List<Unit> units = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT * FROM manage_unit";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Unit unit = new Unit();
                unit.setTitle(cursor.getString(cursor.getColumnIndex("u_title")));
                unit.setType(cursor.getString(cursor.getColumnIndex("u_type")));
                unit.setCode(cursor.getString(cursor.getColumnIndex("u_code")));
                units.add(unit);
            }
            while (cursor.moveToNext());

            cursor.close();
        }
        return units;
    }

    // Returns at most the 5 most recent quotations of a company
    public List<Quotation> getRecentQuotations(String companyId) {
        // The query fetches every quotation of the company, and the limit of five is applied in
        // the loop below instead of in SQL.
        List<Quotation> quotations = new ArrayList<Quotation>();
        String selectQuery = "SELECT * FROM manage_quotation WHERE com_id = ? ORDER BY cast(id as integer) DESC ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(companyId)});
        if (cursor.moveToFirst()) {
            do {
                Quotation quotation = new Quotation();
                quotation.setId(cursor.getString(cursor.getColumnIndex("id")));
                quotation.setMainUserId(cursor.getString(cursor.getColumnIndex("m_u_id")));
                quotation.setUserId(cursor.getString(cursor.getColumnIndex("u_id")));
                quotation.setCompanyId(cursor.getString(cursor.getColumnIndex("com_id")));
                quotation.setCompanyName(cursor.getString(cursor.getColumnIndex("com_name")));
                quotation.setCompanyGstTaxNumber(cursor.getString(cursor.getColumnIndex("com_gst_tax_num")));
                quotation.setCompanyStreet(cursor.getString(cursor.getColumnIndex("com_street")));
                quotation.setCompanyTown(cursor.getString(cursor.getColumnIndex("com_town")));
                quotation.setCompanyAddress(cursor.getString(cursor.getColumnIndex("com_addr")));
                quotation.setCompanyMobile(cursor.getString(cursor.getColumnIndex("com_mob_no")));
                quotation.setCompanyEmail(cursor.getString(cursor.getColumnIndex("com_email")));
                quotation.setCompanyWebsite(cursor.getString(cursor.getColumnIndex("com_website")));
                quotation.setHeader(cursor.getString(cursor.getColumnIndex("quo_header")));
                quotation.setDate(cursor.getString(cursor.getColumnIndex("quo_date")));
                quotation.setSerialNo(cursor.getString(cursor.getColumnIndex("quo_sr_no")));
                quotation.setPoSo(cursor.getString(cursor.getColumnIndex("quo_po_so")));
                quotation.setClientAttention(cursor.getString(cursor.getColumnIndex("cli_att")));
                quotation.setClientCompanyName(cursor.getString(cursor.getColumnIndex("cli_com_name")));
                quotation.setClientGstTaxNumber(cursor.getString(cursor.getColumnIndex("cli_gst_tax_no")));
                quotation.setClientContactNo(cursor.getString(cursor.getColumnIndex("cli_contact_no")));
                quotation.setClientEmail(cursor.getString(cursor.getColumnIndex("cli_email")));
                quotation.setClientAddress(cursor.getString(cursor.getColumnIndex("cli_address")));
                quotation.setDearName(cursor.getString(cursor.getColumnIndex("quo_d_name")));
                quotation.setDearMessage(cursor.getString(cursor.getColumnIndex("quo_d_msg")));
                quotation.setDearThanks(cursor.getString(cursor.getColumnIndex("quo_d_thank")));
                quotation.setDearSenderName(cursor.getString(cursor.getColumnIndex("quo_d_c_name")));
                if (cursor.getString(cursor.getColumnIndex("quo_dis_per")) != null)
                    quotation.setDiscountPercent(cursor.getString(cursor.getColumnIndex("quo_dis_per")));
                else
                    quotation.setDiscountPercent("");
                if (cursor.getString(cursor.getColumnIndex("quo_dis_amt")) != null)
                    quotation.setDiscountAmount(cursor.getString(cursor.getColumnIndex("quo_dis_amt")));
                else
                    quotation.setDiscountAmount("");
                quotation.setTax1(cursor.getString(cursor.getColumnIndex("quo_tax_1")));
                quotation.setTaxValue1(cursor.getString(cursor.getColumnIndex("quo_tax_v_1")));
                quotation.setTax2(cursor.getString(cursor.getColumnIndex("quo_tax_2")));
                quotation.setTaxValue2(cursor.getString(cursor.getColumnIndex("quo_tax_v_2")));
                quotation.setTax3(cursor.getString(cursor.getColumnIndex("quo_tax_3")));
                quotation.setTaxValue3(cursor.getString(cursor.getColumnIndex("quo_tax_v_3")));
                quotation.setTotal(cursor.getString(cursor.getColumnIndex("quo_total")));
                quotation.setThankMessage(cursor.getString(cursor.getColumnIndex("quo_m_thank")));
                quotation.setValidUpto(cursor.getString(cursor.getColumnIndex("quo_valid_upto")));
                quotations.add(quotation);
                // Breaking here skips the final moveToNext, so no sixth row is read.
                if(quotations.size()==5)
                    break;
            }
            while (cursor.moveToNext());
        }
        return quotations;
    }

    /**
     * Sets the sign and its show flag in one update for every row with this id.
     */
    public void updateCompanySignWithShow(byte[] sign,String signShow,String id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("c_sign", sign);
        values.put("c_sign_show", signShow);
        db.update("manage_company", values, "id = ?", new String[]{id});
        db.close();
    }

    /**
     * id is matched but never rewritten. The owner and company id may change, which moves the
     * product to another company's lists.
     */
    public void updateProduct(Product model, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("m_u_id", model.getMainUserId());
        values.put("com_id", model.getCompanyId());
        values.put("p_umeasure", model.getUnitMeasure());
        values.put("p_code" , model.getCode());
        values.put("p_name", model.getName());
        values.put("p_description", model.getDescription());
        values.put("p_quantity", model.getQuantity());
        values.put("p_price", model.getPrice());
        values.put("edit_by", "");
        values.put("log_by", "");
        values.put("a_date", "");
        values.put("trash", "");
        db.update("manage_product", values, "id = ?", new String[]{id});
    }

    /**
     * Also writes id from the model, so when model.getId() differs from quotationID the row takes
     * the new id, and later lookups must use that one. Line items keep the quo_id they had.
     */
    public void updateQuotation(Quotation model,String quotationID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("m_u_id", model.getMainUserId());
        values.put("u_id", model.getUserId());
        values.put("com_id", model.getCompanyId());
        values.put("com_gst_tax_num", model.getCompanyGstTaxNumber());
        values.put("com_name", model.getCompanyName());
        values.put("com_street", model.getCompanyStreet());
        values.put("com_town", model.getCompanyTown());
        values.put("com_addr", model.getCompanyAddress());
        values.put("com_mob_no", model.getCompanyMobile());
        values.put("com_email", model.getCompanyEmail());
        values.put("com_website", model.getCompanyWebsite());
        values.put("quo_header", model.getHeader());
        values.put("quo_date", model.getDate());
        values.put("quo_sr_no", model.getSerialNo());
        values.put("quo_po_so", model.getPoSo());
        values.put("cli_com_name", model.getClientCompanyName());
        values.put("cli_att", model.getClientAttention());
        values.put("cli_gst_tax_no", model.getClientGstTaxNumber());
        values.put("cli_contact_no", model.getClientContactNo());
        values.put("cli_email", model.getClientEmail());
        values.put("cli_address", model.getClientAddress());
        values.put("quo_d_name", model.getDearName());
        values.put("quo_d_msg", model.getDearMessage());
        values.put("quo_d_thank", model.getDearThanks());
        values.put("quo_d_c_name", model.getDearSenderName());
        values.put("quo_dis_per", model.getDiscountPercent());
        values.put("quo_dis_amt", model.getDiscountAmount());
        values.put("quo_tax_1", model.getTax1());
        values.put("quo_tax_v_1", model.getTaxValue1());
        values.put("quo_tax_2", model.getTax2());
        values.put("quo_tax_v_2", model.getTaxValue2());
        values.put("quo_tax_3", model.getTax3());
        values.put("quo_tax_v_3", model.getTaxValue3());
        values.put("quo_total", model.getTotal());
        values.put("quo_m_thank", model.getThankMessage());
        values.put("quo_valid_upto", model.getValidUpto());
        values.put("edit_by", "");
        values.put("log_by", "");
        values.put("a_date", "");
        values.put("trash", "");
        db.update("manage_quotation", values, "id = ?", new String[]{quotationID});
    }

    /**
     * Selects every company column except m_u_id and the bookkeeping ones; getQuotationProducts
     * uses it to read c_addr_country. The caller moves and closes the cursor.
     */
    public Cursor getCompanyCursor(String companyId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "manage_company",
                new String[]{"id", "c_gst_tax_num", "c_name", "c_addr_line_1", "c_addr_ine_2", "c_addr_locality", "c_addr_city", "c_addr_state", "c_addr_zipcode", "c_addr_country", "c_email", "c_mobile", "c_website", "c_currency", "c_tc", "c_logo_status", "c_seal_status", "c_sign_status", "c_logo", "c_seal", "c_sign" , "c_logo_show","c_seal_show","c_sign_show"},
                "id=?",
                new String[]{"" + companyId},
                null,
                null,
                null,
                null
        );
        return cursor;
    }

    /**
     * Counts the company's cvs by loading every row that matches com_id and taking the cursor
     * size.
     */
    public long countCvsForCompany(String companyId){
        String countQuery = "SELECT  * FROM manage_cv WHERE com_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(companyId)});
        long rowCount=cursor.getCount();
        cursor.close();
        return  rowCount;
    }
}
