/* Stand-in for the Barforce terminal, a device that is not here (a customer display with storage
   slots, and a receipt printer): it keeps what is stored in its slots, what its display shows and
   the jobs printed on it. */
package com.barforce;

import java.util.ArrayList;
import java.util.List;

public class BarforceTerminal {
    public static final int STORAGE_SLOTS = 10;
    private static BarforceTerminal INSTANCE;

    private final String[] identifiers = new String[STORAGE_SLOTS];
    private final String[] contents = new String[STORAGE_SLOTS];
    private final List<String> printed = new ArrayList<>();
    private String display;

    /** the terminal the app is connected to */
    public static BarforceTerminal getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BarforceTerminal();
        }
        return INSTANCE;
    }

    /** false when the terminal has no such slot */
    public boolean store(int index, String identifier, String content) {
        if (index < 0 || index >= STORAGE_SLOTS) {
            return false;
        }
        identifiers[index] = identifier;
        contents[index] = content;
        return true;
    }

    /** null for an empty or unknown slot */
    public String getStored(int index) {
        return index < 0 || index >= STORAGE_SLOTS ? null : contents[index];
    }

    public String getIdentifier(int index) {
        return identifiers[index];
    }

    public void show(String content) {
        display = content;
    }

    public String getDisplay() {
        return display;
    }

    /** prints the job: HTML, or a Base64 image */
    public void print(String job) {
        printed.add(job);
    }

    public List<String> getPrinted() {
        return printed;
    }
}
