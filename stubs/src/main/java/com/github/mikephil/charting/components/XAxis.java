// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (PhilJay MPAndroidChart, not served by Maven Central):
// the horizontal axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
