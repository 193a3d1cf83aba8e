// Stand-in for MPAndroidChart's Description: only the enabled flag; the chart stand-in draws no description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
