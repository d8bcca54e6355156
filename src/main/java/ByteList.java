/*
 * Collects int values in a Vector and converts them on demand to a byte array, keeping only the
 * low eight bits of each value.
 */
import java.util.Vector;

/** Growable list of int values returned as a byte array. */
public final class ByteList {
    private Vector<Integer> values = new Vector<>();
    public final void addValue(int v) {
        values.addElement(new Integer(v));
    }
    public final byte[] toByteArray() {
        if (values.size() > 0) {
            byte[] arr = new byte[values.size()];
            for (int q = 0; q < arr.length; ++q) {
                arr[q] = values.elementAt(q).byteValue();
            }
            return arr;
        }
        // An empty list yields null rather than a zero-length array, so callers must check for
        // null.
        return null;
    }
}
