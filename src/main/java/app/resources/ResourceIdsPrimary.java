/*
 * Declares one public static final int per name, all sharing the high bytes 0x7F07 and lying
 * between 0x7F0700EA and 0x7F0701EC, with the decimal form of each value trailing its line. Names
 * combine a letter, a case and an optional 0 or 1 suffix. Within each series the values rise with
 * the letter but skip in places, so no id can be worked out from a neighbour by adding a fixed
 * step. No two constants share a value. Because every value is a constant expression, javac copies
 * it into each class that reads it, so a changed value reaches those classes only when they are
 * recompiled.
 */
package app.resources;

// Android resource ids.
public final class ResourceIdsPrimary {

    /**
     * The uppercase base series runs one apart from A at 0x144 to N at 0x151 and starts right
     * after primaryIdSmallZ at 0x143. The decimal 2131165508 is 0x7F070000 (2131165184) plus 0x144
     * (324).
     */
    public static final int primaryIdA = 0x7F070144; // 2131165508
    /**
     * A0 sits 0x46 (70) above A, but the gap between a base id and its 0 id is not fixed: for Q it
     * is 0x19D - 0x158 = 0x45. Pair ids by name, never by offset.
     */
    public static final int primaryIdA0 = 0x7F07018A; // 2131165578
    /**
     * The uppercase 1 series runs one apart from 0x1D6 here up to J1 at 0x1DF and begins directly
     * after primaryIdSmallZ1 at 0x1D5.
     */
    public static final int primaryIdA1 = 0x7F0701D6; // 2131165654
    public static final int primaryIdB = 0x7F070145; // 2131165509
    public static final int primaryIdB0 = 0x7F07018B; // 2131165579
    public static final int primaryIdB1 = 0x7F0701D7; // 2131165655
    public static final int primaryIdC = 0x7F070146; // 2131165510
    public static final int primaryIdC0 = 0x7F07018C; // 2131165580
    public static final int primaryIdC1 = 0x7F0701D8; // 2131165656
    public static final int primaryIdD = 0x7F070147; // 2131165511
    public static final int primaryIdD0 = 0x7F07018D; // 2131165581
    public static final int primaryIdD1 = 0x7F0701D9; // 2131165657
    public static final int primaryIdE = 0x7F070148; // 2131165512
    public static final int primaryIdE0 = 0x7F07018E; // 2131165582
    public static final int primaryIdE1 = 0x7F0701DA; // 2131165658
    public static final int primaryIdF = 0x7F070149; // 2131165513
    public static final int primaryIdF0 = 0x7F07018F; // 2131165583
    public static final int primaryIdF1 = 0x7F0701DB; // 2131165659
    public static final int primaryIdG = 0x7F07014A; // 2131165514
    public static final int primaryIdG0 = 0x7F070190; // 2131165584
    public static final int primaryIdG1 = 0x7F0701DC; // 2131165660
    public static final int primaryIdH = 0x7F07014B; // 2131165515
    public static final int primaryIdH0 = 0x7F070191; // 2131165585
    public static final int primaryIdH1 = 0x7F0701DD; // 2131165661
    public static final int primaryIdI = 0x7F07014C; // 2131165516
    public static final int primaryIdI0 = 0x7F070192; // 2131165586
    public static final int primaryIdI1 = 0x7F0701DE; // 2131165662
    public static final int primaryIdJ = 0x7F07014D; // 2131165517
    public static final int primaryIdJ0 = 0x7F070193; // 2131165587
    public static final int primaryIdJ1 = 0x7F0701DF; // 2131165663
    public static final int primaryIdK = 0x7F07014E; // 2131165518
    public static final int primaryIdK0 = 0x7F070194; // 2131165588
    /**
     * K1 jumps from J1's 0x1DF to 0x1E2, so 0x1E0 and 0x1E1 are not assigned in this class; L1
     * through U1 then continue one apart.
     */
    public static final int primaryIdK1 = 0x7F0701E2; // 2131165666
    public static final int primaryIdL = 0x7F07014F; // 2131165519
    public static final int primaryIdL0 = 0x7F070195; // 2131165589
    public static final int primaryIdL1 = 0x7F0701E3; // 2131165667
    public static final int primaryIdM = 0x7F070150; // 2131165520
    public static final int primaryIdM0 = 0x7F070196; // 2131165590
    public static final int primaryIdM1 = 0x7F0701E4; // 2131165668
    public static final int primaryIdN = 0x7F070151; // 2131165521
    public static final int primaryIdN0 = 0x7F070197; // 2131165591
    public static final int primaryIdN1 = 0x7F0701E5; // 2131165669
    /**
     * O skips from N's 0x151 to 0x154, and P at 0x157 skips again, so past N the base series no
     * longer steps one per letter.
     */
    public static final int primaryIdO = 0x7F070154; // 2131165524
    public static final int primaryIdO0 = 0x7F070198; // 2131165592
    public static final int primaryIdO1 = 0x7F0701E6; // 2131165670
    public static final int primaryIdP = 0x7F070157; // 2131165527
    public static final int primaryIdP0 = 0x7F070199; // 2131165593
    public static final int primaryIdP1 = 0x7F0701E7; // 2131165671
    public static final int primaryIdQ = 0x7F070158; // 2131165528
    /**
     * Q0 jumps from P0's 0x199 to 0x19D; A0 to P0 before it is one apart, 0x18A + 15 = 0x199.
     */
    public static final int primaryIdQ0 = 0x7F07019D; // 2131165597
    public static final int primaryIdQ1 = 0x7F0701E8; // 2131165672
    public static final int primaryIdR = 0x7F070159; // 2131165529
    public static final int primaryIdR0 = 0x7F07019E; // 2131165598
    public static final int primaryIdR1 = 0x7F0701E9; // 2131165673
    public static final int primaryIdS = 0x7F07015A; // 2131165530
    public static final int primaryIdS0 = 0x7F07019F; // 2131165599
    public static final int primaryIdS1 = 0x7F0701EA; // 2131165674
    public static final int primaryIdT = 0x7F07015B; // 2131165531
    public static final int primaryIdT0 = 0x7F0701A0; // 2131165600
    public static final int primaryIdT1 = 0x7F0701EB; // 2131165675
    public static final int primaryIdU = 0x7F07015C; // 2131165532
    public static final int primaryIdU0 = 0x7F0701A1; // 2131165601
    public static final int primaryIdU1 = 0x7F0701EC; // 2131165676
    /**
     * V breaks the base series with a jump from U's 0x15C to 0x16A, and from V onward the
     * uppercase letters carry only base and 0 ids, with no 1 id.
     */
    public static final int primaryIdV = 0x7F07016A; // 2131165546
    public static final int primaryIdV0 = 0x7F0701A2; // 2131165602
    public static final int primaryIdW = 0x7F07016B; // 2131165547
    public static final int primaryIdW0 = 0x7F0701A3; // 2131165603
    public static final int primaryIdX = 0x7F07016C; // 2131165548
    /**
     * X0 jumps from W0's 0x1A3 to 0x1B2; Z0 then ends the uppercase 0 series at 0x1B4, one below
     * primaryIdSmallA1.
     */
    public static final int primaryIdX0 = 0x7F0701B2; // 2131165618
    public static final int primaryIdY = 0x7F07016D; // 2131165549
    public static final int primaryIdY0 = 0x7F0701B3; // 2131165619
    /**
     * Z at 0x16F skips 0x16E after Y and is the last uppercase base id, directly below
     * primaryIdSmallA0 at 0x170.
     */
    public static final int primaryIdZ = 0x7F07016F; // 2131165551
    public static final int primaryIdZ0 = 0x7F0701B4; // 2131165620

    /**
     * The lowercase base series is the most scattered: SmallA at 0xEA, SmallB and SmallC at 0xF0
     * and 0xF1, SmallD at 0x12C and SmallE at 0x12E. Only from SmallF at 0x12F to SmallZ at 0x143
     * is it one apart, 0x12F + 20 = 0x143.
     */
    public static final int primaryIdSmallA = 0x7F0700EA; // 2131165418
    /**
     * The lowercase 0 series has no gaps: SmallA0 at 0x170 through SmallZ0 at 0x189 is 26 values
     * one apart, and primaryIdA0 at 0x18A follows it.
     */
    public static final int primaryIdSmallA0 = 0x7F070170; // 2131165552
    /**
     * The lowercase 1 series runs one apart from 0x1B5 up to SmallI1 at 0x1BD before its first
     * jump.
     */
    public static final int primaryIdSmallA1 = 0x7F0701B5; // 2131165621
    public static final int primaryIdSmallB = 0x7F0700F0; // 2131165424
    public static final int primaryIdSmallB0 = 0x7F070171; // 2131165553
    public static final int primaryIdSmallB1 = 0x7F0701B6; // 2131165622
    public static final int primaryIdSmallC = 0x7F0700F1; // 2131165425
    public static final int primaryIdSmallC0 = 0x7F070172; // 2131165554
    public static final int primaryIdSmallC1 = 0x7F0701B7; // 2131165623
    public static final int primaryIdSmallD = 0x7F07012C; // 2131165484
    public static final int primaryIdSmallD0 = 0x7F070173; // 2131165555
    public static final int primaryIdSmallD1 = 0x7F0701B8; // 2131165624
    public static final int primaryIdSmallE = 0x7F07012E; // 2131165486
    public static final int primaryIdSmallE0 = 0x7F070174; // 2131165556
    public static final int primaryIdSmallE1 = 0x7F0701B9; // 2131165625
    public static final int primaryIdSmallF = 0x7F07012F; // 2131165487
    public static final int primaryIdSmallF0 = 0x7F070175; // 2131165557
    public static final int primaryIdSmallF1 = 0x7F0701BA; // 2131165626
    public static final int primaryIdSmallG = 0x7F070130; // 2131165488
    public static final int primaryIdSmallG0 = 0x7F070176; // 2131165558
    public static final int primaryIdSmallG1 = 0x7F0701BB; // 2131165627
    public static final int primaryIdSmallH = 0x7F070131; // 2131165489
    public static final int primaryIdSmallH0 = 0x7F070177; // 2131165559
    public static final int primaryIdSmallH1 = 0x7F0701BC; // 2131165628
    public static final int primaryIdSmallI = 0x7F070132; // 2131165490
    public static final int primaryIdSmallI0 = 0x7F070178; // 2131165560
    public static final int primaryIdSmallI1 = 0x7F0701BD; // 2131165629
    public static final int primaryIdSmallJ = 0x7F070133; // 2131165491
    public static final int primaryIdSmallJ0 = 0x7F070179; // 2131165561
    /**
     * SmallJ1 jumps from SmallI1's 0x1BD to 0x1C3, so the five values between them are not
     * assigned in this class.
     */
    public static final int primaryIdSmallJ1 = 0x7F0701C3; // 2131165635
    public static final int primaryIdSmallK = 0x7F070134; // 2131165492
    public static final int primaryIdSmallK0 = 0x7F07017A; // 2131165562
    public static final int primaryIdSmallK1 = 0x7F0701C4; // 2131165636
    public static final int primaryIdSmallL = 0x7F070135; // 2131165493
    public static final int primaryIdSmallL0 = 0x7F07017B; // 2131165563
    public static final int primaryIdSmallL1 = 0x7F0701C5; // 2131165637
    public static final int primaryIdSmallM = 0x7F070136; // 2131165494
    public static final int primaryIdSmallM0 = 0x7F07017C; // 2131165564
    public static final int primaryIdSmallM1 = 0x7F0701C6; // 2131165638
    public static final int primaryIdSmallN = 0x7F070137; // 2131165495
    public static final int primaryIdSmallN0 = 0x7F07017D; // 2131165565
    /**
     * SmallN1 skips 0x1C7 after SmallM1, so SmallN1 - SmallA1 = 0x1C8 - 0x1B5 = 0x13 (19), not the
     * 13 that counting letters from A would give.
     */
    public static final int primaryIdSmallN1 = 0x7F0701C8; // 2131165640
    public static final int primaryIdSmallO = 0x7F070138; // 2131165496
    public static final int primaryIdSmallO0 = 0x7F07017E; // 2131165566
    public static final int primaryIdSmallO1 = 0x7F0701C9; // 2131165641
    public static final int primaryIdSmallP = 0x7F070139; // 2131165497
    public static final int primaryIdSmallP0 = 0x7F07017F; // 2131165567
    public static final int primaryIdSmallP1 = 0x7F0701CA; // 2131165642
    public static final int primaryIdSmallQ = 0x7F07013A; // 2131165498
    public static final int primaryIdSmallQ0 = 0x7F070180; // 2131165568
    public static final int primaryIdSmallQ1 = 0x7F0701CB; // 2131165643
    public static final int primaryIdSmallR = 0x7F07013B; // 2131165499
    public static final int primaryIdSmallR0 = 0x7F070181; // 2131165569
    public static final int primaryIdSmallR1 = 0x7F0701CC; // 2131165644
    public static final int primaryIdSmallS = 0x7F07013C; // 2131165500
    public static final int primaryIdSmallS0 = 0x7F070182; // 2131165570
    public static final int primaryIdSmallS1 = 0x7F0701CD; // 2131165645
    public static final int primaryIdSmallT = 0x7F07013D; // 2131165501
    public static final int primaryIdSmallT0 = 0x7F070183; // 2131165571
    public static final int primaryIdSmallT1 = 0x7F0701CE; // 2131165646
    public static final int primaryIdSmallU = 0x7F07013E; // 2131165502
    public static final int primaryIdSmallU0 = 0x7F070184; // 2131165572
    public static final int primaryIdSmallU1 = 0x7F0701CF; // 2131165647
    public static final int primaryIdSmallV = 0x7F07013F; // 2131165503
    public static final int primaryIdSmallV0 = 0x7F070185; // 2131165573
    public static final int primaryIdSmallV1 = 0x7F0701D0; // 2131165648
    public static final int primaryIdSmallW = 0x7F070140; // 2131165504
    public static final int primaryIdSmallW0 = 0x7F070186; // 2131165574
    public static final int primaryIdSmallW1 = 0x7F0701D1; // 2131165649
    public static final int primaryIdSmallX = 0x7F070141; // 2131165505
    public static final int primaryIdSmallX0 = 0x7F070187; // 2131165575
    public static final int primaryIdSmallX1 = 0x7F0701D2; // 2131165650
    public static final int primaryIdSmallY = 0x7F070142; // 2131165506
    public static final int primaryIdSmallY0 = 0x7F070188; // 2131165576
    public static final int primaryIdSmallY1 = 0x7F0701D3; // 2131165651
    public static final int primaryIdSmallZ = 0x7F070143; // 2131165507
    public static final int primaryIdSmallZ0 = 0x7F070189; // 2131165577
    /**
     * SmallZ1 skips 0x1D4 after SmallY1. At 0x1D5 it is the last lowercase id and sits one below
     * primaryIdA1.
     */
    public static final int primaryIdSmallZ1 = 0x7F0701D5; // 2131165653

}
