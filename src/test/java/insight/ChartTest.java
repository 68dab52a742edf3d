/*
 * Drives the chart screen opened from the home menu under Robolectric, against the stub server
 * that ServerTest provides. It checks the pie chart's slices, colours and centre total after
 * quotations are saved through the app's own editor. openChart and selectYear each lay out the
 * year spinner and then idle the main looper, because every assertion reads the pie straight
 * after. A separate check calls the percentage formatter directly, without any screen.
 */
package insight;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.talvaza.quotation.R;
import com.talvaza.quotation.dashboard.activity.Chart;
import com.talvaza.quotation.quotation.activity.NQuotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chart.PieValueFormatter;
import testutil.AppFlow;
import testutil.ServerTest;
import testutil.Session;

/** Issue 11, job 2: the yearly pie chart from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class ChartTest extends ServerTest {
    private static Chart openChart(NQuotation home) {
        Chart chart = AppFlow.openFromMenu(home, R.id.m_chart, Chart.class);
        // The spinner is laid out and the looper idled before returning, so the pie already
        // reflects the year the spinner selects by default.
        Session.layOut(chart.findViewById(R.id.pchart_year_spinner));
        AppFlow.idle(10);
        return chart;
    }

    private static void selectYear(Chart chart, String year) {
        Spinner years = chart.findViewById(R.id.pchart_year_spinner);
        for (int i = 0; i < years.getCount(); i++) {
            // Items are matched with equals. If no item matches, the selection stays as it was and
            // the chart keeps the previous year. If several match, the last one wins.
            if (year.equals(years.getItemAtPosition(i))) years.setSelection(i);
        }
        Session.layOut(years);
        AppFlow.idle(10);
    }

    @Test
    public void oneSlicePerMonthWithQuotationsAndTheYearTotalInTheCentre() {
        AppFlow.company(server, "Alpha Traders", "India");
        NQuotation home = AppFlow.syncedHome();
        AppFlow.saveQuotation(home, "15/03/2023", "1", "Gamma Ltd", "Pipe", "2", "500");
        home = AppFlow.reopenHome();
        AppFlow.saveQuotation(home, "10/05/2023", "2", "Delta Co", "Rod", "1", "500.75");
        home = AppFlow.reopenHome();

        Chart chart = openChart(home);
        PieChart pie = chart.findViewById(R.id.pie_chart);
        assertEquals("2023", ((Spinner) chart.findViewById(R.id.pchart_year_spinner)).getSelectedItem());
        PieDataSet slices = pie.getData().getDataSet();
        assertEquals(2, slices.getEntryCount());
        // The March quotation is 2 x 500 = 1000, labelled with a grouped whole number. The May one
        // is 1 x 500.75, yet its slice value and label read 500.
        assertEquals(1000f, slices.getEntryForIndex(0).getValue(), 0f);
        assertEquals("March 1,000", slices.getEntryForIndex(0).getLabel());
        assertEquals(500f, slices.getEntryForIndex(1).getValue(), 0f);
        assertEquals("May 500", slices.getEntryForIndex(1).getLabel());
        // Only the two months' colours, in month order.
        assertEquals(2, slices.getColors().size());
        // Exactly two colours are expected, one per month that has quotations, in the same order
        // as the slices.
        assertEquals(Color.rgb(160, 165, 10), (int) slices.getColors().get(0));
        assertEquals(Color.rgb(51, 255, 218), (int) slices.getColors().get(1));
        // The centre total is 1000 + 500.75 = 1500.75, shown rounded and grouped as 1,501, unlike
        // the May slice.
        assertEquals("Quotation Total\n1,501", pie.getCenterText().toString());

        // For this to change anything, 2022 must be listed even though no quotation falls in it.
        // The pie then has no entries and the total reads 0.
        selectYear(chart, "2022");
        assertEquals(0, pie.getData().getDataSet().getEntryCount());
        assertEquals("Quotation Total\n0", pie.getCenterText().toString());
    }

    @Test
    public void withoutACompanyTheChartIsEmpty() {
        // No company is created in this test, so the home screen has no quotations to chart.
        Chart chart = openChart(AppFlow.home());
        PieChart pie = chart.findViewById(R.id.pie_chart);
        assertEquals(0, pie.getData().getDataSet().getEntryCount());
        assertEquals("Quotation Total\n0", pie.getCenterText().toString());
    }

    @Test
    public void slicesShowPercentagesWithOneDecimal() {
        // 66.6667 is shown with one decimal as 66.7. A value past 999 gets a grouping separator
        // and keeps its ".0", as in 1,250.0.
        assertEquals("66.7 %", new PieValueFormatter().getFormattedValue(66.6667f));
        assertEquals("1,250.0 %", new PieValueFormatter().getFormattedValue(1250f));
    }
}
