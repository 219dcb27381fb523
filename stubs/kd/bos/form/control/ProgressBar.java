// Stand-in for the host platform's ProgressBar. tick() is the host's part: while the bar runs, it asks its
// listeners for the progress and shows what they set.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

public class ProgressBar extends Control {

    private final Set<ProgresssListener> progressListeners = new LinkedHashSet<>();

    private int percent;

    private boolean running;

    public ProgressBar(String key) {
        super(key);
    }

    public void addProgressListener(ProgresssListener listener) {
        progressListeners.add(listener);
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void tick() {
        if (!running) {
            return;
        }
        ProgressEvent evt = new ProgressEvent(this, percent);
        for (ProgresssListener listener : new ArrayList<>(progressListeners)) {
            listener.onProgress(evt);
        }
        percent = evt.getProgress();
    }
}
