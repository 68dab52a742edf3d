/*
 * Builds a quotation PDF with iText from values already held in this object's fields, then opens
 * it in the VPdf activity. generateBasicPdf writes one A4 document. A two-column header table holds the
 * company details on the left, the date, number and bill-to on the right, and full-width Dear
 * lines below. That header is nested as the first row of a 5- or 6-column items table, which then
 * gets item rows and optional subtotal, discount, tax, total, free-text, bank and seal/signature
 * rows, and is added to the document once. The PageEvents helper is registered before the document
 * opens, prepares a small page-count template and calls drawFooter at the end of every page. The
 * content fields must be filled before generateBasicPdf runs, because it reads them without setting
 * them.
 */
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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.StrictMode;

import app.database.QuotationDatabase;
import app.quotation.item.QuotationItem;
import app.ui.AppUtils;
import com.talvaza.quotation.R;
import com.talvaza.quotation.global.VPdf;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

// Lays out a quotation as a PDF document and opens it in the PDF viewer.
public class QuotationPdf {

    /**
     * Used for string resources, the external files directory and starting the viewer activity.
     */
    private Context context;
    /**
     * The same object as context, cast in the constructor; it is only used to set the transition
     * animation after the viewer starts.
     */
    Activity activity;
    /**
     * Scratch cell shared by every table-building step. Each step assigns a fresh PdfPCell before
     * configuring it, so no padding, border or colspan carries over from one cell to the next.
     */
    private PdfPCell cell;

    /**
     * The directory path is built in generateBasicPdf from the app's external files directory and two
     * string resources; folder and pdfFile are derived from it there.
     */
    private String folderPath;
    private File folder, pdfFile;

    /**
     * When equal to "1", a subtotal row is added under the item rows; any other value leaves it
     * out.
     */
    String showSubtotalRow="";

    private QuotationDatabase dbHelper;

    /**
     * Boxed totals that start at 0.0 so the unboxing in generateBasicPdf never meets null unless one is
     * set to null. subTotal and grandTotal are formatted into their rows, a non-zero
     * discountAmount is needed for the discount row, discountPercent2 appears in its label, and
     * each tax amount is divided by afterDiscount to get the percent shown beside that tax.
     */
    private Double subTotal=0.0, grandTotal=0.0, discountAmount=0.0, afterDiscount=0.0, discountPercent2=0.0, tax1Amount =0.0, tax2Amount =0.0, tax3Amount =0.0;
    /**
     * Compared against "pWise" (label shows the percent) and "aWise" (plain label) when the
     * discount row is built.
     */
    private String discountType="";

    /**
     * Header, Dear and tax texts. They default to "" because generateBasicPdf calls isEmpty or
     * equals on most of them with no null check, so a null here would throw NullPointerException.
     * Only companyWebsite and clientAddress are checked for null first.
     */
    String companyGstTaxNumber="", companyName="", city="", state="", companyAddress="", companyMobile="", companyEmail="", companyWebsite="",
            companyName2="", quoteDate="", quoteNumber="", poSo="", attention="", customerName="", customerMobile="", customerEmail="", clientAddress="",
            dearName="", dearMessage="", dearThanks="", dearSenderName="", discountPercent="", discountAmountText="",
            tax1Label="", tax1Value="", tax2Label="", tax2Value="", tax3Label="", tax3Value="", targetActivityName="";

    /**
     * When equal to "1", the discount row may be shown, as long as discountAmount is also
     * non-zero.
     */
    String showDiscountRow="";
    /**
     * Chooses the table layout: "" gives 5 columns, while any other value adds an item-code column
     * for 6 columns. Every colspan in generateBasicPdf follows this choice.
     */
    String showItemCode="";

    /**
     * Each entry becomes one numbered row. The list must be non-null, because generateBasicPdf iterates
     * it directly.
     */
    private List<QuotationItem> items;

    /**
     * pageCountImage is created in PageEvents.onOpenDocument by wrapping pageCountTemplate, so it
     * exists only after the document has been opened.
     */
    private Image logo, pageCountImage;
    BaseFont baseFont=null;

    /**
     * Raw image data for the seal and signature, decoded by Image.getInstance. An image is drawn
     * only when its bytes are non-null and its flag below is "1".
     */
    private byte[] logoBytes =null, signatureBytes =null, sealBytes =null;
    private String showLogo="0", showSeal="0", showSignature="0";

    /**
     * A 30 by 16 point template created in onOpenDocument. It is shared with the PageEvents inner
     * class through the outer instance.
     */
    private PdfTemplate pageCountTemplate;
    /**
     * thankMessage and validUpto each become a full-width text row when non-empty.
     * showGrandTotalRow "1" adds the total row. A showCurrency of "0" removes the amount prefix
     * from every amount.
     */
    String clientGstTaxNumber, remarks, thankMessage="", validUpto="", showGrandTotalRow="", showCurrency="";

    /**
     * quoteId and quoteHeader are passed unchanged to the viewer as the extras "quoId" and
     * "quoHeader".
     */
    String quoteId="";
    String quoteHeader="";

    /**
     * Source text for the prefix placed in front of every amount. Empty, null or the literal text
     * "null" all give no prefix.
     */
    private String currency= "";
    /**
     * When equal to "1", up to three tax rows are added after the discount row.
     */
    String showTaxRows="";

    /**
     * The context must be an Activity; any other Context makes the cast in the next line throw
     * ClassCastException.
     */
    public QuotationPdf(Context context) {
        this.context = context;
        this.activity = (Activity) context;
    }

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


        // The total is the page-count template, filled in onCloseDocument once it is known.
        String currentPage =  "Page " + writer.getPageNumber() + " of ";
        Paragraph pageNumber = new Paragraph(currentPage, footerFont);
        pageNumber.add(new Chunk(pageCountImage, 0, 0));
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
     * Reads the first company-settings row selected by companyId: logo, signature and seal
     * bytes, the currency and three show flags. Whether or not a row is found, it always continues
     * with loadQuotationData.
     */
    private void loadCompanySettings(String quoteId, String companyId) {
        dbHelper = new QuotationDatabase(context);
        Cursor cursor = dbHelper.getCompanyImages(companyId);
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
            companyGstTaxNumber = cursor.getString(cursor.getColumnIndex("com_gst_tax_num"));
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
            poSo = cursor.getString(cursor.getColumnIndex("quo_po_so"));
            attention = cursor.getString(cursor.getColumnIndex("cli_att"));

            customerName = cursor.getString(cursor.getColumnIndex("cli_com_name"));
            // clientGstTaxNumber holds the cli_gst_tax_no column.
            clientGstTaxNumber = cursor.getString(cursor.getColumnIndex("cli_gst_tax_no"));
            customerMobile = cursor.getString(cursor.getColumnIndex("cli_contact_no"));
            customerEmail = cursor.getString(cursor.getColumnIndex("cli_email"));
            clientAddress = cursor.getString(cursor.getColumnIndex("cli_address"));

            dearName = cursor.getString(cursor.getColumnIndex("quo_d_name"));
            dearMessage = cursor.getString(cursor.getColumnIndex("quo_d_msg"));
            dearThanks = cursor.getString(cursor.getColumnIndex("quo_d_thank"));
            discountPercent = cursor.getString(cursor.getColumnIndex("quo_dis_per"));
            discountAmountText = cursor.getString(cursor.getColumnIndex("quo_dis_amt"));
            dearSenderName = cursor.getString(cursor.getColumnIndex("quo_d_c_name"));

            tax1Label = cursor.getString(cursor.getColumnIndex("quo_tax_1"));
            tax1Value = cursor.getString(cursor.getColumnIndex("quo_tax_v_1"));
            tax2Label = cursor.getString(cursor.getColumnIndex("quo_tax_2"));
            tax2Value = cursor.getString(cursor.getColumnIndex("quo_tax_v_2"));
            tax3Label = cursor.getString(cursor.getColumnIndex("quo_tax_3"));
            tax3Value = cursor.getString(cursor.getColumnIndex("quo_tax_v_3"));
            cursor.getString(cursor.getColumnIndex("quo_total"));

            thankMessage = cursor.getString(cursor.getColumnIndex("quo_m_thank"));
            // validUpto holds the quo_valid_upto column.
            validUpto = cursor.getString(cursor.getColumnIndex("quo_valid_upto"));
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
        int productCount  =count.getCount();
        count.close();
        if (productCount > 0){
            items = new ArrayList<>(dbHelper.getQuotationProducts(quoteId));
            for (QuotationItem item : items) {

                // Once any item has non-empty extra info, showItemCode becomes "Data Found"; nothing
                // here clears it.
                if (!item.getCode().equals("")) {
                    showItemCode = "Data Found";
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

            generateProPdf(quoteNumber,quoteHeader, customerName);

        }else if (invoiceFormat.equals("Classic")) {

            generateClassicPdf(quoteNumber,quoteHeader, customerName);

        } else if (invoiceFormat.equals("Delux")) {

            generateDeluxPdf(quoteNumber, quoteHeader, customerName);
        }

    }
    /**
     * Entry point. It ensures the folder <external files dir>/<app_name>/<hdr_quotn> exists and
     * stores the display flags as fields the layouts read. It then starts the loading chain, which
     * runs the chosen layout synchronously inside this call.
     */
    public void generatePdf(String companyId, String quoteId, String showSubtotalRow,
                            String showDiscountRow, String showTaxRows, String showGrandTotalRow,
                            String showCurrency, String targetActivityName) {
        String checkFolder = context.getExternalFilesDir(null) + "/" + context.getString(R.string.app_name);
        File checkFolderExistsOrNot = new File(checkFolder);
        if (!checkFolderExistsOrNot.isDirectory()) {
            // mkdirs also creates missing parents; its result is not checked.
            checkFolderExistsOrNot.mkdirs();
        }
        String folder = context.getExternalFilesDir(null) + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.hdr_quotn);
        File folderExistsOrNot = new File(folder);
        if (!folderExistsOrNot.isDirectory()) {
            folderExistsOrNot.mkdirs();
        }
        this.quoteId = quoteId;
        this.targetActivityName = targetActivityName;
        this.showSubtotalRow = showSubtotalRow;
        this.showDiscountRow = showDiscountRow;
        this.showTaxRows = showTaxRows;
        this.showGrandTotalRow = showGrandTotalRow;
        this.showCurrency = showCurrency;

        // An empty companyId skips the company settings step, so images, currency and show
        // flags keep whatever values they already held.
        if (companyId.isEmpty()) {
            loadQuotationData(this.quoteId);
        } else {
            loadCompanySettings(this.quoteId, companyId);
        }
    }

    /**
     * Lays the whole quotation into one PdfPTable, adds it to the document and starts the viewer
     * on the written file. serialNo and clientName build the file name. A failure
     * anywhere is caught at the outer level and printed, and the document is still closed by the
     * inner finally.
     */
    private void generateBasicPdf(String serialNo, String unusedHeader, String clientName) {
        // Resolves to <external files dir>/<app name>/<quotation header>/. The directory has to
        // exist already: FileOutputStream does not create parent directories, and its failure ends
        // in the outer catch with no file written.
        folderPath = context.getExternalFilesDir(null)+"/"+context.getString(R.string.app_name)+"/"+context.getString(R.string.hdr_quotn)+"/";
        folder = new File(folderPath);

        BaseColor cellBackground;
        // Light grey used as the background of every heading, item and summary cell.
        cellBackground = WebColors.getRGBColor("#F5F5F5");
        BaseColor cellBorderColor;
        cellBorderColor = WebColors.getRGBColor("#E0E0E0");

        // A4 is 595 by 842 points. The negative left and right margins of -15 widen the usable
        // area past the page's default edges, and the 50 point bottom margin leaves room below the
        // content for whatever drawFooter draws at each page end.
        Document document = new Document(PageSize.A4, -15, -15, 10, 50);
        try {
            // Slashes are replaced so the number cannot add path segments: "Q/12/7" becomes
            // "Q_12_7". With clientName "Acme", the file is named acme_Q_12_7.pdf.
            String cleanSerialNo = (serialNo.trim()).replaceAll("/", "_");
            String cleanClientName = (clientName.trim()).replaceAll("/", "_").toLowerCase();

            // PDF file name
            pdfFile = new File(folder, cleanClientName + "_" + cleanSerialNo + ".pdf");

            // The page event must be registered before document.open(), because opening the
            // document is what fires onOpenDocument and creates pageCountTemplate.
            PdfWriter.getInstance(document, new FileOutputStream(pdfFile))
                    .setPageEvent(new PageEvents());
            document.open();

            // The header uses two equal columns (50 and 50 of 100). The table is later nested as
            // the first cell of the items table, so header and items share one width and flow as
            // one table.
            PdfPTable hdrTable = new PdfPTable(2);
            hdrTable.setWidthPercentage(100);
            float[] firstTableColumnWidths = new float[]{50f, 50f};
            hdrTable.setWidths(firstTableColumnWidths);

            hdrTable.setSpacingBefore(0);
            hdrTable.setSpacingAfter(0);

            // A blank borderless cell spanning both columns; it fills the whole first row, so the
            // company cells below start on a fresh row.
            cell = new PdfPCell();
            cell.setColspan(2);
            cell.setBorder(PdfPCell.NO_BORDER);
            hdrTable.addCell(cell);

            try {
                // Font sizes run from 22 point bold for companyName2 down to 10 point for body
                // text. All of them share baseFont.
                Font headerFont = new Font(baseFont, 22, Font.BOLD, BaseColor.BLACK);
                Font titleFont = new Font(baseFont, 18, Font.BOLD, BaseColor.BLACK);
                Font amountFont = new Font(baseFont, 14, Font.BOLD, BaseColor.BLACK);
                Font boldLabel = new Font(baseFont, 12, Font.NORMAL, BaseColor.BLACK);
                Font normalFont = new Font(baseFont, 10, Font.NORMAL, BaseColor.BLACK);
                Font smallBoldFont = new Font(baseFont, 10, Font.BOLD, BaseColor.BLACK);

                // Left cell of the first visible row: companyName in 18 point bold.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPaddingBottom(10f);
                Paragraph companyHeader = new Paragraph(companyName, titleFont);
                companyHeader.setAlignment(Paragraph.ALIGN_LEFT);
                cell.addElement(companyHeader);

                hdrTable.addCell(cell);

                // Right cell of the same row: companyName2 in 22 point bold, right aligned.
                // Together with the left cell it completes a row of the 2-column table.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPaddingBottom(10f);
                Paragraph invoiceTitle = new Paragraph(companyName2, headerFont);
                invoiceTitle.setAlignment(Paragraph.ALIGN_RIGHT);
                cell.addElement(invoiceTitle);

                hdrTable.addCell(cell);

                // The company-details cell gets a thin grey bottom border, which draws a rule
                // under the left half of the header.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOTTOM);
                cell.setBorderWidth(0.1f);
                cell.setPaddingBottom(15f);
                cell.setBorderColorBottom(BaseColor.GRAY);

                // Each company line is added only when non-empty, so blank fields leave no gap.
                // Because of that, the cell can be empty and still keep its border.
                if (!companyGstTaxNumber.isEmpty()) {
                    Paragraph c1 = new Paragraph(companyGstTaxNumber, normalFont);
                    c1.setAlignment(Paragraph.ALIGN_LEFT);
                    cell.addElement(c1);
                }

                if (!city.isEmpty()) {

                    Paragraph c1 = new Paragraph(city, normalFont);
                    c1.setAlignment(Paragraph.ALIGN_LEFT);
                    cell.addElement(c1);
                }

                if (!state.isEmpty()) {
                    Paragraph c1 = new Paragraph(state, normalFont);
                    c1.setAlignment(Paragraph.ALIGN_LEFT);
                    cell.addElement(c1);
                }

                if (!companyAddress.isEmpty()) {
                    Paragraph c1 = new Paragraph(companyAddress, normalFont);
                    c1.setAlignment(Paragraph.ALIGN_LEFT);
                    cell.addElement(c1);
                }
                if (!companyMobile.isEmpty()) {
                    Paragraph c1 = new Paragraph(companyMobile, normalFont);
                    c1.setAlignment(Paragraph.ALIGN_LEFT);
                    cell.addElement(c1);
                }
                if (!companyEmail.isEmpty()) {
                    Paragraph c1 = new Paragraph(companyEmail, normalFont);
                    c1.setAlignment(Paragraph.ALIGN_LEFT);
                    cell.addElement(c1);
                }
                if (companyWebsite != null && !companyWebsite.isEmpty()) {
                    Paragraph c1 = new Paragraph(companyWebsite, normalFont);
                    c1.setAlignment(Paragraph.ALIGN_LEFT);
                    cell.addElement(c1);
                }
                hdrTable.addCell(cell);

                // Right-hand details cell: the date and number are always printed, even when
                // empty. The postal code, attention line and client address are optional, while
                // the bill-to label and customerName are always added.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOTTOM);
                cell.setBorderWidth(0.1f);
                cell.setPaddingBottom(15f);
                cell.setBorderColorBottom(BaseColor.GRAY);
                Paragraph invoiceDate = new Paragraph(quoteDate, normalFont);
                invoiceDate.setAlignment(Paragraph.ALIGN_RIGHT);
                cell.addElement(invoiceDate);
                Paragraph invoiceNo = new Paragraph(quoteNumber, normalFont);
                invoiceNo.setAlignment(Paragraph.ALIGN_RIGHT);
                cell.addElement(invoiceNo);
                if (!poSo.isEmpty()) {
                    Paragraph postalPara = new Paragraph(poSo, normalFont);
                    postalPara.setAlignment(Paragraph.ALIGN_RIGHT);
                    cell.addElement(postalPara);
                }

                Paragraph billTo = new Paragraph(context.getString(R.string.bill_to), smallBoldFont);
                billTo.setAlignment(Paragraph.ALIGN_RIGHT);
                cell.addElement(billTo);

                Paragraph nameP = new Paragraph(customerName, normalFont);
                nameP.setAlignment(Paragraph.ALIGN_RIGHT);
                cell.addElement(nameP);


                if (!attention.isEmpty()) {
                    // The attention line is the localized label, a space, then the name, for
                    // example "Att: Priya".
                    Paragraph attentionP = new Paragraph(context.getString(R.string.att) + " " + attention, normalFont);
                    attentionP.setAlignment(Paragraph.ALIGN_RIGHT);
                    cell.addElement(attentionP);
                }
                if (clientAddress != null && !clientAddress.isEmpty()) {
                    Paragraph cp = new Paragraph(clientAddress, normalFont);
                    cp.setAlignment(Paragraph.ALIGN_RIGHT);
                    cell.addElement(cp);
                }

                hdrTable.addCell(cell);

                // Dear texts take the full width (colspan 2) with 20 point side padding. The
                // top padding of 10 on the first row and the bottom padding of 25 on the contact
                // row space this block off from the items below.
                if (!dearName.isEmpty()) {
                    // Full width title
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(dearName, boldLabel);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingTop(10f);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(5f);
                    hdrTable.addCell(cell);
                }

                if (!dearMessage.isEmpty()) {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(dearMessage, boldLabel);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(5f);

                    hdrTable.addCell(cell);
                }
                if (!dearThanks.isEmpty()) {

                    cell = new PdfPCell();

                    cell.setColspan(2);

                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(dearThanks, boldLabel);

                    p.setAlignment(Element.ALIGN_LEFT);

                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);

                    cell.addElement(p);

                    hdrTable.addCell(cell);
                }

                if (!dearSenderName.isEmpty()) {

                    cell = new PdfPCell();

                    cell.setColspan(2);

                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(dearSenderName, boldLabel);

                    p.setAlignment(Element.ALIGN_LEFT);

                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(25f);
                    cell.addElement(p);


                    hdrTable.addCell(cell);
                }

                PdfPTable itemsTable;
                // The column widths add up to 100 in both layouts: 10+36+18+18+18 without the code
                // column, and 10+15+30+15+15+15 with it, where the code column takes width from
                // the details column.
                if(showItemCode.equals("")) {
                    itemsTable = new PdfPTable(5);
                    float[] itemsColumnWidths = new float[]{10f, 36f, 18f, 18f, 18f};
                    itemsTable.setWidths(itemsColumnWidths);
                } else {
                    itemsTable = new PdfPTable(6);
                    float[] itemsColumnWidths = new float[]{10f, 15f, 30f, 15f, 15f, 15f};
                    itemsTable.setWidths(itemsColumnWidths);
                }

                itemsTable.setSpacingBefore(0);
                itemsTable.setSpacingAfter(0);

                // This borderless cell spans every column and carries the whole header table,
                // making it the first row of the items table.
                cell = new PdfPCell();

                if(showItemCode.equals("")) cell.setColspan(5);
                else cell.setColspan(6);

                cell.setBorder(Rectangle.NO_BORDER);
                cell.addElement(hdrTable);
                itemsTable.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(cellBorderColor);
                Phrase headerP1 = new Phrase(context.getString(R.string.s_no), normalFont);

                // Heading row: serial, an optional item code, details, quantity, price and total,
                // each shaded grey with 8 point bottom padding. The number of headings must equal
                // the column count, or the following rows shift out of line.
                cell = new PdfPCell(headerP1);
                cell.setBackgroundColor(cellBackground);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                itemsTable.addCell(cell);

                // The item-code heading exists only in the 6-column layout, matching the item-code
                // cell added per row.
                if(!showItemCode.equals("")) {

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(cellBorderColor);
                    Phrase itemCodePhrase = new Phrase(context.getString(R.string.item_code), normalFont);

                    cell = new PdfPCell(itemCodePhrase);
                    cell.setBackgroundColor(cellBackground);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    itemsTable.addCell(cell);
                }

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(cellBorderColor);
                Phrase headerP2 = new Phrase(context.getString(R.string.item_details), normalFont);

                cell = new PdfPCell(headerP2);
                cell.setBackgroundColor(cellBackground);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                itemsTable.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(cellBorderColor);
                Phrase headerP3 = new Phrase(context.getString(R.string.quantity), normalFont);

                cell = new PdfPCell(headerP3);
                cell.setBackgroundColor(cellBackground);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                itemsTable.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(cellBorderColor);
                Phrase headerP4 = new Phrase(context.getString(R.string.price), normalFont);

                cell = new PdfPCell(headerP4);
                cell.setBackgroundColor(cellBackground);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                itemsTable.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(cellBorderColor);
                Phrase headerP5 = new Phrase(context.getString(R.string.total), normalFont);

                cell = new PdfPCell(headerP5);
                cell.setBackgroundColor(cellBackground);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                itemsTable.addCell(cell);

                // Text put in front of every amount; left empty when hidden or unavailable
                String amountPrefix;
                // A prefix is looked up only when currency is non-null, not the text "null" and
                // not empty. The looked-up value is kept unless it is itself null or "null", so
                // every failed path leaves the prefix empty.
                if ((currency != null && !currency.equalsIgnoreCase("null")) && (!currency.equals(""))) {
                        String symbol = AppUtils.getCurrencySymbol(currency);
                        if (symbol != null && !symbol.equalsIgnoreCase("null")) {
                            amountPrefix = symbol;
                        } else {
                            amountPrefix = "";
                        }
                } else {
                    amountPrefix =  "";
                }

                // Checked after the lookup so that "0" wins over any prefix found above.
                if (showCurrency.equals("0")) {
                        amountPrefix = "";
                }

                // Rows are numbered from 1 and printed with a dot, such as "1." and "2.", in list
                // order.
                int i = 0;
                for (QuotationItem item : items) {
                    i = i + 1;

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(cellBorderColor);
                    Phrase phrase = new Phrase(String.valueOf(i)+".", normalFont);
                    cell = new PdfPCell(phrase);
                    cell.setBackgroundColor(cellBackground);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);

                    itemsTable.addCell(cell);

                    // Added only in the 6-column layout, so each item row has exactly as many
                    // cells as there are headings.
                    if(!showItemCode.equals("")) {

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(cellBorderColor);
                        Phrase itemCode = new Phrase(item.getCode(), normalFont);

                        cell = new PdfPCell(itemCode);
                        cell.setBackgroundColor(cellBackground);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        itemsTable.addCell(cell);
                    }

                    String itemText;
                    // The name and description are joined over two lines: "Pipe" and "2 m long"
                    // become "Pipe -\n2 m long". If only one of them is present it is used alone,
                    // and if neither is present the cell is blank. Both getters must return
                    // non-null, since isEmpty is called on them.
                    if (!item.getName().isEmpty() && !item.getDescription().isEmpty()) {
                        itemText = item.getName() + " -\n" + item.getDescription();
                    } else if (!item.getName().isEmpty()) {
                        itemText = item.getName();
                    } else if (!item.getDescription().isEmpty()) {
                        itemText = item.getDescription();
                    } else {
                        itemText = "";
                    }

                    phrase = new Phrase(itemText, normalFont);

                    cell = new PdfPCell(phrase);
                    cell.setBackgroundColor(cellBackground);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    itemsTable.addCell(cell);

                    String quantityText;
                    // A numeric quantity is formatted and followed by the unit, for example "5"
                    // and "kg" give the formatted 5 then " kg". Text that Double.valueOf cannot
                    // parse is printed unchanged, with the unit appended when there is one.
                    if (!item.getUnitMeasure().isEmpty()) {
                        try {
                            quantityText = AppUtils.formatQuantity(Double.valueOf(item.getQuantity())) + " " + item.getUnitMeasure();
                        } catch (NumberFormatException e) {
                            quantityText = item.getQuantity() + " " + item.getUnitMeasure();
                        }
                    } else {
                        try {
                            quantityText = "" + AppUtils.formatQuantity(Double.valueOf(item.getQuantity()));
                        } catch (NumberFormatException e) {
                            quantityText = "" + item.getQuantity();
                        }
                    }

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(cellBorderColor);
                    Phrase quantity = new Phrase(quantityText, normalFont);
                    cell = new PdfPCell(quantity);
                    cell.setBackgroundColor(cellBackground);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    itemsTable.addCell(cell);

                    String priceText;
                    // Only when the price type equals "123" is the price parsed and formatted.
                    // Unparseable text, and every other price type, shows the stored price text as
                    // it is.
                    if (item.getProductType().equalsIgnoreCase("123")) {
                        try {
                            double amt = Double.parseDouble(item.getPrice());
                            priceText = AppUtils.formatAmount(amt);
                        } catch (NumberFormatException e) {
                            priceText = item.getPrice();
                        }
                    } else {
                        priceText = item.getPrice();
                    }

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(cellBorderColor);
                    Phrase price = new Phrase(priceText, normalFont);
                    cell = new PdfPCell(price);
                    cell.setBackgroundColor(cellBackground);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    itemsTable.addCell(cell);


                    Double amountValue;

                    // For price type "123", the amount is worked out here rather than read from
                    // the item. Everything except digits and dots is removed first, so quantity "3
                    // pcs" and price "1,250.50" become 3 and 1250.50, giving 3751.5. If either
                    // stripped text is empty, or parsing fails, the missing factor stays 0.0 and
                    // the amount is 0.
                    if (item.getProductType().equalsIgnoreCase("123")) {

                        double qty = 0.0;
                        double price2 = 0.0;
                        if (!item.getQuantity().replaceAll("[^.0-9]", "").isEmpty() && !item.getPrice().replaceAll("[^.0-9]", "").isEmpty()) {
                            try {
                                qty = Double.parseDouble(item.getQuantity().replaceAll("[^.0-9]", ""));
                                price2 = Double.parseDouble(item.getPrice().replaceAll("[^.0-9]", ""));
                            } catch (NumberFormatException ignored) {
                            }

                        }

                        amountValue = qty * price2;
                    } else {
                        // Other price types use the stored amount. Text that does not parse throws
                        // NumberFormatException, which is not caught in this loop, so the document
                        // is closed in the finally, the outer catch prints it, and the viewer is
                        // not started.
                        amountValue = Double.parseDouble(item.getAmount());
                    }

                    String amountText = AppUtils.formatAmount(amountValue);
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(cellBorderColor);
                    // The same prefix is placed in front of every amount, including the subtotal,
                    // discount, tax and total rows below.
                    Phrase total = new Phrase(amountPrefix + amountText, normalFont);
                    cell = new PdfPCell(total);
                    cell.setBackgroundColor(cellBackground);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    itemsTable.addCell(cell);
                }

                // The label spans every column but the last, and the value takes the last one: 4+1
                // in the 5-column layout and 5+1 in the 6-column one, so each summary row fills
                // exactly one table row.
                if(showSubtotalRow.equals("1")) {

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(cellBorderColor);
                    Phrase subTotalPhrase = new Phrase(context.getString(R.string.cntent_2_text6), normalFont);

                    cell = new PdfPCell(subTotalPhrase);
                    if(!showItemCode.equals("")) cell.setColspan(5);
                    else cell.setColspan(4);
                    cell.setBackgroundColor(cellBackground);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    itemsTable.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(cellBorderColor);
                    // subTotal is printed from the field as it is; it is not summed from the item
                    // rows above.
                    Phrase p = new Phrase(amountPrefix + AppUtils.formatAmount(subTotal), normalFont);

                    cell = new PdfPCell(p);
                    cell.setBackgroundColor(cellBackground);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    itemsTable.addCell(cell);

                }
                if(showDiscountRow.equals("1")) {
                    // The row is skipped when the discount is zero, even if showDiscountRow is
                    // "1". Since discountAmount is a boxed Double, this comparison unboxes it.
                    if(discountAmount != 0) {

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(cellBorderColor);

                        // "pWise" shows the percent in the label, for example "Discount (10.0 %)",
                        // since a double is printed with at least one decimal. "aWise" shows the
                        // plain label. Any other type keeps the empty boxed cell created just
                        // above, so the label is blank but the row still has its two cells.
                        if(discountType.equals("pWise")) {
                            Phrase dPhrase = new Phrase(context.getString(R.string.discount) + " (" + discountPercent2 + " %)", normalFont);
                            cell = new PdfPCell(dPhrase);
                        }
                        if(discountType.equals("aWise")) {
                            Phrase dPhrase = new Phrase(context.getString(R.string.discount), normalFont);
                            cell = new PdfPCell(dPhrase);
                        }

                        if(!showItemCode.equals("")) cell.setColspan(5);
                        else cell.setColspan(4);
                        cell.setBackgroundColor(cellBackground);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                        itemsTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(cellBorderColor);

                        Phrase dPhrase = new Phrase(amountPrefix + AppUtils.formatAmount(discountAmount), normalFont);

                        cell = new PdfPCell(dPhrase);
                        cell.setBackgroundColor(cellBackground);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                        itemsTable.addCell(cell);
                    }
                }

                if(showTaxRows.equals("1")) {
                    // The tax percent is worked out from amounts rather than read: a tax1Amount of
                    // 90 with afterDiscount 500 gives 90*100/500 = 18, shown as "18 %" after
                    // Math.round.
                    double tax1 = tax1Amount *100/afterDiscount;
                    double tax2 = tax2Amount *100/afterDiscount;
                    double tax3 = tax3Amount *100/afterDiscount;

                    // A tax row is hidden only when its value, stripped to digits and dots, is
                    // empty, "0.0" or "0.00". For example "Tax 0.00" strips to "0.00" and is
                    // hidden, while "18.00" is shown.
                    if(!tax1Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax1Value.replaceAll("[^.0-9]", "").isEmpty() && !tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(cellBorderColor);
                        Phrase totalP = new Phrase(tax1Label + " (" + Math.round(tax1) + " %)", normalFont);
                        cell = new PdfPCell(totalP);
                        if(!showItemCode.equals("")) cell.setColspan(5);
                        else cell.setColspan(4);
                        cell.setBackgroundColor(cellBackground);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        itemsTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(cellBorderColor);
                        // The value cell shows tax1Value text as given, with only the prefix
                        // added; it is not reformatted.
                        Phrase p = new Phrase(amountPrefix + tax1Value, normalFont);
                        cell = new PdfPCell(p);
                        cell.setBackgroundColor(cellBackground);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        itemsTable.addCell(cell);
                    }

                    // Same visibility rule and layout as the first tax, applied to tax2Value, with
                    // the percent worked out from tax2Amount.
                    if(!tax2Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax2Value.replaceAll("[^.0-9]", "").isEmpty() && !tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(cellBorderColor);
                        Phrase totalP = new Phrase(tax2Label + " (" + Math.round(tax2) + " %)", normalFont);
                        cell = new PdfPCell(totalP);
                        if(!showItemCode.equals("")) cell.setColspan(5);
                        else cell.setColspan(4);
                        cell.setBackgroundColor(cellBackground);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        itemsTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(cellBorderColor);
                        Phrase p = new Phrase(amountPrefix + tax2Value, normalFont);
                        cell = new PdfPCell(p);
                        cell.setBackgroundColor(cellBackground);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        itemsTable.addCell(cell);
                    }

                    // Same visibility rule and layout as the first tax, applied to tax3Value, with
                    // the percent worked out from tax3Amount.
                    if(!tax3Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax3Value.replaceAll("[^.0-9]", "").isEmpty() && !tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(cellBorderColor);
                        Phrase totalP = new Phrase(tax3Label + " (" + Math.round(tax3) + " %)", normalFont);
                        cell = new PdfPCell(totalP);
                        if(!showItemCode.equals("")) cell.setColspan(5);
                        else cell.setColspan(4);
                        cell.setBackgroundColor(cellBackground);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        itemsTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(cellBorderColor);
                        Phrase p = new Phrase(amountPrefix + tax3Value, normalFont);
                        cell = new PdfPCell(p);
                        cell.setBackgroundColor(cellBackground);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        itemsTable.addCell(cell);
                    }
                }

                // When showGrandTotalRow is "1", adds the total row, built the same way as the
                // subtotal row.
                if(showGrandTotalRow.equals("1")) {

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(cellBorderColor);
                    // This local Phrase is named grandTotal and hides the field of the same name,
                    // which is why the value below is read through this.grandTotal.
                    Phrase grandTotal = new Phrase(context.getString(R.string.total), normalFont);

                    cell = new PdfPCell(grandTotal);
                    if(!showItemCode.equals("")) cell.setColspan(5);
                    else cell.setColspan(4);
                    cell.setBackgroundColor(cellBackground);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    itemsTable.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(cellBorderColor);
                    Phrase gtotal = new Phrase(amountPrefix + AppUtils.formatAmount(this.grandTotal), normalFont);

                    cell = new PdfPCell(gtotal);
                    cell.setBackgroundColor(cellBackground);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    itemsTable.addCell(cell);

                }


                // Full-width rows use a colspan equal to the column count (5 or 6), so each one
                // fills a whole row of the items table.
                if(!thankMessage.isEmpty()) {

                    cell = new PdfPCell();
                    if(!showItemCode.equals("")) cell.setColspan(6);
                    else cell.setColspan(5);
                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(thankMessage, boldLabel);

                    p.setAlignment(Element.ALIGN_LEFT);

                    cell.addElement(p);
                    cell.setPaddingTop(2f);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(5f);

                    itemsTable.addCell(cell);
                }

                // Printed in 12 point under thankMessage, with 20 point bottom padding before any
                // seal or signature block.
                if(!validUpto.isEmpty()) {

                    cell = new PdfPCell();
                    if(!showItemCode.equals("")) cell.setColspan(6);
                    else cell.setColspan(5);
                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(validUpto, boldLabel);

                    p.setAlignment(Element.ALIGN_LEFT);

                    cell.addElement(p);

                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(20f);

                    itemsTable.addCell(cell);
                }

                // When both images are present and both flags are "1", the seal goes in the left
                // half and the signature in the right half of one full-width cell, which has a top
                // border.
                if (sealBytes != null && signatureBytes != null && showSeal.equals("1") && showSignature.equals("1")) {

                    PdfPCell signCell = new PdfPCell();
                    signCell.setBorder(Rectangle.TOP);

                    if(!showItemCode.equals("")) signCell.setColspan(6);
                    else signCell.setColspan(5);

                    // A two-column inner table holds the images. setSplitLate(false) makes iText
                    // split a row that does not fit at the current page rather than moving the
                    // whole row to the next page.
                    PdfPTable nested = new PdfPTable(2);
                    nested.setWidthPercentage(100);
                    nested.setWidths(new int[]{50, 50});
                    nested.setSpacingBefore(0);
                    nested.setSpacingAfter(0);
                    nested.setSplitLate(false);

                    if (sealBytes != null) {
                        float maxWidth = 140f;
                        float maxHeight = 80f;

                        PdfPCell sealCell = new PdfPCell();
                        sealCell.setBorder(Rectangle.NO_BORDER);
                        sealCell.setBorderWidth(0.1f);
                        sealCell.setBorderColorBottom(BaseColor.GRAY);

                        // Seal image
                        Image img = Image.getInstance(sealBytes);
                        // scaleToFit keeps the aspect ratio within 140 by 80 points: a 280 by 80
                        // image becomes 140 by 40, and a 100 by 50 image is scaled up to 140 by
                        // 70.
                        img.scaleToFit(maxWidth, maxHeight);
                        img.setAlignment(Image.ALIGN_LEFT);
                        sealCell.addElement(img);

                        // Text under seal
                        Paragraph name = new Paragraph("Company Seal", normalFont);
                        name.setAlignment(Element.ALIGN_LEFT);
                        name.setSpacingBefore(5f);
                        name.setSpacingAfter(5f);
                        sealCell.addElement(name);

                        sealCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        sealCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                        nested.addCell(sealCell);
                    }

                    if (signatureBytes != null) {
                        float maxWidth = 140f;
                        float maxHeight = 80f;
                        PdfPCell signatureCell = new PdfPCell();
                        signatureCell.setBorder(Rectangle.NO_BORDER);
                        signatureCell.setBorderWidth(0.1f);
                        signatureCell.setBorderColorBottom(BaseColor.GRAY);

                        // Signature image
                        Image img = Image.getInstance(signatureBytes);
                        img.scaleToFit(maxWidth, maxHeight);
                        img.setAlignment(Image.ALIGN_RIGHT);
                        signatureCell.addElement(img);

                        // Text under signature
                        Paragraph name = new Paragraph("Authorised Signatory", normalFont);
                        name.setAlignment(Element.ALIGN_RIGHT);
                        name.setSpacingBefore(5f);
                        name.setSpacingAfter(5f);
                        signatureCell.addElement(name);

                        signatureCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        signatureCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                        nested.addCell(signatureCell);
                    }


                    signCell.addElement(nested);
                    signCell.setPaddingTop(20f);
                    signCell.setPaddingLeft(10f);
                    signCell.setPaddingRight(10f);

                    itemsTable.addCell(signCell);
                } else if (sealBytes != null && showSeal.equals("1")) {

                    PdfPCell signCell = new PdfPCell();
                    signCell.setBorder(Rectangle.TOP);

                    if(!showItemCode.equals("")) signCell.setColspan(6);
                    else signCell.setColspan(5);

                    PdfPTable nested = new PdfPTable(2);
                    nested.setWidthPercentage(100);
                    nested.setWidths(new int[]{50, 50});
                    nested.setSpacingBefore(0);
                    nested.setSpacingAfter(0);
                    nested.setSplitLate(false);

                    if (sealBytes != null) {
                        float maxWidth = 140f;
                        float maxHeight = 80f;

                        PdfPCell sealCell = new PdfPCell();
                        // Spanning both columns completes the inner table's only row; iText leaves
                        // out a row that has fewer cells than columns, so without this the seal
                        // would not appear.
                        sealCell.setColspan(2);
                        sealCell.setBorder(Rectangle.NO_BORDER);
                        sealCell.setBorderWidth(0.1f);
                        sealCell.setBorderColorBottom(BaseColor.GRAY);

                        // Seal image
                        Image img = Image.getInstance(sealBytes);
                        img.scaleToFit(maxWidth, maxHeight);
                        img.setAlignment(Image.ALIGN_LEFT);
                        sealCell.addElement(img);

                        // Text under seal
                        Paragraph name = new Paragraph("Company Seal", normalFont);
                        name.setAlignment(Element.ALIGN_LEFT);
                        name.setSpacingBefore(5f);
                        name.setSpacingAfter(5f);
                        sealCell.addElement(name);

                        sealCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        sealCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                        nested.addCell(sealCell);
                    }

                    signCell.addElement(nested);
                    signCell.setPaddingTop(20f);
                    signCell.setPaddingLeft(10f);
                    signCell.setPaddingRight(10f);

                    itemsTable.addCell(signCell);
                } else if (signatureBytes != null && showSignature.equals("1")) {

                    PdfPCell signCell = new PdfPCell();
                    signCell.setBorder(Rectangle.TOP);

                    if(!showItemCode.equals("")) signCell.setColspan(6);
                    else signCell.setColspan(5);

                    PdfPTable nested = new PdfPTable(2);
                    nested.setWidthPercentage(100);
                    nested.setWidths(new int[]{50, 50});
                    nested.setSpacingBefore(0);
                    nested.setSpacingAfter(0);
                    nested.setSplitLate(false);

                    if (signatureBytes != null) {
                        float maxWidth = 140f;
                        float maxHeight = 80f;
                        PdfPCell signatureCell = new PdfPCell();
                        // Fills both inner columns for the same reason as the seal-only case, so
                        // the single row is complete and rendered.
                        signatureCell.setColspan(2);
                        signatureCell.setBorder(Rectangle.NO_BORDER);
                        signatureCell.setBorderWidth(0.1f);
                        signatureCell.setBorderColorBottom(BaseColor.GRAY);

                        // Signature image
                        Image img = Image.getInstance(signatureBytes);
                        img.scaleToFit(maxWidth, maxHeight);
                        img.setAlignment(Image.ALIGN_RIGHT);
                        signatureCell.addElement(img);

                        // Text under signature
                        Paragraph name = new Paragraph("Authorised Signatory", normalFont);
                        name.setAlignment(Element.ALIGN_RIGHT);
                        name.setSpacingBefore(5f);
                        name.setSpacingAfter(5f);
                        signatureCell.addElement(name);

                        signatureCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        signatureCell.setHorizontalAlignment(Element.ALIGN_CENTER);

                        nested.addCell(signatureCell);
                    }

                    signCell.addElement(nested);
                    signCell.setPaddingTop(20f);
                    signCell.setPaddingLeft(10f);
                    signCell.setPaddingRight(10f);

                    itemsTable.addCell(signCell);
                }

                // The whole quotation goes into the document in this single call; iText breaks the
                // table across pages as needed.
                document.add(itemsTable);

                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // After completion of creation of PDF, you will be automatically redirected to the PDF viewing activity
                Intent intent = new Intent(context, VPdf.class);
                // The viewer receives the activity name, quotation id, header and the absolute path
                // of the written file under these extra keys.
                intent.putExtra("aName", targetActivityName);
                intent.putExtra("quoId", quoteId);
                intent.putExtra("quoHeader", quoteHeader);
                intent.putExtra("fName", pdfFile.getPath());
                context.startActivity(intent);
                // Must come right after startActivity so the slide-up animations apply to this
                // transition.
                activity.overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);

            } catch (DocumentException de) {
                // Nothing to do here
            } finally {
                // Closing the document writes out the PDF and fires onCloseDocument. It runs on
                // success and on failure alike, so the output stream is released either way.
                document.close();
            }
        } catch (Exception ex) {
            // Catches any failure from creating the file onward, including I/O and number parsing
            // errors. It only prints the stack trace, so the caller gets no error back.
            ex.printStackTrace();
        }
    }

/*
 * Builds a quotation as an A4 PDF with iText and then opens it in the VPdf activity. The caller
 * must fill the instance fields first: company and customer text, the "1"/"0" display flags, the
 * amounts, the item list, the image bytes, context and activity. generateProPdf lays everything
 * out in one six-column table. The company header and the bill-to and date blocks go into a nested
 * two-column table in its first row, followed by the item rows, the summary rows and an optional
 * seal and signature row. PageEvents draws a footer at the end of every page while the document is
 * being written.
 */
    /**
     * Writes "<clientName>_<serialNo>.pdf" to the app's quotation folder, builds the whole layout
     * from the instance fields, adds it to the document and starts VPdf with the file path.
     * unusedHeader is not read. The inner try handles layout errors and always closes the document;
     * the outer catch prints anything else, such as a failure to open the output file.
     */
    private void generateProPdf(String serialNo, String unusedHeader,String clientName) {
        // The path sits under the app-specific external files directory, followed by the app name
        // and the quotation heading string, each taken from resources.
        folderPath = context.getExternalFilesDir(null) + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.hdr_quotn) + "/";
        folder = new File(folderPath);
        dbHelper = new QuotationDatabase(context);
        context.getSharedPreferences("App_Session", Context.MODE_PRIVATE).getString("user_Id", "");


        // The left and right margins of -15 points widen the content area beyond the A4 page
        // width. The top margin is 10 points, and the bottom margin of 50 points keeps body
        // content off the lowest strip of each page.
        Document document = new Document(PageSize.A4, -15, -15, 10, 50);

        PageEvents event = new PageEvents();

        try {
            serialNo = serialNo.trim();
            // Slashes would be read as directory separators in the file name, so they become
            // underscores.
            serialNo = serialNo.replaceAll("/", "_");

            clientName = clientName.trim();
            clientName = clientName.replaceAll("/", "_").toLowerCase();

            // For example, clientName " A/B " and serialNo "Q/12" give "a_b_Q_12.pdf"; only
            // clientName is lowercased.
            String pdfFileName = clientName + "_" + serialNo + ".pdf";

            pdfFile = new File(folder, pdfFileName);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));

            // The event must be attached before document.open(); otherwise onOpenDocument would
            // not run and the template would not be created.
            writer.setPageEvent(event);

            document.open();

            // Two equal columns hold the header. This table is later nested whole into the first
            // row of the six-column table, so it is never added to the document directly.
            PdfPTable mainTable = new PdfPTable(2);
            mainTable.setWidthPercentage(100);
            mainTable.setWidths(new float[]{50, 50});
            mainTable.setSpacingBefore(0f);
            mainTable.setSpacingAfter(0f);
            // An empty, borderless full-width cell that fills the first row of the header table.
            cell = new PdfPCell();
            cell.setColspan(2);
            cell.setBorder(Rectangle.NO_BORDER);
            mainTable.addCell(cell);

            try {
                // The third Font argument is the iText style: 1 means bold and 0 means normal. The
                // sizes run from 22 for the company heading down to 10 for body text.
                Font titleFont = new Font(baseFont, 22, 1, BaseColor.BLACK);
                Font companyFont = new Font(baseFont, 18, 1, BaseColor.BLACK);
                Font boldFont = new Font(baseFont, 12, 1, BaseColor.BLACK);
                Font mainFont = new Font(baseFont, 12, 0, BaseColor.BLACK);
                Font contentFont = new Font(baseFont, 10, 0, BaseColor.BLACK);
                Font contentFontBold = new Font(baseFont, 10, 1, BaseColor.BLACK);

                // With a logo, this row has two cells: the logo on the left and the company block
                // in the right half. Without one, the company block spans both columns, so the row
                // stays two cells wide in either case.
                if (logoBytes != null && showLogo.equals("1")) {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    logo = Image.getInstance(logoBytes);
                    // Fits the logo within 180 by 100 points while keeping its aspect ratio.
                    logo.scaleToFit(180, 100);
                    logo.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(logo);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setPaddingBottom(15);
                    mainTable.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                }else{
                    // Without a logo the company block takes the full width, so its right-aligned
                    // lines reach the right edge of the page.
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                }

                // companyName2 is trimmed and used as the large heading; it also prefixes the
                // quotation number on the right side below.
                Paragraph p = new Paragraph(companyName2.trim(), titleFont);

                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);
                p = new Paragraph(companyName, boldFont);
                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);

                if (!companyGstTaxNumber.isEmpty()) {
                    p = new Paragraph(companyGstTaxNumber, contentFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }
                if (!companyAddress.isEmpty()) {
                    p = new Paragraph(companyAddress, contentFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }

                // Both values give "city,state" with no space; if only one is non-empty, that one
                // is printed alone; if both are empty, no line is added.
                if (!city.isEmpty() && !state.isEmpty()) {
                    p = new Paragraph(city + "," + state, contentFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                } else if (!city.isEmpty() || !state.isEmpty()) {
                    if (!city.isEmpty()) {
                        p = new Paragraph(city, contentFont);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                    } else if (!state.isEmpty()) {
                        p = new Paragraph(state, contentFont);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                    }
                }


                if (!companyMobile.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.mobile) + " : " + companyMobile, contentFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }
                if (!companyEmail.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.p_email) + " : " + companyEmail, mainFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }
                if (!companyWebsite.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.pro_c_more_website) + " : " + companyWebsite, mainFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }

                cell.setPaddingBottom(15);
                mainTable.addCell(cell);
                // ----------------------------------------------------------------------------End-Header-----------------

                cell = new PdfPCell();
                // A full-width empty cell whose light grey bottom border draws a separator under
                // the header.
                cell.setColspan(2);
                cell.setBorder(Rectangle.BOTTOM);
                cell.setBorderWidth(0.1f);
                cell.setPaddingBottom(15);
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                mainTable.addCell(cell);


                // ----------------------------------------------------------------------------Start- left-side------------

                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);

                // The left half of the next row holds the customer block: a heading, the name, and
                // then only the non-empty address, contact and attention lines.
                p = new Paragraph(context.getString(R.string.bill_to), boldFont);

                p.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(p);

                p = new Paragraph(customerName, boldFont);
                p.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(p);
                if (!clientGstTaxNumber.isEmpty()) {
                    p = new Paragraph(clientGstTaxNumber, contentFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                }
                if (!customerMobile.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.mobile) + " : " + customerMobile, contentFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                }
                if (!customerEmail.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.p_email) + " : " + customerEmail, contentFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                }
                if (!attention.isEmpty()) {
                    // The attention value is appended directly to the R.string.att text, with no
                    // separator added here.
                    p = new Paragraph(context.getString(R.string.att) + attention, contentFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                }

                if (!clientAddress.isEmpty()) {
                    p = new Paragraph(clientAddress, contentFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                }
                cell.setPaddingBottom(15);
                mainTable.addCell(cell);

                // ----------------------------------------------------------------------------End- left-side---------------


                // ----------------------------------------------------------------------------Start- right-side------------------

                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                // The right half holds the date, "<companyName2> <no> <quoteNumber>", an optional
                // postal code line and an optional grand total.
                p = new Paragraph(context.getString(R.string.date_col) + " " + quoteDate, mainFont);
                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);

                p = new Paragraph(companyName2.trim() + " " + context.getString(R.string.no) + " " + quoteNumber, mainFont);
                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);


                if (!poSo.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.poso) + " " + poSo, mainFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }

                String amountPrefix = "";
                String currencyLabel = "";
                // amountPrefix is the symbol placed before amounts and currencyLabel the bracketed code placed
                // after the grand total label. Both stay empty when currency is null, the text
                // "null" in any case, or empty.
                if (currency != null && !currency.equalsIgnoreCase("null") && !currency.equals("")) {
                    amountPrefix = AppUtils.getCurrencySymbol(currency);
                    if(amountPrefix == null || amountPrefix.equalsIgnoreCase("null")){
                        amountPrefix = "";
                    }

                    // Takes everything before the first "(" (all of it when there is none) and removes
                    // the spaces. For example, currency "USD ($)" gives "USD", which becomes " (USD)".
                    currencyLabel = currency.split("\\(", 2)[0];
                    currencyLabel = currencyLabel.replace(" ", "");
                    if(currencyLabel == null || currencyLabel.equalsIgnoreCase("null")){
                        currencyLabel = "";
                    }else{
                        currencyLabel = " ("+currencyLabel+")";
                    }
                }


                // Overrides the values above: when showCurrency is "0", no amount in the document
                // carries a symbol or code.
                if (showCurrency.equals("0")) {
                    amountPrefix = "";
                    currencyLabel = "";
                }
                // The grand total appears here in the header and again as the last summary row;
                // both use the same flag.
                if(showGrandTotalRow.equals("1")){

                    p = new Paragraph(context.getString(R.string.grand_total) + currencyLabel + " : " + amountPrefix + AppUtils.formatAmount(grandTotal), mainFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }


                cell.setPaddingBottom(15);
                mainTable.addCell(cell);
                // ----------------------------------------------------------------------------End- right-side------------------


                // ------------------------------------------------- Start - Dear and Thanks note-------------------------

                cell = new PdfPCell();
                // A second grey separator closes the header area before the Dear and thanks
                // notes.
                cell.setColspan(2);
                cell.setBorder(Rectangle.BOTTOM);
                cell.setBorderWidth(0.2f);
                cell.setPaddingBottom(15);
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                mainTable.addCell(cell);

                // Each Dear note is its own full-width row, indented 20 points on both sides,
                // and is skipped when empty. Only the last note adds bottom padding.
                if (!dearName.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(dearName, mainFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    mainTable.addCell(cell);
                }
                if (!dearMessage.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(dearMessage, mainFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    mainTable.addCell(cell);
                }
                if (!dearThanks.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(dearThanks, mainFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    cell.addElement(p);
                    mainTable.addCell(cell);
                }
                if (!dearSenderName.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(dearSenderName, mainFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    cell.setPaddingBottom(15);
                    cell.addElement(p);
                    mainTable.addCell(cell);
                }


                // ------------------------------------------------- End - Dear and Thanks note-------------------------


                PdfPTable MainTable = new PdfPTable(6);
                // Relative widths for number, code, details, quantity, price and total. Every row
                // below must fill exactly six columns.
                MainTable.setWidths(new float[]{10f, 15f, 30f, 15f, 15f, 15f});
                MainTable.setSpacingBefore(0f);
                MainTable.setSpacingAfter(0f);


                cell = new PdfPCell();
                cell.setColspan(6);
                cell.setBorder(Rectangle.NO_BORDER);
                // Nests the whole header table as the first full-width row, so the header and the
                // items flow as one table.
                cell.addElement(mainTable);
                MainTable.addCell(cell);


                cell = new PdfPCell();
                cell.setColspan(6);
                cell.setBorder(Rectangle.TOP);
                cell.setBorderWidth(0.1f);
                cell.setPaddingBottom(15);
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                MainTable.addCell(cell);

                // Column headings. With an empty showItemCode, the code heading is skipped and the details
                // heading spans two columns, so the row still totals six: 1+2+1+1+1.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                p = new Paragraph(context.getString(R.string.s_no), contentFontBold);
                p.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(p);
                cell.setPaddingBottom(8);
                cell.setPaddingLeft(5);
                MainTable.addCell(cell);


                // An empty showItemCode means no item code column; any other value shows it.
                if (showItemCode.equals("")) {

                } else {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(context.getString(R.string.item_code), contentFontBold);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingBottom(8);
                    cell.setPaddingLeft(5);
                    MainTable.addCell(cell);
                }

                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                if(showItemCode.equals("")){
                    cell.setColspan(2);
                }

                p = new Paragraph(context.getString(R.string.item_details), contentFontBold);
                p.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(p);
                cell.setPaddingBottom(8);
                cell.setPaddingLeft(5);
                MainTable.addCell(cell);


                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                p = new Paragraph(context.getString(R.string.quantity), contentFontBold);
                p.setAlignment(Element.ALIGN_CENTER);
                cell.addElement(p);
                cell.setPaddingBottom(8);
                cell.setPaddingLeft(5);
                MainTable.addCell(cell);


                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                p = new Paragraph(context.getString(R.string.price), contentFontBold);
                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);
                cell.setPaddingBottom(8);
                cell.setPaddingLeft(5);
                MainTable.addCell(cell);


                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                p = new Paragraph(context.getString(R.string.total), contentFontBold);
                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);
                cell.setPaddingBottom(8);
                cell.setPaddingLeft(5);
                MainTable.addCell(cell);


                // Builds one six-cell row per item, using the same column choice as the headings
                // so the cells stay aligned.
                int countIndex = 0;
                for (QuotationItem item : items) {
                    countIndex++;

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(String.valueOf(countIndex)+".", contentFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingBottom(8);
                    cell.setPaddingLeft(5);
                    MainTable.addCell(cell);


                    // The code cell is added only when the code column exists, matching the
                    // heading row.
                    if (!showItemCode.equals("")) {

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        p = new Paragraph(item.getCode(), contentFont);
                        p.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(p);
                        cell.setPaddingBottom(8);
                        cell.setPaddingLeft(5);
                        MainTable.addCell(cell);
                    }

                    cell = new PdfPCell();


                    cell.setBorder(Rectangle.NO_BORDER);
                    // Without a code column, the details cell takes its place by spanning two
                    // columns.
                    if (showItemCode.equals("")) {
                        cell.setColspan(2);
                    }

                    // Shows the name and description as two lines, or whichever one is non-empty.
                    // When both are empty the cell stays blank but is still added, so the row
                    // keeps six cells.
                    if(!item.getName().isEmpty() && !item.getDescription().isEmpty()){
                        p = new Paragraph(item.getName(), contentFont);
                        p.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(p);

                        p = new Paragraph(item.getDescription(), contentFont);
                        p.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(p);
                    }else if(!item.getName().isEmpty() && item.getDescription().isEmpty()) {
                        p = new Paragraph(item.getName(), contentFont);
                        p.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(p);
                    }else if(!item.getDescription().isEmpty() && item.getName().isEmpty()) {
                        p = new Paragraph(item.getDescription(), contentFont);
                        p.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(p);
                    }
                    cell.setPaddingBottom(8);
                    cell.setPaddingLeft(5);
                    MainTable.addCell(cell);

                    // Quantity text: a numeric quantity goes through AppUtils.formatQuantity, with
                    // " unit" appended when a unit exists. If the quantity does not parse as a
                    // double, it is printed as stored.
                    String su = "";
                    if (!item.getUnitMeasure().isEmpty()) {
                        try {
                            su = AppUtils.formatQuantity(Double.valueOf(item.getQuantity())) + " " + item.getUnitMeasure();
                        } catch (NumberFormatException e) {
                            su = item.getQuantity() + " " + item.getUnitMeasure();
                        }
                    } else {
                        try {
                            su = String.valueOf(su + AppUtils.formatQuantity(Double.valueOf(item.getQuantity())));
                        } catch (NumberFormatException e) {
                            su = su + item.getQuantity();
                        }
                    }

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(su, contentFont);
                    p.setAlignment(Element.ALIGN_CENTER);
                    cell.addElement(p);
                    cell.setPaddingBottom(8);
                    cell.setPaddingLeft(5);
                    MainTable.addCell(cell);


                    try {

                        // Only the price type "123" has its price parsed and formatted as an
                        // amount; other types print the stored price text. An unparsable price
                        // also falls back to the stored text.
                        if (item.getProductType().equalsIgnoreCase("123")) {
                            double data = Double.parseDouble(item.getPrice());
                            su = AppUtils.formatAmount(data);
                        } else {
                            su = item.getPrice();
                        }
                    } catch (NumberFormatException e) {
                        su = item.getPrice();
                    }

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(su, contentFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                    cell.setPaddingBottom(8);
                    cell.setPaddingLeft(5);
                    MainTable.addCell(cell);


                    try {
                        double data = 0;
                        if (item.getProductType().equalsIgnoreCase("123")) {
                            // For price type "123" the total is recomputed from quantity and price
                            // after stripping everything except digits and dots. For example, "2
                            // pcs" and "$1,250.50" become 2 and 1250.50, giving 2501.0. If either
                            // is empty after stripping, the total stays 0.
                            if(!item.getQuantity().replaceAll("[^.0-9]", "").isEmpty() && !item.getPrice().replaceAll("[^.0-9]", "").isEmpty()){
                                try {
                                    data = Double.parseDouble(item.getQuantity().replaceAll("[^.0-9]", "")) * Double.parseDouble(item.getPrice().replaceAll("[^.0-9]", ""));
                                } catch (NumberFormatException e) {
                                    // an unreadable quantity or price leaves the total at 0
                                }
                            }
                            su = AppUtils.formatAmount(data);
                        } else {
                            // Other price types use the stored total, formatted when it parses as
                            // a double.
                            data = Double.parseDouble(item.getAmount());
                            su = AppUtils.formatAmount(data);
                        }
                    } catch (NumberFormatException e) {
                        // A stored total that is not numeric is printed as is.
                        su = item.getAmount();
                    }

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    // Only the total column carries the currency symbol; the price column never
                    // does.
                    p = new Paragraph(amountPrefix + su, contentFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                    cell.setPaddingBottom(8);
                    cell.setPaddingLeft(5);
                    MainTable.addCell(cell);


                }


                // Summary rows use a label spanning five columns plus a value cell, which keeps
                // each row at six cells; this one shows the subtotal.
                if (showSubtotalRow.equals("1")) {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(context.getString(R.string.cntent_2_text6), contentFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                    cell.setColspan(5);
                    cell.setPaddingBottom(8);
                    cell.setPaddingRight(5);
                    MainTable.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(amountPrefix + AppUtils.formatAmount(subTotal), contentFont);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                    cell.setPaddingBottom(8);
                    cell.setPaddingRight(5);
                    MainTable.addCell(cell);
                }


                // The discount row also needs a non-zero discountAmount, so a zero discount is
                // hidden even when the flag is set.
                if (showDiscountRow.equals("1")) {
                    if (discountAmount != 0) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);


                        // For example, discountPercent2 10.0 gives the label "<discount> (10.0
                        // %)", because the Double is concatenated as is.
                        if (discountType.equals("pWise")) {
                            p = new Paragraph(context.getString(R.string.discount) + " (" + discountPercent2 + " %)", contentFont);
                        }
                        if (discountType.equals("aWise")) {
                            p = new Paragraph(context.getString(R.string.discount), contentFont);
                        }
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setColspan(5);
                        cell.setPaddingBottom(8);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        p = new Paragraph(amountPrefix + AppUtils.formatAmount(discountAmount), contentFont);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setPaddingBottom(8);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);
                    }
                }


                // Each tax row shows its label with a percentage worked out from the amounts, and
                // its value text printed as stored.
                if (showTaxRows.equals("1")) {
                    double tax1Percent = 0.0;
                    double tax2Percent = 0.0;
                    double tax3Percent = 0.0;

                    // The percentage is the tax amount as a share of the post-discount amount. For
                    // example, tax1Amount 18 and afterDiscount 100 give 18.0, shown as "(18 %)"
                    // after Math.round.
                    tax1Percent = (tax1Amount * 100) / afterDiscount;
                    tax2Percent = (tax2Amount * 100) / afterDiscount;
                    tax3Percent = (tax3Amount * 100) / afterDiscount;

                    // The row is shown only when the value, stripped to digits and dots, is
                    // non-empty and is neither "0.0" nor "0.00". For example, "Rs 0.00" strips to
                    // "0.00" and is hidden.
                    if (!tax1Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax1Value.replaceAll("[^.0-9]", "").isEmpty() && !tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        p = new Paragraph(tax1Label + " ("+Math.round(tax1Percent)+" %)", contentFont);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setColspan(5);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        // The stored tax value string is used, not the computed amount, so its
                        // formatting comes from whoever set it.
                        p = new Paragraph(amountPrefix + tax1Value, contentFont);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);
                    }


                    if (!tax2Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax2Value.replaceAll("[^.0-9]", "").isEmpty() &&  !tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {


                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        p = new Paragraph(tax2Label+ " ("+Math.round(tax2Percent)+" %)", contentFont);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setColspan(5);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);

                        p = new Paragraph(amountPrefix + tax2Value, contentFont);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);
                    }
                    if (!tax3Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax3Value.replaceAll("[^.0-9]", "").isEmpty() && !tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);


                        p = new Paragraph(tax3Label+ " ("+Math.round(tax3Percent)+" %)", contentFont);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setColspan(5);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);

                        p = new Paragraph(amountPrefix + tax3Value, contentFont);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);
                    }
                }



                // The final total row is bold and has 20 points of padding below it before the
                // closing separator.
                if (showGrandTotalRow.equals("1")) {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(context.getString(R.string.total), contentFontBold);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                    cell.setColspan(5);
                    cell.setPaddingRight(5);
                    MainTable.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(amountPrefix + AppUtils.formatAmount(grandTotal), contentFontBold);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                    cell.setPaddingRight(5);
                    cell.setPaddingBottom(20);
                    MainTable.addCell(cell);
                }



                // A full-width grey top-border line that separates the figures from the closing
                // notes.
                cell = new PdfPCell();
                cell.setColspan(6);
                cell.setBorder(Rectangle.TOP);
                cell.setBorderWidth(0.1f);
                cell.setPaddingBottom(15);
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                MainTable.addCell(cell);

                // The closing text and bank details are full-width indented rows, each added only
                // when non-empty.
                if (!thankMessage.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(6);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(thankMessage, mainFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    MainTable.addCell(cell);
                }
                if (!validUpto.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(6);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(validUpto, mainFont);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    cell.setPaddingBottom(20);
                    MainTable.addCell(cell);
                }

                // Stays null when no seal or signature qualifies, and then no signature row is
                // added.
                PdfPCell signatureCell = null;

                // With both images available and enabled, a two-column inner table puts the seal
                // on the left and the signature on the right, under a top border spanning all six
                // columns.
                if (sealBytes != null && signatureBytes != null && showSeal.equals("1") && showSignature.equals("1")) {
                    signatureCell = new PdfPCell();
                    signatureCell.setBorder(Rectangle.TOP); // top border
                    signatureCell.setColspan(6); // span across full width

                    PdfPTable signatureTable = new PdfPTable(2); // 2 columns: Seal & Signature
                    signatureTable.setWidthPercentage(100);
                    signatureTable.setWidths(new int[]{50, 50}); // equal width
                    signatureTable.setSpacingBefore(0f);
                    signatureTable.setSpacingAfter(0f);
                    // With split-late off, a row that does not fit in the space left is split on
                    // the current page instead of being moved to the next page first.
                    signatureTable.setSplitLate(false);

                    // ---------- Seal Cell ----------
                    if (sealBytes != null) {
                        PdfPCell sealCell = new PdfPCell();
                        sealCell.setBorder(Rectangle.NO_BORDER);
                        sealCell.setBorderWidth(0.1f);
                        sealCell.setBorderColorBottom(BaseColor.GRAY);
                        Image sealImage = Image.getInstance(sealBytes);
                        sealImage.scaleToFit(140, 80);
                        sealImage.setAlignment(Element.ALIGN_LEFT);
                        sealCell.addElement(sealImage);

                        // The caption is a fixed English literal rather than a string resource,
                        // like "Authorised Signatory" below.
                        Paragraph sealText = new Paragraph("Company Seal", contentFont);
                        sealText.setAlignment(Element.ALIGN_LEFT);
                        sealText.setSpacingBefore(5);
                        sealText.setSpacingAfter(5);
                        sealCell.addElement(sealText);

                        sealCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        sealCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        signatureTable.addCell(sealCell);
                    }

                    // ---------- Signature Cell ----------
                    if (signatureBytes != null) {
                        PdfPCell signatureOnlyCell = new PdfPCell();
                        signatureOnlyCell.setBorder(Rectangle.NO_BORDER);
                        signatureOnlyCell.setBorderWidth(0.1f);
                        signatureOnlyCell.setBorderColorBottom(BaseColor.GRAY);
                        Image sigImage = Image.getInstance(signatureBytes);
                        sigImage.scaleToFit(140, 80);
                        sigImage.setAlignment(Element.ALIGN_RIGHT);
                        signatureOnlyCell.addElement(sigImage);

                        Paragraph sigText = new Paragraph("Authorised Signatory", contentFont);
                        sigText.setAlignment(Element.ALIGN_RIGHT);
                        sigText.setSpacingBefore(5);
                        sigText.setSpacingAfter(5);
                        signatureOnlyCell.addElement(sigText);

                        signatureOnlyCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        signatureOnlyCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        signatureTable.addCell(signatureOnlyCell);
                    }

                    // ---------- Combine ----------
                    signatureCell.addElement(signatureTable);
                    signatureCell.setPaddingTop(20);
                    signatureCell.setPaddingLeft(10);
                    signatureCell.setPaddingRight(10);
                } else if (sealBytes != null && showSeal.equals("1")) {
                    // Only seal
                    signatureCell = new PdfPCell();
                    // With the seal only, the seal cell spans both inner columns and is
                    // left-aligned.
                    signatureCell.setBorder(Rectangle.TOP); // top border
                    signatureCell.setColspan(6);

                    PdfPTable signatureTable = new PdfPTable(2);
                    signatureTable.setWidthPercentage(100);
                    signatureTable.setWidths(new int[]{50, 50});
                    signatureTable.setSpacingBefore(0f);
                    signatureTable.setSpacingAfter(0f);
                    signatureTable.setSplitLate(false);

                    if (sealBytes != null) {
                        PdfPCell sealCell = new PdfPCell();
                        // Spanning both columns fills the inner row, since no second cell is
                        // added.
                        sealCell.setColspan(2); // span across full width
                        sealCell.setBorder(Rectangle.NO_BORDER);
                        sealCell.setBorderWidth(0.1f);
                        sealCell.setBorderColorBottom(BaseColor.GRAY);
                        Image sealImage = Image.getInstance(sealBytes);
                        sealImage.scaleToFit(140, 80);
                        sealImage.setAlignment(Element.ALIGN_LEFT);
                        sealCell.addElement(sealImage);

                        Paragraph sealText = new Paragraph("Company Seal", contentFont);
                        sealText.setAlignment(Element.ALIGN_LEFT);
                        sealText.setSpacingBefore(5);
                        sealText.setSpacingAfter(5);
                        sealCell.addElement(sealText);

                        sealCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        sealCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        signatureTable.addCell(sealCell);
                    }

                    signatureCell.addElement(signatureTable);
                    signatureCell.setPaddingTop(20);
                    signatureCell.setPaddingLeft(10);
                    signatureCell.setPaddingRight(10);
                } else if ((sealBytes == null || !showSeal.equals("1"))&& signatureBytes != null &&  showSignature.equals("1")) {
                    // Only signature
                    signatureCell = new PdfPCell();
                    // Reached when the seal is absent or disabled but the signature is present and
                    // enabled. The signature spans both inner columns and is right-aligned.
                    signatureCell.setBorder(Rectangle.TOP); // top border
                    signatureCell.setColspan(6);

                    PdfPTable signatureTable = new PdfPTable(2);
                    signatureTable.setWidthPercentage(100);
                    signatureTable.setWidths(new int[]{50, 50});
                    signatureTable.setSpacingBefore(0f);
                    signatureTable.setSpacingAfter(0f);
                    signatureTable.setSplitLate(false);

                    if (signatureBytes != null) {
                        PdfPCell sigCell = new PdfPCell();
                        // Without the spanning cell, the two-column inner row would be left
                        // incomplete.
                        sigCell.setColspan(2); // span across full width
                        sigCell.setBorder(Rectangle.NO_BORDER);
                        sigCell.setBorderWidth(0.1f);
                        sigCell.setBorderColorBottom(BaseColor.GRAY);
                        Image sigImage = Image.getInstance(signatureBytes);
                        sigImage.scaleToFit(140, 80);
                        sigImage.setAlignment(Element.ALIGN_RIGHT);
                        sigCell.addElement(sigImage);

                        Paragraph sigText = new Paragraph("Authorised Signatory", contentFont);
                        sigText.setAlignment(Element.ALIGN_RIGHT);
                        sigText.setSpacingBefore(5);
                        sigText.setSpacingAfter(5);
                        sigCell.addElement(sigText);

                        sigCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        sigCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        signatureTable.addCell(sigCell);
                    }

                    signatureCell.addElement(signatureTable);
                    signatureCell.setPaddingTop(20);
                    signatureCell.setPaddingLeft(10);
                    signatureCell.setPaddingRight(10);
                }
                // Adds the signature row as the last row of the table, but only when one of the
                // three branches built it.
                if (signatureCell != null) {
                    MainTable.addCell(signatureCell);
                }





                // The single add call lays out the whole table across pages; onEndPage draws the
                // footer as each page fills.
                document.add(MainTable);

                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Replaces the process VM policy with one built from an empty builder, which sets
                // no checks or penalties.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // VPdf receives the activity name, quote id, quote header and the absolute file
                // path under the keys it reads.
                Intent pdf = new Intent(context, VPdf.class);
                pdf.putExtra("aName", targetActivityName);
                pdf.putExtra("quoId", quoteId);
                pdf.putExtra("quoHeader", quoteHeader);
                pdf.putExtra("fName",  pdfFile.getPath());
                context.startActivity(pdf);

                // activity must be non-null; it sets the transition animation for the VPdf launch.
                activity.overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            } catch (DocumentException de) {
                // on a layout error the PDF is closed and not shown
            } finally {
                // Runs whether layout succeeded or threw, so the writer finishes and closes the
                // file. A DocumentException caught above skips the viewer launch, but the file is
                // still closed.
                document.close();
            }

        } catch (Exception e) {
            // Catches failures outside the inner try, such as opening the output stream, and
            // exceptions that escape it, such as null fields or bad images. These are only
            // printed, and no viewer is started.
            e.printStackTrace();
        }
    }

/*
 * Renders one quotation as an A4 PDF with iText and hands the file path to the VPdf viewer
 * activity. The single builder, generateClassicPdf, reads everything from fields set beforehand:
 * company and customer texts, precomputed totals, display flags compared with "1", image bytes,
 * the item list, and the Context and Activity. It lays out a two-column header grid, nests it as
 * the first full-width row of a six-column item table, and appends item, subtotal, discount, tax,
 * total, text and seal/signature rows. It then adds that one table to the document and starts the
 * viewer, while PageEvents, registered on the writer, draws the footer on every finished page.
 */
    /**
     * Writes the quotation PDF and opens the viewer; serialNo and clientName name the file, and
     * the Context, Activity and all data fields must be set first. Every failure is caught here:
     * layout errors are dropped, other exceptions are printed, and an exception before the launch
     * means no viewer starts.
     */
    private void generateClassicPdf(String serialNo, String unusedHeader, String clientName) {
        // Path is <external files dir>/<app name>/<quotation header>/, ending in a slash so a file
        // name can be appended.
        folderPath = context.getExternalFilesDir(null) + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.hdr_quotn) + "/";
        folder = new File(folderPath);

        dbHelper = new QuotationDatabase(context);
        context.getSharedPreferences("App_Session", Context.MODE_PRIVATE).getString("user_Id", "");

        // A4 with negative left and right margins of 15 points, which widens the content area past
        // the page width; the 50 point bottom margin leaves a band at the foot of every page free
        // of body content.
        Document document = new Document(PageSize.A4, -15f, -15f, 10f, 50f);
        try {
            // Slashes would turn the name into a subdirectory path, so they become underscores;
            // clientName "Acme/Ltd" with serialNo "Q/15" gives acme_ltd_Q_15.pdf, clientName being
            // lowercased while serialNo keeps its case.
            String cleanSerialNo = serialNo.trim().replaceAll("/", "_");
            String cleanClientName = clientName.trim().replaceAll("/", "_").toLowerCase();
            String pdfName = cleanClientName+"_" + cleanSerialNo + ".pdf";
            pdfFile = new File(folder, pdfName);
            // The folder must already exist: nothing here creates it, and a missing folder makes
            // FileOutputStream throw, which ends in the outer catch with no file and no viewer.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(this.pdfFile));
            // Has to happen before open(), otherwise onOpenDocument would already have passed for
            // this writer.
            writer.setPageEvent(new PageEvents());

            document.open();
            // Header grid for the company block, customer block and quote details; it is never
            // added to the document directly but nested as the first row of the item table.
            PdfPTable mainTable = new PdfPTable(2);  // 2 columns: left/right
            mainTable.setWidthPercentage(100);
            mainTable.setWidths(new float[]{50, 50});

            mainTable.setSpacingBefore(0);
            mainTable.setSpacingAfter(0);

            // Create a cell that spans both columns
            cell = new PdfPCell();
            // Empty full-width borderless row at the top of the header grid.
            cell.setColspan(2);
            cell.setBorder(Rectangle.NO_BORDER);
            mainTable.addCell(cell);

            try {
                Font titleFont = new Font(baseFont, 22, Font.BOLD, BaseColor.BLACK);
                Font companyFont = new Font(baseFont, 18, Font.BOLD, BaseColor.BLACK);
                Font headerFont2 = new Font(baseFont, 12, Font.BOLD, BaseColor.BLACK);
                Font mainFont = new Font(baseFont, 12, Font.NORMAL, BaseColor.BLACK);
                Font contentFont = new Font(baseFont, 10, Font.NORMAL, BaseColor.BLACK);
                Font contentFontBold = new Font(baseFont, 10, Font.BOLD, BaseColor.BLACK);
                // With a shown logo, the logo takes the left column and the company block the
                // right; otherwise the company block gets one cell spanning both columns, so the
                // row is filled either way.
                if (logoBytes != null && showLogo.equals("1")) {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    // Image.getInstance reads the format from the bytes; unreadable bytes throw
                    // and end the export before any viewer launch.
                    logo = Image.getInstance(logoBytes);
                    logo.scaleToFit(180, 100);
                    logo.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(logo);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setPaddingBottom(15f);  // optional padding
                    mainTable.addCell(cell);
                    // Right-hand cell for the company block, without colspan because the logo cell
                    // already fills the left column.
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                }else{
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                }

                // companyName2 is printed largest, trimmed, above companyName; it is reused as the
                // prefix of the quote number line further down.
                Paragraph companyName3 = new Paragraph(companyName2.trim(), titleFont);
                companyName3.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(companyName3);

                Paragraph companyParagraph = new Paragraph(companyName, headerFont2);
                companyParagraph.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(companyParagraph);

                if (!companyGstTaxNumber.isEmpty()) {
                    Paragraph companyGstParagraph = new Paragraph(companyGstTaxNumber, contentFont);
                    companyGstParagraph.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(companyGstParagraph);
                }

                if (!companyAddress.isEmpty()) {
                    Paragraph companyaddressParagraph = new Paragraph(companyAddress, contentFont);
                    companyaddressParagraph.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(companyaddressParagraph);
                }

                // City and state are joined as "city,state" only when both are set; with one set
                // only that one prints, and with neither nothing is added.
                if (!city.isEmpty() && !state.isEmpty()) {
                    Paragraph cityandstateParagraph = new Paragraph(city + "," + state, contentFont);
                    cityandstateParagraph.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(cityandstateParagraph);
                } else if (!city.isEmpty() || !state.isEmpty()) {
                    if (city.isEmpty() && !state.isEmpty()) {
                        Paragraph separateState10Paragraph = new Paragraph(state, contentFont);
                        separateState10Paragraph.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(separateState10Paragraph);
                    } else {
                        Paragraph separateCityParagraph = new Paragraph(city, contentFont);
                        separateCityParagraph.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(separateCityParagraph);
                    }
                }

                if (!companyMobile.isEmpty()) {
                    String mobilenumber = context.getString(R.string.mobile) + " : " + companyMobile;
                    Paragraph mobilenumberParagraph = new Paragraph(mobilenumber, contentFont);
                    mobilenumberParagraph.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(mobilenumberParagraph);
                }
                if (!companyEmail.isEmpty()) {
                    String emailAddress = context.getString(R.string.p_email) + " : " + companyEmail;
                    // Email and website use the 12 point mainFont while the address and mobile
                    // lines above use the 10 point contentFont.
                    Paragraph emailAddressParagraph = new Paragraph(emailAddress, mainFont);
                    emailAddressParagraph.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(emailAddressParagraph);
                }

                if (!companyWebsite.isEmpty()) {
                    String website = context.getString(R.string.pro_c_more_website) + " : " + companyWebsite;
                    Paragraph websiteParagraph = new Paragraph(website, mainFont);
                    websiteParagraph.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(websiteParagraph);
                }
                // The 15 point bottom padding separates the company block from the divider row
                // that follows.
                cell.setPaddingBottom(15f);
                mainTable.addCell(cell);
                // Full-width cell with only a thin light-gray bottom border, used as a horizontal
                // rule between the company block and the customer row.
                cell = new PdfPCell();
                cell.setColspan(2);
                cell.setBorder(Rectangle.BOTTOM);
                cell.setBorderWidth(0.1f); // thinner
                cell.setPaddingBottom(15f);             // space below line
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                mainTable.addCell(cell);
                // Left cell of the next header row: the Bill To block.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);

                Paragraph billTo = new Paragraph(context.getString(R.string.bill_to), headerFont2);
                billTo.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(billTo);
                // customerName is printed unconditionally; an empty name still adds a blank bold
                // paragraph.
                Paragraph customerNameParagraph = new Paragraph(customerName, headerFont2);
                customerNameParagraph.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(customerNameParagraph);

                if (!clientGstTaxNumber.isEmpty()) {
                    Paragraph clientGstParagraph = new Paragraph(clientGstTaxNumber, contentFont);
                    clientGstParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(clientGstParagraph);
                }
                if (!customerMobile.isEmpty()) {
                    String customerMobileNumber = context.getString(R.string.mobile) + " : " + customerMobile;
                    Paragraph customerMobileNumberParagraph = new Paragraph(customerMobileNumber, contentFont);
                    customerMobileNumberParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(customerMobileNumberParagraph);
                }
                if (!customerEmail.isEmpty()) {
                    String customerEmailAddress = context.getString(R.string.p_email) + " : " + customerEmail;
                    Paragraph customerEmailAddressParagraph = new Paragraph(customerEmailAddress, contentFont);
                    customerEmailAddressParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(customerEmailAddressParagraph);
                }
                if (!attention.isEmpty()) {
                    // The attention label resource is joined straight to the value, with no
                    // separator added here.
                    String attentionText = context.getString(R.string.att) + attention;
                    Paragraph attentionTextParagraph = new Paragraph(attentionText, contentFont);
                    attentionTextParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(attentionTextParagraph);
                }
                if (!clientAddress.isEmpty()) {
                    Paragraph billingaddress = new Paragraph(clientAddress, contentFont);
                    billingaddress.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(billingaddress);
                }
                cell.setPaddingBottom(15f);
                mainTable.addCell(cell);
                // Right cell of the same row: date, quote number, optional postal code line and
                // the grand total line.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);

                Paragraph quoteDateParagraph = new Paragraph(context.getString(R.string.date_col) + " " + quoteDate, mainFont);
                quoteDateParagraph.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(quoteDateParagraph);

                // companyName2 " Quote " and quoteNumber "15" give "Quote <no label> 15", the name
                // being trimmed first.
                Paragraph quoteNumberParagraph = new Paragraph(companyName2.trim() + " " + context.getString(R.string.no) + " " + quoteNumber, mainFont);
                quoteNumberParagraph.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(quoteNumberParagraph);


                if (!poSo.isEmpty()) {
                    Paragraph codeParagraph = new Paragraph(context.getString(R.string.poso)+" "+ poSo, mainFont);
                    codeParagraph.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(codeParagraph);
                }
                // amountPrefix is the prefix written before every amount
                String amountPrefix;
                // Derived amount prefix and bracketed type; both stay blank unless currency
                // carries usable text.
                String currencyLabel;
                // Null, the text "null" in any case, and the empty string all count as no
                // currency.
                if (currency != null && (!currency.equalsIgnoreCase("null")) && !currency.equals("")) {
                    // AppUtils.getCurrencySymbol supplies the prefix; a null or "null" result is blanked
                    // so the text "null" never lands in front of an amount.
                    amountPrefix = AppUtils.getCurrencySymbol(currency);
                    if (amountPrefix == null || amountPrefix.equalsIgnoreCase("null")) {
                        amountPrefix = "";
                    }

                    // Takes everything before the first "(" (all of it when there is none) and removes
                    // spaces, so "A B (x)" gives "AB" and the label part " (AB)".
                    String currencyCode = currency.split("\\(", 2)[0].replace(" ", "");
                    currencyLabel = (currencyCode != null && !currencyCode.equalsIgnoreCase("null"))
                            ? " (" + currencyCode + ")"
                            : "";
                } else {
                    amountPrefix = "";
                    currencyLabel = "";
                }

                // showCurrency "0" switches both derived strings off, overriding whatever
                // currency produced.
                if (showCurrency.equals("0")) {
                    currencyLabel = "";
                    amountPrefix = "";
                }

                if (showGrandTotalRow.equals("1")) {
                    // Reads "<grand total label> (AB) : " followed by the prefix and the formatted
                    // grandTotal; with blank prefix and type it is just "<label> : " and the
                    // amount.
                    Paragraph grandTotalTextShow = new Paragraph(context.getString(R.string.grand_total)+""+currencyLabel+" : "+amountPrefix+""+ AppUtils.formatAmount(grandTotal), mainFont);
                    grandTotalTextShow.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(grandTotalTextShow);
                }
                cell.setPaddingBottom(15f);
                mainTable.addCell(cell);
                // Second divider, slightly thicker at 0.2, closing the header section before the
                // Dear texts.
                cell = new PdfPCell();
                cell.setColspan(2);
                cell.setBorder(Rectangle.BOTTOM);
                cell.setBorderWidth(0.2f); // thinner
                cell.setPaddingBottom(15f);             // space below line
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                mainTable.addCell(cell);

                // Each Dear text gets its own full-width row indented 20 points on both sides,
                // and an empty text adds no row; only the contact name row carries bottom padding.
                if(!dearName.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    Paragraph dearNameParagraph = new Paragraph(dearName, mainFont);
                    dearNameParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(dearNameParagraph);

                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    mainTable.addCell(cell);
                }
                if(!dearMessage.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    Paragraph dearMessageParagraph = new Paragraph(dearMessage, mainFont);
                    dearMessageParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(dearMessageParagraph);

                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    mainTable.addCell(cell);
                }

                if(!dearThanks.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    Paragraph dearThanksParagraph = new Paragraph(dearThanks, mainFont);
                    dearThanksParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.addElement(dearThanksParagraph);
                    mainTable.addCell(cell);
                }

                if(!dearSenderName.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    Paragraph contactNameParagraph = new Paragraph(dearSenderName, mainFont);
                    contactNameParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(15f);
                    cell.addElement(contactNameParagraph);
                    mainTable.addCell(cell);
                }
                // --- Create and configure the item table ---
                PdfPTable table = new PdfPTable(6); // 6 columns
                // Relative widths out of 100: serial 10, code 15, details 30, quantity, price and
                // total 15 each. No width percentage is set, so this table keeps iText's default
                // of 80 percent of the content width.
                table.setWidths(new float[]{10f, 15f, 30f, 15f, 15f, 15f});
                table.setSpacingBefore(0f);
                table.setSpacingAfter(0f);

                // Add the 2-column table to a cell that spans the whole item table
                cell = new PdfPCell();
                // The header grid becomes the first row, spanning all six columns, so header and
                // items live in one table added by a single document.add call.
                cell.setColspan(6);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.addElement(mainTable);
                table.addCell(cell);

                // Spacer row drawing a thin line along its top edge, followed by 15 points of
                // padding before the column headings.
                cell = new PdfPCell();
                cell.setColspan(6);
                cell.setBorder(Rectangle.TOP);
                cell.setBorderWidth(0.1f); // thinner
                cell.setPaddingBottom(15f);             // space below line
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                table.addCell(cell);


                // Light gray fill shared by the column headings and every body cell of the item
                // table.
                BaseColor headerColor = WebColors.getRGBColor("#F5F5F5");

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBackgroundColor(headerColor);
                Paragraph Sno = new Paragraph(context.getString(R.string.s_no), contentFontBold);
                Sno.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(Sno);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                table.addCell(cell);
                // A non-empty showItemCode adds the code heading; when it is empty the details
                // heading spans two columns instead, so the heading row still totals six columns.
                if (!showItemCode.equals("")) {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBackgroundColor(headerColor);
                    Paragraph code = new Paragraph(context.getString(R.string.item_code), contentFontBold);
                    code.setAlignment(Element.ALIGN_CENTER);
                    cell.addElement(code);
                    cell.setPaddingBottom(8f);
                    table.addCell(cell);
                }
                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBackgroundColor(headerColor);
                if (showItemCode.equals("")) {
                    cell.setColspan(2);
                }
                Paragraph detailsHeading = new Paragraph(context.getString(R.string.item_details), contentFontBold);
                detailsHeading.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(detailsHeading);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                table.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBackgroundColor(headerColor);
                Paragraph quantityHeading = new Paragraph(context.getString(R.string.quantity), contentFontBold);
                quantityHeading.setAlignment(Element.ALIGN_CENTER);
                cell.addElement(quantityHeading);
                cell.setPaddingBottom(8f);
                table.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBackgroundColor(headerColor);
                Paragraph priceHeading = new Paragraph(context.getString(R.string.price), contentFontBold);
                priceHeading.setAlignment(Element.ALIGN_CENTER);
                cell.addElement(priceHeading);
                cell.setPaddingBottom(8f);
                table.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBackgroundColor(headerColor);
                Paragraph amt = new Paragraph(context.getString(R.string.total), contentFontBold);
                amt.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(amt);
                cell.setPaddingBottom(8f);
                cell.setPaddingRight(5f);
                table.addCell(cell);
                // last amount paragraph written; reused as the discount label for an unknown discount type
                Paragraph lastParagraph = amt;
                // k numbers the rows from 1 in list order, printed as "1.", "2." and so on.
                int k = 0;
                for (QuotationItem item : items) {
                    k++;
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBackgroundColor(headerColor);
                    Paragraph itemno = new Paragraph(k + ".", contentFont);
                    itemno.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(itemno);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    table.addCell(cell);

                    // Same six-column rule as the headings: either a code cell plus a one-column
                    // details cell, or a two-column details cell.
                    if (!showItemCode.equals("")) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBackgroundColor(headerColor);
                        Paragraph detailsItem = new Paragraph(item.getCode(), contentFont);
                        detailsItem.setAlignment(Element.ALIGN_CENTER);
                        cell.addElement(detailsItem);
                        cell.setPaddingBottom(8f);
                        table.addCell(cell);
                    }
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBackgroundColor(headerColor);
                    if(showItemCode.equals("")) {
                        cell.setColspan(2);
                    }
                    // Name and description print as two lines when both are set, one line when
                    // only one is set, and an empty cell when neither is; both getters must return
                    // non-null.
                    if (!item.getName().isEmpty() && !item.getDescription().isEmpty()) {
                        Paragraph name = new Paragraph(item.getName(), contentFont);
                        name.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(name);
                        Paragraph description = new Paragraph(item.getDescription(), contentFont);
                        description.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(description);
                    } else if (!item.getName().isEmpty()) {
                        Paragraph name = new Paragraph(item.getName(), contentFont);
                        name.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(name);

                    } else if (!item.getDescription().isEmpty()) {
                        Paragraph name = new Paragraph(item.getDescription(), contentFont);
                        name.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(name);
                    }
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    table.addCell(cell);

                    // Numeric quantities go through AppUtils.formatQuantity and non-numeric ones
                    // print as typed, followed by the unit after a space when present; "3" with
                    // unit "kg" gives formatQuantity(3.0) plus " kg", while "a few" with no unit
                    // prints "a few".
                    String quantityDis = "";
                    if (!item.getUnitMeasure().isEmpty()) {
                        try {
                            quantityDis = AppUtils.formatQuantity(Double.valueOf(item.getQuantity())) + " " + item.getUnitMeasure();
                        } catch (NumberFormatException ignored) {
                            quantityDis = item.getQuantity() + " " + item.getUnitMeasure();
                        }
                    } else {
                        try {
                            quantityDis = "" + AppUtils.formatQuantity(Double.valueOf(item.getQuantity()));
                        } catch (NumberFormatException ignored) {
                            quantityDis = "" + item.getQuantity();
                        }
                    }

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBackgroundColor(headerColor);
                    Paragraph quantityParagraph = new Paragraph(quantityDis, contentFont);
                    quantityParagraph.setAlignment(Element.ALIGN_CENTER);
                    cell.addElement(quantityParagraph);
                    cell.setPaddingBottom(8f);
                    table.addCell(cell);

                    String detailsPrice = "";

                    // Only a price type equal to "123" (any case) formats the price as an amount;
                    // every other type prints the raw price text, and an unparsable price under
                    // "123" falls back to the raw text too.
                    if(item.getProductType().equalsIgnoreCase("123")){
                        try {
                            detailsPrice = AppUtils.formatAmount(Double.parseDouble(item.getPrice()));
                        } catch (NumberFormatException ignored) {
                            detailsPrice = item.getPrice();
                        }
                    }else {
                        detailsPrice = item.getPrice();
                    }

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBackgroundColor(headerColor);
                    Paragraph price1 = new Paragraph(detailsPrice, contentFont);
                    price1.setAlignment(Element.ALIGN_CENTER);
                    cell.addElement(price1);
                    cell.setPaddingBottom(8f);
                    table.addCell(cell);

                    String amtName = "";
                    // For type "123" the amount is recomputed as quantity times price after
                    // stripping all but digits and dots: "2 pcs" and "250.00" become 2 and 250.00,
                    // giving 500.0. If either strips to empty, or parsing fails as for "1.2.3",
                    // the amount stays 0 and still prints as a formatted zero.
                    if (item.getProductType().equalsIgnoreCase("123")) {
                        double amountD = 0;
                        if (!(item.getQuantity().replaceAll("[^.0-9]", "").isEmpty()) && !(item.getPrice().replaceAll("[^.0-9]", "").isEmpty())) {
                            try {
                                double quantityds = Double.parseDouble(item.getQuantity().replaceAll("[^.0-9]", ""));
                                double detailPrice = Double.parseDouble(item.getPrice().replaceAll("[^.0-9]", ""));
                                amountD = detailPrice * quantityds;
                            } catch (NumberFormatException ignored1) {
                            }
                        }
                        amtName = AppUtils.formatAmount(amountD);
                    } else {
                        // Other price types print the stored item amount; if it does not parse,
                        // amtName stays empty and the cell shows only the prefix.
                        try {
                            amtName = AppUtils.formatAmount(Double.parseDouble(item.getAmount()));
                        } catch (NumberFormatException ignored) {
                        }
                    }

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBackgroundColor(headerColor);
                    // Prefix and amount are joined with no space, so prefix "x" and amount text
                    // "500.00" read "x500.00"; the subtotal, discount, tax and total cells below
                    // follow the same pattern.
                    Paragraph price2 = new Paragraph(amountPrefix+""+amtName, contentFont);
                    price2.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(price2);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingRight(5f);
                    table.addCell(cell);
                    // Remembered so an unrecognised discount type can fall back to the last amount
                    // paragraph as its label.
                    lastParagraph = price2;
                }
                // Subtotal row: a label spanning five columns and subTotal in the sixth, shown
                // only when showSubtotalRow is "1".
                if(showSubtotalRow.equals("1")) {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBackgroundColor(headerColor);
                    Paragraph letter = new Paragraph(context.getString(R.string.cntent_2_text6), contentFont);
                    letter.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(letter);
                    cell.setColspan(5);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    table.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBackgroundColor(headerColor);
                    Paragraph pricett = new Paragraph(amountPrefix+""+ AppUtils.formatAmount(subTotal), contentFont);
                    pricett.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(pricett);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingRight(5f);
                    table.addCell(cell);
                    lastParagraph = pricett;
                }
                // The discount row needs both the flag and a non-zero discountAmount; a zero
                // discount prints no row even when enabled.
                if (showDiscountRow.equals("1")) {
                    if (discountAmount != 0) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBackgroundColor(headerColor);
                        // Starts as the last amount paragraph and is replaced only for "pWise" or
                        // "aWise"; any other type shows that earlier paragraph's text as the
                        // label. The "pWise" label goes through Double string conversion, so 10
                        // prints as "10.0 %".
                        Paragraph discout = lastParagraph;
                        if (discountType.equals("pWise")) {
                            discout = new Paragraph(context.getString(R.string.discount) + " (" + discountPercent2 + " %)", contentFont);
                        }
                        if (discountType.equals("aWise")) {
                            discout = new Paragraph(context.getString(R.string.discount), contentFontBold);
                        }
                        discout.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(discout);
                        cell.setColspan(5);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        table.addCell(cell);
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBackgroundColor(headerColor);

                        // The discount amount is printed as stored after the prefix; no minus sign
                        // is added here.
                        Paragraph pricetet = new Paragraph(amountPrefix + "" + AppUtils.formatAmount(discountAmount), contentFont);
                        pricetet.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(pricetet);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingRight(5f);
                        table.addCell(cell);
                    }
                }
                // showTaxRows "1" turns on up to three tax rows, each shown only when its value
                // text holds a non-zero number.
                if (showTaxRows.equals("1")) {
                    // Percentages are recovered from amounts: 90 of tax on an afterDiscount of
                    // 1000 gives 9.0, printed through Math.round as "9 %". A zero afterDiscount
                    // makes the division Infinity or NaN, which Math.round turns into
                    // Long.MAX_VALUE or 0.
                    double taxper1 = (tax1Amount * 100) / afterDiscount;
                    double taxper2 = (tax2Amount * 100) / afterDiscount;
                    double taxper3 = (tax3Amount * 100) / afterDiscount;
                    // The value keeps only digits and dots before the zero test, so "x 0.00"
                    // becomes "0.00" and hides the row, while "0" or "0.000" are not in the hidden
                    // list and still print a row.
                    String tax11 = tax1Value.replaceAll("[^.0-9]", "");
                    if (!(tax11.equals("0.0")) && !(tax11.isEmpty()) && !(tax11.equalsIgnoreCase("0.0")) && !(tax11.equalsIgnoreCase("0.00"))) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBackgroundColor(headerColor);
                        Paragraph cgst = new Paragraph(tax1Label + " (" + Math.round(taxper1) + " %)", contentFont);
                        cgst.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(cgst);
                        cell.setColspan(5);
                        cell.setPaddingLeft(5f);
                        cell.setPaddingBottom(8f);
                        table.addCell(cell);
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBackgroundColor(headerColor);
                        // The right cell shows tax1Value as given after the prefix, not
                        // tax1Amount, so the printed tax text comes straight from that field.
                        Paragraph cgst1 = new Paragraph(amountPrefix + "" + tax1Value, contentFont);
                        cgst1.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(cgst1);
                        cell.setPaddingRight(5f);
                        cell.setPaddingBottom(8f);
                        table.addCell(cell);
                    }
                        // Same strip-and-test rule for the second tax value and its row.
                        String tax2 = tax2Value.replaceAll("[^.0-9]", "");
                        if (!(tax2.equals("0.0")) && !(tax2.isEmpty()) && !(tax2.equalsIgnoreCase("0.0")) && !(tax2.equalsIgnoreCase("0.00"))) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBackgroundColor(headerColor);
                        Paragraph sgst = new Paragraph(tax2Label + " (" + Math.round(taxper2) + " %)", contentFont);
                        sgst.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(sgst);
                        cell.setColspan(5);
                        cell.setPaddingLeft(5f);
                        cell.setPaddingBottom(8f);
                        table.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBackgroundColor(headerColor);
                        Paragraph sgst1 = new Paragraph(amountPrefix + "" + tax2Value, contentFont);
                        sgst1.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(sgst1);
                        cell.setPaddingRight(5f);
                        cell.setPaddingBottom(8f);
                        table.addCell(cell);
                        }
                            // Same strip-and-test rule for the third tax value and its row.
                            String tax3 = tax3Value.replaceAll("[^.0-9]", "");
                            if (!(tax3.equals("0.0")) && !(tax3.isEmpty()) && !(tax3.equalsIgnoreCase("0.0")) && !(tax3.equalsIgnoreCase("0.00"))) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBackgroundColor(headerColor);
                        Paragraph igst = new Paragraph(tax3Label + " (" + Math.round(taxper3) + " %)", contentFont);
                        igst.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(igst);
                        cell.setColspan(5);
                        cell.setPaddingLeft(5f);
                        cell.setPaddingBottom(8f);
                        table.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBackgroundColor(headerColor);
                        Paragraph igst1 = new Paragraph(amountPrefix + "" + tax3Value, contentFont);
                        igst1.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(igst1);
                        cell.setPaddingRight(5f);
                        cell.setPaddingBottom(8f);
                        table.addCell(cell);
                        }

                }
                // Closing bold total row, driven by the same showGrandTotalRow flag as the grand
                // total line in the header, so both appear or neither does.
                if (showGrandTotalRow.equals("1")) {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBackgroundColor(headerColor);
                    Paragraph grossTotal = new Paragraph(context.getString(R.string.total), contentFontBold);
                    grossTotal.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(grossTotal);
                    cell.setColspan(5);
                    cell.setPaddingLeft(5f);
                    table.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBackgroundColor(headerColor);
                    Paragraph pricerate = new Paragraph(amountPrefix + "" + AppUtils.formatAmount(grandTotal), contentFontBold);
                    pricerate.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(pricerate);
                    cell.setPaddingRight(5f);
                    cell.setPaddingBottom(10f);
                    table.addCell(cell);
                }
                // Free texts after the totals: thankMessage and then validUpto each take a
                // full-width unbordered row indented 20 points, only when non-empty.
                if(!thankMessage.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(6);
                    cell.setBorder(Rectangle.NO_BORDER);
                    Paragraph thankMessageParagraph = new Paragraph(thankMessage, mainFont);
                    thankMessageParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(thankMessageParagraph);
                    cell.setPaddingTop(10f);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    table.addCell(cell);
                }
               if(!validUpto.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(6);
                    cell.setBorder(Rectangle.NO_BORDER);
                    Paragraph validUptoParagraph = new Paragraph(validUpto, mainFont);
                    validUptoParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(validUptoParagraph);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(20f);
                    table.addCell(cell);
                }

                // The seal and signature block has three layouts tried in order: both images in
                // two half-width cells, only the seal spanning the row, or only the signature
                // spanning the row. Each image needs both its bytes and its flag "1"; when both
                // qualify, the first branch wins.
                if (sealBytes != null && signatureBytes != null && showSeal.equals("1") && showSignature.equals("1")) {
                    PdfPCell signCell = new PdfPCell();
                    signCell.setBorder(Rectangle.TOP);
                    signCell.setColspan(6);

// Create inner table for signature and seal
                    PdfPTable innerTable = new PdfPTable(2); // 2 columns: seal + signature
                    // setSplitLate(false) lets iText split this nested row at a page break instead
                    // of first pushing it whole to the next page.
                    innerTable.setWidthPercentage(100);
                    innerTable.setWidths(new int[]{50, 50});
                    innerTable.setSpacingBefore(0f);
                    innerTable.setSpacingAfter(0f);
                    innerTable.setSplitLate(false);

                    if (sealBytes != null) {
                        PdfPCell sealCell = new PdfPCell();
                        sealCell.setBorder(Rectangle.NO_BORDER);
                        sealCell.setBorderWidth(0.1f); // bottom border width
                        sealCell.setBorderColorBottom(BaseColor.GRAY); // bottom border color

                        Image sealImg = Image.getInstance(sealBytes);
                        sealImg.scaleToFit(140, 80);
                        sealImg.setAlignment(Element.ALIGN_LEFT);
                        sealCell.addElement(sealImg);

                        // Captions are fixed English text rather than string resources.
                        Paragraph sealCaption = new Paragraph("Company Seal", contentFont);
                        sealCaption.setAlignment(Element.ALIGN_LEFT);
                        sealCaption.setSpacingBefore(5);
                        sealCaption.setSpacingAfter(5);
                        sealCell.addElement(sealCaption);

                        sealCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        sealCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        innerTable.addCell(sealCell);
                    }

                    if (signatureBytes != null) {
                        PdfPCell signatureCell = new PdfPCell();
                        signatureCell.setBorder(Rectangle.NO_BORDER);
                        signatureCell.setBorderWidth(0.1f); // bottom border width
                        signatureCell.setBorderColorBottom(BaseColor.GRAY); // bottom border color

                        Image signatureImg = Image.getInstance(signatureBytes);
                        signatureImg.scaleToFit(140, 80);
                        signatureImg.setAlignment(Element.ALIGN_RIGHT);
                        signatureCell.addElement(signatureImg);

                        Paragraph signatureCaption = new Paragraph("Authorised Signatory", contentFont);
                        signatureCaption.setAlignment(Element.ALIGN_RIGHT);
                        signatureCaption.setSpacingBefore(5);
                        signatureCaption.setSpacingAfter(5);
                        signatureCell.addElement(signatureCaption);

                        signatureCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        signatureCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        innerTable.addCell(signatureCell);
                    }

                    signCell.addElement(innerTable);
                    signCell.setPaddingTop(20f);
                    signCell.setPaddingLeft(10f);
                    signCell.setPaddingRight(10f);

                    // The block is one six-column cell with a top border, padded 20 points above
                    // and 10 at the sides.
                    table.addCell(signCell);

                }
                else if (sealBytes != null && showSeal.equals("1")) {
                    PdfPCell signCell = new PdfPCell();
                    signCell.setBorder(Rectangle.TOP);
                    signCell.setColspan(6);

// Create inner table for the seal
                    PdfPTable innerTable = new PdfPTable(2);
                    innerTable.setWidthPercentage(100);
                    innerTable.setWidths(new int[]{50, 50});
                    innerTable.setSpacingBefore(0f);
                    innerTable.setSpacingAfter(0f);
                    innerTable.setSplitLate(false);

                    if (sealBytes != null) {
                        PdfPCell sealCell = new PdfPCell();
                        // The seal alone spans both inner columns so the inner row is complete;
                        // image and caption stay left-aligned.
                        sealCell.setColspan(2);
                        sealCell.setBorder(Rectangle.NO_BORDER);
                        sealCell.setBorderWidth(0.1f); // bottom border width
                        sealCell.setBorderColorBottom(BaseColor.GRAY); // bottom border color
                        Image sealImg = Image.getInstance(sealBytes);
                        sealImg.scaleToFit(140, 80);
                        sealImg.setAlignment(Element.ALIGN_LEFT);
                        sealCell.addElement(sealImg);

                        Paragraph sealCaption = new Paragraph("Company Seal", contentFont);
                        sealCaption.setAlignment(Element.ALIGN_LEFT);
                        sealCaption.setSpacingBefore(5);
                        sealCaption.setSpacingAfter(5);
                        sealCell.addElement(sealCaption);

                        sealCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        sealCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        innerTable.addCell(sealCell);
                    }

                    signCell.addElement(innerTable);
                    signCell.setPaddingTop(20f);
                    signCell.setPaddingLeft(10f);
                    signCell.setPaddingRight(10f);

                    table.addCell(signCell);
                }
               else if (signatureBytes != null && showSignature.equals("1")) {
                    PdfPCell signCell = new PdfPCell();
                    signCell.setBorder(Rectangle.TOP);
                    signCell.setColspan(6);

// Create inner table for the signature
                    PdfPTable innerTable = new PdfPTable(2);
                    innerTable.setWidthPercentage(100);
                    innerTable.setWidths(new int[]{50, 50});
                    innerTable.setSpacingBefore(0f);
                    innerTable.setSpacingAfter(0f);
                    innerTable.setSplitLate(false);

                    if (signatureBytes != null) {
                        PdfPCell signatureCell = new PdfPCell();
                        // The signature alone also spans both inner columns, with image and
                        // caption aligned right.
                        signatureCell.setColspan(2);
                        signatureCell.setBorder(Rectangle.NO_BORDER);
                        signatureCell.setBorderWidth(0.1f); // bottom border width
                        signatureCell.setBorderColorBottom(BaseColor.GRAY); // bottom border color
                        Image signatureImg = Image.getInstance(signatureBytes);
                        signatureImg.scaleToFit(140, 80);
                        signatureImg.setAlignment(Element.ALIGN_RIGHT);
                        signatureCell.addElement(signatureImg);

                        Paragraph signatureCaption = new Paragraph("Authorised Signatory", contentFont);
                        signatureCaption.setAlignment(Element.ALIGN_RIGHT);
                        signatureCaption.setSpacingBefore(5);
                        signatureCaption.setSpacingAfter(5);
                        signatureCell.addElement(signatureCaption);

                        signatureCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        signatureCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        innerTable.addCell(signatureCell);
                    }

                    signCell.addElement(innerTable);
                    signCell.setPaddingTop(20f);
                    signCell.setPaddingLeft(10f);
                    signCell.setPaddingRight(10f);

                    table.addCell(signCell);
                }
                // The whole layout is added in this one call, so nothing reaches the page until
                // every row is built; an exception earlier leaves the document empty when it is
                // closed.
                document.add(table);
                // From API 24 StrictMode can reject file URIs passed to other components; the
                // hidden disableDeathOnFileUriExposure is called by reflection to lift that, and a
                // failed call is only printed.
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Replaces the VM policy with an empty one, which drops every VM-level StrictMode
                // check for the process, not only file URI exposure.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                // The viewer receives the activity name, quote id, header and file path as string
                // extras under the keys aName, quoId, quoHeader and fName.
                Intent intent = new Intent(context, VPdf.class);
                intent.putExtra("aName", targetActivityName);
                intent.putExtra("quoId", quoteId);
                intent.putExtra("quoHeader", quoteHeader);
                intent.putExtra("fName", pdfFile.getPath());
                context.startActivity(intent);
                // Placed right after startActivity so the bottom-up animation applies to that
                // transition; activity must be non-null here.
                activity.overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
            } catch (DocumentException ignored) {
                // layout errors end the export without a report; the document is still closed
            } finally {
                // Closing in finally finishes the file even when layout failed, and triggers
                // onCloseDocument on the registered page events.
                document.close();
            }
        } catch (Exception e) {
            // Catches everything the inner block lets through, such as a null field, a missing
            // folder or a currency without "(", and only prints it; the caller gets no signal of
            // failure.
            e.printStackTrace();
        }
    }

/*
 * Builds an A4 quotation PDF with iText from values held in this object's fields, saves it under
 * the app's external files folder and opens the VPdf viewer activity with the file path. The
 * company, client, Dear and tax strings, the display-flag strings, the image byte arrays, the
 * item list and the totals must all be set before generateDeluxPdf runs, because the layout
 * reads them directly and calls methods on most of them. The layout nests a two-column header
 * table (headerTable) inside the first full-width cell of a four-column main table (table2). table2
 * then gets the item rows, the totals, the free text and the seal/signature footer, and is added
 * to the document in a single call. A PageEvents instance, registered on the writer before the
 * document opens, creates a page-count template on open and calls drawFooter after every page.
 */
    // Lays out the quotation PDF (header, addresses, item table and totals), writes it and opens the viewer.
    private void generateDeluxPdf(String serialNo, String unusedHeader, String clientName) {
        // The outer try catches anything thrown while the file is prepared, including the
        // FileNotFoundException from FileOutputStream, and only prints it. In that case the method
        // returns without a PDF and without opening the viewer.
        try {

            // Builds <external files dir>/<app name>/<quotation header>/ from string resources.
            // Nothing here creates the directory, so it must already exist before FileOutputStream
            // opens the file.
            folderPath = context.getExternalFilesDir(null) + "/" + context.getString(R.string.app_name) + "/" + context.getString(R.string.hdr_quotn)+ "/";
            folder = new File(folderPath);
            dbHelper = new QuotationDatabase(context);

            SharedPreferences mPrefs = context.getSharedPreferences("App_Session", 0);
            mPrefs.getString("user_Id", "");

            // Clean file names
            String cleanSerialNo = serialNo.trim().replaceAll("/", "_");
            // Slashes become underscores so neither value can add a path segment; the client name
            // is also lower-cased.
            String cleanClientName = clientName.trim().replaceAll("/", "_").toLowerCase();
            // The client name comes first, then the number. For example, clientName " ACME/Ltd "
            // and serialNo "Q/12" give "acme_ltd_Q_12.pdf". The same pair always produces the same
            // name.
            String fileName = cleanClientName + "_" + cleanSerialNo + ".pdf";

            // Negative left and right margins of 15 points let the 100%-width tables reach past
            // the usual text width. The top margin is 10 points and the bottom margin is 50, which
            // keeps body content clear of the bottom band of each page.
            Document document = new Document(PageSize.A4, -15f, -15f, 10, 50);
            pdfFile = new File(folder, fileName);
            PdfWriter writer;

            // The writer must exist and the page event must be set before document.open();
            // otherwise onOpenDocument would not fire for this document.
            writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            writer.setPageEvent(new PageEvents());

            // Opening the document fires onOpenDocument, which creates the page-count template
            // before any content is added.
            document.open();

            // Header table with two equal columns. The first row is the logo (or nothing) and the
            // company details, then a rule, then Bill To on the left beside date, number and total
            // on the right.
            PdfPTable headerTable = new PdfPTable(2);
            headerTable.setWidthPercentage(100);
            headerTable.setWidths(new float[]{50, 50});
            headerTable.setSpacingBefore(0f);
            headerTable.setSpacingAfter(0f);

            // Borderless empty cell spanning both columns, placed as the first header row.
            cell = new PdfPCell();
            cell.setColspan(2);
            cell.setBorder(Rectangle.NO_BORDER);
            headerTable.addCell(cell);

            com.itextpdf.text.Font titleFont, boldFont, regularFont, smallFont, smallBoldFont;
            // The title is 22 points, the bold and regular fonts 12 and the small fonts 10.
            titleFont = new com.itextpdf.text.Font(baseFont, 22, Font.BOLD, BaseColor.BLACK);
            boldFont = new com.itextpdf.text.Font(baseFont, 12, Font.BOLD, BaseColor.BLACK);
            regularFont = new com.itextpdf.text.Font(baseFont, 12, Font.NORMAL, BaseColor.BLACK);
            smallFont = new Font(baseFont, 10, Font.NORMAL, BaseColor.BLACK);
            smallBoldFont = new Font(baseFont, 10, Font.BOLD, BaseColor.BLACK);

            // A DocumentException from the layout or from Image.getInstance is caught below. The
            // finally block closes the document in either case.
            try {
                // Three ways lead into the company-details cell. A logo that is present and shown
                // takes the left column and leaves a one-column cell for the details. Logo bytes
                // whose showLogo is not "1", or no logo bytes at all, make the details cell span
                // both columns.
                if (logoBytes != null) {
                    if(!showLogo.equals("1")){

                        cell = new PdfPCell();
                        cell.setColspan(2);
                        cell.setBorder(Rectangle.NO_BORDER);

                    }else{

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        logo = Image.getInstance(logoBytes);
                        // Fits the logo within 180 by 100 points and keeps its aspect ratio.
                        logo.scaleToFit(180, 100);
                        logo.setAlignment(Image.LEFT);
                        cell.addElement(logo);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPaddingBottom(15f);
                        headerTable.addCell(cell);

                        // Fresh one-column cell that holds the right-hand company details next to
                        // the logo.
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);

                    }
                }else {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                }

                // The trimmed companyName2 is the 22-point title; companyName follows it in bold,
                // untrimmed and always printed.
                String titleText = companyName2.trim();

                Paragraph document1 = new Paragraph(titleText, titleFont);
                document1.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(document1);

                document1 = new Paragraph(companyName, boldFont);
                document1.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(document1);

                // Each address line is added only when it is non-empty, right-aligned in the
                // 10-point font.
                if(!companyGstTaxNumber.isEmpty()){
                    document1 = new Paragraph(companyGstTaxNumber, smallFont);
                    document1.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(document1);
                }

                if(!companyAddress.isEmpty()){
                    document1 = new Paragraph(companyAddress, smallFont);
                    document1.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(document1);
                }

                // City and state share one line. Both present gives "city,state" with no space,
                // one present gives just that value, and neither adds nothing.
                if(!city.isEmpty() || !state.isEmpty()){
                    if(!city.isEmpty() && !state.isEmpty()){
                        document1 = new Paragraph(city + "," + state, smallFont);
                        document1.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(document1);
                    }else {
                        if(!city.isEmpty()){
                            document1 = new Paragraph(city, smallFont);
                            document1.setAlignment(Element.ALIGN_RIGHT);
                            cell.addElement(document1);
                        }else if(!state.isEmpty()){
                            document1 = new Paragraph(state, smallFont);
                            document1.setAlignment(Element.ALIGN_RIGHT);
                            cell.addElement(document1);
                        }
                    }

                }

                // The mobile paragraph is built every time but is added only when companyMobile is
                // non-empty.
                String Mobile = context.getString(R.string.mobile) + " : ";
                document1 = new Paragraph(Mobile + companyMobile, smallFont);
                document1.setAlignment(Element.ALIGN_RIGHT);

                if (!companyMobile.isEmpty()) {
                    cell.addElement(document1);
                }

                // Email and website lines use the 12-point regular font, while the address lines
                // above use 10 points.
                if(!companyEmail.isEmpty()){
                    String CEmail = context.getString(R.string.p_email) + " : ";
                    document1 = new Paragraph(CEmail + companyEmail, regularFont);
                    document1.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(document1);
                }

                if(!companyWebsite.isEmpty()){
                    String CWebsite = context.getString(R.string.pro_c_more_website) + " : ";
                    document1 = new Paragraph(CWebsite + companyWebsite, regularFont);
                    document1.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(document1);

                }
                // The details cell, whether it spans one column or two, completes the first header
                // row.
                cell.setPaddingBottom(15f);
                headerTable.addCell(cell);

                // Full-width spacer whose border value 2 is Rectangle.BOTTOM, so it draws a thin
                // light-gray rule under the company block.
                cell = new PdfPCell();
                cell.setColspan(2);
                cell.setBorder(2);
                cell.setBorderWidth(0.1f);
                cell.setPaddingBottom(15f);
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                headerTable.addCell(cell);

                // Left column of the next row, the Bill To block. Only the heading and customerName
                // are always printed; the remaining client lines appear only when non-empty.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);

                String billToLabel = context.getString(R.string.bill_to);
                document1 = new Paragraph(billToLabel, boldFont);
                document1.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(document1);

                document1 = new Paragraph(customerName, boldFont);
                document1.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(document1);

                if(!clientAddress.isEmpty()){
                    document1 = new Paragraph(clientAddress, smallFont);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                }

                if(!customerMobile.isEmpty()){
                    String mobileLabel = context.getString(R.string.mobile) + " : ";
                    document1 = new Paragraph(mobileLabel + customerMobile, smallFont);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                }

                if(!customerEmail.isEmpty()){
                    String Email = context.getString(R.string.p_email) + " : ";
                    document1 = new Paragraph(Email + customerEmail, smallFont);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                }

                // The att resource is joined directly to attention, with no separator added here.
                if(!attention.isEmpty()){
                    String Att = context.getString(R.string.att);
                    document1 = new Paragraph(Att + attention, smallFont);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                }

                if(!clientGstTaxNumber.isEmpty()){
                    document1 = new Paragraph(clientGstTaxNumber, smallFont);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                }

                cell.setPaddingBottom(15f);
                headerTable.addCell(cell);

                // Right column, filled in order with the date, companyName2 plus the no resource
                // and quoteNumber, an optional postal code, and the grand total.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);

                String dateText = context.getString(R.string.date_col) + " " + quoteDate;
                document1 = new Paragraph(dateText, regularFont);
                document1.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(document1);

                // For example, companyName2 " Quote " with quoteNumber "15" prints "Quote <no>
                // 15", where <no> is the no string resource.
                String headerText = companyName2.trim();
                String numberLabel = context.getString(R.string.no) + " ";
                document1 = new Paragraph(headerText + " " + numberLabel + quoteNumber, regularFont);
                document1.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(document1);

                if(!poSo.isEmpty()){

                    String poSoLabel = context.getString(R.string.poso) + " ";
                    document1 = new Paragraph(poSoLabel + poSo,regularFont);
                    document1.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(document1);

                }

                // currencyLabel becomes the text after the grand-total label, and amountPrefix becomes the
                // prefix printed before every amount in the PDF. Both stay empty when currency
                // is null, the literal "null" or empty.
                String currencyLabel = "";
                String amountPrefix = "";

                if (currency != null && !currency.equalsIgnoreCase("null") && !currency.equals("")) {
                    // A null or literal "null" symbol is turned into an empty string, so amounts
                    // then print with no prefix.
                    amountPrefix = AppUtils.getCurrencySymbol(currency);
                    if (amountPrefix == null || amountPrefix.equalsIgnoreCase("null")) {
                        amountPrefix = "";
                    }
                    // Takes the text before the first "(" (all of it when there is none) and removes
                    // every space, then wraps it as " (" + text + ")". For example, "Ab Cd (x)" gives " (AbCd)".
                    currencyLabel = currency.split("\\(", 2)[0];
                    currencyLabel = currencyLabel.replace(" ", "");
                    if (currencyLabel != null && !currencyLabel.equalsIgnoreCase("null")) {
                        currencyLabel = " (" + currencyLabel + ")";
                    } else {
                        currencyLabel = "";
                    }

                }
                // A showCurrency of "0" blanks both values whatever currency holds, so no
                // amount in the PDF gets a prefix.
                if(showCurrency.equals("0")){
                    currencyLabel = "";
                    amountPrefix = "";
                }

                if(showGrandTotalRow.equals("1")){
                    String grandTotalLabel = context.getString(R.string.grand_total);
                    // For example: the grand-total label, then " (AbCd) : ", then the symbol, then
                    // the formatted grandTotal.
                    document1 = new Paragraph(grandTotalLabel + currencyLabel + " : "+amountPrefix + AppUtils.formatAmount(grandTotal), regularFont);
                    document1.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(document1);

                }

                // The right-hand cell completes the second header row alongside the Bill To cell.
                cell.setPaddingBottom(15f);
                headerTable.addCell(cell);

                // Second full-width rule, 0.2 points wide, under the Bill To and date blocks.
                cell = new PdfPCell();
                cell.setColspan(2);
                cell.setBorder(2);
                cell.setBorderWidth(0.2f);
                cell.setPaddingBottom(15f);
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                headerTable.addCell(cell);

                // Each of the four Dear lines gets its own full-width row, indented 20 points,
                // and only when non-empty. Alignment 0 is Element.ALIGN_LEFT.
                if (!dearName.isEmpty()) {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    document1 = new Paragraph(dearName, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    headerTable.addCell(cell);
                }

                if (!dearMessage.isEmpty()) {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    document1 = new Paragraph(dearMessage, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    headerTable.addCell(cell);
                }

                if (!dearThanks.isEmpty()) {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    document1 = new Paragraph(dearThanks, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    headerTable.addCell(cell);
                }

                if (!dearSenderName.isEmpty()) {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    document1 = new Paragraph(dearSenderName, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    // Only the third Dear line adds bottom padding before the item table.
                    cell.setPaddingBottom(15f);
                    headerTable.addCell(cell);
                }

                // Main table with relative column widths 10:20:45:25 for number, item code,
                // details and total. No width percentage is set, so it uses PdfPTable's default
                // width rather than the 100% given to headerTable.
                PdfPTable table2 = new PdfPTable(4);
                table2.setWidths(new float[]{10, 20, 45, 25});
                table2.setSpacingBefore(0f);
                table2.setSpacingAfter(0f);


                // The whole header table becomes the first row of the main table, spanning all
                // four columns.
                cell = new PdfPCell();
                cell.setColspan(4);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.addElement(headerTable);
                table2.addCell(cell);

                // Spacer row with border value 1 (Rectangle.TOP) and 15 points of padding below
                // it.
                cell = new PdfPCell();
                cell.setColspan(4);
                cell.setBorder(1);
                cell.setBorderWidth(0.1f);
                cell.setPaddingBottom(15f);
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                table2.addCell(cell);

                String s_No = context.getString(R.string.s_no);
                // Light-gray background shared by the column headings, item rows and total rows.
                // Border 15 is Rectangle.BOX, which draws all four sides.
                BaseColor baseColor = WebColors.getRGBColor("#F5F5F5");
                cell = new PdfPCell();
                cell.setBorder(15);
                cell.setBackgroundColor(baseColor);
                document1 = new Paragraph(s_No, smallBoldFont);
                document1.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(document1);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                table2.addCell(cell);

                // Every row must total four columns, or iText will not render the incomplete row.
                // A non-empty showItemCode gives number, item code, details and total; an empty one
                // drops the code cell and widens details to colspan 2.
                if(!showItemCode.equals("")){
                    String itemCode = context.getString(R.string.item_code);
                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);
                    document1 = new Paragraph(itemCode, smallBoldFont);
                    document1.setAlignment(Element.ALIGN_CENTER);
                    cell.addElement(document1);
                    cell.setPaddingBottom(8f);
                    table2.addCell(cell);

                }

                cell = new PdfPCell();
                cell.setBorder(15);
                cell.setBackgroundColor(baseColor);
                if(showItemCode.equals("")){
                    cell.setColspan(2);
                }

                String item_Details  = context.getString(R.string.item_details);
                document1 = new Paragraph(item_Details, smallBoldFont);
                document1.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(document1);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                table2.addCell(cell);

                String Total = context.getString(R.string.total);
                cell = new PdfPCell();
                cell.setBorder(15);
                cell.setBackgroundColor(baseColor);
                document1 = new Paragraph(Total, smallBoldFont);
                document1.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(document1);
                cell.setPaddingBottom(8f);
                cell.setPaddingRight(5f);
                table2.addCell(cell);

                // index is incremented before use, so serial numbers start at 1 and print as "1.",
                // "2." and so on.
                int index = 0;

                for (QuotationItem invoiceItems : items) {
                    index++;

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    document1 = new Paragraph(index + ".",smallFont);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    table2.addCell(cell);

                    if (!showItemCode.equals("")) {

                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        document1 = new Paragraph(invoiceItems.getCode(), smallFont); // Item Code
                        document1.setAlignment(Element.ALIGN_CENTER);
                        cell.addElement(document1);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);

                    }

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);
                    // This must match the heading row: without the item-code column, the details
                    // cell spans two columns.
                    if (showItemCode.equals("")) {
                        cell.setColspan(2);
                    }

                    // Display Item Name and Description if both are filled
                    if (!invoiceItems.getName().isEmpty() && !invoiceItems.getDescription().isEmpty()) {
                        Paragraph itemNameParagraph = new Paragraph(invoiceItems.getName(), smallFont);
                        itemNameParagraph.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(itemNameParagraph);

                        Paragraph descriptionParagraph = new Paragraph(invoiceItems.getDescription(), smallFont);
                        descriptionParagraph.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(descriptionParagraph);
                    }
                    // Only Item Name
                    else if (!invoiceItems.getName().isEmpty()) {
                        Paragraph itemNameParagraph = new Paragraph(invoiceItems.getName(), smallFont);
                        itemNameParagraph.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(itemNameParagraph);
                    }
                    // Only Description
                    else if (!invoiceItems.getDescription().isEmpty()) {
                        Paragraph descriptionParagraph = new Paragraph(invoiceItems.getDescription(), smallFont);
                        descriptionParagraph.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(descriptionParagraph);
                    }

                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    table2.addCell(cell);

                    // amount stays empty when the stored amount cannot be parsed; the cell then
                    // shows only the currency prefix.
                    String amount = "";

                    // Calculation type "123" recomputes the line total as quantity times price,
                    // after every character other than digits and dots is stripped. Any other type
                    // prints the stored amount. For example, quantity "2 pcs" and price "$12.50"
                    // become 2 and 12.50, giving 25.0.
                    if (invoiceItems.getProductType().equalsIgnoreCase("123")) {
                        double calculatedAmount = 0.0;
                        // If either cleaned string is empty, or a parse fails (for example
                        // "1.2.3"), calculatedAmount stays 0.0 and a formatted zero is printed.
                        if (!invoiceItems.getQuantity().replaceAll("[^.0-9]", "").isEmpty() && !invoiceItems.getPrice().replaceAll("[^.0-9]", "").isEmpty()) {
                            try {
                                String cleanedQuantity = invoiceItems.getQuantity().replaceAll("[^.0-9]", "");
                                double quantity = Double.parseDouble(cleanedQuantity);

                                String cleanedPrice = invoiceItems.getPrice().replaceAll("[^.0-9]", "");
                                double price = Double.parseDouble(cleanedPrice);

                                calculatedAmount = price * quantity;
                            } catch (NumberFormatException e) {
                            }
                        }
                        amount = AppUtils.formatAmount(calculatedAmount);
                    } else {
                        try {
                            // The stored amount is parsed as it is, without stripping, so any
                            // stray character causes a NumberFormatException that leaves amount
                            // empty.
                            double calculatedAmount = Double.parseDouble(invoiceItems.getAmount());
                            amount = AppUtils.formatAmount(calculatedAmount);
                        } catch (NumberFormatException e) {
                        }
                    }

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    // Item amount, right-aligned (2 is Element.ALIGN_RIGHT) and preceded by the
                    // same prefix as every total.
                    document1 = new Paragraph(amountPrefix+ amount, smallFont);
                    document1.setAlignment(2);
                    cell.addElement(document1);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingRight(5f);
                    table2.addCell(cell);
                }

                // Subtotal row: the label spans the first three columns and the amount takes the
                // fourth, so the row always fills four.
                if(showSubtotalRow.equals("1")){

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    String subTotalLabel  = context.getString(R.string.cntent_2_text6);
                    document1 = new Paragraph(subTotalLabel, smallFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setColspan(3);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    table2.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    document1 = new Paragraph(amountPrefix+ AppUtils.formatAmount(subTotal), smallFont);
                    document1.setAlignment(2);
                    cell.addElement(document1);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingRight(5f);
                    table2.addCell(cell);

                }

                // Drawn only when the row is enabled and the discount is not exactly zero.
                // Unboxing discountAmount for the comparison requires it to be non-null.
                if (showDiscountRow.equals("1") && !(discountAmount == 0)) {

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    if (discountType.equals("pWise")) {
                        // The percent is a Double joined with its default text form. For example,
                        // 10.0 gives "<discount> (10.0 %)".
                        String Discount = context.getString(R.string.discount) + " (" + discountPercent2 + " %)";
                        document1 = new Paragraph(Discount, smallFont);
                    }
                    if (discountType.equals("aWise")) {
                        String Discount = context.getString(R.string.discount);
                        document1 = new Paragraph(Discount, smallFont);
                    }
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                    cell.setColspan(3);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    table2.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    // The discount amount is printed as a positive figure from discountAmount,
                    // with no minus sign added here.
                    document1 = new Paragraph(amountPrefix+ AppUtils.formatAmount(discountAmount), smallFont);
                    document1.setAlignment(2);
                    cell.addElement(document1);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingRight(5f);
                    table2.addCell(cell);

                }

                // Tax percentages are worked back from the amounts as tax amount × 100 /
                // afterDiscount. For example, tax1Amount 18.0 on a afterDiscount of 100.0 gives
                // 18.0, shown as 18 after Math.round, and 12.5 on 100.0 rounds to 13.
                if (showTaxRows.equals("1")) {

                    Double tax1Percent, tax2Percent, tax3Percent;
                    tax1Percent = (tax1Amount * 100) / afterDiscount;
                    tax2Percent = (tax2Amount * 100) / afterDiscount;
                    tax3Percent = (tax3Amount * 100) / afterDiscount;

                    // A tax row is drawn only if tax1Value, reduced to digits and dots, is
                    // non-empty and is neither "0.0" nor "0.00". Other spellings of zero, such as
                    // "0", still print a row.
                    if (!(tax1Value.replaceAll("[^.0-9]", "").equals("0.0")) &&!(tax1Value.replaceAll("[^.0-9]", "").isEmpty())
                            && !(tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0")) && !(tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00"))) {
                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        // The label shows the derived rate rounded to a whole number, while the
                        // amount beside it is the raw tax1Value string.
                        document1 = new Paragraph(tax1Label + " (" + Math.round(tax1Percent) + " %)", smallFont);
                        document1.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(document1);
                        cell.setColspan(3);
                        cell.setPaddingLeft(5f);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        // Unlike the other totals, the tax amount is not reformatted: the prefix
                        // is joined to the stored string as it is.
                        document1 = new Paragraph(amountPrefix+ tax1Value, smallFont);
                        document1.setAlignment(2);
                        cell.addElement(document1);
                        cell.setPaddingRight(5f);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);
                    }

                    // Same visibility rule as the first tax, applied to tax2Value, with the rate
                    // taken from tax2Percent.
                    if (!(tax2Value.replaceAll("[^.0-9]", "").equals("0.0")) &&!(tax2Value.replaceAll("[^.0-9]", "").isEmpty())
                            && !(tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0")) && !(tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00"))) {
                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        document1 = new Paragraph(tax2Label + " (" + Math.round(tax2Percent) + " %)", smallFont);
                        document1.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(document1);
                        cell.setColspan(3);
                        cell.setPaddingLeft(5f);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        document1 = new Paragraph(amountPrefix+ tax2Value, smallFont);
                        document1.setAlignment(2);
                        cell.addElement(document1);
                        cell.setPaddingRight(5f);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);
                    }

                    // Same visibility rule again for the third tax, with the rate from tax3Percent.
                    if (!(tax3Value.replaceAll("[^.0-9]", "").equals("0.0")) && !(tax3Value.replaceAll("[^.0-9]", "").isEmpty())
                            && !(tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0")) && !(tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00"))) {
                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        document1 = new Paragraph(tax3Label + " (" + Math.round(tax3Percent) + " %)", smallFont);
                        document1.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(document1);
                        cell.setColspan(3);
                        cell.setPaddingLeft(5f);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        document1 = new Paragraph(amountPrefix+ tax3Value, smallFont);
                        document1.setAlignment(2);
                        cell.addElement(document1);
                        cell.setPaddingRight(5f);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);
                    }

                }

                // Bold closing total row. It uses the total resource rather than grand_total, and
                // its bottom padding is 10 instead of 8.
                if(showGrandTotalRow.equals("1")){
                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    String grandTotal = context.getString(R.string.total);
                    document1 = new Paragraph(grandTotal, smallBoldFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setColspan(3);
                    cell.setPaddingLeft(5f);
                    cell.setPaddingBottom(8f);
                    table2.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    document1 = new Paragraph(amountPrefix+ AppUtils.formatAmount(this.grandTotal), smallBoldFont);
                    document1.setAlignment(2);
                    cell.addElement(document1);
                    cell.setPaddingRight(5f);
                    cell.setPaddingBottom(10f);
                    table2.addCell(cell);
                }

                // Free text rows span all four columns, indented 20 points. Both showItemCode
                // branches build the same cell.
                if(!thankMessage.isEmpty()){
                    if (!showItemCode.equals("")) {
                        cell = new PdfPCell();
                        cell.setColspan(4);
                    } else {
                        cell = new PdfPCell();
                        cell.setColspan(4);
                    }
                    cell.setBorder(Rectangle.NO_BORDER);
                    document1 = new Paragraph(thankMessage, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingTop(10f);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    table2.addCell(cell);
                }

                // Bank details follow the bottom text in the same style, with 20 points of padding
                // below.
                if(!validUpto.isEmpty()){
                    if (!showItemCode.equals("")) {
                        cell = new PdfPCell();
                        cell.setColspan(4);
                    } else {
                        cell = new PdfPCell();
                        cell.setColspan(4);
                    }
                    cell.setBorder(Rectangle.NO_BORDER);
                    document1 = new Paragraph(validUpto, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(20f);
                    table2.addCell(cell);
                }

                // Footer for cases 1, 2, 3
                if (sealBytes != null && signatureBytes != null && showSeal.equals("1") && showSignature.equals("1")) {
                    // Case 1: Both seal and signature bytes are available and both are shown
                    PdfPCell footerCell = new PdfPCell();
                    // Rectangle.TOP draws a line above the seal and signature area, which spans
                    // the full table width.
                    footerCell.setBorder(Rectangle.TOP);
                    if (showItemCode.equals("")) {
                        footerCell.setColspan(4);
                    } else {
                        footerCell.setColspan(4);
                    }

                    // Create a table with 2 columns to hold the footer cells
                    PdfPTable footerTable = new PdfPTable(2);
                    // Inner two-column table that holds the seal on the left and the signature on
                    // the right.
                    footerTable.setWidthPercentage(100);
                    footerTable.setWidths(new int[]{50, 50});
                    footerTable.setSpacingBefore(0f);
                    footerTable.setSpacingAfter(0f);
                    // With setSplitLate(false), a row that does not fit in the space left on the
                    // page is split there rather than first being moved to the next page.
                    footerTable.setSplitLate(false);

                    // Always true inside this branch; the check repeats the outer condition.
                    if (sealBytes != null) {
                        PdfPCell sealCell = new PdfPCell();
                        sealCell.setBorder(Rectangle.NO_BORDER);
                        sealCell.setBorderWidth(0.1f);
                        sealCell.setBorderColorBottom(BaseColor.GRAY);
                        Image seal = Image.getInstance(sealBytes);
                        // Seal and signature images are fitted within 140 by 80 points with their
                        // aspect ratio kept. Their captions are fixed English text, not string
                        // resources.
                        seal.scaleToFit(140, 80);
                        seal.setAlignment(Element.ALIGN_LEFT);
                        sealCell.addElement(seal);
                        Paragraph paragraph1 = new Paragraph("Company Seal", smallFont);
                        paragraph1.setAlignment(Element.ALIGN_LEFT);
                        paragraph1.setSpacingBefore(5f);
                        paragraph1.setSpacingAfter(5f);
                        sealCell.addElement(paragraph1);
                        sealCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        sealCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        footerTable.addCell(sealCell);
                    }

                    if (signatureBytes != null) {
                        PdfPCell signatureCell = new PdfPCell();
                        signatureCell.setBorder(Rectangle.NO_BORDER); // No border for signature cell
                        signatureCell.setBorderWidth(0.1f); // Thin border
                        signatureCell.setBorderColorBottom(BaseColor.GRAY); // Gray border
                        Image signature = Image.getInstance(signatureBytes);
                        signature.scaleToFit(140, 80);
                        signature.setAlignment(Element.ALIGN_RIGHT);
                        signatureCell.addElement(signature);
                        Paragraph paragraph2 = new Paragraph("Authorised Signatory", smallFont);
                        paragraph2.setAlignment(Element.ALIGN_RIGHT);
                        paragraph2.setSpacingBefore(5f);
                        paragraph2.setSpacingAfter(5f);
                        signatureCell.addElement(paragraph2);
                        signatureCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        signatureCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        footerTable.addCell(signatureCell);
                    }

                    // Add the footer table to the footer cell
                    footerCell.addElement(footerTable);
                    // 20 points of padding above keep the images clear of the top rule.
                    footerCell.setPaddingTop(20f);
                    footerCell.setPaddingLeft(10f);
                    footerCell.setPaddingRight(10f);

                    // Add the footer cell to the main table
                    table2.addCell(footerCell);
                } else if (sealBytes != null && showSeal.equals("1")) {
                    // Case 2: Seal bytes available and seal shown
                    PdfPCell footerCell = new PdfPCell();
                    // Seal-only footer, reached when the seal is present and shown but the
                    // signature is either missing or hidden.
                    footerCell.setBorder(Rectangle.TOP);

                    if (showItemCode.equals("")) {
                        footerCell.setColspan(4);
                    } else {
                        footerCell.setColspan(4);
                    }
                    // Create a table with 2 columns to hold the footer cells
                    PdfPTable footerTable = new PdfPTable(2);
                    footerTable.setWidthPercentage(100);
                    footerTable.setWidths(new int[]{50, 50});
                    footerTable.setSpacingBefore(0f);
                    footerTable.setSpacingAfter(0f);
                    footerTable.setSplitLate(false);

                    // Add seal bytes to the first cell
                    if (sealBytes != null) {
                        PdfPCell sealCell = new PdfPCell();
                        // A colspan of 2 lets the lone seal cell fill both columns of the footer
                        // table; without it the row would be incomplete and would not be drawn.
                        sealCell.setColspan(2);
                        sealCell.setBorder(Rectangle.NO_BORDER); // No border for seal cell
                        sealCell.setBorderWidth(0.1f); // Thin border
                        sealCell.setBorderColorBottom(BaseColor.GRAY); // Gray border
                        Image seal = Image.getInstance(sealBytes);
                        seal.scaleToFit(140, 80);
                        seal.setAlignment(Element.ALIGN_LEFT);
                        sealCell.addElement(seal);
                        Paragraph paragraph1 = new Paragraph("Company Seal", smallFont);
                        paragraph1.setAlignment(Element.ALIGN_LEFT);
                        paragraph1.setSpacingBefore(5f);
                        paragraph1.setSpacingAfter(5f);
                        sealCell.addElement(paragraph1);
                        sealCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        sealCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        footerTable.addCell(sealCell);
                    }

                    // Add the footer table to the footer cell
                    footerCell.addElement(footerTable);
                    footerCell.setPaddingTop(20f);
                    footerCell.setPaddingLeft(10f);
                    footerCell.setPaddingRight(10f);

                    // Add the footer cell to the main table
                    table2.addCell(footerCell);
                } else if (signatureBytes != null && showSignature.equals("1")) {
                    // Case 3: Signature bytes available and signature shown
                    PdfPCell footerCell = new PdfPCell();
                    // Signature-only footer, reached only when the seal is missing or hidden.
                    footerCell.setBorder(Rectangle.TOP);
                    if (showItemCode.equals("")) {
                        footerCell.setColspan(4);
                    } else {
                        footerCell.setColspan(4);
                    }

                    // Create a table with 2 columns to hold the footer cells
                    PdfPTable footerTable = new PdfPTable(2);
                    footerTable.setWidthPercentage(100);
                    footerTable.setWidths(new int[]{50, 50});
                    footerTable.setSpacingBefore(0f);
                    footerTable.setSpacingAfter(0f);
                    footerTable.setSplitLate(false);

                    // Add signature bytes to the first cell
                    if (signatureBytes != null) {
                        PdfPCell signatureCell = new PdfPCell();
                        // The same colspan of 2 completes the two-column row for a lone signature.
                        signatureCell.setColspan(2);
                        signatureCell.setBorder(Rectangle.NO_BORDER); // No border for signature cell
                        signatureCell.setBorderWidth(0.1f); // Thin border
                        signatureCell.setBorderColorBottom(BaseColor.GRAY); // Gray border
                        Image signature = Image.getInstance(signatureBytes);
                        signature.scaleToFit(140, 80);
                        signature.setAlignment(Element.ALIGN_RIGHT);
                        signatureCell.addElement(signature);
                        Paragraph paragraph2 = new Paragraph("Authorised Signatory", smallFont);
                        paragraph2.setAlignment(Element.ALIGN_RIGHT);
                        paragraph2.setSpacingBefore(5f);
                        paragraph2.setSpacingAfter(5f);
                        signatureCell.addElement(paragraph2);
                        signatureCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        signatureCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        footerTable.addCell(signatureCell);
                    }

                    // Add the footer table to the footer cell
                    footerCell.addElement(footerTable);
                    footerCell.setPaddingTop(20f);
                    footerCell.setPaddingLeft(10f);
                    footerCell.setPaddingRight(10f);

                    // Add the footer cell to the main table
                    table2.addCell(footerCell);
                }

                // Nothing is written to the document before this single add, so the whole layout
                // depends on table2 being complete.
                document.add(table2);

                // On API level 24 and above, this reflectively calls
                // StrictMode.disableDeathOnFileUriExposure. Any failure is only printed.
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Installs a VmPolicy built with no detections, replacing the VM policy in force
                // until now.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // This runs inside the try, before the finally block closes the document and
                // finishes writing the file.
                Intent intent = new Intent(context, VPdf.class);
                // The extras use the fields this.targetActivityName and this.quoteId, not the method
                // parameters that built the file name.
                intent.putExtra("aName", this.targetActivityName);
                intent.putExtra("quoId", this.quoteId);
                intent.putExtra("quoHeader",quoteHeader);
                intent.putExtra("fName", pdfFile.getPath());
                context.startActivity(intent);
                // activity must be non-null here. The two animation resources set the transition
                // for the launch just requested.
                activity.overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);

            } catch (DocumentException e) {
                // Layout errors are dropped; the document is still closed below
            } finally {
                try {
                    // Closing writes the remaining content and closes the writer's output. It runs
                    // even after a DocumentException, and a failure to close is only printed.
                    document.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other failure lands here and is only printed, for example a missing directory, a
            // null field or unreadable image bytes. The caller gets no signal that it happened.
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////

    public class PageEvents extends PdfPageEventHelper {
        /**
         * Runs once, inside document.open(), before any page content exists.
         */
        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            // Creates a 30 by 16 point drawing area. Because a template can be placed on pages
            // before its content is written, it can show a value that is only known later.
            pageCountTemplate = writer.getDirectContent().createTemplate(30, 16);
            try {
                pageCountImage = Image.getInstance(pageCountTemplate);
                // Marked as an artifact so tagged-PDF readers treat it as page decoration rather
                // than document content.
                pageCountImage.setRole(PdfName.ARTIFACT);
            } catch (DocumentException de) {
                // The overridden method cannot declare DocumentException, so it is wrapped in
                // iText's unchecked ExceptionConverter and propagates out of document.open().
                throw new ExceptionConverter(de);
            }
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Called by iText each time a page is finished, including the last one, with the
            // writer that owns that page's direct content.
            drawFooter(writer);
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            // Writes the page count into the template that every footer shows.
            ColumnText.showTextAligned(pageCountTemplate, Element.ALIGN_LEFT, new Phrase(String.valueOf(writer.getPageNumber()),
                    new Font(baseFont, 8, Font.NORMAL, BaseColor.BLACK)), 0, 0, 0);
        }
    }

}
