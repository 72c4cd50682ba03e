/*
 * Maps short field names to int constants that all share the 0x7f11 high half, with no value
 * repeated. Names fall into seven families: a letter alone, or a letter followed by 0, 1 or 2,
 * each in lowercase and uppercase forms, except that the suffix-2 family is lowercase only, from
 * ida2 to idy2. The fields are declared by letter, but values rise family by family: lowercase
 * bare, uppercase bare, lowercase 0, uppercase 0, lowercase 1, uppercase 1, then lowercase 2.
 * Every field is a compile-time constant, so code that reads one keeps a copied value until that
 * code is recompiled.
 */
package ru.pelraro.resources;

/**
 * Every name declared in ViewIds also appears here with a 0x7f11 value instead of a 0x7f0a one, so
 * uses should name the class, since static on-demand imports of both would make a simple name like
 * idA ambiguous.
 */
public final class LayoutIds {
    /**
     * Uppercase bare names start at 0x7f110238, one past idz's 0x7f110237, and end at idZ's
     * 0x7f11026d; idA to idD run 0x7f110238 to 0x7f11023b before idE jumps to 0x7f110257.
     */
    public static final int idA = 0x7f110238;
    /**
     * Uppercase 0-suffixed names start at 0x7f11040c, above idz0's 0x7f110401, and spread widest
     * of the uppercase families, ending at idZ0's 0x7f11070d.
     */
    public static final int idA0 = 0x7f11040c;
    /**
     * Uppercase 1-suffixed names pick up at 0x7f110736, right after idz1's 0x7f110735, and rise to
     * idZ1's 0x7f11077d.
     */
    public static final int idA1 = 0x7f110736;
    public static final int idB = 0x7f110239;
    public static final int idB0 = 0x7f110471;
    public static final int idB1 = 0x7f110737;
    public static final int idC = 0x7f11023a;
    public static final int idC0 = 0x7f110473;
    public static final int idC1 = 0x7f110738;
    public static final int idD = 0x7f11023b;
    public static final int idD0 = 0x7f110474;
    public static final int idD1 = 0x7f11073a;
    public static final int idE = 0x7f110257;
    public static final int idE0 = 0x7f11049a;
    public static final int idE1 = 0x7f11073b;
    public static final int idF = 0x7f110258;
    public static final int idF0 = 0x7f11049b;
    public static final int idF1 = 0x7f11073c;
    public static final int idG = 0x7f110259;
    public static final int idG0 = 0x7f1104a3;
    public static final int idG1 = 0x7f11073d;
    public static final int idH = 0x7f11025a;
    public static final int idH0 = 0x7f1104cf;
    public static final int idH1 = 0x7f11073e;
    public static final int idI = 0x7f11025b;
    public static final int idI0 = 0x7f1104f7;
    public static final int idI1 = 0x7f110741;
    public static final int idJ = 0x7f11025c;
    public static final int idJ0 = 0x7f110530;
    public static final int idJ1 = 0x7f110742;
    public static final int idK = 0x7f11025d;
    public static final int idK0 = 0x7f110531;
    public static final int idK1 = 0x7f110743;
    public static final int idL = 0x7f11025e;
    public static final int idL0 = 0x7f11055b;
    public static final int idL1 = 0x7f110744;
    public static final int idM = 0x7f11025f;
    public static final int idM0 = 0x7f11055d;
    public static final int idM1 = 0x7f110745;
    public static final int idN = 0x7f110260;
    public static final int idN0 = 0x7f110569;
    public static final int idN1 = 0x7f110747;
    /**
     * idO's 0x7f110262 follows idN's 0x7f110260, so 0x7f110261 belongs to no field, the only break
     * in the +1 steps from idE to idZ.
     */
    public static final int idO = 0x7f110262;
    public static final int idO0 = 0x7f11056a;
    public static final int idO1 = 0x7f110748;
    public static final int idP = 0x7f110263;
    public static final int idP0 = 0x7f11057e;
    public static final int idP1 = 0x7f110749;
    public static final int idQ = 0x7f110264;
    public static final int idQ0 = 0x7f1105b9;
    public static final int idQ1 = 0x7f11074e;
    public static final int idR = 0x7f110265;
    public static final int idR0 = 0x7f1105ba;
    public static final int idR1 = 0x7f11074f;
    public static final int idS = 0x7f110266;
    public static final int idS0 = 0x7f1105bd;
    public static final int idS1 = 0x7f110752;
    public static final int idT = 0x7f110267;
    public static final int idT0 = 0x7f1105cd;
    public static final int idT1 = 0x7f110768;
    public static final int idU = 0x7f110268;
    public static final int idU0 = 0x7f1105f1;
    public static final int idU1 = 0x7f110769;
    public static final int idV = 0x7f110269;
    public static final int idV0 = 0x7f1105f3;
    public static final int idV1 = 0x7f11076d;
    public static final int idW = 0x7f11026a;
    public static final int idW0 = 0x7f1106ac;
    public static final int idW1 = 0x7f11076e;
    public static final int idX = 0x7f11026b;
    public static final int idX0 = 0x7f110708;
    public static final int idX1 = 0x7f110770;
    public static final int idY = 0x7f11026c;
    public static final int idY0 = 0x7f11070b;
    public static final int idY1 = 0x7f110771;
    public static final int idZ = 0x7f11026d;
    public static final int idZ0 = 0x7f11070d;
    public static final int idZ1 = 0x7f11077d;
    /**
     * ida holds the class's lowest value, 0x7f110046; lowercase bare names rise unevenly to idz's
     * 0x7f110237, for example ida to idb is +0xa while ide, idf and idg are the consecutive
     * 0x7f1100e3 to 0x7f1100e5.
     */
    public static final int ida = 0x7f110046;
    /**
     * Lowercase 0-suffixed names continue straight on from idZ's 0x7f11026d: ida0 is 0x7f11026e,
     * and each step up to idl0's 0x7f110279 is +1, before idm0 jumps to 0x7f110281.
     */
    public static final int ida0 = 0x7f11026e;
    /**
     * Lowercase 1-suffixed names start at 0x7f11070e, one past idZ0, and after idb1's 0x7f110716
     * step mostly by 1 or 2 up to idz1's 0x7f110735.
     */
    public static final int ida1 = 0x7f11070e;
    /**
     * The suffix-2 family holds the largest values, from ida2's 0x7f11078f up to idy2's
     * 0x7f110afa, the highest in the class.
     */
    public static final int ida2 = 0x7f11078f;
    public static final int idb = 0x7f110050;
    public static final int idb0 = 0x7f11026f;
    public static final int idb1 = 0x7f110716;
    public static final int idb2 = 0x7f1107de;
    public static final int idc = 0x7f1100aa;
    public static final int idc0 = 0x7f110270;
    public static final int idc1 = 0x7f11071b;
    public static final int idc2 = 0x7f1107f8;
    public static final int idd = 0x7f1100c4;
    public static final int idd0 = 0x7f110271;
    public static final int idd1 = 0x7f11071c;
    public static final int idd2 = 0x7f110807;
    public static final int ide = 0x7f1100e3;
    public static final int ide0 = 0x7f110272;
    public static final int ide1 = 0x7f11071d;
    public static final int ide2 = 0x7f11080e;
    public static final int idf = 0x7f1100e4;
    public static final int idf0 = 0x7f110273;
    public static final int idf1 = 0x7f11071e;
    public static final int idf2 = 0x7f110818;
    public static final int idg = 0x7f1100e5;
    public static final int idg0 = 0x7f110274;
    public static final int idg1 = 0x7f11071f;
    public static final int idg2 = 0x7f110819;
    public static final int idh = 0x7f1100ec;
    public static final int idh0 = 0x7f110275;
    public static final int idh1 = 0x7f110720;
    public static final int idh2 = 0x7f11082c;
    public static final int idi = 0x7f1100ed;
    public static final int idi0 = 0x7f110276;
    public static final int idi1 = 0x7f110721;
    public static final int idi2 = 0x7f11082d;
    public static final int idj = 0x7f1100ee;
    public static final int idj0 = 0x7f110277;
    public static final int idj1 = 0x7f110722;
    public static final int idj2 = 0x7f110845;
    public static final int idk = 0x7f1100ef;
    public static final int idk0 = 0x7f110278;
    public static final int idk1 = 0x7f110723;
    public static final int idk2 = 0x7f110846;
    public static final int idl = 0x7f11013c;
    public static final int idl0 = 0x7f110279;
    public static final int idl1 = 0x7f110724;
    public static final int idl2 = 0x7f110847;
    public static final int idm = 0x7f110157;
    public static final int idm0 = 0x7f110281;
    public static final int idm1 = 0x7f110726;
    public static final int idm2 = 0x7f110848;
    public static final int idn = 0x7f110158;
    public static final int idn0 = 0x7f110282;
    public static final int idn1 = 0x7f110728;
    public static final int idn2 = 0x7f110849;
    public static final int ido = 0x7f110159;
    public static final int ido0 = 0x7f110288;
    public static final int ido1 = 0x7f11072a;
    public static final int ido2 = 0x7f11084a;
    public static final int idp = 0x7f110162;
    public static final int idp0 = 0x7f110289;
    public static final int idp1 = 0x7f11072b;
    public static final int idp2 = 0x7f11084b;
    public static final int idq = 0x7f11017c;
    public static final int idq0 = 0x7f11028a;
    public static final int idq1 = 0x7f11072c;
    public static final int idq2 = 0x7f11084c;
    public static final int idr = 0x7f1101ac;
    public static final int idr0 = 0x7f11028b;
    public static final int idr1 = 0x7f11072d;
    public static final int idr2 = 0x7f11084d;
    public static final int ids = 0x7f11020c;
    public static final int ids0 = 0x7f11028c;
    public static final int ids1 = 0x7f11072e;
    public static final int ids2 = 0x7f11084e;
    public static final int idt = 0x7f11022c;
    public static final int idt0 = 0x7f110376;
    public static final int idt1 = 0x7f11072f;
    public static final int idt2 = 0x7f11087d;
    public static final int idu = 0x7f11022d;
    public static final int idu0 = 0x7f1103ad;
    public static final int idu1 = 0x7f110730;
    public static final int idu2 = 0x7f1108b3;
    public static final int idv = 0x7f110231;
    public static final int idv0 = 0x7f1103c0;
    public static final int idv1 = 0x7f110731;
    public static final int idv2 = 0x7f1108e2;
    public static final int idw = 0x7f110232;
    public static final int idw0 = 0x7f1103c6;
    public static final int idw1 = 0x7f110732;
    public static final int idw2 = 0x7f110907;
    public static final int idx = 0x7f110233;
    public static final int idx0 = 0x7f1103ff;
    public static final int idx1 = 0x7f110733;
    /**
     * idx2's 0x7f110aea sits 0x1e3 above idw2's 0x7f110907, the widest gap between any two
     * value-adjacent fields here.
     */
    public static final int idx2 = 0x7f110aea;
    public static final int idy = 0x7f110236;
    public static final int idy0 = 0x7f110400;
    public static final int idy1 = 0x7f110734;
    public static final int idy2 = 0x7f110afa;
    public static final int idz = 0x7f110237;
    public static final int idz0 = 0x7f110401;
    public static final int idz1 = 0x7f110735;
}
