// Stand-in for MPAndroidChart (not served by a registry): the chart's description component. No
// caller gives it a text, so only its switch is kept.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
