/*
 * Computes palace positions 0-15 and counts from step numbers. getSinArr places three figures from
 * cyclic tables, then walks a 16-slot value table from a start palace towards sinA to sum the main
 * and guest counts, storing sinArr and both counts in fields. getDingArr reads sinArr, so it must
 * follow getSinArr, and repeats the same walk for its own count. getKiArr stands alone and maps a
 * cumulative count onto palaces through modular cycles; the getters return counts from the latest
 * call, or 0 before any.
 */
package com.lorverex.cls;

public class TaiyiRule {

    /**
     * Set by getSinArr; getDingArr reads index 0 (sinA) and index 2 (sinC), and throws
     * NullPointerException if called first.
     */
    int[] sinArr;
	int mainSuiN = 0;
    int customSuiN = 0;
    int dingSuiN = 0;

	/**求太乙、文昌、始击所在宫位及主算、客算
	 * 
	 * @param yinYang 阴阳遁
	 * @param sinzhuang 起步数
	 * @return sinArr 各神宫位及算数
	 */
	public int[]  getSinArr(boolean yinYang,int sinzhuang){
	    // kinpe is 0-based: sinA changes every three steps over a 24-step cycle, sinB cycles every
	    // 12 and sinC every 18.
	    int kinpe = sinzhuang-1;
	    int sinA = 0;
	    int sinB = 0;
	    int sinC = 0;
	    int [] sinmapping_a;
	    int [] sinmapping_b;
	    int [] sinmapping_c;
	    if (!yinYang)
	    {
            sinmapping_a =  new int[]{6,0,10,12,4,2,8,14};//太乙
            sinA = sinmapping_a[(kinpe/3) % 8];
            
            sinmapping_b = new int[]{11,9,8,7,5,4,3,1,0,15,13,12};//文昌
            sinB = sinmapping_b[kinpe % 12];
            
            sinmapping_c = new int[]{3,4,5,6,6,7,8,9,10,11,12,13,14,15,0,1,2,2};//始击
            sinC = sinmapping_c[kinpe % 18];
            
	    }else{
	        sinmapping_a = new int[]{14,8,2,4,12,10,0,6};//太乙
	        sinA = sinmapping_a[(kinpe/3) % 8];
	        sinmapping_b = new int[]{3,1,0,15,13,12,11,9,8,7,5,4};//文昌
	        sinB = sinmapping_b[kinpe % 12];
	        sinmapping_c = new int[]{11,12,13,14,14,15,0,1,2,3,4,5,6,7,8,9,10,10}; //始击
	        sinC = sinmapping_c[kinpe % 18];
	    }
	    
	    // Value per palace 0-15; neighbouring palaces share values in pairs, so skipping a repeat
	    // counts each pair once.
	    int [] sui8ToSui2andSui8ToSui1 = new int[]{8,3,3,4,4,9,9,2,2,7,7,6,6,1,1,8};
        //--主算---------------------------
	    
	    int pushVlaue = sui8ToSui2andSui8ToSui1[sinA];
		int lastVlaue = 0;
		int xunSuiStart = pushVlaue;
        mainSuiN = 0;
        // Walks from sinC to sinA; when sinA is smaller than sinC it runs to 15 and resumes at 1,
        // skipping palace 0, and it stops at the first value equal to sinA's. Example: yinYang
        // false and sinzhuang 1 give sinA 6, sinB 11, sinC 3; value 4 at palace 3 is added, the
        // second 4 is skipped, and 9 at palace 5 matches sinA's 9, so the sum is 4.
        if (sinA < sinC) {
            for (int index = sinC; index < 16; ++index) {
                if(lastVlaue == sui8ToSui2andSui8ToSui1[index]){//跳过相同的元素
                    continue;
                }else if (xunSuiStart == sui8ToSui2andSui8ToSui1[index]) {
                    break;
                }
                mainSuiN += sui8ToSui2andSui8ToSui1[index];
                lastVlaue = sui8ToSui2andSui8ToSui1[index];
    	    }
            for (int index = 1; index < sinA; ++index) {
                if(lastVlaue == sui8ToSui2andSui8ToSui1[index]){//跳过相同的元素
                    continue;
                }else if(xunSuiStart ==  sui8ToSui2andSui8ToSui1[index]){
                    break;
                }
                mainSuiN += sui8ToSui2andSui8ToSui1[index];
                lastVlaue = sui8ToSui2andSui8ToSui1[index];
    	    }
	    }else{
	        for (int index = sinC; (index < sinA ); ++index) {
                if(lastVlaue == sui8ToSui2andSui8ToSui1[index]){//跳过相同的元素
                    continue;
                }else if(xunSuiStart == sui8ToSui2andSui8ToSui1[index]){
                    break;
                }
                mainSuiN += sui8ToSui2andSui8ToSui1[index];
                lastVlaue = sui8ToSui2andSui8ToSui1[index];
    	    }
	    }
	    // An odd start palace adds 1, turning the example's 4 into 5; if the start palace itself
	    // carries sinA's value, the count becomes 1 or that value instead.
	    if (sinC % 2 == 1) {
            mainSuiN += 1;
        }
	    
	    if (sui8ToSui2andSui8ToSui1[sinC] == xunSuiStart) {
            if (sinC % 2 == 1){
                mainSuiN = 1;
            }else {
                mainSuiN = xunSuiStart;
            }
        }
	    
	    int[] aSin9ToBSin8 = new int[]{14,8,2,4,16,12,10,0,6};
	    int tailSin_a = 0;
	    // donganSin = (sinC - sinB + 2) mod 16; in the example 3 - 11 = -8, then 8, then 10.
	    tailSin_a = sinC - sinB ;
        if (tailSin_a < 0) {
            tailSin_a += 16;
        }
	    int donganSin = tailSin_a+2;
	    if (donganSin > 15) {
	        donganSin -= 16;
	    }
	      
        //--客算---------------------------
        customSuiN = 0;
        lastVlaue = 0;
        // Same walk from donganSin; in the example 7 + 6 + 1 + 8 from palaces 10-15 and 3 + 4 from
        // palaces 1-4 are added before 9 at palace 5 stops it, giving 29.
        if (sinA < donganSin) {
            for (int index = donganSin; index < 16; ++index) {
                if(lastVlaue == sui8ToSui2andSui8ToSui1[index]){//跳过相同的元素
                    continue;
                }else if (xunSuiStart == sui8ToSui2andSui8ToSui1[index]) {
                    break;
                }
                customSuiN += sui8ToSui2andSui8ToSui1[index];
                lastVlaue = sui8ToSui2andSui8ToSui1[index];
            }
            for (int index = 1; index < sinA; ++index) {
                if(lastVlaue == sui8ToSui2andSui8ToSui1[index]){//跳过相同的元素
                    continue;
                }else if(xunSuiStart ==  sui8ToSui2andSui8ToSui1[index]){
                    break;
                }
                customSuiN += sui8ToSui2andSui8ToSui1[index];
                lastVlaue = sui8ToSui2andSui8ToSui1[index];
            }
        }else{
            for (int index = donganSin; (index < sinA ); ++index) {
                if(lastVlaue == sui8ToSui2andSui8ToSui1[index]){//跳过相同的元素
                    continue;
                }else if(xunSuiStart == sui8ToSui2andSui8ToSui1[index]){
                    break;
                }
                customSuiN += sui8ToSui2andSui8ToSui1[index];
                lastVlaue = sui8ToSui2andSui8ToSui1[index];
            }
        }
        if (donganSin % 2 == 1) {
            customSuiN += 1;
        }
        
        if (sui8ToSui2andSui8ToSui1[donganSin] == xunSuiStart) {
            if (donganSin % 2 == 1){
                customSuiN = 1;
            }else {
                customSuiN = xunSuiStart;
            }
        }
        
	    // Reduces a count to 1-9: the last digit, or mod 9 when the last digit is 0, e.g. 20 gives
	    // 2. For 1-9, times 3 mod 10 gives 3,6,9,2,5,8,1,4,7, never 0, so the -1 index below stays
	    // in range.
	    int mainMod = mainSuiN % 10 == 0 ? mainSuiN % 9 : mainSuiN % 10;
	    int halfSui = 0;
	    halfSui = aSin9ToBSin8[mainMod-1];
        
        int halfSuiAdd3 = aSin9ToBSin8[(mainMod*3) % 10 - 1];
        
	    int customMod = customSuiN % 10 == 0 ? customSuiN % 9 : customSuiN % 10;
	    // With main 5 and guest 29 the example returns {6,11,3,16,16,10,6,10}.
	    return sinArr = new int[]{sinA,sinB,sinC,halfSui,halfSuiAdd3,donganSin,aSin9ToBSin8[customMod-1],aSin9ToBSin8[(customMod*3) % 10 - 1]};
	}
	
	/**计算计神所在的宫位编号
	 * @param dingspindex 地支编号
	 * @return 计神宫位及算数
	 */
	public int[]  getDingArr(int dingspindex){

        int[] dingArraymapping_prev = new int[]{0,1,3,4,5,7,8,9,11,12,13,15};//十二地支对应的宫位编号
        // Mirror pairs branches 0 with 1 and i with 13 - i for 2-11; the wrapped palace difference
        // is added to sinC, e.g. branch 0 gives 0 - 1 = -1, then 15, then 15 + 3 = 18, then 2.
        int mirrorIndex = new int[]{1,0,11,10,9,8,7,6,5,4,3,2}[dingspindex];
        
        int houartCom = dingArraymapping_prev[dingspindex] - dingArraymapping_prev[mirrorIndex];
        
        int dingSpin = (houartCom<0)?(houartCom+16):houartCom;
        dingSpin = dingSpin + sinArr[2];
        dingSpin = dingSpin>15?(dingSpin-16):dingSpin;
        
	    int [] sui8ToSui2andSui8ToSui1 = new int[]{8,3,3,4,4,9,9,2,2,7,7,6,6,1,1,8};
        dingSuiN = 0;
        int lastVlaue = 0;
        // Uses the same walk as getSinArr from dingSpin towards sinA; continuing the example, 3 +
        // 4 are added before 9 stops it, giving 7, and the method returns {2,10,14}.
        int xunSuiStart = sui8ToSui2andSui8ToSui1[sinArr[0]];
        if (sinArr[0] < dingSpin) {
            for (int index = dingSpin; index < 16; ++index) {
                if(lastVlaue == sui8ToSui2andSui8ToSui1[index]){//跳过相同的元素
                    continue;
                }else if (xunSuiStart == sui8ToSui2andSui8ToSui1[index]) {
                    break;
                }
                dingSuiN += sui8ToSui2andSui8ToSui1[index];
                lastVlaue = sui8ToSui2andSui8ToSui1[index];
    	    }
            for (int index = 1; index < sinArr[0]; ++index) {
                if(lastVlaue == sui8ToSui2andSui8ToSui1[index]){//跳过相同的元素
                    continue;
                }else if(xunSuiStart ==  sui8ToSui2andSui8ToSui1[index]){
                    break;
                }
                dingSuiN += sui8ToSui2andSui8ToSui1[index];
                lastVlaue = sui8ToSui2andSui8ToSui1[index];
    	    }
	    }else{
	        for (int index = dingSpin; (index < sinArr[0] ); ++index) {
                if(lastVlaue == sui8ToSui2andSui8ToSui1[index]){//跳过相同的元素
                    continue;
                }else if(xunSuiStart == sui8ToSui2andSui8ToSui1[index]){
                    break;
                }
                dingSuiN += sui8ToSui2andSui8ToSui1[index];
                lastVlaue = sui8ToSui2andSui8ToSui1[index];
    	    }
	    }
        if (dingSpin % 2 == 1) { 
            dingSuiN += 1;
        }
        
        if (sui8ToSui2andSui8ToSui1[dingSpin] == xunSuiStart) {
            // Here the replacement depends on the parity of the running count dingSuiN.
            if (dingSuiN % 2 == 1){
                dingSuiN = 1;
            }else {
                dingSuiN = xunSuiStart;
            }
        }
        int[] dinspinToDingSui8 = {14,8,2,4,16,12,10,0,6};
        int mod9or10 = (dingSuiN % 10 == 0)?(dingSuiN % 9):(dingSuiN % 10);
        int dingShuNum = dinspinToDingSui8[mod9or10-1];
        
        int dingSui8Add3 = dinspinToDingSui8[(mod9or10 * 3) % 10 - 1];
	    return new int[]{dingSpin,dingShuNum,dingSui8Add3};
	}
	
	
	/**计算各神所在的宫位编号
	 * @param kiyuetime  积数
	 * @param puann  盘式: 1 年计, otherwise 时计
	 * @return kiArr 各神宫位
	 */
	public int[]  getKiArr(int kiyuetime,int puann){
		
		// Folds the count into 1-360 so that multiples of 360 map to 360, and each ceiling below
		// yields a 1-based slot.
		int kiDeg = kiyuetime % 360;
		kiDeg = kiDeg == 0 ? 360 : kiDeg;
		
		// Ceiling of kiDeg / 30, 1-12, shifted six branches: kiDeg 45 gives 2, then index 7, then
		// palace 9.
		int kiTuanNum = kiDeg/30 + (kiDeg % 30 == 0 ? 0 : 1);

	    int [] branArraymapping = new int[]{0,1,3,4,5,7,8,9,11,12,13,15};//十二地支对应的宫位编号
		int qisinToSui12_a = branArraymapping[( kiTuanNum-1 + 6)%12];
		
	    // b uses kiDeg / 3 (1-120) and c uses kiDeg mod 12, each reduced to a branch; c is shifted
	    // ten branches, e.g. kiDeg 45 gives c 9, then index 6, then palace 8.
	    int qisinToSui12_b = kiDeg / 3 + (kiDeg % 3 == 0 ? 0 : 1);
	    qisinToSui12_b = branArraymapping[(qisinToSui12_b-1 + 6)%12];
	    int qisinToSui12_c = kiDeg % 12;
	    qisinToSui12_c = qisinToSui12_c == 0 ? 12 : qisinToSui12_c;
	    qisinToSui12_c = branArraymapping[(qisinToSui12_c-1 + 10)%12];
		
		// Cycle of 225 shifted by 105 when puann is 1; ceiling by 45 gives 1-5.
		int yuejiangNum = puann == 1?(kiyuetime+105)%225:kiyuetime%225;
		yuejiangNum = yuejiangNum == 0 ? 225 : yuejiangNum;
		int onetuanSinfiveAfter = (yuejiangNum)/45 + (yuejiangNum % 45 == 0 ? 0 : 1);
		onetuanSinfiveAfter = new int[]{14,2,6,10,16}[onetuanSinfiveAfter-1];
		
		// Cycle of 288 shifted by 180 when puann is 1; ceiling by 36 gives 1-8.
		yuejiangNum = puann == 1?(kiyuetime+180)%288:kiyuetime%288;
		yuejiangNum = yuejiangNum == 0 ? 288 : yuejiangNum;
		yuejiangNum = yuejiangNum / 36 + (yuejiangNum % 36 == 0 ? 0 : 1);
		yuejiangNum = new int[]{10,12,4,2,8,14,6,0}[yuejiangNum - 1];
		
		// Cycle of 24; the ceiling by 3 gives 1-8.
		int dilyuejiang = kiyuetime%24;
		dilyuejiang = dilyuejiang == 0 ?24:dilyuejiang;
		dilyuejiang = dilyuejiang/3 + (dilyuejiang%3 == 0 ? 0 : 1);
		dilyuejiang = new int[]{14,8,2,4,12,10,0,6}[dilyuejiang-1];
		
		// Cycle of 36 gives 1-12, so mod12 is already 0-11; item_b, item_b1 and item_b2 equal
		// WhichZhi rotated by 5, 8 and 4, that is WhichZhi[(mod12 + k) % 12].
		int maust8Toust9 = kiyuetime%36;
		maust8Toust9 = maust8Toust9 == 0 ? 36:maust8Toust9;
		maust8Toust9 = maust8Toust9/3 + (maust8Toust9 % 3 == 0 ? 0 : 1);
		int[] WhichZhi = {15,8,3,4,5,12,11,0,7,13,9,1};
		int mod12 = (maust8Toust9-1) % 12;
		int item_a = WhichZhi[mod12];
		int item_b = new int[]{12,11,0,7,13,9,1, 15,   8,3,4,5}[mod12];
		int item_b1 = new int[]{7,13,9,1,15,8,3  , 4 , 5,12,11,0}[mod12];
		int item_b2 = new int[]{5,12,11,0,7,13,9,1, 15  ,  8,3  ,4 }[mod12];

		// Eleven entries; item_b fills both index 7 and index 9.
		return new int[]{qisinToSui12_a,qisinToSui12_b,qisinToSui12_c,onetuanSinfiveAfter,yuejiangNum,dilyuejiang,item_a,item_b,item_b1,item_b,item_b2};
	} 

	public int getMainSuiN() {
		return this.mainSuiN;
	}

	public int getCustomSuiN() {
		return this.customSuiN;
	}

	public int getDingSuiN() {
		return this.dingSuiN;
	}

}
