/*
 * Builds an A4 quotation PDF with iText from values held in this object's fields, saves it under
 * the app's external files folder and opens the VPdf viewer activity with the file path. The
 * company, client, delivery and tax strings, the display-flag strings, the image byte arrays, the
 * item list and the totals must all be set before createQuotationPdf runs, because the layout
 * reads them directly and calls methods on most of them. The layout nests a two-column header
 * table (table22) inside the first full-width cell of a four-column main table (table2). table2
 * then gets the item rows, the totals, the free text and the seal/signature footer, and is added
 * to the document in a single call. A PageEvents instance, registered on the writer before the
 * document opens, creates a page-count template on open and calls drawFooter after every page.
 */
package app.quotation.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.itextpdf.text.html.WebColors;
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

public class QuotationPdf {

    /**
     * Source of every string resource, of the external files directory and of the viewer launch in
     * createQuotationPdf.
     */
    private Context context;

    /**
     * Text shown in the PDF as it is. Most of these are checked with isEmpty() before being drawn,
     * so they must be non-null, and an empty string simply drops that line. companyName2 is
     * trimmed and used twice: as the large title and in front of the quote number.
     */
    String companyName, companyAddress1, companyMobile, companyEmail, companyWebsite, companyName2, companyAddress, postalCode, extraInfoTwo,
            clientAddress, BankDetails, DeliveryName, DeliveryDetails, DeliveryDetails2, DeliveryDetails3,
            Tax1Label, Tax1Value, Tax2Label, Tax2Value, Tax3Label, Tax3Value, QuoteNumber, QuoteDate, ClientName, ClientEmail, ClientPhoneNo, BottomText1,
            city, state, AttText, clientExtraInfo, accountName, quoteID, quoteHeader;
    /**
     * Raw image bytes passed to Image.getInstance. Null leaves that image out whatever its show
     * flag says.
     */
    private byte[]  logoBytes, signatureBytes, sealBytes;
    /**
     * clientInfo supplies the currency symbol and the text before its first "(". Each show* string
     * is a switch that is on only when it equals "1".
     */
    private String clientInfo, showLogo, showSeal, showSignature;
    /**
     * The first four are further switches that are on only when equal to "1". dataStatus is
     * instead compared with the empty string: non-empty adds an item-code column, and empty makes
     * the item-details cell span two columns so every row still fills four.
     */
    String showFooterFlag, showDiscountRow, showTaxRows, showGrandTotalRow, dataStatus;

    /**
     * Used only to set the slide transition after the viewer activity is started.
     */
    Activity activity;
    /**
     * Rows of the item table, printed in list order and numbered from 1.
     */
    private List<QuotationItem> items;
    /**
     * Created afresh from the context on each run of createQuotationPdf.
     */
    private QuotationDatabase dbHelper;
    /**
     * Precomputed totals printed through AppUtils.formatAmount. discountAfter is the divisor for
     * the displayed tax percentages, and a discountAmount2 of exactly 0 hides the discount row.
     */
    private Double subTotal, GrandTotal, discountAmount2, discountAfter, discountPercent2, Tax1Amount2, Tax2Amount2, Tax3Amount2;
    /**
     * Picks the discount label: "pWise" appends discountPercent2 with a percent sign, and "aWise"
     * shows the bare label.
     */
    private String discountType;
    /**
     * Output directory and the PDF file inside it, both set at the start of createQuotationPdf;
     * pdfFile's path is what the viewer receives.
     */
    private File folder, pdfFile;
    private String folderPath;

    /**
     * Logo image scaled for the header; it is only used while the header is being built.
     */
    private Image logo;
    /**
     * Scratch cell that every block of the layout reassigns. The two header branches without a
     * visible logo leave a fresh cell here for the company-details code to fill and add.
     */
    private PdfPCell cell;

    /**
     * Font family shared by all five fonts built in createQuotationPdf.
     */
    BaseFont baseFont;

    /**
     * Page-event hooks attached to the writer before document.open(). Because of that order,
     * onOpenDocument fires when the document opens and onEndPage fires after each page.
     */
    public class PageEvents extends PdfPageEventHelper {
        @Override
        public void onOpenDocument(PdfWriter writer, Document document){
            // A PdfTemplate is a reusable block whose content can be drawn after it has been
            // placed. This one is 30 by 16 points and is kept in pageCountTemplate.
            pageCountTemplate = writer.getDirectContent().createTemplate(30,16);
            try{
                // Wrapping the template as an Image lets it be placed like a picture. The ARTIFACT
                // role tags it as page decoration rather than document content.
                pageCountImage = Image.getInstance(pageCountTemplate);
                pageCountImage.setRole(PdfName.ARTIFACT);
            }catch(DocumentException de){
                // onOpenDocument cannot throw the checked DocumentException, so it is rethrown
                // inside iText's unchecked ExceptionConverter.
                throw new ExceptionConverter(de);
            }
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document){
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Runs once for every finished page, the last one included, so drawFooter is called
            // once per page with this writer.
            drawFooter(writer);
        }
    }

    // Lays out the quotation PDF (header, addresses, item table and totals), writes it and opens the viewer.
    private void createQuotationPdf(String quoteID, String id, String accountName) {
        // The outer try catches anything thrown while the file is prepared, including the
        // FileNotFoundException from FileOutputStream, and only prints it. In that case the method
        // returns without a PDF and without opening the viewer.
        try {

            // Builds <external files dir>/<app name>/<quotation header>/ from string resources.
            // Nothing here creates the directory, so it must already exist before FileOutputStream
            // opens the file.
            folderPath = context.getExternalFilesDir(null) + "/" + context.getString(com.razorpay.R.string.app_name) + "/" + context.getString(R.string.hdr_quotn)+ "/";
            folder = new File(folderPath);
            dbHelper = new QuotationDatabase(context);

            SharedPreferences mPrefs = context.getSharedPreferences("App_Session", 0);
            mPrefs.getString("user_Id", "");

            // Clean file names
            String clearedCustomerName = quoteID.trim().replaceAll("/", "_");
            // Slashes become underscores so neither value can add a path segment; the account name
            // is also lower-cased.
            String clearedQuoteNo = accountName.trim().replaceAll("/", "_").toLowerCase();
            // Account name comes first, then the quote ID. For example, accountName " ACME/Ltd "
            // and quoteID "Q/12" give "acme_ltd_Q_12.pdf". The same pair always produces the same
            // name.
            String fileName = clearedQuoteNo + "_" + clearedCustomerName + ".pdf";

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
            PdfPTable table22 = new PdfPTable(2);
            table22.setWidthPercentage(100);
            table22.setWidths(new float[]{50, 50});
            table22.setSpacingBefore(0f);
            table22.setSpacingAfter(0f);

            // Borderless empty cell spanning both columns, placed as the first header row.
            cell = new PdfPCell();
            cell.setColspan(2);
            cell.setBorder(Rectangle.NO_BORDER);
            table22.addCell(cell);

            com.itextpdf.text.Font titleFont, boldFont, regularFont, regularfont8, boldfont8;
            // The title is 22 points and the bold and regular fonts are 12. regularfont8 and
            // boldfont8 are 10-point fonts despite their names.
            titleFont = new com.itextpdf.text.Font(baseFont, 22, Font.BOLD, BaseColor.BLACK);
            boldFont = new com.itextpdf.text.Font(baseFont, 12, Font.BOLD, BaseColor.BLACK);
            regularFont = new com.itextpdf.text.Font(baseFont, 12, Font.NORMAL, BaseColor.BLACK);
            regularfont8 = new Font(baseFont, 10, Font.NORMAL, BaseColor.BLACK);
            boldfont8 = new Font(baseFont, 10, Font.BOLD, BaseColor.BLACK);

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
                        table22.addCell(cell);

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
                String CompanyName = companyName2.trim();

                Paragraph document1 = new Paragraph(CompanyName, titleFont);
                document1.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(document1);

                document1 = new Paragraph(companyName, boldFont);
                document1.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(document1);

                // Each address line is added only when it is non-empty, right-aligned in the
                // 10-point font.
                if(!companyAddress1.isEmpty()){
                    document1 = new Paragraph(companyAddress1, regularfont8);
                    document1.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(document1);
                }

                if(!companyAddress.isEmpty()){
                    document1 = new Paragraph(companyAddress, regularfont8);
                    document1.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(document1);
                }

                // City and state share one line. Both present gives "city,state" with no space,
                // one present gives just that value, and neither adds nothing.
                if(!city.isEmpty() || !state.isEmpty()){
                    if(!city.isEmpty() && !state.isEmpty()){
                        document1 = new Paragraph(city + "," + state, regularfont8);
                        document1.setAlignment(Element.ALIGN_RIGHT);
                        cell.addElement(document1);
                    }else {
                        if(!city.isEmpty()){
                            document1 = new Paragraph(city, regularfont8);
                            document1.setAlignment(Element.ALIGN_RIGHT);
                            cell.addElement(document1);
                        }else if(!state.isEmpty()){
                            document1 = new Paragraph(state, regularfont8);
                            document1.setAlignment(Element.ALIGN_RIGHT);
                            cell.addElement(document1);
                        }
                    }

                }

                // The mobile paragraph is built every time but is added only when companyMobile is
                // non-empty.
                String Mobile = context.getString(R.string.mobile) + " : ";
                document1 = new Paragraph(Mobile + companyMobile, regularfont8);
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
                table22.addCell(cell);

                // Full-width spacer whose border value 2 is Rectangle.BOTTOM, so it draws a thin
                // light-gray rule under the company block.
                cell = new PdfPCell();
                cell.setColspan(2);
                cell.setBorder(2);
                cell.setBorderWidth(0.1f);
                cell.setPaddingBottom(15f);
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                table22.addCell(cell);

                // Left column of the next row, the Bill To block. Only the heading and ClientName
                // are always printed; the remaining client lines appear only when non-empty.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);

                String Billto = context.getString(R.string.bill_to);
                document1 = new Paragraph(Billto, boldFont);
                document1.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(document1);

                document1 = new Paragraph(ClientName, boldFont);
                document1.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(document1);

                if(!clientAddress.isEmpty()){
                    document1 = new Paragraph(clientAddress, regularfont8);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                }

                if(!ClientPhoneNo.isEmpty()){
                    String PhNo = context.getString(R.string.mobile) + " : ";
                    document1 = new Paragraph(PhNo + ClientPhoneNo, regularfont8);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                }

                if(!ClientEmail.isEmpty()){
                    String Email = context.getString(R.string.p_email) + " : ";
                    document1 = new Paragraph(Email + ClientEmail, regularfont8);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                }

                // The att resource is joined directly to AttText, with no separator added here.
                if(!AttText.isEmpty()){
                    String Att = context.getString(R.string.att);
                    document1 = new Paragraph(Att + AttText, regularfont8);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                }

                if(!clientExtraInfo.isEmpty()){
                    document1 = new Paragraph(clientExtraInfo, regularfont8);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                }

                cell.setPaddingBottom(15f);
                table22.addCell(cell);

                // Right column, filled in order with the date, companyName2 plus the no resource
                // and QuoteNumber, an optional postal code, and the grand total.
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);

                String Inv_DT = context.getString(R.string.date_col) + " " + QuoteDate;
                document1 = new Paragraph(Inv_DT, regularFont);
                document1.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(document1);

                // For example, companyName2 " Quote " with QuoteNumber "15" prints "Quote <no>
                // 15", where <no> is the no string resource.
                String Head = companyName2.trim();
                String InVoice = context.getString(R.string.no) + " ";
                document1 = new Paragraph(Head + " " + InVoice + QuoteNumber, regularFont);
                document1.setAlignment(Element.ALIGN_RIGHT);
                cell.addElement(document1);

                if(!postalCode.isEmpty()){

                    String PS_Code = context.getString(R.string.poso) + " ";
                    document1 = new Paragraph(PS_Code + postalCode,regularFont);
                    document1.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(document1);

                }

                // addInfo becomes the text after the grand-total label, and sudTotal becomes the
                // prefix printed before every amount in the PDF. Both stay empty when clientInfo
                // is null, the literal "null" or empty.
                String addInfo = "";
                String sudTotal = "";

                if (clientInfo != null && !clientInfo.equalsIgnoreCase("null") && !clientInfo.equals("")) {
                    // A null or literal "null" symbol is turned into an empty string, so amounts
                    // then print with no prefix.
                    sudTotal = AppUtils.getCurrencySymbol(clientInfo);
                    if (sudTotal == null || sudTotal.equalsIgnoreCase("null")) {
                        sudTotal = "";
                    }
                    // Takes the text before the first "(" and removes every space, then wraps it
                    // as " (" + text + ")". For example, "Ab Cd (x)" gives " (AbCd)".
                    addInfo = clientInfo.substring(0, clientInfo.indexOf("("));
                    addInfo = addInfo.replace(" ", "");
                    if (addInfo != null && !addInfo.equalsIgnoreCase("null")) {
                        addInfo = " (" + addInfo + ")";
                    } else {
                        addInfo = "";
                    }

                }
                // An extraInfoTwo of "0" blanks both values whatever clientInfo holds, so no
                // amount in the PDF gets a prefix.
                if(extraInfoTwo.equals("0")){
                    addInfo = "";
                    sudTotal = "";
                }

                if(showGrandTotalRow.equals("1")){
                    String Invoice = context.getString(R.string.grand_total);
                    // For example: the grand-total label, then " (AbCd) : ", then the symbol, then
                    // the formatted GrandTotal.
                    document1 = new Paragraph(Invoice + addInfo + " : "+sudTotal + AppUtils.formatAmount(GrandTotal), regularFont);
                    document1.setAlignment(Element.ALIGN_RIGHT);
                    cell.addElement(document1);

                }

                // The right-hand cell completes the second header row alongside the Bill To cell.
                cell.setPaddingBottom(15f);
                table22.addCell(cell);

                // Second full-width rule, 0.2 points wide, under the Bill To and date blocks.
                cell = new PdfPCell();
                cell.setColspan(2);
                cell.setBorder(2);
                cell.setBorderWidth(0.2f);
                cell.setPaddingBottom(15f);
                cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
                table22.addCell(cell);

                // Each of the four delivery lines gets its own full-width row, indented 20 points,
                // and only when non-empty. Alignment 0 is Element.ALIGN_LEFT.
                if (!DeliveryName.isEmpty()) {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    document1 = new Paragraph(DeliveryName, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    table22.addCell(cell);
                }

                if (!DeliveryDetails.isEmpty()) {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    document1 = new Paragraph(DeliveryDetails, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    table22.addCell(cell);
                }

                if (!DeliveryDetails2.isEmpty()) {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    document1 = new Paragraph(DeliveryDetails2, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    table22.addCell(cell);
                }

                if (!DeliveryDetails3.isEmpty()) {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);

                    document1 = new Paragraph(DeliveryDetails3, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    // Only the third delivery line adds bottom padding before the item table.
                    cell.setPaddingBottom(15f);
                    table22.addCell(cell);
                }

                // Main table with relative column widths 10:20:45:25 for number, item code,
                // details and total. No width percentage is set, so it uses PdfPTable's default
                // width rather than the 100% given to table22.
                PdfPTable table2 = new PdfPTable(4);
                table2.setWidths(new float[]{10, 20, 45, 25});
                table2.setSpacingBefore(0f);
                table2.setSpacingAfter(0f);


                // The whole header table becomes the first row of the main table, spanning all
                // four columns.
                cell = new PdfPCell();
                cell.setColspan(4);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.addElement(table22);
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
                document1 = new Paragraph(s_No, boldfont8);
                document1.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(document1);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                table2.addCell(cell);

                // Every row must total four columns, or iText will not render the incomplete row.
                // A non-empty dataStatus gives number, item code, details and total; an empty one
                // drops the code cell and widens details to colspan 2.
                if(!dataStatus.equals("")){
                    String itemCode = context.getString(R.string.item_code);
                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);
                    document1 = new Paragraph(itemCode, boldfont8);
                    document1.setAlignment(Element.ALIGN_CENTER);
                    cell.addElement(document1);
                    cell.setPaddingBottom(8f);
                    table2.addCell(cell);

                }

                cell = new PdfPCell();
                cell.setBorder(15);
                cell.setBackgroundColor(baseColor);
                if(dataStatus.equals("")){
                    cell.setColspan(2);
                }

                String item_Details  = context.getString(R.string.item_details);
                document1 = new Paragraph(item_Details, boldfont8);
                document1.setAlignment(Element.ALIGN_LEFT);
                cell.addElement(document1);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                table2.addCell(cell);

                String Total = context.getString(R.string.total);
                cell = new PdfPCell();
                cell.setBorder(15);
                cell.setBackgroundColor(baseColor);
                document1 = new Paragraph(Total, boldfont8);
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

                    document1 = new Paragraph(index + ".",regularfont8);
                    document1.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(document1);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    table2.addCell(cell);

                    if (!dataStatus.equals("")) {

                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        document1 = new Paragraph(invoiceItems.getCode(), regularfont8); // Item Code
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
                    if (dataStatus.equals("")) {
                        cell.setColspan(2);
                    }

                    // Display Item Name and Description if both are filled
                    if (!invoiceItems.getName().isEmpty() && !invoiceItems.getDescription().isEmpty()) {
                        Paragraph itemNameParagraph = new Paragraph(invoiceItems.getName(), regularfont8);
                        itemNameParagraph.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(itemNameParagraph);

                        Paragraph descriptionParagraph = new Paragraph(invoiceItems.getDescription(), regularfont8);
                        descriptionParagraph.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(descriptionParagraph);
                    }
                    // Only Item Name
                    else if (!invoiceItems.getName().isEmpty()) {
                        Paragraph itemNameParagraph = new Paragraph(invoiceItems.getName(), regularfont8);
                        itemNameParagraph.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(itemNameParagraph);
                    }
                    // Only Description
                    else if (!invoiceItems.getDescription().isEmpty()) {
                        Paragraph descriptionParagraph = new Paragraph(invoiceItems.getDescription(), regularfont8);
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
                                String cleanedDiscount = invoiceItems.getQuantity().replaceAll("[^.0-9]", "");
                                double disPer = Double.parseDouble(cleanedDiscount);

                                String cleanedPrice = invoiceItems.getPrice().replaceAll("[^.0-9]", "");
                                double price = Double.parseDouble(cleanedPrice);

                                calculatedAmount = price * disPer;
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
                    document1 = new Paragraph(sudTotal+ amount, regularfont8);
                    document1.setAlignment(2);
                    cell.addElement(document1);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingRight(5f);
                    table2.addCell(cell);
                }

                // Subtotal row: the label spans the first three columns and the amount takes the
                // fourth, so the row always fills four.
                if(showFooterFlag.equals("1")){

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    String subTotal1  = context.getString(R.string.cntent_2_text6);
                    document1 = new Paragraph(subTotal1, regularfont8);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setColspan(3);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    table2.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    document1 = new Paragraph(sudTotal+ AppUtils.formatAmount(subTotal), regularfont8);
                    document1.setAlignment(2);
                    cell.addElement(document1);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingRight(5f);
                    table2.addCell(cell);

                }

                // Drawn only when the row is enabled and the discount is not exactly zero.
                // Unboxing discountAmount2 for the comparison requires it to be non-null.
                if (showDiscountRow.equals("1") && !(discountAmount2 == 0)) {

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    if (discountType.equals("pWise")) {
                        // The percent is a Double joined with its default text form. For example,
                        // 10.0 gives "<discount> (10.0 %)".
                        String Discount = context.getString(R.string.discount) + " (" + discountPercent2 + " %)";
                        document1 = new Paragraph(Discount, regularfont8);
                    }
                    if (discountType.equals("aWise")) {
                        String Discount = context.getString(R.string.discount);
                        document1 = new Paragraph(Discount, regularfont8);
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

                    // The discount amount is printed as a positive figure from discountAmount2,
                    // with no minus sign added here.
                    document1 = new Paragraph(sudTotal+ AppUtils.formatAmount(discountAmount2), regularfont8);
                    document1.setAlignment(2);
                    cell.addElement(document1);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingRight(5f);
                    table2.addCell(cell);

                }

                // Tax percentages are worked back from the amounts as tax amount × 100 /
                // discountAfter. For example, Tax1Amount2 18.0 on a discountAfter of 100.0 gives
                // 18.0, shown as 18 after Math.round, and 12.5 on 100.0 rounds to 13.
                if (showTaxRows.equals("1")) {

                    Double a, b, c;
                    a = (Tax1Amount2 * 100) / discountAfter;
                    b = (Tax2Amount2 * 100) / discountAfter;
                    c = (Tax3Amount2 * 100) / discountAfter;

                    // A tax row is drawn only if Tax1Value, reduced to digits and dots, is
                    // non-empty and is neither "0.0" nor "0.00". Other spellings of zero, such as
                    // "0", still print a row.
                    if (!(Tax1Value.replaceAll("[^.0-9]", "").equals("0.0")) &&!(Tax1Value.replaceAll("[^.0-9]", "").isEmpty())
                            && !(Tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0")) && !(Tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00"))) {
                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        // The label shows the derived rate rounded to a whole number, while the
                        // amount beside it is the raw Tax1Value string.
                        document1 = new Paragraph(Tax1Label + " (" + Math.round(a) + " %)", regularfont8);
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
                        document1 = new Paragraph(sudTotal+ Tax1Value, regularfont8);
                        document1.setAlignment(2);
                        cell.addElement(document1);
                        cell.setPaddingRight(5f);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);
                    }

                    // Same visibility rule as the first tax, applied to Tax2Value, with the rate
                    // taken from b.
                    if (!(Tax2Value.replaceAll("[^.0-9]", "").equals("0.0")) &&!(Tax2Value.replaceAll("[^.0-9]", "").isEmpty())
                            && !(Tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0")) && !(Tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00"))) {
                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        document1 = new Paragraph(Tax2Label + " (" + Math.round(b) + " %)", regularfont8);
                        document1.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(document1);
                        cell.setColspan(3);
                        cell.setPaddingLeft(5f);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        document1 = new Paragraph(sudTotal+ Tax2Value, regularfont8);
                        document1.setAlignment(2);
                        cell.addElement(document1);
                        cell.setPaddingRight(5f);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);
                    }

                    // Same visibility rule again for the third tax, with the rate taken from c.
                    if (!(Tax3Value.replaceAll("[^.0-9]", "").equals("0.0")) && !(Tax3Value.replaceAll("[^.0-9]", "").isEmpty())
                            && !(Tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0")) && !(Tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00"))) {
                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        document1 = new Paragraph(Tax3Label + " (" + Math.round(c) + " %)", regularfont8);
                        document1.setAlignment(Element.ALIGN_LEFT);
                        cell.addElement(document1);
                        cell.setColspan(3);
                        cell.setPaddingLeft(5f);
                        cell.setPaddingBottom(8f);
                        table2.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(15);
                        cell.setBackgroundColor(baseColor);
                        document1 = new Paragraph(sudTotal+ Tax3Value, regularfont8);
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
                    document1 = new Paragraph(grandTotal, boldfont8);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setColspan(3);
                    cell.setPaddingLeft(5f);
                    cell.setPaddingBottom(8f);
                    table2.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(15);
                    cell.setBackgroundColor(baseColor);

                    document1 = new Paragraph(sudTotal+ AppUtils.formatAmount(GrandTotal), boldfont8);
                    document1.setAlignment(2);
                    cell.addElement(document1);
                    cell.setPaddingRight(5f);
                    cell.setPaddingBottom(10f);
                    table2.addCell(cell);
                }

                // Free text rows span all four columns, indented 20 points. Both dataStatus
                // branches build the same cell.
                if(!BottomText1.isEmpty()){
                    if (!dataStatus.equals("")) {
                        cell = new PdfPCell();
                        cell.setColspan(4);
                    } else {
                        cell = new PdfPCell();
                        cell.setColspan(4);
                    }
                    cell.setBorder(Rectangle.NO_BORDER);
                    document1 = new Paragraph(BottomText1, regularFont);
                    document1.setAlignment(0);
                    cell.addElement(document1);
                    cell.setPaddingTop(10f);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    table2.addCell(cell);
                }

                // Bank details follow the bottom text in the same style, with 20 points of padding
                // below.
                if(!BankDetails.isEmpty()){
                    if (!dataStatus.equals("")) {
                        cell = new PdfPCell();
                        cell.setColspan(4);
                    } else {
                        cell = new PdfPCell();
                        cell.setColspan(4);
                    }
                    cell.setBorder(Rectangle.NO_BORDER);
                    document1 = new Paragraph(BankDetails, regularFont);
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
                    if (dataStatus.equals("")) {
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
                        Paragraph paragraph1 = new Paragraph("Company Seal", regularfont8);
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
                        Paragraph paragraph2 = new Paragraph("Authorised Signatory", regularfont8);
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

                    if (dataStatus.equals("")) {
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
                        Paragraph paragraph1 = new Paragraph("Company Seal", regularfont8);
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
                    if (dataStatus.equals("")) {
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
                        Paragraph paragraph2 = new Paragraph("Authorised Signatory", regularfont8);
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
                // The extras use the fields this.accountName and this.quoteID, not the method
                // parameters of the same names that built the file name.
                intent.putExtra("aName", this.accountName);
                intent.putExtra("quoId", this.quoteID);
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

}
