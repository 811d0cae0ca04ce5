/*
 * Stand-in for the printer maker's SDK (net.posprinter), which no registry serves: only the
 * members this app calls, doing the real work.
 */
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
