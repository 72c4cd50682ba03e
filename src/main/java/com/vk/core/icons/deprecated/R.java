package com.vk.core.icons.deprecated;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static final int vk_icon_deprecated_avatar_border_44 = 2131232684;

        public static final int vk_icon_deprecated_bg_input_send_button = 2131232685;

        public static final int vk_icon_deprecated_bg_nnn_places = 2131232686;

        public static final int vk_icon_deprecated_dropdown_20 = 2131232687;

        public static final int vk_icon_deprecated_ic_ab_menu = 2131232688;

        public static final int vk_icon_deprecated_ic_account_outline_playing_28 = 2131232689;

        public static final int vk_icon_deprecated_ic_add_24 = 2131232690;

        public static final int vk_icon_deprecated_ic_add_outline_24 = 2131232691;

        public static final int vk_icon_deprecated_ic_att_link_48dp = 2131232692;

        public static final int vk_icon_deprecated_ic_attach_new_tab_badge = 2131232693;

        public static final int vk_icon_deprecated_ic_back_outline_28 = 2131232694;

        public static final int vk_icon_deprecated_ic_bomb_outline_28 = 2131232695;

        public static final int vk_icon_deprecated_ic_camera_outline_28 = 2131232696;

        public static final int vk_icon_deprecated_ic_cancel_16 = 2131232697;

        public static final int vk_icon_deprecated_ic_cancel_20 = 2131232698;

        public static final int vk_icon_deprecated_ic_cancel_24 = 2131232699;

        public static final int vk_icon_deprecated_ic_check_fill_24 = 2131232700;

        public static final int vk_icon_deprecated_ic_chevron_16 = 2131232701;

        public static final int vk_icon_deprecated_ic_chevron_24 = 2131232702;

        public static final int vk_icon_deprecated_ic_chevron_blue_right_24 = 2131232703;

        public static final int vk_icon_deprecated_ic_clock_outline_28 = 2131232704;

        public static final int vk_icon_deprecated_ic_close_overlay_56 = 2131232705;

        public static final int vk_icon_deprecated_ic_close_small = 2131232706;

        public static final int vk_icon_deprecated_ic_deattach_28 = 2131232707;

        public static final int vk_icon_deprecated_ic_deleting_tip_56 = 2131232708;

        public static final int vk_icon_deprecated_ic_deleting_tip_hover_56 = 2131232709;

        public static final int vk_icon_deprecated_ic_discussions_jump_left = 2131232710;

        public static final int vk_icon_deprecated_ic_discussions_jump_right = 2131232711;

        public static final int vk_icon_deprecated_ic_document_outline_28 = 2131232712;

        public static final int vk_icon_deprecated_ic_done_16 = 2131232713;

        public static final int vk_icon_deprecated_ic_done_24 = 2131232714;

        public static final int vk_icon_deprecated_ic_download_outline_24 = 2131232715;

        public static final int vk_icon_deprecated_ic_dropdown_16 = 2131232716;

        public static final int vk_icon_deprecated_ic_dropdown_24 = 2131232717;

        public static final int vk_icon_deprecated_ic_dropdown_outline_28 = 2131232718;

        public static final int vk_icon_deprecated_ic_editor_speed_circle_shadow_48 = 2131232719;

        public static final int vk_icon_deprecated_ic_favorite_28 = 2131232720;

        public static final int vk_icon_deprecated_ic_favorite_outline_28 = 2131232721;

        public static final int vk_icon_deprecated_ic_field_arrow_down_16dp = 2131232722;

        public static final int vk_icon_deprecated_ic_fire_composite_background_20 = 2131232723;

        public static final int vk_icon_deprecated_ic_fire_composite_foreground_20 = 2131232724;

        public static final int vk_icon_deprecated_ic_flash_circle_outline_28 = 2131232725;

        public static final int vk_icon_deprecated_ic_friend_add_overlay = 2131232726;

        public static final int vk_icon_deprecated_ic_games_28 = 2131232727;

        public static final int vk_icon_deprecated_ic_ghost_12 = 2131232728;

        public static final int vk_icon_deprecated_ic_ghost_20 = 2131232729;

        public static final int vk_icon_deprecated_ic_gift_24 = 2131232730;

        public static final int vk_icon_deprecated_ic_goods_collection_56 = 2131232731;

        public static final int vk_icon_deprecated_ic_label_music_background_28 = 2131232732;

        public static final int vk_icon_deprecated_ic_launcher = 2131232733;

        public static final int vk_icon_deprecated_ic_like_24 = 2131232734;

        public static final int vk_icon_deprecated_ic_like_experiment_24 = 2131232735;

        public static final int vk_icon_deprecated_ic_like_experiment_outline_24 = 2131232736;

        public static final int vk_icon_deprecated_ic_like_outline_24 = 2131232737;

        public static final int vk_icon_deprecated_ic_live_donation = 2131232738;

        public static final int vk_icon_deprecated_ic_live_supermsg_badge = 2131232739;

        public static final int vk_icon_deprecated_ic_lock_shadow_16 = 2131232740;

        public static final int vk_icon_deprecated_ic_lock_shadow_24 = 2131232741;

        public static final int vk_icon_deprecated_ic_longreads_amp_36 = 2131232742;

        public static final int vk_icon_deprecated_ic_market_12 = 2131232743;

        public static final int vk_icon_deprecated_ic_market_16 = 2131232744;

        public static final int vk_icon_deprecated_ic_market_24 = 2131232745;

        public static final int vk_icon_deprecated_ic_market_outline_28 = 2131232746;

        public static final int vk_icon_deprecated_ic_market_outline_56 = 2131232747;

        public static final int vk_icon_deprecated_ic_market_outline_add_28 = 2131232748;

        public static final int vk_icon_deprecated_ic_media_outline_28 = 2131232749;

        public static final int vk_icon_deprecated_ic_menu_more_playing_foreground_28 = 2131232750;

        public static final int vk_icon_deprecated_ic_metro_station_24 = 2131232751;

        public static final int vk_icon_deprecated_ic_money_circle_shadow_32 = 2131232752;

        public static final int vk_icon_deprecated_ic_msg_panel_send = 2131232753;

        public static final int vk_icon_deprecated_ic_notifications_active_outline_24 = 2131232754;

        public static final int vk_icon_deprecated_ic_notifications_outline_24 = 2131232755;

        public static final int vk_icon_deprecated_ic_pause_circle_32 = 2131232756;

        public static final int vk_icon_deprecated_ic_place_16 = 2131232757;

        public static final int vk_icon_deprecated_ic_place_24 = 2131232758;

        public static final int vk_icon_deprecated_ic_place_32 = 2131232759;

        public static final int vk_icon_deprecated_ic_play_circle_32 = 2131232760;

        public static final int vk_icon_deprecated_ic_play_next_24 = 2131232761;

        public static final int vk_icon_deprecated_ic_podcast_24 = 2131232762;

        public static final int vk_icon_deprecated_ic_podcast_36 = 2131232763;

        public static final int vk_icon_deprecated_ic_podcast_48 = 2131232764;

        public static final int vk_icon_deprecated_ic_post_app_instagram = 2131232765;

        public static final int vk_icon_deprecated_ic_post_app_prisma = 2131232766;

        public static final int vk_icon_deprecated_ic_recommendations_add_friend = 2131232767;

        public static final int vk_icon_deprecated_ic_reply_outline_24 = 2131232768;

        public static final int vk_icon_deprecated_ic_repost_24 = 2131232769;

        public static final int vk_icon_deprecated_ic_revert_24 = 2131232770;

        public static final int vk_icon_deprecated_ic_revert_back_24 = 2131232771;

        public static final int vk_icon_deprecated_ic_roulette_arrow = 2131232772;

        public static final int vk_icon_deprecated_ic_scroll_arrows_16 = 2131232773;

        public static final int vk_icon_deprecated_ic_share_shadow_48 = 2131232774;

        public static final int vk_icon_deprecated_ic_shortcut_post = 2131232775;

        public static final int vk_icon_deprecated_ic_shortcut_story = 2131232776;

        public static final int vk_icon_deprecated_ic_skip_next_alpha_40_28 = 2131232777;

        public static final int vk_icon_deprecated_ic_skip_previous_alpha_40_28 = 2131232778;

        public static final int vk_icon_deprecated_ic_snapper_preview = 2131232779;

        public static final int vk_icon_deprecated_ic_song_outline_28 = 2131232780;

        public static final int vk_icon_deprecated_ic_spinner_arrow_16 = 2131232781;

        public static final int vk_icon_deprecated_ic_stickers_dot = 2131232782;

        public static final int vk_icon_deprecated_ic_stickers_dot_selected = 2131232783;

        public static final int vk_icon_deprecated_ic_storage = 2131232784;

        public static final int vk_icon_deprecated_ic_stories_28 = 2131232785;

        public static final int vk_icon_deprecated_ic_stories_masks_intrigue = 2131232786;

        public static final int vk_icon_deprecated_ic_stories_profile_dot_36 = 2131232787;

        public static final int vk_icon_deprecated_ic_stories_replies_private_24 = 2131232788;

        public static final int vk_icon_deprecated_ic_stories_viewer_replies_badge_20 = 2131232789;

        public static final int vk_icon_deprecated_ic_stories_viewer_share_24 = 2131232790;

        public static final int vk_icon_deprecated_ic_story_24 = 2131232791;

        public static final int vk_icon_deprecated_ic_story_28 = 2131232792;

        public static final int vk_icon_deprecated_ic_story_enhance_1 = 2131232793;

        public static final int vk_icon_deprecated_ic_story_enhance_2 = 2131232794;

        public static final int vk_icon_deprecated_ic_story_enhance_3 = 2131232795;

        public static final int vk_icon_deprecated_ic_story_enhance_off_background = 2131232796;

        public static final int vk_icon_deprecated_ic_stream_play_shadow_48 = 2131232797;

        public static final int vk_icon_deprecated_ic_time_24 = 2131232798;

        public static final int vk_icon_deprecated_ic_unmute_shadow_48dp = 2131232799;

        public static final int vk_icon_deprecated_ic_user_16 = 2131232800;

        public static final int vk_icon_deprecated_ic_user_24 = 2131232801;

        public static final int vk_icon_deprecated_ic_users_16 = 2131232802;

        public static final int vk_icon_deprecated_ic_users_24 = 2131232803;

        public static final int vk_icon_deprecated_ic_video_36 = 2131232804;

        public static final int vk_icon_deprecated_ic_video_fill_24 = 2131232805;

        public static final int vk_icon_deprecated_ic_videocam_24 = 2131232806;

        public static final int vk_icon_deprecated_ic_videodiscover_timer_stop = 2131232807;

        public static final int vk_icon_deprecated_ic_videos_32 = 2131232808;

        public static final int vk_icon_deprecated_ic_videos_48 = 2131232809;

        public static final int vk_icon_deprecated_ic_videos_private_badge_24 = 2131232810;

        public static final int vk_icon_deprecated_ic_voip_call_24_default = 2131232811;

        public static final int vk_icon_deprecated_online_mobile = 2131232812;

        public static final int vk_icon_deprecated_picker_ic_close_circle_card_56 = 2131232813;

        public static final int vk_icon_deprecated_picker_ic_crop_rotate_24 = 2131232814;

        public static final int vk_icon_deprecated_picker_ic_gallery_more_photos = 2131232815;

        public static final int vk_icon_deprecated_picker_ic_gallery_more_videos = 2131232816;

        public static final int vk_icon_deprecated_picker_ic_gallery_video_badge_24 = 2131232817;

        public static final int vk_icon_deprecated_picker_ic_graffiti_eraser_24 = 2131232818;

        public static final int vk_icon_deprecated_picker_ic_magic_24 = 2131232819;

        public static final int vk_icon_deprecated_picker_ic_rotate_left_24 = 2131232820;

        public static final int vk_icon_deprecated_picker_ic_text_24 = 2131232821;

        public static final int vk_icon_deprecated_picker_ic_undo_shadow_48dp = 2131232822;

        public static final int vk_icon_deprecated_picker_ic_undo_shadow_disabled_48dp = 2131232823;

        public static final int vk_icon_deprecated_picker_ic_video_trim_24dp = 2131232824;

        public static final int vk_icon_deprecated_placeholder_game_dark_48 = 2131232825;

        public static final int vk_icon_deprecated_placeholder_not_found_56 = 2131232826;

        public static final int vk_icon_deprecated_vk_ic_close_16 = 2131232827;

        public static final int vk_icon_deprecated_vk_ic_logo_48 = 2131232828;

        public static final int vk_icon_deprecated_vk_ic_profile_videos_placeholder = 2131232829;

        public static final int vk_icon_deprecated_vk_ic_user_circle_outline_36 = 2131232830;

        public static final int vk_icon_deprecated_vk_mic_active_oval = 2131232831;

        public static final int vk_icon_deprecated_vkim_arrow_down_28 = 2131232832;

        public static final int vk_icon_deprecated_vkim_ic_msg_sending = 2131232833;

        public static final int vk_icon_deprecated_vkim_mention_outline_28 = 2131232834;

        private drawable() {
        }
    }

    public static final class raw {

        public static final int keep = 2131755010;

        private raw() {
        }
    }

}
