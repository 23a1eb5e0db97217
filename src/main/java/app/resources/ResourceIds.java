/*
 * Holds thirty-three fixed tables of int ids, plus named int constants that each give the position
 * of one id inside one of those tables. The arrays are blank finals filled once by the static
 * initializer when the class is initialized. The position constants are compile-time constants, so
 * callers get their numbers inlined, and reading them never runs that initializer. A caller pairs
 * an array with a constant of the same group number, such as styleableGroup05[group05Index29], to
 * reach one entry. The class has no methods; all its work happens in the static initializer.
 */
package app.resources;

/**
 * Attribute id arrays, and the positions of single attributes inside those arrays.
 */
public final class ResourceIds {
    /**
     * Each styleableGroupNN is a blank final, which Java requires to be assigned exactly once, and
     * the static block does that. Adding a group therefore needs both a declaration here and an
     * assignment there, or the class will not compile. The brackets after the name are C-style
     * syntax for the same int[] type.
     */
    public final static int styleableGroup01[];
    public final static int styleableGroup02[];
    public final static int styleableGroup03[];
    public final static int styleableGroup04[];
    public final static int styleableGroup05[];
    public final static int styleableGroup06[];
    public final static int styleableGroup07[];
    public final static int styleableGroup08[];
    public final static int styleableGroup09[];
    public final static int styleableGroup10[];
    public final static int styleableGroup11[];
    public final static int styleableGroup12[];
    public final static int styleableGroup13[];
    public final static int styleableGroup14[];
    public final static int styleableGroup15[];
    public final static int styleableGroup16[];
    public final static int styleableGroup17[];
    public final static int styleableGroup18[];
    public final static int styleableGroup19[];
    public final static int styleableGroup20[];
    public final static int styleableGroup21[];
    public final static int styleableGroup22[];
    public final static int styleableGroup23[];
    public final static int styleableGroup24[];
    public final static int styleableGroup25[];
    public final static int styleableGroup26[];
    public final static int styleableGroup27[];
    public final static int styleableGroup28[];
    public final static int styleableGroup29[];
    public final static int styleableGroup30[];
    public final static int styleableGroup31[];
    public final static int styleableGroup32[];
    /**
     * Group numbers run from 01 to 33 with no gaps. Every group has at least one position
     * constant, spread over the two constant blocks around the static initializer.
     */
    public final static int styleableGroup33[];

    /**
     * Each groupNNIndexK constant holds exactly K and names position K of styleableGroupNN. As a
     * static final int with a constant initializer it is a constant variable, so its value is
     * inlined into the code that reads it at compile time. A changed value here only reaches those
     * callers once they are recompiled.
     */
    public final static int group05Index29 = 29;
    public final static int group13Index0 = 0;
    public final static int group19Index0 = 0;
    public final static int group29Index4 = 4;
    public final static int group32Index13 = 13;
    /**
     * group04 positions 0 through 20 are named across both constant blocks. styleableGroup04 has
     * 22 entries, so its last position, 21, has no constant.
     */
    public final static int group04Index0 = 0;
    public final static int group05Index30 = 30;
    public final static int group13Index1 = 1;
    public final static int group19Index1 = 1;
    public final static int group29Index5 = 5;
    public final static int group32Index14 = 14;
    /**
     * The three group33 constants, 0 to 2, cover every entry of styleableGroup33.
     */
    public final static int group33Index0 = 0;
    public final static int group04Index1 = 1;
    public final static int group05Index31 = 31;
    public final static int group13Index2 = 2;
    public final static int group19Index2 = 2;
    public final static int group29Index6 = 6;
    public final static int group32Index15 = 15;
    public final static int group33Index1 = 1;
    public final static int group04Index2 = 2;
    public final static int group05Index32 = 32;
    public final static int group29Index7 = 7;
    public final static int group32Index16 = 16;
    public final static int group33Index2 = 2;
    public final static int group04Index3 = 3;
    public final static int group05Index33 = 33;
    /**
     * group14 constants 0 to 2 cover all of styleableGroup14.
     */
    public final static int group14Index0 = 0;
    public final static int group20Index0 = 0;
    public final static int group29Index8 = 8;
    public final static int group32Index17 = 17;
    public final static int group04Index4 = 4;
    public final static int group05Index34 = 34;
    public final static int group14Index1 = 1;
    public final static int group20Index1 = 1;
    public final static int group29Index9 = 9;
    public final static int group32Index18 = 18;
    public final static int group04Index5 = 5;
    public final static int group05Index35 = 35;
    public final static int group14Index2 = 2;
    public final static int group29Index10 = 10;
    public final static int group32Index19 = 19;
    public final static int group04Index6 = 6;
    public final static int group05Index36 = 36;
    /**
     * group21Index0 and group21Index1 address 2130903940 and 2130903943. The same two ids sit at
     * 20 and 21 in styleableGroup04 and at 57 and 58 in styleableGroup32. A position therefore
     * only has meaning together with the array whose group number it carries.
     */
    public final static int group21Index0 = 0;
    public final static int group29Index11 = 11;
    public final static int group32Index20 = 20;
    public final static int group04Index7 = 7;
    public final static int group05Index37 = 37;
    /**
     * group15 constants name positions 0 to 16, 19 and 20 of the 21-entry styleableGroup15.
     * Positions 17 and 18 have no constant.
     */
    public final static int group15Index0 = 0;
    public final static int group21Index1 = 1;
    public final static int group29Index12 = 12;
    public final static int group32Index21 = 21;

    static {
        // Runs once, when the class is initialized; the first read of any styleableGroupNN field
        // triggers this, but reading only position constants does not. Every literal lists its
        // values in ascending numeric order, and the constants depend on that exact order.
        // Inserting a value shifts each later entry up by one, so every constant of that group at
        // or past the insertion point must be raised to match.
        styleableGroup01 = new int[]{16842964, 16843919, 16844096, 2130903421, 2130903446, 2130903693, 2130903694,
                2130903995
        };
        // Three entries, named by group02Index0 to group02Index2.
        styleableGroup02 = new int[]{2130903689, 2130903690, 2130903691};
        // Twelve entries, each named by group03Index0 to group03Index11.
        styleableGroup03 = new int[]{2130903114, 2130903124, 2130903125, 2130903127, 2130903128, 2130903129, 2130903547,
                2130903548, 2130903762, 2130903826, 2130904186, 2130904187};
        // 22 entries. Traced example: the first row holds indices 0–6, the second 7–14 and the
        // third 15–21, so 2130903940 lands at 20, which is group04Index20.
        styleableGroup04 = new int[]{16843039, 16843040, 16843840, 2130903122, 2130903136, 2130903137, 2130903138,
                2130903139, 2130903140, 2130903142, 2130903143, 2130903144, 2130903524, 2130903719, 2130903720,
                2130903721, 2130903839, 2130903841, 2130903842, 2130903845, 2130903940, 2130903943};
        // 42 entries, in rows of 8 holding indices 0–7, 8–15, 16–23, 24–31 and 32–39, then 40–41.
        // group05Index29 therefore reads the sixth value of the fourth row, 2130903259. Position
        // 38 (2130903943) has no constant.
        styleableGroup05 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903212,
                2130903213, 2130903217, 2130903218, 2130903220, 2130903221, 2130903222, 2130903224, 2130903225,
                2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903235, 2130903236, 2130903237,
                2130903239, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903260, 2130903261,
                2130903435, 2130903538, 2130903551, 2130903555, 2130903918, 2130903940, 2130903943, 2130903950,
                2130904096, 2130904111};
        // Seven entries, named by group06Index0 to group06Index6. The ids 2130903937 and
        // 2130903959 appear here at 4 and 6 and again in styleableGroup16 at 1 and 2.
        styleableGroup06 = new int[]{2130903211, 2130903231, 2130903232, 2130903233, 2130903937, 2130903958,
                2130903959};
        // Both ids are named, by group07Index0 and group07Index1.
        styleableGroup07 = new int[]{2130903251, 2130903254};
        // 2130903750 is at position 1 here and is also the only entry of styleableGroup25, at
        // position 0 there.
        styleableGroup08 = new int[]{2130903252, 2130903750, 2130903938};
        // 2130903134 at position 0 is also the single entry of styleableGroup11.
        styleableGroup09 = new int[]{2130903134, 2130903135};
        // 17 entries. Constants name positions 0 to 12, 15 and 16; positions 13 and 14
        // (2130903940, 2130903943) have none.
        styleableGroup10 = new int[]{16842766, 2130903122, 2130903123, 2130903153, 2130903421, 2130903435, 2130903468,
                2130903469, 2130903538, 2130903549, 2130903764, 2130903881, 2130903918, 2130903940, 2130903943,
                2130903950, 2130904183};
        // One entry, so group11Index0 is the only valid position.
        styleableGroup11 = new int[]{2130903134};
        styleableGroup12 = new int[]{2130903602, 2130903697};
        // Three entries, named by group13Index0 to group13Index2.
        styleableGroup13 = new int[]{16843017, 16843264, 2130903520};
        styleableGroup14 = new int[]{16843296, 2130903955, 2130903956};
        // 21 entries in rows of 7, 8 and 6, holding indices 0–6, 7–14 and 15–20. group15Index19
        // therefore reads the fifth value of the last row, 2130903997.
        styleableGroup15 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903122,
                2130903123, 2130903347, 2130903421, 2130903550, 2130903552, 2130903553, 2130903554, 2130903556,
                2130903557, 2130903918, 2130903940, 2130903943, 2130903997, 2130903998};
        // Three entries, named by group16Index0 to group16Index2.
        styleableGroup16 = new int[]{2130903210, 2130903937, 2130903959};
        // Ten entries. Constants exist for positions 1–4 and 6–9, so 16843277 at 0 and 2130903824
        // at 5 are unnamed.
        styleableGroup17 = new int[]{16843277, 2130903374, 2130903375, 2130903376, 2130903377, 2130903824, 2130903902,
                2130904212, 2130904213, 2130904214};
        // Ten entries, named by group18Index0 to group18Index9.
        styleableGroup18 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903583, 2130903595, 2130903596,
                2130903603, 2130903604, 2130903608};
        // 2130904184 is at position 2 here but at position 1 in styleableGroup20, which lacks the
        // middle id 2130903204.
        styleableGroup19 = new int[]{2130903184, 2130903204, 2130904184};
        styleableGroup20 = new int[]{2130903184, 2130904184};
        styleableGroup21 = new int[]{2130903940, 2130903943};
        // styleableGroup22 and styleableGroup23 differ only at position 0, so indices 1 and 2
        // address the same ids in both.
        styleableGroup22 = new int[]{16843958, 16844159, 2130903696};
        styleableGroup23 = new int[]{16842804, 16844159, 2130903696};
        // Five entries, named by group24Index0 to group24Index4.
        styleableGroup24 = new int[]{2130903715, 2130903717, 2130903818, 2130904006, 2130904137};
        styleableGroup25 = new int[]{2130903750};
        styleableGroup26 = new int[]{2130903141};
        // Ten entries, named by group27Index0 to group27Index9.
        styleableGroup27 = new int[]{2130903342, 2130903343, 2130903344, 2130903345, 2130903346, 2130903348,
                2130903349, 2130903350, 2130903351, 2130903352};
        // Eight entries, named by group28Index0 to group28Index7.
        styleableGroup28 = new int[]{16843039, 2130903077, 2130903096, 2130903119, 2130903122, 2130903123, 2130903421,
                2130903760};
        // 26 entries, all named. Positions cannot be worked out from the values: 2130904041 is 23
        // above the first value, 2130904018, but it sits at index 22 because 2130904040 is absent.
        styleableGroup29 = new int[]{2130904018, 2130904019, 2130904020, 2130904021, 2130904022, 2130904023,
                2130904024, 2130904025, 2130904026, 2130904027, 2130904028, 2130904029, 2130904030, 2130904031,
                2130904032, 2130904033, 2130904034, 2130904035, 2130904036, 2130904037, 2130904038, 2130904039,
                2130904041, 2130904043, 2130904044, 2130904045};
        // 16 entries. Constants name positions 0–10, 12 and 14; positions 11, 13 and 15 have none.
        styleableGroup30 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130903508, 2130903517, 2130904051, 2130904106};
        // One entry, reached through group31Index0.
        styleableGroup31 = new int[]{2130904101};
        // 67 entries: an 8-value first row, seven rows of 8, then 3 values at 64–66.
        // group32Index59 reads the fourth value of the row holding 56–63, 2130903983. Positions 57
        // and 58 have no constant.
        styleableGroup32 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903160,
                2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903167, 2130903168,
                2130903169, 2130903170, 2130903353, 2130903354, 2130903355, 2130903356, 2130903357, 2130903358,
                2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903432, 2130903437, 2130903438,
                2130903439, 2130903440, 2130903441, 2130903442, 2130903443, 2130903447, 2130903533, 2130903534,
                2130903535, 2130903536, 2130903541, 2130903542, 2130903543, 2130903544, 2130903849, 2130903850,
                2130903851, 2130903852, 2130903853, 2130903863, 2130903864, 2130903865, 2130903877, 2130903878,
                2130903879, 2130903940, 2130903943, 2130903983, 2130903984, 2130903985, 2130903986, 2130903987,
                2130904010, 2130904011, 2130904012};
        // Three entries, all named by group33Index0 to group33Index2.
        styleableGroup33 = new int[]{16842804, 2130903433, 2130903434};
    }


    /**
     * These constants are declared after the static block. Because they are constant variables,
     * their values are fixed before any initializer code runs, so their position in the text does
     * not matter.
     */
    public final static int group04Index8 = 8;
    public final static int group05Index39 = 39;
    public final static int group15Index1 = 1;
    public final static int group29Index13 = 13;
    public final static int group32Index22 = 22;
    public final static int group04Index9 = 9;
    public final static int group05Index40 = 40;
    public final static int group15Index2 = 2;
    public final static int group22Index0 = 0;
    public final static int group29Index14 = 14;
    public final static int group32Index23 = 23;
    public final static int group04Index10 = 10;
    public final static int group05Index41 = 41;
    public final static int group15Index3 = 3;
    public final static int group22Index1 = 1;
    public final static int group29Index15 = 15;
    public final static int group32Index24 = 24;
    public final static int group04Index11 = 11;
    public final static int group15Index4 = 4;
    public final static int group22Index2 = 2;
    public final static int group29Index16 = 16;
    public final static int group32Index25 = 25;
    public final static int group04Index12 = 12;
    public final static int group06Index0 = 0;
    public final static int group15Index5 = 5;
    public final static int group29Index17 = 17;
    public final static int group32Index26 = 26;
    public final static int group04Index13 = 13;
    public final static int group06Index1 = 1;
    public final static int group15Index6 = 6;
    public final static int group23Index0 = 0;
    public final static int group29Index18 = 18;
    public final static int group32Index27 = 27;
    public final static int group04Index14 = 14;
    public final static int group06Index2 = 2;
    public final static int group15Index7 = 7;
    public final static int group23Index1 = 1;
    public final static int group29Index19 = 19;
    public final static int group32Index28 = 28;
    public final static int group04Index15 = 15;
    public final static int group06Index3 = 3;
    public final static int group15Index8 = 8;
    public final static int group23Index2 = 2;
    public final static int group29Index20 = 20;
    public final static int group32Index29 = 29;
    public final static int group04Index16 = 16;
    public final static int group06Index4 = 4;
    public final static int group15Index9 = 9;
    public final static int group29Index21 = 21;
    public final static int group32Index30 = 30;
    public final static int group04Index17 = 17;
    public final static int group06Index5 = 5;
    public final static int group15Index10 = 10;
    public final static int group24Index0 = 0;
    public final static int group29Index22 = 22;
    public final static int group32Index31 = 31;
    public final static int group04Index18 = 18;
    public final static int group06Index6 = 6;
    public final static int group15Index11 = 11;
    public final static int group24Index1 = 1;
    public final static int group29Index23 = 23;
    public final static int group32Index32 = 32;
    public final static int group04Index19 = 19;
    public final static int group15Index12 = 12;
    public final static int group24Index2 = 2;
    public final static int group29Index24 = 24;
    public final static int group32Index33 = 33;
    public final static int group04Index20 = 20;
    public final static int group07Index0 = 0;
    public final static int group15Index13 = 13;
    public final static int group24Index3 = 3;
    public final static int group29Index25 = 25;
    public final static int group32Index34 = 34;
    public final static int group07Index1 = 1;
    public final static int group15Index14 = 14;
    public final static int group24Index4 = 4;
    public final static int group32Index35 = 35;
    /**
     * group05Index0 to group05Index28 start here. Together with 29–37 in the first block and 39–41
     * above, they complete group05's names.
     */
    public final static int group05Index0 = 0;
    public final static int group15Index15 = 15;
    public final static int group30Index0 = 0;
    public final static int group32Index36 = 36;
    public final static int group05Index1 = 1;
    public final static int group08Index0 = 0;
    public final static int group15Index16 = 16;
    public final static int group25Index0 = 0;
    public final static int group30Index1 = 1;
    public final static int group32Index37 = 37;
    public final static int group05Index2 = 2;
    public final static int group08Index1 = 1;
    /**
     * The group15 sequence jumps from 16 to 19 here, matching the unnamed positions 17 and 18.
     */
    public final static int group15Index19 = 19;
    public final static int group30Index2 = 2;
    public final static int group32Index38 = 38;
    public final static int group05Index3 = 3;
    public final static int group08Index2 = 2;
    public final static int group15Index20 = 20;
    public final static int group26Index0 = 0;
    public final static int group30Index3 = 3;
    public final static int group32Index39 = 39;
    public final static int group01Index0 = 0;
    public final static int group05Index4 = 4;
    public final static int group30Index4 = 4;
    public final static int group32Index40 = 40;
    public final static int group01Index1 = 1;
    public final static int group05Index5 = 5;
    public final static int group09Index0 = 0;
    public final static int group16Index0 = 0;
    public final static int group27Index0 = 0;
    public final static int group30Index5 = 5;
    public final static int group32Index41 = 41;
    public final static int group01Index2 = 2;
    public final static int group05Index6 = 6;
    public final static int group09Index1 = 1;
    public final static int group16Index1 = 1;
    public final static int group27Index1 = 1;
    public final static int group30Index6 = 6;
    public final static int group32Index42 = 42;
    public final static int group01Index3 = 3;
    public final static int group05Index7 = 7;
    public final static int group16Index2 = 2;
    public final static int group27Index2 = 2;
    public final static int group30Index7 = 7;
    public final static int group32Index43 = 43;
    public final static int group01Index4 = 4;
    public final static int group05Index8 = 8;
    public final static int group10Index0 = 0;
    public final static int group27Index3 = 3;
    public final static int group30Index8 = 8;
    public final static int group32Index44 = 44;
    public final static int group01Index5 = 5;
    public final static int group05Index9 = 9;
    public final static int group10Index1 = 1;
    /**
     * group17 constants start at 1; no group17Index0 exists.
     */
    public final static int group17Index1 = 1;
    public final static int group27Index4 = 4;
    public final static int group30Index9 = 9;
    public final static int group32Index45 = 45;
    public final static int group01Index6 = 6;
    public final static int group05Index10 = 10;
    public final static int group10Index2 = 2;
    public final static int group17Index2 = 2;
    public final static int group27Index5 = 5;
    public final static int group30Index10 = 10;
    public final static int group32Index46 = 46;
    public final static int group01Index7 = 7;
    public final static int group05Index11 = 11;
    public final static int group10Index3 = 3;
    public final static int group17Index3 = 3;
    public final static int group27Index6 = 6;
    /**
     * group30 jumps from 10 to 12 and then to 14, skipping positions 11 and 13.
     */
    public final static int group30Index12 = 12;
    public final static int group32Index47 = 47;
    public final static int group05Index12 = 12;
    public final static int group10Index4 = 4;
    public final static int group17Index4 = 4;
    public final static int group27Index7 = 7;
    public final static int group30Index14 = 14;
    public final static int group32Index48 = 48;
    public final static int group02Index0 = 0;
    public final static int group05Index13 = 13;
    public final static int group10Index5 = 5;
    public final static int group17Index6 = 6;
    public final static int group27Index8 = 8;
    public final static int group32Index49 = 49;
    public final static int group02Index1 = 1;
    public final static int group05Index14 = 14;
    public final static int group10Index6 = 6;
    public final static int group17Index7 = 7;
    public final static int group27Index9 = 9;
    public final static int group31Index0 = 0;
    public final static int group32Index50 = 50;
    public final static int group02Index2 = 2;
    public final static int group05Index15 = 15;
    public final static int group10Index7 = 7;
    public final static int group17Index8 = 8;
    public final static int group32Index51 = 51;
    public final static int group05Index16 = 16;
    public final static int group10Index8 = 8;
    public final static int group17Index9 = 9;
    public final static int group28Index0 = 0;
    /**
     * group32Index0 to group32Index12 are interleaved with 52 onward, and 13–51 appear earlier,
     * together covering all but two positions of the array.
     */
    public final static int group32Index0 = 0;
    public final static int group32Index52 = 52;
    public final static int group03Index0 = 0;
    public final static int group05Index17 = 17;
    public final static int group10Index9 = 9;
    public final static int group28Index1 = 1;
    public final static int group32Index1 = 1;
    public final static int group32Index53 = 53;
    public final static int group03Index1 = 1;
    public final static int group05Index18 = 18;
    public final static int group10Index10 = 10;
    public final static int group18Index0 = 0;
    public final static int group28Index2 = 2;
    public final static int group32Index2 = 2;
    public final static int group32Index54 = 54;
    public final static int group03Index2 = 2;
    public final static int group05Index19 = 19;
    public final static int group10Index11 = 11;
    public final static int group18Index1 = 1;
    public final static int group28Index3 = 3;
    public final static int group32Index3 = 3;
    public final static int group32Index55 = 55;
    public final static int group03Index3 = 3;
    public final static int group05Index20 = 20;
    public final static int group10Index12 = 12;
    public final static int group18Index2 = 2;
    public final static int group28Index4 = 4;
    public final static int group32Index4 = 4;
    public final static int group32Index56 = 56;
    public final static int group03Index4 = 4;
    public final static int group05Index21 = 21;
    public final static int group10Index15 = 15;
    public final static int group18Index3 = 3;
    public final static int group28Index5 = 5;
    public final static int group32Index5 = 5;
    /**
     * group32 steps from 56 to 59, matching the unnamed positions 57 and 58.
     */
    public final static int group32Index59 = 59;
    public final static int group03Index5 = 5;
    public final static int group05Index22 = 22;
    public final static int group10Index16 = 16;
    public final static int group18Index4 = 4;
    public final static int group28Index6 = 6;
    public final static int group32Index6 = 6;
    public final static int group32Index60 = 60;
    public final static int group03Index6 = 6;
    public final static int group05Index23 = 23;
    public final static int group18Index5 = 5;
    public final static int group28Index7 = 7;
    public final static int group32Index7 = 7;
    public final static int group32Index61 = 61;
    public final static int group03Index7 = 7;
    public final static int group05Index24 = 24;
    public final static int group11Index0 = 0;
    public final static int group18Index6 = 6;
    public final static int group32Index8 = 8;
    public final static int group32Index62 = 62;
    public final static int group03Index8 = 8;
    public final static int group05Index25 = 25;
    public final static int group18Index7 = 7;
    /**
     * group29Index0 to group29Index3 complete group29, whose remaining constants 4–12 and 13–25
     * are in the blocks above.
     */
    public final static int group29Index0 = 0;
    public final static int group32Index9 = 9;
    public final static int group32Index63 = 63;
    public final static int group03Index9 = 9;
    public final static int group05Index26 = 26;
    public final static int group12Index0 = 0;
    public final static int group18Index8 = 8;
    public final static int group29Index1 = 1;
    public final static int group32Index10 = 10;
    public final static int group32Index64 = 64;
    public final static int group03Index10 = 10;
    public final static int group05Index27 = 27;
    public final static int group12Index1 = 1;
    public final static int group18Index9 = 9;
    public final static int group29Index2 = 2;
    public final static int group32Index11 = 11;
    public final static int group32Index65 = 65;
    public final static int group03Index11 = 11;
    public final static int group05Index28 = 28;
    public final static int group29Index3 = 3;
    public final static int group32Index12 = 12;
    /**
     * 66 is the last index of the 67-entry styleableGroup32, so no group32 constant can exceed it.
     */
    public final static int group32Index66 = 66;
}
