/*
 * Builds a quotation as an A4 PDF with iText and then opens it in the VPdf activity. The caller
 * must fill the instance fields first: company and customer text, the "1"/"0" display flags, the
 * amounts, the item list, the image bytes, context and activity. generatePdf2 then lays everything
 * out in one six-column table. The company header and the bill-to and date blocks go into a nested
 * two-column table in its first row, followed by the item rows, the summary rows and an optional
 * seal and signature row. PageEvents draws a footer at the end of every page while the document is
 * being written.
 */
package app.quotation.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;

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
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import app.database.QuotationDatabase;
import app.quotation.item.QuotationItem;
import app.ui.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Holds every value that appears on the quotation as mutable fields and renders them in a single
 * pass. The fields are shared state read by generatePdf2, so they must all be assigned before it
 * runs. A String field left null throws from the layout code; the document is then closed in the
 * finally block and the exception is printed by the outer catch.
 */
public class QuotationPdf {

    /**
     * Font face used by every Font built in generatePdf2; all text sizes and weights are derived
     * from it.
     */
    BaseFont baseFont;
    private Context context;
    private String folderPath;
    private File pdfFile;
    private File folder;
    private PdfPCell cell;
    private Image logo;
    /**
     * clientInfo drives the currency symbol and code shown beside amounts. The three show flags
     * enable the logo, the seal and the signature only when they equal "1" exactly.
     */
    private String clientInfo,showLogo,showSeal, showSignature;
    /**
     * Raw image data for the logo, signature and seal, passed directly to Image.getInstance. A
     * null array suppresses that image even when its show flag is "1".
     */
    private byte[] logoBytes,signatureBytes,sealBytes;
    /**
     * Text shown on the quotation together with its string flags. showDiscountRow,
     * showGrandTotalRow, showTaxRows and showFooterFlag enable their rows only when they equal
     * "1". extraInfoTwo equal to "0" hides currency symbols. An empty type drops the item code
     * column. The tax value strings are printed as stored, and empty strings mean the matching
     * line is omitted.
     */
    String companyName,customerName, companyName2, quoteNumber, postalCode, bankDetails, accountName, showDiscountRow, extraInfoTwo,
            quoteHeader, quoteId, quoteDate, billToAddress,clientAddress, showGrandTotalRow, city, state,
            companyAddress, companyAddress1, companyMobile,companyEmail, companyWebsite,attention,customerMobile, customerEmail,
            deliveryName, deliveryMessage,deliveryThanks,deliveryContactName,bottomText1, showTaxRows, type,
            tax1Label,tax1Value, tax2Label,tax2Value, tax3Label,tax3Value,showFooterFlag;
    /**
     * Boxed amounts that are unboxed when formatted or compared, so each one used by an enabled
     * row must be non-null. afterDiscount is the divisor for the displayed tax percentages.
     */
    private Double subTotal, afterDiscount, grandTotal, discountAmount, discountPercent2,tax1Amount, tax2Amount, tax3Amount;
    /**
     * Chooses the discount label: "pWise" adds the percentage and "aWise" shows the plain label.
     */
    private String discountType;
    /**
     * Line items rendered in list order and numbered from 1; an empty list produces only the
     * column headings.
     */
    private List<QuotationItem> items;
    private QuotationDatabase dbHelper;
    Activity activity;

    /**
     * iText page callbacks registered on the writer before the document opens, so that
     * onOpenDocument fires once and onEndPage fires after each finished page.
     */
    public class PageEvents extends PdfPageEventHelper {
        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            // Creates a 30 by 16 point template on the writer's direct content and wraps it as an
            // image so it can be placed on pages. Because it is created when the document opens,
            // it exists before any page ends.
            pageCountTemplate = writer.getDirectContent().createTemplate(30, 16);
            try {
                pageCountImage = Image.getInstance(pageCountTemplate);
                // the page-count image is not part of the tagged content
                pageCountImage.setRole(PdfName.ARTIFACT);
            }
            catch (DocumentException de) {
                // The overridden callback cannot throw the checked DocumentException, so it is
                // rethrown wrapped in iText's unchecked ExceptionConverter.
                throw new ExceptionConverter(de);
            }
        }


        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Runs once for every page after its content is laid out, so each page gets the footer
            // drawn through the writer.
            drawFooter(writer);
        }


        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
        }
    }


    /**
     * Writes "<doctype>_<billId>.pdf" into the app's quotation folder, builds the whole layout
     * from the instance fields, adds it to the document and starts VPdf with the file path.
     * refName is not read. The inner try handles layout errors and always closes the document; the
     * outer catch prints anything else, such as a failure to open the output file.
     */
    private void generatePdf2(String billId, String refName,String docType) {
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
            billId = billId.trim();
            // Slashes would be read as directory separators in the file name, so they become
            // underscores.
            billId = billId.replaceAll("/", "_");

            docType = docType.trim();
            docType = docType.replaceAll("/", "_").toLowerCase();

            // For example, docType " Quote/Est " and billId "Q/12" give "quote_est_Q_12.pdf"; only
            // docType is lowercased.
            String pdfFileName = docType + "_" + billId + ".pdf";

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
                Font mfont = new Font(baseFont, 22, 1, BaseColor.BLACK);
                Font mfont1 = new Font(baseFont, 18, 1, BaseColor.BLACK);
                Font mfont2 = new Font(baseFont, 12, 1, BaseColor.BLACK);
                Font mfont3 = new Font(baseFont, 12, 0, BaseColor.BLACK);
                Font mfont4 = new Font(baseFont, 10, 0, BaseColor.BLACK);
                Font mfont5 = new Font(baseFont, 10, 1, BaseColor.BLACK);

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
                Paragraph p = new Paragraph(companyName2.trim(), mfont);

                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);
                p = new Paragraph(companyName, mfont2);
                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);

                if (!companyAddress1.isEmpty()) {
                    p = new Paragraph(companyAddress1, mfont4);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }
                if (!companyAddress.isEmpty()) {
                    p = new Paragraph(companyAddress, mfont4);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }

                // Both values give "city,state" with no space; if only one is non-empty, that one
                // is printed alone; if both are empty, no line is added.
                if (!city.isEmpty() && !state.isEmpty()) {
                    p = new Paragraph(city + "," + state, mfont4);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                } else if (!city.isEmpty() || !state.isEmpty()) {
                    if (!city.isEmpty()) {
                        p = new Paragraph(city, mfont4);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                    } else if (!state.isEmpty()) {
                        p = new Paragraph(state, mfont4);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                    }
                }


                if (!companyMobile.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.mobile) + " : " + companyMobile, mfont4);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }
                if (!companyEmail.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.p_email) + " : " + companyEmail, mfont3);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }
                if (!companyWebsite.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.pro_c_more_website) + " : " + companyWebsite, mfont3);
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
                p = new Paragraph(context.getString(R.string.bill_to), mfont2);

                p.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(p);

                p = new Paragraph(customerName, mfont2);
                p.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(p);
                if (!billToAddress.isEmpty()) {
                    p = new Paragraph(billToAddress, mfont4);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                }
                if (!customerMobile.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.mobile) + " : " + customerMobile, mfont4);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                }
                if (!customerEmail.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.p_email) + " : " + customerEmail, mfont4);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                }
                if (!attention.isEmpty()) {
                    // The attention value is appended directly to the R.string.att text, with no
                    // separator added here.
                    p = new Paragraph(context.getString(R.string.att) + attention, mfont4);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                }

                if (!clientAddress.isEmpty()) {
                    p = new Paragraph(clientAddress, mfont4);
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
                p = new Paragraph(context.getString(R.string.date_col) + " " + quoteDate, mfont3);
                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);

                p = new Paragraph(companyName2.trim() + " " + context.getString(R.string.no) + " " + quoteNumber, mfont3);
                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);


                if (!postalCode.isEmpty()) {
                    p = new Paragraph(context.getString(R.string.poso) + " " + postalCode, mfont3);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }

                String sym2 = "";
                String sym3 = "";
                // sym2 is the symbol placed before amounts and sym3 the bracketed code placed
                // after the grand total label. Both stay empty when clientInfo is null, the text
                // "null" in any case, or empty.
                if (clientInfo != null && !clientInfo.equalsIgnoreCase("null") && !clientInfo.equals("")) {
                    sym2 = AppUtils.getCurrencySymbol(clientInfo);
                    if(sym2 == null || sym2.equalsIgnoreCase("null")){
                        sym2 = "";
                    }

                    // Takes everything before the first "(" and removes the spaces. For example,
                    // clientInfo "USD ($)" gives "USD", which becomes " (USD)".
                    sym3 = clientInfo.substring(0, clientInfo.indexOf("("));
                    sym3 = sym3.replace(" ", "");
                    if(sym3 == null || sym3.equalsIgnoreCase("null")){
                        sym3 = "";
                    }else{
                        sym3 = " ("+sym3+")";
                    }
                }


                // Overrides the values above: when extraInfoTwo is "0", no amount in the document
                // carries a symbol or code.
                if (extraInfoTwo.equals("0")) {
                    sym2 = "";
                    sym3 = "";
                }
                // The grand total appears here in the header and again as the last summary row;
                // both use the same flag.
                if(showGrandTotalRow.equals("1")){

                    p = new Paragraph(context.getString(R.string.grand_total) + sym3 + " : " + sym2 + AppUtils.formatAmount(grandTotal), mfont3);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                }


                cell.setPaddingBottom(15);
                mainTable.addCell(cell);
                // ----------------------------------------------------------------------------End- right-side------------------


                // ------------------------------------------------- Start - Delivery and Thanks note-------------------------

                cell = new PdfPCell();
                // A second grey separator closes the header area before the delivery and thanks
                // notes.
                cell.setColspan(2);
                cell.setBorder(Rectangle.BOTTOM);
                cell.setBorderWidth(0.2f);
                cell.setPaddingBottom(15);
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                mainTable.addCell(cell);

                // Each delivery note is its own full-width row, indented 20 points on both sides,
                // and is skipped when empty. Only the last note adds bottom padding.
                if (!deliveryName.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(deliveryName, mfont3);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    mainTable.addCell(cell);
                }
                if (!deliveryMessage.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(deliveryMessage, mfont3);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    mainTable.addCell(cell);
                }
                if (!deliveryThanks.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(deliveryThanks, mfont3);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    cell.addElement(p);
                    mainTable.addCell(cell);
                }
                if (!deliveryContactName.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(deliveryContactName, mfont3);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    cell.setPaddingBottom(15);
                    cell.addElement(p);
                    mainTable.addCell(cell);
                }


                // ------------------------------------------------- End - Delivery and Thanks note-------------------------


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

                // Column headings. With an empty type, the code heading is skipped and the details
                // heading spans two columns, so the row still totals six: 1+2+1+1+1.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                p = new Paragraph(context.getString(R.string.s_no), mfont5);
                p.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(p);
                cell.setPaddingBottom(8);
                cell.setPaddingLeft(5);
                MainTable.addCell(cell);


                // An empty type means no item code column; any other value shows it.
                if (type.equals("")) {

                } else {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(context.getString(R.string.item_code), mfont5);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingBottom(8);
                    cell.setPaddingLeft(5);
                    MainTable.addCell(cell);
                }

                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                if(type.equals("")){
                    cell.setColspan(2);
                }

                p = new Paragraph(context.getString(R.string.item_details), mfont5);
                p.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(p);
                cell.setPaddingBottom(8);
                cell.setPaddingLeft(5);
                MainTable.addCell(cell);


                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                p = new Paragraph(context.getString(R.string.quantity), mfont5);
                p.setAlignment(Element.ALIGN_CENTER);
                cell.addElement(p);
                cell.setPaddingBottom(8);
                cell.setPaddingLeft(5);
                MainTable.addCell(cell);


                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                p = new Paragraph(context.getString(R.string.price), mfont5);
                p.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(p);
                cell.setPaddingBottom(8);
                cell.setPaddingLeft(5);
                MainTable.addCell(cell);


                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                p = new Paragraph(context.getString(R.string.total), mfont5);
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
                    p = new Paragraph(String.valueOf(countIndex)+".", mfont4);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingBottom(8);
                    cell.setPaddingLeft(5);
                    MainTable.addCell(cell);


                    // The code cell is added only when the code column exists, matching the
                    // heading row.
                    if (!type.equals("")) {

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        p = new Paragraph(item.getCode(), mfont4);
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
                    if (type.equals("")) {
                        cell.setColspan(2);
                    }

                    // Shows the name and description as two lines, or whichever one is non-empty.
                    // When both are empty the cell stays blank but is still added, so the row
                    // keeps six cells.
                    if(!item.getName().isEmpty() && !item.getDescription().isEmpty()){
                        p = new Paragraph(item.getName(), mfont4);
                        p.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(p);

                        p = new Paragraph(item.getDescription(), mfont4);
                        p.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(p);
                    }else if(!item.getName().isEmpty() && item.getDescription().isEmpty()) {
                        p = new Paragraph(item.getName(), mfont4);
                        p.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(p);
                    }else if(!item.getDescription().isEmpty() && item.getName().isEmpty()) {
                        p = new Paragraph(item.getDescription(), mfont4);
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
                    p = new Paragraph(su, mfont4);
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
                    p = new Paragraph(su, mfont4);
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
                    p = new Paragraph(sym2 + su, mfont4);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                    cell.setPaddingBottom(8);
                    cell.setPaddingLeft(5);
                    MainTable.addCell(cell);


                }


                // Summary rows use a label spanning five columns plus a value cell, which keeps
                // each row at six cells; this one shows the subtotal.
                if (showFooterFlag.equals("1")) {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(context.getString(R.string.cntent_2_text6), mfont4);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                    cell.setColspan(5);
                    cell.setPaddingBottom(8);
                    cell.setPaddingRight(5);
                    MainTable.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(sym2 + AppUtils.formatAmount(subTotal), mfont4);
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
                            p = new Paragraph(context.getString(R.string.discount) + " (" + discountPercent2 + " %)", mfont4);
                        }
                        if (discountType.equals("aWise")) {
                            p = new Paragraph(context.getString(R.string.discount), mfont4);
                        }
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setColspan(5);
                        cell.setPaddingBottom(8);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        p = new Paragraph(sym2 + AppUtils.formatAmount(discountAmount), mfont4);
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
                    tax1Percent = (double) (tax1Amount * 100) / afterDiscount;
                    tax2Percent = (double) (tax2Amount * 100) / afterDiscount;
                    tax3Percent = (double) (tax3Amount * 100) / afterDiscount;

                    // The row is shown only when the value, stripped to digits and dots, is
                    // non-empty and is neither "0.0" nor "0.00". For example, "Rs 0.00" strips to
                    // "0.00" and is hidden.
                    if (!tax1Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax1Value.replaceAll("[^.0-9]", "").isEmpty() && !tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        p = new Paragraph(tax1Label + " ("+Math.round(tax1Percent)+" %)", mfont4);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setColspan(5);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        // The stored tax value string is used, not the computed amount, so its
                        // formatting comes from whoever set it.
                        p = new Paragraph(sym2 + tax1Value, mfont4);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);
                    }


                    if (!tax2Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax2Value.replaceAll("[^.0-9]", "").isEmpty() &&  !tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {


                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);
                        p = new Paragraph(tax2Label+ " ("+Math.round(tax2Percent)+" %)", mfont4);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setColspan(5);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);

                        p = new Paragraph(sym2 + tax2Value, mfont4);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);
                    }
                    if (!tax3Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax3Value.replaceAll("[^.0-9]", "").isEmpty() && !tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);


                        p = new Paragraph(tax3Label+ " ("+Math.round(tax3Percent)+" %)", mfont4);
                        p.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(p);
                        cell.setColspan(5);
                        cell.setPaddingRight(5);
                        MainTable.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.NO_BORDER);

                        p = new Paragraph(sym2 + tax3Value, mfont4);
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
                    p = new Paragraph(context.getString(R.string.total), mfont5);
                    p.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(p);
                    cell.setColspan(5);
                    cell.setPaddingRight(5);
                    MainTable.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(sym2 + AppUtils.formatAmount(grandTotal), mfont5);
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
                if (!bottomText1.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(6);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(bottomText1, mfont3);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingLeft(20);
                    cell.setPaddingRight(20);
                    MainTable.addCell(cell);
                }
                if (!bankDetails.isEmpty()) {
                    cell = new PdfPCell();
                    cell.setColspan(6);
                    cell.setBorder(Rectangle.NO_BORDER);
                    p = new Paragraph(bankDetails, mfont3);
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
                        Paragraph sealText = new Paragraph("Company Seal", mfont4);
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

                        Paragraph sigText = new Paragraph("Authorised Signatory", mfont4);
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

                        Paragraph sealText = new Paragraph("Company Seal", mfont4);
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

                        Paragraph sigText = new Paragraph("Authorised Signatory", mfont4);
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
                // VPdf receives the account name, quote id, quote header and the absolute file
                // path under the keys it reads.
                Intent pdf = new Intent(context, VPdf.class);
                pdf.putExtra("aName", accountName);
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

}
