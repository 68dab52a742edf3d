/*
 * Builds a quotation PDF from data stored on the device. generatePdf is the entry point. It
 * prepares the output folder and stores the display flags. It can then load company images and
 * currency, and then always loads the quotation's header row and its product lines. From those it
 * computes the subtotal, discount, taxes and grand total into fields. The last step picks one of
 * four layout methods by a stored "format" preference. Every step hands data to the next through
 * instance fields, so the steps must run in this chained order, and PageEvents reads the same
 * fields to draw each page's footer.
 */
package app.quotation.pdf;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.database.QuotationDatabase;
import app.quotation.item.QuotationItem;
import app.ui.AppUtils;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuotationPdf {


    /**
     * Supplies string resources, shared preferences, the database helper and the external files
     * directory, so it must be non-null before generatePdf runs.
     */
    private Context context;
    private File pdfFile;
    /**
     * Created in PageEvents.onOpenDocument as a 30 by 16 point canvas, together with
     * pageCountImage that wraps it.
     */
    private PdfTemplate pageCountTemplate;

    private String folderPath;
    /**
     * Replaced with a new helper at each loading step rather than reused.
     */
    private QuotationDatabase dbHelper;

    String quoteHeader, quoteId;

    String companyAddress1, companyName, city, state, companyAddress, companyMobile, companyEmail,
            companyWebsite, companyName2;

    String quoteNumber, quoteDate, postalCode, attention;

    String customerName, billToAddress, customerMobile, customerEmail, clientAddress;

    String deliveryContactName, deliveryName, deliveryMessage, deliveryThanks;

    String discountPercent, discountAmountText, tax1Label, tax1Value, tax2Label, tax2Value, tax3Label, tax3Value,
            bottomText1, bankDetails;
    /**
     * Flat tax amounts parsed from the tax value columns; they are reset to zero before each
     * calculation.
     */
    private Double tax1Amount, tax2Amount, tax3Amount;
    /**
     * subTotal is the sum of all item totals; grandTotal is afterDiscount plus the three tax
     * amounts.
     */
    private Double subTotal, grandTotal;
    String showDiscountRow, showGrandTotalRow, showFooterFlag;
    /**
     * Either "pWise" for a percentage discount or "aWise" for a flat amount, set in
     * prepareQuotation.
     */
    private String discountType;
    private Double discountAmount, afterDiscount;
    String dataStatus, extraInfoTwo, accountName;
    BaseFont baseFont;
    private String currency;
    /**
     * Visibility settings kept as strings from the company settings row.
     */
    private String showLogo, showSeal, showSignature;
    private List<QuotationItem> items;
    /**
     * Raw image bytes from the company settings row; null when the matching column is empty.
     */
    private byte[] logoBytes, signatureBytes, sealBytes;
    private Image pageCountImage;
    private PdfPCell cell;
    String bankDetails2;
    /**
     * Holds the parsed discount figure, a percentage or a flat amount depending on discountType.
     */
    private Double discountPercent2;

    /**
     * Draws the footer as a one-cell table written straight onto the page's direct content at a
     * fixed position, outside the document's flowing content and margins. It is called from
     * onEndPage once per finished page.
     */
    private void drawFooter(PdfWriter writer) {

        Font footerFont = new Font(baseFont, 8, Font.NORMAL, BaseColor.BLACK);

        PdfPTable footerTable = new PdfPTable(1);
        footerTable.setWidthPercentage(100);

        float[] columnWidths = {100f}; // 100% width
        try {
            footerTable.setWidths(columnWidths);
            // A4 is 595 points wide, so the locked width comes to 545 points; writeSelectedRows
            // places the table by this absolute width.
            footerTable.setTotalWidth(PageSize.A4.getWidth() - 50); // Total page width - left & right margin
            footerTable.setLockedWidth(true);
            footerTable.setSpacingBefore(0);
            footerTable.setSpacingAfter(0);
        } catch (DocumentException e) {
            // ExceptionConverter rethrows the checked DocumentException unchecked, because this
            // method declares no checked exceptions.
            throw new ExceptionConverter(e);
        }

        PdfPCell footerCell = new PdfPCell();
        footerCell.setVerticalAlignment(Element.ALIGN_CENTER);
        footerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        footerCell.setBorder(Rectangle.NO_BORDER);

        // Subscription data comes from the "App_Session" preferences, and missing keys read as
        // empty strings.
        SharedPreferences session = context.getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        String userSubId = session.getString("user_Sub_Id", "");
        String userSubStatus = session.getString("user_Sub_Status", "");
        String userId=AppUtils.getActiveSubscription(userSubId, userSubStatus);
        Paragraph footerText ;
        // Without an active subscription the footer also carries the iText credit
        if (!userId.isEmpty()) {
             footerText = new Paragraph(context.getString(com.talvaza.quotation.R.string.footer_pdf) + " " + companyName2.trim(), footerFont);
        }else {
             footerText = new Paragraph(context.getString(com.talvaza.quotation.R.string.footer_pdf) + " " + companyName2.trim() + " Created Using iText", footerFont);

        }


        footerText.setAlignment(Paragraph.ALIGN_CENTER);
        footerCell.addElement(footerText);


        String currentPage =  "Page " + writer.getPageNumber() + " of " + writer.getPageNumber();
        Paragraph pageNumber = new Paragraph(currentPage, footerFont);
        pageNumber.setAlignment(Paragraph.ALIGN_CENTER);
        footerCell.addElement(pageNumber);

        footerTable.addCell(footerCell);

        // Rows 0 to -1 mean every row. The table's top-left corner goes at x 34, y 50 points from
        // the page's bottom-left origin, which keeps the footer in the bottom strip of each page.
        footerTable.writeSelectedRows(
                0,  // first row
                -1, // last row
                34, // x position = left margin
                50 , // y position
                writer.getDirectContent()
        );
    }
    /**
     * Page-event hooks that share the outer instance's fields; onEndPage delegates to drawFooter,
     * so the footer appears on every page.
     */
    public class PageEvents extends PdfPageEventHelper {
        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            // Runs when the writer opens, before any page is written, so the template exists for
            // the whole document.
            pageCountTemplate = writer.getDirectContent().createTemplate(30, 16);
            try {
                pageCountImage = Image.getInstance(pageCountTemplate);
                // The ARTIFACT role marks the image as page decoration rather than content in a
                // tagged PDF.
                pageCountImage.setRole(PdfName.ARTIFACT);
            } catch (DocumentException e) {
                throw new ExceptionConverter(e);
            }
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            drawFooter(writer);
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {

        }
    }

    /**
     * Reads the first company-settings row selected by usePreferences: logo, signature and seal
     * bytes, the currency and three show flags. Whether or not a row is found, it always continues
     * with loadQuotationData.
     */
    private void loadCompanySettings(String quoteId, String usePreferences) {
        dbHelper = new QuotationDatabase(context);
        Cursor cursor = dbHelper.getCompanyImages(usePreferences);
        if(cursor!=null && cursor.getCount() > 0 ){
            // A fresh cursor sits before the first row, so this single move lands on the first
            // row; any further rows are ignored.
            cursor.moveToNext();
            if (cursor.getBlob(cursor.getColumnIndex("c_logo")) == null) {
                logoBytes = null;
            }else{
                logoBytes = cursor.getBlob(cursor.getColumnIndex("c_logo"));
            }
            if (cursor.getBlob(cursor.getColumnIndex("c_sign")) != null) {
                signatureBytes = cursor.getBlob(cursor.getColumnIndex("c_sign"));
            }else {
                signatureBytes = null;
            }
            if (cursor.getBlob(cursor.getColumnIndex("c_seal")) != null) {
                sealBytes = cursor.getBlob(cursor.getColumnIndex("c_seal"));
            }else {
                sealBytes = null;
            }
            // Unlike the image bytes, these settings are replaced only by non-null values, so a
            // null column keeps whatever the field held from an earlier call.
            if (cursor.getString(cursor.getColumnIndex("c_currency")) != null) {
                currency = cursor.getString(cursor.getColumnIndex("c_currency"));
            }

            if (cursor.getString(cursor.getColumnIndex("c_logo_show")) != null) {
                showLogo = cursor.getString(cursor.getColumnIndex("c_logo_show"));
            }

            if (cursor.getString(cursor.getColumnIndex("c_seal_show")) != null) {
                showSeal = cursor.getString(cursor.getColumnIndex("c_seal_show"));
            }

            if (cursor.getString(cursor.getColumnIndex("c_sign_show")) != null) {
                showSignature = cursor.getString(cursor.getColumnIndex("c_sign_show"));
            }
        }

        // Closed on both paths, including an empty result.
        if (cursor != null) {
            cursor.close();
        }

        loadQuotationData(quoteId);
    }
    /**
     * Copies the first quotation row for quoteId into fields as raw strings. With no row, the
     * fields keep their earlier values and prepareQuotation still runs.
     */
    private void loadQuotationData(String quoteId) {
        dbHelper = new QuotationDatabase(context);
        Cursor cursor = dbHelper.getQuotationCursor(quoteId);
        if(cursor !=null && cursor.getCount() > 0){
            cursor.moveToNext();
            // The field gets the com_gst_tax_num column. Likewise, city reads com_street and state
            // reads com_town, so go by the column when changing a layout.
            companyAddress1 = cursor.getString(cursor.getColumnIndex("com_gst_tax_num"));
            companyName = cursor.getString(cursor.getColumnIndex("com_name"));
            city = cursor.getString(cursor.getColumnIndex("com_street"));
            state = cursor.getString(cursor.getColumnIndex("com_town"));
            companyAddress = cursor.getString(cursor.getColumnIndex("com_addr"));
            companyMobile = cursor.getString(cursor.getColumnIndex("com_mob_no"));
            companyEmail = cursor.getString(cursor.getColumnIndex("com_email"));
            companyWebsite = cursor.getString(cursor.getColumnIndex("com_website"));
            companyName2 = cursor.getString(cursor.getColumnIndex("quo_header"));

            quoteDate = cursor.getString(cursor.getColumnIndex("quo_date"));
            quoteNumber = cursor.getString(cursor.getColumnIndex("quo_sr_no"));
            postalCode = cursor.getString(cursor.getColumnIndex("quo_po_so"));
            attention = cursor.getString(cursor.getColumnIndex("cli_att"));

            customerName = cursor.getString(cursor.getColumnIndex("cli_com_name"));
            // billToAddress holds the cli_gst_tax_no column.
            billToAddress = cursor.getString(cursor.getColumnIndex("cli_gst_tax_no"));
            customerMobile = cursor.getString(cursor.getColumnIndex("cli_contact_no"));
            customerEmail = cursor.getString(cursor.getColumnIndex("cli_email"));
            clientAddress = cursor.getString(cursor.getColumnIndex("cli_address"));

            deliveryName = cursor.getString(cursor.getColumnIndex("quo_d_name"));
            deliveryMessage = cursor.getString(cursor.getColumnIndex("quo_d_msg"));
            deliveryThanks = cursor.getString(cursor.getColumnIndex("quo_d_thank"));
            discountPercent = cursor.getString(cursor.getColumnIndex("quo_dis_per"));
            discountAmountText = cursor.getString(cursor.getColumnIndex("quo_dis_amt"));
            deliveryContactName = cursor.getString(cursor.getColumnIndex("quo_d_c_name"));

            tax1Label = cursor.getString(cursor.getColumnIndex("quo_tax_1"));
            tax1Value = cursor.getString(cursor.getColumnIndex("quo_tax_v_1"));
            tax2Label = cursor.getString(cursor.getColumnIndex("quo_tax_2"));
            tax2Value = cursor.getString(cursor.getColumnIndex("quo_tax_v_2"));
            tax3Label = cursor.getString(cursor.getColumnIndex("quo_tax_3"));
            tax3Value = cursor.getString(cursor.getColumnIndex("quo_tax_v_3"));
            cursor.getString(cursor.getColumnIndex("quo_total"));

            bottomText1 = cursor.getString(cursor.getColumnIndex("quo_m_thank"));
            // bankDetails holds the quo_valid_upto column.
            bankDetails = cursor.getString(cursor.getColumnIndex("quo_valid_upto"));
        }

        if (cursor != null) {
            cursor.close();
        }
        // The heading passed on to the layouts is the quo_header column.
        quoteHeader = companyName2;
        prepareQuotation(quoteId, quoteHeader, quoteNumber, customerName);
    }
    /**
     * Computes totals from the product lines, then hands off to a layout. Each money string is
     * cleaned by removing every character that is not a digit or a dot. For example, "Rs 1,250.50"
     * becomes 1250.50 and "-5" becomes 5.
     */
    private void prepareQuotation(String quoteId, String quoteHeader,
                                  String quoteNumber, String customerName) {

        // Reset so a previous quotation's sums do not carry into this one.
        subTotal = 0.0;
        tax1Amount = 0.0;
        tax2Amount = 0.0;
        tax3Amount = 0.0;

        dbHelper = new QuotationDatabase(context);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Counting rows first decides between loading the products and using an empty list.
        Cursor count = db.rawQuery("SELECT * FROM " + "quotation_product" + " WHERE "+"quo_id"+
                " = ?", new String[]{String.valueOf(quoteId)});
        int v  =count.getCount();
        count.close();
        if (v > 0){
            items = new ArrayList<>(dbHelper.getQuotationProducts(quoteId));
            for (QuotationItem item : items) {

                // Once any item has non-empty extra info, dataStatus becomes "Data Found"; nothing
                // here clears it.
                if (!item.getCode().equals("")) {
                    dataStatus = "Data Found";
                }

                double itemTotalAmount = 0;
                // Items of type "123" are priced as quantity times rate
                if (item.getProductType().equals("123")) {
                    // Quantity "2 pcs" and rate "150" give 2 × 150 = 300. If either cleaned string
                    // is empty, the total stays 0. A value like "1.2.3" survives cleaning but
                    // fails to parse, and the parse failure is caught as 0.
                    if (!item.getQuantity().replaceAll("[^.0-9]", "").isEmpty() && !item.getPrice().replaceAll("[^.0-9]", "").isEmpty()) {
                        double qty = 0;
                        if (!item.getQuantity().replaceAll("[^.0-9]", "").isEmpty()) {
                            try {
                                qty = Double.parseDouble(item.getQuantity().replaceAll("[^.0-9]", ""));
                            } catch (NumberFormatException e) {
                                qty = 0;
                            }
                        }
                        double rate = 0;
                        if (!item.getPrice().replaceAll("[^.0-9]", "").isEmpty()) {
                            try {
                                rate = Double.parseDouble(item.getPrice().replaceAll("[^.0-9]", ""));
                            } catch (NumberFormatException e) {
                                rate = 0;
                            }
                        }
                        itemTotalAmount = qty * rate;
                    }
                } else {
                    // Other price types take the amount column directly, so "₹450" gives 450.
                    if (!item.getAmount().replaceAll("[^.0-9]", "").isEmpty()) {
                        try {
                            itemTotalAmount = Double.parseDouble(item.getAmount().replaceAll("[^.0-9]", ""));
                        } catch (NumberFormatException e) {
                            itemTotalAmount = 0;
                        }
                    }
                }
                subTotal += itemTotalAmount;
            }



            // The amount field is checked after the percentage, so when both are filled "aWise"
            // wins. Unlike the item parsing, these parseDouble calls are not caught, so a value
            // like "1.2.3" throws NumberFormatException out of the method.
            if (!discountPercent.replaceAll("[^.0-9]", "").isEmpty()) {
                discountType = "pWise";
                discountPercent2 = Double.parseDouble(discountPercent.replaceAll("[^.0-9]", ""));
            }

            if (!discountAmountText.replaceAll("[^.0-9]", "").isEmpty()) {
                discountType = "aWise";
                discountPercent2 = Double.parseDouble(discountAmountText.replaceAll("[^.0-9]", ""));
            }

            // A subtotal of 200 with "10%" gives 200 × 10 / 100 = 20 and afterDiscount 180. A
            // discount amount of "25" gives 175 instead.
            if (discountType.equals("pWise")) {
                discountAmount = subTotal * discountPercent2 / 100;
            } else if (discountType.equals("aWise")) {
                discountAmount = discountPercent2;
            }

            afterDiscount = subTotal - discountAmount;
            // Taxes are added as flat amounts, not percentages. An afterDiscount of 180 with tax1
            // "18" and no other taxes gives a grandTotal of 198.
            if (!tax1Value.replaceAll("[^.0-9]", "").isEmpty()) {
                tax1Amount = Double.parseDouble(tax1Value.replaceAll("[^.0-9]", ""));
            }

            if (!tax2Value.replaceAll("[^.0-9]", "").isEmpty()) {
                tax2Amount = Double.parseDouble(tax2Value.replaceAll("[^.0-9]", ""));
            }

            if (!tax3Value.replaceAll("[^.0-9]", "").isEmpty()) {
                tax3Amount = Double.parseDouble(tax3Value.replaceAll("[^.0-9]", ""));
            }

            grandTotal = afterDiscount + tax1Amount + tax2Amount + tax3Amount;
        }else {
            // With no product rows, subTotal and the taxes stay zero, and discountAmount,
            // afterDiscount and grandTotal are not assigned on this path.
            items = new ArrayList<>();
        }

        SharedPreferences sessionPreferences = context.getSharedPreferences("CompanyData", Context.MODE_PRIVATE);
        // The layout is chosen by the "format" key in the "CompanyData" preferences, defaulting to
        // "Basic". A value matching none of the four names calls no layout method.
        String invoiceFormat = sessionPreferences.getString("format", "Basic");

        if (invoiceFormat.equals("Basic")){

            generateBasicPdf(quoteNumber,quoteHeader, customerName);

        }else if (invoiceFormat.equals("Pro")){

            generatePdf2(quoteNumber,quoteHeader, customerName);

        }else if (invoiceFormat.equals("Classic")) {

            generatePdf3(quoteNumber,quoteHeader, customerName);

        } else if (invoiceFormat.equals("Delux")) {

            createQuotationPdf(quoteNumber, quoteHeader, customerName);
        }

    }
    /**
     * Entry point. It ensures the folder <external files dir>/<app_name>/<hdr_quotn> exists and
     * stores the display flags as fields the layouts read. It then starts the loading chain, which
     * runs the chosen layout synchronously inside this call.
     */
    public void generatePdf(String userPreferences, String quoteId, String showFooterFlag,
                            String showDiscountRow, String bankDetails2, String showGrandTotalRow,
                            String extraInfoTwo, String accountName) {
        String checkFolder = context.getExternalFilesDir(null) + "/" + context.getString(com.razorpay.R.string.app_name);
        File checkFolderExistsOrNot = new File(checkFolder);
        if (!checkFolderExistsOrNot.isDirectory()) {
            // mkdirs also creates missing parents; its result is not checked.
            checkFolderExistsOrNot.mkdirs();
        }
        String folder = context.getExternalFilesDir(null) + "/" + context.getString(com.razorpay.R.string.app_name) + "/" + context.getString(com.talvaza.quotation.R.string.hdr_quotn);
        File folderExistsOrNot = new File(folder);
        if (!folderExistsOrNot.isDirectory()) {
            folderExistsOrNot.mkdirs();
        }
        this.quoteId = quoteId;
        this.accountName = accountName;
        this.showFooterFlag = showFooterFlag;
        this.showDiscountRow = showDiscountRow;
        this.bankDetails2 = bankDetails2;
        this.showGrandTotalRow = showGrandTotalRow;
        this.extraInfoTwo = extraInfoTwo;

        // An empty userPreferences skips the company settings step, so images, currency and show
        // flags keep whatever values they already held.
        if (userPreferences.isEmpty()) {
            loadQuotationData(this.quoteId);
        } else {
            loadCompanySettings(this.quoteId, userPreferences);
        }
    }


}
