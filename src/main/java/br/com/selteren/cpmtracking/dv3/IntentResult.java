package br.com.selteren.cpmtracking.dv3;

/**
 * The text a BarcodeScanner read, or null when nothing was read.
 */
public class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
