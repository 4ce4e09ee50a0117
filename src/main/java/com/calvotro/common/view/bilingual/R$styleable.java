/*
 * Holds attribute-id arrays, one per styleable name, and three index constants that give an
 * attribute's position inside the bilingual arrays. Every array is built once in the static
 * initializer when the class is first loaded, and no field is reassigned after that. A
 * styled-attribute result is read at the index named by a constant, so each constant is only
 * meaningful together with the array it was written for.
 */
package com.calvotro.common.view.bilingual;

public final class R$styleable {
    /**
     * Each int[] field lists attribute ids in a fixed order, and the position of an id in its
     * array is the index used to read that attribute's value back from a lookup made with that
     * array.
     */
    public static final int[] ActionBar;
    public static final int[] ActionBarLayout;
    public static final int[] ActionMenuItemView;
    public static final int[] ActionMenuView;
    public static final int[] ActionMode;
    public static final int[] ActivityChooserView;
    public static final int[] AlertDialog;
    public static final int[] AnimatedStateListDrawableCompat;
    public static final int[] AnimatedStateListDrawableItem;
    public static final int[] AnimatedStateListDrawableTransition;
    public static final int[] AppCompatImageView;
    public static final int[] AppCompatSeekBar;
    public static final int[] AppCompatTextHelper;
    public static final int[] AppCompatTextView;
    public static final int[] AppCompatTheme;
    /**
     * Position of the single entry in BilingualButton, so a read at index 0 from a lookup made
     * with BilingualButton returns the value of attribute 2130969265.
     */
    public static final int BilingualButton_textId = 0;
    public static final int[] BilingualButton;
    public static final int[] BilingualCheckBox;
    /**
     * With BilingualTextView = {2130968915, 2130969265}, index 0 here reads the value of
     * 2130968915 and index 1 (textId) reads 2130969265.
     */
    public static final int BilingualTextView_hintId = 0;
    /**
     * This is 1 while BilingualButton_textId is 0, because 2130969265 sits second in
     * BilingualTextView but first in BilingualButton; pairing a constant with the wrong array
     * reads a different attribute.
     */
    public static final int BilingualTextView_textId = 1;
    /**
     * Holds the same two ids in the same order as BilingualTextView, so both BilingualTextView_
     * constants index it correctly as well.
     */
    public static final int[] BilingualEditTextView;
    public static final int[] BilingualRadioButton;
    public static final int[] BilingualTextView;
    public static final int[] ButtonBarLayout;
    public static final int[] ColorStateListItem;
    public static final int[] CompoundButton;
    public static final int[] DrawerArrowToggle;
    public static final int[] FlowLayout;
    public static final int[] FlowLayout_LayoutParams;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] GradientColor;
    public static final int[] GradientColorItem;
    public static final int[] KeyPadView;
    public static final int[] LinearLayoutCompat;
    public static final int[] LinearLayoutCompat_Layout;
    public static final int[] ListPopupWindow;
    public static final int[] MenuGroup;
    public static final int[] MenuItem;
    public static final int[] MenuView;
    public static final int[] PopupHelp;
    public static final int[] PopupHelpButton;
    public static final int[] PopupWindow;
    public static final int[] PopupWindowBackgroundState;
    public static final int[] RecycleListView;
    public static final int[] RecyclerView;
    public static final int[] SearchView;
    public static final int[] Spinner;
    public static final int[] StateListDrawable;
    public static final int[] StateListDrawableItem;
    public static final int[] SwitchCompat;
    public static final int[] TextAppearance;
    public static final int[] Toolbar;
    public static final int[] View;
    public static final int[] ViewBackgroundHelper;
    public static final int[] ViewStubCompat;

    static {
        // Arrays are filled in declaration order; reordering ids inside an array changes which
        // attribute each index reads, including the positions the Bilingual index constants depend
        // on.
        ActionBar = new int[]{2130968639, 2130968640, 2130968641, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968785, 2130968815, 2130968816, 2130968840, 2130968905, 2130968911, 2130968917, 2130968918, 2130968922, 2130968932, 2130968943, 2130969046, 2130969086, 2130969122, 2130969127, 2130969128, 2130969190, 2130969193, 2130969279, 2130969289};
        // Single-entry arrays such as this one and ActionMenuItemView give a lookup with exactly
        // one readable index, 0.
        ActionBarLayout = new int[]{16842931};
        ActionMenuItemView = new int[]{16843071};
        // Empty, so a lookup made with ActionMenuView has no attributes to read.
        ActionMenuView = new int[0];
        // Reuses five of its six ids from ActionBar, but not at the same positions: 2130968905 is
        // index 3 here and index 13 in ActionBar, so indexes never carry over between the two
        // arrays.
        ActionMode = new int[]{2130968639, 2130968640, 2130968731, 2130968905, 2130969193, 2130969289};
        ActivityChooserView = new int[]{2130968847, 2130968933};
        AlertDialog = new int[]{16842994, 2130968682, 2130968683, 2130969035, 2130969036, 2130969077, 2130969161, 2130969164};
        // Holds the same six ids in the same order as StateListDrawable further down, so indexes
        // for one line up with the other.
        AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // Shares 16843161 with AnimatedStateListDrawableTransition and StateListDrawableItem,
        // where it is index 0, while here it is index 1.
        AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
        AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
        AppCompatImageView = new int[]{16843033, 2130969176, 2130969277, 2130969278};
        AppCompatSeekBar = new int[]{16843074, 2130969274, 2130969275, 2130969276};
        AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        AppCompatTextView = new int[]{16842804, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968824, 2130968825, 2130968826, 2130968827, 2130968829, 2130968830, 2130968831, 2130968832, 2130968867, 2130968889, 2130968897, 2130968957, 2130969029, 2130969240, 2130969267};
        AppCompatTheme = new int[]{16842839, 16842926, 2130968579, 2130968582, 2130968584, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968632, 2130968660, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968684, 2130968685, 2130968697, 2130968703, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968747, 2130968769, 2130968812, 2130968813, 2130968814, 2130968817, 2130968819, 2130968834, 2130968835, 2130968837, 2130968838, 2130968839, 2130968917, 2130968931, 2130969031, 2130969032, 2130969033, 2130969034, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969104, 2130969105, 2130969106, 2130969121, 2130969123, 2130969131, 2130969132, 2130969133, 2130969134, 2130969151, 2130969153, 2130969154, 2130969155, 2130969173, 2130969174, 2130969198, 2130969251, 2130969252, 2130969253, 2130969254, 2130969256, 2130969257, 2130969258, 2130969259, 2130969262, 2130969263, 2130969293, 2130969294, 2130969295, 2130969296, 2130969319, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337};
        // BilingualButton, BilingualCheckBox and BilingualRadioButton are separate arrays with
        // identical contents, so BilingualButton_textId reads the same attribute from any of the
        // three.
        BilingualButton = new int[]{2130969265};
        BilingualCheckBox = new int[]{2130969265};
        BilingualEditTextView = new int[]{2130968915, 2130969265};
        BilingualRadioButton = new int[]{2130969265};
        BilingualTextView = new int[]{2130968915, 2130969265};
        ButtonBarLayout = new int[]{2130968621};
        ColorStateListItem = new int[]{16843173, 16843551, 2130968622};
        CompoundButton = new int[]{16843015, 2130968680, 2130968686, 2130968687};
        DrawerArrowToggle = new int[]{2130968629, 2130968630, 2130968645, 2130968736, 2130968828, 2130968901, 2130969172, 2130969270};
        FlowLayout = new int[]{2130968803, 2130968920, 2130968944, 2130969030, 2130969096, 2130969318};
        FlowLayout_LayoutParams = new int[]{2130969018, 2130969021, 2130969025};
        FontFamily = new int[]{2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895};
        FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968888, 2130968896, 2130968897, 2130968898, 2130969315};
        GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        GradientColorItem = new int[]{16843173, 16844052};
        KeyPadView = new int[]{2130968951, 2130968952, 2130968953, 2130968954};
        LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968816, 2130968818, 2130969058, 2130969157};
        LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        ListPopupWindow = new int[]{16843436, 16843437};
        MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968596, 2130968614, 2130968615, 2130968623, 2130968755, 2130968928, 2130968929, 2130969089, 2130969156, 2130969297};
        MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969124, 2130969188};
        PopupHelp = new int[]{16843087};
        PopupHelpButton = new int[]{16843379, 2130968906};
        PopupWindow = new int[]{16843126, 16843465, 2130969097};
        PopupWindowBackgroundState = new int[]{2130969179};
        RecycleListView = new int[]{2130969099, 2130969102};
        RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968961, 2130969140, 2130969171, 2130969177};
        SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130968724, 2130968748, 2130968807, 2130968902, 2130968930, 2130968958, 2130969129, 2130969130, 2130969149, 2130969150, 2130969189, 2130969195, 2130969321};
        Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969122};
        StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        StateListDrawableItem = new int[]{16843161};
        SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130969160, 2130969175, 2130969196, 2130969197, 2130969199, 2130969271, 2130969272, 2130969273, 2130969301, 2130969302, 2130969303};
        TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968889, 2130968897, 2130969240, 2130969267};
        Toolbar = new int[]{16842927, 16843072, 2130968681, 2130968732, 2130968733, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130969046, 2130969047, 2130969052, 2130969059, 2130969078, 2130969085, 2130969122, 2130969190, 2130969191, 2130969192, 2130969279, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288};
        View = new int[]{16842752, 16842970, 2130969100, 2130969101, 2130969269};
        ViewBackgroundHelper = new int[]{16842964, 2130968643, 2130968644};
        ViewStubCompat = new int[]{16842960, 16842994, 16842995};
    }
}
