// Stand-in for com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider
// (MPAndroidChart, not served here).
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ChartData;

public interface BarLineScatterCandleBubbleDataProvider {
    ChartData getData();
}
