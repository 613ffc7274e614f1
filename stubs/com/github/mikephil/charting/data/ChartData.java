// Stand-in for com.github.mikephil.charting.data.ChartData (MPAndroidChart, not served here):
// only the type is named by the app.
package com.github.mikephil.charting.data;

public abstract class ChartData {
}
