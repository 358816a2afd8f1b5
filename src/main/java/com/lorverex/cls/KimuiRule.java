/*
 * Builds one chart of nine palace slots, indexed 0 to 8, from an hour stem, an hour branch and a
 * signed kiok. The sign of kiok picks ascending order (positive) or descending order (zero or
 * negative). The constructor runs fixed steps: earth stems, the duty slot from the hour's xun
 * head, stars, star stems, doors and spirits. Fly mode cycles these over all nine slots, while
 * turn mode cycles over eight and maps positions through TURN_PUA_INTS. Each step reads fields
 * that earlier steps wrote, so the order matters. Callers read results through the getters;
 * getSituation is a separate static lookup of pattern names.
 */
package com.lorverex.cls;

public class KimuiRule {

    /**
     * When true, both door methods add 3 to the start slot of the doors. It starts false, and no
     * method in this class sets it.
     */
    Boolean register = false;
    public static final int[] FLY_POSI_SIN = {0, 1, 2, 3, 8, 9, 10, 6, 7};
    public static final int[] FLY_NEGA_SIN = {0, 1, 2, 3, 4, 9, 5, 6, 7};
    /**
     * TURN_STAR and TURN_MUI hold the same eight values as the first eight entries of
     * TURN_PUA_INTS.
     */
    public static final int[] TURN_STAR = {0, 7, 2, 3, 8, 1, 6, 5};
    public static final int[] TURN_MUI = {0, 7, 2, 3, 8, 1, 6, 5};
    public static final int[] TURN_SIN = {0, 1, 2, 3, 4, 5, 6, 7};
    public final int[] FLY_STAR = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    public final int[] FLY_MUI = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    public static final String[] MUI_TEXT = {"休门", "死门", "伤门", "杜门", "", "开门", "惊门", "生门", "景门"};
    public static final String[] STAR_TEXT = {"天蓬", "天芮", "天冲", "天辅", "天禽", "天心", "天柱", "天任", "天英"};
    public static final String[] SIN_TEXT = {"直符", "螣蛇", "太阴", "六合", "白虎", "玄武", "九地", "九天", "勾陈", "太常", "朱雀"};
    /**
     * A permutation of 0..8 used by turn mode, where slot j takes sequence position
     * TURN_PUA_INTS[j]. Value 4 sits only at slot 8, so loops over slots 0..7 never meet it.
     */
    private static final int[] TURN_PUA_INTS = {0, 7, 2, 3, 8, 1, 6, 5, 4};
    /**
     * Stems in the order they are laid on the earth plate, one per step. It holds each of 1..9
     * once, so after either earth method every value 1..9 sits in exactly one slot.
     */
    private static final int[] NINESTEM_INTS = {4, 5, 6, 7, 8, 9, 3, 2, 1};
    private int[] earthStemInts = {0, 5, 6, 7, 8, 4, 3, 2, 1};
    /**
     * These defaults survive only where a step skips a slot: turn mode never writes slot 8 of
     * stars, doors or spirits, and the star methods can return early.
     */
    private int[] starsInts=  {0, 1, 2, 3, 4, 5, 6, 7, 8};
    private int[] starStemInts= {0, 5, 6, 7, 8, 4, 3, 2, 1};
    private int[] muisInts = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    private int[] sinInts = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    boolean isFlyPua;
    int hourStem,hourBran;
    int kiok;
    int dunStem;
    int dunPos;
    /**
     * Set from dunPos, then changed in place by the star methods as they wrap it, so it is not
     * read again after that step.
     */
    int dutyStar;
    int dutyMui;
    /**
     * Slot that takes the duty star; it stays 0 if the star step returns early. The spirit methods
     * start from it.
     */
    int dutyStarPos;

    /**
     * Each getter returns the object's own array, not a copy, so writes by the caller change this
     * chart.
     */
    public int[] getEarthStemInts() {
        return earthStemInts;
    }

    public int[] getStarInts() {
        return starsInts;
    }

    public int[] getStarStemInts() {
        return starStemInts;
    }

    public int[] getMuiInts() {
        return muisInts;
    }

    public int[] getSinInts() {
        return sinInts;
    }

    public int getDunPos() {
        return dunPos;
    }

    /**
     * Both branches call the steps in the same order. setDunDuty searches earthStemInts,
     * setStarStem reads starsInts, and the spirit step reads dutyStarPos from the star step.
     */
    public KimuiRule(int mHourStem, int hourBranch, int mKiok, boolean mIsFlyPua) {
        isFlyPua = mIsFlyPua;
        hourStem = mHourStem;
        hourBran = hourBranch;
        kiok = mKiok;
        if (mIsFlyPua) {
            setFEarthStem();
            setDunDuty();
            setFStarInts();
            setStarStem();
            setFMuiInts();
            setFSinInts();
        } else {
            setTEarthStem();
            setDunDuty();
            setTStarInts();
            setStarStem();
            setTMuiInts();
            setTSinInts();
        }
    }

    /**
     * 阳遁 (0-8) 阴遁(8-0)
     */
    private void setFEarthStem() {
        int currentK = kiok;
        /* 阳遁设置地盘干*/
        if (currentK > 0) {
            /*在乾宫位上进行初步计算*/
            currentK--;
            // Kiok 3 starts at slot 2 and wraps once, giving [2,1,4,5,6,7,8,9,3]. Kiok from -9 to
            // 9 keeps every index within 0..8.
            for (int index = 0; index < 9; index++) {
                if (currentK + index > 8) {
                    currentK = currentK - 9;
                }
                earthStemInts[currentK + index] = NINESTEM_INTS[index]; //9个值给地盘干赋值
            }

        } else {
            /* 阴遁 (8-0)*/
            int pos_i = -currentK - 1;
            // Kiok -3 starts at slot 2 and walks down, giving [6,5,4,1,2,3,9,8,7]. Kiok 0 lands
            // here with pos_i -1, which wraps so the walk starts at slot 8.
            for (int index = 0; index < 9; index++) {
                if (pos_i - index < 0) {
                    pos_i = pos_i + 9;
                }
                earthStemInts[pos_i - index] = NINESTEM_INTS[index]; //给地盘下宫赋值
            }
        }
    }

    /**
     * Places the stems by the same ascending or descending sequence as fly mode, but writes each
     * one to the slot j whose TURN_PUA_INTS entry equals the sequence position. For kiok 1 the
     * result is [4,2,6,7,1,5,3,9,8].
     */
    private void setTEarthStem() {
        /*阳遁 (0-8)  阴遁(8-0)*/
        int currenK = kiok;
        if (currenK > 0) {
            /*在乾宫位上进行初步计算*/
            currenK = currenK - 1;
            for (int index = 0; index < 9; index++) {
                for (int j = 0; j < 9; j++) {
                    if (currenK + index > 8) {
                        currenK = currenK - 9;
                    }
                    // TURN_PUA_INTS covers 0..8, so the inner search always finds a slot. The wrap
                    // test repeats for each j, but after one subtraction it stays false.
                    if (currenK + index == TURN_PUA_INTS[j]) {
                        earthStemInts[j] = NINESTEM_INTS[index];
                        break;
                    }
                }
            }
        } else {
            int pos_i = -currenK - 1;
            for (int index = 0; index < 9; index++) {
                for (int j = 0; j < 9; j++) {
                    if (pos_i - index < 0) {
                        pos_i = pos_i + 9;
                    }
                    if ((pos_i - index) == TURN_PUA_INTS[j]) {
                        earthStemInts[j] = NINESTEM_INTS[index];
                        break;
                    }
                }
            }
        }
    }

    /*由时干时支算出遁干，定值符值使*/
    private void setDunDuty() {
        /*由时干时支算出遁干*/
        int diff = hourBran - hourStem;
        // Branch minus stem, wrapped to 0..11, gives the branch of the xun head. For example, stem
        // 3 and branch 1 give -2, which wraps to 10, and switchDun turns that into 5.
        if(diff<0){
            diff = diff + 12;
        }

        // Only even values 2..10 change the result; 0, odd values and anything else give 4.
        dunStem = switchDun(diff);
        /*以干型宫确定值符值使*/
        for (int i = 0; i < earthStemInts.length; i++) {
            if (earthStemInts[i] == dunStem) {
                dunPos = i;
                break;
            }
        }
        // In turn mode, slot 8 is the one fed by sequence position 4 (TURN_PUA_INTS[8] is 4); in
        // fly mode, slot 4 is that position itself. Either one is moved, to 5 or 1.
        if (!isFlyPua && dunPos == 8) {
            dunPos = 5;
        }
        if (isFlyPua && dunPos == 4) {
            dunPos = 1;
        }
        dutyStar = dunPos;
        dutyMui = dunPos;
    }

    /* 斗杓定值符值使*/
    private void setFStarInts() {
        int temStem;
        temStem = hourStem;
        // An hour stem of 0 is replaced by switchDun of the raw hour branch, not of the difference
        // used in setDunDuty.
        if (temStem == 0) {
            temStem = switchDun(hourBran);
        }
        int stemPos = -1;
        for (int i = 0; i < earthStemInts.length; i++) {
            if (earthStemInts[i] == temStem) {
                stemPos = i;
                break;
            }
        }
        /*时干不在地盘上则不排天盘*/
        if (stemPos < 0) {
            return;
        }
        dutyStarPos = stemPos;

        // Star numbers rise from dutyStar while slots rise from stemPos, both wrapping at 9. With
        // stemPos 2 and dutyStar 6, the result is [4,5,6,7,8,0,1,2,3].
        if (kiok > 0) {
            for (int index = 0; index < 9; index++) {
                if (stemPos + index > 8) {
                    stemPos = stemPos - 9;
                }
                if (dutyStar + index > 8) {
                    dutyStar = dutyStar - 9;
                }
                starsInts[stemPos + index] = dutyStar + index;

            }
        } else {
            // Slots walk downward here while star numbers still rise.
            for (int index = 0; index < 9; index++) {
                if (stemPos - index < 0) {
                    stemPos = stemPos + 9;
                }
                if (dutyStar + index > 8) {
                    dutyStar = dutyStar - 9;
                }
                starsInts[stemPos - index] = dutyStar + index;

            }
        }
    }

    private void setTStarInts() {
        int temStem;
        temStem = hourStem;
        if (temStem == 0) {
            temStem = switchDun(hourBran);
        }
        int stemPos = -1;
        for (int i = 0; i < earthStemInts.length; i++) {
            if (earthStemInts[i] == temStem) {
                stemPos = i;
                break;
            }
        }
        /*时干不在地盘上则不排天盘*/
        if (stemPos < 0) {
            return;
        }
        // Slot 8 lies outside the eight-slot cycle below, so it is moved to 5 as in setDunDuty.
        if (stemPos == 8) {
            stemPos = 5;
        }
        dutyStarPos = stemPos;

        // Only slots 0..7 are written, with both counters wrapping at 8; starsInts[8] keeps its
        // earlier value.
        for (int index = 0; index < 8; index++) {
            if (stemPos + index > 7) {
                stemPos = stemPos - 8;
            }
            if (dutyStar + index > 7) {
                dutyStar = dutyStar - 8;
            }
            starsInts[stemPos + index] = dutyStar + index;

        }
    }

    private void setStarStem() {
        for (int i = 0; i < 9; i++) {
            // Gives each slot the earth stem of the slot its star came from. For example, earth
            // [2,1,4,5,6,7,8,9,3] with star 4 in slot 0 gives 6. Star values must be 0..8.
            starStemInts[i] = earthStemInts[starsInts[i]];
        }
    }

    private void setFMuiInts() {

        int tempDM = dutyMui;
        if (kiok > 0) {
            //阳遁 (0-8)
            int posStem = hourStem + tempDM;
            if (register) {
                posStem = posStem + 3;
            }
            if (posStem > 8) {
                posStem = posStem - 9;
            }

            int initMuiPos = posStem;
            // Slot 4 cannot start the doors, so the start moves to 1. In fly mode dutyMui is never
            // 4, because setDunDuty moves slot 4 to 1.
            if (initMuiPos == 4) {
                initMuiPos = 1;
            }

            for (int index = 0; index < 9; index++) {
                if (initMuiPos + index > 8) {
                    initMuiPos = initMuiPos - 9;
                }
                if (tempDM + index > 8) {
                    tempDM = tempDM - 9;

                }
                // Slot 4 always takes 4, and tempDM is stepped back so the door number offered
                // here is offered again at the next slot.
                if (initMuiPos + index == 4) {
                    muisInts[4] = 4;
                    tempDM--;
                } else {
                    // Door number 4 is skipped by stepping tempDM forward, which keeps each of
                    // 0..8 used once across the nine slots.
                    if (tempDM + index == 4) {
                        tempDM++;
                    }
                    muisInts[initMuiPos + index] = tempDM + index;
                }
            }

        } else {
            // Descending order starts at duty door minus hour stem and fills slots downward, with
            // the same rules for slot 4 and door 4.
            int posStem = tempDM - hourStem;
            if (register) {
                posStem = posStem + 3;
            }
            if (posStem < 0) {
                posStem = posStem + 9;
            }

            int initMuiPos = posStem;
            if (initMuiPos == 4) {
                initMuiPos = 1;
            }

            for (int index = 0; index < 9; index++) {
                if (initMuiPos - index < 0) {
                    initMuiPos = initMuiPos + 9;
                }
                if (tempDM + index > 8) {
                    tempDM = tempDM - 9;

                }
                if (initMuiPos - index == 4) {
                    muisInts[4] = 4;
                    tempDM--;
                } else {
                    if (tempDM + index == 4) {
                        tempDM++;
                    }
                    muisInts[initMuiPos - index] = tempDM + index;
                }
            }

        }

    }

    private void setTMuiInts() {

        int tempDM = dutyMui;
        int posStem, initMuiPos = 0;
        /*阳遁 (0-8)  阴遁(8-0) 定年月日时值使*/
        if (kiok > 0) {
            // Turn mode starts from the sequence position of the duty door's slot, then adds the
            // hour stem and wraps once at 9.
            posStem = TURN_PUA_INTS[tempDM];
            posStem = posStem + hourStem;
            if (register) {
                posStem = posStem + 3;
            }
            if (posStem > 8) {
                posStem = posStem - 9;
            }
            /*值使天盘宫位*/
            initMuiPos = posStem;
            if (initMuiPos == 4) {
                initMuiPos = 1;
            }

        } else {
            posStem = TURN_PUA_INTS[tempDM];
            posStem = posStem - hourStem;
            if (register) {
                posStem = posStem + 3;
            }
            if (posStem < 0) {
                posStem = posStem + 9;
            }
            initMuiPos = posStem;
            if (initMuiPos == 4) {
                initMuiPos = 1;
            }

        }

        int muiPos = 0;
        for (int i = 0; i < 8; i++) {
            // initMuiPos is never 4 here, and slots 0..7 of TURN_PUA_INTS hold every other value,
            // so this search always finds a slot.
            if (TURN_PUA_INTS[i] == initMuiPos) {
                muiPos = i;
                break;
            }
        }
        // Both orders fill slots upward from muiPos, wrapping at 8, and slot 8 is never written.
        // For example, duty door 2, hour stem 3 and ascending order give start 5, muiPos 7 and
        // slots 0..7 = [3,4,5,6,7,0,1,2].
        for (int index = 0; index < 8; index++) {
            if (muiPos + index > 7) {
                muiPos = muiPos - 8;
            }
            if (tempDM + index > 7) {
                tempDM = tempDM - 8;
            }
            muisInts[muiPos + index] = tempDM + index;
        }
    }

    private void setFSinInts() {
        int tempDTP = dutyStarPos;
        //阳遁 (0-8)
        if (kiok > 0) {
            // Spirit 0 goes to the duty star's slot, and later spirits follow upward, wrapping at
            // 9.
            for (int index = 0; index < 9; index++) {
                if (tempDTP + index > 8) {
                    tempDTP = tempDTP - 9;
                }
                sinInts[tempDTP + index] = index;
            }
        } else {
            // Descending order places the spirits downward from the duty star's slot.
            for (int index = 0; index < 9; index++) {
                if (tempDTP - index < 0) {
                    tempDTP = tempDTP + 9;
                }
                sinInts[tempDTP - index] = index;
            }
        }
    }

    private void setTSinInts() {
        int tempDTP = dutyStarPos;
        if (kiok > 0) {
            // Turn mode uses the same placement over slots 0..7 with a wrap at 8; sinInts[8] keeps
            // its earlier value.
            for (int index = 0; index < 8; index++) {
                if (tempDTP + index > 7) {
                    tempDTP = tempDTP - 8;
                }
                sinInts[tempDTP + index] = index;
            }
        } else {
            for (int index = 0; index < 8; index++) {
                if (tempDTP - index < 0) {
                    tempDTP = tempDTP + 8;
                }
                sinInts[tempDTP - index] = index;
            }
        }

    }

    /*吉凶格局：天盘干、地盘干、门、神、宫位，及年月日时干*/
    public static String getSituation(int skyStem, int earthStem, int mui, int sin, int palace,
                                      int year, int month, int day, int time) {
        // Returns the matching pattern names, each ending in "，", or "" if none match. Stems count
        // from 0, so 4 is 戊 as in the switchDun note. Each else-if chain adds at most its first
        // match, and the later if blocks add on their own.
        String stSituation = "";
        if (skyStem == 4 && earthStem == 2) {
            stSituation += "青龙回首，";
        } else if (skyStem == 2 && earthStem == 4) {
            stSituation += "飞鸟跃穴，";
        } else if (skyStem == 2 && earthStem == 3 && mui == 7) {
            stSituation += "天遁（百事生旺），";
        } else if (skyStem == 1 && earthStem == 5 && mui == 5) {
            stSituation += "地遁（百事皆吉），";
        } else if (skyStem == 3 && sin == 2 && mui == 0) {
            stSituation += "人遁（百事皆吉），";
        } else if (skyStem == 1 && mui == 0 && earthStem == 7 && palace == 7) {
            stSituation += "虎遁（宜守御），";
        } else if (skyStem == 1 && earthStem == 7 && (mui == 0 || mui == 5 || mui == 7)) {
            stSituation += "云遁，";
        } else if (skyStem == 1 && palace == 3 && (mui == 0 || mui == 5 || mui == 7)) {
            stSituation += "风遁（乘风击敌），";
        } else if (skyStem == 1 && palace == 0 && (mui == 0 || mui == 5 || mui == 7)) {
            stSituation += "龙遁（宜求雨），";
        } else if (skyStem == 2 && sin == 7 && mui == 7) {
            stSituation += "神遁(宜攻虚)，";
        } else if (skyStem == 3 && sin == 6 && mui == 3) {
            stSituation += "鬼遁（宜偷袭），";
        }
        // This chain is independent of the one above, so one call can add one name from each.
        if (skyStem == 1 && earthStem == 7) {
            stSituation += "青龙逃走（失财破败），";
        } else if (skyStem == 7 && earthStem == 1) {
            stSituation += "白虎猖狂（出入惊恐），";
        } else if (skyStem == 3 && earthStem == 9) {
            stSituation += "朱雀投江（惊恐），";
        } else if (skyStem == 9 && earthStem == 3) {
            stSituation += "腾蛇夭矫（百事不利），";
        } else if (skyStem == 6 && earthStem == 2) {
            stSituation += "太白入荧（利客不利主），";
        } else if (skyStem == 2 && earthStem == 6) {
            stSituation += "荧入太白（利主不利客），";
        } else if (skyStem == 6 && earthStem == 8) {
            stSituation += "上格（迷失破财），";
        } else if (skyStem == 6 && earthStem == 5) {
            stSituation += "刑格（官司受刑），";
        } else if (skyStem == 6 && (earthStem == 1 || earthStem == 2 || earthStem == 3)) {
            stSituation += "奇格（用兵大凶），";
        } else if (skyStem == day && earthStem == 6) {
            stSituation += "飞干格（主客两伤），";
        }
        if (sin == 0 && earthStem == 6) {
            stSituation += "天乙飞宫格（主客不利），";
        }
        // && binds tighter than ||, so this tests two separate stem-and-palace pairs.
        if (skyStem == 1 && palace == 5 || skyStem == 2 && palace == 7) {
            stSituation += "三奇入墓（百事不宜），";
        }
        // The four checks are separate ifs, so equal year, month, day and time stems can add up to
        // four names.
        if (skyStem == 6) {
            if (earthStem == year) {
                stSituation += "岁格（大凶），";
            }
            if (earthStem == month) {
                stSituation += "月格（大凶），";
            }
            if (earthStem == day) {
                stSituation += "日格（凶），";
            }
            if (earthStem == time) {
                stSituation += "时格（凶），";
            }
        }
        // Any one of the six stem-and-palace pairs adds this name once.
        if (skyStem == 4 && palace == 2 || skyStem == 5 && palace == 1 || skyStem == 6 && palace == 7
                || skyStem == 7 && palace == 8 || skyStem == 8 && palace == 3 || skyStem == 9 && palace == 3) {
            stSituation += "六仪击刑（极凶），";
        }
        // Only one of these two is added, and only when the earth stem equals the time stem.
        if (skyStem == 9 && earthStem == time) {
            stSituation += "天网四张（极凶），";
        } else if (skyStem == 8 && earthStem == time) {
            stSituation += "地网遮蔽（不宜出兵），";
        }
        return stSituation;
    }

    /*旬首遁干：甲子戊、甲戌己、甲申庚、甲午辛、甲辰壬、甲寅癸*/
    private int switchDun(int tbran) {
        // Covers 0, odd branches and anything outside the listed cases. For example, a branch of
        // 10 returns 5.
        int resultDunStem = 4;
        switch (tbran) {
            case 8:
                resultDunStem = 6;
                break;
            case 10:
                resultDunStem = 5;
                break;
            case 2:
                resultDunStem = 9;
                break;
            case 4:
                resultDunStem = 8;
                break;
            case 6:
                resultDunStem = 7;
                break;
            default:
                break;
        }
        return resultDunStem;
    }
}
