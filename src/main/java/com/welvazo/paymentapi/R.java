package com.welvazo.paymentapi;

public final class R {
    public static final class array {
        public static final int country_codes=0x7f0c0000;
        public static final int preferences_front_light_options=0x7f0c0001;
        public static final int preferences_front_light_values=0x7f0c0002;
    }
    public static final class color {
        public static final int contents_text=0x7f0d0025;
        public static final int encode_view=0x7f0d0033;
        public static final int possible_result_points=0x7f0d004a;
        public static final int result_minor_text=0x7f0d0053;
        public static final int result_points=0x7f0d0054;
        public static final int result_text=0x7f0d0055;
        public static final int result_view=0x7f0d0056;
        public static final int status_text=0x7f0d005d;
        public static final int transparent=0x7f0d0064;
        public static final int viewfinder_laser=0x7f0d0065;
        public static final int viewfinder_mask=0x7f0d0066;
    }
    public static final class dimen {
        public static final int half_padding=0x7f090054;
        public static final int standard_padding=0x7f09005d;
    }
    public static final class drawable {
        public static final int icon=0x7f0200ab;
    }
    public static final class id {
        public static final int app_picker_list_item_icon=0x7f0e0088;
        public static final int app_picker_list_item_label=0x7f0e0089;
        public static final int back_button=0x7f0e0004;
        public static final int barcode_image_view=0x7f0e00e9;
        public static final int contents_supplement_text_view=0x7f0e00f0;
        public static final int contents_text_view=0x7f0e00ef;
        public static final int decode=0x7f0e0006;
        public static final int decode_failed=0x7f0e0007;
        public static final int decode_succeeded=0x7f0e0008;
        public static final int done_button=0x7f0e00f5;
        public static final int format_text_view=0x7f0e00ea;
        public static final int help_contents=0x7f0e00f4;
        public static final int image_view=0x7f0e00f3;
        public static final int launch_product_query=0x7f0e000a;
        public static final int menu_encode=0x7f0e00fd;
        public static final int menu_help=0x7f0e00fb;
        public static final int menu_share=0x7f0e00fc;
        public static final int meta_text_view=0x7f0e00ee;
        public static final int meta_text_view_label=0x7f0e00ed;
        public static final int preview_view=0x7f0e00e6;
        public static final int quit=0x7f0e000d;
        public static final int restart_preview=0x7f0e000e;
        public static final int result_button_view=0x7f0e00f1;
        public static final int result_view=0x7f0e00e8;
        public static final int return_scan_result=0x7f0e000f;
        public static final int status_view=0x7f0e00f2;
        public static final int time_text_view=0x7f0e00ec;
        public static final int type_text_view=0x7f0e00eb;
        public static final int viewfinder_view=0x7f0e00e7;
    }
    public static final class layout {
        public static final int app_picker_list_item=0x7f030019;
        public static final int main=0x7f030029;
        public static final int zxing_capture=0x7f030049;
        public static final int zxing_encode=0x7f03004a;
        public static final int zxing_help=0x7f03004b;
    }
    public static final class menu {
        public static final int zxing_capture=0x7f0f0005;
        public static final int zxing_encode=0x7f0f0006;
    }
    public static final class raw {
        public static final int mystore=0x7f060001;
        public static final int zxing_beep=0x7f060002;
    }
    public static final class string {
        public static final int app_name=0x7f0700bb;
        public static final int app_picker_name=0x7f07003b;
        public static final int bookmark_picker_name=0x7f07003c;
        public static final int button_add_calendar=0x7f07003d;
        public static final int button_add_contact=0x7f07003e;
        public static final int button_back=0x7f07003f;
        public static final int button_book_search=0x7f070040;
        public static final int button_cancel=0x7f070041;
        public static final int button_custom_product_search=0x7f070042;
        public static final int button_dial=0x7f070043;
        public static final int button_done=0x7f070044;
        public static final int button_email=0x7f070045;
        public static final int button_get_directions=0x7f070046;
        public static final int button_google_shopper=0x7f070047;
        public static final int button_mms=0x7f070048;
        public static final int button_ok=0x7f070049;
        public static final int button_open_browser=0x7f07004a;
        public static final int button_product_search=0x7f07004b;
        public static final int button_search_book_contents=0x7f07004c;
        public static final int button_share_app=0x7f07004d;
        public static final int button_share_bookmark=0x7f07004e;
        public static final int button_share_by_email=0x7f07004f;
        public static final int button_share_by_sms=0x7f070050;
        public static final int button_share_clipboard=0x7f070051;
        public static final int button_share_contact=0x7f070052;
        public static final int button_show_map=0x7f070053;
        public static final int button_sms=0x7f070054;
        public static final int button_web_search=0x7f070055;
        public static final int button_wifi=0x7f070056;
        public static final int contents_contact=0x7f070057;
        public static final int contents_email=0x7f070058;
        public static final int contents_location=0x7f070059;
        public static final int contents_phone=0x7f07005a;
        public static final int contents_sms=0x7f07005b;
        public static final int contents_text=0x7f07005c;
        public static final int hello=0x7f0700d1;
        public static final int history_clear_one_history_text=0x7f07005d;
        public static final int history_clear_text=0x7f07005e;
        public static final int history_email_title=0x7f07005f;
        public static final int history_empty=0x7f070060;
        public static final int history_empty_detail=0x7f070061;
        public static final int history_send=0x7f070062;
        public static final int history_title=0x7f070063;
        public static final int menu_encode_mecard=0x7f070064;
        public static final int menu_encode_vcard=0x7f070065;
        public static final int menu_help=0x7f070066;
        public static final int menu_history=0x7f070067;
        public static final int menu_settings=0x7f070068;
        public static final int menu_share=0x7f070069;
        public static final int msg_bulk_mode_scanned=0x7f07006a;
        public static final int msg_camera_framework_bug=0x7f07006b;
        public static final int msg_default_format=0x7f07006c;
        public static final int msg_default_meta=0x7f07006d;
        public static final int msg_default_mms_subject=0x7f07006e;
        public static final int msg_default_status=0x7f07006f;
        public static final int msg_default_time=0x7f070070;
        public static final int msg_default_type=0x7f070071;
        public static final int msg_encode_contents_failed=0x7f070072;
        public static final int msg_google_books=0x7f070073;
        public static final int msg_google_product=0x7f070074;
        public static final int msg_google_shopper_missing=0x7f070075;
        public static final int msg_install_google_shopper=0x7f070076;
        public static final int msg_intent_failed=0x7f070077;
        public static final int msg_redirect=0x7f070078;
        public static final int msg_sbc_book_not_searchable=0x7f070079;
        public static final int msg_sbc_failed=0x7f07007a;
        public static final int msg_sbc_no_page_returned=0x7f07007b;
        public static final int msg_sbc_page=0x7f07007c;
        public static final int msg_sbc_results=0x7f07007d;
        public static final int msg_sbc_searching_book=0x7f07007e;
        public static final int msg_sbc_snippet_unavailable=0x7f07007f;
        public static final int msg_sbc_unknown_page=0x7f070080;
        public static final int msg_share_explanation=0x7f070081;
        public static final int msg_share_subject_line=0x7f070082;
        public static final int msg_share_text=0x7f070083;
        public static final int msg_sure=0x7f070084;
        public static final int msg_unmount_usb=0x7f070085;
        public static final int preferences_actions_title=0x7f070086;
        public static final int preferences_auto_focus_title=0x7f070087;
        public static final int preferences_bulk_mode_summary=0x7f070088;
        public static final int preferences_bulk_mode_title=0x7f070089;
        public static final int preferences_copy_to_clipboard_title=0x7f07008a;
        public static final int preferences_custom_product_search_summary=0x7f07008b;
        public static final int preferences_custom_product_search_title=0x7f07008c;
        public static final int preferences_decode_1D_title=0x7f07008d;
        public static final int preferences_decode_Data_Matrix_title=0x7f07008e;
        public static final int preferences_decode_QR_title=0x7f07008f;
        public static final int preferences_device_bug_workarounds_title=0x7f070090;
        public static final int preferences_disable_continuous_focus_summary=0x7f070091;
        public static final int preferences_disable_continuous_focus_title=0x7f070092;
        public static final int preferences_disable_exposure_title=0x7f070093;
        public static final int preferences_front_light_auto=0x7f070094;
        public static final int preferences_front_light_off=0x7f070095;
        public static final int preferences_front_light_on=0x7f070096;
        public static final int preferences_front_light_summary=0x7f070097;
        public static final int preferences_front_light_title=0x7f070098;
        public static final int preferences_general_title=0x7f070099;
        public static final int preferences_invert_scan_summary=0x7f07009a;
        public static final int preferences_invert_scan_title=0x7f07009b;
        public static final int preferences_name=0x7f07009c;
        public static final int preferences_play_beep_title=0x7f07009d;
        public static final int preferences_remember_duplicates_summary=0x7f07009e;
        public static final int preferences_remember_duplicates_title=0x7f07009f;
        public static final int preferences_result_title=0x7f0700a0;
        public static final int preferences_scanning_title=0x7f0700a1;
        public static final int preferences_search_country=0x7f0700a2;
        public static final int preferences_supplemental_summary=0x7f0700a3;
        public static final int preferences_supplemental_title=0x7f0700a4;
        public static final int preferences_try_bsplus=0x7f0700a5;
        public static final int preferences_try_bsplus_summary=0x7f0700a6;
        public static final int preferences_vibrate_title=0x7f0700a7;
        public static final int result_address_book=0x7f0700a8;
        public static final int result_calendar=0x7f0700a9;
        public static final int result_email_address=0x7f0700aa;
        public static final int result_geo=0x7f0700ab;
        public static final int result_isbn=0x7f0700ac;
        public static final int result_product=0x7f0700ad;
        public static final int result_sms=0x7f0700ae;
        public static final int result_tel=0x7f0700af;
        public static final int result_text=0x7f0700b0;
        public static final int result_uri=0x7f0700b1;
        public static final int result_wifi=0x7f0700b2;
        public static final int sbc_name=0x7f0700b3;
        public static final int wifi_changing_network=0x7f0700b4;
        public static final int wifi_ssid_label=0x7f0700b5;
        public static final int wifi_type_label=0x7f0700b6;
        public static final int zxing_app_name=0x7f0700b7;
    }
    public static final class xml {
        public static final int zxing_preferences=0x7f050001;
    }
}
