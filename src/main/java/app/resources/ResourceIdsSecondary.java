/*
 * Declares public static final int constants that all share the high bytes 0x7F0D and run from
 * 0x7F0D001C to 0x7F0D0113, each followed by its decimal form. Names combine a letter, a case and
 * an optional 0 or 1 suffix. Uppercase letters have base and 0 ids only, while lowercase letters
 * up to W also have a 1 id. Values rise with the letter inside each series but leave gaps in
 * places, and no two constants are equal. As constant expressions they are inlined by javac into
 * reading classes, which must be recompiled when a value changes.
 */
package app.resources;

// Android resource ids.
public final class ResourceIdsSecondary {

    /**
     * The uppercase base series has no gaps: A at 0xAA through Z at 0xC3 is 26 values one apart,
     * starting right after secondaryIdSmallZ at 0xA9. The decimal 2131558570 is 0x7F0D0000
     * (2131558400) plus 0xAA (170).
     */
    public static final int secondaryIdA = 0x7F0D00AA; // 2131558570
    /**
     * The uppercase 0 series begins at 0xDE, one above secondaryIdSmallZ0, with A0 - A = 0x34
     * (52). That offset holds only through M, because the series jumps after M0.
     */
    public static final int secondaryIdA0 = 0x7F0D00DE; // 2131558622
    public static final int secondaryIdB = 0x7F0D00AB; // 2131558571
    public static final int secondaryIdB0 = 0x7F0D00DF; // 2131558623
    public static final int secondaryIdC = 0x7F0D00AC; // 2131558572
    public static final int secondaryIdC0 = 0x7F0D00E0; // 2131558624
    public static final int secondaryIdD = 0x7F0D00AD; // 2131558573
    public static final int secondaryIdD0 = 0x7F0D00E1; // 2131558625
    public static final int secondaryIdE = 0x7F0D00AE; // 2131558574
    public static final int secondaryIdE0 = 0x7F0D00E2; // 2131558626
    public static final int secondaryIdF = 0x7F0D00AF; // 2131558575
    public static final int secondaryIdF0 = 0x7F0D00E3; // 2131558627
    public static final int secondaryIdG = 0x7F0D00B0; // 2131558576
    public static final int secondaryIdG0 = 0x7F0D00E4; // 2131558628
    public static final int secondaryIdH = 0x7F0D00B1; // 2131558577
    public static final int secondaryIdH0 = 0x7F0D00E5; // 2131558629
    public static final int secondaryIdI = 0x7F0D00B2; // 2131558578
    public static final int secondaryIdI0 = 0x7F0D00E6; // 2131558630
    public static final int secondaryIdJ = 0x7F0D00B3; // 2131558579
    public static final int secondaryIdJ0 = 0x7F0D00E7; // 2131558631
    public static final int secondaryIdK = 0x7F0D00B4; // 2131558580
    public static final int secondaryIdK0 = 0x7F0D00E8; // 2131558632
    public static final int secondaryIdL = 0x7F0D00B5; // 2131558581
    public static final int secondaryIdL0 = 0x7F0D00E9; // 2131558633
    public static final int secondaryIdM = 0x7F0D00B6; // 2131558582
    public static final int secondaryIdM0 = 0x7F0D00EA; // 2131558634
    public static final int secondaryIdN = 0x7F0D00B7; // 2131558583
    /**
     * N0 jumps from M0's 0xEA to 0xEE, so from here on a 0 id is 0x37 above its base, e.g. 0xEE -
     * 0xB7 for N. Pair ids by name rather than by offset.
     */
    public static final int secondaryIdN0 = 0x7F0D00EE; // 2131558638
    public static final int secondaryIdO = 0x7F0D00B8; // 2131558584
    public static final int secondaryIdO0 = 0x7F0D00EF; // 2131558639
    public static final int secondaryIdP = 0x7F0D00B9; // 2131558585
    public static final int secondaryIdP0 = 0x7F0D00F0; // 2131558640
    public static final int secondaryIdQ = 0x7F0D00BA; // 2131558586
    public static final int secondaryIdQ0 = 0x7F0D00F1; // 2131558641
    public static final int secondaryIdR = 0x7F0D00BB; // 2131558587
    public static final int secondaryIdR0 = 0x7F0D00F2; // 2131558642
    public static final int secondaryIdS = 0x7F0D00BC; // 2131558588
    public static final int secondaryIdS0 = 0x7F0D00F3; // 2131558643
    public static final int secondaryIdT = 0x7F0D00BD; // 2131558589
    public static final int secondaryIdT0 = 0x7F0D00F4; // 2131558644
    public static final int secondaryIdU = 0x7F0D00BE; // 2131558590
    public static final int secondaryIdU0 = 0x7F0D00F5; // 2131558645
    public static final int secondaryIdV = 0x7F0D00BF; // 2131558591
    public static final int secondaryIdV0 = 0x7F0D00F6; // 2131558646
    public static final int secondaryIdW = 0x7F0D00C0; // 2131558592
    public static final int secondaryIdW0 = 0x7F0D00F7; // 2131558647
    public static final int secondaryIdX = 0x7F0D00C1; // 2131558593
    public static final int secondaryIdX0 = 0x7F0D00F8; // 2131558648
    public static final int secondaryIdY = 0x7F0D00C2; // 2131558594
    public static final int secondaryIdY0 = 0x7F0D00F9; // 2131558649
    public static final int secondaryIdZ = 0x7F0D00C3; // 2131558595
    /**
     * Z0 at 0xFA closes the uppercase ids, and secondaryIdSmallA1 takes the next value, 0xFB. No
     * uppercase letter has a 1 id in this class.
     */
    public static final int secondaryIdZ0 = 0x7F0D00FA; // 2131558650
    /**
     * Unlike the primary class, no blank line separates the lowercase ids from the uppercase ones.
     * The lowercase base series is scattered at the start: SmallA and SmallB at 0x1C and 0x1D,
     * SmallC at 0x6E, SmallD at 0x90 and SmallE at 0x94.
     */
    public static final int secondaryIdSmallA = 0x7F0D001C; // 2131558428
    /**
     * The lowercase 0 series is unbroken from SmallA0 at 0xC4 to SmallZ0 at 0xDD, placed between
     * secondaryIdZ at 0xC3 and secondaryIdA0 at 0xDE.
     */
    public static final int secondaryIdSmallA0 = 0x7F0D00C4; // 2131558596
    /**
     * The lowercase 1 series runs one apart from 0xFB to SmallV1 at 0x110, 22 values for A through
     * V.
     */
    public static final int secondaryIdSmallA1 = 0x7F0D00FB; // 2131558651
    public static final int secondaryIdSmallB = 0x7F0D001D; // 2131558429
    public static final int secondaryIdSmallB0 = 0x7F0D00C5; // 2131558597
    public static final int secondaryIdSmallB1 = 0x7F0D00FC; // 2131558652
    public static final int secondaryIdSmallC = 0x7F0D006E; // 2131558510
    public static final int secondaryIdSmallC0 = 0x7F0D00C6; // 2131558598
    public static final int secondaryIdSmallC1 = 0x7F0D00FD; // 2131558653
    public static final int secondaryIdSmallD = 0x7F0D0090; // 2131558544
    public static final int secondaryIdSmallD0 = 0x7F0D00C7; // 2131558599
    public static final int secondaryIdSmallD1 = 0x7F0D00FE; // 2131558654
    public static final int secondaryIdSmallE = 0x7F0D0094; // 2131558548
    public static final int secondaryIdSmallE0 = 0x7F0D00C8; // 2131558600
    public static final int secondaryIdSmallE1 = 0x7F0D00FF; // 2131558655
    /**
     * From SmallF the lowercase base ids run one apart, 0x95 + 20 = 0xA9 for SmallZ, ending one
     * below secondaryIdA.
     */
    public static final int secondaryIdSmallF = 0x7F0D0095; // 2131558549
    public static final int secondaryIdSmallF0 = 0x7F0D00C9; // 2131558601
    public static final int secondaryIdSmallF1 = 0x7F0D0100; // 2131558656
    public static final int secondaryIdSmallG = 0x7F0D0096; // 2131558550
    public static final int secondaryIdSmallG0 = 0x7F0D00CA; // 2131558602
    public static final int secondaryIdSmallG1 = 0x7F0D0101; // 2131558657
    public static final int secondaryIdSmallH = 0x7F0D0097; // 2131558551
    public static final int secondaryIdSmallH0 = 0x7F0D00CB; // 2131558603
    public static final int secondaryIdSmallH1 = 0x7F0D0102; // 2131558658
    public static final int secondaryIdSmallI = 0x7F0D0098; // 2131558552
    public static final int secondaryIdSmallI0 = 0x7F0D00CC; // 2131558604
    public static final int secondaryIdSmallI1 = 0x7F0D0103; // 2131558659
    public static final int secondaryIdSmallJ = 0x7F0D0099; // 2131558553
    public static final int secondaryIdSmallJ0 = 0x7F0D00CD; // 2131558605
    public static final int secondaryIdSmallJ1 = 0x7F0D0104; // 2131558660
    public static final int secondaryIdSmallK = 0x7F0D009A; // 2131558554
    public static final int secondaryIdSmallK0 = 0x7F0D00CE; // 2131558606
    public static final int secondaryIdSmallK1 = 0x7F0D0105; // 2131558661
    public static final int secondaryIdSmallL = 0x7F0D009B; // 2131558555
    public static final int secondaryIdSmallL0 = 0x7F0D00CF; // 2131558607
    public static final int secondaryIdSmallL1 = 0x7F0D0106; // 2131558662
    public static final int secondaryIdSmallM = 0x7F0D009C; // 2131558556
    public static final int secondaryIdSmallM0 = 0x7F0D00D0; // 2131558608
    public static final int secondaryIdSmallM1 = 0x7F0D0107; // 2131558663
    public static final int secondaryIdSmallN = 0x7F0D009D; // 2131558557
    public static final int secondaryIdSmallN0 = 0x7F0D00D1; // 2131558609
    public static final int secondaryIdSmallN1 = 0x7F0D0108; // 2131558664
    public static final int secondaryIdSmallO = 0x7F0D009E; // 2131558558
    public static final int secondaryIdSmallO0 = 0x7F0D00D2; // 2131558610
    public static final int secondaryIdSmallO1 = 0x7F0D0109; // 2131558665
    public static final int secondaryIdSmallP = 0x7F0D009F; // 2131558559
    public static final int secondaryIdSmallP0 = 0x7F0D00D3; // 2131558611
    public static final int secondaryIdSmallP1 = 0x7F0D010A; // 2131558666
    public static final int secondaryIdSmallQ = 0x7F0D00A0; // 2131558560
    public static final int secondaryIdSmallQ0 = 0x7F0D00D4; // 2131558612
    public static final int secondaryIdSmallQ1 = 0x7F0D010B; // 2131558667
    public static final int secondaryIdSmallR = 0x7F0D00A1; // 2131558561
    public static final int secondaryIdSmallR0 = 0x7F0D00D5; // 2131558613
    public static final int secondaryIdSmallR1 = 0x7F0D010C; // 2131558668
    public static final int secondaryIdSmallS = 0x7F0D00A2; // 2131558562
    public static final int secondaryIdSmallS0 = 0x7F0D00D6; // 2131558614
    public static final int secondaryIdSmallS1 = 0x7F0D010D; // 2131558669
    public static final int secondaryIdSmallT = 0x7F0D00A3; // 2131558563
    public static final int secondaryIdSmallT0 = 0x7F0D00D7; // 2131558615
    public static final int secondaryIdSmallT1 = 0x7F0D010E; // 2131558670
    public static final int secondaryIdSmallU = 0x7F0D00A4; // 2131558564
    public static final int secondaryIdSmallU0 = 0x7F0D00D8; // 2131558616
    public static final int secondaryIdSmallU1 = 0x7F0D010F; // 2131558671
    public static final int secondaryIdSmallV = 0x7F0D00A5; // 2131558565
    public static final int secondaryIdSmallV0 = 0x7F0D00D9; // 2131558617
    public static final int secondaryIdSmallV1 = 0x7F0D0110; // 2131558672
    public static final int secondaryIdSmallW = 0x7F0D00A6; // 2131558566
    public static final int secondaryIdSmallW0 = 0x7F0D00DA; // 2131558618
    /**
     * SmallW1 skips 0x111 and 0x112 after SmallV1 and, at 0x113, is the highest value in the
     * class.
     */
    public static final int secondaryIdSmallW1 = 0x7F0D0113; // 2131558675
    /**
     * SmallX, SmallY and SmallZ carry only base and 0 ids, so a reference to a SmallX1 name would
     * not compile.
     */
    public static final int secondaryIdSmallX = 0x7F0D00A7; // 2131558567
    public static final int secondaryIdSmallX0 = 0x7F0D00DB; // 2131558619
    public static final int secondaryIdSmallY = 0x7F0D00A8; // 2131558568
    public static final int secondaryIdSmallY0 = 0x7F0D00DC; // 2131558620
    public static final int secondaryIdSmallZ = 0x7F0D00A9; // 2131558569
    /**
     * SmallZ0 at 0xDD is the last lowercase 0 id, one below secondaryIdA0.
     */
    public static final int secondaryIdSmallZ0 = 0x7F0D00DD; // 2131558621

}
