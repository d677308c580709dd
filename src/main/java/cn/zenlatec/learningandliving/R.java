package cn.zenlatec.learningandliving;

public final class R {
  public static final class attr {
    public static final int backgroundColor = 0x7f010000;
    public static final int isTesting = 0x7f010004;
    public static final int primaryTextColor = 0x7f010001;
    public static final int refreshInterval = 0x7f010003;
    public static final int secondaryTextColor = 0x7f010002;
  }
  public static final class drawable {
    public static final int anzhuo=0x7f020000;
    public static final int background_1=0x7f020001;
    public static final int btm_common=0x7f020002;
    public static final int btm_pressed=0x7f020003;
    public static final int button_1=0x7f020004;
    public static final int button_2=0x7f020005;
    public static final int button_3=0x7f020006;
    public static final int button_4=0x7f020007;
    public static final int button_5=0x7f020008;
    public static final int error_bg=0x7f020009;
    public static final int expend_s_1=0x7f02000a;
    public static final int expend_s_2=0x7f02000b;
    public static final int ic_360=0x7f02000c;
    public static final int ic_add=0x7f02000d;
    public static final int ic_backup=0x7f02000e;
    public static final int ic_bg_black=0x7f02000f;
    public static final int ic_bg_green=0x7f020010;
    public static final int ic_bg_paple=0x7f020011;
    public static final int ic_bg_yellow=0x7f020012;
    public static final int ic_delete=0x7f020013;
    public static final int ic_fankui=0x7f020014;
    public static final int ic_help_2=0x7f020015;
    public static final int ic_home_about=0x7f020016;
    public static final int ic_home_about_1=0x7f020017;
    public static final int ic_home_account=0x7f020018;
    public static final int ic_home_account_1=0x7f020019;
    public static final int ic_home_add=0x7f02001a;
    public static final int ic_home_add_1=0x7f02001b;
    public static final int ic_home_bag=0x7f02001c;
    public static final int ic_home_bag_1=0x7f02001d;
    public static final int ic_home_down=0x7f02001e;
    public static final int ic_home_down_1=0x7f02001f;
    public static final int ic_home_game=0x7f020020;
    public static final int ic_home_game_1=0x7f020021;
    public static final int ic_home_help=0x7f020022;
    public static final int ic_home_help_1=0x7f020023;
    public static final int ic_home_main=0x7f020024;
    public static final int ic_home_main_1=0x7f020025;
    public static final int ic_home_setup=0x7f020026;
    public static final int ic_home_setup_1=0x7f020027;
    public static final int ic_home_share=0x7f020028;
    public static final int ic_home_share_1=0x7f020029;
    public static final int ic_home_suggestion=0x7f02002a;
    public static final int ic_home_suggestion_1=0x7f02002b;
    public static final int ic_home_word=0x7f02002c;
    public static final int ic_home_word_1=0x7f02002d;
    public static final int ic_launcher_1=0x7f02002e;
    public static final int icon_def=0x7f02002f;
    public static final int right_bg=0x7f020030;
    public static final int sentence_bg=0x7f020031;
    public static final int shang_1=0x7f020032;
    public static final int shang_2=0x7f020033;
    public static final int speak_1=0x7f020034;
    public static final int speak_2=0x7f020035;
    public static final int title_all=0x7f020036;
    public static final int title_app=0x7f020037;
    public static final int touming=0x7f020038;
    public static final int two_left_1=0x7f020039;
    public static final int two_left_2=0x7f02003a;
    public static final int two_right_1=0x7f02003b;
    public static final int two_right_2=0x7f02003c;
    public static final int widget_4_1_1_48=0x7f02003d;
    public static final int widget_4_1_1_a_48=0x7f02003e;
    public static final int widget_4_2_48=0x7f02003f;
    public static final int widget_4_2_a_48=0x7f020040;
    public static final int xia_1=0x7f020041;
    public static final int xia_2=0x7f020042;
  }
  public static final class id {
    public static final int RelativeLayout01=0x7f08001b;
    public static final int ScrollView=0x7f080051;
    public static final int Widget_4_2_layout=0x7f08005d;
    public static final int Widget_layout=0x7f08005a;
    public static final int about_title=0x7f080000;
    public static final int account_bottom_text=0x7f080009;
    public static final int account_button=0x7f08000b;
    public static final int account_note=0x7f08000a;
    public static final int account_text_1=0x7f080004;
    public static final int account_text_2=0x7f080005;
    public static final int account_text_2_1=0x7f080006;
    public static final int account_text_3=0x7f080007;
    public static final int account_text_3_1=0x7f080008;
    public static final int account_title=0x7f080002;
    public static final int ad=0x7f080001;
    public static final int addsentence_bottom=0x7f08000f;
    public static final int addsentence_button_add=0x7f080010;
    public static final int addsentence_button_addmore=0x7f080011;
    public static final int addsentence_button_exit=0x7f080012;
    public static final int addsentence_text_1=0x7f080013;
    public static final int addsentence_textview_1=0x7f08000e;
    public static final int airad=0x7f080003;
    public static final int anima_layout=0x7f080026;
    public static final int app=0x7f08004a;
    public static final int appIcon=0x7f08004b;
    public static final int backup_button_backup=0x7f080015;
    public static final int bottom=0x7f08002f;
    public static final int bottomTextView=0x7f08001f;
    public static final int bottomrightTextView=0x7f080020;
    public static final int button_front=0x7f080033;
    public static final int button_menu=0x7f080036;
    public static final int button_next=0x7f080035;
    public static final int button_setup=0x7f080032;
    public static final int content_text=0x7f08003f;
    public static final int crrent=0x7f080039;
    public static final int delete_backup_spinner=0x7f080018;
    public static final int delete_bottom=0x7f080014;
    public static final int delete_button_delete=0x7f080016;
    public static final int delete_button_exit=0x7f080017;
    public static final int deletead_button=0x7f08000d;
    public static final int description=0x7f08004f;
    public static final int feedback_age_spinner=0x7f080057;
    public static final int feedback_content=0x7f080056;
    public static final int feedback_gender_spinner=0x7f080058;
    public static final int feedback_submit=0x7f080059;
    public static final int feedback_title=0x7f080055;
    public static final int feedback_umeng_title=0x7f080054;
    public static final int game_bu_quit=0x7f080029;
    public static final int game_bu_start=0x7f080027;
    public static final int game_text_zh=0x7f080028;
    public static final int getaccount_button=0x7f08000c;
    public static final int grid_image=0x7f08002b;
    public static final int grid_item=0x7f08002a;
    public static final int grid_text=0x7f08002c;
    public static final int help_title=0x7f08002d;
    public static final int imageview01=0x7f080049;
    public static final int list_new_vision=0x7f080019;
    public static final int list_sentence=0x7f08001a;
    public static final int main_activity_bottom=0x7f080031;
    public static final int main_gridview=0x7f080030;
    public static final int new_icon=0x7f080022;
    public static final int new_name=0x7f080023;
    public static final int new_size=0x7f080024;
    public static final int new_time=0x7f080025;
    public static final int newversion_item=0x7f080021;
    public static final int notification=0x7f08004d;
    public static final int notify_image=0x7f08003d;
    public static final int notify_layout=0x7f08003b;
    public static final int notify_text=0x7f08003e;
    public static final int progress_bar=0x7f080050;
    public static final int progress_text=0x7f08004c;
    public static final int reading=0x7f080034;
    public static final int relative=0x7f08003c;
    public static final int rememberwords_button=0x7f080042;
    public static final int rememberwords_checkbox=0x7f080041;
    public static final int rememberwords_listview=0x7f080043;
    public static final int rememberwords_spinner=0x7f080040;
    public static final int rememberwordstext=0x7f080044;
    public static final int rootId=0x7f080052;
    public static final int setup_listview=0x7f080048;
    public static final int setup_textview=0x7f080047;
    public static final int situation=0x7f080037;
    public static final int spinner=0x7f080038;
    public static final int text=0x7f08003a;
    public static final int textsize_seek=0x7f080046;
    public static final int textsize_tv=0x7f080045;
    public static final int title=0x7f08004e;
    public static final int title_app=0x7f08002e;
    public static final int top=0x7f08001c;
    public static final int topRightTextView=0x7f08001e;
    public static final int topTextView=0x7f08001d;
    public static final int umengBannerTop=0x7f080053;
    public static final int widget_4_2_imageview=0x7f08005e;
    public static final int widget_4_2_text=0x7f08005f;
    public static final int widget_imageview=0x7f08005b;
    public static final int widget_text=0x7f08005c;
    public static final int words_item_text=0x7f080060;
  }
  public static final class layout {
    public static final int about=0x7f030000;
    public static final int account=0x7f030001;
    public static final int addsentence=0x7f030002;
    public static final int bag=0x7f030003;
    public static final int delete_backup=0x7f030004;
    public static final int download=0x7f030005;
    public static final int download_listitem=0x7f030006;
    public static final int download_newlistitem=0x7f030007;
    public static final int game_one=0x7f030008;
    public static final int gridviewitem=0x7f030009;
    public static final int help=0x7f03000a;
    public static final int main=0x7f03000b;
    public static final int main_activity=0x7f03000c;
    public static final int push_layout=0x7f03000d;
    public static final int rememberwords=0x7f03000e;
    public static final int rememberwordsitem=0x7f03000f;
    public static final int settextsizedialog=0x7f030010;
    public static final int setup=0x7f030011;
    public static final int setup_listitem=0x7f030012;
    public static final int umeng_download_notification=0x7f030013;
    public static final int umeng_feedback=0x7f030014;
    public static final int widget=0x7f030015;
    public static final int widget_4_2=0x7f030016;
    public static final int words_item=0x7f030017;
  }
  public static final class raw {
    public static final int bg=0x7f050000;
    public static final int error=0x7f050001;
    public static final int fix_lose=0x7f050002;
    public static final int fix_win=0x7f050003;
    public static final int right=0x7f050004;
  }
  public static final class string {
    public static final int about_message=0x7f060005;
    public static final int add_note=0x7f060002;
    public static final int app_name=0x7f060000;
    public static final int bag_message=0x7f060008;
    public static final int delete_backup_note=0x7f060003;
    public static final int downTTs=0x7f060007;
    public static final int help_message=0x7f060004;
    public static final int remind=0x7f060006;
    public static final int title=0x7f060001;
  }
  public static final class style {
    public static final int mytheme_1=0x7f070000;
    public static final int mytheme_2=0x7f070001;
    public static final int mytheme_3=0x7f070002;
    public static final int mytheme_4=0x7f070003;
  }
  public static final class styleable {
    public static final int[] com_adwo_adsdk_AdwoAdView = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
        0x7f010004
    };
    public static final int com_adwo_adsdk_AdwoAdView_backgroundColor = 0;
    public static final int com_adwo_adsdk_AdwoAdView_isTesting = 4;
    public static final int com_adwo_adsdk_AdwoAdView_primaryTextColor = 1;
    public static final int com_adwo_adsdk_AdwoAdView_refreshInterval = 3;
    public static final int com_adwo_adsdk_AdwoAdView_secondaryTextColor = 2;
  }
  public static final class xml {
    public static final int appwidget_info=0x7f040000;
    public static final int appwidget_info_4_2=0x7f040001;
  }
}
