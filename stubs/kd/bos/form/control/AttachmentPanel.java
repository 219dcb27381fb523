// Stand-in for the host platform's AttachmentPanel: the files it shows. A file handed to it is shown
// before its upload listeners hear of it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentPanel extends Control {

    private final List<Map<String, Object>> attachmentData = new ArrayList<>();

    public AttachmentPanel(String key) {
        super(key);
    }

    public List<Map<String, Object>> getAttachmentData() {
        return attachmentData;
    }

    public void remove(Map<String, Object> attachment) {
        attachmentData.remove(attachment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void upload(Object url) {
        Map<String, Object> attachment = new HashMap<>();
        if (url instanceof Map) {
            attachment.putAll((Map<String, Object>) url);
        } else {
            attachment.put("url", url);
        }
        attachmentData.add(attachment);
        super.upload(url);
    }
}
