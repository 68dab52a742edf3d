/*
 * Shows the users listed under the session's master user id from the local SQLite database, with a
 * bottom navigation bar and a search menu item. onCreate reads the session ids and subscription
 * values from the "App_Session" preferences, builds the RecyclerView, then calls loadUsers. Access
 * to search, reports and the plain list depends on subId and subStatus, which the click handlers,
 * onCreateOptionsMenu and loadUsers all read. dbHelper and recyclerView must be assigned before
 * loadUsers runs.
 */
package com.talvaza.quotation.master.user.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.quotation.R;
import com.talvaza.quotation.master.cliven.activity.NUClient;
import com.talvaza.quotation.master.product.activity.MProduct;
import com.talvaza.quotation.quotation.activity.MQuotation;
import com.talvaza.quotation.quotation.activity.NQuotation;
import com.talvaza.quotation.report.activity.MReport;

import app.base.BaseActivity;
import app.database.QuotationDatabase;
import app.ui.AppUtils;
import app.users.UserAdapter;
import app.users.UserItem;

import java.util.ArrayList;
import java.util.List;

public class MUser extends BaseActivity {

	UserAdapter adapter;
	RecyclerView recyclerView;
	RecyclerView.LayoutManager layoutManager;
	ProgressBar progressBar;
	List<UserItem> users;
	QuotationDatabase dbHelper;
	/**
	 * Start as empty strings, and onCreate replaces them with the stored preference values, which
	 * also default to "" when a key is missing.
	 */
	String sessionUserId = "", sessionMUserId = "", subId = "", subStatus = "";

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back opens NQuotation instead of closing this
		// screen.
		startActivity(new Intent(getBaseContext(), NQuotation.class));
		overridePendingTransition(R.anim.right_out, R.anim.right_in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_m_user);

		getSupportActionBar().setTitle(getString(R.string.pro_user));
		SharedPreferences logPref = this.getSharedPreferences("App_Session", Context.MODE_PRIVATE);
		sessionUserId = logPref.getString("user_Id", "");
		sessionMUserId = logPref.getString("user_MUId", "");
		logPref.getString("user_Company", "");
		logPref.getString("user_Name", "");
		logPref.getString("user_Email", "");
		subId = logPref.getString("user_Sub_Id", "");
		logPref.getString("user_Sub_OId", "");
		logPref.getString("user_Sub_PMode", "");
		logPref.getString("user_Sub_EDate", "");
		subStatus = logPref.getString("user_Sub_Status", "");

		dbHelper = new QuotationDatabase(this);
		progressBar = findViewById(R.id.prg_bar);
		RelativeLayout relativeLayout = findViewById(R.id.rel_main);
		recyclerView = findViewById(R.id.user_list);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// The spinner is hidden straight away because loadUsers reads the database on the main
		// thread.
		progressBar.setVisibility(View.GONE);

		recyclerView.setVisibility(View.VISIBLE);
		// When the master id and the user id differ, the user's own id goes to loadUsers as a
		// filter. When they match, an empty string is passed instead.
		if (!sessionMUserId.equals(sessionUserId)) {
			loadUsers(sessionMUserId, sessionUserId);
		} else {
			loadUsers(sessionMUserId, "");
		}


		LinearLayout lin_bttm_home = findViewById(R.id.lin_bttm_home);
		LinearLayout lin_bttm_client = findViewById(R.id.lin_bttm_client);
		LinearLayout lin_bttm_product = findViewById(R.id.lin_bttm_product);
		LinearLayout lin_bttm_quotation = findViewById(R.id.lin_bttm_quotation);
		LinearLayout lin_bttm_report = findViewById(R.id.lin_bttm_report);

		lin_bttm_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getBaseContext(), NQuotation.class));
				overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
			}
		});

		lin_bttm_client.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getBaseContext(), NUClient.class));
				overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
			}
		});

		lin_bttm_product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getBaseContext(), MProduct.class));
				overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
			}
		});

		lin_bttm_quotation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getBaseContext(), MQuotation.class));
				overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
			}
		});

		lin_bttm_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reports open only when getReportAccess returns a non-empty string. Otherwise the
				// user sees the upgrade message.
				if (!AppUtils.getReportAccess(subId, subStatus).isEmpty()) {
					startActivity(new Intent(getBaseContext(), MReport.class));
					overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
				} else {
					Toast.makeText(MUser.this, getString(R.string.active_upgrade), Toast.LENGTH_LONG).show();
				}


			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_new_search, menu);

		MenuItem menuSearch = menu.findItem(R.id.s_view);
		MenuItem menuPurchase = menu.findItem(R.id.s_item);

		// Exactly one of the two items is visible: either the search view, or the purchase item
		// that opens the subscription prompt.
		if (!AppUtils.getSearchAccess(subId, subStatus).isEmpty()) {
			menuSearch.setVisible(true);
			menuPurchase.setVisible(false);

			SearchView searchView = (SearchView) menuSearch.getActionView();
			searchView.setQueryHint("type here...");
			searchView.setFocusable(false);
			searchView.setIconified(false);
			searchView.clearFocus();
			// Links the SearchView to this activity's searchable configuration, so that submitted
			// queries are sent through the system search service.
			searchView.setSearchableInfo(((SearchManager) getSystemService(SEARCH_SERVICE)).getSearchableInfo((getComponentName())));

		} else {
			menuSearch.setVisible(false);
			menuPurchase.setVisible(true);

		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// These are separate if checks rather than else-if, so every selected item still reaches
		// super.onOptionsItemSelected.
		if (item.getItemId() == android.R.id.home) {
			startActivity(new Intent(getBaseContext(), NQuotation.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		if (item.getItemId() == R.id.s_item) {
			Toast.makeText(this, "Purchase a Subscription for Search user!", Toast.LENGTH_LONG).show();
		}
		if (item.getItemId() == R.id.n_item) {
			startActivity(new Intent(MUser.this, NUUser.class));
			overridePendingTransition(R.anim.bottom_up_2, R.anim.bottom_up_1);
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadUsers(String sessionMUId, String sessionUserId) {
		// The count query only decides whether to load anything. When no manage_user row matches,
		// no adapter is set and the list stays empty.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM manage_user WHERE m_u_id = ?", new String[]{sessionMUId});
		int rowCount = cursor.getCount();
		// Closed before getUsers runs, because only the row count was needed.
		cursor.close();
		if (rowCount > 0) {
			// Copied into a new ArrayList so that the loop below can read it by index.
			users = new ArrayList<>(dbHelper.getUsers(sessionMUId, sessionUserId));
			// With search access, the adapter gets the users exactly as getUsers returned them.
			if (!AppUtils.getSearchAccess(subId, subStatus).isEmpty()) {
				adapter = new UserAdapter(this, users);
				recyclerView.setAdapter(adapter);
			} else {
				// Without a subscription, an ad placeholder goes before every third user
				List<UserItem> newList = new ArrayList<>();
				for (int i = 0; i < users.size(); i++) {
					UserItem item = users.get(i);
					// Index 0 is skipped so that the list never starts with a placeholder. With 7
					// users, placeholders go before indexes 3 and 6, so the adapter gets 9
					// entries.
					if (i % 3 == 0 && i != 0) {
						// The adapter receives the "ads" item mixed in with the real users, so it
						// must tell the two kinds apart.
						newList.add(new UserItem("ads"));
					}
					newList.add(item);
				}
				adapter = new UserAdapter(this, newList);
				recyclerView.setAdapter(adapter);
			}
		}
	}
}
