/*
 * Holds a person's name, sex, local time text and a minute offset, and turns the time text into a
 * Calendar either as written or shifted by the offset.
 */
package com.lorverex.cls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class User {
    public String name;
    public String sex;
    public String timeString;
    public int distanceMin;

    public User(){}
    public User(String name,String sex,String timeString, int distanceMin) {
        this.name = name;
        this.sex = sex;
        this.timeString = timeString;
        this.distanceMin = distanceMin;
      }
    /**
     * Writes the name field, which getUsername reads back.
     */
    public void setUsername(String username) {
        name = username;
      }

    public void setSex(String sex) {
      this.sex = sex;
    }

    public void setDistanceMin(int distanceMin) {
      this.distanceMin = distanceMin;
    }
    
    public void setTimeString(String timeString) {
      this.timeString = timeString;
    }

    public String getUsername() {
        return this.name;
    }

    public String getSex() {
      return this.sex;
    }

    public int getDistanceMin() {
      return this.distanceMin;
    }
    
    public String getTimeString() {
      return this.timeString;
    }
  /**
   * timeString must match yyyy-MM-dd HH:mm or parse throws ParseException; the result uses the
   * default time zone.
   */
  public Calendar stringToCalendar() throws ParseException {
      Calendar baziCal = Calendar.getInstance();
      baziCal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(timeString));
      return baziCal;
    }

    public Calendar localToCalendar() throws ParseException {
      Calendar baziCal = Calendar.getInstance();
      String localTimeString = timeString;

      // 按时差分钟数调整时间
      Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(localTimeString);

      // Adds distanceMin minutes as milliseconds, e.g. 30 adds 1,800,000 and negative values move
      // earlier; the product is int arithmetic, so it holds only for distanceMin within ±35791.
      baziCal.setTime(new Date(date1.getTime() + distanceMin * 60 * 1000));
      return baziCal;
    }
}
