// Stand-in for MPAndroidChart (this project's own small version, not the library).
package com.github.mikephil.charting.components;

/** The chart's description text (the stand-in never draws it). */
public class Description extends ComponentBase {
}
