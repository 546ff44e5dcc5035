/*
 * Tracks a month's days and, for each selected day, which of a fixed set of hour slots is chosen.
 * All days and selected days sit in two maps keyed by the day id as a string. select and deselect
 * write the slot's label or null into the selected Day. A slot position indexes both the
 * constructor's labels and each Day's five-slot array.
 */
package fr.brarator.neolia.adapters;

import java.util.HashMap;
import java.util.Map;

public class DateAdapter {

    public int                 year, month;
    private Map<String, Day> days;
    private Map<String, Day> selectedDays = new HashMap<String, Day>();
    /**
     * Hour labels by slot position; select copies hours[pos] into the day.
     */
    private final String[] hours;

    public DateAdapter(String[] hours) {
        this.hours = hours;
    }


    /**
     * Creates the map on first access. getDay reads the field directly, so addDay or getDays must
     * have run first.
     */
    public Map<String, Day> getDays() {
        if (days == null) {
            days = new HashMap<String, Day>();
        }
        return days;
    }

    public void addSelectedDay(String id, Day day) {
        selectedDays.put(id, day);
    }

    public Day getSelectedDay(String id) {
        return selectedDays.get(id);
    }

    public Day getDay(String id) {
        return days.get(id);
    }

    public void addDay(int id, int pos, String name, int number, int month, int year) {
        Day d = new Day();
        d.setId(id);
        d.setPos(pos);
        d.setName(name);
        d.setNumber(number);
        d.setMonth(month);
        d.setYear(year);
        if (days == null) {
            days = new HashMap<String, Day>();
        }
        // The int id becomes the string key, so getDay("3") finds the day added with id 3. A
        // repeated id replaces the earlier Day.
        days.put(String.valueOf(id), d);
    }

    public boolean isSelected(int col, int pos) {
        // The day for col must have been stored with addSelectedDay first.
        Day d = getSelectedDay(String.valueOf(col));
        return d.getHour(pos) != null;
    }

    public void select(int col, int pos) {
        Day d = getSelectedDay(String.valueOf(col));
        d.addHour(pos, hours[pos]);
    }

    public void deselect(int col, int pos) {
        Day d = getSelectedDay(String.valueOf(col));
        d.addHour(pos, null);
    }

    public class Day {

        private int     id, pos;
        private String  name;
        private int     number;
        private int     month;
        private int     year;
        /**
         * Five slots, so pos must lie from 0 to 4.
         */
        private String[] hours = new String[]{null, null, null, null, null};
        public Integer nbHours = 0;
        private Boolean disabled = false;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        /**
         * nbHours counts writes, not filled slots: it rises on each non-null write and falls on
         * each null, so selecting slot 1 twice gives 2.
         */
        public void addHour(int pos, String val) {
            hours[pos] = val;
            if (val != null) {
                nbHours++;
            } else {
                nbHours--;
            }
        }

        public String getHour(int pos) {
            return hours[pos];
        }

        public String[] getHours() {
            return hours;
        }

        public Integer getNbHours() {
            return nbHours;
        }

        public Boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(Boolean disabled) {
            this.disabled = disabled;
        }

        /**
         * Joins the non-null slots in slot order with ", ": {null, "9h", null, "14h", null} gives
         * "9h, 14h", and all null gives "".
         */
        public String getHoursStr() {
            String strHours = "";
            String separator = "";
            for (int i = 0; i < hours.length; i++) {
                if (hours[i] != null) {
                    strHours += separator + hours[i];
                    separator = ", ";
                }
            }
            return strHours;
        }
    }
}
