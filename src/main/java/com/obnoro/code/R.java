package com.obnoro.code;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int blockCorner = 2130968723;
        public static final int blockErrorColor = 2130968724;
        public static final int blockFocusColor = 2130968725;
        public static final int blockLineWidth = 2130968726;
        public static final int blockNormalColor = 2130968727;
        public static final int blockShape = 2130968728;
        public static final int blockSpace = 2130968729;
        public static final int codeInputType = 2130968844;
        public static final int codeTextColor = 2130968845;
        public static final int codeTextSize = 2130968846;
        public static final int cursorColor = 2130968931;
        public static final int cursorDuration = 2130968932;
        public static final int cursorWidth = 2130968933;
        public static final int dotRadius = 2130968972;
        public static final int maxCodeLength = 2130969350;
        public static final int showCursor = 2130969976;

        private attr() {
        }
    }

    public static final class id {
        public static final int none = 2131362705;
        public static final int password = 2131362744;
        public static final int solid = 2131362999;
        public static final int stroke = 2131363031;
        public static final int text = 2131363071;
        public static final int underline = 2131363482;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886219;

        private string() {
        }
    }

    public static final class styleable {
        public static final int CodeEditText_blockCorner = 0;
        public static final int CodeEditText_blockErrorColor = 1;
        public static final int CodeEditText_blockFocusColor = 2;
        public static final int CodeEditText_blockLineWidth = 3;
        public static final int CodeEditText_blockNormalColor = 4;
        public static final int CodeEditText_blockShape = 5;
        public static final int CodeEditText_blockSpace = 6;
        public static final int CodeEditText_codeInputType = 7;
        public static final int CodeEditText_codeTextColor = 8;
        public static final int CodeEditText_codeTextSize = 9;
        public static final int CodeEditText_cursorColor = 10;
        public static final int CodeEditText_cursorDuration = 11;
        public static final int CodeEditText_cursorWidth = 12;
        public static final int CodeEditText_dotRadius = 13;
        public static final int CodeEditText_maxCodeLength = 14;
        public static final int CodeEditText_showCursor = 15;
        public static final int[] CodeEditText = {2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968844, 2130968845, 2130968846, 2130968931, 2130968932, 2130968933, 2130968972, 2130969350, 2130969976};

        private styleable() {
        }
    }
}
