package com.telvilio.remind;

public final class R {
    public static final class anim {
        public static final int slide_down_out=0x7f040000;
        public static final int slide_up_in=0x7f040001;
    }
    public static final class array {
        public static final int fooditem=0x7f080000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f050005;
        public static final int green=0x7f05000a;
        public static final int huise=0x7f050006;
        public static final int main_tab_item_text_normal=0x7f050001;
        public static final int main_tab_item_text_select=0x7f050000;
        public static final int main_title_text_normal=0x7f050004;
        public static final int main_title_text_select=0x7f050003;
        public static final int red=0x7f050008;
        public static final int tab_item_background=0x7f050002;
        public static final int white=0x7f050007;
        public static final int yellow=0x7f050009;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int main_tab_item_image_and_text=0x7f060002;
    }
    public static final class drawable {
        public static final int add_home=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int btn_bg_def=0x7f020002;
        public static final int btn_bg_dis=0x7f020003;
        public static final int btn_bg_press=0x7f020004;
        public static final int btn_exit_selecter=0x7f020005;
        public static final int btn_selecter=0x7f020006;
        public static final int common_btn_nor=0x7f020007;
        public static final int common_btn_press=0x7f020008;
        public static final int common_icon_right=0x7f020009;
        public static final int exit_btn_def=0x7f02000a;
        public static final int exit_btn_press=0x7f02000b;
        public static final int green_home_pic=0x7f02000c;
        public static final int home_add_def=0x7f02000d;
        public static final int home_add_press=0x7f02000e;
        public static final int home_add_selecter=0x7f02000f;
        public static final int home_def=0x7f020010;
        public static final int home_green_bg=0x7f020011;
        public static final int home_green_bg_not=0x7f020012;
        public static final int home_message_def=0x7f020013;
        public static final int home_message_select=0x7f020014;
        public static final int home_red_bg=0x7f020015;
        public static final int home_red_bg_not=0x7f020016;
        public static final int home_select=0x7f020017;
        public static final int home_yellow_bg=0x7f020018;
        public static final int home_yellow_bg_not=0x7f020019;
        public static final int ic_launcher=0x7f02001a;
        public static final int icon_app=0x7f02001b;
        public static final int icon_tab_main_normal=0x7f02001c;
        public static final int icon_tab_main_select=0x7f02001d;
        public static final int icon_tab_person_normal=0x7f02001e;
        public static final int icon_tab_person_select=0x7f02001f;
        public static final int item_selecter=0x7f020020;
        public static final int list_bg_def=0x7f020021;
        public static final int list_bg_press=0x7f020022;
        public static final int list_right_more=0x7f020023;
        public static final int main_green_selecter=0x7f020024;
        public static final int main_red_selecter=0x7f020025;
        public static final int main_title_txt_sel=0x7f020026;
        public static final int main_yellow_selecter=0x7f020027;
        public static final int nav_back_def=0x7f020028;
        public static final int nav_back_press=0x7f020029;
        public static final int push=0x7f02002a;
        public static final int red_home_pic=0x7f02002b;
        public static final int shape_circle=0x7f02002c;
        public static final int tab_item_main_img_selector=0x7f02002d;
        public static final int tab_item_person_img_selector=0x7f02002e;
        public static final int tabitem_txt_sel=0x7f02002f;
        public static final int top_btn_selecter=0x7f020030;
        public static final int top_icon_back_nor=0x7f020031;
        public static final int top_icon_back_press=0x7f020032;
        public static final int welcome=0x7f020033;
        public static final int welcome360=0x7f020034;
        public static final int yellow_home_pic=0x7f020035;
    }
    public static final class id {
        public static final int aboutUs=0x7f0b0046;
        public static final int action_settings=0x7f0b007e;
        public static final int backBtn=0x7f0b0001;
        public static final int countNum=0x7f0b0007;
        public static final int finishBtn=0x7f0b0019;
        public static final int foodClass=0x7f0b0018;
        public static final int foodDate=0x7f0b003b;
        public static final int foodImg=0x7f0b0037;
        public static final int foodList=0x7f0b001b;
        public static final int foodName=0x7f0b000c;
        public static final int getIdentifyingCode=0x7f0b001e;
        public static final int getui_big_bigtext_defaultView=0x7f0b006e;
        public static final int getui_big_bigview_defaultView=0x7f0b006d;
        public static final int getui_big_defaultView=0x7f0b0065;
        public static final int getui_big_default_Content=0x7f0b0064;
        public static final int getui_big_imageView_headsup=0x7f0b0062;
        public static final int getui_big_imageView_headsup2=0x7f0b005d;
        public static final int getui_big_notification=0x7f0b0069;
        public static final int getui_big_notification_content=0x7f0b006c;
        public static final int getui_big_notification_date=0x7f0b0067;
        public static final int getui_big_notification_icon=0x7f0b0066;
        public static final int getui_big_notification_icon2=0x7f0b0068;
        public static final int getui_big_notification_title=0x7f0b006a;
        public static final int getui_big_notification_title_center=0x7f0b006b;
        public static final int getui_big_text_headsup=0x7f0b0063;
        public static final int getui_bigview_banner=0x7f0b005a;
        public static final int getui_bigview_expanded=0x7f0b0059;
        public static final int getui_headsup_banner=0x7f0b005c;
        public static final int getui_icon_headsup=0x7f0b005e;
        public static final int getui_message_headsup=0x7f0b0061;
        public static final int getui_notification_L=0x7f0b0077;
        public static final int getui_notification_L_context=0x7f0b007c;
        public static final int getui_notification_L_icon=0x7f0b0070;
        public static final int getui_notification_L_line1=0x7f0b0074;
        public static final int getui_notification_L_line2=0x7f0b0078;
        public static final int getui_notification_L_line3=0x7f0b007b;
        public static final int getui_notification_L_right_icon=0x7f0b007d;
        public static final int getui_notification_L_time=0x7f0b007a;
        public static final int getui_notification__style2_title=0x7f0b0053;
        public static final int getui_notification_bg=0x7f0b004b;
        public static final int getui_notification_date=0x7f0b004d;
        public static final int getui_notification_download_L=0x7f0b0071;
        public static final int getui_notification_download_content=0x7f0b0057;
        public static final int getui_notification_download_content_L=0x7f0b0075;
        public static final int getui_notification_download_info_L=0x7f0b0076;
        public static final int getui_notification_download_progressBar_L=0x7f0b0073;
        public static final int getui_notification_download_progressbar=0x7f0b0058;
        public static final int getui_notification_download_title_L=0x7f0b0072;
        public static final int getui_notification_headsup=0x7f0b005b;
        public static final int getui_notification_icon=0x7f0b004c;
        public static final int getui_notification_icon2=0x7f0b004e;
        public static final int getui_notification_l_layout=0x7f0b006f;
        public static final int getui_notification_style1=0x7f0b004f;
        public static final int getui_notification_style1_content=0x7f0b0051;
        public static final int getui_notification_style1_title=0x7f0b0050;
        public static final int getui_notification_style2=0x7f0b0052;
        public static final int getui_notification_style3=0x7f0b0054;
        public static final int getui_notification_style3_content=0x7f0b0055;
        public static final int getui_notification_style4=0x7f0b0056;
        public static final int getui_notification_title_L=0x7f0b0079;
        public static final int getui_root_view=0x7f0b004a;
        public static final int getui_time_headsup=0x7f0b0060;
        public static final int getui_title_headsup=0x7f0b005f;
        public static final int greenCount=0x7f0b0044;
        public static final int identifyingCode=0x7f0b001d;
        public static final int imageView1=0x7f0b0003;
        public static final int imageView2=0x7f0b0041;
        public static final int imageView3=0x7f0b0047;
        public static final int imageView5=0x7f0b0042;
        public static final int imageView6=0x7f0b0043;
        public static final int iv1=0x7f0b003d;
        public static final int iv2=0x7f0b003f;
        public static final int iv3=0x7f0b0040;
        public static final int iv_make=0x7f0b0025;
        public static final int limitDate=0x7f0b0012;
        public static final int linear111=0x7f0b000a;
        public static final int linear1111=0x7f0b000e;
        public static final int linear11111=0x7f0b0011;
        public static final int linear111111=0x7f0b0014;
        public static final int linear1111111=0x7f0b0017;
        public static final int linearLayout1=0x7f0b003c;
        public static final int linearlayout2=0x7f0b0005;
        public static final int linearlayout3=0x7f0b0008;
        public static final int ll01=0x7f0b0000;
        public static final int main_container=0x7f0b0020;
        public static final int makeDate=0x7f0b000f;
        public static final int modifyBtn=0x7f0b001a;
        public static final int outOfLogin=0x7f0b0049;
        public static final int phoneNumber=0x7f0b001c;
        public static final int qualityDate=0x7f0b0015;
        public static final int redCount=0x7f0b003e;
        public static final int rl_bottom=0x7f0b0022;
        public static final int scrollView1=0x7f0b0026;
        public static final int subBtn=0x7f0b001f;
        public static final int textView1=0x7f0b000b;
        public static final int textView10=0x7f0b002e;
        public static final int textView11=0x7f0b0031;
        public static final int textView12=0x7f0b002f;
        public static final int textView13=0x7f0b0030;
        public static final int textView14=0x7f0b0032;
        public static final int textView15=0x7f0b0033;
        public static final int textView17=0x7f0b0034;
        public static final int textView18=0x7f0b0035;
        public static final int textView19=0x7f0b0036;
        public static final int textView2=0x7f0b0006;
        public static final int textView3=0x7f0b0028;
        public static final int textView4=0x7f0b0027;
        public static final int textView5=0x7f0b002a;
        public static final int textView6=0x7f0b002b;
        public static final int textView7=0x7f0b0029;
        public static final int textView8=0x7f0b002c;
        public static final int textView9=0x7f0b002d;
        public static final int top_name=0x7f0b0002;
        public static final int tv1=0x7f0b003a;
        public static final int tv2=0x7f0b0039;
        public static final int tv3=0x7f0b0038;
        public static final int tv_main=0x7f0b0023;
        public static final int tv_person=0x7f0b0024;
        public static final int userAgreement=0x7f0b0048;
        public static final int versionNum=0x7f0b0004;
        public static final int view=0x7f0b0009;
        public static final int view1=0x7f0b000d;
        public static final int view2=0x7f0b0010;
        public static final int view3=0x7f0b0013;
        public static final int view4=0x7f0b0016;
        public static final int view_line=0x7f0b0021;
        public static final int yellowCount=0x7f0b0045;
    }
    public static final class layout {
        public static final int activity_about_us=0x7f030000;
        public static final int activity_add=0x7f030001;
        public static final int activity_food_detail=0x7f030002;
        public static final int activity_list=0x7f030003;
        public static final int activity_login_and_register=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int activity_user_agreement=0x7f030006;
        public static final int activity_welcome=0x7f030007;
        public static final int food_items=0x7f030008;
        public static final int fragment_main=0x7f030009;
        public static final int fragment_person=0x7f03000a;
        public static final int getui_notification=0x7f03000b;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int add=0x7f070005;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
        public static final int host_test=0x7f070009;
        public static final int information=0x7f070007;
        public static final int loginTop=0x7f070006;
        public static final int main=0x7f070003;
        public static final int outoflogin=0x7f070008;
        public static final int person=0x7f070004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
