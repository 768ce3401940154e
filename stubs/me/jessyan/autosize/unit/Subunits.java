// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry here serves: the layout sub-units.
package me.jessyan.autosize.unit;

public enum Subunits {
    /**
     * Only NONE and MM here; the library's enum also has PT and IN.
     */
    NONE, MM
}
