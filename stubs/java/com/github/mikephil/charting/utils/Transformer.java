// Stand-in for MPAndroidChart (not served by a registry): the value-to-pixel transformer, here a
// type only: its callers (chart/render) pass it on and call none of its members.
package com.github.mikephil.charting.utils;

public class Transformer {
}
