package ir.lanbemex.ludoempire;

/**
 * Resource id constants of the application.
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int bg_game = 0x7f040000;
        public static int bg_home = 0x7f040001;
        public static int bg_login = 0x7f040002;
        public static int card_curse = 0x7f040003;
        public static int card_joker = 0x7f040004;
        public static int card_oracle = 0x7f040005;
        public static int card_reroll = 0x7f040006;
        public static int card_thief = 0x7f040007;
        public static int game_card_adventure = 0x7f04001b;
        public static int game_card_cards = 0x7f04001c;
        public static int game_card_online = 0x7f04001d;
        public static int game_card_survivor = 0x7f04001e;
        public static int ic_clan = 0x7f040027;
        public static int ic_league = 0x7f040028;
        public static int ic_mission = 0x7f040029;
        public static int ic_top_users = 0x7f04002a;
        public static int logo_ludo = 0x7f04002b;
        public static int pawn_blue = 0x7f040039;
        public static int pawn_green = 0x7f04003a;
        public static int pawn_red = 0x7f04003b;
        public static int pawn_yellow = 0x7f04003c;
        public static int splash_start = 0x7f04003d;
    }

    public static final class font {
        private font() {}
        public static int vazirmatn_bold = 0x7f050000;
        public static int vazirmatn_medium = 0x7f050001;
        public static int vazirmatn_regular = 0x7f050002;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_round = 0x7f090001;
    }

    public static final class raw {
        private raw() {}
        public static int bg_music = 0x7f0a0000;
        public static int dice_roll = 0x7f0a0001;
        public static int game_win = 0x7f0a0002;
        public static int gif_list = 0x7f0a0003;
        public static int gif_online = 0x7f0a0004;
        public static int gif_private_room = 0x7f0a0005;
        public static int gif_top = 0x7f0a0006;
        public static int gif_vs_computer = 0x7f0a0007;
        public static int token_kill = 0x7f0a0008;
        public static int token_move = 0x7f0a0009;
    }

    public static final class string {
        private string() {}
        public static int ach_locked = 0x7f0b0000;
        public static int ach_title = 0x7f0b0001;
        public static int app_name = 0x7f0b0003;
        public static int auth_forgot = 0x7f0b0004;
        public static int auth_google = 0x7f0b0005;
        public static int auth_have_account = 0x7f0b0006;
        public static int auth_login = 0x7f0b0007;
        public static int auth_login_title = 0x7f0b0008;
        public static int auth_no_account = 0x7f0b0009;
        public static int auth_password = 0x7f0b000a;
        public static int auth_password_hint = 0x7f0b000b;
        public static int auth_referral = 0x7f0b000c;
        public static int auth_referral_note = 0x7f0b000d;
        public static int auth_register = 0x7f0b000e;
        public static int auth_register_title = 0x7f0b000f;
        public static int auth_try_guest = 0x7f0b0010;
        public static int auth_upgrade_note = 0x7f0b0011;
        public static int auth_upgrade_title = 0x7f0b0012;
        public static int auth_username = 0x7f0b0013;
        public static int auth_username_hint = 0x7f0b0014;
        public static int common_back = 0x7f0b001e;
        public static int common_cancel = 0x7f0b001f;
        public static int common_close = 0x7f0b0020;
        public static int common_confirm = 0x7f0b0021;
        public static int common_later = 0x7f0b0031;
        public static int common_loading = 0x7f0b0032;
        public static int common_ok = 0x7f0b0033;
        public static int common_retry = 0x7f0b0035;
        public static int common_save = 0x7f0b0036;
        public static int end_home = 0x7f0b003c;
        public static int end_rematch = 0x7f0b003d;
        public static int end_score_label = 0x7f0b003e;
        public static int end_you_lost = 0x7f0b003f;
        public static int end_you_won = 0x7f0b0040;
        public static int feed_draw = 0x7f0b0041;
        public static int feed_empty = 0x7f0b0042;
        public static int feed_favor = 0x7f0b0043;
        public static int feed_game_over = 0x7f0b0044;
        public static int feed_player = 0x7f0b0045;
        public static int feed_recent_matches = 0x7f0b0046;
        public static int feed_stats = 0x7f0b0047;
        public static int feed_title = 0x7f0b0048;
        public static int feed_won_vs = 0x7f0b0049;
        public static int fr_accept = 0x7f0b004a;
        public static int fr_activity = 0x7f0b004b;
        public static int fr_add = 0x7f0b004c;
        public static int fr_decline = 0x7f0b004d;
        public static int fr_empty = 0x7f0b004e;
        public static int fr_game_invite = 0x7f0b004f;
        public static int fr_invite = 0x7f0b0050;
        public static int fr_invite_game = 0x7f0b0051;
        public static int fr_invited_you = 0x7f0b0052;
        public static int fr_join = 0x7f0b0053;
        public static int fr_list = 0x7f0b0054;
        public static int fr_offline = 0x7f0b0055;
        public static int fr_online = 0x7f0b0056;
        public static int fr_pending = 0x7f0b0057;
        public static int fr_remove = 0x7f0b0058;
        public static int fr_remove_friend = 0x7f0b0059;
        public static int fr_remove_msg = 0x7f0b005a;
        public static int fr_remove_title = 0x7f0b005b;
        public static int fr_title = 0x7f0b005c;
        public static int fr_username_hint = 0x7f0b005d;
        public static int home_buy_coins = 0x7f0b005e;
        public static int home_checking = 0x7f0b005f;
        public static int home_coins_zero = 0x7f0b0060;
        public static int home_next_game_in = 0x7f0b0061;
        public static int home_online_now = 0x7f0b0062;
        public static int home_points = 0x7f0b0063;
        public static int home_ready = 0x7f0b0064;
        public static int home_section_online = 0x7f0b0065;
        public static int home_section_other = 0x7f0b0066;
        public static int home_section_quick = 0x7f0b0067;
        public static int lb_subtitle = 0x7f0b006a;
        public static int lb_title = 0x7f0b006b;
        public static int mm_blocked = 0x7f0b00a4;
        public static int mm_headline = 0x7f0b00a5;
        public static int mm_search = 0x7f0b00a6;
        public static int mm_searching = 0x7f0b00a7;
        public static int mm_your_turn = 0x7f0b00a8;
        public static int mode_adventure_subtitle = 0x7f0b00a9;
        public static int mode_adventure_tip = 0x7f0b00aa;
        public static int mode_adventure_title = 0x7f0b00ab;
        public static int mode_cards_subtitle = 0x7f0b00ac;
        public static int mode_cards_tip = 0x7f0b00ad;
        public static int mode_cards_title = 0x7f0b00ae;
        public static int mode_cpu_subtitle = 0x7f0b00af;
        public static int mode_cpu_tip = 0x7f0b00b0;
        public static int mode_cpu_title = 0x7f0b00b1;
        public static int mode_local_subtitle = 0x7f0b00b2;
        public static int mode_local_tip = 0x7f0b00b3;
        public static int mode_local_title = 0x7f0b00b4;
        public static int mode_nearby_subtitle = 0x7f0b00b5;
        public static int mode_nearby_tip = 0x7f0b00b6;
        public static int mode_nearby_title = 0x7f0b00b7;
        public static int mode_online_subtitle = 0x7f0b00b8;
        public static int mode_online_tip = 0x7f0b00b9;
        public static int mode_online_title = 0x7f0b00ba;
        public static int mode_private_subtitle = 0x7f0b00bb;
        public static int mode_private_tip = 0x7f0b00bc;
        public static int mode_private_title = 0x7f0b00bd;
        public static int mode_snakeladder_subtitle = 0x7f0b00be;
        public static int mode_snakeladder_tip = 0x7f0b00bf;
        public static int mode_snakeladder_title = 0x7f0b00c0;
        public static int mode_survivor_subtitle = 0x7f0b00c1;
        public static int mode_survivor_tip = 0x7f0b00c2;
        public static int mode_survivor_title = 0x7f0b00c3;
        public static int nav_friends = 0x7f0b00c4;
        public static int nav_home = 0x7f0b00c5;
        public static int nav_leaderboard = 0x7f0b00c6;
        public static int nav_ludo = 0x7f0b00c7;
        public static int nav_shop = 0x7f0b00c8;
        public static int nav_tournaments = 0x7f0b00c9;
        public static int online_be_first = 0x7f0b00cf;
        public static int online_now = 0x7f0b00d0;
        public static int points_suffix = 0x7f0b00d1;
        public static int quests_claim = 0x7f0b00d2;
        public static int quests_claimed = 0x7f0b00d3;
        public static int quests_claimed_toast = 0x7f0b00d4;
        public static int quests_daily = 0x7f0b00d5;
        public static int quests_overall = 0x7f0b00d6;
        public static int quests_reward = 0x7f0b00d7;
        public static int quests_title = 0x7f0b00d8;
        public static int quests_weekly = 0x7f0b00d9;
        public static int season_tiers = 0x7f0b00dc;
        public static int season_title = 0x7f0b00dd;
        public static int settings_account_guest = 0x7f0b00df;
        public static int settings_account_logged_in = 0x7f0b00e0;
        public static int settings_animation = 0x7f0b00e1;
        public static int settings_animation_desc = 0x7f0b00e2;
        public static int settings_board_classic = 0x7f0b00e3;
        public static int settings_board_wooden = 0x7f0b00e4;
        public static int settings_change_password = 0x7f0b00e5;
        public static int settings_device_only = 0x7f0b00e6;
        public static int settings_get_update = 0x7f0b00e7;
        public static int settings_group_about = 0x7f0b00e8;
        public static int settings_group_account = 0x7f0b00e9;
        public static int settings_group_board = 0x7f0b00ea;
        public static int settings_group_language = 0x7f0b00eb;
        public static int settings_group_sound = 0x7f0b00ec;
        public static int settings_guest_note = 0x7f0b00ed;
        public static int settings_have_account = 0x7f0b00ee;
        public static int settings_installed_version = 0x7f0b00ef;
        public static int settings_language_choose = 0x7f0b00f0;
        public static int settings_language_desc = 0x7f0b00f1;
        public static int settings_language_restart_hint = 0x7f0b0104;
        public static int settings_logout = 0x7f0b00f2;
        public static int settings_logout_confirm = 0x7f0b00f3;
        public static int settings_logout_confirm_guest = 0x7f0b00f4;
        public static int settings_logout_confirm_title = 0x7f0b00f5;
        public static int settings_music = 0x7f0b00f6;
        public static int settings_music_desc = 0x7f0b00f7;
        public static int settings_new_version_available = 0x7f0b00f8;
        public static int settings_sfx = 0x7f0b00f9;
        public static int settings_sfx_desc = 0x7f0b00fa;
        public static int settings_support_action = 0x7f0b00fb;
        public static int settings_support_desc = 0x7f0b00fc;
        public static int settings_support_title = 0x7f0b00fd;
        public static int settings_title = 0x7f0b00fe;
        public static int settings_up_to_date = 0x7f0b00ff;
        public static int settings_upgrade = 0x7f0b0100;
        public static int settings_vibration = 0x7f0b0101;
        public static int settings_vibration_desc = 0x7f0b0102;
        public static int settings_view_changelog = 0x7f0b0103;
        public static int time_day_ago = 0x7f0b0108;
        public static int time_hr_ago = 0x7f0b0109;
        public static int time_just_now = 0x7f0b010a;
        public static int time_min_ago = 0x7f0b010b;
        public static int tooltip_dismiss = 0x7f0b010d;
        public static int update_get = 0x7f0b010f;
        public static int update_ready = 0x7f0b0110;
        public static int update_ready_versioned = 0x7f0b0111;
    }

    public static final class style {
        private style() {}
        public static int Theme_LudoApp = 0x7f0c0008;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f0e0000;
    }
}
