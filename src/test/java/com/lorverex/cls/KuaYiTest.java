package com.lorverex.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorverex.str.StringKua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KuaYiTest {

	private static Lunar lunar() throws Exception {
		return new Lunar(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2000-1-1 12:10:59"), 0);
	}

	/** 八宫 generations put 世 where the 京房 rule says, and 伏神 come from the palace's pure hexagram. */
	@Test
	public void palaceGenerationSieiAndHok() throws Exception {
		Lunar lunar = lunar();
		// 天风姤: 乾宫一世, 世 on 初爻; it lacks 妻财, hidden under line 2 as 乾为天's 寅.
		KuaYi kou = new KuaYi(62, 0, lunar);
		assertEquals(0, kou.getSiei());
		assertEquals("乾宫属金，一世卦，世在初爻父母丑，应在四爻官鬼午", kou.getSieiHunsik());
		int[] hok = kou.getHokDisplay();
		for (int i = 0; i < 6; i++) {
			assertEquals("line " + i, i == 1 ? 1 : 0, hok[i]);
		}
		assertEquals("妻财", kou.getHokArray()[2].substring(2, 4));
		assertEquals("寅", kou.getHokArray()[1].substring(1, 2));
		// 山雷颐 is 巽宫游魂 (世 on line 4), 泽雷随 震宫归魂 (世 on line 3).
		KuaYi yi = new KuaYi(33, 0, lunar);
		assertEquals(3, yi.getSiei());
		assertTrue(yi.getSieiHunsik(), yi.getSieiHunsik().startsWith("巽宫属木，游魂卦"));
		KuaYi sui = new KuaYi(25, 0, lunar);
		assertEquals(2, sui.getSiei());
		assertEquals("震宫属木，归魂卦，世在三爻妻财辰，应在上爻妻财未", sui.getSieiHunsik());
	}

	/** Every base/moving pair builds a chart whose indexes fit the tables; the 64 hexagrams fill 8 palaces × 8 generations. */
	@Test
	public void allInputsGiveAChart() throws Exception {
		Lunar lunar = lunar();
		Set<String> kungSiei = new HashSet<>();
		for (int base = 0; base < 64; base++) {
			for (int change = 0; change < 64; change++) {
				KuaYi k = new KuaYi(base, change, lunar);
				assertEquals(base ^ change, k.getPianNum());
				assertTrue(k.getSiei() >= 0 && k.getSiei() < 6);
				for (int i = 0; i < 6; i++) {
					assertTrue(k.getTshinArray()[i] < StringKua.tshin.length);
					assertTrue(k.getBaseTsiArray()[i] < 12 && k.getPianTsiArray()[i] < 12);
					assertTrue(k.getSinArray()[i] < StringKua.laksin.length);
				}
				assertTrue(k.getHokArray()[2].length() >= 12 && k.getHokArray()[1].length() >= 6);
				assertTrue(k.getPianName().length() >= 3);
			}
			kungSiei.add(new KuaYi(base, 0, lunar).getSieiHunsik().substring(0, 8));
		}
		assertEquals(64, kungSiei.size());
	}
}
