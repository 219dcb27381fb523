// Stand-in for the host platform's Control: a control of a page, by its key. click() and upload() are the
// host's part: a person clicks the control, or hands it a file.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;

public class Control {

    private final String key;

    private final Set<ClickListener> clickListeners = new LinkedHashSet<>();

    private final Set<UploadListener> uploadListeners = new LinkedHashSet<>();

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public void addUploadListener(UploadListener listener) {
        uploadListeners.add(listener);
    }

    public void click() {
        for (ClickListener listener : new ArrayList<>(clickListeners)) {
            listener.click(new EventObject(this));
        }
    }

    /**
     * @param url a map of url, name and size for a temporary upload, or the path of an attachment
     */
    public void upload(Object url) {
        for (UploadListener listener : new ArrayList<>(uploadListeners)) {
            listener.upload(new UploadEvent(this, new Object[]{url}));
        }
    }
}
