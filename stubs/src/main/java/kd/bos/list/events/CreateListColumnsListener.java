// Stand-in for the host platform: listens while the columns of a list are created.
package kd.bos.list.events;

public interface CreateListColumnsListener {
    void createListColumns(CreateListColumnsEvent args);
}
