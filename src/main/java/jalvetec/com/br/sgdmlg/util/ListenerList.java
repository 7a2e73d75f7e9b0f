/*
 * Keeps listeners in insertion order and calls a supplied handler on each. Firing walks a copy, so
 * listeners can add or remove themselves mid-event without a ConcurrentModificationException.
 */
package jalvetec.com.br.sgdmlg.util;

import java.util.ArrayList;
import java.util.List;

class ListenerList<L> {
    private List<L> listenerList = new ArrayList<L>();

    public void add(L listener) {
        listenerList.add(listener);
    }

    public void fireEvent(FireHandler<L> fireCommand) {
        List<L> copy = new ArrayList<L>(listenerList);
        for (L l : copy) {
            fireCommand.fireEvent(l);
        }
    }

    public void remove(L listener) {
        listenerList.remove(listener);
    }

    public List<L> getListenerList() {
        return listenerList;
    }

    public static interface FireHandler<T> {
        void fireEvent(T handler);
    }
}
