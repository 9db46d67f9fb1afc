package com.rallanix.emu.nes5chen;

public final class R {

    public static final class array {
        public static final int UMageList = 2130968581;
        public static final int UMgenderList = 2130968582;
        public static final int frameSkipValues = 2130968578;
        public static final int hardwareFilterArray = 2130968579;
        public static final int hardwareFilterValues = 2130968580;
        public static final int listArray = 2130968576;
        public static final int listValues = 2130968577;
    }

    public static final class attr {
        public static final int maxValue = 2130771969;
        public static final int minValue = 2130771968;
    }

    public static final class color {
        public static final int article_title = 2131034122;
        public static final int articlecolor = 2131034121;
        public static final int black = 2131034116;
        public static final int blue = 2131034118;
        public static final int blueback = 2131034120;
        public static final int cachecolor = 2131034123;
        public static final int date_color = 2131034115;
        public static final int gold = 2131034119;
        public static final int gray = 2131034117;
        public static final int gray_color = 2131034125;
        public static final int orange = 2131034112;
        public static final int transparent = 2131034114;
        public static final int white = 2131034113;
        public static final int white_color = 2131034124;
    }

    public static final class drawable {
        public static final int custom_button = 2130837504;
        public static final int icon = 2130837505;
        public static final int old_umeng_analyse_write_feedback_normal = 2130837506;
        public static final int old_umeng_analyse_write_feedback_pressed = 2130837507;
        public static final int umeng_analyse_blank_selector = 2130837508;
        public static final int umeng_analyse_bottom_banner = 2130837509;
        public static final int umeng_analyse_dev_bubble = 2130837510;
        public static final int umeng_analyse_feedback_bar_bg = 2130837511;
        public static final int umeng_analyse_feedback_list_item = 2130837512;
        public static final int umeng_analyse_feedback_list_item_pressed = 2130837513;
        public static final int umeng_analyse_feedback_list_item_selector = 2130837514;
        public static final int umeng_analyse_feedback_statusbar_icon = 2130837515;
        public static final int umeng_analyse_gradient_green = 2130837516;
        public static final int umeng_analyse_gradient_orange = 2130837517;
        public static final int umeng_analyse_gray_frame = 2130837518;
        public static final int umeng_analyse_point_new = 2130837519;
        public static final int umeng_analyse_point_normal = 2130837520;
        public static final int umeng_analyse_see_list_normal = 2130837521;
        public static final int umeng_analyse_see_list_pressed = 2130837522;
        public static final int umeng_analyse_see_list_selector = 2130837523;
        public static final int umeng_analyse_submit_selector = 2130837524;
        public static final int umeng_analyse_top_banner = 2130837525;
        public static final int umeng_analyse_user_bubble = 2130837526;
        public static final int umeng_analyse_write_feedback_normal = 2130837527;
        public static final int umeng_analyse_write_feedback_pressed = 2130837528;
        public static final int umeng_analyse_write_feedback_selector = 2130837529;
    }

    public static final class id {
        public static final int InputView = 2131230720;
        public static final int adloytou = 2131230721;
        public static final int admogo_layout = 2131230722;
        public static final int menuExit = 2131230764;
        public static final int menuExits = 2131230763;
        public static final int menuFeedBack = 2131230762;
        public static final int menuLoadState = 2131230759;
        public static final int menuMoreGame = 2131230761;
        public static final int menuSaveState = 2131230760;
        public static final int textView1 = 2131230723;
        public static final int textView2 = 2131230724;
        public static final int umeng_analyse_app = 2131230725;
        public static final int umeng_analyse_appIcon = 2131230726;
        public static final int umeng_analyse_atomLinearLayout = 2131230732;
        public static final int umeng_analyse_atom_left_margin = 2131230733;
        public static final int umeng_analyse_atom_right_margin = 2131230737;
        public static final int umeng_analyse_atomtxt = 2131230735;
        public static final int umeng_analyse_bottom_sub = 2131230739;
        public static final int umeng_analyse_btnSendFb = 2131230741;
        public static final int umeng_analyse_bubble = 2131230734;
        public static final int umeng_analyse_description = 2131230730;
        public static final int umeng_analyse_dev_reply = 2131230746;
        public static final int umeng_analyse_editTxtFb = 2131230740;
        public static final int umeng_analyse_exitBtn = 2131230750;
        public static final int umeng_analyse_feedback_age_spinner = 2131230756;
        public static final int umeng_analyse_feedback_content = 2131230755;
        public static final int umeng_analyse_feedback_conversation_title = 2131230738;
        public static final int umeng_analyse_feedback_gender_spinner = 2131230757;
        public static final int umeng_analyse_feedback_see_list_btn = 2131230754;
        public static final int umeng_analyse_feedback_submit = 2131230758;
        public static final int umeng_analyse_feedback_umeng_title = 2131230753;
        public static final int umeng_analyse_feedbackpreview = 2131230745;
        public static final int umeng_analyse_imgBtn_submitFb = 2131230743;
        public static final int umeng_analyse_new_dev_reply_box = 2131230749;
        public static final int umeng_analyse_new_reply_alert_title = 2131230748;
        public static final int umeng_analyse_new_reply_notifier = 2131230744;
        public static final int umeng_analyse_notification = 2131230728;
        public static final int umeng_analyse_progress_bar = 2131230731;
        public static final int umeng_analyse_progress_text = 2131230727;
        public static final int umeng_analyse_rootId = 2131230752;
        public static final int umeng_analyse_see_detail_btn = 2131230751;
        public static final int umeng_analyse_stateOrTime = 2131230736;
        public static final int umeng_analyse_state_or_date = 2131230747;
        public static final int umeng_analyse_title = 2131230729;
        public static final int umeng_analyse_um_feedbacklist_title = 2131230742;
    }

    public static final class layout {
        public static final int main = 2130903040;
        public static final int umeng_analyse_download_notification = 2130903041;
        public static final int umeng_analyse_feedback_atom = 2130903042;
        public static final int umeng_analyse_feedback_conversation = 2130903043;
        public static final int umeng_analyse_feedback_conversation_item = 2130903044;
        public static final int umeng_analyse_feedback_conversations = 2130903045;
        public static final int umeng_analyse_feedback_conversations_item = 2130903046;
        public static final int umeng_analyse_feedback_list_item = 2130903047;
        public static final int umeng_analyse_new_reply_alert_dialog = 2130903048;
        public static final int umeng_analyse_send_feedback = 2130903049;
    }

    public static final class menu {
        public static final int emulator = 2131165184;
        public static final int keyboard_config_menu = 2131165185;
        public static final int main = 2131165186;
    }

    public static final class string {
        public static final int Copyright = 2131099656;
        public static final int UMAppUpdate = 2131099688;
        public static final int UMBreak_Network = 2131099683;
        public static final int UMContentTooLong = 2131099661;
        public static final int UMDeleteFeedback = 2131099677;
        public static final int UMDeleteMsg = 2131099679;
        public static final int UMDeleteThread = 2131099675;
        public static final int UMDialog_InstallAPK = 2131099692;
        public static final int UMEmptyFbNotAllowed = 2131099660;
        public static final int UMFbList_ListItem_State_Fail = 2131099664;
        public static final int UMFbList_ListItem_State_ReSend = 2131099662;
        public static final int UMFbList_ListItem_State_Sending = 2131099663;
        public static final int UMFb_Atom_State_Resend = 2131099666;
        public static final int UMFb_Atom_State_Sending = 2131099665;
        public static final int UMFeedbackContent = 2131099671;
        public static final int UMFeedbackConversationTitle = 2131099669;
        public static final int UMFeedbackListTitle = 2131099668;
        public static final int UMFeedbackSummit = 2131099672;
        public static final int UMFeedbackTitle = 2131099670;
        public static final int UMFeedbackUmengTitle = 2131099667;
        public static final int UMGprsCondition = 2131099686;
        public static final int UMNewReplyAlertTitle = 2131099674;
        public static final int UMNewReplyFlick = 2131099680;
        public static final int UMNewReplyHint = 2131099682;
        public static final int UMNewReplyTitle = 2131099681;
        public static final int UMNewVersion = 2131099685;
        public static final int UMNotNow = 2131099690;
        public static final int UMResendFeedback = 2131099678;
        public static final int UMToast_IsUpdating = 2131099691;
        public static final int UMUpdateNow = 2131099687;
        public static final int UMUpdateTitle = 2131099684;
        public static final int UMUpdatingNow = 2131099689;
        public static final int UMViewFeedback = 2131099676;
        public static final int UMViewThread = 2131099673;
        public static final int aboutButtonLabel = 2131099653;
        public static final int app_description = 2131099648;
        public static final int app_name = 2131099650;
        public static final int app_version = 2131099649;
        public static final int exitButtonLabel = 2131099654;
        public static final int issueTracker = 2131099659;
        public static final int loadRomButtonLabel = 2131099651;
        public static final int resumeButtonLabel = 2131099652;
        public static final int settingButtonLabel = 2131099655;
        public static final int website = 2131099658;
        public static final int welcomeMsg = 2131099657;
    }

    public static final class styleable {
        public static final int[] ca_daltevik_widgets_SeekBarPreference = {2130771968, 2130771969};
        public static final int ca_daltevik_widgets_SeekBarPreference_maxValue = 1;
        public static final int ca_daltevik_widgets_SeekBarPreference_minValue = 0;
    }
}
