package com.vk.api.sdk;

public final class R {

    private R() {
    }

    public static final class id {

        public static final int progress = 2131363218;

        public static final int webView = 2131363958;

        private id() {
        }
    }

    public static final class layout {

        public static final int vk_webview_auth_dialog = 2131559215;

        private layout() {
        }
    }

    public static final class string {

        public static final int vk_captcha_hint = 2131823110;

        public static final int vk_confirm = 2131823114;

        public static final int vk_retry = 2131823311;

        private string() {
        }
    }

    public static final class style {

        public static final int VK_Transparent = 2131886938;

        private style() {
        }
    }

}
