// Stand-in for the host platform: the log an import writes its row errors to.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class ImportLogger {
    private final List<String> messages = new ArrayList<>();

    public ImportLogger log(Integer row, String message) {
        messages.add(row + ":" + message);
        return this;
    }

    public List<String> getMessages() {
        return messages;
    }
}
