package app.format;

import androidx.compose.ui.unit.TextUnitKt;

/**
 * Dimension constants in dp, plus sp text sizes held as longs from TextUnits.sp.
 */
public abstract class Dimens {
    public static final float Dp1 = 1;
    public static final float Dp1Alt;
    public static final float Dp1Point5;
    public static final float Dp1Point5Alt;
    public static final float Dp2Alt;
    public static final float Dp3;
    public static final float Dp3Alt;
    public static final float Dp3Alt2;
    public static final float Dp3Alt3;
    public static final float Dp4;
    public static final float Dp4Alt;
    public static final float Dp4Alt2;
    public static final float Dp4Alt3;
    public static final float Dp4Alt4;
    public static final float Dp6Alt;
    public static final float Dp6Alt2;
    public static final float Dp7;
    public static final float Dp8;
    public static final float Dp8Alt;
    public static final float Dp10;
    public static final float Dp10Alt;
    public static final float Dp10Alt2;
    public static final float Dp10Alt3;
    public static final float Dp12;
    public static final float Dp12Alt;
    public static final float Dp12Alt2;
    public static final float Dp12Alt3;
    public static final float Dp14;
    public static final float Dp14Alt;
    public static final float Dp14Alt2;
    public static final float Dp16;
    public static final float Dp16Alt;
    public static final float Dp20;
    public static final float Dp22;
    public static final float Dp22Alt;
    public static final float Dp24;
    public static final float Dp38;
    public static final float Dp40;
    public static final float Dp40Alt;
    public static final float Dp46;
    public static final float Dp52;
    public static final float Dp64;
    public static final float Dp72;
    public static final float Dp88;
    public static final float Dp112;
    public static final float Dp180;
    public static final float Dp320;
    public static final float Dp320Alt;
    public static final long LongSp10;
    public static final long LongSp15;
    public static final long LongSp21;
    public static final float MediumDp;
    public static final float MediumDpAlt;
    public static final float Ratio1Point4;
    public static final float Ratio2Point2;
    public static final float SmallDp;
    public static final float SmallDpAlt;
    public static final float SmallDpAlt2;
    public static final float SmallDpAlt3;
    public static final float ZeroDp = 0;

    static {
        float f = 2;
        SmallDp = f;
        float f2 = 6;
        MediumDp = f2;
        SmallDpAlt = f;
        Dp12 = 12;
        MediumDpAlt = f2;
        // SmallDpAlt2, SmallDpAlt3 and Dp2Alt all chain back to SmallDp's value of 2.
        float f3 = SmallDpAlt;
        SmallDpAlt2 = f3;
        Dp40 = 40;
        float f4 = 1;
        // Double literals narrowed to float. The same applies to Ratio1Point4 and Ratio2Point2.
        Dp1Point5 = (float) 1.5;
        SmallDpAlt3 = f3;
        Dp16 = 16;
        Dp14 = 14;
        Dp20 = 20;
        Dp24 = 24;
        Dp4 = 4;
        float f5 = 3;
        Dp3 = f5;
        Dp320 = 320;
        Dp16Alt = Dp16;
        Dp88 = 88;
        Dp180 = 180;
        Dp112 = 112;
        float f6 = Dp4;
        // Dp4Alt through Dp4Alt4 all copy Dp4, so each is 4.
        Dp4Alt = f6;
        float f7 = Dp320;
        Dp320Alt = f7;
        Dp64 = 64;
        Dp72 = 72;
        Dp46 = 46;
        Ratio1Point4 = (float) 1.4;
        Ratio2Point2 = (float) 2.2;
        Dp3Alt = f5;
        Dp40Alt = Dp40;
        Dp4Alt2 = f6;
        Dp1Point5Alt = Dp1Point5;
        Dp12Alt = Dp12;
        Dp8 = 8;
        Dp6Alt = f2;
        float f8 = Dp12Alt;
        Dp12Alt2 = f8;
        Dp6Alt2 = f2;
        Dp22 = 22;
        Dp7 = 7;
        float f9 = SmallDpAlt3;
        Dp2Alt = f9;
        Dp10 = 10;
        Dp14Alt = Dp14;
        Dp14Alt2 = Dp14;
        Dp10Alt = Dp10;
        Dp22Alt = Dp22;
        Dp4Alt3 = f6;
        Dp12Alt3 = f8;
        Dp8Alt = Dp8;
        Dp3Alt2 = f5;
        Dp52 = 52;
        Dp38 = 38;
        Dp4Alt4 = f6;
        Dp1Alt = f4;
        // TextUnits.sp yields long, hence the LongSp fields are longs, not floats.
        LongSp10 = TextUnitKt.getSp(10);
        float f10 = Dp10Alt;
        Dp10Alt2 = f10;
        Dp10Alt3 = f10;
        Dp3Alt3 = f5;
        LongSp15 = TextUnitKt.getSp(15);
        LongSp21 = TextUnitKt.getSp(21);
    }
}
