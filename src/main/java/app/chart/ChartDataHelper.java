/*
 * Returns the chart data held by a bar, line, scatter, candle or bubble chart data provider.
 */
package app.chart;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;

public abstract class ChartDataHelper {

    public static ChartData getChartData(BarLineScatterCandleBubbleDataProvider chartProvider) {
        return chartProvider.getData();
    }
}
