/*
 * Holds integer ids for binding variables as compile-time constants with no behaviour. Each CODE_n
 * constant equals n, with values between 0 and 172. Each named constant either reuses a value from
 * that range or takes one of the consecutive values 173 to 188, so every named id above 172 is
 * distinct from all CODE_n values. Because these are static final primitives set from literals,
 * the compiler copies the numbers into the callers. Changing a value here therefore does not reach
 * code that was already compiled against it.
 */
package app.binding.ids;

/**
 * Being abstract, the class cannot be instantiated directly, and every member is a static constant
 * read as IntCodes.NAME.
 */
public abstract class IntCodes {
    /**
     * The constants are laid out in seven columns, each ascending down the lines, so a value is
     * found by its column rather than its line. Every CODE_n keeps its name and value equal.
     */
    public static final int CODE_26 = 26,   CODE_81 = 81,   CODE_134 = 134, CODE_0 = 0,   CODE_55 = 55,   CODE_107 = 107, CODE_160 = 160;
    public static final int CODE_27 = 27,   CODE_82 = 82,   CODE_135 = 135, CODE_1 = 1,   CODE_56 = 56,   CODE_109 = 109, CODE_161 = 161;
    public static final int CODE_28 = 28,   CODE_83 = 83,   CODE_136 = 136, CODE_2 = 2,   CODE_57 = 57,   CODE_110 = 110, CODE_162 = 162;
    public static final int CODE_29 = 29,   CODE_84 = 84,   CODE_137 = 137, CODE_3 = 3,   CODE_58 = 58,   CODE_111 = 111, CODE_163 = 163;
    public static final int CODE_30 = 30,   CODE_85 = 85,   CODE_138 = 138, CODE_4 = 4,   CODE_59 = 59,   CODE_112 = 112, CODE_164 = 164;
    public static final int CODE_31 = 31,   CODE_86 = 86,   CODE_139 = 139, CODE_5 = 5,   CODE_60 = 60,   CODE_113 = 113, CODE_165 = 165;
    public static final int CODE_33 = 33,   CODE_87 = 87,   CODE_140 = 140, CODE_6 = 6,   CODE_61 = 61,   CODE_114 = 114, CODE_166 = 166;
    public static final int CODE_34 = 34,   CODE_88 = 88,   CODE_141 = 141, CODE_7 = 7,   CODE_62 = 62,   CODE_115 = 115, CODE_167 = 167;
    public static final int CODE_35 = 35,   CODE_89 = 89,   CODE_142 = 142, CODE_8 = 8,   CODE_63 = 63,   CODE_116 = 116, CODE_168 = 168;
    public static final int CODE_36 = 36,   CODE_90 = 90,   CODE_143 = 143, CODE_9 = 9,   CODE_64 = 64,   CODE_117 = 117, CODE_169 = 169;
    public static final int CODE_37 = 37,   CODE_91 = 91,   CODE_144 = 144, CODE_10 = 10, CODE_65 = 65,   CODE_118 = 118, CODE_170 = 170;
    public static final int CODE_38 = 38,   CODE_92 = 92,   CODE_145 = 145, CODE_11 = 11, CODE_66 = 66,   CODE_119 = 119, CODE_171 = 171;
    public static final int CODE_39 = 39,   CODE_93 = 93,   CODE_146 = 146, CODE_12 = 12, CODE_67 = 67,   CODE_120 = 120, CODE_172 = 172;
    public static final int CODE_40 = 40,   CODE_94 = 94,   CODE_147 = 147, CODE_13 = 13, CODE_68 = 68,   CODE_121 = 121;
    public static final int CODE_41 = 41,   CODE_95 = 95,   CODE_148 = 148, CODE_14 = 14, CODE_69 = 69,   CODE_122 = 122;
    public static final int CODE_43 = 43,   CODE_96 = 96,   CODE_149 = 149, CODE_15 = 15, CODE_70 = 70,   CODE_123 = 123;
    public static final int CODE_45 = 45,   CODE_97 = 97,   CODE_150 = 150, CODE_16 = 16, CODE_71 = 71,   CODE_124 = 124;
    public static final int CODE_46 = 46,   CODE_98 = 98,   CODE_151 = 151, CODE_17 = 17, CODE_72 = 72,   CODE_125 = 125;
    public static final int CODE_47 = 47,   CODE_99 = 99,   CODE_152 = 152, CODE_18 = 18, CODE_73 = 73,   CODE_126 = 126;
    public static final int CODE_48 = 48,   CODE_100 = 100, CODE_153 = 153, CODE_19 = 19, CODE_74 = 74,   CODE_127 = 127;
    public static final int CODE_49 = 49,   CODE_101 = 101, CODE_154 = 154, CODE_20 = 20, CODE_75 = 75,   CODE_128 = 128;
    public static final int CODE_50 = 50,   CODE_102 = 102, CODE_155 = 155, CODE_21 = 21, CODE_76 = 76,   CODE_129 = 129;
    public static final int CODE_51 = 51,   CODE_103 = 103, CODE_156 = 156, CODE_22 = 22, CODE_77 = 77,   CODE_130 = 130;
    public static final int CODE_52 = 52,   CODE_104 = 104, CODE_157 = 157, CODE_23 = 23, CODE_78 = 78,   CODE_131 = 131;
    public static final int CODE_53 = 53,   CODE_105 = 105, CODE_158 = 158, CODE_24 = 24, CODE_79 = 79,   CODE_132 = 132;
    public static final int CODE_54 = 54,   CODE_106 = 106, CODE_159 = 159, CODE_25 = 25, CODE_80 = 80,   CODE_133 = 133;

    // The map SDK's bindings name their variables (com.mideto.map.sdk.DataBinderMapperImpl's keys give
    // the ids; names that its keys lack follow them from 173 on).
    public static final int adapter = 2, fileName = 34, fileSize = 35, item = 56, paddingTop = 79, rotation = 92, selected = 104, text = 154;
    /**
     * Names lacking an id among the keys get 173 to 188 in declaration order, one apart with none
     * repeated. COUNT and ITEM are ids like the rest here. ITEM (174) and item (2) are separate
     * constants because Java names are case sensitive.
     */
    public static final int COUNT = 173, ITEM = 174, SELECTED = 175, collected = 176, compassSelected = 177, fileDate = 178, filePath = 179, overlayVisible = 180, paddingBottom = 181, paddingEnd = 182, paddingLeft = 183, paddingRight = 184, recording = 185, refreshing = 186, sharing = 187, textVisible = 188;
}
