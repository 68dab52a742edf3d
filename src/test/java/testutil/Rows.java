package testutil;

import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.QuotationDatabase;

/** Rows of the app's database and of its lists, as the tests read them. */
public final class Rows {
    private Rows() {
    }

    /** The rows a query on the app's database gives, each as column -> value. */
    public static List<Map<String, String>> query(String sql, String... args) {
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor c = new QuotationDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < c.getColumnCount(); i++) row.put(c.getColumnName(i), c.getString(i));
            rows.add(row);
        }
        c.close();
        return rows;
    }

    /**
     * Runs only the first step of a list's filter, performFiltering, which Android runs on a worker thread
     * (Robolectric runs the whole filter at once); the list it shows must stay as it is.
     */
    public static void filterStepOnly(RecyclerView list, String query) {
        ReflectionHelpers.callInstanceMethod(((Filterable) list.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, query));
    }

    /** The rows a list shows, laid out as a shown window would. */
    public static List<View> shown(ViewGroup list) {
        Session.layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The row at {@code position} of a list, laid out as a shown window would. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Session.layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }
}
