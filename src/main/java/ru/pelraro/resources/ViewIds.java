/*
 * Holds int constants that all share the 0x7f0a high half, with no value repeated, named on the
 * same scheme as LayoutIds: a letter alone or followed by 0 or 1, in lowercase and uppercase
 * forms. Values rise family by family: lowercase bare, uppercase bare, lowercase 0, uppercase 0,
 * then lowercase 1, so ida's 0x7f0a0046 is the lowest and idi1's 0x7f0a087a the highest. Every
 * field is a compile-time constant, so code that reads one keeps a copied value until that code is
 * recompiled.
 */
package ru.pelraro.resources;

public final class ViewIds {
    /**
     * Uppercase bare names start at 0x7f0a024e, one above idz's 0x7f0a024d, and end with idZ at
     * 0x7f0a039f.
     */
    public static final int idA = 0x7f0a024e;
    /**
     * Uppercase 0-suffixed names follow idz0's 0x7f0a050e directly, with idA0 at 0x7f0a050f, and
     * rise to idZ0 at 0x7f0a067b.
     */
    public static final int idA0 = 0x7f0a050f;
    public static final int idB = 0x7f0a0251;
    public static final int idB0 = 0x7f0a0510;
    public static final int idC = 0x7f0a0252;
    public static final int idC0 = 0x7f0a0525;
    public static final int idD = 0x7f0a0253;
    public static final int idD0 = 0x7f0a0528;
    public static final int idE = 0x7f0a0257;
    public static final int idE0 = 0x7f0a052b;
    public static final int idF = 0x7f0a0258;
    public static final int idF0 = 0x7f0a054e;
    public static final int idG = 0x7f0a0259;
    public static final int idG0 = 0x7f0a0592;
    public static final int idH = 0x7f0a025c;
    public static final int idH0 = 0x7f0a05a3;
    public static final int idI = 0x7f0a0275;
    public static final int idI0 = 0x7f0a05a4;
    public static final int idJ = 0x7f0a027b;
    public static final int idJ0 = 0x7f0a05a5;
    public static final int idK = 0x7f0a027c;
    public static final int idK0 = 0x7f0a05a6;
    public static final int idL = 0x7f0a0292;
    public static final int idL0 = 0x7f0a05b0;
    public static final int idM = 0x7f0a0293;
    public static final int idM0 = 0x7f0a05c4;
    public static final int idN = 0x7f0a029c;
    public static final int idN0 = 0x7f0a05c5;
    public static final int idO = 0x7f0a0301;
    public static final int idO0 = 0x7f0a05c8;
    public static final int idP = 0x7f0a0303;
    public static final int idP0 = 0x7f0a05c9;
    public static final int idQ = 0x7f0a0330;
    public static final int idQ0 = 0x7f0a05ca;
    public static final int idR = 0x7f0a0341;
    public static final int idR0 = 0x7f0a05cb;
    public static final int idS = 0x7f0a0342;
    public static final int idS0 = 0x7f0a05cc;
    public static final int idT = 0x7f0a0343;
    public static final int idT0 = 0x7f0a05ce;
    public static final int idU = 0x7f0a0344;
    public static final int idU0 = 0x7f0a05f2;
    public static final int idV = 0x7f0a034a;
    public static final int idV0 = 0x7f0a05f3;
    public static final int idW = 0x7f0a034b;
    public static final int idW0 = 0x7f0a05f4;
    public static final int idX = 0x7f0a0374;
    public static final int idX0 = 0x7f0a0627;
    public static final int idY = 0x7f0a0393;
    public static final int idY0 = 0x7f0a0629;
    public static final int idZ = 0x7f0a039f;
    public static final int idZ0 = 0x7f0a067b;
    /**
     * Lowercase bare names hold the lowest values; idl through ids form a run of +1 steps from
     * 0x7f0a017a to 0x7f0a0181.
     */
    public static final int ida = 0x7f0a0046;
    /**
     * ida0's 0x7f0a03a0 sits one above idZ's 0x7f0a039f, and ida0 to idh0 step by 1 up to
     * 0x7f0a03a7 before idi0 jumps to 0x7f0a03c6.
     */
    public static final int ida0 = 0x7f0a03a0;
    /**
     * The 1-suffixed family has lowercase names only, ida1 to idi1, running from 0x7f0a06de to
     * 0x7f0a087a above idZ0's 0x7f0a067b.
     */
    public static final int ida1 = 0x7f0a06de;
    public static final int idb = 0x7f0a0081;
    public static final int idb0 = 0x7f0a03a1;
    public static final int idb1 = 0x7f0a06df;
    public static final int idc = 0x7f0a0082;
    public static final int idc0 = 0x7f0a03a2;
    public static final int idc1 = 0x7f0a0717;
    public static final int idd = 0x7f0a0093;
    public static final int idd0 = 0x7f0a03a3;
    public static final int idd1 = 0x7f0a074c;
    public static final int ide = 0x7f0a00a9;
    public static final int ide0 = 0x7f0a03a4;
    public static final int ide1 = 0x7f0a075d;
    public static final int idf = 0x7f0a00aa;
    public static final int idf0 = 0x7f0a03a5;
    public static final int idf1 = 0x7f0a07d3;
    public static final int idg = 0x7f0a00ee;
    public static final int idg0 = 0x7f0a03a6;
    public static final int idg1 = 0x7f0a07e4;
    public static final int idh = 0x7f0a0110;
    public static final int idh0 = 0x7f0a03a7;
    public static final int idh1 = 0x7f0a080d;
    public static final int idi = 0x7f0a0115;
    public static final int idi0 = 0x7f0a03c6;
    public static final int idi1 = 0x7f0a087a;
    public static final int idj = 0x7f0a0143;
    public static final int idj0 = 0x7f0a03d7;
    public static final int idk = 0x7f0a0156;
    public static final int idk0 = 0x7f0a03d8;
    public static final int idl = 0x7f0a017a;
    public static final int idl0 = 0x7f0a03fb;
    public static final int idm = 0x7f0a017b;
    public static final int idm0 = 0x7f0a0401;
    public static final int idn = 0x7f0a017c;
    public static final int idn0 = 0x7f0a040a;
    public static final int ido = 0x7f0a017d;
    public static final int ido0 = 0x7f0a0411;
    public static final int idp = 0x7f0a017e;
    public static final int idp0 = 0x7f0a0414;
    public static final int idq = 0x7f0a017f;
    public static final int idq0 = 0x7f0a0415;
    public static final int idr = 0x7f0a0180;
    public static final int idr0 = 0x7f0a0416;
    public static final int ids = 0x7f0a0181;
    /**
     * ids0's 0x7f0a04e3 is 0xcd above idr0's 0x7f0a0416; from idt0 on, values step by 1 through
     * idz0 and on into idA0 and idB0.
     */
    public static final int ids0 = 0x7f0a04e3;
    public static final int idt = 0x7f0a01ba;
    public static final int idt0 = 0x7f0a0508;
    public static final int idu = 0x7f0a01bc;
    public static final int idu0 = 0x7f0a0509;
    public static final int idv = 0x7f0a01be;
    public static final int idv0 = 0x7f0a050a;
    public static final int idw = 0x7f0a01bf;
    public static final int idw0 = 0x7f0a050b;
    public static final int idx = 0x7f0a01d4;
    public static final int idx0 = 0x7f0a050c;
    public static final int idy = 0x7f0a01d7;
    public static final int idy0 = 0x7f0a050d;
    public static final int idz = 0x7f0a024d;
    public static final int idz0 = 0x7f0a050e;
}
