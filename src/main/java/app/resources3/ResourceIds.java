/*
 * Declares a table of named int constants and nothing else: there are no methods, no mutable state
 * and no call order to respect. The numbers start at 2131427328 and rise by one as the names
 * advance in character-code order, so names starting with an upper-case letter come first. Every
 * field is static, final and set from a literal, so Java treats each one as a compile-time
 * constant. Any class that reads one copies the number into its own class file rather than
 * fetching it from this class at run time.
 */
package app.resources3;

/**
 * The class is final and declares only static fields, so it holds no per-instance state and has
 * nothing to override. Its whole effect is the set of names and numbers below. Each field is a
 * constant variable, so it can appear in switch case labels and annotation values. A switch that
 * listed two of these names with the same number would not compile, so any caller that switches
 * over them depends on the numbers staying distinct. Editing a number here without recompiling its
 * users leaves them holding the old value.
 */
public final class ResourceIds {
  /**
   * ALT has the smallest number in the table, 2131427328, and serves as the base for offsets.
   * Subtracting it from a field's value gives that field's place in name order: Worm at 2131427358
   * sits 30 places in, and zoom at 2131428681 sits 1353 places in, the last of 1354 slots.
   */
  public static final int ALT = 2131427328;

  /**
   * BOTTOM_END comes before BOTTOM_START because names are ordered by character code and 'E' (69)
   * is below 'S' (83). The same rule puts TOP_END before TOP_START further down.
   */
  public static final int BOTTOM_END = 2131427329;

  public static final int BOTTOM_START = 2131427330;

  /**
   * CTRL comes before ClassicSpinner because their second letters compare as 'T' (84) against 'l'
   * (108). Upper-case letters have lower codes than lower-case ones, which is why the whole group
   * of upper-case-led names ends before any lower-case-led name begins.
   */
  public static final int CTRL = 2131427331;

  public static final int ClassicSpinner = 2131427332;

  /**
   * Content and content differ only in case, so Java treats them as separate fields with separate
   * numbers: 2131427333 here and 2131427596 further down. Passing one where the other is expected
   * compiles without complaint but names a different identifier.
   */
  public static final int Content = 2131427333;

  public static final int FUNCTION = 2131427334;

  /**
   * FishSpinner, FivePulse and FourPulse fall in that order for two reasons. After the shared 'F',
   * 'i' (105) is below 'o' (111). Within "Fi", the 's' (115) of Fish is below the 'v' (118) of
   * Five.
   */
  public static final int FishSpinner = 2131427335;

  public static final int FivePulse = 2131427336;

  public static final int FourPulse = 2131427337;

  public static final int IconOnLeft = 2131427338;

  public static final int IconOnRight = 2131427339;

  public static final int ImageOnly = 2131427340;

  public static final int LineSpinner = 2131427341;

  /**
   * META follows LineSpinner (2131427341) with 2131427342. All-capital names such as ALT, CTRL,
   * FUNCTION, META, SHIFT and SYM are mixed in among the mixed-case names rather than grouped
   * together, because character codes alone decide placement.
   */
  public static final int META = 2131427342;

  public static final int NO_DEBUG = 2131427343;

  public static final int PhoneWave = 2131427344;

  public static final int Radar = 2131427345;

  /**
   * SHIFT comes before SHOW_ALL, SHOW_PATH and SHOW_PROGRESS because 'I' (73) is below 'O' (79).
   * Among the SHOW_ names, the letter after the underscore decides the order, giving 2131427347,
   * 2131427348 and 2131427349.
   */
  public static final int SHIFT = 2131427346;

  public static final int SHOW_ALL = 2131427347;

  public static final int SHOW_PATH = 2131427348;

  public static final int SHOW_PROGRESS = 2131427349;

  /**
   * SYM comes before Sharingan because 'Y' (89) is below 'h' (104).
   */
  public static final int SYM = 2131427350;

  public static final int Sharingan = 2131427351;

  public static final int TOP_END = 2131427352;

  /**
   * TOP_START comes before ThreePulse because 'O' (79) is below 'h' (104). ThreePulse comes before
   * Title because 'h' (104) is below 'i' (105).
   */
  public static final int TOP_START = 2131427353;

  public static final int ThreePulse = 2131427354;

  /**
   * Title (2131427355) and title (2131428502) are distinct fields 1147 apart, which leaves room
   * for the 1146 names that sort between them.
   */
  public static final int Title = 2131427355;

  public static final int TwinFishesSpinner = 2131427356;

  public static final int Whirlpool = 2131427357;

  /**
   * Worm is the last upper-case-led name, at offset 30 from ALT, so 31 such names open the table.
   * Its lower-case twin, worm, sits near the end at 2131428674.
   */
  public static final int Worm = 2131427358;

  /**
   * accelerate takes 2131427359, exactly one above Worm. This shows the numbering runs straight on
   * from upper-case to lower-case initials with no gap.
   */
  public static final int accelerate = 2131427359;

  public static final int accessibility_action_clickable_span = 2131427360;

  /**
   * The custom-action names run from suffix 0 to 31 across 2131427361 to 2131427392, 32
   * consecutive numbers. The suffixes compare as text, not as numbers: after _1 come _10 through
   * _19, then _2, then _20, and so on.
   */
  public static final int accessibility_custom_action_0 = 2131427361;

  public static final int accessibility_custom_action_1 = 2131427362;

  /**
   * _10 takes 2131427363, only two above _0, because "1" is a prefix of "10" and a prefix sorts
   * first. A caller therefore cannot find the action for index n by adding n to _0. For n = 10
   * that gives 2131427371, which is _18.
   */
  public static final int accessibility_custom_action_10 = 2131427363;

  public static final int accessibility_custom_action_11 = 2131427364;

  public static final int accessibility_custom_action_12 = 2131427365;

  public static final int accessibility_custom_action_13 = 2131427366;

  public static final int accessibility_custom_action_14 = 2131427367;

  public static final int accessibility_custom_action_15 = 2131427368;

  public static final int accessibility_custom_action_16 = 2131427369;

  public static final int accessibility_custom_action_17 = 2131427370;

  public static final int accessibility_custom_action_18 = 2131427371;

  public static final int accessibility_custom_action_19 = 2131427372;

  /**
   * _2 lands at 2131427373, after all of _10 through _19, so it is eleven places past _1 rather
   * than one.
   */
  public static final int accessibility_custom_action_2 = 2131427373;

  public static final int accessibility_custom_action_20 = 2131427374;

  public static final int accessibility_custom_action_21 = 2131427375;

  public static final int accessibility_custom_action_22 = 2131427376;

  public static final int accessibility_custom_action_23 = 2131427377;

  public static final int accessibility_custom_action_24 = 2131427378;

  public static final int accessibility_custom_action_25 = 2131427379;

  public static final int accessibility_custom_action_26 = 2131427380;

  public static final int accessibility_custom_action_27 = 2131427381;

  public static final int accessibility_custom_action_28 = 2131427382;

  public static final int accessibility_custom_action_29 = 2131427383;

  public static final int accessibility_custom_action_3 = 2131427384;

  public static final int accessibility_custom_action_30 = 2131427385;

  public static final int accessibility_custom_action_31 = 2131427386;

  public static final int accessibility_custom_action_4 = 2131427387;

  public static final int accessibility_custom_action_5 = 2131427388;

  public static final int accessibility_custom_action_6 = 2131427389;

  public static final int accessibility_custom_action_7 = 2131427390;

  public static final int accessibility_custom_action_8 = 2131427391;

  /**
   * _9 closes the run at 2131427392. It has the highest number in the group even though 31 is the
   * largest suffix, again because the ordering is by text.
   */
  public static final int accessibility_custom_action_9 = 2131427392;

  /**
   * action0 sorts after every accessibility name: after the shared "ac", 'c' (99) is below 't'
   * (116). Its digit '0' (48) then puts it ahead of actionIcon and action_bar.
   */
  public static final int action0 = 2131427393;

  /**
   * actionIcon comes before action_bar because 'I' (73) is below '_' (95). Mixed-case and
   * underscore spellings of similar words therefore land in separate places in the table.
   */
  public static final int actionIcon = 2131427394;

  public static final int action_bar = 2131427395;

  public static final int action_bar_activity_content = 2131427396;

  public static final int action_bar_container = 2131427397;

  public static final int action_bar_root = 2131427398;

  public static final int action_bar_spinner = 2131427399;

  public static final int action_bar_subtitle = 2131427400;

  public static final int action_bar_title = 2131427401;

  public static final int action_container = 2131427402;

  public static final int action_context_bar = 2131427403;

  public static final int action_divider = 2131427404;

  public static final int action_fragment = 2131427405;

  public static final int action_fragment_background = 2131427406;

  public static final int action_fragment_root = 2131427407;

  public static final int action_image = 2131427408;

  public static final int action_menu_divider = 2131427409;

  public static final int action_menu_presenter = 2131427410;

  public static final int action_mode_bar = 2131427411;

  public static final int action_mode_bar_stub = 2131427412;

  public static final int action_mode_close_button = 2131427413;

  public static final int action_settings = 2131427414;

  public static final int action_text = 2131427415;

  /**
   * actions follows every action_ name because '_' (95) is below 's' (115).
   */
  public static final int actions = 2131427416;

  public static final int activated = 2131427417;

  public static final int activity_chooser_view_content = 2131427418;

  public static final int ad_background_image_view = 2131427419;

  public static final int ad_container = 2131427420;

  public static final int ad_image_view = 2131427421;

  public static final int ad_in_progress_label = 2131427422;

  public static final int ad_label = 2131427423;

  public static final int ad_skip_button = 2131427424;

  public static final int ad_skip_text = 2131427425;

  /**
   * add comes before add_to_playlist because a name that is a prefix of another sorts first.
   */
  public static final int add = 2131427426;

  public static final int add_to_playlist = 2131427427;

  public static final int adjust_height = 2131427428;

  public static final int adjust_width = 2131427429;

  public static final int alertTitle = 2131427430;

  public static final int aligned = 2131427431;

  /**
   * all comes before always because, after the shared "al", 'l' (108) is below 'w' (119).
   */
  public static final int all = 2131427432;

  public static final int always = 2131427433;

  public static final int animateToEnd = 2131427434;

  public static final int animateToStart = 2131427435;

  public static final int app_aspect_ratio_text = 2131427436;

  public static final int app_channel_jumping_text = 2131427437;

  public static final int app_video_box = 2131427438;

  public static final int app_video_brightness = 2131427439;

  public static final int app_video_brightness_box = 2131427440;

  public static final int app_video_brightness_icon = 2131427441;

  public static final int app_video_loading = 2131427442;

  public static final int app_video_replay = 2131427443;

  public static final int app_video_replay_icon = 2131427444;

  public static final int app_video_status = 2131427445;

  public static final int app_video_status_text = 2131427446;

  public static final int app_video_volume = 2131427447;

  public static final int app_video_volume_box = 2131427448;

  public static final int app_video_volume_icon = 2131427449;

  public static final int appbar = 2131427450;

  public static final int appbar_include = 2131427451;

  public static final int asConfigured = 2131427452;

  public static final int async = 2131427453;

  public static final int audio_list_view = 2131427454;

  public static final int audio_radio_group = 2131427455;

  /**
   * auto, autoComplete, autoCompleteToEnd and autoCompleteToStart follow one another by the prefix
   * rule. The last two split on 'E' (69) against 'S' (83).
   */
  public static final int auto = 2131427456;

  public static final int autoComplete = 2131427457;

  public static final int autoCompleteToEnd = 2131427458;

  public static final int autoCompleteToStart = 2131427459;

  public static final int background = 2131427460;

  public static final int background_container = 2131427461;

  public static final int background_image_view = 2131427462;

  public static final int background_imagein = 2131427463;

  public static final int background_imageout = 2131427464;

  public static final int background_place_holder_image_view = 2131427465;

  /**
   * bar1 to bar3 come before bar_speed because the digits '1' to '3' (49 to 51) are below '_'
   * (95).
   */
  public static final int bar1 = 2131427466;

  public static final int bar2 = 2131427467;

  public static final int bar3 = 2131427468;

  public static final int bar_speed = 2131427469;

  public static final int barrier = 2131427470;

  public static final int baseline = 2131427471;

  public static final int beginOnFirstDraw = 2131427472;

  public static final int beginning = 2131427473;

  public static final int bidirectional = 2131427474;

  public static final int blocking = 2131427475;

  public static final int blurred_background_image_view = 2131427476;

  public static final int bottom = 2131427477;

  public static final int bottomBar = 2131427478;

  public static final int bottom_spacer = 2131427479;

  public static final int bounce = 2131427480;

  public static final int browse_container_dock = 2131427481;

  public static final int browse_dummy = 2131427482;

  public static final int browse_frame = 2131427483;

  public static final int browse_grid = 2131427484;

  public static final int browse_grid_dock = 2131427485;

  public static final int browse_headers = 2131427486;

  public static final int browse_headers_dock = 2131427487;

  public static final int browse_headers_root = 2131427488;

  public static final int browse_title_group = 2131427489;

  public static final int bt_browse_subtitle = 2131427490;

  public static final int btnBrowse = 2131427491;

  public static final int btnVpn = 2131427492;

  public static final int btn_aspect_ratio = 2131427493;

  public static final int btn_cancel = 2131427494;

  public static final int btn_channel_menu = 2131427495;

  public static final int btn_create = 2131427496;

  public static final int btn_grant = 2131427497;

  public static final int btn_list = 2131427498;

  public static final int btn_negative = 2131427499;

  public static final int btn_no = 2131427500;

  public static final int btn_ok = 2131427501;

  public static final int btn_player_tracker = 2131427502;

  public static final int btn_positive = 2131427503;

  public static final int btn_settings = 2131427504;

  public static final int btn_unlock = 2131427505;

  public static final int btn_update = 2131427506;

  public static final int btn_yes = 2131427507;

  /**
   * button, buttonPanel, buttonVpn and then the button_ names follow the codes 'P' (80), 'V' (86)
   * and '_' (95).
   */
  public static final int button = 2131427508;

  public static final int buttonPanel = 2131427509;

  public static final int buttonVpn = 2131427510;

  /**
   * button_0 to button_3 hold 2131427511 to 2131427514, so here the suffix equals the offset from
   * button_0. That holds only because each suffix is a single digit.
   */
  public static final int button_0 = 2131427511;

  public static final int button_1 = 2131427512;

  public static final int button_2 = 2131427513;

  public static final int button_3 = 2131427514;

  public static final int button_check_update = 2131427515;

  public static final int button_donate = 2131427516;

  public static final int button_help = 2131427517;

  public static final int button_play_pause_toggle = 2131427518;

  public static final int button_rate = 2131427519;

  public static final int button_share = 2131427520;

  public static final int button_start = 2131427521;

  public static final int cache_measures = 2131427522;

  public static final int cancel = 2131427523;

  /**
   * cancelAutoPlay (2131427524) and cancel_autoplay (2131427526) are separate fields two apart,
   * with cancel_action between them. Choosing the wrong spelling compiles but refers to another
   * number.
   */
  public static final int cancelAutoPlay = 2131427524;

  public static final int cancel_action = 2131427525;

  public static final int cancel_autoplay = 2131427526;

  public static final int cancel_button = 2131427527;

  /**
   * cardOuter (2131427528) and card_outer (2131427530) are likewise distinct, with
   * card_movie_sub_cat sorting between them.
   */
  public static final int cardOuter = 2131427528;

  public static final int card_movie_sub_cat = 2131427529;

  public static final int card_outer = 2131427530;

  public static final int castMiniController = 2131427531;

  public static final int cast_button_type_closed_caption = 2131427532;

  public static final int cast_button_type_custom = 2131427533;

  public static final int cast_button_type_empty = 2131427534;

  public static final int cast_button_type_forward_30_seconds = 2131427535;

  public static final int cast_button_type_mute_toggle = 2131427536;

  public static final int cast_button_type_play_pause_toggle = 2131427537;

  public static final int cast_button_type_rewind_30_seconds = 2131427538;

  public static final int cast_button_type_skip_next = 2131427539;

  public static final int cast_button_type_skip_previous = 2131427540;

  public static final int cast_featurehighlight_help_text_body_view = 2131427541;

  public static final int cast_featurehighlight_help_text_header_view = 2131427542;

  public static final int cast_featurehighlight_view = 2131427543;

  public static final int cast_notification_id = 2131427544;

  public static final int cast_seek_bar = 2131427545;

  public static final int catchup = 2131427546;

  public static final int center = 2131427547;

  public static final int center_horizontal = 2131427548;

  public static final int center_vertical = 2131427549;

  public static final int chain = 2131427550;

  public static final int chains = 2131427551;

  public static final int checkbox = 2131427552;

  public static final int checkboxExternalPlayer = 2131427553;

  public static final int checkboxFavorite = 2131427554;

  public static final int checkboxParentalControl = 2131427555;

  public static final int checkboxPlaylist = 2131427556;

  public static final int checkboxRecentWatch = 2131427557;

  public static final int checkboxSettings = 2131427558;

  public static final int checkboxUserProfile = 2131427559;

  public static final int checkbox_auto_boot = 2131427560;

  public static final int checkbox_auto_play = 2131427561;

  public static final int checkbox_auto_update = 2131427562;

  public static final int checkbox_channel_last_play = 2131427563;

  /**
   * checkbox_hide_all_Series_cat comes before checkbox_hide_all_live_cat because upper-case 'S'
   * (83) is below lower-case 'l' (108), even though "live" would come first in a case-blind order.
   */
  public static final int checkbox_hide_all_Series_cat = 2131427564;

  public static final int checkbox_hide_all_live_cat = 2131427565;

  public static final int checkbox_hide_all_movie_cat = 2131427566;

  public static final int checkbox_hide_live_tv = 2131427567;

  public static final int checkbox_live_cat = 2131427568;

  public static final int checkbox_movie_cat = 2131427569;

  public static final int checkbox_openGL = 2131427570;

  public static final int checkbox_openSL = 2131427571;

  public static final int checkbox_parental = 2131427572;

  public static final int checkbox_series_cat = 2131427573;

  public static final int checkbox_subtitle = 2131427574;

  public static final int checked = 2131427575;

  /**
   * chip, chip1 to chip3, and chip_group follow the prefix rule and then digits before underscore,
   * taking 2131427576 to 2131427580.
   */
  public static final int chip = 2131427576;

  public static final int chip1 = 2131427577;

  public static final int chip2 = 2131427578;

  public static final int chip3 = 2131427579;

  public static final int chip_group = 2131427580;

  public static final int chronometer = 2131427581;

  public static final int circle_center = 2131427582;

  public static final int circular = 2131427583;

  public static final int clear_text = 2131427584;

  public static final int clip_horizontal = 2131427585;

  public static final int clip_vertical = 2131427586;

  public static final int collapseActionView = 2131427587;

  public static final int color = 2131427588;

  public static final int column = 2131427589;

  public static final int companyName = 2131427590;

  public static final int confirm_button = 2131427591;

  public static final int container = 2131427592;

  public static final int container_all = 2131427593;

  public static final int container_current = 2131427594;

  public static final int container_list = 2131427595;

  /**
   * content takes 2131427596, 263 above Content. The two are separate fields and cannot be swapped
   * for one another.
   */
  public static final int content = 2131427596;

  public static final int contentPanel = 2131427597;

  public static final int content_container = 2131427598;

  public static final int content_fragment = 2131427599;

  public static final int content_frame = 2131427600;

  public static final int content_text = 2131427601;

  public static final int control_bar = 2131427602;

  public static final int controllers = 2131427603;

  public static final int controls = 2131427604;

  public static final int controls_card = 2131427605;

  public static final int controls_card_right_panel = 2131427606;

  public static final int controls_container = 2131427607;

  public static final int controls_dock = 2131427608;

  public static final int coordinator = 2131427609;

  public static final int copy_to = 2131427610;

  public static final int cos = 2131427611;

  public static final int current_time = 2131427612;

  public static final int custom = 2131427613;

  public static final int customPanel = 2131427614;

  public static final int custom_action_left_button = 2131427615;

  public static final int custom_action_right_button = 2131427616;

  public static final int cut = 2131427617;

  public static final int dark = 2131427618;

  public static final int date_picker_actions = 2131427619;

  public static final int decelerate = 2131427620;

  public static final int decelerateAndComplete = 2131427621;

  public static final int decor_content_parent = 2131427622;

  public static final int decor_title = 2131427623;

  public static final int decor_title_container = 2131427624;

  public static final int default_activity_button = 2131427625;

  public static final int delete = 2131427626;

  public static final int delete_icon = 2131427627;

  public static final int deltaRelative = 2131427628;

  public static final int dependency_ordering = 2131427629;

  public static final int description = 2131427630;

  public static final int description_dock = 2131427631;

  public static final int design_bottom_sheet = 2131427632;

  public static final int design_menu_item_action_area = 2131427633;

  public static final int design_menu_item_action_area_stub = 2131427634;

  public static final int design_menu_item_text = 2131427635;

  public static final int design_navigation_view = 2131427636;

  public static final int details_background_view = 2131427637;

  public static final int details_fragment_root = 2131427638;

  public static final int details_frame = 2131427639;

  public static final int details_overview = 2131427640;

  public static final int details_overview_actions = 2131427641;

  public static final int details_overview_actions_background = 2131427642;

  public static final int details_overview_description = 2131427643;

  public static final int details_overview_image = 2131427644;

  public static final int details_overview_right_panel = 2131427645;

  public static final int details_root = 2131427646;

  public static final int details_rows_dock = 2131427647;

  public static final int dialog_button = 2131427648;

  public static final int dimensions = 2131427649;

  public static final int dir_path = 2131427650;

  public static final int dir_select = 2131427651;

  public static final int direct = 2131427652;

  public static final int disableHome = 2131427653;

  public static final int disablePostScroll = 2131427654;

  public static final int disableScroll = 2131427655;

  public static final int dname = 2131427656;

  public static final int down_text = 2131427657;

  public static final int download = 2131427658;

  public static final int dragDown = 2131427659;

  public static final int dragEnd = 2131427660;

  public static final int dragLeft = 2131427661;

  public static final int dragRight = 2131427662;

  public static final int dragStart = 2131427663;

  public static final int dragUp = 2131427664;

  public static final int drawer = 2131427665;

  public static final int drop = 2131427666;

  public static final int drop_shadow_bottom = 2131427667;

  public static final int drop_shadow_top = 2131427668;

  public static final int dropdown_menu = 2131427669;

  public static final int dummy = 2131427670;

  /**
   * easeIn, easeInOut and easeOut follow the prefix rule, then 'I' (73) below 'O' (79).
   */
  public static final int easeIn = 2131427671;

  public static final int easeInOut = 2131427672;

  public static final int easeOut = 2131427673;

  public static final int edit = 2131427674;

  public static final int edit_donation = 2131427675;

  public static final int edit_query = 2131427676;

  public static final int end = 2131427677;

  public static final int end_padder = 2131427678;

  public static final int end_text = 2131427679;

  public static final int end_text_container = 2131427680;

  public static final int enterAlways = 2131427681;

  public static final int enterAlwaysCollapsed = 2131427682;

  public static final int epg = 2131427683;

  public static final int epgContainer = 2131427684;

  public static final int epgRecyclerView = 2131427685;

  public static final int error_frame = 2131427686;

  public static final int etConfirmPass = 2131427687;

  public static final int etConfirmPassword = 2131427688;

  public static final int etNewPassword = 2131427689;

  public static final int etOldPassword = 2131427690;

  public static final int etPwd = 2131427691;

  public static final int et_create_playlist = 2131427692;

  public static final int et_duration = 2131427693;

  public static final int et_file_name = 2131427694;

  public static final int et_name = 2131427695;

  public static final int et_password = 2131427696;

  public static final int et_rename_playlist = 2131427697;

  public static final int et_search = 2131427698;

  public static final int et_searchText = 2131427699;

  public static final int et_url = 2131427700;

  public static final int et_username = 2131427701;

  public static final int exitUntilCollapsed = 2131427702;

  public static final int exo_ad_overlay = 2131427703;

  public static final int exo_artwork = 2131427704;

  public static final int exo_buffering = 2131427705;

  public static final int exo_channel_logo = 2131427706;

  public static final int exo_channel_name = 2131427707;

  public static final int exo_channel_time = 2131427708;

  public static final int exo_content_frame = 2131427709;

  public static final int exo_controller = 2131427710;

  public static final int exo_controller_placeholder = 2131427711;

  public static final int exo_decoder_hw = 2131427712;

  public static final int exo_decoder_sw = 2131427713;

  public static final int exo_duration = 2131427714;

  public static final int exo_epg = 2131427715;

  public static final int exo_error_message = 2131427716;

  public static final int exo_ffwd = 2131427717;

  /**
   * exo_ffwd (2131427717) and exo_ffwdd (2131427718) are separate fields. The same
   * doubled-final-letter pattern appears in exo_nextt, exo_prevv, exo_reww and exo_subtitlee, each
   * with its own number apart from the single-letter form.
   */
  public static final int exo_ffwdd = 2131427718;

  public static final int exo_info = 2131427719;

  public static final int exo_live_text = 2131427720;

  public static final int exo_next = 2131427721;

  public static final int exo_next_channel_name = 2131427722;

  public static final int exo_next_channel_time = 2131427723;

  public static final int exo_nextt = 2131427724;

  public static final int exo_overlay = 2131427725;

  public static final int exo_pause = 2131427726;

  public static final int exo_play = 2131427727;

  public static final int exo_position = 2131427728;

  public static final int exo_prev = 2131427729;

  public static final int exo_prevv = 2131427730;

  public static final int exo_progress = 2131427731;

  public static final int exo_recording = 2131427732;

  public static final int exo_repeat_toggle = 2131427733;

  public static final int exo_rew = 2131427734;

  public static final int exo_reww = 2131427735;

  public static final int exo_shuffle = 2131427736;

  public static final int exo_shutter = 2131427737;

  /**
   * exo_subtitle, exo_subtitlee and exo_subtitles follow the prefix rule, then 'e' (101) below 's'
   * (115), giving 2131427738 to 2131427740.
   */
  public static final int exo_subtitle = 2131427738;

  public static final int exo_subtitlee = 2131427739;

  public static final int exo_subtitles = 2131427740;

  public static final int exo_title = 2131427741;

  public static final int exo_track_selection_view = 2131427742;

  public static final int expand_activities_button = 2131427743;

  public static final int expanded_controller_layout = 2131427744;

  public static final int expanded_menu = 2131427745;

  public static final int extra = 2131427746;

  public static final int extra_badge = 2131427747;

  public static final int extra_views_container = 2131427748;

  public static final int fabButton = 2131427749;

  public static final int fabbutton_circle = 2131427750;

  public static final int fabbutton_ring = 2131427751;

  public static final int fade = 2131427752;

  public static final int fade_out_edge = 2131427753;

  public static final int favoirte = 2131427754;

  public static final int fileList = 2131427755;

  public static final int file_dir_select = 2131427756;

  public static final int file_mark = 2131427757;

  public static final int file_select = 2131427758;

  public static final int fill = 2131427759;

  public static final int fill_horizontal = 2131427760;

  public static final int fill_vertical = 2131427761;

  public static final int filled = 2131427762;

  public static final int fit = 2131427763;

  public static final int fitToContents = 2131427764;

  public static final int fixed = 2131427765;

  public static final int fixed_height = 2131427766;

  public static final int fixed_width = 2131427767;

  public static final int flip = 2131427768;

  public static final int floating = 2131427769;

  public static final int fname = 2131427770;

  public static final int footer = 2131427771;

  public static final int foreground_container = 2131427772;

  public static final int forever = 2131427773;

  public static final int ftype = 2131427774;

  public static final int fullscreen_button = 2131427775;

  public static final int ghost_view = 2131427776;

  public static final int ghost_view_holder = 2131427777;

  public static final int gifImageView = 2131427778;

  public static final int give_us_a_review_landmine_button = 2131427779;

  public static final int give_us_a_review_landmine_main_layout = 2131427780;

  public static final int give_us_a_review_landmine_text_1 = 2131427781;

  public static final int give_us_a_review_landmine_text_2 = 2131427782;

  public static final int gone = 2131427783;

  public static final int graph = 2131427784;

  public static final int graph_chart = 2131427785;

  public static final int graph_wrap = 2131427786;

  public static final int grid_frame = 2131427787;

  public static final int group_divider = 2131427788;

  public static final int grouping = 2131427789;

  public static final int groups = 2131427790;

  public static final int guidance_breadcrumb = 2131427791;

  public static final int guidance_container = 2131427792;

  public static final int guidance_description = 2131427793;

  public static final int guidance_icon = 2131427794;

  public static final int guidance_title = 2131427795;

  public static final int guidedactions_activator_item = 2131427796;

  public static final int guidedactions_content = 2131427797;

  public static final int guidedactions_content2 = 2131427798;

  public static final int guidedactions_item_checkmark = 2131427799;

  public static final int guidedactions_item_chevron = 2131427800;

  public static final int guidedactions_item_content = 2131427801;

  public static final int guidedactions_item_description = 2131427802;

  public static final int guidedactions_item_icon = 2131427803;

  public static final int guidedactions_item_title = 2131427804;

  public static final int guidedactions_list = 2131427805;

  public static final int guidedactions_list2 = 2131427806;

  public static final int guidedactions_list_background = 2131427807;

  public static final int guidedactions_list_background2 = 2131427808;

  public static final int guidedactions_root = 2131427809;

  public static final int guidedactions_root2 = 2131427810;

  public static final int guidedactions_sub_list = 2131427811;

  public static final int guidedactions_sub_list_background = 2131427812;

  public static final int guidedstep_background = 2131427813;

  public static final int guidedstep_background_view_root = 2131427814;

  public static final int guidedstep_root = 2131427815;

  public static final int guideline = 2131427816;

  public static final int header = 2131427817;

  public static final int header_title = 2131427818;

  public static final int hideable = 2131427819;

  public static final int home = 2131427820;

  public static final int homeAsUp = 2131427821;

  public static final int honorRequest = 2131427822;

  public static final int horizontal = 2131427823;

  public static final int hovercard_panel = 2131427824;

  public static final int ic_cancel = 2131427825;

  public static final int ic_eyes = 2131427826;

  public static final int ic_volume_off_white_36dp = 2131427827;

  public static final int icon = 2131427828;

  public static final int icon_frame = 2131427829;

  public static final int icon_group = 2131427830;

  public static final int icon_only = 2131427831;

  public static final int icon_view = 2131427832;

  public static final int ifRoom = 2131427833;

  public static final int ignore = 2131427834;

  public static final int ignoreRequest = 2131427835;

  /**
   * image, image1, imageView and image_type fall in the order digit, upper-case, underscore: '1'
   * (49), 'V' (86), '_' (95). They take 2131427836 to 2131427839.
   */
  public static final int image = 2131427836;

  public static final int image1 = 2131427837;

  public static final int imageView = 2131427838;

  public static final int image_type = 2131427839;

  /**
   * img and img1 follow the image names because "ima" sorts below "img", with 'a' (97) below 'g'
   * (103).
   */
  public static final int img = 2131427840;

  public static final int img1 = 2131427841;

  public static final int includeNoDataLayout = 2131427842;

  public static final int include_bottom = 2131427843;

  public static final int include_progress_bar = 2131427844;

  public static final int incoming = 2131427845;

  public static final int info = 2131427846;

  public static final int infoOver = 2131427847;

  public static final int infoUnder = 2131427848;

  public static final int infoUnderWithExtra = 2131427849;

  public static final int info_field = 2131427850;

  public static final int initial = 2131427851;

  public static final int invisible = 2131427852;

  public static final int italic = 2131427853;

  public static final int item_touch_helper_previous_elevation = 2131427854;

  public static final int ivAddBig = 2131427855;

  /**
   * ivBack (2131427856) and iv_back (2131427876) are separate fields. The iv names with a capital
   * after "iv" all sort before any iv_ name because upper-case letters are below '_'.
   */
  public static final int ivBack = 2131427856;

  /**
   * ivBackdrop (2131427857) and iv_backdrop (2131427877) are the same 20 apart as ivBack and
   * iv_back, since each underscore form is one step past its partner.
   */
  public static final int ivBackdrop = 2131427857;

  public static final int ivCancel = 2131427858;

  public static final int ivChannelLogo = 2131427859;

  public static final int ivDelete = 2131427860;

  public static final int ivEdit = 2131427861;

  public static final int ivGram = 2131427862;

  public static final int ivLock = 2131427863;

  public static final int ivNext = 2131427864;

  public static final int ivPlay = 2131427865;

  public static final int ivPrev = 2131427866;

  public static final int ivRename = 2131427867;

  public static final int ivSearch = 2131427868;

  public static final int ivSkype = 2131427869;

  public static final int ivTele = 2131427870;

  public static final int ivVpn = 2131427871;

  public static final int iv_add = 2131427872;

  public static final int iv_app_logo = 2131427873;

  public static final int iv_arrow = 2131427874;

  public static final int iv_audio = 2131427875;

  public static final int iv_back = 2131427876;

  public static final int iv_backdrop = 2131427877;

  public static final int iv_cancel = 2131427878;

  public static final int iv_create_playlist = 2131427879;

  public static final int iv_delete = 2131427880;

  public static final int iv_div = 2131427881;

  public static final int iv_down = 2131427882;

  public static final int iv_edit = 2131427883;

  public static final int iv_favourite_heart = 2131427884;

  public static final int iv_folder = 2131427885;

  public static final int iv_grid_view = 2131427886;

  public static final int iv_heart = 2131427887;

  public static final int iv_home = 2131427888;

  public static final int iv_icon = 2131427889;

  public static final int iv_image = 2131427890;

  public static final int iv_list_view = 2131427891;

  public static final int iv_live = 2131427892;

  public static final int iv_menu = 2131427893;

  public static final int iv_more = 2131427894;

  public static final int iv_movie = 2131427895;

  public static final int iv_next = 2131427896;

  public static final int iv_next_episode = 2131427897;

  public static final int iv_option = 2131427898;

  public static final int iv_play = 2131427899;

  public static final int iv_playlist = 2131427900;

  public static final int iv_search = 2131427901;

  public static final int iv_search_cancel = 2131427902;

  public static final int iv_searchicon = 2131427903;

  public static final int iv_series = 2131427904;

  public static final int iv_sort = 2131427905;

  public static final int iv_sort_big = 2131427906;

  public static final int iv_title_image = 2131427907;

  public static final int iv_type = 2131427908;

  public static final int iv_video = 2131427909;

  public static final int iv_video_image = 2131427910;

  public static final int iv_videoimage_motion = 2131427911;

  public static final int jumpToEnd = 2131427912;

  public static final int jumpToStart = 2131427913;

  public static final int label = 2131427914;

  public static final int labelGroup = 2131427915;

  public static final int labeled = 2131427916;

  public static final int largeLabel = 2131427917;

  public static final int layout = 2131427918;

  public static final int lb_action_button = 2131427919;

  public static final int lb_control_closed_captioning = 2131427920;

  public static final int lb_control_fast_forward = 2131427921;

  public static final int lb_control_fast_rewind = 2131427922;

  public static final int lb_control_high_quality = 2131427923;

  public static final int lb_control_more_actions = 2131427924;

  public static final int lb_control_picture_in_picture = 2131427925;

  public static final int lb_control_play_pause = 2131427926;

  public static final int lb_control_repeat = 2131427927;

  public static final int lb_control_shuffle = 2131427928;

  public static final int lb_control_skip_next = 2131427929;

  public static final int lb_control_skip_previous = 2131427930;

  public static final int lb_control_thumbs_down = 2131427931;

  public static final int lb_control_thumbs_up = 2131427932;

  public static final int lb_details_description_body = 2131427933;

  public static final int lb_details_description_subtitle = 2131427934;

  public static final int lb_details_description_title = 2131427935;

  public static final int lb_focus_animator = 2131427936;

  public static final int lb_guidedstep_background = 2131427937;

  public static final int lb_parallax_source = 2131427938;

  public static final int lb_results_frame = 2131427939;

  public static final int lb_row_container_header_dock = 2131427940;

  public static final int lb_search_bar = 2131427941;

  public static final int lb_search_bar_badge = 2131427942;

  public static final int lb_search_bar_items = 2131427943;

  public static final int lb_search_bar_speech_orb = 2131427944;

  public static final int lb_search_frame = 2131427945;

  public static final int lb_search_text_editor = 2131427946;

  public static final int lb_shadow_focused = 2131427947;

  public static final int lb_shadow_impl = 2131427948;

  public static final int lb_shadow_normal = 2131427949;

  public static final int lb_slide_transition_value = 2131427950;

  public static final int left = 2131427951;

  public static final int light = 2131427952;

  public static final int line1 = 2131427953;

  public static final int line3 = 2131427954;

  public static final int linear = 2131427955;

  public static final int linearLayout = 2131427956;

  public static final int list = 2131427957;

  public static final int listMode = 2131427958;

  public static final int list_item = 2131427959;

  public static final int listview_background_shape = 2131427960;

  public static final int live_indicator_dot = 2131427961;

  public static final int live_indicator_text = 2131427962;

  public static final int live_indicators = 2131427963;

  public static final int live_video_indicator = 2131427964;

  public static final int llMenu = 2131427965;

  public static final int llOptions = 2131427966;

  /**
   * llOuter (2131427967) and ll_outer (2131428033) are distinct fields 66 apart.
   */
  public static final int llOuter = 2131427967;

  public static final int llP2PInfo = 2131427968;

  public static final int llPlayerLayout = 2131427969;

  /**
   * llStatus comes before any ll_ name because 'S' (83) is below '_' (95), so the ll names with a
   * capital after "ll" finish before the underscore ones begin.
   */
  public static final int llStatus = 2131427970;

  /**
   * ll_Playlist is declared ahead of ll_MovieCustomisation yet holds the larger number. The values
   * 2131427971, 2131427972 and 2131427973 follow name order M, P, S, not declaration order. Code
   * that reads these declarations in source order and expects each number to be one above the last
   * will see 2131427972 followed by 2131427971 here.
   */
  public static final int ll_Playlist = 2131427972;

  /**
   * ll_MovieCustomisation is one above llStatus (2131427970). Capital 'M' (77) sorts first among
   * the ll_ names, which is why it leads the underscore run.
   */
  public static final int ll_MovieCustomisation = 2131427971;

  /**
   * ll_SeriesCustomisation at 2131427973 resumes the one-per-name step. ll_add follows at
   * 2131427974 because capitals sort below 'a' (97).
   */
  public static final int ll_SeriesCustomisation = 2131427973;

  public static final int ll_add = 2131427974;

  public static final int ll_add_player = 2131427975;

  public static final int ll_add_playlist = 2131427976;

  public static final int ll_add_user = 2131427977;

  public static final int ll_album = 2131427978;

  public static final int ll_allcontrols = 2131427979;

  public static final int ll_app_logo = 2131427980;

  public static final int ll_appbar = 2131427981;

  public static final int ll_artist = 2131427982;

  public static final int ll_aspect_ratio = 2131427983;

  public static final int ll_audio = 2131427984;

  public static final int ll_back = 2131427985;

  public static final int ll_bottom = 2131427986;

  public static final int ll_bottom_navigation = 2131427987;

  public static final int ll_cast = 2131427988;

  public static final int ll_cat = 2131427989;

  public static final int ll_catchup = 2131427990;

  public static final int ll_channel_jumping = 2131427991;

  public static final int ll_channel_zapping = 2131427992;

  public static final int ll_check123Failed = 2131427993;

  public static final int ll_checkbox = 2131427994;

  public static final int ll_contact = 2131427995;

  public static final int ll_controls = 2131427996;

  public static final int ll_date_time = 2131427997;

  public static final int ll_delay = 2131427998;

  public static final int ll_delete = 2131427999;

  public static final int ll_delete_all = 2131428000;

  public static final int ll_description = 2131428001;

  public static final int ll_detail = 2131428002;

  public static final int ll_details = 2131428003;

  public static final int ll_director = 2131428004;

  public static final int ll_download = 2131428005;

  public static final int ll_drawer = 2131428006;

  public static final int ll_duration = 2131428007;

  public static final int ll_empty = 2131428008;

  public static final int ll_fab = 2131428009;

  public static final int ll_fast_forward = 2131428010;

  public static final int ll_fav_movie = 2131428011;

  public static final int ll_fav_series = 2131428012;

  public static final int ll_genre = 2131428013;

  public static final int ll_heart_favourite = 2131428014;

  public static final int ll_home = 2131428015;

  public static final int ll_info = 2131428016;

  public static final int ll_inner_detail = 2131428017;

  public static final int ll_inner_outer = 2131428018;

  public static final int ll_layout_to_hide_1 = 2131428019;

  public static final int ll_layout_to_hide_4 = 2131428020;

  public static final int ll_live = 2131428021;

  /**
   * ll_liveCustomisation starts its word with a lower-case 'l', so it sorts among the lower-case
   * ll_ names at 2131428022. Its Movie and Series counterparts sit at the head of the ll_ run.
   */
  public static final int ll_liveCustomisation = 2131428022;

  public static final int ll_liveProgress = 2131428023;

  public static final int ll_main_all_cat_data = 2131428024;

  public static final int ll_more = 2131428025;

  public static final int ll_movie = 2131428026;

  public static final int ll_no_data_found = 2131428027;

  public static final int ll_one_outer = 2131428028;

  public static final int ll_option = 2131428029;

  public static final int ll_option_fav_pl_wt = 2131428030;

  public static final int ll_options = 2131428031;

  public static final int ll_other_data = 2131428032;

  public static final int ll_outer = 2131428033;

  public static final int ll_outer_movie_cat = 2131428034;

  public static final int ll_outer_recent_movie = 2131428035;

  public static final int ll_outer_recent_series = 2131428036;

  public static final int ll_permission_required = 2131428037;

  public static final int ll_play = 2131428038;

  /**
   * ll_playlist (2131428039) and ll_Playlist (2131427972) differ only in the case of one letter
   * and are 67 apart.
   */
  public static final int ll_playlist = 2131428039;

  public static final int ll_plot = 2131428040;

  public static final int ll_progress = 2131428041;

  public static final int ll_rating = 2131428042;

  public static final int ll_recent_watch_movie = 2131428043;

  public static final int ll_recent_watch_series = 2131428044;

  public static final int ll_relatedVideos = 2131428045;

  public static final int ll_release_date = 2131428046;

  public static final int ll_rename = 2131428047;

  public static final int ll_resolution = 2131428048;

  public static final int ll_restore_backup = 2131428049;

  public static final int ll_search = 2131428050;

  public static final int ll_search_appbar = 2131428051;

  public static final int ll_searchicon = 2131428052;

  public static final int ll_season_focus = 2131428053;

  public static final int ll_season_title = 2131428054;

  public static final int ll_seek_overlay = 2131428055;

  public static final int ll_seekbar_time = 2131428056;

  public static final int ll_select_categories = 2131428057;

  public static final int ll_series = 2131428058;

  public static final int ll_setting_permission = 2131428059;

  public static final int ll_share = 2131428060;

  public static final int ll_showCategory = 2131428061;

  public static final int ll_sorting_layout = 2131428062;

  public static final int ll_status_bar = 2131428063;

  public static final int ll_subtitle_option = 2131428064;

  public static final int ll_toolbar_option = 2131428065;

  public static final int ll_upper = 2131428066;

  public static final int ll_video = 2131428067;

  public static final int ll_watch_tailler = 2131428068;

  public static final int loadingVPanel = 2131428069;

  public static final int loading_indicator = 2131428070;

  public static final int logo = 2131428071;

  public static final int main = 2131428072;

  public static final int mainOnly = 2131428073;

  public static final int main_frame = 2131428074;

  public static final int main_icon = 2131428075;

  public static final int main_image = 2131428076;

  public static final int masked = 2131428077;

  public static final int material_clock_display = 2131428078;

  public static final int material_clock_face = 2131428079;

  public static final int material_clock_hand = 2131428080;

  public static final int material_clock_period_am_button = 2131428081;

  public static final int material_clock_period_pm_button = 2131428082;

  public static final int material_clock_period_toggle = 2131428083;

  public static final int material_hour_text_input = 2131428084;

  public static final int material_hour_tv = 2131428085;

  public static final int material_label = 2131428086;

  public static final int material_minute_text_input = 2131428087;

  public static final int material_minute_tv = 2131428088;

  public static final int material_textinput_timepicker = 2131428089;

  public static final int material_timepicker_cancel_button = 2131428090;

  public static final int material_timepicker_container = 2131428091;

  public static final int material_timepicker_edit_text = 2131428092;

  public static final int material_timepicker_mode_button = 2131428093;

  public static final int material_timepicker_ok_button = 2131428094;

  public static final int material_timepicker_view = 2131428095;

  public static final int material_value_index = 2131428096;

  public static final int maxLines = 2131428097;

  public static final int mediaItemActionsContainer = 2131428098;

  public static final int mediaItemDetails = 2131428099;

  public static final int mediaItemDuration = 2131428100;

  public static final int mediaItemName = 2131428101;

  public static final int mediaItemNumberViewFlipper = 2131428102;

  public static final int mediaItemRow = 2131428103;

  public static final int mediaListHeader = 2131428104;

  public static final int mediaRowSelector = 2131428105;

  public static final int mediaRowSeparator = 2131428106;

  public static final int media_actions = 2131428107;

  public static final int media_route_button = 2131428108;

  public static final int media_route_menu_item = 2131428109;

  public static final int menu_button = 2131428110;

  public static final int menu_root = 2131428111;

  public static final int message = 2131428112;

  public static final int middle = 2131428113;

  public static final int mini = 2131428114;

  public static final int month_grid = 2131428115;

  public static final int month_navigation_bar = 2131428116;

  public static final int month_navigation_fragment_toggle = 2131428117;

  public static final int month_navigation_next = 2131428118;

  public static final int month_navigation_previous = 2131428119;

  public static final int month_title = 2131428120;

  public static final int more_actions_dock = 2131428121;

  public static final int motion_base = 2131428122;

  public static final int move_to = 2131428123;

  public static final int mr_art = 2131428124;

  public static final int mr_cast_checkbox = 2131428125;

  public static final int mr_cast_close_button = 2131428126;

  public static final int mr_cast_divider = 2131428127;

  public static final int mr_cast_group_icon = 2131428128;

  public static final int mr_cast_group_name = 2131428129;

  public static final int mr_cast_group_progress_bar = 2131428130;

  public static final int mr_cast_header_name = 2131428131;

  public static final int mr_cast_list = 2131428132;

  public static final int mr_cast_meta_art = 2131428133;

  public static final int mr_cast_meta_background = 2131428134;

  public static final int mr_cast_meta_black_scrim = 2131428135;

  public static final int mr_cast_meta_subtitle = 2131428136;

  public static final int mr_cast_meta_title = 2131428137;

  public static final int mr_cast_mute_button = 2131428138;

  public static final int mr_cast_route_icon = 2131428139;

  public static final int mr_cast_route_name = 2131428140;

  public static final int mr_cast_route_progress_bar = 2131428141;

  public static final int mr_cast_stop_button = 2131428142;

  public static final int mr_cast_volume_layout = 2131428143;

  public static final int mr_cast_volume_slider = 2131428144;

  public static final int mr_chooser_list = 2131428145;

  public static final int mr_chooser_route_desc = 2131428146;

  public static final int mr_chooser_route_icon = 2131428147;

  public static final int mr_chooser_route_name = 2131428148;

  public static final int mr_chooser_title = 2131428149;

  public static final int mr_close = 2131428150;

  public static final int mr_control_divider = 2131428151;

  public static final int mr_control_playback_ctrl = 2131428152;

  public static final int mr_control_subtitle = 2131428153;

  public static final int mr_control_title = 2131428154;

  public static final int mr_control_title_container = 2131428155;

  public static final int mr_custom_control = 2131428156;

  public static final int mr_default_control = 2131428157;

  public static final int mr_dialog_area = 2131428158;

  public static final int mr_expandable_area = 2131428159;

  public static final int mr_group_expand_collapse = 2131428160;

  public static final int mr_group_volume_route_name = 2131428161;

  public static final int mr_media_main_control = 2131428162;

  public static final int mr_name = 2131428163;

  public static final int mr_picker_close_button = 2131428164;

  public static final int mr_picker_header_name = 2131428165;

  public static final int mr_picker_list = 2131428166;

  public static final int mr_picker_route_icon = 2131428167;

  public static final int mr_picker_route_name = 2131428168;

  public static final int mr_picker_route_progress_bar = 2131428169;

  public static final int mr_playback_control = 2131428170;

  public static final int mr_title_bar = 2131428171;

  public static final int mr_volume_control = 2131428172;

  public static final int mr_volume_group_list = 2131428173;

  public static final int mr_volume_item_icon = 2131428174;

  public static final int mr_volume_slider = 2131428175;

  public static final int mtrl_calendar_day_selector_frame = 2131428176;

  public static final int mtrl_calendar_days_of_week = 2131428177;

  public static final int mtrl_calendar_frame = 2131428178;

  public static final int mtrl_calendar_main_pane = 2131428179;

  public static final int mtrl_calendar_months = 2131428180;

  public static final int mtrl_calendar_selection_frame = 2131428181;

  public static final int mtrl_calendar_text_input_frame = 2131428182;

  public static final int mtrl_calendar_year_selector_frame = 2131428183;

  public static final int mtrl_card_checked_layer_id = 2131428184;

  public static final int mtrl_child_content_container = 2131428185;

  public static final int mtrl_internal_children_alpha_tag = 2131428186;

  public static final int mtrl_motion_snapshot_view = 2131428187;

  public static final int mtrl_picker_fullscreen = 2131428188;

  public static final int mtrl_picker_header = 2131428189;

  public static final int mtrl_picker_header_selection_text = 2131428190;

  public static final int mtrl_picker_header_title_and_selection = 2131428191;

  public static final int mtrl_picker_header_toggle = 2131428192;

  public static final int mtrl_picker_text_input_date = 2131428193;

  public static final int mtrl_picker_text_input_range_end = 2131428194;

  public static final int mtrl_picker_text_input_range_start = 2131428195;

  public static final int mtrl_picker_title_text = 2131428196;

  public static final int mtrl_view_tag_bottom_padding = 2131428197;

  public static final int multi_mode = 2131428198;

  public static final int multiply = 2131428199;

  public static final int name = 2131428200;

  public static final int nav_home = 2131428201;

  public static final int nav_live = 2131428202;

  public static final int nav_movie = 2131428203;

  public static final int nav_remove = 2131428204;

  public static final int nav_series = 2131428205;

  public static final int navigation = 2131428206;

  public static final int navigation_header_container = 2131428207;

  public static final int navigator_container = 2131428208;

  public static final int nested_other_data = 2131428209;

  public static final int never = 2131428210;

  /**
   * noScroll, no_data_layout and none follow the codes 'S' (83), '_' (95) and 'n' (110).
   */
  public static final int noScroll = 2131428211;

  public static final int no_data_layout = 2131428212;

  public static final int none = 2131428213;

  public static final int normal = 2131428214;

  public static final int notification_background = 2131428215;

  public static final int notification_main_column = 2131428216;

  public static final int notification_main_column_container = 2131428217;

  public static final int off = 2131428218;

  public static final int offsetValue = 2131428219;

  public static final int on = 2131428220;

  public static final int onboarding_fragment_root = 2131428221;

  public static final int one = 2131428222;

  public static final int operation_bg = 2131428223;

  public static final int outer_nested_view = 2131428224;

  public static final int outgoing = 2131428225;

  public static final int outline = 2131428226;

  public static final int packed = 2131428227;

  public static final int pageIndicatorView = 2131428228;

  public static final int page_container = 2131428229;

  public static final int page_indicator = 2131428230;

  public static final int panel = 2131428231;

  public static final int parallax = 2131428232;

  public static final int parent = 2131428233;

  public static final int parentPanel = 2131428234;

  public static final int parentRelative = 2131428235;

  public static final int parentView = 2131428236;

  public static final int parent_matrix = 2131428237;

  public static final int password_toggle = 2131428238;

  public static final int path = 2131428239;

  public static final int pathRelative = 2131428240;

  public static final int paused = 2131428241;

  public static final int peekHeight = 2131428242;

  public static final int percent = 2131428243;

  public static final int picker = 2131428244;

  public static final int pin = 2131428245;

  public static final int ping = 2131428246;

  public static final int ping_text = 2131428247;

  public static final int play = 2131428248;

  public static final int play_pause_button = 2131428249;

  public static final int play_with_cast = 2131428250;

  public static final int play_with_mx = 2131428251;

  public static final int play_with_vlc = 2131428252;

  public static final int playback_controls_dock = 2131428253;

  public static final int playback_fragment_background = 2131428254;

  public static final int playback_fragment_root = 2131428255;

  public static final int playback_progress = 2131428256;

  public static final int playerView = 2131428257;

  public static final int playing = 2131428258;

  public static final int playlist_recyclerView = 2131428259;

  public static final int position = 2131428260;

  public static final int postLayout = 2131428261;

  public static final int profileImage = 2131428262;

  public static final int progress = 2131428263;

  /**
   * progressBar (2131428264) and progressbar (2131428269) differ only in the case of one letter
   * and are five apart. progress_circular, progress_horizontal, progress_relatedVideos and
   * progress_time_line sort between them because 'B' (66) is below '_' (95), which is below 'b'
   * (98).
   */
  public static final int progressBar = 2131428264;

  public static final int progress_circular = 2131428265;

  public static final int progress_horizontal = 2131428266;

  public static final int progress_relatedVideos = 2131428267;

  public static final int progress_time_line = 2131428268;

  public static final int progressbar = 2131428269;

  public static final int radio = 2131428270;

  public static final int radioGroup = 2131428271;

  public static final int radioGroupDecoder = 2131428272;

  public static final int radioGroupPlayer = 2131428273;

  public static final int radioGroupStreamFormat = 2131428274;

  public static final int radioGroupTimeFormat = 2131428275;

  /**
   * radio_12 comes before radio_24 because their first digits, '1' (49) and '2' (50), decide the
   * order.
   */
  public static final int radio_12 = 2131428276;

  public static final int radio_24 = 2131428277;

  public static final int radio_default_player = 2131428278;

  public static final int radio_default_stream = 2131428279;

  public static final int radio_hardware_decode = 2131428280;

  public static final int radio_m3u8 = 2131428281;

  public static final int radio_mx = 2131428282;

  public static final int radio_native_player = 2131428283;

  public static final int radio_software_decoder = 2131428284;

  /**
   * radio_theme1 to radio_theme5 occupy 2131428285 to 2131428289, so theme n equals radio_theme1
   * plus n − 1. That holds only while each suffix stays a single digit.
   */
  public static final int radio_theme1 = 2131428285;

  public static final int radio_theme2 = 2131428286;

  public static final int radio_theme3 = 2131428287;

  public static final int radio_theme4 = 2131428288;

  public static final int radio_theme5 = 2131428289;

  public static final int radio_ts = 2131428290;

  public static final int radio_vlc = 2131428291;

  public static final int ratingBar = 2131428292;

  public static final int ratio = 2131428293;

  /**
   * rb_Default comes before rb_atoz because upper-case 'D' (68) is below 'a' (97).
   */
  public static final int rb_Default = 2131428294;

  public static final int rb_atoz = 2131428295;

  public static final int rb_channel_asc = 2131428296;

  public static final int rb_channel_desc = 2131428297;

  public static final int rb_top_added = 2131428298;

  public static final int rb_ztoa = 2131428299;

  public static final int recording = 2131428300;

  public static final int rectangles = 2131428301;

  /**
   * recyclerView (2131428302) and recycler_view (2131428311) are separate fields. The eight longer
   * camel-case names, recyclerViewCat through recyclerViewSeriesfav, sit between them at
   * 2131428303 to 2131428310.
   */
  public static final int recyclerView = 2131428302;

  public static final int recyclerViewCat = 2131428303;

  public static final int recyclerViewMoviefav = 2131428304;

  public static final int recyclerViewPlaylist = 2131428305;

  public static final int recyclerViewRecentMovie = 2131428306;

  public static final int recyclerViewRecentSeries = 2131428307;

  public static final int recyclerViewRecentWatchMovie = 2131428308;

  public static final int recyclerViewRecentWatchSeries = 2131428309;

  public static final int recyclerViewSeriesfav = 2131428310;

  public static final int recycler_view = 2131428311;

  public static final int remove_from_playlist = 2131428312;

  public static final int representation_list = 2131428313;

  public static final int reverseSawtooth = 2131428314;

  public static final int rg_language = 2131428315;

  public static final int rg_radiogroup = 2131428316;

  public static final int right = 2131428317;

  public static final int right_icon = 2131428318;

  public static final int right_side = 2131428319;

  public static final int rlEPGLayout = 2131428320;

  public static final int rlForeground = 2131428321;

  /**
   * rlOuter (2131428322), rl_outer (2131428337) and rl_outter (2131428338) are three separate
   * fields with three numbers.
   */
  public static final int rlOuter = 2131428322;

  public static final int rlPassword = 2131428323;

  public static final int rl_ads = 2131428324;

  public static final int rl_appbar = 2131428325;

  public static final int rl_audio_track = 2131428326;

  public static final int rl_backdrop = 2131428327;

  public static final int rl_body = 2131428328;

  public static final int rl_footer_info = 2131428329;

  public static final int rl_inner_outer = 2131428330;

  public static final int rl_layout_to_hide_5 = 2131428331;

  public static final int rl_layout_to_hide_6 = 2131428332;

  public static final int rl_left = 2131428333;

  public static final int rl_movie_name = 2131428334;

  public static final int rl_new_series_outer = 2131428335;

  public static final int rl_next_episode = 2131428336;

  public static final int rl_outer = 2131428337;

  public static final int rl_outter = 2131428338;

  public static final int rl_play = 2131428339;

  public static final int rl_radio_group = 2131428340;

  public static final int rl_radio_group_video = 2131428341;

  public static final int rl_search_appbar = 2131428342;

  public static final int rl_settings = 2131428343;

  public static final int rl_shadow = 2131428344;

  public static final int rl_side_shadow = 2131428345;

  public static final int rl_spinner = 2131428346;

  public static final int rl_subtitle_layout = 2131428347;

  public static final int rl_subtitle_settings = 2131428348;

  public static final int rl_subtitle_track = 2131428349;

  public static final int rl_toolbar = 2131428350;

  public static final int rl_video_box = 2131428351;

  public static final int rl_video_track = 2131428352;

  public static final int rl_videolayout = 2131428353;

  public static final int root = 2131428354;

  public static final int rounded = 2131428355;

  public static final int row_content = 2131428356;

  public static final int row_header = 2131428357;

  public static final int row_header_description = 2131428358;

  public static final int row_index_key = 2131428359;

  public static final int same_level = 2131428360;

  public static final int save_non_transition_alpha = 2131428361;

  public static final int save_overlay_view = 2131428362;

  public static final int sawtooth = 2131428363;

  public static final int scale = 2131428364;

  public static final int scale_down = 2131428365;

  public static final int scale_frame = 2131428366;

  public static final int screen = 2131428367;

  public static final int scroll = 2131428368;

  public static final int scrollIndicatorDown = 2131428369;

  public static final int scrollIndicatorUp = 2131428370;

  public static final int scrollView = 2131428371;

  public static final int scrollable = 2131428372;

  public static final int search_badge = 2131428373;

  public static final int search_bar = 2131428374;

  public static final int search_button = 2131428375;

  public static final int search_close_btn = 2131428376;

  public static final int search_edit_frame = 2131428377;

  public static final int search_go_btn = 2131428378;

  public static final int search_mag_icon = 2131428379;

  public static final int search_orb = 2131428380;

  public static final int search_plate = 2131428381;

  public static final int search_src_text = 2131428382;

  public static final int search_voice_btn = 2131428383;

  public static final int secondary_controls_dock = 2131428384;

  /**
   * seek_bar (2131428385) and seek_bar_indicators come before seekbar (2131428387) because '_'
   * (95) is below 'b' (98).
   */
  public static final int seek_bar = 2131428385;

  public static final int seek_bar_indicators = 2131428386;

  public static final int seekbar = 2131428387;

  public static final int seekbar_center_text = 2131428388;

  public static final int seekbar_value = 2131428389;

  public static final int select = 2131428390;

  public static final int select_dialog_listview = 2131428391;

  public static final int selected = 2131428392;

  public static final int selection_type = 2131428393;

  public static final int separate_time = 2131428394;

  public static final int separator = 2131428395;

  public static final int settings_dialog_container = 2131428396;

  public static final int settings_preference_fragment_container = 2131428397;

  public static final int shortcut = 2131428398;

  public static final int showCustom = 2131428399;

  public static final int showHome = 2131428400;

  public static final int showTitle = 2131428401;

  public static final int sin = 2131428402;

  public static final int single_mode = 2131428403;

  public static final int skipCollapsed = 2131428404;

  public static final int slide = 2131428405;

  public static final int smallLabel = 2131428406;

  public static final int snackbar_action = 2131428407;

  public static final int snackbar_text = 2131428408;

  public static final int snap = 2131428409;

  public static final int snapMargins = 2131428410;

  public static final int spacer = 2131428411;

  public static final int spherical_view = 2131428412;

  public static final int spinner = 2131428413;

  public static final int spinner_catchUp = 2131428414;

  public static final int spinner_live = 2131428415;

  public static final int spinner_movie = 2131428416;

  public static final int spinner_series = 2131428417;

  public static final int spline = 2131428418;

  public static final int split_action_bar = 2131428419;

  public static final int spread = 2131428420;

  public static final int spread_inside = 2131428421;

  public static final int square = 2131428422;

  public static final int src_atop = 2131428423;

  public static final int src_in = 2131428424;

  public static final int src_over = 2131428425;

  public static final int standard = 2131428426;

  /**
   * start, startHorizontal, startVertical and start_text follow the prefix rule, then 'H' (72),
   * 'V' (86) and '_' (95).
   */
  public static final int start = 2131428427;

  public static final int startHorizontal = 2131428428;

  public static final int startVertical = 2131428429;

  public static final int start_text = 2131428430;

  public static final int start_text_container = 2131428431;

  public static final int staticLayout = 2131428432;

  public static final int staticPostLayout = 2131428433;

  public static final int status_bar_latest_event_content = 2131428434;

  public static final int status_text = 2131428435;

  public static final int stop = 2131428436;

  public static final int stretch = 2131428437;

  public static final int submenuarrow = 2131428438;

  public static final int submit_area = 2131428439;

  public static final int subtitle_delay_minus = 2131428440;

  public static final int subtitle_delay_ms = 2131428441;

  public static final int subtitle_delay_plus = 2131428442;

  public static final int subtitle_font_size = 2131428443;

  public static final int subtitle_radio_group = 2131428444;

  public static final int subtitle_view = 2131428445;

  public static final int subtitles_surface = 2131428446;

  public static final int surface_view = 2131428447;

  public static final int swap = 2131428448;

  public static final int swipeRefreshLayout = 2131428449;

  public static final int swipelayout = 2131428450;

  public static final int switchWidget = 2131428451;

  public static final int tabLayout = 2131428452;

  public static final int tabMode = 2131428453;

  public static final int tab_host = 2131428454;

  public static final int table = 2131428455;

  public static final int tag_accessibility_actions = 2131428456;

  public static final int tag_accessibility_clickable_spans = 2131428457;

  public static final int tag_accessibility_heading = 2131428458;

  public static final int tag_accessibility_pane_title = 2131428459;

  public static final int tag_screen_reader_focusable = 2131428460;

  public static final int tag_transition_group = 2131428461;

  public static final int tag_unhandled_key_event_manager = 2131428462;

  public static final int tag_unhandled_key_listeners = 2131428463;

  public static final int test_button = 2131428464;

  public static final int test_checkbox_android_button_tint = 2131428465;

  public static final int test_checkbox_app_button_tint = 2131428466;

  public static final int test_radiobutton_android_button_tint = 2131428467;

  public static final int test_radiobutton_app_button_tint = 2131428468;

  public static final int testingabc = 2131428469;

  public static final int testinglayout = 2131428470;

  /**
   * text, text2, textEnd, the text_ names and then the textinput names follow the codes '2' (50),
   * 'E' (69), '_' (95) and 'i' (105).
   */
  public static final int text = 2131428471;

  public static final int text2 = 2131428472;

  public static final int textEnd = 2131428473;

  public static final int textSpacerNoButtons = 2131428474;

  public static final int textSpacerNoTitle = 2131428475;

  public static final int textStart = 2131428476;

  public static final int textTitle = 2131428477;

  public static final int textTop = 2131428478;

  public static final int text_continue_watch = 2131428479;

  /**
   * text_description (2131428480), tvDescription (2131428537) and tv_description (2131428579) are
   * three separate fields despite their similar names.
   */
  public static final int text_description = 2131428480;

  public static final int text_epg = 2131428481;

  public static final int text_input_end_icon = 2131428482;

  public static final int text_input_error_icon = 2131428483;

  public static final int text_input_start_icon = 2131428484;

  public static final int text_list_view = 2131428485;

  public static final int text_title = 2131428486;

  public static final int text_url = 2131428487;

  public static final int textinput_counter = 2131428488;

  public static final int textinput_error = 2131428489;

  public static final int textinput_helper_text = 2131428490;

  public static final int textinput_placeholder = 2131428491;

  public static final int textinput_prefix_text = 2131428492;

  public static final int textinput_suffix_text = 2131428493;

  public static final int textinputlayour_name = 2131428494;

  public static final int textinputlayour_password = 2131428495;

  public static final int textinputlayour_username = 2131428496;

  public static final int textinputlayout_url = 2131428497;

  public static final int texture_view = 2131428498;

  public static final int thinWorm = 2131428499;

  public static final int thumbs_row = 2131428500;

  public static final int time = 2131428501;

  /**
   * title sits at 2131428502. Its capitalised twin Title sits near the start of the table, and
   * tvTitle and tv_title are further separate fields.
   */
  public static final int title = 2131428502;

  public static final int titleDividerNoCustom = 2131428503;

  public static final int title_badge = 2131428504;

  public static final int title_orb = 2131428505;

  public static final int title_template = 2131428506;

  public static final int title_text = 2131428507;

  public static final int title_view = 2131428508;

  public static final int toggle = 2131428509;

  public static final int toolbar = 2131428510;

  public static final int tooltip = 2131428511;

  public static final int tooltip_container = 2131428512;

  public static final int top = 2131428513;

  public static final int topPanel = 2131428514;

  public static final int top_view = 2131428515;

  public static final int total_time = 2131428516;

  public static final int touch_outside = 2131428517;

  public static final int transitionPosition = 2131428518;

  public static final int transitionToEnd = 2131428519;

  public static final int transitionToStart = 2131428520;

  public static final int transition_current_scene = 2131428521;

  public static final int transition_layout_save = 2131428522;

  public static final int transition_position = 2131428523;

  public static final int transition_scene_layoutid_cache = 2131428524;

  public static final int transition_transform = 2131428525;

  public static final int transport_row = 2131428526;

  public static final int triangle = 2131428527;

  /**
   * tvAdd through tvVideoTrack all sort before any tv_ name because the capital after "tv" is
   * below '_' (95).
   */
  public static final int tvAdd = 2131428528;

  public static final int tvAppName = 2131428529;

  public static final int tvAudio = 2131428530;

  public static final int tvAudioTrack = 2131428531;

  public static final int tvChannelName = 2131428532;

  public static final int tvChannelNumber = 2131428533;

  public static final int tvClose = 2131428534;

  public static final int tvCurrentProgram = 2131428535;

  public static final int tvDateTime = 2131428536;

  public static final int tvDescription = 2131428537;

  public static final int tvLive = 2131428538;

  public static final int tvLiveStatus = 2131428539;

  public static final int tvLoading = 2131428540;

  public static final int tvLogo = 2131428541;

  public static final int tvManageProfile = 2131428542;

  public static final int tvMovieStatus = 2131428543;

  /**
   * tvName (2131428544) and tv_name (2131428605) are distinct fields 61 apart.
   */
  public static final int tvName = 2131428544;

  public static final int tvNoTvGuide = 2131428545;

  public static final int tvP2PConnectionStatus = 2131428546;

  public static final int tvP2PCount = 2131428547;

  public static final int tvP2PRate = 2131428548;

  public static final int tvPath = 2131428549;

  public static final int tvSeriesStatus = 2131428550;

  public static final int tvStatus = 2131428551;

  public static final int tvSubtitleTrack = 2131428552;

  public static final int tvTerms = 2131428553;

  public static final int tvTime = 2131428554;

  /**
   * tvTitle (2131428555) and tv_title (2131428634) are distinct fields 79 apart.
   */
  public static final int tvTitle = 2131428555;

  public static final int tvURL = 2131428556;

  public static final int tvUsername = 2131428557;

  public static final int tvVideo = 2131428558;

  public static final int tvVideoTrack = 2131428559;

  /**
   * tv_ consists of the prefix alone and takes 2131428560, first in the tv_ run, because a prefix
   * sorts ahead of every longer name that starts with it. tv_Login_with_panel_apis follows because
   * capital 'L' (76) is below every lower-case letter.
   */
  public static final int tv_ = 2131428560;

  /**
   * tv_Login_with_panel_apis comes before tv_Login_with_panel_m3u because 'a' (97) is below 'm'
   * (109). tv_login_with_xtreamcode_api, with a lower-case 'l', sits much later at 2131428599.
   */
  public static final int tv_Login_with_panel_apis = 2131428561;

  public static final int tv_Login_with_panel_m3u = 2131428562;

  public static final int tv_account_info = 2131428563;

  public static final int tv_account_status = 2131428564;

  public static final int tv_active_connection = 2131428565;

  public static final int tv_album = 2131428566;

  public static final int tv_app_link = 2131428567;

  public static final int tv_app_version = 2131428568;

  public static final int tv_appname = 2131428569;

  public static final int tv_artist = 2131428570;

  public static final int tv_cast = 2131428571;

  public static final int tv_cat_selection = 2131428572;

  public static final int tv_channel_zapping = 2131428573;

  public static final int tv_checkfailed = 2131428574;

  public static final int tv_contact = 2131428575;

  public static final int tv_count = 2131428576;

  public static final int tv_created_at = 2131428577;

  public static final int tv_date = 2131428578;

  public static final int tv_description = 2131428579;

  public static final int tv_director = 2131428580;

  public static final int tv_download = 2131428581;

  public static final int tv_duration = 2131428582;

  public static final int tv_episode = 2131428583;

  public static final int tv_episode_duration = 2131428584;

  public static final int tv_episode_release_date = 2131428585;

  public static final int tv_expriy = 2131428586;

  public static final int tv_favourite = 2131428587;

  public static final int tv_folder_name = 2131428588;

  public static final int tv_folder_time = 2131428589;

  public static final int tv_forward_duration = 2131428590;

  public static final int tv_forward_seconds = 2131428591;

  public static final int tv_forward_total = 2131428592;

  public static final int tv_genre = 2131428593;

  public static final int tv_home = 2131428594;

  public static final int tv_importing_streams = 2131428595;

  public static final int tv_istrail = 2131428596;

  public static final int tv_load_your_playlist_url = 2131428597;

  public static final int tv_local_media = 2131428598;

  public static final int tv_login_with_xtreamcode_api = 2131428599;

  public static final int tv_logout = 2131428600;

  public static final int tv_max_connection = 2131428601;

  public static final int tv_more = 2131428602;

  public static final int tv_movie = 2131428603;

  public static final int tv_movie_name = 2131428604;

  public static final int tv_name = 2131428605;

  public static final int tv_new_playlist = 2131428606;

  public static final int tv_noStream = 2131428607;

  public static final int tv_no_Detail_found = 2131428608;

  public static final int tv_no_audio_track = 2131428609;

  public static final int tv_no_data_found = 2131428610;

  public static final int tv_no_movie_found = 2131428611;

  public static final int tv_no_related_movies_found = 2131428612;

  public static final int tv_no_subtitle_track = 2131428613;

  public static final int tv_no_video_track = 2131428614;

  public static final int tv_packagename = 2131428615;

  public static final int tv_path = 2131428616;

  public static final int tv_playlist = 2131428617;

  public static final int tv_plot = 2131428618;

  public static final int tv_refesh_movie = 2131428619;

  public static final int tv_related_movies = 2131428620;

  public static final int tv_release_date = 2131428621;

  public static final int tv_resolution = 2131428622;

  public static final int tv_season_title = 2131428623;

  public static final int tv_seek_overlay = 2131428624;

  public static final int tv_series = 2131428625;

  public static final int tv_series_name = 2131428626;

  public static final int tv_session = 2131428627;

  public static final int tv_setting = 2131428628;

  public static final int tv_setting_streams = 2131428629;

  public static final int tv_size = 2131428630;

  public static final int tv_subtitle_font_size = 2131428631;

  public static final int tv_text = 2131428632;

  public static final int tv_time = 2131428633;

  public static final int tv_title = 2131428634;

  public static final int tv_total_item = 2131428635;

  public static final int tv_username = 2131428636;

  public static final int tv_video_name = 2131428637;

  public static final int tv_watch_trailler = 2131428638;

  public static final int tv_welcome_text = 2131428639;

  public static final int tv_youtube_trailer = 2131428640;

  public static final int txtDisplay = 2131428641;

  public static final int txt_seek_currTime = 2131428642;

  public static final int txt_seek_secs = 2131428643;

  public static final int unchecked = 2131428644;

  public static final int unfavorite = 2131428645;

  public static final int uniform = 2131428646;

  public static final int unlabeled = 2131428647;

  public static final int unlock_panel = 2131428648;

  public static final int up = 2131428649;

  public static final int upl_text = 2131428650;

  public static final int upload = 2131428651;

  public static final int useLogo = 2131428652;

  public static final int value = 2131428653;

  public static final int vertical = 2131428654;

  public static final int video_progrssbar = 2131428655;

  public static final int video_radio_group = 2131428656;

  public static final int video_surface = 2131428657;

  public static final int video_surface_container = 2131428658;

  public static final int video_title = 2131428659;

  public static final int video_view = 2131428660;

  public static final int viewPager = 2131428661;

  public static final int view_background = 2131428662;

  public static final int view_offset_helper = 2131428663;

  public static final int visible = 2131428664;

  public static final int vlcSeekbar = 2131428665;

  public static final int vlc_exo_audio = 2131428666;

  public static final int volume_item_container = 2131428667;

  public static final int watrmrk = 2131428668;

  public static final int webView = 2131428669;

  public static final int when_playing = 2131428670;

  public static final int wide = 2131428671;

  public static final int withText = 2131428672;

  public static final int withinBounds = 2131428673;

  /**
   * worm takes 2131428674, 1316 above Worm. The two differ only in the case of the first letter.
   */
  public static final int worm = 2131428674;

  /**
   * wrap comes before wrap_content by the prefix rule.
   */
  public static final int wrap = 2131428675;

  public static final int wrap_content = 2131428676;

  public static final int youtube_button = 2131428677;

  public static final int youtube_player_seekbar = 2131428678;

  public static final int youtube_player_view = 2131428679;

  public static final int zero_corner_chip = 2131428680;

  /**
   * zoom has the largest number, 2131428681, which is 1353 above ALT. Subtracting ALT from any
   * field therefore gives an index from 0 to 1353 into a 1354-slot array. Because 2147483647 −
   * 2131428681 = 16054966, adding more than that to zoom overflows int and wraps to a negative
   * value.
   */
  public static final int zoom = 2131428681;
}
