/*
 * Holds styleable attribute id arrays for the RecyclerView library, plus index constants for
 * reading values out of a TypedArray built from the RecyclerView array.
 */
package androidx.recyclerview;

public final class R$styleable {
    public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130968622};
    public static final int[] FontFamily = new int[]{2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895};
    public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968888, 2130968896, 2130968897, 2130968898, 2130969315};
    public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = new int[]{16843173, 16844052};
    /**
     * The order of ids here is the order a TypedArray obtained with this array returns them, so
     * the positions must match the index constants below.
     */
    public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968961, 2130969140, 2130969171, 2130969177};
    /**
     * Each RecyclerView_ constant is a position in the RecyclerView array:
     * RecyclerView_android_orientation = 0 reads the first id, and RecyclerView_spanCount = 10
     * reads the eleventh.
     */
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
}
