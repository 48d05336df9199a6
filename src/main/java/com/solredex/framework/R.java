package com.solredex.framework;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class color {
        public static final int black=0x7f070003;
        public static final int black2=0x7f070008;
        public static final int blue2=0x7f07000a;
        public static final int blue25=0x7f07000c;
        public static final int clr_back=0x7f07000d;
        public static final int clr_gray=0x7f070000;
        public static final int grey05=0x7f070007;
        public static final int opaque_red=0x7f070001;
        public static final int orange4=0x7f07000b;
        public static final int orange5=0x7f070009;
        public static final int translucent_red=0x7f070002;
        public static final int white=0x7f070004;
        public static final int yellow1=0x7f070005;
        public static final int yellow2=0x7f070006;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int button=0x7f020001;
        public static final int fail=0x7f020002;
        public static final int gradient_bg=0x7f020003;
        public static final int gradient_bg_hover=0x7f020004;
        public static final int gradient_home=0x7f020005;
        public static final int gradient_left=0x7f020006;
        public static final int gradient_pages=0x7f020007;
        public static final int gradient_right=0x7f020008;
        public static final int home=0x7f020009;
        public static final int home_button=0x7f02000a;
        public static final int houseicon=0x7f02000b;
        public static final int ic_action_search=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int image_bg=0x7f02000e;
        public static final int left_button=0x7f02000f;
        public static final int list_selector=0x7f020010;
        public static final int navigationback=0x7f020011;
        public static final int navigationforward=0x7f020012;
        public static final int pageicon=0x7f020013;
        public static final int pages_button=0x7f020014;
        public static final int readbutton=0x7f020015;
        public static final int regularbutton=0x7f020016;
        public static final int right_button=0x7f020017;
        public static final int success=0x7f020018;
    }
    public static final class id {
        public static final int PDFView=0x7f090018;
        public static final int ad=0x7f090021;
        public static final int add_journalentry_menuitem=0x7f09000d;
        public static final int ads=0x7f09001a;
        public static final int annot_combo=0x7f090022;
        public static final int annot_text=0x7f090023;
        public static final int bar_find=0x7f09001c;
        public static final int btn_next=0x7f09001f;
        public static final int btn_prev=0x7f09001d;
        public static final int buttons=0x7f090019;
        public static final int dlg_show_note=0x7f090000;
        public static final int first_page_ad=0x7f090011;
        public static final int first_page_ads=0x7f090010;
        public static final int home_button=0x7f09001b;
        public static final int list=0x7f090012;
        public static final int list_complex_caption=0x7f090009;
        public static final int list_complex_title=0x7f090008;
        public static final int list_header_title=0x7f09000a;
        public static final int list_image=0x7f090014;
        public static final int list_item_title=0x7f09000b;
        public static final int list_journal=0x7f09000e;
        public static final int menu_settings=0x7f090024;
        public static final int note=0x7f09000f;
        public static final int page_num=0x7f09001e;
        public static final int pages=0x7f090020;
        public static final int pages_count=0x7f090017;
        public static final int paper_name=0x7f090016;
        public static final int paper_url=0x7f090015;
        public static final int rad_copy=0x7f090004;
        public static final int rad_group=0x7f090003;
        public static final int rad_highlight=0x7f090005;
        public static final int rad_strikeout=0x7f090007;
        public static final int rad_underline=0x7f090006;
        public static final int section_name=0x7f09000c;
        public static final int thumbnail=0x7f090013;
        public static final int txt_content=0x7f090002;
        public static final int txt_subj=0x7f090001;
    }
    public static final class layout {
        public static final int activity_base=0x7f030000;
        public static final int dlg_note=0x7f030001;
        public static final int dlg_text=0x7f030002;
        public static final int list_complex=0x7f030003;
        public static final int list_header=0x7f030004;
        public static final int list_item=0x7f030005;
        public static final int main=0x7f030006;
        public static final int pages_list=0x7f030007;
        public static final int papers_index=0x7f030008;
        public static final int papers_index_item=0x7f030009;
        public static final int pdf_reader=0x7f03000a;
        public static final int pop_combo=0x7f03000b;
        public static final int pop_edit=0x7f03000c;
        public static final int progress=0x7f03000d;
    }
    public static final class menu {
        public static final int activity_base=0x7f080000;
        public static final int activity_main=0x7f080001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int ga_trackingId=0x7f040004;
        public static final int hello_world=0x7f040001;
        public static final int logo=0x7f040014;
        public static final int menu_settings=0x7f040002;
        public static final int read=0x7f040015;
        public static final int refresh=0x7f040010;
        public static final int s_act=0x7f04000e;
        public static final int s_edit=0x7f040011;
        public static final int s_end=0x7f04000a;
        public static final int s_find=0x7f04000d;
        public static final int s_first=0x7f040012;
        public static final int s_home=0x7f040016;
        public static final int s_ink=0x7f040006;
        public static final int s_last=0x7f040013;
        public static final int s_next=0x7f04000c;
        public static final int s_prev=0x7f04000b;
        public static final int s_rect=0x7f040007;
        public static final int s_remove=0x7f040008;
        public static final int s_save=0x7f040009;
        public static final int s_saveas=0x7f04000f;
        public static final int title_activity_base=0x7f040003;
        public static final int title_activity_main=0x7f040005;
    }
    public static final class style {
        public static final int AppTheme=0x7f050000;
    }
}
