/*
 * Declares named int constants with no other logic, each a public static final field with a
 * constant initializer that Java inlines into the classes reading it. A changed value therefore
 * reaches those classes only after they are recompiled. Entries run in ASCII name order, and each
 * value is larger than the one above it.
 */
package ad.splash;

/**
 * Holds only fields, so it serves purely as a namespace; names are read as id.name.
 */
public final class id {
  public static final int action_bar = 2131296306;
  public static final int action_bar_activity_content = 2131296307;
  public static final int action_bar_container = 2131296308;
  public static final int action_bar_root = 2131296309;
  public static final int action_bar_spinner = 2131296310;
  public static final int action_bar_subtitle = 2131296311;
  public static final int action_bar_title = 2131296312;
  public static final int action_container = 2131296313;
  public static final int action_context_bar = 2131296314;
  public static final int action_divider = 2131296315;
  /**
   * Values skip here and in many other places, so neighbouring names do not differ by exactly 1.
   */
  public static final int action_image = 2131296318;
  public static final int action_menu_divider = 2131296319;
  public static final int action_menu_presenter = 2131296320;
  public static final int action_mode_bar = 2131296321;
  public static final int action_mode_bar_stub = 2131296322;
  public static final int action_mode_close_button = 2131296323;
  public static final int action_text = 2131296330;
  public static final int actions = 2131296331;
  public static final int activity_chooser_view_content = 2131296332;
  public static final int activity_nx_ad_web_toolbar = 2131296333;
  public static final int activity_nx_web_container = 2131296334;
  public static final int activity_nx_web_progress = 2131296335;
  public static final int add = 2131296338;
  public static final int alertTitle = 2131296342;
  public static final int async = 2131296365;
  public static final int blocking = 2131296377;
  public static final int bottom = 2131296379;
  public static final int buttonPanel = 2131296429;
  public static final int checkbox = 2131296447;
  public static final int chronometer = 2131296450;
  public static final int content = 2131296458;
  public static final int contentPanel = 2131296459;
  public static final int custom = 2131296465;
  public static final int customPanel = 2131296466;
  public static final int decor_content_parent = 2131296471;
  public static final int default_activity_button = 2131296472;
  public static final int edit_query = 2131296502;
  public static final int end = 2131296507;
  public static final int expand_activities_button = 2131296524;
  public static final int expanded_menu = 2131296525;
  public static final int forever = 2131296550;
  public static final int group_divider = 2131296566;
  public static final int home = 2131296579;
  public static final int icon = 2131296586;
  public static final int icon_group = 2131296587;
  public static final int image = 2131296591;
  public static final int info = 2131296596;
  public static final int italic = 2131296598;
  public static final int left = 2131296649;
  public static final int line1 = 2131296652;
  public static final int line3 = 2131296653;
  public static final int listMode = 2131296655;
  public static final int list_item = 2131296656;
  public static final int message = 2131296687;
  public static final int multiply = 2131296705;
  public static final int none = 2131296721;
  public static final int normal = 2131296722;
  public static final int notification_background = 2131296723;
  public static final int notification_main_column = 2131296724;
  public static final int notification_main_column_container = 2131296725;
  public static final int parentPanel = 2131296740;
  public static final int progress_circular = 2131296752;
  public static final int progress_horizontal = 2131296753;
  public static final int radio = 2131296762;
  public static final int right = 2131296769;
  public static final int right_icon = 2131296770;
  public static final int right_side = 2131296771;
  public static final int screen = 2131296790;
  public static final int scrollIndicatorDown = 2131296792;
  public static final int scrollIndicatorUp = 2131296793;
  public static final int scrollView = 2131296794;
  public static final int search_badge = 2131296805;
  public static final int search_bar = 2131296806;
  public static final int search_button = 2131296807;
  public static final int search_close_btn = 2131296808;
  public static final int search_edit_frame = 2131296809;
  public static final int search_go_btn = 2131296810;
  public static final int search_mag_icon = 2131296811;
  public static final int search_plate = 2131296812;
  public static final int search_src_text = 2131296813;
  public static final int search_voice_btn = 2131296814;
  public static final int select_dialog_listview = 2131296817;
  public static final int shortcut = 2131296819;
  public static final int spacer = 2131296839;
  public static final int split_action_bar = 2131296845;
  public static final int src_atop = 2131296849;
  public static final int src_in = 2131296850;
  public static final int src_over = 2131296851;
  public static final int start = 2131296853;
  public static final int submenuarrow = 2131296861;
  public static final int submit_area = 2131296862;
  public static final int tabMode = 2131296869;
  public static final int tag_transition_group = 2131296877;
  public static final int tag_unhandled_key_event_manager = 2131296878;
  public static final int tag_unhandled_key_listeners = 2131296879;
  public static final int text = 2131296882;
  public static final int text2 = 2131296883;
  public static final int textSpacerNoButtons = 2131296884;
  public static final int textSpacerNoTitle = 2131296885;
  public static final int time = 2131296894;
  public static final int title = 2131296897;
  public static final int titleDividerNoCustom = 2131296898;
  public static final int title_template = 2131296900;
  /**
   * Shares its name with drawable.toolbar_back_button but holds a different value. Code that uses
   * both must qualify each with its class.
   */
  public static final int toolbar_back_button = 2131296903;
  public static final int toolbar_title_text = 2131296905;
  public static final int top = 2131296906;
  public static final int topPanel = 2131296908;
  /**
   * The largest jump in the table comes before this entry, so the values span a wide, sparse
   * range.
   */
  public static final int uniform = 2131297129;
  public static final int up = 2131297131;
  public static final int wrap_content = 2131297146;
}
