/*
 * Defines a fixed table of int constants, one per named text entry, all prefixed abc_. The 17
 * values are distinct and form one unbroken run. The two _format entries, abc_search_hint and
 * abc_toolbar_collapse_description take its last four numbers, after the other thirteen. Being
 * public static final literals, the values are inlined into any code compiled against them.
 */
package android.support.v7.a;

public final class j
{
    public static final int abc_action_bar_home_description = 2131230720;
    public static final int abc_action_bar_home_description_format = 2131230733;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230734;
    public static final int abc_action_bar_up_description = 2131230721;
    public static final int abc_action_menu_overflow_description = 2131230722;
    public static final int abc_action_mode_done = 2131230723;
    public static final int abc_activity_chooser_view_see_all = 2131230724;
    public static final int abc_activitychooserview_choose_application = 2131230725;
    public static final int abc_search_hint = 2131230735;
    public static final int abc_searchview_description_clear = 2131230726;
    public static final int abc_searchview_description_query = 2131230727;
    public static final int abc_searchview_description_search = 2131230728;
    public static final int abc_searchview_description_submit = 2131230729;
    public static final int abc_searchview_description_voice = 2131230730;
    public static final int abc_shareactionprovider_share_with = 2131230731;
    public static final int abc_shareactionprovider_share_with_application = 2131230732;
    public static final int abc_toolbar_collapse_description = 2131230736;
}
