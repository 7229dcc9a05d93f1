package dalderex.android.dalmenia.com.bigbraintracker;

public final class R {

	public static final class integer {
		public static final int google_play_services_version = 2131427335;
	}

	public static final class attr {
		public static final int buttonSize = 2130772344;
		public static final int circleCrop = 2130772277;
		public static final int colorScheme = 2130772345;
		public static final int imageAspectRatio = 2130772276;
		public static final int imageAspectRatioAdjust = 2130772275;
		public static final int scopeUris = 2130772346;
	}

	public static final class color {
		public static final int common_google_signin_btn_text_dark = 2131558526;
		public static final int common_google_signin_btn_text_dark_default = 2131558426;
		public static final int common_google_signin_btn_text_dark_disabled = 2131558427;
		public static final int common_google_signin_btn_text_dark_focused = 2131558428;
		public static final int common_google_signin_btn_text_dark_pressed = 2131558429;
		public static final int common_google_signin_btn_text_light = 2131558527;
		public static final int common_google_signin_btn_text_light_default = 2131558430;
		public static final int common_google_signin_btn_text_light_disabled = 2131558431;
		public static final int common_google_signin_btn_text_light_focused = 2131558432;
		public static final int common_google_signin_btn_text_light_pressed = 2131558433;
		public static final int common_google_signin_btn_tint = 2131558528;
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 2130837635;
		public static final int common_google_signin_btn_icon_dark = 2130837636;
		public static final int common_google_signin_btn_icon_dark_focused = 2130837637;
		public static final int common_google_signin_btn_icon_dark_normal = 2130837638;
		public static final int common_google_signin_btn_icon_dark_normal_background = 2130837639;
		public static final int common_google_signin_btn_icon_disabled = 2130837640;
		public static final int common_google_signin_btn_icon_light = 2130837641;
		public static final int common_google_signin_btn_icon_light_focused = 2130837642;
		public static final int common_google_signin_btn_icon_light_normal = 2130837643;
		public static final int common_google_signin_btn_icon_light_normal_background = 2130837644;
		public static final int common_google_signin_btn_text_dark = 2130837645;
		public static final int common_google_signin_btn_text_dark_focused = 2130837646;
		public static final int common_google_signin_btn_text_dark_normal = 2130837647;
		public static final int common_google_signin_btn_text_dark_normal_background = 2130837648;
		public static final int common_google_signin_btn_text_disabled = 2130837649;
		public static final int common_google_signin_btn_text_light = 2130837650;
		public static final int common_google_signin_btn_text_light_focused = 2130837651;
		public static final int common_google_signin_btn_text_light_normal = 2130837652;
		public static final int common_google_signin_btn_text_light_normal_background = 2130837653;
		public static final int googleg_disabled_color_18 = 2130837728;
		public static final int googleg_standard_color_18 = 2130837729;
	}

	public static final class id {
		public static final int adjust_height = 2131624023;
		public static final int adjust_width = 2131624024;
		public static final int auto = 2131623982;
		public static final int dark = 2131624046;
		public static final int icon_only = 2131624043;
		public static final int light = 2131624047;
		public static final int none = 2131623960;
		public static final int standard = 2131624044;
		public static final int wide = 2131624045;
	}

	public static final class string {
		public static final int common_google_play_services_enable_button = 2131230739;
		public static final int common_google_play_services_enable_text = 2131230740;
		public static final int common_google_play_services_enable_title = 2131230741;
		public static final int common_google_play_services_install_button = 2131230742;
		public static final int common_google_play_services_install_text = 2131230743;
		public static final int common_google_play_services_install_title = 2131230744;
		public static final int common_google_play_services_notification_ticker = 2131230745;
		public static final int common_google_play_services_unknown_issue = 2131230746;
		public static final int common_google_play_services_unsupported_text = 2131230747;
		public static final int common_google_play_services_update_button = 2131230748;
		public static final int common_google_play_services_update_text = 2131230749;
		public static final int common_google_play_services_update_title = 2131230750;
		public static final int common_google_play_services_updating_text = 2131230751;
		public static final int common_google_play_services_wear_update_text = 2131230752;
		public static final int common_open_on_phone = 2131230753;
		public static final int common_signin_button_text = 2131230754;
		public static final int common_signin_button_text_long = 2131230755;
	}

	public static final class styleable {
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
		public static final int[] LoadingImageView = { 2130772275, 2130772276, 2130772277 };
		public static final int[] SignInButton = { 2130772344, 2130772345, 2130772346 };
	}
}
