// Stand-in for the host platform's page. It builds its controls from the layout resource
// metadata/<formId>.json (each control key with its control type; a form without one has no controls) and
// keeps what a person would see. open(), answer() and close() are the host's part: it opens the page with a
// plug-in, answers the open message box, and closes the page when asked.
package kd.bos.form;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class FormView implements IFormView {

    private final FormShowParameter parameter;

    private final IFormView parentView;

    private final Map<String, Control> controls = new HashMap<>();

    private final Map<String, Boolean> visible = new HashMap<>();

    private final Map<String, Object> values = new HashMap<>();

    private final Map<String, String> cache = new HashMap<>();

    private final List<String> notifications = new ArrayList<>();

    private final List<String> messageBoxes = new ArrayList<>();

    private final Deque<ConfirmCallBackListener> openBoxes = new ArrayDeque<>();

    private final List<FormShowParameter> shownForms = new ArrayList<>();

    private final List<String> downloads = new ArrayList<>();

    private HRDataBaseEdit plugin;

    private boolean closed;

    public FormView(FormShowParameter parameter, IFormView parentView) throws IOException, ReflectiveOperationException {
        this.parameter = parameter;
        this.parentView = parentView;
        try (InputStream in = FormView.class.getResourceAsStream("/metadata/" + parameter.getFormId() + ".json")) {
            if (in != null) {
                JSONObject layout = JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class);
                for (Map.Entry<String, Object> control : layout.entrySet()) {
                    Class<?> type = Class.forName(Control.class.getPackage().getName() + "." + control.getValue());
                    controls.put(control.getKey(), (Control) type.getConstructor(String.class).newInstance(control.getKey()));
                }
            }
        }
    }

    /**
     * Binds the plug-in to this page and runs its lifecycle up to the bound data.
     */
    public void open(HRDataBaseEdit plugin) {
        this.plugin = plugin;
        plugin.setView(this);
        plugin.registerListener(new EventObject(this));
        plugin.preOpenForm(new PreOpenFormEventArgs(parameter));
        plugin.beforeBindData(new EventObject(this));
        plugin.afterBindData(new EventObject(this));
    }

    /**
     * Answers the message box shown last.
     */
    public void answer(MessageBoxResult result) {
        openBoxes.pop().closed(result);
    }

    @Override
    public void close() {
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        if (plugin != null) {
            plugin.beforeClosed(event);
        }
        closed = closed || !event.isCancel();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * @return whether the key was last shown (true) or hidden (false); null where no plug-in set it
     */
    public Boolean isVisible(String key) {
        return visible.get(key);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<String> getMessageBoxes() {
        return messageBoxes;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getDownloads() {
        return downloads;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IDataModel getModel() {
        return new IDataModel() {
            @Override
            public void setValue(String name, Object value) {
                values.put(name, value);
            }

            @Override
            public Object getValue(String name) {
                return values.get(name);
            }
        };
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }
        };
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        messageBoxes.add(listener.getCallBackId() + " (" + options + "): " + message);
        openBoxes.push(listener);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void download(String url) {
        downloads.add(url);
    }

    @Override
    public void sendFormAction(IFormView view) {
        // Nothing to send: this page has no client that waits for the other page's actions.
    }
}
