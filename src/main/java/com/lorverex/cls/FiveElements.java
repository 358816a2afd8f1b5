/*
 * Scores the five elements for a chart read from a Lunar. The constructor adds 100 points for each
 * of four stems and 100 points, split across elements, for each of four branches, and books every
 * amount to a yin or yang array as well. It then scales all three arrays by the TIME_STRONG_TABLE
 * row for the month branch and normalises them to percentages. From the scaled scores it picks the
 * two weakest elements and derives two more by stepping each back two places. Every other method
 * only reads this state and the day stem's element. getThreeFiveElementDetail matches the exact
 * labels that getFiveElementStrongStr returns.
 */
package com.lorverex.cls;

public class FiveElements {
	// 按月支索引的五行强度系数表
	float[][] TIME_STRONG_TABLE = new float[][] {
			        { 1.414f, 0.5f, 0.707f, 1f, 2f },
			        { 0.898f, 0.821f, 1.512f, 1.348f, 1.041f },
			        { 1.571f, 1.548f, 0.924f, 0.716f, 0.862f },
			        { 2f, 1.414f, 0.5f, 0.707f, 1f },
			        { 1.166f, 1.074f, 1.421f, 1.161f, 0.800f },
			        { 0.862f, 1.571f, 1.548f, 0.924f, 0.716f },
			        { 0.912f, 1.700f, 1.590f, 0.774f, 0.645f },
			        { 0.924f, 1.341f, 1.674f, 1.069f, 0.612f },
			        { 0.795f, 0.674f, 1.012f, 1.641f, 1.498f },
			        { 0.500f, 0.707f, 1.000f, 2.000f, 1.414f },
			        { 0.674f, 1.012f, 1.641f, 1.498f, 0.795f },
			        { 1.590f, 0.774f, 0.645f, 0.912f, 1.700f }

			};
	         /**
	          * These indices fix the column order of TIME_STRONG_TABLE and of all three score
	          * arrays; the wrap-around arithmetic below (adding or subtracting 5) relies on them
	          * being 0..4 in this order.
	          */
	         final int WOOD_INDEX = 0;
	         final int FIRE_INDEX = 1;
	         final int EARTH_INDEX = 2;
	         final int METAL_INDEX = 3;
	         final int WATER_INDEX = 4;

			 /**
			  * Maps a stem index 0..9 to its element, two stems per element; an index outside 0..9
			  * throws ArrayIndexOutOfBoundsException in every method that looks up the day stem.
			  */
			 final int STEM_FIVE_ELEMENTS[] = new int[] { WOOD_INDEX, WOOD_INDEX,
					FIRE_INDEX, FIRE_INDEX, EARTH_INDEX, EARTH_INDEX, METAL_INDEX,
					METAL_INDEX, WATER_INDEX, WATER_INDEX };

			 final String ELEMENTS_STRS[] = new String[] { "木", "火", "土", "金", "水" };
			 /**
			  * Every update in this class keeps elementValue[i] equal to elementValueYin[i] +
			  * elementValueYang[i]. Each addition books the same amount to one of the split
			  * arrays, and scaling and normalising treat all three arrays alike, so after
			  * construction the yin and yang totals add up to 100.
			  */
			 float elementValue[] = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
			 float elementValueYin[] = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
			 float elementValueYang[] = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

        Lunar lunar;
			 String useFiveElement;
			 String xiFiveElement;
			 String jiFiveElement;
			 String chouFiveElement;
		/**
		 * All scores are computed here, once; lunar is kept so later methods can look up the day
		 * stem.
		 */
		public FiveElements(Lunar lunar) {
			this.lunar=lunar;
			initFiveElementValues();
		}

		private void initFiveElementValues() {

			// Stems must be 0..9 and branches 0..11. The stem lookups and the month-branch row
			// index throw outside those ranges, while calBranFiveValue adds nothing for an unknown
			// branch.
			int yearStem5Index = STEM_FIVE_ELEMENTS[lunar.getSolarYearStem()];
	        int monthStem5Index = STEM_FIVE_ELEMENTS[lunar.getSolarMonthStem()];
	        int dayStem5Index = STEM_FIVE_ELEMENTS[lunar.getDayStemIdx()];
	        int timeStem5Index = STEM_FIVE_ELEMENTS[lunar.getHourStem()];

			int monthBranIndex = lunar.getSolarMonthBran();

			// 天干的影响，其中地支的计算参考时间强度表
			elementValue[yearStem5Index] += 100.0f;
			elementValue[monthStem5Index] += 100.0f;
			elementValue[dayStem5Index] += 100.0f;
			elementValue[timeStem5Index] += 100.0f;

			// Even stem indices go to the yang array and odd ones to yin, matching the 100 points
			// just added to elementValue.
			calStemFiveValueYinYang(lunar.getSolarYearStem(), yearStem5Index);
			calStemFiveValueYinYang(lunar.getSolarMonthStem(), monthStem5Index);
			calStemFiveValueYinYang(lunar.getDayStemIdx(), dayStem5Index);
			calStemFiveValueYinYang(lunar.getHourStem(), timeStem5Index);

			 //地支影响
			 calBranFiveValue(lunar.getSolarYearBran());
			 calBranFiveValue(lunar.getSolarMonthBran());
			 calBranFiveValue(lunar.getDayBranIdx());
			 calBranFiveValue(lunar.getHourBran());

			 //注意乘上当月值
			 float strongValue[] = TIME_STRONG_TABLE[monthBranIndex];
			 // Before this loop the scores total 800: four stems at 100 each and four branches
			 // whose shares sum to 100 each. A factor above 1 raises that element's score and one
			 // below 1 lowers it.
			 for(int i=0 ; i < 5; i++){
			 	elementValue[i] *= strongValue[i];
			 	elementValueYin[i] *= strongValue[i];
			 	elementValueYang[i] *= strongValue[i];
			 }
			 // The two weakest elements are chosen before normalising; since normalising divides
			 // every value by the same positive total, it would not change the choice.
			 int [] minItems = getMinIndex(elementValue);
			 useFiveElement = ELEMENTS_STRS[minItems[0]];
			 xiFiveElement = ELEMENTS_STRS[minItems[1]];

			 // Stepping back two places wraps over the five indices. For example, weakest index 1
			 // gives -1, plus 5 gives 4, so jiFiveElement becomes ELEMENTS_STRS[4];
			 // chouFiveElement follows the same rule from the second weakest.
			 int jiIndex = minItems[0] - 2;
			 if(jiIndex < 0)
			 	jiIndex += 5;
			 jiFiveElement = ELEMENTS_STRS[jiIndex];

			 int chouIndex = minItems[1] - 2;
			 if(chouIndex < 0)
				 chouIndex += 5;
			 chouFiveElement = ELEMENTS_STRS[chouIndex];

			 // totalSum is one hundredth of the sum, so after the loop the five scores add up to
			 // 100. For example, scaled scores summing to 820 give totalSum 8.2, and a score of
			 // 205 becomes 25. The later thresholds of 5, 20 and 30 compare against these
			 // percentages.
			 float totalSum = (elementValue[0] + elementValue[1] + elementValue[2] +
					 elementValue[3] + elementValue[4]) / 100.0f;
			 for(int i = 0; i<5;i++){
				 elementValue[i] /= totalSum;
				 elementValueYin[i] /= totalSum;
				 elementValueYang[i] /= totalSum;
			 }

		}
		//对于能力是否有利
		public String getCharacterUseful(String chara, String una){
	    	// A plain substring test: any occurrence of una inside chara counts as favourable, and
	    	// a null argument throws NullPointerException.
	    	if(chara.contains(una))
	    		 return "对八字有利";
	    	else
	    		return "对八字一般";
	    }

		public String getUseFiveElement() {
	        return useFiveElement;
	    }

	    public String getXiFiveElement() {
	            return xiFiveElement;
	    }

	    public String getJiFiveElement(){
	    	   return jiFiveElement;
	    }

	    public String getChouFiveElement(){
	    	  return chouFiveElement;
	    }
	    //找出最小的两个值，最小值为用神，第二小值为喜神
	    private int[] getMinIndex(float [] values)
		 {
		 	// Returns {lowest index, second lowest index}. The strict < keeps the earliest index
		 	// on ties, and the second pass skips the first result and starts above any score
		 	// reachable here. For example, {300, 100, 200, 150, 50} gives {4, 1}.
		 	int minIndex[] = new int[] {0, 0};
		 	float min = values[0];
			 for(int i=0;i<values.length;i++)
			 {
			 	if(values[i] < min)
				{
					min = values[i];
					minIndex[0] = i;
				}
			 }
			 min = 10000.0f;
            for(int i=0;i<values.length;i++)
			 {
			 	if(i != minIndex[0] && values[i] < min)
				{
					min = values[i];
					minIndex[1] = i;
				}
			 }
			 return minIndex;
		 }

		 /**
		  * Returns the live array, not a copy, so a caller who writes into it changes what every
		  * other method of this object reads.
		  */
		 public float[] getFiveElementValues(){
		 	return elementValue;
		 }

		public float[] getFiveElementValuesYin(){
			return elementValueYin;
		}

		/**
		 * After construction this plus getFiveElementYangTotal is 100, up to float rounding.
		 */
		public float getFiveElementYinTotal()
		{
			return elementValueYin[0] + elementValueYin[1] + elementValueYin[2] + elementValueYin[3] + elementValueYin[4];
		}

		public float getFiveElementYangTotal()
		{
			return elementValueYang[0] + elementValueYang[1] + elementValueYang[2] + elementValueYang[3] + elementValueYang[4];
		}



	    /**
	     * Pairs the element one place before the day element (wrapping 0 to 4) with the day
	     * element itself; for example, day element 0 gives "水 木".
	     */
	    public String getSameFiveElementsStr(){
	        int dayStemIndex = STEM_FIVE_ELEMENTS[lunar.getDayStemIdx()];
	        int sameIndex = dayStemIndex - 1;
	        if(sameIndex < 0) sameIndex = 4;
	        return ELEMENTS_STRS[sameIndex] + " " + ELEMENTS_STRS[dayStemIndex];
	    }

	    public float getSameFiveElementsValue(){
	        int dayStemIndex = STEM_FIVE_ELEMENTS[lunar.getDayStemIdx()];
	        int sameIndex = dayStemIndex - 1;
	        if(sameIndex < 0) sameIndex = 4;
	        return elementValue[sameIndex] + elementValue[dayStemIndex];
	    }

	    /**
	     * Lists the three elements one to three places after the day element, each followed by a
	     * space. With the pair from getSameFiveElementsStr they cover all five, so
	     * getSameFiveElementsValue plus getOtherFiveElementsValue is 100 up to rounding.
	     */
	    public String getOtherFiveElementsStr(){
	        int dayStemIndex = STEM_FIVE_ELEMENTS[lunar.getDayStemIdx()];
	        int index;
	        String result = "";
	        for(index = 1; index < 4; index++)
	        {
	            int diffIndex = dayStemIndex + index;
	            if(diffIndex >= 5) diffIndex -= 5;
	            result += ELEMENTS_STRS[diffIndex] + " ";
	        }
	        return result;
	    }

	    public boolean isElementNotFate(int gender)
	    {
	        int dayStemIndex = STEM_FIVE_ELEMENTS[lunar.getDayStemIdx()];


	        int sameElement;
	        int propElement;
	        // Gender 0 compares the day element with the one two places after it; any other value
	        // compares the element one place after with the one two places before, both wrapping
	        // modulo 5. For example, day element 3 with gender 1 compares index 4 against index 1.
	        if(gender == 0)
	        {
	            sameElement = dayStemIndex;
	            propElement = dayStemIndex + 2;
	            if(propElement > 4)
	                propElement -= 5;
	        }else{
	            sameElement = dayStemIndex + 1;
	            if(sameElement > 4) sameElement -= 5;
	            propElement = dayStemIndex - 2;
	            if(propElement < 0) propElement += 5;
	        }

	        // Returns true only for a lead of more than 20 percentage points.
	        if( elementValue[sameElement] - elementValue[propElement] > 20.0f)
	        {
	            return true;
	        }
	        return false;
	    }


	    public float getOtherFiveElementsValue(){
	        float result = 0.0f;
	        int dayStemIndex = STEM_FIVE_ELEMENTS[lunar.getDayStemIdx()];
	        int index;
	        for(index = 1; index < 4; index++)
	        {
	            int diffIndex = dayStemIndex + index;
	            if(diffIndex > 4) diffIndex -= 5;
	            result += elementValue[diffIndex];
	        }
	        return result;
	    }

	    /**
	     * starIndex is two places after the day element and romIndex one place after it. If
	     * justState contains the star element's character, a phrase is added. The day element
	     * above 20 together with either of these above 20 adds further phrases. The closing
	     * sentence depends only on whether any phrase was added.
	     */
	    public String getMoneySavings(String justState){
	        int dayStemIndex = STEM_FIVE_ELEMENTS[lunar.getDayStemIdx()];
	        String result = "";
	        boolean bGetFlag = false;
	        int starIndex = dayStemIndex + 2;
	        //财星在节令辅星中出现就可以理财 否则不宜理财
	        if(starIndex >= 5) starIndex -= 5;
	        if(justState.contains(ELEMENTS_STRS[starIndex]))
	        {
	            result += "你的财库旺相，极易成为富翁,";
	            bGetFlag = true;
	        }

	        int romIndex = dayStemIndex + 1;
			// Resetting to 0 gives the same wrap as subtracting 5, because dayStemIndex + 1 can
			// pass 4 only by one.
			if(romIndex >= 5) romIndex = 0;

			float strengthVal = elementValue[dayStemIndex];
			float romVal = elementValue[romIndex];
			float fortVal = elementValue[starIndex];

			boolean hasFort = false;
			if(strengthVal > 20.0f && fortVal > 20.0f)
			{
				result += "财星旺,";
				hasFort = true;
			}

			if(strengthVal > 20.0f && romVal > 20.0f)
			{
				result += "有财源,";
				hasFort = true;
			}


	        if(!hasFort && !bGetFlag)
	        {
	            result += "你的财富属于比较稳健的，通过一点一滴积蓄财富，可过上幸福富足的生活。";
	        }else{
	            result += "由于你不会乱花钱，即使不能成为富翁，也能成为小富人。";
	        }

	        return result;
	    }

	    public String getMoneyThink(String justState){
	    	int dayStemIndex = STEM_FIVE_ELEMENTS[lunar.getDayStemIdx()];
	    	String result = "";

	    	int starIndex = dayStemIndex + 2;
			if(starIndex >= 5) starIndex -= 5;
	    	int romIndex = dayStemIndex + 1;
			if(romIndex >= 5) romIndex = 0;
			float romVal = elementValue[romIndex];
			float fortVal = elementValue[starIndex];

	    	// This branch runs when justState is a substring of "旺相", such as "旺" or "旺相" itself.
	    	// Otherwise a day element above 30 and a star element below 5 each add a phrase, and
	    	// result stays empty when no test passes.
	    	if("旺相".contains(justState))
			{
				if(fortVal > 5.0f){
					result += "充满朝气，赚钱欲望大，有野心。";
				}
				if(romVal > 20.0f){
					result += "聪明，靠智慧赚钱。";
				}
			}
	    	else {
	    		if(elementValue[dayStemIndex] > 30.0f){
	    			result += "关于整合资源，发展团队。";
	    		}
	    		if(fortVal < 5.0f){
	    			result += "淡薄钱财，心态乐观，能够开心生活。";
	    		}
			}

	    	return result;
	    }

	    public String getThreeFiveElementDetail(String justState, String wuxingStrong, String wangShuaiState, String wuLi)
	    {
	        // wuLi must hold at least three characters or substring throws
	        // StringIndexOutOfBoundsException; only the first three are tested.
	        String first = wuLi.substring(0,1);
	        String second = wuLi.substring(1,2);
	        String third = wuLi.substring(2,3);

	        String detailDesc = "天人地三才五行为[" + wuLi + "]，其中：";

	        // A character counts as the same kind if justState contains it and as the other kind
	        // if wuxingStrong contains it; a character found in both counts for both.
	        int sameCount = 0;
	        int oppoCount = 0;
	        String sameDesc = "";
	        String oppoDesc = "";
	        String useDesc ="很好";
	        boolean sameFlag = false;
	        boolean oppoFlag = false;
	        if( justState.contains(first)){
	            sameFlag = true;
	            sameDesc += "[" + first + "]";
	            sameCount ++;
	        }
	        if( justState.contains(second))
	        {
	            sameFlag = true;
	            sameCount ++;
	            sameDesc += "[" + second + "]";
	        }
	        if( justState.contains(third)){
	            sameFlag = true;
	            sameCount ++;
	            sameDesc += "[" + third + "]";
	        }

	        if(sameFlag) sameDesc += "为同类五行";

	        if( wuxingStrong.contains(first)){
	            oppoFlag = true;
	            oppoDesc += "[" + first + "]";
	            oppoCount ++;
	        }
	        if( wuxingStrong.contains(second)){
	            oppoFlag = true;
	            oppoDesc += "[" + second + "]";
	            oppoCount ++;
	        }
	        if( wuxingStrong.contains(third)){
	            oppoFlag = true;
	            oppoDesc += "[" + third + "]";
	            oppoCount ++;
	        }
	        if(oppoFlag) oppoDesc += "为异类五行";

	        // The verdict starts as 很好 and drops to 一般 when the side favoured by the state is
	        // outnumbered, or, for any other state string, when either count is zero. For example,
	        // 八字偏强 with sameCount 2 and oppoCount 1 gives 一般.
	        if(wangShuaiState.equals("八字偏强")){
	            if(sameFlag)
	                sameDesc += ";";
	            if(oppoFlag) oppoDesc += "有利于八字;";

	            if(oppoCount < sameCount)
	                useDesc = "一般";
	        }else if(wangShuaiState.equals("八字偏弱")){
	            if(sameFlag) sameDesc += "有利于八字;" ;
	            if(oppoFlag) oppoDesc += ";";

	            if(sameCount < oppoCount)
	                useDesc = "一般";
	        }else{
	            if(sameFlag) sameDesc += ";";
	            if(oppoFlag) oppoDesc += ";";

	            if(oppoCount == 0 || sameCount == 0)
	                useDesc = "一般";
	        }

	        detailDesc += sameDesc + oppoDesc + useDesc;

	        return detailDesc;
	    }

	    /**
	     * Callers must pass the element index belonging to stemIndex, or elementValue and the
	     * split arrays stop matching.
	     */
	    void calStemFiveValueYinYang(int stemIndex, int fiveIndex){
	    	if(stemIndex % 2 == 0)
	    		elementValueYang[fiveIndex] += 100.0f;
	    	else
	    		elementValueYin[fiveIndex] += 100.0f;

		}
		void calBranFiveValue(int branchIndex)
		{
			// Every case adds exactly 100 to elementValue, split as 100, 60/30/10 or 70/30, and
			// books each part to yin or yang at the same index. A branch outside 0..11 matches no
			// case and adds nothing.
			switch(branchIndex)
			{
				case 0:
					elementValue[WATER_INDEX] += 100.0f;
					elementValueYin[WATER_INDEX] += 100.0f;
					break;
				case 1:
					elementValue[EARTH_INDEX] += 60.0f;
					elementValue[WATER_INDEX] += 30.0f;
					elementValue[METAL_INDEX] += 10.0f;
					elementValueYin[EARTH_INDEX] += 60.0f;
					elementValueYin[WATER_INDEX] += 30.0f;
					elementValueYin[METAL_INDEX] += 10.0f;
					break;
				case 2:
					elementValue[WOOD_INDEX] += 60.0f;
					elementValue[FIRE_INDEX] += 30.0f;
					elementValue[EARTH_INDEX] += 10.0f;
					elementValueYang[WOOD_INDEX] += 60.0f;
					elementValueYang[FIRE_INDEX] += 30.0f;
					elementValueYang[EARTH_INDEX] += 10.0f;
					break;
				case 3:
					elementValue[WOOD_INDEX] += 100.0f;
					elementValueYin[WOOD_INDEX] += 100.0f;
					break;
				case 4:
					elementValue[EARTH_INDEX] += 60.0f;
					elementValue[WOOD_INDEX] += 30.0f;
					elementValue[WATER_INDEX] += 10.0f;
					elementValueYang[EARTH_INDEX] += 60.0f;
					elementValueYin[WOOD_INDEX] += 30.0f;
					elementValueYin[WATER_INDEX] += 10.0f;
					break;
				case 5:
					elementValue[FIRE_INDEX] += 60.0f;
					elementValue[EARTH_INDEX] += 30.0f;
					elementValue[METAL_INDEX] += 10.0f;
					elementValueYang[FIRE_INDEX] += 60.0f;
					elementValueYang[EARTH_INDEX] += 30.0f;
					elementValueYang[METAL_INDEX] += 10.0f;
					break;
				case 6:
					elementValue[FIRE_INDEX] += 70.0f;
					elementValue[EARTH_INDEX] += 30.0f;
					elementValueYin[FIRE_INDEX] += 70.0f;
					elementValueYin[EARTH_INDEX] += 30.0f;
					break;
				case 7:
					elementValue[EARTH_INDEX] += 60.0f;
					elementValue[FIRE_INDEX] += 30.0f;
					elementValue[WOOD_INDEX] += 10.0f;
					elementValueYin[EARTH_INDEX] += 60.0f;
					elementValueYin[FIRE_INDEX] += 30.0f;
					elementValueYin[WOOD_INDEX] += 10.0f;
					break;
				case 8:
					elementValue[METAL_INDEX] += 60.0f;
					elementValue[WATER_INDEX] += 30.0f;
					elementValue[WOOD_INDEX] += 10.0f;
					elementValueYang[METAL_INDEX] += 60.0f;
					elementValueYang[WATER_INDEX] += 30.0f;
					elementValueYin[WOOD_INDEX] += 10.0f;
					break;
				case 9:
					elementValue[METAL_INDEX] += 100.0f;
					elementValueYin[METAL_INDEX] += 100.0f;
					break;
				case 10:
					elementValue[EARTH_INDEX] += 60.0f;
					elementValue[METAL_INDEX] += 30.0f;
					elementValue[FIRE_INDEX] += 10.0f;
					elementValueYang[EARTH_INDEX] += 60.0f;
					elementValueYin[METAL_INDEX] += 30.0f;
					elementValueYin[FIRE_INDEX] += 10.0f;
					break;
				case 11:
					elementValue[WATER_INDEX] += 70.0f;
					elementValue[WOOD_INDEX] += 30.0f;
					elementValueYang[WATER_INDEX] += 70.0f;
					elementValueYang[WOOD_INDEX] += 30.0f;
					break;
			}
		}

	    // 判断身主弱强
	    public String getFiveElementStrongStr(float sameValue, float otherValue)
		 {
			// Both thresholds are exclusive: a difference of exactly 10 gives 八字适中 and exactly -10
			// gives 八字偏弱. For example, 60 against 40 gives 20, which is 八字偏强.
			float sub = sameValue - otherValue;
			if(sub > 10.0f)
				return "八字偏强";
			else if(sub > -10.0f)
				return "八字适中";
			else
				return "八字偏弱";
		 }

}
