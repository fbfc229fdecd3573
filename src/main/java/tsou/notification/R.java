package tsou.notification;

public final class R {
    public static final class drawable {
        public static final int notification=0x7f0200b0;
        public static final int notification_bg=0x7f0200b1;
        public static final int notification_btn_enter_app=0x7f0200b2;
        public static final int notification_exit=0x7f0200b3;
        public static final int notification_msg_bg=0x7f0200b5;
        public static final int notification_text_bg=0x7f0200b6;
    }
    public static final class id {
        public static final int btnEnterApp=0x7f0c0067;
        public static final int btnExit=0x7f0c0066;
        public static final int message=0x7f0c0068;
    }
    public static final class layout {
        public static final int activity_notification=0x7f030008;
    }
}
