/*
 * Renders one quotation as an A4 PDF with iText and hands the file path to the VPdf viewer
 * activity. The single builder, generatePdf3, reads everything from fields filled in beforehand:
 * company and customer texts, precomputed totals, display flags compared with "1", image bytes,
 * the item list, and the Context and Activity. It lays out a two-column header grid, nests it as
 * the first full-width row of a six-column item table, and appends item, subtotal, discount, tax,
 * total, text and seal/signature rows. It then adds that one table to the document and starts the
 * viewer, while PageEvents, registered on the writer, draws the footer on every finished page.
 */
package app.quotation.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;

import app.database.QuotationDatabase;
import app.quotation.item.QuotationItem;
import app.ui.AppUtils;

import com.talvaza.quotation.R;
import com.talvaza.quotation.global.VPdf;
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
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

// Builds the quotation PDF (header, customer and company blocks, item table, totals,
// seal and signature) and opens it in the viewer.
public class QuotationPdf {
    /**
     * Customer contact lines for the Bill To block; each is skipped when empty, so both must be
     * non-null before generatePdf3 runs.
     */
    String customerMobile;
    String customerEmail;
    /**
     * Quotation rows, printed one per table row and numbered from 1 in list order; an empty list
     * leaves only the column headings above the totals.
     */
    private List<QuotationItem> items;
    private QuotationDatabase dbHelper;
    /**
     * Scratch cell shared by every step of generatePdf3; each step assigns a fresh PdfPCell before
     * setting colspan, border and padding, so no setting carries over from the previous block.
     */
    private PdfPCell cell;
    /**
     * Output location: folderPath is built from the app-specific external files directory plus two
     * string resources, and pdfFile is the file written inside it, whose path is later passed to
     * the viewer.
     */
    private File folder;
    private File pdfFile;
    private String folderPath;
    /**
     * Logo decoded from logoBytes and scaled to fit within 180 by 100 points when the logo is
     * shown.
     */
    private Image logo;
    /**
     * Precomputed money values; this class only formats and prints them, except that afterDiscount
     * divides each tax amount to recover its percentage. discountAmount is compared with 0 by
     * unboxing, so it needs a value whenever the discount row is enabled.
     */
    private Double subTotal;
    private Double grandTotal;
    private Double discountAmount;
    private Double afterDiscount;
    /**
     * Chooses the discount label: "pWise" adds the percentage from discountPercent2, "aWise"
     * prints a bold plain label, and any other value reuses the last amount paragraph.
     */
    private String discountType;
    private Double discountPercent2;
    /**
     * Tax amounts are used only to compute the percentages in the row labels; the amounts printed
     * in those rows come from tax1Value, tax2Value and tax3Value.
     */
    private Double tax1Amount;
    private Double tax2Amount;
    private Double tax3Amount;
    /**
     * Header, customer and delivery texts. Most are tested with isEmpty, so a null in any of them
     * throws inside generatePdf3 and the export stops in the outer catch.
     */
    String companyAddress1, companyName, city, state, companyAddress, companyMobile,
            companyEmail, companyWebsite, companyName2, quoteDate, quoteNumber, postalCode, attention,
            customerName, billToAddress, clientAddress, deliveryName,
            deliveryMessage, deliveryThanks, deliveryContactName;
    /**
     * Tax labels and values are printed as given; the digits in each value decide whether its tax
     * row appears at all.
     */
    String tax1Label, tax1Value, tax2Label, tax2Value, tax3Label, tax3Value, bottomText1,
            bankDetails, quoteId, quoteHeader, accountName;
    /**
     * Font face shared by all six Font objects of the document, which differ only in size (22, 18,
     * 12, 10) and weight.
     */
    BaseFont baseFont;
    /**
     * Raw image bytes for logo, signature and seal; null leaves that image out whatever its show
     * flag says.
     */
    private byte[] logoBytes;
    private byte[] signatureBytes;
    private byte[] sealBytes;
    /**
     * Raw text from which the amount prefix and the bracketed type in the grand total label are
     * derived; the literal text "null" is treated like null.
     */
    private String clientInfo;
    /**
     * Display switches; each image is drawn only when its flag equals "1", so these must be
     * non-null when the matching bytes are present.
     */
    private String showLogo;
    private String showSeal;
    private String showSignature;
    /**
     * More switches: "1" enables the subtotal row (showFooterFlag), the discount row, both grand
     * total lines and the tax rows (bankDetails2); extraInfoTwo "0" blanks the amount prefix; a
     * non-empty showItemCode adds the item code column.
     */
    String showFooterFlag, showDiscountRow, bankDetails2, showGrandTotalRow, extraInfoTwo, showItemCode;
    /**
     * context supplies resource strings, the output directory and the viewer launch; activity is
     * used only for the transition animation.
     */
    private Context context;
    Activity activity;

    /**
     * Page event hooks that iText calls on the writer while rendering; generatePdf3 registers one
     * instance before document.open() so the open hook also runs.
     */
    public class PageEvents extends PdfPageEventHelper {

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            // Reserves a 30 by 16 point template in the page content when the document opens;
            // whatever is drawn into the template later appears wherever the template is placed.
            pageCountTemplate = writer.getDirectContent().createTemplate(30, 16);
            try {
                // Wraps the template in an Image so it can be positioned like a picture, and marks
                // it as an artifact so tagged-PDF readers treat it as page decoration rather than
                // content.
                pageCountImage = Image.getInstance(pageCountTemplate);
                pageCountImage.setRole(PdfName.ARTIFACT);
            } catch (DocumentException de) {
                // ExceptionConverter rethrows the checked DocumentException unchecked, because the
                // overridden method cannot declare it.
                throw new ExceptionConverter(de);
            }
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
           // Runs after each page's content is complete, so the footer is drawn on every page, the
           // last one included.
           drawFooter(writer);
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {}
    }
    /**
     * Writes the quotation PDF and opens the viewer; paramName and finalno form the file name, and
     * the Context, Activity and all data fields must be set first. Every failure is caught here:
     * layout errors are dropped, other exceptions are printed, and an exception before the launch
     * means no viewer starts.
     */
    private void generatePdf3(String paramName, String year, String finalno) {
        // Path is <external files dir>/<app name>/<quotation header>/, ending in a slash so a file
        // name can be appended.
        folderPath = context.getExternalFilesDir(null) + "/" + context.getString(com.razorpay.R.string.app_name) + "/" + context.getString(R.string.hdr_quotn) + "/";
        folder = new File(folderPath);

        dbHelper = new QuotationDatabase(context);
        context.getSharedPreferences("App_Session", Context.MODE_PRIVATE).getString("user_Id", "");

        // A4 with negative left and right margins of 15 points, which widens the content area past
        // the page width; the 50 point bottom margin leaves a band at the foot of every page free
        // of body content.
        Document document = new Document(PageSize.A4, -15f, -15f, 10f, 50f);
        try {
            // Slashes would turn the name into a subdirectory path, so they become underscores;
            // paramName "Shop/A" with finalno "Q/15" gives q_15_Shop_A.pdf, finalno being
            // lowercased while paramName keeps its case.
            String safeParam = paramName.trim().replaceAll("/", "_");
            String safeYear = finalno.trim().replaceAll("/", "_").toLowerCase();
            String pdfName = safeYear+"_" + safeParam + ".pdf";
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

                if (!companyAddress1.isEmpty()) {
                    Paragraph companyaddress1Paragraph = new Paragraph(companyAddress1, contentFont);
                    companyaddress1Paragraph.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(companyaddress1Paragraph);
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
                Paragraph companyNameParagraph = new Paragraph(customerName, headerFont2);
                companyNameParagraph.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(companyNameParagraph);

                if (!billToAddress.isEmpty()) {
                    Paragraph billToAddressParagraph = new Paragraph(billToAddress, contentFont);
                    billToAddressParagraph.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(billToAddressParagraph);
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


                if (!postalCode.isEmpty()) {
                    Paragraph codeParagraph = new Paragraph(context.getString(R.string.poso)+" "+ postalCode, mainFont);
                    codeParagraph.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(codeParagraph);
                }
                // clientName is the prefix written before every amount
                String clientName;
                // Derived amount prefix and bracketed type; both stay blank unless clientInfo
                // carries usable text.
                String clientTypeWithSpace;
                // Null, the text "null" in any case, and the empty string all count as no client
                // info.
                if (clientInfo != null && (!clientInfo.equalsIgnoreCase("null")) && !clientInfo.equals("")) {
                    // AppUtils.getCurrencySymbol supplies the prefix; a null or "null" result is blanked
                    // so the text "null" never lands in front of an amount.
                    clientName = AppUtils.getCurrencySymbol(clientInfo);
                    if (clientName == null || clientName.equalsIgnoreCase("null")) {
                        clientName = "";
                    }

                    // Takes everything before the first "(" and removes spaces, so "A B (x)" gives
                    // "AB" and the label part " (AB)". clientInfo must contain "(", otherwise
                    // substring(0, -1) throws and the whole export ends in the outer catch.
                    String rawClientType = clientInfo.substring(0, clientInfo.indexOf("(")).replace(" ", "");
                    clientTypeWithSpace = (rawClientType != null && !rawClientType.equalsIgnoreCase("null"))
                            ? " (" + rawClientType + ")"
                            : "";
                } else {
                    clientName = "";
                    clientTypeWithSpace = "";
                }

                // extraInfoTwo "0" switches both derived strings off, overriding whatever
                // clientInfo produced.
                if (extraInfoTwo.equals("0")) {
                    clientTypeWithSpace = "";
                    clientName = "";
                }

                if (showGrandTotalRow.equals("1")) {
                    // Reads "<grand total label> (AB) : " followed by the prefix and the formatted
                    // grandTotal; with blank prefix and type it is just "<label> : " and the
                    // amount.
                    Paragraph grandTotalTextShow = new Paragraph(context.getString(R.string.grand_total)+""+clientTypeWithSpace+" : "+clientName+""+ AppUtils.formatAmount(grandTotal), mainFont);
                    grandTotalTextShow.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(grandTotalTextShow);
                }
                cell.setPaddingBottom(15f);
                mainTable.addCell(cell);
                // Second divider, slightly thicker at 0.2, closing the header section before the
                // delivery texts.
                cell = new PdfPCell();
                cell.setColspan(2);
                cell.setBorder(Rectangle.BOTTOM);
                cell.setBorderWidth(0.2f); // thinner
                cell.setPaddingBottom(15f);             // space below line
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                mainTable.addCell(cell);

                // Each delivery text gets its own full-width row indented 20 points on both sides,
                // and an empty text adds no row; only the contact name row carries bottom padding.
                if(!deliveryName.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    Paragraph available = new Paragraph(deliveryName, mainFont);
                    available.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(available);

                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    mainTable.addCell(cell);
                }
                if(!deliveryMessage.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    Paragraph claims = new Paragraph(deliveryMessage, mainFont);
                    claims.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(claims);

                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    mainTable.addCell(cell);
                }

                if(!deliveryThanks.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    Paragraph noclaims = new Paragraph(deliveryThanks, mainFont);
                    noclaims.setAlignment(Element.ALIGN_LEFT);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.addElement(noclaims);
                    mainTable.addCell(cell);
                }

                if(!deliveryContactName.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    Paragraph contactNameParagraph = new Paragraph(deliveryContactName, mainFont);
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
                Paragraph costPri = new Paragraph(context.getString(R.string.item_details), contentFontBold);
                costPri.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(costPri);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                table.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBackgroundColor(headerColor);
                Paragraph prices = new Paragraph(context.getString(R.string.quantity), contentFontBold);
                prices.setAlignment(Element.ALIGN_CENTER);
                cell.addElement(prices);
                cell.setPaddingBottom(8f);
                table.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBackgroundColor(headerColor);
                Paragraph quality = new Paragraph(context.getString(R.string.price), contentFontBold);
                quality.setAlignment(Element.ALIGN_CENTER);
                cell.addElement(quality);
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
                    Paragraph quality1 = new Paragraph(quantityDis, contentFont);
                    quality1.setAlignment(Element.ALIGN_CENTER);
                    cell.addElement(quality1);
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
                    Paragraph price2 = new Paragraph(clientName+""+amtName, contentFont);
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
                // only when showFooterFlag is "1".
                if(showFooterFlag.equals("1")) {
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
                    Paragraph pricett = new Paragraph(clientName+""+ AppUtils.formatAmount(subTotal), contentFont);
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
                        Paragraph pricetet = new Paragraph(clientName + "" + AppUtils.formatAmount(discountAmount), contentFont);
                        pricetet.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(pricetet);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingRight(5f);
                        table.addCell(cell);
                    }
                }
                // bankDetails2 "1" turns on up to three tax rows, each shown only when its value
                // text holds a non-zero number.
                if (bankDetails2.equals("1")) {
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
                        Paragraph cgst1 = new Paragraph(clientName + "" + tax1Value, contentFont);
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
                        Paragraph sgst1 = new Paragraph(clientName + "" + tax2Value, contentFont);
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
                        Paragraph igst1 = new Paragraph(clientName + "" + tax3Value, contentFont);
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
                    Paragraph pricerate = new Paragraph(clientName + "" + AppUtils.formatAmount(grandTotal), contentFontBold);
                    pricerate.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(pricerate);
                    cell.setPaddingRight(5f);
                    cell.setPaddingBottom(10f);
                    table.addCell(cell);
                }
                // Free texts after the totals: bottomText1 and then bankDetails each take a
                // full-width unbordered row indented 20 points, only when non-empty.
                if(!bottomText1.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(6);
                    cell.setBorder(Rectangle.NO_BORDER);
                    Paragraph from = new Paragraph(bottomText1, mainFont);
                    from.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(from);
                    cell.setPaddingTop(10f);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    table.addCell(cell);
                }
               if(!bankDetails.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(6);
                    cell.setBorder(Rectangle.NO_BORDER);
                    Paragraph claims1 = new Paragraph(bankDetails, mainFont);
                    claims1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(claims1);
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
                    PdfPCell cellcel = new PdfPCell();
                    cellcel.setBorder(Rectangle.TOP);
                    cellcel.setColspan(6);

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

                    cellcel.addElement(innerTable);
                    cellcel.setPaddingTop(20f);
                    cellcel.setPaddingLeft(10f);
                    cellcel.setPaddingRight(10f);

                    // The block is one six-column cell with a top border, padded 20 points above
                    // and 10 at the sides.
                    table.addCell(cellcel);

                }
                else if (sealBytes != null && showSeal.equals("1")) {
                    PdfPCell cellcel = new PdfPCell();
                    cellcel.setBorder(Rectangle.TOP);
                    cellcel.setColspan(6);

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

                    cellcel.addElement(innerTable);
                    cellcel.setPaddingTop(20f);
                    cellcel.setPaddingLeft(10f);
                    cellcel.setPaddingRight(10f);

                    table.addCell(cellcel);
                }
               else if (signatureBytes != null && showSignature.equals("1")) {
                    PdfPCell cellcel = new PdfPCell();
                    cellcel.setBorder(Rectangle.TOP);
                    cellcel.setColspan(6);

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

                    cellcel.addElement(innerTable);
                    cellcel.setPaddingTop(20f);
                    cellcel.setPaddingLeft(10f);
                    cellcel.setPaddingRight(10f);

                    table.addCell(cellcel);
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
                // The viewer receives the account name, quote id, header and file path as string
                // extras under the keys aName, quoId, quoHeader and fName.
                Intent intent = new Intent(context, VPdf.class);
                intent.putExtra("aName", accountName);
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
            // folder or a clientInfo without "(", and only prints it; the caller gets no signal of
            // failure.
            e.printStackTrace();
        }
    }

}
