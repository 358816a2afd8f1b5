/*
 * Pairs a slot index, which Taiyi requires to be 0–16, with the text drawn there.
 */
package com.lorverex.widget;

public class TaiyiData {
    int index;
    String name;
    public TaiyiData(int index,String name){
        this.index = index;
        this.name = name;
    }
}
