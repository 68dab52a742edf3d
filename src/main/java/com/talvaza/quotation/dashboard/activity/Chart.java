/*
 * Shows a pie chart of one company's quotation totals for each month of a chosen year. onCreate
 * reads the company id and subscription fields from shared preferences, then fills the year list
 * and binds it to a spinner. Each spinner selection, including the one the spinner reports after
 * its first layout, runs loadYearData. That method queries twelve monthly sums and one yearly sum
 * from QuotationDatabase, truncates the monthly ones into monthTotals, styles the chart and calls
 * drawPieChart, which builds slices only for non-zero months. A banner ad, hidden on an ad-free
 * plan, and a bottom bar linking to other screens complete the page.
 */
package com.talvaza.quotation.dashboard.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.cliven.activity.MCliVen;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.report.activity.MReport;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import chart.PieValueFormatter;
import app.database.QuotationDatabase;
import app.ui.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class Chart extends AppCompatActivity {
    /**
     * Year shown first. It must be in the years list for setSelection to find it; populateYears
     * always adds it, so indexOf returns 5.
     */
    String selectedYear="2023";
    PieChart pieChart;
    QuotationDatabase quotationRepo;

    String companyId="";

    /**
     * Raw text of each monthly sum. loadYearData resets and refills these on every year change,
     * then parses them into monthTotals.
     */
    String januaryTotal="0";
    String februaryTotal="0";
    String marchTotal="0";
    String aprilTotal="0";
    String mayTotal="0";
    String juneTotal="0";
    String julyTotal="0";
    String augustTotal="0";
    String septemberTotal="0";
    String octoberTotal="0";
    String novemberTotal="0";
    String decemberTotal="0";
    /**
     * Yearly sum as text. It is parsed only for the chart's centre label.
     */
    String grandTotal="0";

    /**
     * Index matches monthTotals: 0 is January and 11 is December.
     */
    private String[] monthNames={ "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
    /**
     * Whole-number month totals, allocated with length 12 in onCreate. A zero entry leaves that
     * month out of the chart.
     */
    private int[] monthTotals;

    Spinner yearSpinner;
    ArrayList<String> years;
    /**
     * Subscription id and status from the session preferences. They decide whether the ad area is
     * hidden and whether the report button opens the report screen.
     */
    String subscriptionId="";
    String subscriptionStatus="";

    private void setupYearSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.d_spinner_item_1,years);
        adapter.setDropDownViewResource(R.layout.s_spinner_item_1);
        yearSpinner.setAdapter(adapter);

        // Selects the index of selectedYear before the listener is attached. The spinner still
        // reports this selection once laid out, and that report is what first loads the chart.
        yearSpinner.setSelection(years.indexOf(selectedYear));
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built on this same list, so the position indexes years directly.
                selectedYear=years.get(position);
                loadYearData(selectedYear);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Builds one slice per non-zero month from monthTotals, then binds the data to pieChart. Each
     * slice label is the month name plus the formatted amount; for example, 1500 for March gives
     * "March 1,500". The category text becomes the data set label.
     */
    private void drawPieChart(String category) {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        for (int i=0;i<monthTotals.length;i++) {
            if(monthTotals[i]!=0) {
                pieEntries.add(new PieEntry(monthTotals[i], monthNames[i] + " " + formatAmount(Double.valueOf("" + monthTotals[i]))));
            }
        }
        PieDataSet pieDataSet = new PieDataSet(pieEntries, category);
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();

        // Colours are added in month order under the same non-zero test as the entries, so the nth
        // colour belongs to the nth slice. With only February and May non-zero, the slices get the
        // second and fifth colours. Changing one test without the other shifts every later colour.
        if(monthTotals[0] != 0) {
            colors.add(Color.rgb(255, 70, 51));
        }
        if(monthTotals[1] != 0) {
            colors.add(Color.rgb(255, 153, 51));
        }
        if(monthTotals[2] != 0) {
            colors.add(Color.rgb(160, 165, 10));
        }
        if(monthTotals[3] != 0) {
            colors.add(Color.rgb(193, 255, 51));
        }
        if(monthTotals[4] != 0) {
            colors.add(Color.rgb(51, 255, 218));
        }
        if(monthTotals[5] != 0) {
            colors.add(Color.rgb(153, 0, 76));
        }
        if(monthTotals[6] != 0) {
            colors.add(Color.rgb(51, 141, 255));
        }
        if(monthTotals[7] != 0) {
            colors.add(Color.rgb(107, 51, 255));
        }
        if(monthTotals[8] != 0) {
            colors.add(Color.rgb(196, 51, 255));
        }
        if(monthTotals[9] != 0) {
            colors.add(Color.rgb(255, 51, 162));
        }
        if(monthTotals[10] != 0) {
            colors.add(Color.rgb(178, 186, 187));
        }
        if(monthTotals[11] != 0) {
            colors.add(Color.rgb(113, 109, 168));
        }

        pieDataSet.setColors(colors);
        pieDataSet.setValueLineColor(Color.parseColor("#202020"));
        pieDataSet.setValueTextColor(Color.parseColor("#202020"));
        // Value labels sit outside the slices and are joined to them by two-part lines.
        pieDataSet.setValueLinePart1OffsetPercentage(80);
        pieDataSet.setValueLinePart1Length(0.2f);
        pieDataSet.setValueLinePart2Length(0.4f);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(pieDataSet);
        // Slice values pass through PieValueFormatter. Because loadYearData turns on percent
        // values, these are each month's share of the sum of the drawn entries.
        data.setValueFormatter(new PieValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        pieChart.setEntryLabelColor(Color.BLACK);
        // Clears any slice highlighted under the previous year before the redraw.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Recomputes every total for the given year and redraws the chart; it runs on each spinner
     * selection. Month keys are two-digit strings from "01" to "12", and the company id comes from
     * preferences.
     */
    private void loadYearData(String selectedYear) {
        januaryTotal="0";
        februaryTotal="0";
        marchTotal="0";
        aprilTotal="0";
        mayTotal="0";
        juneTotal="0";
        julyTotal="0";
        augustTotal="0";
        septemberTotal="0";
        octoberTotal="0";
        novemberTotal="0";
        decemberTotal="0";
        // The query result is turned into text with "" + , so its Java string form is what
        // Double.parseDouble reads below.
        januaryTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "01", selectedYear);
        februaryTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "02", selectedYear);
        marchTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "03", selectedYear);
        aprilTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "04", selectedYear);
        mayTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "05", selectedYear);
        juneTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "06", selectedYear);
        julyTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "07", selectedYear);
        augustTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "08", selectedYear);
        septemberTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "09", selectedYear);
        octoberTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "10", selectedYear);
        novemberTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "11", selectedYear);
        decemberTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "12", selectedYear);
        // An empty month gives the total of the whole year
        grandTotal=""+quotationRepo.sumQuotationTotalByPeriod(companyId, "", selectedYear);
        // Used only for the centre text, not for the slices.
        float yearTotal=Float.parseFloat(grandTotal);
        // The cast truncates toward zero, so 1500.75 becomes 1500. Slices use these truncated
        // values while the centre shows the untruncated yearly sum, so the two can differ
        // slightly.
        monthTotals[0] = (int) Double.parseDouble(januaryTotal);      // January
        monthTotals[1] = (int) Double.parseDouble(februaryTotal);     // February
        monthTotals[2] = (int) Double.parseDouble(marchTotal);        // March
        monthTotals[3] = (int) Double.parseDouble(aprilTotal);        // April
        monthTotals[4] = (int) Double.parseDouble(mayTotal);          // May
        monthTotals[5] = (int) Double.parseDouble(juneTotal);         // June
        monthTotals[6] = (int) Double.parseDouble(julyTotal);         // July
        monthTotals[7] = (int) Double.parseDouble(augustTotal);       // August
        monthTotals[8] = (int) Double.parseDouble(septemberTotal);    // September
        monthTotals[9] = (int) Double.parseDouble(octoberTotal);      // October
        monthTotals[10] = (int) Double.parseDouble(novemberTotal);    // November
        monthTotals[11] = (int) Double.parseDouble(decemberTotal);    // December
        // Percent mode makes the slice values shares of the drawn entries rather than amounts.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 5, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setExtraOffsets(5f, 5f, 5f, 5f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        // For example, a yearly total of 1234567.0 gives "Quotation Total" over "1,234,567".
        pieChart.setCenterText("Quotation Total\n"+formatAmount(Double.valueOf(""+yearTotal)));
        pieChart.setCenterTextColor(Color.parseColor("#202020"));
        pieChart.setCenterTextSize(14f);
        pieChart.setDrawEntryLabels(true);
        // The animation replays each time the year changes.
        pieChart.animateY(1400, Easing.EaseInOutQuad);
        drawPieChart("Quotation Total");
        Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        // The legend is turned off; month names appear in the slice labels instead.
        legend.setEnabled(false);
    }
    /**
     * Formats an amount with no decimals and US separators. DecimalFormat uses only the last
     * grouping interval in the pattern, so digits are grouped in threes. Rounding is half-even:
     * 1234567.5 becomes "1,234,568" and 2.5 becomes "2".
     */
    public static String formatAmount(Double amount) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US); // Set the desired locale here
            DecimalFormat formatter = new DecimalFormat("#,##,##,##,###", symbols);
            return formatter.format(amount);
        } catch(NumberFormatException e) {
            return String.valueOf(amount);
        }
    }
    /**
     * Selectable years, 2018 up to the current one. The adapter is built after the list is filled,
     * so any year added here shows up in the spinner.
     */
    private void populateYears() {
        // Clearing first keeps a repeated call from adding the same years twice.
        years.clear();
        years.add("2018");
        years.add("2019");
        years.add("2020");
        years.add("2021");
        years.add("2022");
        years.add("2023");
        // Adds each year after 2023 up to the device's current year; a device year of 2026 adds
        // 2024, 2025 and 2026. If the device year is 2023 or earlier, the loop adds nothing.
        for (int year = 2024; year <= Calendar.getInstance().get(Calendar.YEAR); year++) {
            years.add(String.valueOf(year));
        }
        setupYearSpinner();
    }
    @Override
    public void onBackPressed(){
        // Returns to NQuotation and finishes this activity, so it is not left on the back stack.
        Intent i=new Intent(getBaseContext(), NQuotation.class);
        startActivity(i);
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_chart);
        getSupportActionBar().setTitle(getString(R.string.chart));
        quotationRepo=new QuotationDatabase(this);
        // Only the subscription id and status are kept from these reads.
        SharedPreferences _session = getSharedPreferences("App_Session", 0);
        _session.getString("user_Id", "");
        _session.getString("user_MUId", "");
        _session.getString("user_Company", "");
        _session.getString("user_Name", "");
        _session.getString("user_Email", "");
        subscriptionId=_session.getString("user_Sub_Id", "");
        _session.getString("user_Sub_OId", "");
        _session.getString("user_Sub_PMode", "");
        _session.getString("user_Sub_EDate", "");
        subscriptionStatus = _session.getString("user_Sub_Status", "");
        SharedPreferences companyPrefs = getSharedPreferences("SCompany", MODE_PRIVATE);
        // An empty default id is passed to the queries unchanged.
        companyId=companyPrefs.getString("comId", "");

        pieChart=findViewById(R.id.pie_chart);
        // pieChart and monthTotals must exist before populateYears, because the spinner's
        // selection callback runs loadYearData, which writes both.
        monthTotals = new int[12];

        yearSpinner=findViewById(R.id.pchart_year_spinner);
        years=new ArrayList<>();
        populateYears();

        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // A non-empty plan string counts as ad-free and hides the whole ad container.
        String ads = AppUtils.getAdFreePlan(subscriptionId, subscriptionStatus);
        if (!ads.isEmpty()) {
            LinearLayout lin_ads=findViewById(R.id.lin_ads);
            lin_ads.setVisibility(View.GONE);
        }
        LinearLayout lin_bttm_home=findViewById(R.id.lin_bttm_home);
        LinearLayout lin_bttm_client=findViewById(R.id.lin_bttm_client);
        LinearLayout lin_bttm_product=findViewById(R.id.lin_bttm_product);
        LinearLayout lin_bttm_quotation=findViewById(R.id.lin_bttm_quotation);
        LinearLayout lin_bttm_report=findViewById(R.id.lin_bttm_report);
        lin_bttm_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), NQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        lin_bttm_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), MCliVen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        lin_bttm_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), MProduct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        lin_bttm_quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getBaseContext(), MQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
            }
        });
        lin_bttm_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty report plan opens the report screen; otherwise a toast asks the user
                // to upgrade.
                String ads = AppUtils.getReportPlan(subscriptionId, subscriptionStatus);
                if (!ads.isEmpty()) {
                    Intent intent=new Intent(getBaseContext(), MReport.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up_2,R.anim.bottom_up_1);
                } else {
                    Toast.makeText(Chart.this, getString(R.string.active_upgrade), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button goes to NQuotation and finishes, the same as back. The
        // superclass result is still returned for every item.
        if (item.getItemId() == android.R.id.home) {
            // User clicked the back button in the action bar
            Intent i=new Intent(getBaseContext(), NQuotation.class);
            startActivity(i);
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
