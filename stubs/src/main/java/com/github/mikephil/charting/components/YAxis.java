// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (PhilJay MPAndroidChart, not served by Maven Central):
// a vertical axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
