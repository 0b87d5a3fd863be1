// Stand-in for the BluetoothKit BLE library: a search plan.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of search tasks: BLE scans and classic discoveries, each with its duration (ms).
 */
public class SearchRequest {
    public static final int TYPE_BLE = 1;
    public static final int TYPE_CLASSIC = 2;

    /** One task: {type, duration}. */
    public final List<int[]> tasks;

    private SearchRequest(List<int[]> tasks) {
        this.tasks = tasks;
    }

    public int totalDuration() {
        int total = 0;
        for (int[] task : tasks) {
            total += task[1];
        }
        return total;
    }

    public static class Builder {
        private final List<int[]> tasks = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int duration) {
            tasks.add(new int[]{TYPE_BLE, duration});
            return this;
        }

        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                searchBluetoothLeDevice(duration);
            }
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration) {
            tasks.add(new int[]{TYPE_CLASSIC, duration});
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(tasks);
        }
    }
}
