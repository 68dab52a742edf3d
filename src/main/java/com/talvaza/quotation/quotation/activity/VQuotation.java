/*
 * Shows one saved quotation read-only and exports it as a PDF. onCreate binds every view and then
 * calls loadQuotation, which reads the quotation row into string fields, shows the matching text
 * views and parses the discount and tax figures. It then calls loadItems, which lists the line
 * items and passes their sum to updateTotals. The export button opens a popup of four formats.
 * Picking one stores the format in preferences and generatePdf runs the PDF service on a worker
 * thread. The five section flags passed to that service are changed in the settings sheet, whose
 * submit button reopens the format popup.
 */
package com.talvaza.quotation.quotation.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.helper.SudeshLManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.suke.widget.SwitchButton;

import app.quotation.list.ItemAdapter;
import app.database.QuotationDatabase;
import ui.spots.SpotsProgressDialog;
import format.FormatAdapter;
import format.FormatItem;
import listener.FormatSelectListener;
import listitem.QuotationItem;
import app.quotation.pdf.QuotationPdf;
import app.ui.AppUtils;
import app.ui.CompanyClientActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in fields: the quotation strings filled by loadQuotation, the parsed discount
 * and tax numbers that updateTotals reads, and the section flags and popup used by the export
 * flow.
 */
public class VQuotation extends AppCompatActivity implements FormatSelectListener {
    QuotationPdf pdfService;
    QuotationDatabase dbHelper;

    TextView dearMessageText, dearNameText, dearThankText,comAddrText, dearMyNameText, headerText, dateText, exportPdfButton, grandTotalText, comNameText, comTaxText, comStreetTownText, comMobileText, comEmailText, comWebsiteText, quoNumberText, posoNumberText, cliNameText, cliAttText, cliTaxText, cliPhoneText, cliEmailText, cliAddressText;
    TextView subtotalPriceText, totalPriceText;
    TextView dNameText, dPriceText;
    TextView messageValidUptoText, messageThankText;
    TextView tax1NameText, tax1TotalText,tax2NameText, tax2TotalText,tax3NameText, tax3TotalText;

    /**
     * Filled from the launching intent's quoId and quoHeader extras. Both stay empty when the
     * intent carries no extras, and the id is then used unchanged for every database lookup.
     */
    String quotationId = "",quotationHeader = "";
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Static, so every instance of this screen shares it. loadItems replaces it with a fresh list
     * each time a quotation is loaded.
     */
    private static List<QuotationItem> quotationItems;
    ItemAdapter itemAdapter;
    ImageView companyLogoView;
    /**
     * Parsed discount number and its kind. pWise makes discountValue a percentage of the subtotal
     * and aWise makes it a fixed amount; an empty type means updateTotals applies no discount.
     */
    Double discountValue = 0.0;
    String discountType = "";
    String companyTaxNumber = "",companyName = "",companyStreet = "",companyTown = "",companyAddress = "";
    String companyMobile = "",companyEmail = "",companyWebsite = "";
    String quoteHeader = "",quoteDate = "",quoteSrNo = "",quotePoSo = "";
    String clientAttention = "",clientCompanyName = "",clientTaxNo = "",clientContactNo = "";
    String clientEmail = "",clientAddress = "";
    String dearNameValue = "",dearMessageValue = "",dearThankValue = "",dearMyNameValue = "";
    String discountPercent = "", discountAmount = "";
    String tax1Name = "", tax1Value = "";
    String tax2Name = "", tax2Value = "";
    String tax3Name = "", tax3Value = "";
    String thankMessage = "";
    String validUpto = "";
    /**
     * Numbers parsed from the tax value strings in loadQuotation. They are used only to work out
     * the percentage shown beside each tax name.
     */
    Double tax1Amount = 0.0,tax2Amount= 0.0 ,tax3Amount= 0.0;

    SwitchButton subtotalSwitch,discountSwitch,taxSwitch,totalSwitch,currencySwitch;
    /**
     * Section flags passed to the PDF generator, "1" to include a section and "0" to leave it out.
     * They start at "1", live only in this instance and change only through the settings sheet
     * switches.
     */
    String subtotalFlag = "1",discountFlag = "1",taxFlag = "1",totalFlag = "1",currencyFlag = "1";

    RelativeLayout bottomLayout;
    /**
     * Rebuilt on each call to showFormatMenu, so onFormatSelected dismisses whichever popup was
     * opened last.
     */
    PopupWindow formatPopup;
    BottomSheetDialog settingsDialog;

    String userId = "",userMUId = "",companyId = "";
    String userSubId = "",userSubStatus ="";

    @Override
    @SuppressLint("MissingPermission")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_view_quotation);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Replaces the VM policy with one built from an empty builder, so no VM-level StrictMode
        // checks stay active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The database helper must exist before the logo lookup and loadQuotation below. The PDF
        // service is kept for the export thread.
        dbHelper = new QuotationDatabase(this);
        pdfService = new QuotationPdf(this);
        new SpotsProgressDialog(this);

        RelativeLayout mainLayout = findViewById(R.id.rel_main);
        // Reads session values; userId, userMUId, userSubId and userSubStatus are kept in fields
        // for the client save and the ads check.
        SharedPreferences appSession = getSharedPreferences("App_Session", Context.MODE_PRIVATE);
        userId = appSession.getString("user_Id", "");
        userMUId = appSession.getString("user_MUId", "");
        String userCompany = appSession.getString("user_Company", "");
        String userNameStr = appSession.getString("user_Name", "");
        String userEmail = appSession.getString("user_Email", "");
        userSubId = appSession.getString("user_Sub_Id", "");
        String userSOId = appSession.getString("user_Sub_OId", "");
        String userSPMode = appSession.getString("user_Sub_PMode", "");
        String userSEDate = appSession.getString("user_Sub_EDate", "");
        userSubStatus = appSession.getString("user_Sub_Status", "");
        // An empty userMUId falls back to userId, so addClient then receives the plain user id.
        if (userMUId.equals("")) {
            userMUId = userId;
        }

        // The selected company id drives both the logo lookup below and the client save in
        // loadQuotation.
        SharedPreferences company = getSharedPreferences("SCompany", Context.MODE_PRIVATE);
        companyId = company.getString("comId", "");

        if(getIntent().getExtras() != null) {
            quotationId = getIntent().getStringExtra("quoId");
            quotationHeader = getIntent().getStringExtra("quoHeader");
        }
        // getStringExtra returns null when quoHeader is missing from non-null extras, and string
        // concatenation then puts "null" in the title.
        getSupportActionBar().setTitle(getString(R.string.view)+" "+quotationHeader);

        companyLogoView = findViewById(R.id.comapany_logo);
        // A stored logo blob is decoded straight into a bitmap. Without one, the view is set
        // INVISIBLE rather than GONE, so it still takes up its space in the layout.
        byte[] logoData = dbHelper.getCompanyLogo(companyId);
        if (logoData != null) {
            companyLogoView.setVisibility(View.VISIBLE);
            Bitmap logoBitmap = BitmapFactory.decodeByteArray(logoData, 0, logoData.length);
            companyLogoView.setImageBitmap(logoBitmap);
        }else{
            companyLogoView.setVisibility(View.INVISIBLE);
        }

        headerText = findViewById(R.id.header);
        comNameText = findViewById(R.id.comName);
        comTaxText = findViewById(R.id.com_tax);
        comAddrText = findViewById(R.id.comAddr);
        comStreetTownText = findViewById(R.id.comStreetTown);
        comMobileText = findViewById(R.id.comMobile);
        comEmailText = findViewById(R.id.comEmail);
        comWebsiteText = findViewById(R.id.comWebsite);

        quoNumberText = findViewById(R.id.comQuoNumber);
        posoNumberText = findViewById(R.id.comPosoNimber);

        cliNameText = findViewById(R.id.cliName);
        cliAttText = findViewById(R.id.cli_att);
        cliTaxText = findViewById(R.id.cli_tax);
        cliPhoneText = findViewById(R.id.cli_phone);
        cliEmailText = findViewById(R.id.cli_email);
        cliAddressText = findViewById(R.id.cli_address);

        grandTotalText = findViewById(R.id.grandTotal);
        dateText = findViewById(R.id.date);

        dearNameText = findViewById(R.id.dearName);
        dearMessageText = findViewById(R.id.dearMessage);
        dearThankText = findViewById(R.id.dearThank);
        dearMyNameText = findViewById(R.id.dearMyName);

        dNameText = findViewById(R.id.d_name);
        dPriceText = findViewById(R.id.d_price);

        subtotalPriceText = findViewById(R.id.subtotal_price);

        LinearLayout tax1Layout = findViewById(R.id.lin_gst_1);
        tax1NameText = findViewById(R.id.tax1Name);
        tax1TotalText = findViewById(R.id.tax1Total);

        LinearLayout tax2Layout = findViewById(R.id.lin_gst_2);
        tax2NameText = findViewById(R.id.tax2Name);
        tax2TotalText = findViewById(R.id.tax2Total);

        LinearLayout tax3Layout = findViewById(R.id.lin_gst_3);
        tax3NameText = findViewById(R.id.tax3Name);
        tax3TotalText = findViewById(R.id.tax3Total);

        totalPriceText = findViewById(R.id.total_price);

        messageThankText = findViewById(R.id.MessageThank);
        messageValidUptoText = findViewById(R.id.MessageValidUpto);

        exportPdfButton = findViewById(R.id.export_pdf);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getBaseContext(),LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Must run after every view lookup and after the RecyclerView has its layout manager,
        // because it writes text into those views and loadItems attaches the adapter.
        loadQuotation(quotationId);

        bottomLayout = findViewById(R.id.r_l_bottom);

        // Export first opens the format popup anchored to the bottom layout; the PDF is generated
        // only after a format is picked.
        exportPdfButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFormatMenu(VQuotation.this,bottomLayout);
            }
        });

        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        // Ads are requested for everyone, but the ad container is hidden when AppUtils returns
        // non-empty subscription info for the stored id and status.
        if(!AppUtils.getSubscriptionInfo(userSubId,userSubStatus).isEmpty()){
            LinearLayout adsLayout = findViewById(R.id.lin_ads);
            adsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the quotation row into the string fields, then shows each text view whose value is
     * non-empty. Views for empty values keep whatever visibility the layout gives them.
     */
    private void loadQuotation(String quotationId){

        Cursor cursor = dbHelper.getQuotationCursor(quotationId);
        // With several rows the last one is used; with none, every field keeps its empty default.
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            companyTaxNumber = cursor.getString(cursor.getColumnIndex("com_gst_tax_num"));
            companyName = cursor.getString(cursor.getColumnIndex("com_name"));
            companyStreet = cursor.getString(cursor.getColumnIndex("com_street"));
            companyTown = cursor.getString(cursor.getColumnIndex("com_town"));
            companyAddress = cursor.getString(cursor.getColumnIndex("com_addr"));
            companyMobile = cursor.getString(cursor.getColumnIndex("com_mob_no"));
            companyEmail = cursor.getString(cursor.getColumnIndex("com_email"));
            companyWebsite = cursor.getString(cursor.getColumnIndex("com_website"));

            quoteHeader = cursor.getString(cursor.getColumnIndex("quo_header"));
            quoteDate = cursor.getString(cursor.getColumnIndex("quo_date"));
            quoteSrNo = cursor.getString(cursor.getColumnIndex("quo_sr_no"));
            quotePoSo = cursor.getString(cursor.getColumnIndex("quo_po_so"));

            clientAttention = cursor.getString(cursor.getColumnIndex("cli_att"));
            clientCompanyName = cursor.getString(cursor.getColumnIndex("cli_com_name"));
            clientTaxNo = cursor.getString(cursor.getColumnIndex("cli_gst_tax_no"));
            clientContactNo = cursor.getString(cursor.getColumnIndex("cli_contact_no"));
            clientEmail = cursor.getString(cursor.getColumnIndex("cli_email"));
            clientAddress = cursor.getString(cursor.getColumnIndex("cli_address"));

            dearNameValue = cursor.getString(cursor.getColumnIndex("quo_d_name"));
            dearMessageValue = cursor.getString(cursor.getColumnIndex("quo_d_msg"));
            dearThankValue = cursor.getString(cursor.getColumnIndex("quo_d_thank"));
            dearMyNameValue = cursor.getString(cursor.getColumnIndex("quo_d_c_name"));

            discountPercent = cursor.getString(cursor.getColumnIndex("quo_dis_per"));
            discountAmount = cursor.getString(cursor.getColumnIndex("quo_dis_amt"));

            tax1Name = cursor.getString(cursor.getColumnIndex("quo_tax_1"));
            tax1Value = cursor.getString(cursor.getColumnIndex("quo_tax_v_1"));

            tax2Name = cursor.getString(cursor.getColumnIndex("quo_tax_2"));
            tax2Value = cursor.getString(cursor.getColumnIndex("quo_tax_v_2"));

            tax3Name = cursor.getString(cursor.getColumnIndex("quo_tax_3"));
            tax3Value = cursor.getString(cursor.getColumnIndex("quo_tax_v_3"));

            String subtotal = cursor.getString(cursor.getColumnIndex("quo_total"));

            thankMessage = cursor.getString(cursor.getColumnIndex("quo_m_thank"));
            validUpto = cursor.getString(cursor.getColumnIndex("quo_valid_upto"));
        }
        cursor.close();

        // Both discount strings are reduced to digits and dots, so "10 %" becomes "10". The amount
        // check runs second, so with percent "10" and amount "25" the type ends as aWise with
        // value 25. A value with more than one dot, such as "1.2.3", makes parseDouble throw
        // NumberFormatException.
        if(!discountPercent.replaceAll("[^.0-9]", "").isEmpty()){
            discountType = "pWise";
            discountValue = Double.parseDouble(discountPercent.replaceAll("[^.0-9]", ""));
        }

        if(!discountAmount.replaceAll("[^.0-9]", "").isEmpty()){
            discountType = "aWise";
            discountValue = Double.parseDouble(discountAmount.replaceAll("[^.0-9]", ""));
        }

        //View Quotation Details
        if(!quoteHeader.isEmpty()) {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(quoteHeader);
        }

        if(!companyName.isEmpty()) {
            comNameText.setVisibility(View.VISIBLE);
            comNameText.setText(companyName);
        }

        if(!companyTaxNumber.isEmpty()) {
            comTaxText.setVisibility(View.VISIBLE);
            comTaxText.setText(companyTaxNumber);
        }

        // Street and town appear only together, as one "street, town" line; either one alone is
        // not shown.
        if(!companyStreet.isEmpty() && !companyTown.isEmpty()) {
            comStreetTownText.setVisibility(View.VISIBLE);
            comStreetTownText.setText(companyStreet+", "+companyTown);
        }

        if(!companyMobile.isEmpty()) {
            comMobileText.setVisibility(View.VISIBLE);
            comMobileText.setText(getString(R.string.mobile)+" : "+companyMobile);
        }

        if(!companyEmail.isEmpty()) {
            comEmailText.setVisibility(View.VISIBLE);
            comEmailText.setText(getString(R.string.eml)+" : "+companyEmail);
        }

        if(!companyWebsite.isEmpty()) {
            comWebsiteText.setVisibility(View.VISIBLE);
            comWebsiteText.setText(getString(R.string.pro_c_more_website)+" : "+companyWebsite);
        }

        if(!quoteSrNo.isEmpty()) {
            quoNumberText.setVisibility(View.VISIBLE);
            quoNumberText.setText(getString(R.string.qno)+" "+quoteSrNo);
        }

        if(!clientCompanyName.isEmpty()) {
            cliNameText.setVisibility(View.VISIBLE);
            cliNameText.setText(clientCompanyName);
        }

        if(!clientTaxNo.isEmpty()) {
            cliTaxText.setVisibility(View.VISIBLE);
            cliTaxText.setText(clientTaxNo);
        }

        if(!clientContactNo.isEmpty()) {
            cliPhoneText.setVisibility(View.VISIBLE);
            cliPhoneText.setText(clientContactNo);
        }

        if(!clientEmail.isEmpty()) {
            cliEmailText.setVisibility(View.VISIBLE);
            cliEmailText.setText(clientEmail);
        }

        if(!clientAddress.isEmpty()) {
            cliAddressText.setVisibility(View.VISIBLE);
            cliAddressText.setText(clientAddress);
        }

        if(!clientAttention.isEmpty()) {
            cliAttText.setVisibility(View.VISIBLE);
            // The attention label is joined without a separator, so any spacing has to come from
            // the string resource itself.
            cliAttText.setText(getString(R.string.att) + clientAttention);
        }

        if(!quoteDate.isEmpty()) {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(quoteDate);
        }

        if(!companyAddress.isEmpty()) {
            comAddrText.setVisibility(View.VISIBLE);
            comAddrText.setText(companyAddress);
        }

        if(!dearNameValue.isEmpty()) {
            dearNameText.setVisibility(View.VISIBLE);
            dearNameText.setText(dearNameValue);
        }

        if(!quotePoSo.isEmpty()){
            posoNumberText.setVisibility(View.VISIBLE);
            posoNumberText.setText(getString(R.string.poso)+" "+quotePoSo);
        }

        if(!dearMessageValue.isEmpty()) {
            dearMessageText.setVisibility(View.VISIBLE);
            dearMessageText.setText(dearMessageValue);
        }

        if(!dearThankValue.isEmpty()) {
            dearThankText.setVisibility(View.VISIBLE);
            dearThankText.setText(dearThankValue);
        }

        if(!dearMyNameValue.isEmpty()) {
            dearMyNameText.setVisibility(View.VISIBLE);
            dearMyNameText.setText(dearMyNameValue);
        }

        if(!thankMessage.isEmpty()) {
            messageThankText.setVisibility(View.VISIBLE);
            messageThankText.setText(thankMessage);
        }

        if(!validUpto.isEmpty()){
            messageValidUptoText.setVisibility(View.VISIBLE);
            messageValidUptoText.setText(validUpto);
        }

        // Tax numbers must be parsed before loadItems, because loadItems ends in updateTotals,
        // which reads them. A value without digits leaves the amount at 0.0.
        if(!tax1Value.replaceAll("[^.0-9]", "").isEmpty()) {
            tax1Amount = Double.parseDouble(tax1Value.replaceAll("[^.0-9]", ""));
        }

        if(!tax2Value.replaceAll("[^.0-9]", "").isEmpty()) {
            tax2Amount = Double.parseDouble(tax2Value.replaceAll("[^.0-9]", ""));
        }

        if(!tax3Value.replaceAll("[^.0-9]", "").isEmpty()) {
            tax3Amount = Double.parseDouble(tax3Value.replaceAll("[^.0-9]", ""));
        }

        // Runs after all the client fields are filled. Those fields then go to addClient together
        // with the user and company ids.
        loadItems(quotationId);

        CompanyClientActivity companyClient = new CompanyClientActivity(this);
        companyClient.addClient(userMUId,companyId,clientCompanyName,clientTaxNo,clientEmail,clientAttention,clientContactNo,clientAddress);

    }

    /**
     * Builds the export format popup and schedules it to appear 100 ms later through
     * PopupLauncher. The format list below is filled after the post but before the delay ends,
     * because the rest of this method runs first on the same UI thread.
     */
    private void showFormatMenu(Context c, RelativeLayout layout) {
        formatPopup = new PopupWindow(c);
        @SuppressLint("InflateParams") View popupView = View.inflate(c, R.layout.pf_format_menu, null);
        formatPopup.setContentView(popupView);
        formatPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        formatPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        formatPopup.setTouchable(true);

        Drawable background =  getResources().getDrawable(R.drawable.trans);
        formatPopup.setBackgroundDrawable(background);
        formatPopup.setFocusable(true);
        formatPopup.setOutsideTouchable(false);

        // Only the rectangle's bottom is used when showing the popup. With a bottom of 1620, the
        // popup sits 1620 + 10 = 1630 px below the centred position.
        Rect rect = getViewRect(layout);
        formatPopup.setAnimationStyle(R.style.Animation);
        Handler handler = new Handler();
        handler.postDelayed(new PopupLauncher(this,popupView, rect), 100);

        RecyclerView formatList = popupView.findViewById(R.id.rec_pdf_format);
        List<FormatItem> formatsList = new ArrayList<>();
        SudeshLManager layoutManager = new SudeshLManager(this,LinearLayoutManager.HORIZONTAL, false);
        formatList.setNestedScrollingEnabled(false);
        formatList.setLayoutManager(layoutManager);

        // Four fixed formats, each a preview drawable and a name, in the order they appear in the
        // horizontal list.
        FormatItem fItemone = new FormatItem(R.drawable.pdf_format_one,"Basic");
        formatsList.add(fItemone);

        FormatItem fItemtwo = new FormatItem(R.drawable.pdf_format_two,"Pro");
        formatsList.add(fItemtwo);

        FormatItem fItemthree = new FormatItem(R.drawable.pdf_format_three,"Classic");
        formatsList.add(fItemthree);

        FormatItem fItemfour = new FormatItem(R.drawable.pdf_format_four,"Delux");
        formatsList.add(fItemfour);

        // The activity is passed as the listener, so a tapped format comes back through
        // onFormatSelected.
        FormatAdapter formatAdapter = new FormatAdapter(this,formatsList,this);
        formatList.setAdapter(formatAdapter);
    }

    /**
     * Bottom sheet with five switches that mirror the section flags. Each switch writes its flag
     * at once, so closing the sheet without submitting keeps the changes. Submit closes the sheet
     * and reopens the format popup.
     */
    private void showSettingsDialog() {
        View sheetView  = getLayoutInflater().inflate(R.layout.setting_dialog,null);
        subtotalSwitch = sheetView.findViewById(R.id.subtotal_details);
        discountSwitch = sheetView.findViewById(R.id.discount_details);
        taxSwitch = sheetView.findViewById(R.id.tax_details);
        totalSwitch = sheetView.findViewById(R.id.total_details);
        currencySwitch = sheetView.findViewById(R.id.currency_details);

        // Switches start from the current flags, so reopening the sheet shows the last choices
        // made while this activity lives.
        if(subtotalFlag.equals("1")) {
            subtotalSwitch.setChecked(true);
        }else{
            subtotalSwitch.setChecked(false);
        }

        if(discountFlag.equals("1")) {
            discountSwitch.setChecked(true);
        }else{
            discountSwitch.setChecked(false);
        }

        if(taxFlag.equals("1")) {
            taxSwitch.setChecked(true);
        }else{
            taxSwitch.setChecked(false);
        }

        if(totalFlag.equals("1")) {
            totalSwitch.setChecked(true);
        }else{
            totalSwitch.setChecked(false);
        }

        if(currencyFlag.equals("1")) {
            currencySwitch.setChecked(true);
        }else{
            currencySwitch.setChecked(false);
        }

        subtotalSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    subtotalFlag = "1";
                }else{
                    subtotalFlag = "0";
                }
            }
        });

        discountSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    discountFlag = "1";
                }else{
                    discountFlag = "0";
                }
            }
        });

        taxSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    taxFlag = "1";
                }else{
                    taxFlag = "0";
                }
            }
        });

        totalSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    totalFlag = "1";
                }else{
                    totalFlag = "0";
                }
            }
        });

        currencySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    currencyFlag = "1";
                }else{
                    currencyFlag = "0";
                }
            }
        });

        Button btn_subm = sheetView.findViewById(R.id.btn_subm);
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
                showFormatMenu(VQuotation.this,bottomLayout);
            }
        });

        // A new sheet is built on each call, and the field points to the newest one, which the
        // submit handler dismisses.
        settingsDialog = new BottomSheetDialog(this,R.style.BottomSheetDialogTheme);
        settingsDialog.setContentView(sheetView);
        settingsDialog.setCancelable(true);
        settingsDialog.show();

        settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                settingsDialog.dismiss();
            }
        });
    }

    /**
     * Creates the output folders under the app-specific external files directory as <files>/<app
     * name>/<quotation folder>. It then runs the PDF service on a new thread behind a progress
     * dialog that the user cannot cancel.
     */
    private void generatePdf() {
        //Generate PDF
        String appFolderPath = getExternalFilesDir(null) + "/" + getString(R.string.app_name);
        File appFolder = new File(appFolderPath);
        if (!appFolder.isDirectory()) {
            appFolder.mkdirs();
        }
        String pdfFolderPath = getExternalFilesDir(null) + "/" + getString(R.string.app_name) + "/" + getString(R.string.hdr_quotn);
        File file = new File(pdfFolderPath);
        if (!file.isDirectory()) {
            file.mkdirs();
        }

        // The company id is read again at export time rather than taken from the companyId field,
        // so a company id saved to preferences after onCreate is picked up.
        SharedPreferences company = getSharedPreferences("SCompany", Context.MODE_PRIVATE);
        String comId =  company.getString("comId", "");

        ProgressDialog progressDialog = ProgressDialog.show(this, "Please Wait...", "generating quotation!", false, false);
        // The flags and quotationId are read when the worker runs, so they reflect settings sheet
        // choices made before export. The dialog is dismissed once the service's generatePdf
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                pdfService.generatePdf(comId,quotationId,subtotalFlag,discountFlag,taxFlag,totalFlag,currencyFlag,"com.talvaza.quotation.quotation.activity.VQuotation");
                progressDialog.dismiss();
            }
        }).start();
    }

    /**
     * Returns the view's on-screen bounds, or null for a null view or when getLocationOnScreen
     * throws NullPointerException. Example: a 1080 x 120 view at (0, 1500) gives left 0, top 1500,
     * right 1080 and bottom 1620.
     */
    static Rect getViewRect(View v) {
        if (v == null) {
            return null;
        }

        int[] location = new int[2];
        try {
            v.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            return null;
        }

        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();

        return rect;
    }

    /**
     * Computes the discount, taxes and grand total from the items' subtotal and writes them into
     * the totals views. Example: subtotal 200 with a pWise discount of 10 gives a discount of 20
     * and a total of 180. A tax value of "18.00" is labelled (10%) because 18 * 100 / 180 = 10,
     * and the grand total is 180 + 18 = 198.
     */
    private void updateTotals(Double subtotal){
        Double discountAmountValue = 0.0;
        // pWise takes a percentage of the subtotal and aWise subtracts the stored amount
        // unchanged; any other type leaves the discount at 0.
        if(discountType.equals("pWise")) {
            discountAmountValue = subtotal * discountValue / 100;
        }else if(discountType.equals("aWise")) {
            discountAmountValue = discountValue;
        }
        Double totalAmount = subtotal - discountAmountValue;

        // The discount row is hidden only when the discount works out to exactly zero.
        if(discountAmountValue != 0.0){
            dNameText.setVisibility(View.VISIBLE);
            dPriceText.setVisibility(View.VISIBLE);
            dPriceText.setText(AppUtils.formatCurrency(discountAmountValue));
        }else {
            dNameText.setVisibility(View.GONE);
            dPriceText.setVisibility(View.GONE);
        }

        // The percentage shown is worked back from the stored tax amount and the discounted total,
        // not read from storage. When that total is 0, the double division gives Infinity or NaN
        // instead of throwing, and Math.round then yields Long.MAX_VALUE or 0.
        Double tax1AmountValue = (tax1Amount * 100 / totalAmount);
        Double tax2AmountValue = (tax2Amount * 100 / totalAmount);
        Double tax3AmountValue = (tax3Amount * 100 / totalAmount);

        Double tax1TotalValue = 0.0,tax2TotalValue = 0.0,tax3TotalValue = 0.0;

        // A tax row is shown only when its value has digits and they are not exactly "0.0" or
        // "0.00"; a value such as "0" still passes and shows a zero row. A shown row adds its
        // parsed value to the grand total, while a hidden row adds nothing.
        if(!tax1Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax1Value.replaceAll("[^.0-9]", "").isEmpty() && !tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax1Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
            tax1NameText.setText(tax1Name + " (" + Math.round(tax1AmountValue) + "%)");
            tax1TotalText.setText("" + AppUtils.formatCurrency(Double.valueOf(tax1Value.replaceAll("[^.0-9]", ""))));

            tax1TotalValue = Double.parseDouble(tax1Value.replaceAll("[^.0-9]", ""));
        }else {
            tax1NameText.setVisibility(View.GONE);
            tax1TotalText.setVisibility(View.GONE);
        }

        if(!tax2Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax2Value.replaceAll("[^.0-9]", "").isEmpty() && !tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax2Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
            tax2NameText.setText(tax2Name + " (" + Math.round(tax2AmountValue) + "%)");
            tax2TotalText.setText("" + AppUtils.formatCurrency(Double.valueOf(tax2Value.replaceAll("[^.0-9]", ""))));

            tax2TotalValue = Double.parseDouble(tax2Value.replaceAll("[^.0-9]", ""));
        }else {
            tax2NameText.setVisibility(View.GONE);
            tax2TotalText.setVisibility(View.GONE);
        }

        if(!tax3Value.replaceAll("[^.0-9]", "").equals("0.0") && !tax3Value.replaceAll("[^.0-9]", "").isEmpty() && !tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.0") && !tax3Value.replaceAll("[^.0-9]", "").equalsIgnoreCase("0.00")) {
            tax3NameText.setText(tax3Name + " (" + Math.round(tax3AmountValue) + "%)");
            tax3TotalText.setText("" + AppUtils.formatCurrency(Double.valueOf(tax3Value.replaceAll("[^.0-9]", ""))));

            tax3TotalValue = Double.parseDouble(tax3Value.replaceAll("[^.0-9]", ""));
        }else {
            tax3NameText.setVisibility(View.GONE);
            tax3TotalText.setVisibility(View.GONE);
        }

        subtotalPriceText.setText(""+AppUtils.formatCurrency(subtotal));
        // Taxes are added as the stored amounts, not recomputed from percentages. The same figure
        // fills both the grand total view and the total view.
        Double grandtotal = totalAmount + tax1TotalValue + tax2TotalValue + tax3TotalValue;

        grandTotalText.setText(AppUtils.formatCurrency(grandtotal));
        totalPriceText.setText(AppUtils.formatCurrency(grandtotal));
    }

    /**
     * Builds the display list from the quotation's products, sums their line totals and passes the
     * sum to updateTotals. Items of type "123" are priced as quantity times price; every other
     * type uses its stored amount.
     */
    private void loadItems(String quotationId) {

        List<app.quotation.item.QuotationItem> items = new ArrayList<>(dbHelper.getQuotationProducts(quotationId));

        Double productSubTotal = 0.0;
        quotationItems = new ArrayList<>();
        for (app.quotation.item.QuotationItem item : items) {
            if (item.getProductType().equals("123")) {
                // Quantity and price both need at least one digit or dot; otherwise the item is
                // left out of both the list and the subtotal. Example: quantity "2 pcs" and price
                // "$15.50" become 2 and 15.5, giving a line total of 31.0.
                if (!item.getQuantity().replaceAll("[^.0-9]", "").isEmpty() && !item.getPrice().replaceAll("[^.0-9]", "").isEmpty()) {
                    Double quantity = 0.0;
                    Double price = 0.0;
                    if (!item.getQuantity().replaceAll("[^.0-9]", "").isEmpty()) {
                        // The catch covers leftovers that are not a number, such as "." or
                        // "1.2.3". They count as 0, so the item is still listed with a zero total.
                        try {
                            quantity = Double.parseDouble(item.getQuantity().replaceAll("[^.0-9]", ""));
                        } catch (NumberFormatException nfe) {
                            quantity = 0.0;
                        }
                    }

                    if (!item.getPrice().replaceAll("[^.0-9]", "").isEmpty()) {
                        try {
                            price = Double.parseDouble(item.getPrice().replaceAll("[^.0-9]", ""));
                        } catch (NumberFormatException nfe) {
                            price = 0.0;
                        }
                    }
                    Double singleTotal = price * quantity;
                    // The raw price and quantity strings are kept for display; only the line total
                    // is formatted from the computed number.
                    quotationItems.add(new QuotationItem(item.getName(), item.getDescription(), item.getCode(), item.getPrice(), item.getQuantity(), AppUtils.formatCurrency(singleTotal), item.getUnitMeasure(), item.getProductType()));
                    productSubTotal += singleTotal;
                }
            } else {
                // Items of other types are always listed. An amount without digits, or one that
                // fails to parse, adds 0.
                double singleTotal = 0.0;
                if (!item.getAmount().replaceAll("[^.0-9]", "").isEmpty()) {
                    try {
                        singleTotal = Double.parseDouble(item.getAmount().replaceAll("[^.0-9]", ""));
                    } catch (NumberFormatException nfe) {
                        singleTotal = 0.0;
                    }
                }
                quotationItems.add(new QuotationItem(item.getName(), item.getDescription(), item.getCode(), item.getPrice(), item.getQuantity(), AppUtils.formatCurrency(singleTotal), item.getUnitMeasure(), item.getProductType()));
                productSubTotal += singleTotal;
            }
        }
        // A new adapter is set on every load, replacing any earlier one.
        itemAdapter = new ItemAdapter(this, quotationItems);
        recyclerView.setAdapter(itemAdapter);
        updateTotals(productSubTotal);
    }

    @Override
    public void onFormatSelected(String format) {
        SharedPreferences pref = getSharedPreferences("CompanyData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("format", format);
        editor.apply();
        editor.commit();

        formatPopup.dismiss();
        generatePdf();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), MQuotation.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts like back: it starts the list screen without finishing this one.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), MQuotation.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        if(item.getItemId() == R.id.setting) {
            // The settings sheet opens only on Android M and later. On older versions the item
            // does nothing and the flags keep their defaults.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showSettingsDialog();
            }
        }

        // Every item still reaches the superclass handler, including home after the list screen
        // has been started.
        return super.onOptionsItemSelected(item);
    }
}
