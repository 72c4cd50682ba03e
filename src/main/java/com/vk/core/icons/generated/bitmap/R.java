package com.vk.core.icons.generated.bitmap;

public final class R {

    private R() {
    }

    public static final class raw {
        public static final int keep = 0x7f100002;

        private raw() {
        }
    }

    public static final class drawable {
        public static final int vk_icon_add_shadow_large_48 = 0x7f08067e;

        public static final int vk_icon_add_shadow_medium_48 = 0x7f08067f;

        public static final int vk_icon_align_center_shadow_large_48 = 0x7f08068f;

        public static final int vk_icon_align_left_shadow_large_48 = 0x7f080690;

        public static final int vk_icon_align_right_large_48 = 0x7f080691;

        public static final int vk_icon_apple_tv_shadow_large_48 = 0x7f0806a1;

        public static final int vk_icon_arrow_up_rectangle_shadow_24 = 0x7f0806b2;

        public static final int vk_icon_attach_circle_large_48 = 0x7f0806c3;

        public static final int vk_icon_attach_outline_large_48 = 0x7f0806c5;

        public static final int vk_icon_avatar_border_error_44 = 0x7f0806c8;

        public static final int vk_icon_avatar_border_error_48 = 0x7f0806c9;

        public static final int vk_icon_backspace_shadow_large_48 = 0x7f0806d0;

        public static final int vk_icon_bg_stories_masks_author = 0x7f0806d4;

        public static final int vk_icon_bg_stories_replied_card_active_transp = 0x7f0806d5;

        public static final int vk_icon_bluetooth_outline_shadow_large_48 = 0x7f0806df;

        public static final int vk_icon_bomb_outline_shadow_large_48 = 0x7f0806e4;

        public static final int vk_icon_camera_24_white = 0x7f080707;

        public static final int vk_icon_camera_alt_outline_shadow_medium_48 = 0x7f08070c;

        public static final int vk_icon_camera_outline_shadow_medium_48 = 0x7f080714;

        public static final int vk_icon_cancel_outline_shadow_large_48_close = 0x7f080721;

        public static final int vk_icon_cancel_shadow_16 = 0x7f080722;

        public static final int vk_icon_cancel_shadow_medium_48 = 0x7f080723;

        public static final int vk_icon_check_circle_outline_shadow_large_48 = 0x7f080747;

        public static final int vk_icon_check_circle_shadow_large_48 = 0x7f080748;

        public static final int vk_icon_check_square_outline_shadow_medium_48 = 0x7f080752;

        public static final int vk_icon_checkbox_off_overlay_40 = 0x7f080753;

        public static final int vk_icon_checkbox_on_overlay_40 = 0x7f080754;

        public static final int vk_icon_chevron_outline_shadow_large_48 = 0x7f080762;

        public static final int vk_icon_chevron_right_outline_shadow_large_48 = 0x7f080766;

        public static final int vk_icon_circle_outline_shadow_large_48 = 0x7f080769;

        public static final int vk_icon_comment_24_white = 0x7f080780;

        public static final int vk_icon_comment_outline_shadow_medium_48 = 0x7f080788;

        public static final int vk_icon_comments_outline_shadow_28 = 0x7f080789;

        public static final int vk_icon_crop_outline_shadow_large_48 = 0x7f080797;

        public static final int vk_icon_done_24_white = 0x7f080864;

        public static final int vk_icon_done_outline_shadow_large_48 = 0x7f08086a;

        public static final int vk_icon_done_shadow_medium_48 = 0x7f08086b;

        public static final int vk_icon_download_outline_shadow_large_48 = 0x7f080876;

        public static final int vk_icon_duration_outline_shadow_large_48 = 0x7f08087e;

        public static final int vk_icon_error_outline_shadow_large_48 = 0x7f080895;

        public static final int vk_icon_favorite_outline_shadow_medium_48 = 0x7f0808aa;

        public static final int vk_icon_favorite_shadow_medium_48 = 0x7f0808ab;

        public static final int vk_icon_flash_off_outline_shadow_large_48 = 0x7f0808bb;

        public static final int vk_icon_flash_outline_shadow_large_48 = 0x7f0808bc;

        public static final int vk_icon_follow_outline_shadow_medium_48 = 0x7f0808c4;

        public static final int vk_icon_followers_24_white = 0x7f0808c6;

        public static final int vk_icon_frame_add_outline_large_48 = 0x7f0808cd;

        public static final int vk_icon_fullscreen_exit_shadow_medium_48 = 0x7f0808d1;

        public static final int vk_icon_fullscreen_outline_shadow_medium_48 = 0x7f0808d2;

        public static final int vk_icon_game_24_white = 0x7f0808d7;

        public static final int vk_icon_gesture_off_outline_shadow_large_48 = 0x7f0808e3;

        public static final int vk_icon_gesture_outline_shadow_large_48 = 0x7f0808e7;

        public static final int vk_icon_gift_24_white = 0x7f0808f2;

        public static final int vk_icon_gradient_shadow_large_48 = 0x7f080907;

        public static final int vk_icon_grid_3_outline_shadow_large_48 = 0x7f08090a;

        public static final int vk_icon_hat_outline_shadow_large_48 = 0x7f080918;

        public static final int vk_icon_hat_shadow_large_48 = 0x7f080919;

        public static final int vk_icon_headphones_outline_shadow_large_48 = 0x7f08091e;

        public static final int vk_icon_ic_avatar_mask_44 = 0x7f08093a;

        public static final int vk_icon_ic_camera_roll_48 = 0x7f08093b;

        public static final int vk_icon_ic_color_mode_24 = 0x7f08093c;

        public static final int vk_icon_ic_deleted_avatar_36 = 0x7f08093d;

        public static final int vk_icon_ic_editor_gradient_shadow_48 = 0x7f08093e;

        public static final int vk_icon_ic_gradient_48 = 0x7f08093f;

        public static final int vk_icon_ic_gradient_outline_shadow_48 = 0x7f080940;

        public static final int vk_icon_ic_launcher_me_round = 0x7f080941;

        public static final int vk_icon_ic_loop_28 = 0x7f080942;

        public static final int vk_icon_ic_marusia_28 = 0x7f080943;

        public static final int vk_icon_ic_stories_masks_placeholder_mask = 0x7f080944;

        public static final int vk_icon_ic_story_enhance_on_background = 0x7f080945;

        public static final int vk_icon_ic_video_progress_thumb_24 = 0x7f080946;

        public static final int vk_icon_image_filter_outline_shadow_large_48 = 0x7f080949;

        public static final int vk_icon_image_format_outline_shadow_large_48 = 0x7f08094b;

        public static final int vk_icon_image_rotate_outline_shadow_large_48 = 0x7f08094d;

        public static final int vk_icon_like_24_white = 0x7f08096a;

        public static final int vk_icon_like_outline_shadow_medium_48 = 0x7f080975;

        public static final int vk_icon_like_shadow_medium_48 = 0x7f080976;

        public static final int vk_icon_lines_shadow_large_48 = 0x7f080977;

        public static final int vk_icon_lock_outline_shadow_medium_48 = 0x7f08099e;

        public static final int vk_icon_lock_shadow_12 = 0x7f08099f;

        public static final int vk_icon_logo_google_filled_28 = 0x7f0809b2;

        public static final int vk_icon_logo_mir_color_28 = 0x7f0809bf;

        public static final int vk_icon_logo_mir_dark_28 = 0x7f0809c0;

        public static final int vk_icon_magic_wand_outline_shadow_large_48 = 0x7f0809ea;

        public static final int vk_icon_market_check_outline_shadow_large_48 = 0x7f0809f5;

        public static final int vk_icon_market_outline_shadow_large_48 = 0x7f0809fe;

        public static final int vk_icon_mask_live_supermsg_avatar = 0x7f080a01;

        public static final int vk_icon_mask_outline_shadow_medium_48 = 0x7f080a02;

        public static final int vk_icon_masks_off_outline_shadow_large_48 = 0x7f080a03;

        public static final int vk_icon_masks_shadow_large_48 = 0x7f080a06;

        public static final int vk_icon_mention_24_white = 0x7f080a0c;

        public static final int vk_icon_menu_outline_shadow_large_48 = 0x7f080a18;

        public static final int vk_icon_message_24_white = 0x7f080a1a;

        public static final int vk_icon_message_outline_shadow_28 = 0x7f080a27;

        public static final int vk_icon_message_outline_shadow_large_48 = 0x7f080a28;

        public static final int vk_icon_microphone_shadow_28 = 0x7f080a39;

        public static final int vk_icon_microphone_slash_shadow_24 = 0x7f080a3f;

        public static final int vk_icon_microphone_slash_shadow_28 = 0x7f080a40;

        public static final int vk_icon_money_circle_24_white = 0x7f080a46;

        public static final int vk_icon_more_horizontal_shadow_medium_48 = 0x7f080a67;

        public static final int vk_icon_more_outline_shadow_28 = 0x7f080a68;

        public static final int vk_icon_more_vertical_outline_shadow_28 = 0x7f080a6c;

        public static final int vk_icon_more_vertical_shadow_24 = 0x7f080a6d;

        public static final int vk_icon_more_vertical_shadow_medium_48 = 0x7f080a6e;

        public static final int vk_icon_music_outline_medium_48 = 0x7f080a81;

        public static final int vk_icon_music_outline_shadow_large_48 = 0x7f080a82;

        public static final int vk_icon_mute_alt_outline_shadow_large_48 = 0x7f080a84;

        public static final int vk_icon_mute_outline_shadow_large_48 = 0x7f080a86;

        public static final int vk_icon_narrative_active_outline_shadow_medium_48 = 0x7f080a8a;

        public static final int vk_icon_narrative_outline_shadow_medium_48 = 0x7f080a8f;

        public static final int vk_icon_next_outline_shadow_large_48 = 0x7f080a9a;

        public static final int vk_icon_online_substract = 0x7f080ab0;

        public static final int vk_icon_pen_glow_color_48 = 0x7f080acc;

        public static final int vk_icon_pen_glow_color_white_48 = 0x7f080acd;

        public static final int vk_icon_pen_marker_chrome_48 = 0x7f080ace;

        public static final int vk_icon_pen_round_color_48 = 0x7f080ad0;

        public static final int vk_icon_pen_round_color_white_48 = 0x7f080ad1;

        public static final int vk_icon_phone_arrow_down_left_24_white = 0x7f080ad9;

        public static final int vk_icon_phone_down_shadow_large_48 = 0x7f080ae0;

        public static final int vk_icon_phone_outline_shadow_large_48 = 0x7f080ae5;

        public static final int vk_icon_phone_wave_outline_shadow_large_48 = 0x7f080ae7;

        public static final int vk_icon_picture_in_picture_outline_shadow_large_48 = 0x7f080aea;

        public static final int vk_icon_picture_outline_shadow_large_48_gallery = 0x7f080af0;

        public static final int vk_icon_pin_outline_shadow_medium_48 = 0x7f080afd;

        public static final int vk_icon_podcast_24_white = 0x7f080b2a;

        public static final int vk_icon_replies_outline_shadow_28 = 0x7f080b62;

        public static final int vk_icon_reply_outline_shadow_28 = 0x7f080b6c;

        public static final int vk_icon_repost_24_white = 0x7f080b73;

        public static final int vk_icon_services_24_white = 0x7f080b96;

        public static final int vk_icon_services_outline_shadow_medium_48 = 0x7f080ba2;

        public static final int vk_icon_settings_outline_shadow_large_48 = 0x7f080ba7;

        public static final int vk_icon_share_alt_shadow_medium_48 = 0x7f080baa;

        public static final int vk_icon_share_outline_shadow_28 = 0x7f080bb3;

        public static final int vk_icon_smile_beautify_outline_shadow_large_48 = 0x7f080bcc;

        public static final int vk_icon_smile_beautify_slash_outline_shadow_large_48 = 0x7f080bcd;

        public static final int vk_icon_smile_outline_24_white = 0x7f080bd2;

        public static final int vk_icon_smiles_2_outline_shadow_medium_48 = 0x7f080bd7;

        public static final int vk_icon_stickers_outline_shadow_large_48 = 0x7f080bff;

        public static final int vk_icon_story_24_white = 0x7f080c03;

        public static final int vk_icon_switch_editor_outline_shadow_large_48 = 0x7f080c17;

        public static final int vk_icon_text_shadow_large_48 = 0x7f080c29;

        public static final int vk_icon_text_style_1_large_48 = 0x7f080c2a;

        public static final int vk_icon_text_style_2_large_48 = 0x7f080c2b;

        public static final int vk_icon_text_style_3_large_48 = 0x7f080c2c;

        public static final int vk_icon_text_style_4_large_48 = 0x7f080c2d;

        public static final int vk_icon_timer_outline_shadow_large_48 = 0x7f080c36;

        public static final int vk_icon_ui_window_shadow_28 = 0x7f080c3c;

        public static final int vk_icon_undo_outline_shadow_large_48 = 0x7f080c3f;

        public static final int vk_icon_unpin_outline_shadow_medium_48 = 0x7f080c46;

        public static final int vk_icon_user_24_white = 0x7f080c50;

        public static final int vk_icon_user_add_24_white = 0x7f080c54;

        public static final int vk_icon_user_add_shadow_medium_48 = 0x7f080c59;

        public static final int vk_icon_user_added_shadow_medium_48 = 0x7f080c5d;

        public static final int vk_icon_user_square_gradient_48 = 0x7f080c70;

        public static final int vk_icon_user_square_outline_28 = 0x7f080c73;

        public static final int vk_icon_users_24_white = 0x7f080c7a;

        public static final int vk_icon_users_outline_shadow_large_48 = 0x7f080c87;

        public static final int vk_icon_users_outline_shadow_large_48_with_counter = 0x7f080c88;

        public static final int vk_icon_videocam_24_white = 0x7f080c9b;

        public static final int vk_icon_videocam_outline_shadow_large_48 = 0x7f080ca2;

        public static final int vk_icon_videocam_slash_outline_shadow_large_48 = 0x7f080ca4;

        public static final int vk_icon_videocam_slash_shadow_24 = 0x7f080ca5;

        public static final int vk_icon_views_outline_shadow_28 = 0x7f080cb0;

        public static final int vk_icon_vk_mic_active_bottom = 0x7f080cb4;

        public static final int vk_icon_vk_pay_checkout_ic_jcb = 0x7f080cb5;

        public static final int vk_icon_vkim_avatar = 0x7f080cb6;

        public static final int vk_icon_voice_outline_shadow_large_48 = 0x7f080cbb;

        public static final int vk_icon_volume_alt_outline_shadow_large_48 = 0x7f080cbd;

        public static final int vk_icon_volume_outline_shadow_large_48 = 0x7f080cc0;

        public static final int vk_icon_write_24_white = 0x7f080cd4;

        public static final int vk_icon_write_rectangle_stack_outline_shadow_large_48 = 0x7f080cdb;

        public static final int vk_icon_write_shadow_large_48 = 0x7f080cdc;

        private drawable() {
        }
    }
}
