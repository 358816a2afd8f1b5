/*
 * Derives the three transmissions of a lesson chart as branch indices 0-11, all inside the
 * constructor, which leaves them in threeTuanArray for getThreeTuan. The constructor copies the
 * four lessons into fourKhoInt and puts the day stem's lodging branch in place of the stem, then
 * picks a route. Equal kinyu and siBranch use the hokjimTuan table; a difference of 6 tries one
 * fixed rule and then tshatKik; any other case tries tshatKik and falls back on sameTio. tshatKik
 * calls piHo to choose the first transmission, and the two share firstTuan as scratch state.
 */
package com.lorverex.cls;

public class SixNinthTuan {
	/**
	 * Starts as {1,4,2}; when no route writes it, as when tshatKik returns false in the
	 * difference-6 route, getThreeTuan returns these values.
	 */
	int[] threeTuanArray = new int[]{1,4,2};//三传
    int dayStemMapBran = 0;
    /**
     * Holds the day stem index 0-9 itself; its parity selects between the even (yang) and odd
     * (yin) rules below.
     */
    int dayStemyinyang = 0;
    
	private int[] stemHideBranArray ={           //日干寄宫的地支：甲寅 乙辰 丙巳 丁未 戊巳 己未 庚申 辛戌 壬亥 癸丑
    		2,      4   , 5  , 7  , 5  , 7  , 8  , 10 , 11 , 1
    };
	/**
	 * Assumed branch per stem; used only for the overcoming checks in tshatKik, where the lodging
	 * branch is not used.
	 */
	private int[] stemMapBranArrayFalse = new int[]{	//假定与日干相对应的地支
	    2,2,6,6,7,7,8,8,0,0
	};  
	/**
	 * Indexed by a lesson's lower branch in piHo; the weights 2, 1, 3 repeat every three branches.
	 */
	private int[] siapHai = new int[]{//涉害比较时各地支的权值
	    2,1,3,2,1,3,2,1,3,2,1,3
	};
	/**
	 * Equals (branch + 4) % 12, e.g. 10 maps to 2.
	 */
	private int[] mahAftert = new int[]{			//地支顺数四位后的地支
	    4,5,6,7,8,9,10,11,0,1,2,3
	};
	/**
	 * Row is the first transmission and columns give middle and last; rows 4, 6, 9 and 11 are
	 * {0,0}, and their values never reach the output because the constructor overwrites both
	 * transmissions for those first branches.
	 */
	private int[][] hokjimTuan = new int[][]{		//伏吟课按相刑取中、末传
        {3,0},{10,6},{5,8},{0,3},
        {0,0},{8,2},{0,0},{1,10},
        {2,5},{0,0},{7,1},{0,0}
    };
	/**
	 * Working copy of the four lessons, row i = {lower, upper}; row 0's lower holds the lodging
	 * branch, not the stem.
	 */
	private int[][] fourKhoInt = new int[][]{
	    {0,0},{0,0},{0,0},{0,0}
	};
	/**
	 * Read as [lower][upper] for each lesson in tshatKik, and as [upper][assumed day branch] in
	 * its day-stem check.
	 */
	private int[][] branRelationArray = new int[][]{  //地支的关系(行相对列)：1为下对上，-1为上对下，0为无关
        {0,-1,0,0,-1,1,1,-1,0,0,-1,0}, //子
        {1,0,-1,-1,0,0,0,0,0,0,0,1}, //丑
        {0,1,0,0,1,0,0,1,-1,-1,1,0}, //寅
        {0,1,0,0,1,0,0,1,-1,-1,1,0}, //卯
        {1,0,-1,-1,0,0,0,0,0,0,0,1}, //辰
        {-1,0,0,0,0,0,0,0,1,1,0,-1}, //巳
        {-1,0,0,0,0,0,0,0,1,1,0,-1}, //午
        {1,0,-1,-1,0,0,0,0,0,0,0,1}, //未
        {0,0,1,1,0,-1,-1,0,0,0,0,0}, //申
        {0,0,1,1,0,-1,-1,0,0,0,0,0}, //酉
        {1,0,-1,-1,0,0,0,0,0,0,0,1}, //戍
        {0,-1,0,0,-1,1,1,-1,0,0,-1,0}  //亥
    };
	/**
	 * Indexed by a branch 0-11; tshatKik chains it twice from firstTuan to get the middle and last
	 * transmissions.
	 */
	int [] tianPanInts;
	/**
	 * Scratch result shared with tshatKik and piHo; each route sets it before reading it.
	 */
	int firstTuan;


	/**
	 * fourKho[0][0] is a stem index 0-9 and every other cell is a branch 0-11, since both index
	 * the tables above; tianPanInts needs 12 branch values. Equal kinyu and siBranch, then a
	 * difference of 6, each return early; otherwise lesson overcoming decides, then sameTio.
	 */
	public SixNinthTuan(int[][] fourKho,int[] tianPanInts,int kinyu,int siBranch) {
	    this.tianPanInts = tianPanInts;
	    dayStemyinyang = fourKho[0][0];
	    dayStemMapBran = stemMapBranArrayFalse[fourKho[0][0]];  //取日干假定对应的地支
	    // Example: stem 2 becomes branch 5, so sameTio and piHo compare branches only.
	    fourKhoInt[0][0] = stemHideBranArray[fourKho[0][0]];//日干寄宫的地支
        fourKhoInt[0][1] = fourKho[0][1];
        fourKhoInt[1][0] = fourKho[1][0];
        fourKhoInt[1][1] = fourKho[1][1];
        fourKhoInt[2][0] = fourKho[2][0];
        fourKhoInt[2][1] = fourKho[2][1];
        fourKhoInt[3][0] = fourKho[3][0];
        fourKhoInt[3][1] = fourKho[3][1];
	    // Stems 1 and 9 have fixed first transmissions 4 and 1; other even stems take lesson 1's
	    // upper, other odd stems lesson 3's upper.
	    if (kinyu == siBranch) { // 伏吟
	        if (dayStemyinyang == 1) {
                firstTuan = 4;
            } else if (dayStemyinyang == 9) {
                firstTuan = 1;
            } else {
                if (dayStemyinyang % 2 == 0) { 
                    firstTuan = fourKhoInt[0][1];
                } else {
                    firstTuan = fourKhoInt[2][1];
                }
            }
	        int middleTuan = hokjimTuan[firstTuan][0];
            int lastTuan = hokjimTuan[firstTuan][1];
            // For a self-punishing first branch the middle comes from the other lesson's upper:
            // lesson 3 on even stems, lesson 1 on odd stems.
            if (firstTuan == 4||firstTuan == 9||firstTuan == 11||firstTuan == 6) 
            {//初传自刑（辰午酉亥）时另取中传
                if (dayStemyinyang % 2 == 0) 
                { 
                    middleTuan = fourKhoInt[2][1];
                } 
                else 
                {
                    middleTuan = fourKhoInt[0][1];
                }  
                if (middleTuan == 4||middleTuan == 9||middleTuan == 11||middleTuan == 6) //中传也自刑时取其冲
                {
                    // Takes the opposite branch, e.g. middle 4 gives 4 - 6 = -2, wrapped to 10.
                    lastTuan = middleTuan-6;
                    if(lastTuan<0){lastTuan+=12;}
                }
                else {lastTuan = hokjimTuan[middleTuan][0];}
            }
	        threeTuanArray[0] = firstTuan;
	        threeTuanArray[1] = middleTuan;
	        threeTuanArray[2] = lastTuan;
            return;
            
	    }else if(Math.abs(kinyu - siBranch) == 6){//六冲局
	        // Only stems 3, 5 and 7 with lesson 3's lower at 1 or 7 use this rule, giving first 11
	        // or 5 respectively; every other case defers to tshatKik and returns even if it finds
	        // nothing.
	        if (fourKhoInt[2][0] == 1 || fourKhoInt[2][0] == 7) {
	            if (dayStemyinyang == 3 || dayStemyinyang == 5||dayStemyinyang==7 ) {
	                firstTuan = fourKhoInt[2][0] == 1? 11 : 5;
	                threeTuanArray[0] = firstTuan;
                    threeTuanArray[1] = fourKhoInt[2][1];
                    threeTuanArray[2] = fourKhoInt[0][1];
                    return;
	                
	            }
	        }
	        tshatKik();
	        return;
	    }
	    if (tshatKik()){
            return;
        }
	    // Writes to standard output, without a newline, on every call that reaches this point.
	    System.out.print("no notshatKik1");
	    // sameTio also returns 1 when exactly one lesson has a later duplicate, so a single equal
	    // pair takes this branch too.
	    if (sameTio() == 1) { // 四课两两相同
            if (dayStemyinyang % 2 == 0) { // 阳日
                // (stem + 5) % 10 picks the paired stem, e.g. stem 0 gives 5, whose lodging branch
                // is 7, so first = tianPanInts[7].
                int index = dayStemyinyang + 5 > 9 ? 
                        dayStemyinyang + 5 - 10 : dayStemyinyang + 5;
                index = stemHideBranArray[index];
                firstTuan = tianPanInts[index];
                threeTuanArray[0] = firstTuan;
                threeTuanArray[1] = fourKhoInt[0][1];
                threeTuanArray[2] = fourKhoInt[0][1];
            } else {
                // Four branches on from lesson 3's lower, e.g. 10 gives 2.
                firstTuan = mahAftert[fourKhoInt[2][0]];
                threeTuanArray[0] = firstTuan;
                threeTuanArray[1] = fourKhoInt[0][1];
                threeTuanArray[2] = fourKhoInt[0][1];
            }
        }else {
            int index;
            if (dayStemyinyang % 2 == 0) {
                firstTuan = tianPanInts[9];
                threeTuanArray[0] = firstTuan;
                threeTuanArray[1] = fourKhoInt[2][1];
                threeTuanArray[2] = fourKhoInt[0][1];
            }else {
                // Odd stems: first is (9 - tianPanInts[0]) wrapped into 0-11, e.g. tianPanInts[0]
                // = 11 gives -2, then 10.
                index = 9 - tianPanInts[0];
                index = index < 0 ? index+12 : index;
                firstTuan = index;
                threeTuanArray[0] = index;
                threeTuanArray[1] = fourKhoInt[0][1];
                threeTuanArray[2] = fourKhoInt[2][1];
            }
        }
	    
		return;
	}
	/**判断四课是否有上下克，有则定出三传
	 */
	private boolean tshatKik(){
	    int up_dn_cnt = 0;
        int dn_up_cnt = 0;
        int[] up_dn_Array = new int[]{0,0,0,0};
        int[] dn_up_Array = new int[]{0,0,0,0};
        // clone() copies only the outer array, so row 0 is copied too: the check uses the assumed
        // branch while piHo and sameTio keep the lodging branch in fourKhoInt[0][0].
        int[][] testfourKho = fourKhoInt.clone();
        testfourKho[0] = fourKhoInt[0].clone();
        testfourKho[0][0] = dayStemMapBran;
        int index = 0;
	    // A relation of 1 records the lesson as lower-over-upper, -1 as upper-over-lower; each
	    // list holds at most four lesson indices.
	    for (int i = 0; i < 4; i++) {
            int kikIndex = branRelationArray[testfourKho[i][0]][testfourKho[i][1]];
            if (kikIndex == 1) {
                dn_up_Array[dn_up_cnt] = i;
                ++dn_up_cnt;
            }else if (kikIndex == -1) {
                up_dn_Array[up_dn_cnt] = i;
                ++up_dn_cnt;
            }
        }
	    System.out.println("up_dn_cnt:"+up_dn_cnt+" dn_up_cnt:"+dn_up_cnt);
	    boolean isKik = false;
	    // Lower-over-upper lessons take priority over upper-over-lower ones; the special-day and
	    // day-stem checks run only when neither exists.
	    if (dn_up_cnt > 0) {//有下克上
            piHo(dn_up_Array, dn_up_cnt);
            isKik = true;
        }else if (up_dn_cnt > 0){
            piHo(up_dn_Array, up_dn_cnt);
            isKik = true;
        }else{ //无四课克局，判断是否八专日
            index = fourKhoInt[2][0];
            // Tests lesson 3's lower together with the stem: stems 0 and 6 count two forward from
            // lesson 1's upper, stems 3 and 5 two back from lesson 4's upper, e.g. upper 11 + 2 =
            // 13 wraps to 1.
            if ((dayStemyinyang == 0 && index == 2) ||
                    (dayStemyinyang == 6 && index == 8) ||
                    (dayStemyinyang == 3 && index == 7) ||
                    (dayStemyinyang == 5 && index == 7)) { //甲寅、庚申、丁未、己未日
                if(dayStemyinyang == 0 || dayStemyinyang == 6){
                    firstTuan = fourKhoInt[0][1] +2;//第一课上神进二位
                    firstTuan = firstTuan > 11  ? firstTuan - 12 : firstTuan;
                }else {
                    firstTuan = fourKhoInt[3][1] -2;//第四课上神退二位
                    firstTuan = firstTuan < 0 ? firstTuan + 12 : firstTuan;
                }
                index = firstTuan;
                threeTuanArray[0] = index;
                threeTuanArray[1] = fourKhoInt[0][1];
                threeTuanArray[2] = fourKhoInt[0][1];
                
                // Returns before the chaining at the end, so middle and last both stay lesson 1's
                // upper.
                return true;
            }
            int[] zhanghaiAndDinghaiArray = {0,0,0,0};
            int[] overkikArray = {0,0,0,0};
            int zhanghai_Dinghai_cnt = 0;
            int overkik_cnt = 0;
            for (int i = 0; i < 4; i++) { // 四课上神与日干的关系
                // Each upper is compared with the assumed day branch; results of 1 are collected
                // ahead of -1, the same priority as above.
                int kikIndex = branRelationArray[fourKhoInt[i][1]][dayStemMapBran];
                if (kikIndex == 1) {
                    zhanghaiAndDinghaiArray[zhanghai_Dinghai_cnt] = i;
                    ++zhanghai_Dinghai_cnt;
                }else if (kikIndex == -1) {
                    overkikArray[overkik_cnt] = i;
                    overkik_cnt++;
                }
            }
            if (zhanghai_Dinghai_cnt > 0) {
                piHo(zhanghaiAndDinghaiArray, zhanghai_Dinghai_cnt);
                isKik = true;
            }else if (overkik_cnt > 0){
                piHo(overkikArray, overkik_cnt);
                isKik = true;
            }
                    
        } 
	    
	    // Example: firstTuan 3 with tianPanInts[3] = 7 gives middle 7 and last tianPanInts[7].
	    if (isKik) {
	        threeTuanArray[0] = firstTuan;
	        threeTuanArray[1] = tianPanInts[firstTuan];
	        threeTuanArray[2] = tianPanInts[threeTuanArray[1]];
        }
	    return isKik;
	}
	/**有多课上克下或下克上时择定首传
	 * @param cnt 四课中上下克或下上克的数量
	 * @param upDnArray 四课中的具体那个地支克或被克
	 */
	private void piHo(int[] upDnArray, int cnt){
	    int[] fitindex = new int[]{0,0,0,0};
        int  fitcnt = 0;
        if (cnt == 1) {
            firstTuan = fourKhoInt[upDnArray[0]][1];
            return;
        }else{
            for (int i = 0; i < cnt; i++) {
                // Keeps candidates whose upper branch has the same parity as the stem index, e.g.
                // stem 2 keeps uppers 0, 2, 4 and so on.
                if ((fourKhoInt[upDnArray[i]][1]+dayStemyinyang)%2 == 0) { // 与日干阴阳相同
                    fitindex[fitcnt] = upDnArray[i];
                    ++fitcnt;
                }
            }
            if (fitcnt == 0) { // 俱不比：全部参与涉害
                fitindex = upDnArray;
                fitcnt = cnt;
            }
            if (fitcnt == 1) {
                firstTuan = fourKhoInt[fitindex[0]][1];
            }else {
                int maxVal = 0;
                int maxIndex = 0;
                for (int i = 0; i < fitcnt; i++) {
                    // Strict > keeps the earliest lesson on ties, and since every weight is at
                    // least 1 the first candidate is always taken; e.g. lowers 0 and 2 weigh 2 and
                    // 3, so the lesson with lower 2 wins.
                    if (siapHai[fourKhoInt[fitindex[i]][0]] > maxVal) {// 取涉害值最大者
                        maxVal = siapHai[fourKhoInt[fitindex[i]][0]];
                        maxIndex = i;
                    }
                }
                firstTuan = fourKhoInt[fitindex[maxIndex]][1];
            }
        }
        return;
    }
	
	/**统计四课中相同的课数；两对相同且覆盖全部四课时返回1
	 */
	private int sameTio(){
        int index;
	    int otherIndex = 0;
	    int pack =0;
	    
	    int[] existArray = new int[]{0,0,0,0};
	    // Each lesson is compared with later ones for equal lower and upper; break stops at its
	    // first match, so pack counts lessons that have a later duplicate.
	    for(index=0;index<3;++index)
	    {
	        otherIndex = index+1 ;
	        for (; otherIndex<4; ++otherIndex) {
                if (fourKhoInt[index][0] == fourKhoInt[otherIndex][0] && fourKhoInt[index][1] == fourKhoInt[otherIndex][1]) {
                    ++pack;
                    existArray[index] = 1;
                    existArray[otherIndex] = 1;
                    break;
                }
            }
	    }

	    // Two pairs such as (0,1) and (2,3) give 2 and then 1; three equal lessons give 2 with one
	    // slot unmarked and stay 2; four equal lessons give 3.
	    if (pack == 2 ) {
	        if (existArray [0] == 1 && existArray [1] == 1&& existArray [2] == 1 && existArray [3] == 1) pack = 1;
	    }
	    return pack;
	}
	
	/**
	 * @return threeTuanArray 三传数组
	 */
	public int[] getThreeTuan(){
		// Returns the field itself, so a caller writing to the array changes this object's result.
		return threeTuanArray;
	}
}
