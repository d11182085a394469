// Stand-in for the host platform: listens to a progress bar's ticks.
package kd.bos.form.control.events;

import java.util.EventListener;

public interface ProgresssListener extends EventListener {
}
