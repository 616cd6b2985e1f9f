/*
 * Defines a fixed table of int constants, one per named colour entry, so other code can refer to
 * each colour by name. It holds no state and no methods. Every member is a public static final int
 * with a literal value, so Java inlines each use at compile time, and a changed number only
 * reaches code that is recompiled against this table.
 */
package android.support.v7.a;

public final class d
{
    /**
     * Most names come in _dark and _light pairs (52 of the 62 fields). The 62 values are all
     * distinct and together fill one unbroken run, but they are not in name order: this first
     * entry sits near the top of the run while accent_material_dark sits near the bottom. Look
     * entries up by name, not by position.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131558451;
    public static final int abc_background_cache_hint_selector_material_light = 2131558452;
    public static final int abc_input_method_navigation_guard = 2131558400;
    public static final int abc_primary_text_disable_only_material_dark = 2131558453;
    public static final int abc_primary_text_disable_only_material_light = 2131558454;
    public static final int abc_primary_text_material_dark = 2131558455;
    public static final int abc_primary_text_material_light = 2131558456;
    /**
     * abc_search_url_text is numbered with the selector and text-state entries near the top of the
     * run, while its _normal, _pressed and _selected variants hold three of the lowest values.
     */
    public static final int abc_search_url_text = 2131558457;
    public static final int abc_search_url_text_normal = 2131558401;
    public static final int abc_search_url_text_pressed = 2131558402;
    public static final int abc_search_url_text_selected = 2131558403;
    public static final int abc_secondary_text_material_dark = 2131558458;
    public static final int abc_secondary_text_material_light = 2131558459;
    public static final int accent_material_dark = 2131558404;
    public static final int accent_material_light = 2131558405;
    public static final int background_floating_material_dark = 2131558406;
    public static final int background_floating_material_light = 2131558407;
    public static final int background_material_dark = 2131558408;
    public static final int background_material_light = 2131558409;
    public static final int bright_foreground_disabled_material_dark = 2131558410;
    public static final int bright_foreground_disabled_material_light = 2131558411;
    public static final int bright_foreground_inverse_material_dark = 2131558412;
    public static final int bright_foreground_inverse_material_light = 2131558413;
    public static final int bright_foreground_material_dark = 2131558414;
    public static final int bright_foreground_material_light = 2131558415;
    public static final int button_material_dark = 2131558416;
    public static final int button_material_light = 2131558417;
    public static final int dim_foreground_disabled_material_dark = 2131558418;
    public static final int dim_foreground_disabled_material_light = 2131558419;
    public static final int dim_foreground_material_dark = 2131558420;
    public static final int dim_foreground_material_light = 2131558421;
    public static final int highlighted_text_material_dark = 2131558422;
    public static final int highlighted_text_material_light = 2131558423;
    public static final int hint_foreground_material_dark = 2131558424;
    public static final int hint_foreground_material_light = 2131558425;
    public static final int link_text_material_dark = 2131558426;
    public static final int link_text_material_light = 2131558427;
    /**
     * The blue-grey and deep-teal entries are the only ones named by a shade number rather than a
     * dark/light suffix, and they take five consecutive values.
     */
    public static final int material_blue_grey_800 = 2131558428;
    public static final int material_blue_grey_900 = 2131558429;
    public static final int material_blue_grey_950 = 2131558430;
    public static final int material_deep_teal_200 = 2131558431;
    public static final int material_deep_teal_500 = 2131558432;
    public static final int primary_dark_material_dark = 2131558433;
    public static final int primary_dark_material_light = 2131558434;
    public static final int primary_material_dark = 2131558435;
    public static final int primary_material_light = 2131558436;
    public static final int primary_text_default_material_dark = 2131558437;
    public static final int primary_text_default_material_light = 2131558438;
    public static final int primary_text_disabled_material_dark = 2131558439;
    public static final int primary_text_disabled_material_light = 2131558440;
    public static final int ripple_material_dark = 2131558441;
    public static final int ripple_material_light = 2131558442;
    public static final int secondary_text_default_material_dark = 2131558443;
    public static final int secondary_text_default_material_light = 2131558444;
    public static final int secondary_text_disabled_material_dark = 2131558445;
    public static final int secondary_text_disabled_material_light = 2131558446;
    public static final int switch_thumb_disabled_material_dark = 2131558447;
    public static final int switch_thumb_disabled_material_light = 2131558448;
    /**
     * The two switch thumb pairs are not numbered next to the disabled pair. The plain pair holds
     * the two highest values in the table, and the normal pair holds the two values just after the
     * disabled pair.
     */
    public static final int switch_thumb_material_dark = 2131558460;
    public static final int switch_thumb_material_light = 2131558461;
    public static final int switch_thumb_normal_material_dark = 2131558449;
    public static final int switch_thumb_normal_material_light = 2131558450;
}
