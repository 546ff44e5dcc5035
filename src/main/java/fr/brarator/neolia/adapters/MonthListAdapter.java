/*
 * Keeps a static, process-wide map from a year, stored as its decimal string, to that year's list
 * of Month entries, where each entry's id is its index in the list. The class cannot be
 * instantiated; addItems fills a year, while getItem and getItems read from it.
 */
package fr.brarator.neolia.adapters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthListAdapter {

    private static Map<String, List<Month>> itemMap = new HashMap<>();

    /**
     * Calling this constructor, even through reflection, throws, so only the static members are
     * usable.
     */
    private MonthListAdapter() {
        throw new IllegalStateException("MonthListAdapter class");
    }

    public static Map<String, List<Month>> getItemMap() {
        return itemMap;
    }

    public static void addItems(String[] items, int y) {


        List<MonthListAdapter.Month> mMonthList = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            mMonthList.add(new MonthListAdapter.Month(i, items[i]));
        }
        // Adding the same year again replaces the earlier list and drops the selection flags it
        // held.
        itemMap.put(String.valueOf(y), mMonthList);
    }

    public static Month getItem(int year, int id) {
        Month month = null;
        try {
            // An unknown year makes get return null and the chained call throw, and an
            // out-of-range id also throws; both are caught, so the method returns null.
            month = itemMap.get(String.valueOf(year)).get(id);
        } catch (Exception e) {
        }
        return month;
    }

    public static List<Month> getItems(int year) {
        // Unlike getItem, this returns null directly for a year that was never added.
        return itemMap.get(String.valueOf(year));
    }

    /**
     * Selection state is mutable and lives in the shared map, so select() on a Month obtained from
     * getItem is seen by every later reader of that year.
     */
    public static class Month {

        private int id;
        private String name;
        private boolean selected;

        public Month(int id, String name, boolean selected) {
            this.id = id;
            this.name = name;
            this.selected = selected;
        }

        public Month(int id, String name) {
            this.id = id;
            this.name = name;
            this.selected = false;
        }

        public boolean isSelected() {
            return selected;
        }

        public void select() {
            this.selected = true;
        }

        public void deselect() {
            this.selected = false;
        }

        public int getId() {
            return this.id;
        }


        @Override
        public String toString() {
            return name;
        }
    }

}
