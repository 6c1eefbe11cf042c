/*
 * Converts between epoch milliseconds and formatted date strings, and does calendar arithmetic on
 * "yyyy-MM-dd" strings. Formatting uses SimpleDateFormat and Calendar in the default locale and
 * time zone, with AppUtils.now and AppUtils.formatTime for the current time. The week methods
 * build on getWeekRange, which uses getWeekdayName and getDaysInMonth to find the Monday-to-Sunday
 * range around a date. getPreviousWeek and getNextWeek step one day outside that range and call
 * getWeekRange again, and getSurroundingWeeks chains them to list forty-one weeks. The parse
 * helpers return 0 on failure, and the millisecond formatters return an empty string for "0" or
 * "".
 */
package app.util.date;

import app.helper.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    //-------------格式化日期，月份。。------------------------

    public static String formatYear(String time){

        // time holds epoch milliseconds as decimal text; "0" and "" give an empty string, and the
        // single-pattern formatters below use the same guard. A null value throws from equals, and
        // non-numeric text throws from Long.parseLong.
        String date = "";
        if (!time.equals("0") && !time.equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            date = sdf.format(Long.parseLong(time));
        }
        return date;
    }

    /**
     * Gives a zero-padded month and day with Chinese unit characters; for example, March 4 gives
     * "03月04日".
     */
    public static String formatMonthDayChinese(String time){

        String date = "";
        if (!time.equals("0") && !time.equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            date = sdf.format(Long.parseLong(time));
        }
        return date;
    }

    /**
     * Formats the two-digit month first, then maps "01" through "12" to the Chinese month names.
     */
    public static String formatChineseMonth(String time){

        String date = "";
        if (!time.equals("0") && !time.equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("MM");
            date = sdf.format(Long.parseLong(time));
            if (date.equals("01")){
                date = "一月";
            }else if (date.equals("02") || date.equals("02")){
                date = "二月";
            }else if (date.equals("03")){
                date = "三月";
            }else if (date.equals("04")){
                date = "四月";
            }else if (date.equals("05")){
                date = "五月";
            } else if (date.equals("06")){
                date = "六月";
            }else if (date.equals("07")){
                date = "七月";
            }else if (date.equals("08")){
                date = "八月";
            }else if (date.equals("09")){
                date = "九月";
            }else if (date.equals("10")){
                date = "十月";
            }else if (date.equals("11")){
                date = "十一月";
            }else if (date.equals("12")){
                date = "十二月";
            }
        }
        return date;
    }

    public static String formatDateTimeSeconds(String time){

        String date = "";
        if (!time.equals("0") && !time.equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.format(Long.parseLong(time));
        }
        return date;
    }

    public static String formatDateTimeMinute(String time){

        String date = "";
        if (!time.equals("0") && !time.equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date = sdf.format(Long.parseLong(time));
        }
        return date;
    }

    public static String formatDateOnly(String time){

        String date = "";
        if (!time.equals("0") && !time.equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.format(Long.parseLong(time));
        }
        return date;
    }

    public static String formatDayOfMonth(String time){

        String date = "";
        if (!time.equals("0") && !time.equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            date = sdf.format(Long.parseLong(time));
        }
        return date;
    }

    public static String formatTime(String time){

        String date = "";
        if (!time.equals("0") && !time.equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            date = sdf.format(Long.parseLong(time));
        }
        return date;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" text rather than milliseconds. For example, "2024-03-04
     * 10:00:00" gives "03-04", and unparseable text gives an empty string.
     */
    public static String formatMonthDayFromDateTime(String time){

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
        String date;
        try {
            date = sdf2.format(sdf1.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            date = "";
        }
        return date;
    }

    /**
     * value is a count of seconds. From 60 upward it splits into minutes and seconds, so 125 gives
     * 2'5". Negative input takes the same branch, and Java's truncating division turns -75 into
     * -1'-15". Non-numeric text throws NumberFormatException.
     */
    public static String formatSeconds(String value){

        String formatString = "";
        int time = Integer.valueOf(value);
        if (time >= 60 ||time < 0){
            int minute = time / 60;
            int second = time % 60;
            formatString = minute + "'" + second + "\"";
        }else {
            formatString = time + "\"";
        }
        return formatString;

    }

    /**
     * The month is not padded, so (2024, 3) gives "2024-3".
     */
    public static String formatYearMonth(int year,int month){

        return year + "-" + month;
    }

    /**
     * month is 1-based, and the result holds one padded "yyyy-MM-dd" string per day. For example,
     * (2024, 2) gives 29 entries, from "2024-02-01" to "2024-02-29".
     */
    public static String[] getMonthDates(int year,int month){

        int day = getDaysInMonth(year,month);
        String[] monthDates = new String[day];
        for (int i = 0; i < monthDates.length; i++){
            String currentDate = "" + year;
            if (month < 10){
                currentDate += "-0" + month;
            }else {
                currentDate += "-" + month;
            }
            if (i + 1 < 10){
                currentDate += "-0" + (i + 1);
            }else {
                currentDate += "-" + (i + 1);
            }

            monthDates[i] = currentDate;
        }
        return monthDates;
    }

    /**
     * timeStamp is in milliseconds and is compared at whole-second precision. Future times, and
     * times a day or more old, get the full date and time. Within the last 24 hours only HH:mm is
     * shown, and only when the calendar date matches today, so 23:50 yesterday seen at 00:10 still
     * shows its date.
     */
    public static String formatRelativeTime(long timeStamp) {

        String strDateTime;
        long time = timeStamp / 1000;
        long currentTime = AppUtils.now().getTimeInMillis() / 1000;
        long deltaTime = currentTime - time;
        if (deltaTime < 0){
            strDateTime = AppUtils.formatTime("yyyy-MM-dd HH:mm", timeStamp);
        }else if (deltaTime < 24 * 60 * 60 ) {
            if (AppUtils.formatTime("yyyy-MM-dd", timeStamp).equals(AppUtils.formatTime("yyyy-MM-dd", currentTime * 1000))){
                strDateTime = AppUtils.formatTime("HH:mm", timeStamp);
            }else {
                strDateTime = AppUtils.formatTime("yyyy-MM-dd HH:mm", timeStamp);
            }
        } else {
            strDateTime = AppUtils.formatTime("yyyy-MM-dd HH:mm", timeStamp);
        }

        return strDateTime;
    }

    /**
     * Despite the parameter name, the value is divided by 1000 like a millisecond timestamp. It
     * follows the same rules as formatRelativeTime but with a Chinese month-and-day pattern.
     * Comparing MM-dd without the year is enough, because that branch only covers the last 24
     * hours.
     */
    public static String formatRelativeTimeChinese(long timeStampSecond) {

        String strDateTime;
        long time = timeStampSecond / 1000;
        long currentTime = AppUtils.now().getTimeInMillis() / 1000;
        long deltaTime = currentTime - time;
        if (deltaTime < 0){
            strDateTime = AppUtils.formatTime("MM月dd日  HH:mm", timeStampSecond);
        }else if (deltaTime < 24 * 60 * 60 ) {
            if (AppUtils.formatTime("MM-dd", timeStampSecond).equals(AppUtils.formatTime("MM-dd", currentTime * 1000))){
                strDateTime = AppUtils.formatTime("HH:mm", timeStampSecond);
            }else {
                strDateTime = AppUtils.formatTime("MM月dd日  HH:mm", timeStampSecond);
            }
        } else {
            strDateTime = AppUtils.formatTime("MM月dd日  HH:mm", timeStampSecond);
        }

        return strDateTime;
    }

    /**
     * timeStamp is millisecond text. The seconds value passes through Integer.valueOf, so it must
     * fit in an int or NumberFormatException is thrown. Every branch yields the same month-and-day
     * pattern, so the result does not depend on how old the time is.
     */
    public static String formatRelativeDate(String timeStamp) {

        String strDateTime;
        long time = Integer.valueOf(Long.parseLong(timeStamp) / 1000 + "");
        long currentTime = AppUtils.now().getTimeInMillis() / 1000;
        long deltaTime = currentTime - time;
        if (deltaTime < 0){
            strDateTime = AppUtils.formatTime("MM月dd日", time * 1000);
        }else if (deltaTime < 24 * 60 * 60 ) {
            if (AppUtils.formatTime("MM月dd日", time * 1000).equals(AppUtils.formatTime("MM月dd日", currentTime * 1000))){
                strDateTime = AppUtils.formatTime("MM月dd日", time * 1000);
            }else {
                strDateTime = AppUtils.formatTime("MM月dd日", time * 1000);
            }
        } else {
            strDateTime = AppUtils.formatTime("MM月dd日", time * 1000);
        }

        return strDateTime;
    }

    public static String formatChineseYearMonth(int year,int month){
        return year + "年"+  month + "月";
    }

    public static void doNothing(String sds){

    }

    public static int getCurrentMonth(){

        return Integer.valueOf(AppUtils.formatTime("M",AppUtils.now().getTimeInMillis()));
    }

    /**
     * Reads the third dash-separated field, so "2024-03-04" gives 4. Input with fewer than three
     * fields throws ArrayIndexOutOfBoundsException.
     */
    public static int getDayFromString(String date){

        String[] dates = date.split("-");
        return Integer.parseInt(dates[2]);
    }

    public static int getCurrentDay(){

        return Integer.valueOf(AppUtils.formatTime("d",AppUtils.now().getTimeInMillis()));
    }

    public static int getCurrentYear(){

        return Integer.valueOf(AppUtils.formatTime("yyyy",AppUtils.now().getTimeInMillis()));
    }

    public static String getCurrentDateTime(){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Each entry is read as "yyyy.M.d", written again zero-padded as "yyyy.MM.dd", and joined with
     * "-". For example, {"2024.3.4", "2024.3.10"} gives "2024.03.04-2024.03.10". A null entry is
     * skipped, and an unparseable one adds an empty string but keeps its separator.
     */
    public static String formatDateRangeDots(String[] datesDash){

        SimpleDateFormat SDF1 = new SimpleDateFormat("yyyy.M.d");
        SimpleDateFormat SDF2 = new SimpleDateFormat("yyyy.MM.dd");
        Date mDate = new Date();
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < datesDash.length; i++){
            if (datesDash[i] != null){
                String dateFormat = "";
                try {
                    mDate = SDF1.parse(datesDash[i]);
                    dateFormat = SDF2.format(mDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                buffer.append(dateFormat);
                if (i != datesDash.length - 1){
                    buffer.append("-");
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Joins the same way as formatDateRangeDots, but reads each entry as "yyyy-MM-dd".
     */
    public static String formatDateRangeDotsFromDashes(String[] datesDash){

        SimpleDateFormat SDF1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat SDF2 = new SimpleDateFormat("yyyy.MM.dd");
        Date mDate = new Date();
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < datesDash.length; i++){
            if (datesDash[i] != null){
                String dateFormat = "";
                try {
                    mDate = SDF1.parse(datesDash[i]);
                    dateFormat = SDF2.format(mDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                buffer.append(dateFormat);
                if (i != datesDash.length - 1){
                    buffer.append("-");
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Works on the text only: dashes inside each entry become dots without any parsing. So
     * {"2024-03-04", "2024-03-10"} gives "2024.03.04-2024.03.10", and padding stays as given.
     */
    public static String formatDateArrayDots(String[] datesDash){


        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < datesDash.length; i++){
            if (datesDash[i] != null){
                String dateFormat = datesDash[i];
                dateFormat = dateFormat.replace("-",".");
                buffer.append(dateFormat);
                if (i != datesDash.length - 1){
                    buffer.append("-");
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Returns midnight of that date in the default time zone as epoch milliseconds. On parse
     * failure it returns 0, which a caller cannot tell apart from the epoch itself.
     */
    public static long parseDateToMillis(String date){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long millis = 0;
        try {
            Date d = formatter.parse(date);
            millis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;
    }

    public static long parseDateTimeToMillis(String date){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            Date d = formatter.parse(date);
            millis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;
    }

    /**
     * Returns 0 on parse failure, like the other parse helpers.
     */
    public static long parseChineseDateToMillis(String date){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd");
        long millis = 0;
        try {
            Date d = formatter.parse(date);
            millis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;
    }

    /**
     * Because the pattern has no day, the result is midnight on the first of that month; it
     * returns 0 on failure.
     */
    public static long parseYearMonthToMillis(String date){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        long millis = 0;
        try {
            Date d = formatter.parse(date);
            millis = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;
    }

    /**
     * The lenient Calendar lets the minute go negative and borrows from the hour. At 10:05 with
     * minutes 30, the minute becomes -25, which gives 09:35.
     */
    public static String getTimeMinutesAgo(int minutes){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Calendar c = Calendar.getInstance();
        c.setTime(curDate);
        c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) - minutes);
        Date d = c.getTime();

        return formatter.format(d);
    }

    /**
     * 根据年月求该月的天数
     */
    public static int getDaysInMonth(int year,int month) {
        // month is 1-based and becomes Calendar's 0-based field. For example, year 2024 and month
        // 2 rolls day 1 back to day 29.
        Calendar Cal = Calendar.getInstance();
        // year年
        Cal.set(Calendar.YEAR, year);
        // month为月
        Cal.set(Calendar.MONTH, month - 1);
        // 设置天为 1号
        Cal.set(Calendar.DAY_OF_MONTH, 1);
        // 在本月内回滚一天, 变为本月的最后一天
        Cal.roll(Calendar.DAY_OF_MONTH, -1);
        // 获取天数
        return Cal.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 当前月份的天数
     */
    public static int getDaysInCurrentMonth() {
        // Uses the same roll on today's month; roll, unlike add, never changes the month, so day 1
        // wraps to that month's last day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameDate(int year1,int month1,int day1,int year2,int month2,int day2){
        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    /**
     * 获取每周的日期
     */
    public static String[] getWeekDatesFrom(String date) {

        // Lists seven dates starting from the Monday returned by getWeekRange. Days past the end
        // of that Monday's month wrap into the next month, and month 13 becomes January of the
        // next year. For example, from 2024-12-30 the third entry is day 32, which becomes
        // "2025-01-01". daysInMonth is the length of the Monday's month, so only one month
        // boundary is handled.
        String[] weekDates = new String[7];
        String[] datesDash = getWeekRange(date)[0].split("-");
        int year = Integer.parseInt(datesDash[0]);
        int month = Integer.parseInt(datesDash[1]);
        int day = Integer.parseInt(datesDash[2]);
        int daysInMonth = getDaysInMonth(year,month);
        for (int i = 0; i < weekDates.length; i++){

            int currentDay = day + i;
            String currentYear;
            String currentMonth;
            String currentDate;
            if (currentDay > daysInMonth){
                currentMonth = month + 1 + "";
                currentYear = year + "";
                if (month + 1 > 12){
                    currentYear = year + 1 + "";
                    currentMonth = (month + 1) % 12 + "";
                }
                currentDay = currentDay - daysInMonth;
                if (currentMonth.length() == 1){
                    currentMonth = "0" + currentMonth;
                }
                currentDate = currentDay + "";
                if (currentDate.length() == 1){
                    currentDate = "0" + currentDate;
                }
            }else {
                currentYear = year + "";
                currentMonth = month + "";
                currentDate = currentDay + "";
                if (currentMonth.length() == 1){
                    currentMonth = "0" + currentMonth;
                }
                if (currentDate.length() == 1){
                    currentDate = "0" + currentDate;
                }
            }
            String normalDate = currentYear + "-" + currentMonth + "-" + currentDate;
            weekDates[i] = normalDate;
        }
        return weekDates;
    }

    public static String normalizeChineseDate(String date){
        String normalDate = "";
        // Each unit character becomes "-", so "2024年3月4日" gives "2024-3-4-", with a trailing dash
        // and no padding.
        normalDate = date.replace("年","-");
        normalDate = normalDate.replace("月","-");
        normalDate = normalDate.replace("日","-");
        return normalDate;
    }

    public static String formatDashDateChinese(String date){
        // Parsing through int drops the zero padding, so "2024-03-04" gives "2024年3月4日".
        String[] dates = date.split("-");
        int month = Integer.parseInt(dates[1]);
        int day = Integer.parseInt(dates[2]);
        dates[1] = "" + month;
        dates[2] = "" + day;
        return dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
    }

    public static String formatPaddedDate(int year,int month,int day){
        // Pads month and day to two digits; for example, (2024, 3, 15) gives "2024-03-15". The
        // four branches cover each mix of padded and unpadded parts.
        String paddedDate = year + "";
        if (month < 10 && day < 10){
            paddedDate += "-0" + month + "-0" + day;
        }else if (month < 10){
            paddedDate += "-0" + month + "-" + day;
        }else if (day < 10){
            paddedDate += "-" + month + "-0" + day;
        }else {
            paddedDate += "-" + month + "-" + day;
        }
        return paddedDate;
    }

    /**
     * 获取某天所在周的前一周
     */
    public static String[] getPreviousWeek(String date){
        // Takes the Monday of the date's week and steps back one day to the previous Sunday, then
        // asks getWeekRange for that week. At a month start the day becomes 0 and borrows from the
        // previous month. For example, the week of 2024-01-03 starts on 2024-01-01, so day 0
        // becomes 2023-12-31. The date built here is unpadded.
        String[] datesDash = getWeekRange(date)[0].split("-");
        int year = Integer.parseInt(datesDash[0]);
        int month = Integer.parseInt(datesDash[1]);
        int day = Integer.parseInt(datesDash[2]) - 1;
        if (day <= 0){
            int previousMonth = month - 1;
            if (previousMonth <= 0){
                year--;
                previousMonth += 12;
            }
            day = getDaysInMonth(year,previousMonth) + day;
            date = year + "-" + previousMonth + "-" + day;
        }else {
            date = year + "-" + month + "-" + day;
        }
        return getWeekRange(date);
    }

    /**
     * 获取某天所在周的后一周
     */
    public static String[] getNextWeek(String date){
        // Takes the Sunday that ends this week and steps forward one day. Past the month's end it
        // moves to day 1 of the next month, so Sunday 2024-03-31 gives "2024-4-1", and December
        // wraps to January of the next year.
        String[] datesDash = getWeekRange(date)[1].split("-");
        int year = Integer.parseInt(datesDash[0]);
        int month = Integer.parseInt(datesDash[1]);
        int day = Integer.parseInt(datesDash[2]);
        int daysInMonth = getDaysInMonth(year,month);
        day = day + 1;
        if (day > daysInMonth){
            int nextMonth = month + 1;
            if (nextMonth > 12){
                year++;
                nextMonth = nextMonth % 12;
            }
            day = day - daysInMonth;
            date = year + "-" + nextMonth + "-" + day;
        }else {
            date = year + "-" + month + "-" + day;
        }
        return getWeekRange(date);
    }

    /**
     * 获取传入日期所在星期
     */
    public static String getWeekdayName(String date){

        // Pattern "E" yields a short weekday name in the default locale, which getWeekRange
        // matches by substring. Any exception, including one from null input, returns "-1".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        String weeName = "";
        try {
            d = sdf.parse(date);
            sdf = new SimpleDateFormat("E");
            weeName = sdf.format(d);
        } catch (Exception e) {
            System.out.println("错误!");
            return "-1";
        }
        return weeName;
    }

    /**
     * 获取星期所有的日期范围
     */
    public static String[] getWeekRange(String date){
        // Returns {Monday, Sunday} as zero-padded "yyyy-MM-dd" strings for the week that holds
        // date. For example, Wednesday 2024-03-06 gives "2024-03-04" and "2024-03-10". If
        // getWeekdayName fails, both entries stay null. A weekday name in neither Chinese nor
        // English leaves before and after at 0, so both ends equal date.
        String[] weekRange = new String[2];
        String[] datesDash = date.split("-");
        int year = Integer.parseInt(datesDash[0]);
        int month = Integer.parseInt(datesDash[1]);
        int day = Integer.parseInt(datesDash[2]);
        int daysInMonth = getDaysInMonth(year,month);
        String weekName = getWeekdayName(date);

        int before = 0;
        int after = 0;
        if(weekName.equals("-1")) return weekRange;
        if ((weekName.contains("一") || weekName.contains("Mon"))){
            before = 0;
            after = 6;
        }else if ((weekName.contains("二") || weekName.contains("Tue"))){
            before = 1;
            after = 5;
        }else if ((weekName.contains("三") || weekName.contains("Wed"))){
            before = 2;
            after = 4;
        }else if ((weekName.contains("四") || weekName.contains("Thu"))){
            before = 3;
            after = 3;
        }else if ((weekName.contains("五") || weekName.contains("Fri"))){
            before = 4;
            after = 2;
        }else if ((weekName.contains("六") || weekName.contains("Sat"))){
            before = 5;
            after = 1;
        }else if ((weekName.contains("日") || weekName.contains("Sun"))){
            before = 6;
            after = 0;
        }
        // Both overflows in practice: Saturday 2024-03-02 has before 5, so firstDay -3 borrows
        // from February's 29 days to give 2024-02-26. Tuesday 2024-12-31 has after 5, so lastDay
        // 36 becomes 2025-01-05.
        int firstDay = day - before;
        int lastDay = day + after;
        String currentDate = "";
        if (firstDay <= 0){
            int previousMonth = month - 1;
            int previousYear = year;
            if (previousMonth <= 0){
                previousYear--;
                previousMonth += 12;
            }
            firstDay = getDaysInMonth(previousYear,previousMonth) + firstDay;
            currentDate += "" + previousYear;
            if (previousMonth < 10){
                currentDate += "-0" + previousMonth;
            }else {
                currentDate += "-" + previousMonth;
            }
            if (firstDay < 10){
                currentDate += "-0" + firstDay;
            }else {
                currentDate += "-" + firstDay;
            }
            weekRange[0] = currentDate;
        }else {
            currentDate = "" + year;
            if (month < 10){
                currentDate += "-0" + month;
            }else {
                currentDate += "-" + month;
            }
            if (firstDay < 10){
                currentDate += "-0" + firstDay;
            }else {
                currentDate += "-" + firstDay;
            }
            weekRange[0] = currentDate;
        }
        String yearString = year + "";
        String monthString = month + "";
        String dayString;
        if (lastDay > daysInMonth){
            int nextMonth = month + 1;
            if (nextMonth > 12){
                // Changing year here is safe because weekRange[0] has already been built and only
                // weekRange[1] uses it from now on.
                year++;
                nextMonth = nextMonth % 12;
            }
            lastDay = lastDay - daysInMonth;
            yearString = "" + year;
            if (nextMonth < 10){
                monthString = "0" + nextMonth;
            }else {
                monthString = nextMonth + "";
            }
            if (lastDay < 10){
                dayString = "0" + lastDay;
            }else {
                dayString = lastDay + "";
            }

            weekRange[1] = yearString + "-" + monthString + "-" + dayString;
        }else {
            yearString = "" + year;
            if (month < 10){
                monthString = "0" + month;
            }else {
                monthString = month + "";
            }
            if (lastDay < 10){
                dayString = "0" + lastDay;
            }else {
                dayString = lastDay + "";
            }
            weekRange[1] = yearString + "-" + monthString + "-" + dayString;
        }
        return weekRange;
    }

    /**
     * Expects a range such as "2024.3.4-2024.3.10". Splitting on "-" gives the two ends, which
     * formatDateRangeDots pads and joins again before a second split yields {"2024.03.04",
     * "2024.03.10"}.
     */
    public static String[] getWeekRangeDots(String date){
        String[] weekRange = new String[2];
        String[] datesDash = date.split("-");
        if (datesDash.length > 0){
            return formatDateRangeDots(datesDash).split("-");
        }
        return weekRange;
    }

    public static String[] getSurroundingWeeks(String date){
        // Index 20 of 41 holds the week of date as "yyyy.MM.dd-yyyy.MM.dd". Twenty earlier weeks
        // fill indexes 19 down to 0, and twenty later weeks fill 21 to 40. Each step feeds the
        // previous result's Monday back into getPreviousWeek or getNextWeek.
        String[] weeks = new String[41];
        int start = weeks.length / 2;
        String[] nextWeekDates;
        String[] previousWeekDates;
        String[] currentWeekDates = getWeekRange(date);
        nextWeekDates = previousWeekDates = currentWeekDates;
        weeks[start] = formatDateArrayDots(currentWeekDates);
        for (int i = start - 1; i >= 0; i--){
            previousWeekDates = getPreviousWeek(previousWeekDates[0]);
            weeks[i] = formatDateArrayDots(previousWeekDates);
        }
        for (int i = start + 1; i < weeks.length; i++){
            nextWeekDates = getNextWeek(nextWeekDates[0]);
            weeks[i] = formatDateArrayDots(nextWeekDates);
        }
        return weeks;
    }

    public static int getMonth(String date){
        String[] dates = date.split("-");
        return Integer.parseInt(dates[1]);
    }

    public static int getYear(String date){
        String[] dates = date.split("-");
        return Integer.parseInt(dates[0]);
    }

    /**
     * date is "yyyy-MM", and the day is appended unpadded, so "2024-02" gives {"2024-02-1",
     * "2024-02-29"}.
     */
    public static String[] getMonthRange(String date){
        String[] monthRange = new String[2];
        String[] dates = date.split("-");
        if (dates.length > 0){
            int year = Integer.parseInt(dates[0]);
            int month = Integer.parseInt(dates[1]);
            int daysInMonth = getDaysInMonth(year,month);
            monthRange[0] = date + "-1";
            monthRange[1] = date + "-" + daysInMonth;
        }
        return monthRange;
    }

    public static String formatChineseDate(int year,int month,int day){
        return year + "年" + month + "月" + day + "日";
    }

    /**
     * Nothing is padded, so (2024, 3, 4) gives "2024-3-4".
     */
    public static String joinDate(int year,int month,int day){
        return year + "-" + month + "-" + day;
    }
}
