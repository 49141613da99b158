/*
 * Draws entries at random with a chance in proportion to their weight, without replacement. Each
 * pick removes the chosen entry and subtracts its weight from the running total.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import java.util.ArrayList;
import java.util.Random;

/**
 * 重み付けをしながら要素を選択するためのクラス。
 */
public class WeightedPicker {

    private Random random = new Random();
    private ArrayList<WeightedEntry> entries = new ArrayList<>();
    /**
     * Sum of the weights of all entries still in the list.
     */
    private int totalWeight = 0;

    class WeightedEntry {
        private String id = "";
        private int weight = 0;
        private Object value = null;

        public Object getValue() {
            return this.value;
        }

        public WeightedEntry(String id, int weight, Object value) {
            this.id = id;
            this.weight = weight;
            this.value = value;
        }
    }

    // 値を取得して、値を取得したentryを削除する
    public WeightedEntry pick() {
        // With no weight left there is nothing to pick.
        if (totalWeight <= 0) {
            return null;
        }
        // 1...totalWeightの乱数を生成する
        int rand = random.nextInt(totalWeight) + 1;

        // Entries cover consecutive ranges (left, right]. With weights 2 and 3, rand 1–2 picks the
        // first entry and 3–5 picks the second.
        int leftWeight = 0;
        WeightedEntry entry = null;
        int rightWeight = 0;

        for (WeightedEntry e : entries) {
            rightWeight = leftWeight + e.weight;

            // A zero-weight entry has an empty range and is never chosen.
            if (rand > leftWeight && rand <= rightWeight) {
                entry = e;
                break;
            }

            leftWeight = rightWeight;
        }

        // 見つかった場合は削除してentryを返す
        if (entry != null) {
            totalWeight -= entry.weight;

            entries.remove(entry);

            return entry;
        }
        return null;
    }

    public void add(String id, int weight, Object value) {
        entries.add(new WeightedEntry(id, weight, value));

        // The weight is added to the total as given.
        totalWeight += weight;
    }

}
