// Stand-in for the host platform: listens before a list queries.
package kd.bos.form.events;

public interface SetFilterListener {
    void setFilter(SetFilterEvent e);
}
