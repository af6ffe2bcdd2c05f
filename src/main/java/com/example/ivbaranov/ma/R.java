package com.example.ivbaranov.ma;

public final class R {
    public static final class id {
        public static final int circle = 0x7f1200a7;
        public static final int rect = 0x7f1200a8;
        public static final int round_rect = 0x7f1200a9;
        public static final int triangle = 0x7f1200aa;
    }

    public static final class styleable {
        public static final int[] MaterialLetterIcon = {
                0x7f010235, 0x7f010236, 0x7f010237, 0x7f010238, 0x7f010239, 0x7f01023a, 0x7f01023b, 0x7f01023c,
                0x7f01023d, 0x7f01023e
        };
        public static final int MaterialLetterIcon_mli_shape_color = 0;
        public static final int MaterialLetterIcon_mli_shape_type = 1;
        public static final int MaterialLetterIcon_mli_letter = 2;
        public static final int MaterialLetterIcon_mli_letter_color = 3;
        public static final int MaterialLetterIcon_mli_letter_size = 4;
        public static final int MaterialLetterIcon_mli_letters_number = 5;
        public static final int MaterialLetterIcon_mli_initials = 6;
        public static final int MaterialLetterIcon_mli_initials_number = 7;
        public static final int MaterialLetterIcon_mli_round_rect_rx = 8;
        public static final int MaterialLetterIcon_mli_round_rect_ry = 9;
    }

    public static final class attr {
        public static final int mli_shape_color = 0x7f010235;
        public static final int mli_shape_type = 0x7f010236;
        public static final int mli_letter = 0x7f010237;
        public static final int mli_letter_color = 0x7f010238;
        public static final int mli_letter_size = 0x7f010239;
        public static final int mli_letters_number = 0x7f01023a;
        public static final int mli_initials = 0x7f01023b;
        public static final int mli_initials_number = 0x7f01023c;
        public static final int mli_round_rect_rx = 0x7f01023d;
        public static final int mli_round_rect_ry = 0x7f01023e;
    }
}
