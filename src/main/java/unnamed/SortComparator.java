/*
 * Boolean ordering test on two objects; Folder's implementations return true when o1 has the
 * smaller depth or index.
 */
package unnamed;

public interface SortComparator {
    public boolean compare(Object o1, Object o2);
}
