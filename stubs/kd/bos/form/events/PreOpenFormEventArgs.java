// Stand-in for the host platform's PreOpenFormEventArgs: its source is the page's show parameter.
package kd.bos.form.events;

import java.util.EventObject;

public class PreOpenFormEventArgs extends EventObject {

    public PreOpenFormEventArgs(Object source) {
        super(source);
    }
}
