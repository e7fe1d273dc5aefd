package sz.net.scw;

public final class R {
    public static final class anim {
        public static final int popupwindow_open=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int blackground=0x7f05000d;
        public static final int blue=0x7f050007;
        public static final int cyan=0x7f050009;
        public static final int dkgray=0x7f050001;
        public static final int gray=0x7f050002;
        public static final int green=0x7f050006;
        public static final int ltgray=0x7f050003;
        public static final int magenta=0x7f05000a;
        public static final int orange=0x7f05000c;
        public static final int red=0x7f050005;
        public static final int transparent=0x7f05000b;
        public static final int white=0x7f050004;
        public static final int yellow=0x7f050008;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int editText_prompt=0x7f080003;
        public static final int layoutAd=0x7f080001;
        public static final int promptmessage=0x7f080002;
        public static final int yayoGame=0x7f080000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int prompt_view=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class style {
        public static final int Theme_UPPay=0x7f070000;
        public static final int theme=0x7f070001;
    }
}
