package com.zalvabex.hd.nature.ddd;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a pattern into the text that is stored and compared, and back.
 */
public class LockPatternUtils {

    /**
     * @param pattern the cells in the order drawn
     * @return one digit a cell, row * 3 + column
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        // Each index is 0 to 8, so it takes one digit. Cell 2,2 followed by 1,1 gives "84".
        StringBuilder stringBuilder = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            stringBuilder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return stringBuilder.toString();
    }

    /**
     * @param string a pattern as patternToString writes it; an empty string gives an empty pattern
     * @return the cells in the order drawn
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int i = 0; i < string.length(); i++) {
            // Expects the digits 0 to 8. For example, '8' gives index 8, which is row 2, column 2.
            int index = string.charAt(i) - '0';
            pattern.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return pattern;
    }

    /**
     * @param pattern the cells in the order drawn
     * @return the SHA-1 of the pattern, in hexadecimal
     */
    public static String patternToSha1(List<LockPatternView.Cell> pattern) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1")
                    .digest(patternToString(pattern).getBytes(StandardCharsets.UTF_8));
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : hash) {
                // %02x keeps leading zeros, so each byte gives two characters and the 20 bytes of
                // SHA-1 give 40.
                stringBuilder.append(String.format("%02x", b));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
