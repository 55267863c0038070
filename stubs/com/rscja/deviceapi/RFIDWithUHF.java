// Stand-in for the ChainWay C4000 handheld's built-in UHF reader (com.rscja SDK): a device, not rebuilt,
// no native code. It invents no tags: the tags in its field come from the system property "tiresenso.tags"
// (comma-separated EPC hex texts), read afresh on each read.
package com.rscja.deviceapi;

import java.util.ArrayList;
import java.util.List;

public class RFIDWithUHF {
    private static final RFIDWithUHF INSTANCE = new RFIDWithUHF();
    private boolean open;
    private boolean inventory;
    private final List<String> returned = new ArrayList<>();

    public static RFIDWithUHF getInstance() {
        return INSTANCE;
    }

    private static List<String> tagsInField() {
        List<String> tags = new ArrayList<>();
        for (String t : System.getProperty("tiresenso.tags", "").split(",")) {
            if (!t.trim().isEmpty()) tags.add(t.trim());
        }
        return tags;
    }

    public synchronized boolean init() {
        open = true;
        return true;
    }

    public synchronized boolean startInventory(int mode, int q) {
        inventory = open;
        returned.clear();
        return open;
    }

    // each tag in the field once per startInventory, then null
    public synchronized String readUidFormBuffer() {
        if (!inventory) return null;
        for (String tag : tagsInField()) {
            if (!returned.contains(tag)) {
                returned.add(tag);
                return tag;
            }
        }
        return null;
    }

    public synchronized boolean stopInventory() {
        inventory = false;
        return true;
    }

    public synchronized boolean free() {
        open = false;
        inventory = false;
        return true;
    }

    public synchronized String inventorySingleTag() {
        if (!open) return null;
        List<String> tags = tagsInField();
        return tags.isEmpty() ? null : tags.get(0);
    }

    public String[] readTagFormBuffer() {
        return null;
    }

    public String convertUiiToEPC(String uii) {
        return uii;
    }
}
