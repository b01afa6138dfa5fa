// Stand-in for the host platform: the log of an import, one entry per message with its row.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class ImportLogger {
    private final List<Entry> logs = new ArrayList<>();

    public ImportLogger log(int rowIndex, String message) {
        logs.add(new Entry(rowIndex, message));
        return this;
    }

    /** Marks the last message as a failure of its row. */
    public ImportLogger fail() {
        if (!logs.isEmpty()) {
            logs.get(logs.size() - 1).failed = true;
        }
        return this;
    }

    public List<Entry> getLogs() {
        return logs;
    }

    public static class Entry {
        private final int rowIndex;
        private final String message;
        private boolean failed;

        Entry(int rowIndex, String message) {
            this.rowIndex = rowIndex;
            this.message = message;
        }

        public int getRowIndex() {
            return rowIndex;
        }

        public String getMessage() {
            return message;
        }

        public boolean isFailed() {
            return failed;
        }
    }
}
