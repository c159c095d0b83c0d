/*
 * Holds int identifiers for drawables as public static final fields, split the same way as the
 * dimension ids. Fields with constant initializers are copied by javac into the classes that read
 * them. Blank finals are filled in by the static block and read from this class at run time, which
 * first runs that block. There are no methods, no instance state and nothing mutable.
 */
package app.res;

/**
 * Final, with only static members; the implicit public constructor would build an instance that
 * holds nothing.
 */
public final class DrawableRes {
	/**
	 * This blank final gets 0x7f080006 from the static block. That is just below the constant
	 * 0x7f080007 on the next line, so the lowest drawable id in this class is assigned in the
	 * block, not here.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha;
	public static final int abc_action_bar_item_background_material = 0x7f080007;
	/**
	 * Three blank finals in a row get 0x7f080008, 0x7f080009 and 0x7f08000a; the constant
	 * 0x7f08000b resumes right after them.
	 */
	public static final int abc_btn_borderless_material;
	public static final int abc_btn_check_material;
	public static final int abc_btn_check_material_anim;
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
	/**
	 * Four blank finals get 0x7f08000d to 0x7f080010 in the static block, between the constants
	 * 0x7f08000c and 0x7f080011.
	 */
	public static final int abc_btn_colored_material;
	public static final int abc_btn_default_mtrl_shape;
	public static final int abc_btn_radio_material;
	public static final int abc_btn_radio_material_anim;
	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080011;
	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080012;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080013;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080014;
	/**
	 * These blank finals get 0x7f080015 to 0x7f080017, after the constant 0x7f080014 and before
	 * 0x7f080018.
	 */
	public static final int abc_cab_background_internal_bg;
	public static final int abc_cab_background_top_material;
	public static final int abc_cab_background_top_mtrl_alpha;
	public static final int abc_control_background_material = 0x7f080018;
	/**
	 * These three blank finals get 0x7f080019 to 0x7f08001b, so the constant on 0x7f08001c follows
	 * with no gap.
	 */
	public static final int abc_dialog_material_background;
	public static final int abc_edit_text_material;
	public static final int abc_ic_ab_back_material;
	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001c;
	public static final int abc_ic_clear_material = 0x7f08001d;
	/**
	 * This blank final gets 0x7f08001e, between 0x7f08001d and 0x7f08001f. The menu icons below
	 * alternate the same way: 0x7f080020 and 0x7f080021 come from the block, 0x7f080022 is a
	 * constant, then 0x7f080023 to 0x7f080025 come from the block.
	 */
	public static final int abc_ic_commit_search_api_mtrl_alpha;
	public static final int abc_ic_go_search_api_material = 0x7f08001f;
	public static final int abc_ic_menu_copy_mtrl_am_alpha;
	public static final int abc_ic_menu_cut_mtrl_alpha;
	public static final int abc_ic_menu_overflow_material = 0x7f080022;
	public static final int abc_ic_menu_paste_mtrl_am_alpha;
	public static final int abc_ic_menu_selectall_mtrl_alpha;
	public static final int abc_ic_menu_share_mtrl_alpha;
	public static final int abc_ic_search_api_material = 0x7f080026;
	public static final int abc_ic_star_black_16dp = 0x7f080027;
	public static final int abc_ic_star_black_36dp = 0x7f080028;
	public static final int abc_ic_star_black_48dp = 0x7f080029;
	public static final int abc_ic_star_half_black_16dp = 0x7f08002a;
	public static final int abc_ic_star_half_black_36dp = 0x7f08002b;
	public static final int abc_ic_star_half_black_48dp = 0x7f08002c;
	public static final int abc_ic_voice_search_api_material = 0x7f08002d;
	public static final int abc_item_background_holo_dark = 0x7f08002e;
	public static final int abc_item_background_holo_light = 0x7f08002f;
	public static final int abc_list_divider_material = 0x7f080030;
	/**
	 * This blank final gets 0x7f080031, between the constants 0x7f080030 and 0x7f080032.
	 */
	public static final int abc_list_divider_mtrl_alpha;
	public static final int abc_list_focused_holo = 0x7f080032;
	public static final int abc_list_longpressed_holo = 0x7f080033;
	public static final int abc_list_pressed_holo_dark = 0x7f080034;
	public static final int abc_list_pressed_holo_light = 0x7f080035;
	public static final int abc_list_selector_background_transition_holo_dark = 0x7f080036;
	public static final int abc_list_selector_background_transition_holo_light = 0x7f080037;
	public static final int abc_list_selector_disabled_holo_dark = 0x7f080038;
	public static final int abc_list_selector_disabled_holo_light = 0x7f080039;
	public static final int abc_list_selector_holo_dark = 0x7f08003a;
	public static final int abc_list_selector_holo_light = 0x7f08003b;
	/**
	 * Five blank finals get 0x7f08003c to 0x7f080040, ahead of the constant 0x7f080041.
	 */
	public static final int abc_menu_hardkey_panel_mtrl_mult;
	public static final int abc_popup_background_mtrl_mult;
	public static final int abc_ratingbar_indicator_material;
	public static final int abc_ratingbar_material;
	public static final int abc_ratingbar_small_material;
	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080041;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080042;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080043;
	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080044;
	public static final int abc_scrubber_track_mtrl_alpha = 0x7f080045;
	/**
	 * Eight blank finals get 0x7f080046 to 0x7f08004d. After the constant 0x7f08004e, twelve more
	 * get 0x7f08004f to 0x7f08005a, one for each field from the cursor down to the search text
	 * field.
	 */
	public static final int abc_seekbar_thumb_material;
	public static final int abc_seekbar_tick_mark_material;
	public static final int abc_seekbar_track_material;
	public static final int abc_spinner_mtrl_am_alpha;
	public static final int abc_spinner_textfield_background_material;
	public static final int abc_switch_thumb_material;
	public static final int abc_switch_track_mtrl_alpha;
	public static final int abc_tab_indicator_material;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004e;
	public static final int abc_text_cursor_material;
	public static final int abc_text_select_handle_left_mtrl_dark;
	public static final int abc_text_select_handle_left_mtrl_light;
	public static final int abc_text_select_handle_middle_mtrl_dark;
	public static final int abc_text_select_handle_middle_mtrl_light;
	public static final int abc_text_select_handle_right_mtrl_dark;
	public static final int abc_text_select_handle_right_mtrl_light;
	public static final int abc_textfield_activated_mtrl_alpha;
	public static final int abc_textfield_default_mtrl_alpha;
	public static final int abc_textfield_search_activated_mtrl_alpha;
	public static final int abc_textfield_search_default_mtrl_alpha;
	public static final int abc_textfield_search_material;
	/**
	 * This field closes the first run at 0x7f08005b. From here on, every field has a constant
	 * initializer, with jumps to 0x7f0800c6, 0x7f0800dc, 0x7f0803f4 and 0x7f08055c.
	 */
	public static final int abc_vector_test = 0x7f08005b;
	public static final int btn_checkbox_checked_mtrl = 0x7f0800c6;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800c7;
	public static final int btn_checkbox_unchecked_mtrl = 0x7f0800c8;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800c9;
	public static final int btn_radio_off_mtrl = 0x7f0800dc;
	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800dd;
	public static final int btn_radio_on_mtrl = 0x7f0800de;
	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800df;
	/**
	 * Twelve consecutive constants run from 0x7f0803f4 to 0x7f0803ff, one per field in declaration
	 * order.
	 */
	public static final int notification_action_background = 0x7f0803f4;
	public static final int notification_bg = 0x7f0803f5;
	public static final int notification_bg_low = 0x7f0803f6;
	public static final int notification_bg_low_normal = 0x7f0803f7;
	public static final int notification_bg_low_pressed = 0x7f0803f8;
	public static final int notification_bg_normal = 0x7f0803f9;
	public static final int notification_bg_normal_pressed = 0x7f0803fa;
	public static final int notification_icon_background = 0x7f0803fb;
	public static final int notification_template_icon_bg = 0x7f0803fc;
	public static final int notification_template_icon_low_bg = 0x7f0803fd;
	public static final int notification_tile_bg = 0x7f0803fe;
	public static final int notify_panel_notification_icon_bg = 0x7f0803ff;
	/**
	 * The two tooltip frames hold 0x7f08055c and 0x7f08055d, the highest values in the class.
	 */
	public static final int tooltip_frame_dark = 0x7f08055c;
	public static final int tooltip_frame_light = 0x7f08055d;

	static {
		// This block runs once, when the class is initialized, for example on the first read of
		// any of these blank finals. It assigns each of the 46 blank finals exactly once; Java
		// rejects the class if one is missed or assigned twice. Each value appears only once in
		// the class.
		abc_ab_share_pack_mtrl_alpha = 0x7f080006;
		abc_btn_borderless_material = 0x7f080008;
		abc_btn_check_material = 0x7f080009;
		abc_btn_check_material_anim = 0x7f08000a;
		abc_btn_colored_material = 0x7f08000d;
		abc_btn_default_mtrl_shape = 0x7f08000e;
		abc_btn_radio_material = 0x7f08000f;
		abc_btn_radio_material_anim = 0x7f080010;
		abc_cab_background_internal_bg = 0x7f080015;
		abc_cab_background_top_material = 0x7f080016;
		abc_cab_background_top_mtrl_alpha = 0x7f080017;
		abc_dialog_material_background = 0x7f080019;
		abc_edit_text_material = 0x7f08001a;
		abc_ic_ab_back_material = 0x7f08001b;
		abc_ic_commit_search_api_mtrl_alpha = 0x7f08001e;
		abc_ic_menu_copy_mtrl_am_alpha = 0x7f080020;
		abc_ic_menu_cut_mtrl_alpha = 0x7f080021;
		abc_ic_menu_paste_mtrl_am_alpha = 0x7f080023;
		abc_ic_menu_selectall_mtrl_alpha = 0x7f080024;
		abc_ic_menu_share_mtrl_alpha = 0x7f080025;
		abc_list_divider_mtrl_alpha = 0x7f080031;
		abc_menu_hardkey_panel_mtrl_mult = 0x7f08003c;
		abc_popup_background_mtrl_mult = 0x7f08003d;
		abc_ratingbar_indicator_material = 0x7f08003e;
		abc_ratingbar_material = 0x7f08003f;
		abc_ratingbar_small_material = 0x7f080040;
		abc_seekbar_thumb_material = 0x7f080046;
		abc_seekbar_tick_mark_material = 0x7f080047;
		abc_seekbar_track_material = 0x7f080048;
		abc_spinner_mtrl_am_alpha = 0x7f080049;
		abc_spinner_textfield_background_material = 0x7f08004a;
		abc_switch_thumb_material = 0x7f08004b;
		abc_switch_track_mtrl_alpha = 0x7f08004c;
		abc_tab_indicator_material = 0x7f08004d;
		abc_text_cursor_material = 0x7f08004f;
		// The handle ids go left, middle, right, each dark then light, one step apart from
		// 0x7f080050 to 0x7f080055, in the same order as their declarations above.
		abc_text_select_handle_left_mtrl_dark = 0x7f080050;
		abc_text_select_handle_left_mtrl_light = 0x7f080051;
		abc_text_select_handle_middle_mtrl_dark = 0x7f080052;
		abc_text_select_handle_middle_mtrl_light = 0x7f080053;
		abc_text_select_handle_right_mtrl_dark = 0x7f080054;
		abc_text_select_handle_right_mtrl_light = 0x7f080055;
		abc_textfield_activated_mtrl_alpha = 0x7f080056;
		abc_textfield_default_mtrl_alpha = 0x7f080057;
		abc_textfield_search_activated_mtrl_alpha = 0x7f080058;
		abc_textfield_search_default_mtrl_alpha = 0x7f080059;
		abc_textfield_search_material = 0x7f08005a;
	}
}
