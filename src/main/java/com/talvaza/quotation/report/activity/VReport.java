package com.talvaza.quotation.report.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.database.QuotationDatabase;
import app.quotation.item.QuotationItem;
import app.quotation.list.Quotation;
import app.report.ReportAdapter;
import app.report.ReportItem;
import app.ui.AppUtils;

/**
 * One report of the company chosen in "SCompany": "QReport" one row per quotation, "PReport" one
 * row per quoted product line, "CReport" one row per client that has quotations.
 */
public class VReport extends AppCompatActivity {

    String reportKey = "";
    String companyId = "";

    /** The digits and dots of a stored amount as a number; 0 when none or unparsable. */
    private double toAmount(String value) {
        if (value == null || value.replaceAll("[^.0-9]", "").isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(value.replaceAll("[^.0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<ReportItem> quotationRows(List<Quotation> quotations) {
        List<ReportItem> rows = new ArrayList<>();
        for (Quotation q : quotations) {
            rows.add(new ReportItem(q.getHeader() + " " + q.getSerialNo(), q.getClientCompanyName(),
                    AppUtils.formatCurrency(toAmount(q.getTotal())), q.getDate()));
        }
        return rows;
    }

    private List<ReportItem> productRows(QuotationDatabase db, List<Quotation> quotations) {
        List<ReportItem> rows = new ArrayList<>();
        for (Quotation q : quotations) {
            for (QuotationItem item : db.getQuotationProducts(q.getId())) {
                double amount;
                if ("123".equals(item.getProductType())) {
                    amount = toAmount(item.getQuantity()) * toAmount(item.getPrice());
                } else {
                    amount = toAmount(item.getAmount());
                }
                rows.add(new ReportItem(item.getName(), q.getClientCompanyName(),
                        AppUtils.formatCurrency(amount), q.getDate()));
            }
        }
        return rows;
    }

    private List<ReportItem> clientRows(List<Quotation> quotations) {
        // The quotations come newest first, so a client's first one is its newest.
        Map<String, List<Quotation>> byClient = new LinkedHashMap<>();
        for (Quotation q : quotations) {
            String name = q.getClientCompanyName() == null ? "" : q.getClientCompanyName();
            if (!byClient.containsKey(name)) {
                byClient.put(name, new ArrayList<Quotation>());
            }
            byClient.get(name).add(q);
        }
        List<ReportItem> rows = new ArrayList<>();
        for (Map.Entry<String, List<Quotation>> client : byClient.entrySet()) {
            double sum = 0;
            for (Quotation q : client.getValue()) {
                sum += toAmount(q.getTotal());
            }
            rows.add(new ReportItem(client.getValue().size() + " " + getString(R.string.hdr_quotn), client.getKey(),
                    AppUtils.formatCurrency(sum), client.getValue().get(0).getDate()));
        }
        return rows;
    }

    private void backToMenu() {
        startActivity(new Intent(getBaseContext(), MReport.class));
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
        finish();
    }

    @Override
    public void onBackPressed() {
        backToMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backToMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_view_report);
        if (getIntent().getStringExtra("rKey") != null) {
            reportKey = getIntent().getStringExtra("rKey");
        }
        getSupportActionBar().setTitle(getIntent().getStringExtra("rTitle"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences companyPrefs = getSharedPreferences("SCompany", MODE_PRIVATE);
        companyId = companyPrefs.getString("comId", "");

        QuotationDatabase db = new QuotationDatabase(this);
        List<Quotation> quotations = db.getQuotationsForCompany(companyId);
        List<ReportItem> rows;
        if (reportKey.equals("QReport")) {
            rows = quotationRows(quotations);
        } else if (reportKey.equals("PReport")) {
            rows = productRows(db, quotations);
        } else if (reportKey.equals("CReport")) {
            rows = clientRows(quotations);
        } else {
            rows = new ArrayList<>();
        }

        RecyclerView reportList = findViewById(R.id.report_list);
        reportList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reportList.setAdapter(new ReportAdapter(this, rows));

        TextView totalItem = findViewById(R.id.total_item);
        totalItem.setText(getString(R.string.results) + " (" + rows.size() + ")");
    }
}
