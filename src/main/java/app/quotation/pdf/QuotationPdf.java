/*
 * Builds a quotation PDF with iText from values already held in this object's fields, then opens
 * it in the VPdf activity. generatePdf writes one A4 document. A two-column header table holds the
 * company details on the left, the date, number and bill-to on the right, and full-width delivery
 * lines below. That header is nested as the first row of a 5- or 6-column items table, which then
 * gets item rows and optional subtotal, discount, tax, total, free-text, bank and seal/signature
 * rows, and is added to the document once. The PageEvents helper is registered before the document
 * opens, prepares a small page-count template and calls drawFooter at the end of every page. The
 * content fields must be filled before generatePdf runs, because it reads them without setting
 * them.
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
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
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
     * The directory path is built in generatePdf from the app's external files directory and two
     * string resources; folder and pdfFile are derived from it there.
     */
    private String folderPath;
    private File folder, pdfFile;

    /**
     * When equal to "1", a subtotal row is added under the item rows; any other value leaves it
     * out.
     */
    String showFooterFlag="";

    private QuotationDatabase dbHelper;

    /**
     * Boxed totals that start at 0.0 so the unboxing in generatePdf never meets null unless one is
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
     * Header, delivery and tax texts. They default to "" because generatePdf calls isEmpty or
     * equals on most of them with no null check, so a null here would throw NullPointerException.
     * Only companyWebsite and clientAddress are checked for null first.
     */
    String companyAddress1="", companyName="", city="", state="", companyAddress="", companyMobile="", companyEmail="", companyWebsite="",
            companyName2="", quoteDate="", quoteNumber="", postalCode="", attention="", customerName="", customerMobile="", clientAddress="",
            deliveryName="", deliveryMessage="", deliveryThanks="", deliveryContactName="", discountPercent="", discountAmountText="",
            tax1Label="", tax1Value="", tax2Label="", tax2Value="", tax3Label="", tax3Value="", accountName="";

    /**
     * When equal to "1", the discount row may be shown, as long as discountAmount is also
     * non-zero.
     */
    String showDiscountRow="";
    /**
     * Chooses the table layout: "" gives 5 columns, while any other value adds an item-code column
     * for 6 columns. Every colspan in generatePdf follows this choice.
     */
    String dataStatus="";

    /**
     * Each entry becomes one numbered row. The list must be non-null, because generatePdf iterates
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
     * bottomText1 and bankDetails each become a full-width text row when non-empty.
     * showGrandTotalRow "1" adds the total row. An extraInfoTwo of "0" removes the amount prefix
     * from every amount.
     */
    String billToAddress, remarks, bottomText1="", bankDetails="", showGrandTotalRow="", extraInfoTwo="";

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
    private String clientInfo= "";
    /**
     * When equal to "1", up to three tax rows are added after the discount row.
     */
    String bankDetails2="";

    /**
     * The context must be an Activity; any other Context makes the cast in the next line throw
     * ClassCastException.
     */
    public QuotationPdf(Context context) {
        this.context = context;
        this.activity = (Activity) context;
    }

    /**
     * Lays the whole quotation into one PdfPTable, adds it to the document and starts the viewer
     * on the written file. invoiceNumber and optionFormatKey build the file name. A failure
     * anywhere is caught at the outer level and printed, and the document is still closed by the
     * inner finally.
     */
    private void generatePdf(String invoiceNumber, String fileName, String optionFormatKey) {
        // Resolves to <external files dir>/<app name>/<quotation header>/. The directory has to
        // exist already: FileOutputStream does not create parent directories, and its failure ends
        // in the outer catch with no file written.
        folderPath = context.getExternalFilesDir(null)+"/"+context.getString(com.razorpay.R.string.app_name)+"/"+context.getString(R.string.hdr_quotn)+"/";
        folder = new File(folderPath);

        BaseColor down_grey;
        // Light grey used as the background of every heading, item and summary cell.
        down_grey = WebColors.getRGBColor("#F5F5F5");
        BaseColor down_grey2;
        down_grey2 = WebColors.getRGBColor("#E0E0E0");

        // A4 is 595 by 842 points. The negative left and right margins of -15 widen the usable
        // area past the page's default edges, and the 50 point bottom margin leaves room below the
        // content for whatever drawFooter draws at each page end.
        Document document = new Document(PageSize.A4, -15, -15, 10, 50);
        try {
            // Slashes are replaced so the number cannot add path segments: "Q/12/7" becomes
            // "Q_12_7". With optionFormatKey "Classic", the file is named classic_Q_12_7.pdf.
            String pdfFileName = (invoiceNumber.trim()).replaceAll("/", "_");
            String optionFormat = (optionFormatKey.trim()).replaceAll("/", "_").toLowerCase();

            // PDF file name
            pdfFile = new File(folder, optionFormat + "_" + pdfFileName + ".pdf");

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
                if (!companyAddress1.isEmpty()) {
                    Paragraph c1 = new Paragraph(companyAddress1, normalFont);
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
                if (!postalCode.isEmpty()) {
                    Paragraph postalPara = new Paragraph(postalCode, normalFont);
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

                // Delivery texts take the full width (colspan 2) with 20 point side padding. The
                // top padding of 10 on the first row and the bottom padding of 25 on the contact
                // row space this block off from the items below.
                if (!deliveryName.isEmpty()) {
                    // Full width title
                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(deliveryName, boldLabel);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingTop(10f);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(5f);
                    hdrTable.addCell(cell);
                }

                if (!deliveryMessage.isEmpty()) {

                    cell = new PdfPCell();
                    cell.setColspan(2);
                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(deliveryMessage, boldLabel);
                    p.setAlignment(Element.ALIGN_LEFT);
                    cell.addElement(p);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(5f);

                    hdrTable.addCell(cell);
                }
                if (!deliveryThanks.isEmpty()) {

                    cell = new PdfPCell();

                    cell.setColspan(2);

                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(deliveryThanks, boldLabel);

                    p.setAlignment(Element.ALIGN_LEFT);

                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);

                    cell.addElement(p);

                    hdrTable.addCell(cell);
                }

                if (!deliveryContactName.isEmpty()) {

                    cell = new PdfPCell();

                    cell.setColspan(2);

                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(deliveryContactName, boldLabel);

                    p.setAlignment(Element.ALIGN_LEFT);

                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(25f);
                    cell.addElement(p);


                    hdrTable.addCell(cell);
                }

                PdfPTable items_table;
                // The column widths add up to 100 in both layouts: 10+36+18+18+18 without the code
                // column, and 10+15+30+15+15+15 with it, where the code column takes width from
                // the details column.
                if(dataStatus.equals("")) {
                    items_table = new PdfPTable(5);
                    float[] items_columnWidths = new float[]{10f, 36f, 18f, 18f, 18f};
                    items_table.setWidths(items_columnWidths);
                } else {
                    items_table = new PdfPTable(6);
                    float[] items_columnWidths = new float[]{10f, 15f, 30f, 15f, 15f, 15f};
                    items_table.setWidths(items_columnWidths);
                }

                items_table.setSpacingBefore(0);
                items_table.setSpacingAfter(0);

                // This borderless cell spans every column and carries the whole header table,
                // making it the first row of the items table.
                cell = new PdfPCell();

                if(dataStatus.equals("")) cell.setColspan(5);
                else cell.setColspan(6);

                cell.setBorder(Rectangle.NO_BORDER);
                cell.addElement(hdrTable);
                items_table.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(down_grey2);
                Phrase headerP1 = new Phrase(context.getString(R.string.s_no), normalFont);

                // Heading row: serial, an optional item code, details, quantity, price and total,
                // each shaded grey with 8 point bottom padding. The number of headings must equal
                // the column count, or the following rows shift out of line.
                cell = new PdfPCell(headerP1);
                cell.setBackgroundColor(down_grey);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft(5f);
                items_table.addCell(cell);

                // The item-code heading exists only in the 6-column layout, matching the item-code
                // cell added per row.
                if(!dataStatus.equals("")) {

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(down_grey2);
                    Phrase itemCodePhrase = new Phrase(context.getString(R.string.item_code), normalFont);

                    cell = new PdfPCell(itemCodePhrase);
                    cell.setBackgroundColor(down_grey);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft((float) 5);
                    items_table.addCell(cell);
                }

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(down_grey2);
                Phrase headerP2 = new Phrase(context.getString(R.string.item_details), normalFont);

                cell = new PdfPCell(headerP2);
                cell.setBackgroundColor(down_grey);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft((float) 5);
                items_table.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(down_grey2);
                Phrase headerP3 = new Phrase(context.getString(R.string.quantity), normalFont);

                cell = new PdfPCell(headerP3);
                cell.setBackgroundColor(down_grey);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft((float) 5);
                items_table.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(down_grey2);
                Phrase headerP4 = new Phrase(context.getString(R.string.price), normalFont);

                cell = new PdfPCell(headerP4);
                cell.setBackgroundColor(down_grey);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft((float) 5);
                items_table.addCell(cell);

                cell = new PdfPCell();
                cell.setBorder(Rectangle.BOX);
                cell.setBorderColor(down_grey2);
                Phrase headerP5 = new Phrase(context.getString(R.string.total), normalFont);

                cell = new PdfPCell(headerP5);
                cell.setBackgroundColor(down_grey);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                cell.setPaddingBottom(8f);
                cell.setPaddingLeft((float) 5);
                items_table.addCell(cell);

                // Text put in front of every amount; left empty when hidden or unavailable
                String amountPrefix;
                // A prefix is looked up only when clientInfo is non-null, not the text "null" and
                // not empty. The looked-up value is kept unless it is itself null or "null", so
                // every failed path leaves the prefix empty.
                if ((clientInfo != null && !clientInfo.equalsIgnoreCase("null")) && (!clientInfo.equals(""))) {
                        String cInfo = AppUtils.getCurrencySymbol(clientInfo);
                        if (cInfo != null && !cInfo.equalsIgnoreCase("null")) {
                            amountPrefix = cInfo;
                        } else {
                            amountPrefix = "";
                        }
                } else {
                    amountPrefix =  "";
                }

                // Checked after the lookup so that "0" wins over any prefix found above.
                if (extraInfoTwo.equals("0")) {
                        amountPrefix = "";
                }

                // Rows are numbered from 1 and printed with a dot, such as "1." and "2.", in list
                // order.
                int i = 0;
                for (QuotationItem item : items) {
                    i = i + 1;

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(down_grey2);
                    Phrase phrase = new Phrase(String.valueOf(i)+".", normalFont);
                    cell = new PdfPCell(phrase);
                    cell.setBackgroundColor(down_grey);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_MIDDLE);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);

                    items_table.addCell(cell);

                    // Added only in the 6-column layout, so each item row has exactly as many
                    // cells as there are headings.
                    if(!dataStatus.equals("")) {

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(down_grey2);
                        Phrase itemCode = new Phrase(item.getCode(), normalFont);

                        cell = new PdfPCell(itemCode);
                        cell.setBackgroundColor(down_grey);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft(5f);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        items_table.addCell(cell);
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
                    cell.setBackgroundColor(down_grey);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    items_table.addCell(cell);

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
                    cell.setBorderColor(down_grey2);
                    Phrase quantity = new Phrase(quantityText, normalFont);
                    cell = new PdfPCell(quantity);
                    cell.setBackgroundColor(down_grey);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    items_table.addCell(cell);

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
                    cell.setBorderColor(down_grey2);
                    Phrase price = new Phrase(priceText, normalFont);
                    cell = new PdfPCell(price);
                    cell.setBackgroundColor(down_grey);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    items_table.addCell(cell);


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
                    cell.setBorderColor(down_grey2);
                    // The same prefix is placed in front of every amount, including the subtotal,
                    // discount, tax and total rows below.
                    Phrase total = new Phrase(amountPrefix + amountText, normalFont);
                    cell = new PdfPCell(total);
                    cell.setBackgroundColor(down_grey);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft(5f);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    items_table.addCell(cell);
                }

                // The label spans every column but the last, and the value takes the last one: 4+1
                // in the 5-column layout and 5+1 in the 6-column one, so each summary row fills
                // exactly one table row.
                if(showFooterFlag.equals("1")) {

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(down_grey2);
                    Phrase subTotalPhrase = new Phrase(context.getString(R.string.cntent_2_text6), normalFont);

                    cell = new PdfPCell(subTotalPhrase);
                    if(!dataStatus.equals("")) cell.setColspan(5);
                    else cell.setColspan(4);
                    cell.setBackgroundColor(down_grey);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft((float) 5);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    items_table.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(down_grey2);
                    // subTotal is printed from the field as it is; it is not summed from the item
                    // rows above.
                    Phrase p = new Phrase(amountPrefix + AppUtils.formatAmount(subTotal), normalFont);

                    cell = new PdfPCell(p);
                    cell.setBackgroundColor(down_grey);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft((float) 5);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    items_table.addCell(cell);

                }
                if(showDiscountRow.equals("1")) {
                    // The row is skipped when the discount is zero, even if showDiscountRow is
                    // "1". Since discountAmount is a boxed Double, this comparison unboxes it.
                    if(discountAmount != 0) {

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(down_grey2);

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

                        if(!dataStatus.equals("")) cell.setColspan(5);
                        else cell.setColspan(4);
                        cell.setBackgroundColor(down_grey);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft((float) 5);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                        items_table.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(down_grey2);

                        Phrase dPhrase = new Phrase(amountPrefix + AppUtils.formatAmount(discountAmount), normalFont);

                        cell = new PdfPCell(dPhrase);
                        cell.setBackgroundColor(down_grey);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft((float) 5);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                        items_table.addCell(cell);
                    }
                }

                if(bankDetails2.equals("1")) {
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
                        cell.setBorderColor(down_grey2);
                        Phrase totalP = new Phrase(tax1Label + " (" + Math.round(tax1) + " %)", normalFont);
                        cell = new PdfPCell(totalP);
                        if(!dataStatus.equals("")) cell.setColspan(5);
                        else cell.setColspan(4);
                        cell.setBackgroundColor(down_grey);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft((float) 5);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        items_table.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(down_grey2);
                        // The value cell shows tax1Value text as given, with only the prefix
                        // added; it is not reformatted.
                        Phrase p = new Phrase(amountPrefix + tax1Value, normalFont);
                        cell = new PdfPCell(p);
                        cell.setBackgroundColor(down_grey);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft((float) 5);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        items_table.addCell(cell);
                    }

                    // Same visibility rule and layout as the first tax, applied to tax2Value, with
                    // the percent worked out from tax2Amount.
                    if(!tax2Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax2Value.replaceAll("[^.0-9]", "").isEmpty() && !tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(down_grey2);
                        Phrase totalP = new Phrase(tax2Label + " (" + Math.round(tax2) + " %)", normalFont);
                        cell = new PdfPCell(totalP);
                        if(!dataStatus.equals("")) cell.setColspan(5);
                        else cell.setColspan(4);
                        cell.setBackgroundColor(down_grey);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft((float) 5);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        items_table.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(down_grey2);
                        Phrase p = new Phrase(amountPrefix + tax2Value, normalFont);
                        cell = new PdfPCell(p);
                        cell.setBackgroundColor(down_grey);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft((float) 5);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        items_table.addCell(cell);
                    }

                    // Same visibility rule and layout as the first tax, applied to tax3Value, with
                    // the percent worked out from tax3Amount.
                    if(!tax3Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax3Value.replaceAll("[^.0-9]", "").isEmpty() && !tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(down_grey2);
                        Phrase totalP = new Phrase(tax3Label + " (" + Math.round(tax3) + " %)", normalFont);
                        cell = new PdfPCell(totalP);
                        if(!dataStatus.equals("")) cell.setColspan(5);
                        else cell.setColspan(4);
                        cell.setBackgroundColor(down_grey);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft((float) 5);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        items_table.addCell(cell);

                        cell = new PdfPCell();
                        cell.setBorder(Rectangle.BOX);
                        cell.setBorderColor(down_grey2);
                        Phrase p = new Phrase(amountPrefix + tax3Value, normalFont);
                        cell = new PdfPCell(p);
                        cell.setBackgroundColor(down_grey);
                        cell.setPaddingBottom(8f);
                        cell.setPaddingLeft((float) 5);
                        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        items_table.addCell(cell);
                    }
                }

                // When showGrandTotalRow is "1", adds the total row, built the same way as the
                // subtotal row.
                if(showGrandTotalRow.equals("1")) {

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(down_grey2);
                    // This local Phrase is named grandTotal and hides the field of the same name,
                    // which is why the value below is read through this.grandTotal.
                    Phrase grandTotal = new Phrase(context.getString(R.string.total), normalFont);

                    cell = new PdfPCell(grandTotal);
                    if(!dataStatus.equals("")) cell.setColspan(5);
                    else cell.setColspan(4);
                    cell.setBackgroundColor(down_grey);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft((float) 5);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    items_table.addCell(cell);

                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.BOX);
                    cell.setBorderColor(down_grey2);
                    Phrase gtotal = new Phrase(amountPrefix + AppUtils.formatAmount(this.grandTotal), normalFont);

                    cell = new PdfPCell(gtotal);
                    cell.setBackgroundColor(down_grey);
                    cell.setPaddingBottom(8f);
                    cell.setPaddingLeft((float) 5);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    items_table.addCell(cell);

                }


                // Full-width rows use a colspan equal to the column count (5 or 6), so each one
                // fills a whole row of the items table.
                if(!bottomText1.isEmpty()) {

                    cell = new PdfPCell();
                    if(!dataStatus.equals("")) cell.setColspan(6);
                    else cell.setColspan(5);
                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(bottomText1, boldLabel);

                    p.setAlignment(Element.ALIGN_LEFT);

                    cell.addElement(p);
                    cell.setPaddingTop(2f);
                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(5f);

                    items_table.addCell(cell);
                }

                // Printed in 12 point under bottomText1, with 20 point bottom padding before any
                // seal or signature block.
                if(!bankDetails.isEmpty()) {

                    cell = new PdfPCell();
                    if(!dataStatus.equals("")) cell.setColspan(6);
                    else cell.setColspan(5);
                    cell.setBorder(PdfPCell.NO_BORDER);

                    Paragraph p = new Paragraph(bankDetails, boldLabel);

                    p.setAlignment(Element.ALIGN_LEFT);

                    cell.addElement(p);

                    cell.setPaddingLeft(20f);
                    cell.setPaddingRight(20f);
                    cell.setPaddingBottom(20f);

                    items_table.addCell(cell);
                }

                // When both images are present and both flags are "1", the seal goes in the left
                // half and the signature in the right half of one full-width cell, which has a top
                // border.
                if (sealBytes != null && signatureBytes != null && showSeal.equals("1") && showSignature.equals("1")) {

                    PdfPCell signCell = new PdfPCell();
                    signCell.setBorder(Rectangle.TOP);

                    if(!dataStatus.equals("")) signCell.setColspan(6);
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

                        PdfPCell f = new PdfPCell();
                        f.setBorder(Rectangle.NO_BORDER);
                        f.setBorderWidth(0.1f);
                        f.setBorderColorBottom(BaseColor.GRAY);

                        // Seal image
                        Image img = Image.getInstance(sealBytes);
                        // scaleToFit keeps the aspect ratio within 140 by 80 points: a 280 by 80
                        // image becomes 140 by 40, and a 100 by 50 image is scaled up to 140 by
                        // 70.
                        img.scaleToFit(maxWidth, maxHeight);
                        img.setAlignment(Image.ALIGN_LEFT);
                        f.addElement(img);

                        // Text under seal
                        Paragraph name = new Paragraph("Company Seal", normalFont);
                        name.setAlignment(Element.ALIGN_LEFT);
                        name.setSpacingBefore(5f);
                        name.setSpacingAfter(5f);
                        f.addElement(name);

                        f.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        f.setHorizontalAlignment(Element.ALIGN_CENTER);

                        nested.addCell(f);
                    }

                    if (signatureBytes != null) {
                        float maxWidth = 140f;
                        float maxHeight = 80f;
                        PdfPCell c = new PdfPCell();
                        c.setBorder(Rectangle.NO_BORDER);
                        c.setBorderWidth(0.1f);
                        c.setBorderColorBottom(BaseColor.GRAY);

                        // Signature image
                        Image img = Image.getInstance(signatureBytes);
                        img.scaleToFit(maxWidth, maxHeight);
                        img.setAlignment(Image.ALIGN_RIGHT);
                        c.addElement(img);

                        // Text under signature
                        Paragraph name = new Paragraph("Authorised Signatory", normalFont);
                        name.setAlignment(Element.ALIGN_RIGHT);
                        name.setSpacingBefore(5f);
                        name.setSpacingAfter(5f);
                        c.addElement(name);

                        c.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        c.setHorizontalAlignment(Element.ALIGN_CENTER);

                        nested.addCell(c);
                    }


                    signCell.addElement(nested);
                    signCell.setPaddingTop(20f);
                    signCell.setPaddingLeft(10f);
                    signCell.setPaddingRight(10f);

                    items_table.addCell(signCell);
                } else if (sealBytes != null && showSeal.equals("1")) {

                    PdfPCell signCell = new PdfPCell();
                    signCell.setBorder(Rectangle.TOP);

                    if(!dataStatus.equals("")) signCell.setColspan(6);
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

                        PdfPCell f = new PdfPCell();
                        // Spanning both columns completes the inner table's only row; iText leaves
                        // out a row that has fewer cells than columns, so without this the seal
                        // would not appear.
                        f.setColspan(2);
                        f.setBorder(Rectangle.NO_BORDER);
                        f.setBorderWidth(0.1f);
                        f.setBorderColorBottom(BaseColor.GRAY);

                        // Seal image
                        Image img = Image.getInstance(sealBytes);
                        img.scaleToFit(maxWidth, maxHeight);
                        img.setAlignment(Image.ALIGN_LEFT);
                        f.addElement(img);

                        // Text under seal
                        Paragraph name = new Paragraph("Company Seal", normalFont);
                        name.setAlignment(Element.ALIGN_LEFT);
                        name.setSpacingBefore(5f);
                        name.setSpacingAfter(5f);
                        f.addElement(name);

                        f.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        f.setHorizontalAlignment(Element.ALIGN_CENTER);

                        nested.addCell(f);
                    }

                    signCell.addElement(nested);
                    signCell.setPaddingTop(20f);
                    signCell.setPaddingLeft(10f);
                    signCell.setPaddingRight(10f);

                    items_table.addCell(signCell);
                } else if (signatureBytes != null && showSignature.equals("1")) {

                    PdfPCell signCell = new PdfPCell();
                    signCell.setBorder(Rectangle.TOP);

                    if(!dataStatus.equals("")) signCell.setColspan(6);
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
                        PdfPCell c = new PdfPCell();
                        // Fills both inner columns for the same reason as the seal-only case, so
                        // the single row is complete and rendered.
                        c.setColspan(2);
                        c.setBorder(Rectangle.NO_BORDER);
                        c.setBorderWidth(0.1f);
                        c.setBorderColorBottom(BaseColor.GRAY);

                        // Signature image
                        Image img = Image.getInstance(signatureBytes);
                        img.scaleToFit(maxWidth, maxHeight);
                        img.setAlignment(Image.ALIGN_RIGHT);
                        c.addElement(img);

                        // Text under signature
                        Paragraph name = new Paragraph("Authorised Signatory", normalFont);
                        name.setAlignment(Element.ALIGN_RIGHT);
                        name.setSpacingBefore(5f);
                        name.setSpacingAfter(5f);
                        c.addElement(name);

                        c.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        c.setHorizontalAlignment(Element.ALIGN_CENTER);

                        nested.addCell(c);
                    }

                    signCell.addElement(nested);
                    signCell.setPaddingTop(20f);
                    signCell.setPaddingLeft(10f);
                    signCell.setPaddingRight(10f);

                    items_table.addCell(signCell);
                }

                // The whole quotation goes into the document in this single call; iText breaks the
                // table across pages as needed.
                document.add(items_table);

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
                // The viewer receives the account name, quotation id, header and the absolute path
                // of the written file under these extra keys.
                intent.putExtra("aName", accountName);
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
            // no-op
        }
    }

}
