package com.galnovan.nursingcalculator.dummy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The calculators offered in the list. Each item's id is the one the activities' switches pick
 * its calculator fragment by.
 */
public class DummyContent {

    /**
     * The items in the order the list shows them.
     */
    public static final List<DummyItem> ITEMS = new ArrayList<DummyItem>();

    /**
     * The items by id.
     */
    public static final Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

    static {
        addItem(new DummyItem("1", "Tablets"));
        addItem(new DummyItem("2", "Dose per Weight"));
        addItem(new DummyItem("3", "Dose per mL"));
        addItem(new DummyItem("4", "Medication Infusion"));
        addItem(new DummyItem("5", "IV Fluid Infusion"));
        addItem(new DummyItem("6", "ABG Interpretation"));
    }

    private static void addItem(DummyItem item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    /**
     * One calculator: its id and the text the list shows for it.
     */
    public static class DummyItem {
        public final String id;
        public final String content;

        public DummyItem(String id, String content) {
            this.id = id;
            this.content = content;
        }

        @Override
        public String toString() {
            return content;
        }
    }
}
