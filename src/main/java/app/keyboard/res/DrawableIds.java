/*
 * Holds 193 named int constants in one final class, each a public static final field with a
 * literal value, so any code can refer to each number by name. As compile-time constants they are
 * copied into any class that reads them, so a changed value reaches that class only when it is
 * recompiled. Values rise strictly in declaration order, which follows the names alphabetically.
 * Unlike ArrayIds, the values leave gaps, so a field's position in the list does not give its
 * value.
 */
package app.keyboard.res;

@SuppressWarnings("ALL")
public final class DrawableIds {
	/**
	 * The 84 fields from abc_ab_share_pack_mtrl_alpha to abc_vector_test form the longest run with
	 * no gaps, holding 2131230727 to 2131230810, each one more than the last. Within this run a
	 * value is 2131230727 plus the field's position: abc_btn_check_material, at position 3, is
	 * 2131230730.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
	public static final int abc_action_bar_item_background_material = 2131230728;
	public static final int abc_btn_borderless_material = 2131230729;
	public static final int abc_btn_check_material = 2131230730;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
	public static final int abc_btn_colored_material = 2131230733;
	public static final int abc_btn_default_mtrl_shape = 2131230734;
	public static final int abc_btn_radio_material = 2131230735;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
	public static final int abc_cab_background_internal_bg = 2131230740;
	public static final int abc_cab_background_top_material = 2131230741;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
	public static final int abc_control_background_material = 2131230743;
	public static final int abc_dialog_material_background = 2131230744;
	public static final int abc_edit_text_material = 2131230745;
	public static final int abc_ic_ab_back_material = 2131230746;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
	public static final int abc_ic_clear_material = 2131230748;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
	public static final int abc_ic_go_search_api_material = 2131230750;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
	public static final int abc_ic_menu_overflow_material = 2131230753;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
	public static final int abc_ic_search_api_material = 2131230757;
	public static final int abc_ic_star_black_16dp = 2131230758;
	public static final int abc_ic_star_black_36dp = 2131230759;
	public static final int abc_ic_star_black_48dp = 2131230760;
	public static final int abc_ic_star_half_black_16dp = 2131230761;
	public static final int abc_ic_star_half_black_36dp = 2131230762;
	public static final int abc_ic_star_half_black_48dp = 2131230763;
	public static final int abc_ic_voice_search_api_material = 2131230764;
	public static final int abc_item_background_holo_dark = 2131230765;
	public static final int abc_item_background_holo_light = 2131230766;
	public static final int abc_list_divider_material = 2131230767;
	public static final int abc_list_divider_mtrl_alpha = 2131230768;
	public static final int abc_list_focused_holo = 2131230769;
	public static final int abc_list_longpressed_holo = 2131230770;
	public static final int abc_list_pressed_holo_dark = 2131230771;
	public static final int abc_list_pressed_holo_light = 2131230772;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230773;
	public static final int abc_list_selector_background_transition_holo_light = 2131230774;
	public static final int abc_list_selector_disabled_holo_dark = 2131230775;
	public static final int abc_list_selector_disabled_holo_light = 2131230776;
	public static final int abc_list_selector_holo_dark = 2131230777;
	public static final int abc_list_selector_holo_light = 2131230778;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230779;
	public static final int abc_popup_background_mtrl_mult = 2131230780;
	public static final int abc_ratingbar_indicator_material = 2131230781;
	public static final int abc_ratingbar_material = 2131230782;
	public static final int abc_ratingbar_small_material = 2131230783;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230784;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230785;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230786;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230787;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230788;
	public static final int abc_seekbar_thumb_material = 2131230789;
	public static final int abc_seekbar_tick_mark_material = 2131230790;
	public static final int abc_seekbar_track_material = 2131230791;
	public static final int abc_spinner_mtrl_am_alpha = 2131230792;
	public static final int abc_spinner_textfield_background_material = 2131230793;
	public static final int abc_switch_thumb_material = 2131230794;
	public static final int abc_switch_track_mtrl_alpha = 2131230795;
	public static final int abc_tab_indicator_material = 2131230796;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230797;
	public static final int abc_text_cursor_material = 2131230798;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230799;
	public static final int abc_text_select_handle_left_mtrl_light = 2131230800;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230801;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230802;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230803;
	public static final int abc_text_select_handle_right_mtrl_light = 2131230804;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230805;
	public static final int abc_textfield_default_mtrl_alpha = 2131230806;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230807;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230808;
	public static final int abc_textfield_search_material = 2131230809;
	public static final int abc_vector_test = 2131230810;
	/**
	 * Values jump from 2131230810 to 2131230819 here, and no field in this class holds 2131230811
	 * through 2131230818. The three fields from this line on run consecutively to 2131230821.
	 */
	public static final int bg_keyboard_spacebar_normal_custom = 2131230819;
	public static final int bg_keyboard_spacebar_pressed_custom = 2131230820;
	public static final int bg_ui_module_custom = 2131230821;
	/**
	 * From here to btn_ui_module_pressed_lxx_light the steps between neighbours vary, for example
	 * 2131230826 to 2131230828 (a step of 2) and 2131230829 to 2131230833 (a step of 4). A value
	 * therefore cannot be worked out from its neighbour and must be read from its own line.
	 */
	public static final int btn_keyboard_key_active_lxx_light = 2131230826;
	public static final int btn_keyboard_key_active_pressed_lxx_light = 2131230828;
	public static final int btn_keyboard_key_custom = 2131230829;
	public static final int btn_keyboard_key_functional_lxx_light = 2131230833;
	public static final int btn_keyboard_key_lxx_light = 2131230837;
	public static final int btn_keyboard_key_normal_custom = 2131230838;
	public static final int btn_keyboard_key_normal_off_lxx_light = 2131230843;
	public static final int btn_keyboard_key_normal_on_lxx_light = 2131230847;
	public static final int btn_keyboard_key_popup_action_lxx_light = 2131230849;
	public static final int btn_keyboard_key_popup_lxx_light = 2131230853;
	public static final int btn_keyboard_key_popup_selected_lxx_light = 2131230857;
	public static final int btn_keyboard_key_pressed_custom = 2131230858;
	public static final int btn_keyboard_key_pressed_ics_light = 2131230860;
	public static final int btn_keyboard_key_pressed_klp_light = 2131230862;
	public static final int btn_keyboard_key_pressed_off_lxx_light = 2131230866;
	public static final int btn_keyboard_key_pressed_on_lxx_light = 2131230870;
	public static final int btn_keyboard_spacebar_custom = 2131230871;
	public static final int btn_keyboard_spacebar_lxx_light = 2131230875;
	public static final int btn_keyboard_spacebar_normal_custom = 2131230876;
	public static final int btn_keyboard_spacebar_normal_lxx_light = 2131230878;
	public static final int btn_keyboard_spacebar_pressed_custom = 2131230879;
	public static final int btn_keyboard_spacebar_pressed_lxx_light = 2131230881;
	public static final int btn_suggestion_custom = 2131230882;
	public static final int btn_suggestion_lxx_light = 2131230886;
	public static final int btn_ui_module_disable_lxx_light = 2131230887;
	public static final int btn_ui_module_lxx_light = 2131230888;
	public static final int btn_ui_module_normal_lxx_light = 2131230889;
	public static final int btn_ui_module_pressed_lxx_light = 2131230890;
	/**
	 * The two ic_cn_suggest_more fields and ic_emoji_activity take the consecutive values
	 * 2131230902 to 2131230904, after a gap above the 2131230890 of
	 * btn_ui_module_pressed_lxx_light.
	 */
	public static final int ic_cn_suggest_more_close_btn = 2131230902;
	public static final int ic_cn_suggest_more_open_btn = 2131230903;
	public static final int ic_emoji_activity = 2131230904;
	/**
	 * From ic_emoji_activity to ic_emoji_symbols the values climb in steps of 7, except for one
	 * step of 1. The sequence is 2131230904, then 2131230911 for ic_emoji_delete, then 2131230912
	 * for ic_emoji_emoticons, then 2131230919 and 2131230926, and on by 7 to 2131230968 for
	 * ic_emoji_symbols.
	 */
	public static final int ic_emoji_delete = 2131230911;
	public static final int ic_emoji_emoticons = 2131230912;
	public static final int ic_emoji_flag = 2131230919;
	public static final int ic_emoji_food = 2131230926;
	public static final int ic_emoji_nature = 2131230933;
	public static final int ic_emoji_objects = 2131230940;
	public static final int ic_emoji_people = 2131230947;
	public static final int ic_emoji_places = 2131230954;
	public static final int ic_emoji_recents = 2131230961;
	public static final int ic_emoji_symbols = 2131230968;
	/**
	 * ic_history and ic_ime_switcher_dark hold 2131230984 and 2131230985. The next lower value in
	 * the class is the 2131230968 of ic_emoji_symbols, a difference of 16.
	 */
	public static final int ic_history = 2131230984;
	public static final int ic_ime_switcher_dark = 2131230985;
	/**
	 * The six icon_cn_suggest fields run without gaps from 2131231015 to 2131231020. The nearest
	 * lower value is the 2131230985 of ic_ime_switcher_dark, so 29 values in between are held by
	 * no field here.
	 */
	public static final int icon_cn_suggest_delete = 2131231015;
	public static final int icon_cn_suggest_down_arrow_disable = 2131231016;
	public static final int icon_cn_suggest_down_arrow_enable = 2131231017;
	public static final int icon_cn_suggest_retransfusion = 2131231018;
	public static final int icon_cn_suggest_up_arrow_disable = 2131231019;
	public static final int icon_cn_suggest_up_arrow_enable = 2131231020;
	/**
	 * img_keyboard_theme_preview_lxx_light through key_background_pressed_lxx_light hold
	 * 2131231023 to 2131231028 without gaps. keyboard_background_lxx_light then skips 2131231029.
	 */
	public static final int img_keyboard_theme_preview_lxx_light = 2131231023;
	public static final int key_background_delete_normal_lxx_light = 2131231024;
	public static final int key_background_delete_pressed_lxx_light = 2131231025;
	/**
	 * key_background_delete_pressed_lxx_light_ differs from the field above only by its trailing
	 * underscore, yet it holds its own value, 2131231026 against 2131231025. Using one name for
	 * the other selects a different number and raises no compile error.
	 */
	public static final int key_background_delete_pressed_lxx_light_ = 2131231026;
	public static final int key_background_lxx_light = 2131231027;
	public static final int key_background_pressed_lxx_light = 2131231028;
	public static final int keyboard_background_lxx_light = 2131231030;
	/**
	 * keyboard_key_feedback_background at 2131231031 and
	 * keyboard_key_feedback_background_lxx_light at 2131231035 are separate fields, four apart.
	 * The same pattern repeats for the more_background pair at 2131231044 and 2131231048.
	 */
	public static final int keyboard_key_feedback_background = 2131231031;
	public static final int keyboard_key_feedback_background_lxx_light = 2131231035;
	public static final int keyboard_key_feedback_lxx_light = 2131231043;
	public static final int keyboard_key_feedback_more_background = 2131231044;
	public static final int keyboard_key_feedback_more_background_lxx_light = 2131231048;
	public static final int keyboard_popup_panel_background_lxx_light = 2131231056;
	public static final int keyboard_selector_btn_bg = 2131231057;
	public static final int keyboard_selector_btn_bg_light = 2131231058;
	public static final int keyboard_suggest_strip_custom = 2131231059;
	public static final int keyboard_suggest_strip_lxx_light = 2131231062;
	public static final int more_keys_divider = 2131231063;
	public static final int more_suggestions_divider = 2131231064;
	/**
	 * From notification_action_background at 2131231068, the values run without gaps through
	 * notify_panel_notification_icon_bg at 2131231079 and on to pinyin_separator at 2131231081,
	 * making fourteen consecutive fields.
	 */
	public static final int notification_action_background = 2131231068;
	public static final int notification_bg = 2131231069;
	public static final int notification_bg_low = 2131231070;
	public static final int notification_bg_low_normal = 2131231071;
	public static final int notification_bg_low_pressed = 2131231072;
	public static final int notification_bg_normal = 2131231073;
	public static final int notification_bg_normal_pressed = 2131231074;
	public static final int notification_icon_background = 2131231075;
	public static final int notification_template_icon_bg = 2131231076;
	public static final int notification_template_icon_low_bg = 2131231077;
	public static final int notification_tile_bg = 2131231078;
	public static final int notify_panel_notification_icon_bg = 2131231079;
	public static final int pinyin_more_page_item_bg = 2131231080;
	public static final int pinyin_separator = 2131231081;
	public static final int suggestions_strip_divider_lxx_light = 2131231086;
	public static final int sym_burmese_number_keyboard_light = 2131231087;
	/**
	 * The sym_keyboard fields from sym_keyboard_delete_lxx_light to sym_keyboard_zwnj_lxx_light
	 * mostly step by 2 or 3, for example 2131231090, 2131231092, 2131231094, 2131231097.
	 */
	public static final int sym_keyboard_delete_lxx_light = 2131231090;
	public static final int sym_keyboard_done_lxx_light = 2131231092;
	public static final int sym_keyboard_go_lxx_light = 2131231094;
	public static final int sym_keyboard_language_switch_lxx_light = 2131231097;
	public static final int sym_keyboard_next_lxx_light = 2131231099;
	public static final int sym_keyboard_previous_lxx_light = 2131231101;
	public static final int sym_keyboard_return_lxx_light = 2131231104;
	public static final int sym_keyboard_search_lxx_light = 2131231107;
	public static final int sym_keyboard_send_lxx_light = 2131231109;
	public static final int sym_keyboard_settings_lxx_light = 2131231112;
	public static final int sym_keyboard_shift_locked_lxx_light = 2131231116;
	public static final int sym_keyboard_shift_lxx_light = 2131231118;
	public static final int sym_keyboard_smiley_lxx_light = 2131231121;
	/**
	 * sym_keyboard_space, at 2131231122, sits just one above the 2131231121 of
	 * sym_keyboard_smiley_lxx_light. It is the only step of 1 among the sym_keyboard fields.
	 */
	public static final int sym_keyboard_space = 2131231122;
	public static final int sym_keyboard_space_lxx_light = 2131231125;
	public static final int sym_keyboard_tab_lxx_light = 2131231128;
	public static final int sym_keyboard_voice_lxx_light = 2131231131;
	public static final int sym_keyboard_voice_off_lxx_light = 2131231134;
	public static final int sym_keyboard_zwj_lxx_light = 2131231137;
	public static final int sym_keyboard_zwnj_lxx_light = 2131231140;
	/**
	 * The last two fields jump from the 2131231140 of sym_keyboard_zwnj_lxx_light to 2131231161
	 * and 2131231162. This makes 2131231162 the largest value in the class and 2131230727, at the
	 * top of the list, the smallest.
	 */
	public static final int tooltip_frame_dark = 2131231161;
	public static final int tooltip_frame_light = 2131231162;
}
