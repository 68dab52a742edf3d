/*
 * Shows a fixed list of nine question and answer pairs, read from string resources, in a vertical
 * RecyclerView, and turns the text in a feedback box into an email through a chooser. The "cFrom"
 * extra decides where both the back button and the action-bar up arrow lead. "inside" opens
 * NQuotation, "outside" (the default) opens GQLogin, and any other value exits through
 * ExitActivity. onCreate must assign recyclerView before it calls populateFaqs, because
 * populateFaqs attaches the adapter to that view.
 */
package com.talvaza.quotation.faq.activity;

import faq.FaqAdapter;
import faq.FaqItem;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.activity.ExitActivity;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.window.activity.GQLogin;

import java.util.ArrayList;
import java.util.List;

public class Faq extends AppCompatActivity {

    // Declaring RecyclerView
    RecyclerView recyclerView;

    // Declaring Layout Manager as a linear layout manager
    RecyclerView.LayoutManager layoutManager;

    // Declaring the list for the FAQ Items
    List<FaqItem> faqItems;

    // Declaring the FAQ Item Adapter
    FaqAdapter adapter;
    /**
     * Stays "outside" when the launching intent has no extras at all. Otherwise onCreate replaces
     * it with whatever the "cFrom" extra holds.
     */
    String sourceScreen = "outside";
    /**
     * Builds the items in display order from paired pro_qstn_N and pro_ans_N resources, N from 1
     * to 9. It then replaces the adapter on the existing recyclerView.
     */
    private void populateFaqs(){
        // Initializing the FAQ list
        faqItems = new ArrayList<FaqItem>();

        // Adding items to the list

        faqItems.add(new FaqItem(getResources().getString(R.string.pro_qstn_1), getResources().getString(R.string.pro_ans_1)));
        faqItems.add(new FaqItem(getResources().getString(R.string.pro_qstn_2), getResources().getString(R.string.pro_ans_2)));
        faqItems.add(new FaqItem(getResources().getString(R.string.pro_qstn_3), getResources().getString(R.string.pro_ans_3)));
        faqItems.add(new FaqItem(getResources().getString(R.string.pro_qstn_4), getResources().getString(R.string.pro_ans_4)));
        faqItems.add(new FaqItem(getResources().getString(R.string.pro_qstn_5), getResources().getString(R.string.pro_ans_5)));
        faqItems.add(new FaqItem(getResources().getString(R.string.pro_qstn_6), getResources().getString(R.string.pro_ans_6)));
        faqItems.add(new FaqItem(getResources().getString(R.string.pro_qstn_7), getResources().getString(R.string.pro_ans_7)));
        faqItems.add(new FaqItem(getResources().getString(R.string.pro_qstn_8), getResources().getString(R.string.pro_ans_8)));
        faqItems.add(new FaqItem(getResources().getString(R.string.pro_qstn_9), getResources().getString(R.string.pro_ans_9)));
        adapter = new FaqAdapter(faqItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does not call super, so this activity is not finished here. A new activity is started in its
     * place, or the app exits.
     */
    @Override
    public void onBackPressed() {

        Intent intent;
        if(sourceScreen.equals("inside")) {
            intent = new Intent(getBaseContext(), NQuotation.class);
        } else if( sourceScreen.equals("outside")){
            intent = new Intent(getBaseContext(), GQLogin.class);
        }else{
            // The exit path returns at once because no intent was assigned on this branch.
            ExitActivity.exitApplication(this);
            return;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_out, R.anim.right_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_faq);
        getSupportActionBar().setTitle(getString(R.string.pro_faq));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Checks that the intent carries any extras at all. Only then is "cFrom" read.
        if(getIntent().getExtras()!=null){
            sourceScreen = getIntent().getStringExtra("cFrom");
        }

        recyclerView = findViewById(R.id.faq_list);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this , LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Runs after the layout manager is set, so the adapter is attached to a RecyclerView that
        // is already configured.
        populateFaqs();

        // The version name is read once here and held in a final local, so the click listener
        // below can put it in every email it sends.
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String  versionName = pInfo.versionName;

        EditText feedbackInput = findViewById(R.id.et_feedback);

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Name and email come from the "App_Session" preferences. A missing key gives an
                // empty string after the label.
                SharedPreferences settings = getSharedPreferences("App_Session", MODE_PRIVATE);

                // The subject is two resources joined by " - ".
                String feedback = getString(R.string.pro_sq) + " - "  + getString(R.string.app_name);
                String content = "";
                // The body is the trimmed feedback text, then two blank lines, then lines labelled
                // Name, Email Id and App Version. Each of the last two starts with a space.
                content = content + feedbackInput.getText().toString().trim();
                content = content + "\n\n\n" + "Name" + " : " + settings.getString("user_Name", "");
                content = content + "\n" + " Email Id" + " : " + settings.getString("user_Email", "");
                content = content + "\n" + " App Version" + " : " + versionName;

                // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email handlers.
                // The recipient goes in EXTRA_EMAIL as an array.
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.parse("mailto:"));
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.pro_s_email_id)});
                email.putExtra(Intent.EXTRA_SUBJECT, feedback);
                email.putExtra(Intent.EXTRA_TEXT, content);
                startActivity(Intent.createChooser(email, "Email via..."));
            }
        });

    }


    /**
     * Home (the up arrow) follows the same three-way routing as onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Intent intent;
            if(sourceScreen.equals("inside")) {
                intent = new Intent(getBaseContext(), NQuotation.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_out, R.anim.right_in);
            } else if( sourceScreen.equals("outside")){
                intent = new Intent(getBaseContext(), GQLogin.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_out, R.anim.right_in);
            }else{
                ExitActivity.exitApplication(this);
            }
        }

        // Every item, home included, is still passed to super, and its result is returned.
        return super.onOptionsItemSelected(item);

    }
}
