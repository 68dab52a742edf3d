/*
 * Reopens a stored quotation in the editor inherited from NQuotation, replacing the new-quotation
 * defaults with the row and items found under the "quoId" extra. The row keeps tax amounts, not
 * rates, so each amount is turned back into a rate against the discounted subtotal before the
 * shared totals logic runs. Saving overwrites the row under the same id, deletes its old items and
 * reinserts the current list, then opens the view screen. Back returns to the quotation list
 * instead of leaving the app.
 */
package com.talvaza.quotation.quotation.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talvaza.quotation.R;

import app.ui.AppUtils;

/**
 * Edits a saved quotation in the new-quotation editor: the fields and items come from the
 * stored row, and saving replaces the row and its items.
 */
public class EQuotation extends NQuotation {
    /**
     * Set from the inherited popupWindow each time the item popup is posted.
     */
    PopupWindow itemPopup;
    String quoId = "";
    String quoHeader = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already built the views, adapter and totals watchers and put a fresh
        // serial and today's date in the form; everything below overwrites those defaults.
        quoId = getIntent().getStringExtra("quoId");
        quoHeader = getIntent().getStringExtra("quoHeader");
        getSupportActionBar().setTitle(getString(R.string.edit_quotation));

        // The stored items must be in place before the rates are derived below, because subTotal
        // reads this list.
        items.clear();
        items.addAll(dbHelper.getQuotationProducts(quoId));
        itemAdapter.notifyDataSetChanged();

        String taxValue1 = "", taxValue2 = "", taxValue3 = "";
        Cursor cursor = dbHelper.getQuotationCursor(quoId);
        // With no matching row the form keeps the new-quotation defaults and the three tax values
        // stay "", so no rate is shown. With several rows the last one wins.
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            headerView.setText(cursor.getString(cursor.getColumnIndex("quo_header")));
            dateInput.setText(cursor.getString(cursor.getColumnIndex("quo_date")));
            serialInput.setText(cursor.getString(cursor.getColumnIndex("quo_sr_no")));
            poSoInput.setText(cursor.getString(cursor.getColumnIndex("quo_po_so")));
            clientNameInput.setText(cursor.getString(cursor.getColumnIndex("cli_com_name")));
            clientAttentionInput.setText(cursor.getString(cursor.getColumnIndex("cli_att")));
            clientTaxInput.setText(cursor.getString(cursor.getColumnIndex("cli_gst_tax_no")));
            clientContactInput.setText(cursor.getString(cursor.getColumnIndex("cli_contact_no")));
            clientEmailInput.setText(cursor.getString(cursor.getColumnIndex("cli_email")));
            clientAddressInput.setText(cursor.getString(cursor.getColumnIndex("cli_address")));
            dearNameInput.setText(cursor.getString(cursor.getColumnIndex("quo_d_name")));
            dearMessageInput.setText(cursor.getString(cursor.getColumnIndex("quo_d_msg")));
            dearThankInput.setText(cursor.getString(cursor.getColumnIndex("quo_d_thank")));
            dearCompanyInput.setText(cursor.getString(cursor.getColumnIndex("quo_d_c_name")));
            // Filling the discount fields fires the inherited totals watcher, which only redraws
            // the totals.
            discountPercentInput.setText(cursor.getString(cursor.getColumnIndex("quo_dis_per")));
            discountAmountInput.setText(cursor.getString(cursor.getColumnIndex("quo_dis_amt")));
            tax1Input.setText(cursor.getString(cursor.getColumnIndex("quo_tax_1")));
            tax2Input.setText(cursor.getString(cursor.getColumnIndex("quo_tax_2")));
            tax3Input.setText(cursor.getString(cursor.getColumnIndex("quo_tax_3")));
            // The tax amounts go into locals, not the form, because the form's tax fields hold
            // rates.
            taxValue1 = cursor.getString(cursor.getColumnIndex("quo_tax_v_1"));
            taxValue2 = cursor.getString(cursor.getColumnIndex("quo_tax_v_2"));
            taxValue3 = cursor.getString(cursor.getColumnIndex("quo_tax_v_3"));
            thankInput.setText(cursor.getString(cursor.getColumnIndex("quo_m_thank")));
            validUptoInput.setText(cursor.getString(cursor.getColumnIndex("quo_valid_upto")));
        }
        cursor.close();

        // The row stores tax amounts; the rates are computed back against the discounted total,
        // as the view screen does.
        double after = afterDiscount(subTotal());
        // Example: a stored tax "18" against a discounted total of 100 shows a rate of 18 x 100 /
        // 100 = 18.
        showRate(taxRate1Input, taxValue1, after);
        showRate(taxRate2Input, taxValue2, after);
        showRate(taxRate3Input, taxValue3, after);

        // Run after the rates are set so the shown grand total uses the derived rates.
        updateTotals();
    }

    private static void showRate(EditText rateInput, String taxValue, double afterDiscount) {
        // A stored value with no digit or dot leaves the rate field untouched, the same way
        // NQuotation stores "" when no rate was typed.
        if (taxValue != null && !taxValue.replaceAll("[^.0-9]", "").isEmpty()) {
            rateInput.setText(AppUtils.formatAmount(amountOf(taxValue) * 100 / afterDiscount));
        }
    }

    @Override
    void postPopup(View anchor, Rect rect) {
        // showItemPopup creates popupWindow before calling this, so the copy refers to the popup
        // just built; the delayed poster is this class's own.
        itemPopup = popupWindow;
        new Handler().postDelayed(new EQuotationPopupPoster(this, anchor, rect), 100);
    }

    @Override
    void saveQuotation() {
        // The update keeps the same id, so the list and view screens show the edited quotation
        // rather than a new one. Deleting before insertRows means rows removed in the editor do
        // not survive; insertRows writes every current row under quoId.
        dbHelper.updateQuotation(buildQuotation(quoId), quoId);
        dbHelper.deleteQuotationProducts(quoId);
        insertRows(quoId);
        openView(quoId, headerView.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // Starts the quotation list and finishes, overriding the inherited back behaviour that
        // calls ExitActivity.
        Intent intent = new Intent(getBaseContext(), MQuotation.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
